/*
 * Shows the menu of report screens and decides which entries are visible. onCreate first hides
 * every report row. It then shows rows whose permissions string contains "CL" or "GR", and both
 * checks can apply. Some rows also need a fixed plan id or an active trial from Utility.isInTrail.
 * Each click handler opens one report activity with a fade transition. Most first call
 * checkSubscriptionExpired and do nothing when it returns true. Visibility is set only in
 * onCreate, so a permission or plan change appears only when the screen is created again.
 */
package com.telmelix.nexchar.app.activities.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.app.activities.opinion.OpinionsActivity;
import com.telmelix.nexchar.app.activities.shift.AllShiftActivity;

public class ReportActivity extends BaseActivity{

    /**
     * Like the other guarded handlers, this one returns without opening anything when
     * checkSubscriptionExpired returns true.
     */
    public void PerformanceReportClick(View view) {
        if (checkSubscriptionExpired())
            return;
        Intent intent = new Intent(context, PrformanceReportActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
    }

    public void averageSalesReportClick(View view) {
        if (checkSubscriptionExpired())
            return;
        Intent intent = new Intent(context, AverageSalesActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
    }

    /**
     * Not guarded by checkSubscriptionExpired, so it opens even when the subscription check would
     * block the guarded reports.
     */
    public void btnCashOnHandClick(View view) {
        Intent intent = new Intent(context, DailyCashActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
    }

    /**
     * Also unguarded, and its row is made visible for every role in onCreate.
     */
    public void btnCustomersDuesClick(View view) {
        Intent intent = new Intent(context, CustomerDuesReportActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
    }

    public void btnCustomersPurchase(View view) {
        if (checkSubscriptionExpired())
            return;
        Intent intent = new Intent(context, CustomerPurchaseReportActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
    }

    public void btnDailyItemSalesClick(View view) {
        Intent intent = new Intent(context, ItemSalesReportActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
    }

    /**
     * Guarded, while its row is shown for every role.
     */
    public void btnInfrequentCustomerClick(View view) {
        if (checkSubscriptionExpired())
            return;
        Intent intent = new Intent(context, CustomerVisitReportActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
    }

    /**
     * Unguarded; its row appears only for permissions containing "GR".
     */
    public void btnItemStockClick(View view) {
        Intent intent = new Intent(context, ItemStockReportActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
    }

    public void btnOverViewClick(View view) {
        if (checkSubscriptionExpired())
            return;
        Intent intent = new Intent(context, OverviewReportActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
    }

    /**
     * Unguarded; onCreate does not change the visibility of this row, so the layout decides
     * whether it shows.
     */
    public void customerFeedbackClick(View view) {
        Intent intent = new Intent(context, OpinionsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        context = this;
        preferences = new AppPreferences(ReportActivity.this);
        setupToolbarWithBack("Report");
        // Matched with contains, so any permissions string holding "CL" or "GR" anywhere turns on
        // that group of rows.
        String role = preferences.getPermissions();
        // Every role-dependent row starts hidden, so only the checks below can make it visible.
        findViewById(R.id.lng_customer_purchase).setVisibility(View.GONE);
        findViewById(R.id.lng_shift_report).setVisibility(View.GONE);
        findViewById(R.id.lnl_avg_sales_report).setVisibility(View.GONE);
        findViewById(R.id.lng_outlet_report).setVisibility(View.GONE);
        findViewById(R.id.lng_sales_purchase_report).setVisibility(View.GONE);
        findViewById(R.id.lnl_avg_sales_report).setVisibility(View.GONE);
        findViewById(R.id.lng_daily_cash).setVisibility(View.GONE);
        findViewById(R.id.lng_item_sales).setVisibility(View.GONE);
        findViewById(R.id.lng_dues).setVisibility(View.GONE);
        findViewById(R.id.lng_stock).setVisibility(View.GONE);
        findViewById(R.id.lng_customer_visit).setVisibility(View.GONE);
        findViewById(R.id.lng_overview_report).setVisibility(View.GONE);
        findViewById(R.id.lng_total_dues).setVisibility(View.GONE);
        findViewById(R.id.lng_performance_report).setVisibility(View.GONE);
        findViewById(R.id.lnl_top_selling_report).setVisibility(View.GONE);

        if (role.contains("CL")) {
            findViewById(R.id.lng_outlet_report).setVisibility(View.VISIBLE);
            findViewById(R.id.lng_sales_purchase_report).setVisibility(View.VISIBLE);
            findViewById(R.id.lnl_avg_sales_report).setVisibility(View.VISIBLE);
            // Performance needs both "CL" and the plan or trial check. Top selling is also shown
            // by the later plan check whatever the role.
            if (preferences.getPlanId().equals("4753cb06-4610-444b-9ed1-189c56703c87")
                    || Utility.isInTrail(preferences.getCreatedOn(), preferences.getPlanId())) {
                findViewById(R.id.lng_performance_report).setVisibility(View.VISIBLE);
                findViewById(R.id.lnl_top_selling_report).setVisibility(View.VISIBLE);
            }
        }
        // Independent of the "CL" check, so a string holding both codes shows both groups.
        if (role.contains("GR")) {
            findViewById(R.id.lng_customer_purchase).setVisibility(View.VISIBLE);
            findViewById(R.id.lng_shift_report).setVisibility(View.VISIBLE);
            findViewById(R.id.lng_daily_cash).setVisibility(View.VISIBLE);
            findViewById(R.id.lng_item_sales).setVisibility(View.VISIBLE);
            findViewById(R.id.lng_dues).setVisibility(View.VISIBLE);
            findViewById(R.id.lng_stock).setVisibility(View.VISIBLE);
            findViewById(R.id.lng_overview_report).setVisibility(View.VISIBLE);
        }

        // Shown for every role; dues is also set in the "GR" block, and this line makes it visible
        // even without that code.
        findViewById(R.id.lng_customer_visit).setVisibility(View.VISIBLE);
        findViewById(R.id.lng_dues).setVisibility(View.VISIBLE);

        // Uses the same plan id or trial test as the "CL" block, but does not depend on role.
        if (preferences.getPlanId().equals("4753cb06-4610-444b-9ed1-189c56703c87")
                || Utility.isInTrail(preferences.getCreatedOn(), preferences.getPlanId())) {
            findViewById(R.id.lng_total_dues).setVisibility(View.VISIBLE);
            findViewById(R.id.lnl_top_selling_report).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Guarded, though no row visibility is set for it in onCreate.
     */
    public void profitLossReport_Click(View view) {
        if (checkSubscriptionExpired())
            return;
        Intent intent = new Intent(context, ProfitLossReportActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
    }

    public void salesPurchaseReport_Click(View view) {
        if (checkSubscriptionExpired())
            return;
        Intent intent = new Intent(context, SalesPurchaseReportActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
    }

    public void shift_report_click(View view) {
        if (checkSubscriptionExpired())
            return;
        Intent intent = new Intent(context, AllShiftActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
    }

    public void topSellingProductClick(View view) {
        if (checkSubscriptionExpired())
            return;
        Intent intent = new Intent(context, TopSellingProductsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
    }

    /**
     * Unguarded, while its row is visible only on the plan or in trial.
     */
    public void totalDuesClick(View view) {
        Intent intent = new Intent(context, CustomerTotalDuesActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
    }
}
