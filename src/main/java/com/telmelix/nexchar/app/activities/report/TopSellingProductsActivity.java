/*
 * Lists top-selling products for a date range, fetched fifty per page and appended as the user
 * scrolls. onCreate binds the views, sets the static range, wires a swipe refresh and a
 * bottom-of-list scroll listener, and loads page 1. loadProducts hides the list and requests the
 * page in currentPage; on success it takes currentPage and totalPages from the server's paging
 * data. Page 1 clears the shared products list and builds a new adapter over it, while later pages
 * append and notify. isLoading blocks a second page request while one is pending, and onResume
 * restarts from page 1 when needsRefresh is set.
 */
package com.telmelix.nexchar.app.activities.report;

import app.adapters.TopSellingAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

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
import com.telmelix.nexchar.models.responseModel.TopSellingProductResponseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TopSellingProductsActivity extends BaseActivity {
    TextView titleLabel,dateRangeLabel;
    /**
     * The adapter is given this same list object, so addAll followed by notifyDataSetChanged is
     * how later pages reach the screen; the list is cleared only when a page-1 response arrives.
     */
    public List products = new ArrayList<>();
    /**
     * Holds the page to request next and is overwritten by the server's value on each success;
     * totalPages starts at 1, is replaced the same way, and 0 from the server means no results.
     */
    int currentPage = 1;
    int totalPages = 1;
    int pageSize = 50;
    /**
     * Set before each request and reset on all three callback paths; while it is true, the scroll
     * listener requests nothing.
     */
    boolean isLoading = false;
    TopSellingProductResponseModel response;
    TopSellingAdapter adapter;
    public static boolean needsRefresh = false;
    AppPreferences appPreferences;
    public static String  startDate = "01-10-2021";
    public static String  endDate = "30-10-2021";

    private void loadProducts(){
        showDateRange();
        findViewById(R.id.alert).setVisibility(View.GONE);
        // The list is hidden for every page, appended ones included, and shown again on success;
        // any alert from an earlier failure is hidden too.
        recyclerView.setVisibility(View.GONE);
        progressDialog.show();
        isLoading = true;
        ReportApi rpApi = new ReportApi(context);

        // Passes the date strings, the GMT offset from preferences, the page number and the page
        // size of 50; the success payload is handled as a raw JSON string.
        rpApi.getPagedEndDateTotals(startDate,endDate, appPreferences.getGMTOffset(),currentPage,pageSize, new ResponseCallback() {
            @Override
            public void onError(String msg) {
                isLoading = false;

                ((TextView)findViewById(R.id.alert_tile)).setText(errorMessage);
                findViewById(R.id.alert).setVisibility(View.GONE);
                findViewById(R.id.alert).setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(Object obj) {
                isLoading = false;
                try {
                    progressDialog.dismiss();
                    // Throws if the response is not valid JSON
                    new JSONObject((String) obj);
                    Log.v("NexcharLog", obj.toString());
                    response = new Gson().fromJson(obj.toString(), new TypeToken<TopSellingProductResponseModel>() {}.getType());

                    // Taking the server's page numbers keeps the scroll check in step: with
                    // totalPage 3 and currentPage 3, no further page is requested.
                    totalPages = response.pagging.totalPage;currentPage = response.pagging.currentPage;
                    // A page-1 response comes after the first load, a swipe refresh or onResume,
                    // and it replaces the list instead of adding duplicates to it.
                    if (currentPage == 1) {
                        products.clear();
                    }
                    // A null content would make addAll throw, which lands in the catch below and
                    // shows the error alert.
                    products.addAll(response.content);
                    Log.v("NexcharLog", "Size: " + products.size());
                    // Zero pages means the range has no sales: the header row and the list are
                    // hidden and the empty message is shown.
                    if (response.pagging.totalPage == 0) {
                        ((TextView) findViewById(R.id.alert_tile)).setText(emptyMessage);
                        findViewById(R.id.tableHead).setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        findViewById(R.id.alert).setVisibility(View.VISIBLE);
                        return;

                    }
                    // Later pages reuse the adapter built for page 1 and only refresh it, since
                    // its list already holds the appended items.
                    if (currentPage > 1) {
                        adapter.notifyDataSetChanged();
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        // Page 1 builds a new adapter and a vertical layout manager each time,
                        // replacing those set in onCreate, and shows the table header.
                        adapter = new TopSellingAdapter(context,products);
                        recyclerView.setVisibility(View.VISIBLE);
                        LinearLayoutManager eLayoutManager = new LinearLayoutManager(context);
                        eLayoutManager.setOrientation(RecyclerView.VERTICAL);
                        recyclerView.setLayoutManager(eLayoutManager);
                        recyclerView.setAdapter(adapter);
                        findViewById(R.id.tableHead).setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        findViewById(R.id.alert).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Parse errors are logged and the error alert is shown in place of the list.
                    Log.v("NexcharLog", "err : " + e.getMessage());
                    ((TextView)findViewById(R.id.alert_tile)).setText(errorMessage);
                    findViewById(R.id.alert).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onErrorBody(String msg) {
                isLoading = false;
                ((TextView)findViewById(R.id.alert_tile)).setText(errorMessage);
                findViewById(R.id.alert).setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                progressDialog.dismiss();
            }


        });
    }

    private void showDateRange() {
        String s = Global.formatDateTruncateTime(startDate, false) + " to " + Global.formatDateTruncateTime(endDate, false);
        dateRangeLabel.setText(s);
    }

    /**
     * Opens the range picker tagged TopSellingProducts; no result is read here, and the list
     * reloads on return only if needsRefresh is set.
     */
    public  void filterClick(View v){
        Intent intent = new Intent(context, DateRangeSelectActivity.class);
        intent.putExtra("type","TopSellingProducts");
        this.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_selling_products_activity);
        // context is set first because ReportApi, the adapter and the range picker intent all take
        // it.
        context          =     TopSellingProductsActivity.this;
        setupToolbar("Top Selling Products");
        titleLabel          =     findViewById(R.id.lbl_expense_title);
        dateRangeLabel          =     findViewById(R.id.lbl_sales_sub_title);
        appPreferences      =      new AppPreferences(context);
        recyclerView        =         findViewById(R.id.menu_recycler);
        // The list starts hidden until a page loads successfully.
        recyclerView.setVisibility(View.GONE);
        layoutManager      =      new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        findViewById(R.id.sales_module).setVisibility(View.VISIBLE);
        // The static range is reset on each creation, so a range left in the fields from an
        // earlier visit is replaced.
        startDate = getFirstDateOfMonth();
        endDate = getTodayDate();
        showDateRange();
        SwipeRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the success path clear the list and rebuild the
                // adapter.
                currentPage = 1;
                loadProducts();
                // The spinner stops at once, and the progress dialog covers the load.
                refreshLayout.setRefreshing(false);
            }
        });
        loadProducts();

        // Load the next page once the list is scrolled to the bottom
        recyclerView.addOnScrollListener(new androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(androidx.recyclerview.widget.RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // canScrollVertically reads only the sign of its argument, so 10000 means
                // downward, and false means the bottom has been reached. The check runs on scroll
                // state changes, not on every scrolled pixel.
                if (!recyclerView.canScrollVertically(10000)) {
                    // Only one page is requested at a time, and only while pages remain.
                    if (!isLoading && currentPage < totalPages) {
                        // Example: on page 2 of 4 with no load pending, this requests page 3.
                        currentPage++;
                        loadProducts();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared after the load starts, and the static dates are used as they stand.
        if(needsRefresh){
            currentPage = 1;
            loadProducts();
            needsRefresh=false;
        }
    }
}
