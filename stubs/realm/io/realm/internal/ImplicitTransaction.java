/*
 * Stand-in for the Realm database library (io.realm 0.8x): the in-memory set of tables of one
 * Realm, and whether a write transaction is open on it.
 */
package io.realm.internal;

import java.util.HashMap;
import java.util.Map;

public class ImplicitTransaction {
    private final String path;
    /**
     * Tables live only in this map for the life of the process, whereas real Realm persists them
     * to the file at the path.
     */
    private final Map<String, Table> tables = new HashMap<String, Table>();
    private boolean inWrite;

    public ImplicitTransaction(String path) {
        this.path = path;
    }

    public boolean hasTable(String name) {
        return tables.containsKey(name);
    }

    /**
     * Creates an empty table under this name when there is none yet.
     */
    public Table getTable(String name) {
        Table table = tables.get(name);
        if (table == null) {
            table = new Table(this, name);
            tables.put(name, table);
        }
        return table;
    }

    public String getPath() {
        return path;
    }

    public void setInWrite(boolean inWrite) {
        if (this.inWrite == inWrite) {
            throw new IllegalStateException(inWrite ? "The Realm is already in a write transaction."
                    : "Not inside a write transaction.");
        }
        this.inWrite = inWrite;
    }

    void checkWritable() {
        if (!inWrite) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }
}
