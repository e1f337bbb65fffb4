/*
 * Backs each LocationInfoRealm object with one row of the "class_LocationInfoRealm" table in a
 * Realm, so every getter and setter reads or writes a column of that row rather than a Java field.
 * The static side builds the table's fifteen-column schema (initTable), checks an existing table
 * against it and records each column's position (validateTable), and turns JSON objects, JSON
 * streams or unmanaged instances into rows. The column positions are static and only validateTable
 * assigns them, so it must run before any accessor or copy method touches a row; until then every
 * index holds 0. copyOrUpdate uses the id primary key to choose between updating the matching row
 * and copying into a new row.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import hu.ralvador.bo.LocationInfoRealm;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the model class so a proxy can be returned wherever LocationInfoRealm is expected; the
 * realm and row fields reached through LocationInfoRealm tie the instance to one table row, and
 * the JSON and copy methods below set them directly.
 */
public class LocationInfoRealmRealmProxy extends hu.ralvador.bo.LocationInfoRealm
    implements RealmObjectProxy {

    /**
     * Column positions within the table, one per field, assigned by validateTable from the table
     * as stored rather than from the order of FIELD_NAMES; each accessor passes its own position
     * straight to row.
     */
    private static long INDEX_ID;
    private static long INDEX_HASSYNC;
    private static long INDEX_FLYENTRYID;
    private static long INDEX_EVENTENTRYID;
    private static long INDEX_UTMZONE;
    private static long INDEX_EASTING;
    private static long INDEX_NORTHING;
    private static long INDEX_ALTITUDE;
    private static long INDEX_DISTANCE;
    private static long INDEX_SPEED;
    private static long INDEX_BEARING;
    private static long INDEX_DATETIME;
    private static long INDEX_LATITUDE;
    private static long INDEX_LONGTITUDE;
    private static long INDEX_VM;
    /**
     * Field name to column position map, replaced by a new map on each validateTable call; it is
     * null until the first call, so getColumnIndices returns null before then.
     */
    private static Map<String, Long> columnIndices;
    private static final List<String> FIELD_NAMES;
    static {
        // The order matches the addColumn order in initTable, and validateTable walks this list to
        // require each name; the unmodifiable wrapper keeps callers of getFieldNames from changing
        // it.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("id");
        fieldNames.add("hasSync");
        fieldNames.add("FlyEntryId");
        fieldNames.add("EventEntryId");
        fieldNames.add("UtmZone");
        fieldNames.add("Easting");
        fieldNames.add("Northing");
        fieldNames.add("Altitude");
        fieldNames.add("Distance");
        fieldNames.add("Speed");
        fieldNames.add("Bearing");
        fieldNames.add("DateTime");
        fieldNames.add("Latitude");
        fieldNames.add("Longtitude");
        fieldNames.add("vm");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    @Override
    public long getId() {
        // Each accessor calls realm.checkIfValid() before touching row, so no column is read or
        // written through a Realm that fails that check; the read is only from the right column
        // once validateTable has set INDEX_ID.
        realm.checkIfValid();
        return row.getLong(INDEX_ID);
    }

    @Override
    public void setId(long value) {
        // id is the table's primary key, so changing it here moves the row to the new key: a later
        // findFirstLong lookup for the old id no longer finds this row.
        realm.checkIfValid();
        row.setLong(INDEX_ID, value);
    }

    @Override
    public boolean isHasSync() {
        realm.checkIfValid();
        return row.getBoolean(INDEX_HASSYNC);
    }

    @Override
    public void setHasSync(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_HASSYNC, value);
    }

    @Override
    public String getFlyEntryId() {
        realm.checkIfValid();
        // Returns whatever the column holds; the JSON and copy paths below store "" in place of
        // null, but this setter pair writes its argument as given.
        return row.getString(INDEX_FLYENTRYID);
    }

    @Override
    public void setFlyEntryId(String value) {
        realm.checkIfValid();
        row.setString(INDEX_FLYENTRYID, value);
    }

    @Override
    public String getEventEntryId() {
        realm.checkIfValid();
        return row.getString(INDEX_EVENTENTRYID);
    }

    @Override
    public void setEventEntryId(String value) {
        realm.checkIfValid();
        row.setString(INDEX_EVENTENTRYID, value);
    }

    @Override
    public String getUtmZone() {
        realm.checkIfValid();
        return row.getString(INDEX_UTMZONE);
    }

    @Override
    public void setUtmZone(String value) {
        realm.checkIfValid();
        row.setString(INDEX_UTMZONE, value);
    }

    @Override
    public double getEasting() {
        realm.checkIfValid();
        // Easting, Northing, Altitude, Latitude and Longtitude are DOUBLE columns, matching the
        // types initTable creates and validateTable requires.
        return row.getDouble(INDEX_EASTING);
    }

    @Override
    public void setEasting(double value) {
        realm.checkIfValid();
        row.setDouble(INDEX_EASTING, value);
    }

    @Override
    public double getNorthing() {
        realm.checkIfValid();
        return row.getDouble(INDEX_NORTHING);
    }

    @Override
    public void setNorthing(double value) {
        realm.checkIfValid();
        row.setDouble(INDEX_NORTHING, value);
    }

    @Override
    public double getAltitude() {
        realm.checkIfValid();
        return row.getDouble(INDEX_ALTITUDE);
    }

    @Override
    public void setAltitude(double value) {
        realm.checkIfValid();
        row.setDouble(INDEX_ALTITUDE, value);
    }

    @Override
    public float getDistance() {
        realm.checkIfValid();
        // Distance, Speed and Bearing are FLOAT columns, so the JSON paths narrow their parsed
        // double to float before storing it.
        return row.getFloat(INDEX_DISTANCE);
    }

    @Override
    public void setDistance(float value) {
        realm.checkIfValid();
        row.setFloat(INDEX_DISTANCE, value);
    }

    @Override
    public float getSpeed() {
        realm.checkIfValid();
        return row.getFloat(INDEX_SPEED);
    }

    @Override
    public void setSpeed(float value) {
        realm.checkIfValid();
        row.setFloat(INDEX_SPEED, value);
    }

    @Override
    public float getBearing() {
        realm.checkIfValid();
        return row.getFloat(INDEX_BEARING);
    }

    @Override
    public void setBearing(float value) {
        realm.checkIfValid();
        row.setFloat(INDEX_BEARING, value);
    }

    @Override
    public long getDateTime() {
        realm.checkIfValid();
        // DateTime is a plain INTEGER column holding a long; no unit or range is enforced here.
        return row.getLong(INDEX_DATETIME);
    }

    @Override
    public void setDateTime(long value) {
        realm.checkIfValid();
        row.setLong(INDEX_DATETIME, value);
    }

    @Override
    public double getLatitude() {
        realm.checkIfValid();
        return row.getDouble(INDEX_LATITUDE);
    }

    @Override
    public void setLatitude(double value) {
        realm.checkIfValid();
        row.setDouble(INDEX_LATITUDE, value);
    }

    @Override
    public double getLongtitude() {
        realm.checkIfValid();
        return row.getDouble(INDEX_LONGTITUDE);
    }

    @Override
    public void setLongtitude(double value) {
        realm.checkIfValid();
        row.setDouble(INDEX_LONGTITUDE, value);
    }

    @Override
    public boolean isVm() {
        realm.checkIfValid();
        return row.getBoolean(INDEX_VM);
    }

    @Override
    public void setVm(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_VM, value);
    }

    /**
     * Creates the table and its fifteen columns only when it is absent; an existing table is
     * returned unchanged, so this never checks or alters an older schema, which is validateTable's
     * job.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_LocationInfoRealm")) {
            // hasTable just returned false, so getTable is relied on here to create the table,
            // which the addColumn calls then fill.
            Table table = transaction.getTable("class_LocationInfoRealm");
            table.addColumn(ColumnType.INTEGER, "id");
            table.addColumn(ColumnType.BOOLEAN, "hasSync");
            table.addColumn(ColumnType.STRING, "FlyEntryId");
            table.addColumn(ColumnType.STRING, "EventEntryId");
            table.addColumn(ColumnType.STRING, "UtmZone");
            table.addColumn(ColumnType.DOUBLE, "Easting");
            table.addColumn(ColumnType.DOUBLE, "Northing");
            table.addColumn(ColumnType.DOUBLE, "Altitude");
            table.addColumn(ColumnType.FLOAT, "Distance");
            table.addColumn(ColumnType.FLOAT, "Speed");
            table.addColumn(ColumnType.FLOAT, "Bearing");
            table.addColumn(ColumnType.INTEGER, "DateTime");
            table.addColumn(ColumnType.DOUBLE, "Latitude");
            table.addColumn(ColumnType.DOUBLE, "Longtitude");
            table.addColumn(ColumnType.BOOLEAN, "vm");
            // id receives both a search index and primary key status; validateTable rejects a
            // stored table that lacks either one.
            table.addSearchIndex(table.getColumnIndex("id"));
            table.setPrimaryKey("id");
            return table;
        }
        return transaction.getTable("class_LocationInfoRealm");
    }

    /**
     * Checks, in order: the table exists, it has exactly 15 columns, every name in FIELD_NAMES is
     * present, then each field's type, plus primary key and search index on id; the first failure
     * throws RealmMigrationNeededException carrying the Realm path. columnIndices and every INDEX_
     * position are written before the type checks, so a failing type check still leaves them
     * updated.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_LocationInfoRealm")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The LocationInfoRealm class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_LocationInfoRealm");
        // A table with a sixteenth column, or with only 14, fails here before any name is looked
        // up.
        if (table.getColumnCount() != 15) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 15 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Columns are read by position 0 to 14, a range that is valid because the count was just
        // checked to equal 15.
        for (long i = 0; i < 15; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            // getColumnIndex yields -1 for a name the table lacks, so a table holding 15 columns
            // under any other name set stops here naming the first absent field.
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type LocationInfoRealm");
            }
            columnIndices.put(fieldName, index);
        }
        // Looking up by name lets the stored columns sit in any order; the accessors then use
        // these positions.
        INDEX_ID = table.getColumnIndex("id");
        INDEX_HASSYNC = table.getColumnIndex("hasSync");
        INDEX_FLYENTRYID = table.getColumnIndex("FlyEntryId");
        INDEX_EVENTENTRYID = table.getColumnIndex("EventEntryId");
        INDEX_UTMZONE = table.getColumnIndex("UtmZone");
        INDEX_EASTING = table.getColumnIndex("Easting");
        INDEX_NORTHING = table.getColumnIndex("Northing");
        INDEX_ALTITUDE = table.getColumnIndex("Altitude");
        INDEX_DISTANCE = table.getColumnIndex("Distance");
        INDEX_SPEED = table.getColumnIndex("Speed");
        INDEX_BEARING = table.getColumnIndex("Bearing");
        INDEX_DATETIME = table.getColumnIndex("DateTime");
        INDEX_LATITUDE = table.getColumnIndex("Latitude");
        INDEX_LONGTITUDE = table.getColumnIndex("Longtitude");
        INDEX_VM = table.getColumnIndex("vm");

        // Each type check compares against the ColumnType that initTable uses for that field; the
        // message names the Java type the field expects, such as 'long' for an INTEGER column.
        if (!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'id'");
        } else if (columnTypes.get("id") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'id'");
        }
        // getPrimaryKey returns the column position of the key, so a table whose key is unset or
        // set on another column throws here.
        if (table.getPrimaryKey() != table.getColumnIndex("id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'id'");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("id"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'id'");
        }
        if (!columnTypes.containsKey("hasSync")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'hasSync'");
        } else if (columnTypes.get("hasSync") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'hasSync'");
        }
        if (!columnTypes.containsKey("FlyEntryId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'FlyEntryId'");
        } else if (columnTypes.get("FlyEntryId") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'FlyEntryId'");
        }
        if (!columnTypes.containsKey("EventEntryId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'EventEntryId'");
        } else if (columnTypes.get("EventEntryId") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'EventEntryId'");
        }
        if (!columnTypes.containsKey("UtmZone")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'UtmZone'");
        } else if (columnTypes.get("UtmZone") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'UtmZone'");
        }
        if (!columnTypes.containsKey("Easting")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'Easting'");
        } else if (columnTypes.get("Easting") != ColumnType.DOUBLE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'double' for field 'Easting'");
        }
        if (!columnTypes.containsKey("Northing")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'Northing'");
        } else if (columnTypes.get("Northing") != ColumnType.DOUBLE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'double' for field 'Northing'");
        }
        if (!columnTypes.containsKey("Altitude")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'Altitude'");
        } else if (columnTypes.get("Altitude") != ColumnType.DOUBLE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'double' for field 'Altitude'");
        }
        if (!columnTypes.containsKey("Distance")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'Distance'");
        } else if (columnTypes.get("Distance") != ColumnType.FLOAT) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'float' for field 'Distance'");
        }
        if (!columnTypes.containsKey("Speed")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'Speed'");
        } else if (columnTypes.get("Speed") != ColumnType.FLOAT) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'float' for field 'Speed'");
        }
        if (!columnTypes.containsKey("Bearing")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'Bearing'");
        } else if (columnTypes.get("Bearing") != ColumnType.FLOAT) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'float' for field 'Bearing'");
        }
        if (!columnTypes.containsKey("DateTime")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'DateTime'");
        } else if (columnTypes.get("DateTime") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'DateTime'");
        }
        if (!columnTypes.containsKey("Latitude")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'Latitude'");
        } else if (columnTypes.get("Latitude") != ColumnType.DOUBLE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'double' for field 'Latitude'");
        }
        if (!columnTypes.containsKey("Longtitude")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'Longtitude'");
        } else if (columnTypes.get("Longtitude") != ColumnType.DOUBLE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'double' for field 'Longtitude'");
        }
        if (!columnTypes.containsKey("vm")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'vm'");
        } else if (columnTypes.get("vm") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'vm'");
        }
    }

    public static String getTableName() {
        return "class_LocationInfoRealm";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String, Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * With update true and a non-null "id", binds a new proxy to the row whose primary key equals
     * that id; in every other case a new row comes from realm.createObject. The JSON values then
     * overwrite the row field by field, so a field the JSON does not name keeps the row's current
     * value, whether that row is old or new.
     */
    public static LocationInfoRealm createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        LocationInfoRealm obj = null;
        if (update) {
            Table table = realm.getTable(LocationInfoRealm.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (!json.isNull("id")) {
                // findFirstLong returns -1 when no row has this id; obj then stays null and the
                // next branch creates a row.
                long rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("id"));
                if (rowIndex != -1) {
                    obj = new LocationInfoRealmRealmProxy();
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            // Reached when update is false, when "id" is absent or null, or when no row matches;
            // the new row gets its id only from the setId call below.
            obj = realm.createObject(LocationInfoRealm.class);
        }
        // JSONObject.isNull is true both for a missing key and for an explicit JSON null, so
        // either case skips the setter for non-string fields.
        if (!json.isNull("id")) {
            obj.setId(json.getLong("id"));
        }
        if (!json.isNull("hasSync")) {
            obj.setHasSync(json.getBoolean("hasSync"));
        }
        // String fields use has() to tell the two cases apart: {} leaves FlyEntryId as it is,
        // while {"FlyEntryId":null} stores "".
        if (json.has("FlyEntryId")) {
            if (json.isNull("FlyEntryId")) {
                obj.setFlyEntryId("");
            } else {
                obj.setFlyEntryId(json.getString("FlyEntryId"));
            }
        }
        if (json.has("EventEntryId")) {
            if (json.isNull("EventEntryId")) {
                obj.setEventEntryId("");
            } else {
                obj.setEventEntryId(json.getString("EventEntryId"));
            }
        }
        if (json.has("UtmZone")) {
            if (json.isNull("UtmZone")) {
                obj.setUtmZone("");
            } else {
                obj.setUtmZone(json.getString("UtmZone"));
            }
        }
        if (!json.isNull("Easting")) {
            obj.setEasting(json.getDouble("Easting"));
        }
        if (!json.isNull("Northing")) {
            obj.setNorthing(json.getDouble("Northing"));
        }
        if (!json.isNull("Altitude")) {
            obj.setAltitude(json.getDouble("Altitude"));
        }
        if (!json.isNull("Distance")) {
            // getDouble then a cast to float keeps about seven significant digits; for example 0.1
            // is stored as the nearest float, 0.1f.
            obj.setDistance((float) json.getDouble("Distance"));
        }
        if (!json.isNull("Speed")) {
            obj.setSpeed((float) json.getDouble("Speed"));
        }
        if (!json.isNull("Bearing")) {
            obj.setBearing((float) json.getDouble("Bearing"));
        }
        if (!json.isNull("DateTime")) {
            obj.setDateTime(json.getLong("DateTime"));
        }
        if (!json.isNull("Latitude")) {
            obj.setLatitude(json.getDouble("Latitude"));
        }
        if (!json.isNull("Longtitude")) {
            obj.setLongtitude(json.getDouble("Longtitude"));
        }
        if (!json.isNull("vm")) {
            obj.setVm(json.getBoolean("vm"));
        }
        return obj;
    }

    /**
     * Always creates a new row, with no lookup by id, then reads a single JSON object and writes
     * each recognised field into it by name. Names the chain does not list are consumed by
     * skipValue, so the reader stays aligned on the next name.
     */
    public static LocationInfoRealm createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // The row exists before any value is read, so fields missing from the stream keep the
        // values createObject gave the row.
        LocationInfoRealm obj = realm.createObject(LocationInfoRealm.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Null values of non-string fields fall through to skipValue()
            if (name.equals("id") && reader.peek() != JsonToken.NULL) {
                obj.setId(reader.nextLong());
            } else if (name.equals("hasSync") && reader.peek() != JsonToken.NULL) {
                obj.setHasSync(reader.nextBoolean());
            } else if (name.equals("FlyEntryId")) {
                if (reader.peek() == JsonToken.NULL) {
                    // A null string is stored as "", and skipValue consumes the NULL token, which
                    // nextString would not accept.
                    obj.setFlyEntryId("");
                    reader.skipValue();
                } else {
                    obj.setFlyEntryId(reader.nextString());
                }
            } else if (name.equals("EventEntryId")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setEventEntryId("");
                    reader.skipValue();
                } else {
                    obj.setEventEntryId(reader.nextString());
                }
            } else if (name.equals("UtmZone")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setUtmZone("");
                    reader.skipValue();
                } else {
                    obj.setUtmZone(reader.nextString());
                }
            } else if (name.equals("Easting") && reader.peek() != JsonToken.NULL) {
                obj.setEasting(reader.nextDouble());
            } else if (name.equals("Northing") && reader.peek() != JsonToken.NULL) {
                obj.setNorthing(reader.nextDouble());
            } else if (name.equals("Altitude") && reader.peek() != JsonToken.NULL) {
                obj.setAltitude(reader.nextDouble());
            } else if (name.equals("Distance") && reader.peek() != JsonToken.NULL) {
                obj.setDistance((float) reader.nextDouble());
            } else if (name.equals("Speed") && reader.peek() != JsonToken.NULL) {
                obj.setSpeed((float) reader.nextDouble());
            } else if (name.equals("Bearing") && reader.peek() != JsonToken.NULL) {
                obj.setBearing((float) reader.nextDouble());
            } else if (name.equals("DateTime") && reader.peek() != JsonToken.NULL) {
                obj.setDateTime(reader.nextLong());
            } else if (name.equals("Latitude") && reader.peek() != JsonToken.NULL) {
                obj.setLatitude(reader.nextDouble());
            } else if (name.equals("Longtitude") && reader.peek() != JsonToken.NULL) {
                obj.setLongtitude(reader.nextDouble());
            } else if (name.equals("vm") && reader.peek() != JsonToken.NULL) {
                obj.setVm(reader.nextBoolean());
            } else {
                reader.skipValue();
            }
        }
        // endObject consumes the closing brace, leaving the reader just past this object so a
        // caller can go on to the next value.
        reader.endObject();
        return obj;
    }

    /**
     * Returns the object itself when it already belongs to a Realm with the same path, without
     * copying. Otherwise, with update true, it looks up a row by object.getId(); a match is bound
     * to a new proxy, cached, and overwritten by update, while no match clears canUpdate so copy
     * creates the row. For example update true and id 42 absent leads to copy(realm, object, true,
     * cache).
     */
    public static LocationInfoRealm copyOrUpdate(Realm realm, LocationInfoRealm object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        LocationInfoRealm realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(LocationInfoRealm.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = table.findFirstLong(pkColumnIndex, object.getId());
            if (rowIndex != -1) {
                realmObject = new LocationInfoRealmRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The source-to-proxy entry goes into cache before update runs, so the mapping is
                // recorded even though update itself writes only scalar fields.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                canUpdate = false;
            }
        }
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * createObject is given the id up front, so the new row carries its primary key from creation;
     * the cache entry is made before any field is copied, and setId then writes the same id again.
     * Null strings in the source become "".
     */
    public static LocationInfoRealm copy(Realm realm, LocationInfoRealm newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        LocationInfoRealm realmObject = realm.createObject(LocationInfoRealm.class, Long.valueOf(newObject.getId()));
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setId(newObject.getId());
        realmObject.setHasSync(newObject.isHasSync());
        realmObject.setFlyEntryId(newObject.getFlyEntryId() != null ? newObject.getFlyEntryId() : "");
        realmObject.setEventEntryId(newObject.getEventEntryId() != null ? newObject.getEventEntryId() : "");
        realmObject.setUtmZone(newObject.getUtmZone() != null ? newObject.getUtmZone() : "");
        realmObject.setEasting(newObject.getEasting());
        realmObject.setNorthing(newObject.getNorthing());
        realmObject.setAltitude(newObject.getAltitude());
        realmObject.setDistance(newObject.getDistance());
        realmObject.setSpeed(newObject.getSpeed());
        realmObject.setBearing(newObject.getBearing());
        realmObject.setDateTime(newObject.getDateTime());
        realmObject.setLatitude(newObject.getLatitude());
        realmObject.setLongtitude(newObject.getLongtitude());
        realmObject.setVm(newObject.isVm());
        return realmObject;
    }

    /**
     * Writes every field except id, which already equals newObject's id because copyOrUpdate found
     * this row by it; null strings in newObject are stored as "".
     */
    static LocationInfoRealm update(Realm realm, LocationInfoRealm realmObject, LocationInfoRealm newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setHasSync(newObject.isHasSync());
        realmObject.setFlyEntryId(newObject.getFlyEntryId() != null ? newObject.getFlyEntryId() : "");
        realmObject.setEventEntryId(newObject.getEventEntryId() != null ? newObject.getEventEntryId() : "");
        realmObject.setUtmZone(newObject.getUtmZone() != null ? newObject.getUtmZone() : "");
        realmObject.setEasting(newObject.getEasting());
        realmObject.setNorthing(newObject.getNorthing());
        realmObject.setAltitude(newObject.getAltitude());
        realmObject.setDistance(newObject.getDistance());
        realmObject.setSpeed(newObject.getSpeed());
        realmObject.setBearing(newObject.getBearing());
        realmObject.setDateTime(newObject.getDateTime());
        realmObject.setLatitude(newObject.getLatitude());
        realmObject.setLongtitude(newObject.getLongtitude());
        realmObject.setVm(newObject.isVm());
        return realmObject;
    }

    @Override
    public String toString() {
        // An object failing isValid gets a fixed text without row being read.
        if (!isValid()) return "Invalid object";
        // Produces, for example, "LocationInfoRealm = [{id:1},{hasSync:false},...,{vm:true}]", one
        // brace group per field in FIELD_NAMES order; a null string field appears as null.
        StringBuilder stringBuilder = new StringBuilder("LocationInfoRealm = [");
        stringBuilder.append("{id:");
        stringBuilder.append(getId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{hasSync:");
        stringBuilder.append(isHasSync());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{FlyEntryId:");
        stringBuilder.append(getFlyEntryId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{EventEntryId:");
        stringBuilder.append(getEventEntryId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{UtmZone:");
        stringBuilder.append(getUtmZone());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{Easting:");
        stringBuilder.append(getEasting());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{Northing:");
        stringBuilder.append(getNorthing());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{Altitude:");
        stringBuilder.append(getAltitude());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{Distance:");
        stringBuilder.append(getDistance());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{Speed:");
        stringBuilder.append(getSpeed());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{Bearing:");
        stringBuilder.append(getBearing());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{DateTime:");
        stringBuilder.append(getDateTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{Latitude:");
        stringBuilder.append(getLatitude());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{Longtitude:");
        stringBuilder.append(getLongtitude());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{vm:");
        stringBuilder.append(isVm());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hashes where the row lives, not what it holds: Realm path, table name and row index,
     * matching what equals compares, so two proxies on the same row hash alike.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the long row index into an int by XOR of its high and low halves; for index 5 the
        // high half is 0 and the term is 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal only when they share class, Realm path, table name and row index;
     * field values are never compared, so two rows with identical data are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LocationInfoRealmRealmProxy aLocationInfoRealm = (LocationInfoRealmRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aLocationInfoRealm.realm.getPath();
        // Null-aware comparison: two null paths count as matching, while one null and one non-null
        // path do not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aLocationInfoRealm.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aLocationInfoRealm.row.getIndex()) return false;

        return true;
    }

}
