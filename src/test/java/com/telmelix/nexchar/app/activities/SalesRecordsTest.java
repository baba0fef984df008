package com.telmelix.nexchar.app.activities;

import static com.telmelix.nexchar.app.activities.ShopRecords.text;
import static com.telmelix.nexchar.app.activities.ShopRecords.withText;
import static com.telmelix.nexchar.app.activities.ShopServerRule.await;
import static com.telmelix.nexchar.app.activities.ShopServerRule.awaitNext;
import static com.telmelix.nexchar.app.activities.ShopServerRule.launch;
import static com.telmelix.nexchar.app.activities.ShopServerRule.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.customer.SelectCustomerActivity;
import com.telmelix.nexchar.app.activities.sales.CreateSaleActivity;
import com.telmelix.nexchar.app.activities.sales.SalesActivity;
import com.telmelix.nexchar.app.activities.sales.SalesDetailsActivity;
import com.telmelix.nexchar.app.activities.sales.SearchInvoiceActivity;
import com.telmelix.nexchar.models.FileIO.SalesFileIO;
import com.telmelix.nexchar.models.viewmodels.CreateSalesModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import shopserver.Store;

/** The sales records jobs (A2, A3, A5–A8) through the app's screens against the shop server. */
@RunWith(RobolectricTestRunner.class)
public class SalesRecordsTest {
    @Rule
    public ShopServerRule server = new ShopServerRule();

    static final String EMAIL = "ann@shop.test", PASSWORD = "secret1";
    Store.Item pen;
    Store.Customer bob;

    MainActivity signedIn() {
        server.store().register("Ann", EMAIL, PASSWORD, 6);
        pen = server.store().addItem(EMAIL, "Pen", null, 10, 50);
        bob = server.store().addCustomer(EMAIL, "Bob", "555-0101");
        return server.signedInMain(EMAIL, PASSWORD);
    }

    /** Noon of the device's day, days from today, as the server keeps sale times (UTC). */
    static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, 12);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(c.getTime());
    }

    JsonObject record(String invoice) {
        for (JsonObject s : server.store().shop(EMAIL).list("sales"))
            if (invoice.equals(s.get("invoiceNumber").getAsString())) return s;
        throw new AssertionError(invoice);
    }

    static double num(JsonObject o, String field) {
        return o.get(field).getAsDouble();
    }

    /** Lays the list out and returns its row at that position. */
    static View row(RecyclerView list, int position) {
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    /** Taps the view showing this text (a button, or the option row that holds the label). */
    static void tap(View root, String text) {
        View v = withText(root, text);
        if (v == null) throw new AssertionError("no " + text);
        if (!v.hasOnClickListeners() && v.getParent() instanceof View && ((View) v.getParent()).hasOnClickListeners())
            v = (View) v.getParent();
        assertTrue(text + " is tappable", v.isClickable() || v.hasOnClickListeners());
        v.performClick();
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The sale's more-options menu, then the option with this label. */
    static void option(SalesDetailsActivity details, String label) {
        details.findViewById(R.id.id_more).performClick();
        tap(latestPopup().getContentView(), label);
    }

    static void positive(Dialog dialog) {
        if (dialog instanceof androidx.appcompat.app.AlertDialog)
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    SalesActivity salesList(MainActivity main) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.menu_sales));
        return launch(SalesActivity.class, awaitNext(main));
    }

    /** Opens the first sale of today's list; the controller resumes it after another screen. */
    ActivityController<SalesDetailsActivity> openFirstSale(MainActivity main) {
        SalesActivity list = salesList(main);
        row(list.findViewById(R.id.menu_recycler), 0).performClick();
        ActivityController<SalesDetailsActivity> c = Robolectric.buildActivity(SalesDetailsActivity.class, awaitNext(list)).setup();
        RecyclerView payments = c.get().findViewById(R.id.cash_receivings);
        await(() -> payments.getAdapter() != null);
        return c;
    }

    static void awaitShows(SalesDetailsActivity details, int id, String text) {
        await(() -> text(details, id).contains(text));
    }

    // ---- sales rung up at the counter, then opened in Sales ----

    /** The cart with this many pens, filled from the sell screen as SaleJobsTest does. */
    CartActivity cart(MainActivity main, int pens) {
        ShopRecords.clearSaleStatics();
        for (int i = 0; i < pens; i++) SaleJobsTest.row(main, "Pen").findViewById(R.id.add_image).performClick();
        SyncJobsTest.tap(main, "Cart");
        return launch(CartActivity.class, awaitNext(main));
    }

    /** Checks the cart out with this much paid, for this customer (null: walk-in), and opens the uploaded sale. */
    SalesDetailsActivity ringUpAndOpen(MainActivity main, CartActivity cart, String paid, String customer) {
        cart.checkout_click(null);
        SaleJobsTest.answer(DialogInterface.BUTTON_POSITIVE);
        PaymentActivity payment = launch(PaymentActivity.class, awaitNext(cart));
        ShopServerRule.type(payment, R.id.txtPaymentTotal, paid);
        SyncJobsTest.tap(payment, "Checkout");
        SelectCustomerActivity customers = launch(SelectCustomerActivity.class, awaitNext(payment));
        SyncJobsTest.tap(customers, customer == null ? "Checkout" : customer);
        CreateSaleActivity receipt = launch(CreateSaleActivity.class, awaitNext(customers));
        SyncJobsTest.tap(receipt, "Checkout");
        await(() -> server.store().shop(EMAIL).list("sales").size() == 1 && new SalesFileIO(main).count() == 0);
        return openFirstSale(main).get();
    }

    @Test
    public void aSaleRungUpHasPaidNothingBackAndTroubleshootKeepsItsDue() {
        MainActivity main = signedIn();
        SalesDetailsActivity details = ringUpAndOpen(main, cart(main, 3), "20", "Bob");
        awaitShows(details, R.id.lbl_total_due, "10.00");
        assertEquals(View.GONE, details.findViewById(R.id.tbl_row_return_payment).getVisibility());
        option(details, "Troubleshoot");
        await(() -> ShadowToast.showedToast("No problem found in this sale"));
        assertEquals(10, num(server.store().shop(EMAIL).list("sales").get(0), "amountDue"), 0.001);
    }

    @Test
    public void aWalkInSaleRungUpShowsItsPaymentsAndMenu() {
        MainActivity main = signedIn();
        SalesDetailsActivity details = ringUpAndOpen(main, cart(main, 1), "10", null);
        assertEquals(1, ((RecyclerView) details.findViewById(R.id.cash_receivings)).getAdapter().getItemCount());
        details.findViewById(R.id.id_more).performClick();
        assertTrue(showsIn(latestPopup().getContentView(), "Sales note"));
    }

    @Test
    public void aSaleWithANonInventoryLineReachesTheServerAndLeavesTheDevice() {
        MainActivity main = signedIn();
        CartActivity cart = cart(main, 1);
        SyncJobsTest.tap(cart, "More");
        latestPopup().getContentView().findViewById(R.id.add_non_inventory_item).performClick();
        android.app.AlertDialog add = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) add.findViewById(R.id.txt_item_name)).setText("Gift wrap");
        ((EditText) add.findViewById(R.id.txt_quantity)).setText("1");
        ((EditText) add.findViewById(R.id.txt_unit_price)).setText("2");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SalesDetailsActivity details = ringUpAndOpen(main, cart, "12", null);
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.recycler)).getAdapter().getItemCount());
        assertTrue(server.store().shop(EMAIL).list("sales").get(0).get("itemJSON").getAsString().contains("Gift wrap"));
        assertEquals(49, pen.stock, 0.001);
    }

    // ---- A2: the day's sales ----

    @Test
    public void daysSalesListTheServerSalesOfADayAndOpenOne() {
        MainActivity main = signedIn();
        server.store().addSale(EMAIL, "INV-1", bob, day(0), 30, pen, 3);
        JsonObject yesterday = server.store().addSale(EMAIL, "INV-2", null, day(-1), 20, pen, 2);

        SalesActivity list = salesList(main);
        RecyclerView rows = list.findViewById(R.id.menu_recycler);
        row(rows, 0);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(shows(list, "Bob"));
        assertTrue(shows(list, Calendar.getInstance().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault())));

        // The day change stays behind the subscription check: an expired plan opens the expiry screen.
        list.findViewById(R.id.nextDate).performClick();
        assertEquals(SubscriptionExpiredActivity.class.getName(), awaitNext(list).getComponent().getClassName());

        // Behind the check: the list of another day, as the daily cash report opens it.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        Intent intent = new Intent(main, SalesActivity.class).putExtra("date", c.getTimeInMillis());
        SalesActivity previous = launch(SalesActivity.class, intent);
        View walkIn = row(previous.findViewById(R.id.menu_recycler), 0);
        assertTrue(shows(previous, "Anonymous"));
        walkIn.performClick();
        Intent opened = awaitNext(previous);
        assertEquals(SalesDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(yesterday.get("salesId").getAsString(), opened.getStringExtra("salesId"));
        SalesDetailsActivity details = launch(SalesDetailsActivity.class, opened);
        awaitShows(details, R.id.invoice_number, "INV-2");
        assertTrue(shows(details, "Pen"));
    }

    @Test
    public void withoutAConnectionTheDaysSalesAreTheOfflineOnes() {
        MainActivity main = signedIn();
        CreateSalesModel offline = new CreateSalesModel();
        offline.salesId = "offline-1";
        offline.invoiceNumber = "OFF-1";
        offline.customerName = "Carl";
        offline.customerId = "00000000-0000-0000-0000-000000000000";
        offline.grandTotal = 12;
        offline.createdOn = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new java.util.Date());
        new SalesFileIO(main).insert(Collections.singletonList(offline));
        ShopServerRule.network(false);

        SalesActivity list = salesList(main);
        assertEquals("Offline sales", text(list, R.id.lbl_sales_title));
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.menu_recycler)).getAdapter().getItemCount());
    }

    // ---- A3: find a sale by invoice number ----

    @Test
    public void findASaleByItsInvoiceNumber() {
        MainActivity main = signedIn();
        server.store().addSale(EMAIL, "INV-1001", bob, day(-30), 30, pen, 3);
        server.store().addSale(EMAIL, "INV-2002", null, day(0), 10, pen, 1);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.mnu_more));
        MoreOptionsActivity more = launch(MoreOptionsActivity.class, awaitNext(main));
        RecyclerView salesGrid = more.findViewById(R.id.grid_view_sales);
        row(salesGrid, 3).performClick();
        SearchInvoiceActivity search = launch(SearchInvoiceActivity.class, awaitNext(more));

        // An empty box is refused before any request.
        tap(search.getWindow().getDecorView(), "Search");
        await(() -> shows(search, "Textbox is empty"));

        ((EditText) search.findViewById(R.id.txt_search_item)).setText("1001");
        tap(search.getWindow().getDecorView(), "Search");
        RecyclerView results = search.findViewById(R.id.list_view);
        row(results, 0);
        assertEquals(1, results.getAdapter().getItemCount());
        assertTrue(shows(search, "Bob"));

        ((EditText) search.findViewById(R.id.txt_search_item)).setText("9999");
        tap(search.getWindow().getDecorView(), "Search");
        await(() -> shows(search, "No records found"));
        assertTrue(withText(search.getWindow().getDecorView(), "No records found").isShown());
    }

    // ---- A5: a sale's payments ----

    @Test
    public void receiveADuePaymentThenDeleteAndRestoreIt() {
        MainActivity main = signedIn();
        server.store().addSale(EMAIL, "INV-5", bob, day(0), 10, pen, 3);
        SalesDetailsActivity details = openFirstSale(main).get();
        awaitShows(details, R.id.lbl_total_due, "20.00");

        SyncJobsTest.tap(details, "Receive payment");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText amount = dialog.findViewById(R.id.txt_amount);
        assertEquals("20", amount.getText().toString());
        // More than is due is refused in the dialog.
        amount.setText("25");
        positive(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(0, server.store().shop(EMAIL).list("saleReceipts").size());

        amount.setText("15");
        positive(dialog);
        awaitShows(details, R.id.lbl_total_due, "5.00");
        JsonObject sale = record("INV-5");
        assertEquals(5, num(sale, "amountDue"), 0.001);
        assertEquals(25, num(sale, "amountReceive"), 0.001);
        await(() -> text(details, R.id.lbl_total_paid).contains("25.00"));

        // Delete the payment row, then undo it.
        RecyclerView payments = details.findViewById(R.id.cash_receivings);
        await(() -> payments.getAdapter().getItemCount() == 1);
        row(payments, 0).findViewById(R.id.textViewDelete).performClick();
        positive(ShadowDialog.getLatestDialog());
        awaitShows(details, R.id.lbl_total_due, "20.00");
        assertTrue(server.store().shop(EMAIL).list("saleReceipts").get(0).get("deleted").getAsBoolean());

        RecyclerView reloaded = details.findViewById(R.id.cash_receivings);
        TextView undo = row(reloaded, 0).findViewById(R.id.textViewDelete);
        assertEquals("Undo", undo.getText().toString());
        undo.performClick();
        awaitShows(details, R.id.lbl_total_due, "5.00");
        assertEquals(5, num(record("INV-5"), "amountDue"), 0.001);
    }

    @Test
    public void payMoneyBackThatTheShopOwesThenDeleteIt() {
        MainActivity main = signedIn();
        server.store().addSale(EMAIL, "INV-6", bob, day(0), 35, pen, 3);
        SalesDetailsActivity details = openFirstSale(main).get();
        await(() -> text(details, R.id.lblAmountDueText).startsWith("Payable"));

        option(details, "Pay money back");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText amount = (EditText) withText(dialog.getWindow().getDecorView(), "5");
        // Paying back more than is owed is refused.
        amount.setText("8");
        positive(dialog);
        await(() -> ShadowToast.showedToast("You can't pay more than due amount"));
        assertEquals(0, server.store().shop(EMAIL).list("salePays").size());

        option(details, "Pay money back");
        positive(ShadowDialog.getLatestDialog());
        awaitShows(details, R.id.lbl_amount_cash_pays, "5.00");
        assertEquals(0, num(record("INV-6"), "amountDue"), 0.001);
        assertEquals(5, num(record("INV-6"), "amountPaid"), 0.001);

        RecyclerView paidBack = details.findViewById(R.id.cash_pays_listviw);
        await(() -> paidBack.getAdapter() != null);
        row(paidBack, 0).findViewById(R.id.textViewDelete).performClick();
        await(() -> num(record("INV-6"), "amountDue") == -5);
        assertTrue(server.store().shop(EMAIL).list("salePays").get(0).get("deleted").getAsBoolean());
    }

    // ---- A6: returns ----

    @Test
    public void returnItemsOfASaleToStockThenDeleteTheReturn() {
        MainActivity main = signedIn();
        server.store().addSale(EMAIL, "INV-7", bob, day(0), 30, pen, 3);
        assertEquals(47, pen.stock, 0.001);
        SalesDetailsActivity details = openFirstSale(main).get();

        option(details, "Return items");
        await(() -> latestPopup() != null && withText(latestPopup().getContentView(), "Apply") != null);
        View popup = latestPopup().getContentView();
        EditText quantity = popup.findViewById(R.id.txt_quantity);
        assertEquals("3", quantity.getText().toString());
        // The quantity is capped at what can still be returned.
        quantity.setText("5");
        assertEquals("3", quantity.getText().toString());
        quantity.setText("2");
        assertEquals("20", ((EditText) popup.findViewById(R.id.txt_amount)).getText().toString());
        tap(popup, "Apply");

        awaitShows(details, R.id.lbl_amount_return, "20.00");
        assertEquals("Payable Amount  :", text(details, R.id.lblAmountDueText));
        assertEquals(49, pen.stock, 0.001);
        assertEquals(-20, num(record("INV-7"), "amountDue"), 0.001);

        RecyclerView returns = details.findViewById(R.id.item_return_listview);
        row(returns, 0).findViewById(R.id.textViewDelete).performClick();
        await(() -> num(record("INV-7"), "returnAmount") == 0);
        assertEquals(47, pen.stock, 0.001);
        assertEquals(0, num(record("INV-7"), "amountDue"), 0.001);
    }

    // ---- A7: edits ----

    @Test
    public void editTheNoteAndAssignACustomerToAWalkInSale() {
        MainActivity main = signedIn();
        server.store().addSale(EMAIL, "INV-8", null, day(0), 10, pen, 1);
        ActivityController<SalesDetailsActivity> c = openFirstSale(main);
        SalesDetailsActivity details = c.get();

        option(details, "Sales note");
        Dialog noteDialog = ShadowDialog.getLatestDialog();
        ((EditText) withEditText(noteDialog.getWindow().getDecorView())).setText("Gift wrap");
        positive(noteDialog);
        await(() -> "Gift wrap".equals(record("INV-8").get("note").getAsString()));
        awaitShows(details, R.id.lblNote, "Gift wrap");

        option(details, "Assign customer");
        SelectItemActivity picker = launch(SelectItemActivity.class, awaitNext(details));
        android.widget.ListView customers = picker.findViewById(R.id.item_list);
        customers.performItemClick(null, 0, 0);
        c.pause().resume();
        Dialog assign = ShadowDialog.getLatestDialog();
        assertEquals("Bob", ((EditText) assign.findViewById(R.id.txt_customer_name)).getText().toString());
        positive(assign);
        await(() -> bob.id.equals(record("INV-8").get("customerId").getAsString()));
        awaitShows(details, R.id.lbl_customer_name, "Bob");
    }

    @Test
    public void aReminderSavedFromASaleArmsItsAlarm() {
        MainActivity main = signedIn();
        server.store().addSale(EMAIL, "INV-11", bob, day(0), 10, pen, 1);
        SalesDetailsActivity details = openFirstSale(main).get();

        option(details, "Reminder");
        View popup = latestPopup().getContentView();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        ((EditText) popup.findViewById(R.id.txt_date)).setText(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(tomorrow.getTime()));
        popup.findViewById(R.id.btn_popup_apply).performClick();
        await(() -> !server.store().shop(EMAIL).list("reminders").isEmpty());
        String id = server.store().shop(EMAIL).list("reminders").get(0).get("id").getAsString();
        ShadowAlarmManager alarms = shadowOf(details.getSystemService(AlarmManager.class));
        await(() -> alarms.getScheduledAlarms().stream().anyMatch(a -> id.equals(shadowOf(a.operation).getSavedIntent().getStringExtra("id"))));
    }

    static View withEditText(View view) {
        if (view instanceof EditText) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void confirmAPendingOnlineOrderAndChangeItsShippingStatus() {
        MainActivity main = signedIn();
        JsonObject sale = server.store().addSale(EMAIL, "WEB-9", bob, day(0), 0, pen, 1);
        sale.addProperty("saleType", "Online");
        sale.addProperty("status", "Pending");
        JsonObject online = new JsonObject();
        online.addProperty("shippingMethod", "Courier");
        online.addProperty("shippingStatus", "Pending");
        online.addProperty("address", "1 High St");
        sale.add("onlineDetails", online);
        SalesDetailsActivity details = openFirstSale(main).get();

        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(showsIn(confirm.getWindow().getDecorView(), "Do you want to confirm this order?"));
        positive(confirm);
        await(() -> "Complete".equals(record("WEB-9").get("status").getAsString()));

        tap(details.getWindow().getDecorView(), "Change");
        android.app.AlertDialog statuses = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        statuses.getListView().performItemClick(null, 6, 6);
        await(() -> record("WEB-9").has("shippingStatus"));
        assertEquals("Delivered", record("WEB-9").getAsJsonObject("onlineDetails").get("shippingStatus").getAsString());
        assertEquals("Delivered", text(details, R.id.shipping_status));
    }

    static boolean showsIn(View root, String text) {
        return withText(root, text) != null;
    }

    // ---- A8: delete, recover, troubleshoot ----

    @Test
    public void deleteASaleRecoverItAndTroubleshootIt() {
        MainActivity main = signedIn();
        server.store().addSale(EMAIL, "INV-10", bob, day(0), 10, pen, 3);
        SalesDetailsActivity details = openFirstSale(main).get();

        details.findViewById(R.id.btn_delete_invoice).performClick();
        positive(ShadowDialog.getLatestDialog());
        await(() -> "Deleted".equals(record("INV-10").get("status").getAsString()));
        assertEquals(50, pen.stock, 0.001);
        await(() -> details.findViewById(R.id.root).getAlpha() == 0.5f);
        // The deleted sale still shows its one line, once.
        assertEquals(1, ((RecyclerView) details.findViewById(R.id.recycler)).getAdapter().getItemCount());
        PopupWindow deleted = latestPopup();
        assertTrue(deleted.isShowing());

        tap(deleted.getContentView(), "Recover");
        positive(ShadowDialog.getLatestDialog());
        await(() -> "Complete".equals(record("INV-10").get("status").getAsString()));
        assertEquals(47, pen.stock, 0.001);
        await(() -> details.findViewById(R.id.root).getAlpha() == 1f);

        // A due amount that no longer matches the payments is corrected.
        record("INV-10").addProperty("amountDue", 3);
        option(details, "Troubleshoot");
        await(() -> ShadowToast.showedToast("The sale's due amount was corrected"));
        assertEquals(20, num(record("INV-10"), "amountDue"), 0.001);

        // A sale the server does not have (not uploaded yet) asks for a sync instead.
        server.store().shop(EMAIL).list("sales").clear();
        details.findViewById(R.id.btn_delete_invoice).performClick();
        positive(ShadowDialog.getLatestDialog());
        await(() -> ShadowToast.showedToast("Please sync before delete"));
    }
}
