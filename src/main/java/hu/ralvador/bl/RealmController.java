/*
 * Stores and queries three kinds of Realm records: location fixes, user actions and
 * acknowledgement log lines. A shared controller from with() holds one Realm taken from
 * getDefaultInstance, and every write opens and commits its own transaction. Location records
 * carry a hasSync flag. SyncingService reads the unsynced ones through the query methods and marks
 * each one synced by id once the server acknowledges it. The export methods turn one table each
 * into CSV text, pass it to FileUtil.writeToFile and return its result.
 */
package hu.ralvador.bl;

import android.util.Log;

import hu.ralvador.bo.AckIdRealm;
import hu.ralvador.bo.LocationInfoRealm;
import hu.ralvador.bo.UserLogRealm;
import hu.ralvador.util.FileUtil;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RealmController {

    /**
     * The shared controller returned by with(); the public constructor still lets callers build
     * extra controllers, each opening its own Realm.
     */
    private static RealmController instance;
    private final Realm realm;

    public RealmController() {
        // A Realm from getDefaultInstance is confined to the thread that opened it, so this
        // controller must be used on the thread that first called with().
        realm = Realm.getDefaultInstance();
    }

    public static RealmController with() {

        if (instance == null) {
            instance = new RealmController();
        }

        return instance;
    }

    /**
     * Deletes all location and user-log records in one transaction; AckIdRealm log lines are not
     * touched.
     */
    public void clearAll() {
        realm.beginTransaction();
        realm.clear(LocationInfoRealm.class);
        realm.clear(UserLogRealm.class);
        realm.commitTransaction();
    }

    public void addUserAction(String interaction) {
        UserLogRealm ulr = new UserLogRealm();
        ulr.setTime(new Date().getTime());
        ulr.setAction(interaction);

        realm.beginTransaction();
        // Inserts the record, or replaces the one with the same primary key.
        realm.copyToRealmOrUpdate(ulr);
        realm.commitTransaction();
    }

    public void addLocationInfo(LocationInfoRealm li) {
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(li);
        realm.commitTransaction();
    }

    public void addSaveLog(AckIdRealm li) {
        realm.beginTransaction();
        // Plain insert, unlike the update path used for the other record types.
        realm.copyToRealm(li);
        realm.commitTransaction();
    }

    /**
     * Finds the record with this id; first() throws when nothing matches, so the id must belong to
     * a stored record.
     */
    public void addSyncedLocationInfo(long id) {
        RealmQuery<LocationInfoRealm> query =
                realm.where(LocationInfoRealm.class).equalTo("id", id);
        LocationInfoRealm li = query.findAll().first();
        Log.e("BALLON", "id - " + li.getId() + " northing - " + li.getNorthing() + " easting - " + li.getEasting());
        realm.beginTransaction();
        // The object is managed, so the field change has to happen inside the open transaction.
        li.setHasSync(true);
        realm.copyToRealmOrUpdate(li);
        realm.commitTransaction();
    }

    /**
     * Returns live results bound to this controller's Realm, not copies.
     */
    public RealmResults<LocationInfoRealm> getLocationInfos() {
        return realm.where(LocationInfoRealm.class).findAll();
    }

    public RealmResults<UserLogRealm> getUserLog() {
        return realm.where(UserLogRealm.class).findAll();
    }

    public RealmResults<AckIdRealm> getSaveLog() {
        return realm.where(AckIdRealm.class).findAll();
    }

    public LocationInfoRealm getUnsyncedLocationInfo() {
        RealmQuery<LocationInfoRealm> query =
                realm.where(LocationInfoRealm.class);
        query.equalTo("hasSync", false);
        // Returns null once every record is synced; the sync runnable checks for that before
        // sending.
        return query.findFirst();
    }

    public boolean hasUnsyncedInfos() {
        RealmQuery<LocationInfoRealm> query =
                realm.where(LocationInfoRealm.class);
        query.equalTo("hasSync", false);
        // True while at least one location record still has hasSync false.
        return query.findAll().size() != 0;
    }

    public ArrayList<LocationInfoRealm> getUnsyncedLocationInfoList() {
        RealmQuery<LocationInfoRealm> query =
                realm.where(LocationInfoRealm.class);
        query.equalTo("hasSync", false);
        // Sorted by ascending id, then copied into a plain list.
        return new ArrayList<>(query.findAllSorted("id", true));
    }

    public int getUnsyncedLocationInfoCount() {
        RealmQuery<LocationInfoRealm> query =
                realm.where(LocationInfoRealm.class);
        query.equalTo("hasSync", false);
        return query.findAll().size();
    }

    public boolean exportUserLog() {

        ArrayList<UserLogRealm> infos = new ArrayList<>(getUserLog());
        StringBuilder sb = new StringBuilder();
        sb.append("timestamp,action\n");

        // Formats each epoch-millisecond time in the device's default zone, day first, with
        // milliseconds.
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");

        for (UserLogRealm ulr : infos) {
            sb.append(sdfDate.format(new Date(ulr.getTime())) + "," + ulr.getAction() + "\n");
        }

        // Reports whatever FileUtil.writeToFile returns for the userlog file.
        return FileUtil.writeToFile(sb.toString(), "userlog");
    }

    public boolean exportFlightLog() {

        ArrayList<LocationInfoRealm> infos = new ArrayList<>(getLocationInfos());
        StringBuilder sb = new StringBuilder();
        // Columns marked "?" are unnamed. Each row starts with TP, writes the UTM zone into both
        // the utm and utm_zone columns, puts a fixed 0 in the eighth column and leaves the tenth
        // and twelfth empty.
        sb.append("?,utm,utm_zone,easting,northing,date,time,?,altitude,?,distance,?,speed,bearing,vm\n");

        // The date and the time go into separate columns, but both come from the same dateTime
        // value.
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss.SSS");

        for (LocationInfoRealm lir : infos) {

            sb.append("TP," + lir.getUtmZone() + "," + lir.getUtmZone() + "," +
                    lir.getEasting() + "," + lir.getNorthing() + "," + sdfDate.format(new Date(lir.getDateTime())) + "," +
                    sdfTime.format(new Date(lir.getDateTime())) + ",0," + lir.getAltitude() + ",," + lir.getDistance() + ",," + lir.getSpeed() + "," + lir.getBearing() + "," + lir.isVm() + "\n");

        }

        // Reports whatever FileUtil.writeToFile returns for the flightlog file.
        return FileUtil.writeToFile(sb.toString(), "flightlog");
    }

    /**
     * Writes each stored line as it is, such as "ACK-5-SEND".
     */
    public boolean exportSaveLog() {

        // One stored line per row, written after the ACK-ID header.
        ArrayList<AckIdRealm> infos = new ArrayList<>(getSaveLog());
        StringBuilder sb = new StringBuilder();
        sb.append("ACK-ID\n");

        for (AckIdRealm a : infos) {
            sb.append(a.getLog() + "\n");
        }

        return FileUtil.writeToFile(sb.toString(), "savelog");
    }

}
