package com.telmelix.nexchar.app.activities;

import static com.telmelix.nexchar.app.activities.ShopRecords.next;
import static com.telmelix.nexchar.app.activities.ShopServerRule.await;
import static com.telmelix.nexchar.app.activities.ShopServerRule.click;
import static com.telmelix.nexchar.app.activities.ShopServerRule.shows;
import static com.telmelix.nexchar.app.activities.ShopServerRule.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;

import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.customer.CustomerProfileActivity;
import com.telmelix.nexchar.app.activities.customer.CustomerReportActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.customer.CustomerDao;
import app.notify.CustomerDueNotifier;
import shopserver.Store;

/** The customer report (A21) for all time and a chosen range, and the dues notification after a sale on credit. */
@RunWith(RobolectricTestRunner.class)
public class CustomerReportTest {
    private static final String EMAIL = "ann@example.com";

    @Rule
    public ShopServerRule server = new ShopServerRule();

    @Test
    public void reportShowsTheCustomersTotalsForTheRangeAndDuesAreNotified() {
        Store store = server.store();
        store.register("Ann", EMAIL, "secret1", 6);
        Store.Customer bob = store.addCustomer(EMAIL, "Bob Stone", "5550101");
        bob.dues = 21;
        ShopRecords.sale(store, EMAIL, bob, 0, 10, 1, new Object[]{"i1", "Tea", 2, 5, 3});
        ShopRecords.sale(store, EMAIL, bob, 70, 0, 0, new Object[]{"i2", "Cake", 2, 10, 4});
        CustomerReportActivity.startDate = "";
        CustomerReportActivity.endDate = "";
        MainActivity main = server.signedInMain(EMAIL, "secret1");

        CustomerProfileActivity profile = ShopRecords.profile(main, "Bob").get();
        profile.customerReportClick(null);
        ActivityController<CustomerReportActivity> reporting = ShopRecords.nextController(profile, CustomerReportActivity.class);
        CustomerReportActivity report = reporting.get();
        await(() -> shows(report, "$ 31.00 USD"));
        assertTrue(shows(report, "$ 21.00 USD"));
        assertTrue(shows(report, "Bob Stone"));

        // A range: an empty start is refused; the current month leaves the older sale out.
        report.calenderClick(null);
        DateRangeSelectActivity range = next(report, DateRangeSelectActivity.class);
        String start = ((EditText) range.findViewById(R.id.txt_start_date)).getText().toString();
        type(range, R.id.txt_start_date, "");
        click(range, R.id.btn_search);
        assertNotNull(((EditText) range.findViewById(R.id.txt_start_date)).getError());
        assertFalse(range.isFinishing());
        type(range, R.id.txt_start_date, start);
        click(range, R.id.btn_search);
        assertTrue(range.isFinishing());
        reporting.pause().resume();
        await(() -> shows(report, "$ 11.00 USD"));
        assertTrue(shows(report, "$ 1.00 USD"));
        assertTrue(shows(report, CustomerReportActivity.startDate + " to " + CustomerReportActivity.endDate));

        // After a sale on credit the receipt screen checks the customer's dues with the server.
        new CustomerDueNotifier(main).checkDues(new CustomerDao(main).getById(bob.id));
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification alert = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Past due amount: $ 21", alert.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(21, new CustomerDao(main).getById(bob.id).dues, 0.001);
    }
}
