/*
 * Collects a title, an amount and a date-time for a new income and posts them through
 * CashInService. The date comes from the launching intent and the time starts as the current clock
 * time in 12-hour form. updateDateText joins the two into dateTime and shows a formatted copy, and
 * the time picker replaces only the time and calls it again. Submitting runs the Saripaar
 * validator; on success the activity raises CashInActivity.reloadOnResume and closes, so the list
 * reloads when it comes back to the front.
 */
package com.telmelix.nexchar.app.activities.extraincome;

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
import com.telmelix.nexchar.http.CashInService;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.Global;

import listeners.TimeSelectListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.support.TimePickerHelper;

public class AddIncomeActivity extends BaseActivity implements Validator.ValidationListener {

  /**
   * All three annotated fields must be non-empty before onValidationSucceeded runs.
   */
  @NotEmpty
  EditText txtDate;
  @NotEmpty
  EditText txtAmount;
  @NotEmpty
  EditText txtTitle;
  String date, time, dateTime;
  Validator validator;
  LinearLayout formLayout;

  private void initViews(){
    // CashInActivity passes its dd-MM-yyyy selectedDate here; this field is not reassigned later,
    // only the time part changes.
    date = getIntent().getStringExtra("date");
    this.context = this;
    preferences = new AppPreferences(this);
    setupToolbarWithBack("Add Income");
    txtDate = findViewById(R.id.txt_date);
    txtTitle = findViewById(R.id.txt_reason);
    txtAmount = findViewById(R.id.txt_amount);
    formLayout = findViewById(R.id.lin_form);
    validator = new Validator(context);
    validator.setValidationListener(this);

    txtTitle.requestFocus();

    // hh:mm aa yields a 12-hour time with a day-half marker, e.g. 14:05 becomes 02:05 plus the PM
    // marker, whose text follows the default locale.
    java.text.DateFormat dateFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
    String cDateTime = dateFormat.format(new Date(System.currentTimeMillis()));

    time = cDateTime;

    updateDateText();
  }

  private void updateDateText(){
    // The stored string is the date, a space and the time; it is kept raw for submission while the
    // text box shows Global.formatDateTime's version.
    dateTime = date + " " + time;
    txtDate.setText(Global.formatDateTime(dateTime, false));
  }

  /**
   * Button handler that only starts validation; the request is built in onValidationSucceeded.
   */
  public void addIncomeClick(View view){
    validator.validate();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_income);
    // initViews runs after setContentView because its findViewById calls need the inflated layout.
    initViews();
  }

  @Override
  public void onValidationFailed(List errors) {
    for (ValidationError error : (List<ValidationError>) errors) {
      View view = error.getView();
      String message = error.getCollatedErrorMessage(this);

      // Display error messages
      if (view instanceof EditText) {
        ((EditText) view).setError(message);
      } else {
        Snackbar.make(this.getWindow().getDecorView().getRootView(), message, Snackbar.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  public void onValidationSucceeded() {
    String title = txtTitle.getText().toString();
    String amount = txtAmount.getText().toString();
    // The submitted value comes from the stored dateTime, not from txtDate, whose text is only the
    // display form.
    String normalizedDateTime = Utility.normalizeDateTime(dateTime);

    // addCashIn receives the date-time, title and amount in that order, with an empty string as
    // the last argument.
    progressDialog.show();

    (new CashInService(context, new ResponseCallback() {
      @Override
      public void onError(String message) {
        progressDialog.dismiss();
        Snackbar.make(formLayout, message, Snackbar.LENGTH_SHORT).show();
      }

      @Override
      public void onSuccess(Object data) {
        Toast.makeText(context, R.string.incomeAdded, Toast.LENGTH_LONG).show();
        // Raised before finish so CashInActivity's onResume sees it and refetches the day.
        CashInActivity.reloadOnResume = true;
        progressDialog.dismiss();
        finish();
      }

      @Override
      public void onErrorBody(String errorBody) {
        progressDialog.dismiss();
        // On a server error body the message is toasted and the form stays open for another
        // attempt.
        Toast.makeText(context, errorBody, Toast.LENGTH_LONG).show();
      }
    })).addCashIn(normalizedDateTime, title , amount, "");
  }

  public void select_time_click(View view) {
    TimePickerHelper timePicker = new TimePickerHelper(context, getSupportFragmentManager());
    timePicker.showTimePicker12(new TimeSelectListener() {
      @Override
      public void onTimeSelected(String time) {
        // Qualified with the outer class because the callback parameter also named time hides the
        // field.
        AddIncomeActivity.this.time = time;
        updateDateText();
      }
    });
  }
}
