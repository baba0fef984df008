package app.popups;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telmelix.nexchar.R;

import common.DiscountInfo;
import common.SimpleTextWatcher;

/**
 * Holds only static members and is never instantiated here.
 */
public abstract class DiscountDialogs {
    /**
     * Any checkedId other than rbFixed counts as Percent, including -1, which RadioGroup reports
     * when the selection is cleared.
     */
    private static void onDiscountTypeChanged(String[] selectedDiscountType, EditText etDiscountValue,
                                              double cartTotal, TextView tvPreview,
                                              RadioGroup radioGroup, int checkedId) {

        if (checkedId == R.id.rbFixed) {
            selectedDiscountType[0] = "Fixed";
            etDiscountValue.setHint("Enter amount");
        } else {
            selectedDiscountType[0] = "Percent";
            etDiscountValue.setHint("Enter percent");
        }
        updatePreview(etDiscountValue, selectedDiscountType[0], cartTotal, tvPreview);
    }

    private static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Empty or unparsable input sets an error on the field and leaves the dialog open. A fixed
     * value is capped at cartTotal, e.g. 60 on cart 50 gives 50.00 and 100.00%. A percent is
     * capped at 100, e.g. 12.5 on cart 80 gives 10.00.
     */
    private static void applyDiscount(EditText etDiscountValue, String[] selectedDiscountType, double cartTotal,
                                      DiscountCallback callback, AlertDialog dialog, View v) {
        String value = etDiscountValue.getText().toString().trim();
        if (value.isEmpty()) {
            etDiscountValue.setError("Enter value");
            return;
        }

        double discountValue;
        try {
            discountValue = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            etDiscountValue.setError("Enter value");
            return;
        }
        DiscountInfo discountInfo;

        if (selectedDiscountType[0].equals("Fixed")) {
            double discountAmount = Math.min(discountValue, cartTotal);

            // Calculate percent based on discounted amount
            double discountPercent = (cartTotal > 0) ? (discountAmount / cartTotal) * 100.0 : 0.0;
            discountPercent = roundTo(discountPercent, 2);
            discountAmount = roundTo(discountAmount, 2);

            discountInfo = new DiscountInfo(
                    "Fixed",
                    discountPercent,
                    discountAmount
            );

        } else { // Percent
            double cappedPercent = Math.min(discountValue, 100.0);
            // This holds the rounded percent and fills the same DiscountInfo slot that the Fixed
            // branch fills with discountPercent.
            double cappedAmount = roundTo(cappedPercent, 2);
            double discountAmount = (cappedPercent / 100.0) * cartTotal;
            discountAmount = roundTo(discountAmount, 2);

            discountInfo = new DiscountInfo(
                    "Percent",
                    cappedAmount,
                    discountAmount
            );
        }

        callback.onDiscountApplied(discountInfo);
        dialog.dismiss();
    }

    private static double roundTo(double value, int decimals) {
        double scale = Math.pow(10, decimals);
        return Math.round(value * scale) / scale;
    }

    public static void showDiscountDialog(Context context, double cartTotal, DiscountCallback callback) {

        View dialogView = LayoutInflater.from(context).inflate(R.layout.popup_discount, null);

        TextView tvCartTotal = dialogView.findViewById(R.id.tvCartTotal);
        RadioGroup rgDiscountType = dialogView.findViewById(R.id.rgDiscountType);
        EditText etDiscountValue = dialogView.findViewById(R.id.etDiscountValue);
        TextView tvPreview = dialogView.findViewById(R.id.tvPreview);
        Button btnCancel = dialogView.findViewById(R.id.btnCancel);
        Button btnOk = dialogView.findViewById(R.id.btnOk);

        tvCartTotal.setText("Cart Total: " + String.format("%.2f", cartTotal));

        // A one-element array, because lambdas can only capture effectively final locals but still
        // need to change the selection.
        final String[] selectedDiscountType = {"Fixed"}; // default
        rgDiscountType.setOnCheckedChangeListener((group, checkedId) ->
                onDiscountTypeChanged(selectedDiscountType, etDiscountValue, cartTotal, tvPreview, group, checkedId)
        );

        etDiscountValue.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updatePreview(etDiscountValue, selectedDiscountType[0], cartTotal, tvPreview);
            }
        });

        // Back press and outside taps do nothing; only Cancel or a valid OK closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(dialogView)
                .setCancelable(false)
                .create();

        btnCancel.setOnClickListener(v -> dismissDialog(dialog, v));

        btnOk.setOnClickListener(v -> applyDiscount(etDiscountValue, selectedDiscountType, cartTotal, callback, dialog, v));

        dialog.show();
    }

    /**
     * Empty or unparsable text blanks the preview. Values shown are capped but not rounded, e.g.
     * 25% on cart 80 shows "25.00% (20.00)" and Final Total 60.00.
     */
    private static void updatePreview(EditText etDiscountValue, String type, double cartTotal, TextView tvPreview) {
        String valueStr = etDiscountValue.getText().toString();
        if (valueStr.isEmpty()) {
            tvPreview.setText("");
            return;
        }

        try {
            double value = Double.parseDouble(valueStr);
            double discount;
            if (type.equals("Fixed")) {
                discount = Math.min(value, cartTotal);
                tvPreview.setText("Discount: " + String.format("%.2f", discount) +
                        "\nFinal Total: " + String.format("%.2f", cartTotal - discount));
            } else { // Percent
                value = Math.min(value, 100);
                discount = (value / 100.0) * cartTotal;
                tvPreview.setText("Discount: " + String.format("%.2f", value) + "% (" +
                        String.format("%.2f", discount) + ")" +
                        "\nFinal Total: " + String.format("%.2f", cartTotal - discount));
            }
        } catch (NumberFormatException e) {
            tvPreview.setText("");
        }
    }
    public interface DiscountCallback {
        void onDiscountApplied(DiscountInfo discountInfo);
    }
}
