/*
 * Shows per-item sales totals for one day. The day can be changed with next/previous buttons or a
 * date picker, and pull-to-refresh reloads the same day. Every path moves the shared calendar,
 * derives selectedDate from it in dd-MM-yyyy form and calls loadItemSales. loadItemSales resets
 * the screen, disables the date buttons and requests the daily totals. Each callback re-enables
 * the buttons and either fills the list under a table header or shows the alert panel with the
 * empty, offline or error text. The date-changing handlers return early when
 * checkSubscriptionExpired is true; the first load and refresh do not check it.
 */
package com.telmelix.nexchar.app.activities.report;

import app.adapters.ItemSalesReportAdapter;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import listeners.DateSelectListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.http.ReportApi;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.ItemSalesReportModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import app.support.SalesDateTimePicker;

public class ItemSalesReportActivity extends BaseActivity {

    /**
     * Single source of the viewed day; updateDateLabels reads it rather than selectedDate.
     */
    private Calendar calendar;
    private SimpleDateFormat dateFormat;

    String selectedDate;
    List salesItems;
    TextView dateLabel;
    TextView dayLabel;

    /**
     * While disabled, the arrow buttons cannot start another load; each of the three callbacks
     * turns them back on.
     */
    private void disableDateButtons(){
        findViewById(R.id.prev_date).setEnabled(false);
        findViewById(R.id.nextDate).setEnabled(false);
    }

    private void enableDateButtons(){
        findViewById(R.id.prev_date).setEnabled(true);
        findViewById(R.id.nextDate).setEnabled(true);
    }

    /**
     * The parameter shadows the field of the same name; every caller passes the field. The screen
     * is reset before the request: labels refreshed, alert and list hidden, buttons disabled.
     */
    private void loadItemSales(String selectedDate){
        updateDateLabels();
        findViewById(R.id.alert).setVisibility(View.GONE);
        disableDateButtons();
        recyclerView.setVisibility(View.GONE);
        progressDialog.show();
        // Three outcomes are handled: onError shows the no-internet text, onErrorBody shows the
        // error text, and onSuccess shows the rows or the empty text.
        new ReportApi(context).getDailyTotals(selectedDate, new ResponseCallback() {
            @Override
            public void onError(String error) {
                enableDateButtons();
                ((TextView)findViewById(R.id.alert_tile)).setText(noInternetMessage);
                findViewById(R.id.alert).setVisibility(View.GONE);
                // The alert ends up visible; the GONE call just before has no lasting effect.
                findViewById(R.id.alert).setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(Object result) {
                enableDateButtons();
                JSONObject jobject = null;
                try
                {
                    // Closed before parsing, so it is closed even when the catch below swallows a
                    // parse failure.
                    progressDialog.dismiss();
                    jobject = new JSONObject ((String) result);
                    // "content" holds the list as JSON text inside the JSON string, so it is
                    // decoded again by Gson into ItemSalesReportModel rows.
                    salesItems = (List) new Gson().fromJson(jobject.getString("content"), new TypeToken<List<ItemSalesReportModel>>(){}.getType());
                    // With no rows, the header and list are hidden and the alert panel shows the
                    // empty message.
                    if(salesItems.size() == 0){

                        ((TextView)findViewById(R.id.alert_tile)).setText(emptyMessage);
                        findViewById(R.id.tableHead).setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        findViewById(R.id.alert).setVisibility(View.VISIBLE);
                    }else{
                        // A new adapter and layout manager are built on every successful load, and
                        // the table header is shown only when there are rows.
                        ItemSalesReportAdapter adapter = new ItemSalesReportAdapter(context,salesItems);
                        recyclerView.setVisibility(View.VISIBLE);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(adapter);
                        findViewById(R.id.tableHead).setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        findViewById(R.id.alert).setVisibility(View.GONE);
                    }
                }
                catch (Exception e){
                    // a malformed response leaves the screen as it is
                }

            }

            // The buttons and the dialog are restored and a failure message shows in the alert
            // panel. The list stays hidden from the reset at the start of loadItemSales.
            @Override
            public void onErrorBody(String error) {
                enableDateButtons();
                ((TextView)findViewById(R.id.alert_tile)).setText(errorMessage);
                findViewById(R.id.alert).setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * The date label goes through Global.formatDateTruncateTime with false. The day label is the
     * locale's full weekday name from the "EEEE" pattern.
     */
    private void updateDateLabels() {
        dateLabel.setText(Global.formatDateTruncateTime(dateFormat.format(calendar.getTime()),false));
        dayLabel.setText(DateFormat.format("EEEE", calendar.getTime()).toString());
    }

    /**
     * The subscription check runs first, so an expired account leaves the date unchanged. The
     * labels are set here and again inside loadItemSales.
     */
    public void btnNextDateCaick(View v) {

        if(checkSubscriptionExpired())
            return;

        calendar.add(Calendar.DATE, 1);
        selectedDate = dateFormat.format(this.calendar.getTime());
        updateDateLabels();
        loadItemSales(selectedDate);
    }

    /**
     * Same as the next-day handler, one day back.
     */
    public void btnPrevDateCaick(View v) {
        if(checkSubscriptionExpired())
            return;

        calendar.add(Calendar.DATE, -1);
        selectedDate = dateFormat.format(this.calendar.getTime());
        updateDateLabels();
        loadItemSales(selectedDate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_sales_report);
        this.context = this;

        setupToolbar("Item sales report");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dateLabel = (TextView) findViewById(R.id.lbl_expense_title);
        dayLabel = (TextView) findViewById(R.id.lbl_sales_sub_title);

        preferences = new AppPreferences(this.context);
        recyclerView = (RecyclerView) findViewById(R.id.menu_recycler);
        recyclerView.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        findViewById(R.id.sales_module).setVisibility(View.VISIBLE);
        // Starts on today; selectedDate is derived from it just below.
        this.calendar  = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        selectedDate = this.dateFormat.format(this.calendar.getTime());


        SwipeRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadItemSales(selectedDate);
                // The spinner is stopped right after the request starts, not when it ends; the
                // progress dialog covers the wait.
                refreshLayout.setRefreshing(false);
            }
        });

        loadItemSales(selectedDate);
    }

    /**
     * The picker returns a dd-MM-yyyy string, which is parsed into the calendar and formatted back
     * into selectedDate before loading. A ParseException is declared on the listener rather than
     * caught here.
     */
    public void openCalenderClick(View view){

        if(checkSubscriptionExpired())
            return;

        SalesDateTimePicker picker = new SalesDateTimePicker(context,this.getSupportFragmentManager());
        picker.showDatePickerWithCallback(new DateSelectListener() {
            @Override
            public void onDateSelected(String date) throws ParseException {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                // This local Date named selectedDate shadows the field, which is why the lines
                // below use ItemSalesReportActivity.this to reach the field.
                Date selectedDate = simpleDateFormat.parse(date);
                ItemSalesReportActivity.this.calendar.setTime(selectedDate);
                ItemSalesReportActivity.this.selectedDate = ItemSalesReportActivity.this.dateFormat.format(ItemSalesReportActivity.this.calendar.getTime());
                loadItemSales(ItemSalesReportActivity.this.selectedDate);
            }
        });
    }
}
