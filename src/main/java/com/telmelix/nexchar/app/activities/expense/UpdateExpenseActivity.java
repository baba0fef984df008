/*
 * Shows an edit form pre-filled from the launching intent's extras and submits a changed reason
 * and note for one expense. onCreate inflates the layout, then initViews copies the extras into
 * fields and widgets and binds the Saripaar validator to this activity. The updateExpense handler
 * only starts validation, and the listener callbacks either mark the invalid fields or send the
 * request through ExpenseService. A successful update raises ExpenseActivity.reloadRequired and
 * leaves this form open.
 */
package com.telmelix.nexchar.app.activities.expense;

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
import com.telmelix.nexchar.http.ExpenseService;
import com.telmelix.nexchar.http.ResponseCallback;

import java.util.List;

public class UpdateExpenseActivity extends BaseActivity implements Validator.ValidationListener {

  @NotEmpty
  EditText txtTitle;
  Validator validator;
  EditText noteInput;
  LinearLayout formLayout;
  /**
   * Values taken from the intent; date and amount are only displayed, while expenseId identifies
   * the record sent to the service.
   */
  String expenseId, reason, note, date, amount;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_update_expense);
    initViews();
  }

  private void initViews(){
    expenseId = getIntent().getStringExtra("id");
    reason = getIntent().getStringExtra("reason");
    note = getIntent().getStringExtra("note");
    date = getIntent().getStringExtra("date");
    amount = getIntent().getStringExtra("amount");
    // The inherited context must be set before the Validator is constructed from it further down.
    this.context = this;
    preferences = new AppPreferences(this);
    setupToolbar("Update Expense");
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    txtTitle = findViewById(R.id.txt_reason);
    txtTitle.setText(reason);

    noteInput = findViewById(R.id.txt_note);

    // Puts the cursor after the pre-filled reason so typing continues at its end.
    txtTitle.setSelection(txtTitle.getText().length());

    noteInput.setText(note);

    EditText txtDate = findViewById(R.id.txt_Expense_Date);
    txtDate.setText(date);

    EditText txtAmount = findViewById(R.id.txt_Expense_Amount);
    txtAmount.setText(amount);

    formLayout = findViewById(R.id.lin_form);
    validator = new Validator(context);
    validator.setValidationListener(this);
  }

  @Override
  public void onValidationFailed(List errors) {
    // The raw List is cast so each entry can be read as a ValidationError; EditText fields get an
    // inline error, any other view a short Snackbar on the window root.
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

  /**
   * Button handler that never sends directly; the request goes out only from
   * onValidationSucceeded.
   */
  public void updateExpense(View view){
    validator.validate();
  }

  @Override
  public void onValidationSucceeded() {
    String title = txtTitle.getText().toString();
    // This local note hides the field that holds the original extra, so the edited text is what
    // gets sent.
    String note = noteInput.getText().toString();

    // The dialog is shown before the request and dismissed in each of the three callbacks;
    // updateExpense receives title, expenseId and note in that order.
    progressDialog.show();

    (new ExpenseService(context, new ResponseCallback() {
      @Override
      public void onError(String message) {
        progressDialog.dismiss();
        Snackbar.make(formLayout, message, Snackbar.LENGTH_SHORT).show();
      }

      @Override
      public void onSuccess(Object data) {
        Snackbar.make(formLayout, (String) data, Snackbar.LENGTH_SHORT).show();
        // Set after the success message so the expense list knows to refetch; the form is not
        // closed here.
        ExpenseActivity.reloadRequired = true;
        progressDialog.dismiss();

      }

      @Override
      public void onErrorBody(String errorBody) {
        progressDialog.dismiss();
        Snackbar.make(formLayout, errorBody, Snackbar.LENGTH_SHORT).show();
      }
    })).updateExpense(title, expenseId, note);
  }
}
