/*
 * Shows a one-day cash report: a Calendar holds the selected day, formatted as dd-MM-yyyy into
 * currentDate, and ReportApi returns the cash-on-hand figures, which are written with the currency
 * symbol into labels. The previous/next buttons, swipe refresh and a date picker move or reload
 * the day through loadDailyReport, which clears reportHtml, disables the date buttons until the
 * request answers and hides the summary until success. The HTML that comes with the report is
 * wrapped in a template, rendered to an A4 PDF and opened in a viewer. Row taps open detail
 * screens for the same day, and the purchase table loads on demand for users whose permissions
 * contain "P".
 */
package com.telmelix.nexchar.app.activities.report;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.app.activities.customer.WalletTransactionHistoryActivity;
import com.telmelix.nexchar.app.activities.expense.ExpenseActivity;
import com.telmelix.nexchar.app.activities.extraincome.CashInActivity;
import com.telmelix.nexchar.app.activities.sales.SalesActivity;
import com.telmelix.nexchar.http.ReportApi;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.CashOnHandReport;
import com.telmelix.nexchar.models.viewmodels.CashOnHandViewModel;
import com.telmelix.nexchar.models.viewmodels.DailyPurchaseReportModel;

import listeners.DateSelectListener;
import app.support.SalesDateTimePicker;
import pdf.PdfGenerator;
import pdf.PdfGenerator.PdfCallback;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Activity state is the calendar (selected day), currentDate (its dd-MM-yyyy text) and reportHtml
 * (the last loaded report body); the click handlers are public methods taking a View, the
 * signature layout onClick attributes need.
 */
public class DailyCashActivity extends BaseActivity {
    /**
     * Pattern dd-MM-yyyy, set in onCreate; the same text form is sent to the API and used in the
     * PDF file name.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Starts at the current date and time in onCreate; prev/next shift it by whole days, so the
     * time of day stays until the picker sets it to midnight.
     */
    private Calendar calendar;
    /**
     * Null until a cash report succeeds and reset to null on every reload; download_pdf_click does
     * nothing while it is null.
     */
    public String reportHtml = null;

    TextView dateLabel,
            totalSalesLabel,
            totalExpenseLabel,
            totalCashInLabel,
            totalDuesLabel,
            cashOnHandLabel,
            salesCashInLabel,
            dueCollectedLabel,
            salesSubTitleLabel,
            totalRefundLabel,
            paymentReceiveLabel,
            totalPayableLabel,
            viewPurchaseReportButton;
    LinearLayout cashOnHandWrapper;
    /**
     * Mirror of calendar as dd-MM-yyyy, reassigned every time the day changes and read by refresh,
     * purchase report and wallet details.
     */
    String currentDate;
    // Renders the HTML into a PDF in the documents "PDFs" folder and opens it once written
    private void generatePdf(String html, String fileName) {
        // Creates the PDFs folder first, since the generator below is given that folder as its
        // output directory.
        File path = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "PDFs");
        if (!path.exists())
            path.mkdirs();

        new PdfGenerator(this)
                .setFileName(fileName)
                .setLandscape(false)
                .setFooter(null)
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setHtml(html)
                .setOutputDirectory(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/PDFs")
                .setCallback(new PdfCallback() {
                    @Override
                    public void onSuccess(String filePath) {
                        // Path rebuilt from the same folder and the file name plus .pdf, so it
                        // points at the file the generator was told to name.
                        File pdfFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/PDFs/" + fileName + ".pdf");
                        openPdfFile(pdfFile);
                    }

                    @Override
                    public void onError(String error) {
                    }
                }).create();
    }


    /**
     * Binds the labels written by the report callbacks; must run before loadDailyReport, which
     * touches them.
     */
    private void initViews() {
        totalPayableLabel = findViewById(R.id.lbl_total_payable);
        paymentReceiveLabel = findViewById(R.id.lbl_total_payment_receive);
        totalRefundLabel = findViewById(R.id.lbl_total_refund);
        salesSubTitleLabel = findViewById(R.id.lbl_sales_sub_title);
        cashOnHandWrapper = findViewById(R.id.lnrCashOnHandWrapper);
        viewPurchaseReportButton = findViewById(R.id.view_purchase_report);
        dateLabel = findViewById(R.id.lbl_cashonhadn_title);
        totalSalesLabel = findViewById(R.id.lbl_total_sales);
        totalExpenseLabel = findViewById(R.id.lbl_total_expense);
        totalCashInLabel = findViewById(R.id.lbl_total_cashin);
        totalDuesLabel = findViewById(R.id.lbl_total_dues);
        cashOnHandLabel = findViewById(R.id.lbl_total_cash_on_hand);
        salesCashInLabel = findViewById(R.id.lbl_total_sales_cashin);
        dueCollectedLabel = findViewById(R.id.lbl_total_due_collected);
        // The purchase table stays hidden until viewPurchaseReportClick fills it.
        findViewById(R.id.tabla_purchase).setVisibility(View.GONE);
    }

    /**
     * Called before each report request so prev/next cannot shift the calendar while a request is
     * still running.
     */
    private void disableDateButtons() {
        findViewById(R.id.prev_date).setEnabled(false);
        findViewById(R.id.nextDate).setEnabled(false);
    }

    /**
     * Called from every callback of the cash report request, so the buttons come back after
     * success or failure.
     */
    private void enableDateButtons() {
        findViewById(R.id.prev_date).setEnabled(true);
        findViewById(R.id.nextDate).setEnabled(true);
    }
    // Function to open a PDF file
    private void openPdfFile(File pdfFile) {
        // getUriForFile needs a FileProvider whose authority is the package name plus .provider,
        // and the file must lie in one of its configured paths.
        Uri pdfUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", pdfFile);
        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        pdfIntent.setDataAndType(pdfUri, "application/pdf");
        // The viewer gets only a content URI, so without this read grant it could not open the
        // file.
        pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try{
            startActivity(pdfIntent);
        }catch(ActivityNotFoundException e){
            Toast.makeText(this, "No app to view PDF files", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Fetches and shows the cash summary for a dd-MM-yyyy date; the calendar must already hold
     * that same day, because the label and weekday are taken from it.
     */
    private void loadDailyReport(String date) {
        // Cleared first so a PDF download started during or after a failed load cannot use the
        // previous day's HTML.
        this.reportHtml = null;
        // These rows are shown only when their amount is above zero, so they are hidden here to
        // avoid a previous day's row lingering.
        findViewById(R.id.walletRecharge).setVisibility(View.GONE);
        findViewById(R.id.row_balance_adjustment).setVisibility(View.GONE);
        updateDateLabel();
        // "EEEE" yields the full weekday name for the device locale.
        String dayOfTheWeek = DateFormat.format("EEEE", this.calendar.getTime()).toString();
        salesSubTitleLabel.setText(dayOfTheWeek);

        // disable prev and next date buttons
        disableDateButtons();
        // INVISIBLE rather than GONE keeps the layout size while the request runs.
        cashOnHandWrapper.setVisibility(View.INVISIBLE);
        progressDialog.show();
        // The time zone offset from preferences is sent as text alongside the date.
        new ReportApi(context).getCashOnHandReport(date, String.valueOf((preferences).getGMTOffset()), new ResponseCallback() {

            @Override
            public void onError(String message) {
                Snackbar.make(cashOnHandWrapper, message, Snackbar.LENGTH_SHORT).show();
                enableDateButtons();
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(Object response) {
                enableDateButtons();

                CashOnHandViewModel cashReportViewModel = ((CashOnHandViewModel) response);
                CashOnHandReport data = cashReportViewModel.data;
                // Kept for download_pdf_click, which inserts it as the table content of the PDF.
                reportHtml = cashReportViewModel.reportHTML;
                totalSalesLabel.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(data.totalSales));
                paymentReceiveLabel.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(data.paymentReceive));
                dueCollectedLabel.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(data.totalDueCollection));
                totalPayableLabel.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(data.payable));
                totalCashInLabel.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(data.totalCashIn));
                // Zero or negative recharge leaves the row hidden as set at the start of this
                // method.
                if (data.totalBalanceAdded > 0) {
                    findViewById(R.id.walletRecharge).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.lbl_total_wallet_recharge)).setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(data.totalBalanceAdded));
                }
                // Rounded to two decimals before formatting.
                salesCashInLabel.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(Utility.round(data.totalPaymentReceive, 2)));
                totalRefundLabel.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(data.refundAmount));
                totalExpenseLabel.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(data.totalExpense));
                cashOnHandLabel.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(data.cashOnHand));
                totalDuesLabel.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(data.totalDue));
                // Same rule as the wallet row: shown only for a positive adjustment total.
                if (data.totalAdjustmentBalance > 0) {
                    findViewById(R.id.row_balance_adjustment).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.lbl_total_balance_adjustment)).setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(data.totalAdjustmentBalance));
                }

                // Shown only on success; on either error path the summary stays invisible.
                cashOnHandWrapper.setVisibility(View.VISIBLE);
                progressDialog.dismiss();

            }

            // Handled like onError: buttons back on, message in a snackbar, dialog closed.
            @Override
            public void onErrorBody(String message) {
                enableDateButtons();
                Snackbar.make(cashOnHandWrapper, message, Snackbar.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Shows the purchase button when the permission string contains "P" anywhere, hides it
     * otherwise.
     */
    private void updatePurchaseReportVisibility() {
        String permissions = preferences.getPermissions();
        if (permissions.contains("P")) {
            findViewById(R.id.view_purchase_report).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.view_purchase_report).setVisibility(View.GONE);
        }
    }

    /**
     * Formats the calendar as dd-MM-yyyy and passes that text with false to
     * Global.formatDateTruncateTime for display.
     */
    private void updateDateLabel() {
        dateLabel.setText(Global.formatDateTruncateTime(this.dateFormat.format(calendar.getTime()), false));
    }


    /**
     * Moves one day forward; Calendar.add rolls over month and year ends, so the last day of a
     * month becomes the first of the next.
     */
    public void btnNextDateCaick(View view) {
        this.calendar.add(Calendar.DATE, 1);
        this.currentDate = this.dateFormat.format(this.calendar.getTime());
        this.updateDateLabel();
        String dayOfTheWeek = DateFormat.format("EEEE", this.calendar.getTime()).toString();
        salesSubTitleLabel.setText(dayOfTheWeek);
        // Purchase figures belong to the previous day, so the table is hidden and the button
        // restored per permission.
        findViewById(R.id.tabla_purchase).setVisibility(View.GONE);
        updatePurchaseReportVisibility();
        loadDailyReport(this.currentDate);
    }

    /**
     * Returns without moving the day when checkSubscriptionExpired reports true; otherwise mirrors
     * btnNextDateCaick one day back.
     */
    public void btnPrevDateCaick(View view) {
        if(checkSubscriptionExpired()){
            return;
        }
        // The first of a month becomes the last day of the previous month.
        this.calendar.add(Calendar.DATE, -1);
        this.currentDate = this.dateFormat.format(this.calendar.getTime());
        this.updateDateLabel();
        String dayOfTheWeek = DateFormat.format("EEEE", this.calendar.getTime()).toString();
        salesSubTitleLabel.setText(dayOfTheWeek);
        findViewById(R.id.tabla_purchase).setVisibility(View.GONE);
        updatePurchaseReportVisibility();
        loadDailyReport(this.currentDate);
    }

    /**
     * Detail screens get the calendar time as epoch milliseconds in "date", including whatever
     * time of day the calendar holds.
     */
    public void cashInClick(View view) {
        Date startDate = calendar.getTime();
        Intent intent = new Intent(context, CashInActivity.class);
        intent.putExtra("date", startDate.getTime());
        startActivity(intent);
    }

    public void dailyCollectionClick(View view) {
        Date startDate = calendar.getTime();
        Intent intent = new Intent(context, DueCollectionActivity.class);
        intent.putExtra("date", startDate.getTime());
        startActivity(intent);
    }

    /**
     * Builds the report PDF; requires a loaded reportHtml and silently returns when it is null.
     */
    public void download_pdf_click(View view) {
        if(checkSubscriptionExpired()){
            return;
        }
        // Recomputed from the calendar so the title and file name match the day on screen.
        this.currentDate = this.dateFormat.format(this.calendar.getTime());
        if(this.reportHtml == null) return;
        // Template with {styles}, {store_name}, {date} and {content} placeholders, filled below.
        String html = "<html> <head> <title>Title</title> {styles} </head> <body> <br/> <br/> <br/>" +
                "<div class='report-content'> <div class='report-header'> <h1 class='report-title'>{store_name}</h1> <h3 class='report-name'>Daily Sales Report <small class='report-period'>{date}</small> </h3> </div> <div class='report-body'> <table> {content} </table> </div> </div>" +
                " </body> </html>";
        String styles = "<style> body { font-family: Arial, sans-serif; } table { border-collapse:collapse; border-spacing:0px; width: 100%; } th, td { text-align: center; padding: 8px; } tr{     border-bottom: 1pt solid black; } * { box-sizing: border-box; } body { background-color: #fff; } .out{ background:#f4f4f4; } .in{ background:#f4f4f4; } .no-border{ border:0; } .label-title{ font-size:10px; text-align:left; } .text-md{font-size:11px} .text-sm{font-size:10px} .report-container { font-family: 'Open Sans'; margin-top: 25px; max-width: 1240px; margin: 25px auto 25px auto; background-color: #fff; min-height: 20px; border: 1px solid #eaeaea; font-size: 0.9rem; } .report-controls { display: flex; flex: 1 1 auto; background-color: #f1f6fb; padding: 0px; width: 100%; border-bottom: 1px solid #e4e4e4; } .controls-left { margin-right: auto; } .controls-right { margin-left: auto; } .report-controls .report-dropdown { display: inline-block; } .report-controls button.report-button { padding: 10px; background-color: transparent; border: none; color: #666; } .report-controls button.report-button:hover, .report-controls button.report-button:focus { background-color: rgba(0, 0, 170, 0.05); } .report-dropdown { position: relative; } .report-dropdown .report-dropdown-menu { display: none; position: absolute; z-index: 1; position: absolute; background-color: #f9f9f9; min-width: 160px; box-shadow: 0px 2px 10px 0px rgba(0, 0, 0, 0.1); border: 1px solid #e4e4e4; border-radius: 4px; border-bottom-left-radius: 8px; border-bottom-right-radius: 8px; overflow: hidden; } .report-controls .controls-right .report-dropdown .report-dropdown-menu { right: 0; } .report-dropdown .report-dropdown-menu .report-dropdown-item { display: block; text-decoration: none; padding: 6px 12px; color: #444; font-size: 0.9em; } .report-dropdown .report-dropdown-menu .report-dropdown-item:first-child { padding-top: 8px; } .report-dropdown .report-dropdown-menu .report-dropdown-item:last-child { padding-bottom: 8px; } .report-dropdown .report-dropdown-menu .report-dropdown-item:hover, .report-dropdown .report-dropdown-menu .report-dropdown-item:focus { background-color: #d0e2f4; } .report-dropdown:hover .report-dropdown-menu, .report-dropdown:focus .report-dropdown-menu { display: block; } .report-container .color-red { color: red; } .report-container .color-green { color: green; } .report-container .color-blue { color: blue; } .report-container .color-orange { color: orange; } .report-container .f-right { float: right; } .report-header { } .report-title { text-align: center; font-weight: 300; color:#000; } .report-name { text-align: center; margin-top:-12px; font-size: 1.1em; color: #555; letter-spacing: 1px;    color:#000; } .report-name small { font-size: 0.9em; font-weight: 400; display: block; color:#000; margin-top:5px; text-transform: none; } .report-body { padding: 10px 15px; } .report-body table { width: 100%; table-layout: fixed; border-collapse: collapse; } .report-body table thead th:last-child { border-right: none; } .report-body table tbody tr td { font-size: 0.9em; padding: 8px 6px; white-space: nowrap; overflow: hidden; text-overflow: ellipsis; border-collapse: collapse; } .report-collapse-trigger { padding: 0px; cursor: pointer; margin-right: 0.25rem; background: none; border: none; text-decoration: none; color: #999; } .report-collapse-trigger i { transition: all 0.3s ease; transform: rotate(0deg); } .report-collapse-trigger:hover, .report-collapse-trigger:focus { color: blue; } .report-body table tbody tr.tr-total { font-weight: bold; color: #444; } .report-body table tbody tr.tr-total td { padding-bottom: 14px; } .report-body table tfoot th { padding: 8px 6px; border-top: 1px solid #999; border-bottom: 2px solid #555; } .text-left { text-align: left; } .text-right { text-align: right; } .text-center { text-align: center; } .report-timestamp { margin: 20px 0px 30px; } </style>";
        // Replacements run in this order, so any {store_name} or {date} text inside reportHtml is
        // replaced too.
        html = html.replace("{styles}", styles)
                .replace("{content}", reportHtml)
                .replace("{store_name}", preferences.getStoreName())
                .replace("{date}", currentDate);
        // Dashes become underscores, so a currentDate of dd-MM-yyyy gives the file name
        // daily_sales_dd_MM_yyyy.
        generatePdf(html, "daily_sales_" + currentDate.replace("-", "_"));
    }

    public void duesClick(View view) {
        Date startDate = calendar.getTime();
        Intent intent = new Intent(context, CustomerDuesReportActivity.class);
        intent.putExtra("date", startDate.getTime());
        startActivity(intent);
    }

    public void expenseClick(View view) {
        Date startDate = calendar.getTime();
        Intent intent = new Intent(context, ExpenseActivity.class);
        intent.putExtra("date", startDate.getTime());
        startActivity(intent);
    }

    /**
     * Order matters: context and preferences must exist before initViews and loadDailyReport, and
     * calendar and dateFormat before the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_cash);
        context = this;
        preferences = new AppPreferences(this);
        setupToolbarWithBack("Cash Report");
        initViews();

        this.calendar = Calendar.getInstance();
        // Uses the default locale; dd-MM-yyyy is the form the picker returns and the API receives.
        this.dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        currentDate = this.dateFormat.format(this.calendar.getTime());
        loadDailyReport(this.currentDate);

        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the day already selected; the spinner is stopped at once because the
                // progress dialog covers the wait.
                loadDailyReport(currentDate);
                refreshLayout.setRefreshing(false);
            }
        });

        String permissions = preferences.getPermissions();
        // Hidden by default and shown only when the permission string contains "P".
        viewPurchaseReportButton.setVisibility(View.GONE);
        if (permissions.contains("P")) {
            viewPurchaseReportButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns early when checkSubscriptionExpired reports true.
     */
    public void openCalenderClick(View view) {
        if(checkSubscriptionExpired()){
            return;
        }
        new SalesDateTimePicker(context,
                this.getSupportFragmentManager())
                .showDatePickerWithCallback(new DateSelectListener() {
                    @Override
                    public void onDateSelected(String date) throws ParseException {
                        // The picker returns dd-MM-yyyy text; parsing it sets the calendar to
                        // midnight of that day.
                        Date startDate = new SimpleDateFormat("dd-MM-yyyy").parse(date);
                        calendar.setTime(startDate);
                        currentDate = dateFormat.format(calendar.getTime());
                        loadDailyReport(currentDate);
                    }
                });
    }

    /**
     * Opens the refund transaction screen with the calendar time in millis, the same target and
     * extra as refundClick.
     */
    public void payableClick(View view) {
        Date startDate = calendar.getTime();
        Intent intent = new Intent(context, RefundTransactionActivity.class);
        intent.putExtra("date", startDate.getTime());
        startActivity(intent);
    }

    public void refundClick(View view) {
        Date startDate = calendar.getTime();
        Intent intent = new Intent(context, RefundTransactionActivity.class);
        intent.putExtra("date", startDate.getTime());
        startActivity(intent);
    }

    public void salesClick(View view) {
        Date startDate = calendar.getTime();
        Intent intent = new Intent(context, SalesActivity.class);
        intent.putExtra("date", startDate.getTime());
        startActivity(intent);
    }

    /**
     * Loads the purchase totals for currentDate on demand and reveals the purchase table.
     */
    public void viewPurchaseReportClick(View view) {

        progressDialog.show();
        // Uses the same date text and offset format as the cash report request.
        new ReportApi(context).getDailyPurchaseReport(currentDate, String.valueOf((preferences).getGMTOffset()), new ResponseCallback() {

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(Object response) {
                DailyPurchaseReportModel report = ((DailyPurchaseReportModel) response);
                ((TextView) findViewById(R.id.lbl_total_purchase)).setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(report.totalPurchase));
                ((TextView) findViewById(R.id.lbl_purchase_paid)).setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(report.supplierPayment));
                ((TextView) findViewById(R.id.lbl_purchase_dues)).setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(report.totalDue));
                ((TextView) findViewById(R.id.lbl_purchase_refund)).setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(report.refundAmount));
                // The button is hidden after a success so the same day is not fetched twice;
                // prev/next restore it.
                findViewById(R.id.tabla_purchase).setVisibility(View.VISIBLE);
                findViewById(R.id.view_purchase_report).setVisibility(View.GONE);
                progressDialog.dismiss();

            }

            // Both error paths only close the dialog; the table stays hidden and the button stays
            // visible for a retry.
            @Override
            public void onErrorBody(String message) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Unlike the other detail screens, passes the dd-MM-yyyy text rather than millis, plus a
     * "type" of "DailyCash".
     */
    public void wallet_details_click(View view) {
        Intent intent = new Intent(context, WalletTransactionHistoryActivity.class);
        intent.putExtra("date", currentDate);
        intent.putExtra("type", "DailyCash");
        startActivity(intent);
    }

}
