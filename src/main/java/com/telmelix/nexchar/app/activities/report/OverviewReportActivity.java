/*
 * Shows counts of items and customers taken from the local ItemDao and CustomerDao, with no
 * network request. initViews sets up the toolbar, labels and pull-to-refresh listener, then counts
 * once; refresh counts again.
 */
package com.telmelix.nexchar.app.activities.report;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;

import app.customer.CustomerDao;
import app.customer.ItemDao;

import java.util.List;

public class OverviewReportActivity extends BaseActivity {

    TextView totalItemsLabel;
    TextView totalCustomersLabel;
    TextView posCustomersLabel;
    TextView onlineCustomersLabel;
    private void initViews(){

        context = this;
        preferences = new AppPreferences(this);
        setupToolbar("Overview report");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        totalItemsLabel = (TextView) findViewById(R.id.lbl_total_item);
        totalCustomersLabel = (TextView) findViewById(R.id.lbl_total_customer);
        posCustomersLabel = (TextView) findViewById(R.id.lbl_pos_total_customer);
        onlineCustomersLabel = (TextView) findViewById(R.id.lbl_online_total_customer);

        final SwipeRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadCounts();
                // loadCounts finishes on this thread before returning, so the labels are already
                // updated when the spinner stops.
                refreshLayout.setRefreshing(false);
            }
        });

        this.loadCounts();
    }

    /**
     * Each count is a list size, so every refresh loads all items and all customers. The total and
     * POS labels both get the customer count, and the online label is set to 0.
     */
    private void loadCounts(){
        ItemDao itemDao = new ItemDao(context);
        CustomerDao customerDao = new CustomerDao(context);
        List items = itemDao.getAllItems();
        List customers = customerDao.getAll2();
        totalItemsLabel.setText("" + items.size());
        totalCustomersLabel.setText("" + customers.size());
        posCustomersLabel.setText("" + customers.size());
        onlineCustomersLabel.setText("0");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overview_report);
        // Runs after setContentView because it looks up views from that layout.
        initViews();
    }
}
