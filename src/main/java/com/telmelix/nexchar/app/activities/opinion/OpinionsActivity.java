/*
 * Shows a paged list of customer opinions, optionally filtered by the "id" extra, and loads
 * further pages as the user scrolls to the end. loadOpinions sends filterId, searchText,
 * pageNumber and pageSize to searchOpinions. Its callback resets the shared feedbacks list on page
 * 1, appends the parsed page, stores the page count, and calls showList, which builds the adapter
 * on page 1 and later only notifies it. The loading flag, pageNumber and totalPages together stop
 * overlapping requests and requests past the last page, and clearing the filter or searching
 * restarts at page 1.
 */
package com.telmelix.nexchar.app.activities.opinion;

import app.adapters.OpinionAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.nexchar.app.callbacks.ResultCallback;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.http.OpinionApi;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.viewmodels.Opinion;
import com.telmelix.nexchar.models.viewmodels.Pagging;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import com.google.gson.reflect.TypeToken;


public class OpinionsActivity extends BaseActivity {

    /**
     * pageNumber is 1-based, and totalPages stays 1 until the first response reports the real
     * count.
     */
    int pageNumber = 1, totalPages = 1, pageSize = 20;
    /**
     * True while a request is in flight, so the scroll listener does not start another one.
     */
    boolean loading;
    String searchText = "", filterId, filterName;
    /**
     * The adapter holds this list. Appends on later pages show up through notifyDataSetChanged,
     * while page 1 swaps in a new list that showList hands to a new adapter.
     */
    List feedbacks = new ArrayList();
    LinearLayout filterBar, searchBar;
    EditText searchInput;
    String statusFilter = null;
    TextView filterLabel;
    OpinionAdapter adapter;

    private void init() {

        recyclerView = findViewById(R.id.listview);
        filterBar = findViewById(R.id.filter_bar);
        filterLabel = findViewById(R.id.lbl_filter_item);

        searchBar = findViewById(R.id.search_bar);
        searchInput = findViewById(R.id.txt_search_item);

        context = this;
        preferences = new AppPreferences(this);

        setupToolbarWithBack("Customer Opinions");

        try {
            filterId = getIntent().getStringExtra("id");
            filterName = getIntent().getStringExtra("name");
            // With a filter id, the screen shows the filter bar with its name and the add button,
            // and hides the search icon. Without one, it does the reverse.
            if (!TextUtils.isEmpty(filterId)) {
                filterBar.setVisibility(View.VISIBLE);
                findViewById(R.id.icon_search_menu).setVisibility(View.GONE);
                filterLabel.setText(filterName);
                findViewById(R.id.add_feedback).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.icon_search_menu).setVisibility(View.VISIBLE);
                findViewById(R.id.add_feedback).setVisibility(View.GONE);
            }
        } catch (Exception ex) {
        }

        loadOpinions();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Loads the next page only once scrolling has stopped, no request is running, and
                // the list cannot scroll any further down.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !loading
                        && !recyclerView.canScrollVertically(10000)) {
                    // The page number is incremented before the bound check. With totalPages 3, a
                    // bottom scroll on page 3 makes it 4 and loads nothing, and each later bottom
                    // scroll keeps counting up.
                    pageNumber++;
                    if (pageNumber <= totalPages) {
                        loadOpinions();
                    }
                }
            }
        });
    }

    /**
     * The adapter is given this callback, which does nothing with the results it receives.
     */
    ResultCallback func = new ResultCallback() {
        @Override
        public void onResult(Object object) {

        }
    };

    private void showList() {

        // Pages after the first reuse the adapter built for page 1 and only tell it the list grew.
        if (pageNumber > 1) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new OpinionAdapter(context, func, feedbacks, false);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void loadOpinions() {
        progressDialog.show();
        loading = true;
        OpinionApi opinionApi = new OpinionApi(context, new ResponseCallback() {
            @Override
            public void onSuccess(final Object result) {
                progressDialog.dismiss();
                loading = false;

                try {

                    JSONObject dataSet = new JSONObject((String) result);

                    Gson gson = new Gson();
                    // Page 1 starts a fresh list, so a new search or a cleared filter replaces the
                    // old results instead of adding to them.
                    if (pageNumber == 1) {
                        feedbacks = new ArrayList();
                    }
                    feedbacks.addAll(gson.fromJson(dataSet.getString("content"), new TypeToken<List<Opinion>>() {
                    }.getType()));

                    Pagging paging = gson.fromJson(dataSet.getString("pagging"), new TypeToken<Pagging>() {
                    }.getType());

                    // The page count comes from the "pagging" member's totalPage field.
                    totalPages = paging.totalPage;
                } catch (Exception ex) {
                    // A parse error is only logged. The list keeps its earlier items, and the size
                    // check below still decides what is shown.
                    Log.v("error", "Error_Order: " + ex.getMessage());
                }

                // An empty list after the request hides the list and shows the no-data alert.
                if (feedbacks.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    showAlert(null, "No customer feedbacks to show", R.drawable.ic_img_nodatafound);
                } else {
                    showList();
                }
            }

            @Override
            public void onErrorBody(final String message) {
                // A server error body only clears the flags, with no message and no change to the
                // list.
                progressDialog.dismiss();
                loading = false;
            }

            @Override
            public void onError(final String message) {
                // A request failure hides the list and shows the message with the no-internet
                // image.
                recyclerView.setVisibility(View.GONE);
                showAlert(errorMessage, message, R.drawable.no_internet);
                progressDialog.dismiss();
                loading = false;
            }
        });

        opinionApi.searchOpinions(filterId, searchText, pageNumber, pageSize);
    }

    /**
     * Passes the current filter id to AddOpinionActivity. This button is only visible while a
     * filter is set.
     */
    public void btnAddFeedback(View view) {
        Intent intent = new Intent(this, AddOpinionActivity.class);
        intent.putExtra("id", filterId);
        startActivity(intent);
    }

    public void btnHideFilterClick(View view) {
        filterBar.setVisibility(View.GONE);
        // The filter becomes an empty string, not null, before page 1 is reloaded without it.
        filterId = "";
        findViewById(R.id.add_feedback).setVisibility(View.GONE);
        pageNumber = 1;
        loadOpinions();
    }

    public void btnSearchIconClick(View view) {
        searchBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinions);
        init();
    }

    /**
     * Searches with the trimmed text, and blank text only shows a short Snackbar (-1 is the value
     * of Snackbar.LENGTH_SHORT). The filterId is kept, so a search applies within the current
     * filter.
     */
    public void searchClick(View view) {
        String text = searchInput.getText().toString().trim();
        if (text == null || text.isEmpty()) {
            Snackbar.make(view, "Textbox is empty", -1).show();
        } else {
            searchText = text;
            pageNumber = 1;
            loadOpinions();
        }
    }
}
