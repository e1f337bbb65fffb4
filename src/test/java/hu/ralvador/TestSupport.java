/*
 * Static helpers shared by the Robolectric tests. reset gives each test an empty database and a
 * new PrefManager, idle and waitFor move the main looper's clock, and the rest read the logs,
 * click CreateDialog buttons, fake running services, grant permissions or prepare a logged-in
 * SplashActivity.
 */
package hu.ralvador;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import android.Manifest;
import android.content.Intent;

import hu.ralvador.bl.PrefManager;
import hu.ralvador.bl.TrackingService;
import hu.ralvador.ui.SplashActivity;
import hu.ralvador.bo.AckIdRealm;
import hu.ralvador.bo.LocationInfoRealm;
import hu.ralvador.bo.UserLogRealm;

import io.realm.Realm;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the tests: a fresh app state, the main looper's clock, dialog buttons. */
public final class TestSupport {

    /** Forgets the preferences singleton of the last test's app and empties the database. */
    public static void reset() throws Exception {
        // Clearing the static field by reflection makes the next getInstance build a new
        // PrefManager instead of reusing the previous test's one.
        Field instance = PrefManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Realm realm = Realm.getDefaultInstance();
        // The three tables are emptied in one transaction.
        realm.beginTransaction();
        realm.clear(LocationInfoRealm.class);
        realm.clear(UserLogRealm.class);
        realm.clear(AckIdRealm.class);
        realm.commitTransaction();
    }

    public static void idle(long millis) {
        // Advances the looper's clock by millis and runs every task that falls due; 0 runs only
        // what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper on, in real and in looper time, until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        // The timeout is in real time. Each round sleeps 20 ms and moves the looper on by 250 ms,
        // so a 20000 ms wait makes at most about 1000 rounds, up to about 250 s of looper time.
        // The condition is checked before the clock, so a condition that holds late still returns
        // true.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
            idle(250);
        }
        return true;
    }

    /**
     * Copies the actions into a plain list in the order RealmController returns them, so tests can
     * compare the result with List.of.
     */
    public static List<String> userLog() {
        List<String> actions = new ArrayList<>();
        for (UserLogRealm u : hu.ralvador.bl.RealmController.with().getUserLog()) {
            actions.add(u.getAction());
        }
        return actions;
    }

    public static List<String> saveLog() {
        List<String> lines = new ArrayList<>();
        for (AckIdRealm a : hu.ralvador.bl.RealmController.with().getSaveLog()) {
            lines.add(a.getLog());
        }
        return lines;
    }

    public static String title(AlertDialog dialog) {
        // Uses String.valueOf, so a dialog without a title reads as null.
        return String.valueOf(shadowOf(dialog).getTitle());
    }

    /** Clicks the dialog's own button with this text. */
    public static void click(AlertDialog dialog, String text) {
        // The dialog's custom view is the button row CreateDialog set, so its children are the
        // buttons.
        ViewGroup buttons = (ViewGroup) shadowOf(dialog).getView();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View child = buttons.getChildAt(i);
            if (child instanceof Button && text.contentEquals(((Button) child).getText())) {
                child.performClick();
                // Runs whatever the click posted on the main looper before returning.
                idle(0);
                return;
            }
        }
        throw new AssertionError("no button " + text + " in " + title(dialog));
    }

    /** Makes ActivityManager list this service as running, as isServiceRunning reads it. */
    public static void running(Class<?> service) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(RuntimeEnvironment.getApplication(), service);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // Replaces the whole list with just this service, so any service set earlier is no longer
        // listed.
        shadowOf(am).setServices(Collections.singletonList(info));
    }

    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    public static SplashActivity loggedIn() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        // Saved before the activity is built, so SplashActivity starts in the logged-in state.
        PrefManager.getInstance().saveToken("token");
        PrefManager.getInstance().saveEventEntryId("E1");
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Presses Start and runs the TrackingService that it started. */
    public static void startTracking(SplashActivity activity) {
        activity.findViewById(R.id.btn_start_track).performClick();
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(TrackingService.class.getName(), started.getComponent().getClassName());
        // The service is built with the same intent the button sent, so any extras the activity
        // added reach it.
        Robolectric.buildService(TrackingService.class, started).create().startCommand(0, 1);
    }

    private TestSupport() {
    }
}
