/*
 * Stand-in for the Realm database library (io.realm 0.8x), which no registry here serves and
 * whose native core cannot load off an Android device. The default Realm keeps its tables in
 * memory for the life of the process. As in Realm, each model's table is made by its generated
 * proxy's initTable and checked by its validateTable, objects are copied in through the proxy's
 * copyOrUpdate, and the Realm may only be used on the thread that opened it.
 */
package io.realm;

import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class Realm {
    private static Realm defaultInstance;

    private final ImplicitTransaction transaction = new ImplicitTransaction("default.realm");
    private final Map<Class<?>, Table> tables = new HashMap<Class<?>, Table>();
    private final Thread thread = Thread.currentThread();

    private Realm() {
    }

    /**
     * This stub keeps one instance for the whole process, tied to the thread that first asked for
     * it, so any other thread gets that instance and then fails checkIfValid. Realm instead gives
     * each thread its own instance.
     */
    public static synchronized Realm getDefaultInstance() {
        if (defaultInstance == null) {
            defaultInstance = new Realm();
        }
        return defaultInstance;
    }

    public void beginTransaction() {
        checkIfValid();
        transaction.setInWrite(true);
    }

    /**
     * In this stub, commit only clears a flag, unlike Realm, whose commit writes the changes and
     * notifies change listeners.
     */
    public void commitTransaction() {
        checkIfValid();
        transaction.setInWrite(false);
    }

    public void checkIfValid() {
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm objects can only be accessed on the thread they were created.");
        }
    }

    public String getPath() {
        return transaction.getPath();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<E>(this, clazz);
    }

    /**
     * Removes every object of this class.
     */
    public void clear(Class<? extends RealmObject> clazz) {
        // This stub does not require a write transaction, unlike Realm, which throws when clear is
        // called outside one.
        checkIfValid();
        getTable(clazz).clear();
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkIfValid();
        Table table = getTable(clazz);
        return bind(clazz, table.getUncheckedRow(table.addEmptyRow()));
    }

    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        E object = createObject(clazz);
        object.row.setLong(getTable(clazz).getPrimaryKey(), ((Number) primaryKeyValue).longValue());
        return object;
    }

    /**
     * Always adds new rows.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        return copyOrUpdate(object, false);
    }

    /**
     * Updates the row with the same primary key in place, or adds one.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return copyOrUpdate(object, true);
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E copyOrUpdate(E object, boolean update) {
        checkIfValid();
        Class<?> clazz = object instanceof RealmObjectProxy ? object.getClass().getSuperclass() : object.getClass();
        try {
            return (E) proxyClass(clazz).getMethod("copyOrUpdate", Realm.class, clazz, boolean.class, Map.class)
                    .invoke(null, this, object, update, new HashMap<RealmObject, RealmObjectProxy>());
        } catch (InvocationTargetException e) {
            throw rethrow(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz + " is not part of the schema for this Realm", e);
        }
    }

    /**
     * The table of a model class, made and checked by its proxy on first use.
     */
    public Table getTable(Class<? extends RealmObject> clazz) {
        Table table = tables.get(clazz);
        if (table == null) {
            Class<?> proxy = proxyClass(clazz);
            try {
                table = (Table) proxy.getMethod("initTable", ImplicitTransaction.class).invoke(null, transaction);
                proxy.getMethod("validateTable", ImplicitTransaction.class).invoke(null, transaction);
            } catch (InvocationTargetException e) {
                throw rethrow(e);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(clazz + " is not part of the schema for this Realm", e);
            }
            tables.put(clazz, table);
        }
        return table;
    }

    @SuppressWarnings("unchecked")
    <E extends RealmObject> E bind(Class<E> clazz, Row row) {
        try {
            E object = (E) proxyClass(clazz).getConstructor().newInstance();
            object.realm = this;
            object.row = row;
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz + " is not part of the schema for this Realm", e);
        }
    }

    private static Class<?> proxyClass(Class<?> clazz) {
        try {
            return Class.forName("io.realm." + clazz.getSimpleName() + "RealmProxy", true, clazz.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(clazz + " is not part of the schema for this Realm", e);
        }
    }

    private static RuntimeException rethrow(InvocationTargetException e) {
        if (e.getCause() instanceof RuntimeException) {
            return (RuntimeException) e.getCause();
        }
        return new IllegalStateException(e.getCause());
    }
}
