/*
 * Stand-in for the Realm database library (io.realm 0.8x): equality conditions on one model's
 * table, all of which a row must meet.
 */
package io.realm;

import io.realm.internal.Row;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final Table table;
    private final List<Long> columns = new ArrayList<Long>();
    private final List<Object> values = new ArrayList<Object>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        this.table = realm.getTable(clazz);
    }

    public RealmQuery<E> equalTo(String fieldName, long value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, boolean value) {
        return condition(fieldName, value);
    }

    /**
     * The field's type is not checked against the value, so a mismatch just matches nothing,
     * whereas real Realm throws IllegalArgumentException.
     */
    private RealmQuery<E> condition(String fieldName, Object value) {
        columns.add(column(fieldName));
        values.add(value);
        return this;
    }

    private long column(String fieldName) {
        long index = table.getColumnIndex(fieldName);
        if (index == -1) {
            throw new IllegalArgumentException("Field '" + fieldName + "' does not exist.");
        }
        return index;
    }

    /**
     * Returns a fixed snapshot built by scanning every row, whereas real Realm results update live
     * after later commits.
     */
    public RealmResults<E> findAll() {
        realm.checkIfValid();
        List<E> found = new ArrayList<E>();
        for (long i = 0; i < table.size(); i++) {
            Row row = table.getUncheckedRow(i);
            boolean matches = true;
            for (int c = 0; c < columns.size() && matches; c++) {
                matches = row.get(columns.get(c)).equals(values.get(c));
            }
            if (matches) {
                found.add(realm.bind(clazz, row));
            }
        }
        return new RealmResults<E>(found);
    }

    /**
     * null when no row matches.
     */
    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    public RealmResults<E> findAllSorted(String fieldName, final boolean sortAscending) {
        final long index = column(fieldName);
        List<E> sorted = new ArrayList<E>(findAll());
        Collections.sort(sorted, new Comparator<E>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(E a, E b) {
                int order = ((Comparable<Object>) a.row.get(index)).compareTo(b.row.get(index));
                return sortAscending ? order : -order;
            }
        });
        return new RealmResults<E>(sorted);
    }
}
