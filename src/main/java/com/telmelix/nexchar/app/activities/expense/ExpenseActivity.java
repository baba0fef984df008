/*
 * Lists expenses in one of two modes: a single day, stepped with next/previous buttons or a date
 * picker, or a date range with search text held in public static fields. loadExpenses picks the
 * mode from rangeStart. When it is null, loadExpensesForDate runs; otherwise loadExpensesForRange
 * runs. Both parse the response's "content" array into expenses and hand it to showExpenseList.
 * The static reloadRequired flag lets AddExpenseActivity ask for a refresh on the next onResume,
 * and onDestroy clears the range fields. The last loaded list also feeds the HTML report given to
 * InvoiceExporter, and deletes go through a confirmation dialog before the server call.
 */
package com.telmelix.nexchar.app.activities.expense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.app.activities.DateRangeSelectActivity;
import com.telmelix.nexchar.http.ApiEndpoints;
import com.telmelix.nexchar.http.ApiRequester;
import com.telmelix.nexchar.http.ExpenseService;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.Entity.Expense;
import com.telmelix.nexchar.models.Global;

import app.adapters.ExpenseAdapter2;

import listeners.DateSelectListener;

import exporters.InvoiceExporter;

import app.support.SalesDateTimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ExpenseActivity extends BaseActivity {

    /**
     * These are static, so they outlive any one instance. A non-null rangeStart switches
     * loadExpenses into range mode. onDestroy resets the start and end, but searchText keeps its
     * value.
     */
    public static String rangeStart, rangeEnd, searchText = "";
    /**
     * AddExpenseActivity sets this after a successful add, and onResume reloads once and then
     * clears it.
     */
    public static Boolean reloadRequired = false;

    TextView subtitleLabel, totalLabel;
    /**
     * A raw List that Gson fills with Expense objects. It is replaced on each load, shrunk by
     * deletes and set to null in onDestroy.
     */
    List expenses;
    /**
     * The day shown in day mode, in dd-MM-yyyy form from dateFormat. It is sent to the server,
     * passed to AddExpenseActivity and used in the export file name.
     */
    String currentDate;
    /**
     * Holds the viewed day. The next and previous handlers add or subtract one day here, and
     * currentDate is re-derived from it.
     */
    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    ImageButton nextDateButton, prevDateButton;
    boolean isRangeMode = false;

    /**
     * The period text printed under the report title in the export. It holds either one day or
     * "start to end", whichever loader ran last.
     */
    private String dateLabel = "";

    /**
     * Builds the rows for the exported report from the current expenses: a header row, one row per
     * expense (date, reason, and the amount with the currency symbol), then a closing row with the
     * summed amount. The total is computed here from the listed amounts. For example, amounts 12.5
     * and 7.5 give a total cell of the symbol plus trimDecimalV2(20.0).
     */
    private String buildReportTable() {

        StringBuilder result = new StringBuilder();
        result.append("<table   style='border-collapse: collapse;border-spacing: 0; border-width: 0; padding: 0; border-width: 0;' border='0' cellpadding='0' cellspacing='0'>");
        result.append("<tr>   <th>Date</th>  <th>Reason</th> <th>Amount</th>  </tr>");

        String currencySymbol = preferences.getCurrencySymbol();

        double total = 0.0;

        for (Object expense1 : expenses) {

            Expense expense = (Expense) expense1;
            result.append("<tr>");
            result.append(String.format("<td> %s </td>", expense.expenseDate));
            result.append(String.format("<td> %s </td>", expense.transactionFor));

            String amountLabel = currencySymbol + " " + Utility.trimDecimalV2(expense.amount);
            result.append(String.format("<td> %s </td>", amountLabel));
            result.append("</tr>");

            // Sums the same raw amounts that each row shows after trimming, so the total matches
            // the rows.
            total += expense.amount;
        }

        result.append("<tr>").append("<th>  </th>");
        result.append(String.format("<th> <b> %s </b></th>", "Total"));
        result.append(String.format("<th><b> %s </b></th>", currencySymbol + " " + Utility.trimDecimalV2(total)));
        result.append("</tr>");

        return result.toString();
    }

    /**
     * Builds a fresh adapter from expenses on every call, so after a delete the list redraws from
     * the shrunk list instead of being patched. The delete listener asks for confirmation first.
     * Only "Yes" shows the progress dialog and calls deleteExpense.
     */
    private void showExpenseList() {

        ExpenseAdapter2 adapter = new ExpenseAdapter2(context, expenses);
        LinearLayoutManager listLayoutManager = new LinearLayoutManager(context);
        listLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(listLayoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setListener(new ExpenseAdapter2.ExpenseDeleteListener() {
            @Override
            public void onDelete(Expense expense) {

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {

                            case DialogInterface.BUTTON_POSITIVE:
                                progressDialog.show();
                                deleteExpense(expense);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                progressDialog.dismiss();
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();
            }
        });
    }

    /**
     * Removes the item from the local list only after the server reports success, then redraws. On
     * either error callback the list is left unchanged and only the progress dialog is closed.
     */
    private void deleteExpense(Expense expense) {

        ExpenseService service = new ExpenseService(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseString) {

                progressDialog.dismiss();
                expenses.remove(expense);
                showExpenseList();
            }

            @Override
            public void onErrorBody(String errorMessage) {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String errorMessage) {
                progressDialog.dismiss();
            }
        });

        service.removeExpense(expense.id);
    }

    /**
     * While a day request is in flight, the next/previous buttons are disabled so taps on them are
     * ignored. Every callback of loadExpensesForDate enables them again.
     */
    private void disableDateButtons(){
        findViewById(R.id.prev_date).setEnabled(false);
        findViewById(R.id.nextDate).setEnabled(false);
    }

    private void enableDateButtons(){
        findViewById(R.id.prev_date).setEnabled(true);
        findViewById(R.id.nextDate).setEnabled(true);
    }

    /**
     * Fetches one page of expenses for a single day. It refreshes the header labels, records
     * dateLabel, shows the day-navigation buttons and hides the list until the response is parsed.
     * On success an empty list shows an info message instead of the list, and a non-empty one is
     * shown through showExpenseList. Any failure while parsing JSON is only logged.
     */
    private void loadExpensesForDate(String dateString, int pageNumber, int pageSize) {

        disableDateButtons();

        updateDateLabels();

        // Taken from calendar, not from the dateString argument. Each caller keeps the two in step
        // by deriving currentDate from calendar first.
        dateLabel = dateFormat.format(calendar.getTime());

        nextDateButton.setVisibility(View.VISIBLE);
        prevDateButton.setVisibility(View.VISIBLE);

        recyclerView.setVisibility(View.GONE);

        progressDialog.show();

        // The request URL adds pageNumber right after ApiEndpoints.expenses, followed by pageSize,
        // the day and the GMT offset from preferences. Every caller here asks for page 1 with 200
        // items.
        new ApiRequester(context, new ResponseCallback() {

            @Override
            public void onError(String errorBody) {

                enableDateButtons();

                progressDialog.dismiss();
                recyclerView.setVisibility(View.GONE);
                // errorMessage here is an inherited field, not this callback's parameter; the
                // parameter errorBody is shown as the alert's body.
                showAlert(errorMessage, errorBody, R.drawable.no_internet);
            }

            @Override
            public void onSuccess(Object responseString) {

                enableDateButtons();

                JSONObject jObject;
                try {
                    jObject = new JSONObject((String) responseString);
                    // The TypeToken gives Gson the generic element type, so the list holds Expense
                    // objects, which buildReportTable and the adapter cast to.
                    expenses = new Gson().fromJson(jObject.getString("content"), new TypeToken<List<Expense>>() {
                    }.getType());

                    progressDialog.dismiss();

                    if (expenses.size() == 0) {

                        recyclerView.setVisibility(View.GONE);
                        showAlert("There are no expenses", "Tap the plus (+) button to add an expense", 0);
                        return;
                    }

                    hideInfoMessage();
                    recyclerView.setVisibility(View.VISIBLE);
                    showExpenseList();

                } catch (Exception exception) {

                    // If the JSON or Gson parsing throws before the assignment, expenses keeps its
                    // previous value.
                    Log.v("error", "Error_Order: " + exception.getMessage());
                }
            }

            @Override
            public void onErrorBody(String errorMessage) {

                enableDateButtons();

                progressDialog.dismiss();
                if (errorMessage.equals("403")) {

                } else if (errorMessage.matches("403")) {

                }
            }
        }).getJson(Utility.HOST + ApiEndpoints.expenses + pageNumber + "&pageSize=" + pageSize + "&date=" + dateString + "&gmtOffset=" + preferences.getGMTOffset(), true, true);
    }

    /**
     * Fetches expenses between two dates, filtered by search text, and hides the day-navigation
     * buttons because stepping by day does not apply. The subtitle first shows the search text, or
     * "all" when it is null. Once the response parses, the subtitle is replaced by the formatted
     * range. The response also carries a "total", which is shown with the currency symbol and code
     * in totalLabel.
     */
    private void loadExpensesForRange(String startDate, String endDate, String searchText, int pageNumber, int pageSize) {

        subtitleLabel.setText(startDate + " to " + endDate);
        dateLabel = startDate + " to " + endDate;

        nextDateButton.setVisibility(View.GONE);
        prevDateButton.setVisibility(View.GONE);

        String searchLabel = searchText == null ? "all" : searchText;

        subtitleLabel.setText(searchLabel);

        recyclerView.setVisibility(View.GONE);
        progressDialog.show();

        // searchText goes through Uri.encode so spaces and symbols stay within one query value,
        // while the start and end dates are inserted as given.
        new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String errorBody) {

                progressDialog.dismiss();
                recyclerView.setVisibility(View.GONE);
                showAlert(errorMessage, errorBody, R.drawable.no_internet);
            }

            @Override
            public void onSuccess(Object responseString) {

                progressDialog.dismiss();

                JSONObject jObject;
                try {
                    jObject = new JSONObject((String) responseString);

                    expenses = new Gson().fromJson(jObject.getString("content"), new TypeToken<List<Expense>>() {
                    }.getType());

                    // In range mode the total is read from the response, not summed from the list.
                    double total = jObject.getDouble("total");
                    totalLabel.setText(preferences.getCurrencySymbol() + " " + total + " " + preferences.getCurrencyCode());

                    String date_range_formatted = Global.formatDateTruncateTime(startDate, false) + " to " + Global.formatDateTruncateTime(endDate, false);
                    subtitleLabel.setText(date_range_formatted);

                    if (expenses.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        showAlert("No expense found", "Click plus button to add expense", 0);
                        return;
                    }

                    recyclerView.setVisibility(View.VISIBLE);
                    showExpenseList();

                } catch (Exception exception) {

                    Log.v("error", "Error_Order: " + exception.getMessage());
                }
            }

            @Override
            public void onErrorBody(String errorMessage) {

                progressDialog.dismiss();
                if (errorMessage.equals("403")) {

                } else if (errorMessage.matches("403")) {

                }
            }
        }).getJson(Utility.HOST + ApiEndpoints.searchExpenses + pageNumber + "&pageSize=" + pageSize + "&startDate=" + startDate + "&gmtOffset=" + preferences.getGMTOffset() + "&enddate=" + endDate + "&searchText=" + Uri.encode(searchText), false, true);
    }

    /**
     * The mode depends on rangeStart alone; rangeEnd is not checked. Range mode hides the add
     * button, and isRangeMode is set only after the request has been started.
     */
    private void loadExpenses() {

        if (rangeStart == null) {

            loadExpensesForDate(currentDate, 1, 200);
            isRangeMode = false;
        } else {

            findViewById(R.id.add_expense_button).setVisibility(View.GONE);
            loadExpensesForRange(rangeStart, rangeEnd, searchText, 1, 200);
            isRangeMode = true;
        }
    }

    /**
     * Both labels come from calendar: totalLabel gets the formatted day with the time part
     * dropped, and subtitleLabel gets the full weekday name, such as "Monday".
     */
    private void updateDateLabels() {

        totalLabel.setText(Global.formatDateTruncateTime(dateFormat.format(calendar.getTime()), false));
        subtitleLabel.setText(DateFormat.format("EEEE", calendar.getTime()).toString());
    }

    /**
     * Passes the viewed day as the new expense's date; the time of day is picked on the next
     * screen.
     */
    public void btnAddExpenseClick(View view) {

        Intent intent = new Intent(this, AddExpenseActivity.class);
        intent.putExtra("date", currentDate);
        startActivity(intent);
    }

    /**
     * Moves the calendar forward one day, then re-derives currentDate and reloads. Calendar rolls
     * over month and year, so day 31 of a 31-day month becomes day 1 of the next month. Nothing
     * happens when checkSubscriptionExpired returns true.
     */
    public void btnNextDateCaick(View view) {

        if (checkSubscriptionExpired()) return;

        calendar.add(Calendar.DATE, 1);
        currentDate = dateFormat.format(calendar.getTime());

        updateDateLabels();
        loadExpensesForDate(currentDate, 1, 200);
    }

    /**
     * Mirror of the next-day handler: one day back, so day 1 of a month rolls to the last day of
     * the previous month.
     */
    public void btnPrevDateCaick(View view) {

        if (checkSubscriptionExpired()) return;

        calendar.add(Calendar.DATE, -1);
        currentDate = dateFormat.format(calendar.getTime());

        updateDateLabels();
        loadExpensesForDate(currentDate, 1, 200);
    }

    /**
     * Fills an HTML page template: {styles} with the fixed stylesheet, {report_name} with the
     * title, {content} with buildReportTable's rows, {store_name} from preferences and {date} with
     * dateLabel. The page then goes to InvoiceExporter. The export always uses whatever list was
     * last loaded, so in range mode the rows and dateLabel cover the range while the file name
     * still comes from currentDate.
     */
    public void download_pdf_click(View view) {

        if (checkSubscriptionExpired()) return;

        String style =
                "<style> body { font-family: Arial, sans-serif; } table { border-collapse:collapse; border-spacing:0px; width: 100%; } th, td { text-align: center; padding: 8px; } tr{     border-bottom: 1pt solid black; } * { box-sizing: border-box; } body { background-color: #fff; } .out{ background:#f4f4f4; } .in{ background:#f4f4f4; } .no-border{ border:0; } .label-title{ font-size:10px; text-align:left; } .text-md{font-size:11px} .text-sm{font-size:10px} .report-container { font-family: 'Open Sans'; margin-top: 25px; max-width: 1240px; margin: 25px auto 25px auto; background-color: #fff; min-height: 20px; border: 1px solid #eaeaea; font-size: 0.9rem; } .report-controls { display: flex; flex: 1 1 auto; background-color: #f1f6fb; padding: 0px; width: 100%; border-bottom: 1px solid #e4e4e4; } .controls-left { margin-right: auto; } .controls-right { margin-left: auto; } .report-controls .report-dropdown { display: inline-block; } .report-controls button.report-button { padding: 10px; background-color: transparent; border: none; color: #666; } .report-controls button.report-button:hover, .report-controls button.report-button:focus { background-color: rgba(0, 0, 170, 0.05); } .report-dropdown { position: relative; } .report-dropdown .report-dropdown-menu { display: none; position: absolute; z-index: 1; position: absolute; background-color: #f9f9f9; min-width: 160px; box-shadow: 0px 2px 10px 0px rgba(0, 0, 0, 0.1); border: 1px solid #e4e4e4; border-radius: 4px; border-bottom-left-radius: 8px; border-bottom-right-radius: 8px; overflow: hidden; } .report-controls .controls-right .report-dropdown .report-dropdown-menu { right: 0; } .report-dropdown .report-dropdown-menu .report-dropdown-item { display: block; text-decoration: none; padding: 6px 12px; color: #444; font-size: 0.9em; } .report-dropdown .report-dropdown-menu .report-dropdown-item:first-child { padding-top: 8px; } .report-dropdown .report-dropdown-menu .report-dropdown-item:last-child { padding-bottom: 8px; } .report-dropdown .report-dropdown-menu .report-dropdown-item:hover, .report-dropdown .report-dropdown-menu .report-dropdown-item:focus { background-color: #d0e2f4; } .report-dropdown:hover .report-dropdown-menu, .report-dropdown:focus .report-dropdown-menu { display: block; } .report-container .color-red { color: red; } .report-container .color-green { color: green; } .report-container .color-blue { color: blue; } .report-container .color-orange { color: orange; } .report-container .f-right { float: right; } .report-header { } .report-title { text-align: center; font-weight: 300; color:#000; } .report-name { text-align: center; margin-top:-12px; font-size: 1.1em; color: #555; letter-spacing: 1px;    color:#000; } .report-name small { font-size: 0.9em; font-weight: 400; display: block; color:#000; margin-top:5px; text-transform: none; } .report-body { padding: 10px 15px; } .report-body table { width: 100%; table-layout: fixed; border-collapse: collapse; } .report-body table thead th:last-child { border-right: none; } .report-body table tbody tr td { font-size: 0.9em; padding: 8px 6px; white-space: nowrap; overflow: hidden; text-overflow: ellipsis; border-collapse: collapse; } .report-collapse-trigger { padding: 0px; cursor: pointer; margin-right: 0.25rem; background: none; border: none; text-decoration: none; color: #999; } .report-collapse-trigger i { transition: all 0.3s ease; transform: rotate(0deg); } .report-collapse-trigger:hover, .report-collapse-trigger:focus { color: blue; } .report-body table tbody tr.tr-total { font-weight: bold; color: #444; } .report-body table tbody tr.tr-total td { padding-bottom: 14px; } .report-body table tfoot th { padding: 8px 6px; border-top: 1px solid #999; border-bottom: 2px solid #555; } .text-left { text-align: left; } .text-right { text-align: right; } .text-center { text-align: center; } .report-timestamp { margin: 20px 0px 30px; } </style>";
        String viewTemplate = "<html> <head> <title>Title</title> {styles} </head> <body> <br/> <br/> <br/><div class='report-content'> <div class='report-header'> <h1 class='report-title'>{store_name}</h1> <h3 class='report-name'>{report_name} <small class='report-period'>{date}</small> </h3> </div> <div class='report-body'> <table> {content} </table> </div> </div> </body> </html>";

        viewTemplate = viewTemplate.replace("{styles}", style);
        viewTemplate = viewTemplate.replace("{report_name}", "Expense Report");
        viewTemplate = viewTemplate.replace("{content}", buildReportTable());
        viewTemplate = viewTemplate.replace("{store_name}", preferences.getStoreName());
        viewTemplate = viewTemplate.replace("{date}", dateLabel);

        InvoiceExporter exporter = new InvoiceExporter(this, progressDialog);
        // The file name swaps the dashes for underscores, so currentDate in dd-MM-yyyy form
        // becomes expenses_dd_MM_yyyy.
        exporter.export(viewTemplate,
                "expenses_" + currentDate.replace("-", "_"));
    }

    /**
     * Order matters here. calendar, dateFormat and currentDate must be set before
     * updateDateLabels, and the labels, list and navigation buttons must be found before
     * loadExpenses touches them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense);
        context = this;
        preferences = new AppPreferences(this);
        setupToolbarWithBack("Expenses");

        calendar = Calendar.getInstance();
        // This dd-MM-yyyy pattern is the day format sent to the server and the one
        // openCalenderClick parses from the picker.
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        currentDate = dateFormat.format(calendar.getTime());

        // The optional "date" extra holds epoch milliseconds. The default of -1, used when the
        // extra is absent, keeps today.
        long dateParam = getIntent().getLongExtra("date", -1);
        if (dateParam != -1) {

            Date date = new Date();
            date.setTime(dateParam);
            calendar.setTime(date);
            currentDate = dateFormat.format(calendar.getTime());
        }

        totalLabel = findViewById(R.id.lbl_expense_title);
        subtitleLabel = findViewById(R.id.lbl_sales_sub_title);
        preferences = new AppPreferences(context);

        recyclerView = findViewById(R.id.menu_recycler);
        recyclerView.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        findViewById(R.id.sales_module).setVisibility(View.VISIBLE);
        nextDateButton = findViewById(R.id.nextDate);
        prevDateButton = findViewById(R.id.prev_date);

        String dayOfTheWeek = DateFormat.format("EEEE", calendar.getTime()).toString();
        updateDateLabels();
        subtitleLabel.setText(dayOfTheWeek);

        SwipeRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        // Pull-to-refresh always reloads the current day, whatever the mode, and stops the spinner
        // right away instead of waiting for the response.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                loadExpensesForDate(currentDate, 1, 200);
                refreshLayout.setRefreshing(false);
            }
        });

        loadExpenses();

        // This runs after loadExpenses, which hides the same button in range mode, so either
        // condition leaves the button hidden.
        if (preferences.getPermissions().contains("REC")) {
            findViewById(R.id.add_expense_button).setVisibility(View.GONE);
        }

        if (!Utility.isPremiumPOS(context)) {
            findViewById(R.id.pdf_export_expense).setVisibility(View.GONE);
        }
    }

    /**
     * The static range fields would otherwise survive into the next launch and open it in range
     * mode. searchText and reloadRequired are not reset here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        rangeStart = null;
        rangeEnd = null;

        expenses = null;
    }

    /**
     * The flag is cleared after the reload, so a later resume does not fetch again unless another
     * screen sets it.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (reloadRequired) {
            loadExpenses();
            reloadRequired = false;
        }
    }

    /**
     * Picking a date always returns to day mode, because rangeStart is cleared before
     * loadExpenses. The picked dd-MM-yyyy string is parsed into calendar, so next/previous step
     * from the picked day.
     */
    public void openCalenderClick(View view) {

        if (checkSubscriptionExpired()) return;

        new SalesDateTimePicker(context, this.getSupportFragmentManager()).showDatePickerWithCallback(new DateSelectListener() {
            @Override
            public void onDateSelected(String date) throws ParseException {

                rangeStart = null;
                // A local formatter with the field's pattern, shadowing the field inside this
                // callback.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                Date d = dateFormat.parse(date);
                calendar.setTime(d);

                currentDate = dateFormat.format(calendar.getTime());

                updateDateLabels();
                loadExpenses();
            }
        });
    }

    /**
     * Starts the range selection screen with type "expense". When this screen resumes it reloads
     * only if reloadRequired is true, and it lands in range mode only if rangeStart is non-null by
     * then.
     */
    public void searchClick(View view) {

        Intent intent = new Intent(context, DateRangeSelectActivity.class);
        intent.putExtra("type", "expense");
        startActivity(intent);
    }
}
