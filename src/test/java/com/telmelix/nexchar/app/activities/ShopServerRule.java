package com.telmelix.nexchar.app.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telmelix.nexchar.Utility;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.function.BooleanSupplier;

import app.notify.HostChecker;
import shopserver.ShopServer;

/**
 * Runs the local shop server for a test and points the app at it, with the helpers the start
 * tests share: waiting for replies, typing and following the screen an activity opened.
 */
public class ShopServerRule extends ExternalResource {
    ShopServer server;

    @Override
    protected void before() {
        server = ShopServer.start();
        server.keepTrafficLocal();
        Utility.HOST = server.url();
        Utility.WebHOST = server.url();
        HostChecker.hostUrl = server.url() + "host.json";
        com.telmelix.nexchar.http.Sync.fontHost = server.url() + "fonts/";
        network(true);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // Material keeps one snackbar queue for the process: a snackbar an earlier test left current
        // would hold back every snackbar of this one, so each test starts with a new queue.
        try {
            java.lang.reflect.Field queue = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                    .getDeclaredField("snackbarManager");
            queue.setAccessible(true);
            queue.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void after() {
        // A request still under way would answer in the next test (a refused session opens Login there).
        com.telmelix.nexchar.AppController.getInstance().getRequestQueue().cancelAll(request -> true);
        server.stop();
    }

    /** The device's network: with validated internet access when on, without internet when off. */
    static void network(boolean on) {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (on) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    shopserver.Store store() {
        return server.store();
    }

    /**
     * Lets the snackbar on show run its time out. Material shows one snackbar at a time and holds the
     * one waiting behind it only weakly, so a garbage collection can drop it before it shows.
     */
    static void snackbarGone() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
    }

    /** Runs the main looper until the condition holds (Volley replies arrive there). */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next screen the activity opened (a permission request, which names none, is passed over). */
    static Intent awaitNext(Activity activity) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** Whether a view on the activity's window shows this text (a Snackbar's message, say). */
    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * A signed-in owner of a set-up shop on the main screen, as the start jobs leave one: signs in
     * through LoginActivity and runs the first download (SyncActivity). Records the test puts on the
     * shop before the call reach the local database.
     */
    MainActivity signedInMain(String email, String password) {
        if (store().shop(email) == null) store().register("Ann", email, password, 6);
        store().shop(email).setupDone = true;
        LoginActivity login = launch(LoginActivity.class, null);
        type(login, com.telmelix.nexchar.R.id.login_user_name, email);
        type(login, com.telmelix.nexchar.R.id.login_password, password);
        click(login, com.telmelix.nexchar.R.id.email_sign_in_button);
        awaitNext(login);
        SyncActivity sync = launch(SyncActivity.class, null);
        awaitNext(sync);
        return launch(MainActivity.class, null);
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
