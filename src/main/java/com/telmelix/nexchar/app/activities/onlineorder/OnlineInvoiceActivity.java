/*
 * Turns an online order handed over by the payment screen into a confirmed sale, shows it as an
 * invoice, and lets the user submit it or cancel the order. onCreate sets the layout and then runs
 * populateInvoice, which reads the intent extras (salesId, paymentMethod and the order as JSON in
 * "obj"), copies the order's fields into a Sales object, fills the labels and builds the item
 * list. completeOrder posts that one Sales as JSON, while deleteClick asks for confirmation before
 * deleteOrder cancels the order by its id. Both success paths set
 * OnlineOrdersActivity.needsRefresh so the order list reloads when it resumes, and completeOrder
 * also clears the shipping method and charge held in Utility's static fields.
 */
package com.telmelix.nexchar.app.activities.onlineorder;

import adapters.InvoiceItemsAdapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.http.OnlineOrderApi;
import com.telmelix.nexchar.models.Entity.Sales;
import com.telmelix.nexchar.models.Entity.SalesItem;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.InvoiceItem;
import com.telmelix.nexchar.models.viewmodels.OnlineOrderModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OnlineInvoiceActivity extends BaseActivity {
    String salesId;
    Sales sales;
    OnlineOrderModel onlineOrder;
    RelativeLayout rootLayout;
    String paymentMethod;

    /**
     * Must run after setContentView because it looks up views. It sets context and preferences
     * first because the labels and the network callbacks below use them. Every later step reads
     * onlineOrder, so the "obj" extra has to hold the order's JSON.
     */
    private void populateInvoice() {
        context=this;
        this.preferences = new AppPreferences(context);
        this.salesId=getIntent().getStringExtra("salesId");
        this.paymentMethod=getIntent().getStringExtra("paymentMethod");
        this.onlineOrder=new Gson().fromJson(getIntent().getStringExtra("obj"),new TypeToken<OnlineOrderModel>(){}.getType());
        this.rootLayout=findViewById(R.id.online_invoice);

        sales=new Sales();
        sales.salesId=this.salesId;
        sales.note=this.onlineOrder.comment;
        sales.createdOn=this.onlineOrder.createdOn;
        sales.amountDue=this.onlineOrder.amountDue;
        sales.amountPaid=this.onlineOrder.amountPaid;
        sales.amountReceive=this.onlineOrder.amountReceive;
        sales.totalDiscount= this.onlineOrder.totalDiscount;
        // Shipping charge and method come from static fields in Utility, not from the order.
        // completeOrder resets both after a successful submit, so whatever set them must do so
        // before this screen opens.
        sales.shippingCharge= Utility.shippingCharge;
        sales.totalTax=this.onlineOrder.totalTax;
        sales.total=this.onlineOrder.total;
        sales.saleType="Online";
        sales.taxInPercent=this.onlineOrder.taxInPercent;
        sales.totalDiscount=sales.totalDiscount;
        sales.totalTax=sales.totalTax;
        sales.subTotal= this.onlineOrder.subTotal;
        sales.grandTotal=this.onlineOrder.subTotal;
        sales.paymentStatus=this.onlineOrder.paymentStatus;

        sales.shippingMethod=Utility.shippingMethod;
        sales.customerName=this.onlineOrder.customerName;
        sales.status=this.onlineOrder.status;
        sales.invoiceNumber=this.onlineOrder.invoiceNumber;
        sales.paymentType=this.onlineOrder.paymentType;
        sales.itemJSON=this.onlineOrder.itemJSON;

        // The status copied from the order above is replaced, so the submitted sale is always
        // marked "Confirm".
        sales.status="Confirm";

        sales.cashReceive= this.onlineOrder.cashReceive;
        sales.changeAmount=this.onlineOrder.changeAmount;
        sales.taxRule=this.onlineOrder.taxRule;
        // The method passed as an extra by the payment screen is the name of the button the user
        // selected there.
        sales.paymentMethod=paymentMethod;
        // Items are parsed from the order's itemJSON string, so it must hold a JSON array of
        // SalesItem. The loop further down iterates this list directly.
        sales.salesItems=new Gson().fromJson(sales.itemJSON,new TypeToken<List<SalesItem>>(){}.getType());


        setupToolbarWithBack("Online invoice");
        recyclerView=findViewById(R.id.recycler);
        layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        TextView customerNameLabel=findViewById(R.id.lbl_customer_name);
        customerNameLabel.setText(sales.customerName);

        TextView customerPhoneLabel=findViewById(R.id.lbl_customer_phone);
        // Phone, address and payment-method name come from the order's details object, so details
        // must be present in the JSON.
        customerPhoneLabel.setText(this.onlineOrder.details.phone);

        TextView customerAddressLabel=findViewById(R.id.lbl_customer_address);
        customerAddressLabel.setText(this.onlineOrder.details.address);

        TextView shippingMethodLabel=findViewById(R.id.lbl_shipping_info);
        shippingMethodLabel.setText(Utility.shippingMethod);

        TextView paymentMethodLabel=findViewById(R.id.lbl_payment_info);
        paymentMethodLabel.setText(this.onlineOrder.details.paymenMethodName);

        TextView comment=findViewById(R.id.lblNote);
        comment.setText(sales.note);

        TextView invnumber=findViewById(R.id.inv_number);
        invnumber.setText(sales.invoiceNumber);

        TextView tax_name=findViewById(R.id.lbl_tax_name);
        // The tax label is the name stored in preferences followed by " : ".
        tax_name.setText(preferences.getTaxName()+" : ");

        String datetime;
        try{
            // a trailing "Z" is turned into an explicit UTC offset before parsing
            Date d=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(sales.createdOn.replaceAll("Z$","+0000"));
            d= Utility.addHour(d);
            // HH is a 24-hour clock, so 20:30 shows as "20:30".
            datetime=new SimpleDateFormat("dd-MM-yyyy HH:mm").format(d.getTime());
        }
        catch (Exception ex)
        {
            // Any failure while parsing or formatting, including a null createdOn, leaves the date
            // label showing "-" instead of stopping the screen.
            ex.getMessage();
            datetime="-";
        }
        TextView timelbl=findViewById(R.id.lbl_date);
        timelbl.setText(datetime);

        TextView grandTotalLabel=findViewById(R.id.lbl_subtotal_1);
        // Every amount label follows the same shape: currency symbol, a space,
        // Global.formatNumber's output, a space, then the currency code from preferences.
        grandTotalLabel.setText(preferences.getCurrencySymbol()+" "+
                Global.formatNumber(sales.grandTotal)+" "+preferences.getCurrencyCode());


        TextView totLabel=findViewById(R.id.lbl_total_2);
        totLabel.setText(preferences.getCurrencySymbol()+" "+Global.formatNumber(sales.total)+" "+preferences.getCurrencyCode());

        TextView totaDiscountbl=findViewById(R.id.lbl_total_discount);
        totaDiscountbl.setText(preferences.getCurrencySymbol()+" "+Global.formatNumber(sales.totalDiscount)+" "+preferences.getCurrencyCode());

        TextView taxLable=findViewById(R.id.lbl_tax);
        taxLable.setText(preferences.getCurrencySymbol()+" "+Global.formatNumber(sales.totalTax)+" "+preferences.getCurrencyCode());

        TextView deliveryChargelbl=findViewById(R.id.lbl_delivery_charge);
        deliveryChargelbl.setText(preferences.getCurrencySymbol()+" "+Global.formatNumber(sales.shippingCharge)+" "+
                preferences.getCurrencyCode());

        TextView totallbl=findViewById(R.id.lbl_sub_total);
        totallbl.setText(preferences.getCurrencySymbol()+" "+Global.formatNumber(sales.grandTotal)+" "+
                preferences.getCurrencyCode());

        TextView due=findViewById(R.id.lbl_total_paid);
        due.setText(preferences.getCurrencySymbol()+" "+Global.formatNumber(sales.amountReceive)+" "+
                preferences.getCurrencyCode());

        TextView dued=findViewById(R.id.lbl_total_due);
        dued.setText(preferences.getCurrencySymbol()+" "+Global.formatNumber(sales.amountDue)+" "+
                preferences.getCurrencyCode());

        // Only lines with a quantity above zero are shown. Lines with zero or negative quantity
        // stay in sales.salesItems and are still sent by completeOrder.
        List<InvoiceItem> data=new ArrayList<>();
        for (SalesItem salesItem :sales.salesItems)
        {
            InvoiceItem item =new InvoiceItem();
            item.discount=0;
            item.itemId=salesItem.itemId;
            item.name=salesItem.itemName;
            item.quantity=salesItem.quantity;
            item.unitPrice=salesItem.unitPrice;
            item.discount=salesItem.discount;
            item.taxInPercent=salesItem.taxPercent;
            item.total=salesItem.total;
            if(item.quantity>0)
            data.add(item);

        }




        InvoiceItemsAdapter adapter = new InvoiceItemsAdapter(this,data);
        recyclerView.setAdapter(adapter);


    }
    /**
     * Shows the progress dialog and asks the server to cancel the order by onlineOrder.orderId. On
     * success the response is cast to String and toasted, the list screen is flagged for reload,
     * and this screen closes. On either kind of error a snackbar shows the message and the screen
     * stays open, so the user can retry.
     */
    private void deleteOrder()
    {
        progressDialog.show();
        new OnlineOrderApi(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Toast.makeText(context,(String)response, Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
                OnlineOrdersActivity.needsRefresh=true;
               finish();
            }

            @Override
            public void onErrorBody(String error) {
                Snackbar.make(rootLayout,error, Snackbar.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                Snackbar.make(rootLayout,error, Snackbar.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        }).cancelOrder(onlineOrder.orderId);
    }
    /**
     * Takes a View so it can serve as a click handler. The body is a JSON array holding exactly
     * one Sales object. Success flags the list for reload, toasts the server's reply and closes
     * the screen, while errors only show a snackbar.
     */
    public void completeOrder(View view)
    {
        progressDialog.show();
        List<Sales> salesList= new ArrayList<>();
        salesList.add(sales);
        String json = new Gson().toJson(salesList);
        new OnlineOrderApi(context).submitJsonForm(json, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                OnlineOrdersActivity.needsRefresh=true;
                Toast.makeText(context,(String)response, Toast.LENGTH_LONG).show();
                // Clears the shared shipping values so the next invoice does not pick up this
                // order's method and charge.
                Utility.shippingMethod="";
                Utility.shippingCharge=0;
                finish();
                progressDialog.hide();
            }

            @Override
            public void onErrorBody(String error) {
                Snackbar.make(rootLayout, error , Snackbar.LENGTH_SHORT).show();
                progressDialog.hide();
            }

            @Override
            public void onError(String error) {
                Snackbar.make(rootLayout, error , Snackbar.LENGTH_SHORT).show();
                progressDialog.hide();
            }
        });

    }
    /**
     * Builds a Yes/No dialog that shares one listener. Only the positive button calls deleteOrder;
     * "No" or dismissing the dialog leaves the order untouched.
     */
    public void deleteClick(View view)
    {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        deleteOrder();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener);
        builder.show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_invoice);
        populateInvoice();
    }
}
