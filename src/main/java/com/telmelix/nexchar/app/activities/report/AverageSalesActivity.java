/*
 * Shows a paged average-sales report for a date range, loading pages from
 * ReportApi.getPagedEndDateReport into a RecyclerView. onCreate sets the range from the first day
 * of the month to today and loads page 1. It also attaches pull-to-refresh and a scroll listener
 * that requests the next page at the bottom. loadSales drives the shared state: loading blocks
 * overlapping requests, currentPage and totalPages come from the server's paging info, and page 1
 * replaces the list while later pages append. The date range and reloadRequired are static, so
 * they can be set from outside this instance; onResume reloads page 1 when the flag is set.
 */
package com.telmelix.nexchar.app.activities.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.AverageSalesAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.app.activities.DateRangeSelectActivity;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.http.ReportApi;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.AverageSalesModel;
import com.telmelix.nexchar.models.viewmodels.PaggingModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AverageSalesActivity extends BaseActivity {
    AverageSalesModel salesReport;
    /**
     * Handed to the adapter when page 1 arrives; later pages are added to this same list and the
     * adapter is only notified.
     */
    public List salesList = new ArrayList<>();
    AverageSalesAdapter salesAdapter;
    /**
     * 1-based; on success it is overwritten from the server's paging reply, and on failure of a
     * later page it is stepped back by one.
     */
    int currentPage = 1;
    int totalPages = 1;
    int pageSize = 50;
    /**
     * True from the start of a request until any callback runs; while true the scroll listener
     * requests nothing.
     */
    boolean loading;
    /**
     * Overwritten in onCreate; being static, the values outlive this instance and can be changed
     * by other code before a reload.
     */
    public static String startDate = "01-10-2021", endDate = "30-10-2021";
    TextView expenseTitleLabel, salesSubtitleLabel;

    /**
     * Opens the date range picker tagged "AverageSales"; this screen reloads on return only if
     * reloadRequired is true at onResume.
     */
    public void filterClick(View v) {
        Intent intent = new Intent(context, DateRangeSelectActivity.class);
        intent.putExtra("type", "AverageSales");

        startActivity(intent);
    }

    /**
     * One-shot flag, checked and cleared in onResume.
     */
    public static boolean reloadRequired = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_average_sales);
        context = this;
        setupToolbarWithBack("Average Report");

        expenseTitleLabel = findViewById(R.id.lbl_expense_title);
        salesSubtitleLabel = findViewById(R.id.lbl_sales_sub_title);
        preferences = new AppPreferences(context);
        recyclerView = findViewById(R.id.menu_recycler);
        // Kept hidden until a page parses successfully.
        recyclerView.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        findViewById(R.id.sales_module).setVisibility(View.VISIBLE);

        startDate = getFirstDateOfMonth();
        endDate = getTodayDate();

        showDateRange();
        final SwipeRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes onSuccess clear the list rather than append; the
                // spinner is stopped at once, not when the request completes.
                currentPage = 1;
                loadSales();
                refreshLayout.setRefreshing(false);
            }
        });


        loadSales();


        // load the next page once the list is scrolled to the bottom
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A positive direction checks downward, so false means the list is at the bottom.
                // currentPage rises only while no page is loading and more pages remain.
                if (!loading && !recyclerView.canScrollVertically(10000)) {
                    if (currentPage<totalPages) {
                        currentPage++;
                        loadSales();
                    }
                }
            }
        });
    }

    /**
     * Hides the list and alert, shows the progress dialog and requests currentPage; each callback
     * clears loading and dismisses the dialog.
     */
    private void loadSales() {
        loading = true;
        showDateRange();
        findViewById(R.id.alert).setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        progressDialog.show();
        ReportApi reportApi = new ReportApi(context);
        reportApi.getPagedEndDateReport(startDate, endDate, preferences.getGMTOffset(), currentPage, pageSize, new ResponseCallback() {
            @Override
            public void onError(String message) {
                loading = false;
                // Rolls the page back so the next bottom scroll retries it: a failed page 3 sets
                // currentPage to 2, and the listener then asks for 3 again.
                if (currentPage > 1) {
                    currentPage--;
                }
                ((TextView) findViewById(R.id.alert_tile)).setText(noInternetMessage);
                findViewById(R.id.alert).setVisibility(View.GONE);
                findViewById(R.id.alert).setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(Object response) {
                loading = false;
                try {
                    progressDialog.dismiss();
                    // The response is a JSON string whose "content" field holds the
                    // AverageSalesModel with its paging info and sales rows.
                    JSONObject jsonObject = new JSONObject((String) response);
                    salesReport = new Gson().fromJson(jsonObject.getString("content"),
                            new TypeToken<AverageSalesModel>() {
                            }.getType());


                    PaggingModel pagging = salesReport.pagging;

                    // The server's values replace the local counters, so the next-page check in
                    // the scroll listener follows the server's totalPage.
                    totalPages = pagging.totalPage;
                    currentPage = pagging.currentPage;


                    // Page 1 means a first load, refresh or reload, so old rows are dropped
                    // instead of duplicated.
                    if (currentPage == 1){
                        salesList.clear();
                    }


                    salesList.addAll(salesReport.salesData);


                    // Later pages reuse the adapter built for page 1; page 1 builds a new adapter
                    // and layout manager and reveals the table header.
                    if (currentPage > 1) {
                        salesAdapter.notifyDataSetChanged();
                        recyclerView.setVisibility(View.VISIBLE);
                    }else {
                            salesAdapter = new AverageSalesAdapter(context, salesList);
                            recyclerView.setVisibility(View.VISIBLE);
                            LinearLayoutManager tableLayoutManager = new LinearLayoutManager(context);
                            tableLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            recyclerView.setLayoutManager(tableLayoutManager);
                            recyclerView.setAdapter(salesAdapter);
                            findViewById(R.id.tableHead).setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.VISIBLE);
                            findViewById(R.id.alert).setVisibility(View.GONE);
                    }



                } catch (Exception ex) {
                }
            }

            @Override
            public void onErrorBody(String message) {
                loading = false;
                if (currentPage > 1) {
                    currentPage--;
                }
                progressDialog.dismiss();
            }
        });
    }

    private void showDateRange() {
        // The subtitle reads "start to end", with both dates passed through
        // Global.formatDateTruncateTime.
        String range = Global.formatDateTruncateTime(startDate, false) + " to " + Global.formatDateTruncateTime(endDate, false);
        salesSubtitleLabel.setText(range);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 only when flagged; the flag is cleared so later resumes do not
        // reload again.
        if (reloadRequired) {
            currentPage = 1;
            loadSales();
            reloadRequired = false;
        }
    }
}
