/*
 * Form that records a deposit or withdrawal on a picked bank account. Tapping the bank field
 * starts the account list in pick mode. The picked account comes back through the static
 * selectedAccountId and selectedAccountName, and onResume shows the name. The deposit and withdraw
 * buttons switch transactionType between Credit and Debit. After the validator passes the four
 * required fields, the form posts the date, reason, amount, account id and type, and on success
 * tells the banking screen to reload before closing.
 */
package com.telmelix.nexchar.app.activities.Banking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.snackbar.Snackbar;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.http.BankAccountApi;
import com.telmelix.nexchar.http.ResponseCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import app.support.SalesDateTimePicker;

public class CreateTransactionActivity extends BaseActivity implements Validator.ValidationListener {
    @NotEmpty
    EditText txtDate;
    @NotEmpty
    EditText txtReason;
    @NotEmpty
    EditText txtAmount;
    /**
     * The request sends selectedAccountId, not this text; the field's text only satisfies the
     * NotEmpty check and shows the picked bank name.
     */
    @NotEmpty
    EditText txtBankName;

    Validator validator;
    LinearLayout formLayout;
    private SimpleDateFormat dateFormat;
    private Calendar calendar;
    String date;
    Button depositButton, withdrawButton;
    /**
     * Defaults to Credit, matching the deposit button highlighted in setUpScreen.
     */
    String transactionType = "Credit";
    /**
     * Static so the account list can write the pick before this form resumes. Neither field is
     * cleared in this class, so a pick stays in place for later visits.
     */
    public static String selectedAccountName;
    public static String selectedAccountId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_transaction);
        setUpScreen();
    }

    private void setUpScreen() {
        date = this.getIntent().getStringExtra("date");
        context = this;
        preferences = new AppPreferences(this);
        setupToolbar("Add transaction");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        txtDate = (EditText) findViewById(R.id.txt_date);
        this.txtBankName = (EditText) findViewById(R.id.txt_back_name);

        txtDate.setText(date);
        txtReason = (EditText) findViewById(R.id.txt_reason);
        txtAmount = (EditText) findViewById(R.id.txt_amount);
        formLayout = (LinearLayout) findViewById(R.id.lin_form);
        validator = new Validator(context);
        validator.setValidationListener(this);
        depositButton = (Button) findViewById(R.id.btn_deposit);
        withdrawButton = (Button) findViewById(R.id.btn_withdraw);

        depositButton.setBackground(depositButton.getContext().getResources().getDrawable(R.color.colorPrimary));
        depositButton.setTextColor(getResources().getColor(R.color.white));

        // The date field starts as today's date, written as two-digit day, two-digit month and
        // four-digit year joined by dashes; this replaces the date extra set just above.
        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        date = dateFormat.format(calendar.getTime());
        txtDate.setText(date);

        txtBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pickMode must be set before the list starts, because the list builds its adapter
                // with it. source is not changed here, so the pick comes back to this form only
                // when source is not "Invoice".
                BankAccountActivity.pickMode = true;
                Intent intent = new Intent(context, BankAccountActivity.class);
                startActivity(intent);
            }
        });
        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is given txtDate as its target field.
                SalesDateTimePicker dateTimePicker = new SalesDateTimePicker(context, getSupportFragmentManager());
                dateTimePicker.showDatePicker(txtDate);
            }
        });
    }


    public void addTransactionClick(View view) {
        validator.validate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks the id, since that is what the request sends; the field then shows the name
        // stored alongside it.
        if (selectedAccountId != null) {
            this.txtBankName.setText(selectedAccountName);
        }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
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
        String date = this.txtDate.getText().toString().trim();
        String reason = this.txtReason.getText().toString().trim();
        String amount = this.txtAmount.getText().toString().trim();
        progressDialog.show();
        BankAccountApi accountApi = new BankAccountApi(context);
        // The amount goes out as the trimmed text, not a parsed number; selectedAccountId is
        // whatever the last pick stored.
        accountApi.addTransaction(date, reason,amount, selectedAccountId, transactionType, new ResponseCallback() {
            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                Snackbar.make(formLayout, message, -1).show();
            }

            @Override
            public void onSuccess(Object response) {
                progressDialog.dismiss();
                // Tells the banking screen to fetch again from page 1 when it resumes.
                BankingActivity.reloadNeeded = true;
                finish();
            }

            @Override
            public void onErrorBody(String encryptedString) {
                progressDialog.dismiss();
                // 0 is Snackbar.LENGTH_LONG, so this message stays longer than the -1
                // (LENGTH_SHORT) ones elsewhere.
                Snackbar.make(formLayout, encryptedString, 0).show();
            }
        });
    }

    /**
     * Both buttons are first reset to the bordered look, then only the tapped one is filled and
     * its transaction type chosen. A view with neither id leaves both unhighlighted and the type
     * unchanged.
     */
    public void seletPaymentMethod(View view) {
        depositButton.setBackground(depositButton.getContext().getResources().getDrawable(R.drawable.shape_bordered));
        depositButton.setTextColor(getResources().getColor(R.color.back));
        withdrawButton.setBackground(withdrawButton.getContext().getResources().getDrawable(R.drawable.shape_bordered));
        withdrawButton.setTextColor(getResources().getColor(R.color.back));
        if (view.getId() == R.id.btn_deposit) {
            transactionType = "Credit";
           depositButton.setBackground(depositButton.getContext().getResources().getDrawable(R.color.colorPrimary));
           depositButton.setTextColor(getResources().getColor(R.color.white));
        } else if (view.getId() == R.id.btn_withdraw) {
            withdrawButton.setBackground(withdrawButton.getContext().getResources().getDrawable(R.color.colorPrimary));
            withdrawButton.setTextColor(getResources().getColor(R.color.white));
            // Withdraw also writes "Others" into the shared order's payment method; deposit leaves
            // that value as it was.
            Utility.order.paymentMethod = "Others";
            transactionType = "Debit";
        }
    }
}
