/*
 * Shows customers' outstanding balances as a list that loads 50 rows per page from
 * ReportApi.getTotalDuesReport. onCreate sets up the views, loads page 1 and attaches a scroll
 * listener that asks for the next page when the list reaches its end. Every callback clears
 * loading and dismisses the dialog. On success, the content rows are appended to dues and the page
 * count is taken from pagging. Page 1 builds the adapter and later pages only notify it. Errors
 * hide the list and report through showAlert, and page changes only after a page parses, so a
 * failed load leaves it unchanged.
 */
package com.telmelix.nexchar.app.activities.report;

import app.adapters.CustomerDuesAdapter;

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
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.viewmodels.CustomerTotalDues;
import com.telmelix.nexchar.models.viewmodels.Pagging;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

public class CustomerTotalDuesActivity extends BaseActivity {
    public static Boolean reloadRequested = false;
    LinearLayout cashOnHandWrapper;
    CustomerDuesAdapter adapter;

    int page = 1;
    /**
     * Taken from pagging.totalPage in each successful response; starts at 1 so the first load is
     * allowed.
     */
    int totalPages = 1;
    int pageSize = 50;
    /**
     * True while a request is pending; the scroll listener checks it so the same page is not
     * requested twice.
     */
    boolean loading;
    List dues = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_total_dues);
        this.initViews();
        this.loadDues(this.page, this.pageSize);
        // Load the next page once the list can't scroll any further down
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recycler_view, int newState) {
                super.onScrollStateChanged(recycler_view, newState);
                // Only the sign of the argument matters: positive checks downward. The page
                // advances only once the next page has loaded.
                if (!recycler_view.canScrollVertically(10000) && !CustomerTotalDuesActivity.this.loading) {
                    // page itself is not advanced here; onSuccess sets it once the page parses.
                    // With page 1 of 3, this requests 2, and page becomes 2 only on success.
                    if (CustomerTotalDuesActivity.this.page < CustomerTotalDuesActivity.this.totalPages) {
                        CustomerTotalDuesActivity.this.loadDues(CustomerTotalDuesActivity.this.page + 1, CustomerTotalDuesActivity.this.pageSize);
                    }
                }

            }
        });
    }

    private void initViews() {
        this.context = this;
        this.preferences = new AppPreferences(this);
        this.setupToolbarWithBack("Outstanding Balance");
        this.recyclerView = this.findViewById(R.id.customer_dues_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        this.recyclerView.setLayoutManager(layoutManager);
        this.cashOnHandWrapper = this.findViewById(R.id.lnrCashOnHandWrapper);
    }

    /**
     * The parameters shadow the fields; the callbacks compare and store the requested page, not
     * the field.
     */
    private void loadDues(int page, int pageSize) {
        this.loading = true;
        this.progressDialog.show();
        // Any alert left from an earlier result is hidden and the list is shown before the
        // request, so a retry starts from a clean view.
        this.hideInfoMessage();
        this.recyclerView.setVisibility(View.VISIBLE);
        ReportApi api = new ReportApi(this.context);
        api.getTotalDuesReport(page, pageSize, new ResponseCallback() {
            @Override
            public void onErrorBody(String errorBody) {
                CustomerTotalDuesActivity.this.loading = false;
                CustomerTotalDuesActivity.this.recyclerView.setVisibility(View.GONE);
                // A server error body is shown as the message, with no title and no icon.
                CustomerTotalDuesActivity.this.showAlert(null, errorBody, 0);
                CustomerTotalDuesActivity.this.progressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                CustomerTotalDuesActivity.this.loading = false;
                CustomerTotalDuesActivity.this.recyclerView.setVisibility(View.GONE);
                // A request failure shows errorMessage as the title, the error text as the message
                // and the no_internet image.
                CustomerTotalDuesActivity.this.showAlert(CustomerTotalDuesActivity.this.errorMessage, error, R.drawable.no_internet);
                CustomerTotalDuesActivity.this.progressDialog.dismiss();
            }

            @Override
            public void onSuccess(Object response) {
                CustomerTotalDuesActivity.this.loading = false;
                CustomerTotalDuesActivity.this.progressDialog.dismiss();
                // Page 1 replaces dues with a new list; the old adapter keeps the old list until a
                // new adapter is set below.
                if (page == 1) {
                    CustomerTotalDuesActivity.this.dues = new ArrayList();
                }

                // Parse failures hide the list and show an error, and the empty check below is
                // skipped.
                try {
                    JSONObject responseStrObj = new JSONObject((String) response);
                    CustomerTotalDuesActivity.this.dues.addAll((Collection) (new Gson()).fromJson(responseStrObj.getString("content"), (new TypeToken<List<CustomerTotalDues>>() {
                    }).getType()));
                    // page is recorded only after the content parses, so a parse failure leaves it
                    // at the last loaded page.
                    CustomerTotalDuesActivity.this.page = page;
                    Pagging pagging = (Pagging) (new Gson()).fromJson(responseStrObj.getString("pagging"), (new TypeToken<Pagging>() {
                    }).getType());
                    CustomerTotalDuesActivity.this.totalPages = pagging.totalPage;
                } catch (Exception e) {
                    CustomerTotalDuesActivity.this.recyclerView.setVisibility(View.GONE);
                    CustomerTotalDuesActivity.this.showAlert(null, CustomerTotalDuesActivity.this.errorMessage, 0);
                    return;
                }

                // The check covers every loaded row, so an empty later page still shows the rows
                // already loaded.
                if (CustomerTotalDuesActivity.this.dues.size() == 0) {
                    CustomerTotalDuesActivity.this.recyclerView.setVisibility(View.GONE);
                    CustomerTotalDuesActivity.this.showAlert(null,"No customer dues to show",R.drawable.ic_img_nodatafound);

                } else {
                    CustomerTotalDuesActivity.this.hideInfoMessage();
                    // Later pages reuse the adapter, which holds the same dues list that was just
                    // appended to.
                    if (page > 1) {
                        CustomerTotalDuesActivity.this.adapter.notifyDataSetChanged();
                    } else {
                        CustomerTotalDuesActivity.this.adapter = new CustomerDuesAdapter(CustomerTotalDuesActivity.this.context, CustomerTotalDuesActivity.this.dues);
                        CustomerTotalDuesActivity.this.recyclerView.setAdapter(CustomerTotalDuesActivity.this.adapter);
                    }
                }
            }
        });
    }
}
