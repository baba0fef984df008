/*
 * Shows an item's inventory history as a list that grows one page at a time. onCreate reads the
 * item id and unit from the intent. setupViews then sets the toolbar, fetches the first page, and
 * installs a scroll listener that fetches the next page once the list reaches its bottom.
 * loadHistory and its callbacks share page, totalPages and loading: loading blocks overlapping
 * requests, a failed request steps page back, and each parsed page is appended to historyItems,
 * which the adapter shows.
 */
package com.telmelix.nexchar.app.activities.item;

import app.adapters.InventoryHistoryAdapter;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.http.ItemApi;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.viewmodels.InventoryHistory;
import com.telmelix.nexchar.models.viewmodels.Pagging;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

//VIEW INVENTORY HISTORY
public class ViewHistoryActivity extends BaseActivity {
    /**
     * page is the 1-based page requested next; totalPages starts at 1 so no second page is asked
     * for before the server reports its page count.
     */
    int page=1,totalPages=1,pageSize=20;
    boolean loading;
    String itemId,unit;
    List historyItems =new ArrayList();

    private void setupViews() {
        this.context = this;
        preferences=new AppPreferences(this);

        //SetUp Toolbar and backArrow for this activity.
        setupToolbar("View inventory history");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //SetUp recycler-view for this activity
        recyclerView = findViewById(R.id.recycler_view);
        loadHistory();

        //Pagination
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A positive direction asks whether the list can still scroll down, so this fires
                // only once the last row is reached and no request is pending.
                if (!loading && !recyclerView.canScrollVertically(10000)){
                    if(page<totalPages){
                        page++;
                        loadHistory();
                    }
                }
            }
        });
    }


    //LOAD INVENTORY HISTORY
    private void loadHistory() {
        // Set before the request so the scroll listener cannot start a second load while this one
        // is pending.
        loading = true;
        progressDialog.show();
        ItemApi api = new ItemApi(context, new ResponseCallback() {
            @Override
            public void onError(String message) {
                loading = false;
                progressDialog.dismiss();
                // Undoes the scroll listener's page++ so the next scroll to the bottom asks for
                // the same page again; after a failed first load page falls to 0, and the next
                // bottom scroll raises it back to 1 and retries.
                page--;
            }

            @Override
            public void onSuccess(Object data) {
                loading = false;
                progressDialog.dismiss();
                String jsonItems = null,jsonPage=null;

                try {
                    JSONObject jsonObject = new JSONObject((String)data);
                    jsonItems = jsonObject.getString("content");
                    jsonPage = jsonObject.getString("pagging");
                } catch (Exception ex) {
                    // ItemApi.getInventoryLogs hands on the "content" array a second time: the page was read already.
                    return;
                }

                // Appends rather than replaces, so historyItems holds every page loaded so far.
                historyItems.addAll((Collection)(new Gson()).fromJson(jsonItems,new TypeToken<List<InventoryHistory>>() {}.getType()));

                Pagging pagging = (new Gson()).fromJson(jsonPage,new TypeToken<Pagging>() {}.getType());
                // Refreshed from each response, so the scroll listener stops once page reaches the
                // server's page count.
                totalPages = pagging.totalPage;

                // The adapter is created with the first page and refreshed over the whole
                // accumulated list after later pages, so the view always shows every page loaded so far.
                if (recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                    return;
                }
                InventoryHistoryAdapter adapter = new InventoryHistoryAdapter(context, historyItems,unit);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onErrorBody(String message) {
                loading = false;
                progressDialog.dismiss();
                page--;
            }
        });
        // Requests page number page with pageSize rows for itemId, passing the GMT offset kept in
        // preferences.
        api.getInventoryLogs(itemId,page, pageSize, preferences.getGMTOffset());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_inventory_history);
        itemId = getIntent().getStringExtra("itemId");
        unit = getIntent().getStringExtra("unit");
        setupViews();
    }
}
