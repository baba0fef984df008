/*
 * Raises a low-stock notification for each item whose positive threshold exceeds its stock, but
 * only right after a full sync succeeds. notifyLowStockItems checks connectivity and runs
 * Sync.SyncSystem. In the success callback it requires all five status fields of the Sync object
 * to read "Success" before it records the sync time and scans the items from ItemDao. Each
 * matching item goes to showStockAlert, whose notification opens ItemStockReportActivity with that
 * item's id. Every alert shares one fixed channel.
 */
package app.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.report.ItemStockReportActivity;
import com.telmelix.nexchar.http.Sync;
import com.telmelix.nexchar.http.SyncCallback;
import com.telmelix.nexchar.models.Entity.Item;

import app.customer.ItemDao;

import java.util.ArrayList;
import java.util.Random;

public class StockAlertNotifier {
    Context context;

    public StockAlertNotifier(Context context){
        this.context=context;
    }
    /**
     * title is the item name and stockId its itemId, which is passed to the report screen as the
     * "id" extra.
     */
    private void showStockAlert(String title, String body, String stockId) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel-01");
        builder.setSmallIcon(R.mipmap.ic_launcher); // Set your custom icon here
        Intent intent = new Intent(context, ItemStockReportActivity.class);
        intent.putExtra("id", stockId);
        // Each alert gets its own id, used as both request code and notification id, so every
        // alert keeps its own PendingIntent. Which flag applies depends on the SDK level.
        Random random = new Random();
        // nextInt() without a bound can return any int, negatives included, and both request codes
        // and notification ids accept that.
        int m = random.nextInt();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, m, intent, Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        builder.setContentTitle(title);
        // The setVibrate call below overrides this pattern, so alerts vibrate with {1000, 1000}.
        builder.setVibrate(new long[]{0, 500, 1000});
        builder.setDefaults(4);
        builder.setPriority(0);
        builder.setVibrate(new long[] { 1000, 1000 });
        builder.setContentText(body);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setSound(notificationSound);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This id must match the channel id given to the builder, since the notification is
            // posted to the channel named there.
            NotificationChannel channel = new NotificationChannel("channel-01",
                    "Channel Name", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        // Ids are drawn from the full int range, so alerts rarely replace one another.
        notificationManager.notify(m /* ID of notification */, builder.build());
    }

    /**
     * Without a connection the method returns having done nothing. A failed sync also posts
     * nothing, because callbackFailed is empty.
     */
    public void notifyLowStockItems(){
        final AppPreferences appPreferences=new AppPreferences(context);
        boolean connect= Utility.isInternetConnected(context,false);
        if (connect) {
            final Sync sync = new Sync(context);
            sync.SyncSystem(new SyncCallback() {
                @Override
                public void callbackSuccess() {
                    if(sync.uploadCustomer.equals("Success") && sync.uploadSales.equals("Success") &&
                            sync.downloadItems.equals("Success") && sync.downloadCustomers.equals("Success") &&
                            sync.updateStore.equals("Success")) {
                        // The sync time is saved only when all five steps succeed, and it is saved
                        // before the scan, so it is set even when no item is low.
                        appPreferences.setSyncTime(Utility.GetGMTTime());
                        ArrayList<Item> allItems = new ItemDao(context).getAllItems();
                        for (Item item:allItems) {
                            // A threshold of zero or less means no alert. The comparison is
                            // strict: threshold 5 with stock 3 alerts, but with stock 5 it does
                            // not.
                            if(item.lowStockThreshold>0 && item.lowStockThreshold>item.stock) {
                                showStockAlert(item.name,"Your stock is running low",item.itemId);
                            }
                        }
                    }
                }

                @Override
                public void callbackFailed() {
                }
            });
        }
    }
}
