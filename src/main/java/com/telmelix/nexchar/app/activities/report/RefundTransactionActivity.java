/*
 * Lists customer refund transactions for a single day and lets the user step the day back or
 * forward. onCreate picks the day (today, or a "date" extra in epoch milliseconds), shows it with
 * its weekday name and calls loadTransactions. loadTransactions asks ReportApi for that day's
 * refunds and decodes the list with Gson. It then shows the RecyclerView or the alert view,
 * depending on whether the list is empty. The date buttons move the shared Calendar one day,
 * refresh the labels and reload.
 */
package com.telmelix.nexchar.app.activities.report;

import app.adapters.DueCollectionAdapter;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.http.ReportApi;
import com.telmelix.nexchar.models.viewmodels.DueCollectionModel;

import callbacks.FontDownloadCallback;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import com.google.gson.reflect.TypeToken;

public class RefundTransactionActivity extends BaseActivity {
    /**
     * Both are set in onCreate and then shared by the date buttons. The Calendar holds the current
     * day and dateFormat turns it into selectedDate.
     */
    private SimpleDateFormat dateFormat;
    private Calendar calendar;
    String selectedDate;
    TextView expenseTitleView;
    TextView cashInSubTitleView;
    /**
     * Raw List filled by Gson with DueCollectionModel items on each successful load, replacing the
     * earlier list.
     */
    List transactionList;

    /**
     * Builds a new adapter on every load instead of updating the old one. It also replaces the
     * layout manager set in onCreate with a new vertical one.
     */
    private void populateTransactionList() {
        DueCollectionAdapter adapter = new DueCollectionAdapter(context, transactionList);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(context);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
        findViewById(R.id.alert).setVisibility(View.GONE);
    }

    private void loadTransactions() {
        progressDialog.show();
        ReportApi reportApi = new ReportApi(context);
        reportApi.getCustomerRefunds(selectedDate, new FontDownloadCallback() {
            @Override
            public void onSuccess(Object responseObject) {
                try {
                    // The response is a JSON string whose "content" field holds the list. A parse
                    // failure hides the list and says the load failed, and finally still dismisses
                    // the dialog.
                    JSONObject model = new JSONObject((String) responseObject);
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<DueCollectionModel>>() {
                    }.getType();
                    transactionList = gson.fromJson(model.getString("content"), listType);
                    // An empty list hides the RecyclerView and shows the alert view, so an earlier
                    // day's rows do not stay on screen.
                    if (transactionList.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        findViewById(R.id.alert).setVisibility(View.VISIBLE);
                    } else
                        populateTransactionList();
                } catch (Exception ex) {
                    recyclerView.setVisibility(View.GONE);
                    findViewById(R.id.alert).setVisibility(View.GONE);
                    Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                } finally {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(Object param) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Calendar.add rolls over month and year ends, so the last day of a month plus one day gives
     * the first day of the next month. The title, weekday label and request all use the new day.
     */
    public void btnNextDateCaick(View view) {
        calendar.add(Calendar.DATE, 1);
        selectedDate = dateFormat.format(calendar.getTime());
        expenseTitleView.setText(selectedDate);
        cashInSubTitleView.setText(DateFormat.format("EEEE", calendar.getTime()).toString());
        loadTransactions();
    }

    /**
     * Same as the next-day handler but moves back one day, rolling back across month and year
     * starts.
     */
    public void btnPrevDateCaick(View view) {
        calendar.add(Calendar.DATE, -1);
        selectedDate = dateFormat.format(calendar.getTime());
        expenseTitleView.setText(selectedDate);
        cashInSubTitleView.setText(DateFormat.format("EEEE", calendar.getTime()).toString());
        loadTransactions();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_transaction);

        context = this;
        preferences = new AppPreferences(RefundTransactionActivity.this);
        setupToolbar("Refund transaction");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RefundTransactionActivity.this.finish();
            }
        });
        // No locale is passed, so the pattern uses the device's default locale.
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        calendar = Calendar.getInstance();
        selectedDate = dateFormat.format(calendar.getTime());
        // -1 is the default that means no "date" extra was passed. Any other value is read as
        // epoch milliseconds and replaces today as the shown day.
        long tickes = getIntent().getLongExtra("date", -1);
        if (tickes != -1) {
            Date date = new Date();
            date.setTime(tickes);
            calendar.setTime(date);
            selectedDate = dateFormat.format(calendar.getTime());
        }
        expenseTitleView = (TextView) findViewById(R.id.lbl_expense_title);
        cashInSubTitleView = (TextView) findViewById(R.id.lbl_cashin_sub_title);

        // recyclerView and layoutManager are inherited fields, set here before the first load uses
        // them.
        recyclerView = (RecyclerView) findViewById(R.id.menu_recycler);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        findViewById(R.id.sales_module).setVisibility(View.VISIBLE);
        expenseTitleView.setText(dateFormat.format(calendar.getTime()));
        cashInSubTitleView.setText(DateFormat.format("EEEE", calendar.getTime()).toString());
        // The alert stays hidden until a load returns an empty list.
        findViewById(R.id.alert).setVisibility(View.GONE);
        loadTransactions();
    }
}
