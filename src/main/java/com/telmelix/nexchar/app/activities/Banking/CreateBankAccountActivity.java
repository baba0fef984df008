/*
 * Form that adds a bank account. The Saripaar validator checks that the account number, bank name
 * and account name are not empty. The trimmed values, with an optional address, are then posted,
 * and the screen closes on success. The click handler only starts validation, and the validator
 * then calls back onValidationFailed or onValidationSucceeded.
 */
package com.telmelix.nexchar.app.activities.Banking;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.snackbar.Snackbar;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.http.BankAccountApi;
import com.telmelix.nexchar.http.ResponseCallback;

import java.util.List;

public class CreateBankAccountActivity extends BaseActivity implements Validator.ValidationListener {
    /**
     * The validator reads the NotEmpty annotations on these fields; the address field has none and
     * may be left blank.
     */
    @NotEmpty
    EditText txtAccountNumber;
    @NotEmpty
    EditText txtBankName;
    @NotEmpty
    EditText txtAccountName;
    EditText addressField;
    Validator validator;
    LinearLayout formLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_bank_account);

        context = this;
        preferences = new AppPreferences(this);
        setupToolbarWithBack("Add bank account");

        txtAccountNumber = (EditText) findViewById(R.id.txt_account_number);
        txtBankName = (EditText) findViewById(R.id.txt_bank_name);
        txtAccountName = (EditText) findViewById(R.id.txt_account_name);
        addressField = (EditText) findViewById(R.id.txt_address);
        formLayout = (LinearLayout) findViewById(R.id.lin_form);
        // The validator reports back to this activity through the two ValidationListener methods.
        validator = new Validator(context);
        validator.setValidationListener(this);
    }
    public void addBankAccountClick(View view) {
        validator.validate();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each failing view gets its own message: text fields show it inline with setError, and
        // any other view falls back to a snackbar.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Snackbar.make(getWindow().getDecorView().getRootView(), message, -1).show();
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        String accountNumber = this.txtAccountNumber.getText().toString().trim();
        String bankName = this.txtBankName.getText().toString().trim();
        String accountName = this.txtAccountName.getText().toString().trim();
        String address = this.addressField.getText().toString().trim();
        progressDialog.show();
        // The flag is set before the request, so the account list fetches again on its next resume
        // whether or not the add succeeds.
        BankAccountActivity.reloadNeeded = true;
        BankAccountApi accountApi = new BankAccountApi(context);
        // Argument order is bank name, account number, account name, address, which differs from
        // the order the fields are read above.
        accountApi.addBankAccount(bankName,accountNumber, accountName, address, new ResponseCallback() {
            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                Snackbar.make(formLayout, message, -1).show();
            }

            @Override
            public void onSuccess(Object response) {
                // The success response is expected to be a String message; it is shown and the
                // screen then closes.
                Snackbar.make(formLayout, (String) response, -1).show();
                progressDialog.dismiss();
                finish();
            }

            @Override
            public void onErrorBody(String encryptedString) {
                progressDialog.dismiss();
                Snackbar.make(formLayout, encryptedString, -1).show();
            }
        });
    }
}
