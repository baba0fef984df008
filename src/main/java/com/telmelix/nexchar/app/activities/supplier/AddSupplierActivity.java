/*
 * Collects a new supplier's details in a form, checks that company name, contact name, code and
 * phone are not empty, and sends them to the server through CustomerApi.createSupplier. A tap
 * handler starts Saripaar validation. If it fails, the offending fields are marked. If it passes,
 * the fields are read and the request is posted while the progress dialog is showing. On a
 * successful response the activity records the contact name in static fields and closes, and
 * SuppliersActivity.onResume uses them to filter its list to the new entry.
 */
package com.telmelix.nexchar.app.activities.supplier;

import android.os.Bundle;
import android.view.View;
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
import com.telmelix.nexchar.http.CustomerApi;
import com.telmelix.nexchar.http.ResponseCallback;

import java.util.List;

public class AddSupplierActivity extends BaseActivity implements Validator.ValidationListener {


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

    /**
     * Set together with addedSupplierName only after the server accepts the supplier;
     * SuppliersActivity.onResume reads both and resets this flag to false, so the list reloads
     * once on return.
     */
    public static Boolean supplierAdded = false;


    public static String addedSupplierName = "";


    /**
     * Must run after setContentView, since every findViewById here needs the inflated layout.
     */
    private void initViews() {
        context = this;

        preferences = new AppPreferences(this);

        setupToolbarWithBack("Add Supplier");

        txtCompanyName = findViewById(R.id.txt_company_name);
        txtName = findViewById(R.id.txt_name);
        txtCode = findViewById(R.id.txt_supplier_code);
        txtPhone = findViewById(R.id.txt_phone);
        emailField = findViewById(R.id.txt_email);
        addressField = findViewById(R.id.txt_address);

        formLayout = findViewById(R.id.lin_form);


        validator = new Validator(context);
        validator.setValidationListener(this);

    }



    /**
     * Click handler whose View argument is unused; the outcome arrives in onValidationFailed or
     * onValidationSucceeded.
     */
    public void createSupplier(View view) {
        validator.validate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_supplier);

        initViews();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // getCollatedErrorMessage joins the messages of every rule that failed on that view.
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

        // The dialog is dismissed in each of the three callbacks, whichever one the request ends
        // in.
        progressDialog.show();
        // createSupplier takes email before phone, which is not the order the fields are read in;
        // keep the arguments matched to that signature.
        new CustomerApi(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                Toast.makeText(context, "Supplier added successfully", Toast.LENGTH_LONG).show();
                // The flag and name are set before finish so they are already in place when the
                // list screen resumes.
                supplierAdded = true;
                addedSupplierName = name;
                progressDialog.dismiss();
                finish();
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onErrorBody(String error) {
                progressDialog.dismiss();
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
            }
        }).createSupplier(companyName,name,code,email,phone,address);
    }
}
