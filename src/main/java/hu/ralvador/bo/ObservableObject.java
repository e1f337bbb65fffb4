/*
 * Process-wide Observable singleton whose observers receive whatever value updateValue is given;
 * the tests pass a Boolean.
 */
package hu.ralvador.bo;

import java.util.Observable;

/**
 * Process-wide observable that carries the connectivity state from NetworkManager to
 * SyncingService.
 */
public class ObservableObject extends Observable {
    private static ObservableObject instance;

    public static ObservableObject getInstance() {
        if (instance == null) {
            instance = new ObservableObject();
        }
        return instance;
    }

    public void updateValue(Object value) {
        // notifyObservers does nothing unless the changed flag is set, and it clears the flag
        // afterwards, so each call notifies exactly once.
        setChanged();
        notifyObservers(value);
    }
}
