/*
 * Receives Firebase Cloud Messaging pushes and turns a message's data payload into a local
 * notification through NotificationHelper. onMessageReceived logs the sender and forwards a
 * non-empty data map to sendNotification. A notification payload only has its body logged. The
 * lifecycle and send-error overrides just call the superclass.
 */
package com.telmelix.nexchar.firebase;

import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONObject;

import app.support.NotificationHelper;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    String tag=this.getClass().getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.v(tag, "From: " + message.getFrom());

        // Check if message contains a data payload.
        if (message.getData().size() > 0) {
            Log.v(tag, "FirebasePushMessage: " + message.getData());
            sendNotification(message.getData());
        }

        // Check if message contains a notification payload.
        if (message.getNotification() != null) {
            Log.v(tag, "Message Notification Body: " + message.getNotification().getBody());
        }

    }

    /**
     * Needs the keys id, title, content and type, with type readable as an int; JSONObject.getInt
     * also accepts a numeric string such as "2". A missing key or a non-numeric type throws, the
     * exception is logged, and no notification is shown.
     */
    private void sendNotification(Map<String, String> data) {
        try {
            Context ctx;
            // Falls back to the base context if getApplicationContext throws.
            try {
                ctx=getApplicationContext();
            }catch (Exception e2)
            {
                Log.v("error","FirebasePushService_Message error getApplicationContext"+e2.getMessage());
                ctx=getBaseContext();
            }

            JSONObject jsonObject = new JSONObject(data);

            String id = jsonObject.getString("id");
            String title = jsonObject.getString("title");
            String content = jsonObject.getString("content");
            int type=(int) jsonObject.getInt("type");
            new NotificationHelper(ctx).showNotification(type,title,content,id);

        }catch (Exception e)
        {
            Log.v("error","Firebase sendNotification: "+e.getMessage());

        }
    }
}
