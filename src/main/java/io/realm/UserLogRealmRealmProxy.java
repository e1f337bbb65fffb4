/*
 * Binds UserLogRealm to the table "class_UserLogRealm", which holds an integer "time" that is
 * indexed and serves as primary key, plus a string "action". Static methods create or verify this
 * schema and build managed objects from JSON objects, JSON streams or unmanaged copies, while the
 * instance accessors read and write the backing row. validateTable must run first, since it sets
 * INDEX_TIME, INDEX_ACTION and columnIndices, which every accessor uses. When the update flag is
 * set, JSON-object import and copyOrUpdate look up an existing row by time and reuse it instead of
 * inserting.
 */
package io.realm;

import android.util.JsonToken;

import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.util.Map;

public class UserLogRealmRealmProxy extends hu.ralvador.bo.UserLogRealm implements io.realm.internal.RealmObjectProxy {

    /**
     * Persisted field names, made unmodifiable so callers of getFieldNames cannot change them;
     * validateTable resolves each one to a column.
     */
    private static final java.util.List<String> FIELD_NAMES;
    static {
        java.util.List<String> fieldNames = new java.util.ArrayList<String>();
        fieldNames.add("time");
        fieldNames.add("action");
        FIELD_NAMES = java.util.Collections.unmodifiableList(fieldNames);
    }

    /**
     * Column positions filled by validateTable; both stay 0 until it runs.
     */
    private static long INDEX_TIME;
    private static long INDEX_ACTION;
    /**
     * Map from field name to column index, rebuilt by each validateTable call and null before the
     * first one.
     */
    private static java.util.Map<String,Long> columnIndices;

    @Override
    public long getTime() {
        // checkIfValid runs before each row access, so an unusable Realm fails before the row is
        // read.
        realm.checkIfValid();
        return (long) row.getLong(INDEX_TIME);
    }

    @Override
    public void setTime(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_TIME, value);
    }

    @Override
    public String getAction() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_ACTION);
    }

    @Override
    public void setAction(String value) {
        realm.checkIfValid();
        row.setString(INDEX_ACTION, value);
    }

    /**
     * On first creation the time column gets a search index and is made the primary key, the same
     * pair validateTable later requires; an existing table is returned unchecked.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        Table table;
        if(!transaction.hasTable("class_UserLogRealm")) {
            table = transaction.getTable("class_UserLogRealm");
            table.addColumn(ColumnType.INTEGER, "time");
            table.addColumn(ColumnType.STRING, "action");
            table.addSearchIndex(table.getColumnIndex("time"));
            table.setPrimaryKey("time");
        } else {
            table = transaction.getTable("class_UserLogRealm");
        }
        return table;
    }

    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_UserLogRealm")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "The UserLogRealm class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_UserLogRealm");
        // Exactly two columns are allowed; any other count forces a migration error.
        if (table.getColumnCount() != 2) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 2 but was " + table.getColumnCount());
        }
        java.util.Map<String, ColumnType> columnTypes = new java.util.HashMap<String, ColumnType>();
        // Records the name and type of columns 0 and 1, the only ones the count check permits.
        for (long i = 0; i < 2; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new java.util.HashMap<String, Long>();
        // Each declared field must resolve to a column, or opening fails; the indices found fill
        // columnIndices.
        for(String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            if (index == -1) {
                throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type UserLogRealm");
            }
            columnIndices.put(fieldName, index);
        }

        INDEX_TIME = table.getColumnIndex("time");
        INDEX_ACTION = table.getColumnIndex("action");
        if (!columnTypes.containsKey("time")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing field 'time'");
        } else if (columnTypes.get("time") != ColumnType.INTEGER) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'time'");
        }
        // time must be both the primary key and search-indexed, so a table with the right columns
        // but missing either property still fails validation.
        if (table.getPrimaryKey() != table.getColumnIndex("time")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'time'");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("time"))) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'time'");
        }
        if (!columnTypes.containsKey("action")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing field 'action'");
        } else if (columnTypes.get("action") != ColumnType.STRING) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'action'");
        }
    }

    public static java.lang.String getTableName() {
        return "class_UserLogRealm";
    }

    public static java.util.List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static java.util.Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    @SuppressWarnings("cast")
    public static hu.ralvador.bo.UserLogRealm createOrUpdateUsingJsonObject(io.realm.Realm realm, org.json.JSONObject json, boolean update)
        throws org.json.JSONException {
        hu.ralvador.bo.UserLogRealm obj = null;
        // With update set, an existing row whose primary key equals the JSON "time" is wrapped in
        // a new proxy instead of inserting; for example, {"time":1000,"action":"x"} with a stored
        // row at time 1000 rewrites that row's action.
        if (update) {
            Table table = realm.getTable(hu.ralvador.bo.UserLogRealm.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = -1L;
            // org.json isNull is true both for a missing key and for an explicit null, so an
            // object without "time" skips the lookup and falls through to a new row.
            if (!json.isNull("time")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("time"));
            }
            if (rowIndex != -1L) {
                obj = new io.realm.UserLogRealmRealmProxy();
                obj.realm = realm;
                obj.row = table.getUncheckedRow(rowIndex);
            }
        }
        // With no match, or with update off, a fresh row is inserted.
        if (obj == null) {
            obj = realm.createObject(hu.ralvador.bo.UserLogRealm.class);
        }
        // A missing or null time leaves the row's existing key; otherwise the key is written,
        // which on a matched row sets it to the value it already has.
        if (!json.isNull("time")) {
            obj.setTime((long) json.getLong("time"));
        }
        if (json.has("action")) {
            // An action present but null is stored as ""; an absent action is left untouched, so
            // an update keeps the old text.
            if (json.isNull("action")) {
                obj.setAction("");
            } else {
                obj.setAction((String) json.getString("action"));
            }
        }
        return obj;
    }

    @SuppressWarnings("cast")
    public static hu.ralvador.bo.UserLogRealm createUsingJsonStream(io.realm.Realm realm, android.util.JsonReader reader)
        throws java.io.IOException {
        hu.ralvador.bo.UserLogRealm obj = null;
        // Always inserts, with no lookup by time, unlike the JSONObject path; unknown names are
        // skipped, and a null time is consumed but not written.
        obj = realm.createObject(hu.ralvador.bo.UserLogRealm.class);

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("time")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setTime((long) reader.nextLong());
                }
            } else if (name.equals("action")) {
                // A null action is consumed with skipValue so the reader advances, then "" is
                // stored.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setAction("");
                } else {
                    obj.setAction((String) reader.nextString());
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    public static hu.ralvador.bo.UserLogRealm copyOrUpdate(io.realm.Realm realm, hu.ralvador.bo.UserLogRealm object, boolean update, java.util.Map<RealmObject,RealmObjectProxy> cache) {
        hu.ralvador.bo.UserLogRealm realmObject;
        // An object already in a Realm with the same path is returned untouched.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        } else {
            // We need a primary key to do an update. Otherwise just do a insert+copy
            if (update) {
                Table table = realm.getTable(hu.ralvador.bo.UserLogRealm.class);
                long pkColumnIndex = table.getPrimaryKey();
                // Finds the row whose primary key equals the unmanaged object's time; -1 means
                // there is no such row.
                long rowIndex = table.findFirstLong(pkColumnIndex, object.getTime());
                if (rowIndex != -1L) {
                    realmObject = new io.realm.UserLogRealmRealmProxy();
                    realmObject.realm = realm;
                    realmObject.row = table.getUncheckedRow(rowIndex);
                    // The source is mapped to the existing row in the cache before update copies
                    // fields onto it.
                    cache.put(object, (RealmObjectProxy) realmObject);
                    return update(realm, realmObject, object, cache);
                } else {
                    // No row has that time, so a new one is inserted just as when update is off.
                    realmObject = copy(realm, object, update, cache);
                }
            } else {
                realmObject = copy(realm, object, update, cache);
            }
        }
        return realmObject;
    }

    public static hu.ralvador.bo.UserLogRealm copy(io.realm.Realm realm, hu.ralvador.bo.UserLogRealm newObject, boolean update, java.util.Map<RealmObject,RealmObjectProxy> cache) {
        // The row is created with time passed as its primary key value; time is then set again and
        // action copied, with null stored as "".
        hu.ralvador.bo.UserLogRealm realmObject = realm.createObject(hu.ralvador.bo.UserLogRealm.class, Long.valueOf(newObject.getTime()));
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setTime(newObject.getTime());
        realmObject.setAction(newObject.getAction() != null ? newObject.getAction() : "");
        return realmObject;
    }

    static hu.ralvador.bo.UserLogRealm update(Realm realm, hu.ralvador.bo.UserLogRealm realmObject, hu.ralvador.bo.UserLogRealm newObject, Map<RealmObject, RealmObjectProxy> cache) {
        // time is not rewritten because the matched row already has that key; only action is
        // copied, with null becoming "".
        realmObject.setAction(newObject.getAction() != null ? newObject.getAction() : "");
        return realmObject;
    }

    @Override
    public String toString() {
        // An invalid object prints a fixed marker instead of having its row read.
        if (!isValid()) {
            return "Invalid object";
        }
        // Produces, for time 1000 and action "x", the text UserLogRealm =
        // [{time:1000},{action:x}].
        StringBuilder stringBuilder = new StringBuilder("UserLogRealm = [");
        stringBuilder.append("{time:");
        stringBuilder.append(getTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{action:");
        stringBuilder.append(getAction());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Combines the Realm path, the table name and the row index just as equals compares them;
        // the long index is folded to an int by XOR of its halves, so index 5 adds 5 after the
        // multiply.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Equality is by row identity: the same proxy class, Realm path, table name and row index,
        // regardless of field values.
        if (o == null || getClass() != o.getClass()) return false;

        UserLogRealmRealmProxy aUserLogRealm = (UserLogRealmRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aUserLogRealm.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aUserLogRealm.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aUserLogRealm.row.getIndex()) return false;

        return true;
    }

}
