package com.telmelix.nexchar.app.activities;

import static com.telmelix.nexchar.app.activities.ShopServerRule.await;
import static com.telmelix.nexchar.app.activities.ShopServerRule.awaitNext;
import static com.telmelix.nexchar.app.activities.ShopServerRule.launch;
import static com.telmelix.nexchar.app.activities.ShopServerRule.shows;
import static com.telmelix.nexchar.app.activities.ShopServerRule.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.expense.AddExpenseActivity;
import com.telmelix.nexchar.app.activities.expense.ExpenseActivity;
import com.telmelix.nexchar.app.activities.expense.UpdateExpenseActivity;
import com.telmelix.nexchar.app.activities.extraincome.AddIncomeActivity;
import com.telmelix.nexchar.app.activities.extraincome.CashInActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** B17 expenses and B18 other income, from the drawer against the shop server. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseJobsTest {
    private static final String EMAIL = "ann@example.com";

    @Rule
    public ShopServerRule server = new ShopServerRule();

    private List<JsonObject> records(String kind) {
        return server.store().shop(EMAIL).list(kind);
    }

    private static Intent drawer(MainActivity main, int item) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(item));
        return awaitNext(main);
    }

    private static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void expensesAreAddedEditedSearchedAndDeleted() {
        MainActivity main = server.signedInMain(EMAIL, "secret1");
        ActivityController<ExpenseActivity> controller = Robolectric.buildActivity(ExpenseActivity.class, drawer(main, R.id.mnu_expense)).setup();
        ExpenseActivity expenses = controller.get();
        await(() -> shows(expenses, "There are no expenses"));

        // Add: empty fields are refused on the form; a reason and amount make a record dated on the viewed day.
        ShiftJobsTest.tap(expenses, "Add expense");
        Intent add = awaitNext(expenses);
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), add.getStringExtra("date"));
        AddExpenseActivity form = launch(AddExpenseActivity.class, add);
        ShiftJobsTest.tap(form, "Save expense");
        assertNotNull(((EditText) form.findViewById(R.id.txt_reason)).getError());
        assertTrue(records("expenses").isEmpty());
        type(form, R.id.txt_reason, "Tea");
        type(form, R.id.txt_amount, "4.5");
        ShiftJobsTest.tap(form, "Save expense");
        await(form::isFinishing);
        assertEquals(4.5, records("expenses").get(0).get("amount").getAsDouble(), 0.001);

        controller.pause().resume();
        RecyclerView list = expenses.findViewById(R.id.menu_recycler);
        await(() -> list.getChildCount() == 1);
        assertEquals("Tea", rowText(list, 0, R.id.lbl_transaction_name));
        assertEquals("$ 4.50", rowText(list, 0, R.id.lbl_amount));

        // Edit the reason and note: a blank reason is refused, then the record changes.
        list.getChildAt(0).findViewById(R.id.container).performClick();
        UpdateExpenseActivity update = launch(UpdateExpenseActivity.class, awaitNext(expenses));
        assertEquals("4.5", ((EditText) update.findViewById(R.id.txt_Expense_Amount)).getText().toString());
        type(update, R.id.txt_reason, "");
        ShiftJobsTest.tap(update, "Save");
        assertNotNull(((EditText) update.findViewById(R.id.txt_reason)).getError());
        type(update, R.id.txt_reason, "Green tea");
        type(update, R.id.txt_note, "for guests");
        ShiftJobsTest.tap(update, "Save");
        await(() -> shows(update, "Expense updated"));
        JsonObject saved = records("expenses").get(0);
        assertEquals("Green tea", saved.get("transactionFor").getAsString());
        assertEquals("for guests", saved.get("note").getAsString());

        // Another day stays behind the subscription check.
        expenses.findViewById(R.id.nextDate).performClick();
        assertEquals(SubscriptionExpiredActivity.class.getName(), awaitNext(expenses).getComponent().getClassName());

        // Search this month's expenses for "green": the range list and the server's total.
        ShiftJobsTest.tap(expenses, "Search");
        DateRangeSelectActivity range = launch(DateRangeSelectActivity.class, awaitNext(expenses));
        type(range, R.id.txt_search_text, "green");
        range.filterClick(null);
        controller.pause().resume();
        await(() -> shows(expenses, "$ 4.5 USD") && list.getChildCount() == 1);
        assertEquals(View.GONE, expenses.findViewById(R.id.nextDate).getVisibility());

        // Delete from the row's action after confirming.
        list.getChildAt(0).findViewById(R.id.textViewDelete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> records("expenses").isEmpty() && list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void otherIncomeIsAddedAndDeleted() {
        MainActivity main = server.signedInMain(EMAIL, "secret1");
        ActivityController<CashInActivity> controller = Robolectric.buildActivity(CashInActivity.class, drawer(main, R.id.mnu_cashin)).setup();
        CashInActivity incomes = controller.get();

        ShiftJobsTest.tap(incomes, "Add income");
        AddIncomeActivity form = launch(AddIncomeActivity.class, awaitNext(incomes));
        type(form, R.id.txt_reason, "Rent of the stall");
        ShiftJobsTest.tap(form, "Save income");
        assertNotNull(((EditText) form.findViewById(R.id.txt_amount)).getError());
        assertTrue(records("cashIns").isEmpty());
        type(form, R.id.txt_amount, "12");
        ShiftJobsTest.tap(form, "Save income");
        await(form::isFinishing);
        assertEquals(12, records("cashIns").get(0).get("amount").getAsDouble(), 0.001);

        controller.pause().resume();
        RecyclerView list = incomes.findViewById(R.id.menu_recycler);
        await(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals("Rent of the stall", rowText(list, 0, R.id.lbl_transaction_name));
        assertEquals("$ 12.00", rowText(list, 0, R.id.lbl_amount));

        // Another day stays behind the subscription check.
        incomes.findViewById(R.id.prev_date).performClick();
        assertEquals(SubscriptionExpiredActivity.class.getName(), awaitNext(incomes).getComponent().getClassName());

        list.getChildAt(0).findViewById(R.id.textViewDelete).performClick();
        await(() -> records("cashIns").isEmpty());
    }
}
