package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.http.SalesSyncManager;

/**
 * When the device comes back online, uploads the sales made while it was offline.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Utility.isInternetAvailable(context) && !SalesSyncManager.isSyncing) {
            new SalesSyncManager(context).startSync();
        }
    }
}
