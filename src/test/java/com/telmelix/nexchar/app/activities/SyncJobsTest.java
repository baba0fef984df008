package com.telmelix.nexchar.app.activities;

import static com.telmelix.nexchar.app.activities.ShopRecords.withText;
import static com.telmelix.nexchar.app.activities.ShopServerRule.await;
import static com.telmelix.nexchar.app.activities.ShopServerRule.awaitNext;
import static com.telmelix.nexchar.app.activities.ShopServerRule.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.android.material.navigation.NavigationView;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.models.Entity.Customer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import com.google.gson.JsonObject;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.FileIO.SalesFileIO;
import com.telmelix.nexchar.models.mapping.CreateSalesMapping;
import com.telmelix.nexchar.models.viewmodels.CreateSalesModel;
import com.telmelix.nexchar.models.viewmodels.OrderEntity;

import java.util.ArrayList;
import java.util.List;

import app.customer.CustomerDao;
import app.customer.ItemDao;
import shopserver.Store;

/** The quick two-way sync (B6) from the "Sync app" option against the local shop server. */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {
    static final String EMAIL = "ann@example.com";
    static final String PASSWORD = "secret1";

    @Rule
    public ShopServerRule server = new ShopServerRule();

    @Before
    public void clearStatics() {
        ShopRecords.clearSaleStatics();
    }

    /** Clicks the list row or button showing this text (the row itself when the text is in one), once it is on screen with a size. */
    static void tap(android.app.Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** The same under a popup's or dialog's view. */
    static void tap(View root, String text) {
        shown(root, text).performClick();
    }

    /** The list row or button showing this text under root, once it is on screen with a size. */
    static View shown(View root, String text) {
        View[] found = new View[1];
        try {
            await(() -> {
                View view = withText(root, text);
                while (view != null && !view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
                found[0] = view;
                return view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
            });
        } catch (AssertionError e) {
            throw new AssertionError("nothing shows " + text + " with a size", e);
        }
        return found[0];
    }

    static String utcNow() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    @Test
    public void syncAppUploadsCustomersAndBringsDownTheServersChanges() {
        server.store().register("Ann", EMAIL, PASSWORD, 6);
        Store.Item tea = server.store().addItem(EMAIL, "Tea", null, 2.5, 10);
        Store.Customer gone = server.store().addCustomer(EMAIL, "Bob", "555");
        MainActivity main = server.signedInMain(EMAIL, PASSWORD);
        CustomerDao customers = new CustomerDao(RuntimeEnvironment.getApplication());
        ItemDao items = new ItemDao(RuntimeEnvironment.getApplication());
        assertEquals(gone.id, customers.getById(gone.id).id);

        // Made on the server since the first download: a new item and a deleted customer.
        Store.Item coffee = server.store().addItem(EMAIL, "Coffee", null, 3, 5);
        gone.deleteStatus = true;
        gone.updatedOn = utcNow();
        // Made on the device: a customer not yet uploaded.
        Customer carol = new Customer();
        carol.id = "c-carol";
        carol.name = "Carol";
        carol.contactNumber = "777";
        carol.synced = false;
        customers.insert2(carol);
        // And a sale kept on the device: two Tea, paid in full.
        OrderEntity line = new OrderEntity();
        line.itemId = tea.itemId;
        line.itemName = "Tea";
        line.unitPrice = 2.5;
        line.quantity = 2;
        Utility.CartList.add(line);
        Utility.order.totalPaid = 5;
        Utility.order.paymentMethod = "Cash";
        CreateSalesModel sale = new CreateSalesMapping(new AppPreferences(RuntimeEnvironment.getApplication()), null).invoke();
        sale.salesId = "s-1";
        new SalesFileIO(RuntimeEnvironment.getApplication()).insert(new ArrayList<>(List.of(sale)));
        Utility.clearCart();

        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.mnu_more));
        Intent next = awaitNext(main);
        MoreOptionsActivity more = launch(MoreOptionsActivity.class, next);
        tap(more, "Sync app");

        await(() -> items.getItemById(coffee.itemId) != null && customers.getById(gone.id).id == null);
        await(() -> customers.getAllIncludingFile().isEmpty());
        Store.Customer uploaded = server.store().shop(EMAIL).customers.stream()
                .filter(c -> c.id.equals("c-carol")).findFirst().orElse(null);
        assertNotNull(uploaded);
        assertEquals("777", uploaded.contactNumber);
        assertEquals(3, items.getItemById(coffee.itemId).unitPrice, 0.001);

        await(() -> new SalesFileIO(RuntimeEnvironment.getApplication()).count() == 0);
        List<JsonObject> sales = server.store().shop(EMAIL).list("sales");
        assertEquals(1, sales.size());
        assertEquals(sale.salesId, sales.get(0).get("salesId").getAsString());
        assertEquals(5, sales.get(0).get("grandTotal").getAsDouble(), 0.001);
        assertTrue(sales.get(0).get("itemJSON").getAsString().contains("\"itemId\":\"" + tea.itemId + "\""));
        assertEquals(8, tea.stock, 0.001);
        JsonObject receipt = server.store().shop(EMAIL).list("saleReceipts").get(0);
        assertEquals(sale.salesId, receipt.get("salesId").getAsString());
        assertEquals(5, receipt.get("amount").getAsDouble(), 0.001);
    }
}
