/*
 * Collects the amount a customer pays for an online order and the payment method, then hands the
 * updated order to the invoice screen. onCreate reads the order from the "obj" extra before
 * setupViews, because setupViews shows its subTotal and amountPaid. There is one button per method
 * returned by PaymentMethodLayer, and the first one is preselected. selectPaymentButton records
 * the chosen method's text in paymentMethod. checkout_click sets amountReceive and amountDue from
 * the entered amount, then starts OnlineInvoiceActivity with the order as JSON and closes.
 */
package com.telmelix.nexchar.app.activities.onlineorder;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.models.FileIO.PaymentMethodLayer;
import com.telmelix.nexchar.models.viewmodels.OnlineOrderModel;

public class OnlinePaymentActivity extends BaseActivity {

    EditText paymentTotalInput;
    Button cartTotalButton;
    Button cashButton;
    String salesId;
    OnlineOrderModel onlineOrder;
    /**
     * Stays "Cash" only when no method buttons are added; otherwise the first button's text
     * replaces it.
     */
    public String paymentMethod="Cash";
    private LinearLayout paymentLayout;
    private Button selectedButton ;

    private void setupViews() {
        context=this;
        this.preferences = new AppPreferences(context);
        setupToolbarWithBack("Customer payment");
        paymentTotalInput=findViewById(R.id.txtPaymentTotal);
        cartTotalButton=findViewById(R.id.btn_cart_total);
        cartTotalButton.setText(preferences.getCurrencySymbol()+" "+
                Utility.trimDecimalV2(onlineOrder.subTotal)+" "+preferences.getCurrencyCode());
        paymentTotalInput.setText(Utility.trimDecimalZero(String.valueOf(onlineOrder.amountPaid)));
        paymentTotalInput.setSelection(paymentTotalInput.getText().length());
        // The input is prefilled with amountPaid and fully selected, so typing replaces it.
        paymentTotalInput.selectAll();
        paymentTotalInput.requestFocus();

        // Must be looked up before the loop below, because addPaymentButton and
        // selectPaymentButton use this button's context to load drawables.
        cashButton=findViewById(R.id.btn_cash);


        this.paymentLayout= findViewById(R.id.scrollLinearOfflineOrderLayout);
        for (String method:new PaymentMethodLayer(context).get())
        {

            addPaymentButton(method);

        }
        if(paymentLayout.getChildCount()>0)
            selectPaymentButton((Button)paymentLayout.getChildAt(0));

    }
    private void addPaymentButton(String method){
        Button button=new Button(this);
        button.setBackground(ContextCompat.getDrawable(cashButton.getContext(),R.drawable.shape_bordered));
        button.setTextColor(Color.BLACK);
        button.setTextSize(12);
        button.setAllCaps(false);
        // Labels longer than 15 characters get a fixed width of 300 pixels; shorter ones wrap
        // their content.
        if(method.length()>15)
            button.setWidth(300);
        button.setPadding(4,0,4,0);
        button.setIncludeFontPadding(false);
        ViewGroup.MarginLayoutParams params;
        float weight = 1.0f;
        int height = getResources().getDimensionPixelSize(R.dimen.payment_method_button_height);
        // A weight of 1 on every button spreads any spare row width evenly across the method
        // buttons.
        params = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, height, weight);
        params.setMargins(0, 2, 10, 2);
        button.setLayoutParams(params);
        button.setText(method);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPaymentButton((Button)v);
            }
        });
        this.paymentLayout.addView(button);
    }
    /**
     * Restores the previous selection to the bordered style with black text, then highlights the
     * new one in the primary color with white text and stores its label as the payment method.
     */
    private void selectPaymentButton(Button button){
        if(this.selectedButton !=null)
        {
            this.selectedButton.setBackground(this.cashButton.getContext().getResources().
                    getDrawable(R.drawable.shape_bordered));
            this.selectedButton.setTextColor(Color.BLACK);
        }

        button.setBackground(this.cashButton.getContext().getResources().
                getDrawable(R.color.colorPrimary));
        button.setTextColor(Color.WHITE);
        this.selectedButton=button;
        this.paymentMethod=button.getText().toString();

    }
    public void checkout_click(View view){


        // Empty or non-numeric input leaves the screen open without checking out.
        Double enteredTotal;
        try {
            enteredTotal=Double.valueOf(Double.parseDouble(paymentTotalInput.getText().toString()));
        } catch (NumberFormatException e) {
            paymentTotalInput.requestFocus();
            return;
        }
        // Worked values with subTotal 100: entering 120 gives amountReceive 100, amountDue 0,
        // cashReceive 100 and changeAmount 0. Entering 60 gives amountReceive 60 and amountDue 40.
        // Entering exactly 100 takes the else branch, with due 0.
        if(enteredTotal>onlineOrder.subTotal ){
            onlineOrder.amountReceive=onlineOrder.subTotal;
            onlineOrder.amountDue=0;
            onlineOrder.cashReceive=onlineOrder.subTotal;
            onlineOrder.changeAmount=(onlineOrder.subTotal-onlineOrder.subTotal);

        }else{
            onlineOrder.amountReceive=Double.parseDouble(paymentTotalInput.getText().toString());
            onlineOrder.amountDue=(onlineOrder.subTotal-onlineOrder.amountReceive);
        }

        Intent intent = new Intent(this, OnlineInvoiceActivity.class);
        // The invoice's salesId extra is the order's orderId.
        intent.putExtra("salesId",onlineOrder.orderId);
        intent.putExtra("paymentMethod",paymentMethod);
        intent.putExtra("obj", new Gson().toJson(onlineOrder));
        context.startActivity(intent);
        // Closing here means leaving the invoice does not return to this payment screen.
        finish();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_payment);
        this.salesId=getIntent().getStringExtra("salesId");
        this.onlineOrder=new Gson().fromJson(getIntent().getStringExtra("obj"),new TypeToken<OnlineOrderModel>(){}.getType());
        setupViews();
    }
}
