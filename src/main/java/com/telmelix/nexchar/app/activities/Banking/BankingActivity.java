/*
 * Shows the banking summary title and a transaction list that loads in pages of 50, appending each
 * further page when the user scrolls to the bottom. Swipe refresh, a successful delete, and
 * onResume after the transaction form sets reloadNeeded all reset page to 1. That reset discards
 * the collected list and rebuilds the adapter, while later pages only append to the same list and
 * notify the adapter. The loading flag and the page rollback on errors keep the scroll listener
 * from requesting overlapping or skipped pages.
 */
package com.telmelix.nexchar.app.activities.Banking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.http.BankAccountApi;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.viewmodels.BankTransaction;
import com.telmelix.nexchar.models.viewmodels.BankingDetails;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.adapters.BankTransactionAdapter;

public class BankingActivity extends BaseActivity {

    RelativeLayout rootLayout;
    List transactions = new ArrayList();
    TextView titleLabel;
    TextView subtitleLabel;
    BankTransactionAdapter transactionAdapter = null;
    /**
     * Cleared when leaving with the toolbar's back arrow; nothing else in this class reads or
     * writes them.
     */
    public static String selectedAccountName;
    public static String selectedAccountId;
    /**
     * Set by the transaction form after a successful add; onResume reloads from page 1 and clears
     * it.
     */
    public static boolean reloadNeeded;
    /**
     * totalPages starts at 1, so no scroll-driven request can fire before the first response
     * supplies the real page count.
     */
    int page = 1, totalPages = 1, pageSize = 50;
    /**
     * True from the start of each request until one of its callbacks runs; the scroll listener
     * will not start another page while it is set.
     */
    boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banking);
        setupToolbar("Banking");
        context = this;
        preferences = new AppPreferences(this);
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedAccountName = null;
                selectedAccountId = null;
                finish();
            }
        });

        titleLabel = (TextView) findViewById(R.id.lbl_expense_title);
        subtitleLabel = (TextView) findViewById(R.id.lbl_sales_sub_title);
        // Kept hidden until the first successful response fills it in.
        subtitleLabel.setVisibility(View.GONE);
        preferences = new AppPreferences(context);
        recyclerView = (RecyclerView) findViewById(R.id.menu_recycler);
        findViewById(R.id.sales_module).setVisibility(View.VISIBLE);

        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                 // Resetting to page 1 makes loadTransactions replace the list instead of
                 // appending to it.
                 page = 1;
                 loadTransactions();
                // The swipe spinner stops at once; the progress dialog covers the request itself.
                refreshLayout.setRefreshing(false);
            }
        });
        loadTransactions();
        // Load the next page once the list can no longer scroll down
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A positive direction asks whether the list can scroll further down. page is
                // advanced only when a request follows, so it stays within totalPages. The
                // refresh, delete and onResume reload paths set it back to 1 first.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !loading && !recyclerView.canScrollVertically(10000)) {
                    if (page < totalPages) {
                        page = page + 1;
                        loadTransactions();
                    }
                }
            }
        });
    }


    private void loadTransactions() {
        loading = true;
        // A fresh list on page 1 drops earlier pages so a reload does not duplicate rows; later
        // pages add to the list the adapter already holds.
        if (page == 1) {
            transactions = new ArrayList();
        }
        progressDialog.show();
        BankAccountApi api = new BankAccountApi(context);
        api.getBankingDetails(page , pageSize, null,null,null, new ResponseCallback() {
            @Override
            public void onError(String message) {
                loading = false;
                // Rolls page back so the same page is requested again on the next scroll. For
                // example, a failed request for page 3 leaves page at 2, and reaching the bottom
                // again retries 3.
                if (page > 1) {
                    page = page - 1;
                }
                Snackbar.make(rootLayout, message, -1).show();
                recyclerView.setVisibility(View.GONE);
                showAlert(errorMessage, message, R.drawable.no_internet);
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(Object response) {
                loading = false;
                progressDialog.dismiss();
                BankingDetails details = (BankingDetails) response;
                transactions.addAll(details.transactions);
                // Drives the scroll listener: with totalPage 3 it fetches pages 2 and 3 and then
                // stops.
                totalPages = details.pagging.totalPage;
                DecimalFormat formatter = new DecimalFormat("#,###,###");
                long amount = 100000L;
                String yourFormattedString  = formatter.format(amount);

                titleLabel.setText(details.title);
                subtitleLabel.setText(details.subTitle);
                subtitleLabel.setVisibility(View.VISIBLE);
                // An empty first page shows the no-data alert; an empty later page falls through
                // and just refreshes the existing adapter.
                if (details.transactions.size() == 0) {
                    if (page == 1) {

                        recyclerView.setVisibility(View.GONE);
                        showAlert("No transaction found", "Click plus button to add transaction", R.drawable.ic_img_nodatafound);
                        return;
                    }
                }
                hideInfoMessage();
                // Pages after the first rely on the adapter built for page 1, which already holds
                // the transactions list that addAll just extended.
                if(page > 1){
                    transactionAdapter.notifyDataSetChanged();
                }
                else {

                     // The adapter gets the same list object that later pages append to, plus the
                     // accounts from this response. Its selection callback sends a delete request
                     // for that transaction's id.
                     transactionAdapter = new BankTransactionAdapter(context, transactions, details.bankAccounts, false, new BankTransactionAdapter.TransactionListener() {
                        @Override
                        public void onTransactionSelected(BankTransaction transaction) {
                            deleteTransaction(transaction.id);
                        }
                    });

                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    layoutManager.setOrientation(RecyclerView.VERTICAL);

                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(transactionAdapter);
                    recyclerView.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void onErrorBody(String encryptedString) {
                loading = false;
                // Same rollback as onError, so the failed page can be retried.
                if (page > 1) {
                    page = page - 1;
                }
                progressDialog.dismiss();
                Snackbar.make(rootLayout, encryptedString, -1).show();
                recyclerView.setVisibility(View.GONE);
                showAlert(errorMessage, encryptedString, R.drawable.no_internet);
            }
        });
    }

    private void deleteTransaction(String id) {
        progressDialog.show();
        BankAccountApi api = new BankAccountApi(context);
        api.deleteTransaction(id, new ResponseCallback() {
            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                Snackbar.make(rootLayout, message, -1).show();
            }

            @Override
            public void onSuccess(Object response) {
                progressDialog.dismiss();
                // On success the list is rebuilt from page 1 so the deleted row disappears;
                // failures only show a message and keep the list.
                page = 1;
                loadTransactions();
            }

            @Override
            public void onErrorBody(String encryptedString) {
                progressDialog.dismiss();
                Snackbar.make(rootLayout, encryptedString, -1).show();

            }
        });
    }

    public void bankAccountsClick(View view) {
        startActivity(new Intent(context, BankAccountActivity.class));
    }

    public void addTransactionClick(View view) {
        Intent intent = new Intent(context, CreateTransactionActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets to page 1 before loading so the whole list is fetched again, then clears the
        // flag.
        if(reloadNeeded){
            page = 1 ;
            loadTransactions();
            reloadNeeded = false;
        }
    }
}
