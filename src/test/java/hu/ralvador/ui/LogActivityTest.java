/*
 * Robolectric tests of LogActivity. The first test reaches the activity from a logged-in, tracking
 * SplashActivity through the Log button, then checks that two location fixes appear in the WebView
 * log and in the geodata fields. The second test drives the voice-note Record flow through its
 * permission prompts until a MediaRecorder is recording, and then until it is released. Both tests
 * start from TestSupport.reset and use the statically imported TestSupport helpers.
 */
package hu.ralvador.ui;

import static hu.ralvador.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaRecorder;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import hu.ralvador.R;
import hu.ralvador.TestSupport;
import hu.ralvador.bl.TrackingServiceTest;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

@RunWith(RobolectricTestRunner.class)
public class LogActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Returns the current text of a view in the activity. A view that is not a TextView fails with
     * ClassCastException.
     */
    private static String text(LogActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Job 8: the Log button opens the live log, which shows the tracking lines and geodata. */
    @Test
    public void liveLogShowsTracking() {
        SplashActivity splash = loggedIn();
        startTracking(splash);
        splash.findViewById(R.id.btn_check_log).performClick();
        // The Log button must start an activity. LogActivity is built from that same intent, so it
        // gets whatever extras SplashActivity put in it.
        Intent open = shadowOf(splash).getNextStartedActivity();
        LogActivity activity = Robolectric.buildActivity(LogActivity.class, open).setup().get();

        // Two fixes are sent at one point. Geo2UTMTest maps these coordinates to easting 352397.33
        // and northing 5262357.80 in zone 34, which the fields below must show with two decimals.
        TrackingServiceTest.fix(47.4979, 19.0402, 120.5);
        TrackingServiceTest.fix(47.4979, 19.0402, 120.5);
        idle(1000);

        // The log page is the last HTML loaded into the WebView. Quotes in that HTML are escaped,
        // so the JSON key Easting is searched for as &quot;Easting&quot;.
        String html = shadowOf((WebView) activity.findViewById(R.id.wv_log)).getLastLoadDataWithBaseURL().data;
        int tick = html.indexOf("{&quot;Easting&quot;:352397.");
        assertTrue(html, tick >= 0);
        // The geodata JSON must come before the first "Location updated" text. If that text were
        // missing, indexOf would give -1 and this check would fail.
        assertTrue(tick < html.indexOf("Location updated"));
        assertEquals("5262357.80", text(activity, R.id.tv_northing));
        assertEquals("352397.33", text(activity, R.id.tv_easting));
        assertEquals("120.50 m", text(activity, R.id.tv_altitude));
        assertEquals("4.50 m/s", text(activity, R.id.tv_speed));
        // The log image is visible right after the fixes and must be hidden again after another
        // 400 ms.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_log).getVisibility());
        idle(400);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.img_log).getVisibility());
    }

    /** Job 9: without the audio or storage permission it is asked; once granted a voice note records until Stop. */
    @Test
    public void voiceNoteRecordsUntilStopped() throws Exception {
        // The saved event entry id becomes the first part of the recording's file name, which is
        // checked below.
        hu.ralvador.bl.PrefManager.getInstance().saveEventEntryId("E1");
        LogActivity activity = Robolectric.buildActivity(LogActivity.class).setup().get();
        // This broadcast gives the activity the northing and easting that also go into the file
        // name; 5262357.8 must appear there as 5262357.80.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("hu.ralvador.bl.LOG_GEODATA")
                .putExtra("northing", 5262357.8).putExtra("easting", 352397.33));
        idle(0);

        activity.findViewById(R.id.btn_start_record).performClick();
        // With no permission granted yet, the first click asks only for RECORD_AUDIO, not for
        // storage.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not answer a permission request by itself. So the grant is set on the
        // shadow application first, and the result is then delivered by hand with the request code
        // the activity must be using.
        activity.onRequestPermissionsResult(3245, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});

        // The recorder field is private, so it is read by reflection. The same Field object is
        // reused later for the second activity.
        Field field = LogActivity.class.getDeclaredField("mRecorder");
        field.setAccessible(true);
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) field.get(activity));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        String dir = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath() + "/record/";
        // The expected path is the files dir plus record/, then the entry id, northing and easting
        // with two decimals, and a run of digits, all joined by underscores and ending in .3gp;
        // for example E1_5262357.80_352397.33_ followed by digits.
        assertTrue(recorder.getOutputPath(), recorder.getOutputPath().matches(dir + "E1_5262357.80_352397.33_\\d+\\.3gp"));

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog, "Stop");
        assertFalse(dialog.isShowing());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        // Stop must both release the recorder and set the activity's field back to null.
        assertNull(field.get(activity));

        // With audio but not storage, Record asks for storage; once granted, it records until Stop.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This is a fresh activity built after only storage was denied, so Record already has
        // audio and must ask for storage alone.
        activity = Robolectric.buildActivity(LogActivity.class).setup().get();
        activity.findViewById(R.id.btn_start_record).performClick();
        // Only the request code is checked here; the storage prompt uses a code different from the
        // audio one.
        assertEquals(6575, shadowOf(activity).getLastRequestedPermission().requestCode);
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(6575, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The MediaRecorder is read again, this time from the new activity, because the first one
        // was released and cleared.
        recorder = shadowOf((MediaRecorder) field.get(activity));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("VOICE RECORD", title(dialog));
        click(dialog, "Stop");
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
    }
}
