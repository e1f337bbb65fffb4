/*
 * Checks Geo2UTM.geo2utm at known points, requiring the exact zone number and allowing 1 m of
 * error in easting and northing.
 */
package hu.ralvador.util;

import static org.junit.Assert.assertEquals;

import hu.ralvador.bo.UTM;

import org.junit.Test;

public class Geo2UTMTest {

    private static void assertUtm(double lat, double lon, int zone, double easting, double northing) {
        UTM utm = Geo2UTM.geo2utm(lat, lon);
        assertEquals(zone, utm.zonenum, 0);
        assertEquals(easting, utm.easting, 1);
        assertEquals(northing, utm.northing, 1);
    }

    /** Known points, north and south of the equator and on a central meridian. */
    @Test
    public void knownPoints() {
        assertUtm(47.4979, 19.0402, 34, 352397.33, 5262357.80);
        assertUtm(-33.8688, 151.2093, 56, 334368.63, 6250948.35);
        // Latitude 0 on zone 31's central meridian, 3°E, gives the false easting 500000 and
        // northing 0.
        assertUtm(0, 3, 31, 500000.00, 0.00);
    }
}
