package app.popups;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.material.snackbar.Snackbar;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.http.SalesApi;
import com.telmelix.nexchar.models.Entity.Sales;

import com.telmelix.nexchar.app.callbacks.ResultCallback;

/**
 * Checks the typed amount and uploads the payment. Every failed check returns with the dialog
 * still open.
 */
class PaymentConfirmListener implements View.OnClickListener{

    final ReceivePaymentDialog receivePaymentDialog;
    final EditText txtAmount;
    final double amountDue;
    final Spinner paymentMethods;
    final Sales sales;
    final AlertDialog dialog;

    PaymentConfirmListener(ReceivePaymentDialog receivePaymentDialog, EditText txtAmount, double amountDue, Spinner paymentMethods, Sales sales, AlertDialog dialog) {
        this.receivePaymentDialog = receivePaymentDialog;
        this.txtAmount = txtAmount;
        this.amountDue = amountDue;
        this.paymentMethods = paymentMethods;
        this.sales = sales;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        String amount = txtAmount.getText().toString();

        if(amount == null || amount.isEmpty() || amount.trim().isEmpty()){

            Snackbar.make(receivePaymentDialog.layout, R.string.all_required, Snackbar.LENGTH_LONG).show();

            return;
        }

        double amountPaid;
        try {
            amountPaid = Double.parseDouble(txtAmount.getText().toString());
        } catch (NumberFormatException e) {
            Snackbar.make(receivePaymentDialog.layout, "Please enter a valid amount", Snackbar.LENGTH_LONG).show();
            return;
        }


        // Overpaying is refused, but part payment is allowed: due 100, paid 40 gives diff 60. Zero
        // or a negative amount passes this check.
        double diff = amountDue - amountPaid;

        if(diff < 0){

            Snackbar.make(receivePaymentDialog.layout, "You can't pay more than due amount", Snackbar.LENGTH_LONG).show();

            return;
        }


        if (!Utility.isInternetConnected(receivePaymentDialog.context, false)) {

            Snackbar.make(receivePaymentDialog.layout, R.string.no_internet, Snackbar.LENGTH_LONG).show();

            receivePaymentDialog.fab.setEnabled(true);

            return;
        }

        String paymentMethod = paymentMethods.getSelectedItem().toString();

        ResultCallback callback = new PaymentResultCallback(PaymentConfirmListener.this);


        SalesApi salesApi = new SalesApi(receivePaymentDialog.context);
        // The amount is sent as the typed text, with the dialog's gmtDateTime as the payment time.
        salesApi.uploadPayment(receivePaymentDialog.gmtDateTime, sales.salesId,  txtAmount.getText().toString(), paymentMethod, callback);
    }

}
