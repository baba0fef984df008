package com.telmelix.nexchar.app.activities;

import static com.telmelix.nexchar.app.activities.ShopRecords.clickRow;
import static com.telmelix.nexchar.app.activities.ShopRecords.next;
import static com.telmelix.nexchar.app.activities.ShopRecords.rows;
import static com.telmelix.nexchar.app.activities.ShopServerRule.await;
import static com.telmelix.nexchar.app.activities.ShopServerRule.click;
import static com.telmelix.nexchar.app.activities.ShopServerRule.launch;
import static com.telmelix.nexchar.app.activities.ShopServerRule.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.customer.CustomerProfileActivity;
import com.telmelix.nexchar.app.activities.report.CustomerDuesReportActivity;
import com.telmelix.nexchar.app.activities.report.CustomerPurchaseReportActivity;
import com.telmelix.nexchar.app.activities.report.CustomerTotalDuesActivity;
import com.telmelix.nexchar.app.activities.report.CustomerVisitReportActivity;
import com.telmelix.nexchar.app.activities.report.ReportActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.Store;

/**
 * The receivables reports (A24): invoices with dues, dues per customer, infrequent customers and
 * purchases per customer (the last two sit behind the subscription check; opened as the menu opens them).
 */
@RunWith(RobolectricTestRunner.class)
public class ReceivablesReportsTest {
    private static final String EMAIL = "ann@example.com";

    @Rule
    public ShopServerRule server = new ShopServerRule();

    @Test
    public void duesVisitsAndPurchasesPerCustomer() {
        Store store = server.store();
        store.register("Ann", EMAIL, "secret1", 6);
        Store.Customer bob = store.addCustomer(EMAIL, "Bob Stone", "5550101");
        Store.Customer carol = store.addCustomer(EMAIL, "Carol King", "5550202");
        store.addCustomer(EMAIL, "Dan Moss", "5550303");
        ShopRecords.sale(store, EMAIL, bob, 0, 10, 1, new Object[]{"i1", "Tea", 2, 5, 3});
        ShopRecords.sale(store, EMAIL, bob, 40, 0, 0, new Object[]{"i2", "Cake", 2, 10, 4});
        ShopRecords.sale(store, EMAIL, carol, 0, 8, 0, new Object[]{"i2", "Cake", 1, 8, 4});
        MainActivity main = server.signedInMain(EMAIL, "secret1");
        ReportActivity reports = ShopRecords.reports(main);

        // Invoices that still owe something.
        click(reports, R.id.lng_dues);
        CustomerDuesReportActivity dues = next(reports, CustomerDuesReportActivity.class);
        RecyclerView dueRows = dues.findViewById(R.id.customer_dues_recyclerView);
        await(() -> rows(dueRows) == 2);

        // Dues per customer: Bob owes 21; his row opens his profile.
        click(reports, R.id.lng_total_dues);
        CustomerTotalDuesActivity totals = next(reports, CustomerTotalDuesActivity.class);
        RecyclerView totalRows = totals.findViewById(R.id.customer_dues_recyclerView);
        await(() -> rows(totalRows) == 1);
        ShopRecords.layout(totalRows);
        assertTrue(shows(totals, "Bob Stone"));
        clickRow(totalRows, 0);
        assertEquals(bob.id, next(totals, CustomerProfileActivity.class).getIntent().getStringExtra("id"));

        // Infrequent customers: one never seen comes first.
        CustomerVisitReportActivity visits = launch(CustomerVisitReportActivity.class, new Intent(reports, CustomerVisitReportActivity.class));
        RecyclerView visitRows = visits.findViewById(R.id.infrequent_customers_recyclerView);
        await(() -> rows(visitRows) == 3);
        ShopRecords.layout(visitRows);
        assertEquals("Dan Moss", ((TextView) visitRows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lbl_customer_name)).getText().toString());

        // Purchases per customer this month, the largest first.
        CustomerPurchaseReportActivity purchases = launch(CustomerPurchaseReportActivity.class, new Intent(reports, CustomerPurchaseReportActivity.class));
        RecyclerView purchaseRows = purchases.findViewById(R.id.menu_recycler);
        await(() -> rows(purchaseRows) == 2);
        ShopRecords.layout(purchaseRows);
        assertEquals("Bob Stone", ((TextView) purchaseRows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lbl_customer_name_prd)).getText().toString());
    }
}
