/*
 * Lists products in pages from the item API, with a search box, scroll-driven paging and a button
 * to add a product. loadItems is the one fetch path: it sends the query, page and pageSize, turns
 * each returned Item into an OrderEntity in the shared items list, reads totalPage, and then calls
 * setupAdapter, which builds the adapter on page 1 and only refreshes it on later pages. page,
 * totalPages and loadingPage are shared by the scroll listener, the search and filter buttons, the
 * adapter callback and onResume. Each of these except the scroll listener sets page to 1 before it
 * calls loadItems.
 */
package com.telmelix.nexchar.app.activities.item;

import app.adapters.AddItemAdapter;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.http.ItemApi;
import com.telmelix.nexchar.models.Entity.Item;
import com.telmelix.nexchar.models.viewmodels.OrderEntity;
import com.telmelix.nexchar.app.callbacks.ResultCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import com.google.gson.reflect.TypeToken;

public class ItemActivity extends BaseActivity {


    /**
     * Other screens set this to true; the discount editor does so after a save. onResume then
     * reloads page 1 once and clears it. Because the field is static, it is shared by every
     * instance of this screen.
     */
    public static Boolean refreshRequired = false;

    /**
     * page counts from 1. totalPages is replaced by the server's totalPage after each successful
     * load and caps the paging driven by scrolling. Each request asks for pageSize rows.
     */
    int page = 1;
    int totalPages = 1;
    int pageSize = 30;
    EditText searchInput;
    /**
     * Raw list of OrderEntity rows, shared with the adapter. A load of page 1 replaces it with a
     * new list and later pages append to it, so setupAdapter must build a new adapter on page 1
     * rather than just notify the old one.
     */
    List items = new ArrayList();
    private boolean initialLoadDone = false;
    /**
     * True while a request is in flight. The scroll listener checks it so that one bottom-of-list
     * event cannot start a second request for the next page. Every callback path sets it back to
     * false.
     */
    private boolean loadingPage = false;
    RelativeLayout rootLayout;
    AddItemAdapter adapter;


    private void initViews() {
        context = this;
        preferences = new AppPreferences(this);
        setupToolbarWithBack("Products");
        rootLayout = (RelativeLayout) findViewById(R.id.activity_item);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        searchInput = findViewById(R.id.txt_search_item);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        FloatingActionButton addProduct = findViewById(R.id.add_product);


        addProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddItemActivity.class);
                startActivity(intent);
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        // The first load uses an empty query, so every item is eligible.
        if (!initialLoadDone) {
            loadItems("");
            initialLoadDone = true;
        }

        // Load the next page once the list can no longer scroll down
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A positive argument asks whether the list can still scroll down, so false means
                // the last row is showing. With page 2 of totalPages 3, page becomes 3 and the
                // rows for the current search text are appended. At page 3 nothing more is
                // fetched.
                if (!recyclerView.canScrollVertically(10000) && !loadingPage) {
                    if (page < totalPages) {
                        page = page + 1;
                        loadItems(searchInput.getText().toString());
                    }
                }
            }
        });
    }

    private void setupAdapter(String q) {
        // Later pages were appended to the list the adapter already holds, so a notify is enough.
        // Page 1 has a fresh list, so a new adapter is attached with a vertical layout manager.
        if (page > 1) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new AddItemAdapter(rootLayout, context, items, new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    // Anything the adapter reports back restarts the list from page 1 with the
                    // current search text.
                    page = 1;
                    loadItems(searchInput.getText().toString());
                }
            }, "displayItem", progressDialog);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void loadItems(String q) {
        loadingPage = true;
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
        // A new ItemApi and callback are built for each request. The callbacks read page when the
        // response arrives, not when the request was sent.
        ItemApi itemApi = new ItemApi(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject n = new JSONObject((String) result);
                    // A missing content key becomes an empty JSON array, so an empty page parses
                    // to an empty list.
                    String jsonarray = n.optString("content", "[]");
                    if (page == 1 || items == null) {
                        items = new ArrayList();
                    }

                    Gson gson = new Gson();
                    Type collectionType = new TypeToken<List<Item>>() {
                    }.getType();
                    List items1 = gson.fromJson(jsonarray, collectionType);
                    // Besides the server-side query, rows are filtered here by a case-insensitive
                    // substring match on name. For example, the search "tea" keeps "Green Tea" and
                    // drops "Coffee". An empty search keeps every non-null item.
                    String search = q == null ? "" : q.toLowerCase().trim();

                    for (Object obj : items1) {
                        Item item = (Item) obj;
                        if (item == null) continue;

                        String itemName = item.name == null ? "" : item.name.toLowerCase();

                        if (!search.isEmpty() && !itemName.contains(search)) {
                            continue;
                        }

                        OrderEntity entity = new OrderEntity();
                        entity.currencySymbol = item.currencySymbol;
                        entity.finalPrice = item.finalPrice;
                        entity.unitPrice = item.unitPrice;
                        entity.discount = item.discountInPercent;
                        entity.image = item.image;

                        String barcode = item.barcode != null ? item.barcode : "";
                        entity.barcode = barcode;
                        entity.itemId = item.itemId;

                        String itemName1 = item.name != null ? item.name : "";
                        entity.itemName = itemName1;
                        // The quantity comes from Utility.findQuantity for the item id, not from
                        // the response.
                        entity.quantity = Utility.findQuantity(item.itemId);
                        entity.unit = item.unit;

                        items.add(entity);
                    }

                    // If totalPage is absent it defaults to 1, which stops further paging.
                    totalPages = n.optInt("totalPage", 1);

                    // This tests the whole accumulated list, so an empty later page does not raise
                    // the no-item alert while earlier pages still have rows.
                    if (items.isEmpty()) {
                        recyclerView.setVisibility(View.GONE);
                        showAlert("No item found",
                                "Click the plus button to add an item",
                                R.drawable.ic_img_nodatafound);
                    } else {
                        hideInfoMessage();
                        recyclerView.setVisibility(View.VISIBLE);
                    }

                    setupAdapter(q);

                } catch (Exception ex) {
                    // A parse or cast failure is only logged and the adapter is not refreshed; the
                    // finally block still clears loadingPage and closes the dialog.
                    Log.e("NexcharLog", "Error parsing item list", ex);
                } finally {
                    loadingPage = false;
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                loadingPage = false;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(String errMessage) {
                loadingPage = false;
                // onError hides the list and shows an alert with the no-internet image and the
                // received message.
                recyclerView.setVisibility(View.GONE);
                showAlert(errorMessage, errMessage, R.drawable.no_internet);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }


        });

        // The query is trimmed before it is sent, matching the trim used by the local filter. A
        // null query is sent as an empty string.
        itemApi.searchItems(q == null ? "" : q.trim(), page, pageSize);
    }

    public void SearchClick(View v) {
        String q = searchInput.getText().toString();
        // Empty search text only shows a snackbar. Otherwise the search bar is swapped for a
        // filter bar labelled with the query, and page 1 is fetched.
        if (q == null || q.isEmpty()) {
            Snackbar.make(v, "Textbox is empty", Snackbar.LENGTH_SHORT).show();

        } else {
            page = 1;
            findViewById(R.id.filter_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.searchbar).setVisibility(View.GONE);
            TextView f = (TextView) findViewById(R.id.lbl_filter_item);
            f.setText(q);
            loadItems(q);
        }

    }

    /**
     * Clearing the filter brings back the search bar, empties the box and reloads page 1 with no
     * query.
     */
    public void btnHideFilterClick(View v) {
        findViewById(R.id.filter_bar).setVisibility(View.GONE);
        findViewById(R.id.searchbar).setVisibility(View.VISIBLE);
        searchInput.setText("");
        page = 1;
        String q = "";
        loadItems(q);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before loading, so each request for a refresh causes exactly one
        // reload, using whatever text is in the search box.
        if (refreshRequired) {
            refreshRequired = false;
            page = 1;
            String q = searchInput.getText().toString();
            loadItems(q == null ? "" : q);
        }
    }


}
