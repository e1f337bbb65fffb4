/*
 * Shows the tracking service's broadcasts on screen and records voice notes. LOG_INFO messages are
 * escaped and added at the top of an HTML log in a WebView. LOG_GEODATA fills four coordinate
 * labels and flashes an indicator. Both receivers exist only between onResume and onPause, so
 * messages sent while the screen is hidden are lost. The Record button checks audio permission,
 * then storage permission, then starts a MediaRecorder, and a dialog stops it. The permission
 * callbacks re-enter the same path, so a granted request carries on where the press left off.
 */
package hu.ralvador.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import hu.ralvador.BalloonTracker;
import hu.ralvador.R;
import hu.ralvador.bl.PrefManager;
import hu.ralvador.bl.RealmController;
import hu.ralvador.util.CreateDialog;
import hu.ralvador.util.CreateRecoderDialog;

import java.io.File;
import java.util.Date;

/**
 * Log events and infos to user.
 */
public class LogActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The text shown in tvNorthing and tvEasting also becomes part of the recording file name.
     */
    private TextView tvNorthing, tvEasting, tvAltitude, tvSpeed;
    private ImageView imgLog;
    private WebView wvInfo;
    private Button btnStartRecord;

    private LogBroadcastReceiver logBroadcastReceiver;
    private LogGeodataReceiver logGeodataReceiver;

    /**
     * Schedules the indicator to hide again after a geodata update.
     */
    private final Handler h = new Handler();

    /**
     * The whole log as HTML, newest first. The WebView reloads all of it on each message.
     */
    private String sInfo;

    /**
     * The two request codes only need to differ, so onRequestPermissionsResult can tell which
     * request is being answered.
     */
    private static final int RECORD_PERMISSION_CODE = 3245;
    private static final int PERMISSION_RECORDER_FILE = 6575;

    /**
     * Non-null only while recording. startRecording clears it on failure and stopRecording after
     * stopping.
     */
    private MediaRecorder mRecorder;

    //dialogs
    private AlertDialog alert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);

        tvNorthing = findViewById(R.id.tv_northing);
        tvEasting = findViewById(R.id.tv_easting);
        tvAltitude = findViewById(R.id.tv_altitude);
        tvSpeed = findViewById(R.id.tv_speed);

        imgLog = findViewById(R.id.img_log);

        btnStartRecord = findViewById(R.id.btn_start_record);
        btnStartRecord.setOnClickListener(LogActivity.this);

        //hide log indicator
        imgLog.setVisibility(View.INVISIBLE);

        wvInfo = findViewById(R.id.wv_log);
        // Together these settings lay the log page out to the width of the view.
        wvInfo.getSettings().setUseWideViewPort(true);
        wvInfo.getSettings().setLoadWithOverviewMode(true);
        // The log starts empty each time the activity is created, so earlier messages are not
        // kept.
        sInfo = "";
    }

    @Override
    protected void onResume() {
        super.onResume();

        // New receivers on every resume, matching the unregister in onPause; a receiver left
        // registered would outlive the visible screen.
        logBroadcastReceiver = new LogBroadcastReceiver();
        logGeodataReceiver = new LogGeodataReceiver();

        IntentFilter intentFilter = new IntentFilter("hu.ralvador.bl.LOG_INFO");
        IntentFilter intentFilterGeo = new IntentFilter("hu.ralvador.bl.LOG_GEODATA");

        registerReceiver(logBroadcastReceiver, intentFilter);
        registerReceiver(logGeodataReceiver, intentFilterGeo);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Must mirror onResume; unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        unregisterReceiver(logBroadcastReceiver);
        unregisterReceiver(logGeodataReceiver);
    }

    //check audio recording permission
    private boolean checkRecordingPermission()
    {
        int result = ContextCompat.checkSelfPermission(LogActivity.this, Manifest.permission.RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    //check storage permission
    private boolean checkStoragePermission()
    {
        int result = ContextCompat.checkSelfPermission(LogActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onClick(View view) {
        // Only the record button is handled.
        switch (view.getId()) {
            case R.id.btn_start_record:
                // Without audio permission the press only asks for it; onRequestPermissionsResult
                // continues the flow when it is granted.
                if (checkRecordingPermission()) {
                    if (startRecording()) {
                        //Save/Cancel dialog
                        alert = CreateRecoderDialog.create(this, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //close alert
                                alert.dismiss();
                                stopRecording();
                            }
                        });

                        alert.show();
                    }
                    // Without storage, startRecording only asked for it, which is no error.
                    else if (checkStoragePermission())
                    {
                        Toast.makeText(BalloonTracker.getContext(),"Error occured dureing recording.", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    //request permission
                    ActivityCompat.requestPermissions(LogActivity.this,
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            RECORD_PERMISSION_CODE);
                }
                break;
        }
    }

    private boolean startRecording(){
        boolean result = false;

        // Recordings go under the app's internal files directory, created on first use.
        File direct = new File(BalloonTracker.getContext().getApplicationContext().getFilesDir().getAbsolutePath() + "/" + "record/");
        if(!direct.exists()) {
            direct.mkdirs();
        }

        // For example event "E1", labels "5263412.37" and "352180.05", and time 123456789 give
        // record/E1_5263412.37_352180.05_123456789.3gp.
        String fileName = BalloonTracker.getContext().getApplicationContext().getFilesDir().getAbsolutePath() + "/" + "record/" + PrefManager.getInstance().getEventEntryId() + "_" + tvNorthing.getText().toString() + "_" + tvEasting.getText().toString() + "_" + new Date().getTime() + ".3gp";

        // MediaRecorder needs this order: source, then output format, then file and encoder, all
        // before prepare.
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setOutputFile(fileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        //check storage permissions
        if (!checkStoragePermission()) {
            // The request is only sent here and the method returns false. A grant comes back as
            // PERMISSION_RECORDER_FILE, which presses Record again.
            ActivityCompat.requestPermissions(LogActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_RECORDER_FILE);
        } else {
            try {
                // Either call can throw; the exception is logged and result stays false.
                mRecorder.prepare();
                mRecorder.start();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A recorder that did not start is released; the next press makes a new one.
        if (!result) {
            mRecorder.release();
            mRecorder = null;
        }

        return result;
    }

    private void stopRecording() {
        // stop finishes the file. A released recorder cannot be used again, so the field is
        // cleared.
        mRecorder.stop();
        mRecorder.release();
        mRecorder = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Chooses the branch by which request is being answered.
        switch (requestCode) {
            case RECORD_PERMISSION_CODE:
                // An empty grantResults, as when the request is cancelled, is handled like a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    RealmController.with().addUserAction("record_permissions granted");

                    //start voice recording
                    if (startRecording()) {
                        //Save/Cancel dialog
                        alert = CreateRecoderDialog.create(this, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //close alert
                                alert.dismiss();
                                stopRecording();
                            }
                        });

                        alert.show();
                    }
                    // Without storage, startRecording only asked for it, which is no error.
                    else if (checkStoragePermission())
                    {
                        Toast.makeText(BalloonTracker.getContext(),"Error occured dureing recording.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    RealmController.with().addUserAction("record_permissions denied");

                    // Offers to ask again; only the "Enable" button has a listener, and it sends
                    // the same request.
                    alert = CreateDialog.create(this, "Enable", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //close alert
                            alert.dismiss();

                            RealmController.with().addUserAction("recording permission requested again");

                            //request again
                            ActivityCompat.requestPermissions(LogActivity.this,
                                new String[]{Manifest.permission.RECORD_AUDIO},
                                RECORD_PERMISSION_CODE);
                        }
                    }, "", null, "VOICE RECORD", "Voice recordere permission required for proper usage.");
                    alert.show();
                }
                break;

            case PERMISSION_RECORDER_FILE:
                //start voice recording
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    RealmController.with().addUserAction("record_file_permissions granted");

                    // As pressing Record again: the recording starts and its Stop dialog shows.
                    onClick(btnStartRecord);
                } else {
                    RealmController.with().addUserAction("record_file_permissions denied");

                    // Same retry dialog as for audio, but it asks again for storage permission.
                    alert = CreateDialog.create(this, "Enable", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //close alert
                            alert.dismiss();

                            RealmController.with().addUserAction("recording permission requested again");

                            //request again
                            ActivityCompat.requestPermissions(LogActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                PERMISSION_RECORDER_FILE);
                        }
                    }, "", null, "SAVE RECORD", "Storage permission required for proper usage.");
                    alert.show();
                }
                break;
        }
    }

    private class LogBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The filter lets only LOG_INFO through; the check keeps this method to that action.
            if (intent.getAction().equals("hu.ralvador.bl.LOG_INFO")) {
                if (intent.hasExtra("log")) {
                    // escape broadcast content before putting it into the html log
                    String log = "<p><strong>"+ System.currentTimeMillis() + "</strong> : <span style=\"color: #"+ TextUtils.htmlEncode(String.valueOf(intent.getStringExtra("log_type"))) +";\">" + TextUtils.htmlEncode(String.valueOf(intent.getStringExtra("log"))) + "</span><p>";
                    // Putting the new paragraph first keeps the newest message at the top.
                    sInfo = log + sInfo;
                    // loadDataWithBaseURL does not read the data as a URL, so a '#' in it does not
                    // cut the log short.
                    wvInfo.loadDataWithBaseURL(null, sInfo, "text/html", "UTF-8", null);
                }
            }
        }
    }

    private class LogGeodataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("hu.ralvador.bl.LOG_GEODATA"))
            {
                try {
                    // A missing extra shows as 0.00. String.format uses the default locale, so the
                    // decimal separator can be a comma, and that text also ends up in recording
                    // file names.
                    tvNorthing.setText(String.format("%.2f", intent.getDoubleExtra("northing", 0)));
                    tvEasting.setText(String.format("%.2f", intent.getDoubleExtra("easting", 0)));
                    tvAltitude.setText(String.format("%.2f m", intent.getDoubleExtra("altitude", 0)));
                    // Speed is sent as a float, so it must be read with getFloatExtra.
                    tvSpeed.setText(String.format("%.2f m/s", intent.getFloatExtra("speed", 0)));

                    //show log
                    imgLog.setVisibility(View.VISIBLE);
                    // Every update posts its own hide 400 ms later, so the indicator stays on
                    // while updates keep coming.
                    h.postDelayed(new Runnable() {
                        public void run() {
                            imgLog.setVisibility(View.INVISIBLE);
                        }
                    }, 400);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
    }
}
