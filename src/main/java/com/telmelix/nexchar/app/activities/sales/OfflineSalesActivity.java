/*
 * Lists the offline sales recorded for one day at a time and can show a summary report for that
 * day. calendar holds the chosen day and currentDateText holds it as "dd-MM-yyyy". reloadSales
 * parses that text back to a midnight Date, keeps it in selectedDate and has displaySales read
 * every stored sale, keep only that day's, sort them newest first and bind them. The previous and
 * next buttons move calendar by one day and reload, and the adapter's callback reloads after a
 * change. The report totals are summed from salesList for selectedDate.
 */
package com.telmelix.nexchar.app.activities.sales;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapters.OfflineSalesAdapter;
import com.telmelix.nexchar.app.callbacks.ResultCallback;
import app.popups.RowDetailsPopup;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.http.SalesSyncManager;
import com.telmelix.nexchar.models.Entity.OfflineSales;
import com.telmelix.nexchar.models.FileIO.SalesFileIO;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.mapping.CreateSalesModelToSales;
import com.telmelix.nexchar.models.viewmodels.RowDetailsModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class OfflineSalesActivity extends BaseActivity {
    private Calendar calendar;
    String currentDateText;
    private SimpleDateFormat dateFormat;
    ImageButton nextDateButton;
    TextView titleLabel;
    ImageButton prevDateButton;
    TextView subtitleLabel;
    Date selectedDate;
    /**
     * Holds the OfflineSales entries of the shown day. Each displaySales call replaces it, and the
     * report getters read it.
     */
    List salesList;
    /**
     * Handed to each adapter. Any result from it reloads the current day.
     */
    ResultCallback refreshListener = new ResultCallback() {
        @Override
        public void onResult(Object result) {
            reloadSales();
        }
    };


    private void initViews() {
        recyclerView = findViewById(R.id.offline_recyclerView);
        titleLabel = (TextView) findViewById(R.id.lbl_expense_title);
        subtitleLabel = (TextView) findViewById(R.id.lbl_sales_sub_title);
        nextDateButton = (ImageButton) findViewById(R.id.nextDate);
        prevDateButton = (ImageButton) findViewById(R.id.prev_date);
        updateDateLabels();
        reloadSales();

    }

    /**
     * Parsing "dd-MM-yyyy" gives midnight of that day, the same form truncateToDay produces, so
     * the equality filter matches. On a failure the error is logged, the list is hidden and an
     * alert is shown.
     */
    private void reloadSales() {
        try {
            Date date = dateFormat.parse(currentDateText);
            selectedDate = date;
            displaySales(date);

        } catch(Exception e) {
            Utility.logError(e);
            recyclerView.setVisibility(View.GONE);
            showAlert("Offline sales", "Sales could not be loaded", 0);
        }
    }

    /**
     * Reads every stored sale from SalesFileIO and converts it with invokeOffline before filtering
     * by day.
     */
    private void displaySales(Date date) {
        SalesFileIO io = new SalesFileIO(context);
        List list = new CreateSalesModelToSales().invokeOffline(io.getAll());
        salesList = filterSalesByDate(list, date);
        // d2.compareTo(d1) reverses the natural order, so a sale at 15:00 comes before one at
        // 09:00.
        Collections.sort(salesList, new Comparator<OfflineSales>() {
            @Override
            public int compare(OfflineSales sales, OfflineSales other) {
                Date d1 = sales.getDate();
                Date d2 = other.getDate();
                return d2.compareTo(d1);
            }
        });

        // The adapter is built before the empty check, so it goes unused when the day has no
        // sales.
        OfflineSalesAdapter adapter = new OfflineSalesAdapter(context, salesList, refreshListener);

        // With no sales the list is hidden and an alert is shown. The report then sums an empty
        // list and gives zeros.
        if(salesList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            showAlert("No offline sales", "No sales to display", 0);
            return;
        }
        hideInfoMessage();
        recyclerView.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The title shows the formatted day, and the subtitle shows the full weekday name ("EEEE").
     */
    private void updateDateLabels() {
        titleLabel.setText(Global.formatDateTruncateTime(dateFormat.format(calendar.getTime()), false));
        String str = DateFormat.format("EEEE", calendar.getTime()).toString();
        subtitleLabel.setText(str);


    }

    /**
     * Formats the date with only day, month and year and then parses it back, which drops the
     * time. For example, 14:35 becomes 00:00 of the same day in the default time zone. Returns
     * null if parsing fails.
     */
    public Date truncateToDay(Date d) {
        java.text.DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        try {
            d = df.parse(df.format(d));
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return d;
    }

    /**
     * Date.equals compares exact milliseconds, so the truncation is what lets every sale made on
     * that day match the midnight value.
     */
    public List filterSalesByDate(List list, Date date) {
        List result = new ArrayList<OfflineSales>();

        for (OfflineSales s : (List<OfflineSales>) list) {
            if (truncateToDay(s.getDate()).equals(date)) {
                result.add(s);
            }
        }


        return result;
    }

    /**
     * salesList was already filtered to the shown day, so with selectedDate the date check keeps
     * every entry. The other total getters follow the same pattern for dues, discount and tax.
     */
    public double getTotalSales(Date date) {
        double result = 0;
        for (OfflineSales s : (List<OfflineSales>) salesList) {
            if (truncateToDay(s.getDate()).equals(date)) {
                result += s.total;
            }
        }

        return result;
    }

    public double getTotalDues(Date date) {
        double result = 0;
        for (OfflineSales s : (List<OfflineSales>) salesList) {
            if (truncateToDay(s.getDate()).equals(date)) {
                result += s.amountDue;
            }
        }

        return result;
    }

    public double getTotalDiscount(Date date) {
        double result = 0;
        for (OfflineSales s : (List<OfflineSales>) salesList) {
            if (truncateToDay(s.getDate()).equals(date)) {
                result += s.totalDiscount;
            }
        }

        return result;
    }

    public double getTotalTax(Date date) {
        double result = 0;
        for (OfflineSales s : (List<OfflineSales>) salesList) {
            if (truncateToDay(s.getDate()).equals(date)) {
                result += s.totalTax;
            }
        }

        return result;
    }

    /**
     * Calendar.add carries across month ends, so adding one to the 31st moves to the 1st of the
     * next month. The text is formatted again so that reloadSales parses the new day.
     */
    public void btnNextDateCaick(View v) {
        if (checkSubscriptionExpired()) {
            return;
        }

        calendar.add(Calendar.DAY_OF_MONTH, 1);
        currentDateText = dateFormat.format(calendar.getTime());
        updateDateLabels();
        reloadSales();
    }

    public void btnPrevDateCaick(View v) {
        if (checkSubscriptionExpired()) {
            return;
        }

        calendar.add(Calendar.DAY_OF_MONTH, -1);
        currentDateText = dateFormat.format(calendar.getTime());
        updateDateLabels();
        reloadSales();
    }

    /**
     * dateFormat, calendar and currentDateText must be set before initViews, because
     * updateDateLabels and reloadSales read them. Any failure here is only logged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_offline_sales);
            setupToolbarWithBack("Offline Sales");
            context = this;
            this.preferences = new AppPreferences(this);
            calendar = Calendar.getInstance();
            dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            currentDateText = dateFormat.format(calendar.getTime());
            initViews();

        } catch (Exception e) {
            Utility.logError(e);
        }

    }

    public void syncOfflineSalesClick(View view) {
        SalesSyncManager manager = new SalesSyncManager(context);
        manager.setProgressDialog(progressDialog);
        manager.startSync();
        reloadSales();
    }

    /**
     * total = sales + tax + discount and cash = total - dues. For example, sales 100, tax 10,
     * discount 5 and dues 20 give a total of 115 and cash of 95. The date row comes from calendar,
     * and the sums use selectedDate.
     */
    public void viewReportClick(View view) {
        double totalSales = getTotalSales(selectedDate);
        double tax = getTotalTax(selectedDate);
        double discount = getTotalDiscount(selectedDate);
        double totalAmount = totalSales + tax + discount;
        double dues = getTotalDues(selectedDate);
        List<RowDetailsModel> detailsModels = new ArrayList<>();
        String dateStr = Global.formatDateTruncateTime(dateFormat.format(calendar.getTime()), false);
        double cash = totalAmount - dues;
        detailsModels.add(new RowDetailsModel("Date  ", dateStr));
        detailsModels.add(new RowDetailsModel("Total sales  ", Global.formatNumber(totalSales)));
        detailsModels.add(new RowDetailsModel("Tax  ", Global.formatNumber(tax)));
        detailsModels.add(new RowDetailsModel("Discount  ", Global.formatNumber(discount)));
        detailsModels.add(new RowDetailsModel("Total  ", Global.formatNumber(totalAmount)));
        detailsModels.add(new RowDetailsModel("Dues  ", Global.formatNumber(dues)));
        detailsModels.add(new RowDetailsModel("Cash  ", Global.formatNumber(cash)));

        RowDetailsPopup detailsPopup = new RowDetailsPopup(context);
        detailsPopup.showRowDetails(view, "Offline sales report", detailsModels);


    }
}
