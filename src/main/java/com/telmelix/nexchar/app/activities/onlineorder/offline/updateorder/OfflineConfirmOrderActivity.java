/*
 * Shows an existing offline order for review and lets the user change its delivery details, table,
 * note, discount and status before paying, printing or updating it. onCreate reads the order from
 * the "json" extra and builds a CreateOrderBuilder from it. Each edit changes the builder or the
 * status and comment fields, rebuilds order and calls refreshViews. refreshViews redraws the
 * totals and the item list taken from OfflineOrderActivity.cartItems. buildOrderJson copies the
 * received id, invoice number and date back onto the rebuilt order before it goes to the payment
 * screen or to OrderService.update.
 */
package com.telmelix.nexchar.app.activities.onlineorder.offline.updateorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.app.activities.onlineorder.offline.OfflineOrderActivity;
import com.telmelix.nexchar.models.Entity.Customer;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.CreateOrderModel;
import com.telmelix.nexchar.models.viewmodels.OnlineOrderModel;

import java.lang.reflect.Type;

import com.telmelix.nexchar.app.callbacks.ResultCallback;
import cart.CartItemsAdapter;
import app.order.ui.OrderDiscountDialog;
import app.order.ui.OrderInfoDialogs;
import app.order.ui.OrderStatusDialog;
import app.support.ConfirmDialog;
import app.support.StringHelper;
import app.order.CreateOrderBuilder;
import app.order.ManualOrderItemCopier;
import app.order.PrintController;
import app.printing.PrintCallback;
import services.OrderService;
import com.google.gson.reflect.TypeToken;

public class OfflineConfirmOrderActivity extends BaseActivity {
    /**
     * The order as received; its tax rule, charges, id, invoice number and date feed every rebuild
     * and the JSON that is sent.
     */
    OnlineOrderModel onlineOrder;
    Customer customer;
    OrderInfoDialogs orderOptions;
    CreateOrderModel order;
    RelativeLayout confirmOrderLayout;
    CreateOrderBuilder orderBuilder;
    /**
     * Supplies the currency symbol and code for every amount label.
     */
    AppPreferences preferences5;
    /**
     * Kept outside order because each build() gives a new order object; these values are set on it
     * again after rebuilds and in buildOrderJson.
     */
    public String paymentMethod = "Cash";
    public String status = "";
    public String comment = "";

    /**
     * Redraws every label from the current order, so it runs after each rebuild. Amounts show as
     * symbol, formatted number and currency code, e.g. "$ 12.50 USD" when the preferences hold "$"
     * and "USD" and formatNumber yields "12.50". The note label is set twice, and the final value
     * is this.comment, not order.comment.
     */
    private void refreshViews(){
        // show table number if available
        if (StringHelper.isBlank(order.tableNumber)) {
            findViewById(R.id.table_number_row).setVisibility(View.GONE);
        } else {
            findViewById(R.id.table_number_row).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.table_number)).setText(order.tableNumber);
        }

        // show note if available
        if(!StringHelper.isBlank(order.comment)){
            ((TextView)findViewById(R.id.lblNote)).setText(order.comment);
        }

        ((TextView)findViewById(R.id.inv_number)).setText(Utility.getLastSixDigits(order.invoiceNumber));
        ((TextView)findViewById(R.id.lbl_date)).setText(Global.formatDateTime(onlineOrder.createdOn, true));
        ((TextView)findViewById(R.id.lbl_customer_name)).setText(order.customerName);
        ((TextView)findViewById(R.id.order_status)).setText(order.status);


        ((TextView)findViewById(R.id.lbl_total_2)).setText(preferences5.getCurrencySymbol() + " " + Global.formatNumber(order.total) + " "+preferences5.getCurrencyCode());
        ((TextView)findViewById(R.id.lbl_total_discount)).setText(preferences5.getCurrencySymbol() + " " + Global.formatNumber(order.getDiscountedAmount()) + " "+preferences5.getCurrencyCode());
        ((TextView)findViewById(R.id.lbl_tax)).setText(preferences5.getCurrencySymbol() + " " + Global.formatNumber(order.taxAmount) + " "+preferences5.getCurrencyCode());
        ((TextView)findViewById(R.id.lbl_delivery_charge)).setText(preferences5.getCurrencySymbol() + " " + Global.formatNumber(order.deliveryCharge) + " "+preferences5.getCurrencyCode());
        ((TextView)findViewById(R.id.lbl_sub_total)).setText(preferences5.getCurrencySymbol() + " " + Global.formatNumber(order.grandTotal) + " "+preferences5.getCurrencyCode());
        ((TextView)findViewById(R.id.lbl_total_paid)).setText(preferences5.getCurrencySymbol() + " " + Global.formatNumber(order.amountReceive) + " "+preferences5.getCurrencyCode());
        ((TextView)findViewById(R.id.lbl_total_due)).setText(preferences5.getCurrencySymbol() + " " + Global.formatNumber(order.paymentDue) + " "+preferences5.getCurrencyCode());

        ((TextView)findViewById(R.id.lbl_subtotal_1)).setText(preferences5.getCurrencySymbol() + " " +Global.formatNumber(order.grandTotal) + " "+preferences5.getCurrencyCode());
        ((TextView)findViewById(R.id.lblNote)).setText(this.comment);

        // The item list is rebuilt here too, so a changed discount percent reaches each line item.
        setupItemList();
    }

    private void setupItemList(){
        // Items come from the list held in OfflineOrderActivity.cartItems, copied with the
        // builder's current discountPercentOverride.
        CartItemsAdapter adapter = new CartItemsAdapter(context, ManualOrderItemCopier.copyItems(OfflineOrderActivity.cartItems, orderBuilder.discountPercentOverride));
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sets the received id, invoice number and creation date, plus the current payment method,
     * status and comment, on order in place, then serializes it with Gson. Both createSale and
     * update_order use it.
     */
    private String buildOrderJson(){
        order.salesId = onlineOrder.orderId;
        order.invoiceNumber = onlineOrder.invoiceNumber;
        order.paymentMethod = this.paymentMethod;
        order.status = this.status;
        order.comment = this.comment;
        order.createdOn = onlineOrder.createdOn;
        return new Gson().toJson(order);
    }

    /**
     * Called by OrderInfoDialogs after delivery or table details change. A new builder is made
     * from orderOptions, so discount fields set by applyDiscount on the previous builder are not
     * copied to it. Status is set again on the newly built order.
     */
    ResultCallback optionsCallback = new ResultCallback() {
        @Override
        public void onResult(Object result) {
            orderBuilder = new CreateOrderBuilder(preferences5, customer, onlineOrder.taxRule, orderOptions.deliveryCharge, orderOptions.orderType,
                    orderOptions.deliveryAddress, orderOptions.tableNumber, paymentMethod);
            order = orderBuilder.build();
            order.status = status;

            refreshViews();

            // show table number if available
            if (orderOptions.tableNumber != null && !orderOptions.tableNumber.trim().isEmpty()) {
                // Unlike refreshViews, which reads order.tableNumber, this reads orderOptions
                // directly; a null or blank table number hides the row.
                findViewById(R.id.table_number_row).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.table_number)).setText(orderOptions.tableNumber);
            } else {
                findViewById(R.id.table_number_row).setVisibility(View.GONE);
            }

        }
    };

    private void applyDiscount(OrderDiscountDialog.AppliedDiscount discount){
        // Stores the dialog's mode name, fixed amount and percent on the builder, then rebuilds so
        // the totals and item lines include the discount.
        orderBuilder.discountMode = discount.getName();
        orderBuilder.fixedDiscount = discount.getAmount();
        orderBuilder.discountPercentOverride = discount.getPercent();
        order = orderBuilder.build();
        order.status = status;
        refreshViews();

        findViewById(R.id.update_order_button).setEnabled(false); // Disable the update button once a discount is applied
    }

    public void changeStatus(View view) {
        // Offers six fixed statuses. The callback copies order.status into status so the choice
        // survives later rebuilds, which replace order.
        String[] statusOptions = new String[]{ "Pending", "Send to Kitchen", "Preparing", "Prepared", "Served", "Billed" };
        new OrderStatusDialog(context, "Change order status", statusOptions).showStatusDialog(order, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                status = order.status;
                refreshViews();
            }
        });
    }

    public void createSale(View view) {
        // Hands the serialized order to OfflinePaymentActivity under the "obj" extra.
        Intent intent = new Intent(this, OfflinePaymentActivity.class);
        intent.putExtra("obj", buildOrderJson());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // preferences5 must be set before the builder and refreshViews use it, and recyclerView
        // must be found before refreshViews calls setupItemList.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_confirm_order);
        setupToolbarWithBack("Confirm Order");

        String receivedObjectJson = getIntent().getStringExtra("json");
        Gson gson = new Gson();
        Type type = new TypeToken<OnlineOrderModel>(){}.getType();
        // Gson returns null for a null string, and every later line reads onlineOrder, so the
        // caller has to pass the "json" extra.
        onlineOrder = gson.fromJson(receivedObjectJson, type);

        this.context = this;
        preferences5 = new AppPreferences(this);
        customer = new Customer();
        customer.id = onlineOrder.customerId;
        customer.name = onlineOrder.customerName;
        orderOptions = new OrderInfoDialogs(context, orderBuilder, optionsCallback);
        orderOptions.deliveryCharge = onlineOrder.shippingCharge;
        orderOptions.deliveryAddress = onlineOrder.deliveryAddress;
        orderOptions.tableNumber = onlineOrder.tableNumber;
        orderOptions.orderType = onlineOrder.deliveryMethod;
        this.paymentMethod = onlineOrder.paymentMethod;
        orderBuilder = new CreateOrderBuilder(preferences5, customer, onlineOrder.taxRule, orderOptions.deliveryCharge, orderOptions.orderType,
                orderOptions.deliveryAddress, orderOptions.tableNumber, this.paymentMethod);
        order = orderBuilder.build();
        order.status = onlineOrder.status;
        this.status = order.status;
        this.comment = onlineOrder.comment;
        // Keep the original order date
        order.createdOn = onlineOrder.createdOn;

        confirmOrderLayout = findViewById(R.id.offline_confirm_order_activity);
        recyclerView = findViewById(R.id.recycler);
        refreshViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu
        getMenuInflater().inflate(R.menu.confirm_order_menu, menu);

        menu.findItem(R.id.add_discount);

        // Returning true makes the menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_delivery_info:
                orderOptions.showDeliveryDialog();
                return true;

            case R.id.add_discount:
                OrderDiscountDialog.show(this, order.total, preferences5.getCurrencySymbol(), discount -> applyDiscount(discount));
                return true;

            case R.id.add_table_number:
                orderOptions.showTableNumberDialog();
                return true;

            case R.id.add_sales_note:

                // Stores the note text in comment, which refreshViews shows and buildOrderJson
                // sends. The result is cast to String, so the dialog has to return a String.
                ResultCallback callbackNote = new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        comment = (String) result;
                        refreshViews();
                    }
                };
                orderOptions.showOrderNoteDialog(this.comment, callbackNote);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    public void printClick(View view) {
        // Prints order as it is currently built; on success a short toast confirms it.
        new PrintController(this, confirmOrderLayout, new PrintCallback() {
            @Override
            public void onSuccess(String printerName) {
                Toast.makeText(context, "Print successful", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String msg) {
            }
        })
        .print(order);
    }

    public void update_order(View view) {

        // Asks for confirmation, then sends the serialized order to OrderService.update with the
        // activity's progress dialog and layout.
        ConfirmDialog.show2(context, null, "Are you sure?", new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                new OrderService(context, progressDialog, confirmOrderLayout, null).update(buildOrderJson());
            }
        });
    }
}
