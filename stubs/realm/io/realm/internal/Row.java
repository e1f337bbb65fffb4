/*
 * Stand-in for the Realm database library (io.realm 0.8x): one row of a Table. A row that was
 * removed from its table is no longer attached.
 */
package io.realm.internal;

public class Row {
    private final Table table;
    private final Object[] values;

    Row(Table table, Object[] values) {
        this.table = table;
        this.values = values;
    }

    public Object get(long columnIndex) {
        // Reads still succeed after clear detaches the row, whereas real Realm refuses access to a
        // detached row.
        return values[(int) columnIndex];
    }

    private void set(long columnIndex, Object value) {
        table.checkWritable();
        values[(int) columnIndex] = value;
    }

    public long getLong(long columnIndex) {
        return (Long) get(columnIndex);
    }

    public void setLong(long columnIndex, long value) {
        set(columnIndex, value);
    }

    public String getString(long columnIndex) {
        return (String) get(columnIndex);
    }

    public void setString(long columnIndex, String value) {
        set(columnIndex, value);
    }

    public double getDouble(long columnIndex) {
        return (Double) get(columnIndex);
    }

    public void setDouble(long columnIndex, double value) {
        set(columnIndex, value);
    }

    public float getFloat(long columnIndex) {
        return (Float) get(columnIndex);
    }

    public void setFloat(long columnIndex, float value) {
        set(columnIndex, value);
    }

    public boolean getBoolean(long columnIndex) {
        return (Boolean) get(columnIndex);
    }

    public void setBoolean(long columnIndex, boolean value) {
        set(columnIndex, value);
    }

    public long getIndex() {
        // A linear search by identity, so its cost grows with the table's size.
        return table.rows.indexOf(this);
    }

    public boolean isAttached() {
        return getIndex() != -1;
    }

    public Table getTable() {
        return table;
    }
}
