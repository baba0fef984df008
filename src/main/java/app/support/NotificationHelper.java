package app.support;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.SplashScreenActivity;
import com.telmelix.nexchar.app.activities.onlineorder.OnlineOrdersActivity;
import com.telmelix.nexchar.app.activities.opinion.OpinionsActivity;
import com.telmelix.nexchar.app.activities.report.ItemStockReportActivity;
import com.telmelix.nexchar.app.activities.sales.SalesDetailsActivity;
import com.telmelix.nexchar.app.activities.support.SupportActivity;

import java.util.Random;

public class NotificationHelper {
    Context context;
    String tag = this.getClass().getSimpleName();

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * notificationType picks the activity opened on tap, and unknown types open
     * SplashScreenActivity. salesId is passed only for sale types 5, 6, 45 and 46.
     */
    public void showNotification(int notificationType, String title, String message, String salesId) {
        // This id must match the channel created below for Oreo and later, or the notification is
        // not shown there.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                //Identifier of the channel
                "channel-01");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        Intent intent = new Intent(context, SplashScreenActivity.class);
        if (notificationType == 51) {
            intent = new Intent(context, OpinionsActivity.class);
        } else if (notificationType == 1) {
            intent = new Intent(context, OnlineOrdersActivity.class);
        } else if (notificationType == 51) {
            intent = new Intent(context, OpinionsActivity.class);
        } else if (notificationType == 5 ||
                notificationType == 6 ||
                notificationType == 45 ||
                notificationType == 46) {
            intent = new Intent(context, SalesDetailsActivity.class);
            intent.putExtra("salesId", salesId);
            intent.putExtra("obj", "");
        } else if (notificationType == 202 ||
                notificationType == 203) {
            intent = new Intent(context, SupportActivity.class);
        } else if (notificationType == 70) {
            intent = new Intent(context, ItemStockReportActivity.class);
        }

        // Generate a random number for the notification ID
        Random random = new Random();
        // nextInt(100) gives ids 0 to 99. A new id that equals one still showing replaces that
        // notification.
        int m = random.nextInt(100);

        // The notification's id is its request code, so each notification showing has its own
        // pending intent and extras.
        int requestID = m;
        int intentFlags;

        // From Android 12 every PendingIntent must declare its mutability. FLAG_UPDATE_CURRENT
        // refreshes the extras of a matching pending intent, one whose notification this replaces.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            intentFlags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            intentFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestID, intent, intentFlags);
        builder.setContentIntent(pendingIntent);

        builder.setAutoCancel(true);

        // Create the Bitmap from the ic_launcher mipmap resource
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        builder.setLargeIcon(icon);

        // Add title and message to the notification
        builder.setContentTitle(title); // Setting the title
        builder.setVibrate(new long[]{0, 500, 1000}); // Vibration pattern
        builder.setDefaults(4);
        builder.setPriority(0);
        long[] pattern = {1000, 1000};
        builder.setVibrate(pattern);
        builder.setContentText(message); // Setting the message content
        // On Oreo and later the channel's settings govern sound and vibration rather than these
        // builder values.
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setSound(soundUri);

        // Getting the NotificationManager to manage notifications
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Check if the Android Version is at least Oreo (SDK 26)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating and setting the NotificationChannel with the same id
            notificationManager.createNotificationChannel(new NotificationChannel("channel-01", "Channel Name", NotificationManager.IMPORTANCE_HIGH));
        }

        // Start the notification.
        notificationManager.notify(m, builder.build());
    }

}
