package hu.ralvador.ui;

import static hu.ralvador.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;

import hu.ralvador.R;
import hu.ralvador.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /** Job 1: with no token only the login shows, the permissions are asked and logged. */
    @Test
    public void startWithoutTokenShowsLoginAndAsksPermissions() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ed_flyentryid).getVisibility());
        for (int id : new int[]{R.id.btn_start_track, R.id.btn_stop_track, R.id.btn_check_log,
                R.id.btn_settings, R.id.btn_vr_marker, R.id.img_ballon, R.id.gif_ballon}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, asked);
        assertEquals("location permission requested", userLog().get(0));
    }

    /** Job 1: with the permission and the GPS provider off, the GPS PROVIDER dialog shows. */
    @Test
    public void startWithGpsOffShowsGpsProviderDialog() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        Robolectric.buildActivity(SplashActivity.class).setup();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("GPS PROVIDER", title(dialog));
        assertTrue(dialog.isShowing());
        assertTrue(userLog().contains("gps disabled"));
    }
}
