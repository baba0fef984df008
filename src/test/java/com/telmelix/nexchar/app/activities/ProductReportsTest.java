package com.telmelix.nexchar.app.activities;

import static com.telmelix.nexchar.app.activities.ShopRecords.next;
import static com.telmelix.nexchar.app.activities.ShopRecords.rows;
import static com.telmelix.nexchar.app.activities.ShopServerRule.await;
import static com.telmelix.nexchar.app.activities.ShopServerRule.click;
import static com.telmelix.nexchar.app.activities.ShopServerRule.launch;
import static com.telmelix.nexchar.app.activities.ShopServerRule.shows;
import static com.telmelix.nexchar.app.activities.ShopServerRule.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.report.AverageSalesActivity;
import com.telmelix.nexchar.app.activities.report.ItemSalesReportActivity;
import com.telmelix.nexchar.app.activities.report.ItemStockReportActivity;
import com.telmelix.nexchar.app.activities.report.ReportActivity;
import com.telmelix.nexchar.app.activities.report.TopSellingProductsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.Store;

/**
 * The product reports (A25): the day's item sales and the stock from the report menu; top sellers
 * and average sales (their entries sit behind the subscription check) opened as the menu opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductReportsTest {
    private static final String EMAIL = "ann@example.com";

    @Rule
    public ShopServerRule server = new ShopServerRule();

    @Test
    public void itemSalesStockTopSellersAndAveragesComeFromTheRecords() {
        Store store = server.store();
        store.register("Ann", EMAIL, "secret1", 6);
        Store.Item tea = store.addItem(EMAIL, "Tea", null, 5, 40);
        Store.Item bread = store.addItem(EMAIL, "Bread", null, 10, 2);
        bread.lowStockThreshold = 5;
        ShopRecords.sale(store, EMAIL, null, 0, 15, 0, new Object[]{tea.itemId, "Tea", 3, 5, 3});
        ShopRecords.sale(store, EMAIL, null, 0, 20, 0, new Object[]{bread.itemId, "Bread", 1, 10, 4}, new Object[]{tea.itemId, "Tea", 2, 5, 3});
        ShopRecords.sale(store, EMAIL, null, 40, 90, 0, new Object[]{bread.itemId, "Bread", 9, 10, 4});
        MainActivity main = server.signedInMain(EMAIL, "secret1");
        ReportActivity reports = ShopRecords.reports(main);

        // The day's item sales: Tea 5 for 25, Bread 1 for 10.
        click(reports, R.id.lng_item_sales);
        ItemSalesReportActivity itemSales = next(reports, ItemSalesReportActivity.class);
        RecyclerView itemRows = itemSales.findViewById(R.id.menu_recycler);
        await(() -> rows(itemRows) == 2);
        assertTrue(shows(itemSales, "$ 25.00"));

        // The stock, searched; the low one is flagged.
        click(reports, R.id.lng_stock);
        ItemStockReportActivity stock = next(reports, ItemStockReportActivity.class);
        RecyclerView stockRows = stock.findViewById(R.id.stock_recyclerView);
        await(() -> rows(stockRows) == 2);
        stock.SearchIconClick(null);
        stock.SearchClick(stock.findViewById(R.id.txt_search_item));
        assertEquals(View.GONE, stock.findViewById(R.id.filter_bar).getVisibility());
        type(stock, R.id.txt_search_item, "bre");
        stock.SearchClick(stock.findViewById(R.id.txt_search_item));
        await(() -> rows(stockRows) == 1);

        // Top sellers of the month by quantity: Tea (5) before Bread (1); last month's bread is out.
        TopSellingProductsActivity top = launch(TopSellingProductsActivity.class, new Intent(reports, TopSellingProductsActivity.class));
        RecyclerView topRows = top.findViewById(R.id.menu_recycler);
        await(() -> rows(topRows) == 2);
        ShopRecords.layout(topRows);
        assertTrue(shows(top, "Tea") && shows(top, "$ 10.00"));
        assertEquals("Tea", ((android.widget.TextView) topRows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lbl_cash_receive_date)).getText().toString());

        // Average sales per day over the month so far.
        AverageSalesActivity average = launch(AverageSalesActivity.class, new Intent(reports, AverageSalesActivity.class));
        RecyclerView averageRows = average.findViewById(R.id.menu_recycler);
        await(() -> rows(averageRows) == 2);
    }
}
