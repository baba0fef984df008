/*
 * Lists customer visits for the "irregular" duration, 100 rows per page, from
 * ReportApi.getCustomerVisitReport. Its callback receives a JSONObject carrying totalPage and a
 * content array. onCreate sets up the views and the scroll listener, then loads page 1. Each
 * success appends rows to visits. Page 1 creates the adapter over that list, and later pages only
 * notify it. Failures go through showLoadFailure, which shows an alert only when nothing has
 * loaded yet, and page is advanced only after a page parses.
 */
package com.telmelix.nexchar.app.activities.report;

import app.adapters.CustomerVisitAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.http.ReportApi;
import com.telmelix.nexchar.models.viewmodels.CustomerVisitModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import callbacks.FontDownloadCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerVisitReportActivity extends BaseActivity {
    LinearLayout listWrapper;
    CustomerVisitAdapter adapter;
    int page = 1;
    int pageSize = 100;
    /**
     * Parsed from the response's totalPage string on each success.
     */
    long totalPages = 1;
    List visits = new ArrayList();
    boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_infrequent_customer_report);
        this.initViews();
        this.loadVisits(this.page, this.pageSize, "irregular");
    }

    private void initViews() {
        this.context = this;
        this.preferences = new AppPreferences(this);
        this.setupToolbar("Customers visit");
        // The toolbar's navigation button closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerVisitReportActivity.this.finish();
            }
        });
        this.recyclerView = this.findViewById(R.id.infrequent_customers_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        this.recyclerView.setLayoutManager(layoutManager);
        // The wrapper around the list; it is hidden during the first load and shown once rows
        // arrive.
        this.listWrapper = this.findViewById(R.id.lnrCashOnHandWrapper);
        // Load the next page once the list can't scroll any further down
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the sign of the argument matters: positive checks downward. The page
                // advances only once the next page has loaded.
                if (!recyclerView.canScrollVertically(1000) && !CustomerVisitReportActivity.this.loading) {
                    // nextPage is compared with totalPages, but page itself moves only in
                    // onSuccess: with page 1 of 2, this requests 2, and at page 2 it stops.
                    int nextPage = CustomerVisitReportActivity.this.page + 1;
                    if (nextPage <= CustomerVisitReportActivity.this.totalPages) {
                        CustomerVisitReportActivity.this.loadVisits(nextPage, CustomerVisitReportActivity.this.pageSize, "irregular");
                    }
                }

            }
        });
    }

    /**
     * Clears loading so scrolling can retry. The alert appears only if no rows exist, so a failed
     * later page keeps the rows already shown.
     */
    private void showLoadFailure() {
        this.loading = false;
        this.progressDialog.hide();
        if (this.visits.size() == 0) {
            this.showAlert(null, this.errorMessage, 0);
        }
    }

    private void loadVisits(final int page, int pageSize, String duration) {
        this.loading = true;
        // The dialog and the hidden wrapper apply only before any rows exist; later pages load
        // under the visible list.
        if (this.visits.size() == 0) {
            this.progressDialog.show();
            this.listWrapper.setVisibility(View.GONE);
        }

        ReportApi api = new ReportApi(this.context);
        api.getCustomerVisitReport("", page, pageSize, duration, new FontDownloadCallback() {
            @Override
            public void onError(Object response) {
                CustomerVisitReportActivity.this.showLoadFailure();
            }

            @Override
            public void onSuccess(Object response) {
                JSONObject obj = (JSONObject) response;
                CustomerVisitReportActivity.this.loading = false;
                CustomerVisitReportActivity.this.progressDialog.hide();

                try {
                    // totalPages is read first, so a response without a totalPage entry throws
                    // before any rows are added.
                    CustomerVisitReportActivity.this.totalPages = Long.parseLong(obj.getString("totalPage"));
                    List<CustomerVisitModel> visits = (new Gson()).fromJson(obj.getString("content"),new TypeToken<List<CustomerVisitModel>>() {}.getType());
                    Iterator iterator = visits.iterator();

                    while(iterator.hasNext()) {
                        CustomerVisitModel item = (CustomerVisitModel)iterator.next();
                        CustomerVisitReportActivity.this.visits.add(item);
                    }
                    // page is recorded only after the rows are appended.
                    CustomerVisitReportActivity.this.page = page;

                    // The empty check covers every loaded row, so it can pass only while nothing
                    // has loaded yet.
                    if (CustomerVisitReportActivity.this.visits.size() == 0) {
                        CustomerVisitReportActivity.this.listWrapper.setVisibility(View.GONE);
                        CustomerVisitReportActivity.this.progressDialog.hide();
                        CustomerVisitReportActivity.this.findViewById(R.id.alert).setVisibility(View.VISIBLE);
                        return;
                    }

                    if (page > 1) {
                        CustomerVisitReportActivity.this.adapter.notifyDataSetChanged();
                        CustomerVisitReportActivity.this.listWrapper.setVisibility(View.VISIBLE);
                        CustomerVisitReportActivity.this.findViewById(R.id.alert).setVisibility(View.GONE);
                        return;
                    }

                    // The adapter shares the visits list, which is why later pages need only
                    // notifyDataSetChanged.
                    CustomerVisitReportActivity.this.adapter = new CustomerVisitAdapter(CustomerVisitReportActivity.this.context, CustomerVisitReportActivity.this.visits);

                    CustomerVisitReportActivity.this.recyclerView.setAdapter(CustomerVisitReportActivity.this.adapter);
                    CustomerVisitReportActivity.this.listWrapper.setVisibility(View.VISIBLE);
                    CustomerVisitReportActivity.this.findViewById(R.id.alert).setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    CustomerVisitReportActivity.this.showLoadFailure();
                }

            }
        });
    }
}
