/*
 * Shows purchases per customer for a date range as a list that loads one page at a time, using the
 * shared static startDate and endDate. onCreate sets the range to the current month so far,
 * attaches pull-to-refresh and a scroll listener, then calls loadPurchases. loadPurchases asks
 * ReportApi for one page and appends the parsed rows to purchases, which the adapter shares. The
 * adapter is built on page 1 and only notified on later pages. The loading flag and the page
 * counter tie the listeners to the callbacks, and onResume reloads from page 1 when
 * refreshOnResume is set.
 */
package com.telmelix.nexchar.app.activities.report;

import app.adapters.CustomerPurchaseAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.app.activities.DateRangeSelectActivity;
import com.telmelix.nexchar.http.ReportApi;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.CustomerPurchaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CustomerPurchaseReportActivity extends BaseActivity {
    /**
     * When true, the next onResume clears it and reloads page 1 with the current startDate and
     * endDate.
     */
    public static boolean refreshOnResume;
    /**
     * Static, so the range is shared across instances; onCreate replaces these defaults before the
     * first request or label update.
     */
    public static String startDate = "01-10-2021";
    public static String endDate = "30-10-2021";
    TextView titleLabel;
    TextView subTitleLabel;
    CustomerPurchaseModel purchaseModel;
    CustomerPurchaseAdapter adapter;
    /**
     * One-based page counter; the scroll listener moves it forward and the error callbacks move it
     * back.
     */
    int page = 1;
    int pageSize = 20;
    /**
     * Set from the response's pagging.totalPage; starts at 1 so the first load is not blocked.
     */
    long totalPages = 1;
    /**
     * True from the start of a request until any callback runs, so the scroll listener cannot
     * start a second overlapping request.
     */
    boolean loading;
    /**
     * The same list object is handed to the adapter, so appending here and calling
     * notifyDataSetChanged is enough to show later pages.
     */
    List purchases = new ArrayList();
    private void loadPurchases() {
        this.loading = true;
        // A zero count means the last response had no pages; the label is refreshed and both the
        // alert and the list are hidden until the new response decides what to show.
        if (this.totalPages == 0) {
            this.updateDateLabel();
            this.findViewById(R.id.alert).setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.GONE);
        }

        // Clearing only on page 1 makes a refresh replace the rows while later pages append to
        // them.
        if (this.page == 1) {
            this.purchases.clear();
        }
        this.progressDialog.show();
        ReportApi api = new ReportApi(this.context);
        // The request carries the date range, the GMT offset from preferences, and the page number
        // and size.
        api.getPagedEndDateSummary(startDate, endDate, this.preferences.getGMTOffset(), this.page, this.pageSize, new ResponseCallback() {
            @Override
            public void onErrorBody(String errorBody) {
                CustomerPurchaseReportActivity.this.loading = false;
                // The scroll listener already advanced page before this request, so stepping back
                // lets the next scroll retry it: a failed page 3 leaves page at 2, and the next
                // scroll asks for 3 again.
                if (CustomerPurchaseReportActivity.this.page > 1) {
                    CustomerPurchaseReportActivity.this.page--;
                }
                CustomerPurchaseReportActivity.this.progressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                CustomerPurchaseReportActivity.this.loading = false;
                if (CustomerPurchaseReportActivity.this.page > 1) {
                    CustomerPurchaseReportActivity.this.page--;
                }
                ((TextView) CustomerPurchaseReportActivity.this.findViewById(R.id.alert_tile)).setText(CustomerPurchaseReportActivity.this.noInternetMessage);
                CustomerPurchaseReportActivity.this.findViewById(R.id.alert).setVisibility(View.GONE);
                CustomerPurchaseReportActivity.this.findViewById(R.id.alert).setVisibility(View.VISIBLE);
                CustomerPurchaseReportActivity.this.recyclerView.setVisibility(View.GONE);
                CustomerPurchaseReportActivity.this.progressDialog.dismiss();
            }

            @Override
            public void onSuccess(Object response) {
                CustomerPurchaseReportActivity.this.loading = false;
                try {
                    CustomerPurchaseReportActivity.this.progressDialog.dismiss();
                    // The dialog is dismissed before parsing, so an exception caught below leaves
                    // no dialog showing and keeps the views as they were.
                    JSONObject json = new JSONObject((String) response);
                    CustomerPurchaseModel data = new Gson().fromJson(json.toString() ,new TypeToken<CustomerPurchaseModel>(){}.getType());
                    CustomerPurchaseReportActivity.this.purchaseModel = data;
                    CustomerPurchaseReportActivity.this.purchases.addAll(CustomerPurchaseReportActivity.this.purchaseModel.content);
                    CustomerPurchaseReportActivity.this.totalPages = CustomerPurchaseReportActivity.this.purchaseModel.pagging.totalPage;
                    // A page with no rows hides the table header and the list and shows
                    // emptyMessage, returning before any adapter work.
                    if (CustomerPurchaseReportActivity.this.purchaseModel.content.size() == 0) {
                        ((TextView) CustomerPurchaseReportActivity.this.findViewById(R.id.alert_tile)).setText(CustomerPurchaseReportActivity.this.emptyMessage);
                        CustomerPurchaseReportActivity.this.findViewById(R.id.tableHead).setVisibility(View.GONE);
                        CustomerPurchaseReportActivity.this.recyclerView.setVisibility(View.GONE);
                        CustomerPurchaseReportActivity.this.findViewById(R.id.alert).setVisibility(View.VISIBLE);
                        return;
                    }

                    // Later pages reuse the adapter, which already holds the grown purchases list.
                    if (CustomerPurchaseReportActivity.this.page > 1) {
                        CustomerPurchaseReportActivity.this.adapter.notifyDataSetChanged();
                        CustomerPurchaseReportActivity.this.findViewById(R.id.tableHead).setVisibility(View.VISIBLE);
                        CustomerPurchaseReportActivity.this.recyclerView.setVisibility(View.VISIBLE);
                        CustomerPurchaseReportActivity.this.findViewById(R.id.alert).setVisibility(View.GONE);
                        return;
                    }
                    // Page 1 builds a fresh adapter over purchases and a new vertical layout
                    // manager, replacing the one set in onCreate.
                    CustomerPurchaseReportActivity.this.adapter = new CustomerPurchaseAdapter(CustomerPurchaseReportActivity.this.context, CustomerPurchaseReportActivity.this.purchases);
                    CustomerPurchaseReportActivity.this.recyclerView.setVisibility(View.VISIBLE);

                    LinearLayoutManager layoutManager= new LinearLayoutManager(CustomerPurchaseReportActivity.this.context);
                    layoutManager.setOrientation(RecyclerView.VERTICAL);
                    CustomerPurchaseReportActivity.this.recyclerView.setLayoutManager(layoutManager);
                    CustomerPurchaseReportActivity.this.recyclerView.setAdapter(CustomerPurchaseReportActivity.this.adapter);
                    CustomerPurchaseReportActivity.this.findViewById(R.id.tableHead).setVisibility(View.VISIBLE);
                    CustomerPurchaseReportActivity.this.recyclerView.setVisibility(View.VISIBLE);
                    CustomerPurchaseReportActivity.this.findViewById(R.id.alert).setVisibility(View.GONE);

                } catch (Exception e) {
                }
            }
        });
    }

    private void updateDateLabel() {
        // Both dates go through Global.formatDateTruncateTime with false and are joined with " to
        // " for the subtitle.
        String dateLabel = Global.formatDateTruncateTime(startDate,false) + " to " + Global.formatDateTruncateTime(endDate,false);

        this.subTitleLabel.setText(dateLabel);
    }

    /**
     * Opens the date range picker with type "CustomerPurchase"; no result is read back, so this
     * screen reloads only in onResume when refreshOnResume is true.
     */
    public void filterClick(View view) {
        Intent filterIntent = new Intent(this.context, DateRangeSelectActivity.class);
        filterIntent.putExtra("type", "CustomerPurchase");
        this.context.startActivity(filterIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_customer_purchase_report);
        // context must be set before AppPreferences and the list setup below use it.
        this.context = this;
        this.setupToolbarWithBack("Report");
        this.titleLabel = (TextView) this.findViewById(R.id.lbl_expense_title);
        this.subTitleLabel = (TextView)  this.findViewById(R.id.lbl_sales_sub_title);
        this.preferences = new AppPreferences(this.context);
        this.recyclerView = (RecyclerView) findViewById(R.id.menu_recycler);
        // The list stays hidden until a successful response shows it.
        this.recyclerView.setVisibility(View.GONE);
        this.layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.findViewById(R.id.sales_module).setVisibility(View.VISIBLE);
        // Resets the shared range to the first day of the month through today each time the screen
        // is created, before the label and the first load use it.
        startDate = this.getFirstDateOfMonth();
        endDate = this.getTodayDate();
        this.updateDateLabel();
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 clears the rows. The swipe spinner is stopped at once
                // because progressDialog shows progress instead.
                CustomerPurchaseReportActivity.this.page = 1;
                CustomerPurchaseReportActivity.this.loadPurchases();
                refreshLayout.setRefreshing(false);
            }
        });
        // Load the next page once the list can't scroll any further down
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the sign of the argument matters: positive checks downward. The page
                // advances only while no page is loading and more pages remain.
                if (!recyclerView.canScrollVertically(1000) && !CustomerPurchaseReportActivity.this.loading) {
                    // The page advances only while more pages remain: with 3 pages, page 2 moves
                    // to 3, and at 3 nothing happens.
                    if (CustomerPurchaseReportActivity.this.page < CustomerPurchaseReportActivity.this.totalPages) {
                        CustomerPurchaseReportActivity.this.page++;
                        CustomerPurchaseReportActivity.this.loadPurchases();
                    }
                }

            }
        });
        this.loadPurchases();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so each request causes one reload, and page 1
        // makes the reload replace the rows.
        if (refreshOnResume) {
            refreshOnResume = false;
            this.page = 1;
            this.updateDateLabel();
            this.loadPurchases();
        }

    }
}
