/*
 * Lets the user quickly create an item from a name, retail price, wholesale cost and unit, and
 * send it to the server through ItemApi. A tap on the add button runs the Saripaar validator over
 * the four @NotEmpty fields, and only a clean result reaches onValidationSucceeded, which makes
 * the request. Two "sold by" buttons switch the form between each mode, where the unit row is
 * hidden and the unit is fixed at "Piece", and weight mode, where the row is shown and the unit
 * comes from the static defaultUnit. A tap on the unit field opens SelectItemActivity, and
 * onResume reapplies defaultUnit when the screen returns in weight mode.
 */
package com.telmelix.nexchar.app.activities.item;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.app.activities.SelectItemActivity;
import com.telmelix.nexchar.http.ItemApi;
import com.telmelix.nexchar.http.ResponseCallback;

import java.util.List;

public class AddItemActivity extends BaseActivity implements Validator.ValidationListener {

    /**
     * Static, so a value stored here outlives this screen. onResume copies it into the unit field
     * when the screen comes back to the foreground in weight mode.
     */
    public static String defaultUnit = "Piece";
    Validator validator;
    LinearLayout formLayout;

    /**
     * Saripaar finds these annotated fields on the object passed to the Validator, so they must be
     * assigned before validate runs. Each empty one becomes a ValidationError passed to
     * onValidationFailed.
     */
    @NotEmpty
    EditText itemName;

    @NotEmpty
    EditText price;

    @NotEmpty
    EditText costperItem;

    @NotEmpty
    EditText txtUnit;

    Button eachButton;
    Button weightButton;

    private void initViews() {
        context = this;
        preferences = new AppPreferences(this);
        setupToolbarWithBack("Quick Add Item");
        itemName = findViewById(R.id.txt_item_name);
        itemName.requestFocus();
        price = findViewById(R.id.txt_retail_price);
        costperItem = findViewById(R.id.txt_wholesale_price);
        eachButton = findViewById(R.id.btnEach);
        weightButton = findViewById(R.id.btnWeight);
        // Resetting the shared static here means a unit chosen on an earlier visit does not carry
        // into weight mode on a new screen.
        defaultUnit = "Piece";
        txtUnit = findViewById(R.id.txt_unit);
        txtUnit.setText(defaultUnit);
        formLayout = findViewById(R.id.lin_form);
        // The activity is both the controller, so its annotated fields are scanned, and the
        // listener that receives the pass or fail callback.
        validator = new Validator(context);
        validator.setValidationListener(this);
        txtUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SelectItemActivity.class);
                intent.putExtra("type", "unit");
                intent.putExtra("source", "AddItem");
                startActivity(intent);
            }
        });
        // The form starts in each mode: Each is highlighted, the unit row is hidden and the unit
        // is "Piece", the same state selectSoldBy sets for btnEach.
        eachButton.setBackground(eachButton.getContext().getResources().getDrawable(R.color.colorPrimary));
        eachButton.setTextColor(getResources().getColor(R.color.white));
        findViewById(R.id.unt_ctr).setVisibility(View.GONE);

        txtUnit.setText("Piece");
    }

    /**
     * The match ignores case, so "PIECE" becomes "Kg", while any other unit such as "Litre" is
     * left unchanged.
     */
    private void switchUnitToKgIfPiece() {
        if (txtUnit.getText().toString().equalsIgnoreCase("piece")) {
            txtUnit.setText("Kg");
        }
    }

    /**
     * Clears the highlight from both buttons so selectSoldBy can then highlight exactly one.
     */
    private void resetSoldByButtons() {
        eachButton.setBackground(eachButton.getContext().getResources().getDrawable(R.drawable.shape_bordered));
        eachButton.setTextColor(getResources().getColor(R.color.black));
        weightButton.setBackground(weightButton.getContext().getResources().getDrawable(R.drawable.shape_bordered));
        weightButton.setTextColor(getResources().getColor(R.color.black));
    }


    public void addItemClick(final View view) {
        // The request itself is only made from onValidationSucceeded, and only when all four
        // fields are non-empty.
        validator.validate();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_item);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The visibility of the unit row serves as the weight-mode flag. In each mode the unit
        // stays "Piece" whatever defaultUnit holds.
        if (defaultUnit != null && findViewById(R.id.unt_ctr).getVisibility() == View.VISIBLE) {
            txtUnit.setText(defaultUnit);
            switchUnitToKgIfPiece();
        }
    }

    @Override
    public void onValidationFailed(final List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            // Display error messages
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Snackbar.make(getWindow().getDecorView().getRootView(), message, Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        // The prices are sent as the raw typed strings. createItem takes the wholesale price
        // before the retail price, which is the reverse of the order they are read here.
        String itemName = this.itemName.getText().toString();
        String retailPrice = price.getText().toString();
        String wholesalePrice = costperItem.getText().toString();
        String unit = txtUnit.getText().toString();
        // Every callback branch dismisses this dialog, so the screen is not left blocked after a
        // success or either kind of error.
        progressDialog.show();

        new ItemApi(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                progressDialog.dismiss();
                // Flags the item list so it refreshes, and finish() returns to it.
                ItemActivity.refreshRequired = Boolean.TRUE;
                Toast.makeText(context, "Item added successfully", Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onError(String errorMessage) {
                progressDialog.dismiss();
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onErrorBody(String errorMessage) {
                progressDialog.dismiss();
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            }
        }).createItem(itemName, wholesalePrice, retailPrice, unit);
    }

    public void selectSoldBy(View view) {
        resetSoldByButtons();
        // Any view other than btnEach is treated as the weight button.
        if (view.getId() == R.id.btnEach) {
            eachButton.setBackground(eachButton.getContext().getResources().getDrawable(R.color.colorPrimary));
            eachButton.setTextColor(getResources().getColor(R.color.white));
            findViewById(R.id.unt_ctr).setVisibility(View.GONE);
            txtUnit.setText("Piece");
        } else {
            weightButton.setBackground(weightButton.getContext().getResources().getDrawable(R.color.colorPrimary));
            weightButton.setTextColor(getResources().getColor(R.color.white));
            findViewById(R.id.unt_ctr).setVisibility(View.VISIBLE);
            txtUnit.setText(defaultUnit);
            switchUnitToKgIfPiece();
        }
    }
}
