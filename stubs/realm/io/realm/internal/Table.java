/*
 * Stand-in for the Realm database library (io.realm 0.8x): a table of typed columns and rows,
 * kept in memory.
 */
package io.realm.internal;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Table {
    public static final long NO_PRIMARY_KEY = -2;

    private final ImplicitTransaction transaction;
    private final String name;
    private final List<String> columnNames = new ArrayList<String>();
    private final List<ColumnType> columnTypes = new ArrayList<ColumnType>();
    private final Set<Long> searchIndices = new HashSet<Long>();
    private long primaryKey = NO_PRIMARY_KEY;
    final List<Row> rows = new ArrayList<Row>();

    Table(ImplicitTransaction transaction, String name) {
        this.transaction = transaction;
        this.name = name;
    }

    /**
     * Unlike real Realm, this checks for no write transaction, and existing rows get no cell for
     * the new column, so reading that column from them throws.
     */
    public long addColumn(ColumnType type, String name) {
        columnNames.add(name);
        columnTypes.add(type);
        return columnNames.size() - 1;
    }

    /**
     * An empty name means the table has no primary key.
     */
    public void setPrimaryKey(String columnName) {
        // Existing values are not checked for duplicates here, whereas real Realm rejects
        // duplicate primary key values.
        primaryKey = columnName.isEmpty() ? NO_PRIMARY_KEY : getColumnIndex(columnName);
    }

    public long getPrimaryKey() {
        return primaryKey;
    }

    public void addSearchIndex(long columnIndex) {
        searchIndices.add(columnIndex);
    }

    public boolean hasSearchIndex(long columnIndex) {
        return searchIndices.contains(columnIndex);
    }

    /**
     * -1 when there is no column of that name.
     */
    public long getColumnIndex(String columnName) {
        return columnNames.indexOf(columnName);
    }

    public long getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(long columnIndex) {
        return columnNames.get((int) columnIndex);
    }

    public ColumnType getColumnType(long columnIndex) {
        return columnTypes.get((int) columnIndex);
    }

    public String getName() {
        return name;
    }

    public long size() {
        return rows.size();
    }

    /**
     * Index of the first row whose column holds value, or -1.
     */
    public long findFirstLong(long columnIndex, long value) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).get(columnIndex).equals(value)) {
                return i;
            }
        }
        return -1;
    }

    public Row getUncheckedRow(long index) {
        return rows.get((int) index);
    }

    /**
     * Appends a row holding each column's default value and returns its index.
     */
    public long addEmptyRow() {
        transaction.checkWritable();
        Object[] values = new Object[columnTypes.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = columnTypes.get(i).defaultValue;
        }
        rows.add(new Row(this, values));
        return rows.size() - 1;
    }

    public void clear() {
        transaction.checkWritable();
        rows.clear();
    }

    void checkWritable() {
        transaction.checkWritable();
    }
}
