/*
 * A shared base for the app's screens. On creation it locks orientation by device type and builds
 * a reusable progress dialog. It then offers helpers for the toolbar and drawer, permission
 * prompts, image pick, crop and capture, session teardown, sync, an identity check against the
 * server, flexible in-app updates and date strings. Most helpers read the preferences and context
 * fields, which this class never assigns, so a subclass sets them before calling any helper. The
 * onlineOrderCounter view exists only after initNavigationDrawer has run, and
 * updateOnlineOrderCount depends on it.
 */
package com.telmelix.nexchar.app.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.popups.TimezoneAlertDialog;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;

import com.telmelix.nexchar.app.callbacks.ResultCallback;

import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.http.Sync;
import com.telmelix.nexchar.http.SyncCallback;
import com.telmelix.nexchar.http.ApiEndpoints;
import com.telmelix.nexchar.http.UserService;
import com.telmelix.nexchar.http.ApiRequester;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.http.OnlineOrderApi;
import com.telmelix.nexchar.models.FileIO.CategoryLayer;
import com.telmelix.nexchar.models.viewmodels.LocalConfig;

import com.google.android.play.core.install.InstallStateUpdatedListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.support.TimeZoneEntry;

import org.json.JSONObject;

import com.telmelix.nexchar.app.receivers.AlarmBroadcaster;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import com.yalantis.ucrop.UCrop;

import app.notify.HostChecker;
import app.notify.ImageFileCache;
import androidx.core.content.ContextCompat;

public class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Matches the literal 1 used by requestWriteStoragePermission and checked in
     * onRequestPermissionsResult.
     */
    public final int storagePermissionRequestCode = 1;
    public final int updateRequestCode = 101;
    /**
     * Request code under which pickImageFromGallery's chooser result comes back to
     * onActivityResult.
     */
    public final int imagePickerRequestCode = 102;
    public Context context;
    protected AppPreferences preferences;
    protected DrawerLayout drawerLayout;
    protected ActionBarDrawerToggle drawerToggle;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    protected Toolbar toolbar;
    protected TextView titleView;
    public Dialog progressDialog;
    public String errorMessage = "Something went wrong";
    public String emptyMessage = "No item to display";
    public String noInternetMessage = "No internet connection";
    public TextView onlineOrderCounter;
    /**
     * Holds a "file:" prefixed path set by createImageFile; it keeps its previous value when file
     * creation fails.
     */
    public String cameraImageUri = "";
    private boolean orientationSet = false;
    protected AppUpdateManager appUpdateManager;
    /**
     * Acts only once it is registered with appUpdateManager, which is not done in this class. It
     * calls completeUpdate only when the downloaded state arrives, and ignores every other install
     * state.
     */
    protected InstallStateUpdatedListener installStateListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState state) {
            // Install once the update has been downloaded
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                Log.i("APP_UPDATE", "Update downloaded");
                // Trigger the install
                appUpdateManager.completeUpdate();
            }
        }
    };

    /**
     * Only prompts below API 29, and only when the permission is not yet granted. The context is
     * cast to Activity, so passing a non-Activity context throws ClassCastException. The result
     * arrives with request code 1.
     */
    public static void requestWriteStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT < 29) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag starts false on each new instance, so every fresh activity applies the lock.
        // Tablets get sensor landscape, which allows either landscape direction; phones get fixed
        // portrait.
        if (!orientationSet) {
            if (Utility.isTablet(this)) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            orientationSet = true;
        }

        // The dialog is built once per activity and reused by syncUser. Because it is cancelable,
        // the user can dismiss it with back while a sync is still running.
        progressDialog = new Dialog(BaseActivity.this);
        progressDialog.setContentView(R.layout.dialog_progress_loader);
        progressDialog.setCancelable(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled here. The notification request uses code 2 and falls
        // through to super alone. An empty grantResults array, as when the prompt is interrupted,
        // is treated the same as a denial.
        if (requestCode == 1) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(context, "Bluetooth Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void startUpdateFlow(AppUpdateInfo appUpdateInfo) {
        try {
            // Starts the flexible flow, so the download runs in the background. The outcome
            // returns to onActivityResult under code 123, and a send failure is only logged.
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, 123);
        } catch (IntentSender.SendIntentException e) {
            Log.e("APP_UPDATE", "Error starting update flow: " + e.getMessage());
        }
    }

    /**
     * Must run after setContentView with a layout containing nav_drawer, nav_view, and a
     * mnu_online_order item whose action view holds a counter. If any of these is missing, a
     * NullPointerException is thrown.
     */
    protected void initNavigationDrawer() {
        drawerLayout = findViewById(R.id.nav_drawer);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        // Keeps a reference to the badge inside the menu item's action view, so later count
        // updates can show or hide it without searching the menu again.
        onlineOrderCounter = (TextView) navigationView.getMenu()
                .findItem(R.id.mnu_online_order)
                .getActionView()
                .findViewById(R.id.counter);

        navigationView.setNavigationItemSelectedListener(this);
        View headerLayout = navigationView.getHeaderView(0);
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the signed-in user's details from preferences as extras, so the profile
                // screen can open without loading them itself.
                Intent intent = new Intent(context, StaffProfileActivity.class);
                intent.putExtra("id", preferences.getUserId());
                intent.putExtra("name", preferences.getFullName());
                intent.putExtra("username", preferences.getUserName());
                intent.putExtra("email", preferences.getEmail());
                intent.putExtra("role", preferences.getRole());
                startActivity(intent);
            }
        });

        ImageView profileImage = headerLayout.findViewById(R.id.img_nav_header_profile_image);
        TextView lblNavheaderFullName = headerLayout.findViewById(R.id.lbl_nav_header_full_name);
        TextView lblNavHeaderStoreName = headerLayout.findViewById(R.id.lbl_nav_header_store_name);

        // The labels are read through a fresh AppPreferences built from context rather than the
        // preferences field.
        AppPreferences prefs = new AppPreferences(context);
        lblNavheaderFullName.setText(prefs.getFullName());
        lblNavHeaderStoreName.setText(prefs.getStoreName());
    }

    protected boolean checkSubscriptionExpired() {
        // Any result below 1, meaning zero or negative days left, opens the expired screen and
        // returns true. This activity stays open, so the caller decides whether to stop its own
        // work.
        long days = Utility.getExpireDate(preferences.getSubscriptionExpireOn());
        if (days < 1) {
            startActivity(new Intent(context, SubscriptionExpiredActivity.class));
            return true;
        }
        return false;
    }

    /**
     * Order matters here. signOut reads the access token from preferences before
     * preferences.clear() wipes it. The cached category file, cart, database, stored receipt logo
     * and scheduled alarm are removed as well.
     */
    protected void clearSessionData() {
        CategoryLayer categoryLayer = new CategoryLayer(context);
        categoryLayer.deleteCategoriesCacheFile();

        UserService userService = new UserService(context);
        userService.signOut(preferences.getAccessToken());

        Utility.CartList.clear();
        Utility.clearDatabase(context);
        preferences.clear();

        ImageFileCache diskLruImageCache = new ImageFileCache(context);
        diskLruImageCache.deleteFile("receipt_logo.png");
        cancelScheduledAlarm();
    }

    public void showLogoutDialog() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button acts. "No" uses the same listener but has no matching
                // case, so the dialog simply closes.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        clearSessionData();
                        Intent intent = new Intent(context, LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity in the task. As
                        // a result, back from the login screen cannot return to a signed-out
                        // screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                        finish();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure you want to logout?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    public void requestNotificationPermission() {
        // Runtime notification permission exists only from API 33 (TIRAMISU). Older devices skip
        // the request entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 2);
            }
        }
    }

    public void cropImage(Uri sourceUri, Uri destinationUri, int outputX, int outputY, float aspectRatioX,
                          float aspectRatioY, Activity ctx) {
        // The crop result is delivered to onActivityResult of ctx. The output is capped at outputX
        // by outputY pixels; for example, 512, 512 with a 1 by 1 aspect ratio gives a square no
        // larger than 512 pixels.
        UCrop.of(sourceUri, destinationUri).withMaxResultSize(outputX, outputY)
                .withAspectRatio(aspectRatioX, aspectRatioY).start(ctx);
    }

    public void pickImageFromGallery() {
        Intent imageintent = new Intent(Intent.ACTION_GET_CONTENT);
        imageintent.setType("image/*");
        imageintent.addCategory(Intent.CATEGORY_OPENABLE);
        String[] mimetype = {"image/jpeg", "image/png"};
        imageintent.putExtra(Intent.EXTRA_MIME_TYPES, mimetype);

        Intent chooser = Intent.createChooser(imageintent, "Select Picture");
        startActivityForResult(chooser, imagePickerRequestCode);
    }

    public void setLocalTimeZone() {
        try {
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
            Date date = cal.getTime();
            // The formatter uses the device's default zone, not the calendar's GMT zone. It
            // therefore prints the device's local offset, such as "+05:30".
            SimpleDateFormat offsetInHoursWithColon = new SimpleDateFormat("ZZZZZ", Locale.getDefault());
            String timeZone = offsetInHoursWithColon.format(date);

            TimeZoneEntry item = new TimeZoneEntry();
            item.populateZones();
            String[] hoursMinutes = timeZone.split(":");
            // The offset text is turned into fractional hours. For "+05:30" this gives 5 + 30/60.0
            // = 5.5. For "-03:30", parseInt("-03") is -3 and the sign term gives -30/60.0, so the
            // result is -3.5. Text without a colon or a non-numeric part throws, and the catch
            // below swallows it.
            item = item.findByOffset(Integer.parseInt(hoursMinutes[0]) + (timeZone.startsWith("-") ? -1 : 1) * Integer.parseInt(hoursMinutes[1]) / 60.0);

            // The alert appears only when the device offset differs from the stored GMT offset and
            // the user has not turned the alert off.
            if (item.offsetHours != preferences.getGMTOffset() && preferences.getTimeZoneAlert()) {
                new TimezoneAlertDialog(this).showTimezoneAlert();
            }

        } catch (Exception ex) {
            Log.v("NexcharLog", "setLocalTimeZone: " + ex.getMessage());
        }
    }

    public void updateOnlineOrderCount(boolean show) {
        if (show) {
            try {
                // The badge is hidden first, so a count of 0 leaves it hidden, while a count of 3
                // shows "3". If the drawer was never set up, the counter is null and the catch
                // logs the failure instead of crashing.
                onlineOrderCounter.setVisibility(View.GONE);
                if (preferences.getOnlinePendingOrderCount() > 0) {
                    onlineOrderCounter.setText("" + preferences.getOnlinePendingOrderCount());
                    onlineOrderCounter.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                Log.v("NexcharLog", "setOnlineOrderCount : " + ex.getMessage());
            }
        }
    }

    protected void setupToolbar(String title) {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just installed by
        // setSupportActionBar. The layout must contain R.id.toolbar.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    protected void setupToolbarWithBack(String title) {
        setupToolbar(title);
        // This replaces the default up behaviour, so the arrow closes this activity instead of
        // navigating to a parent.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void showAlert(String title, String subtitle, int drawable) {
        // Requires a layout with info, alert_img, alert_title and alert_subtitle views. The
        // subtitle is always set, even when it is null.
        findViewById(R.id.info).setVisibility(View.VISIBLE);

        // The generic no-data icon is swapped for no_item_found. Passing 0 hides the image
        // altogether.
        if (drawable == R.drawable.ic_img_nodatafound) {
            drawable = R.drawable.no_item_found;
        }

        if (drawable == 0) {
            findViewById(R.id.alert_img).setVisibility(View.GONE);
        } else {
            findViewById(R.id.alert_img).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.alert_img)).setImageResource(drawable);
        }

        if (title == null) {
            findViewById(R.id.alert_title).setVisibility(View.GONE);
        } else {
            findViewById(R.id.alert_title).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.alert_title)).setText(title);
        }
        ((TextView) findViewById(R.id.alert_subtitle)).setText(subtitle);
    }

    /**
     * The rebuilt PendingIntent uses request code 1001 and the AlarmBroadcaster component. It
     * therefore matches any alarm set with that code and receiver. If none exists, getBroadcast
     * creates one, which is then cancelled.
     */
    protected void cancelScheduledAlarm() {
        Intent intent = new Intent(this, AlarmBroadcaster.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1001, intent,
                PendingIntent.FLAG_IMMUTABLE);

        // Cancel the pending intent using AlarmManager
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // AlarmManager matches alarms by intent filter equality, which compares component and
        // action but not extras. Rebuilding the intent is therefore enough to remove the alarm.
        alarmManager.cancel(pendingIntent);

        // Cancel or remove the pending intent
        pendingIntent.cancel();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Returning false leaves the tapped item unhighlighted; subclasses override this method to
        // handle navigation.
        return false;
    }

    protected void redirectToLogin() {
        startActivity(new Intent(context, LoginActivity.class));
        finish();
    }

    /**
     * Clears only the cart and preferences. Unlike clearSessionData, it leaves the database,
     * caches and alarm untouched and makes no sign-out call.
     */
    protected void logoutAndRedirect() {
        Utility.CartList.clear();
        preferences.clear();
        startActivity(new Intent(context, LoginActivity.class));
        finish();
    }

    public void syncUser(Boolean toRedirect) {
        // The dialog is dismissed on every path: no connection, failed sync, success, and an
        // exception inside the success handler.
        progressDialog.show();
        if (Utility.isInternetConnected(context, false)) {

            Sync sync = new Sync(context);
            sync.SyncSystem(new SyncCallback() {
                @Override
                public void callbackFailed() {
                    progressDialog.dismiss();
                }

                @Override
                public void callbackSuccess() {
                    try {
                        progressDialog.dismiss();
                        // The sync counts as complete only when all five step results equal
                        // "Success". Otherwise nothing further happens: no sync time is saved and
                        // no navigation occurs.
                        if (sync.uploadCustomer.equals("Success") && sync.uploadSales.equals("Success") &&
                                sync.downloadItems.equals("Success") && sync.downloadCustomers.equals("Success") && sync.updateStore.equals("Success")) {
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // The sync time is recorded even when toRedirect is false. A null
                            // toRedirect throws on unboxing, and the catch below logs and reports
                            // it.
                            preferences.setSyncTime(Utility.GetGMTTime());
                            if (toRedirect) {
                                context.startActivity(intent);
                                finish();
                            }
                        }
                    } catch (Exception ex) {
                        Log.v("NexcharLog", "BaseActivity userSync: " + ex.getMessage());
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        FirebaseCrashlytics.getInstance().log("BaseActivity userSync : " + ex.getMessage());
                        progressDialog.dismiss();
                    }
                }
            });
        } else {
            progressDialog.dismiss();
        }
    }

    public void validateIdentity() {
        // Runs nothing without a connection, so no status check, host check or order count request
        // is made while offline.
        if (!Utility.isInternetConnected(context, false)) return;

        ApiRequester apiRequester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {

            }

            @Override
            public void onSuccess(Object object) {
                JSONObject jsonObject = Utility.parseJsonObject((String) object);
                LocalConfig lfc = new LocalConfig(context);
                lfc.setIdentityTime();

                Boolean flag = true;
                try {
                    // If parsing yields no object or no "flag" key, the exception is ignored and
                    // flag stays true. A missing answer therefore never signs the user out.
                    flag = jsonObject.getBoolean("flag");
                } catch (Exception ignored) {
                }
                if (!flag) {
                    clearSessionData();
                    // clearSessionData already wipes preferences and the cart. logoutAndRedirect
                    // clears them again, then opens login and closes this screen.
                    logoutAndRedirect();
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                // A "403" error body clears the session data but starts no navigation, so the
                // current screen stays open.
                if (errorBody.equals("403") || errorBody.matches("403")) {
                    clearSessionData();
                }
            }
        });
        apiRequester.getJson(Utility.HOST + ApiEndpoints.verifyStoreStatus, false, false);

        // The host check and the order count request are both issued right after the status
        // request call returns.
        new HostChecker(context, preferences).checkHost(null);

        loadOnlineOrderCount(true);
    }

    protected void checkForAppUpdate() {
        // appUpdateManager must be assigned before this call; it is not set in this class.
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                // The flow starts only when updateAvailability returns 2 and
                // isUpdateTypeAllowed(0) is true. Otherwise the success listener does nothing.
                if (appUpdateInfo.updateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(0)) {
                    startUpdateFlow(appUpdateInfo);
                }
            }
        });

        appUpdateInfoTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                Log.e("APP_UPDATE", "Error checking for updates: " + exception.getMessage());
            }
        });
    }

    protected String getTodayDate() {
        Date c = Calendar.getInstance().getTime();
        // The pattern uses the default locale and zone and gives day, month and year joined by
        // dashes. getFirstDateOfMonth uses the same format.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        return df.format(c);
    }

    public byte[] bitmapToJpegBytes(Bitmap image) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail. The whole compressed image is held in memory before
        // the byte array is returned.
        image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    public File createImageFile() {
        File imageFile = null;
        try {
            String imageFileName = "JPEG_" + (new Date()).getTime() + "_";
            // The file goes to the public DCIM/Camera folder. A failure to create the folder is
            // only logged; createTempFile then throws, and the method returns null.
            File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                    "Camera");
            if (!storageDir.exists()) {
                if (!storageDir.mkdirs()) {
                    Log.v("camerare", "failed to create directory");
                }
            }

            // createTempFile inserts random characters between the prefix and suffix, so the name
            // becomes "JPEG_", the current millisecond time, an underscore, those characters and
            // ".jpg".
            imageFile = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
            cameraImageUri = "file:" + imageFile.getAbsolutePath();
        } catch (Exception ex) {
            Log.v("NexcharLog", "det: " + ex.getMessage());
            imageFile = null;
        }
        return imageFile;
    }

    public void loadOnlineOrderCount(boolean show) {
        // The result object is ignored. The callback only redraws the badge, using the count read
        // from preferences.
        new OnlineOrderApi(context).getPendingOrderCount(preferences, new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                updateOnlineOrderCount(show);
            }
        });
    }

    protected String getFirstDateOfMonth() {
        Calendar cal = Calendar.getInstance();
        // Only the day is moved to 1. Month, year and time of day stay as they are for the current
        // moment.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return new SimpleDateFormat("dd-MM-yyyy").format(cal.getTime());
    }

    public void hideInfoMessage() {
        // This reverses showAlert by hiding the whole info block. The image and text views keep
        // their last values.
        findViewById(R.id.info).setVisibility(View.GONE);
    }
}
