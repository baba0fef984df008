/*
 * Posts a system notification for one stored reminder. notifyReminder loads every reminder through
 * AlarmFileIO, takes the first whose id matches, and hands its fields to showReminderNotification.
 * That method picks the screen a tap opens from the reminder's job name, creates a notification
 * channel on Android 8 and later, and posts the notification. The reminder id also serves as the
 * channel id and the job name as the channel's visible name, so each reminder id gets a channel of
 * its own.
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

import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.MainActivity;
import com.telmelix.nexchar.app.activities.customer.CustomerProfileActivity;
import com.telmelix.nexchar.app.activities.sales.SalesDetailsActivity;
import com.telmelix.nexchar.models.Entity.Reminder;
import com.telmelix.nexchar.models.FileIO.AlarmFileIO;

import java.util.ArrayList;
import java.util.Random;

public class ReminderNotifier {

    Context context;

    public ReminderNotifier(Context context)
    {
        this.context=context;
    }

    /**
     * alarmID is both the builder's channel id and the id of the channel created further down, so
     * the two must stay equal. reference only reaches the Customer target, as its "id" extra.
     */
    private void showReminderNotification(Reminder reminderObj,Context context, String jobName, String title, String body, String alarmID, String reference){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, alarmID);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        // MainActivity is the fallback target. The job names "Sales" and "Customer" replace it,
        // and any other name keeps it.
        Intent intent = new Intent(context, MainActivity.class);

        if(jobName.equals("Sales")){
            intent = new Intent(context, SalesDetailsActivity.class);
            intent.putExtra("salesId",reminderObj.dataId);
            intent.putExtra("obj",reminderObj.data);
        }
        if(jobName.equals("Customer")){
            intent = new Intent(context, CustomerProfileActivity.class);
            intent.putExtra("type", "customer");
            intent.putExtra("id", reference);
            intent.putExtra("customerName", title);
            intent.putExtra("contact", "");
            intent.putExtra("identifier", "");
        }

        // On Android 12 and later a PendingIntent must declare its mutability, which is why
        // FLAG_MUTABLE is added there. FLAG_UPDATE_CURRENT writes this intent's extras into any
        // matching PendingIntent that already exists.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        builder.setContentTitle(title);
        // The setVibrate call below overrides this pattern, so the posted notification vibrates
        // with {1000, 1000}.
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
            NotificationChannel channel = new NotificationChannel(alarmID,
                    jobName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        Random random = new Random();
        // Ids fall in 0 to 99. Posting with an id that is already on screen replaces that
        // notification.
        int m = random.nextInt(100);
        notificationManager.notify(m /* ID of notification */, builder.build());
    }

    /**
     * Does nothing when no reminder has this id. The reminder's name becomes the title, its
     * message the body, and its userId the customer id passed on a Customer tap.
     */
    public void notifyReminder( String reminderId){
        AlarmFileIO alarmFileIO=new AlarmFileIO(context);
        ArrayList<Reminder> reminders=alarmFileIO.getAll();

        for (Reminder reminder:reminders) {
            if(reminder.id.equals(reminderId)){
                showReminderNotification(reminder,context,reminder.jobName,reminder.name,reminder.message,reminder.id,reminder.userId);
                break;
            }
        }
    }
}
