/*
 * Lists the user's bank accounts, taken from the first 50 that the banking details request
 * returns, and either opens a tapped account for editing or, in pick mode, hands it back to
 * another screen and closes. Three static flags link this screen to others. The caller sets
 * pickMode and source before starting it, and they decide where a picked account goes. The
 * add-account form sets reloadNeeded so that onResume fetches the list again. The adapter is
 * rebuilt on every load with the pickMode value current at that moment.
 */
package com.telmelix.nexchar.app.activities.Banking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.http.BankAccountApi;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.Entity.InvoiceSettings;
import com.telmelix.nexchar.models.FileIO.InvoiceSetingsIO;
import com.telmelix.nexchar.models.viewmodels.BankAccountModel;
import com.telmelix.nexchar.models.viewmodels.BankingDetails;

import app.adapters.BankAccountAdapter;
import com.telmelix.nexchar.app.callbacks.ResultCallback;

public class BankAccountActivity extends BaseActivity {

    RelativeLayout rootLayout;
    int page = 1;
    // When true, tapping an account hands it back to the calling screen instead of opening it
    public static boolean pickMode;
    /**
     * Set to true by the add-account form; onResume reads it once, clears it and fetches the list
     * again.
     */
    public static boolean reloadNeeded;
    /**
     * Only the value "Invoice" sends a picked account into the saved invoice settings; any other
     * value, including the empty default, sends it to the transaction form's static fields.
     */
    public static String source = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_account);

        setupToolbar("Bank account");
        context = this;
        preferences = new AppPreferences(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        boolean isManager = preferences.getRole().equals("Manager");

        rootLayout = (RelativeLayout) findViewById(R.id.root);


        loadBankAccounts();
    }

    private void loadBankAccounts() {
        progressDialog.show();
        BankAccountApi accountApi = new BankAccountApi(context);
        // Always asks for page 1 with 50 items and no filters, so only what that first page of 50
        // holds is shown.
        accountApi.getBankingDetails(1, 50, null,
                null, null, new ResponseCallback() {
                    @Override
                    public void onError(String message) {
                        progressDialog.dismiss();
                        // -1 is Snackbar.LENGTH_SHORT.
                        Snackbar.make(rootLayout, message, -1).show();
                    }

                    @Override
                    public void onSuccess(Object response) {

                        BankingDetails details = (BankingDetails) response;
                        progressDialog.dismiss();
                        // page is never changed in this class and stays 1, so an empty result
                        // always hides the list and shows the no-accounts alert instead of
                        // building an empty adapter.
                        if (details.bankAccounts.size() == 0) {
                            if (page == 1) {
                                recyclerView.setVisibility(View.GONE);
                                showAlert("No bank accounts found", "Click plus button to add account", R.drawable.ic_img_nodatafound);
                                return;
                            }
                        }
                        hideInfoMessage();


                        BankAccountAdapter bankAccountAdapter = new BankAccountAdapter(context, details.bankAccounts, pickMode, new ResultCallback() {
                            @Override
                            public void onResult(Object data) {
                                BankAccountModel bankAccountModel = (BankAccountModel) data;
                                if (pickMode) {
                                    // Reads the stored invoice settings, overwrites the bank
                                    // fields and the payment method name with the picked account,
                                    // and writes the whole object back.
                                    if (source.equals("Invoice")) {
                                        InvoiceSetingsIO setingsIO = new InvoiceSetingsIO(context);
                                        InvoiceSettings settings = setingsIO.get();
                                        settings.bankAccount.accountName = bankAccountModel.accountName;
                                        settings.bankAccount.accountNumber = bankAccountModel.accountNumber;
                                        settings.bankAccount.bankName = bankAccountModel.bankName;
                                        settings.paymentMethodName = bankAccountModel.accountName;
                                        setingsIO.insert(settings);
                                    } else {
                                        // The transaction form reads the id and name in its
                                        // onResume; the name it shows is the bank name, not the
                                        // account name.
                                        CreateTransactionActivity.selectedAccountId = bankAccountModel.bankAccountId;
                                        CreateTransactionActivity.selectedAccountName = bankAccountModel.bankName
                                        ;
                                    }
                                    // pickMode is static and outlives this screen, so it is
                                    // cleared here; otherwise the next normal opening of the list
                                    // would still hand accounts back.
                                    pickMode = false;
                                    finish();
                                } else {
                                    // Browse mode opens the edit screen, passing the account id
                                    // under the extra "id".
                                    Intent intent = new Intent(context, UpdateBankAccountActivity.class);
                                    intent.putExtra("id", bankAccountModel.bankAccountId);
                                    startActivity(intent);
                                }
                            }
                        });
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                        layoutManager.setOrientation(RecyclerView.VERTICAL);

                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(bankAccountAdapter);
                        recyclerView.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onErrorBody(String encryptedString) {
                        // Unlike onError, this path also hides the list and shows the connection
                        // alert.
                        Snackbar.make(rootLayout, encryptedString, -1).show();
                        recyclerView.setVisibility(View.GONE);
                        showAlert(errorMessage, encryptedString, R.drawable.no_internet);
                        progressDialog.dismiss();
                    }
                });
    }

    public void btnAddBankAccount(View view) {
        Intent intent = new Intent(this, CreateBankAccountActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (BankAccountActivity.reloadNeeded) {
            // Cleared before reloading so that a later resume does not fetch again unless another
            // add sets the flag.
            BankAccountActivity.reloadNeeded = false;
            loadBankAccounts();
        }
    }
}
