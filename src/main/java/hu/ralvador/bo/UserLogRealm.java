/*
 * Realm row for one user action; the rows are read back in order through
 * RealmController.getUserLog, as TestSupport.userLog does.
 */
package hu.ralvador.bo;

import io.realm.RealmObject;

/**
 * One user-log line: the time in milliseconds, which is the primary key, and the action.
 */
public class UserLogRealm extends RealmObject {
    private long time;
    private String action;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
