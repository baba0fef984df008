/*
 * Collects payment for an offline order that arrives as JSON, lets the user pick a payment method
 * and an amount, then posts the updated order. onCreate parses the order into orderModel, builds
 * the views, and fills a row of method buttons from PaymentMethodLayer. selectPaymentMethod keeps
 * one highlighted button and copies its label into orderModel.paymentMethod. A text watcher on the
 * amount field previews the change or the amount due against cartTotal as the user types. The
 * checkout button splits the entered amount into the order's due, received, cash and change
 * fields, serializes orderModel again and hands it to OrderService.postOrder.
 */
package com.telmelix.nexchar.app.activities.onlineorder.offline.updateorder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.models.FileIO.PaymentMethodLayer;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.CreateOrderModel;

import java.util.List;

import services.OrderService;

public class OfflinePaymentActivity extends BaseActivity {

    /**
     * Only its Context is used here, to load drawables for the method buttons. It is assigned in
     * setupViews, so setupViews must run before any button is added or selected.
     */
    Button cashButton;
    EditText paymentAmountInput;
    CreateOrderModel orderModel;
    LinearLayout toolbarLayout;
    /**
     * The currently highlighted method button, or null before the first selection;
     * selectPaymentMethod restores its bordered look when another button is picked.
     */
    private Button selectedPaymentButton;
    private LinearLayout paymentMethodLayout;
    /**
     * Copied from orderModel.grandTotal in onCreate and used by the header and by the live change
     * preview.
     */
    private double cartTotal = 0.00;
    String orderJson = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_payment);
        orderJson = getIntent().getStringExtra("obj");
        setupToolbarWithBack("Payment");
        context = this;
        preferences = new AppPreferences(this);

        // The intent must carry an "obj" extra with the order JSON. cartTotal and setupViews both
        // read the parsed model, so this parse has to come first.
        orderModel = new Gson().fromJson(orderJson, new TypeToken<CreateOrderModel>() {
        }.getType());
        cartTotal = orderModel.grandTotal;

        toolbarLayout = (LinearLayout) findViewById(R.id.rel_toolbar);
        setupViews();
        setupToolbarWithBack("Payment");
        // Default method, kept only if PaymentMethodLayer returns no methods; otherwise selecting
        // the first button below replaces it.
        orderModel.paymentMethod = "Cash";
        // setupViews has already attached the text watcher, so this fires it once with the full
        // total, which takes the equal branch and hides the change rows.
        paymentAmountInput.setText(Utility.trimDecimal(cartTotal));
        paymentAmountInput.setSelection(paymentAmountInput.getText().length());
        // Selecting the whole amount lets the first keystroke replace it.
        paymentAmountInput.selectAll();
        paymentAmountInput.requestFocus();


        paymentMethodLayout = (LinearLayout) findViewById(R.id.scrollLinearOfflineOrderLayout);

        PaymentMethodLayer paymentLayer = new PaymentMethodLayer(context);
        List<String> methods = paymentLayer.get();

        for (String method : methods) {
            addPaymentMethodButton(method);
        }

        // Preselect the first method so that a method is highlighted whenever any exist.
        if (paymentMethodLayout.getChildCount() > 0) {
            Button firstButton = (Button) paymentMethodLayout.getChildAt(0);
            selectPaymentMethod(firstButton);
        }
    }

    /**
     * Builds one bordered, equally weighted method button and appends it to paymentMethodLayout,
     * which must already be found before this is called.
     */
    private void addPaymentMethodButton(String methodName) {
        Button button = new Button(this);

// Set background with border
        Drawable shapeDrawable = ContextCompat.getDrawable(cashButton.getContext(), R.drawable.shape_bordered);

        button.setBackground(shapeDrawable);
        button.setTextColor(Color.BLACK);
        button.setTextSize(12);
        button.setAllCaps(false);

        // Labels longer than 15 characters get a fixed width of 300 pixels; shorter ones wrap
        // their text and share leftover space through the weight of 1.
        if (methodName.length() > 15) {
            button.setWidth(300);
        }

        button.setPadding(4, 0, 4, 0);
        button.setIncludeFontPadding(false);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelSize(R.dimen.payment_method_button_height),
                1f
        );
        params.setMargins(0, 2, 10, 2);
        button.setLayoutParams(params);
        button.setText(methodName);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPaymentMethod((Button) v);
            }
        });

        paymentMethodLayout.addView(button);
    }

    /**
     * Keeps one highlighted button at a time: the previous one goes back to the bordered drawable
     * and black text, the new one gets the primary colour and white text, and its label becomes
     * orderModel.paymentMethod.
     */
    private void selectPaymentMethod(Button button) {
        if (selectedPaymentButton != null) {
            Drawable defaultDrawable = cashButton.getContext().getResources().getDrawable(R.drawable.shape_bordered);
            selectedPaymentButton.setBackground(defaultDrawable);
            selectedPaymentButton.setTextColor(Color.BLACK);
        }

        Drawable selectedDrawable = cashButton.getContext().getResources().getDrawable(R.color.colorPrimary);
        button.setBackground(selectedDrawable);
        button.setTextColor(Color.WHITE);

        selectedPaymentButton = button;
        orderModel.paymentMethod = button.getText().toString();
    }

    private void setupViews() {
        paymentAmountInput = (EditText) findViewById(R.id.txtOfflineOrderPaymentTotal);

        final TextView currencySymbol = (TextView) findViewById(R.id.lbl_payment_currency_symbol);
        currencySymbol.setText(preferences.getCurrencySymbol());


        Button checkoutButton = (Button) findViewById(R.id.btn_manual_order_checkout);
        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = paymentAmountInput.getText().toString();
                // An empty field gets the snackbar here. Text that does not parse gets it below.
                if (TextUtils.isEmpty(input)) {
                    final Snackbar snackbar = Snackbar.make(toolbarLayout,
                            "The payment amount is invalid", Snackbar.LENGTH_SHORT);
                    snackbar.show();

                } else {
                    double payment;
                    try {
                        payment = Double.parseDouble(input);
                    } catch (NumberFormatException e) {
                        Snackbar.make(toolbarLayout,
                                "The payment amount is invalid", Snackbar.LENGTH_SHORT).show();
                        return;
                    }
                    Log.v("NexcharLog", "payment : " + payment);

                    // Example with grandTotal 20: entering 25 gives paymentDue 0, amountReceive
                    // 20, cashReceive 25 and changeAmount 5. Entering 12.5 gives paymentDue 7.5,
                    // amountReceive and cashReceive 12.5, and changeAmount 0.
                    if (payment > orderModel.grandTotal) {
                        // When payment exceeds total
                        orderModel.paymentDue = 0;
                        orderModel.amountReceive = orderModel.grandTotal;
                        orderModel.cashReceive = payment;
                        orderModel.changeAmount = payment - orderModel.grandTotal;

                    } else if (payment < orderModel.grandTotal) {
                        // When payment is less than total
                        orderModel.paymentDue = Utility.roundTo2DecimalsV2(orderModel.grandTotal - payment);
                        orderModel.amountReceive = payment;
                        orderModel.cashReceive = payment;
                        orderModel.changeAmount = 0;

                    } else {
                        // Exact payment
                        orderModel.paymentDue = 0;
                        orderModel.amountReceive = orderModel.grandTotal;
                        orderModel.cashReceive = orderModel.grandTotal;
                        orderModel.changeAmount = 0;
                    }

                    // Set selected payment method
                    if (selectedPaymentButton != null) {
                        orderModel.paymentMethod = selectedPaymentButton.getText().toString();
                    }

                    // OrderService receives this screen's progress dialog and toolbar layout; the
                    // fourth argument is passed as null.
                    OrderService appPostOrder = new OrderService(
                            context,
                            progressDialog,
                            toolbarLayout,
                            null
                    );

                    // Serialized after the payment fields are set, so the posted JSON carries
                    // them. This local is separate from the orderJson field that holds the
                    // incoming order.
                    String orderJson = new Gson().toJson(orderModel);
                    appPostOrder.postOrder(orderJson);
                }
            }

        });

        titleView = (TextView) findViewById(R.id.btn_cart_total);

        // The header shows the total as currency symbol, trimmed amount, then currency code.
        titleView.setText(preferences.getCurrencySymbol() + " "
                + Global.formatNumberWithTrim(cartTotal)+" "+preferences.getCurrencyCode());

        cashButton = (Button) findViewById(R.id.btn_cash);
        final String paymentMethod = orderModel.paymentMethod;
        // A live preview only: it writes nothing to orderModel, and checkout recomputes the split
        // from the field's text.
        paymentAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    double inputAmount = Double.parseDouble(s.toString());
                    double change = 0;

                    // Handle "Change Amount" vs "Payment Due"
                    if (inputAmount > cartTotal) {
                        // Customer pays more than total - show change
                        ((TextView) findViewById(R.id.change_amount_text)).setText("Change Amount :");
                        change = inputAmount - cartTotal;
                        ((TextView) findViewById(R.id.change_amount)).setText(
                                preferences.getCurrencySymbol() + " " + Global.formatNumberWithTrim(change));
                        findViewById(R.id.layout_change_amount_text).setVisibility(View.VISIBLE);
                        findViewById(R.id.layout_change_amount).setVisibility(View.VISIBLE);

                    } else if (inputAmount < cartTotal) {
                        // Customer pays less than total - show payment due
                        ((TextView) findViewById(R.id.change_amount_text)).setText("Amount Due :");
                        change = cartTotal - inputAmount;
                        ((TextView) findViewById(R.id.change_amount)).setText(
                                preferences.getCurrencySymbol() + " " + Global.formatNumberWithTrim(change));
                        findViewById(R.id.layout_change_amount_text).setVisibility(View.VISIBLE);
                        findViewById(R.id.layout_change_amount).setVisibility(View.VISIBLE);

                    } else {
                        // Payment equals total
                        ((TextView) findViewById(R.id.change_amount)).setText(preferences.getCurrencySymbol() + " 0");
                        findViewById(R.id.layout_change_amount_text).setVisibility(View.GONE);
                        findViewById(R.id.layout_change_amount).setVisibility(View.GONE);
                    }
                } catch (Exception ignored) {

                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
