/*
 * Lists the extra incomes recorded for one day and lets the user step through days, pick a day,
 * add an income or delete one. onCreate sets calendar and selectedDate, starting from today or
 * from a millisecond date extra, and calls loadCashIns, which fetches that day's entries, parses
 * them with Gson and hands them to showCashIns. The previous, next and calendar handlers move
 * calendar and selectedDate together and reload. The static reloadOnResume flag, raised by
 * AddIncomeActivity, makes onResume reload once. A delete calls the service and, on success,
 * removes the entry locally and rebuilds the adapter.
 */
package com.telmelix.nexchar.app.activities.extraincome;

import app.adapters.ExpenseAdapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.http.CashInService;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.Entity.CashIn;
import com.telmelix.nexchar.models.Global;

import listeners.DateSelectListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.support.SalesDateTimePicker;

public class CashInActivity extends BaseActivity {
  /**
   * Static so another activity can raise it without a reference to this one; onResume clears it
   * after reloading.
   */
  public static Boolean reloadOnResume = false;
  /**
   * Day shown, as dd-MM-yyyy text; every method that moves calendar also rewrites this from it, so
   * the two stay in step.
   */
  String selectedDate;
  TextView titleView3, subtitleView;
  private SimpleDateFormat dateFormat;
  private Calendar calendar;
  /**
   * Replaced on each successful load; showCashIns reads it and a delete removes from it.
   */
  List cashIns;

  private void showCashIns() {
    // A fresh adapter is built on every call, so after a delete the whole list is redrawn from the
    // current cashIns and the listener is attached again.
    ExpenseAdapter adapter = new ExpenseAdapter(context, cashIns);
    recyclerView.setAdapter(adapter);

    adapter.setListener(new ExpenseAdapter.ExpenseListener() {
      @Override
      public void onDelete(CashIn cashIn) {
        // A local dialog is used for deletes rather than the shared progressDialog that
        // loadCashIns shows.
        final ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("loading");
        progressDialog.show();
        CashInService cashInService = new CashInService(context, new ResponseCallback() {
          @Override
          public void onError(String message) {
            progressDialog.dismiss();
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
          }

          @Override
          public void onSuccess(Object data) {
            progressDialog.dismiss();
            // Removal matches the clicked object in the list, then showCashIns rebuilds the view.
            cashIns.remove(cashIn);
            showCashIns();
          }

          @Override
          public void onErrorBody(String errorBody) {
            // Only the dialog is dismissed; no message is shown and the list is unchanged.
            progressDialog.dismiss();
          }
        });
        cashInService.deleteCashIn(cashIn.id);
      }
    });
  }

  private void disableDateButtons() {
    findViewById(R.id.prev_date).setEnabled(false);
    findViewById(R.id.nextDate).setEnabled(false);
  }

  private void enableDateButtons() {
    findViewById(R.id.prev_date).setEnabled(true);
    findViewById(R.id.nextDate).setEnabled(true);
  }

  private void loadCashIns() {
    updateDateLabels();

    // The day buttons stay disabled while the request is in flight, and every callback enables
    // them again, so the date cannot move under a pending load.
    disableDateButtons();

    progressDialog.show();

    CashInService service = new CashInService(context, new ResponseCallback() {
      @Override
      public void onError(String message) {
        enableDateButtons();
        progressDialog.dismiss();
        recyclerView.setVisibility(View.GONE);
        // Hides the list and shows the inherited errorMessage title with the service's message.
        showAlert(errorMessage, message, R.drawable.no_internet);
      }

      @Override
      public void onSuccess(Object data) {
        enableDateButtons();
        // The payload is JSON text; the TypeToken supplies the generic List<CashIn> type so Gson
        // builds CashIn objects.
        cashIns = new Gson().fromJson((String) data, new TypeToken<List<CashIn>>() {
        }.getType());
        progressDialog.dismiss();
        // An empty day hides the list and shows a hint; otherwise the message is hidden, the
        // adapter attached and the list shown.
        if (cashIns.size() == 0){
          recyclerView.setVisibility(View.GONE);
          showAlert("There are no incomes", "Tap the plus (+) button to add an income", 0);
        } else {
          hideInfoMessage();
          showCashIns();
          recyclerView.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void onErrorBody(String errorBody) {
        enableDateButtons();
        progressDialog.dismiss();
      }
    });
    service.loadCashIns(selectedDate, 1, 200);
  }

  private void updateDateLabels() {
    // Title is the calendar day formatted by Global without its time, and the subtitle is the full
    // weekday name from the EEEE pattern.
    titleView3.setText(Global.formatDateTruncateTime(dateFormat.format(calendar.getTime()), false));
    subtitleView.setText(DateFormat.format("EEEE", calendar.getTime()).toString());
  }

  public void btnAddCashInClick(View view) {
    Intent intent = new Intent(this, AddIncomeActivity.class);
    // Sends the day as dd-MM-yyyy text, which AddIncomeActivity reads with getStringExtra, unlike
    // the millisecond long this activity accepts.
    intent.putExtra("date", selectedDate);
    startActivity(intent);
  }

  public void btnNextDateCaick(View view) {
    // Nothing moves when checkSubscriptionExpired returns true.
    if (checkSubscriptionExpired())
      return;
    // Adding to DAY_OF_MONTH rolls over month and year, so the last day of a month plus one
    // becomes day 1 of the next month.
    calendar.add(Calendar.DAY_OF_MONTH, 1);
    selectedDate = dateFormat.format(calendar.getTime());
    updateDateLabels();
    loadCashIns();
  }

  public void btnPrevDateCaick(View view) {
    if (checkSubscriptionExpired())
      return;
    calendar.add(Calendar.DAY_OF_MONTH, -1);
    selectedDate = dateFormat.format(calendar.getTime());
    updateDateLabels();
    loadCashIns();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_cash_in);

    context = this;
    preferences = new AppPreferences(this);
    setupToolbarWithBack("Other Incomes");

    calendar = Calendar.getInstance();
    // The same dd-MM-yyyy pattern is used for selectedDate, the date picker's parser and the extra
    // sent to AddIncomeActivity.
    dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    selectedDate = dateFormat.format(calendar.getTime());

    // -1 means no extra was given; any other value is read as epoch milliseconds and replaces
    // today.
    long dateInLong = getIntent().getLongExtra("date", -1);
    if (dateInLong != -1) {
      Date day = new Date();
      day.setTime(dateInLong);
      calendar.setTime(day);
      selectedDate = dateFormat.format(calendar.getTime());
    }

    titleView3 = findViewById(R.id.lbl_cashin_title);
    subtitleView = findViewById(R.id.lbl_cashin_sub_title);

    // set up the RecyclerView
    recyclerView = (RecyclerView) findViewById(R.id.menu_recycler);
    // Stays hidden until a successful load that returns at least one entry shows it.
    recyclerView.setVisibility(View.GONE);
    layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());

    findViewById(R.id.sales_module).setVisibility(View.VISIBLE);
    updateDateLabels();
    recyclerView.setVisibility(View.GONE);
    loadCashIns();

    // When the stored permissions contain "RIC", the add button is hidden.
    if (preferences.getPermissions().contains("RIC")) {
      findViewById(R.id.add_cash_in_button).setVisibility(View.GONE);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reloads only when flagged, then clears the flag so later resumes do not refetch.
    if (reloadOnResume) {
      loadCashIns();
      reloadOnResume = false;
    }
  }

  public void openCalenderClick(View view) {
    if (checkSubscriptionExpired())
      return;
    SalesDateTimePicker dialog = new SalesDateTimePicker(context, getSupportFragmentManager());
    dialog.showDatePickerWithCallback(new DateSelectListener() {
      @Override
      public void onDateSelected(String selectedDate) throws ParseException {
        // The picked string is parsed as dd-MM-yyyy and reformatted with the same pattern, so
        // selectedDate keeps its form; an unparseable string makes parse throw the ParseException
        // the callback declares.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        Date dt = formatter.parse(selectedDate);
        calendar.setTime(dt);
        CashInActivity.this.selectedDate = dateFormat.format(calendar.getTime());
        loadCashIns();
      }
    });
  }
}
