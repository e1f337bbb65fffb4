/*
 * Stand-in for the Realm database library (io.realm 0.8x): marks the generated proxy classes.
 */
package io.realm.internal;

public interface RealmObjectProxy {
}
