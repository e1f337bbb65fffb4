/*
 * Stand-in for the Realm database library (io.realm 0.8x): a stored table does not match its
 * model class.
 */
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {
    public RealmMigrationNeededException(String path, String message) {
        super(path + ": " + message);
    }
}
