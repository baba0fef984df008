/*
 * Shows one staff member's details, passed in as intent extras, with their sales and cash totals
 * for a single day. calendar holds the selected day and is shared by onCreate and the previous and
 * next handlers. Each change formats the day as dd-MM-yyyy, shows it in the title and calls
 * loadDailyTransactions. That method shows the inherited progress dialog, requests the day's
 * totals for this staff id with the stored GMT offset and fills both amount labels, and every
 * callback path dismisses the dialog.
 */
package com.telmelix.nexchar.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.user.EditStaffProfileActivity;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.http.ApiRequester;
import com.telmelix.nexchar.http.ResponseCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class StaffProfileActivity extends BaseActivity {

    String staffId, staffName, staffUsername, staffEmail, staffRole;
    LinearLayout header;
    TextView titleText, totalSalesText, cashCollectionText;
    private Calendar calendar;
    private SimpleDateFormat dateFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_profile);
        context = this;
        preferences = new AppPreferences(this);

        // A missing extra comes back null, and a null name makes the toolbar read "null's
        // profile".
        staffId = this.getIntent().getStringExtra("id");
        staffName = this.getIntent().getStringExtra("name");
        staffUsername = this.getIntent().getStringExtra("username");
        staffEmail = this.getIntent().getStringExtra("email");
        staffRole = this.getIntent().getStringExtra("role");

        setupToolbarWithBack(staffName + "'s profile");

        ((TextView)findViewById(R.id.lbl_staff_name)).setText(staffName);
        ((TextView)findViewById(R.id.lbl_staff_username)).setText(staffUsername);
        ((TextView)findViewById(R.id.lbl_staff_email)).setText(staffEmail);
        ((TextView)findViewById(R.id.lbl_staff_role)).setText(staffRole);

        // The server renames the signed-in user (updateProfile sends no id), so only one's own name is editable.
        if (staffId == null || !staffId.equals(preferences.getUserId())) {
            findViewById(R.id.btn_edit_profile).setVisibility(View.GONE);
        }

        header = findViewById(R.id.header);
        totalSalesText = findViewById(R.id.lblTotalSalesAmount);
        cashCollectionText = findViewById(R.id.lblTotlCashCollectionAmount);
        titleText = findViewById(R.id.lblTitle);

        // The calendar starts at the device's current time and afterwards moves only by whole
        // days.
        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String today = dateFormat.format(calendar.getTime());
        titleText.setText(today);

        loadDailyTransactions(today);
    }

    public void editProfileClick(View v) {
        // Passes only the id and name. The button that leads here is visible only when the id
        // matches the signed-in user.
        Intent intent = new Intent(context, EditStaffProfileActivity.class);
        intent.putExtra("id", staffId);
        intent.putExtra("name", staffName);
        startActivity(intent);
    }

    //For Next date click
    public void btnNextDateClick(View v) {
        // Calendar.add carries over month and year ends, so stepping past the last day of a month
        // shows the first day of the next.
        calendar.add(Calendar.DATE, 1);
        String nextDate = dateFormat.format(calendar.getTime());
        titleText.setText(nextDate);
        loadDailyTransactions(nextDate);
    }

    //For Prev date click
    public void btnPrevDateClick(View v) {
        // Stepping back from the first day of a month likewise lands on the previous month's last
        // day.
        calendar.add(Calendar.DATE, -1);
        String nextDate = dateFormat.format(calendar.getTime());
        titleText.setText(nextDate);
        loadDailyTransactions(nextDate);
    }

    private void loadDailyTransactions(String date){
        progressDialog.show();

        // The date goes in as dd-MM-yyyy, which has only digits and hyphens. The offset is read
        // from preferences, not from the device's zone.
        String url = Utility.HOST + "api/v1/DailyTransactionsByUser?id=" + staffId + "&date=" + date + "&gmtOffset=" + preferences.getGMTOffset();

        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    // The result is cast to a String holding JSON. A different type fails the cast
                    // and is handled by the catch below.
                    JSONObject jsonObject = new JSONObject((String) result);

                    // Both keys must be present. getString throws if either is missing, and the
                    // catch below logs it and dismisses the loader.
                    String totalSales = jsonObject.getString("totalSale");
                    String totalCashCollection = jsonObject.getString("totalCashReceive");

                    // Shown as symbol, amount and code, for example "$ 120.50 USD", with the
                    // amount exactly as the server formatted it.
                    totalSalesText.setText(preferences.getCurrencySymbol() + " " + totalSales + " " + preferences.getCurrencyCode());
                    cashCollectionText.setText(preferences.getCurrencySymbol() + " " + totalCashCollection + " " + preferences.getCurrencyCode());

                    progressDialog.dismiss();
                }
                catch (Exception ex){
                    Log.v("error", "Error_Order: " + ex.getMessage());
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(String errorMsg) {
                progressDialog.dismiss();
            }

            @Override
            public void onErrorBody(String errorBody) {
                // Any error body dismisses the loader here.
                if (errorBody.equals("403") || errorBody.matches("403")) {
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                }
            }
        });
        requester.getJson(url, false, true);
    }
}
