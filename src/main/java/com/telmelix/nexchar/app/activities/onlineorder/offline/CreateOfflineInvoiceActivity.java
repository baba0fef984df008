/*
 * Shows a summary of the offline cart and turns it into a submitted order. It reads the cart lines
 * from the static list in OfflineOrderActivity and loads the customer whose id arrives in the
 * intent. It builds a CreateOrderModel through CreateOrderBuilder. The menu opens
 * OrderInfoDialogs, whose callback rebuilds the builder and model from the dialog fields and
 * redraws the screen. Completing or printing serializes the model with Gson and submits it through
 * OrderService, then returns to OnlineOrdersActivity.
 */
package com.telmelix.nexchar.app.activities.onlineorder.offline;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.app.activities.onlineorder.OnlineOrdersActivity;
import com.telmelix.nexchar.models.Entity.Customer;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.CreateOrderModel;

import java.util.UUID;

import com.telmelix.nexchar.app.callbacks.ResultCallback;
import cart.CartItemsAdapter;
import app.customer.CustomerDao;
import app.order.CreateOrderBuilder;
import app.order.PrintController;
import app.order.ui.OrderInfoDialogs;
import services.OrderService;
import app.printing.PrintCallback;

public class CreateOfflineInvoiceActivity extends BaseActivity {
    public String paymentMode="Cash";
    public String salesNote="";
    Customer customer;
    CreateOrderBuilder invoiceBuilder;
    CreateOrderModel orderModel;
    OrderInfoDialogs invoiceOptions;
    RelativeLayout contentLayout;

    // Rebuilds the order whenever delivery or table details change
    ResultCallback orderListener=new ResultCallback() {
        @Override
        public void onResult(Object result) {
            // Delivery charge, order type, address and table number are read back from the dialog
            // object, while the customer and payment mode stay as first set, so every rebuild
            // starts from the same customer.
            invoiceBuilder=new CreateOrderBuilder(preferences,
                    customer,
                    preferences.getTaxRule(),
                    invoiceOptions.deliveryCharge,
                    invoiceOptions.orderType,
                    invoiceOptions.deliveryAddress,
                    invoiceOptions.tableNumber,
                    paymentMode);
            orderModel=invoiceBuilder.build();
            populateViews();


            // This check must come after populateViews, because populateViews always hides the
            // table row; running it earlier would leave the row hidden even when a table number is
            // set.
            if(orderModel.tableNumber==null||orderModel.tableNumber.trim().isEmpty()){
                findViewById(R.id.table_number_row).setVisibility(View.GONE);
            }
            else{
                findViewById(R.id.table_number_row).setVisibility(View.VISIBLE);
                TextView textView=findViewById(R.id.table_number);
                textView.setText(orderModel.tableNumber);
            }
        }
    };


    private void  populateViews(){
        // The row is hidden unconditionally here, so each caller that wants it visible (the order
        // listener and the sales-note callback) re-shows it afterwards.
        findViewById(R.id.table_number_row).setVisibility(View.GONE);
        recyclerView=findViewById(R.id.recycler);

        // A new layout manager and adapter are attached on every call, so redrawing after a dialog
        // fully rebinds the list rather than updating it.
        LinearLayoutManager layoutManager=new LinearLayoutManager(context,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        // This is the same static list that OfflineOrderActivity fills, so the cart shown here is
        // whatever that screen left in it.
        CartItemsAdapter cartItemsAdapter=new CartItemsAdapter(context, OfflineOrderActivity.cartItems);
        recyclerView.setAdapter(cartItemsAdapter);

        setTextById(R.id.inv_number, Utility.getLastSixDigits(orderModel.invoiceNumber));
        setTextById(R.id.lbl_date, Global.formatDateTime(orderModel.createdOn,true));
        // The same grandTotal value appears twice: here without a currency symbol, and below
        // through setAmountText with the symbol.
        setTextById(R.id.lbl_subtotal_1,Global.formatNumber(orderModel.grandTotal));
        // The discount row is hidden only when the amount is exactly zero, and nothing here makes
        // it visible again, so it stays hidden on later redraws.
        if(orderModel.discountedAmount==0){
            findViewById(R.id.discount_row).setVisibility(View.GONE);
        }
        setTextById(R.id.lbl_tax_name,preferences.getTaxName()+" :");

        setAmountText(R.id.lbl_total_2, orderModel.getTotal());
        setAmountText(R.id.lbl_total_discount, orderModel.getDiscountedAmount());
        setAmountText(R.id.lbl_tax, orderModel.getTaxAmount());
        setAmountText(R.id.lbl_sub_total, orderModel.grandTotal);
        setAmountText(R.id.lbl_delivery_charge, orderModel.deliveryCharge);
        setTextById(R.id.lblNote,salesNote);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an OnlineOrdersActivity already in the back stack and
     * removes the activities above it; finish() then closes this screen as well.
     */
    private void navigateToOnlineOrders() {
        OnlineOrdersActivity.needsRefresh = true;
        Intent intent = new Intent(context, OnlineOrdersActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
        finish();
    }

    /**
     * A customer from the database is used only when the id is non-null, the lookup succeeds, and
     * the record has a name. A null id, a thrown exception, a null result or a null name all fall
     * through to an "Anonymous" customer with a fixed id.
     */
    private Customer loadCustomer(String customerId) {
        if (customerId != null) {
            try {
                Customer c = new CustomerDao(context).getById(customerId);
                if (c != null && c.name != null) return c;
            } catch (Exception e) {
                // The failure is only logged at verbose level, and execution continues to the
                // anonymous customer below.
                Log.v("NexcharLog", "Error fetching customer", e);
            }
        }
        Customer anonymous = new Customer();
        anonymous.id = "00000000-0000-0000-0000-000000000000";
        anonymous.name = "Anonymous";
        return anonymous;
    }

    /**
     * The amount is shown as the currency symbol, a space, then the number from
     * Global.formatNumber.
     */
    private void setAmountText(int resId, double value) {
        setTextById(resId, preferences.getCurrencySymbol() + " " + Global.formatNumber(value));
    }
    private  void setTextById(int resId,String text){
        TextView textView=findViewById(resId);
        textView.setText(text);
    }

    /**
     * The model is changed before serializing. Each call draws a new random salesId, so every
     * submit carries a different id. The current sales note is copied in here, which is the only
     * place the note reaches the model.
     */
    private String buildOrderJson() {
        orderModel.salesId = UUID.randomUUID().toString();
        orderModel.taxRule = preferences.getTaxRule();
        orderModel.comment = salesNote;
        return new Gson().toJson(orderModel);
    }

    /**
     * Submits the order and, once OrderService reports a result, leaves for the online orders
     * list.
     */
    public void completeOrder(View view) {
        new OrderService(context, progressDialog, contentLayout, new ResultCallback() {
            @Override
            public void onResult(Object payload) {
                navigateToOnlineOrders();
            }
        }).submit(buildOrderJson());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_offline_invoice);
        setupToolbarWithBack("Order Details");
        // context and preferences must be set before loadCustomer and the builder, because the DAO
        // needs the context and the builder and the amount labels read preferences.
        context=this;
        preferences=new AppPreferences(this);
        String customerId=getIntent().getStringExtra("customerId");
        customer=loadCustomer(customerId);
        TextView customerName=findViewById(R.id.lbl_customer_name);
        customerName.setText(customer.name);
        // The first order starts with a zero delivery charge, "Dine-in" as the order type, and
        // empty address and table number; the dialogs can change these later.
        invoiceBuilder=new CreateOrderBuilder(preferences, customer,
                preferences.getTaxRule(), 0, "Dine-in",
                "","",paymentMode);
        orderModel=invoiceBuilder.build();
        invoiceOptions=new OrderInfoDialogs(context,invoiceBuilder,orderListener);
        contentLayout=findViewById(R.id.create_offline_invoice_activity);
        // populateViews reads orderModel, so it can only run after build() above.
        populateViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.confirm_order_menu, menu);

        MenuItem addDiscountItem = menu.findItem(R.id.add_discount);
        // The discount entry is hidden, and selecting it does nothing anyway (see the add_discount
        // case below).
        if (addDiscountItem != null) addDiscountItem.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){

            case R.id.add_discount:{
                return true;
            }

            case R.id.add_delivery_info:{
                invoiceOptions.showDeliveryDialog();
                return true;
            }
            case R.id.add_sales_note:{
                invoiceOptions.showOrderNoteDialog(salesNote, new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        salesNote=(String)result;
                        populateViews();
                        // populateViews has just hidden the table row, so it is re-shown here when
                        // the model has a non-blank table number.
                        if(orderModel.tableNumber!=null&&!orderModel.tableNumber.trim().isEmpty()){
                            findViewById(R.id.table_number_row).setVisibility(View.VISIBLE);
                            setTextById(R.id.table_number,orderModel.tableNumber);
                        }
                    }
                });
                return true;
            }
            case R.id.add_table_number:{
                invoiceOptions.showTableNumberDialog();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The order is submitted first and printed only in the submit callback. The app goes back to
     * the orders list whether printing succeeds or fails, with a toast telling which.
     */
    public void printTicket(View view) {
        // Inside the anonymous callbacks, this would refer to the callback, so the activity is
        // captured here for PrintController.
        CreateOfflineInvoiceActivity activity=this;
        new OrderService(context, progressDialog, contentLayout, new ResultCallback() {
            @Override
            public void onResult(Object payload) {
                new PrintController(activity,contentLayout, new PrintCallback() {
                    @Override
                    public void onSuccess(String message) {
                        Toast.makeText(context, "Print successful", Toast.LENGTH_SHORT).show();
                        navigateToOnlineOrders();
                    }

                    @Override
                    public void onError(String message) {
                        Toast.makeText(context, "Failed to print ticket", Toast.LENGTH_SHORT).show();
                        navigateToOnlineOrders();
                    }
                }).print(orderModel);
            }
        }).submit(buildOrderJson());
    }
}
