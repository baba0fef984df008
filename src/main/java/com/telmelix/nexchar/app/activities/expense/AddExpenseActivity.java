/*
 * Lets the user enter a title and an amount for an expense on a day passed in by the launching
 * screen, pick a time of day, and submit it to the server. The day comes from the "date" intent
 * extra. The time starts as the current clock time in 12-hour form, and both are joined into
 * dateTime, which the date field shows. Tapping create only runs the annotation-based validator.
 * Its success callback posts the expense and, once the server accepts it, sets
 * ExpenseActivity.reloadRequired and closes this screen.
 */
package com.telmelix.nexchar.app.activities.expense;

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
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.http.ExpenseService;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.Global;

import listeners.TimeSelectListener;

import app.support.TimePickerHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AddExpenseActivity extends BaseActivity implements Validator.ValidationListener {

    @NotEmpty
    EditText txtDate;
    @NotEmpty
    EditText txtTitle;

    LinearLayout formLayout;
    @NotEmpty
    EditText txtAmount;

    Validator validator;
    /**
     * date is the day from the intent, time is the 12-hour clock string, and dateTime is their
     * join, rebuilt by updateDateTime whenever time changes.
     */
    String date, time, dateTime;

    private void initViews() {
        date = getIntent().getStringExtra("date");
        context = this;
        preferences = new AppPreferences(this);
        setupToolbarWithBack("Add Expense");

        txtDate = findViewById(R.id.txt_date);
        txtTitle = findViewById(R.id.txt_reason);
        txtAmount = findViewById(R.id.txt_amount);

        formLayout = findViewById(R.id.lin_form);

        validator = new Validator(context);
        validator.setValidationListener(this);
        txtTitle.requestFocus();

        // Seeds time with the current time, such as "02:05 PM", so the form holds a full date-time
        // even if the time picker is never opened.
        time = new SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(new Date(System.currentTimeMillis()));

        updateDateTime();
    }

    private void updateDateTime() {

        // The date part always stays as it came in the intent; only the time half changes, for
        // example the day string plus " 02:05 PM".
        dateTime = date + " " + time;
        txtDate.setText(Global.formatDateTime(dateTime, false));
    }

    public void createExpenseClick(View view) {

        // Submission happens only in onValidationSucceeded, after every @NotEmpty field passes.
        validator.validate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_expense);
        initViews();
    }

    @Override
    public void onValidationSucceeded() {

        String transactionFor = txtTitle.getText().toString();
        String amount = txtAmount.getText().toString();
        // The field shows the formatted value, but the server gets Utility.normalizeDateTime
        // applied to the raw joined string.
        String _dateTime = Utility.normalizeDateTime(dateTime);

        progressDialog.show();

        new ExpenseService(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseString) {

                Toast.makeText(context, R.string.expenseAdded, Toast.LENGTH_LONG).show();
                // Static flag read by ExpenseActivity.onResume, which reloads its list once this
                // activity finishes.
                ExpenseActivity.reloadRequired = true;

                progressDialog.dismiss();
                finish();
            }

            @Override
            public void onErrorBody(String errorMessage) {
                progressDialog.dismiss();
                Snackbar.make(formLayout, errorMessage, Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String errorMessage) {
                progressDialog.dismiss();
                Snackbar.make(formLayout, errorMessage, Snackbar.LENGTH_SHORT).show();
            }
        }).addExpense(_dateTime, transactionFor, amount, "");
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {

        // Each failed EditText gets its collated message shown inline. Any other view falls back
        // to a Snackbar on the window's root view.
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

    public void select_time_click(View view) {

        new TimePickerHelper(context, this.getSupportFragmentManager()).showTimePicker12(new TimeSelectListener() {
            @Override
            public void onTimeSelected(String time) {
                // Assigns the outer field, not the callback parameter of the same name, and then
                // rebuilds the displayed date-time.
                AddExpenseActivity.this.time = time;
                updateDateTime();
            }
        });
    }
}
