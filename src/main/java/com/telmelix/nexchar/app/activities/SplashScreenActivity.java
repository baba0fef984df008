/*
 * Routes each launch to its first screen. With no stored access token it goes to LoginActivity.
 * Otherwise it loads display preferences into globals, then opens SetupStoreActivity if store
 * setup is incomplete, MainActivity if sync info is recorded, or SyncActivity. Before opening
 * MainActivity it may send a Firebase token, schedules the service alarm once and sets the plan
 * name. An exception falls back to navigateWithoutSync, which chooses only between Login and Main.
 */
package com.telmelix.nexchar.app.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.http.CustomerService;
import com.telmelix.nexchar.http.Sync;
import com.telmelix.nexchar.models.Global;

import app.alarms.ServiceAlarmScheduler;
import receiver.ConnectivityReceiver;

public class SplashScreenActivity extends BaseActivity {

    String tag = getClass().getSimpleName();
    /**
     * Called from onCreate's catch, it ignores the setup and sync state and looks only at the
     * token.
     */
    private void navigateWithoutSync(){
        try {
            context = this;
            preferences = new AppPreferences(this);
            // A null or empty token counts as signed out.
            if (preferences.getAccessToken() == null || preferences.getAccessToken().equals("")) {
                Intent intent2 = new Intent(context, LoginActivity.class);
                startActivity(intent2);
                finish();
            } else {
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
                finish();
            }
        }
        catch (Exception ignored) {}
    }

    public void registerConnectivityReceiver() {
        registerReceiver(new ConnectivityReceiver(), new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            context = this;
            preferences = new AppPreferences(this);
            if (preferences.getAccessToken() == null || preferences.getAccessToken().equals("")) {
                Intent intent2 = new Intent(context, LoginActivity.class);
                startActivity(intent2);
                finish();
                // Returning here skips the setup and sync checks entirely.
                return;
            }

            Boolean syncInfo = preferences.getSyncInfo();
            // These static globals are set before any screen is opened from here.
            Utility.isForceTabletPortrait = preferences.getTabletPortraitMode();

            //Initial Number format and Date-time format
            try{
                Global.numberFormat = preferences.getNumberFormat();
                Global.datetimeFormat = preferences.getDateTimeFormat();
                Log.v("TillwiseLog", "Number Format : " + Global.numberFormat);
            }
            catch (Exception ex){
                Log.v("TillwiseLog", "Number Format Error : " + ex.getMessage());
            }

           // Unboxing a null Boolean, here or for syncInfo, throws, and the outer catch turns that
           // into navigateWithoutSync.
           Boolean setupStore = preferences.getCompleteStoreSetupFlag();
           if (! setupStore)
           {
               Intent intent = new Intent(context, SetupStoreActivity.class);
               startActivity(intent);
           }
           else if (syncInfo) {
               // Check Device Token Exists
                if(TextUtils.isEmpty(preferences.getFirebaseToken())) {
                    FirebaseMessaging.getInstance().getToken()
                            .addOnCompleteListener((new OnCompleteListener<String>() {
                                @Override
                                public void onComplete(@NonNull Task<String> task) {
                                    if (!task.isSuccessful()) {
                                        return;
                                    }
                                    // Get new token
                                    String token = task.getResult();
                                    CustomerService.FirebaseTokenSender sender = new CustomerService.FirebaseTokenSender(context);
                                    sender.sendToken(token);
                                }
                            }));
                }

               // The status flag is set right after scheduling, so later launches skip
               // rescheduling.
               if(! preferences.getServiceAlarmStatus()) {
                    ServiceAlarmScheduler scheduler = new ServiceAlarmScheduler(context);
                    scheduler.scheduleAlarm();
                    preferences.setServiceAlarmStatus(true);
                }

                //set plan name
               new Sync(context).setPlanName();

                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
            }
            else {
                Intent intent = new Intent(context, SyncActivity.class);
                startActivity(intent);
            }
            // Reached after each of the three branches, so this activity is removed from the back
            // stack whichever screen opened.
            finish();

            registerConnectivityReceiver();
        }
        catch (Exception ex) {
            Utility.logError(ex);
            navigateWithoutSync();
        }
    }
}
