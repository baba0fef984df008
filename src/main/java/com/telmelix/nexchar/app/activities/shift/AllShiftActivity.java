/*
 * Shows the shift history as a list that loads pages of 20 from the server as the user scrolls to
 * the bottom. onCreate sets up the list and requests page 1. The scroll listener advances
 * currentPage and requests the next page, while a loading flag blocks overlapping requests. Page 1
 * replaces the list and later pages append to it. A failed request rolls currentPage back, so the
 * next scroll asks for the same page again.
 */
package com.telmelix.nexchar.app.activities.shift;

import app.adapters.ShiftAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.http.CashRegisterApi;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.viewmodels.PaggingModel;
import com.telmelix.nexchar.models.viewmodels.ShiftViewModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;
import com.google.gson.reflect.TypeToken;

public class AllShiftActivity extends BaseActivity {

    AppPreferences preferences4;
    Context context4;
    /**
     * The page most recently requested, starting at 1. The scroll listener raises it before a
     * request and the error callbacks lower it again.
     */
    int currentPage = 1;
    int pageSize = 20;
    /**
     * Replaced by totalPage from each response. Until then the initial 1 blocks any request for
     * page 2.
     */
    long totalPages = 1;
    /**
     * True from the start of a request until a callback runs, so scrolling in the meantime sends
     * no second request.
     */
    boolean loading = false;

    /**
     * The adapter is built over this same list on page 1, so rows appended here by later pages
     * show after notifyDataSetChanged.
     */
    List shifts = new ArrayList();
    ShiftAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_shift);
        context4 = this;
        preferences4 = new AppPreferences(this);
        setupToolbarWithBack("Shifts");

        recyclerView = findViewById(R.id.listview);

        // Loads the next page once the list can no longer scroll down.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView scrolledView, int newState) {
                super.onScrollStateChanged(scrolledView, newState);
                // canScrollVertically only uses the sign of its argument, so this asks whether the
                // list can still move down. False means the bottom is reached.
                if (!loading && !scrolledView.canScrollVertically(100000)) {
                    currentPage = currentPage + 1;
                    // With totalPages 3, reaching the bottom on page 3 makes currentPage 4, and no
                    // request is sent.
                    if (currentPage <= totalPages) {
                        loadShifts();
                    }

                }
            }
        });
        loadShifts();
    }

    private void loadShifts() {
        loading = true;
        progressDialog.show();
        new CashRegisterApi(context4, new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                loading = false;
                progressDialog.dismiss();

                String response = (String) object;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Gson gson = new Gson();
                    PaggingModel paggingModel = (PaggingModel) gson.fromJson(jsonObject.getString("pagging"), new TypeToken<PaggingModel>() {
                    }.getType());

                    totalPages = paggingModel.totalPage;

                    // Page 1 replaces any earlier rows, while later pages keep them and append.
                    if (currentPage == 1) {
                        shifts.clear();
                    }

                    shifts.addAll((Collection) gson.fromJson(jsonObject.getString("content"), new TypeToken<List<ShiftViewModel>>() {
                    }.getType()));
                    // The list can only be empty here when page 1 returned no shifts. In that case
                    // the alert view takes the list's place.
                    if (shifts.size() == 0) {
                        progressDialog.hide();
                        findViewById(R.id.alert).setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        return;
                    }
                    // Later pages reuse the adapter and layout manager created for page 1.
                    if (currentPage > 1) {
                        progressDialog.hide();
                        adapter.notifyDataSetChanged();
                        return;
                    }

                    adapter = new ShiftAdapter(context4, shifts);

                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                            context4
                    );
                    linearLayoutManager.setOrientation(
                            RecyclerView.VERTICAL
                    );
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setVisibility(View.VISIBLE);
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(String response) {
                loading = false;
                if (currentPage > 1) {
                    // Undoes the scroll listener's increment, so the next scroll to the bottom
                    // asks for the failed page again. currentPage never drops below 1.
                    currentPage = currentPage - 1;
                }
                progressDialog.dismiss();
            }

            @Override
            public void onErrorBody(String response) {
                // Same rollback as onError, for the other failure callback.
                loading = false;
                if (currentPage > 1) {
                    currentPage = currentPage - 1;
                }
                progressDialog.dismiss();
            }
        }).fetchPagedHistory(currentPage, pageSize);
    }
}
