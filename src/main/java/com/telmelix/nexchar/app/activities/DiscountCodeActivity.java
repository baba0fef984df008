/*
 * Lists the discount codes the server returns for the chosen customer and applies the one the user
 * taps to the shared order. onResume fetches the codes through CustomerInfoService, and
 * discountCallback parses the JSON reply and hands the list to showDiscounts. showDiscounts sets
 * up an adapter whose callback checks the tapped code by its discountOption. On a match it records
 * the code in Utility, flags CartActivity, copies the customer into Utility.order and closes the
 * screen. The customer comes from public static fields that outlive any one instance and are
 * cleared in onDestroy.
 */
package com.telmelix.nexchar.app.activities;

import app.adapters.DiscountCodeAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.nexchar.app.callbacks.ResultCallback;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.customer.SelectCustomerActivity;
import com.telmelix.nexchar.http.CustomerInfoService;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.utils.BuyGetYLogic;
import com.telmelix.nexchar.models.utils.FixedPercentDiscount;
import com.telmelix.nexchar.models.utils.RedeemPointFixedDiscountLogic;
import com.telmelix.nexchar.models.viewmodels.OrderModel;
import com.telmelix.nexchar.models.viewmodels.discountcode.Discount;

import java.lang.reflect.Type;
import java.util.List;

public class DiscountCodeActivity extends BaseActivity {



    RelativeLayout rootLayout;
    Context context2;
    /**
     * Static, so a value set while this screen is paused is seen when it resumes; both are cleared
     * in onDestroy so the next visit starts with no customer.
     */
    public static String selectedCustomerName,selectedCustomerId;


    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_code);
        context2=this;
        recyclerView=findViewById(R.id.listview);
        rootLayout=findViewById(R.id.root);
        setupToolbarWithBack("Discount code");
        // The dialog is dismissed by each of discountCallback's three branches, so each of them
        // must keep its dismiss call or the spinner stays up.
        progressDialog.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        selectedCustomerName=null;
        selectedCustomerId=null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A name must have at least two characters to show the filter bar, so a one-letter name
        // leaves it hidden.
        if(selectedCustomerName!=null&&selectedCustomerName.length()>1){
            findViewById(R.id.searchbar).setVisibility(View.VISIBLE);
            findViewById(R.id.filter_bar).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.lbl_filter_item)).setText(selectedCustomerName);
        }

        // Runs on every resume, so coming back from the customer picker reloads the codes for the
        // new id; when no customer is set, a null id is passed as is.
        CustomerInfoService service = new CustomerInfoService(context2);
        service.fetchDiscountCodes(discountCallback,selectedCustomerId);

    }

    /**
     * Opens the customer picker and tags the request with type "discountCode".
     */
    public void selectCustomer(View view) {
        Intent i=new Intent(this, SelectCustomerActivity.class);
        i.putExtra("type","discountCode");
        startActivity(i);
    }

    ResponseCallback discountCallback =new ResponseCallback(){

        @Override
        public void onSuccess(Object result) {
            String res =(String)result;
            // A TypeToken is needed because a plain List.class would lose the Discount element
            // type, and Gson would not build Discount objects.
            Type type = new TypeToken<List<Discount>>(){}.getType();
            List<Discount> list= new Gson().fromJson(res,type);

            showDiscounts(list);

             progressDialog.dismiss();
        }

        @Override
        public void onError(String error) {
            Snackbar.make(rootLayout,error,Snackbar.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }

        @Override
        public void onErrorBody(String debugInfo) {
            Snackbar.make(rootLayout,debugInfo,Snackbar.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }
    };

    private void showDiscounts(List<Discount> list)
    {
        // The adapter calls this with the tapped item as an Object, so it is cast to Discount. The
        // result stays false for any discountOption not matched below, which leads to the
        // not-compatible message.
        ResultCallback callback =new ResultCallback() {
            @Override
            public void onResult(Object object) {
                Discount d=(Discount)object;
                boolean result =false;

                if(d.discountOption.equals("BuyGet"))
                    result = new BuyGetYLogic(context2).checkNumberOfTimeDiscountCanbeUsed(d);

                else if(d.discountOption.equals("FixedDiscount"))
                    result = new FixedPercentDiscount().invoke(d);

                else if(d.discountOption.equals("FreeShipping")){

                    // Free-shipping codes pass without any further check; they only zero the
                    // global shipping charge.
                    Utility.shippingCharge=0.0;
                    result=true;
                }

                else if(d.discountOption.equals("RedeemPointFixedDiscount"))
                    result = new RedeemPointFixedDiscountLogic(context2).invoke(d);

                else if(d.discountOption.equals("RedeemPointFreeShipping")){

                    Utility.shippingCharge=0.0;
                    result=true;
                }

                // Returning here leaves Utility.discountCode and the cart flag untouched, so a
                // rejected code changes nothing but the shipping charge set above.
                if(!result){
                    showMessage(R.string.discount_code_not_compatible);
                    return;
                }

                Utility.discountCode=d.discountCode;
                CartActivity.discountCodeApplied=true;

                applyDiscountToOrder();

            }
        };

        DiscountCodeAdapter adapter =new DiscountCodeAdapter(context2,list,callback);
        LinearLayoutManager layoutManager =new LinearLayoutManager(context2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // With no codes the list is hidden and the info view and an alert are shown instead.
        if(list.size()==0){
            recyclerView.setVisibility(View.GONE);
            findViewById(R.id.info).setVisibility(View.VISIBLE);
            showAlert(context2.getResources().getString(R.string.no_promo_found),"",R.drawable.no_item_found);

        }

    }

    /**
     * context2 is this activity, so the cast to Activity holds and finish() closes this screen.
     * The orderUpdated flag is set for CartActivity.
     */
    public void applyDiscountToOrder(){

        OrderModel om = Utility.order;

        om.customerId=selectedCustomerId;
        om.customerName=selectedCustomerName;


        CartActivity.orderUpdated=true;
        ((Activity)context2).finish();


    }


    public void showMessage(int messageId){
        Snackbar.make(rootLayout,messageId,Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Hides only the filter bar; selectedCustomerId stays set, so the next resume still fetches
     * for that customer.
     */
    public void btnHideFilterClick(View view) {
        findViewById(R.id.filter_bar).setVisibility(View.GONE);
    }
}
