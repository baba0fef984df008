/*
 * Lists stock levels for the current outlet in pages of pageSize rows, optionally filtered by a
 * search text. loadStockItems requests page currentPage from ReportApi; page 1 starts a new list,
 * later pages are appended, and each response's paging block updates totalPages. A scroll listener
 * asks for the next page when the list can no longer scroll down, guarded by isLoading and
 * totalPages. The search and clear-filter handlers set filterText, reset currentPage to 1 and
 * reload, swapping the search bar and filter bar.
 */
package com.telmelix.nexchar.app.activities.report;

import app.adapters.ItemStockReportAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.FontDownloadCallback;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.http.ReportApi;
import com.telmelix.nexchar.models.viewmodels.ItemStockModel;
import com.telmelix.nexchar.models.viewmodels.Pagging;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemStockReportActivity extends BaseActivity {

    // Ui elements
    EditText searchEditText;

    LinearLayout searchBar;
    LinearLayout filterBar;
    LinearLayout cashOnHandWrapper;

    List stockItems;
    ItemStockReportAdapter stockAdapter;

    /**
     * Empty means no filter; sent unchanged with every request.
     */
    String filterText = "";
    /**
     * 1-based page index; the scroll listener advances it before a request, and search and clear
     * reset it to 1.
     */
    int currentPage = 1;
    /**
     * Updated from each response's paging block; starts at 1, so no second page is requested
     * before the first reply.
     */
    int totalPages = 1;
    int pageSize = 30;
    /**
     * True from the start of a request until either callback runs; the scroll listener checks it
     * before moving to the next page.
     */
    boolean isLoading = false;

    private void initViews(){
        this.filterBar = (LinearLayout) findViewById(R.id.filter_bar);
        this.searchBar = (LinearLayout) findViewById(R.id.search_bar);

        this.context = this;
        preferences = new AppPreferences(this);

        setupToolbarWithBack("Stock Report");
        recyclerView = (RecyclerView)findViewById(R.id.stock_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        cashOnHandWrapper = (LinearLayout)findViewById(R.id.lnrCashOnHandWrapper);
    }

    /**
     * For page 1 a new adapter wraps the new list. Later pages were added to the same stockItems
     * object the adapter already holds, so a change notice is enough. This needs the adapter that
     * page 1 built.
     */
    private void showStockItems(){

        // later pages were appended to the existing list
        if(currentPage > 1) {
            stockAdapter.notifyDataSetChanged();
            return;
        }

        stockAdapter = new ItemStockReportAdapter(context, stockItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(stockAdapter);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void loadStockItems(){
        isLoading = true;
        progressDialog.show();
        hideInfoMessage();
        recyclerView.setVisibility(View.VISIBLE);

        // Sends the filter, the outlet id from preferences, the page number and the page size; the
        // result arrives already as a JSONObject.
        new ReportApi(context).searchStockReport(filterText, preferences.getoutletId(), currentPage, pageSize, new FontDownloadCallback() {
            @Override
            public void onSuccess(Object result) {
                isLoading = false;
                progressDialog.hide();
                try {
                    JSONObject jobject = (JSONObject) result;

                    if(currentPage == 1){
                        // A new list on page 1 drops rows from an earlier search or filter. Later
                        // pages append, so with 30 rows a page, page 2 fills positions 30 to 59.
                        stockItems = new ArrayList();
                    }

                    stockItems.addAll((List) new Gson().fromJson(jobject.getString("content"), new TypeToken<List<ItemStockModel>>(){}.getType()));
                    // Paging details come from the "pagging" key, decoded separately from the
                    // rows.
                    Pagging page = (Pagging)new Gson().fromJson(jobject.getString("pagging"), new TypeToken<Pagging>(){}.getType());

                    totalPages = page.totalPage;

                    // Only page 1 can leave the list empty, since later pages add to rows already
                    // there.
                    if(stockItems.size() == 0){
                        recyclerView.setVisibility(View.GONE);
                        showAlert(null,"No items to show", R.drawable.ic_img_nodatafound);
                        return;
                    }

                    showStockItems();

                }catch(JSONException e){
                    e.printStackTrace();
                }
                progressDialog.hide();
            }
            @Override
            public void onError(Object result) {
                // The callback's text becomes the alert body under the errorMessage title, and the
                // list is hidden.
                isLoading = false;
                recyclerView.setVisibility(View.GONE);
                String data = (String) result;
                showAlert(errorMessage, data, R.drawable.no_internet);
                progressDialog.hide();
            }
        });
    }

    /**
     * A blank box only shows a snackbar. Otherwise the text becomes the filter, is shown in the
     * filter bar, and loading restarts from page 1.
     */
    public void SearchClick(View view){


        String text = searchEditText.getText().toString();

        if(text == null || text.isEmpty()){
            Snackbar.make(view, "Textbox is empty" ,Snackbar.LENGTH_SHORT).show();
            return;
        }

        this.filterText = text;
        ((TextView)findViewById(R.id.lbl_filter_item)).setText(this.filterText);

        findViewById(R.id.filter_bar).setVisibility(View.VISIBLE);
        findViewById(R.id.search_bar).setVisibility(View.GONE);

        currentPage = 1;

        loadStockItems();

    }

    public void SearchIconClick(View view){
        this.searchBar.setVisibility(View.VISIBLE);
        this.filterBar.setVisibility(View.GONE);
    }

    /**
     * Clears both the box and the filter, shows the search bar again and reloads the unfiltered
     * list from page 1.
     */
    public void btnHideFilterClick(View view){
        this.filterBar.setVisibility(View.GONE);

        searchEditText.setText("");
        filterText = "";

        findViewById(R.id.filter_bar).setVisibility(View.GONE);
        findViewById(R.id.search_bar).setVisibility(View.VISIBLE);

        currentPage = 1;

        loadStockItems();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_stock_report);

        // get ui elements
        searchEditText = (EditText) findViewById(R.id.txt_search_item);

        initViews();

        // The first page loads before the scroll listener is attached.
        loadStockItems();

        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // reached the bottom: load the next page, if there is one
                if (!recyclerView.canScrollVertically(10000)) {
                    // currentPage grows on every bottom hit while no load is running, but a load
                    // starts only while it is at most totalPages.
                    if (isLoading)
                        return;

                    currentPage++;

                    // With totalPages 3 and page 3 shown, one more bottom hit makes currentPage 4
                    // and returns without a request.
                    if (currentPage > totalPages)
                        return;

                    loadStockItems();
                }
            }
        });
    }
}
