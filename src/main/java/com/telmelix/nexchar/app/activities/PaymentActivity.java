/*
 * Takes the amount paid for the current order, shows the change or the remaining balance as the
 * amount is typed, and then moves on to customer selection or sale creation. onCreate sets
 * amountDue from CreateSalesMapping's grand total before setupViews runs, because the title and
 * the text watcher both read it. One payment method button is built per entry from
 * PaymentMethodLayer. Picking a button restyles it and writes its label into the shared
 * Utility.order. The checkout handler fills the same order with total, paid, received and change
 * before it starts the next screen.
 */
package com.telmelix.nexchar.app.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.customer.SelectCustomerActivity;
import com.telmelix.nexchar.app.activities.sales.CreateSaleActivity;
import com.telmelix.nexchar.models.FileIO.PaymentMethodLayer;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.mapping.CreateSalesMapping;

public class PaymentActivity extends BaseActivity {
    LinearLayout toolbarLayout;
    EditText paymentTotalField;
    Button cashButton;
    private LinearLayout paymentMethodLayout;
    private Button selectedMethodButton;

    /**
     * Needs paymentMethodLayout and cashButton to be set already, since the button is appended to
     * the first and takes its drawable context from the second. onCreate meets this order by
     * calling setupViews, then finding the layout, and only then looping over the methods.
     */
    private void addPaymentMethodButton(String name) {
        Button methodButton = new Button(this);
        methodButton.setBackground(ContextCompat.getDrawable(cashButton.getContext(), R.drawable.shape_bordered));
        methodButton.setTextColor(Color.BLACK);
        methodButton.setTextSize(12);
        methodButton.setAllCaps(false);
        // A name longer than 15 characters gets a fixed width of 300 pixels. Shorter names keep
        // WRAP_CONTENT and share the row by the 1.0 weight below.
        if (name.length() > 15)
            methodButton.setWidth(300);
        methodButton.setPadding(4, 0, 4, 0);
        methodButton.setIncludeFontPadding(false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.payment_method_button_height), 1.0f);
        layoutParams.setMargins(0, 2, 10, 2);
        methodButton.setLayoutParams(layoutParams);
        methodButton.setText(name);
        methodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPaymentMethod((Button) v);
            }
        });
        paymentMethodLayout.addView(methodButton);
    }

    /**
     * selectedMethodButton holds the one highlighted button. Before the new button is highlighted,
     * the previous one is put back to the bordered look with black text, so at most one button
     * shows as selected.
     */
    private void selectPaymentMethod(Button btn) {
        if (selectedMethodButton != null) {
            selectedMethodButton.setBackground(cashButton.getContext().getResources().getDrawable(R.drawable.shape_bordered));
            selectedMethodButton.setTextColor(Color.BLACK);
        }
        btn.setBackground(cashButton.getContext().getResources().getDrawable(R.color.colorPrimary));
        btn.setTextColor(Color.WHITE);
        selectedMethodButton = btn;
        // The button's visible label is what gets stored as the order's payment method.
        Utility.order.paymentMethod = btn.getText().toString();
    }

    /**
     * Grand total of the order, assigned in onCreate. It stays 0 until then, and the watcher and
     * checkout handler compare typed amounts against it.
     */
    private double amountDue = 0;

    private void setupViews() {
        paymentTotalField = findViewById(R.id.txtPaymentTotal);
        TextView currencyText = (TextView) findViewById(R.id.lbl_payment_currency_symbol);
        currencyText.setText(preferences.getCurrencySymbol());
        Button checkoutButton = (Button) findViewById(R.id.btn_checkout);
        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or non-numeric input shows a snackbar and returns before any order field
                // is written.
                String amountText = paymentTotalField.getText().toString();
                if (TextUtils.isEmpty(amountText)) {
                    Snackbar.make(toolbarLayout, "The payment amount is invalid", Snackbar.LENGTH_SHORT).show();
                    return;
                }
                try {
                    Double.parseDouble(amountText);
                } catch (NumberFormatException e) {
                    Snackbar.make(toolbarLayout, "The payment amount is invalid", Snackbar.LENGTH_SHORT).show();
                    return;
                }
                Intent checkoutActivity = new Intent(getApplicationContext(), SelectCustomerActivity.class);

                Utility.order.total = Utility.getOrderTotal();
                Utility.order.totalPaid = Double.parseDouble(amountText);

                // Overpayment is split into paid and change. With amountDue 80 and input 100,
                // totalPaid is capped to 80, cashReceive becomes 100 and changeAmount becomes 20.
                // With input 50, totalPaid and cashReceive are both 50 and changeAmount is 0,
                // which leaves totalPaid below the total.
                if (Utility.order.totalPaid > amountDue) {
                    Utility.order.totalPaid = amountDue;
                    Utility.order.cashReceive = Double.parseDouble(amountText);
                    Utility.order.changeAmount = Utility.order.cashReceive - Utility.order.totalPaid;
                } else {
                    Utility.order.changeAmount = 0;
                    Utility.order.cashReceive = Double.parseDouble(amountText);
                }

                // With no customer on the order, the user is sent to pick one. Otherwise customer
                // selection is skipped and the existing customerId goes straight to
                // CreateSaleActivity as an extra.
                if (Utility.order.customerId == null) {
                    startActivity(checkoutActivity);
                } else {
                    Intent i = new Intent(getApplicationContext(), CreateSaleActivity.class);
                    i.putExtra("customerId", Utility.order.customerId);
                    startActivity(i);
                }
            }
        });
        // Title shows amountDue with the currency symbol and code. This is why amountDue must be
        // known before setupViews runs.
        titleView = (TextView) findViewById(R.id.btn_cart_total);
        titleView.setText(preferences.getCurrencySymbol() + " " + Global.formatNumberWithTrim(amountDue) + " " + preferences.getCurrencyCode());
        cashButton = (Button) findViewById(R.id.btn_cash);
        String pMeth = Utility.order.paymentMethod;

        paymentTotalField.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // Recomputes the difference row on every edit. With amountDue 80, input 95 shows
                // "Change Amount :" with 15 and input 60 shows "Amount Due :" with 20. An equal
                // amount hides both rows. Empty or unparsable text throws inside the try, and the
                // catch leaves the previous display as it was.
                try {
                    Double amnt = Double.parseDouble(s.toString());
                    if (amnt > amountDue) {
                        ((TextView) PaymentActivity.this.findViewById(R.id.change_amount_text)).setText("Change Amount :");
                        Double changeAmnt = (amnt - amountDue);
                        ((TextView) PaymentActivity.this.findViewById(R.id.change_amount)).setText(preferences.getCurrencySymbol() + " " + Utility.trimDecimal(Utility.roundTo2Decimals(changeAmnt)));
                        findViewById(R.id.layout_change_amount_text).setVisibility(View.VISIBLE);
                        findViewById(R.id.layout_change_amount).setVisibility(View.VISIBLE);
                    } else if (amnt < amountDue) {
                        ((TextView) PaymentActivity.this.findViewById(R.id.change_amount_text)).setText("Amount Due :");
                        Double changeAmnt = (amountDue - amnt);
                        ((TextView) PaymentActivity.this.findViewById(R.id.change_amount)).setText(preferences.getCurrencySymbol() + " " + Utility.trimDecimal(Utility.roundTo2Decimals(changeAmnt)));
                        findViewById(R.id.layout_change_amount_text).setVisibility(View.VISIBLE);
                        findViewById(R.id.layout_change_amount).setVisibility(View.VISIBLE);
                    } else {
                        ((TextView) PaymentActivity.this.findViewById(R.id.change_amount)).setText(preferences.getCurrencySymbol() + " 0");
                        findViewById(R.id.layout_change_amount_text).setVisibility(View.GONE);
                        findViewById(R.id.layout_change_amount).setVisibility(View.GONE);
                    }
                } catch (Exception et) {
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The landscape request is made before super.onCreate and before the layout is inflated.
        if (Utility.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        context = this;
        preferences = new AppPreferences(this);
        CreateSalesMapping viewModel = new CreateSalesMapping(preferences, null);
        // Must run before setupViews, which displays this value and compares typed amounts against
        // it.
        this.amountDue = viewModel.invoke().grandTotal;
        toolbarLayout = findViewById(R.id.rel_toolbar);
        setupViews();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbarWithBack("Payment");
        // Default method. The first generated button selected below replaces it whenever
        // PaymentMethodLayer returns at least one method.
        Utility.order.paymentMethod = "Cash";
        // Setting the text fires the watcher added in setupViews. Because the prefilled value
        // matches amountDue, the difference rows start hidden.
        paymentTotalField.setText(Utility.trimDecimal(amountDue));
        paymentTotalField.setSelection(paymentTotalField.getText().length());
        // The whole prefilled amount is selected so that typing replaces it rather than appending
        // to it.
        paymentTotalField.selectAll();
        paymentTotalField.requestFocus();

        paymentMethodLayout = findViewById(R.id.scrollLinearLayout);
        for (String ms : new PaymentMethodLayer(context).get()) {
            addPaymentMethodButton(ms);
        }
        // The first method is preselected so the order always carries a listed method when any
        // exist.
        if (paymentMethodLayout.getChildCount() > 0) {
            Button btn = (Button) paymentMethodLayout.getChildAt(0);
            selectPaymentMethod(btn);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
