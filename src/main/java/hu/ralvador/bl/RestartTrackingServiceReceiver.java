/*
 * Broadcast receiver that ignores the intent's action and extras and asks the system to start
 * TrackingService with a plain intent.
 */
package hu.ralvador.bl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts TrackingService again on any broadcast it receives.
 */
public class RestartTrackingServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, TrackingService.class));
    }
}
