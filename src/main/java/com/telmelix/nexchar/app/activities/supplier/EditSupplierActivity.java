/*
 * Shows an existing supplier in an edit form and sends the changed values to
 * CustomerApi.updateSupplier. The supplier arrives as a Gson JSON string in the "json" intent
 * extra, which SuppliersActivity sets when a row is tapped; its id is kept aside so the update
 * targets the same record. A tap handler runs Saripaar validation of the four required fields.
 * Failures are marked on the fields, and success reads every field and posts the update behind a
 * progress dialog. Unlike the add screen, success sets no static flag, so
 * SuppliersActivity.onResume does not reload on return.
 */
package com.telmelix.nexchar.app.activities.supplier;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.http.CustomerApi;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.Entity.Supplier;

import java.util.List;

public class EditSupplierActivity extends BaseActivity implements Validator.ValidationListener {

    Validator validator;
    LinearLayout formLayout;


    @NotEmpty
    EditText txtCompanyName;

    @NotEmpty
    EditText txtName;

    @NotEmpty
    EditText txtCode;

    @NotEmpty
    EditText txtPhone;

    EditText emailField;

    EditText addressField;

    Supplier supplier;

    /**
     * Copied from supplier.id in initViews and passed first to updateSupplier.
     */
    String supplierId;


    private void initViews() {
        context = this;
        // Requires a "json" extra holding a serialized Supplier, because supplier.id is read right
        // after parsing.
        String json = getIntent().getStringExtra("json");
        supplier = new Gson().fromJson(json, new TypeToken<Supplier>() {
        }.getType());

        supplierId = supplier.id;

        preferences = new AppPreferences(context);

        setupToolbarWithBack("Update Supplier");

        txtCompanyName = findViewById(R.id.txt_company_name);
        txtName = findViewById(R.id.txt_name);
        // This layout uses its own ids for the code and address fields, different from the add
        // form's.
        txtCode = findViewById(R.id.txt_edit_supplier_code);
        txtPhone = findViewById(R.id.txt_phone);

        emailField = findViewById(R.id.txt_email);
        addressField = findViewById(R.id.txt_edit_address);

        formLayout = findViewById(R.id.lin_form);

        validator = new Validator(context);
        validator.setValidationListener(this);


        // Each field is prefilled from the parsed supplier, with "" given as the coalesce fallback
        // for a missing value, so untouched fields are resent with their loaded text.
        addressField.setText(Utility.coalesce(supplier.address, ""));
        txtCompanyName.setText(Utility.coalesce(supplier.companyName, ""));
        txtCode.setText(Utility.coalesce(supplier.identifier, ""));
        emailField.setText(Utility.coalesce(supplier.email, ""));
        txtName.setText(Utility.coalesce(supplier.name, ""));
        txtPhone.setText(Utility.coalesce(supplier.phone, ""));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews reads the layout and the intent, so it has to run after setContentView.
        setContentView(R.layout.activity_edit_supplier);

        initViews();


    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            // Display error messages ;)
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Snackbar.make(getWindow().getDecorView().getRootView(), message, Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        String companyName = txtCompanyName.getText().toString();
        String name = txtName.getText().toString();
        String code = txtCode.getText().toString();
        String phone = txtPhone.getText().toString();
        String email = emailField.getText().toString();
        String address = addressField.getText().toString();

        progressDialog.show();
        new CustomerApi(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                Toast.makeText(context, "Supplier updated successfully", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
                finish();
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                // A transport error shows a fixed message rather than the error text; onErrorBody
                // below shows the server's text instead.
                Snackbar.make(getWindow().getDecorView().getRootView(), "Connection error", Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void onErrorBody(String error) {
                progressDialog.dismiss();
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
            }
        }).updateSupplier(supplierId,companyName, name, code, email, phone, address);
    }

    /**
     * Click handler whose View is unused; the update is sent only from onValidationSucceeded.
     */
    public void updateSupplier(View view) {
        validator.validate();
    }
}
