/*
 * Shows a profit-and-loss style summary over a date range for the store named in preferences,
 * fetched in one report request. onCreate binds the labels, sets the range to the current calendar
 * month, fills the header and calls loadReport. A swipe refresh also reloads, while onResume
 * reloads only when the static needsRefresh flag is set, clearing it first. loadReport writes the
 * raw totals into labels and chains the derived figures, each built from the one before, painting
 * negatives red as absolute values. The range lives in the public static startDate and endDate
 * strings in dd-MM-yyyy form, which every request and the sub-title read.
 */
package com.telmelix.nexchar.app.activities.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.app.activities.DateRangeSelectActivity;
import com.telmelix.nexchar.http.ReportApi;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.OutletReportViewModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SalesPurchaseReportActivity extends BaseActivity {
    /**
     * The first five are cached in onCreate, and storeNameLabel and dateRangeLabel hold the header
     * title and sub-title; the derived figures are looked up by id on each load instead.
     */
    TextView totalPurchaseLabel, totalReturnsLabel, totalSalesLabel, totalCashInLabel, totalExpenseLabel, storeNameLabel, dateRangeLabel;
    /**
     * Checked and cleared in onResume; while it is false, returning to this screen keeps the
     * figures already shown.
     */
    public static boolean needsRefresh = false;
    AppPreferences appPreferences;
    /**
     * Static, so the range is shared across instances and can be written from other classes;
     * onCreate replaces these initial values with the current month before any request.
     */
    public static String startDate = "12-12-2020";
    public static String endDate = "12-12-2021";

    /**
     * Must run after appPreferences and both header labels are set in onCreate; it sets the range
     * to the current month again and shows it in the sub-title.
     */
    private void setupHeader() {
        setupToolbar("Sales and purchase report");
        storeNameLabel.setText(appPreferences.getStoreName());
        startDate = firstDayOfMonth();
        endDate = lastDayOfMonth();
        showDateRange();
    }

    private void loadReport() {
        // The dialog is closed on every callback path, either at the end of onSuccess or inside
        // showLoadFailure.
        progressDialog.show();
        ReportApi rpApi = new ReportApi(this);
        // The dates go as dd-MM-yyyy strings together with the GMT offset kept in preferences; the
        // callback then either fills or blanks the labels.
        rpApi.getOutletReport(startDate, endDate, appPreferences.getGMTOffset(), new ResponseCallback() {
            @Override
            public void onError(String msg) {
                // Failures close the dialog, blank the figures of the previous range and tell the user.
                showLoadFailure();
            }

            @Override
            public void onSuccess(Object obj) {
                // The result is cast without a check; each amount below is written as currency
                // symbol, formatted number and currency code.
                OutletReportViewModel r = (OutletReportViewModel) obj;
                totalPurchaseLabel.setText(appPreferences.getCurrencySymbol() + " " + Global.formatNumber(r.totalPurchase) + " " + appPreferences.getCurrencyCode());
                totalSalesLabel.setText(appPreferences.getCurrencySymbol() + " " + Global.formatNumber(r.salesTotalItem) + " " + appPreferences.getCurrencyCode());
                totalReturnsLabel.setText(appPreferences.getCurrencySymbol() + " " + Global.formatNumber(r.salesReturn) + " " + appPreferences.getCurrencyCode());

                // Net sales, then gross profit after purchases
                double totalPurchase = r.salesTotalItem - r.salesReturn;
                // The local totalPurchase holds net sales and totalSales holds gross profit.
                // Example: salesTotalItem 1000 and salesReturn 100 give 900, and r.totalPurchase
                // 600 leaves a gross profit of 300.
                double totalSales = totalPurchase - r.totalPurchase;

                ((TextView) findViewById(R.id.lbl_net_sales)).setText(appPreferences.getCurrencySymbol() + " " + Global.formatNumber(totalPurchase) + " " + appPreferences.getCurrencyCode());
                ((TextView) findViewById(R.id.lbl_gross_profit)).setText(appPreferences.getCurrencySymbol() + " " + Global.formatNumber(totalSales) + " " + appPreferences.getCurrencyCode());
                // The color is reset to black first because the same labels are reused across
                // loads; a figure that was red for one range would otherwise stay red after a
                // positive reload.
                showDefaultAmountColor(findViewById(R.id.lbl_gross_profit));
                if (totalSales < 0) {
                    // A loss of 250 is rewritten as 250 in red, so the sign survives only as the
                    // color.
                    showNegativeAmount(totalSales, ((TextView) findViewById(R.id.lbl_gross_profit)));
                }
                // Continuing the example, r.totalExpense 400 makes 300 - 400 = -100, which is
                // shown as 100 in red.
                double netOperationIncome = totalSales - r.totalExpense;
                ((TextView) findViewById(R.id.lbl_net_operation_income)).setText(appPreferences.getCurrencySymbol() + " " + Global.formatNumber(netOperationIncome) + " " + appPreferences.getCurrencyCode());
                showDefaultAmountColor(findViewById(R.id.lbl_net_operation_income));
                if (netOperationIncome < 0) {
                    showNegativeAmount(netOperationIncome, ((TextView) findViewById(R.id.lbl_net_operation_income)));
                }
                // Cash-in is added back after expenses: -100 plus r.totalCashIn 50 gives -50.
                double netIncomeBeforeTax = netOperationIncome + r.totalCashIn;
                ((TextView) findViewById(R.id.lbl_net_income_before_tax)).setText(appPreferences.getCurrencySymbol() + " " + Global.formatNumber(netIncomeBeforeTax) + " " + appPreferences.getCurrencyCode());
                showDefaultAmountColor(findViewById(R.id.lbl_net_income_before_tax));
                if (netIncomeBeforeTax < 0) {
                    showNegativeAmount(netIncomeBeforeTax, (((TextView) findViewById(R.id.lbl_net_income_before_tax))));
                }
                ((TextView) findViewById(R.id.lbl_total_tax)).setText(appPreferences.getCurrencySymbol() + " " + Global.formatNumber(r.salesTax) + " " + appPreferences.getCurrencyCode());
                // Tax comes off last: -50 minus r.salesTax 20 gives -70 for the net income label.
                double totalDueAmount = netIncomeBeforeTax - r.salesTax;
                ((TextView) findViewById(R.id.lbl_net_income)).setText(appPreferences.getCurrencySymbol() + " " + Global.formatNumber(totalDueAmount) + " " + appPreferences.getCurrencyCode());
                showDefaultAmountColor(findViewById(R.id.lbl_net_income));
                if (totalDueAmount < 0) {
                    showNegativeAmount(totalDueAmount, (((TextView) findViewById(R.id.lbl_net_income))));
                }
                totalCashInLabel.setText(appPreferences.getCurrencySymbol() + " " + Global.formatNumber(r.totalCashIn) + " " + appPreferences.getCurrencyCode());
                totalExpenseLabel.setText(appPreferences.getCurrencySymbol() + " " + Global.formatNumber(r.totalExpense) + " " + appPreferences.getCurrencyCode());
                // Dismissed only after every label has been written.
                progressDialog.dismiss();
            }

            @Override
            public void onErrorBody(String msg) {
                showLoadFailure();
            }
        });
    }

    private void showLoadFailure() {
        progressDialog.dismiss();
        // Eleven labels are blanked, covering both raw and derived figures, so no amounts from an
        // earlier range stay on screen.
        for (int id : new int[]{R.id.lbl_total_sales, R.id.lbl_total_returns, R.id.lbl_net_sales, R.id.lbl_total_purchase, R.id.lbl_gross_profit, R.id.lbl_total_expense,
                R.id.lbl_net_operation_income, R.id.lbl_total_cashIn, R.id.lbl_net_income_before_tax, R.id.lbl_total_tax, R.id.lbl_net_income})
            ((TextView) findViewById(id)).setText("");
        // Uses context, which onCreate assigns before the first loadReport call.
        Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
    }

    // Last day of the current month
    private String lastDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        // Moving to day 1 keeps the current time of day; getActualMaximum then gives the length of
        // this month.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        int monthMaxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        System.out.println("First Day of month: " + calendar.getTime());
        // Adding the length minus one day to the first lands on the last day: a 30-day month gives
        // 1 + 29 = day 30. The println above only logs the first day.
        calendar.add(Calendar.DATE, monthMaxDays - 1);
        // Locale.US keeps the dd-MM-yyyy digits in Western form whatever the device locale is.
        String letestDt = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(calendar.getTime());
        return letestDt;
    }

    private String firstDayOfMonth() {
        Calendar cal = Calendar.getInstance();
        // Only the day changes; month, year and time of day stay as they are now.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        String firstDt = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(cal.getTime());
        return firstDt;
    }

    private void showDateRange() {
        String s = Global.formatDateTruncateTime(startDate, false) + " to " + Global.formatDateTruncateTime(endDate, false);
        dateRangeLabel.setText(s);
    }

    public void showDefaultAmountColor(TextView m) {
        m.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.black));
    }

    /**
     * Takes the signed value but prints its Math.abs with symbol and code, replacing the text set
     * just before; red is the only mark of a negative amount.
     */
    public void showNegativeAmount(double i, TextView m) {
        m.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.red));
        m.setText(appPreferences.getCurrencySymbol() + " " + Global.formatNumber(Math.abs(i)) + " " + appPreferences.getCurrencyCode());
    }

    /**
     * Its public (View) signature is the form Android needs for a layout onClick handler. It opens
     * the range picker tagged OutletReport and reads no result back; new figures appear only if
     * needsRefresh is set when this screen resumes.
     */
    public void btnDateRangeClick(View v) {
        Intent intent = new Intent(context, DateRangeSelectActivity.class);
        intent.putExtra("type", "OutletReport");
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every label must be bound before setupHeader and loadReport write to them.
        setContentView(R.layout.activity_sales_purchase_report);
        totalPurchaseLabel = findViewById(R.id.lbl_total_purchase);
        totalReturnsLabel = findViewById(R.id.lbl_total_returns);
        totalSalesLabel = findViewById(R.id.lbl_total_sales);
        totalCashInLabel = findViewById(R.id.lbl_total_cashIn);
        totalExpenseLabel = findViewById(R.id.lbl_total_expense);
        startDate = firstDayOfMonth();
        endDate = lastDayOfMonth();
        storeNameLabel = findViewById(R.id.lbl_title);
        dateRangeLabel = findViewById(R.id.lbl_sub_title);

        // context and appPreferences must be ready before setupHeader, which reads the store name,
        // and before loadReport, whose failure toast uses context.
        context = SalesPurchaseReportActivity.this;
        appPreferences = new AppPreferences(SalesPurchaseReportActivity.this);
        setupHeader();
        SwipeRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadReport();
                // The swipe spinner stops at once, and the progress dialog opened by loadReport
                // shows the load instead.
                refreshLayout.setRefreshing(false);
            }
        });
        showDateRange();
        loadReport();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before loading, so each set causes one reload; the dates already in
        // the static fields are used as they are, not reset to the current month.
        if (needsRefresh) {
            needsRefresh = false;
            showDateRange();
            loadReport();
        }
    }
}
