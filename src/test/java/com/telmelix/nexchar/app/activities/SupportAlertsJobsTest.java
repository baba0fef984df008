package com.telmelix.nexchar.app.activities;

import static com.telmelix.nexchar.app.activities.PrintingJobsTest.next;
import static com.telmelix.nexchar.app.activities.SettingsJobsTest.moreOptions;
import static com.telmelix.nexchar.app.activities.SettingsJobsTest.open;
import static com.telmelix.nexchar.app.activities.SettingsJobsTest.tile;
import static com.telmelix.nexchar.app.activities.ShopServerRule.await;
import static com.telmelix.nexchar.app.activities.ShopServerRule.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.telmelix.nexchar.R;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.http.CustomerService;
import com.telmelix.nexchar.app.activities.report.ItemStockReportActivity;
import com.telmelix.nexchar.app.receivers.AlarmBroadcaster;
import com.telmelix.nexchar.app.activities.settings.LogActivity;
import com.telmelix.nexchar.app.activities.settings.StttingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import shopserver.Store;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import app.customer.ItemDao;
import app.notify.HostChecker;

import app.popups.SubscriptionAlertDialog;

/** Subscription, troubleshooting, background alerts and the push device token against the local shop server. */
@RunWith(RobolectricTestRunner.class)
public class SupportAlertsJobsTest {
    static final String EMAIL = "ann@example.com";

    @Rule
    public ShopServerRule server = new ShopServerRule();

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void anEndedSubscriptionIsAlertedOnceAndShownOnMySubscription() {
        MainActivity main = server.signedInMain(EMAIL, "secret1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Your subscription has ended", text(alert, R.id.title));
        alert.findViewById(R.id.lbl_skip).performClick();
        assertFalse(alert.isShowing());

        // The alert is not shown again the same day.
        int shown = ShadowDialog.getShownDialogs().size();
        ShopServerRule.launch(MainActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // Days still left (what runs behind the expiry check) show as a count; Upgrade opens the page.
        new SubscriptionAlertDialog(main).showSubscriptionAlert(7);
        Dialog days = ShadowDialog.getLatestDialog();
        assertEquals("7 days", text(days, R.id.lbl_days));
        assertEquals("Your subscription ends in", text(days, R.id.title));
        days.findViewById(R.id.btn_upgrade).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        SyncJobsTest.tap(days.getWindow().getDecorView(), "Close");
        assertFalse(days.isShowing());

        MoreOptionsActivity options = moreOptions(main);
        options.findViewById(R.id.lbl_view_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tile(options, "My subscription");
        MySubscriptionActivity mine = open(options, MySubscriptionActivity.class).get();
        assertTrue(shows(mine, "Trail"));
        assertTrue(shows(mine, "Subscription has been expired"));
        assertTrue(shows(mine, "100 Products"));
    }

    @Test
    public void troubleshootingChecksTheHostListAndLogsShowByDay() throws Exception {
        MainActivity main = server.signedInMain(EMAIL, "secret1");
        StttingsActivity settings = PrintingJobsTest.settings(main);
        PrintingJobsTest.tap(settings, "Troubleshooting");
        assertTrue(settings.progressDialog.isShowing());
        await(() -> !settings.progressDialog.isShowing());
        // An unreachable host list also ends the check.
        HostChecker.hostUrl = Utility.HOST + "missing/host.json";
        PrintingJobsTest.tap(settings, "Troubleshooting");
        await(() -> !settings.progressDialog.isShowing());

        File logs = new File(main.getFilesDir(), ".NexcharLog");
        logs.mkdirs();
        Files.write(new File(logs, "log_1.txt").toPath(), "Printer not found".getBytes());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        MoreOptionsActivity options = moreOptions(main);
        options.findViewById(R.id.lbl_view_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tile(options, "Logs");
        LogActivity screen = open(options, LogActivity.class).get();
        TextView shown = screen.findViewById(R.id.logTextView);
        ShopServerRule.type(screen, R.id.dateFilterEditText, today);
        ShopServerRule.click(screen, R.id.filterButton);
        assertEquals("Date: " + today + "\nPrinter not found\n\n", shown.getText().toString());
        ShopServerRule.type(screen, R.id.dateFilterEditText, "2020-01-01");
        ShopServerRule.click(screen, R.id.filterButton);
        assertEquals("No logs available for this date.", shown.getText().toString());
    }

    @Test
    public void theServiceAlarmSyncsAndAlertsTheItemsRunningLow() {
        server.store().register("Ann", EMAIL, "secret1", 6);
        Store.Item milk = server.store().addItem(EMAIL, "Milk", null, 1.5, 10);
        Store.Item tea = server.store().addItem(EMAIL, "Tea", null, 2, 10);
        milk.lowStockThreshold = 5;
        tea.lowStockThreshold = 5;
        MainActivity main = server.signedInMain(EMAIL, "secret1");
        NotificationManager notifications = main.getSystemService(NotificationManager.class);

        // Sold on the server since the download: Milk drops below its threshold, Tea stays at it.
        milk.stock = 3;
        milk.updatedOn = SyncJobsTest.utcNow();
        tea.stock = 5;
        tea.updatedOn = SyncJobsTest.utcNow();
        new AlarmBroadcaster().onReceive(main, new Intent(main, AlarmBroadcaster.class).putExtra("id", "101"));
        await(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification alert = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Milk", alert.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your stock is running low", alert.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(ItemStockReportActivity.class.getName(), shadowOf(alert.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(3, new ItemDao(main).getItemById(milk.itemId).stock, 0.001);
    }

    @Test
    public void theDeviceTokenIsKeptOnceTheServerAcceptsIt() {
        MainActivity main = server.signedInMain(EMAIL, "secret1");
        new CustomerService.FirebaseTokenSender(main).sendToken("device-token-1");
        await(() -> "device-token-1".equals(new AppPreferences(main).getFirebaseToken()));
        assertEquals("device-token-1", server.store().deviceTokens.get(server.store().user(EMAIL).id));
        // An empty token is refused and changes nothing.
        new CustomerService.FirebaseTokenSender(main).sendToken(" ");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("device-token-1", server.store().deviceTokens.get(server.store().user(EMAIL).id));
        assertEquals("device-token-1", new AppPreferences(main).getFirebaseToken());
    }
}
