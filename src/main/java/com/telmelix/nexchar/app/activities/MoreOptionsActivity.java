/*
 * Builds an options screen of four icon grids (sales, admin, accounts and others), each a
 * RecyclerView filled through OptionMenuAdapter from a list of OptionMenuModel entries. onCreate
 * inflates the layout and calls initMenus, which loads preferences, reads and trims the permission
 * code string, then fills the grids one after another. Every grid setup reads the shared
 * permissionCodes and preferences fields, so those must be set first. Only the others grid passes
 * a callback that acts on taps (Sign out and Sync app). The View more handler rebuilds that grid
 * with two extra entries.
 */
package com.telmelix.nexchar.app.activities;

import app.adapters.OptionMenuAdapter;
import com.telmelix.nexchar.app.callbacks.ResultCallback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.Banking.BankingActivity;
import com.telmelix.nexchar.app.activities.user.UsersActivity;
import com.telmelix.nexchar.Utility;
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
import com.telmelix.nexchar.app.activities.settings.LogActivity;
import com.telmelix.nexchar.app.activities.settings.StttingsActivity;
import com.telmelix.nexchar.app.activities.supplier.SuppliersActivity;
import com.telmelix.nexchar.app.activities.support.SupportActivity;
import com.telmelix.nexchar.models.viewmodels.OptionMenuModel;

import java.util.ArrayList;
import java.util.List;

public class MoreOptionsActivity extends BaseActivity {

    /**
     * Permission codes string, tested with substring contains checks. It is set in initMenus,
     * which returns before any grid is built when the filtered value is null.
     */
    String permissionCodes;
    /**
     * Span count for each grid's first layout manager; every setup method replaces that manager
     * with one sized from the screen width.
     */
    int columnCount = 4;

    /**
     * Accounts grid: Dues is added unconditionally, and Expenses, Incomes, Reports and Banking
     * each depend on a code or the role.
     */
    private void setupAccountsGrid() {
        List<OptionMenuModel> options = new ArrayList<>();
        // contains matches anywhere in the string. Without the removals in initMenus, a code such
        // as "REC" would satisfy both contains("E") and contains("C").
        if (permissionCodes.contains("E")) {
            options.add(new OptionMenuModel("Expenses", "", ExpenseActivity.class, 3, R.drawable.ic_mony_off));
        }
        Log.v("PosAppLog", permissionCodes);
        if (permissionCodes.contains("C")) {
            options.add(new OptionMenuModel("Incomes", "", CashInActivity.class, 4, R.drawable.ic_cashin));
        }

        options.add(new OptionMenuModel("Dues", "", CustomerTotalDuesActivity.class, 1, R.drawable.ic_dues));

        // Reports is shown for the GR code or for the Administrator role, whatever the codes hold.
        if (permissionCodes.contains("GR") || preferences.getRole().equals("Administrator")) {
            options.add(new OptionMenuModel("Reports", "", ReportActivity.class, 7, R.drawable.ic_report));
        }
        if (permissionCodes.contains("BK")) {
            options.add(new OptionMenuModel("Banking", "", BankingActivity.class, 3, R.drawable.ic_bank));
        }
        if (options.size() == 0) {
            findViewById(R.id.mnu_accounts).setVisibility(View.GONE);
        }

        RecyclerView re = ((RecyclerView) findViewById(R.id.grid_view_accounts));
        re.setLayoutManager(new GridLayoutManager(MoreOptionsActivity.this, columnCount));

        OptionMenuAdapter ad = new OptionMenuAdapter(MoreOptionsActivity.this, new ResultCallback() {
            @Override
            public void onResult(Object b) {

            }
        }, options);
        // Declares that content changes do not change the RecyclerView's own size, so it can skip
        // a full relayout when items change.
        re.setHasFixedSize(true);
        // One column per 100dp of screen width. For example, 1080 px at density 2.625 gives 262.5
        // px per cell and 4 columns. 720 px at density 2 gives 200 px per cell and 3 columns,
        // which the next check raises to 4.
        float d = getResources().getDisplayMetrics().density;
        float widthPixels = (float) (100 * d);
        int columns1 = (int) (((float) getWindowManager().getDefaultDisplay().getWidth()) / widthPixels);
        if (columns1 == 3) {
            columns1 = 4;
        }
        re.setLayoutManager(new GridLayoutManager(MoreOptionsActivity.this, columns1));
        re.setAdapter(ad);
    }

    /**
     * Wires shared state and builds the grids; it must run after setContentView, since it looks up
     * views.
     */
    private void initMenus() {
        recyclerView = findViewById(R.id.menu_recycler);
        // context and preferences are BaseActivity fields that the grids and the menu handlers
        // read later.
        context = MoreOptionsActivity.this;
        preferences = new AppPreferences(MoreOptionsActivity.this);
        // A null result sends the user to login, and no grid is built.
        permissionCodes = Utility.filterSpecialPermission(preferences.getPermissions());
        if (permissionCodes == null) {
            redirectToLogin();
            return;
        }
        setupToolbarWithBack("Options");
        try {
            // Removes these three-letter codes before the single-letter contains checks, so their
            // letters cannot switch on Expenses, Incomes, Items, Purchases and so on. Anything
            // thrown is logged, and setup continues with whatever string remains.
            permissionCodes = permissionCodes.replace("RIC", "");
            permissionCodes = permissionCodes.replace("RID", "");
            permissionCodes = permissionCodes.replace("RSC", "");
            permissionCodes = permissionCodes.replace("RSD", "");
            permissionCodes = permissionCodes.replace("RPC", "");
            permissionCodes = permissionCodes.replace("RPD", "");
            permissionCodes = permissionCodes.replace("REC", "");
            permissionCodes = permissionCodes.replace("RED", "");
            permissionCodes = permissionCodes.replace("RED", "");
        } catch (Exception e) {
            Log.v("PosAppLog", "error : " + e.getMessage());
        }
        // Fills the sales, admin, accounts and others grids in that order.
        setupSalesGrid();
        setupAdminsGrid();
        setupAccountsGrid();
        // Starts with the short others list; view_more_click rebuilds it with view_all set to
        // true.
        setupOthersGrid(false);
    }

    /**
     * Other options grid. Sync app, Activity Log, Reminders, Help center and Sign out are always
     * listed. Settings takes the place of Support when the codes contain "CL". View more adds My
     * subscription and Logs.
     */
    private void setupOthersGrid(Boolean view_all) {
        List<OptionMenuModel> options = new ArrayList<>();

        options.add(new OptionMenuModel("Sync app", "", SyncActivity.class, 8, R.drawable.ic_sync));
        if (permissionCodes.contains("GR")) {
        }
        options.add(new OptionMenuModel("Activity Log", "", NotificationActivity.class, 7, R.drawable.activity_log_ic));
        options.add(new OptionMenuModel("Reminders", "", ReminderActivity.class, 7, R.drawable.ic_reminder));
        if (permissionCodes.contains("CL")) {
            options.add(new OptionMenuModel("Settings", "", StttingsActivity.class, 6, R.drawable.ic_settings));
        } else {
            options.add(new OptionMenuModel("Support", "", SupportActivity.class, 7, R.drawable.support));
        }
        options.add(new OptionMenuModel("Help center", "", NotificationActivity.class, 7, R.drawable.help_center));
        options.add(new OptionMenuModel("Sign out", "", NotificationActivity.class, 7, R.drawable.ic_logout));
        if (view_all) {
            options.add(new OptionMenuModel("My subscription", "", MySubscriptionActivity.class, 7, R.drawable.ic_subscription));
            options.add(new OptionMenuModel("Logs", "", LogActivity.class, 7, R.drawable.ic_logs));
        }

        RecyclerView re = ((RecyclerView) findViewById(R.id.grid_view_others));
        re.setLayoutManager(new GridLayoutManager(MoreOptionsActivity.this, columnCount));

        // The tap value is cast to String and compared with the titles "Sign out" and "Sync app".
        // Any other value does nothing here.
        OptionMenuAdapter ad = new OptionMenuAdapter(MoreOptionsActivity.this, new ResultCallback() {
            @Override
            public void onResult(Object b2) {
                String b = (String) b2;
                if (b == "Sign out") {
                    showLogoutDialog();
                } else if (b.equals("Sync app")) {
                    syncUser(true);
                }
            }
        }, options);
        re.setHasFixedSize(true);
        float d = getResources().getDisplayMetrics().density;
        float widthPixels = (float) (100 * d);
        int columns1 = (int) (((float) getWindowManager().getDefaultDisplay().getWidth()) / widthPixels);
        if (columns1 == 3) {
            columns1 = 4;
        }
        re.setLayoutManager(new GridLayoutManager(MoreOptionsActivity.this, columns1));
        re.setAdapter(ad);
    }

    /**
     * Admin grid: Items is present in both branches; Categories needs I, the four purchase entries
     * need P, and Staff needs U.
     */
    private void setupAdminsGrid() {
        List<OptionMenuModel> options = new ArrayList<>();

        if (permissionCodes.contains("I")) {
            options.add(new OptionMenuModel("Items", "", ItemActivity.class, 0, R.drawable.ic_item));
            options.add(new OptionMenuModel("Categories", "", CategoryActivity.class, 0, R.drawable.ic_category));
        } else {
            options.add(new OptionMenuModel("Items", "", ItemActivity.class, 0, R.drawable.ic_item));
        }
        if (permissionCodes.contains("P")) {
            options.add(new OptionMenuModel("Purchases", "", AllPurchaseActivity.class, 5, R.drawable.purchase_icon));
            options.add(new OptionMenuModel("Suppliers", "", SuppliersActivity.class, 5, R.drawable.ic_supplier));
            options.add(new OptionMenuModel("Stock", "", ItemStockReportActivity.class, 0, R.drawable.stock));
            options.add(new OptionMenuModel("Barcode", "", ItemStockReportActivity.class, 0, R.drawable.ic_barcode));
        }
        if (permissionCodes.contains("U")) {
            options.add(new OptionMenuModel("Staff", "", UsersActivity.class, 0, R.drawable.ic_staff));
        }

        if (options.size() <= 2) {
            findViewById(R.id.admin_items_ctr).setVisibility(View.GONE);
        }

        RecyclerView re = ((RecyclerView) findViewById(R.id.grid_view_admins));
        re.setLayoutManager(new GridLayoutManager(MoreOptionsActivity.this, columnCount));

        OptionMenuAdapter ad = new OptionMenuAdapter(MoreOptionsActivity.this, new ResultCallback() {
            @Override
            public void onResult(Object b) {

            }
        }, options);
        re.setHasFixedSize(true);
        float d = getResources().getDisplayMetrics().density;
        float widthPixels = (float) (100 * d);
        int columns1 = (int) (((float) getWindowManager().getDefaultDisplay().getWidth()) / widthPixels);

        if (columns1 == 3) {
            columns1 = 4;
        }
        re.setLayoutManager(new GridLayoutManager(MoreOptionsActivity.this, columns1));
        re.setAdapter(ad);
    }

    /**
     * Sales grid: four fixed entries, not filtered by permissions.
     */
    private void setupSalesGrid() {
        List<OptionMenuModel> options = new ArrayList<>();

        options.add(new OptionMenuModel("Sales", "", SalesActivity.class, 1, R.drawable.sales_48px));
        options.add(new OptionMenuModel("Offline sales", "", OfflineSalesActivity.class, 1, R.drawable.offline_sale_v2));
        options.add(new OptionMenuModel("Orders", "", OnlineOrdersActivity.class, 7, R.drawable.online_order));
        options.add(new OptionMenuModel("Search", "", SearchInvoiceActivity.class, 2, R.drawable.search_invoice));

        RecyclerView re = ((RecyclerView) findViewById(R.id.grid_view_sales));
        re.setLayoutManager(new GridLayoutManager(MoreOptionsActivity.this, columnCount));

        OptionMenuAdapter ad = new OptionMenuAdapter(MoreOptionsActivity.this, new ResultCallback() {
            @Override
            public void onResult(Object b) {

            }
        }, options);
        re.setHasFixedSize(true);
        float d = getResources().getDisplayMetrics().density;
        float widthPixels = (float) (100 * d);
        int columns1 = (int) (((float) getWindowManager().getDefaultDisplay().getWidth()) / widthPixels);
        if (columns1 == 3) {
            columns1 = 4;
        }
        re.setLayoutManager(new GridLayoutManager(MoreOptionsActivity.this, columns1));
        re.setAdapter(ad);
    }

    /**
     * Public and takes a View, which matches the signature Android needs for a layout onClick
     * handler; it opens the same logout dialog as the Sign out tile.
     */
    public void logOutClick(View view) {
        showLogoutDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initMenus, because every grid setup calls
        // findViewById.
        setContentView(R.layout.activity_more_options);
        initMenus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.more_options, menu);
        return true;
    }

    /**
     * Handles three menu ids by starting an activity or a browser view through context. Any other
     * id goes to the superclass and returns early, so the fade transition is not applied to it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent = null;
        if (id == R.id.support) {
            intent = new Intent(context, SupportActivity.class);
            context.startActivity(intent);
        } else if (id == R.id.help) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.retailapp.example/help/mobile-app-pos"));
            context.startActivity(intent);
        } else if (id == R.id.sms_campaign) {
            context.startActivity(new Intent(context, SMSMarketingActivity.class));
        } else {

            return super.onOptionsItemSelected(item);
        }
        // Applies the fade animation to the activity just started by one of the three handled ids.
        overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
        return true;
    }

    /**
     * Hides the View more label so it cannot be tapped again, then rebuilds the others grid with a
     * new adapter that includes My subscription and Logs.
     */
    public void view_more_click(View v) {
        findViewById(R.id.lbl_view_more).setVisibility(View.GONE);
        setupOthersGrid(true);
    }
}
