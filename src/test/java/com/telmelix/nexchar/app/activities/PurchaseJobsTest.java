package com.telmelix.nexchar.app.activities;

import static com.telmelix.nexchar.app.activities.PurchaseScreens.clickRow;
import static com.telmelix.nexchar.app.activities.PurchaseScreens.find;
import static com.telmelix.nexchar.app.activities.PurchaseScreens.openFromMore;
import static com.telmelix.nexchar.app.activities.PurchaseScreens.start;
import static com.telmelix.nexchar.app.activities.PurchaseScreens.supplier;
import static com.telmelix.nexchar.app.activities.ShopServerRule.await;
import static com.telmelix.nexchar.app.activities.ShopServerRule.awaitNext;
import static com.telmelix.nexchar.app.activities.ShopServerRule.click;
import static com.telmelix.nexchar.app.activities.ShopServerRule.shows;
import static com.telmelix.nexchar.app.activities.ShopServerRule.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.item.StockUpdateActivity;
import com.telmelix.nexchar.app.activities.purchase.AllPurchaseActivity;
import com.telmelix.nexchar.app.activities.purchase.CreatePurchaseInvoiceActivity;
import com.telmelix.nexchar.app.activities.purchase.NewPurchaseActivity;
import com.telmelix.nexchar.app.activities.purchase.PurchasePaymentActivity;
import com.telmelix.nexchar.app.activities.supplier.SuppliersActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import shopserver.Store;

/** A10: a purchase order made through the purchase screens, and the checks the order form rests on. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest {
    private static final String EMAIL = "ann@example.com";

    @Rule
    public ShopServerRule server = new ShopServerRule();

    @org.junit.Before
    public void clearPicks() {
        PurchaseScreens.clearPicks();
    }

    private List<JsonObject> purchases() {
        return server.store().shop(EMAIL).list("purchases");
    }

    /** The order form as the purchase list opens it. */
    private ActivityController<NewPurchaseActivity> newPurchase(AllPurchaseActivity list) {
        list.btnNewPurchase(null);
        return start(awaitNext(list));
    }

    @Test
    public void createPurchaseOrder() {
        JsonObject supplier = supplier(server, EMAIL, "Fresh Farms", "Bob");
        Store.Item rice = server.store().addItem(EMAIL, "Rice", null, 4, 5);
        ActivityController<AllPurchaseActivity> listScreen = openFromMore(server.signedInMain(EMAIL, "secret1"), "Purchases");
        AllPurchaseActivity list = listScreen.get();
        await(() -> shows(list, "No purchase"));

        ActivityController<NewPurchaseActivity> form = newPurchase(list);
        NewPurchaseActivity order = form.get();
        // The item comes from the item picker, the supplier from the supplier list in picking mode.
        click(order, R.id.txt_item_name);
        ActivityController<SelectItemActivity> picker = start(awaitNext(order));
        ListView items = picker.get().findViewById(R.id.item_list);
        items.performItemClick(items, 0, 0);
        form.pause().resume();
        assertEquals("Rice", ((EditText) order.findViewById(R.id.txt_item_name)).getText().toString());
        click(order, R.id.txt_supplier);
        Intent pick = awaitNext(order);
        assertEquals("select", pick.getStringExtra("type"));
        SuppliersActivity suppliers = (SuppliersActivity) start(pick).get();
        clickRow(suppliers.findViewById(R.id.listview), "Fresh Farms");
        assertTrue(suppliers.isFinishing());
        form.pause().resume();
        assertEquals("Bob", ((EditText) order.findViewById(R.id.txt_supplier)).getText().toString());
        type(order, R.id.txt_purchase_price, "2.5");
        type(order, R.id.txt_purchase_quantity, "10");
        order.btnConfirmOrder(null);

        PurchasePaymentActivity payment = (PurchasePaymentActivity) start(awaitNext(order)).get();
        type(payment, R.id.qnt_received_label, "4");
        type(payment, R.id.txtPaymentTotal, "20");
        click(payment, R.id.btn_card);
        payment.nextClick(payment.findViewById(R.id.btn_card));

        CreatePurchaseInvoiceActivity invoice = (CreatePurchaseInvoiceActivity) start(awaitNext(payment)).get();
        assertTrue(shows(invoice, "6.00 pcs"));
        invoice.purchaseClick(null);
        await(invoice::isFinishing);
        assertTrue(order.isFinishing());

        assertEquals(1, purchases().size());
        JsonObject p = purchases().get(0);
        assertEquals(rice.itemId, p.get("itemId").getAsString());
        assertEquals(supplier.get("id").getAsString(), p.get("supplierId").getAsString());
        assertEquals(25, p.get("grandTotal").getAsDouble(), 0);
        assertEquals(20, p.get("amountPaid").getAsDouble(), 0);
        assertEquals(5, p.get("amountDue").getAsDouble(), 0);
        assertEquals(6, p.get("qntToReceive").getAsDouble(), 0);
        assertEquals("Card", p.get("paymentMethod").getAsString());
        // The 4 received with the order are in stock.
        assertEquals(9, rice.stock, 0);

        listScreen.pause().resume();
        find(list.findViewById(R.id.listview), "Rice");
    }

    @Test
    public void stockScreenOpensAPurchaseForItsItem() {
        server.store().register("Ann", EMAIL, "secret1", 6);
        Store.Item rice = server.store().addItem(EMAIL, "Rice", null, 4, 5);
        server.signedInMain(EMAIL, "secret1");
        Intent stock = new Intent().putExtra("itemId", rice.itemId).putExtra("itemName", "Rice").putExtra("unit", "pcs");
        StockUpdateActivity stockScreen = ShopServerRule.launch(StockUpdateActivity.class, stock);
        stockScreen.purchaseClick(null);
        AllPurchaseActivity list = (AllPurchaseActivity) start(awaitNext(stockScreen)).get();
        assertTrue(shows(list, "Rice"));
        NewPurchaseActivity order = newPurchase(list).get();
        assertEquals("Rice", ((EditText) order.findViewById(R.id.txt_item_name)).getText().toString());
    }

    @Test
    public void orderFormChecks() {
        supplier(server, EMAIL, "Fresh Farms", "Bob");
        server.store().addItem(EMAIL, "Rice", null, 4, 5);
        AllPurchaseActivity list = PurchaseScreens.<AllPurchaseActivity>openFromMore(server.signedInMain(EMAIL, "secret1"), "Purchases").get();
        NewPurchaseActivity order = newPurchase(list).get();
        // Without an item and a supplier the form does not go on.
        type(order, R.id.txt_purchase_price, "2");
        type(order, R.id.txt_purchase_quantity, "3");
        order.btnConfirmOrder(null);
        await(() -> ((EditText) order.findViewById(R.id.txt_item_name)).getError() != null);

        NewPurchaseActivity.itemName = "Rice";
        NewPurchaseActivity.supplierName = "Bob";
        ((EditText) order.findViewById(R.id.txt_item_name)).setText("Rice");
        ((EditText) order.findViewById(R.id.txt_supplier)).setText("Bob");
        // Paying more than the invoice total, or a zero quantity, is refused.
        type(order, R.id.txt_amount_paid, "7");
        order.btnConfirmOrder(null);
        await(() -> shows(order, "You can't pay more than the invoice total"));
        type(order, R.id.txt_purchase_quantity, "0");
        order.btnConfirmOrder(null);
        await(() -> "The quantity must be greater than zero".equals(ShadowToast.getTextOfLatestToast()));
        ShopServerRule.snackbarGone();
        type(order, R.id.txt_purchase_quantity, "3");
        type(order, R.id.txt_amount_paid, "6");
        order.btnConfirmOrder(null);
        PurchasePaymentActivity payment = (PurchasePaymentActivity) start(awaitNext(order)).get();
        // More received than ordered is refused.
        type(payment, R.id.qnt_received_label, "4");
        payment.nextClick(payment.findViewById(R.id.btn_cash));
        await(() -> shows(payment, "Invalid quantity"));
        assertFalse(payment.isFinishing());
        assertTrue(purchases().isEmpty());
    }
}
