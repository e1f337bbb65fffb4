/*
 * Starts SyncingService on any broadcast it receives; onStartCommand returns early if that
 * instance already has a socket.
 */
package hu.ralvador.bl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RestartSyncingServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, SyncingService.class));
    }
}
