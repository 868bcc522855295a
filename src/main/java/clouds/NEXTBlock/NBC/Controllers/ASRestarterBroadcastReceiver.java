/*
 * Restarts the AutoSyncManager service whenever a broadcast reaches it; AutoSyncManager sends it
 * one when its task is removed.
 */
package clouds.NEXTBlock.NBC.Controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ASRestarterBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, AutoSyncManager.class));
    }
}
