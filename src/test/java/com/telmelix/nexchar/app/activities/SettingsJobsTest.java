package com.telmelix.nexchar.app.activities;

import static com.telmelix.nexchar.app.activities.PrintingJobsTest.next;
import static com.telmelix.nexchar.app.activities.ShopServerRule.await;
import static com.telmelix.nexchar.app.activities.ShopServerRule.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.category.CategoryActivity;
import com.telmelix.nexchar.app.activities.expense.ExpenseActivity;
import com.telmelix.nexchar.app.activities.extraincome.CashInActivity;
import com.telmelix.nexchar.app.activities.item.ItemActivity;
import com.telmelix.nexchar.app.activities.onlineorder.OnlineOrdersActivity;
import com.telmelix.nexchar.app.activities.purchase.AllPurchaseActivity;
import com.telmelix.nexchar.app.activities.report.CustomerTotalDuesActivity;
import com.telmelix.nexchar.app.activities.report.ItemStockReportActivity;
import com.telmelix.nexchar.app.activities.report.ReportActivity;
import com.telmelix.nexchar.app.activities.sales.OfflineSalesActivity;
import com.telmelix.nexchar.app.activities.sales.SalesActivity;
import com.telmelix.nexchar.app.activities.sales.SearchInvoiceActivity;
import com.telmelix.nexchar.app.activities.settings.StttingsActivity;
import com.telmelix.nexchar.app.activities.supplier.SuppliersActivity;
import com.telmelix.nexchar.app.activities.support.SupportActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** Settings, notifications, reminders, support and subscription screens against the local shop server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    static final String EMAIL = "ann@example.com";

    @Rule
    public ShopServerRule server = new ShopServerRule();

    static MoreOptionsActivity moreOptions(MainActivity main) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.mnu_more));
        return next(main, MoreOptionsActivity.class);
    }

    /** Taps the tile with this title in one of the option grids. */
    static void tile(Activity options, String title) {
        for (int grid : new int[]{R.id.grid_view_sales, R.id.grid_view_admins, R.id.grid_view_accounts, R.id.grid_view_others}) {
            RecyclerView list = options.findViewById(grid);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (title.contentEquals(((TextView) row.findViewById(R.id.options_text)).getText())) {
                    row.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no tile " + title);
    }

    @Test
    public void everyOptionTileAndMenuItemOpensItsScreen() throws Exception {
        MoreOptionsActivity options = moreOptions(server.signedInMain(EMAIL, "secret1"));
        Map<String, Class<?>> tiles = new HashMap<>();
        tiles.put("Sales", SalesActivity.class);
        tiles.put("Offline sales", OfflineSalesActivity.class);
        tiles.put("Orders", OnlineOrdersActivity.class);
        tiles.put("Search", SearchInvoiceActivity.class);
        tiles.put("Items", ItemActivity.class);
        tiles.put("Categories", CategoryActivity.class);
        tiles.put("Purchases", AllPurchaseActivity.class);
        tiles.put("Suppliers", SuppliersActivity.class);
        tiles.put("Stock", ItemStockReportActivity.class);
        tiles.put("Barcode", SelectItemActivity.class);
        tiles.put("Expenses", ExpenseActivity.class);
        tiles.put("Incomes", CashInActivity.class);
        tiles.put("Dues", CustomerTotalDuesActivity.class);
        tiles.put("Reports", ReportActivity.class);
        tiles.put("Activity Log", NotificationActivity.class);
        tiles.put("Reminders", ReminderActivity.class);
        tiles.put("Settings", StttingsActivity.class);
        for (Map.Entry<String, Class<?>> t : tiles.entrySet()) {
            tile(options, t.getKey());
            assertEquals(t.getKey(), t.getValue().getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
        }
        tile(options, "Help center");
        assertEquals(Intent.ACTION_VIEW, shadowOf(options).getNextStartedActivity().getAction());
        tile(options, "Sign out");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        options.onOptionsItemSelected(new RoboMenuItem(R.id.support));
        assertEquals(SupportActivity.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
        options.onOptionsItemSelected(new RoboMenuItem(R.id.sms_campaign));
        assertEquals(SMSMarketingActivity.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
        options.onOptionsItemSelected(new RoboMenuItem(R.id.help));
        assertEquals(Intent.ACTION_VIEW, shadowOf(options).getNextStartedActivity().getAction());
    }
}
