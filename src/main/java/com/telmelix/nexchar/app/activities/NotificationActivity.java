/*
 * Shows the activity log entries for one selected day, fetched from SalesReportApi 20 at a time
 * and paged in as the list is scrolled to its end. onCreate binds views, takes an optional
 * starting date from the intent, attaches the adapter and scroll listener, then loads page 1. The
 * fields calendar/selectedDate, pageNumber, totalPages, loading and items hold the shared state.
 * Moving to the previous or next day resets to page 1, which makes the next success replace the
 * list instead of appending to it.
 */
package com.telmelix.nexchar.app.activities;

import app.adapters.NotificationAdapter;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.http.SalesReportApi;
import com.telmelix.nexchar.models.viewmodels.NotificationModel;
import com.telmelix.nexchar.models.viewmodels.PaggingModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class NotificationActivity extends BaseActivity {

    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    private TextView titleView2, subtitleView;
    private String selectedDate;
    private RecyclerView recyclerView2;
    private NotificationAdapter saleAdapter;
    /**
     * Page numbers start at 1; totalPages is overwritten from the pagination data of each
     * successful response.
     */
    private int pageNumber = 1;
    private long totalPages = 1;
    /**
     * Set while a request is in flight, so the scroll listener does not start a second one.
     */
    private boolean loading;
    /**
     * Passed to the adapter once, then only cleared and appended to, never reassigned, so
     * notifyDataSetChanged works on the same list.
     */
    private List<NotificationModel> items = new ArrayList<>();

    public void prevDateClick(View view) {
        shiftDate(-1);
    }

    /**
     * Does nothing when checkSubscriptionExpired returns true; otherwise it moves the date,
     * refreshes the labels and reloads from page 1.
     */
    private void shiftDate(int days) {
        if (checkSubscriptionExpired()) {
            return;
        }
        calendar.add(Calendar.DAY_OF_MONTH, days);
        updateDateLabels();
        pageNumber = 1;
        loadNotifications();
    }

    private void readDateFromIntent() {
        // -1 means the intent carries no "date" extra, so calendar keeps the current time set in
        // bindViews; that means bindViews must run first.
        long ms_date = getIntent().getLongExtra("date", -1);
        if (ms_date != -1) {
            calendar.setTimeInMillis(ms_date);
        }
        updateDateLabels();
    }

    private void bindViews() {
        titleView2 = findViewById(R.id.lbl_sales_title);
        subtitleView = findViewById(R.id.lbl_sales_sub_title);
        recyclerView2 = findViewById(R.id.menu_recycler);

        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
    }

    /**
     * Shows the progress dialog and requests the page for selectedDate. Both failure callbacks
     * clear loading and undo a scroll increment. For example, if page 3 fails, pageNumber drops
     * back to 2, so the next scroll retries page 3, while page 1 stays at 1.
     */
    private void loadNotifications() {
        loading = true;
        progressDialog.show();
        SalesReportApi api = new SalesReportApi(context, new ResponseCallback() {
            @Override
            public void onErrorBody(String s) {
                loading = false;
                if (pageNumber > 1) {
                    pageNumber--;
                }
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(Object b2) {
                loading = false;
                progressDialog.dismiss();
                try {
                    JSONObject resp = new JSONObject((String) b2);
                    PaggingModel pg = new Gson().fromJson(resp.getString("pagging"), PaggingModel.class);
                    totalPages = pg.totalPage;

                    // Page 1 replaces the list; later pages are appended after the earlier ones.
                    if (pageNumber == 1) {
                        items.clear();
                    }

                    List<NotificationModel> newItems = new Gson().fromJson(resp.getString("content"), new TypeToken<List<NotificationModel>>() {
                    }.getType());
                    items.addAll(newItems);

                    // An empty list after merging shows an alert and hides the RecyclerView; a
                    // later non-empty load makes it visible again.
                    if (items.isEmpty()) {
                        showAlert("No Records found", "No items to display", 0);
                        recyclerView2.setVisibility(View.GONE);
                    } else {
                        recyclerView2.setVisibility(View.VISIBLE);
                        saleAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // A parse failure is only logged; loading and the dialog were already reset
                    // before the try block, so scrolling can trigger another request.
                    Log.e("PosAppLog", "Error: " + e.getMessage(), e);
                }
            }

            @Override
            public void onError(String s) {
                loading = false;
                if (pageNumber > 1) {
                    pageNumber--;
                }
                progressDialog.dismiss();
            }
        });
        // Sends the date as dd-MM-yyyy, the current page and a page size of 20.
        api.getNotifications(selectedDate, pageNumber, 20);
    }

    private void setupRecycler() {
        recyclerView2.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        saleAdapter = new NotificationAdapter(context, items);
        recyclerView2.setAdapter(saleAdapter);

        // Load the next page once the list can no longer scroll down
        recyclerView2.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                // Loads more only when idle, scrolled to the bottom and short of the last page.
                // For example, with totalPages 3 and pageNumber 2, it moves to 3 and loads; at 3
                // it stops.
                if (!loading && !rv.canScrollVertically(1) && pageNumber < totalPages) {
                    pageNumber++;
                    loadNotifications();
                }
            }
        });
    }

    private void updateDateLabels() {
        // selectedDate is what loadNotifications sends, so this must run before each load after
        // the date changes.
        selectedDate = dateFormat.format(calendar.getTime());
        String day = DateFormat.format("EEEE", calendar.getTime()).toString();
        titleView2.setText(selectedDate);
        subtitleView.setText(day);
        subtitleView.setVisibility(View.VISIBLE);
    }

    public void nextDateClick(View view) {
        shiftDate(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        context = this;
        preferences = new AppPreferences(context);
        setupToolbarWithBack("Activity Logs");

        // Order matters: views and calendar first, then the intent date and labels, then the
        // adapter, which must exist before the first success calls notifyDataSetChanged.
        bindViews();
        readDateFromIntent();
        setupRecycler();
        loadNotifications();
    }
}
