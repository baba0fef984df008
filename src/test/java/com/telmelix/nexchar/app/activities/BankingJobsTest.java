package com.telmelix.nexchar.app.activities;

import static com.telmelix.nexchar.app.activities.ShopRecords.nextController;
import static com.telmelix.nexchar.app.activities.ShopServerRule.await;
import static com.telmelix.nexchar.app.activities.ShopServerRule.shows;
import static com.telmelix.nexchar.app.activities.ShopServerRule.type;
import static com.telmelix.nexchar.app.activities.ShiftJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.Banking.BankAccountActivity;
import com.telmelix.nexchar.app.activities.Banking.BankingActivity;
import com.telmelix.nexchar.app.activities.Banking.CreateBankAccountActivity;
import com.telmelix.nexchar.app.activities.Banking.CreateTransactionActivity;
import com.telmelix.nexchar.app.activities.Banking.UpdateBankAccountActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** B23 banking: accounts, deposits and withdrawals with their balance, from the options screen. */
@RunWith(RobolectricTestRunner.class)
public class BankingJobsTest {
    private static final String EMAIL = "ann@example.com";

    @Rule
    public ShopServerRule server = new ShopServerRule();

    private List<JsonObject> records(String kind) {
        return server.store().shop(EMAIL).list(kind);
    }

    static MoreOptionsActivity moreOptions(MainActivity main) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.mnu_more));
        return nextController(main, MoreOptionsActivity.class).get();
    }

    /**
     * Taps the options screen's tile with this name in the given grid. The tile is bound through the
     * grid's own adapter, so the tap runs the app's tile code whatever the grid's size on screen.
     */
    @SuppressWarnings("unchecked")
    static void tapTile(MoreOptionsActivity more, int grid, String name) {
        RecyclerView list = more.findViewById(grid);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
            adapter.onBindViewHolder(holder, i);
            if (name.equals(((TextView) holder.itemView.findViewById(R.id.options_text)).getText().toString())) {
                holder.itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no tile " + name);
    }

    private void saveTransaction(ActivityController<BankingActivity> banking, String button, String amount) {
        tap(banking.get(), "Add transaction");
        ActivityController<CreateTransactionActivity> form = nextController(banking.get(), CreateTransactionActivity.class);
        // The account comes from the account list in pick mode.
        form.get().findViewById(R.id.txt_back_name).performClick();
        ActivityController<BankAccountActivity> pick = nextController(form.get(), BankAccountActivity.class);
        RecyclerView accounts = pick.get().findViewById(R.id.recyclerView);
        await(() -> accounts.getChildCount() == 1);
        accounts.getChildAt(0).performClick();
        assertTrue(pick.get().isFinishing());
        form.pause().resume();
        assertEquals("City Bank", ((EditText) form.get().findViewById(R.id.txt_back_name)).getText().toString());
        tap(form.get(), button);
        type(form.get(), R.id.txt_reason, button);
        type(form.get(), R.id.txt_amount, amount);
        tap(form.get(), "Save transaction");
        await(() -> form.get().isFinishing() || shows(form.get(), "Insufficient balance"));
        if (form.get().isFinishing()) banking.pause().resume();
    }

    @Test
    public void accountsDepositsWithdrawalsAndDeletes() {
        MainActivity main = server.signedInMain(EMAIL, "secret1");
        MoreOptionsActivity more = moreOptions(main);
        tapTile(more, R.id.grid_view_accounts, "Banking");
        ActivityController<BankingActivity> banking = nextController(more, BankingActivity.class);
        await(() -> shows(banking.get(), "No transaction found"));

        // A bank account: the form refuses empty fields, then the account is listed with its balance.
        tap(banking.get(), "Bank accounts");
        ActivityController<BankAccountActivity> accounts = nextController(banking.get(), BankAccountActivity.class);
        await(() -> shows(accounts.get(), "No bank accounts found"));
        tap(accounts.get(), "Add bank account");
        CreateBankAccountActivity create = nextController(accounts.get(), CreateBankAccountActivity.class).get();
        tap(create, "Save account");
        assertNotNull(((EditText) create.findViewById(R.id.txt_bank_name)).getError());
        type(create, R.id.txt_bank_name, "City Bank");
        type(create, R.id.txt_account_name, "Ann's shop");
        type(create, R.id.txt_account_number, "0042");
        tap(create, "Save account");
        await(create::isFinishing);
        accounts.pause().resume();
        RecyclerView accountList = accounts.get().findViewById(R.id.recyclerView);
        await(() -> accountList.getChildCount() == 1);
        assertEquals("$ 0.00", ((TextView) accountList.getChildAt(0).findViewById(R.id.lbl_account_balance)).getText().toString());

        // Edit it: the form is filled from the server, the new address is saved.
        accountList.getChildAt(0).performClick();
        UpdateBankAccountActivity update = nextController(accounts.get(), UpdateBankAccountActivity.class).get();
        EditText number = update.findViewById(R.id.txt_account_number);
        await(() -> number.getText().toString().equals("0042"));
        type(update, R.id.txt_address, "Main street");
        tap(update, "Save account");
        await(update::isFinishing);
        assertEquals("Main street", records("bankAccounts").get(0).get("address").getAsString());

        // Deposit 100, try to withdraw more than the balance, withdraw 30.
        saveTransaction(banking, "Deposit", "100");
        ShopServerRule.snackbarGone();
        saveTransaction(banking, "Withdraw", "150");
        saveTransaction(banking, "Withdraw", "30");
        assertEquals(2, records("bankTransactions").size());
        RecyclerView list = banking.get().findViewById(R.id.menu_recycler);
        await(() -> list.getChildCount() == 2 && shows(banking.get(), "Balance $ 70.00"));
        assertEquals("Debit", ((TextView) list.getChildAt(0).findViewById(R.id.lbl_type)).getText().toString());

        // Delete the withdrawal after confirming: it stays listed as deleted and the balance returns to 100.
        list.getChildAt(0).findViewById(R.id.textViewDelete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> shows(banking.get(), "Balance $ 100.00"));
        assertTrue(records("bankTransactions").get(1).get("delete").getAsBoolean());
        await(() -> list.getChildCount() == 2 && shows(banking.get(), "Deleted"));
        assertFalse(list.getChildAt(0).findViewById(R.id.textViewDelete).isEnabled());
    }
}
