/*
 * Robolectric tests that run the real login and sync code against a local Node server, which
 * ServerStandIn starts for each test. Each test first resets the preferences singleton and Realm.
 * Waits go through TestSupport.waitFor, which both sleeps in real time and advances the main
 * looper, because the server answers in real time while the app's posted work runs only when the
 * looper moves.
 */
package hu.ralvador;

import static hu.ralvador.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import hu.ralvador.bl.PrefManager;
import hu.ralvador.bl.RealmController;
import hu.ralvador.bl.SyncingService;
import hu.ralvador.bo.LocationInfoRealm;
import hu.ralvador.bo.ObservableObject;
import hu.ralvador.ui.SplashActivity;

import io.socket.client.Socket;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 and 7 against the server stand-in in stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class LoginAndSyncTest {
    private ServerStandIn server;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // A fresh server for each test, so its printed lines and the tokens it has given out start
        // empty.
        server = new ServerStandIn();
    }

    @After
    public void tearDown() {
        // Kills the node process so no server outlives its test.
        server.close();
    }

    /**
     * Builds SplashActivity, types the id, presses login and waits up to 20 s for the first toast;
     * the callers then check that toast's text.
     */
    private static SplashActivity login(String eventEntryId) throws InterruptedException {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ed_flyentryid)).setText(eventEntryId);
        activity.findViewById(R.id.btn_login).performClick();
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 20000));
        return activity;
    }

    /** Job 2: an event entry id gets a token; it and the id are saved and tracking shows. */
    @Test
    public void loginSavesTokenAndShowsTracking() throws Exception {
        SplashActivity activity = login("E42");

        assertEquals("Authentication succeded.", ShadowToast.getTextOfLatestToast());
        assertEquals(32, PrefManager.getInstance().getToken().length());
        assertEquals("E42", PrefManager.getInstance().getEventEntryId());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_start_track).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_settings).getVisibility());
    }

    /** Job 2: an empty id is refused and nothing is saved. */
    @Test
    public void emptyIdIsRefused() throws Exception {
        SplashActivity activity = login("");

        assertEquals("Authentication failed.", ShadowToast.getTextOfLatestToast());
        assertEquals("", PrefManager.getInstance().getToken());
        assertEquals("", PrefManager.getInstance().getEventEntryId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_login).getVisibility());
    }

    /**
     * Stores one unsynced row per id, all with the same coordinates, so the server's printed line
     * for each row can be matched as location <id> easting 352397.33 northing 5262357.8.
     */
    private static List<Long> storeRows(long... ids) {
        List<Long> stored = new ArrayList<>();
        for (long id : ids) {
            LocationInfoRealm row = new LocationInfoRealm();
            row.setId(id);
            row.setEasting(352397.33);
            row.setNorthing(5262357.8);
            RealmController.with().addLocationInfo(row);
            stored.add(id);
        }
        return stored;
    }

    /** Job 7: each unsynced row is sent, acked, marked synced and logged as SEND and SENT. */
    @Test
    public void syncSendsRowsOneAtATime() throws Exception {
        // The token is fetched straight from the server, which skips the login screen.
        PrefManager.getInstance().saveToken(server.token("E42"));
        List<Long> ids = storeRows(1001, 1002);

        ServiceController<SyncingService> service = Robolectric.buildService(SyncingService.class).create().startCommand(0, 1);
        assertTrue(waitFor(() -> RealmController.with().getUnsyncedLocationInfoCount() == 0, 30000));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();

        // Each row's SEND and SENT come before the next row's SEND, which shows a row is sent only
        // after the previous one was acknowledged.
        assertEquals(List.of("ACK-1001-SEND", "ACK-1001-SENT", "ACK-1002-SEND", "ACK-1002-SENT"), saveLog());
        for (long id : ids) {
            // Polled, because the server's output is collected by a background reader thread and
            // can lag behind the app.
            assertTrue(waitFor(() -> server.lines().contains("location " + id + " easting 352397.33 northing 5262357.8"), 5000));
        }
    }

    /** Job 7: a second start and a reconnect while offline keep one sync chain, which sends each row once. */
    @Test
    public void reconnectKeepsOneSyncChain() throws Exception {
        // Collects the log extra of every LOG_INFO broadcast, so the test can count socket
        // connections and unsynced-count polls.
        List<String> logs = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                logs.add(intent.getStringExtra("log"));
            }
        }, new IntentFilter("hu.ralvador.bl.LOG_INFO"));
        PrefManager.getInstance().saveToken(server.token("E42"));
        storeRows(3001, 3002);

        ServiceController<SyncingService> service = Robolectric.buildService(SyncingService.class).create().startCommand(0, 1);
        // Reported offline right after the start, so the service connects its socket but holds the
        // rows back; the polls keep logging unsynced_count = 2.
        ObservableObject.getInstance().updateValue(false);
        assertTrue(waitFor(() -> logs.contains("Socket connected"), 20000));
        service.startCommand(0, 2);
        // A second start command must not register another connectivity receiver; exactly one
        // stays registered.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).size());

        // Reads the private socket field by reflection to force a disconnect and reconnect, as a
        // dropped connection would.
        Field field = SyncingService.class.getDeclaredField("socket");
        field.setAccessible(true);
        Socket socket = (Socket) field.get(service.get());
        socket.disconnect();
        socket.connect();
        assertTrue(waitFor(() -> Collections.frequency(logs, "Socket connected") == 2, 20000));
        // The short real sleep and idle(3000) let both connects settle before the baseline count
        // is taken.
        Thread.sleep(100);
        idle(3000);
        int polls = Collections.frequency(logs, "unsynced_count = 2");
        idle(5000);
        // One sync chain logs the count 4 times in 5 s of looper time; a second chain started by
        // the reconnect would make that 8.
        assertEquals(4, Collections.frequency(logs, "unsynced_count = 2") - polls);

        // Back online, the single chain now sends each row once, in id order.
        ObservableObject.getInstance().updateValue(true);
        assertTrue(waitFor(() -> RealmController.with().getUnsyncedLocationInfoCount() == 0, 30000));
        assertEquals(List.of("ACK-3001-SEND", "ACK-3001-SENT", "ACK-3002-SEND", "ACK-3002-SENT"), saveLog());
        service.destroy();
    }

    /** Job 7: a token the server did not give out syncs nothing; stopping leaves the notification and a restart. */
    @Test
    public void wrongTokenSyncsNothing() throws Exception {
        // A token the server never issued, so the server refuses the socket connection.
        PrefManager.getInstance().saveToken("not-given-out");
        storeRows(2001);

        ServiceController<SyncingService> service = Robolectric.buildService(SyncingService.class).create().startCommand(0, 1);
        assertTrue(waitFor(() -> server.lines().contains("connection refused"), 20000));
        // The condition is always false, so this only runs the looper for about 3 s, giving any
        // sync attempt time to happen before the count is checked.
        waitFor(() -> false, 3000);
        assertEquals(1, RealmController.with().getUnsyncedLocationInfoCount());
        boolean errorLogged = false;
        // The error is only visible as a LOG_INFO broadcast, so every broadcast sent so far is
        // scanned.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            errorLogged |= "Error occured: invalid token".equals(sent.getStringExtra("log"));
        }
        assertTrue(errorLogged);

        service.destroy();
        // Runs pending main looper work before the notification and the started service are
        // checked.
        idle(0);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 123456789 carries the unsynced count, here the one row that was refused.
        assertEquals("You have 1 unsynced track infos.",
                shadowOf(nm).getNotification(123456789).extras.getString("android.text"));
        assertEquals(SyncingService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
