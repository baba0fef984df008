package com.telmelix.nexchar.app.activities;

import static com.telmelix.nexchar.app.activities.ShopRecords.text;
import static com.telmelix.nexchar.app.activities.ShopServerRule.await;
import static com.telmelix.nexchar.app.activities.ShopServerRule.awaitNext;
import static com.telmelix.nexchar.app.activities.ShopServerRule.launch;
import static com.telmelix.nexchar.app.activities.ShopServerRule.shows;
import static com.telmelix.nexchar.app.activities.ShopServerRule.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.onlineorder.CustomerOrderActivity;
import com.telmelix.nexchar.app.activities.onlineorder.OnlineInvoiceActivity;
import com.telmelix.nexchar.app.activities.onlineorder.OnlineOrdersActivity;
import com.telmelix.nexchar.app.activities.onlineorder.OnlinePaymentActivity;
import com.telmelix.nexchar.app.activities.onlineorder.offline.CreateOfflineInvoiceActivity;
import com.telmelix.nexchar.app.activities.onlineorder.offline.OfflineOrderActivity;
import com.telmelix.nexchar.app.activities.onlineorder.offline.SelectCustomerOfflineOrderActivity;
import com.telmelix.nexchar.app.activities.onlineorder.offline.updateorder.OfflineConfirmOrderActivity;
import com.telmelix.nexchar.app.activities.onlineorder.offline.updateorder.OfflineOrderDetailsActivity;
import com.telmelix.nexchar.app.activities.onlineorder.offline.updateorder.OfflinePaymentActivity;
import com.telmelix.nexchar.models.viewmodels.CreateOrderModel;
import com.telmelix.nexchar.models.viewmodels.OnlineOrderModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.order.ui.OnlineOrderMapper;
import app.printing.builders.OrderReceiptBuilder;
import shopserver.Store;

/** Online and manual orders (A12-A14), through the app's screens against the local shop server. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    static final String EMAIL = "orders@example.com";
    static final String PASSWORD = "secret1";

    @Rule
    public ShopServerRule server = new ShopServerRule();

    /** Called with each screen a job passes through (a screenshot run saves them). */
    protected void screen(Activity activity, String name) {
    }

    // ---- A12 online orders ----

    @Test
    public void onlineOrderIsConfirmedIntoASaleOrCancelled() {
        Store.Shop shop = shop();
        Store.Item tea = server.store().addItem(EMAIL, "Tea", null, 10, 20);
        Store.Item milk = server.store().addItem(EMAIL, "Milk", null, 2, 20);
        Store.Item sugar = server.store().addItem(EMAIL, "Sugar", null, 1, 20);
        JsonObject first = addLine(addLine(onlineOrder("Bea", tea, 3, "Online"), milk, 1), sugar, 1);
        JsonObject second = onlineOrder("Cal", tea, 1, "Online");
        OnlineOrdersActivity list = openOrders();
        screen(list, "online_orders");
        assertEquals(2, new AppPreferences(list).getOnlinePendingOrderCount());

        // The first order: one more milk on its line, a delivery charge through the options, payment, then confirm
        CustomerOrderActivity order = launch(CustomerOrderActivity.class, tapRow(list, "Bea"));
        await(() -> !order.progressDialog.isShowing());
        assertEquals("$ 33 USD ", text(order, R.id.cartTotal));
        // A tap on a closed line's total, where its Delete lies behind it, leaves the line
        RecyclerView cart = order.findViewById(R.id.recycler_view_cart);
        ShopRecords.touch(cart.getChildAt(0).findViewById(R.id.lbl_cart_total));
        assertEquals(3, cart.getAdapter().getItemCount());
        // The sugar line is deleted from behind its row
        onLine(order, "Sugar", "Delete").performClick();
        assertEquals("$ 32 USD ", text(order, R.id.cartTotal));
        // The line's + is tapped where it shows (the Delete behind the line stays behind it)
        ShopRecords.touch(onLine(order, "Milk", "+"));
        assertEquals("$ 34 USD ", text(order, R.id.cartTotal));
        clickText(order, "Options");
        View options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        screen(order, "customer_order");
        SyncJobsTest.tap(options, "Delivery charge");
        AlertDialog charge = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) charge.findViewById(R.id.txt_method_name)).setText("Courier");
        ((EditText) charge.findViewById(R.id.txt_amount)).setText("5");
        charge.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A 10 % tax on the order's lines, through the options
        clickText(order, "Options");
        SyncJobsTest.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Update tax");
        AlertDialog tax = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) tax.findViewById(R.id.txt_quantity_alert)).setText("10");
        tax.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("$ 34 USD +VAT ", text(order, R.id.cartTotal));
        assertFalse(order.progressDialog.isShowing());
        clickText(order, "Payment");
        OnlinePaymentActivity payment = launch(OnlinePaymentActivity.class, awaitNext(order));
        assertEquals("$ 42.4 USD", text(payment, R.id.btn_cart_total));
        type(payment, R.id.txtPaymentTotal, "42.4");
        screen(payment, "online_payment");
        clickText(payment, "Next");
        OnlineInvoiceActivity invoice = launch(OnlineInvoiceActivity.class, awaitNext(payment));
        screen(invoice, "online_invoice");
        clickText(invoice, "Confirm order");
        await(invoice::isFinishing);

        assertEquals("Confirm", first.get("status").getAsString());
        JsonObject sale = shop.list("sales").get(0);
        assertEquals(first.get("orderId").getAsString(), sale.get("salesId").getAsString());
        assertEquals("Online", sale.get("saleType").getAsString());
        assertEquals(42.4, sale.get("grandTotal").getAsDouble(), 0.001);
        assertEquals(3.4, sale.get("totalTax").getAsDouble(), 0.001);
        assertEquals(5, sale.get("shippingCharge").getAsDouble(), 0.001);
        assertEquals(42.4, sale.get("amountReceive").getAsDouble(), 0.001);
        // The money taken is the sale's receipt, which the cash reports count
        assertEquals(42.4, shop.list("saleReceipts").get(0).get("amount").getAsDouble(), 0.001);
        JsonArray lines = JsonParser.parseString(sale.get("itemJSON").getAsString()).getAsJsonArray();
        assertEquals(3, lines.get(0).getAsJsonObject().get("quantity").getAsDouble(), 0.001);
        assertEquals(2, lines.get(1).getAsJsonObject().get("quantity").getAsDouble(), 0.001);
        assertEquals(17, tea.stock, 0.001);
        assertEquals(18, milk.stock, 0.001);
        assertEquals(20, sugar.stock, 0.001);

        // The second order is cancelled from its options, after a yes
        CustomerOrderActivity other = launch(CustomerOrderActivity.class, tapRow(list, "Cal"));
        await(() -> !other.progressDialog.isShowing());
        clickText(other, "Options");
        SyncJobsTest.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Cancel order");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(other::isFinishing);
        assertEquals("Order cancelled successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Cancel", second.get("status").getAsString());
        assertEquals(1, shop.list("sales").size());
        assertEquals(20 - 3, tea.stock, 0.001);

        // Back on the list, the pending count follows
        list.loadOnlineOrderCount(false);
        await(() -> new AppPreferences(list).getOnlinePendingOrderCount() == 0);
    }

    // ---- A13 a new manual order ----

    @Test
    public void manualOrderIsTakenAndCreatedOnTheServer() {
        Store.Shop shop = shop();
        Store.Item burger = server.store().addItem(EMAIL, "Burger", null, 8, 50);
        Store.Item cheese = server.store().addItem(EMAIL, "Cheese", null, 1.5, 50);
        burger.extra = "[\"" + cheese.itemId + "\"]";
        server.store().addCustomer(EMAIL, "Dan", "555-0101");
        OnlineOrdersActivity list = openOrders();

        // "New order" (the ROM plugin shows it) stops at the subscription check: the stand-in
        // never grants a future end date, so the job is taken from behind the check.
        View newOrder = list.findViewById(R.id.add_order);
        assertEquals(View.VISIBLE, newOrder.getVisibility());
        newOrder.performClick();
        assertEquals(SubscriptionExpiredActivity.class.getName(), awaitNext(list).getComponent().getClassName());

        OfflineOrderActivity cart = launch(OfflineOrderActivity.class, new Intent(list, OfflineOrderActivity.class));
        screen(cart, "item_sheet");
        pick(cart, "Burger");
        screen(cart, "manual_order");
        // The line's actions: add an add-on from the server's list for the item
        RecyclerView lines = cart.findViewById(R.id.offline_order_listview);
        layout(lines);
        lines.getChildAt(0).performClick();
        screen(cart, "line_actions");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        pick(cart, "Cheese");
        assertEquals("$ 9.50", text(cart, R.id.cart_total_label));

        clickText(cart, "Next");
        SelectCustomerOfflineOrderActivity customers = launch(SelectCustomerOfflineOrderActivity.class, awaitNext(cart));
        RecyclerView rows = customers.findViewById(R.id.menu_recycler);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        layout(rows);
        screen(customers, "select_customer");
        rows.getChildAt(0).performClick();
        CreateOfflineInvoiceActivity review = launch(CreateOfflineInvoiceActivity.class, awaitNext(customers));
        assertEquals("Dan", text(review, R.id.lbl_customer_name));

        // Table number and a delivery as the order type, through the menu's dialogs
        shadowOf(review).clickMenuItem(R.id.add_table_number);
        AlertDialog table = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) table.findViewById(R.id.txt_tbl_number)).setText("7");
        table.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(review).clickMenuItem(R.id.add_delivery_info);
        AlertDialog delivery = ShadowAlertDialog.getLatestAlertDialog();
        android.widget.Spinner method = delivery.findViewById(R.id.spinner_delivery_method);
        assertEquals("Dine-in", method.getSelectedItem());
        method.setSelection(1);
        ((EditText) delivery.findViewById(R.id.et_address)).setText("1 High St");
        ((EditText) delivery.findViewById(R.id.et_delivery_charge)).setText("2");
        screen(review, "delivery_dialog");
        delivery.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("$ 11.50", text(review, R.id.lbl_sub_total));
        screen(review, "create_offline_invoice");

        // Create with the kitchen ticket: the order is saved, then the ticket goes to the printer
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH,
                android.Manifest.permission.BLUETOOTH_ADMIN, android.Manifest.permission.BLUETOOTH_CONNECT,
                android.Manifest.permission.BLUETOOTH_SCAN);
        clickText(review, "Print ticket");
        Intent back = awaitNext(review);
        assertEquals(OnlineOrdersActivity.class.getName(), back.getComponent().getClassName());
        // No printer is paired on the test machine
        assertEquals("Failed to print ticket", ShadowToast.getTextOfLatestToast());

        JsonObject order = shop.onlineOrders.get(0);
        assertEquals("Offline", order.get("orderType").getAsString());
        assertEquals("Pending", order.get("status").getAsString());
        assertEquals("Dan", order.get("customerName").getAsString());
        assertEquals("7", order.get("tableNumber").getAsString());
        assertEquals("Delivery", order.get("deliveryMethod").getAsString());
        assertEquals("1 High St", order.get("deliveryAddress").getAsString());
        assertEquals(11.5, order.get("grandTotal").getAsDouble(), 0.001);
        JsonArray items = JsonParser.parseString(order.get("itemJSON").getAsString()).getAsJsonArray();
        assertEquals(2, items.size());
        assertEquals(burger.itemId, items.get(1).getAsJsonObject().get("parentId").getAsString());

        // The kitchen ticket the printer got: the order's lines with the add-on under its item
        CreateOrderModel ticketOrder = new OnlineOrderMapper(new AppPreferences(review))
                .toCreateOrderModel(new Gson().fromJson(order, OnlineOrderModel.class));
        ticketOrder.createdOn = order.get("createdOn").getAsString();
        String ticket = new OrderReceiptBuilder(review).buildOrderReceipt(ticketOrder).getText();
        assertTrue(ticket, ticket.contains("[L]Burger[R]1\n[L]+ Cheese[R]1\n"));
        assertTrue(ticket, ticket.contains("<b>Table Number :</b>[L]7"));
    }

    // ---- A14 update or settle a manual order ----

    @Test
    public void manualOrderIsUpdatedSettledOrCancelled() {
        Store.Shop shop = shop();
        Store.Item pizza = server.store().addItem(EMAIL, "Pizza", null, 12, 10);
        JsonObject first = onlineOrder("Eve", pizza, 1, "Offline");
        JsonObject second = onlineOrder("Fay", pizza, 1, "Offline");
        OnlineOrdersActivity list = openOrders();

        OfflineOrderDetailsActivity details = launch(OfflineOrderDetailsActivity.class, tapRow(list, "Table : Eve"));
        await(() -> !details.progressDialog.isShowing());
        RecyclerView lines = details.findViewById(R.id.recycler_view_cart);
        layout(lines);
        assertEquals("$ 12 USD ", text(details, R.id.cartTotal));
        lines.getChildAt(0).findViewById(R.id.add_qnt_offline_order).performClick();
        assertEquals("$ 24 USD ", text(details, R.id.cartTotal));
        screen(details, "offline_order_details");
        clickText(details, "Confirm");

        // Kitchen status and an update of the order
        OfflineConfirmOrderActivity confirm = launch(OfflineConfirmOrderActivity.class, awaitNext(details));
        assertEquals("$ 24.00 USD", text(confirm, R.id.lbl_sub_total));
        clickText(confirm, "Change");
        screen(confirm, "status_dialog");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("Preparing", text(confirm, R.id.order_status));
        screen(confirm, "offline_confirm_order");
        clickText(confirm, "Update");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "Order updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Preparing", first.get("status").getAsString());
        assertEquals(24, first.get("grandTotal").getAsDouble(), 0.001);
        assertEquals(2, JsonParser.parseString(first.get("itemJSON").getAsString()).getAsJsonArray().get(0)
                .getAsJsonObject().get("quantity").getAsDouble(), 0.001);

        // Payment turns it into a sale
        clickText(confirm, "Payment");
        OfflinePaymentActivity payment = launch(OfflinePaymentActivity.class, awaitNext(confirm));
        clickText(payment, "Card");
        type(payment, R.id.txtOfflineOrderPaymentTotal, "30");
        assertEquals("$ 6", text(payment, R.id.change_amount));
        screen(payment, "offline_payment");
        clickText(payment, "Take payment");
        await(() -> "Sale created successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Confirm", first.get("status").getAsString());
        JsonObject sale = shop.list("sales").get(0);
        assertEquals(first.get("orderId").getAsString(), sale.get("salesId").getAsString());
        assertEquals("Order", sale.get("saleType").getAsString());
        assertEquals("Card", sale.get("paymentMethod").getAsString());
        assertEquals(24, sale.get("amountReceive").getAsDouble(), 0.001);
        assertEquals(6, sale.get("changeAmount").getAsDouble(), 0.001);
        assertEquals("Paid", sale.get("paymentStatus").getAsString());
        assertEquals(8, pizza.stock, 0.001);

        // The other order is deleted (cancelled) from its details
        OfflineOrderDetailsActivity other = launch(OfflineOrderDetailsActivity.class, tapRow(list, "Table : Fay"));
        await(() -> !other.progressDialog.isShowing());
        clickText(other, "Delete");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "Cancel".equals(second.get("status").getAsString()));
        assertEquals(1, shop.list("sales").size());
    }

    // ---- rules and error paths the jobs rest on ----

    @Test
    public void mistakesAndClosedOrdersAreRefused() {
        Store.Shop shop = shop();
        Store.Item pizza = server.store().addItem(EMAIL, "Pizza", null, 12, 10);
        JsonObject order = onlineOrder("Gus", pizza, 1, "Offline");
        OnlineOrdersActivity list = openOrders();

        // An empty cart does not go on to the customer
        OfflineOrderActivity cart = launch(OfflineOrderActivity.class, new Intent(list, OfflineOrderActivity.class));
        clickText(cart, "Next");
        for (Intent next; (next = shadowOf(cart).getNextStartedActivity()) != null; )
            assertNull(next.getComponent());

        OfflineOrderDetailsActivity details = launch(OfflineOrderDetailsActivity.class, tapRow(list, "Table : Gus"));
        await(() -> !details.progressDialog.isShowing());
        clickText(details, "Confirm");
        OfflineConfirmOrderActivity confirm = launch(OfflineConfirmOrderActivity.class, awaitNext(details));

        // The delivery dialog wants a charge and stays open without one
        shadowOf(confirm).clickMenuItem(R.id.add_delivery_info);
        AlertDialog delivery = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) delivery.findViewById(R.id.et_delivery_charge)).setText(" ");
        delivery.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("All fields are required", ShadowToast.getTextOfLatestToast());
        assertTrue(delivery.isShowing());
        delivery.dismiss();

        // No amount: no payment is sent
        clickText(confirm, "Payment");
        OfflinePaymentActivity payment = launch(OfflinePaymentActivity.class, awaitNext(confirm));
        type(payment, R.id.txtOfflineOrderPaymentTotal, "");
        clickText(payment, "Take payment");
        await(() -> shows(payment, "The payment amount is invalid"));
        assertEquals("Pending", order.get("status").getAsString());

        // A part payment leaves the rest due on the sale
        type(payment, R.id.txtOfflineOrderPaymentTotal, "5");
        clickText(payment, "Take payment");
        await(() -> shop.list("sales").size() == 1);
        assertEquals("Partial", shop.list("sales").get(0).get("paymentStatus").getAsString());
        assertEquals(7, shop.list("sales").get(0).get("amountDue").getAsDouble(), 0.001);

        // The order is a sale now: the server refuses to change or cancel it
        ShopServerRule.snackbarGone();
        clickText(confirm, "Update");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> shows(confirm, "This order is already confirmed"));
        clickText(details, "Delete");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "A confirmed order cannot be cancelled".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Confirm", order.get("status").getAsString());
        assertEquals(1, shop.list("sales").size());
    }

    // ---- helpers ----

    private Store.Shop shop() {
        Store.Shop shop = server.store().register("Ann", EMAIL, PASSWORD, 6);
        shop.posPlugin.add("ROM");
        return shop;
    }

    /** An open order of one line, as the web shop (Online) or a till (Offline, at a table) leaves it. */
    private JsonObject onlineOrder(String customer, Store.Item item, double quantity, String type) {
        JsonObject o = server.store().addOnlineOrder(EMAIL, customer);
        o.addProperty("orderType", type);
        o.addProperty("invoiceNumber", "CA" + customer.toUpperCase() + "001");
        o.addProperty("taxRule", "After");
        o.addProperty("paymentMethod", "Cash");
        if (type.equals("Offline")) {
            o.addProperty("tableNumber", customer);
            o.addProperty("deliveryMethod", "Dine-in");
        }
        o.addProperty("itemJSON", "[]");
        JsonObject details = new JsonObject();
        details.addProperty("phone", "555-0100");
        details.addProperty("address", "2 Low Rd");
        details.addProperty("shippingMethodName", "Courier");
        details.addProperty("paymenMethodName", "Card");
        o.add("details", details);
        return addLine(o, item, quantity);
    }

    /** Adds a line to the order; its totals follow. */
    private static JsonObject addLine(JsonObject o, Store.Item item, double quantity) {
        double total = quantity * item.unitPrice;
        JsonObject line = new JsonObject();
        line.addProperty("itemId", item.itemId);
        line.addProperty("itemName", item.name);
        line.addProperty("quantity", quantity);
        line.addProperty("unitPrice", item.unitPrice);
        line.addProperty("total", total);
        line.addProperty("subTotal", total);
        JsonArray lines = JsonParser.parseString(o.get("itemJSON").getAsString()).getAsJsonArray();
        lines.add(line);
        o.addProperty("itemJSON", lines.toString());
        for (String field : new String[]{"total", "subTotal", "grandTotal", "amountDue"})
            o.addProperty(field, (o.has(field) ? o.get(field).getAsDouble() : 0) + total);
        return o;
    }

    /** The control described by this word on the order's line of this item. */
    private static View onLine(CustomerOrderActivity order, String item, String word) {
        RecyclerView lines = order.findViewById(R.id.recycler_view_cart);
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        await(() -> {
            for (int i = 0; i < lines.getChildCount(); i++)
                if (ShopRecords.withText(lines.getChildAt(i), item) != null)
                    lines.getChildAt(i).findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            return !found.isEmpty();
        });
        return found.get(0);
    }

    /** The signed-in owner opens Orders from the drawer; the day's orders are listed. */
    private OnlineOrdersActivity openOrders() {
        MainActivity main = server.signedInMain(EMAIL, PASSWORD);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.mnu_online_order));
        OnlineOrdersActivity list = launch(OnlineOrdersActivity.class, awaitNext(main));
        int count = server.store().shop(EMAIL).onlineOrders.size();
        RecyclerView rows = list.findViewById(R.id.menu_recycler);
        if (count == 0) await(() -> shows(list, "No online order found"));
        else await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == count);
        await(() -> new AppPreferences(list).getOnlinePendingOrderCount() == count);
        return list;
    }

    /** Taps the list row showing this name and returns the screen it opens. */
    private static Intent tapRow(OnlineOrdersActivity list, String name) {
        RecyclerView rows = list.findViewById(R.id.menu_recycler);
        layout(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.lbl_customer_name)).getText())) {
                row.performClick();
                return awaitNext(list);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Picks an entry of the item (or add-on) sheet on the screen. */
    private static void pick(FragmentActivity activity, String name) {
        Fragment[] sheet = new Fragment[1];
        await(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("CartBottomSheet");
            if (f == null || f.getView() == null || f.isRemoving() || ((DialogFragment) f).getDialog() == null
                    || !((DialogFragment) f).getDialog().isShowing()) return false;
            sheet[0] = f;
            return true;
        });
        RecyclerView entries = find((ViewGroup) sheet[0].getView(), RecyclerView.class);
        layout(entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (((TextView) entries.getChildAt(i)).getText().toString().startsWith(name + " ")) {
                entries.getChildAt(i).performClick();
                await(() -> !((DialogFragment) sheet[0]).getDialog().isShowing() || sheet[0].isRemoving());
                return;
            }
        }
        throw new AssertionError("no entry " + name);
    }

    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) return type.cast(child);
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1600);
    }

    /** Clicks the button (or other view) on the screen that shows this text. */
    private static void clickText(Activity activity, String text) {
        List<View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText((java.util.ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown() && text.contentEquals(((TextView) v).getText())) {
                assertTrue(text, v.performClick());
                return;
            }
        }
        throw new AssertionError("nothing shows " + text + " on " + activity.getClass().getSimpleName());
    }
}
