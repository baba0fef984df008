/*
 * Lets the user choose a start and end date for a report or the expense list and hands them back
 * to the screen that asked. Dates are kept as dd-MM-yyyy strings in startDate and endDate and
 * shown through Global.formatDateTruncateTime. They can come from generated range buttons (current
 * month, last 30 days, the three previous months), from date pickers on either field, or, for
 * AverageSales, from that screen's stored range. When validation passes, the "type" extra chooses
 * which activity's static date fields and refresh flag are written before this screen finishes.
 */
package com.telmelix.nexchar.app.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.customer.CustomerReportActivity;
import com.telmelix.nexchar.app.activities.expense.ExpenseActivity;
import com.telmelix.nexchar.app.activities.report.AverageSalesActivity;
import com.telmelix.nexchar.app.activities.report.CustomerPurchaseReportActivity;
import com.telmelix.nexchar.app.activities.report.ProfitLossReportActivity;
import com.telmelix.nexchar.app.activities.report.SalesPurchaseReportActivity;
import com.telmelix.nexchar.app.activities.report.TopSellingProductsActivity;
import com.telmelix.nexchar.models.Global;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import listeners.DateSelectListener;
import app.support.SalesDateTimePicker;

public class DateRangeSelectActivity extends BaseActivity implements Validator.ValidationListener {

    private String filterType = "";
    private Validator validator;
    /**
     * The annotation applies to both fields in this declaration, so validation fails if either
     * date field is empty.
     */
    @NotEmpty
    EditText txtStartDate, txtEndDate;
    private String  startDate, endDate;
    EditText searchText;
    private MaterialButton searchButton;
    private Button last3DaysButton, last5DaysButton, last7DaysButton, last30DaysButton;
    private LinearLayout rangeButtonsLayout;
    /**
     * Holds the highlighted range button so selectRangeButton can restore its normal style when
     * another is chosen.
     */
    private Button selectedRangeButton; // To keep track of the selected button
    /**
     * Day-month-year format used for every stored date and for the value handed back to the
     * calling screen.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);


    /**
     * Order matters: the range buttons are added first and the first one selected, then the
     * current month is set, and applyIntentPresets runs last so a stored AverageSales range
     * overrides those defaults.
     */
    private void initViews() {
        context = this ;
        preferences = new AppPreferences(this);
        setupToolbarWithBack("Filter");

        filterType = getIntent().getStringExtra("type");
        validator=new Validator(context);
        validator.setValidationListener(this);
        searchButton = findViewById(R.id.btn_search);
        last3DaysButton = findViewById(R.id.btn_last_3_days);
        last5DaysButton = findViewById(R.id.btn_last_5_days);
        last7DaysButton = findViewById(R.id.btn_last_7_days);
        last30DaysButton = findViewById(R.id.btn_last_30_days);
        txtStartDate=findViewById(R.id.txt_start_date);
        txtEndDate=findViewById(R.id.txt_end_date);
        searchText = findViewById(R.id.txt_search_text);
        rangeButtonsLayout = findViewById(R.id.scrollLinearLayout);
        addMonthButtons();
        setCurrentMonthRange();
        applyIntentPresets();
        bindDateClickListeners();
    }
    /**
     * Adds a button with layout weight 1 that fills its row share and selects its range when
     * tapped; the label is also the key selectRangeButton switches on.
     */
    private void addRangeButton(String text) {
        Button button = new Button(this);
        button.setBackground(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.shape_bordered));
        button.setTextColor(Color.BLACK);
        button.setTextSize(12);
        button.setAllCaps(false);
        button.setIncludeFontPadding(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelSize(R.dimen.payment_method_button_height),
                1.0f
        );
        params.setMargins(0, 2, 10, 2); // Add 10px margin to the right of each button
        button.setLayoutParams(params);
        button.setText(text);
        button.setOnClickListener(this::onRangeButtonClick);

        rangeButtonsLayout.addView(button);
    }
    /**
     * Ends today and starts the given number of days earlier, so 7 gives a span of 8 calendar days
     * counting both ends.
     */
    private void setLastDaysRange(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        startDate = dateFormat.format(calendar.getTime());
        endDate = getTodayDate();
        updateDateFields();
    }

    /**
     * Moves the highlight to the tapped button and sets the dates from its label; the fixed labels
     * map to the current month or a last-N-days span.
     */
    private void selectRangeButton(Button button) {
        if (selectedRangeButton != null) {
            selectedRangeButton.setBackground(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.shape_bordered));
            selectedRangeButton.setTextColor(Color.BLACK);
        }
        button.setBackground(androidx.core.content.ContextCompat.getDrawable(this, R.color.colorPrimary));
        button.setTextColor(Color.WHITE);
        selectedRangeButton = button;

        String buttonText = button.getText().toString();
        switch (buttonText) {
            case "Current month":
                setCurrentMonthRange();
                break;
            case "Last 30 days":
                setLastDaysRange(30);
                break;
            case "Last 3 days":
                setLastDaysRange(3);
                break;
            case "Last 5 days":
                setLastDaysRange(5);
                break;
            case "Last 7 days":
                setLastDaysRange(7);
                break;
            // Any other label is a month button such as "Mar" plus a year; it is split on the
            // space and passed to setMonthRange, and a label that fails to parse is only logged,
            // leaving the previous dates.
            default:
                String[] monthParts = buttonText.split(" ");
                if (monthParts.length == 2) {
                    try {
                        String monthName = monthParts[0];
                        int year = Integer.parseInt(monthParts[1]);
                        setMonthRange(monthName, year);
                    } catch (Exception e) {
                        Log.v("NexcharLog", e.getMessage());
                    }
                }
                break;
        }
    }
    private void onRangeButtonClick(View view) {
        selectRangeButton((Button) view);
    }
    private void onStartDateClick(View view) {
        pickDate(txtStartDate,"start_date");
    }
    private void onEndDateClick(View view) {
        pickDate(txtStartDate,"end_date");
    }
    private void bindDateClickListeners() {
        txtStartDate.setOnClickListener(this::onStartDateClick);
        txtEndDate.setOnClickListener(this::onEndDateClick);
    }
    /**
     * Starts on day 01 of the current month and ends today, both in dd-MM-yyyy.
     */
    private void setCurrentMonthRange() {
        Calendar calendar = Calendar.getInstance();
        Date today = calendar.getTime();
        String todayFormatted = dateFormat.format(today);
        String startDate = new SimpleDateFormat("MM-yyyy", Locale.getDefault()).format(today);
        this.startDate = "01-" + startDate;
        this.endDate = todayFormatted;
        updateDateFields();
    }
    /**
     * Builds the labels "Current month", "Last 30 days" and the three months before the current
     * one, stepping back one month each time, so the newest month comes first.
     */
    private void addMonthButtons() {
        List<String> Last3DaysButtons = new ArrayList<>();
        Last3DaysButtons.add("Current month");
        Last3DaysButtons.add("Last 30 days");

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMM yyyy", Locale.getDefault());

        for (int i = 0; i < 3; i++) {
            calendar.add(Calendar.MONTH, -1);
            String monthText = monthFormat.format(calendar.getTime());
            Last3DaysButtons.add(monthText);
        }

        for (String text : Last3DaysButtons) {
            addRangeButton(text);
        }

        // The first child is "Current month", so that range is highlighted and applied when the
        // screen opens.
        if (rangeButtonsLayout.getChildCount() > 0) {
            Button defaultButton = (Button) rangeButtonsLayout.getChildAt(0);
            selectRangeButton(defaultButton);
        }
    }
    /**
     * Hides the search box for report types that take no search text; only "expense" reads it in
     * onValidationSucceeded.
     */
    private void applyIntentPresets() {
        List<String> hideSearchFor = Arrays.asList(
                "CustomerSalesAndPurchaseReport",
                "OutletReport",
                "AverageSales",
                "CustomerReport",
                "CustomerPurchase"
        );
        if (hideSearchFor.contains(filterType)) {
            searchText.setVisibility(View.GONE);
            findViewById(R.id.lbl_search_text).setVisibility(View.GONE);
        }
        // AverageSales reopens with the range it last used, read from its static fields.
        if ("AverageSales".equals(filterType)) {
            startDate = AverageSalesActivity.startDate;
            endDate = AverageSalesActivity.endDate;
            updateDateFields();
        }
    }
    private void updateDateFields() {
        txtStartDate.setText( Global.formatDateTruncateTime(startDate,false));
        txtEndDate.setText(Global.formatDateTruncateTime(endDate,false));
    }


    /**
     * Opens a date picker; a fieldName of "start_date" sets startDate, any other value sets
     * endDate, and both fields are then redrawn.
     */
    public  void pickDate(final EditText txtDate,final String fieldName) {

        new SalesDateTimePicker(context,getSupportFragmentManager()).showDatePickerWithCallback(new DateSelectListener() {
            @Override
            public void onDateSelected(String dt) {

                if(fieldName.equals("start_date"))
                    startDate=dt;
                else
                    endDate=dt;
                updateDateFields();
            }
        });
    }

    /**
     * Turns a month button label back into a full month: the first day of that month to its last
     * day. getActualMaximum gives 28, 29, 30 or 31, so February in a leap year ends on day 29.
     */
    public  String[] setMonthRange(String monthName, int year) throws ParseException {
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMM dd yyyy", Locale.getDefault());
        // Parsed with the same default locale that formatted the button label, so the month
        // abbreviation matches.
        Date date = monthFormat.parse(monthName + " 01 " + year);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        startDate = dateFormat.format(calendar.getTime());

        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        endDate = dateFormat.format(calendar.getTime());

        updateDateFields();
        return new String[]{startDate, endDate};
    }



    /**
     * Returns today in the same dd-MM-yyyy format used for the stored range.
     */
    @Override
    public String getTodayDate() {
        Calendar calendar = Calendar.getInstance();
        Date today = calendar.getTime();

        return dateFormat.format(today);
    }

    /**
     * Validation result arrives through onValidationFailed or onValidationSucceeded.
     */
    public void filterClick(View view){
        validator.validate();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_range_select);
        initViews();
    }
    /**
     * Marks each empty date field with its error text; errors on other views go to a snackbar.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError errorItem : errors) {
            View view = errorItem.getView();
            String errorMessage = errorItem.getCollatedErrorMessage(this);
            if (view instanceof EditText) {
                ((EditText)view).setError(errorMessage);
            }else{
                Snackbar.make(this.getWindow().getDecorView().getRootView(), errorMessage, Snackbar.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Writes the range into the static fields of the activity matching filterType and raises its
     * refresh flag, so that screen reloads when it resumes. The search text is handed on only for
     * "expense". For a type with no matching case nothing is written, but the screen still closes.
     */
    @Override
    public void onValidationSucceeded() {

        String searchTxt=searchText.getText().toString();
        switch (filterType) {
            case "TopSellingProducts":
                TopSellingProductsActivity.startDate = startDate;
                TopSellingProductsActivity.endDate = endDate;
                TopSellingProductsActivity.needsRefresh = true;
                break;
            case "AverageSales":
                AverageSalesActivity.startDate = startDate;
                AverageSalesActivity.endDate = endDate;
                AverageSalesActivity.reloadRequired = true;
                break;
            case "CustomerPurchase":
                CustomerPurchaseReportActivity.startDate = startDate;
                CustomerPurchaseReportActivity.endDate = endDate;
                CustomerPurchaseReportActivity.refreshOnResume = true;
                break;
            case "CustomerReport":
                CustomerReportActivity.startDate = startDate;
                CustomerReportActivity.endDate = endDate;
                CustomerReportActivity.dateRangeChanged = true;
                break;
            case "CustomerSalesAndPurchaseReport":
                ProfitLossReportActivity.startDate = startDate;
                ProfitLossReportActivity.endDate = endDate;
                ProfitLossReportActivity.reloadOnResume = true;
                break;
            case "OutletReport":
                SalesPurchaseReportActivity.startDate = startDate;
                SalesPurchaseReportActivity.endDate = endDate;
                SalesPurchaseReportActivity.needsRefresh = true;
                break;
            case "expense":
                ExpenseActivity.rangeStart = startDate;
                ExpenseActivity.rangeEnd = endDate;
                ExpenseActivity.searchText=searchTxt;
                ExpenseActivity.reloadRequired=true;
                break;
        }

        finish();
    }
}
