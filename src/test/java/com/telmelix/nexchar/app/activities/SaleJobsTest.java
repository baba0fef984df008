package com.telmelix.nexchar.app.activities;

import static com.telmelix.nexchar.app.activities.ShopRecords.text;
import static com.telmelix.nexchar.app.activities.ShopServerRule.await;
import static com.telmelix.nexchar.app.activities.ShopServerRule.awaitNext;
import static com.telmelix.nexchar.app.activities.ShopServerRule.launch;
import static com.telmelix.nexchar.app.activities.ShopServerRule.shows;
import static com.telmelix.nexchar.app.activities.ShopServerRule.type;
import static com.telmelix.nexchar.app.activities.SyncJobsTest.EMAIL;
import static com.telmelix.nexchar.app.activities.SyncJobsTest.PASSWORD;
import static com.telmelix.nexchar.app.activities.SyncJobsTest.shown;
import static com.telmelix.nexchar.app.activities.SyncJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.budiyev.android.codescanner.CodeScannerView;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.customer.SelectCustomerActivity;
import com.telmelix.nexchar.app.activities.sales.CreateSaleActivity;
import com.telmelix.nexchar.models.FileIO.SalesFileIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import shopserver.Store;

/** Selling at the counter: the sell screen (B7) and ringing up a sale (A1) through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class SaleJobsTest {
    @Rule
    public ShopServerRule server = new ShopServerRule();

    private Store.Item tea, coffee;

    @Before
    public void shop() {
        ShopRecords.clearSaleStatics();
        server.store().register("Ann", EMAIL, PASSWORD, 6);
        tea = server.store().addItem(EMAIL, "Tea", null, 2.5, 10);
        coffee = server.store().addItem(EMAIL, "Coffee", null, 3, 5);
        coffee.barcode = "4006381333931";
    }

    /** The row of the main list or grid showing this item's name. */
    static View row(Activity main, String name) {
        RecyclerView list = main.findViewById(R.id.menu_recycler);
        View[] found = new View[1];
        await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
            for (int i = 0; i < list.getChildCount(); i++)
                if (ShopRecords.withText(list.getChildAt(i), name) != null) found[0] = list.getChildAt(i);
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps a button of the dialog shown last (a framework or an AppCompat alert). */
    static void answer(int button) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog)
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(button).performClick();
        else
            ((AlertDialog) dialog).getButton(button).performClick();
    }

    @Test
    public void theSellScreenFillsTheCartFromTheListGridSearchAndScanner() {
        MainActivity main = server.signedInMain(EMAIL, PASSWORD);
        // List view: the add button on a row, twice.
        row(main, "Tea").findViewById(R.id.add_image).performClick();
        row(main, "Tea").findViewById(R.id.add_image).performClick();
        // The count is of cart lines.
        assertEquals("1", text(main, R.id.cart_item_count));
        assertEquals(2, Utility.findQuantity(tea.itemId), 0.001);
        assertTrue(text(main, R.id.btn_cart_total).contains("5"));

        // Search narrows the list to the matching item.
        tap(main, "Search");
        type(main, R.id.txt_main_activity_search_item, "cof");
        RecyclerView list = main.findViewById(R.id.menu_recycler);
        assertEquals(1, list.getAdapter().getItemCount());
        type(main, R.id.txt_main_activity_search_item, "");

        // Grid view: a tap on a tile adds one.
        tap(main, "Grid");
        row(main, "Coffee").performClick();
        assertEquals("2", text(main, R.id.cart_item_count));

        // The barcode scanner opens in the cart; the camera hands it Coffee's code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(main, "Scan");
        Intent next = awaitNext(main);
        assertTrue(next.getBooleanExtra("displayScanner", false));
        CartActivity cart = launch(CartActivity.class, next);
        CodeScannerView camera = cart.findViewById(R.id.scanner_view);
        assertTrue(camera.codeSeen("4006381333931", BarcodeFormat.EAN_13));
        // One code per start in single mode; an unknown code adds nothing.
        assertFalse(camera.codeSeen("4006381333931", BarcodeFormat.EAN_13));
        tap(cart, "Scan");
        assertTrue(camera.codeSeen("0000000000000", BarcodeFormat.QR_CODE));
        assertEquals(2, Utility.CartList.size());
        assertEquals(2, Utility.findQuantity(coffee.itemId), 0.001);
        assertTrue(text(cart, R.id.cartTotal).startsWith("$ 11"));
    }

    /** A long press on a row opens the price and quantity popup; the tab named is chosen. */
    private static View popupTab(MainActivity main, String item, String tab) {
        row(main, item).performLongClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        tap(popup, tab);
        return popup;
    }

    @Test
    public void thePriceAndQuantityPopupSetsALineByQuantityOrByAmount() {
        MainActivity main = server.signedInMain(EMAIL, PASSWORD);
        // 3 typed on the quantity tab.
        View popup = popupTab(main, "Tea", "Quantity");
        assertFalse(popup.findViewById(R.id.edittext_change_price).isShown());
        ((EditText) popup.findViewById(R.id.edittext_change_quantity)).setText("3");
        tap(popup, "Apply");
        assertEquals(3, Utility.findQuantity(tea.itemId), 0.001);
        assertEquals("$ 7.5 USD", text(main, R.id.btn_cart_total).trim());

        // $ 7.50 typed on the price tab buys 2.5 Coffee at $ 3.
        View next = popupTab(main, "Coffee", "Price");
        assertFalse(next.findViewById(R.id.edittext_change_quantity).isShown());
        ((EditText) next.findViewById(R.id.edittext_change_price)).setText("7.50");
        tap(next, "Apply");
        assertEquals(2.5, Utility.findQuantity(coffee.itemId), 0.001);
        assertEquals("$ 15 USD", text(main, R.id.btn_cart_total).trim());
    }

    private static CartActivity cart(MainActivity main) {
        tap(main, "Cart");
        return launch(CartActivity.class, awaitNext(main));
    }

    /** Cart -> confirm -> Payment: the customer step that follows. */
    private SelectCustomerActivity toCustomers(CartActivity cart, String paid) {
        tap(cart, text(cart, R.id.cartTotal));
        assertTrue(ShopRecords.withText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "Confirm this order? \nYour total bill is $ 8 USD +VAT") != null);
        answer(DialogInterface.BUTTON_POSITIVE);
        PaymentActivity payment = launch(PaymentActivity.class, awaitNext(cart));
        type(payment, R.id.txtPaymentTotal, paid);
        tap(payment, "Checkout");
        return launch(SelectCustomerActivity.class, awaitNext(payment));
    }

    private void fillCart(MainActivity main) {
        row(main, "Tea").findViewById(R.id.add_image).performClick();
        row(main, "Tea").findViewById(R.id.add_image).performClick();
        row(main, "Coffee").findViewById(R.id.add_image).performClick();
    }

    @Test
    public void ringingUpASaleKeepsItLocallyAndTheServerRecordsIt() {
        MainActivity main = server.signedInMain(EMAIL, PASSWORD);
        fillCart(main);
        // An order note from the cart's More menu, whose entries each show their word with a size.
        CartActivity cart = cart(main);
        tap(cart, "More");
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (String entry : new String[]{"Order note", "Non-inventory item", "Delivery charge", "Discount", "Discount code", "Clear cart", "Close"})
            shown(menu, entry);
        tap(menu, "Order note");
        AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) note.findViewById(R.id.txt_note)).setText("No sugar");
        tap(note.getWindow().getDecorView(), "OK");
        assertFalse(note.isShowing());

        SelectCustomerActivity customers = toCustomers(cart, "10");
        // Paid in full: the sale goes without a customer.
        tap(customers, "Checkout");
        CreateSaleActivity receipt = launch(CreateSaleActivity.class, awaitNext(customers));
        assertEquals("$ 8.00", text(receipt, R.id.lbl_sub_total));
        assertEquals("$ 2.00", text(receipt, R.id.lbl_change_amount));
        assertEquals("No sugar", text(receipt, R.id.lblNote));
        tap(receipt, "Checkout");
        assertTrue(Utility.CartList.isEmpty());
        assertTrue(ShopRecords.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "The sale is saved") != null);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), awaitNext(receipt).getComponent().getClassName());

        List<JsonObject> sales = server.store().shop(EMAIL).list("sales");
        await(() -> sales.size() == 1 && new SalesFileIO(RuntimeEnvironment.getApplication()).count() == 0);
        JsonObject sale = sales.get(0);
        assertEquals(8, sale.get("grandTotal").getAsDouble(), 0.001);
        assertEquals(0, sale.get("amountDue").getAsDouble(), 0.001);
        assertEquals("Paid", sale.get("paymentStatus").getAsString());
        assertEquals("No sugar", sale.get("note").getAsString());
        assertEquals(2, sale.get("changeAmount").getAsDouble(), 0.001);
        assertEquals(8, tea.stock, 0.001);
        assertEquals(4, coffee.stock, 0.001);
        assertEquals(8, server.store().shop(EMAIL).list("saleReceipts").get(0).get("amount").getAsDouble(), 0.001);
    }

    @Test
    public void aSalePrintedAfterTheBluetoothGrantIsRecordedOnce() throws Exception {
        PairedPrinter printer = new PairedPrinter("PT-210", "00:11:22:33:44:55");
        MainActivity main = server.signedInMain(EMAIL, PASSWORD);
        fillCart(main);
        SelectCustomerActivity customers = toCustomers(cart(main), "10");
        tap(customers, "Checkout");
        CreateSaleActivity receipt = launch(CreateSaleActivity.class, awaitNext(customers));
        // Print asks for the missing Bluetooth permission first; the user grants it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        tap(receipt, "Print");
        ShadowActivity.PermissionsRequest asked = shadowOf(receipt).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        receipt.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity.class.getName(), awaitNext(receipt).getComponent().getClassName());
        assertTrue(printer.printed().contains("Tea"));

        List<JsonObject> sales = server.store().shop(EMAIL).list("sales");
        await(() -> sales.size() == 1 && new SalesFileIO(RuntimeEnvironment.getApplication()).count() == 0);
        assertEquals(8, sales.get(0).get("grandTotal").getAsDouble(), 0.001);
        assertEquals(8, tea.stock, 0.001);
    }

    @Test
    public void aSaleNeedsItemsAndAPartPaymentNeedsACustomer() {
        MainActivity main = server.signedInMain(EMAIL, PASSWORD);
        // An empty cart: checkout on the main screen and in the cart says so.
        tap(main, "Checkout");
        await(() -> shows(main, "The cart is empty"));
        ShopServerRule.snackbarGone();
        tap(main, "Cart");
        CartActivity cart = launch(CartActivity.class, awaitNext(main));
        cart.checkout_click(null);
        await(() -> shows(cart, "The cart is empty"));

        // Part of the bill paid: the walk-in checkout asks for a customer; one is added there.
        fillCart(main);
        SelectCustomerActivity customers = toCustomers(cart(main), "5");
        ShopServerRule.snackbarGone();
        tap(customers, "Checkout");
        await(() -> shows(customers, "Choose customer"));
        tap(customers, "Add customer");
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) add.findViewById(R.id.txt_full_name)).setText("Dora");
        ShopServerRule.snackbarGone();
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shows(customers, "Contact field is required"));
        ((EditText) add.findViewById(R.id.txt_phone)).setText("999");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = awaitNext(customers);
        CreateSaleActivity receipt = launch(CreateSaleActivity.class, next);
        assertEquals("Dora", text(receipt, R.id.lbl_customer_name));
        assertEquals("$ 3.00", text(receipt, R.id.lbl_total_due));
        tap(receipt, "Checkout");

        List<JsonObject> sales = server.store().shop(EMAIL).list("sales");
        await(() -> sales.size() == 1);
        assertEquals(next.getStringExtra("customerId"), sales.get(0).get("customerId").getAsString());
        assertEquals(3, sales.get(0).get("amountDue").getAsDouble(), 0.001);
        assertEquals("Partial", sales.get(0).get("paymentStatus").getAsString());
        await(() -> server.store().shop(EMAIL).customers.stream().anyMatch(c -> "Dora".equals(c.name)));

        // A second part payment: Dora is on the list now; a tap on her row chooses her and opens
        // the sale screen. Back from there, checkout goes on with her chosen.
        fillCart(main);
        SelectCustomerActivity again = toCustomers(cart(main), "5");
        tap(again, "Dora");
        assertEquals(next.getStringExtra("customerId"), awaitNext(again).getStringExtra("customerId"));
        tap(again, "Checkout");
        Intent checkout = awaitNext(again);
        assertEquals(CreateSaleActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals(next.getStringExtra("customerId"), checkout.getStringExtra("customerId"));
    }
}
