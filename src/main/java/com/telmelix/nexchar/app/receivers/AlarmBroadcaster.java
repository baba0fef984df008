/*
 * Handles alarm broadcasts according to their "id" extra. The id "101" triggers the low-stock
 * notification. Any other id shows the reminder for that id and then schedules the service alarm
 * again.
 */
package com.telmelix.nexchar.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.alarms.ServiceAlarmScheduler;
import app.notifications.ReminderNotifier;
import app.notifications.StockAlertNotifier;

public class AlarmBroadcaster extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast with no extras or with no "id" throws here, before any notification is
        // shown.
        String id = intent.getExtras().getString("id");
        if (id.equals("101")) {
            StockAlertNotifier stockAlertNotifier = new StockAlertNotifier(context);
            stockAlertNotifier.notifyLowStockItems();
        } else {
            ReminderNotifier notifier = new ReminderNotifier(context);
            notifier.notifyReminder(id);

            ServiceAlarmScheduler alarm = new ServiceAlarmScheduler(context);
            alarm.scheduleAlarm();
        }
    }
}
