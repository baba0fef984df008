/*
 * Serves as the settings menu. Each click handler opens a settings screen, an Android system
 * settings page, the change-password dialog, a user sync or a host check. onCreate shows the store
 * section only to the Administrator role, and the profile handler reads the signed-in user's
 * details from the stored preferences. context and preferences are set in onCreate, so every
 * handler relies on that having run first.
 */
package com.telmelix.nexchar.app.activities.settings;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.notify.HostChecker;
import app.popups.ChangePasswordDialog;
import app.popups.DataCallback;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.app.activities.LoginActivity;
import com.telmelix.nexchar.app.activities.StaffProfileActivity;

public class StttingsActivity extends BaseActivity {

    LinearLayout storeSection;
    LinearLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stttings);

        // context must be assigned here because the click handlers below build their intents and
        // dialogs with it.
        context = this;
        rootLayout = findViewById(R.id.root);
        preferences = new AppPreferences(context);

        setupToolbarWithBack("Settings");

        storeSection = findViewById(R.id.store_ctr);

        // The role must match "Administrator" exactly, case included, for the store settings entry
        // to be visible.
        if (preferences.getRole().equals("Administrator")) {
            storeSection.setVisibility(View.VISIBLE);
        } else {
            // The store section is hidden for every other role
            storeSection.setVisibility(View.GONE);
        }


    }

    /**
     * Copies the signed-in user's stored id, name, username, email and role into the intent extras
     * for the profile screen.
     */
    public void btnEditProfileClick(View v) {
        Intent intent = new Intent(context, StaffProfileActivity.class);
        intent.putExtra("id", preferences.getUserId());
        intent.putExtra("name", preferences.getFullName());
        intent.putExtra("username", preferences.getUserName());
        intent.putExtra("email", preferences.getEmail());
        intent.putExtra("role", preferences.getRole());
        startActivity(intent);

        // Replaces the default transition with a fade. It has to follow startActivity to take
        // effect, and the other navigation handlers repeat the same pattern.
        overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
    }

    public void btnChangePasswordClick(View view) {
        // The dialog reports back through this callback; the onError branch clears the session,
        // opens the login screen and finishes this activity.
        ChangePasswordDialog changePasswordDialog = new ChangePasswordDialog(context, new DataCallback() {
            @Override
            public void onData(Object o) {
                Toast.makeText(context, (String) o, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Object o) {
                Toast.makeText(context, "Password has been changed successfully", Toast.LENGTH_LONG).show();
                clearSessionData();
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                finish();
            }
        });

        changePasswordDialog.showChangePasswordDialog(view);
    }

    public void btnStoreSettingsClick(View v) {
        startActivity(new Intent(context, StoreSettingActivity.class));
        overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
    }

    public void btnOutletSettingsClick(View v) {
        startActivity(new Intent(context, LocalSettingsActivity.class));
        overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
    }

    public void signOutClick(View v) {
        showLogoutDialog();
    }

    public void btnSyncStoreClick(View v) {
        syncUser(true);
    }

    /**
     * Opens this app's notification settings page. The extras cover both the app_package/app_uid
     * keys and the standard package extra, and any failure to launch is silently ignored.
     */
    public void btnNotificationSoundClick(View view) {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
            startActivity(intent);
        } catch (Exception ignored) {

        }
    }

    /**
     * Tries the font size screen by its action string first, and falls back to the general display
     * settings when that screen cannot be started.
     */
    public void fontSettingClick(View v) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.FONT_SIZE_SETTINGS");
            startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
            startActivity(intent);
        }
    }

    public void changeOrientation(View view) {
    }

    public void bluetoothPrinterSettings(View view) {
        startActivity(new Intent(context, ReceiptPrinterBluetoothSettingsActivity.class));
        overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
    }

    public void barcodeScannerClick(View view) {
        startActivity(new Intent(context, BarcodeActivitySettings.class));
        overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
    }

    public void invoiceSettingsClick(View view) {
        startActivity(new Intent(context, InvoiceSettingsActivity.class));
        overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
    }

    public void receiptSettings(View view) {
        startActivity(new Intent(context, ReceiptSettingsActivity.class));
        overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
    }

    public void troubleshootingClick(View view) {
        // Hands this activity's progress dialog to the host check so the check can show it while
        // it runs.
        new HostChecker(context, preferences).checkHost(progressDialog);
    }
}
