/*
 * Runs as a sticky background service that uploads stored location records one at a time over a
 * socket.io connection, and keeps going until the service status is off and nothing is left
 * unsynced. onStartCommand registers a connectivity receiver whose result reaches update through
 * ObservableObject, builds the sync runnable and an ack handler, then connects the socket. Each
 * socket connect schedules the runnable on handler h. The runnable sends the first unsynced record
 * when both socket and network are up, and otherwise tries again after 1250 ms. The server's ack
 * goes to ackHandler, which marks the record synced and schedules the next run. onDestroy tears
 * all this down and broadcasts a restart request while work remains.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.Gson;

import hu.ralvador.BalloonTracker;
import hu.ralvador.R;
import hu.ralvador.bo.AckIdRealm;
import hu.ralvador.bo.LocationInfo;
import hu.ralvador.bo.LocationInfoRealm;
import hu.ralvador.bo.ObservableObject;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncingService extends Service implements Observer {
    private NetworkManager networkReceiver;
    /**
     * Set at start from NetworkStatus and then by update; the runnable sends only when this and
     * mIsSocketConnected are both true.
     */
    private boolean networkStatus;
    /**
     * Built when Android constructs the service, which it does on the main thread, so every sync
     * run is posted to the main looper.
     */
    private final Handler h = new Handler();
    private Socket socket;
    /**
     * Set by the connect listener, cleared by the disconnect and both error listeners.
     */
    private boolean mIsSocketConnected;
    private Runnable syncing;
    private Gson gson;
    /**
     * Ack callbacks pass the id through this handler, so the Realm writes that follow run on the
     * main looper, the same thread as the sync runs and the controller.
     */
    private Handler ackHandler;

    public SyncingService() {

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while running keeps the receiver, socket and sync chain it already has.
        if (socket != null) {
            return START_STICKY;
        }

        // Registers for the online and offline values that NetworkManager publishes, which arrive
        // in update.
        ObservableObject.getInstance().addObserver(this);
        networkReceiver = new NetworkManager();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
        // Starting value, used until the first connectivity broadcast arrives.
        networkStatus = NetworkStatus.getInstance().isConnected();
        mIsSocketConnected = false;
        gson = new Gson();
        // Sends one unsynced entry at a time; the next run is scheduled once the server acknowledges it
        syncing = new Runnable() {
            @Override
            public void run() {

                Log.d("BALLON", "SYNCH_START");
                // Each run broadcasts the current unsynced count, whether or not it sends
                // anything.
                logBroadcast("unsynced_count = " + RealmController.with().getUnsyncedLocationInfoCount(), "000000");

                if (mIsSocketConnected && networkStatus) {
                    LocationInfoRealm lirTemp = RealmController.with().getUnsyncedLocationInfo();

                    if (lirTemp != null)
                    {
                        // Copies the Realm record into a plain LocationInfo, which Gson then
                        // serialises as the emit payload.
                        LocationInfo li = new LocationInfo();
                        li.id = lirTemp.getId();
                        li.Altitude = lirTemp.getAltitude();
                        li.Bearing = lirTemp.getBearing();
                        li.DateTime = lirTemp.getDateTime();
                        li.Easting = lirTemp.getEasting();
                        li.Northing = lirTemp.getNorthing();
                        li.EventEntryId = lirTemp.getEventEntryId();
                        li.Distance = lirTemp.getDistance();
                        li.Speed = lirTemp.getSpeed();
                        li.UtmZone = lirTemp.getUtmZone();
                        li.vm = lirTemp.isVm();

                        // The SEND line is stored before the emit, so the save log records the
                        // attempt even when no ack comes back.
                        AckIdRealm id = new AckIdRealm();
                        id.setLog("ACK-" + lirTemp.getId() + "-SEND");
                        RealmController.with().addSaveLog(id);
                        Log.d("BALLON", "EMIT");
                        // No run is scheduled after the emit. The chain goes on only from
                        // ackHandler or from the next socket connect.
                        socket.emit("new locationinfo", gson.toJson(li), new Ack() {
                            @Override
                            public void call(Object... args) {
                                // Expects the server's first ack argument to be a JSON object with
                                // an id field.
                                JSONObject data = (JSONObject) args[0];
                                try {
                                    Log.d("BALLON", "ACK-" + data.getString("id"));
                                    // When the id is empty no message is sent, so this ack neither
                                    // marks a record nor schedules a run.
                                    if (!data.getString("id").equalsIgnoreCase("")) {
                                        Message m = new Message();
                                        m.obj = data.getString("id");
                                        ackHandler.sendMessage(m);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // Nothing is pending, so the runnable checks again after 1250 ms.
                        h.postDelayed(syncing, 1250);
                    }
                } else {
                    // Socket or network is down: the runnable retries after 1250 ms.
                    h.postDelayed(syncing, 1250);
                }

                Log.d("BALLON", "SYNCH_END");
            }
        };



        ackHandler = new Handler(BalloonTracker.getContext().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                AckIdRealm id = new AckIdRealm();
                // Pairs with the SEND line, e.g. ACK-5-SEND followed by ACK-5-SENT once record 5
                // is acknowledged.
                id.setLog("ACK-" + msg.obj + "-SENT");
                RealmController.with().addSaveLog(id);

                // The id must be numeric text or parseLong throws; a numeric id with no stored
                // record makes addSyncedLocationInfo throw.
                RealmController.with().addSyncedLocationInfo(Long.parseLong((String) msg.obj));

                // Three cases. With the status off and nothing left, the service stops. With the
                // status off and records still pending, it shows the notification and keeps going.
                // With the status on, it simply sends the next record after 250 ms.
                if (!PrefManager.getInstance().getServiceStatus() && !RealmController.with().hasUnsyncedInfos())
                {
                    hideSyncNotification();
                    // The system then destroys the service. With the status off and nothing
                    // pending, onDestroy only cleans up and sends no restart broadcast.
                    stopSelf();
                } else if (!PrefManager.getInstance().getServiceStatus() && RealmController.with().hasUnsyncedInfos())
                {
                    // Re-posting the notification on each ack refreshes the unsynced count it
                    // shows.
                    showSyncNotification();
                    h.postDelayed(syncing, 250);
                } else {
                    h.postDelayed(syncing, 250);
                }
            }
        };

        setSocket();
        // Connection is asynchronous; the first sync run comes from the connect listener, not from
        // here.
        socket.connect();

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops update calls reaching this destroyed instance.
        ObservableObject.getInstance().deleteObserver(this);
        // unregisterReceiver throws if the receiver is not registered.
        try {
            unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Drops any pending run so none fires on the destroyed service.
        h.removeCallbacks(syncing);
        if (socket != null)
            socket.disconnect();

        //restart if the service is still enabled or there are unsynced items
        if (PrefManager.getInstance().getServiceStatus() || RealmController.with().hasUnsyncedInfos())  {
            if (RealmController.with().hasUnsyncedInfos()) {
                // The notification is shown only when records remain; a restart caused by the
                // status alone shows none.
                showSyncNotification();
            }
            // The restart request goes out as an implicit broadcast with this action string.
            Intent broadcastIntent = new Intent("hu.ralvador.bl.RESTART_SYNCING");
            sendBroadcast(broadcastIntent);
        }
    }

    public void showSyncNotification() {
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_router)
                .setLargeIcon(largeIcon)
                .setContentTitle("BalloonTracker")
                .setContentText("You have " + RealmController.with().getUnsyncedLocationInfoCount() + " unsynced track infos.").setOngoing(true);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id is shared with hideSyncNotification, so each show replaces the same
        // notification and cancel removes it.
        mNotificationManager.notify(123456789, mBuilder.build());
    }

    public void hideSyncNotification() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(123456789);
    }

    private void logBroadcast(String log, String type) {
        Intent intent = new Intent();
        // Sent with two extras: the log text and the six-character type code the caller passes.
        intent.setAction("hu.ralvador.bl.LOG_INFO");
        intent.putExtra("log", log);
        intent.putExtra("log_type", type);
        sendBroadcast(intent);
    }

    private void setSocket() {
        try {
            IO.Options opts = new IO.Options();
            // The token from preferences is sent as a query parameter; it is empty if none was
            // saved.
            opts.query = "token=" + PrefManager.getInstance().getToken();
            opts.reconnection = true;
            // Reconnection is on, with up to 100000 attempts and a 1000 ms base delay.
            opts.reconnectionAttempts = 100000;
            opts.reconnectionDelay = 1000; //ms

            // The namespace path is appended to the server address, which is why that address is
            // kept without a trailing slash.
            socket = IO.socket(PrefManager.getInstance().getServerUrl() + "/locationreceiver", opts);

            socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    mIsSocketConnected = true;

                    logBroadcast("Socket connected", "000000");
                    // Every connect or reconnect posts a new run after 2750 ms. This is what
                    // resumes syncing after an emit that got no ack. A run still pending from
                    // polling is dropped first, so only one chain runs.
                    h.removeCallbacks(syncing);
                    h.postDelayed(syncing, 2750);
                }

            }).on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    mIsSocketConnected = false;
                    logBroadcast("Socket disconnected", "000000");
                }

            }).on(Socket.EVENT_ERROR, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Logs the first error argument's text and marks the socket as not connected,
                    // which makes the runnable poll.
                    logBroadcast("Error occured: " + args[0].toString(), "FF0000");
                    mIsSocketConnected = false;
                }

            }).on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    logBroadcast("Error occured: " + args[0].toString(), "FF0000");
                    mIsSocketConnected = false;
                }
            });
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // The value must be a Boolean; NetworkManager publishes one through ObservableObject.
        if ((Boolean) arg) {
            logBroadcast("Online", "0000FF");
            networkStatus = true;
        } else {
            logBroadcast("Offline", "0000FF");
            networkStatus = false;
        }
    }

    /**
     * Receives connectivity broadcasts and publishes an online or offline Boolean through
     * ObservableObject rather than setting service fields directly.
     */
    public class NetworkManager extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // Connected or still connecting counts as online; having no active network counts as
            // offline.
            final boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
            ObservableObject.getInstance().updateValue(isConnected);
        }
    }
}
