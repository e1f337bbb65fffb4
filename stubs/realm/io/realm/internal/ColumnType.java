/*
 * Stand-in for the Realm database library (io.realm 0.8x), which no registry here serves and
 * whose native core cannot load off an Android device. It keeps the data in memory for the life
 * of the process.
 */
package io.realm.internal;

public enum ColumnType {
    /**
     * Real Realm also has date and link columns.
     */
    INTEGER(0L), BOOLEAN(false), STRING(""), DOUBLE(0.0), FLOAT(0f);

    final Object defaultValue;

    ColumnType(Object defaultValue) {
        this.defaultValue = defaultValue;
    }
}
