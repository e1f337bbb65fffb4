/*
 * Realm row holding one sync log line; the tests read these lines back, in order, through
 * RealmController.getSaveLog.
 */
package hu.ralvador.bo;

import io.realm.RealmObject;

/**
 * One save-log line, such as ACK-5-SEND or ACK-5-SENT.
 */
public class AckIdRealm extends RealmObject {
    private String log;

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }
}
