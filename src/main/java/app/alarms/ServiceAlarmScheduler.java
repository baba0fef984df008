package app.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.app.receivers.AlarmBroadcaster;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.Entity.Reminder;
import com.telmelix.nexchar.models.FileIO.AlarmFileIO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.notify.ReminderApi;

/**
 * Arms the AlarmManager alarms that AlarmBroadcaster handles: the daily service alarm (id "101",
 * the low-stock check after a sync) and one alarm for each stored reminder still to come. The
 * reminders are kept on the server; ReminderActivity stores the upcoming ones it loads (AlarmFileIO),
 * and scheduleReminders fetches and stores them after a reminder is saved.
 */
public class ServiceAlarmScheduler {
    public static final int SERVICE_ALARM_ID = 101;
    /** Request code of the service alarm; BaseActivity cancels it under this code at sign-out. */
    static final int REQUEST_CODE = 1001;

    private final Context context;

    public ServiceAlarmScheduler(Context context) {
        this.context = context;
    }

    public void scheduleAlarm() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, pendingIntent(REQUEST_CODE, String.valueOf(SERVICE_ALARM_ID), PendingIntent.FLAG_UPDATE_CURRENT));
        for (Reminder reminder : new AlarmFileIO(context).getAll()) {
            long at = triggerMillis(reminder.triggerTime);
            if (reminder.id != null && at > System.currentTimeMillis()) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, at, pendingIntent(reminder.id.hashCode(), reminder.id, PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }
    }

    /** After a reminder is saved: stores the store's upcoming reminders from the server, then arms them. */
    public void scheduleReminders() {
        new ReminderApi(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object body) {
                new AlarmFileIO(context).insert(new Gson().fromJson((String) body, new TypeToken<ArrayList<Reminder>>() {}.getType()));
                scheduleAlarm();
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void onErrorBody(String error) {
            }
        }).fetchReminders("", "Reminder");
    }

    public boolean isAlarmSet(Context context, int alarmId) {
        return PendingIntent.getBroadcast(context, REQUEST_CODE, intent(String.valueOf(alarmId)),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null;
    }

    /** The service alarm does not fire while a full download runs. */
    public void onSyncStarted() {
        PendingIntent pending = pendingIntent(REQUEST_CODE, String.valueOf(SERVICE_ALARM_ID), PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pending);
        pending.cancel();
    }

    public void onSyncCompleted() {
        scheduleAlarm();
    }

    private Intent intent(String id) {
        return new Intent(context, AlarmBroadcaster.class).putExtra("id", id);
    }

    private PendingIntent pendingIntent(int requestCode, String id, int flags) {
        return PendingIntent.getBroadcast(context, requestCode, intent(id), flags | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Reminder times come from the server in UTC; 0 when there is none. */
    private static long triggerMillis(String triggerTime) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = format.parse(triggerTime);
            return date == null ? 0 : date.getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
