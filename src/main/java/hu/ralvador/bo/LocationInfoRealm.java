/*
 * Realm model for one tracked point. TrackingService fills it from a GPS fix, RealmController
 * stores it and queries it by id and by sync flag, and SyncingService sends the rows that are
 * still unsynced.
 */
package hu.ralvador.bo;

import io.realm.RealmObject;

/**
 * A stored GPS fix or virtual marker. id is the primary key; hasSync tells whether the server acknowledged it.
 */
public class LocationInfoRealm extends RealmObject {
    private long id;
    /**
     * TrackingService stores rows with this false; RealmController.addSyncedLocationInfo sets it,
     * and a synced row stays in getLocationInfos but leaves every unsynced query.
     */
    private boolean hasSync;
    private String FlyEntryId;
    /**
     * The event entry id saved in PrefManager when the fix arrived, as TrackingServiceTest checks
     * with E7.
     */
    private String EventEntryId;
    private String UtmZone;
    /**
     * Easting and Northing are metres from Geo2UTM; for 47.4979, 19.0402 they are about 352397 and
     * 5262358.
     */
    private double Easting;
    private double Northing;
    /**
     * The fix's altitude plus the sea level offset from PrefManager: a fix at 120 with an offset
     * of 100 is stored as 220.
     */
    private double Altitude;
    /**
     * Metres from the previous stored fix, and 0 for the first; two fixes 0.0009 degrees of
     * latitude apart give about 100.
     */
    private float Distance;
    /**
     * The speed reported by the fix itself, not one derived from distance and time.
     */
    private float Speed;
    private float Bearing;
    private long DateTime;
    private double Latitude;
    private double Longtitude;
    /**
     * False for rows made from GPS fixes.
     */
    private boolean vm;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isHasSync() {
        return hasSync;
    }

    public void setHasSync(boolean hasSync) {
        this.hasSync = hasSync;
    }

    public String getFlyEntryId() {
        return FlyEntryId;
    }

    public void setFlyEntryId(String FlyEntryId) {
        this.FlyEntryId = FlyEntryId;
    }

    public String getEventEntryId() {
        return EventEntryId;
    }

    public void setEventEntryId(String EventEntryId) {
        this.EventEntryId = EventEntryId;
    }

    public String getUtmZone() {
        return UtmZone;
    }

    public void setUtmZone(String UtmZone) {
        this.UtmZone = UtmZone;
    }

    public double getEasting() {
        return Easting;
    }

    public void setEasting(double Easting) {
        this.Easting = Easting;
    }

    public double getNorthing() {
        return Northing;
    }

    public void setNorthing(double Northing) {
        this.Northing = Northing;
    }

    public double getAltitude() {
        return Altitude;
    }

    public void setAltitude(double Altitude) {
        this.Altitude = Altitude;
    }

    public float getDistance() {
        return Distance;
    }

    public void setDistance(float Distance) {
        this.Distance = Distance;
    }

    public float getSpeed() {
        return Speed;
    }

    public void setSpeed(float Speed) {
        this.Speed = Speed;
    }

    public float getBearing() {
        return Bearing;
    }

    public void setBearing(float Bearing) {
        this.Bearing = Bearing;
    }

    public long getDateTime() {
        return DateTime;
    }

    public void setDateTime(long DateTime) {
        this.DateTime = DateTime;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double Latitude) {
        this.Latitude = Latitude;
    }

    public double getLongtitude() {
        return Longtitude;
    }

    public void setLongtitude(double Longtitude) {
        this.Longtitude = Longtitude;
    }

    public boolean isVm() {
        return vm;
    }

    public void setVm(boolean vm) {
        this.vm = vm;
    }
}
