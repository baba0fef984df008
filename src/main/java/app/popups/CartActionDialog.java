package app.popups;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.callbacks.ResultCallback;

/**
 * The cart's delivery charge: asks for the delivery method and amount, stores them in
 * Utility.shippingMethod / Utility.shippingCharge (which the sale totals add) and hands the new
 * charge to the listener.
 */
public class CartActionDialog {

    private final Context context;
    private final ResultCallback listener;

    public CartActionDialog(Context context, ResultCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    public void showCartActionDialog(View anchor) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_add_delivery_charge, null);
        final EditText txtMethodName = popupView.findViewById(R.id.txt_method_name);
        final EditText txtAmount = popupView.findViewById(R.id.txt_amount);
        txtAmount.setText(Utility.trimDecimal(Utility.shippingCharge));
        txtMethodName.setText(Utility.shippingMethod);

        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setView(popupView)
                .setCancelable(false)
                .setPositiveButton("OK", null)
                .setNegativeButton("Cancel", null)
                .create();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        // Attached after show() so that the dialog stays open when a field is empty.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String amount = txtAmount.getText().toString().trim();
            String methodName = txtMethodName.getText().toString().trim();
            double charge;
            try {
                charge = Double.parseDouble(amount);
            } catch (NumberFormatException e) {
                charge = -1;
            }
            if (methodName.isEmpty() || charge < 0) {
                Toast.makeText(context, "All fields are required", Toast.LENGTH_LONG).show();
                return;
            }
            Utility.shippingCharge = charge;
            Utility.shippingMethod = methodName;
            alertDialog.dismiss();
            if (listener != null) {
                listener.onResult(charge);
            }
        });
    }
}
