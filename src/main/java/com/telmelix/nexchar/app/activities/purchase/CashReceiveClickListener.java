/*
 * Handles the positive button of the cash-receive dialog: it parses the typed amount, checks it
 * against the purchase's due and sends it through PurchaseApi with a CashReceiveCallback that
 * updates the activity on success.
 */
package com.telmelix.nexchar.app.activities.purchase;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.telmelix.nexchar.http.PurchaseApi;

class CashReceiveClickListener implements DialogInterface.OnClickListener {

    final PurchaseInvoiceActivity activity;
    final EditText text;

    @Override
    public void onClick(final DialogInterface dialog , int which) {
        final double amount;
        try {
            amount = Double.parseDouble(text.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(activity.context, "Please enter a valid amount", Toast.LENGTH_LONG).show();
            return;
        }
        // The check compares against the absolute due, so a receivable of -30 allows up to 30;
        // entering 40 gives 30 - 40 = -10 and is refused.
        if(Math.abs(activity.purchase.amountDue) - amount < 0) {
            Toast.makeText(activity.context, "You can't pay more than due amount", Toast.LENGTH_LONG).show();
            return;
        }
        new PurchaseApi(activity.context, new CashReceiveCallback(this,amount,dialog))
                .receivePaymentFromSupplier(activity.purchase,text.getText().toString());
    }

    CashReceiveClickListener(PurchaseInvoiceActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }
}
