/*
 * Robolectric tests of SplashActivity, the screen with login, permission requests, start and stop
 * of tracking, the virtual marker, and the way to the log and settings. Each test resets
 * TestSupport and builds the activity either bare or through loggedIn. It then drives the activity
 * with clicks, changes to the shadow LocationManager and idle periods. Finally it checks view
 * visibility, the services started or stopped, PrefManager, Realm rows, dialogs, toasts and the
 * user log. Services come from the shadow's queues: each getNextStartedService or
 * getNextStoppedService call takes the next one, and null means none is left.
 */
package hu.ralvador.ui;

import static hu.ralvador.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;

import android.app.Activity;
import android.content.Intent;

import hu.ralvador.R;
import hu.ralvador.TestSupport;
import hu.ralvador.bl.PrefManager;
import hu.ralvador.bl.RealmController;
import hu.ralvador.bl.SyncingService;
import hu.ralvador.bl.TrackingService;
import hu.ralvador.bo.LocationInfoRealm;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /** Job 1: with no token only the login shows, the permissions are asked and logged. */
    @Test
    public void startWithoutTokenShowsLoginAndAsksPermissions() {
        // No login is done before the activity is built.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ed_flyentryid).getVisibility());
        // Every tracking, log, settings and marker control, and both balloon images, must stay
        // gone until login.
        for (int id : new int[]{R.id.btn_start_track, R.id.btn_stop_track, R.id.btn_check_log,
                R.id.btn_settings, R.id.btn_vr_marker, R.id.img_ballon, R.id.gif_ballon}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // All three permissions are asked in a single request, in this order.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, asked);
        // The first user-log entry is written when the request is made.
        assertEquals("location permission requested", userLog().get(0));
    }

    /** Job 1: with the permission and the GPS provider off, the GPS PROVIDER dialog shows. */
    @Test
    public void startWithGpsOffShowsGpsProviderDialog() {
        // Location is granted so the activity gets past the permission step and on to the provider
        // check.
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is switched off before the activity is built, so the check made at startup finds it
        // disabled.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        Robolectric.buildActivity(SplashActivity.class).setup();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("GPS PROVIDER", title(dialog));
        assertTrue(dialog.isShowing());
        assertTrue(userLog().contains("gps disabled"));
    }

    /**
     * Looks up the LocationManager from the application afresh on each call.
     */
    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Job 3: Start saves the status, starts both services and switches the buttons; Stop undoes it. */
    @Test
    public void startAndStopTracking() {
        SplashActivity activity = loggedIn();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_start_track).getVisibility());

        // Start saves the status and starts TrackingService and then SyncingService, in that
        // order.
        activity.findViewById(R.id.btn_start_track).performClick();
        assertTrue(PrefManager.getInstance().getServiceStatus());
        assertEquals(TrackingService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals(SyncingService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_start_track).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_stop_track).getVisibility());
        // The marker button is usable only while tracking; the check after Stop expects it
        // disabled again.
        assertTrue(activity.findViewById(R.id.btn_vr_marker).isEnabled());

        activity.findViewById(R.id.btn_stop_track).performClick();
        assertFalse(PrefManager.getInstance().getServiceStatus());
        assertEquals(TrackingService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertEquals(SyncingService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_start_track).getVisibility());
        assertFalse(activity.findViewById(R.id.btn_vr_marker).isEnabled());
    }

    /** Job 3: in logging mode only TrackingService starts and stops. */
    @Test
    public void loggingModeLeavesSyncingAlone() {
        // Logging mode is saved before the activity is built.
        PrefManager.getInstance().setLoggingMode(true);
        SplashActivity activity = loggedIn();

        activity.findViewById(R.id.btn_start_track).performClick();
        assertEquals(TrackingService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // Null here means SyncingService was never started.
        assertNull(shadowOf(activity).getNextStartedService());

        activity.findViewById(R.id.btn_stop_track).performClick();
        assertEquals(TrackingService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        // Null here means SyncingService was never stopped either.
        assertNull(shadowOf(activity).getNextStoppedService());
    }

    /** Job 3: Start is refused while rows are unsynced and SyncingService still runs. */
    @Test
    public void startRefusedWhileSynchronizing() {
        // One location row is added and SyncingService is marked running, which together must make
        // Start refuse.
        LocationInfoRealm row = new LocationInfoRealm();
        row.setId(1);
        RealmController.with().addLocationInfo(row);
        running(SyncingService.class);
        SplashActivity activity = loggedIn();

        activity.findViewById(R.id.btn_start_track).performClick();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("SYNCHRONIZING", title(dialog));
        // No service may start, and the saved status must stay false.
        assertNull(shadowOf(activity).getNextStartedService());
        assertFalse(PrefManager.getInstance().getServiceStatus());
        // The SYNCHRONIZING dialog must close by itself within 3000 ms.
        idle(3000);
        assertFalse(dialog.isShowing());
    }

    /** Job 5: the marker button stores the latest fix as a vm row and says so. */
    @Test
    public void virtualMarkerSavesVmRow() {
        SplashActivity activity = loggedIn();
        startTracking(activity);

        activity.findViewById(R.id.btn_vr_marker).performClick();
        idle(0);

        List<LocationInfoRealm> rows = RealmController.with().getLocationInfos();
        // Exactly one row must be saved, marked vm and not yet synced.
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).isVm());
        assertFalse(rows.get(0).isHasSync());
        // The toast only needs to start with this text.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Virtual marker saved"));
    }

    /** Job 6: GPS off while tracking shows the GPS ALERT, GPS back on dismisses it. */
    @Test
    public void gpsAlertFollowsProvider() {
        SplashActivity activity = loggedIn();
        startTracking(activity);

        // GPS is switched off while tracking runs, so the dialog expected is GPS ALERT and not the
        // startup GPS PROVIDER dialog.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        idle(0);
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("GPS ALERT", title(alert));
        assertTrue(alert.isShowing());
        assertTrue(userLog().contains("gps disabled"));

        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        idle(0);
        // The same alert object must be dismissed once GPS is back on, and the change must be
        // logged.
        assertFalse(alert.isShowing());
        assertTrue(userLog().contains("gps enabled"));
    }

    /** Job 10: Settings goes through PActivity; confirming there opens SettingsActivity. */
    @Test
    public void settingsOpenThroughPActivity() {
        SplashActivity activity = loggedIn();
        activity.findViewById(R.id.btn_settings).performClick();
        Intent step = shadowOf(activity).getNextStartedActivity();
        // Settings starts PActivity rather than SettingsActivity directly.
        assertEquals(PActivity.class.getName(), step.getComponent().getClassName());

        PActivity cancelled = Robolectric.buildActivity(PActivity.class, step).setup().get();
        click((AlertDialog) ShadowAlertDialog.getLatestDialog(), "Cancel");
        // In the cancelled run, Cancel must finish PActivity.
        assertTrue(cancelled.isFinishing());
        // Robolectric does not pass results between activities built separately. So the
        // PActivity's result code is handed back by hand, matched to the request through the
        // intent that started it.
        shadowOf(activity).receiveResult(step, shadowOf(cancelled).getResultCode(), null);
        // A result other than OK opens nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // In the confirmed run, Open must set RESULT_OK, and passing that back must make
        // SplashActivity start SettingsActivity.
        PActivity confirmed = Robolectric.buildActivity(PActivity.class, step).setup().get();
        click((AlertDialog) ShadowAlertDialog.getLatestDialog(), "Open");
        assertEquals(Activity.RESULT_OK, shadowOf(confirmed).getResultCode());
        shadowOf(activity).receiveResult(step, Activity.RESULT_OK, null);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
    }
}
