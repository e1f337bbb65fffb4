/*
 * Stand-in for the Realm database library (io.realm 0.8x): a stored table does not match its
 * model class.
 */
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {
    private final String path;

    public RealmMigrationNeededException(String path, String message) {
        super(message);
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
