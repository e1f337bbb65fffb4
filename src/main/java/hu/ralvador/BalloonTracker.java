/*
 * Stores the application context in a static field when the process starts, so code without a
 * Context of its own can reach it; getContext returns null until onCreate has run.
 */
package hu.ralvador;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application. It hands out the application context to PrefManager, the services and
 * the screens.
 */
public class BalloonTracker extends Application {
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }

    public static Context getContext() {
        return mContext;
    }
}
