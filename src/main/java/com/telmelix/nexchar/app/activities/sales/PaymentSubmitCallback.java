/*
 * Runs once the pay-back is recorded: it adjusts the local amount due, redraws the receipt, shows
 * the server's message and then fetches the sale again.
 */
package com.telmelix.nexchar.app.activities.sales;

import com.telmelix.nexchar.app.callbacks.ResultCallback;

import com.google.android.material.snackbar.Snackbar;

class PaymentSubmitCallback implements ResultCallback {
    final PaymentDialogClickListener paymentDialog;

    @Override
    public void onResult(Object message) {
        // Parses the dialog text again and adds it to the negative due, so -50 plus 30 shows -20
        // until loadSales brings the server's value.
        paymentDialog.activity.sales.amountDue += Double.parseDouble(paymentDialog.amountField.getText().toString());
        paymentDialog.activity.bindSalesData();
        paymentDialog.activity.updateInvoiceViews();
        Snackbar.make(paymentDialog.activity.toolbarLayout, (String) message, Snackbar.LENGTH_LONG).show();
        paymentDialog.activity.loadSales(paymentDialog.activity.sales.salesId);
    }

    PaymentSubmitCallback(PaymentDialogClickListener paymentDialog) {
        this.paymentDialog = paymentDialog;
    }
}
