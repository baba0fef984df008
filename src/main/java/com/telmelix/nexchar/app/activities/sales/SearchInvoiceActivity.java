/*
 * Searches sales by invoice number on the server and shows the matches in a list. btnSearchClick
 * checks that the input is not empty, then searchInvoices sends the encoded text with currentPage
 * and a page size of 20. The parsed Sales rows are appended to resultList, and bindResultList
 * attaches or refreshes the adapter. Every search runs with currentPage at 1, so it first clears
 * the previous results.
 */
package com.telmelix.nexchar.app.activities.sales;

import app.adapters.SalesAdapter;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.http.ApiRequester;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.Entity.Sales;
import com.telmelix.nexchar.models.viewmodels.Pagging;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchInvoiceActivity extends BaseActivity {
    EditText searchInput;
    int currentPage = 1;
    int totalPages = 1;
    int pageSize = 20;
    SalesAdapter resultAdapter;
    RelativeLayout rootLayout;
    /**
     * Shared by reference with SalesAdapter, so appending to it and notifying the adapter updates
     * the list.
     */
    List resultList = new ArrayList();

    private void initViews() {
        setupToolbarWithBack("Search Invoice");
        // Shows a prompt before any search has run, so the screen is not blank.
        showAlert("Search Invoice", "Please type in the invoice number to search", 0);
        searchInput = findViewById(R.id.txt_search_item);
        recyclerView = findViewById(R.id.list_view);
        context = this;
        preferences = new AppPreferences(this);
        rootLayout = findViewById(R.id.main);
    }

    /**
     * On page 1 a new adapter is created over resultList; later pages only notify, because the
     * same list has grown.
     */
    private void bindResultList() {
        if (currentPage > 1) {
            resultAdapter.notifyDataSetChanged();
        } else {
            resultAdapter = new SalesAdapter(context, resultList);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(resultAdapter);
            recyclerView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_invoice);
        initViews();
    }

    private void searchInvoices() {
        // The dialog is dismissed on every callback path, including a parse failure.
        progressDialog.show();

        // Page 1 clears earlier matches so a new search does not mix with the last one.
        if (currentPage == 1) {
            recyclerView.setVisibility(View.GONE);
            resultList.clear();
        }
        // Uri.encode escapes the typed text so characters like spaces or "&" cannot split the
        // query; "INV 1&2" is sent as "INV%201%262".
        String url = Utility.HOST + "api/v1/Sales/FindSales?invoiceNumber=" + Uri.encode(searchInput.getText().toString()) + "&page=" + currentPage + "&pageSize=" + pageSize + "&timeZone=" + preferences.getGMTOffset();

        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject jsonObject = new JSONObject((String) result);
                    Gson gson = new Gson();

                    resultList.addAll((List) gson.fromJson(jsonObject.getString("content"), new TypeToken<List<Sales>>() {
                    }.getType()));
                    Pagging pagging = (Pagging) gson.fromJson(jsonObject.getString("pagging"), new TypeToken<Pagging>() {
                    }.getType());
                    totalPages = pagging.totalPage;
                    // An empty result shows the alert with the no-data image instead of an empty
                    // list.
                    if (resultList.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        findViewById(R.id.alert).setVisibility(View.VISIBLE);
                        showAlert("No records found", "No sales records available for the selected date", R.drawable.ic_img_nodatafound);
                        progressDialog.dismiss();
                        return;
                    }
                    bindResultList();
                    recyclerView.setVisibility(View.VISIBLE);
                    findViewById(R.id.alert).setVisibility(View.GONE);
                    progressDialog.dismiss();

                } catch (Exception e) {
                    Log.v("error", "Error_Order: " + e.getMessage());
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(String errorMessage) {
                progressDialog.dismiss();
                Snackbar.make(rootLayout, errorMessage, Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void onErrorBody(String errorResponse) {
                progressDialog.dismiss();
                // A 403 body ends the session; other error bodies only stop the progress dialog.
                if (errorResponse.equals("403") || errorResponse.matches("403")) {
                    logoutAndRedirect();
                }
            }
        });
        requester.getJson(url, true, false);
    }

    public void btnSearchClick(View v) {
        // Only an empty box is rejected; text of only spaces has length above zero and is still
        // sent.
        if (searchInput.getText().toString().length() > 0) {
            searchInvoices();
        } else {
            Snackbar.make(rootLayout, "Textbox is empty", Snackbar.LENGTH_SHORT).show();
        }
    }
}
