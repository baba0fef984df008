package com.telmelix.nexchar.app.activities;

import static com.telmelix.nexchar.app.activities.PrintingJobsTest.next;
import static com.telmelix.nexchar.app.activities.ShopServerRule.await;
import static com.telmelix.nexchar.app.activities.ShopServerRule.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.category.CategoryActivity;
import com.telmelix.nexchar.app.activities.expense.AddExpenseActivity;
import com.telmelix.nexchar.app.activities.expense.ExpenseActivity;
import com.telmelix.nexchar.app.activities.extraincome.CashInActivity;
import com.telmelix.nexchar.app.activities.item.ItemActivity;
import com.telmelix.nexchar.app.activities.onlineorder.OnlineOrdersActivity;
import com.telmelix.nexchar.app.activities.purchase.AllPurchaseActivity;
import com.telmelix.nexchar.app.activities.report.CustomerTotalDuesActivity;
import com.telmelix.nexchar.app.activities.report.ItemStockReportActivity;
import com.telmelix.nexchar.app.activities.report.ReportActivity;
import com.telmelix.nexchar.app.activities.sales.OfflineSalesActivity;
import com.telmelix.nexchar.app.activities.sales.SalesActivity;
import com.telmelix.nexchar.app.activities.sales.SearchInvoiceActivity;
import com.telmelix.nexchar.app.activities.settings.StttingsActivity;
import com.telmelix.nexchar.app.activities.supplier.SuppliersActivity;
import com.telmelix.nexchar.app.activities.support.SupportActivity;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.telmelix.nexchar.app.receivers.AlarmBroadcaster;
import com.telmelix.nexchar.models.FileIO.AlarmFileIO;

import com.telmelix.nexchar.app.activities.sales.SalesDetailsActivity;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.app.activities.settings.LocalSettingsActivity;
import com.telmelix.nexchar.app.activities.support.CreateSupportActivity;
import com.telmelix.nexchar.app.activities.support.SupportChatActivity;
import com.telmelix.nexchar.app.activities.settings.StoreSettingActivity;

import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** Settings, notifications, reminders, support and subscription screens against the local shop server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    static final String EMAIL = "ann@example.com";

    @Rule
    public ShopServerRule server = new ShopServerRule();

    static MoreOptionsActivity moreOptions(MainActivity main) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.mnu_more));
        return next(main, MoreOptionsActivity.class);
    }

    /** Taps the tile with this title in one of the option grids. */
    static void tile(Activity options, String title) {
        for (int grid : new int[]{R.id.grid_view_sales, R.id.grid_view_admins, R.id.grid_view_accounts, R.id.grid_view_others}) {
            RecyclerView list = options.findViewById(grid);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (title.contentEquals(((TextView) row.findViewById(R.id.options_text)).getText())) {
                    row.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no tile " + title);
    }

    @Test
    public void everyOptionTileAndMenuItemOpensItsScreen() throws Exception {
        MoreOptionsActivity options = moreOptions(server.signedInMain(EMAIL, "secret1"));
        Map<String, Class<?>> tiles = new HashMap<>();
        tiles.put("Sales", SalesActivity.class);
        tiles.put("Offline sales", OfflineSalesActivity.class);
        tiles.put("Orders", OnlineOrdersActivity.class);
        tiles.put("Search", SearchInvoiceActivity.class);
        tiles.put("Items", ItemActivity.class);
        tiles.put("Categories", CategoryActivity.class);
        tiles.put("Purchases", AllPurchaseActivity.class);
        tiles.put("Suppliers", SuppliersActivity.class);
        tiles.put("Stock", ItemStockReportActivity.class);
        tiles.put("Barcode", SelectItemActivity.class);
        tiles.put("Expenses", ExpenseActivity.class);
        tiles.put("Incomes", CashInActivity.class);
        tiles.put("Dues", CustomerTotalDuesActivity.class);
        tiles.put("Reports", ReportActivity.class);
        tiles.put("Activity Log", NotificationActivity.class);
        tiles.put("Reminders", ReminderActivity.class);
        tiles.put("Settings", StttingsActivity.class);
        for (Map.Entry<String, Class<?>> t : tiles.entrySet()) {
            tile(options, t.getKey());
            assertEquals(t.getKey(), t.getValue().getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
        }
        tile(options, "Help center");
        assertEquals(Intent.ACTION_VIEW, shadowOf(options).getNextStartedActivity().getAction());
        tile(options, "Sign out");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        options.onOptionsItemSelected(new RoboMenuItem(R.id.support));
        assertEquals(SupportActivity.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
        options.onOptionsItemSelected(new RoboMenuItem(R.id.sms_campaign));
        assertEquals(SMSMarketingActivity.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
        options.onOptionsItemSelected(new RoboMenuItem(R.id.help));
        assertEquals(Intent.ACTION_VIEW, shadowOf(options).getNextStartedActivity().getAction());
    }

    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    @Test
    public void aReminderIsAddedForACustomerAndItsAlarmNotifies() throws Exception {
        server.store().register("Ann", EMAIL, "secret1", 6);
        String bob = server.store().addCustomer(EMAIL, "Bob Stone", "555-0100").id;
        MainActivity main = server.signedInMain(EMAIL, "secret1");
        MoreOptionsActivity options = moreOptions(main);
        tile(options, "Reminders");
        ActivityController<ReminderActivity> controller = open(options, ReminderActivity.class);
        ReminderActivity screen = controller.get();
        await(() -> screen.findViewById(R.id.info).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.add_new_reminder).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.txtNote)).setText("");
        popup.findViewById(R.id.btn_popup_apply).performClick();
        assertEquals("All fields are required", ShadowToast.getTextOfLatestToast());

        popup.findViewById(R.id.btnCustomerDues).performClick();
        popup.findViewById(R.id.txt_data_id).performClick();
        SelectItemActivity picker = open(screen, SelectItemActivity.class).get();
        ListView customers = picker.findViewById(R.id.item_list);
        customers.performItemClick(customers.getChildAt(0), 0, 0);
        controller.pause().resume();
        assertEquals("Bob Stone", ((EditText) popup.findViewById(R.id.txt_data_id)).getText().toString());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        ((EditText) popup.findViewById(R.id.txt_date)).setText(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(tomorrow.getTime()));
        popup.findViewById(R.id.btn_popup_apply).performClick();
        await(() -> "Reminder added successfully".equals(ShadowToast.getTextOfLatestToast()));

        List<JsonObject> stored = server.store().shop(EMAIL).list("reminders");
        assertEquals(1, stored.size());
        assertEquals("Dues", stored.get(0).get("jobName").getAsString());
        assertEquals(bob, stored.get(0).get("dataId").getAsString());
        assertEquals("Customer due payment notification", stored.get(0).get("message").getAsString());
        RecyclerView list = screen.findViewById(R.id.menu_recycler);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertTrue(ShopServerRule.shows(screen, "Bob Stone"));

        // The alarm of the stored reminder shows its notification.
        String id = stored.get(0).get("id").getAsString();
        await(() -> new AlarmFileIO(screen).getAll().size() == 1);
        ShadowAlarmManager alarms = shadowOf(screen.getSystemService(AlarmManager.class));
        Intent fired = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (id.equals(intent.getStringExtra("id"))) fired = intent;
        }
        assertNotNull(fired);
        new AlarmBroadcaster().onReceive(screen, fired);
        NotificationManager notifications = screen.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals("Bob Stone", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
    }

    @Test
    public void expiredRemindersAreListedAndDeleted() throws Exception {
        JsonObject old = new JsonObject();
        old.addProperty("id", "r-1");
        old.addProperty("jobName", "Expiry");
        old.addProperty("name", "Milk 1l");
        old.addProperty("message", "Product expiration alert");
        old.addProperty("triggerTime", "2026-01-05T08:00:00");
        server.store().register("Ann", EMAIL, "secret1", 6).list("reminders").add(old);
        MoreOptionsActivity options = moreOptions(server.signedInMain(EMAIL, "secret1"));
        tile(options, "Reminders");
        ReminderActivity screen = open(options, ReminderActivity.class).get();
        await(() -> screen.findViewById(R.id.info).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.btnExpired).performClick();
        RecyclerView list = screen.findViewById(R.id.menu_recycler);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertTrue(ShopServerRule.shows(screen, "Milk 1l"));
        assertEquals(View.GONE, screen.findViewById(R.id.add_new_reminder).getVisibility());

        SyncJobsTest.tap(list.getChildAt(0), "Delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> server.store().shop(EMAIL).list("reminders").isEmpty());
        await(() -> screen.findViewById(R.id.info).getVisibility() == View.VISIBLE);
    }

    static JsonObject event(int type, String title, String content, String createdOn) {
        JsonObject n = new JsonObject();
        n.addProperty("id", java.util.UUID.randomUUID().toString());
        n.addProperty("type", type);
        n.addProperty("title", title);
        n.addProperty("content", content);
        n.addProperty("createdOn", createdOn);
        n.addProperty("createdByName", "Ann");
        n.addProperty("param1", "sale-1");
        return n;
    }

    @Test
    public void theActivityLogShowsOneDayAndOpensItsEntries() throws Exception {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();
        List<JsonObject> log = server.store().register("Ann", EMAIL, "secret1", 6).list("notifications");
        log.add(event(45, "CA1001", "Sale of 12.50", utc.format(new java.util.Date(now - 60000))));
        log.add(event(31, "Expense deleted", "Rent 300", utc.format(new java.util.Date(now - 120000))));
        log.add(event(45, "CA0999", "Sale of 3.00", utc.format(new java.util.Date(now - 2 * 86400000L))));
        MainActivity main = server.signedInMain(EMAIL, "secret1");
        // An expense saved on its screen adds its own entry, the newest, which opens that day's expenses.
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new java.util.Date(now));
        AddExpenseActivity form = launch(AddExpenseActivity.class, new Intent(main, AddExpenseActivity.class).putExtra("date", today));
        ShopServerRule.type(form, R.id.txt_reason, "Tea");
        ShopServerRule.type(form, R.id.txt_amount, "4.5");
        ShiftJobsTest.tap(form, "Save expense");
        await(form::isFinishing);
        MoreOptionsActivity options = moreOptions(main);
        tile(options, "Activity Log");
        NotificationActivity screen = open(options, NotificationActivity.class).get();
        RecyclerView list = screen.findViewById(R.id.menu_recycler);
        await(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        assertTrue(ShopServerRule.shows(screen, "1001"));
        assertTrue(ShopServerRule.shows(screen, "Tea 4.50"));
        list.getChildAt(0).performClick();
        Intent expenses = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExpenseActivity.class.getName(), expenses.getComponent().getClassName());
        assertEquals(today, new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new java.util.Date(expenses.getLongExtra("date", 0))));

        list.getChildAt(1).performClick();
        Intent sale = shadowOf(screen).getNextStartedActivity();
        assertEquals(SalesDetailsActivity.class.getName(), sale.getComponent().getClassName());
        assertEquals("sale-1", sale.getStringExtra("salesId"));
        list.getChildAt(2).performClick();
        await(() -> PrintingJobsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Expense Deleted") != null);

        // Another day is behind the subscription check, which the server's dates never pass.
        screen.nextDateClick(null);
        assertEquals(SubscriptionExpiredActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        NotificationActivity earlier = launch(NotificationActivity.class,
                new Intent(screen, NotificationActivity.class).putExtra("date", now - 2 * 86400000L));
        RecyclerView earlierList = earlier.findViewById(R.id.menu_recycler);
        await(() -> earlierList.getAdapter().getItemCount() == 1);
        NotificationActivity empty = launch(NotificationActivity.class,
                new Intent(screen, NotificationActivity.class).putExtra("date", now - 5 * 86400000L));
        await(() -> empty.findViewById(R.id.info).getVisibility() == View.VISIBLE);
        assertTrue(ShopServerRule.shows(empty, "No Records found"));
    }

    @Test
    public void thePasswordIsChangedAndTheUserSignsInAgain() throws Exception {
        MainActivity main = server.signedInMain(EMAIL, "secret1");
        // The drawer's entry opens the same popup as Settings.
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.change_password));
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnChangePassword));
        StttingsActivity settings = PrintingJobsTest.settings(main);
        PrintingJobsTest.tap(settings, "Change password");
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.txt_current_password)).setText("secret1");
        ((EditText) popup.findViewById(R.id.txt_password)).setText("newpass1");
        ((EditText) popup.findViewById(R.id.txt_confirm_password)).setText("newpass2");
        popup.findViewById(R.id.btnChangePassword).performClick();
        assertEquals("Password not match", ShadowToast.getTextOfLatestToast());

        // The server refuses a wrong current password; the user stays signed in.
        ((EditText) popup.findViewById(R.id.txt_current_password)).setText("wrong1");
        ((EditText) popup.findViewById(R.id.txt_confirm_password)).setText("newpass1");
        popup.findViewById(R.id.btnChangePassword).performClick();
        await(() -> "Current password is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(new com.telmelix.nexchar.AppPreferences(settings).getAccessToken());

        ((EditText) popup.findViewById(R.id.txt_current_password)).setText("secret1");
        popup.findViewById(R.id.btnChangePassword).performClick();
        await(() -> "Password has been changed successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, new com.telmelix.nexchar.AppPreferences(settings).getAccessToken());
        server.signedInMain(EMAIL, "newpass1");
    }

    /** Picks the row showing this text in SelectItemActivity. */
    static void pick(SelectItemActivity picker, String text) {
        ListView rows = picker.findViewById(R.id.item_list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            if (text.equals(rows.getAdapter().getItem(i))) {
                rows.performItemClick(null, i, i);
                return;
            }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void localSettingsAreSavedWithAPickedTimeZoneWhenAllowed() throws Exception {
        StttingsActivity settings = PrintingJobsTest.settings(server.signedInMain(EMAIL, "secret1"));
        AppPreferences preferences = new AppPreferences(settings);
        PrintingJobsTest.tap(settings, "Local settings");
        ActivityController<LocalSettingsActivity> controller = open(settings, LocalSettingsActivity.class);
        LocalSettingsActivity screen = controller.get();
        screen.findViewById(R.id.txt_timeZone).performClick();
        pick(open(screen, SelectItemActivity.class).get(), "(GMT +05:30) Mumbai (India), Delhi (India), Colombo (Sri Lanka)");
        controller.pause().resume();
        assertEquals("(GMT +05:30) Mumbai (India), Delhi (India), Colombo (Sri Lanka)", ((EditText) screen.findViewById(R.id.txt_timeZone)).getText().toString());
        ((EditText) screen.findViewById(R.id.txt_store_name)).setText("");
        ((EditText) screen.findViewById(R.id.txt_vat)).setText("7.5");
        PrintingJobsTest.tap(screen, "Save");
        assertNotNull(((EditText) screen.findViewById(R.id.txt_store_name)).getError());

        // The store's settings decide whether local ones may be changed.
        ((EditText) screen.findViewById(R.id.txt_store_name)).setText("Corner Shop");
        ((EditText) screen.findViewById(R.id.txt_store_address)).setText("1 High Street");
        preferences.setOverrideLocalSettings(false);
        PrintingJobsTest.tap(screen, "Save");
        await(() -> ShopServerRule.shows(screen, screen.getString(R.string.settings_disable)));
        preferences.setOverrideLocalSettings(true);
        ShopServerRule.snackbarGone();
        PrintingJobsTest.tap(screen, "Save");
        await(() -> ShopServerRule.shows(screen, "Updated successfully"));
        assertEquals("Corner Shop", preferences.getStoreName());
        assertEquals(5.5, preferences.getGMTOffset(), 0.001);
        assertEquals(7.5, preferences.getVat(), 0.001);

        // A VAT that is not a number is refused on its field, and nothing is saved.
        ((EditText) screen.findViewById(R.id.txt_store_name)).setText("Other Shop");
        ((EditText) screen.findViewById(R.id.txt_vat)).setText("abc");
        PrintingJobsTest.tap(screen, "Save");
        assertNotNull(((EditText) screen.findViewById(R.id.txt_vat)).getError());
        assertEquals("Corner Shop", preferences.getStoreName());
        assertEquals(7.5, preferences.getVat(), 0.001);
    }

    @Test
    public void theStoreProfileIsLoadedAndSavedOnTheServer() throws Exception {
        MainActivity main = server.signedInMain(EMAIL, "secret1");
        new AppPreferences(main).setCurrencySymbol("₹");
        // The owner, an Administrator, reaches it from the settings screen.
        StttingsActivity settings = PrintingJobsTest.settings(main);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.store_ctr).getVisibility());
        PrintingJobsTest.tap(settings, "Store profile");
        ActivityController<StoreSettingActivity> controller = Robolectric.buildActivity(StoreSettingActivity.class,
                ShopServerRule.awaitNext(settings)).setup();
        StoreSettingActivity screen = controller.get();
        EditText name = screen.findViewById(R.id.txt_store_name);
        await(() -> "Ann".equals(name.getText().toString()));
        name.setText("");
        PrintingJobsTest.tap(screen, "Save");
        assertNotNull(name.getError());

        name.setText("Ann's Corner");
        ((EditText) screen.findViewById(R.id.txt_legal_business_name)).setText("Ann Ltd");
        ((EditText) screen.findViewById(R.id.txt_phone)).setText("555-0101");
        ((EditText) screen.findViewById(R.id.txt_edit_address)).setText("1 High Street");
        ((EditText) screen.findViewById(R.id.txt_city)).setText("Leeds");
        screen.findViewById(R.id.txt_edit_country).performClick();
        pick(open(screen, SelectItemActivity.class).get(), "United Kingdom");
        screen.findViewById(R.id.txt_category).performClick();
        pick(open(screen, SelectItemActivity.class).get(), "Gift Shop");
        screen.findViewById(R.id.txt_timeZone).performClick();
        pick(open(screen, SelectItemActivity.class).get(), "(GMT +04:30) Kabul (Afghanistan)");
        controller.pause().resume();
        assertEquals("(GMT +04:30) Kabul (Afghanistan)", ((EditText) screen.findViewById(R.id.txt_timeZone)).getText().toString());
        PrintingJobsTest.tap(screen, "Save");
        await(() -> ShopServerRule.shows(screen, "Store updated successfully"));
        shopserver.Store.Shop shop = server.store().shop(EMAIL);
        assertEquals("Ann's Corner", shop.storeName);
        assertEquals("United Kingdom", shop.country);
        assertEquals("Leeds", shop.city);
        assertEquals("Gift Shop", shop.categoryName);
        // Saving also fetches the invoice font of the currency (₹: the serif one) from the font host.
        java.io.File font = new java.io.File(screen.getFilesDir(), "fonts/tr_serif_bold.ttf");
        await(() -> font.length() == new java.io.File("/usr/share/fonts/truetype/dejavu/DejaVuSerif-Bold.ttf").length());
    }

    @Test
    public void aSupportTicketIsOpenedAndAnswered() throws Exception {
        MoreOptionsActivity options = moreOptions(server.signedInMain(EMAIL, "secret1"));
        options.onOptionsItemSelected(new RoboMenuItem(R.id.support));
        ActivityController<SupportActivity> tickets = open(options, SupportActivity.class);
        SupportActivity screen = tickets.get();
        await(() -> screen.findViewById(R.id.info).getVisibility() == View.VISIBLE);

        PrintingJobsTest.tap(screen, "New ticket");
        ActivityController<CreateSupportActivity> form = open(screen, CreateSupportActivity.class);
        CreateSupportActivity create = form.get();
        PrintingJobsTest.tap(create, "Submit");
        assertNotNull(((EditText) create.findViewById(R.id.txt_subject)).getError());
        create.findViewById(R.id.txt_support_type).performClick();
        pick(open(create, SelectItemActivity.class).get(), "Billing");
        create.findViewById(R.id.txt_severity).performClick();
        pick(open(create, SelectItemActivity.class).get(), "High");
        form.pause().resume();
        ((EditText) create.findViewById(R.id.txt_subject)).setText("Receipt printer");
        ((EditText) create.findViewById(R.id.txt_description)).setText("The logo prints too wide");
        PrintingJobsTest.tap(create, "Submit");
        await(() -> "Support added successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(create.isFinishing());
        JsonObject ticket = server.store().shop(EMAIL).list("supportTickets").get(0);
        assertEquals("Billing", ticket.get("type").getAsString());
        assertEquals("High", ticket.get("severity").getAsString());

        tickets.pause().resume();
        RecyclerView list = screen.findViewById(R.id.listview);
        await(() -> list.getChildCount() == 1);
        assertTrue(ShopServerRule.shows(screen, "Receipt printer"));
        list.getChildAt(0).performClick();
        SupportChatActivity chat = open(screen, SupportChatActivity.class).get();
        RecyclerView thread = chat.findViewById(R.id.listview);
        await(() -> thread.getChildCount() == 1);
        ((EditText) chat.findViewById(R.id.txt_message)).setText("Which paper size?");
        PrintingJobsTest.tap(chat, "Send");
        await(() -> thread.getChildCount() == 2);
        assertTrue(ShopServerRule.shows(chat, "Which paper size?"));
        assertEquals(2, server.store().shop(EMAIL).list("supportTickets").size());
    }

    @Test
    public void aPushMessageShowsANotificationThatOpensItsScreen() throws Exception {
        com.telmelix.nexchar.firebase.FirebaseMessagingService service =
                Robolectric.setupService(com.telmelix.nexchar.firebase.FirebaseMessagingService.class);
        service.onMessageReceived(new com.google.firebase.messaging.RemoteMessage.Builder("shop@fcm")
                .addData("id", "sale-7").addData("title", "New sale").addData("content", "CA1007 12.50").addData("type", "45").build());
        service.onMessageReceived(new com.google.firebase.messaging.RemoteMessage.Builder("shop@fcm")
                .addData("id", "t-1").addData("title", "Support replied").addData("content", "We answered").addData("type", "202").build());
        // A message without its type is dropped.
        service.onMessageReceived(new com.google.firebase.messaging.RemoteMessage.Builder("shop@fcm")
                .addData("id", "x").addData("title", "Broken").addData("content", "").build());

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        List<android.app.Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(2, shown.size());
        Map<String, Intent> opens = new HashMap<>();
        for (android.app.Notification n : shown)
            opens.put(shadowOf(n).getContentTitle().toString(), shadowOf(n.contentIntent).getSavedIntent());
        assertEquals(SalesDetailsActivity.class.getName(), opens.get("New sale").getComponent().getClassName());
        assertEquals("sale-7", opens.get("New sale").getStringExtra("salesId"));
        assertEquals(SupportActivity.class.getName(), opens.get("Support replied").getComponent().getClassName());

        // A second push about a sale opens that sale; each one showing opens its own.
        service.onMessageReceived(new com.google.firebase.messaging.RemoteMessage.Builder("shop@fcm")
                .addData("id", "s-902").addData("title", "Sale CA902 deleted").addData("content", "").addData("type", "46").build());
        Map<String, String> sales = new HashMap<>();
        for (android.app.Notification n : shadowOf(manager).getAllNotifications())
            sales.put(shadowOf(n).getContentTitle().toString(), shadowOf(n.contentIntent).getSavedIntent().getStringExtra("salesId"));
        assertEquals("s-902", sales.get("Sale CA902 deleted"));
        assertTrue(!sales.containsKey("New sale") || "sale-7".equals(sales.get("New sale")));
    }

    @Test
    public void theSubscriptionStaysExpiredAndItsScreensSayIt() throws Exception {
        MainActivity main = server.signedInMain(EMAIL, "secret1");
        // The server's end date is never in the future, so the gated actions open the expired screen.
        assertTrue(main.checkSubscriptionExpired());
        SubscriptionExpiredActivity expired = open(main, SubscriptionExpiredActivity.class).get();
        assertTrue(ShopServerRule.shows(expired, "Subscription has been expired"));
        assertTrue(ShopServerRule.shows(expired, "100 Products"));
    }
}
