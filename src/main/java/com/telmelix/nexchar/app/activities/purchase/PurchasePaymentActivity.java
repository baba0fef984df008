/*
 * Collects the payment method, amount paid and quantity received for one purchased item, then
 * forwards them with the item and supplier details it was given to CreatePurchaseInvoiceActivity.
 * onCreate reads the incoming extras and computes the item total as price times quantity. It
 * prefills the amount field with that total and the quantity field with the ordered quantity.
 * seletPaymentMethod keeps paymentMethod and the highlighted button in step, starting from Cash.
 * nextClick checks both inputs, then starts the invoice screen and finishes this one.
 */
package com.telmelix.nexchar.app.activities.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.models.Global;

public class PurchasePaymentActivity extends BaseActivity {

    /**
     * The four method buttons act as a single-choice group styled by seletPaymentMethod;
     * cartTotalButton only displays the computed total.
     */
    Button cartTotalButton, cashButton, cardButton, chequeButton,othersButton ;
    /**
     * Starts as "Cash" to match the button highlighted in onCreate, is changed only by
     * seletPaymentMethod, and is sent as the paymentMethod extra.
     */
    String paymentMethod = "Cash";
    /**
     * Kept as the raw strings from the intent extras and passed on unchanged; price and quantity
     * must parse as doubles or onCreate and nextClick throw.
     */
    String itemId,itemName,price,quantity,supplierId,unit;
    String supplierName,supplierCompanyName,invoiceCreatedDateTime2;

    EditText qntReceivedInput,amountPaidInput;

    /**
     * Empty or non-numeric text in either input is rejected with a message and nothing is
     * started. The amount is forwarded as the typed text, not as the parsed value.
     */
    public void nextClick(View v) {

        // Parsed only to reject bad input; the value forwarded below is the original text.
        Double amountPaid;
        try {
            amountPaid = Double.parseDouble(amountPaidInput.getText().toString());
        } catch (NumberFormatException e) {
            Snackbar.make(v, "Invalid amount", Snackbar.LENGTH_SHORT).show();
            return;
        }
        // The intent is filled before the quantity check, so a rejected quantity returns before
        // startActivity and this intent is discarded.
        Intent intent = new Intent(context, CreatePurchaseInvoiceActivity.class);
        intent.putExtra("itemId",itemId);
        intent.putExtra("itemName",itemName);
        intent.putExtra("price",price);
        intent.putExtra("quantity",quantity);
        intent.putExtra("paymentMethod",paymentMethod);
        intent.putExtra("amountPaid",amountPaidInput.getText().toString());
        intent.putExtra("invoiceCreatedDateTime",invoiceCreatedDateTime2);
        // Uses the same "supplerId" key that onCreate reads, so the supplier id passes through
        // under one spelling.
        intent.putExtra("supplerId",supplierId);
        intent.putExtra("supplierName",supplierName);
        intent.putExtra("supplierCompanyName",supplierCompanyName);


        double qnt;
        try {
            qnt = Double.parseDouble(qntReceivedInput.getText().toString());
        } catch (NumberFormatException e) {
            Snackbar.make(v, "Invalid quantity", Snackbar.LENGTH_SHORT).show();
            return;
        }
        // The ordered quantity is the upper bound and both ends are allowed: with quantity "5",
        // inputs 0 and 5 pass, while -1 and 5.5 are rejected.
        double refQnt = Double.parseDouble((quantity));


        if (qnt < 0 || qnt > refQnt)
        {
            Snackbar.make(v, "Invalid quantity", Snackbar.LENGTH_SHORT).show();
            return;
        }

        intent.putExtra("qntReceived", qntReceivedInput.getText().toString());
        intent.putExtra("unit", unit);


        // Finishing here means Back from the invoice screen does not return to this form.
        context.startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_payment);
        context = this;
        preferences = new AppPreferences(this);
        setupToolbarWithBack("Supplier payment");


        cartTotalButton = findViewById(R.id.btn_supplier_cart_total);

        cashButton = findViewById(R.id.btn_cash);
        cardButton = findViewById(R.id.btn_card);
        chequeButton = findViewById(R.id.Cheque);
        othersButton = findViewById(R.id.others);
        qntReceivedInput = findViewById(R.id.qnt_received_label);


        // Cash is highlighted at start so the UI matches the default paymentMethod.
        cashButton.setBackground(cashButton.getContext().getResources().getDrawable(R.color.colorPrimary));
        cashButton.setTextColor(getResources().getColor(R.color.white));


        unit = getIntent().getStringExtra("unit");
        itemId = getIntent().getStringExtra("itemId");
        itemName = getIntent().getStringExtra("itemName");
        price = getIntent().getStringExtra("price");
        quantity = getIntent().getStringExtra("quantity");
        supplierName = getIntent().getStringExtra("supplierName");
        supplierCompanyName = getIntent().getStringExtra("supplierCompanyName");
        invoiceCreatedDateTime2 = getIntent().getStringExtra("invoiceCreatedDateTime");
        supplierId = getIntent().getStringExtra("supplerId");

        // For example, price "12.5" and quantity "3" give 37.5, which is then passed through
        // Utility.roundTo2Decimals.
        Double total = Double.valueOf(price) * Double.valueOf(quantity);
        total = Utility.roundTo2Decimals(total);

        TextView unitTitleLabel = findViewById(R.id.unit_label).findViewById(R.id.unit_label);

        unitTitleLabel.setText(unit);

        // Defaults the received quantity to the full ordered quantity, so accepting it unchanged
        // passes the range check in nextClick.
        qntReceivedInput.setText(Utility.trimDecimalV2(Double.parseDouble(quantity)));

        // Shows the total between the currency symbol and the currency code, both taken from
        // preferences.
        cartTotalButton.setText(preferences.getCurrencySymbol() + " " + Global.formatNumberWithTrim(Double.valueOf(total)) + " " + preferences.getCurrencyCode());

        amountPaidInput = (EditText) findViewById(R.id.txtPaymentTotal);

        // Amount paid defaults to the full total.
        amountPaidInput.setText(Utility.trimDecimalV2(total));
        // The cursor is moved to the end, then all text is selected and focused so typing replaces
        // the prefilled amount.
        amountPaidInput.setSelection(amountPaidInput.getText().length());
         amountPaidInput.selectAll();
        amountPaidInput.requestFocus();

    }

    /**
     * Resets all four buttons to bordered/black, then highlights only the tapped one and records
     * its method; a view whose id matches none leaves every button plain and paymentMethod
     * unchanged.
     */
    public void seletPaymentMethod(View v) {
        cashButton.setBackground(cashButton.getContext().getResources().getDrawable(R.drawable.shape_bordered));
        cashButton.setTextColor(getResources().getColor(R.color.black));
        cardButton.setBackground(cardButton.getContext().getResources().getDrawable(R.drawable.shape_bordered));
        cardButton.setTextColor(getResources().getColor(R.color.black));
        chequeButton.setBackground(chequeButton.getContext().getResources().getDrawable(R.drawable.shape_bordered));
        chequeButton.setTextColor(getResources().getColor(R.color.black));
        othersButton.setBackground(othersButton.getContext().getResources().getDrawable(R.drawable.shape_bordered));
        othersButton.setTextColor(getResources().getColor(R.color.black));

        if (v.getId() == R.id.btn_cash) {
            cashButton.setBackground(cashButton.getContext().getResources().getDrawable(R.color.colorPrimary));
            cashButton.setTextColor(getResources().getColor(R.color.white));
            paymentMethod = "Cash";
        }else if (v.getId() == R.id.btn_card){
            cardButton.setBackground(cardButton.getContext().getResources().getDrawable(R.color.colorPrimary));
            cardButton.setTextColor(getResources().getColor(R.color.white));
            paymentMethod = "Card";
        }else if (v.getId() == R.id.Cheque){
            chequeButton.setBackground(chequeButton.getContext().getResources().getDrawable(R.color.colorPrimary));
            chequeButton.setTextColor(getResources().getColor(R.color.white));
            paymentMethod = "Cheque";
        }else if (v.getId() == R.id.others){
            othersButton.setBackground(othersButton.getContext().getResources().getDrawable(R.color.colorPrimary));
            othersButton.setTextColor(getResources().getColor(R.color.white));
            paymentMethod = "Others";
        }
    }

}
