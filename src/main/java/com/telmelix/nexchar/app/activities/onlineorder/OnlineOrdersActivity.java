/*
 * Lists the online orders for one day, fetched from the server through OnlineOrderApi, and lets
 * the user step one day back or forward. setupViews sets the date to today, wires pull-to-refresh
 * and triggers the first load. loadOrders sends the page, page size, a dd-MM-yyyy date and the GMT
 * offset from preferences, then reads the "content" field of the reply as a list of
 * OnlineOrderModel and binds it to the recycler. The static needsRefresh flag lets other screens
 * ask for a reload, which onResume performs and then clears.
 */
package com.telmelix.nexchar.app.activities.onlineorder;

import app.adapters.OnlineOrderAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.app.activities.onlineorder.offline.OfflineOrderActivity;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.http.OnlineOrderApi;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.OnlineOrderModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class OnlineOrdersActivity extends BaseActivity {
    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    RelativeLayout rootLayout;
    TextView titleLabel;
    TextView subtitleLabel;
  /**
   * Static, so it is shared with other screens. The invoice screen sets it after completing or
   * cancelling an order, and onResume consumes it.
   */
  public static  boolean needsRefresh=false;
    int pageNumber=1;
    int pageSize=50;
    /**
     * Replaced in setupViews with today's date in dd-MM-yyyy form, so this initial value is never
     * sent.
     */
    String selectedDate="26-11-2021";
    List<OnlineOrderModel> orders= new ArrayList<>();

    private void setupViews()
    {

        setupToolbarWithBack("Orders");
        // Hidden by default; onCreate makes it visible again only when the enabled plugins contain
        // "ROM".
        findViewById(R.id.add_order).setVisibility(View.GONE);

        rootLayout=findViewById(R.id.online_order_root);
        recyclerView=findViewById(R.id.menu_recycler);
        context=this;
        this.preferences = new AppPreferences(context);

        // The list stays hidden until a load returns at least one order.
        recyclerView.setVisibility(View.GONE);
        layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());



        calendar = Calendar.getInstance();
        // A fixed Locale.US keeps the date string's digits the same whatever the device language,
        // since this string is sent to the server.
        dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        selectedDate = dateFormat.format(calendar.getTime());
        titleLabel=findViewById(R.id.lbl_title);
        subtitleLabel=findViewById(R.id.lbl_sub_title);
        updateDateLabels();
        SwipeRefreshLayout  refreshLayout=findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always reloads page 1 with the normal page size. The swipe spinner is
                // stopped at once, and the progress dialog covers the wait instead.
                loadOrders(selectedDate,1,pageSize);
                refreshLayout.setRefreshing(false);
            }
        });
        loadOrders(selectedDate,pageNumber,pageSize);
        loadOnlineOrderCount(false);
    }
    /**
     * Each successful load replaces the whole list with a new adapter and layout manager. An empty
     * result hides the list and shows "No online order found". A reply that is not JSON or lacks
     * "content" throws inside the try and ends in the "Could not load orders" snackbar.
     */
    private void loadOrders(String date, int page, int pageSize )
    {
        progressDialog.show();
        new OnlineOrderApi(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    progressDialog.dismiss();
                    JSONObject menu = new JSONObject((String) response);
                    orders = new Gson().fromJson(menu.getString("content"),
                            new TypeToken<List<OnlineOrderModel>>() {
                            }.getType());

                    progressDialog.dismiss();

                    if (orders.size() == 0) {
                        recyclerView.setVisibility(View.GONE);

                        showAlert("No online order found", "", 0);
                    } else {
                        hideInfoMessage();
                        recyclerView.setVisibility(View.VISIBLE);
                        OnlineOrderAdapter adapter = new OnlineOrderAdapter(context, orders);
                        LinearLayoutManager layout = new LinearLayoutManager(context);
                        layout.setOrientation(RecyclerView.VERTICAL);
                        recyclerView.setLayoutManager(layout);
                        recyclerView.setAdapter(adapter);
                    }
                }catch (Exception ex) {
                    // Parse failures are logged, the list is hidden and a message is shown.
                    Log.v("error","Error_Order: "+ex.getMessage());
                    recyclerView.setVisibility(View.GONE);
                    Snackbar.make(rootLayout,"Could not load orders", Snackbar.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onErrorBody(String error) {
                progressDialog.dismiss();
                Snackbar.make(rootLayout,error, Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                Snackbar.make(rootLayout,error, Snackbar.LENGTH_SHORT).show();
            }
        }).getOrderPage(page,pageSize,date,preferences.getGMTOffset());
    }
    /**
     * The title is built by passing the dd-MM-yyyy string to Global.formatDateTruncateTime. The
     * subtitle is the full weekday name from the "EEEE" pattern, such as "Monday" on an English
     * device.
     */
    private void updateDateLabels() {
        titleLabel.setText(Global.formatDateTruncateTime(dateFormat.format(calendar.getTime()),false));
        String dayOfTheWeek = DateFormat.format("EEEE", calendar.getTime()).toString();
        subtitleLabel.setText(dayOfTheWeek);
    }
    /**
     * Calendar.add carries across month and year ends, so stepping forward from 31-12 gives 01-01
     * of the next year. Both date buttons load page 1 with 200 orders rather than pageSize.
     */
    public void btnNextDateCaick(View view){
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        selectedDate = dateFormat.format(calendar.getTime());
        updateDateLabels();
        loadOrders(selectedDate,1,200);

    }
    public void btnPrevDateCaick(View view) {
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        selectedDate = dateFormat.format(calendar.getTime());
        updateDateLabels();
        loadOrders(selectedDate,1,200);

    }
    public void offline_order_button_click(View view)
    {
        // Stops here when the subscription check reports that it has expired.
        if(checkSubscriptionExpired())
            return;
        Intent intent = new Intent(context, OfflineOrderActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_orders);
        setupViews();

        if(preferences.getPluginsEnabled().contains("ROM"))
            findViewById(R.id.add_order).setVisibility(View.VISIBLE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared offline cart in OfflineOrderActivity is emptied each time this list comes
        // back into view.
        OfflineOrderActivity.cartItems.clear();
        if(needsRefresh)
        {
            needsRefresh=false;
            loadOrders(selectedDate,1,pageSize);
        }
        loadOnlineOrderCount(false);
    }
}
