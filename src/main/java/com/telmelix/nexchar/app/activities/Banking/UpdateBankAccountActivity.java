/*
 * Loads one bank account by the id passed in the launching intent, fills the four form fields with
 * it, and sends the edited values back as an update. onCreate binds the views and the Saripaar
 * validator, then requests the current details. The update button's handler runs validation, and
 * its listener callbacks either mark the invalid fields or submit the trimmed values. A successful
 * update flags BankAccountActivity for reload and closes this screen.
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
import com.telmelix.nexchar.models.viewmodels.BankAccountModel;

import java.util.List;

public class UpdateBankAccountActivity extends BaseActivity implements Validator.ValidationListener{

    @NotEmpty
    EditText txtAccountNumber;

    @NotEmpty
    EditText txtBankName;

    @NotEmpty
    EditText txtAccountName;
    EditText addressInput;
    LinearLayout formLayout;
    Validator validator;

    /**
     * Taken from the intent extra "id" and used for both the fetch and the update; if the extra is
     * absent it stays null and is passed along unchanged.
     */
    String accountId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_bank_account);
        context = this;
        preferences = new AppPreferences(this);
        setupToolbarWithBack("Update account");

        accountId = getIntent().getStringExtra("id");
        txtAccountNumber = findViewById(R.id.txt_account_number);
        txtBankName = findViewById(R.id.txt_bank_name);
        txtAccountName = findViewById(R.id.txt_account_name);
        addressInput = findViewById(R.id.txt_address);
        formLayout = findViewById(R.id.lin_form);
        // Saripaar checks the @NotEmpty EditText fields of this activity, so they must be bound
        // before validate() is called; the address field carries no annotation and may be left
        // empty.
        validator = new Validator(context);
        validator.setValidationListener(this);
        // Runs only after every view is bound, because the success callback writes into those
        // views.
        loadAccountDetails();
    }

    private void loadAccountDetails() {
        new BankAccountApi(context).getBankAccount(accountId, new ResponseCallback() {
            @Override
            public void onError(String message) {
                Snackbar.make(getWindow().getDecorView().getRootView(), message, Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(Object response) {
                // The callback hands back an untyped object; this path assumes it is a
                // BankAccountModel and would throw ClassCastException otherwise.
                BankAccountModel obj = (BankAccountModel)response;
                addressInput.setText(obj.address);
                txtAccountName.setText(obj.accountName);
                txtAccountNumber.setText(obj.accountNumber);
                txtBankName.setText(obj.bankName);

            }

            @Override
            public void onErrorBody(String message) {
                Snackbar.make(getWindow().getDecorView().getRootView(), message, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onValidationFailed(List<ValidationError> errorList) {
        // Each failed rule shows on its own field via setError; a view that is not an EditText
        // gets a short snackbar instead.
        for (ValidationError error : errorList) {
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
        // Values are trimmed before sending, so leading and trailing spaces are not submitted.
        String accountNumber = txtAccountNumber.getText().toString().trim();
        String bankName = txtBankName.getText().toString().trim();
        String accountName = txtAccountName.getText().toString().trim();
        String address = addressInput.getText().toString().trim();

        progressDialog.show();
        // Set before the request is sent, so it holds whether or not the update later succeeds.
        BankAccountActivity.reloadNeeded = true;
        new BankAccountApi(context).updateBankAccount(accountId,bankName,accountNumber, accountName,address,new ResponseCallback() {
            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                Snackbar.make(getWindow().getDecorView().getRootView(), message, Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(Object response) {
                finish();
            }

            @Override
            public void onErrorBody(String message) {
                progressDialog.dismiss();
                Snackbar.make(getWindow().getDecorView().getRootView(), message, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    public void updateBankAccountClick(View v) {
        validator.validate();
    }
}
