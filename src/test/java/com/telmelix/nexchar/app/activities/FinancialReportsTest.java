package com.telmelix.nexchar.app.activities;

import static com.telmelix.nexchar.app.activities.ShopRecords.text;
import static com.telmelix.nexchar.app.activities.ShopRecords.next;
import static com.telmelix.nexchar.app.activities.ShopRecords.record;
import static com.telmelix.nexchar.app.activities.ShopServerRule.await;
import static com.telmelix.nexchar.app.activities.ShopServerRule.click;
import static com.telmelix.nexchar.app.activities.ShopServerRule.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.report.OverviewReportActivity;
import com.telmelix.nexchar.app.activities.report.PrformanceReportActivity;
import com.telmelix.nexchar.app.activities.report.ProfitLossReportActivity;
import com.telmelix.nexchar.app.activities.report.ReportActivity;
import com.telmelix.nexchar.app.activities.report.SalesPurchaseReportActivity;
import com.telmelix.nexchar.models.viewmodels.discountcode.SalesMonthlySalesGraphModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import shopserver.Store;

/**
 * The financial reports (A26): sales and purchases, profit and loss, monthly performance and the
 * overview. Their menu entries sit behind the subscription check (which stays in force), so the
 * screens are opened as those entries open them.
 */
@RunWith(RobolectricTestRunner.class)
public class FinancialReportsTest {
    private static final String EMAIL = "ann@example.com";

    @Rule
    public ShopServerRule server = new ShopServerRule();

    @Test
    public void statementsAreComputedForTheChosenRange() {
        Store store = server.store();
        store.register("Ann", EMAIL, "secret1", 6);
        Store.Customer bob = store.addCustomer(EMAIL, "Bob Stone", "5550101");
        store.addItem(EMAIL, "Tea", null, 5, 40);
        ShopRecords.sale(store, EMAIL, bob, 0, 10, 1, new Object[]{"i1", "Tea", 2, 5, 3});
        ShopRecords.sale(store, EMAIL, null, 0, 20, 0, new Object[]{"i2", "Cake", 2, 10, 4});
        ShopRecords.sale(store, EMAIL, bob, 40, 50, 0, new Object[]{"i2", "Cake", 5, 10, 4});
        record(store, EMAIL, "saleReturns", 0, "amount", 2, "description", "Broken cup");
        record(store, EMAIL, "purchases", 0, "grandTotal", 10, "amountPaid", 10, "amountDue", 0);
        record(store, EMAIL, "expenses", 0, "amount", 7, "transactionFor", "Supplies");
        record(store, EMAIL, "cashIns", 0, "amount", 5, "transactionFor", "Tips");
        MainActivity main = server.signedInMain(EMAIL, "secret1");
        ReportActivity reports = ShopRecords.reports(main);

        // Sales and purchases of the current month.
        SalesPurchaseReportActivity.needsRefresh = false;
        ActivityController<SalesPurchaseReportActivity> salesPurchasing =
                org.robolectric.Robolectric.buildActivity(SalesPurchaseReportActivity.class, new Intent(reports, SalesPurchaseReportActivity.class)).setup();
        SalesPurchaseReportActivity outlet = salesPurchasing.get();
        await(() -> "$ 31.00 USD".equals(text(outlet, R.id.lbl_total_sales)));
        assertEquals("$ 2.00 USD", text(outlet, R.id.lbl_total_returns));
        assertEquals("$ 10.00 USD", text(outlet, R.id.lbl_total_purchase));
        assertEquals("$ 19.00 USD", text(outlet, R.id.lbl_gross_profit));
        assertEquals("$ 17.00 USD", text(outlet, R.id.lbl_net_income_before_tax));
        assertEquals("$ 16.00 USD", text(outlet, R.id.lbl_net_income));

        // Another month picked on the date-range screen reaches this report (not the profit and loss one).
        outlet.btnDateRangeClick(null);
        DateRangeSelectActivity range = next(outlet, DateRangeSelectActivity.class);
        String month = new SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(new Date(System.currentTimeMillis() - 40 * 86_400_000L));
        LinearLayout presets = range.findViewById(R.id.scrollLinearLayout);
        for (int i = 0; i < presets.getChildCount(); i++)
            if (month.equals(((Button) presets.getChildAt(i)).getText().toString())) presets.getChildAt(i).performClick();
        click(range, R.id.btn_search);
        assertTrue(range.isFinishing());
        salesPurchasing.pause().resume();
        await(() -> "$ 50.00 USD".equals(text(outlet, R.id.lbl_total_sales)));
        assertEquals("$ 0.00 USD", text(outlet, R.id.lbl_total_purchase));
        assertEquals("$ 50.00 USD", text(outlet, R.id.lbl_net_income));

        // Profit and loss of the current month: costs come from the items sold.
        ProfitLossReportActivity.reloadOnResume = false;
        ProfitLossReportActivity profit = launch(ProfitLossReportActivity.class, new Intent(reports, ProfitLossReportActivity.class));
        await(() -> "$ 31.00 USD".equals(text(profit, R.id.lbl_total_sales)));
        assertEquals("$ 14.00 USD", text(profit, R.id.lbl_total_purchase));
        assertEquals("$ 15.00 USD", text(profit, R.id.lbl_gross_profit));
        assertEquals("$ 8.00 USD", text(profit, R.id.lbl_net_operation_income));
        assertEquals("$ 13.00 USD", text(profit, R.id.lbl_net_income_before_tax));
        assertEquals("$ 12.00 USD", text(profit, R.id.lbl_net_income));

        // Monthly performance of this year.
        PrformanceReportActivity performance = launch(PrformanceReportActivity.class, new Intent(reports, PrformanceReportActivity.class));
        List<SalesMonthlySalesGraphModel> months = ReflectionHelpers.getField(performance, "monthlySales");
        await(() -> months.size() == 12);
        int thisMonth = Calendar.getInstance().get(Calendar.MONTH);
        assertEquals(31, months.get(thisMonth).total, 0.001);

        // The overview counts the local items and customers.
        OverviewReportActivity overview = launch(OverviewReportActivity.class, new Intent(reports, OverviewReportActivity.class));
        assertEquals("1", text(overview, R.id.lbl_total_item));
        assertEquals("1", text(overview, R.id.lbl_total_customer));
    }
}
