/*
 * Shows one day's sales from the server as a paged list, and shows sales stored on the device when
 * there is no connection or the request fails. onCreate reads the filter id and an optional date
 * from the intent, then refreshSales either starts a page-1 load or switches to the stored list.
 * loadSales builds its request from the shared fields currentPage, selectedDate and filterId and
 * appends each page to salesList. The scroll listener asks for further pages while loadingSales is
 * false. The date buttons and calendar picker move the shared calendar and restart at page 1,
 * while a background thread counts stored sales for the badge.
 */
package com.telmelix.nexchar.app.activities.sales;

import app.adapters.OfflineSalesAdapter;
import app.adapters.SalesAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.http.ApiRequester;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.Entity.OfflineSales;
import com.telmelix.nexchar.models.Entity.Sales;
import com.telmelix.nexchar.models.FileIO.SalesFileIO;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.mapping.CreateSalesModelToSales;
import com.telmelix.nexchar.models.viewmodels.Pagging;

import app.support.SalesDateTimePicker;
import listeners.DateSelectListener;
import com.telmelix.nexchar.app.callbacks.ResultCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class SalesActivity extends BaseActivity {
    TextView cartBadge;
    FrameLayout offlineSalesMenu;
    Button allPurchaseButton;
    Button partialPurchaseButton;
    Button unpaidPurchaseButton;
    private String salesType, filterId;
    RelativeLayout rootLayout;
    /**
     * currentPage is 1-based and totalPages is replaced from the server's "pagging" object after
     * each successful load, so paging stops at whatever the latest response reported.
     */
    int currentPage = 1;
    int totalPages = 1;
    int pageSize = 30;
    /**
     * Set while a request is in flight so the scroll listener cannot start a second load of the
     * same or next page.
     */
    boolean loadingSales = false;
    SalesAdapter salesAdapter;
    String searchText = "";
    TextView titleLabel, subtitleLabel;
    private SimpleDateFormat dateFormat;
    /**
     * Shared by reference with SalesAdapter: page 1 clears it and later pages append to it, so
     * notifying the adapter is enough to show new rows.
     */
    List salesList = new ArrayList();
    private Calendar calendar;
    String selectedDate;
    int offlineCount = 0;
    /**
     * Being static, it is shared by every instance; onResume clears it and reloads page 1 when it
     * is set.
     */
    public static boolean reloadOnResume = false;


    private void initViews() {

        setupToolbarWithBack("Sales");
        cartBadge = findViewById(R.id.cart_badge);
        offlineSalesMenu = findViewById(R.id.offline_sales_menu);
        // Kept hidden until countOfflineSales finds at least one stored sale.
        offlineSalesMenu.setVisibility(View.GONE);
        context = this;
        preferences = new AppPreferences(this);
        rootLayout = findViewById(R.id.all_sales_activity_root);
        recyclerView = findViewById(R.id.menu_recycler);
        // Hidden until the first page is bound, so an empty or stale list is not shown while
        // loading.
        recyclerView.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        partialPurchaseButton = findViewById(R.id.tap_purchase_partial);
        allPurchaseButton = findViewById(R.id.tap_purchase_all);
        unpaidPurchaseButton = findViewById(R.id.tap_purchase_unpaid);
        titleLabel = findViewById(R.id.lbl_sales_title);
        subtitleLabel = findViewById(R.id.lbl_sales_sub_title);
        findViewById(R.id.sales_module).setVisibility(View.VISIBLE);
        final SwipeRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshSales();

                        // The load is asynchronous, so the swipe spinner stops as soon as the
                        // request starts; progressDialog shows the actual progress.
                        refreshLayout.setRefreshing(false);
                    }
                });
        // Loads the next page once the list can no longer scroll down
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A positive direction asks whether the list can still scroll down, so this fires
                // only at the bottom, when idle, not loading and with pages left; e.g. page 2 of 3
                // loads page 3, page 3 of 3 loads nothing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !loadingSales
                        && currentPage < totalPages && !recyclerView.canScrollVertically(10000)) {
                    currentPage = currentPage + 1;
                    if (currentPage <= totalPages) {
                        loadSales();
                    }
                }

            }
        });
    }

    /**
     * On page 1 a new adapter is built over salesList; on later pages the same list instance has
     * only grown, so notifyDataSetChanged is enough.
     */
    private void bindSalesList() {
        if (currentPage > 1) {
            salesAdapter.notifyDataSetChanged();
        } else {
            salesAdapter = new SalesAdapter(context, salesList);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(salesAdapter);
            recyclerView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales);
        initViews();
        salesType = getIntent().getStringExtra("type");
        filterId = getIntent().getStringExtra("id");
        calendar = Calendar.getInstance();
        // The same dd-MM-yyyy pattern is used for the request's date parameter and for parsing the
        // picker's result.
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        selectedDate = dateFormat.format(calendar.getTime());
        // -1 means the intent carried no date, so the list keeps today; otherwise the given
        // milliseconds replace both calendar and selectedDate.
        long dateMillis = getIntent().getLongExtra("date", -1);
        if (dateMillis != -1) {
            Date date = new Date();
            date.setTime(dateMillis);
            calendar.setTime(date);
            selectedDate = dateFormat.format(calendar.getTime());
        }

        refreshSales();
        // Counting runs after the load has started so the badge fills in without holding up the
        // list.
        loadOfflineCountAsync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 through loadSales directly, without the connectivity check that
        // refreshSales performs.
        if (reloadOnResume) {
            reloadOnResume = false;
            currentPage = 1;
            loadSales();
        }
    }

    private void disableDateButtons() {
        findViewById(R.id.prev_date).setEnabled(false);
        findViewById(R.id.nextDate).setEnabled(false);
    }

    private void enableDateButtons() {
        findViewById(R.id.prev_date).setEnabled(true);
        findViewById(R.id.nextDate).setEnabled(true);
    }

    /**
     * Runs countOfflineSales off the main thread; that method posts the badge update back with
     * runOnUiThread, since views may only be changed on the UI thread.
     */
    private void loadOfflineCountAsync() {
        try {
            new Thread(() -> countOfflineSales()).start();
        } catch (Exception ignored) {
        }
    }

    /**
     * Disables the date buttons until a callback arrives so the day cannot change mid-request;
     * every callback path clears loadingSales and re-enables them.
     */
    private void loadSales() {
        loadingSales = true;
        disableDateButtons();
        progressDialog.show();
        // Only page 1 clears the old rows; later pages append to what is already shown.
        if (currentPage == 1) {
            recyclerView.setVisibility(View.GONE);
            salesList.clear();
        }
        // selectedDate is sent as dd-MM-yyyy and timeZone comes from preferences; with pageSize
        // 30, currentPage picks which block of 30 the server returns.
        String url = Utility.HOST + "api/v1/Sales/get?id=" + filterId + "&text=" + searchText + "&page=" + currentPage + "&pageSize=" + pageSize + "&date=" + selectedDate + "&timeZone=" + preferences.getGMTOffset();

        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                loadingSales = false;
                try {
                    enableDateButtons();
                    JSONObject jsonObject = new JSONObject((String) result);
                    Gson gson = new Gson();
                    // "content" holds the rows for this page and "pagging" holds totalPage, which
                    // bounds the scroll listener.
                    salesList.addAll((List) gson.fromJson(jsonObject.getString("content"), new TypeToken<List<Sales>>() {
                    }.getType()));
                    Pagging pagging = (Pagging) gson.fromJson(jsonObject.getString("pagging"), new TypeToken<Pagging>() {
                    }.getType());
                    totalPages = pagging.totalPage;
                    // The size check covers the whole accumulated list, so the empty message
                    // appears only when nothing has been loaded at all.
                    if (salesList.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        findViewById(R.id.alert).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.alert_tile)).setText(emptyMessage);
                        progressDialog.dismiss();
                        return;
                    }
                    bindSalesList();
                    recyclerView.setVisibility(View.VISIBLE);
                    findViewById(R.id.alert).setVisibility(View.GONE);
                    updateDateTitle();
                    subtitleLabel.setVisibility(View.VISIBLE);
                    enableDateButtons();
                    progressDialog.dismiss();
                } catch (Exception e) {
                    Log.v("error", "Error_Order: " + e.getMessage());
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(String errorMessage) {
                loadingSales = false;
                progressDialog.dismiss();
                enableDateButtons();
                Snackbar.make(rootLayout, errorMessage, Snackbar.LENGTH_SHORT).show();
                // A transport error switches the screen to the sales stored on the device.
                showOfflineSales();
            }

            @Override
            public void onErrorBody(String errorResponse) {
                loadingSales = false;
                enableDateButtons();
                progressDialog.dismiss();
                // A 403 body ends the session; other error bodies only stop the progress dialog.
                if (errorResponse.equals("403") || errorResponse.matches("403")) {
                    logoutAndRedirect();
                }
            }
        });
        requester.getJson(url, true, false);
    }

    /**
     * Caps the badge text at two characters: 4 shows "4", 12 shows "9+", and 0 hides the menu
     * entirely.
     */
    private void updateCartBadge() {
        if (offlineCount > 0) {
            offlineSalesMenu.setVisibility(View.VISIBLE);
            String label = String.valueOf(offlineCount);
            if (offlineCount > 9) label = "9+";
            cartBadge.setText(label);
        } else {
            offlineSalesMenu.setVisibility(View.GONE);
        }
    }

    private void countOfflineSales() {
        // offlineCount is written here on the background thread and read by updateCartBadge on the
        // UI thread.
        offlineCount = (new SalesFileIO(context)).count();
        runOnUiThread(() -> updateCartBadge());
    }

    /**
     * Rebuilds the list from every stored sale, mapped through invokeOffline and reversed from the
     * order getAll returns, and hides date navigation because stored sales are not filtered by
     * day.
     */
    private void showOfflineSales() {
        Snackbar.make(rootLayout, R.string.connection_error, Snackbar.LENGTH_SHORT).show();
        List<OfflineSales> offlineSalesList = (new CreateSalesModelToSales()).invokeOffline((new SalesFileIO(context)).getAll());
        Collections.reverse(offlineSalesList);
        findViewById(R.id.alert).setVisibility(View.GONE);
        findViewById(R.id.prev_date).setVisibility(View.GONE);
        findViewById(R.id.nextDate).setVisibility(View.GONE);
        titleLabel.setText("Offline sales");
        subtitleLabel.setVisibility(View.GONE);
        if (offlineSalesList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            findViewById(R.id.alert).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.alert_tile)).setText("No offline sales to display");
        } else {
            // The adapter's callback re-runs this method so the list is rebuilt from storage
            // whenever the adapter reports a result.
            OfflineSalesAdapter offlineSalesAdapter = new OfflineSalesAdapter(context, offlineSalesList, new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    showOfflineSales();
                }
            });
            recyclerView.setAdapter(offlineSalesAdapter);
            recyclerView.setVisibility(View.VISIBLE);
            // The stored sales are already on screen, so the shortcut menu to them is hidden.
            offlineSalesMenu.setVisibility(View.GONE);
        }

    }

    /**
     * With a connection it resets to page 1 for the calendar's day; without one it shows stored
     * sales instead of sending a request.
     */
    private void refreshSales() {
        if (Utility.isInternetConnected(context, false)) {
            // "EEEE" gives the full weekday name, such as "Monday", for the subtitle.
            String dayOfTheWeek = DateFormat.format("EEEE", calendar.getTime()).toString();
            subtitleLabel.setText(dayOfTheWeek);
            subtitleLabel.setVisibility(View.VISIBLE);
            updateDateTitle();
            currentPage = 1;
            loadSales();
        } else {
            showOfflineSales();
        }
    }

    private void updateDateTitle() {
        // The dd-MM-yyyy string of the calendar's day is passed to Global.formatDateTruncateTime
        // to produce the title text.
        String day = dateFormat.format(calendar.getTime());
        titleLabel.setText(Global.formatDateTruncateTime(day, false));
    }

    /**
     * Calendar.add carries over month and year boundaries, so the last day of a month moves to the
     * first of the next; the list then restarts at page 1.
     */
    public void nextDateClick(View view) {
        if (checkSubscriptionExpired()) return;
        calendar.add(Calendar.DATE, 1);
        selectedDate = dateFormat.format(calendar.getTime());
        String dayOfTheWeek = DateFormat.format("EEEE", calendar.getTime()).toString();
        subtitleLabel.setText(dayOfTheWeek);
        updateDateTitle();
        currentPage = 1;
        loadSales();
    }

    /**
     * Opens the separate screen for stored sales from the badge menu.
     */
    public void offlineSalsClick(View view) {
        Intent intent = new android.content.Intent(this, OfflineSalesActivity.class);
        startActivity(intent);
    }

    /**
     * The picker hands back a dd-MM-yyyy string; a string that does not parse throws
     * ParseException out of onDateSelected before the calendar changes.
     */
    public void openCalenderClick(View view) {
        if (checkSubscriptionExpired()) return;
        SalesDateTimePicker dialog = new SalesDateTimePicker(context,
                getSupportFragmentManager());
        dialog.showDatePickerWithCallback(new DateSelectListener() {
            @Override
            public void onDateSelected(String date) throws ParseException {
                SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                Date pickedDate = format.parse(date);
                calendar.setTime(pickedDate);
                selectedDate = dateFormat.format(calendar.getTime());
                // Goes through refreshSales rather than loadSales, so a picked date while offline
                // shows stored sales.
                refreshSales();
            }
        });
    }

    /**
     * Mirrors nextDateClick with a one-day step backwards, restarting at page 1.
     */
    public void prevDateClick(View view) {
        if (checkSubscriptionExpired()) return;
        calendar.add(Calendar.DATE, -1);
        selectedDate = dateFormat.format(calendar.getTime());
        String dayOfTheWeek = DateFormat.format("EEEE", calendar.getTime()).toString();
        subtitleLabel.setText(dayOfTheWeek);
        updateDateTitle();
        currentPage = 1;
        loadSales();
    }
}
