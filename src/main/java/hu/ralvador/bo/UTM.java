/*
 * Holds a UTM zone number, easting and northing as public doubles set by the constructor.
 */
package hu.ralvador.bo;

public class UTM {
    public double zonenum;
    public double easting;
    public double northing;

    public UTM(double zonenum, double easting, double northing){
        this.zonenum = zonenum;
        this.easting = easting;
        this.northing = northing;
    }
}
