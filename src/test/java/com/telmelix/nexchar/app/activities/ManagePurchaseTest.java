package com.telmelix.nexchar.app.activities;

import static com.telmelix.nexchar.app.activities.PurchaseScreens.clickRow;
import static com.telmelix.nexchar.app.activities.PurchaseScreens.find;
import static com.telmelix.nexchar.app.activities.PurchaseScreens.latestDialog;
import static com.telmelix.nexchar.app.activities.PurchaseScreens.openFromMore;
import static com.telmelix.nexchar.app.activities.PurchaseScreens.post;
import static com.telmelix.nexchar.app.activities.PurchaseScreens.start;
import static com.telmelix.nexchar.app.activities.PurchaseScreens.supplier;
import static com.telmelix.nexchar.app.activities.ShopServerRule.await;
import static com.telmelix.nexchar.app.activities.ShopServerRule.awaitNext;
import static com.telmelix.nexchar.app.activities.ShopServerRule.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.purchase.AllPurchaseActivity;
import com.telmelix.nexchar.app.activities.purchase.PurchaseInvoiceActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import shopserver.Store;

/**
 * A11: one purchase managed from its invoice screen: delivery, payments, refund, returns, their
 * deletion, deleting the purchase and printing the supplier receipt.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagePurchaseTest {
    private static final String EMAIL = "ann@example.com";

    @Rule
    public ShopServerRule server = new ShopServerRule();

    @org.junit.Before
    public void clearPicks() {
        PurchaseScreens.clearPicks();
    }

    private Store.Item rice;
    private MainActivity main;
    private PurchaseInvoiceActivity invoice;

    /** Signs in, saves a purchase of 10 Rice at 2.5 (4 received, this much paid) and opens it from the purchase list. */
    private JsonObject openPurchase(String paid) throws Exception {
        JsonObject supplier = supplier(server, EMAIL, "Fresh Farms", "Bob");
        rice = server.store().addItem(EMAIL, "Rice", null, 4, 5);
        main = server.signedInMain(EMAIL, "secret1");
        JsonObject reply = post(server, "api/v2/Purchase/CreatePurchaseOrder", "PurchaseId", "p-1", "ItemId", rice.itemId,
                "UnitPrice", "2.5", "Quantity", "10", "PaymentMethod", "Cash", "amountPaid", paid,
                "supplierId", supplier.get("id").getAsString(), "QuantityReceived", "4", "Date", "17-12-2026 09:00:00 AM");
        assertTrue(reply.toString(), reply.get("flag").getAsBoolean());
        AllPurchaseActivity list = PurchaseScreens.<AllPurchaseActivity>openFromMore(main, "Purchases").get();
        clickRow(list.findViewById(R.id.listview), "Rice");
        invoice = (PurchaseInvoiceActivity) start(awaitNext(list)).get();
        await(() -> shows(invoice, "PO-00001"));
        return purchase();
    }

    private JsonObject purchase() {
        return server.store().shop(EMAIL).list("purchases").get(0);
    }

    private List<JsonObject> records(String kind) {
        return server.store().shop(EMAIL).list(kind);
    }

    /** Opens the options menu and returns its view. */
    private View options() {
        invoice.moreOptionsClick(find(invoice.getWindow().getDecorView(), "More"));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private Dialog option(int id) {
        Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        options().findViewById(id).performClick();
        return latestDialog(before);
    }

    private static void ok(Dialog dialog) {
        if (dialog instanceof android.app.AlertDialog)
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps the delete of the row showing this text (confirming where the row asks first). */
    private void deleteRow(int list, String text, boolean confirm) {
        Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View row = find(invoice.findViewById(list), text);
        while (row.findViewById(R.id.textViewDelete) == null) row = (View) row.getParent();
        row.findViewById(R.id.textViewDelete).performClick();
        if (confirm) ok(latestDialog(before));
    }

    @Test
    public void receiveDeliveryAndPaySupplier() throws Exception {
        openPurchase("20");
        // More than is still to come is refused.
        Dialog delivery = option(R.id.purchase_receive_delivery);
        EditText quantity = delivery.findViewById(R.id.txt_amount);
        assertEquals("6", quantity.getText().toString());
        quantity.setText("7");
        ok(delivery);
        await(() -> "Invalid quantity".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, purchase().get("qntToReceive").getAsDouble(), 0);
        delivery = option(R.id.purchase_receive_delivery);
        ((EditText) delivery.findViewById(R.id.txt_amount)).setText("2");
        ok(delivery);
        await(() -> purchase().get("qntToReceive").getAsDouble() == 4);
        assertEquals(11, rice.stock, 0);
        assertTrue(records("inventoryLogs").stream().anyMatch(log -> log.get("quantity").getAsDouble() == 2
                && log.get("afterQuantity").getAsDouble() == 11));
        await(() -> shows(invoice, "4.00  pcs"));
        // The sync brings the new stock to the device.
        main.onNavigationItemSelected(((com.google.android.material.navigation.NavigationView) main.findViewById(R.id.nav_view))
                .getMenu().findItem(R.id.mnu_more));
        MoreOptionsActivity more = (MoreOptionsActivity) start(awaitNext(main)).get();
        View sync = find(more.getWindow().getDecorView(), "Sync app");
        while (!sync.isClickable()) sync = (View) sync.getParent();
        sync.performClick();
        app.customer.ItemDao items = new app.customer.ItemDao(RuntimeEnvironment.getApplication());
        await(() -> items.getItemById(rice.itemId).stock == 11);

        Dialog pay = option(R.id.purchase_give_payment);
        assertEquals("5", ((EditText) pay.findViewById(R.id.txt_amount)).getText().toString());
        ok(pay);
        await(() -> purchase().get("amountDue").getAsDouble() == 0);
        assertEquals(25, purchase().get("amountPaid").getAsDouble(), 0);
        assertEquals(2, records("purchasePays").size());
        await(() -> shows(invoice, "$ 0.00"));
    }

    @Test
    public void returnItemsAndTakeRefund() throws Exception {
        openPurchase("25");
        options().findViewById(R.id.purchase_return).performClick();
        PopupWindow[] popup = new PopupWindow[1];
        await(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getContentView().findViewById(R.id.btn_popup_apply) != null);
        View returns = popup[0].getContentView();
        // At most the 4 received can go back, at their purchase price.
        assertEquals("4.0", ((EditText) returns.findViewById(R.id.txt_quantity)).getText().toString());
        ((EditText) returns.findViewById(R.id.txt_quantity)).setText("2");
        assertEquals("5.0", ((EditText) returns.findViewById(R.id.txt_amount)).getText().toString());
        returns.findViewById(R.id.btn_popup_apply).performClick();
        await(() -> purchase().get("returnAmount").getAsDouble() == 5);
        assertEquals(7, rice.stock, 0);
        assertEquals(-5, purchase().get("amountDue").getAsDouble(), 0);
        await(() -> shows(invoice, "Amount Receivable :"));

        // The supplier owes 5: the refund is taken in cash.
        Dialog refund = option(R.id.purchase_cash_receive);
        ok(refund);
        await(() -> purchase().get("amountDue").getAsDouble() == 0);
        assertEquals(5, purchase().get("refundAmount").getAsDouble(), 0);
        assertEquals(1, records("purchaseReceipts").size());

        // Deleting the refund and then the return puts both back.
        await(() -> shows(invoice, "Refunds from supplier"));
        deleteRow(R.id.cash_receivings, "5.00 USD", false);
        await(() -> records("purchaseReceipts").get(0).get("deleted").getAsBoolean());
        await(() -> purchase().get("amountDue").getAsDouble() == -5);
        deleteRow(R.id.item_return_listview, "2 x Rice", false);
        await(() -> records("purchaseReturns").get(0).get("deleted").getAsBoolean());
        assertEquals(9, rice.stock, 0);
        assertEquals(0, purchase().get("amountDue").getAsDouble(), 0);
    }

    @Test
    public void deletePaymentDeliveryAndPurchase() throws Exception {
        openPurchase("20");
        Dialog delivery = option(R.id.purchase_receive_delivery);
        ((EditText) delivery.findViewById(R.id.txt_amount)).setText("3");
        ok(delivery);
        await(() -> rice.stock == 12);

        deleteRow(R.id.cash_pays_listview, "20.00 USD", true);
        await(() -> records("purchasePays").get(0).get("deleted").getAsBoolean());
        await(() -> purchase().get("amountDue").getAsDouble() == 25);
        deleteRow(R.id.deliveries_listview, "3 pcs", true);
        await(() -> rice.stock == 9);
        assertEquals(6, purchase().get("qntToReceive").getAsDouble(), 0);

        Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        options().findViewById(R.id.purchase_delete).performClick();
        ok(latestDialog(before));
        await(invoice::isFinishing);
        assertTrue(purchase().get("deleted").getAsBoolean());
        // The 4 received with the order leave the stock with it.
        assertEquals(5, rice.stock, 0);
    }

    @Test
    public void optionsFollowThePurchase() throws Exception {
        openPurchase("20");
        View menu = options();
        assertTrue(menu.findViewById(R.id.purchase_give_payment).isEnabled());
        assertFalse(menu.findViewById(R.id.purchase_cash_receive).isEnabled());
        assertTrue(menu.findViewById(R.id.purchase_receive_delivery).isEnabled());
        assertTrue(menu.findViewById(R.id.purchase_return).isEnabled());

        Dialog pay = option(R.id.purchase_give_payment);
        ((EditText) pay.findViewById(R.id.txt_amount)).setText("6");
        ok(pay);
        await(() -> "You can't pay more than the due amount".equals(ShadowToast.getTextOfLatestToast()));
        ok(option(R.id.purchase_give_payment));
        Dialog delivery = option(R.id.purchase_receive_delivery);
        ok(delivery);
        await(() -> purchase().get("qntToReceive").getAsDouble() == 0 && purchase().get("amountDue").getAsDouble() == 0);
        await(() -> shows(invoice, "0.00  pcs"));
        menu = options();
        assertFalse(menu.findViewById(R.id.purchase_give_payment).isEnabled());
        assertFalse(menu.findViewById(R.id.purchase_receive_delivery).isEnabled());
    }

    @Test
    public void printSupplierReceipt() throws Exception {
        openPurchase("20");
        invoice.printClick(null);
        await(() -> shows(invoice, invoice.getString(R.string.turn_on_bluetooth)));

        PairedPrinter printer = new PairedPrinter("Counter printer", "00:11:22:33:44:55");
        invoice.printClick(null);
        await(() -> printer.printed().contains("Powered by"));
        String receipt = printer.printed();
        assertTrue(receipt, receipt.contains("Rice"));
        assertTrue(receipt, receipt.contains("Bob"));
        assertTrue(receipt, receipt.contains("Quantity : 10.0"));
        // What was paid, on the "Amount Paid" line.
        assertTrue(receipt, receipt.matches("(?s).*Amount Paid[^\\n]*[^\\n0-9.]20\\.0.*"));
    }
}
