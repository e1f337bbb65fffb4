/*
 * Robolectric tests of TrackingService. Fixes fed through the shadow LocationManager must become
 * UTM rows, broadcasts and a notification count. Destroying the running service, or sending a
 * RESTART_ broadcast, must start a service again. Each test begins with an emptied database and
 * fine location granted.
 */
package hu.ralvador.bl;

import static hu.ralvador.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import hu.ralvador.TestSupport;
import hu.ralvador.bo.LocationInfoRealm;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class TrackingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Sends a GPS fix, moving at 4.5 m/s, to the running TrackingService. */
    public static void fix(double latitude, double longitude, double altitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
        location.setSpeed(4.5f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Delivers the fix to every listener registered on the shadow LocationManager, which is
        // how the running service receives it.
        shadowOf(lm).simulateLocation(location);
    }

    /** Job 4: a fix becomes a UTM row with the sea level offset, broadcasts and the count in the notification; the first fix has no distance; speed is the fix's own. */
    @Test
    public void fixIsStoredAsUtmRowEachSecond() {
        PrefManager.getInstance().saveEventEntryId("E7");
        PrefManager.getInstance().setSeaLevelOffset(100);
        Robolectric.buildService(TrackingService.class).create().startCommand(0, 1);

        fix(47.4979, 19.0402, 120);
        // One second of looper time lets the service handle the fix.
        idle(1000);

        List<LocationInfoRealm> rows = RealmController.with().getLocationInfos();
        assertEquals(1, rows.size());
        LocationInfoRealm row = rows.get(0);
        // A tolerance of 1 m on the Geo2UTM values for 47.4979, 19.0402 in zone 34.
        assertEquals(352397.33, row.getEasting(), 1);
        assertEquals(5262357.80, row.getNorthing(), 1);
        // 120 from the fix plus the offset of 100 saved above.
        assertEquals(220, row.getAltitude(), 1e-9);
        assertEquals(47.4979, row.getLatitude(), 1e-9);
        assertEquals("E7", row.getEventEntryId());
        assertFalse(row.isHasSync());
        assertFalse(row.isVm());
        // The first fix has no previous fix to measure from.
        assertEquals(0, row.getDistance(), 0);
        assertEquals(4.5, row.getSpeed(), 0);

        Intent geodata = null;
        boolean logged = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("hu.ralvador.bl.LOG_GEODATA".equals(sent.getAction())) {
                geodata = sent;
            }
            logged |= "hu.ralvador.bl.LOG_INFO".equals(sent.getAction()) && sent.getStringExtra("log").contains("\"Easting\":352397");
        }
        assertTrue(logged);
        // The geodata broadcast carries the raw altitude of 120, without the offset that the row
        // has.
        assertEquals(120, geodata.getDoubleExtra("altitude", 0), 1e-9);
        assertEquals(5262357.80, geodata.getDoubleExtra("northing", 0), 1);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 123456 shows the number of rows stored so far.
        assertEquals("Tracking service running. (1)", shadowOf(nm).getNotification(123456).extras.getString("android.text"));

        // 0.0009 degrees further north is about 100 m, so the second row's distance is checked at
        // 100 with a 1 m tolerance.
        fix(47.4988, 19.0402, 120);
        idle(1000);
        List<LocationInfoRealm> later = RealmController.with().getUnsyncedLocationInfoList();
        assertEquals(2, later.size());
        assertEquals(100, later.get(1).getDistance(), 1);
        assertEquals(4.5, later.get(1).getSpeed(), 0);
    }

    /** Job 17: each RESTART_ broadcast starts its service again; TrackingService sends its own while on. */
    @Test
    public void restartBroadcastsStartServices() {
        // With the service status on, destroying TrackingService starts it again.
        PrefManager.getInstance().setServiceStatus(true);
        ServiceController<TrackingService> tracking = Robolectric.buildService(TrackingService.class).create().startCommand(0, 1);

        tracking.destroy();
        idle(0);
        assertEquals(TrackingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Null here shows the destroy requested exactly one start.
        assertNull(shadowOf(app).getNextStartedService());

        // Sent by the test rather than by a service, to check that the receiving side starts
        // SyncingService.
        app.sendBroadcast(new Intent("hu.ralvador.bl.RESTART_SYNCING"));
        idle(0);
        assertEquals(SyncingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
