/*
 * Shows support tickets in a RecyclerView, fetched page by page through SupportApi.fetchPage.
 * loadTickets requests currentPage, replaces supportList on page 1 or appends to it on later
 * pages, records totalPages, and then calls showTickets to build or refresh the adapter. A scroll
 * listener requests the next page when the list reaches its bottom, and the loading flag stops a
 * second request from starting while one is still running. onResume reloads from page 1 when
 * CreateSupportActivity has set supportUpdated.
 */
package com.telmelix.nexchar.app.activities.support;

import app.adapters.SupportAdapter;
import com.telmelix.nexchar.app.callbacks.ResultCallback;
import com.google.gson.reflect.TypeToken;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.http.SupportApi;
import com.telmelix.nexchar.models.viewmodels.Pagging;
import com.telmelix.nexchar.models.viewmodels.SupportModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SupportActivity extends BaseActivity {

    /**
     * Set by CreateSupportActivity after a ticket is added, and cleared in onResume when it
     * triggers the reload.
     */
    public static boolean supportUpdated;
    public List supportList = new ArrayList<>();
    SupportAdapter adapter;
    /**
     * Pages are 1-based. Because totalPages starts at 1, no further page is requested until the
     * first response reports the real count.
     */
    int currentPage = 1;
    int pageSize = 20;
    int totalPages = 1;
    /**
     * True from the start of a request until any one of its callbacks runs.
     */
    boolean loading;

    private void setupViews() {
        context = this;
        preferences = new AppPreferences(this);
        setupToolbarWithBack("Support");

        recyclerView = findViewById(R.id.listview);

        loadTickets();
        // Example: with totalPages 3, reaching the bottom loads page 2 and then page 3; after that
        // 3 < 3 is false and further scrolling loads nothing.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load the next page once the list cannot scroll further down
                if (!recyclerView.canScrollVertically(10000) && !loading && currentPage < totalPages) {
                    // currentPage only moves on when no request is running and more pages remain.
                    currentPage++;
                    loadTickets();
                }
            }
        });
    }

    private void showTickets() {
        // Later pages are appended to the list the adapter already holds, so notifying it is
        // enough. Page 1 may have replaced supportList with a new list, so a new adapter is built
        // around that list.
        if (currentPage > 1) {
            adapter.notifyDataSetChanged();
            return;
        }
        adapter = new SupportAdapter(context, new ResultCallback() {
            @Override
            public void onResult(Object result) {

            }
        }, supportList);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void loadTickets() {
        progressDialog.show();
        loading = true;
        new SupportApi(context, new ResponseCallback() {
            @Override
            public void onError(String message) {
                loading = false;
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(Object result) {
                loading = false;
                progressDialog.dismiss();

                try {
                    JSONObject response = new JSONObject((String) result);

                    // A reload from page 1 starts with an empty list, so the earlier tickets are
                    // not shown twice.
                    if (currentPage == 1)
                        supportList = new ArrayList<>();

                    supportList.addAll(new Gson().fromJson(response.getString("content"), new TypeToken<List<SupportModel>>() {
                    }.getType()));

                    Pagging pagging = new Gson().fromJson(response.getString("pagging"), new TypeToken<Pagging>() {
                    }.getType());
                    // If parsing throws, the list keeps whatever was added before the failure, and
                    // totalPages keeps its old value.
                    totalPages = pagging.totalPage;
                } catch (Exception e) {
                    Log.v("error", "Error_Order: " + e.getMessage());
                }

                // An empty list hides the RecyclerView and shows the no-data alert instead.
                if (supportList.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    showAlert(null, "No tickets to show", R.drawable.ic_img_nodatafound);
                } else {
                    showTickets();
                }
            }

            @Override
            public void onErrorBody(String messages) {
                loading = false;
                progressDialog.dismiss();
            }
        }).fetchPage(currentPage, pageSize);
    }

    public void createNewSupport(View view) {
        Intent intent = new Intent(context, CreateSupportActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (supportUpdated) {
            supportUpdated = false;
            // Returning to the first page makes loadTickets replace the list instead of appending
            // to it.
            currentPage = 1;
            loadTickets();
        }
    }
}
