/*
 * Handles the server reply to a cash-receive request started by CashReceiveClickListener. It
 * reaches into that listener's activity to adjust the purchase totals, close the progress and
 * input dialogs, rebind the invoice and reload it from the server.
 */
package com.telmelix.nexchar.app.activities.purchase;

import android.content.DialogInterface;

import com.google.android.material.snackbar.Snackbar;
import com.telmelix.nexchar.http.ResponseCallback;

class CashReceiveCallback implements ResponseCallback {

    final CashReceiveClickListener clickListener;
    final double amount;
    final DialogInterface dialog;
    @Override
    public void onSuccess(Object response) {
        // The field text is parsed again here. With field text 50 and amount 50, amountDue ends
        // unchanged and amountPaid drops by 50; loadPurchase then replaces these values with the
        // server copy.
        clickListener.activity.purchase.amountDue -= Double.parseDouble(clickListener.text.getText().toString());
        clickListener.activity.purchase.amountDue += amount;
        clickListener.activity.purchase.amountPaid -= amount;
        Snackbar.make(clickListener.activity.formLayout, "Payment supplier successfully",
                Snackbar.LENGTH_SHORT).show();
        clickListener.activity.progressDialog.dismiss();
        dialog.dismiss();
        clickListener.activity.bindPurchaseDetails();
        clickListener.activity.loadPurchase();
    }

    @Override
    public void onError(String message) {}
    @Override
    public void onErrorBody(String message) {}

    CashReceiveCallback(CashReceiveClickListener clickListener, double amount, DialogInterface dialog) {
        this.clickListener = clickListener;
        this.amount = amount;
        this.dialog = dialog;
    }
}
