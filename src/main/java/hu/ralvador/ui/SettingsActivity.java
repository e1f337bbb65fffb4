/*
 * Settings screen where the user can switch the logging mode, edit a sea-level offset, export logs
 * and records, wipe the database and log out. onCreate binds the views, makes this activity the
 * listener for every button and the switch, loads the current values from PrefManager, and enables
 * or disables the logging, offset, flight and user export and clear controls depending on whether
 * TrackingService is running. onClick dispatches by view id. Each export checks
 * WRITE_EXTERNAL_STORAGE first and, if it is missing, requests it with its own request code, which
 * onRequestPermissionsResult maps back to the same export. Successful log exports are handed to
 * send, which offers the written CSV file to a share chooser.
 */
package hu.ralvador.ui;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import hu.ralvador.BalloonTracker;
import hu.ralvador.R;
import hu.ralvador.bl.PrefManager;
import hu.ralvador.bl.RealmController;
import hu.ralvador.bl.SyncingService;
import hu.ralvador.bl.TrackingService;
import hu.ralvador.util.CreateDialog;
import hu.ralvador.util.FileUtil;

/**
 * Implements both listener interfaces so one object receives every click and switch change and
 * routes it by view id.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Button btnBack;
    private Button btnLogout;
    private Button btnExportUserLog;
    private Button btnExportRecord;
    private Button btnExportFlightLog;
    private Button btnExportSave;
    private Button btnClear;
    private Switch swLoggingMode;
    private EditText edOffset;
    /**
     * Each export gets its own request code so onRequestPermissionsResult can resume the export
     * that asked. The codes must stay distinct and small, because the support library only accepts
     * request codes that fit in 16 bits.
     */
    private static final int PERMISSION_FLIGHT = 45;
    private static final int PERMISSION_USER = 54;
    private static final int PERMISSION_SAVE = 345;
    private static final int PERMISSION_RECORD = 476;
    /**
     * Kept as a field so the dialog's button listeners can reach and dismiss it. Those listeners
     * are built before create returns, but they read the field only when clicked, after it has
     * been assigned.
     */
    private AlertDialog alert;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        btnBack = findViewById(R.id.btn_back);
        btnLogout = findViewById(R.id.btn_logout);
        swLoggingMode = findViewById(R.id.sw_logging_mode);
        edOffset = findViewById(R.id.ed_offset);
        btnClear = findViewById(R.id.btn_clear);
        btnExportUserLog = findViewById(R.id.btn_user_log);
        btnExportRecord = findViewById(R.id.btn_export_record);
        btnExportFlightLog = findViewById(R.id.btn_flight_log);
        btnExportSave = findViewById(R.id.btn_export_save_log);
        swLoggingMode.setOnCheckedChangeListener(this);
        btnBack.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        btnExportUserLog.setOnClickListener(this);
        btnExportFlightLog.setOnClickListener(this);
        btnExportSave.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        btnExportRecord.setOnClickListener(this);
        // This runs after the listener is attached. If the stored mode differs from the layout's
        // initial state, the change fires onCheckedChanged, which writes the same value back to
        // PrefManager.
        swLoggingMode.setChecked(PrefManager.getInstance().getLoggingMode());

        // lock logging settings, offset, log exports and clearing while tracking is running
        if (isServiceRunning(TrackingService.class)) {
            swLoggingMode.setEnabled(false);
            edOffset.setEnabled(false);
            btnExportFlightLog.setEnabled(false);
            btnExportUserLog.setEnabled(false);
            btnClear.setEnabled(false);
        } else {
            swLoggingMode.setEnabled(true);
            edOffset.setEnabled(true);
            btnExportFlightLog.setEnabled(true);
            btnExportUserLog.setEnabled(true);
            btnClear.setEnabled(true);
        }
        // Concatenating with an empty string turns the stored offset into text, so a stored 120
        // shows as "120".
        edOffset.setText(PrefManager.getInstance().getSeaLevelOffset() + "");
        edOffset.clearFocus();
    }

    /**
     * Walks the ActivityManager's list of running services and compares fully qualified class
     * names. Integer.MAX_VALUE asks for the whole list rather than a capped number. Returns false
     * when nothing matches, including when the list is empty.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Without the storage permission, the click only sends the request and stops; the
            // export runs later in onRequestPermissionsResult under PERMISSION_SAVE. With the
            // permission, it exports at once, and only a successful export is offered for sharing.
            case R.id.btn_export_save_log:
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            PERMISSION_SAVE);
                    break;
                } else {
                    if (RealmController.with().exportSaveLog()) {
                        send("Exported userlog", "savelog");
                        Toast.makeText(BalloonTracker.getContext(), "Export succeded", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BalloonTracker.getContext(), "Export failed", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

            // Same flow as the save log, with PERMISSION_USER and the userlog file.
            case R.id.btn_user_log:
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            PERMISSION_USER);
                    break;
                } else {
                    if (RealmController.with().exportUserLog()) {
                        send("Exported userlog", "userlog");
                        Toast.makeText(BalloonTracker.getContext(), "Export succeded", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BalloonTracker.getContext(), "Export failed", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

            // Same flow again, using PERMISSION_FLIGHT and the flightlog file.
            case R.id.btn_flight_log:
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            PERMISSION_FLIGHT);
                    break;


                } else {
                    if (RealmController.with().exportFlightLog()) {
                        send("Exported flightlog", "flightlog");
                        Toast.makeText(BalloonTracker.getContext(), "Export succeded", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BalloonTracker.getContext(), "Export failed", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

            // Unlike the log exports, a successful record export only shows a toast and opens no
            // share chooser.
            case R.id.btn_export_record:

                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            PERMISSION_RECORD);
                    break;

                } else {
                    if (FileUtil.exportRecords()) {
                        Toast.makeText(BalloonTracker.getContext(), "Export succeded", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BalloonTracker.getContext(), "Export failed", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            // Deleting needs confirmation: RealmController.clearAll runs only from the dialog's
            // Delete button, and Cancel just closes the dialog. No storage permission is needed
            // here.
            case R.id.btn_clear:
                alert = CreateDialog.create(SettingsActivity.this,
                        "Delete", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RealmController.with().clearAll();
                                alert.dismiss();
                            }
                        }, "Cancel", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alert.dismiss();
                            }
                        }, "Delete database", "Do you want to delete all data from database?");
                alert.show();
                break;

            case R.id.btn_back:
                // The offset is stored only from this button, so leaving the screen any other way
                // keeps the previously stored value.
                String sOffset = edOffset.getText().toString();
                try {
                    // For example, "12" or "-5" parses and is stored, while "12.5", " 12" or empty
                    // text throws NumberFormatException and is caught below.
                    int offset = Integer.valueOf(sOffset);
                    PrefManager.getInstance().setSeaLevelOffset(offset);
                } catch (NumberFormatException e) {
                    // keep the stored offset when the field is empty or not a number
                }

                // NEW_TASK together with CLEAR_TASK finishes every activity in the current task,
                // this one included, so SplashActivity starts fresh and pressing back cannot
                // return here.
                Intent main = new Intent(this, SplashActivity.class);
                main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(main);
                break;
            case R.id.btn_logout:
                // Both background services are stopped before the preferences are cleared, so
                // neither keeps running once the stored settings are gone.
                Intent trackingService = new Intent(this, TrackingService.class);
                stopService(trackingService);

                Intent syncingService = new Intent(this, SyncingService.class);
                stopService(syncingService);

                PrefManager.getInstance().clear();

                // Restarts at SplashActivity with the task cleared, the same way the back button
                // does.
                Intent mainIntent = new Intent(this, SplashActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mainIntent);
                break;

        }
    }

    /**
     * Builds an ACTION_SEND intent whose stream points at external storage plus
     * /ballon/<filename>.csv. For example, "flightlog" gives .../ballon/flightlog.csv. It then
     * shows a chooser so the user picks the app. Callers invoke it only after the matching export
     * has returned true.
     */
    private void send(String subject, String filename) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/html");
        intent.putExtra(Intent.EXTRA_EMAIL, "");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + Environment.getExternalStorageDirectory() + "/ballon/" + filename + ".csv"));
        startActivity(Intent.createChooser(intent, "Send Email"));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The switch state is saved on every toggle, not only when leaving through the back
        // button.
        PrefManager.getInstance().setLoggingMode(isChecked);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Each case repeats the granted branch of the matching onClick case. An empty grantResults
        // array or a denial is recorded as a user action through RealmController instead of
        // exporting. A request code not listed here is ignored.
        switch (requestCode) {
            case PERMISSION_FLIGHT: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Runs the flight export now that the permission is held, sharing the file
                    // only on success.
                    if (RealmController.with().exportFlightLog()) {
                        send("Exported flightlog", "flightlog");
                        Toast.makeText(BalloonTracker.getContext(), "Export succeded", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BalloonTracker.getContext(), "Export failed", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    RealmController.with().addUserAction("permissions denied");
                }
                return;
            }
            case PERMISSION_USER: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Runs the user log export after the grant, sharing the file only on success.
                    if (RealmController.with().exportUserLog()) {
                        send("Exported userlog", "userlog");
                        Toast.makeText(BalloonTracker.getContext(), "Export succeded", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BalloonTracker.getContext(), "Export failed", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    RealmController.with().addUserAction("permissions denied");
                }
                return;
            }
            case PERMISSION_SAVE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Runs the save log export after the grant, sharing the file only on success.
                    if (RealmController.with().exportSaveLog()) {
                        send("Exported userlog", "savelog");
                        Toast.makeText(BalloonTracker.getContext(), "Export succeded", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BalloonTracker.getContext(), "Export failed", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    RealmController.with().addUserAction("permissions denied");
                }
                return;
            }
            case PERMISSION_RECORD: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The records export shows a toast only, as in onClick, with no sharing step.
                    if (FileUtil.exportRecords()) {
                        Toast.makeText(BalloonTracker.getContext(), "Export succeded", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BalloonTracker.getContext(), "Export failed", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    RealmController.with().addUserAction("permissions denied");
                }
                return;
            }
        }
    }
}
