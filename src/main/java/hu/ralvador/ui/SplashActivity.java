/*
 * Runs the app's entry screen, which shows either a login form or the tracking controls depending
 * on whether PrefManager holds a non-empty token. Logging in sends the typed entry id to the
 * server on a background AsyncTask; on HTTP 200 it stores the id and token and reveals the
 * tracking controls. The start and stop buttons switch TrackingService on and off, and
 * SyncingService too unless logging mode is set, while the marker button sends a broadcast.
 * Location permission and GPS are checked in onCreate and again after the permission result, and
 * GpsStateReceiver, registered only between onResume and onPause, shows or dismisses a GPS alert.
 * Most user steps are recorded through RealmController.addUserAction.
 */
package hu.ralvador.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import hu.ralvador.BalloonTracker;
import hu.ralvador.R;
import hu.ralvador.bl.PrefManager;
import hu.ralvador.bl.RealmController;
import hu.ralvador.bl.SyncingService;
import hu.ralvador.bl.TrackingService;
import hu.ralvador.util.CreateDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * A dimmed control is both disabled and drawn at alpha 0.4, and an active one is enabled at
     * alpha 1.0; marker and log follow this pair, and the start and stop buttons swap visibility
     * instead.
     */
    private Button btnLogin,btnStartTrack,btnStopTrack,btnSettings,btnOpenLog,btnMarker;
    private EditText edFlyEntryId;
    private ImageView imgBalloon;
    private GifImageView gifBalloon;
    /**
     * Request code shared by the first permission request and the retry, so both results arrive in
     * the same case of onRequestPermissionsResult.
     */
    private static final int PERMISSION = 1;
    /**
     * Shared by several dialogs, and each new dialog replaces the reference; the click listeners
     * and the delayed dismiss read this field when they run, not when they were created.
     */
    private AlertDialog alert;
    /**
     * Kept apart from alert so GpsStateReceiver can dismiss the GPS warning without touching the
     * other dialogs.
     */
    private AlertDialog gpsAlert;
    /**
     * Created with the activity on the main thread; used only to dismiss the synchronizing dialog
     * after 3000 ms.
     */
    private final Handler h = new Handler();
    /**
     * A new instance is made on each onResume and unregistered in the matching onPause.
     */
    private GpsStateReceiver receiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu);

        btnLogin = findViewById(R.id.btn_login);
        btnStartTrack = findViewById(R.id.btn_start_track);
        btnStopTrack = findViewById(R.id.btn_stop_track);
        btnSettings = findViewById(R.id.btn_settings);
        btnOpenLog = findViewById(R.id.btn_check_log);
        btnMarker = findViewById(R.id.btn_vr_marker);
        edFlyEntryId = findViewById(R.id.ed_flyentryid);
        imgBalloon = findViewById(R.id.img_ballon);
        gifBalloon = findViewById(R.id.gif_ballon);

        btnLogin.setOnClickListener(this);
        btnStartTrack.setOnClickListener(this);
        btnStopTrack.setOnClickListener(this);
        btnOpenLog.setOnClickListener(this);
        btnSettings.setOnClickListener(this);
        btnMarker.setOnClickListener(this);

        // Marker and log start dimmed; the branches below decide whether they become active.
        btnMarker.setEnabled(false);
        btnMarker.setAlpha(0.4f);
        btnOpenLog.setEnabled(false);
        btnOpenLog.setAlpha(0.4f);

        // Any non-empty token counts as logged in; only the empty string compares equal to ""
        // here, whatever the case.
        if(!PrefManager.getInstance().getToken().equalsIgnoreCase("")) {

            btnLogin.setVisibility(View.GONE);
            edFlyEntryId.setVisibility(View.GONE);

            // If TrackingService is already running, for example when the activity is recreated
            // during a flight, the tracking view is restored: animated balloon, stop button,
            // active marker and log.
            if (isServiceRunning(TrackingService.class)) {

                imgBalloon.setVisibility(View.GONE);
                gifBalloon.setVisibility(View.VISIBLE);

                btnStopTrack.setVisibility(View.VISIBLE);
                btnMarker.setEnabled(true);
                btnMarker.setAlpha(1.0f);
                btnStartTrack.setVisibility(View.GONE);
                btnOpenLog.setEnabled(true);
                btnOpenLog.setAlpha(1.0f);

            } else {

                imgBalloon.setVisibility(View.VISIBLE);
                gifBalloon.setVisibility(View.GONE);

                btnStopTrack.setVisibility(View.GONE);
                btnMarker.setEnabled(false);
                btnMarker.setAlpha(0.4f);
                btnStartTrack.setVisibility(View.VISIBLE);
                btnOpenLog.setEnabled(false);
                btnOpenLog.setAlpha(0.4f);
            }

            btnSettings.setVisibility(View.VISIBLE);

        } else {

            // Logged-out state shows only the entry id field and the login button;
            // AuthRequest.onPostExecute makes the rest visible again.
            gifBalloon.setVisibility(View.GONE);

            btnLogin.setVisibility(View.VISIBLE);
            edFlyEntryId.setVisibility(View.VISIBLE);

            btnStartTrack.setVisibility(View.GONE);
            btnStopTrack.setVisibility(View.GONE);
            btnOpenLog.setVisibility(View.GONE);
            btnSettings.setVisibility(View.GONE);

            imgBalloon.setVisibility(View.GONE);
            btnMarker.setVisibility(View.GONE);
        }

        // Only fine location is checked, but all three permissions are requested together; the GPS
        // check then moves to onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            RealmController.with().addUserAction("location permission requested");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                                        Manifest.permission.RECORD_AUDIO}, PERMISSION);

        } else {

            LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
            // Only the GPS provider is tested; a device with just network location still counts as
            // disabled.
            boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if(!enabled) {

                RealmController.with().addUserAction("gps disabled");
                // The Enable button closes the dialog and opens the system location settings; this
                // dialog is built again in onRequestPermissionsResult.
                alert = CreateDialog.create(this, "Enable", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        alert.dismiss();
                        RealmController.with().addUserAction("location settings opened");
                        Intent enableGps = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(enableGps);
                    }
                }, "", null, "GPS PROVIDER", "GPS must be enabled for proper usage.");
                alert.show();

            } else RealmController.with().addUserAction("gps enabled");

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        receiver = new GpsStateReceiver();
        // Registered only while the screen is in the foreground, so GPS broadcasts sent while it
        // is paused show no alert here.
        registerReceiver(receiver, new IntentFilter("hu.ralvador.bl.GPS_DISABLED"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    private boolean isServiceRunning(Class<?> serviceClass) {

        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Compares fully qualified class names; Integer.MAX_VALUE keeps the returned list from
        // being cut short.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the PERMISSION code is handled; results for any other code are ignored.
        switch (requestCode) {
            case PERMISSION: {
                // Only the first entry, fine location, decides the outcome; the storage and audio
                // results are not read. An empty array, as when the request is cancelled, counts
                // as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    RealmController.with().addUserAction("permissions granted");
                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if (!enabled) {

                        RealmController.with().addUserAction("gps disabled");
                        alert = CreateDialog.create(this, "Enable", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                alert.dismiss();
                                RealmController.with().addUserAction("location settings opened");
                                Intent enableGps = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(enableGps);
                            }
                        }, "", null, "GPS PROVIDER", "GPS must be enabled for proper usage.");
                        alert.show();

                    } else RealmController.with().addUserAction("gps enabled");

                } else {

                    RealmController.with().addUserAction("permissions denied");
                    // On denial the dialog offers a retry, and each retry returns here, so the
                    // loop ends only when permission is granted or the user stops pressing Enable.
                    alert = CreateDialog.create(this, "Enable", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            alert.dismiss();
                            RealmController.with().addUserAction("location permission requested again");
                            // The result comes back to the same case in onRequestPermissionsResult.
                            // This retry asks for fine location only.
                            ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION);
                        }
                    }, "", null, "GPS PROVIDER", "Location permission required for proper usage.");
                    alert.show();
                }
                return;
            }
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btn_login:

                // Hides the keyboard before the request; if no view has focus, a null token is
                // passed.
                InputMethodManager inputManager = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow((null == getCurrentFocus()) ? null :
                        getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // The typed text is the single parameter; it is sent as is, empty or not.
                new AuthRequest().execute(edFlyEntryId.getText().toString());
                break;

            case R.id.btn_check_log:

                RealmController.with().addUserAction("log opened");
                Intent openLog = new Intent(SplashActivity.this, LogActivity.class);
                startActivity(openLog);
                break;

            case R.id.btn_vr_marker:
                RealmController.with().addUserAction("virtual marker added");
                logMarker();
                break;

            case R.id.btn_start_track:

                // Start is blocked only when unsynced records exist and SyncingService is still
                // running. With 5 unsynced records and syncing active, the dialog shows and closes
                // itself after 3000 ms; with 0 unsynced records tracking starts even if syncing
                // runs.
                if(RealmController.with().getUnsyncedLocationInfoCount() != 0 && isServiceRunning(SyncingService.class)) {

                    alert = CreateDialog.create(this, "", null,
                            "", null, "SYNCHRONIZING", "Synchronizing in progress. You must wait until it is done.");
                    alert.show();
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            alert.dismiss();
                        }
                    }, 3000);

                } else {

                    imgBalloon.setVisibility(View.GONE);
                    gifBalloon.setVisibility(View.VISIBLE);
                    RealmController.with().addUserAction("start tracking");
                    btnMarker.setEnabled(true);
                    btnMarker.setAlpha(1.0f);
                    // The tracking status is stored before the service is started.
                    PrefManager.getInstance().setServiceStatus(true);
                    btnStartTrack.setVisibility(View.GONE);
                    btnStopTrack.setVisibility(View.VISIBLE);
                    btnOpenLog.setEnabled(true);
                    btnOpenLog.setAlpha(1.0f);
                    Intent trackingService = new Intent(SplashActivity.this, TrackingService.class);
                    startService(trackingService);
                    // In logging mode only TrackingService runs and no syncing service is started.
                    if (!PrefManager.getInstance().getLoggingMode()) {
                        Intent syncingService = new Intent(SplashActivity.this, SyncingService.class);
                        startService(syncingService);
                    }
                }
                break;

            case R.id.btn_settings:

                RealmController.with().addUserAction("settings opened");
                Intent settings = new Intent(SplashActivity.this, PActivity.class);
                // 4220 is the request code that onActivityResult matches.
                startActivityForResult(settings, 4220);
                break;

            case R.id.btn_stop_track:

                imgBalloon.setVisibility(View.VISIBLE);
                gifBalloon.setVisibility(View.GONE);
                RealmController.with().addUserAction("stop tracking");
                btnMarker.setEnabled(false);
                btnMarker.setAlpha(0.4f);
                PrefManager.getInstance().setServiceStatus(false);
                btnStartTrack.setVisibility(View.VISIBLE);
                btnStopTrack.setVisibility(View.GONE);
                btnOpenLog.setEnabled(false);
                btnOpenLog.setAlpha(0.4f);
                Intent trackingService = new Intent(SplashActivity.this, TrackingService.class);
                stopService(trackingService);
                // Mirrors the start branch: SyncingService is stopped only when logging mode is
                // off.
                if(!PrefManager.getInstance().getLoggingMode()) {
                    Intent syncingService = new Intent(SplashActivity.this, SyncingService.class);
                    stopService(syncingService);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the screen started with code 4220 opens SettingsActivity with NEW_TASK
        // and CLEAR_TASK, which clears the current task, this activity included.
        if(requestCode == 4220) {
            if(resultCode == Activity.RESULT_OK) {

                Intent preferencesIntent = new Intent(this, SettingsActivity.class);
                preferencesIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(preferencesIntent);
            }
        }
    }

    /**
     * Sends a broadcast with the virtual marker action and no extras, reaching any receiver
     * registered for that action.
     */
    private void logMarker() {

        Intent intent = new Intent();
        intent.setAction("hu.ralvador.bl.VIRTUAL_MARKER");
        sendBroadcast(intent);
    }

    /**
     * Takes the entry id as its only parameter and returns the HTTP status code, or 0 when no
     * status was read.
     */
    private class AuthRequest extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String... params) {

            HttpURLConnection urlConnection = null;
            // Stays 0 if an exception hits before getResponseCode; onPostExecute treats every
            // value other than 200 as failure.
            Integer resultCode = 0;

            try {

                try {
                    // The endpoint is the stored server URL plus a fixed path; both timeouts below
                    // are 15 seconds.
                    URL url = new URL(PrefManager.getInstance().getServerUrl() + "/auth/locationreceiver");
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setReadTimeout(15000);
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    urlConnection.connect();
                    OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8");
                    // JSONObject.quote escapes and wraps the id, so an id of abc gives the body {
                    // "evententryid": "abc" }.
                    String jsonPayload = "{ \"evententryid\": " + JSONObject.quote(params[0]) + " }";
                    out.write(jsonPayload);
                    out.close();
                    resultCode = urlConnection.getResponseCode();

                    if (resultCode == 200) {

                        // The entry id is stored only when the status is 200, before the token is
                        // read.
                        PrefManager.getInstance().saveEventEntryId(params[0]);
                        BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        StringBuffer sb = new StringBuffer("");
                        String line = "";
                        // readLine drops line breaks, so a body on several lines is joined; a body
                        // of "t0k" with its quotes becomes t0k after the substring below.
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                        br.close();
                        // the token arrives wrapped in quotes; strip the first and last character
                        PrefManager.getInstance().saveToken(sb.toString().substring(1, sb.length() - 1));
                    }

                } catch (Exception e) {
                    // Any failure, such as a timeout, is printed and swallowed; resultCode keeps
                    // the status if it was read before the failure.
                    e.printStackTrace();
                }

            } finally {

                // Runs on every path, success or exception, and is skipped only if openConnection
                // never returned.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return resultCode;
        }

        @Override
        protected void onPostExecute(Integer resultCode) {
            super.onPostExecute(resultCode);
            // Runs on the main thread, so the views can be changed. The success view matches the
            // logged-in, not-tracking state, with marker and log visible but still dimmed from
            // onCreate.
            if (resultCode == 200) {

                // The toast uses the application context from BalloonTracker rather than this
                // activity.
                Toast.makeText(BalloonTracker.getContext(), "Authentication succeded.", Toast.LENGTH_SHORT).show();
                btnLogin.setVisibility(View.GONE);
                edFlyEntryId.setVisibility(View.GONE);
                btnStopTrack.setVisibility(View.GONE);
                btnStartTrack.setVisibility(View.VISIBLE);
                btnOpenLog.setVisibility(View.VISIBLE);
                imgBalloon.setVisibility(View.VISIBLE);
                btnMarker.setVisibility(View.VISIBLE);
                btnSettings.setVisibility(View.VISIBLE);

            } else Toast.makeText(BalloonTracker.getContext(), "Authentication failed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inner class so it can create dialogs on the activity and reach gpsAlert.
     */
    class GpsStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing extra reads as true and dismisses any shown GPS dialog.
            boolean state = intent.getBooleanExtra("gps_state", true);
            // false means GPS was turned off, matching the dialog text.
            if(!state) {

                // Each false broadcast creates a new dialog and stores it in gpsAlert, so a later
                // true broadcast dismisses only the newest one.
                gpsAlert = CreateDialog.create(SplashActivity.this, "", null, "", null, "GPS ALERT",
                                                                    "Gps turned off. Please turn on for proper usage!");
                gpsAlert.show();

            } else if(gpsAlert != null) gpsAlert.dismiss();
        }
    }
}
