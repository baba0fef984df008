package app.popups;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.telmelix.nexchar.app.callbacks.ResultCallback;

/**
 * Lowers the sale's amount due by the typed amount, e.g. 100 - 40 = 60. It then notifies the
 * dialog's listener, hides the keyboard and closes the dialog.
 */
class PaymentResultCallback implements ResultCallback {



    final PaymentConfirmListener confirmListener;

    PaymentResultCallback(PaymentConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onResult(Object message) {

            confirmListener.sales.amountDue -= Double.parseDouble(confirmListener.txtAmount.getText().toString());

            confirmListener.receivePaymentDialog.listener.onResult(message);

            InputMethodManager imm2 = (InputMethodManager)confirmListener.receivePaymentDialog.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm2.hideSoftInputFromWindow(confirmListener.txtAmount.getWindowToken(), 0);

            confirmListener.dialog.dismiss();

    }
}
