package app.popups;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import com.telmelix.nexchar.app.callbacks.ResultCallback;

/**
 * Asks for the price of one cart line (dynamic pricing) and hands it to the listener as a
 * Double. An empty or unreadable entry keeps the dialog open with an error on the field.
 */
public class DynamicPricingDialog {

    private final Context context;
    private final ResultCallback listener;

    public DynamicPricingDialog(Context context, ResultCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        final EditText priceInput = new EditText(context);
        priceInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        priceInput.setHint("Enter price");

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("Price")
                .setView(priceInput)
                .setPositiveButton("OK", null)
                .setNegativeButton("Cancel", null)
                .create();
        dialog.show();

        // Attached after show() so that an invalid entry does not close the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            double price;
            try {
                price = Double.parseDouble(priceInput.getText().toString().trim());
            } catch (NumberFormatException e) {
                priceInput.setError("Enter a price");
                return;
            }
            if (price < 0) {
                priceInput.setError("Enter a price");
                return;
            }
            dialog.dismiss();
            listener.onResult(price);
        });
    }
}
