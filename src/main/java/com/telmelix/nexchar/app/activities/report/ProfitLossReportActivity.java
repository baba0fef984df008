/*
 * Fetches a profit and loss report for a date range and fills a screen of currency labels with its
 * figures. onCreate binds the labels, sets the range to the current month and starts the first
 * load. loadReport sends the static startDate and endDate to ReportApi, and its callback writes
 * each figure to a label. Four signed figures (gross profit, net operating income, income before
 * tax, net profit) are shown in red without a sign when negative. The dates and reloadOnResume are
 * static, so other code can change the range and ask for a reload on the next onResume.
 */
package com.telmelix.nexchar.app.activities.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.app.activities.DateRangeSelectActivity;
import com.telmelix.nexchar.http.ReportApi;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.ProfitLossReport;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ProfitLossReportActivity extends BaseActivity {
    /**
     * Static, so other code can set it before this screen resumes. onResume resets it to false and
     * reloads only when it is true.
     */
    public static boolean reloadOnResume = false;
    /**
     * Static and kept in dd-MM-yyyy form, the same form getMonthStartDate and getMonthEndDate
     * produce. onCreate and setupHeader replace these starting values before the first request.
     */
    public static String startDate = "12-12-2020";
    public static String endDate = "12-12-2021";
    TextView totalPurchaseView;
    TextView totalReturnsView;
    TextView totalSalesView;
    TextView totalCashInView;
    TextView totalExpenseView;
    TextView titleView;
    TextView subTitleView;

    /**
     * Resets the range to the current month, so each new instance starts on the current month
     * whatever dates an earlier instance left in the static fields. It needs titleView,
     * subTitleView and preferences to be set first.
     */
    private void setupHeader() {
        setupToolbarWithBack("Profit and Loss report");
        titleView.setText(preferences.getStoreName());
        startDate = getMonthStartDate();
        endDate = getMonthEndDate();
        updateDateRangeLabel();
    }

    /**
     * Runs asynchronously; the progress dialog is shown here and dismissed in each of the three
     * callbacks, so no outcome leaves it on screen.
     */
    private void loadReport() {
        progressDialog.show();
        ReportApi reportApi = new ReportApi(this);
        reportApi.getProfitLossReport(startDate, endDate, preferences.getGMTOffset(), new ResponseCallback() {
            @Override
            public void onError(String error) {
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(Object responseObject) {
                // The callback returns a plain Object, and this branch assumes ReportApi produced
                // a ProfitLossReport for this call.
                ProfitLossReport report = (ProfitLossReport) responseObject;
                totalPurchaseView.setText(preferences.getCurrencySymbol() + " " +
                        Global.formatNumber(report.cost) + " " + preferences.getCurrencyCode());
                totalSalesView.setText(preferences.getCurrencySymbol() + " " +
                        Global.formatNumber(report.totalSales) + " " + preferences.getCurrencyCode());
                totalReturnsView.setText(preferences.getCurrencySymbol() + " " +
                        Global.formatNumber(report.totalReturns) + " " + preferences.getCurrencyCode());

                ((TextView) findViewById(R.id.lbl_net_sales)).setText(preferences.getCurrencySymbol() + " " +
                        Global.formatNumber(report.netSales) + " " + preferences.getCurrencyCode());

                ((TextView) findViewById(R.id.lbl_gross_profit)).setText(preferences.getCurrencySymbol() + " " +
                        Global.formatNumber(report.grossProfit) + " " + preferences.getCurrencyCode());
                // Resets the label to black before the sign check, because a reload reuses the
                // same TextView and it may still be red from an earlier negative result.
                setNeutralTextColor((TextView) findViewById(R.id.lbl_gross_profit));
                // Only strictly negative values are restyled. For example, a grossProfit of -250
                // is rewritten in red from Math.abs, which gives 250, while 0 stays black.
                if (report.grossProfit < 0)
                    showNegativeAmount(report.grossProfit, ((TextView) findViewById(R.id.lbl_gross_profit)));

                ((TextView) findViewById(R.id.lbl_net_operation_income)).setText(preferences.getCurrencySymbol() + " " +
                        Global.formatNumber(report.netOperatingIncome) + " " + preferences.getCurrencyCode());
                setNeutralTextColor((TextView) findViewById(R.id.lbl_net_operation_income));
                if (report.netOperatingIncome < 0)
                    showNegativeAmount(report.netOperatingIncome, ((TextView) findViewById(R.id.lbl_net_operation_income)));

                ((TextView) findViewById(R.id.lbl_net_income_before_tax)).setText(preferences.getCurrencySymbol() + " " +
                        Global.formatNumber(report.incomeBeforeTax) + " " + preferences.getCurrencyCode());
                setNeutralTextColor((TextView) findViewById(R.id.lbl_net_income_before_tax));
                if (report.incomeBeforeTax < 0)
                    showNegativeAmount(report.incomeBeforeTax, ((TextView) findViewById(R.id.lbl_net_income_before_tax)));

                ((TextView) findViewById(R.id.lbl_total_tax)).setText(preferences.getCurrencySymbol() + " " +
                        Global.formatNumber(report.payableTax) + " " + preferences.getCurrencyCode());

                ((TextView) findViewById(R.id.lbl_net_income)).setText(preferences.getCurrencySymbol() + " " +
                        Global.formatNumber(report.netProfit) + " " + preferences.getCurrencyCode());
                setNeutralTextColor((TextView) findViewById(R.id.lbl_net_income));
                if (report.netProfit < 0)
                    showNegativeAmount(report.netProfit, ((TextView) findViewById(R.id.lbl_net_income)));


                // These two totals get no sign check, so a negative value here is shown in the
                // normal colour with the sign that Global.formatNumber gives it.
                totalCashInView.setText(preferences.getCurrencySymbol() + " " +
                        Global.formatNumber(report.totalExtraEarning) + " " + preferences.getCurrencyCode());
                totalExpenseView.setText(preferences.getCurrencySymbol() + " " +
                        Global.formatNumber(report.totalExpense) + " " + preferences.getCurrencyCode());
                progressDialog.dismiss();
            }

            @Override
            public void onErrorBody(String error) {
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Builds the last day of the current month by moving to day 1 and adding the month's length
     * minus one. In a 30-day month, day 1 plus 29 days gives day 30. In a 31-day month, day 1 plus
     * 30 gives day 31.
     */
    private String getMonthEndDate() {
        Calendar cal = Calendar.getInstance();
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1);
        int i = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        System.out.println("First Day of month: " + cal.getTime());
        cal.add(Calendar.DAY_OF_MONTH, i - 1);
        // Locale.US keeps the day, month and year digits in the form the request expects whatever
        // the device locale is.
        SimpleDateFormat formatDate = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        return formatDate.format(cal.getTime());
    }

    /**
     * Only the day field changes, so the current time of day stays in the Calendar, but the
     * dd-MM-yyyy pattern drops it.
     */
    private String getMonthStartDate() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        SimpleDateFormat formatDate = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        return formatDate.format(cal.getTime());
    }

    /**
     * Both bounds go through Global.formatDateTruncateTime with false before they are joined into
     * the subtitle.
     */
    private void updateDateRangeLabel() {
        String strDate = Global.formatDateTruncateTime(startDate, false) + " to " + Global.formatDateTruncateTime(endDate, false);
        subTitleView.setText(strDate);
    }

    /**
     * Uses the inherited context field, which onCreate sets before any report is loaded.
     */
    public void setNeutralTextColor(TextView textView) {
        textView.setTextColor(ContextCompat.getColor(context, R.color.black));
    }

    /**
     * Replaces the text that onSuccess just set, so the amount is shown without its minus sign and
     * the red colour marks it as negative.
     */
    public void showNegativeAmount(double amount, TextView textView) {
        textView.setTextColor(ContextCompat.getColor(context, R.color.red));
        textView.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(Math.abs(amount)) + " " + preferences.getCurrencyCode());
    }

    // region Events
    public void btnDateRangeClick(View view) {
        // Starts the picker without waiting for a result. Any new range reaches this screen only
        // through the static fields and reloadOnResume.
        Intent intent = new Intent(context, DateRangeSelectActivity.class);
        intent.putExtra("type", "CustomerSalesAndPurchaseReport");
        context.startActivity(intent);
    }
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit_loss);
        totalPurchaseView = (TextView) findViewById(R.id.lbl_total_purchase);
        totalReturnsView = (TextView) findViewById(R.id.lbl_total_returns);
        totalSalesView = (TextView) findViewById(R.id.lbl_total_sales);
        totalCashInView = (TextView) findViewById(R.id.lbl_total_cashIn);
        totalExpenseView = (TextView) findViewById(R.id.lbl_total_expense);
        startDate = getMonthStartDate();
        endDate = getMonthEndDate();
        titleView = (TextView) findViewById(R.id.lbl_title);
        subTitleView = (TextView) findViewById(R.id.lbl_sub_title);

        // context and preferences must be set before setupHeader and loadReport, which read the
        // store name, GMT offset and currency settings from preferences.
        context = this;
        preferences = new AppPreferences(ProfitLossReportActivity.this);
        setupHeader();
        // The listener is attached once and calls the same loadReport used on create and resume.
        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadReport();
                // loadReport only starts the request, so the swipe spinner stops at once and the
                // progress dialog covers the wait.
                refreshLayout.setRefreshing(false);
            }
        });
        updateDateRangeLabel();
        loadReport();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the reload on ordinary resumes, such as after onCreate, which has already loaded.
        // The dates are not reset here, so a range stored in the static fields by other code is
        // kept.
        if (reloadOnResume) {
            reloadOnResume = false;
            updateDateRangeLabel();
            loadReport();
        }
    }
}
