/*
 * Fetches customer wallet balances from the server for one shift or one date, chosen by the "type"
 * intent extra, and lists them. onCreate builds the request URL once with the stored GMT offset.
 * loadTransactions then sends it through ApiRequester, whose callback parses the JSON reply, sets
 * the title and either fills the list or shows an empty alert. An error body of "403" logs the
 * user out instead of showing a message.
 */
package com.telmelix.nexchar.app.activities.customer;

import app.adapters.TransactionHistoryAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.http.ApiRequester;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.viewmodels.TransactionHistoryViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WalletTransactionHistoryActivity extends BaseActivity {

    TransactionHistoryAdapter adapter;
    LinearLayout mainLayout;
    TextView titleLabel;
    /**
     * Built in onCreate before loadTransactions reads it.
     */
    private String url = "";
    AppPreferences appPreferences;

    /**
     * Rows received from the server. loadTransactions appends to this list, and setupList hands
     * the same list to the adapter.
     */
    List transactions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_transaction_history);

        setupToolbar("Wallet History");

        context = this;
        appPreferences = new AppPreferences(this);

        recyclerView = findViewById(R.id.wallet_transation_listview);
        mainLayout = findViewById(R.id.wallet_transaction_main);
        titleLabel = findViewById(R.id.lbl_wallet_trams_title);

        Intent intent = getIntent();

        String type = intent.getStringExtra("type");

        String id = "";

        // Balances are requested either for a shift or for a date
        if (type.equals("shift")) {
            id = getIntent().getStringExtra("id");

            url = Utility.HOST + "api/v1/Customers/GetCustomerBalancesByShiftId?shiftId=" + id + "&gmtOffset=" + appPreferences.getGMTOffset();
        } else {
            // Any type other than "shift" takes this branch and reads the "date" extra.
            String date = getIntent().getStringExtra("date");
            url = Utility.HOST + "api/v1/Customers/GetCustomerBalancesByDate?date=" + date + "&gmtOffset=" + appPreferences.getGMTOffset();
        }



        loadTransactions();

    }

    /**
     * The progress dialog shown here is dismissed on every outcome: error, error body, success and
     * parse failure.
     */
    private void loadTransactions() {
        progressDialog.show();
        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                Snackbar.make(mainLayout, error, Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object result) {

                try {

                    // The reply must be a JSON object with a "content" value that Gson reads as a
                    // list of rows, and a "title" string. A missing key throws into the catch
                    // below.
                    JSONObject myJson = new JSONObject((String) result);

                    String strContent = myJson.getString("content");

                    Gson gson = new Gson();
                    List<TransactionHistoryViewModel> contents = gson.fromJson(strContent, new TypeToken<List<TransactionHistoryViewModel>>() {
                    }.getType());

                    transactions.addAll(contents);

                    String title = myJson.getString("title");

                    titleLabel.setText(title);

                    // An empty result swaps the list for the alert view, showing the base class's
                    // emptyMessage.
                    if (transactions.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        findViewById(R.id.alert).setVisibility(View.VISIBLE);
                        TextView alertTitle = findViewById(R.id.alert_tile);
                        alertTitle.setText(emptyMessage);
                        progressDialog.dismiss();
                    } else {
                        setupList();
                        recyclerView.setVisibility(View.VISIBLE);
                        findViewById(R.id.alert).setVisibility(View.GONE);
                        titleLabel.setText(title);
                        progressDialog.dismiss();
                    }

                } catch (Exception ex) {
                    // A malformed response is logged and reported to the user.
                    Log.v("error", "Error_Order: " + ex.getMessage());
                    progressDialog.dismiss();
                    Snackbar.make(mainLayout, "Could not load wallet history", Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onErrorBody(String error) {
                progressDialog.dismiss();
                // An error body of exactly "403" logs the user out and redirects. Any other text
                // is shown in a snackbar.
                if (error.equals("403") || error.matches("403")) {
                    logoutAndRedirect();
                } else {
                    Snackbar.make(mainLayout, error, Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        requester.getJson(url, true, false);
    }

    /**
     * Builds a new adapter over the shared transactions list each time it is called, with a
     * vertical layout manager.
     */
    private void setupList() {
        adapter = new TransactionHistoryAdapter(context, transactions);
        LinearLayoutManager listLayoutManager = new LinearLayoutManager(context);
        listLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(listLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
    }
}
