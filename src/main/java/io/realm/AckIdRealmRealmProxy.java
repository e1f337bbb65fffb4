/*
 * Binds the AckIdRealm model to a Realm table named "class_AckIdRealm" with one string column,
 * "log". The static methods create or check that table, build managed objects from JSON or copy
 * plain objects into a Realm, and the instance accessors read and write the backing row.
 * validateTable must run before any accessor, because it fills INDEX_LOG and columnIndices, which
 * the getters, the setters and getColumnIndices read. A null "log" arriving from JSON or from a
 * copied object is stored as an empty string.
 */
package io.realm;

import android.util.JsonToken;

import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.util.Map;

public class AckIdRealmRealmProxy extends hu.ralvador.bo.AckIdRealm implements io.realm.internal.RealmObjectProxy {

    /**
     * Fixed list of persisted field names, wrapped as unmodifiable so callers of getFieldNames
     * cannot alter it; validateTable walks it to resolve column indices.
     */
    private static final java.util.List<String> FIELD_NAMES;
    static {
        java.util.List<String> fieldNames = new java.util.ArrayList<String>();
        fieldNames.add("log");
        FIELD_NAMES = java.util.Collections.unmodifiableList(fieldNames);
    }

    /**
     * Column position of "log", set only by validateTable and left at 0 until then.
     */
    private static long INDEX_LOG;
    /**
     * Map from field name to column index, rebuilt on each validateTable call and null before the
     * first one.
     */
    private static java.util.Map<String,Long> columnIndices;

    @Override
    public String getLog() {
        // checkIfValid runs before every row access, so an unusable Realm fails here before the
        // row is touched.
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_LOG);
    }

    @Override
    public void setLog(String value) {
        realm.checkIfValid();
        row.setString(INDEX_LOG, value);
    }

    /**
     * Adds the single column only when the table is first created; an existing table is returned
     * without any schema check, which is left to validateTable.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        Table table;
        if(!transaction.hasTable("class_AckIdRealm")) {
            table = transaction.getTable("class_AckIdRealm");
            table.addColumn(ColumnType.STRING, "log");
            table.setPrimaryKey("");
        } else {
            table = transaction.getTable("class_AckIdRealm");
        }
        return table;
    }

    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_AckIdRealm")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "The AckIdRealm class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_AckIdRealm");
        // The column count must be exactly 1; an extra or missing column stops the Realm from
        // opening with a migration-needed error.
        if (table.getColumnCount() != 1) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 1 but was " + table.getColumnCount());
        }
        java.util.Map<String, ColumnType> columnTypes = new java.util.HashMap<String, ColumnType>();
        // Records the name and type of column 0 only, which is all the count check above allows.
        for (long i = 0; i < 1; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new java.util.HashMap<String, Long>();
        // A declared field with no matching column (index -1) aborts; each one found is recorded
        // for getColumnIndices.
        for(String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            if (index == -1) {
                throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type AckIdRealm");
            }
            columnIndices.put(fieldName, index);
        }

        // INDEX_LOG and columnIndices are assigned before the type check, so they keep these
        // values even when the check throws.
        INDEX_LOG = table.getColumnIndex("log");
        if (!columnTypes.containsKey("log")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing field 'log'");
        } else if (columnTypes.get("log") != ColumnType.STRING) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'log'");
        }
    }

    public static java.lang.String getTableName() {
        return "class_AckIdRealm";
    }

    public static java.util.List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static java.util.Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    @SuppressWarnings("cast")
    public static hu.ralvador.bo.AckIdRealm createOrUpdateUsingJsonObject(io.realm.Realm realm, org.json.JSONObject json, boolean update)
        throws org.json.JSONException {
        // The update flag is not read here; every call inserts a new row and then fills it.
        hu.ralvador.bo.AckIdRealm obj = null;
        obj = realm.createObject(hu.ralvador.bo.AckIdRealm.class);
        // A missing "log" key leaves the column at its default, while an explicit JSON null is
        // stored as "".
        if (json.has("log")) {
            if (json.isNull("log")) {
                obj.setLog("");
            } else {
                obj.setLog((String) json.getString("log"));
            }
        }
        return obj;
    }

    @SuppressWarnings("cast")
    public static hu.ralvador.bo.AckIdRealm createUsingJsonStream(io.realm.Realm realm, android.util.JsonReader reader)
        throws java.io.IOException {
        hu.ralvador.bo.AckIdRealm obj = null;
        obj = realm.createObject(hu.ralvador.bo.AckIdRealm.class);

        // Reads one JSON object; unknown names are skipped value by value, and a null "log" is
        // consumed with skipValue before "" is stored, so the reader stays in step.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("log")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setLog("");
                } else {
                    obj.setLog((String) reader.nextString());
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    public static hu.ralvador.bo.AckIdRealm copyOrUpdate(io.realm.Realm realm, hu.ralvador.bo.AckIdRealm object, boolean update, java.util.Map<RealmObject,RealmObjectProxy> cache) {
        hu.ralvador.bo.AckIdRealm realmObject;
        // An object already managed by a Realm at the same path is returned as is; anything else,
        // including an unmanaged object whose realm is null, gets a new row.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        } else {
            realmObject = copy(realm, object, update, cache);
        }
        return realmObject;
    }

    public static hu.ralvador.bo.AckIdRealm copy(io.realm.Realm realm, hu.ralvador.bo.AckIdRealm newObject, boolean update, java.util.Map<RealmObject,RealmObjectProxy> cache) {
        hu.ralvador.bo.AckIdRealm realmObject = realm.createObject(hu.ralvador.bo.AckIdRealm.class);
        // The source is mapped to its managed copy in the cache before any fields are set.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        // A null log becomes "", so an unmanaged object with log never set is stored with an empty
        // string.
        realmObject.setLog(newObject.getLog() != null ? newObject.getLog() : "");
        return realmObject;
    }

    static hu.ralvador.bo.AckIdRealm update(Realm realm, hu.ralvador.bo.AckIdRealm realmObject, hu.ralvador.bo.AckIdRealm newObject, Map<RealmObject, RealmObjectProxy> cache) {
        // Overwrites log on an existing managed object, with the same null-to-empty rule as copy.
        realmObject.setLog(newObject.getLog() != null ? newObject.getLog() : "");
        return realmObject;
    }

    @Override
    public String toString() {
        // A detached or deleted row prints a fixed marker instead of having its fields read.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("AckIdRealm = [");
        stringBuilder.append("{log:");
        stringBuilder.append(getLog());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Combines the Realm path, the table name and the row index with the usual 31-multiplier
        // scheme, the same three things equals compares; the 64-bit index is folded to an int by
        // XOR of its high and low halves, so index 5 adds 5 after the multiply.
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
        // Only instances of exactly this proxy class can be equal; two proxies are equal when they
        // point at the same row of the same table in the same Realm path, whatever their field
        // values.
        if (o == null || getClass() != o.getClass()) return false;

        AckIdRealmRealmProxy aAckIdRealm = (AckIdRealmRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aAckIdRealm.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aAckIdRealm.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aAckIdRealm.row.getIndex()) return false;

        return true;
    }

}
