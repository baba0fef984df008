/*
 * Lists suppliers a page at a time, with search, deletion and two modes chosen by the "type"
 * intent extra. In "select" mode a tapped row is handed to NewPurchaseActivity through its static
 * fields and the screen closes; otherwise the row opens EditSupplierActivity. loadSuppliers
 * fetches the page held in page for the current searchText. Page 1 starts a fresh list and builds
 * the adapter, while later pages, triggered by scrolling to the bottom, are appended to the same
 * list. The scroll listener, the request callbacks and the search, clear-filter, delete and resume
 * handlers all share page, totalPages and loading, and each of those handlers resets page to 1
 * before reloading.
 */
package com.telmelix.nexchar.app.activities.supplier;

import app.adapters.SupplierAdapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.app.activities.purchase.NewPurchaseActivity;
import com.telmelix.nexchar.http.CustomerApi;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.Entity.Supplier;
import com.telmelix.nexchar.models.viewmodels.Pagging;

import listeners.SupplierListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SuppliersActivity extends BaseActivity {

    SupplierAdapter adapter;
    LinearLayout searchBar;
    LinearLayout filterBar;
    EditText searchField;
    TextView filterLabel;
    LinearLayout messageLayout;


    /**
     * 1-based page to request next; the scroll listener advances it and it steps back when a later
     * page fails.
     */
    int page = 1;
    /**
     * Taken from the server's pagging.totalPage after each successful response; it starts at 1 so
     * no extra page is asked for before the first reply.
     */
    int totalPages = 1;
    int pageSize = 20;
    /**
     * True while a request from loadSuppliers is in flight, which keeps the scroll listener from
     * starting another.
     */
    boolean loading;
    /**
     * Search term sent with every page; it is empty when no search is active.
     */
    String searchText = "";

    /**
     * Overwritten in onCreate from the "type" extra; "select" changes the title and what a row
     * click does.
     */
    String type = "";

    private void initViews() {
        filterBar = findViewById(R.id.filter_bar);

        filterLabel = findViewById(R.id.lbl_filter_item);

        searchBar = findViewById(R.id.search_bar);
        searchField = findViewById(R.id.txt_search_item);
        recyclerView = findViewById(R.id.listview);
        context = this;
        preferences = new AppPreferences(this);


        messageLayout = findViewById(R.id.display_message);
        // The extra is null when the screen is opened without it, so it falls back to a value that
        // is not "select".
        if (type == null) {
            type = "Suppliers";
        }
        if (type.equals("select")) {
            setupToolbarWithBack("Select suppliers");
        } else {
            setupToolbarWithBack("Suppliers");
        }
        // The first page is requested before the scroll listener is attached.
        loadSuppliers();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Load the next page once the list has reached its bottom
                if (!loading && !recyclerView.canScrollVertically(10000)) {
                    // Any positive argument asks whether the list can still scroll down. Example:
                    // with totalPages 3, hitting the bottom loads pages 2 and 3; later hits leave
                    // page as it is and send no request.
                    if (page < totalPages) {
                        page++;
                        loadSuppliers();
                    }
                }
            }
        });
    }

    private void showSuppliers(List<Supplier> items) {
        recyclerView.setVisibility(View.VISIBLE);
        hideInfoMessage();
        // Later pages were appended to the same list object given to the adapter on page 1, so
        // only a refresh is needed; the adapter and layout manager are built once per fresh load.
        if (page > 1) {
            adapter.notifyDataSetChanged();
            return;
        }

        adapter = new SupplierAdapter(context, items, new SupplierListener() {
            @Override
            public void onDelete(Object object) {
                Supplier item = (Supplier) object;
                deleteSupplier(item.id);
            }

            @Override
            public void onItemClick(Object object) {
                // Select mode returns the choice through NewPurchaseActivity's static fields
                // instead of a result intent.
                if (type.equals("select")) {
                    Supplier s = (Supplier) object;
                    NewPurchaseActivity.supplierId = s.id;
                    NewPurchaseActivity.supplierName = s.name;
                    NewPurchaseActivity.supplierCompanyName = s.companyName;
                    finish();
                } else {
                    // Browsing mode clears any supplier chosen earlier, then passes the row as
                    // JSON under the "json" key that EditSupplierActivity parses.
                    NewPurchaseActivity.supplierId = null;
                    NewPurchaseActivity.supplierName = "";
                    String json = new Gson().toJson(object);
                    Intent i = new Intent(context, EditSupplierActivity.class);
                    i.putExtra("json", json);
                    context.startActivity(i);
                }
            }
        });
        final LinearLayoutManager linearLayoutManager
                = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    List<Supplier> items = new ArrayList<>();

    /**
     * Sends page, pageSize and searchText; the callback expects a JSONObject with a "content"
     * string holding the supplier array and a "pagging" string holding the Pagging object.
     */
    private void loadSuppliers() {
        loading = true;
        progressDialog.show();
        new CustomerApi(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                loading = false;
                progressDialog.dismiss();
                JSONObject data = (JSONObject) object;

                // Page 1 replaces the list, so a new search or reload does not keep rows from
                // before.
                if (page == 1) {
                    items = new ArrayList<>();
                }

                // Any parse failure is caught and ignored: items keeps whatever was already added
                // and totalPages stays as before.
                try {
                    String content = data.getString("content");
                    List<Supplier> its = new Gson().fromJson(content, new TypeToken<List<Supplier>>() {
                    }.getType());

                    items.addAll(its);

                    String pagging = data.getString("pagging");
                    Pagging p = new Gson().fromJson(pagging, new TypeToken<Pagging>() {
                    }.getType());

                    totalPages = p.totalPage;


                } catch (Exception e) {
                }


                // Example: a search with no match on page 1 leaves items empty and shows the
                // empty-state alert instead of the list.
                if (items.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    showAlert("No supplier found", "Tap the plus (+) button to add a supplier", R.drawable.ic_img_nodatafound);
                    return;
                } else {
                    showSuppliers(items);

                }


            }

            @Override
            public void onError(String error) {
                loading = false;
                // Stepping back lets the next bottom-of-list scroll ask for the same page again;
                // for example, a failed request for page 3 leaves page at 2, so the retry asks for
                // 3.
                if (page > 1) {
                    page--;
                }
                recyclerView.setVisibility(View.GONE);
                showAlert(errorMessage, error, R.drawable.no_internet);
                progressDialog.dismiss();
            }

            // A server error body rolls back the page like onError but leaves the list visible and
            // shows no message.
            @Override
            public void onErrorBody(String error) {
                loading = false;
                if (page > 1) {
                    page--;
                }
                progressDialog.dismiss();
            }
        }).searchSuppliers(page, pageSize, searchText);

    }

    /**
     * Asks for confirmation first; only YES sends the delete request.
     */
    public void deleteSupplier(String supplierId) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle("Confirm");

        alertDialog.setMessage("Are you sure?");

        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.show();
                new CustomerApi(context, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        Toast.makeText(context, "Supplier removed successfully", Toast.LENGTH_LONG).show();
                        // After a delete the list restarts from page 1 with the current search so
                        // the removed row disappears.
                        page = 1;
                        loadSuppliers();
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(String error) {
                        progressDialog.dismiss();
                    }


                    @Override
                    public void onErrorBody(String error) {
                        progressDialog.dismiss();
                    }
                }).deleteSupplier(supplierId);
                dialog.dismiss();
            }
        });

        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.create().show();


    }


    /**
     * Clears the search and reloads the unfiltered list from page 1.
     */
    public void HideFilterClick(View view) {
        searchField.setText("");
        searchText = "";
        page = 1;
        filterBar.setVisibility(View.GONE);
        searchBar.setVisibility(View.VISIBLE);
        loadSuppliers();
    }


    public void addSupplier(View view) {
        Intent intent = new Intent(this, AddSupplierActivity.class);
        startActivity(intent);
    }

    /**
     * Starts a filtered search from page 1 and swaps the search bar for a filter bar showing the
     * term; an empty box only shows a snackbar.
     */
    public void btnSearchClick(View v) {
        String s = searchField.getText().toString();
        if (s == null || s.isEmpty()) {
            Snackbar.make(v, "Textbox is empty", Snackbar.LENGTH_SHORT).show();
        } else {
            searchText = s;
            page = 1;
            filterLabel.setText(s);
            filterBar.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.GONE);
            loadSuppliers();
        }
    }

    /**
     * Only swaps the bars back; the current filter stays in effect until HideFilterClick or a new
     * search.
     */
    public void btnSearchIconClick(View v) {

        searchBar.setVisibility(View.VISIBLE);
        filterBar.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suppliers);
        // Read before initViews, which uses type for the title and for row clicks.
        type = getIntent().getStringExtra("type");
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AddSupplierActivity sets this flag after a successful add. The list then reloads
        // filtered to the new supplier's contact name, and the flag is reset so this happens once.
        if (AddSupplierActivity.supplierAdded) {
            AddSupplierActivity.supplierAdded = false;
            page = 1;
            searchText = AddSupplierActivity.addedSupplierName;
            filterLabel.setText(AddSupplierActivity.addedSupplierName);
            filterBar.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.GONE);
            loadSuppliers();
        }
    }
}
