package com.telmelix.nexchar.app.activities;

import static com.telmelix.nexchar.app.activities.ShopServerRule.await;
import static com.telmelix.nexchar.app.activities.ShopServerRule.awaitNext;
import static com.telmelix.nexchar.app.activities.ShopServerRule.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.report.ReportActivity;
import com.telmelix.nexchar.app.activities.shift.AllShiftActivity;
import com.telmelix.nexchar.app.activities.shift.ShiftDetailsActivity;
import com.telmelix.nexchar.http.CashRegisterApi;
import com.telmelix.nexchar.http.ResponseCallback;

import com.google.android.material.navigation.NavigationView;
import com.telmelix.nexchar.app.activities.customer.WalletTransactionHistoryActivity;
import shopserver.Store;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import androidx.recyclerview.widget.RecyclerView;
import app.popups.ShiftDialogs;
import shift.ShiftInfo;

/** B9 and B10: open and close the cash-register shift, review shifts and a shift's cash report. */
@RunWith(RobolectricTestRunner.class)
public class ShiftJobsTest {
    @Rule
    public ShopServerRule server = new ShopServerRule();

    static final String EMAIL = "ann@example.com";

    /** A callback that keeps what arrives: the result, or the error text. */
    static ResponseCallback callback(Object[] into) {
        return new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                into[0] = response;
            }

            @Override
            public void onErrorBody(String error) {
                into[0] = "error: " + error;
            }

            @Override
            public void onError(String error) {
                into[0] = "error: " + error;
            }
        };
    }

    /** Taps the view that shows exactly this text (a button without an id). */
    static void tap(android.app.Activity activity, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found)
            if (view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text)) {
                view.performClick();
                return;
            }
        throw new AssertionError("no view shows " + text);
    }

    private ShiftInfo status(MainActivity main) {
        Object[] got = new Object[1];
        new CashRegisterApi(main, callback(got)).fetchShift();
        await(() -> got[0] != null);
        return (ShiftInfo) got[0];
    }

    private List<JsonObject> shifts() {
        return server.store().shop(EMAIL).list("shifts");
    }

    @Test
    public void shiftButtonOpensAndClosesTheShift() {
        MainActivity main = server.signedInMain(EMAIL, "secret1");
        View button = main.findViewById(R.id.shift);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The subscription check stays in force: the stand-in never grants a future end date.
        button.performClick();
        assertEquals(SubscriptionExpiredActivity.class.getName(), awaitNext(main).getComponent().getClassName());

        // Behind the check: no shift runs, so the start-shift dialog asks for the opening cash.
        assertEquals("Ended", status(main).status);
        Object[] started = new Object[1];
        new ShiftDialogs(main, main.progressDialog, r -> started[0] = r).showStartShiftDialog(button);
        AlertDialog start = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        start.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(main.getString(R.string.all_required), ShadowToast.getTextOfLatestToast());
        assertTrue(shifts().isEmpty());
        ((EditText) start.findViewById(R.id.txt_amount)).setText("50");
        start.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> started[0] != null);
        assertEquals("Shift started", started[0]);
        assertEquals(50, shifts().get(0).get("initialCash").getAsDouble(), 0.001);

        // A running shift offers the end-shift dialog, whose "View shift" opens its report with the end button.
        ShiftInfo running = status(main);
        assertEquals("Running", running.status);
        new ShiftDialogs(main, main.progressDialog, r -> { }).showEndShiftDialog(button, running.id, running.interval.startDate);
        AlertDialog end = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(running.interval.startDate, ((TextView) end.findViewById(R.id.lbl_end_shift_title)).getText().toString());
        end.findViewById(R.id.view_shift).performClick();
        Intent details = awaitNext(main);
        assertTrue(details.getBooleanExtra("endButton", false));
        ShiftDetailsActivity report = launch(ShiftDetailsActivity.class, details);
        assertEquals(View.VISIBLE, report.findViewById(R.id.footer).getVisibility());
        tap(report, "End shift");
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(report::isFinishing);
        assertFalse(shifts().get(0).get("endDate").getAsString().isEmpty());
        assertEquals("Ended", status(main).status);
    }

    @Test
    public void shiftReportListsShiftsAndShowsTheirCash() throws Exception {
        Store.Shop shop = server.store().register("Ann", EMAIL, "secret1", 6);
        String outlet = shop.outlets.get(0).outletId;
        long now = System.currentTimeMillis();
        JsonObject shift = record("id", "shift-1", "startDate", iso(now - 3600_000), "endDate", "", "createdOn", iso(now - 3600_000),
                "outletId", outlet, "userId", server.store().user(EMAIL).id);
        shift.addProperty("initialCash", 10);
        shop.list("shifts").add(shift);
        ShopRecords.sale(server.store(), EMAIL, null, 0, 25, 0, new Object[]{"i1", "Tea", 3, 10, 4});
        JsonObject expense = record("id", "e1", "createdOn", iso(now - 60_000), "outletId", outlet, "transactionFor", "Tea");
        expense.addProperty("amount", 4);
        shop.list("expenses").add(expense);
        JsonObject topUp = record("id", "w1", "shiftId", "shift-1", "createdOn", iso(now - 60_000), "type", "Recharge");
        topUp.addProperty("amount", 6);
        shop.list("walletTransactions").add(topUp);
        MainActivity main = server.signedInMain(EMAIL, "secret1");

        // The report grid's shift entry stays behind the subscription check.
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.mnu_report));
        ReportActivity reports = launch(ReportActivity.class, awaitNext(main));
        reports.shift_report_click(reports.findViewById(R.id.lng_shift_report));
        assertEquals(SubscriptionExpiredActivity.class.getName(), awaitNext(reports).getComponent().getClassName());

        // Behind it: the shift list, then the running shift's cash report.
        AllShiftActivity all = launch(AllShiftActivity.class, null);
        RecyclerView list = all.findViewById(R.id.listview);
        await(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.lbl_title)).getText().toString().endsWith("to Now"));
        list.getChildAt(0).performClick();
        ShiftDetailsActivity details = launch(ShiftDetailsActivity.class, awaitNext(all));
        TextView cash = details.findViewById(R.id.total_cash_label);
        await(() -> details.status.equals("Running"));
        assertEquals("$ 30.00 USD", ((TextView) details.findViewById(R.id.lbl_total_sales)).getText().toString());
        assertEquals("$ 25.00 USD", ((TextView) details.findViewById(R.id.lbl_total_payment_receive)).getText().toString());
        assertEquals("$ 4.00 USD", ((TextView) details.findViewById(R.id.lbl_total_expense)).getText().toString());
        assertEquals("$ 6.00", ((TextView) details.findViewById(R.id.lbl_total_wallet_recharge)).getText().toString());
        assertEquals("$ 31.00 USD", cash.getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.footer).getVisibility());

        // Edit the initial cash: an empty amount is refused, 20 is saved and the figures reload.
        shadowOf(details).clickMenuItem(R.id.shift_details_edit_initial_cash);
        AlertDialog edit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(details.getString(R.string.all_required), ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.txt_amount)).setText("20");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> cash.getText().toString().equals("$ 41.00 USD"));
        assertEquals(20, shift.get("initialCash").getAsDouble(), 0.001);

        // Troubleshooting rebuilds the figures on the server; the wallet history opens for this shift.
        shadowOf(details).clickMenuItem(R.id.shift_details_troubleshooting);
        await(() -> shift.has("cachedSummary"));
        tap(details, "Wallet history");
        Intent wallet = awaitNext(details);
        assertEquals(WalletTransactionHistoryActivity.class.getName(), wallet.getComponent().getClassName());
        assertEquals("shift", wallet.getStringExtra("type"));
        assertEquals("shift-1", wallet.getStringExtra("id"));

        // The PDF stays behind the subscription check too.
        tap(details, "Download PDF");
        assertEquals(SubscriptionExpiredActivity.class.getName(), awaitNext(details).getComponent().getClassName());

        // Once the shift has ended, its initial cash can no longer change.
        shift.addProperty("endDate", iso(now));
        ShiftDetailsActivity ended = launch(ShiftDetailsActivity.class, new Intent().putExtra("id", "shift-1").putExtra("title", "ended"));
        await(() -> ended.status.equals("Ended"));
        shadowOf(ended).clickMenuItem(R.id.shift_details_edit_initial_cash);
        assertEquals("Initial cash can’t be updated after a shift has ended", ShadowToast.getTextOfLatestToast());
    }

    static JsonObject record(String... fields) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < fields.length; i += 2) o.addProperty(fields[i], fields[i + 1]);
        return o;
    }

    static String iso(long ms) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.ENGLISH);
        f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return f.format(new java.util.Date(ms));
    }
}
