/*
 * Robolectric tests of SettingsActivity. They cover the logging-mode switch and sea-level offset,
 * the lock while TrackingService runs, the CSV exports of the flight, user and save logs through a
 * share chooser, the copy of voice notes to external storage, clearing the database, and logging
 * out. Rows are seeded through RealmController before the activity is built. Each export is read
 * back from the file that the chooser's inner send intent points at. Where storage permission is
 * missing, the test grants it and calls onRequestPermissionsResult itself with the activity's
 * request code.
 */
package hu.ralvador.ui;

import static hu.ralvador.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import hu.ralvador.R;
import hu.ralvador.TestSupport;
import hu.ralvador.bl.PrefManager;
import hu.ralvador.bl.RealmController;
import hu.ralvador.bl.SyncingService;
import hu.ralvador.bl.TrackingService;
import hu.ralvador.bo.AckIdRealm;
import hu.ralvador.bo.LocationInfoRealm;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Builds and resumes a new activity; each call gives a separate instance.
     */
    private static SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Stores one save-log row whose only value set is the log text.
     */
    private static void addSaveLog(String log) {
        AckIdRealm ack = new AckIdRealm();
        ack.setLog(log);
        RealmController.with().addSaveLog(ack);
    }

    /** Reads the file that the share chooser, opened last, hands on. */
    private static String shared(SettingsActivity activity, String name) throws Exception {
        // getNextStartedActivity consumes the intent it returns. So each export needs its own
        // call, and any activity started earlier must be taken off the queue first.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The file to share is the EXTRA_STREAM of the send intent wrapped in the chooser's
        // EXTRA_INTENT.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        File file = new File(stream.getPath());
        // Canonical paths are compared so that relative segments or links in either path do not
        // cause a mismatch.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "ballon/" + name + ".csv").getCanonicalPath(),
                file.getCanonicalPath());
        // The toast text is matched exactly as the app spells it.
        assertEquals("Export succeded", ShadowToast.getTextOfLatestToast());
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    private static String export(int button, String name) throws Exception {
        // Storage is granted before the activity exists, so the click exports at once with no
        // prompt.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingsActivity activity = settings();
        activity.findViewById(button).performClick();
        return shared(activity, name);
    }

    /** Job 10: logging mode is saved at once, the offset on Back, and a bad offset keeps the old one. */
    @Test
    public void loggingModeAndOffsetAreSaved() {
        SettingsActivity activity = settings();
        // One click turns logging mode on and saves it, with no Back press needed.
        activity.findViewById(R.id.sw_logging_mode).performClick();
        assertTrue(PrefManager.getInstance().getLoggingMode());

        EditText offset = activity.findViewById(R.id.ed_offset);
        assertEquals("0", offset.getText().toString());
        offset.setText("-35");
        // Back saves the offset and must also start SplashActivity.
        activity.findViewById(R.id.btn_back).performClick();
        assertEquals(-35, PrefManager.getInstance().getSeaLevelOffset());
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // 12.5 is not an integer, so Back must leave the saved -35 unchanged.
        offset.setText("12.5");
        activity.findViewById(R.id.btn_back).performClick();
        assertEquals(-35, PrefManager.getInstance().getSeaLevelOffset());
    }

    /** Job 10: while tracking runs, logging mode, offset, the log exports and Clear are locked. */
    @Test
    public void settingsLockedWhileTracking() {
        // TrackingService is marked as running before the activity is built, so the lock must
        // already be in place when the screen opens.
        running(TrackingService.class);

        SettingsActivity activity = settings();
        for (int id : new int[]{R.id.sw_logging_mode, R.id.ed_offset, R.id.btn_flight_log, R.id.btn_user_log, R.id.btn_clear}) {
            assertFalse(activity.findViewById(id).isEnabled());
        }
    }

    /** Job 11: the flight log is written as ballon/flightlog.csv and shared. */
    @Test
    public void exportFlightLog() throws Exception {
        LocationInfoRealm row = new LocationInfoRealm();
        row.setId(7);
        row.setUtmZone("34T");
        row.setEasting(352397.33);
        row.setNorthing(5262357.8);
        row.setAltitude(220);
        // vm set to true must come out as the last CSV field.
        row.setVm(true);
        RealmController.with().addLocationInfo(row);

        String csv = export(R.id.btn_flight_log, "flightlog");

        String[] lines = csv.split("\n");
        // The header names 15 columns, some of them only "?".
        assertEquals("?,utm,utm_zone,easting,northing,date,time,?,altitude,?,distance,?,speed,bearing,vm", lines[0]);
        // The row starts with TP, then the zone twice, then easting and northing as plain double
        // text. So 5262357.8 keeps one decimal here, unlike the two-decimal fields on the log
        // screen. Date and time follow and are not checked.
        assertTrue(lines[1], lines[1].startsWith("TP,34T,34T,352397.33,5262357.8,"));
        // The tail is a 0 column, then altitude 220 written as 220.0, empty and 0.0 fields, and vm
        // true.
        assertTrue(lines[1], lines[1].endsWith(",0,220.0,,0.0,,0.0,0.0,true"));
        // A limit of -1 keeps empty fields even at the end, so the whole row is counted against
        // the header's 15 columns.
        assertEquals(lines[0].split(",").length, lines[1].split(",", -1).length);
    }

    /** Job 12: the user log is written as ballon/userlog.csv and shared. */
    @Test
    public void exportUserLog() throws Exception {
        // One user action is logged. Its timestamp is not checked, only the header and that the
        // file ends with this action.
        RealmController.with().addUserAction("start tracking");

        String csv = export(R.id.btn_user_log, "userlog");

        assertTrue(csv, csv.startsWith("timestamp,action\n"));
        assertTrue(csv, csv.endsWith(",start tracking\n"));
    }

    /** Job 13: the save log is written as ballon/savelog.csv and shared, also after the permission prompt. */
    @Test
    public void exportSaveLog() throws Exception {
        addSaveLog("ACK-5-SEND");
        SettingsActivity activity = settings();
        activity.findViewById(R.id.btn_export_save_log).performClick();
        // Without storage permission, the click does not export but asks for permission with
        // request code 345.
        assertEquals(345, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Robolectric records the prompt as a started REQUEST_PERMISSIONS activity. It is consumed
        // here so that the next started activity that shared reads is the chooser.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Delivering the grant with code 345 runs the export that the click could not.
        activity.onRequestPermissionsResult(345, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The CSV is an ACK-ID header followed by one row per save-log entry.
        assertEquals("ACK-ID\nACK-5-SEND\n", shared(activity, "savelog"));

        // After a second row, a second export runs with no prompt. It must rewrite the file with
        // both rows, in the order they were added.
        addSaveLog("ACK-5-SENT");
        activity.findViewById(R.id.btn_export_save_log).performClick();
        assertEquals("ACK-ID\nACK-5-SEND\nACK-5-SENT\n", shared(activity, "savelog"));
    }

    /** Job 14: the voice notes are copied out to external storage, also after the prompt, with no share. */
    @Test
    public void exportVoiceNotes() throws Exception {
        // One three-byte voice note is placed in the record folder under the app's files dir.
        File records = new File(RuntimeEnvironment.getApplication().getFilesDir(), "record");
        records.mkdirs();
        Files.write(new File(records, "E1_1_2_3.3gp").toPath(), new byte[]{1, 2, 3});
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingsActivity activity = settings();

        activity.findViewById(R.id.btn_export_record).performClick();

        // The copy must keep its file name under ballon/record on external storage and have
        // identical bytes.
        File copy = new File(Environment.getExternalStorageDirectory(), "ballon/record/E1_1_2_3.3gp");
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(copy.toPath()));
        assertEquals("Export succeded", ShadowToast.getTextOfLatestToast());

        // The copy is deleted, so the second export, run by the permission result with code 476,
        // must make it again.
        assertTrue(copy.delete());
        activity.onRequestPermissionsResult(476, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(copy.exists());
        // Neither path starts an activity, so no share chooser is opened for voice notes.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Job 15: Cancel keeps everything; Delete removes location and user-log rows and keeps the save log. */
    @Test
    public void clearDatabase() {
        LocationInfoRealm row = new LocationInfoRealm();
        row.setId(1);
        RealmController.with().addLocationInfo(row);
        RealmController.with().addUserAction("start tracking");
        addSaveLog("ACK-1-SENT");
        SettingsActivity activity = settings();

        // Clear shows a "Delete database" dialog; Cancel closes it and leaves the row in place.
        activity.findViewById(R.id.btn_clear).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Delete database", title(dialog));
        click(dialog, "Cancel");
        assertFalse(dialog.isShowing());
        assertEquals(1, RealmController.with().getLocationInfos().size());

        activity.findViewById(R.id.btn_clear).performClick();
        // Delete removes the location and user-log rows, while the save log still holds its one
        // row.
        click((AlertDialog) ShadowAlertDialog.getLatestDialog(), "Delete");
        assertEquals(0, RealmController.with().getLocationInfos().size());
        assertEquals(0, RealmController.with().getUserLog().size());
        assertEquals(1, RealmController.with().getSaveLog().size());
    }

    /** Job 16: log out stops both services, clears the preferences and returns to the login screen. */
    @Test
    public void logOut() {
        // A token and a running status are set so that logout has something to clear.
        PrefManager.getInstance().saveToken("token");
        PrefManager.getInstance().setServiceStatus(true);
        SettingsActivity activity = settings();

        activity.findViewById(R.id.btn_logout).performClick();

        // Stopped services are read back in order, so TrackingService must be stopped before
        // SyncingService.
        assertEquals(TrackingService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertEquals(SyncingService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        // The token becomes an empty string, not null.
        assertEquals("", PrefManager.getInstance().getToken());
        assertFalse(PrefManager.getInstance().getServiceStatus());
        Intent main = shadowOf(activity).getNextStartedActivity();
        // The flags must be exactly new task and clear task, so the login screen opens in a fresh
        // task with nothing behind it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        // Built from that intent with the token cleared, SplashActivity must show Login and hide
        // Start.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, main).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.btn_start_track).getVisibility());
    }
}
