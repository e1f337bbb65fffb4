/*
 * Lazily created singleton with one check: whether the device's active network is connected or
 * still connecting, read through the application context.
 */
package hu.ralvador.bl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import hu.ralvador.BalloonTracker;

/**
 * Gives SyncingService its starting network state. A network that is still connecting counts as
 * connected, as in SyncingService.NetworkManager.
 */
public class NetworkStatus {
    private static NetworkStatus instance;

    public static NetworkStatus getInstance() {
        if (instance == null) {
            instance = new NetworkStatus();
        }
        return instance;
    }

    public boolean isConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) BalloonTracker.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which makes the
        // result false; the context comes from BalloonTracker, so its onCreate must already have
        // run.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
