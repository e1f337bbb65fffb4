/*
 * Stand-in for the Realm database library (io.realm 0.8x): the objects a query matched, in order.
 */
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    /**
     * A plain list in this stub, so it never changes after the query.
     */
    private final List<E> objects;

    RealmResults(List<E> objects) {
        this.objects = objects;
    }

    @Override
    public E get(int location) {
        return objects.get(location);
    }

    @Override
    public int size() {
        return objects.size();
    }

    /**
     * Fails when nothing matched.
     */
    public E first() {
        if (objects.isEmpty()) {
            throw new IndexOutOfBoundsException("No objects in results");
        }
        return objects.get(0);
    }
}
