/*
 * Stand-in for the Realm database library (io.realm 0.8x): base of the model classes. An object
 * made with new is unmanaged and keeps its values in its own fields; a proxy that the Realm hands
 * out reads and writes its row.
 */
package io.realm;

import io.realm.internal.Row;

public abstract class RealmObject {
    protected Row row;
    protected Realm realm;

    public boolean isValid() {
        return row != null && row.isAttached();
    }
}
