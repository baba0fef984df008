/*
 * Shows the cash figures for one shift and lets the user edit its initial cash, settle it, end it,
 * export it as a PDF, or open its wallet history. onCreate reads the shift id and title from the
 * intent, binds the views, then calls loadShiftDetails, which fetches a SalesSummary through
 * CashRegisterApi and fills the labels in its success callback. That callback also stores the
 * summary in report and its status in status, and the menu actions and PDF export read both. Every
 * network action shows progressDialog and dismisses it in each callback, and a successful edit or
 * settle reloads the figures.
 */
package com.telmelix.nexchar.app.activities.shift;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.popups.StartShiftDialog;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.app.activities.customer.WalletTransactionHistoryActivity;
import com.telmelix.nexchar.http.CashRegisterApi;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.Global;

import com.telmelix.nexchar.app.callbacks.ResultCallback;
import pdf.PdfGenerator;
import shift.SalesSummary;

import java.io.File;

/**
 * Screen built on BaseActivity, which supplies context, preferences, progressDialog, the toolbar
 * helper and the subscription check used below.
 */
public class ShiftDetailsActivity extends BaseActivity {

    TextView salesSubTitle, totalPayable, totalPaymentReceive, totalRefund ;
    TextView viewPurchaseReport;
    TextView cashOnHandTitle;
    LinearLayout cashOnHandWrapper;

    TextView totalSales,  totalCashIn, totalExpense, totalDues, totalCashOnHand, totalDueCollected,  totalSalesCashIn;

    /**
     * Intent extra "id"; passed unchanged to the fetch, settle, initial cash edit and wallet
     * history calls.
     */
    String shiftId;
    /**
     * Intent extra "title"; shown as the heading, used as the report date, and part of the PDF
     * file name.
     */
    String shiftTitle;

    /**
     * Null until the first successful fetch; buildShiftReport refuses to run while it is null.
     */
    SalesSummary report;
    /**
     * Set to "Loading" before each fetch and replaced by the server's status on success, so after
     * a failed fetch it stays "Loading" and initial cash editing stays blocked.
     */
    public String status ="Loading";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shift_details);

        context = this;
        preferences = new AppPreferences(this);
        setupToolbarWithBack("Shift Cash Report");

        // Both extras are read once here; the rest of the screen works from these copies.
        shiftId = getIntent().getStringExtra("id");
        shiftTitle = getIntent().getStringExtra("title");

        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(shiftTitle);

        // The end shift footer shows when the caller asks for it or the title contains "Now"; with
        // the flag set, the title check is skipped by short-circuiting.
        if (getIntent().getBooleanExtra("endButton", false) ||  shiftTitle.contains("Now")) {
            findViewById(R.id.footer).setVisibility(View.VISIBLE);
        }
        // bindViews must come before loadShiftDetails, which uses cashOnHandWrapper and the bound
        // labels at once.
        bindViews();
        loadShiftDetails();


        final SwipeRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadShiftDetails();
                        // The spinner is stopped as soon as the fetch starts, because
                        // progressDialog already shows that the load is in progress.
                        refreshLayout.setRefreshing(false);
                    }
                });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.shift_details_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The edit case breaks to the final return true, while troubleshooting and the default
        // case return directly.
        switch (item.getItemId()) {

            case R.id.shift_details_edit_initial_cash:
                // Editing is allowed only once a fetch has succeeded and the status is anything
                // other than "Ended".
                if(status.equals("Loading")){
                    Toast.makeText(context, "Please wait for shift loading", Toast.LENGTH_SHORT).show();
                }else if(status.equals("Ended")){
                    Toast.makeText(context, "Initial cash can’t be updated after a shift has ended", Toast.LENGTH_SHORT).show();
                }else{
                    // The dialog receives this screen's progressDialog and the shift id; on its
                    // result the figures are reloaded so the new initial cash is picked up.
                    new StartShiftDialog(context, progressDialog, new ResultCallback() {
                        @Override
                        public void onResult(Object response) {
                            Toast.makeText(context, "Initial balance updated successfully. This take few minutes to reflect", Toast.LENGTH_LONG).show();
                            loadShiftDetails();
                        }
                    }).showStartShiftDialog(shiftId);
                }
                break;
            case R.id.shift_details_troubleshooting:
                // After settling, the shift figures are reloaded.
                progressDialog.show();
                // Both failure callbacks show the same message, and a success dismisses the dialog
                // only after the reload has started.
                final CashRegisterApi api = new CashRegisterApi(context, new ResponseCallback() {
                    @Override
                    public void onError(String message) {
                        progressDialog.dismiss();
                        Toast.makeText(context, "Could not settle shift", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onSuccess(Object response) {
                        loadShiftDetails();
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onErrorBody(String message) {
                        progressDialog.dismiss();
                        Toast.makeText(context, "Could not settle shift", Toast.LENGTH_SHORT).show();
                    }
                });
                api.settleShift(shiftId);
                return true;
            default:
                return (super.onOptionsItemSelected(item));
        }
        return true;
    }
    /**
     * Fills the HTML template and hands it to generatePdf, which writes and opens the file.
     */
    private void buildShiftReport(){
        if (report == null) {
            Toast.makeText(context, "Please wait for shift loading", Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog.show();
        // Template with four placeholders: {styles}, {content}, {store_name} and {date}.
        String content  = "<html> <head> <title>Title</title> {styles} </head> <body> <br/> <br/> <br/>" +
                "<div class='report-content'> <div class='report-header'> <h1 class='report-title'>{store_name}</h1> <h3 class='report-name'>Shift Report <small class='report-period'>{date}</small> </h3> </div> <div class='report-body'> <table> {content} </table> </div> </div> </body> </html>";
        // Inline stylesheet; it is inserted first, so its text is in place before the other
        // placeholders are replaced.
        String css = "<style> body { font-family: Arial, sans-serif; } table { border-collapse:collapse; border-spacing:0px; width: 100%; } th, td { text-align: center; padding: 8px; } tr{     border-bottom: 1pt solid black; } * { box-sizing: border-box; } body { background-color: #fff; } .out{ background:#f4f4f4; } .in{ background:#f4f4f4; } .no-border{ border:0; } .label-title{ font-size:10px; text-align:left; } .text-md{font-size:11px} .text-sm{font-size:10px} .report-container { font-family: 'Open Sans'; margin-top: 25px; max-width: 1240px; margin: 25px auto 25px auto; background-color: #fff; min-height: 20px; border: 1px solid #eaeaea; font-size: 0.9rem; } .report-controls { display: flex; flex: 1 1 auto; background-color: #f1f6fb; padding: 0px; width: 100%; border-bottom: 1px solid #e4e4e4; } .controls-left { margin-right: auto; } .controls-right { margin-left: auto; } .report-controls .report-dropdown { display: inline-block; } .report-controls button.report-button { padding: 10px; background-color: transparent; border: none; color: #666; } .report-controls button.report-button:hover, .report-controls button.report-button:focus { background-color: rgba(0, 0, 170, 0.05); } .report-dropdown { position: relative; } .report-dropdown .report-dropdown-menu { display: none; position: absolute; z-index: 1; position: absolute; background-color: #f9f9f9; min-width: 160px; box-shadow: 0px 2px 10px 0px rgba(0, 0, 0, 0.1); border: 1px solid #e4e4e4; border-radius: 4px; border-bottom-left-radius: 8px; border-bottom-right-radius: 8px; overflow: hidden; } .report-controls .controls-right .report-dropdown .report-dropdown-menu { right: 0; } .report-dropdown .report-dropdown-menu .report-dropdown-item { display: block; text-decoration: none; padding: 6px 12px; color: #444; font-size: 0.9em; } .report-dropdown .report-dropdown-menu .report-dropdown-item:first-child { padding-top: 8px; } .report-dropdown .report-dropdown-menu .report-dropdown-item:last-child { padding-bottom: 8px; } .report-dropdown .report-dropdown-menu .report-dropdown-item:hover, .report-dropdown .report-dropdown-menu .report-dropdown-item:focus { background-color: #d0e2f4; } .report-dropdown:hover .report-dropdown-menu, .report-dropdown:focus .report-dropdown-menu { display: block; } .report-container .color-red { color: red; } .report-container .color-green { color: green; } .report-container .color-blue { color: blue; } .report-container .color-orange { color: orange; } .report-container .f-right { float: right; } .report-header { } .report-title { text-align: center; font-weight: 300; color:#000; } .report-name { text-align: center; margin-top:-12px; font-size: 1.1em; color: #555; letter-spacing: 1px;    color:#000; } .report-name small { font-size: 0.9em; font-weight: 400; display: block; color:#000; margin-top:5px; text-transform: none; } .report-body { padding: 10px 15px; } .report-body table { width: 100%; table-layout: fixed; border-collapse: collapse; } .report-body table thead th:last-child { border-right: none; } .report-body table tbody tr td { font-size: 0.9em; padding: 8px 6px; white-space: nowrap; overflow: hidden; text-overflow: ellipsis; border-collapse: collapse; } .report-collapse-trigger { padding: 0px; cursor: pointer; margin-right: 0.25rem; background: none; border: none; text-decoration: none; color: #999; } .report-collapse-trigger i { transition: all 0.3s ease; transform: rotate(0deg); } .report-collapse-trigger:hover, .report-collapse-trigger:focus { color: blue; } .report-body table tbody tr.tr-total { font-weight: bold; color: #444; } .report-body table tbody tr.tr-total td { padding-bottom: 14px; } .report-body table tfoot th { padding: 8px 6px; border-top: 1px solid #999; border-bottom: 2px solid #555; } .text-left { text-align: left; } .text-right { text-align: right; } .text-center { text-align: center; } .report-timestamp { margin: 20px 0px 30px; } </style>";
        // The report comes from a successful fetch in loadShiftDetails, so this expects that fetch
        // to have finished. Placeholders are replaced in order, so any "{store_name}" or "{date}"
        // text inside html would also be substituted.
        content = content.replace("{styles}", css).replace("{content}", report.html).replace("{store_name}", preferences.getStoreName()).replace("{date}", shiftTitle);
        // With title "Now" the file becomes shift_report_Now.pdf, so reports for shifts with the
        // same title overwrite each other.
        generatePdf(content, "shift_report_"+shiftTitle);
        // Runs as soon as generatePdf returns, without waiting for the PDF callback.
        progressDialog.hide();
    }

    /**
     * Opens the PDF in another app through a content URI instead of a file path.
     */
    private void openPdf(File file){
        // The authority is the package name plus ".provider", which must match the FileProvider
        // declared for this app, and the file must sit in one of its configured paths.
        Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        // Lets the receiving viewer read the URI even though it lacks access to this app's
        // storage.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No app to view PDF files", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resets the screen to its loading state, then fetches the summary for shiftId; all label
     * updates happen in the success callback.
     */
    private void loadShiftDetails() {
        // The two optional rows are hidden first, so they reappear only when the new report gives
        // them a positive value.
        findViewById(R.id.walletRecharge).setVisibility(View.GONE);
        findViewById(R.id.shift_adjust_balance_row).setVisibility(View.GONE);

        status = "Loading";
        // INVISIBLE keeps the space the block takes in the layout; after a failed fetch it stays
        // hidden.
        cashOnHandWrapper.setVisibility(View.INVISIBLE);
        progressDialog.show();
        final CashRegisterApi cashRegisterApi = new CashRegisterApi(context, new ResponseCallback() {
            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                Toast.makeText(context, "Could not load shift details", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object response) {
                // The fetchSalesSummary callback is expected to deliver a SalesSummary. Any other
                // type fails this cast.
                report = (SalesSummary) response;
                status = report.status;
                TextView productSales = (TextView) findViewById(R.id.product_sales_label);
                // Each amount is shown as symbol, space, formatted number, space, code; with
                // symbol "$" and code "USD" this gives "$ <formatted> USD".
                productSales.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(report.totalProductSales) + " " + preferences.getCurrencyCode());

                TextView totalTaxAmount = (TextView) findViewById(R.id.TotalTaxLabel);
                totalTaxAmount.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(report.totalTax) + " " + preferences.getCurrencyCode());
                TextView totalDiscountAmount = (TextView) findViewById(R.id.TotalDiscountLabel);
                totalDiscountAmount.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(report.totalDiscount) + " " + preferences.getCurrencyCode());

                TextView returnAmount = (TextView) findViewById(R.id.ReturnAmountLabel);
                returnAmount.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(report.returnAmount) + " " + preferences.getCurrencyCode());

                // These use fields set in bindViews; the other labels are looked up again here.
                totalSales.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(report.totalSales) + " " + preferences.getCurrencyCode());
                totalPaymentReceive.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(report.paymentReceive) + " " + preferences.getCurrencyCode());
                totalDueCollected.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(report.totalDueCollection) + " " + preferences.getCurrencyCode());
                totalCashIn.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(report.totalCashIn) + " " + preferences.getCurrencyCode());

                TextView totalSalesCashIn = (TextView) findViewById(R.id.lbl_total_sales_cashin);
                // This label shows totalPaymentReceive, while the payment receive label above
                // shows paymentReceive, two separate report fields.
                totalSalesCashIn.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(report.totalPaymentReceive) + " " + preferences.getCurrencyCode());

                // Shown only for a positive amount, and without the currency code; zero or a
                // negative amount keeps the row hidden.
                if(report.totalBalanceAdded > 0){
                    findViewById(R.id.walletRecharge).setVisibility(View.VISIBLE);
                    TextView totalWalletRecharge = (TextView) findViewById(R.id.lbl_total_wallet_recharge);
                    totalWalletRecharge.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(report.totalBalanceAdded));

                }

                // These locals shadow the fields of the same names but resolve to the same views.
                TextView totalDues = (TextView) findViewById(R.id.lbl_total_dues);
                totalDues.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(report.totalDue) + " " + preferences.getCurrencyCode());
                TextView totalExpense = (TextView) findViewById(R.id.lbl_total_expense);
                totalExpense.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(report.totalExpense) + " " + preferences.getCurrencyCode());


                TextView totalCashOnHand = (TextView) findViewById(R.id.lbl_total_cash_on_hand);
                // The cash on hand label shows cashOnHand, while the total cash label below shows
                // totalCashOnHand.
                totalCashOnHand.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(report.cashOnHand) + " " + preferences.getCurrencyCode());

                TextView initialCash = (TextView) findViewById(R.id.initial_cash_label);
                initialCash.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(report.initialCash) + " " + preferences.getCurrencyCode());

                TextView totalCash = (TextView) findViewById(R.id.total_cash_label);
                totalCash.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(report.totalCashOnHand) + " " + preferences.getCurrencyCode());

                // Same view and value as the dues label set above.
                TextView totalDue = (TextView) findViewById(R.id.lbl_total_dues);
                totalDue.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(report.totalDue) + " " + preferences.getCurrencyCode());



                TextView payableAmount = (TextView) findViewById(R.id.payable_amount_label);
                payableAmount.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(report.payable) + " " + preferences.getCurrencyCode());

                TextView returnAmountPrev = (TextView) findViewById(R.id.previous_return_label);
                returnAmountPrev.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(report.previousReturn) + " " + preferences.getCurrencyCode());

                // Like the wallet row, shown only for a positive amount and without the currency
                // code.
                if(report.totalAdjustmentBalance > 0){
                    Log.v("PosLog", "called +"+report.totalAdjustmentBalance);
                    findViewById(R.id.shift_adjust_balance_row).setVisibility(View.VISIBLE);
                    TextView adjustBalance = (TextView) findViewById(R.id.lbl_shift_total_balance_adjustment);
                    adjustBalance.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(report.totalAdjustmentBalance) );
                }
                // Shown only now, once every label holds the new report's values.
                cashOnHandWrapper.setVisibility(View.VISIBLE);

                progressDialog.dismiss();
            }

            @Override
            public void onErrorBody(String message) {
                progressDialog.dismiss();
                Toast.makeText(context, "Could not load shift details", Toast.LENGTH_SHORT).show();
            }
        });
        cashRegisterApi.fetchSalesSummary(shiftId);
    }
    /**
     * Asks the server to end the shift and closes the screen on success; a failure only dismisses
     * the dialog, with no message.
     */
    private void endShift() {
        progressDialog.show();
        final CashRegisterApi cashRegisterApi = new CashRegisterApi(context, new ResponseCallback() {
            @Override
            public void onError(String message) {
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(Object response) {
                progressDialog.dismiss();
                finish();
            }

            @Override
            public void onErrorBody(String message) {
                progressDialog.dismiss();
            }
        });
        // No shift id is passed, unlike the fetch and settle calls.
        cashRegisterApi.endShift();
    }


    /**
     * Caches the label views; it needs the layout from setContentView and runs once from onCreate.
     */
    private void bindViews(){
        totalPayable = (TextView) findViewById(R.id.lbl_total_payable);
        totalPaymentReceive = (TextView) findViewById(R.id.lbl_total_payment_receive);
        totalRefund = (TextView) findViewById(R.id.lbl_total_refund);
        salesSubTitle = (TextView) findViewById(R.id.lbl_sales_sub_title);
        cashOnHandWrapper = (LinearLayout) findViewById(R.id.lnrCashOnHandWrapper);
        viewPurchaseReport = (TextView) findViewById(R.id.view_purchase_report);
        cashOnHandTitle = (TextView) findViewById(R.id.lbl_cashonhadn_title);

        totalSales = (TextView) findViewById(R.id.lbl_total_sales);
        totalExpense = (TextView) findViewById(R.id.lbl_total_expense);
        totalCashIn = (TextView) findViewById(R.id.lbl_total_cashin);
        totalDues = (TextView) findViewById(R.id.lbl_total_dues);
        totalCashOnHand = (TextView) findViewById(R.id.lbl_total_cash_on_hand);
        totalSalesCashIn = (TextView) findViewById(R.id.lbl_total_sales_cashin);
        totalDueCollected = (TextView) findViewById(R.id.lbl_total_due_collected);

    }

    /**
     * Writes the HTML as an A4 portrait PDF named after name into the app's external documents
     * folder under PDFs, then opens it.
     */
    private void generatePdf(String content, String name){
        // The folder is created ahead of time so the generator has somewhere to write.
        File targetDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "PDFs");

        if (!targetDir.exists())
            targetDir.mkdirs();

        PdfGenerator generator = new PdfGenerator(this);
        generator
                .setFileName(name)
                .setLandscape(false)
                .setFooter(null)
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setHtml(content)


                .setOutputDirectory(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)+"/PDFs")
                .setCallback(new PdfGenerator.PdfCallback() {
            @Override
            public void onSuccess(String s) {
                // The path is rebuilt from the same folder and name plus ".pdf", which expects the
                // generator to write exactly there; with name "shift_report_Now" this is
                // .../PDFs/shift_report_Now.pdf.
                File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)+"/PDFs/"+name+".pdf");
                openPdf(file);
            }

            @Override
            public void onError(String s) {
                Toast.makeText(context, "Could not create PDF", Toast.LENGTH_SHORT).show();
            }
        }).create();

    }

    public void cashInClick(View view){}
    public void dailyCollectionClick(View view){}
    public void salesClick(View view){}
    public void duesClick(View view){}
    public void expenseClick(View view){}
    public void payableClick(View view){}
    public void refundClick(View view){}

    /**
     * If the subscription has expired the export is skipped; otherwise a report is built only when
     * a summary has already loaded.
     */
    public void downlodpdf_click(View view) {
        if(super.checkSubscriptionExpired()){
            return;
        }
        buildShiftReport();
    }

    public void wallet_details_click(View view) {
        // Opens wallet history filtered to this shift, with type "shift" telling it what the id
        // refers to.
        Intent i = new Intent(context, WalletTransactionHistoryActivity.class);
        i.putExtra("id", shiftId);
        i.putExtra("type", "shift");
        startActivity(i);
    }

    /**
     * Confirms before ending the shift; only the positive button calls endShift.
     */
    public void end_shift_click(View view) {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        endShift();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

}
