/*
 * Converts one latitude/longitude pair in degrees to a UTM zone number plus an easting and
 * northing in metres, in a single pass with no state.
 */
package hu.ralvador.util;

import hu.ralvador.bo.UTM;

/**
 * WGS84 latitude/longitude to UTM: the transverse Mercator projection with scale 0.9996 on the
 * central meridian of the longitude's six-degree zone, 500000 m false easting and 10000000 m false
 * northing south of the equator (series of Snyder, Map Projections - A Working Manual).
 */
public class Geo2UTM {
    private static final double A = 6378137.0;
    private static final double F = 1 / 298.257223563;
    private static final double E2 = F * (2 - F);
    private static final double EP2 = E2 / (1 - E2);
    private static final double K0 = 0.9996;

    public static UTM geo2utm(double latitude, double longitude) {
        // Six-degree zones are counted from 180 degrees west. For 19.0402 this gives
        // floor(199.0402 / 6) + 1 = 34; exactly 180 would give 61, which is capped to 60.
        int zone = Math.min((int) Math.floor((longitude + 180) / 6) + 1, 60);
        // Central meridian of the zone: zone 34 gives 33 * 6 - 180 + 3 = 21 degrees.
        double lon0 = Math.toRadians((zone - 1) * 6 - 180 + 3);
        double phi = Math.toRadians(latitude);

        double sin = Math.sin(phi);
        double cos = Math.cos(phi);
        double tan = Math.tan(phi);
        double n = A / Math.sqrt(1 - E2 * sin * sin);
        double t = tan * tan;
        double c = EP2 * cos * cos;
        // Longitude difference from the central meridian, scaled by cos(latitude). It is negative
        // west of the meridian, which puts the easting below 500000: 19.04 degrees in zone 34
        // gives about 352397.
        double a = cos * (Math.toRadians(longitude) - lon0);
        double e4 = E2 * E2;
        double e6 = e4 * E2;
        // Meridian arc length in metres from the equator to the latitude, as a series in the
        // eccentricity.
        double m = A * ((1 - E2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi
                - (3 * E2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * phi)
                + (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * phi)
                - (35 * e6 / 3072) * Math.sin(6 * phi));

        double easting = K0 * n * (a + (1 - t + c) * Math.pow(a, 3) / 6
                + (5 - 18 * t + t * t + 72 * c - 58 * EP2) * Math.pow(a, 5) / 120) + 500000;
        double northing = K0 * (m + n * tan * (a * a / 2
                + (5 - t + 9 * c + 4 * c * c) * Math.pow(a, 4) / 24
                + (61 - 58 * t + t * t + 600 * c - 330 * EP2) * Math.pow(a, 6) / 720));
        if (latitude < 0) {
            northing += 10000000;
        }
        return new UTM(zone, easting, northing);
    }
}
