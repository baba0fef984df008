/*
 * Rebuilds the app's offline data from the server before the main screen can be used. onCreate
 * binds the views and calls startSync, which checks connectivity, drops the local database and
 * requests the offline backup endpoint. The success callback parses customers, items, store and
 * privileges from the JSON, then saveSyncData writes them through the DAOs and AppPreferences.
 * After that it opens MainActivity, tells the alarm scheduler the sync finished and closes this
 * screen. Every failure path goes through showError, which reveals the retry button, and a retry
 * runs startSync from the beginning again.
 */
package com.telmelix.nexchar.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.http.ApiEndpoints;
import com.telmelix.nexchar.http.ApiRequester;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.http.Sync;
import com.telmelix.nexchar.models.DBHelper;
import com.telmelix.nexchar.models.Entity.Customer;
import com.telmelix.nexchar.models.Entity.Item;
import com.telmelix.nexchar.models.Entity.Plan;
import com.telmelix.nexchar.models.Entity.Store;
import com.telmelix.nexchar.models.FileIO.CategoryLayer;
import com.telmelix.nexchar.models.utils.UpdateLocalCaching;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

import app.alarms.ServiceAlarmScheduler;
import app.customer.CustomerDao;
import app.customer.ItemDao;
import app.support.ScreenSizeHelper;
import app.support.TimeZoneUtils;

public class SyncActivity extends BaseActivity {
    LinearLayout noInternetLayout;
    ProgressBar progressBar;
    TextView titleLabel;
    TextView descriptionLabel;
    MaterialButton retryButton;
    String className = getClass().getSimpleName();

    /**
     * Shown by startSync at the start of each attempt, so a retry replaces any error text left by
     * showError.
     */
    String waitMessage = "One moment, please" ;
    String syncMessage = "We're syncing your app for offline use";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_sync);
            // Assigned before startSync runs because startSync and its callbacks pass context to
            // every helper they create.
            context = this;

            //Set custom toolbar
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("Syncing...");

            context = this;
            titleLabel = (TextView)findViewById(R.id.lbl_sync_title);
            descriptionLabel = (TextView) findViewById(R.id.lbl_sync_description);
            progressBar = (ProgressBar) findViewById(R.id.progressBar_menu);
            noInternetLayout = (LinearLayout) findViewById(R.id.view_no_internet);
            preferences = new AppPreferences(this);
            retryButton = findViewById(R.id.btnTry);
            // Hidden at first, and shown again only through showError.
            retryButton.setVisibility(View.GONE);

            // DELETE BACKEND CATEGORIES CACHE FILE
            new CategoryLayer(context).deleteCategoriesCacheFile();

            // Called before the tablet check, so the grid view preference is written after the
            // request is issued. Nothing here resets the preference when the device is not a
            // tablet.
            startSync();

            // IF DEVICE IS A TABLET APP WILL BE USED IN GRID FORMAT
            ScreenSizeHelper scHelper = new ScreenSizeHelper(context);
            if (scHelper.isTablet()) {
                preferences.setMenuViewType("gridview");
            }
        }
        catch (Exception ex){
            Log.v("NexcharLog", "error" + ex.getMessage());
            startSync();
        }
    }

    /**
     * Persists one successful sync response. It stores flags and plugin settings in preferences,
     * inserts items and customers into the database that startSync dropped, caches the store, and
     * recomputes the plan name last.
     */
    private void saveSyncData(String permission, List<Item> items, List<Customer> customers, Store store){
        preferences.setPrivilege(permission);
        preferences.setSMSApiEnabled(store.isApiSMSEnabled);
        // A failure while serializing the plugin list is swallowed, so the item, customer and
        // store writes below still run.
        try {
            Gson gson = new Gson();
            preferences.setPluginsEnabled(gson.toJson(store.posPlugin));
        } catch (Exception e) {}

        ItemDao itemDao = new ItemDao(context);
        itemDao.insertItems(items);
        CustomerDao customerDao = new CustomerDao(context);
        customerDao.bulkInsert(customers);
        UpdateLocalCaching updateLocalCaching = new UpdateLocalCaching(preferences);
        updateLocalCaching.updateStore(store, false, context);

        updatePlanName();
    }

    /**
     * Resets the screen to its waiting state, so the same method serves both the first attempt and
     * every retry.
     */
    public void startSync()
    {
        retryButton.setVisibility(View.GONE);
        titleLabel.setText(waitMessage);
        descriptionLabel.setText(syncMessage);
        progressBar.setVisibility(View.VISIBLE);

        boolean isConnected = Utility.isInternetConnected(context, false);
        // Returns before the database is dropped, so an offline retry leaves the existing local
        // data in place.
        if (!isConnected){
            showError("Connection Failed", "Please check your internet connection");
            return;
        }

        // Delete existing database
        DBHelper db = new DBHelper(context);
        // Drops the local database before the request is sent. If the request or the parsing then
        // fails, the local tables stay dropped until a later attempt succeeds.
        db.drop(new DBHelper(context).getWritableDatabase());

        ResponseCallback callback = new ResponseCallback()
        {
            @Override
            public void onSuccess(Object response)
            {
                try {
                    // Expects a JSON object with the keys customers, items, store and privileges.
                    // A missing key throws, and control goes to the catch block below.
                    JSONObject jsonObject = new JSONObject((String) response);

                    Gson gson = new Gson();
                    Type customerListType = new TypeToken<List<Customer>>() { }.getType();
                    // getString returns the nested value as text, and Gson then parses that text
                    // into the typed list.
                    List<Customer> customers = gson.fromJson(jsonObject.getString("customers"), customerListType);

                    Type itemListType = new TypeToken<List<Item>>() { }.getType();
                    List<Item> items = gson.fromJson(jsonObject.getString("items"), itemListType);

                    Type storeType = new TypeToken<Store>() { }.getType();
                    Store store = gson.fromJson(jsonObject.getString("store"), storeType);
                    // Replaces the server's offset with the device's current UTC offset before the
                    // store is passed to the settings helpers and saved.
                    store.gmtOffset = TimeZoneUtils.getUtcOffsetHours();
                    Sync.setInvoiceSettings(context, store.invSettings);
                    Sync.setReceiptSettings(context, store);

                    String permission = jsonObject.getString("privileges");

                    saveSyncData(permission, items,customers, store);

                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);

                    ServiceAlarmScheduler scheduler = new ServiceAlarmScheduler(context);
                    scheduler.onSyncCompleted();
                    finish();
                }
                catch (Exception e) {
                    Log.v("error", "Error_Order: " + e.getMessage());
                    showError("Sync Failed", "Please try again");
                }
            }

            @Override
            public void onError(String error) {
                Log.v("NexcharLog", "connectionError eee: " + error);
                // The network error and the error-body case show the same connection message and
                // both offer a retry.
                showError("Connection Failed", "Please check your internet connection");
            }

            @Override
            public void onErrorBody(String response) {
                Log.v("NexcharLog", "RequestFailed eee: " + response);
                showError("Connection Failed", "Please check your internet connection");
            }
        };
        ApiRequester apiRequester = new ApiRequester(context, callback);
        String apiAddress = Utility.HOST + ApiEndpoints.offlineBackup;
        apiRequester.getJson(apiAddress, true, true);

        ServiceAlarmScheduler scheduler = new ServiceAlarmScheduler(context);
        // Called right after the request is issued, not from a callback.
        scheduler.onSyncStarted();
    }

    public void showError(String title, String description){
        titleLabel.setText(title);
        descriptionLabel.setText(description);
        progressBar.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
    }

    /**
     * Derives the plan name shown to the user. If Utility.getExpireDate reports fewer than 1
     * remaining day (for example 0 or -3), the name is forced to "Free". If it reports 12, the
     * name comes from the stored plan id. Any exception is logged and the stored plan name is left
     * unchanged.
     */
    public void updatePlanName(){
        try {
            long remainingDays = Utility.getExpireDate(preferences.getSubscriptionExpireOn());
            Plan plan = new Plan();
            String planName = plan.getPlanName(preferences.getPlanId());
            if(remainingDays<1){
                planName = "Free";
            }
            preferences.setPlanName(planName);
        }catch (Exception ex){
            Log.v("NexcharLog", "error setPlanName() : " + ex.getMessage());
        }
    }

    /**
     * Takes a View so it can be used as a click handler. It reruns the whole sequence, including
     * the database drop.
     */
    public void retryClick(View view){
        startSync();
    }

    public void btnSyncClick(View view){
        // Starts a new SyncActivity on top of this one without finishing the current screen.
        Intent intent = new Intent(context, SyncActivity.class);
        startActivity(intent);
    }
}
