/*
 * Builds and shows a modal discount dialog over a given cart total, where the user enters either a
 * fixed amount or a percentage. A one-element array holds the current mode and is shared by the
 * radio-group listener, the text watcher and the OK handler, so all three see the same choice. The
 * watcher clamps input and shows a live preview. On OK the value is clamped again and turned into
 * a rounded amount and percentage pair, which goes to the DiscountCallback as an AppliedDiscount.
 * Invalid input on OK shows a toast instead of calling back.
 */
package app.order.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import com.telmelix.nexchar.R;

public abstract class OrderDiscountDialog {

    /**
     * Result handed to the callback: a mode label ("Fixed" or "Percent"), the percentage and the
     * currency amount, each rounded to two decimals by show.
     */
    public static class AppliedDiscount {
        private String name;
        private double percent;
        private double amount;

        public AppliedDiscount(String name, double percent, double amount) {
            this.name = name;
            this.percent = percent;
            this.amount = amount;
        }

        public double getAmount() {
            return amount;
        }
        public double getPercent() {
            return percent;
        }
        public String getName() {
            return name;
        }
    }

    public interface DiscountCallback {
        void onDiscountChosen(AppliedDiscount discount);
    }

    public static void show(final Context context, final double cartTotal, final String currencySymbol, final DiscountCallback callback) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View discountView = inflater.inflate(R.layout.order_discount_layout, null);

        TextView tvCartTotal = discountView.findViewById(R.id.tvCartTotal);
        EditText etDiscountValue = discountView.findViewById(R.id.etDiscountValue);
        RadioGroup rgDiscountType = discountView.findViewById(R.id.rgDiscountType);
        TextView tvSuffix = discountView.findViewById(R.id.tvSuffix);
        TextView tvPreview = discountView.findViewById(R.id.tvPreview);

        tvCartTotal.setText("Cart Total: " + currencySymbol + String.format("%.2f", cartTotal));

        // 0 = fixed amount, 1 = percent
        final int[] discountType = {0};

        // The mode starts at fixed (0) whichever radio button the layout checks first; only a
        // change of selection updates it.
        rgDiscountType.setOnCheckedChangeListener((group, checkedId) -> {
            onDiscountTypeChanged(discountType, tvSuffix, currencySymbol, group, checkedId);
        });

        etDiscountValue.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Empty or non-numeric text throws here and falls to the catch, which clears
                    // the preview.
                    double entered = Double.parseDouble(s.toString());

                    // If fixed, cap entered value to cartTotal
                    if (discountType[0] == 0 && entered > cartTotal) {
                        entered = cartTotal;
                        // Rewriting the text runs this watcher again, and that second pass sees a
                        // value equal to cartTotal, so it only refreshes the preview. Example:
                        // with a cart of 80, typing 100 leaves "80.00" in the field.
                        etDiscountValue.setText(String.format(Locale.US, "%.2f", entered));
                        etDiscountValue.setSelection(etDiscountValue.getText().length());
                    }
                    // If percent, cap percentage to 100
                    if (discountType[0] == 1 && entered > 100) {
                        entered = 100;
                        etDiscountValue.setText("100");
                        etDiscountValue.setSelection(etDiscountValue.getText().length());
                    }

                    double discountApplied = 0;
                    if (discountType[0] == 0) {
                        // Fixed Amount
                        discountApplied = entered;
                    } else {
                        // Example: a cart of 80 at 12.5 percent gives 10 off and a preview total
                        // of 70.00.
                        discountApplied = (entered / 100.0) * cartTotal;
                    }
                    double newTotal = cartTotal - discountApplied;

                    tvPreview.setText("Discount: " + (discountType[0] == 0 ? (currencySymbol + entered) : (entered + "%"))
                            + " | Final Total: " + currencySymbol + String.format("%.2f", newTotal));
                } catch (Exception ignore) {
                    tvPreview.setText("");
                }
            }
        });

        new AlertDialog.Builder(context)
                .setView(discountView)
                .setCancelable(false)
                .setNegativeButton("Cancel", (dialog, which) -> {
                    dialog.dismiss();
                })
                .setPositiveButton("OK", (dialog, which) -> {
                    try {
                        // The text is parsed afresh and clamped again here: negatives become 0,
                        // and the caps below repeat the watcher's.
                        double discountValue = Double.parseDouble(etDiscountValue.getText().toString());
                        discountValue = Math.max(discountValue, 0);
                        AppliedDiscount discount = null;
                        if (discountType[0] == 0) {
                            // Fixed amount: capped at the cart total, percentage derived from it
                            double actualDiscount = Math.min(discountValue, cartTotal);
                            // A zero cart total gives 0 percent instead of dividing by zero.
                            // Example: 10 off a cart of 30 gives 33.333..., which rounds to 33.33.
                            double percent = (cartTotal > 0 ? (actualDiscount / cartTotal) * 100 : 0);
                            percent = roundToDecimals(percent, 2);
                            double amt = roundToDecimals(actualDiscount, 2);
                            discount = new AppliedDiscount("Fixed", percent, amt);
                        } else {
                            // Percent: capped at 100, amount derived from it
                            double percentUsed = Math.min(discountValue, 100);
                            double roundedPercent = roundToDecimals(percentUsed, 2);
                            // The amount is derived from the unrounded percentage and rounded
                            // separately.
                            double actual = roundToDecimals((percentUsed / 100.0) * cartTotal, 2);
                            discount = new AppliedDiscount("Percent", roundedPercent, actual);
                        }
                        // The positive button closes the dialog after this handler either way, so
                        // on a failed parse the toast shows and the dialog is gone.
                        callback.onDiscountChosen(discount);
                    } catch (Exception e) {
                        Toast.makeText(context, "Please enter a valid discount.", Toast.LENGTH_SHORT).show();
                    }
                })
                .create()
                .show();
    }

    /**
     * Any checked id other than rbCash selects percent mode, and the suffix label follows the
     * mode.
     */
    private static void onDiscountTypeChanged(final int[] discountType, TextView tvSuffix, String currencySymbol, RadioGroup group, int checkedId) {
        if (checkedId == R.id.rbCash) {
            discountType[0] = 0;
            tvSuffix.setText(currencySymbol);
        } else {
            discountType[0] = 1;
            tvSuffix.setText("%");
        }
    }

    /**
     * Rounds half up by scaling, rounding to a long and scaling back. For 2 digits, 33.3333
     * becomes 3333.33, then 3333, then 33.33.
     */
    private static double roundToDecimals(double value, int digits) {
        double factor = Math.pow(10, digits);
        return Math.round(value * factor) / factor;
    }

}
