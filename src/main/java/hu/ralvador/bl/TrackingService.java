/*
 * Runs a started service that turns GPS fixes into UTM records and saves a snapshot of the latest
 * one on a fixed tick. onLocationChanged replaces the shared info and oldLocation on each fix. The
 * tick on Handler h reads them to send a JSON log line and a geodata broadcast, then stores a
 * LocationInfoRealm marked unsynced and refreshes the ongoing notification. Location callbacks,
 * receivers and the tick all run on the main looper, so they never interleave. onDestroy undoes
 * what onStartCommand set up, and may ask for a restart.
 */
package hu.ralvador.bl;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.google.gson.Gson;

import hu.ralvador.BalloonTracker;
import hu.ralvador.R;
import hu.ralvador.bo.LocationInfo;
import hu.ralvador.bo.LocationInfoRealm;
import hu.ralvador.bo.UTM;
import hu.ralvador.util.Geo2UTM;

public class TrackingService extends Service implements LocationListener {

    /**
     * Created with the service on the main thread. It drives the repeating tick, which onDestroy
     * removes.
     */
    private final Handler h = new Handler();
    private Runnable tracking;
    /**
     * Replaced with a fresh object on every location callback. Between fixes the tick saves the
     * same values again each time.
     */
    private LocationInfo info;

    /**
     * Holds the last real fix. The tick stores its latitude and longitude, and the next fix
     * measures Distance from it.
     */
    private Location oldLocation;

    private LocationManager locationManager;

    private VirtualMarkerReceiver vmReceiver;
    private LocationProviderStatusReceiver lpReceiver;

    private Gson gson;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered, so the service only runs by being started.
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        showTrackingNotification();

        logBroadcast("Service Started", "000000");

        // Held in fields so onDestroy can unregister these exact instances.
        vmReceiver = new VirtualMarkerReceiver();
        lpReceiver = new LocationProviderStatusReceiver();

        IntentFilter filter = new IntentFilter("hu.ralvador.bl.VIRTUAL_MARKER");
        registerReceiver(vmReceiver, filter);

        // Fires when any location provider is turned on or off. lpReceiver then reads the GPS
        // state itself.
        IntentFilter gpsFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        registerReceiver(lpReceiver, gpsFilter);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        info = new LocationInfo();
        // Starts as a non-null Location so the tick can read latitude and longitude before the
        // first fix arrives. It has no provider, so the first fix is not measured from it.
        oldLocation = new Location("");

        // Serializes the public fields of LocationInfo for the log line. Before the first fix they
        // are all zero or null.
        gson = new Gson();

        //create tracking runnable
        tracking = new Runnable() {
            @Override
            public void run() {
                String json = gson.toJson(info);
                logBroadcast(json, "000000");

                //broadcast location log
                logGeodata();

                //save location to realm
                LocationInfoRealm lir = new LocationInfoRealm();
                // The position comes from oldLocation, not info, so it is 0.0/0.0 until the first
                // fix replaces the placeholder.
                lir.setLatitude(oldLocation.getLatitude());
                lir.setLongtitude(oldLocation.getLongitude());
                // The stored altitude includes the sea level offset, e.g. 250.0 m plus an offset
                // of 12.5 gives 262.5. The geodata broadcast sends the raw 250.0.
                lir.setAltitude(info.Altitude + PrefManager.getInstance().getSeaLevelOffset());
                lir.setBearing(info.Bearing);
                lir.setDateTime(info.DateTime);
                lir.setEasting(info.Easting);
                lir.setNorthing(info.Northing);
                lir.setEventEntryId(info.EventEntryId);
                lir.setDistance(info.Distance);
                lir.setSpeed(info.Speed);
                lir.setUtmZone(info.UtmZone);
                // The id is the creation time in milliseconds.
                lir.setId(System.currentTimeMillis());
                // Unsynced records are what the notification text counts.
                lir.setHasSync(false);

                RealmController.with().addLocationInfo(lir);

                // Rebuilt on each tick so the count in the text follows the records just added.
                showTrackingNotification();
                // Reposting itself is what makes the tick repeat. The interval does not depend on
                // when fixes arrive.
                h.postDelayed(this, 995);
            }
        };

        //register location listener
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        h.postDelayed(tracking, 995);

        // Asks the system to recreate the service after it is killed. onStartCommand then runs
        // again, possibly with a null intent.
        return START_STICKY;
    }

    /**
     * Sends LOG_INFO only to this app's package. LogActivity writes log_type after a '#' as the
     * CSS color of the line.
     */
    private void logBroadcast(String log , String type) {
        Intent intent = new Intent();
        intent.setAction("hu.ralvador.bl.LOG_INFO");
        intent.setPackage(getPackageName());
        intent.putExtra("log", log);
        intent.putExtra("log_type",type);
        sendBroadcast(intent);
    }

    /**
     * LogActivity reads northing, easting and altitude as doubles and speed as a float, so these
     * extra types must stay as they are.
     */
    private void logGeodata() {
        Intent intent = new Intent();
        intent.setAction("hu.ralvador.bl.LOG_GEODATA");
        intent.setPackage(getPackageName());
        intent.putExtra("northing", info.Northing);
        intent.putExtra("easting", info.Easting);
        intent.putExtra("altitude", info.Altitude);
        intent.putExtra("speed", info.Speed);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        hideTrackingNotification();

        // Each teardown step has its own try, so one that throws, e.g. unregistering a receiver
        // that is not registered, does not skip the rest.
        try {
            unregisterReceiver(vmReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            unregisterReceiver(lpReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            locationManager.removeUpdates(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stops the self-reposting tick; otherwise it would keep running on the main looper after
        // the service is gone.
        h.removeCallbacks(tracking);

        //call restart service
        if (PrefManager.getInstance().getServiceStatus()) {
            // Sent only while the stored service status says tracking should run, so a deliberate
            // stop does not lead to a restart.
            Intent broadcastIntent = new Intent("hu.ralvador.bl.RESTART_TRACKING");
            broadcastIntent.setPackage(getPackageName());
            sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Posts or replaces the ongoing notification, queried each time for the current unsynced
     * count.
     */
    public void showTrackingNotification() {
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_router)
                .setLargeIcon(largeIcon)
                .setContentTitle("BalloonTracker")
                .setContentText("Tracking service running. (" + RealmController.with().getUnsyncedLocationInfoCount() + ")")
                .setOngoing(true);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Reusing the same id replaces the earlier notification instead of adding another.
        mNotificationManager.notify(123456, mBuilder.build());
    }

    public void hideTrackingNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Must use the same id as showTrackingNotification.
        notificationManager.cancel(123456);
    }

    /**
     * Left empty; GPS on/off changes reach lpReceiver through PROVIDERS_CHANGED_ACTION instead.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onLocationChanged(@Nullable Location location) {
        // Replaced before the null check, so a null callback leaves info with default values until
        // the next fix.
        info = new LocationInfo();
        if (location != null) {
            logBroadcast("Location updated", "000000");

            // Only easting and northing are taken from the result.
            UTM utm = Geo2UTM.geo2utm(location.getLatitude(),location.getLongitude());

            info.EventEntryId = PrefManager.getInstance().getEventEntryId();
            info.UtmZone = "34T";
            info.Easting = utm.easting;
            info.Northing = utm.northing;
            info.Altitude = location.getAltitude();

            // An empty provider marks the placeholder, so on the first fix Distance keeps its
            // default 0.
            if (oldLocation != null && !"".equals(oldLocation.getProvider())) {
                // Metres between this fix and the previous one, not a running total.
                info.Distance = location.distanceTo(oldLocation);
            }

            info.Speed = location.getSpeed();

            info.Bearing = location.getBearing();
            // The device clock at the callback, not the fix's own time.
            info.DateTime = System.currentTimeMillis();

            // Set last so the next fix measures its distance from this one.
            oldLocation = location;
        }
    }

    /**
     * Stores the current info as one extra record flagged vm, outside the tick. It sets no
     * latitude or longitude.
     */
    public class VirtualMarkerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocationInfoRealm lir = new LocationInfoRealm();
            lir.setAltitude(info.Altitude + PrefManager.getInstance().getSeaLevelOffset());
            lir.setBearing(info.Bearing);
            lir.setDateTime(info.DateTime);
            lir.setEasting(info.Easting);
            lir.setNorthing(info.Northing);
            lir.setEventEntryId(info.EventEntryId);
            lir.setDistance(info.Distance);
            lir.setSpeed(info.Speed);
            lir.setUtmZone(info.UtmZone);
            lir.setId(System.currentTimeMillis());
            lir.setHasSync(false);
            lir.setVm(true);

            RealmController.with().addLocationInfo(lir);

            //Toast
            String toast = "Virtual marker saved\neas-" + info.Easting + " nor-" + info.Northing;
            // The receiver runs on the main thread, so the toast can be shown directly.
            Toast.makeText(BalloonTracker.getContext(), toast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ignores the incoming intent's details and asks the LocationManager for the GPS state. A
     * change to any provider therefore re-reports the current GPS state.
     */
    public class LocationProviderStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The parameter is reused for the outgoing broadcast. Both states use the GPS_DISABLED
            // action, and gps_state tells them apart.
            intent = new Intent();
            intent.setAction("hu.ralvador.bl.GPS_DISABLED");
            intent.setPackage(getPackageName());

            LocationManager locMan = (LocationManager)getSystemService(LOCATION_SERVICE);
            if ( ! locMan.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                logBroadcast("gps disabled", "000000");
                intent.putExtra("gps_state", false);

                // Each GPS toggle is also recorded as a user action.
                RealmController.with().addUserAction("gps disabled");
            } else {
                logBroadcast("gps enabled", "000000");
                intent.putExtra("gps_state", true);

                RealmController.with().addUserAction("gps enabled");
            }

            sendBroadcast(intent);
        }
    }
}
