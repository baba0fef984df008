/*
 * Edits an online order before payment. The order arrives as JSON in the intent, its item lines
 * are parsed once into cartItems and shown as cart rows, and the full order is then fetched again
 * from the server. Quantity changes, row removals, tax edits and delivery-charge edits each write
 * into cartItems or the order and call recalculateTotals. That method rebuilds every line and
 * order total, re-serializes the lines into order.itemJSON and refreshes the total button. The
 * shipping charge and method live in Utility's static fields, read by both the totals and the
 * delivery-charge dialog, and btnNextClick hands the recalculated order to OnlinePaymentActivity.
 */
package com.telmelix.nexchar.app.activities.onlineorder;

import app.adapters.CartAdapter2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.http.OnlineOrderApi;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.Entity.SalesItem;
import com.telmelix.nexchar.models.viewmodels.OnlineOrderDetails;
import com.telmelix.nexchar.models.viewmodels.OnlineOrderModel;
import com.telmelix.nexchar.models.viewmodels.OrderEntity;

import listeners.CartListener;
import listeners.OptionsListener;

import app.popups.OptionsPopup;
import app.popups.OrderNoteDialog;

import java.util.ArrayList;
import java.util.List;

public class CustomerOrderActivity extends BaseActivity {
    /**
     * Order id from the intent, used to fetch the order detail from the server.
     */
    String salesId;
    RelativeLayout customerOrderLayout;
    /**
     * Starts as the intent's order and is replaced by the server copy when loadOrder succeeds; the
     * cart lines stay those parsed from the intent copy.
     */
    OnlineOrderModel order;
    Button cartTotalButton;
    /**
     * SalesItem lines that every total is computed from; lines removed from the cart stay here
     * with quantity 0.
     */
    List cartItems;
    private void setupViews() {
        this.customerOrderLayout = findViewById(R.id.customer_order);
        recyclerView = findViewById(R.id.recycler_view_cart);
        setupToolbarWithBack("Update Online Order");
        this.context = this;
        preferences = new AppPreferences(this);;
        cartTotalButton = findViewById(R.id.cartTotal);

        layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The cart is built from the intent's item JSON before loadOrder runs, so rows show at
        // once; setupCart also needs cartTotalButton and order set, because it starts by writing
        // the total text.
        this.cartItems = (new Gson()).fromJson(order.itemJSON,new TypeToken<List<SalesItem>>() {}.getType());
        setupCart();
        loadOrder();
    }

    private void cancelOrder(){
        this.progressDialog.show();
        OnlineOrderApi api = new OnlineOrderApi(this.context, new ResponseCallback() {
            @Override
            public void onError(String message) {
                Snackbar.make(customerOrderLayout, message, Snackbar.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(Object data) {
                // On success the server's text is shown and the screen closes; both error paths
                // leave the screen open.
                Toast.makeText(context, (String)data,  Toast.LENGTH_LONG).show();
                progressDialog.dismiss();

                finish();
            }
            @Override
            public void onErrorBody(String message) {
                Snackbar.make(customerOrderLayout, message, Snackbar.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
        api.cancelOrder(this.order.orderId);
    }

    private void showTaxDialog() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        View popupView = getLayoutInflater().inflate(R.layout.popup_update_online_tax, null);
        dialogBuilder.setView(popupView);
        final EditText taxInput = popupView.findViewById(R.id.txt_quantity_alert);

        taxInput.setText(String.valueOf(order.taxInPercent));

        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String newTax=taxInput.getText().toString();
                try {
                    // Assigned only when the text parses, so a bad entry leaves the rate
                    // unchanged; the dialog still closes, as an AlertDialog does on any button.
                    order.taxInPercent = Double.parseDouble(newTax);
                } catch (NumberFormatException e) {
                    Toast.makeText(context, "Invalid tax value", Toast.LENGTH_LONG).show();
                    return;
                }
                // One rate is applied to every line, replacing any per-line tax before the totals
                // are rebuilt.
                for (Object o : cartItems) ((SalesItem) o).taxPercent = order.taxInPercent;
                recalculateTotals();
            }
        });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        AlertDialog b = dialogBuilder.create();
        b.setCanceledOnTouchOutside(false);
        b.show();
    }

    private void loadOrder(){
        progressDialog.show();
        OnlineOrderApi api = new OnlineOrderApi(this.context, new ResponseCallback() {
            @Override
            public void onError(String message) {
                Snackbar.make(customerOrderLayout, message, Snackbar.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(Object data) {
                progressDialog.dismiss();
                // The server copy replaces the intent's order, but cartItems is not re-parsed from
                // it, so the lines from the intent copy are recalculated into it.
                OnlineOrderModel order = (OnlineOrderModel) data;
                CustomerOrderActivity.this.order = order;
                // Kept in static fields because recalculateTotals and the delivery-charge dialog
                // read them from there.
                Utility.shippingCharge=order.shippingCharge;
                Utility.shippingMethod=order.details.shippingMethodName;
                recalculateTotals();
            }
            @Override
            public void onErrorBody(String message) {
                Snackbar.make(customerOrderLayout, message, Snackbar.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
        api.getOrderDetail(salesId, this.preferences.getGMTOffset());
    }

    private void updateTotalText(){
        // Shows order.total, the sum of quantity times unit price before discount, tax and
        // shipping; when any tax applies, " +" and the tax name follow the currency code to mark
        // tax as extra.
        String total = Utility.trimDecimalV2(order.total) + " " + preferences.getCurrencyCode();

        if (order.totalTax > 0)
        {
            total = Utility.trimDecimalV2(order.total) + " " + preferences.getCurrencyCode() + " +" + preferences.getTaxName();
        }

        String displayText = preferences.getCurrencySymbol() + " " + total + " ";
        cartTotalButton.setText(displayText);
    }

    /**
     * Worked example with quantity 2, unit price 10, discount 10 and tax 5. Line total is 20,
     * discountedValue 2, and one-unit discount 1.00. Under rule "After" the unit tax is (10 − 1) ×
     * 5 / 100 = 0.45, so line tax is 0.90 and line subTotal 20 − 2 + 0.90 = 18.90. Under any other
     * rule the undiscounted 10 is taxed: 0.50 per unit, 1.00 for the line.
     */
    private void recalculateTotals(){
        double total = 0;
        double totalTax = 0;
        double totalDiscount = 0;
        for (Object o : cartItems)
        {
            SalesItem d = (SalesItem) o;

            // Copies the rate into taxInPercent, which the re-serialized line carries.
            d.taxInPercent = d.taxPercent;
            d.total = d.quantity * d.unitPrice;
            d.discountedValue = d.total * d.discount / 100;
            totalDiscount += d.discountedValue;

            // Discount on a single unit, rounded to cents, used only by the "After" rule.
            double oneUnitDiscountedPrice = Utility.roundTo2Decimals((d.discount * d.unitPrice) / 100);

            // Only the exact text "After" taxes the discounted price; every other value taxes the
            // full unit price.
            if (order.taxRule.equals("After"))
            {
                d.tax = Utility.roundTo2Decimals(((d.unitPrice - oneUnitDiscountedPrice) * d.taxPercent) / 100);
            }
            else
            {
                d.tax = Utility.roundTo2Decimals((d.taxPercent * d.unitPrice) / 100);
            }


            // Tax is rounded per unit before multiplying, so line tax is always a whole multiple
            // of the rounded unit tax.
            d.tax = d.tax * d.quantity;
            totalTax += d.tax;

            d.subTotal = d.total - d.discountedValue + d.tax;
            // Only gross line values are summed here; a line with quantity 0 adds nothing to any
            // of the three sums.
            total += d.total;
        }

        order.total = total;
        order.totalTax = totalTax;
        order.totalDiscount = totalDiscount;
        // Gross plus shipping, minus discount, plus tax: in the example with shipping 5 this gives
        // 20 + 5 − 2 + 0.90 = 23.90.
        order.subTotal = total + Utility.shippingCharge -totalDiscount + totalTax;
        order.grandTotal = order.subTotal;
        // Re-serialized so the order passed on to payment carries the edited quantities, rates and
        // line totals.
        order.itemJSON = (new Gson()).toJson(cartItems);
        // What remains to pay is the new sub total less what was already paid.
        order.amountDue=order.subTotal-order.amountPaid;

        updateTotalText();
    }

    void setupCart(){
        //CART
        updateTotalText();
        // Adapter rows; only lines with a positive quantity get one, so lines set to 0 by a
        // removal drop out.
        List data = new ArrayList();

        for (Object o : this.cartItems)
        {
            SalesItem item = (SalesItem) o;

            if(item.quantity>0)
            {
                item.taxInPercent=item.taxPercent;
                OrderEntity orderData = new OrderEntity();
                orderData.unitPrice = item.unitPrice;
                orderData.unit="";
                orderData.discount=item.discount;
                orderData.quantity = item.quantity;
                orderData.currencySymbol = preferences.getCurrencySymbol();
                orderData.finalPrice=item.unitPrice;
                orderData.image=item.image;
                orderData.discount=item.discount;
                orderData.tax=item.taxPercent;
                // Price of one unit after discount, rounded to cents; 10 at 10 percent gives 9.0.
                orderData.finalPrice=orderData.unitPrice-(orderData.unitPrice*orderData.discount/100);
                orderData.finalPrice=Utility.roundTo2Decimals(orderData.finalPrice);
                orderData.itemId=item.itemId;
                orderData.itemName=item.itemName;
                data.add(orderData);
            }
        }


        CartAdapter2 recyclerViewAdapter = new CartAdapter2(context, new CartListener() {
            @Override
            public void onQuantityChanged(OrderEntity item) {
                // Updates the first line with the same itemId and recalculates; the rows
                // themselves are not rebuilt here.
                for (Object o : cartItems) {
                    SalesItem itemO = (SalesItem) o;

                    if (itemO.itemId.equals(item.itemId)) {
                        itemO.quantity = item.quantity;
                        recalculateTotals();
                        break;
                    }
                }
            }

        }, data);

        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerViewAdapter.setOnItemRemovedListener(new CartAdapter2.CartItemRemovedListener() {
            @Override
            public void onItemRemoved(int p) {
                // The order's line stays in cartItems with quantity 0, which setupCart leaves out.
                for (Object o : cartItems)
                    if (((SalesItem) o).itemId.equals(((OrderEntity) data.get(p)).itemId)) ((SalesItem) o).quantity = 0;
                recalculateTotals();
                // Rebuilding rows from cartItems drops the removed one and gives a fresh data
                // list, so later positions p index the new rows.
                setupCart();
            }
        });
        recyclerView.setVisibility(View.VISIBLE);
        recyclerViewAdapter.notifyDataSetChanged();
    }

    public void callCustomer() {
        try {
            // Without CALL_PHONE this requests it with code 101 and returns;
            // onRequestPermissionsResult calls this method again once the permission is granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 101);
                return;
            }
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + order.details.phone));
            startActivity(callIntent);

        } catch (Exception e) {
            // Any failure to start the call is only printed; the screen stays as it was.
            e.printStackTrace();
        }

    }
    public void emailCustomer() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        // Addressed to the order's customer email, with fixed subject and body text, through the
        // system chooser.
        String[] recipients = {order.details.email};
        emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "subject");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "mail body");

        startActivity(Intent.createChooser(emailIntent, ""));
    }
    public void smsCustomer() {
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.setData(Uri.parse("smsto:"));
        smsIntent.setType("vnd.android-dir/mms-sms");
        smsIntent.putExtra("address"  , order.details.phone);
        smsIntent.putExtra("sms_body"  , " ");
        try {
            startActivity(smsIntent);
            // The screen closes once the SMS app opens; if no app handles the intent, the screen
            // stays and a toast is shown.
            finish();
            Log.i("Finished sending SMS...", "");
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(CustomerOrderActivity.this,
                    "SMS faild, please try again later.", Toast.LENGTH_SHORT).show();
            Log.e("ProfileActivity", ex.getMessage());
        }
    }

    public void btnNextClick(View view){
        // Recalculated first so the JSON sent on has current totals and item lines.
        recalculateTotals();
        Intent lIntent = new Intent(context, OnlinePaymentActivity.class);
        // The order id goes as "salesId" and the whole order as "obj", the same keys this screen
        // reads in onCreate.
        lIntent.putExtra("salesId",order.orderId);
        lIntent.putExtra("obj", (new Gson()).toJson(order));
        startActivity(lIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_order);

        salesId = getIntent().getStringExtra("salesId");

        // order must be set before setupViews, which parses its item JSON and shows its total.
        order = new Gson().fromJson(getIntent().getStringExtra("obj"), new TypeToken<OnlineOrderModel>() {}.getType());

        OnlineOrderDetails d = order.details;

        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.online_order_contact, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.call) {
            callCustomer();
            return true;
        } else if (itemId == R.id.email) {
            emailCustomer();
            return true;
        } else if (itemId == R.id.sms) {
            smsCustomer();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101:
                // 101 is the request code used in callCustomer; a denial does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callCustomer();
                }
                break;
            default:
                break;
        }
    }

    public void optionsClick(final View anchor) {
        OptionsPopup optionsPopup = new OptionsPopup(this.context, new OptionsListener() {
            @Override
            public void onOrderNote() {
                OrderNoteDialog noteDialog = new OrderNoteDialog(CustomerOrderActivity.this.context, null);
                noteDialog.showOrderNoteDialog(anchor);
            }

            @Override
            public void onNoAction() {

            }

            @Override
            public void onDeliveryCharge() {
                updateDeliveryCharge(anchor);
            }

            @Override
            public void onCancelOrder() {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only "Yes" cancels the order; "No" just closes the confirmation.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            cancelOrder();
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
            }

            @Override
            public void onViewInvoice() {
                //VIEW INVOICE
                String url = Utility.WebHOST+order.invoiceLink;
                // The invoice link is joined to Utility.WebHOST and opened by whatever app handles
                // a view intent for that URL.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                context.startActivity(i);
            }

            @Override
            public void onTaxClick() {
                showTaxDialog();
            }
        });
        optionsPopup.showOptions(anchor);
    }

    public void updateDeliveryCharge(final View mHolder) {
        final Activity activity = (Activity)context;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.context).setCancelable(false);
        LayoutInflater inflater = activity.getLayoutInflater();
        View popupView = inflater.inflate(R.layout.popup_add_delivery_charge, null);
        dialogBuilder.setView(popupView);
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = popupView.getMeasuredWidth();
        final int popupHeight = popupView.getMeasuredHeight();
        int yOffset = -(popupHeight + mHolder.getHeight()) / 2;

        final EditText txtMethodName = (EditText) popupView.findViewById(R.id.txt_method_name);
        final EditText txtAmount = (EditText) popupView.findViewById(R.id.txt_amount);
        Log.v("charge",order.shippingCharge+"");

        // Prefilled from the static values set by loadOrder or a previous edit here, not from
        // order's own fields.
        txtAmount.setText(Utility.trimDecimal(Utility.shippingCharge));
        txtMethodName.setText(Utility.shippingMethod);
        // A null listener here and a listener set on the shown dialog's button below keep the
        // dialog open when validation fails; AlertDialog otherwise dismisses on any button.
        dialogBuilder.setPositiveButton("OK", null);
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                InputMethodManager im = (InputMethodManager) CustomerOrderActivity.this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(txtAmount.getWindowToken(),0);
            }
        });

        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();

        // getButton returns the button only after show(), so this must follow it.
        Button yesButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String amount=txtAmount.getText().toString();
                String methodName=txtMethodName.getText().toString();
                // Both fields must hold non-blank text, and the amount must then parse as a
                // number.
                if(methodName!=null && !methodName.isEmpty() && !methodName.trim().isEmpty()&&
                        amount!=null && !amount.isEmpty() && !amount.trim().isEmpty()){
                    double charge;
                    try {
                        charge=Double.parseDouble(amount);
                    } catch (NumberFormatException e) {
                        Toast.makeText(CustomerOrderActivity.this.context,"Invalid amount", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Written to the order and to the static fields alike, so recalculateTotals,
                    // which reads Utility.shippingCharge, and a later opening of this dialog both
                    // see the new values.
                    order.details.shippingMethodName=methodName;
                    order.shippingCharge=charge;
                    Utility.shippingCharge=charge;
                    Utility.shippingMethod=methodName;
                    recalculateTotals();
                    InputMethodManager im = (InputMethodManager) CustomerOrderActivity.this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(txtAmount.getWindowToken(),0);
                    // Dismissed by hand because this click listener replaced the button's own
                    // dismissal.
                    alertDialog.dismiss();
                }else{
                    Toast.makeText(CustomerOrderActivity.this.context,"All fields are required", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

}
