package com.telmelix.nexchar.app.activities;

import static com.telmelix.nexchar.app.activities.ShopRecords.next;
import static com.telmelix.nexchar.app.activities.ShopRecords.record;
import static com.telmelix.nexchar.app.activities.ShopRecords.rows;
import static com.telmelix.nexchar.app.activities.ShopServerRule.await;
import static com.telmelix.nexchar.app.activities.ShopServerRule.click;
import static com.telmelix.nexchar.app.activities.ShopServerRule.launch;
import static com.telmelix.nexchar.app.activities.ShopServerRule.shows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.customer.WalletTransactionHistoryActivity;
import com.telmelix.nexchar.app.activities.report.DailyCashActivity;
import com.telmelix.nexchar.app.activities.report.ReportActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.Store;

/** Customer wallet history (A22): the day's movements from the end-of-day cash report, and a shift's. */
@RunWith(RobolectricTestRunner.class)
public class WalletHistoryTest {
    private static final String EMAIL = "ann@example.com";

    @Rule
    public ShopServerRule server = new ShopServerRule();

    @Test
    public void walletMovementsOfTheDayAndOfAShift() {
        Store store = server.store();
        store.register("Ann", EMAIL, "secret1", 6);
        Store.Customer bob = store.addCustomer(EMAIL, "Bob Stone", "5550101");
        Store.Customer carol = store.addCustomer(EMAIL, "Carol King", "5550202");
        record(store, EMAIL, "walletTransactions", 0, "customerId", bob.id, "customerName", "Bob Stone", "amount", 4, "type", "Recharge", "reason", "Top up", "shiftId", "shift-1");
        record(store, EMAIL, "walletTransactions", 0, "customerId", carol.id, "customerName", "Carol King", "amount", 6, "type", "Recharge", "reason", "Top up", "shiftId", "shift-2");
        record(store, EMAIL, "walletTransactions", 1, "customerId", bob.id, "customerName", "Bob Stone", "amount", 9, "type", "Recharge", "reason", "Top up", "shiftId", "shift-0");
        MainActivity main = server.signedInMain(EMAIL, "secret1");
        ReportActivity reports = ShopRecords.reports(main);
        click(reports, R.id.lng_daily_cash);
        DailyCashActivity cash = next(reports, DailyCashActivity.class);
        await(() -> cash.findViewById(R.id.walletRecharge).getVisibility() == View.VISIBLE);
        assertTrue(shows(cash, "$ 10.00"));

        cash.findViewById(R.id.walletRecharge).performClick();
        WalletTransactionHistoryActivity day = next(cash, WalletTransactionHistoryActivity.class);
        RecyclerView dayRows = day.findViewById(R.id.wallet_transation_listview);
        await(() -> rows(dayRows) == 2);

        // The shift screen opens it with the shift's id.
        WalletTransactionHistoryActivity shift = launch(WalletTransactionHistoryActivity.class,
                new Intent(main, WalletTransactionHistoryActivity.class).putExtra("type", "shift").putExtra("id", "shift-1"));
        RecyclerView shiftRows = shift.findViewById(R.id.wallet_transation_listview);
        await(() -> rows(shiftRows) == 1);
        WalletTransactionHistoryActivity none = launch(WalletTransactionHistoryActivity.class,
                new Intent(main, WalletTransactionHistoryActivity.class).putExtra("type", "shift").putExtra("id", "shift-9"));
        await(() -> none.findViewById(R.id.alert).getVisibility() == View.VISIBLE);
    }
}
