/*
 * Shows one customer's purchase summary for a date range, fetched through ReportApi with the
 * store's GMT offset. The range is kept in static fields with a dateRangeChanged flag;
 * calenderClick opens DateRangeSelectActivity, and onResume reloads only when the flag is set,
 * then clears it. Each load hides the alert and shows a progress dialog, and the callbacks either
 * fill the amount views or show the no-internet message.
 */
package com.telmelix.nexchar.app.activities.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.app.activities.DateRangeSelectActivity;
import com.telmelix.nexchar.http.ReportApi;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.CustomerPurchaseReportModel;

public class CustomerReportActivity extends BaseActivity {

    LinearLayout contentLayout, alertLayout;
    TextView purchaseAmountView, amountPayableView, amountReceivableView, rewardPointView, lastVisitView, nameView;
    /**
     * Start empty, so the first load sends empty bounds; being static, the chosen range outlives
     * this instance.
     */
    public static String startDate = "", endDate = "";
    String customerId;
    /**
     * Set outside this class when a range is chosen; read and reset in onResume.
     */
    public static boolean dateRangeChanged = false;

    private void initViews() {
        context = this;
        preferences = new AppPreferences(this);
        setupToolbarWithBack("Purchase Report");
        // The wallet section is hidden entirely when the wallet preference is off.
        if (!preferences.getCustomerWalletEnable()) {
            findViewById(R.id.customer_wallet_lauout).setVisibility(View.GONE);
        }
        purchaseAmountView = findViewById(R.id.purchase_amount);
        amountPayableView = findViewById(R.id.amount_payable);
        nameView = findViewById(R.id.name);
        amountReceivableView = findViewById(R.id.amount_receivable);
        rewardPointView = findViewById(R.id.reward_point);
        lastVisitView = findViewById(R.id.last_visit);
        alertLayout = findViewById(R.id.lng_alert);
        contentLayout = findViewById(R.id.content);

        SwipeRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops right away; the progress dialog shows the load instead.
                loadReport();
                refreshLayout.setRefreshing(false);
            }
        });

        loadReport();
    }


    /**
     * Uses customerId, startDate and endDate as they stand, so callers set those first.
     */
    private void loadReport() {
        alertLayout.setVisibility(View.GONE);
        progressDialog.show();

        new ReportApi(context).getCustomerPurchaseReport(customerId, startDate, endDate, String.valueOf(preferences.getGMTOffset()), new ResponseCallback() {
            @Override
            public void onError(String content) {
                // A request failure hides the report and shows the no-internet alert.
                contentLayout.setVisibility(View.GONE);
                alertLayout.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.alert)).setText(noInternetMessage);
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(Object object) {
                CustomerPurchaseReportModel model =
                        (CustomerPurchaseReportModel) object;

                purchaseAmountView.setText(preferences.getCurrencySymbol() + " " +
                        Global.formatNumber(model.purchaseAmount) + " " + preferences.getCurrencyCode());
                // Both sides start at 0.0, and at most one is replaced below, chosen by the sign
                // of dueAmount.
                amountPayableView.setText(preferences.getCurrencySymbol() + " " +
                        0.0 + " " + preferences.getCurrencyCode());
                amountReceivableView.setText(preferences.getCurrencySymbol() + " " +
                        0.0 + " " + preferences.getCurrencyCode());

                // A positive dueAmount fills receivable and a negative one fills payable, both
                // shown as absolute values; e.g. -250 fills payable with 250 and leaves receivable
                // at 0.0.
                if (model.dueAmount > 0) {
                    amountReceivableView.setText(preferences.getCurrencySymbol() + " " +
                            Global.formatNumber(Math.abs(model.dueAmount)) + " " + preferences.getCurrencyCode());
                }
                if (model.dueAmount < 0) {
                    amountPayableView.setText(preferences.getCurrencySymbol() + " " +
                            Global.formatNumber(Math.abs(model.dueAmount)) + " " + preferences.getCurrencyCode());
                }
                ((TextView) findViewById(R.id.cd_wallet_balance_label)).setText(preferences.getCurrencySymbol() + " " +
                        Global.formatNumber(model.accountBalance) + " " + preferences.getCurrencyCode());
                nameView.setText(model.name);
                rewardPointView.setText(String.valueOf(model.rewardPoint));
                lastVisitView.setText(model.lastVisit);
                progressDialog.dismiss();
            }

            @Override
            public void onErrorBody(String content) {
                // Unlike onError, the content stays visible and no alert is shown, so the views
                // keep whatever they held.
                contentLayout.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }
        });
    }


    /**
     * The new range comes back through the static fields and dateRangeChanged, not through an
     * activity result.
     */
    public void calenderClick(View view) {
        Intent i = new Intent(context, DateRangeSelectActivity.class);
        i.putExtra("type", "CustomerReport");
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_report);
        // Must be set before initViews, whose first loadReport sends it.
        customerId = getIntent().getStringExtra("id");
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (dateRangeChanged) {
            findViewById(R.id.sub_title).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.sub_title)).setText(startDate + " to " + endDate);
            loadReport();

            // Cleared after reloading so later resumes without a new range do not fetch again.
            dateRangeChanged = false;
        }
    }

}
