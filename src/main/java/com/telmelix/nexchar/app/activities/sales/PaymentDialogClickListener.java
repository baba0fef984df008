/*
 * Checks the amount typed into the pay-back dialog and, once accepted, records it as a cash
 * payment against the sale; PaymentSubmitCallback then updates the screen.
 */
package com.telmelix.nexchar.app.activities.sales;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.telmelix.nexchar.http.SalesApi;

/**
 * Handles "Ok" in the pay-back dialog. Empty or non-numeric text is refused with a toast.
 */
class PaymentDialogClickListener implements DialogInterface.OnClickListener {
    final SalesDetailsActivity activity;
    final EditText amountField;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        double amountPaid;
        try {
            amountPaid = Double.parseDouble(this.amountField.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(this.activity.context, "Please enter a valid amount", Toast.LENGTH_LONG).show();
            return;
        }
        // The due is negative when money is owed to the customer, so the sum must not go above
        // zero. With amountDue -50, entering 30 gives -20 and is sent, while entering 60 gives 10
        // and is refused.
        if (this.activity.sales.amountDue + amountPaid > 0) {
            Toast.makeText(this.activity.context, "You can't pay more than due amount", Toast.LENGTH_LONG).show();
        } else {
            SalesApi api = new SalesApi(this.activity.context);
            api.recordPayment(this.activity.sales.salesId, this.amountField.getText().toString(), "Cash", new PaymentSubmitCallback(this));
        }
    }

    PaymentDialogClickListener(SalesDetailsActivity activity, EditText amountField) {
        this.activity = activity;
        this.amountField = amountField;
    }
}
