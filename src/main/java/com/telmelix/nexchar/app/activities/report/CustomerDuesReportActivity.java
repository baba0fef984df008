/*
 * Shows a paged list of customer dues, optionally limited to one day passed as a "date" extra in
 * milliseconds. onCreate formats that date as dd-MM-yyyy into dateFilter and shows it in the
 * filter bar, or hides the bar and leaves the filter empty. It then loads page 1 and attaches a
 * scroll listener that asks for the next page at the bottom. loadDues calls
 * ReportApi.getPagedByDate; on success it resets the list for page 1, appends the parsed Sales
 * rows, records the page as current and reads totalPages from the "pagging" object. The static
 * reloadRequired flag makes onResume reload from page 1.
 */
package com.telmelix.nexchar.app.activities.report;

import app.adapters.SalesDueAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.http.ReportApi;
import com.telmelix.nexchar.models.Entity.Sales;
import com.telmelix.nexchar.models.viewmodels.Pagging;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class CustomerDuesReportActivity extends BaseActivity {
    SalesDueAdapter duesAdapter;
    LinearLayout cashOnHandWrapper;
    /**
     * Empty means no date filter; otherwise holds a dd-MM-yyyy string sent with every request.
     */
    String dateFilter = "";
    /**
     * currentPage advances only after a page's rows parse, so a failed request leaves it unchanged
     * and the next bottom scroll retries the same page.
     */
    int currentPage = 1, totalPages = 1;
    int pageSize = 50;
    /**
     * True while a request is in flight; the scroll listener skips requests while it is set.
     */
    boolean loading;
    List<Sales> duesList = new ArrayList<>();
    private Calendar calendar;

    private SimpleDateFormat dateFormat;

    private void setupViews() {
        setupToolbar("Customer Dues Report");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.customer_dues_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        cashOnHandWrapper = findViewById(R.id.lnrCashOnHandWrapper);
    }

    /**
     * The currentPage parameter shadows the field; the field is updated only in onSuccess, through
     * the outer-class reference.
     */
    private void loadDues(int currentPage, int pageSize) {
        loading = true;
        progressDialog.show();
        hideInfoMessage();
        recyclerView.setVisibility(View.VISIBLE);
        ReportApi reportApi = new ReportApi(context);
        reportApi.getPagedByDate(currentPage, pageSize, dateFilter, new ResponseCallback() {
            @Override
            public void onError(String message) {
                loading = false;
                recyclerView.setVisibility(View.GONE);
                showAlert(errorMessage, message, R.drawable.no_internet);
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(Object response) {
                loading = false;
                progressDialog.dismiss();
                // Page 1 swaps in a new list instance, and the adapter created below is bound to
                // it.
                if (currentPage == 1) duesList = new ArrayList<>();
                boolean contentParsed = false;
                try {
                    JSONObject jsonObject = new JSONObject((String) response);
                    List<Sales> sales = new Gson().fromJson(jsonObject.getString("content"), new com.google.gson.reflect.TypeToken<List<Sales>>() {
                    }.getType());

                    duesList.addAll(sales);
                    // Records this page as loaded only once its rows have parsed.
                    CustomerDuesReportActivity.this.currentPage = currentPage;
                    contentParsed = true;



                    // Paging is parsed after the rows, so a missing or malformed "pagging" keeps
                    // the new rows and leaves totalPages at its previous value.
                    Pagging pagging = new Gson().fromJson(jsonObject.getString("pagging"),
                            new TypeToken<Pagging>() {
                            }.getType());
                    totalPages = pagging.totalPage;

                } catch (Exception e) {
                    // Only a page-1 failure before any rows parsed shows the error; other failures
                    // fall through to the normal display of whatever rows exist.
                    if (currentPage == 1 && !contentParsed) {
                        recyclerView.setVisibility(View.GONE);
                        showAlert(null, errorMessage, 0);
                        return;
                    }
                }

                // An empty list after page 1 shows the no-data alert instead of an empty table.
                if (duesList.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    showAlert(null, "No customer dues to show", R.drawable.ic_img_nodatafound);
                    return;
                }

                hideInfoMessage();
                // Later pages notify the existing adapter; page 1 binds a new adapter to the fresh
                // list.
                if (currentPage > 1) {
                    duesAdapter.notifyDataSetChanged();
                } else {
                    duesAdapter = new SalesDueAdapter(context, duesList);
                    recyclerView.setAdapter(duesAdapter);
                }
            }

            @Override
            public void onErrorBody(String message) {
                loading = false;
                recyclerView.setVisibility(View.GONE);
                showAlert(null, message, 0);
                progressDialog.dismiss();
            }
        });
    }

    public static Boolean reloadRequired = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_dues_report);
        context = this;
        preferences = new AppPreferences(this);
        // check for date
        long date = getIntent().getLongExtra("date", -1);
        // getLongExtra returns -1 when the extra is absent, so -1 means no filter.
        if (date != -1) {
            calendar = Calendar.getInstance();
            dateFormat = new SimpleDateFormat("dd-MM-yyyy");

            dateFilter = dateFormat.format(calendar.getTime());
            // The millisecond value becomes a Date, and dateFormat renders it in the device's
            // default time zone.
            java.util.Date d = new java.util.Date();
            d.setTime(date);
            calendar.setTime(d);
            dateFilter = dateFormat.format(calendar.getTime());

            findViewById(R.id.filter_bar).setVisibility(View.VISIBLE);
            TextView lbl_filter = findViewById(R.id.lbl_filter_item);
            lbl_filter.setText(dateFilter);
        } else {
            findViewById(R.id.filter_bar).setVisibility(View.GONE);
        }
        // Must run before loadDues and the listener below, since it assigns recyclerView.
        setupViews();
        loadDues(currentPage, pageSize);
        // load the next page once the list is scrolled to the bottom
        recyclerView.addOnScrollListener(new androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!loading && !recyclerView.canScrollVertically(10000)) {
                    if (currentPage<totalPages) {
                        // The next page number is passed explicitly; the field itself rises only
                        // when that page succeeds.
                        loadDues(currentPage + 1, pageSize);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reloadRequired) {
            // Cleared before loading, so a failed reload is not retried on the next resume.
            reloadRequired = false;
            currentPage = 1;
            loadDues(currentPage, pageSize);
        }
    }
}
