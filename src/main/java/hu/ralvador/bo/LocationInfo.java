/*
 * Holds one GPS fix in UTM form, filled by TrackingService and turned into JSON through its public
 * fields.
 */
package hu.ralvador.bo;

public class LocationInfo {
    public double Easting;
    public double Northing;
    public float Bearing; //orientation
    public float Speed;
    public String UtmZone;
    public double Altitude;
    public String EventEntryId;
    public String FlyEntryId;
    public float Distance;
    public long DateTime;

    //realm specific data
    public long id;
    public boolean vm;
}
