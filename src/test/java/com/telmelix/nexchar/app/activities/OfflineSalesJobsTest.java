package com.telmelix.nexchar.app.activities;

import static com.telmelix.nexchar.app.activities.ShopServerRule.await;
import static com.telmelix.nexchar.app.activities.ShopServerRule.awaitNext;
import static com.telmelix.nexchar.app.activities.ShopServerRule.launch;
import static com.telmelix.nexchar.app.activities.SyncJobsTest.EMAIL;
import static com.telmelix.nexchar.app.activities.SyncJobsTest.PASSWORD;
import static com.telmelix.nexchar.app.activities.SyncJobsTest.tap;
import static com.telmelix.nexchar.app.activities.ShopRecords.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.sales.OfflineSalesActivity;
import com.telmelix.nexchar.http.SalesSyncManager;
import com.telmelix.nexchar.models.FileIO.SalesFileIO;
import com.telmelix.nexchar.models.mapping.CreateSalesMapping;
import com.telmelix.nexchar.models.viewmodels.CreateSalesModel;
import com.telmelix.nexchar.models.viewmodels.OrderEntity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.customer.ItemDao;
import shopserver.Store;

/** Offline sales (A4): the sales kept on the device, their day report, and their upload. */
@RunWith(RobolectricTestRunner.class)
public class OfflineSalesJobsTest {
    @Rule
    public ShopServerRule server = new ShopServerRule();

    @Before
    public void clearStatics() {
        ShopRecords.clearSaleStatics();
    }

    /** A sale rung up while offline: kept in the device's sales file. */
    private static CreateSalesModel keptSale(String id, Store.Item item, double quantity, double paid) {
        OrderEntity line = new OrderEntity();
        line.itemId = item.itemId;
        line.itemName = item.name;
        line.unitPrice = item.unitPrice;
        line.quantity = quantity;
        Utility.CartList.add(line);
        Utility.order.totalPaid = paid;
        Utility.order.paymentMethod = "Cash";
        CreateSalesModel sale = new CreateSalesMapping(new AppPreferences(RuntimeEnvironment.getApplication()), null).invoke();
        sale.salesId = id;
        Utility.clearCart();
        SalesFileIO file = new SalesFileIO(RuntimeEnvironment.getApplication());
        List<CreateSalesModel> all = new ArrayList<>(file.getAll());
        all.add(sale);
        file.insert(all);
        return sale;
    }

    @Test
    public void offlineSalesShowsTheKeptSalesAndUploadsThemKeepingTheRefusedOne() {
        server.store().register("Ann", EMAIL, PASSWORD, 6);
        // The shop sells nothing it has not in stock; Coffee is out.
        server.store().shop(EMAIL).moreSettings.addProperty("stockType", "Prevent");
        Store.Item tea = server.store().addItem(EMAIL, "Tea", null, 2.5, 10);
        Store.Item coffee = server.store().addItem(EMAIL, "Coffee", null, 3, 0);
        MainActivity main = server.signedInMain(EMAIL, PASSWORD);
        keptSale("s-tea", tea, 2, 5);
        keptSale("s-coffee", coffee, 1, 1);

        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.mnu_more));
        MoreOptionsActivity more = launch(MoreOptionsActivity.class, awaitNext(main));
        tap(more, "Offline sales");
        OfflineSalesActivity offline = launch(OfflineSalesActivity.class, awaitNext(more));
        RecyclerView list = offline.findViewById(R.id.offline_recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());

        // The day's report: 5 + 3 sold.
        tap(offline, "Report");
        android.view.View report = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        await(() -> withText(report, "8.00") != null);
        assertNotNull(withText(report, "Offline sales report"));

        tap(offline, "Upload");
        SalesFileIO file = new SalesFileIO(RuntimeEnvironment.getApplication());
        await(() -> file.count() == 1);
        assertEquals("s-coffee", file.getAll().get(0).salesId);
        List<JsonObject> sales = server.store().shop(EMAIL).list("sales");
        assertEquals(1, sales.size());
        assertEquals("s-tea", sales.get(0).get("salesId").getAsString());
        assertEquals(8, tea.stock, 0.001);
        assertEquals(0, coffee.stock, 0.001);
        // The server named Coffee out of stock: the device's copy says so too.
        assertEquals(0, new ItemDao(RuntimeEnvironment.getApplication()).getItemById(coffee.itemId).stock, 0.001);

        // Uploading again sends only the kept one, which the server refuses again.
        tap(offline, "Upload");
        await(() -> !SalesSyncManager.isSyncing);
        assertEquals(1, file.count());
        assertEquals(1, sales.size());
    }
}
