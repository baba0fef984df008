/*
 * Raises a local notification for a customer whose balance is still due, after asking the server
 * for a fresh purchase report. checkDues skips customers with no dues, requests the report, and
 * when the due amount is positive it stores that amount on the customer, notifies, and saves the
 * customer through CustomerDao. The notification shows the customer's image, loaded by Glide, when
 * one is set, or a default profile drawable otherwise. The customer field is shared state:
 * showNotification reads it for the tap intent, so it must hold the right customer whenever
 * showNotification runs.
 */
package app.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;


import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.customer.CustomerReportActivity;
import com.telmelix.nexchar.http.ReportApi;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.Entity.Customer;
import com.telmelix.nexchar.models.viewmodels.CustomerPurchaseReportModel;

import app.customer.CustomerDao;

import java.util.Random;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class CustomerDueNotifier {
    Context context;
    AppPreferences preferences;
    /**
     * Set to the customer being notified just before the notification is built, and read when the
     * notification intent is built.
     */
    Customer customer;

    public CustomerDueNotifier(Context context) {
        this.context = context;
        preferences = new AppPreferences(context);
    }

    /**
     * Posts one notification whose tap opens CustomerReportActivity with the id of the current
     * customer field; the field must be set before the call, since a null customer throws at the
     * putExtra line.
     */
    private void showNotification(String title, String message, Bitmap bitmap) {

        String CHANNEL_ID = "alert-01";
        // Picks an id from 0 to 99 and uses it both as the notification id and as the
        // PendingIntent request code; notifying with an id that is already shown replaces that
        // notification.
        int notificationId = new Random().nextInt(100);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        Intent intent = new Intent(context, CustomerReportActivity.class);
        intent.putExtra("id", customer.id);
        int flags;
        // From Android 12 a PendingIntent must state its mutability, so FLAG_MUTABLE is added
        // there; FLAG_UPDATE_CURRENT makes an existing PendingIntent with the same request code
        // take this intent's extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent, flags);

        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setLargeIcon(bitmap);
        notificationBuilder.setContentTitle(title);

        long[] pattern = {0, 500, 1000};
        notificationBuilder.setVibrate(pattern);

        notificationBuilder.setDefaults(4);
        notificationBuilder.setPriority(0);
        notificationBuilder.setVibrate(new long[]{1000, 1000});
        notificationBuilder.setContentText(message);
        Uri defaultSoundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notificationBuilder.setSound(defaultSoundUri);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = "Channel Name";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
            // Creating a channel whose id already exists keeps that channel's importance, so
            // running this on every notification does not reset it.
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Loads the image asynchronously and notifies when Glide finishes. The customer is captured in
     * target because checkDues may replace the field before the load completes; each callback
     * restores it so the tap intent carries this customer's id.
     */
    private void loadImageThenNotify(String filePath, String title, String message){
        //load the bitmap from it's path
        Customer target = customer;
        Glide.with(context)
                .asBitmap().load(filePath)
                .placeholder(R.mipmap.ic_launcher)
                .into(new CustomTarget() {
                    @Override
                    public void onResourceReady(Object resource, Transition transition) {
                        customer = target;
                        showNotification(title, message, (Bitmap) resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(Drawable errorPlaceholder) {
                        super.onLoadFailed(errorPlaceholder);
                        customer = target;
                        // A failed image load still posts the notification, with the default
                        // profile drawable as the large icon.
                        showNotification(title, message, BitmapFactory.decodeResource(context.getResources(), R.drawable.default_profile));
                    }
                });
    }

    public void checkDues(Customer customer){
        // Customers with zero or negative dues get no server request and no notification.
        if(customer.dues <= 0) return;
        this.customer = customer;
        ReportApi reportApi = new ReportApi(context);
        reportApi.getCustomerPurchaseReport(customer.id, "", "",
                String.valueOf(preferences.getGMTOffset()),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        // Any exception in this handler, such as a response of another type
                        // failing the cast, is swallowed, so no notification is shown and the
                        // customer is not saved.
                        try {
                            CustomerPurchaseReportModel reportModel = (CustomerPurchaseReportModel) response;
                            // updatedOn is set in memory even when the due amount is zero, but the
                            // customer is saved only inside the positive branch.
                            customer.updatedOn = Utility.GetGMTTime();

                            if(reportModel.dueAmount > 0){
                                customer.dues = reportModel.dueAmount;
                                // Reassigned because another checkDues call may have replaced the
                                // field while this request was in flight.
                                CustomerDueNotifier.this.customer = customer;
                                String message = "Past due amount: " + preferences.getCurrencySymbol() + " " + Utility.trimDecimal(reportModel.dueAmount);
                                if(TextUtils.isEmpty(customer.image)) {
                                    showNotification(customer.name, message, BitmapFactory.decodeResource(context.getResources(), R.drawable.default_profile));
                                }else{
                                    loadImageThenNotify(customer.image, customer.name, message);
                                }

                                CustomerDao customerDao = new CustomerDao(context);
                                // Saves the refreshed dues and updatedOn right after the
                                // notification is posted or its image load is started, without
                                // waiting for Glide.
                                customerDao.update(customer);
                            }
                        }catch (Exception ex){
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {

                    }

                    @Override
                    public void onErrorBody(String errorMessage) {

                    }
                });
    }
}
