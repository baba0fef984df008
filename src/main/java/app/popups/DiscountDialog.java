package app.popups;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelix.nexchar.R;

import common.DiscountInfo;

/**
 * Discount dialog for a single item total. The result is sent through DiscountListener only when
 * the input parses; otherwise a toast is shown and the dialog stays open.
 */
public class DiscountDialog extends Dialog {

    private double total;
    private String currency;
    private int index;

    private EditText valueInput;
    private RadioGroup typeGroup;
    private TextView previewText, totalText;
    private Button okButton, cancelButton;

    /**
     * Starts as "Fixed" until a radio change sets it; parseDiscount compares against these exact
     * strings.
     */
    private String discountType = "Fixed";
    private final DiscountListener listener;

    // Listener interface to return result
    public interface DiscountListener {
        void onDiscountApplied(DiscountInfo info);
    }

    public DiscountDialog(Context context, double total, String currency, int index, DiscountListener listener) {
        super(context);
        this.total = total;
        this.currency = currency;
        this.index = index;
        this.listener = listener;
    }


    private void onTypeChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.radio_fixed) {
            discountType = "Fixed";
        } else if (checkedId == R.id.radio_percent) {
            discountType = "Percent";
        }
        updatePreview();
    }

    private void onCancelClicked(View v) {
        dismiss();
    }

    private void onOkClicked(View v) {
        DiscountInfo info = parseDiscount();
        if (info == null) {
            Toast.makeText(getContext(), "Please enter a valid discount.", Toast.LENGTH_SHORT).show();
            return;
        }
        listener.onDiscountApplied(info);
        dismiss();
    }


    /**
     * Returns null for empty, non-numeric or negative input. A fixed value is capped at total and
     * converted to a percent, e.g. total 80 and fixed 20 give amount 20.00 and 25.00%. A percent
     * is capped at 100, e.g. 150 on total 80 gives 100.00% and 80.00. When total is 0, the fixed
     * percent is 0 so it never divides by zero.
     */
    private DiscountInfo parseDiscount() {
        String text = valueInput.getText().toString().trim();
        if (text.isEmpty()) return null;

        double discountValue;
        try {
            discountValue = Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return null;
        }

        if (discountValue < 0) return null;

        if (discountType.equals("Fixed")) {
            double discountAmount = Math.min(discountValue, total);
            double discountPercent = (total > 0) ? (discountAmount / total) * 100.0 : 0.0;

            return new DiscountInfo(
                    "Fixed",
                    roundTo(discountPercent, 2),
                    roundTo(discountAmount, 2)
            );

        } else { // Percent
            double cappedPercent = Math.min(discountValue, 100.0);
            double amount = (cappedPercent / 100.0) * total;

            return new DiscountInfo(
                    "Percent",
                    roundTo(cappedPercent, 2),
                    roundTo(amount, 2)
            );
        }
    }

    /**
     * Scales by 10^places and rounds to the nearest long, e.g. 33.3333 with 2 places gives 3333 /
     * 100 = 33.33.
     */
    private double roundTo(double value, int places) {
        double factor = Math.pow(10, places);
        return Math.round(value * factor) / factor;
    }

    /**
     * Uses the same parseDiscount as the OK button, so the preview always matches what would be
     * applied.
     */
    private void updatePreview() {
        DiscountInfo info = parseDiscount();
        if (info != null) {
            previewText.setText("Discount: " + currency + " " +
                    String.format("%.2f", info.amount) + " (" +
                    String.format("%.2f", info.percent) + "%)");
        } else {
            previewText.setText("Enter a valid discount");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Views must be looked up after setContentView. Both change listeners are registered after
        // previewText is bound, because they write to it.
        setContentView(R.layout.pop_up_custom_line_item_discount);

        valueInput = findViewById(R.id.edit_discount_value);
        typeGroup = findViewById(R.id.radioGroupDiscountType);
        previewText = findViewById(R.id.text_preview);
        totalText = findViewById(R.id.text_item_total);

        okButton = findViewById(R.id.btn_ok);
        cancelButton = findViewById(R.id.btn_cancel);

        totalText.setText("Item Total: " + currency + " " + String.format("%.2f", total));

        // Listener to update UI when RadioGroup changes
        typeGroup.setOnCheckedChangeListener(this::onTypeChanged);

        // Update preview on text change
        valueInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                updatePreview();
            }
            @Override public void afterTextChanged(Editable s) {}
        });

        cancelButton.setOnClickListener(this::onCancelClicked);
        okButton.setOnClickListener(this::onOkClicked);
    }
}
