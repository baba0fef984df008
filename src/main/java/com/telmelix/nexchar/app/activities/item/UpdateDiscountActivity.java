/*
 * Edits an item's automatic discount percentage and saves it through the item API. The item id and
 * current discount arrive as intent extras. The field opens with the discount selected and the
 * keyboard raised, and btnSaveChanges checks the value and sends it. A successful save sets
 * ItemActivity.refreshRequired so the product list reloads when it resumes, then calls
 * syncUser(false).
 */
package com.telmelix.nexchar.app.activities.item;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.snackbar.Snackbar;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.http.ItemApi;
import validation.RangeValidator;

public class UpdateDiscountActivity extends BaseActivity {
    EditText discountInput;
    String itemId;
    /**
     * Whole-number discount from the intent, 0 when the extra is absent. It is used only to
     * prefill the field.
     */
    public int discount;
    LinearLayout formLayout;

    private void initViews() {
        formLayout = (LinearLayout) findViewById(R.id.lin_form);
        context = this;
        preferences = new AppPreferences(this);
        setupToolbarWithBack("Automatic Discount");

        discountInput = findViewById(R.id.txt_discount);
        discountInput.setText(String.valueOf(discount));
        discountInput.setSelection(discountInput.getText().length());
        discountInput.selectAll();
        discountInput.requestFocus();
        discountInput.requestFocus();
        showKeyboard();

    }

    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED toggles the soft keyboard so it appears as the screen opens.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public void btnSaveChanges(View v) {
        String discountText = discountInput.getText().toString();
        // The validator is given the bounds 0.0 and 100.0 for a percentage. Input it rejects shows
        // a snackbar and nothing is sent.
        boolean isValidDiscount = new RangeValidator().validate(discountInput, 0.0, 100.0);
        if (!isValidDiscount) {
            Snackbar.make(formLayout, "Invalid input", Snackbar.LENGTH_LONG).show();
            return;
        }
        // Parsing as a double lets fractional percentages such as 12.5 through. This local value,
        // not the int field, is what gets sent.
        double discount = Double.parseDouble(discountText);
        ItemApi itemApi = new ItemApi(context, new ResponseCallback() {
            @Override
            public void onErrorBody(String errorBody) {
                Snackbar.make(formLayout, errorBody, Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onError(String errMessage) {
                Snackbar.make(formLayout, errMessage, Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(Object result) {
                ItemActivity.refreshRequired = true;
                String msg = (String) result;
                Snackbar.make(formLayout, msg, Snackbar.LENGTH_LONG).show();
                syncUser(false);

            }
        });
        itemApi.updateDiscount(itemId, discount);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_discount);
        itemId = getIntent().getStringExtra("itemId");
        discount = getIntent().getIntExtra("discount", 0);
        initViews();
    }
}
