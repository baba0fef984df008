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

    /** Taps the view that shows this text (a button without an id). */
    static void tap(android.app.Activity activity, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) throw new AssertionError("no view shows " + text);
        found.get(0).performClick();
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
}
