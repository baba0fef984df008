/*
 * Runs the main point-of-sale screen. It loads the store's items, shows them as a list or a grid
 * filtered by the search text and the chosen category, and keeps the cart total and item count in
 * the toolbar up to date. onResume reloads and sorts the items and renders them through
 * displayItems, then builds the category strip on a worker thread that hands its result back to
 * the UI thread. The fields items and selectedCategory, and the stored menu view type, are shared
 * by the search watcher, the category and view-type handlers, and displayItems. The drawer is
 * filtered by the stored permission string, and the shift button fetches the current shift and
 * offers to start or end it.
 */
package com.telmelix.nexchar.app.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.CategoryAdapter;
import app.adapters.MenuGridAdapter;
import app.adapters.OrderAdapter;
import com.telmelix.nexchar.app.callbacks.ResultCallback;
import app.customer.ItemDao;
import app.popups.ChangePasswordDialog;
import app.popups.DataCallback;
import app.popups.ShiftDialogs;
import app.popups.SubscriptionAlertDialog;
import shift.ShiftInfo;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.customer.SelectCustomerActivity;
import com.telmelix.nexchar.app.activities.expense.ExpenseActivity;
import com.telmelix.nexchar.app.activities.extraincome.CashInActivity;
import com.telmelix.nexchar.app.activities.item.AddItemActivity;
import com.telmelix.nexchar.app.activities.item.ItemActivity;
import com.telmelix.nexchar.app.activities.onlineorder.OnlineOrdersActivity;
import com.telmelix.nexchar.app.activities.report.ReportActivity;
import com.telmelix.nexchar.app.activities.sales.SalesActivity;
import com.telmelix.nexchar.app.activities.settings.StttingsActivity;
import com.telmelix.nexchar.http.CashRegisterApi;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.Entity.Item;
import com.telmelix.nexchar.models.FileIO.CategoryLayer;
import com.telmelix.nexchar.models.utils.ShoppingCart;
import com.telmelix.nexchar.models.viewmodels.LocalConfig;
import com.telmelix.nexchar.models.viewmodels.OrderEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Uses fields and helpers that are not declared here, such as preferences, context, recyclerView,
 * titleView, progressDialog and drawerLayout, so they come from BaseActivity or above. onCreate
 * must assign context and preferences before initViews, because the listeners and refreshCartTotal
 * read them.
 */
public class MainActivity extends BaseActivity {
    String logTag = this.getClass().getSimpleName();
    RecyclerView categoryRecycler;
    /**
     * items holds Item objects (displayItems and loadCategories cast them) and stays null until
     * onResume loads it. categoryNames is the same list object handed to the CategoryAdapter, so
     * it is cleared and refilled rather than replaced.
     */
    List items, categoryNames = new ArrayList<>();
    EditText searchEdit;
    MenuGridAdapter gridAdapter;
    LinearLayout toolbarLayout;
    /**
     * The value "All" turns the category filter off. Any other value is compared, ignoring case,
     * with each item's trimmed category. btnViewTypeClick sets it back to "All".
     */
    String selectedCategory = "All"; // Default category
    TextView cartItemCount;

    /**
     * In list view the strip stays hidden and no category work is done. In grid view it is hidden
     * until loadCategories posts its result through showCategories or hideCategories.
     */
    private void loadCategoriesInBackground() {

        if (preferences.getMenuViewType().equals("listview")) {
            categoryRecycler.setVisibility(View.GONE);
            return;
        }

        // Hide categories until they are loaded
        categoryRecycler.setVisibility(View.GONE);

        // Read the category update flag before starting the background thread
        final boolean isUpdated = preferences.getIsCategoryUpdated();

        // The worker reads items. Callers such as onResume assign items first; if items is still
        // null, the loop throws and the catch hides the strip.
        new Thread(() -> loadCategories(isUpdated)).start();
    }

    /**
     * Removes the listed codes before testing for single letters, so a letter inside one of them
     * does not count. Example: "RECI" loses "REC" and becomes "I", so only the item entry is
     * shown. A null result from the filter sends the user to the login screen.
     */
    private void applyPermissionsToMenu() {
        String permissions = Utility.filterSpecialPermission(preferences.getPermissions());
        if (permissions == null) {
            redirectToLogin();
            return;
        }
        try {
            permissions = permissions.replace("RIC", "");
            permissions = permissions.replace("RID", "");
            permissions = permissions.replace("RSC", "");
            permissions = permissions.replace("RSD", "");
            permissions = permissions.replace("RPC", "");
            permissions = permissions.replace("RPD", "");
            permissions = permissions.replace("REC", "");
            permissions = permissions.replace("RED", "");
            permissions = permissions.replace("RED", "");
        } catch (Exception ignore) {
            Log.v("AppLog", "error : " + ignore.getMessage());
        }

        NavigationView navigationView = findViewById(R.id.nav_view);
        Menu nav_Menu = navigationView.getMenu();

        // The expense, cash-in and item entries are only switched on here and never hidden, so
        // when their letter is absent they keep the visibility set in the menu resource. The
        // report entry is set either way and needs the two letters "GR" next to each other.
        if (permissions.contains("E"))
            nav_Menu.findItem(R.id.mnu_expense).setVisible(true);

        if (permissions.contains("C"))
            nav_Menu.findItem(R.id.mnu_cashin).setVisible(true);

        if (permissions.contains("I"))
            nav_Menu.findItem(R.id.item).setVisible(true);

        nav_Menu.findItem(R.id.mnu_report).setVisible(permissions.contains("GR"));

        permissions.contains("C");
    }

    /**
     * The activity only finishes once endShift succeeds. On either error the dialog closes
     * and the user stays on this screen.
     */
    private void logoutSession() {
        progressDialog.show();
        CashRegisterApi cashRegisterApi = new CashRegisterApi(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object resultArray) {
                progressDialog.dismiss();
                finish();
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
            }

            @Override
            public void onErrorBody(String errorString) {
                progressDialog.dismiss();
            }
        });
        cashRegisterApi.endShift();
    }

    /**
     * Starts with a vertical list layout; displayItems later replaces the layout manager to match
     * the stored view type. It ends by filtering the drawer, so that filtering happens once per
     * creation.
     */
    private void initViews() {
        layoutManager = new LinearLayoutManager(this);
        recyclerView = findViewById(R.id.menu_recycler);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        categoryRecycler = findViewById(R.id.categoryRecyclerView);

        toolbarLayout = findViewById(R.id.rel_toolbar);
        Button btn_checkout = findViewById(R.id.btn_checkout);

        btn_checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the raw permission string, not the filtered one used for the drawer, so
                // "RSC" blocks checkout. An empty cart shows a snackbar instead of opening
                // payment.
                if (preferences.getPermissions().contains("RSC")) {
                    showSaleNotAllowed();
                    return;
                }
                if (Utility.CartList.isEmpty()) {
                    Snackbar.make(toolbarLayout, R.string.emptyCart, Snackbar.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(context, PaymentActivity.class);
                    startActivity(intent);
                }
            }
        });

        this.cartItemCount = findViewById(R.id.cart_item_count);
        this.titleView = findViewById(R.id.btn_cart_total);
        // Must come after both text views are assigned, because refreshCartTotal writes to them.
        refreshCartTotal();
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CartActivity.class);
                startActivity(intent);
            }
        });

        this.searchEdit = findViewById(R.id.txt_main_activity_search_item);
        this.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence l, int start, int before, int count) {
                // code to execute when EditText changes
                runOnUiThread(new java.lang.Runnable() {
                    @Override
                    public void run() {
                        if (items == null)
                            return;
                        // Each keystroke rebuilds the whole filtered list and a new adapter, and
                        // keeps the current category selection.
                        displayItems(items, l.toString());
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        applyPermissionsToMenu();


    }

    /**
     * Keeps the current search text, so the category and keyword filters apply together.
     */
    private void onCategorySelected(String category) {
        selectedCategory = category;
        displayItems(items, searchEdit.getText().toString());
    }

    /**
     * The visibility is checked again because the view type may have switched to list while the
     * worker was running. Any exception hides the strip.
     */
    private void showCategories(List categories) {
        try {
            categoryNames.clear();
            categoryNames.addAll(categories);
            // Configure category RecyclerView
            categoryRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            CategoryAdapter categoryAdapter = new CategoryAdapter(categoryNames, category -> onCategorySelected(category));
            categoryRecycler.setAdapter(categoryAdapter);
            categoryRecycler.setVisibility(preferences.getMenuViewType().equals("listview") ? View.GONE : View.VISIBLE);

        } catch (Exception ignore) {
            categoryRecycler.setVisibility(View.GONE);
        }
    }

    private void hideCategories() {
        categoryRecycler.setVisibility(View.GONE);
    }

    /**
     * Runs on a worker thread. When the flag is set, it rebuilds the list from items, saves it to
     * file and clears the flag. Otherwise it reads the file and rebuilds only if the file gives
     * null or nothing. The LinkedHashSet keeps "All" first, keeps first-seen order and drops
     * repeats after trimming. Example: categories "Food", " Food ", "drinks" and null give [All,
     * Food, drinks], while "Drinks" and "drinks" would both stay.
     */
    private void loadCategories(boolean isUpdated) {
        try {
            List categories = new ArrayList<>();
            if (isUpdated) {
                // Fetch all unique categories
                Set<String> categorySet = new LinkedHashSet<>();
                categorySet.add("All"); // Default category
                categorySet.addAll(categories);


                for (Item item : (List<Item>) items) {
                    if (item.category != null && !item.category.trim().isEmpty()) {
                        categorySet.add(item.category.trim());
                    }
                }
                categories = new ArrayList<>(categorySet);
                new CategoryLayer(context).saveCategoriesToFile(categories);

                // With the flag cleared, later calls use the saved file until some other code sets
                // the flag again.
                preferences.setIsCategoryUpdated(false);
            } else {
                // Load categories from file
                categories = new CategoryLayer(context).loadCategoriesFromFile();
                if (categories == null || categories.isEmpty()) {
                    Set<String> categorySet = new LinkedHashSet<>();
                    categorySet.add("All"); // Default category
                    for (Item item : (List<Item>) items) {
                        if (item.category != null && !item.category.trim().isEmpty()) {
                            categorySet.add(item.category.trim());
                        }
                    }
                    categories = new ArrayList<>(categorySet);
                    new CategoryLayer(context).saveCategoriesToFile(categories);

                    preferences.setIsCategoryUpdated(false);
                }
            }
            // categories is reassigned above, so it needs an effectively final copy before the
            // lambda can capture it.
            List finalCategories = categories;
            runOnUiThread(() -> showCategories(finalCategories));
        } catch (Exception ignore) {
            // Any failure in building or reading the list, including a null items list, leaves the
            // strip hidden.
            runOnUiThread(() -> hideCategories());
        }
    }

    private void showSaleNotAllowed() {
        Snackbar.make(toolbarLayout, R.string.notAllowedSale, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Resets cart discounts to their defaults before the total is computed with the stored
     * currency and VAT. Callers therefore see a total without any manual discount.
     */
    private void refreshCartTotal() {
        ShoppingCart.replaceDiscountWithDefaultDiscount();
        String total = Utility.displayCartTotalAndShippingChargeAndVat(
                preferences.getCurrencyCode(),
                preferences.getCurrencySymbol(),
                preferences.getVat());

        this.titleView.setText(" " + total);
        this.cartItemCount.setText("" + Utility.getTotalCartItems());
    }

    /**
     * The empty check looks at the whole list before the stock, search and category filters. A
     * search with no matches therefore shows an empty grid, not the empty state. The add-item
     * button appears only when the permission string contains "CL", signalled by a null subtitle.
     */
    void displayItems(List items, String searchKeyWord) {

        if (items.size() == 0) {
            this.recyclerView.setVisibility(View.GONE);
            boolean canAddItem = preferences.getPermissions()
                    .contains("CL");
            String subtitle = canAddItem ? null : "Contact your admin to add a new item";
            this.showEmptyState("Your store is empty", subtitle);
            return;
        }
        hideInfoMessage();
        this.recyclerView.setVisibility(View.VISIBLE);
        double globaltax = preferences.getVat();
        this.recyclerView.setVisibility(View.VISIBLE);
        List<OrderEntity> selected_method_items = new ArrayList<OrderEntity>();
        for (Object o : items) {
            Item item = (Item) o;
            // With the stock type "Hide", items with zero or negative stock are left out.
            if (preferences.getStockType().equals("Hide") && item.stock <= 0) {
                continue;
            }
            // Writes "" back into the shared Item so the barcode search below never calls a method
            // on null.
            if (item.barcode == null || item.barcode.isEmpty()) {
                item.barcode = "";
            }

            Boolean matchedFlag = false;
            // Case-insensitive substring match on name or barcode; an empty keyword matches every
            // item. Example: "cola" matches an item named "Coca-Cola".
            if (!searchKeyWord.isEmpty()) {
                if (item.name.toLowerCase().contains(searchKeyWord.toLowerCase()) ||
                        item.barcode.toLowerCase().contains(searchKeyWord.toLowerCase())) {
                    matchedFlag = true;
                }
            } else {
                matchedFlag = true;
            }

            // Category Filter
            boolean matchesCategory = selectedCategory.equals("All") ||
                    (item.category != null && item.category.trim().equalsIgnoreCase(selectedCategory));

            if (matchedFlag && matchesCategory) {

                OrderEntity orderEntity = new OrderEntity();

                orderEntity.currencySymbol = item.currencySymbol;
                orderEntity.finalPrice = item.finalPrice;
                orderEntity.unitPrice = item.unitPrice;
                orderEntity.image = item.image;
                // Both fields start at the item's own discount percent.
                orderEntity.discount = orderEntity.defaultDiscount = item.discountInPercent;
                orderEntity.barcode = item.barcode;

                orderEntity.itemId = item.itemId;
                orderEntity.itemName = item.name;
                // Taken from the current cart, so each card shows how many units are already in
                // the cart.
                orderEntity.quantity = Utility.findQuantity(orderEntity.itemId);
                orderEntity.unit = item.unit;

                orderEntity.stock = item.stock;
                orderEntity.category = item.category == null ? "" : item.category.trim();

                // Uses the item's own tax percent when custom tax is enabled, and the stored
                // global VAT otherwise.
                if (item.enableCustomTax) {
                    orderEntity.tax = item.taxInPercent;
                } else {
                    orderEntity.tax = globaltax;
                }

                selected_method_items.add(orderEntity);
            }
        }

        // List mode shows the grid icon as the way to switch back and hides the list icon; grid
        // mode does the reverse. A new adapter is built on every call.
        if (preferences.getMenuViewType().equals("listview")) {
            findViewById(R.id.grid_view_icon).setVisibility(View.VISIBLE);
            findViewById(R.id.listview_view_icon).setVisibility(View.GONE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            this.recyclerView.setLayoutManager(layoutManager);

            OrderAdapter adapter = new OrderAdapter(this.context, selected_method_items,
                    this.titleView, this.cartItemCount);
            this.recyclerView.setAdapter(adapter);
        } else {
            findViewById(R.id.grid_view_icon).setVisibility(View.GONE);
            findViewById(R.id.listview_view_icon).setVisibility(View.VISIBLE);
            // Only the grid adapter is kept in a field, so refreshListener can refresh it; the
            // list adapter is not kept.
            this.gridAdapter = new MenuGridAdapter(this.context, selected_method_items,
                    this.titleView, this.cartItemCount, this.refreshListener);
            this.recyclerView.setHasFixedSize(true);

            // The column count is one plus the screen width in dp divided by 180, using integer
            // division. Example: 1080 px at density 2.625 gives 411 dp, 411 / 180 = 2, so there
            // are 3 columns.
            DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
            int dpi = (int) (dm.widthPixels / dm.density);
            int columnCount = (int) (1 + (dpi / 180));
            this.recyclerView.setLayoutManager(new GridLayoutManager(this, columnCount));
            this.recyclerView.setAdapter(this.gridAdapter);
        }
    }


    // Animates the cart total and refreshes the grid after a cart change
    ResultCallback refreshListener = new ResultCallback() {
        @Override
        public void onResult(Object result) {
            // Grows the cart total from zero to full size around its centre over 500 ms, with an
            // overshoot bounce. Only grid mode gets the data refresh, because the list adapter has
            // no field to notify.
            ScaleAnimation expand = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            expand.setDuration(500);
            expand.setInterpolator(new OvershootInterpolator());
            titleView.startAnimation(expand);
            if (gridAdapter != null)
                gridAdapter.notifyDataSetChanged();
        }
    };


    /**
     * Each branch opens its target with a fade transition. Logout clears the session and goes to
     * login. The drawer closes after every selection, and the method always reports the event as
     * handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        int id = menuItem.getItemId();
        Intent intent = null;

        if (id == R.id.menu_sales) {
            intent = new Intent(this.context, SalesActivity.class);
            intent.putExtra("type", "sales");
            startActivity(intent);
            this.overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
        } else if (id == R.id.item) {
            intent = new Intent(this.context, ItemActivity.class);
            startActivity(intent);
            this.overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
        } else if (id == R.id.mnu_customer) {
            intent = new Intent(this.context, SelectCustomerActivity.class);
            intent.putExtra("type", "profile");
            startActivity(intent);
            this.overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
        } else if (id == R.id.logout) {
            clearSessionData();
            redirectToLogin();

        } else if (id == R.id.change_password) {
            // As in Settings: onData shows the server's message; onError means the password was
            // changed, so the session is cleared and login opens.
            new ChangePasswordDialog(context, new DataCallback() {
                @Override
                public void onData(Object o) {
                    Toast.makeText(context, (String) o, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onError(Object o) {
                    Toast.makeText(context, "Password has been changed successfully", Toast.LENGTH_LONG).show();
                    clearSessionData();
                    redirectToLogin();
                }
            }).showChangePasswordDialog(getWindow().getDecorView());
        } else if (id == R.id.mnu_sync) {
            intent = new Intent(this.context, SyncActivity.class);
            startActivity(intent);
            this.overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
        } else if (id == R.id.mnu_settings) {
            intent = new Intent(this.context, StttingsActivity.class);
            startActivity(intent);
            this.overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
        } else if (id == R.id.mnu_expense) {
            intent = new Intent(this.context, ExpenseActivity.class);
            startActivity(intent);
            this.overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
        } else if (id == R.id.mnu_cashin) {
            intent = new Intent(this.context, CashInActivity.class);
            startActivity(intent);
            this.overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
        } else if (id == R.id.mnu_report) {
            intent = new Intent(this.context, ReportActivity.class);
            startActivity(intent);
            this.overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
        } else if (id == R.id.mnu_more) {
            intent = new Intent(this.context, MoreOptionsActivity.class);
            startActivity(intent);
            this.overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
        } else if (id == R.id.mnu_online_order) {
            intent = new Intent(this.context, OnlineOrdersActivity.class);
            startActivity(intent);
            this.overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
        } else if (id == R.id.mnu_back_office) {
            // Hands the address to whichever installed app handles ACTION_VIEW; this activity
            // stays open.
            String url = "https://www.backoffice.example/admin/dashboard";
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            this.overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
        }

        drawerLayout.closeDrawer(8388611);
        return true;
    }

    /**
     * A null subtitle means the user may add items: the subtitle is hidden and the add-item button
     * opens AddItemActivity. Otherwise the subtitle is shown and the button is hidden.
     */
    public void showEmptyState(String title, String subtitle) {
        View view = this.findViewById(R.id.info);
        view.setVisibility(View.VISIBLE);

        if (subtitle == null) {
            findViewById(R.id.alert_subtitle).setVisibility(View.GONE);

            Button button_add_item = findViewById(R.id.btn_add_item);
            button_add_item.setVisibility(View.VISIBLE);
            button_add_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MainActivity.this.context, AddItemActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            findViewById(R.id.alert_subtitle).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.alert_subtitle)).setText(subtitle);
            findViewById(R.id.btn_add_item).setVisibility(View.GONE);
        }
    }


    /**
     * Blocked by "RSC" like checkout. Otherwise it opens the cart with the scanner flag set.
     * Exceptions are swallowed, so a failed launch does nothing.
     */
    public void btnBarcodeScanClick(View view) {
        try {
            if (preferences.getPermissions().contains("RSC")) {
                showSaleNotAllowed();
                return;
            }
            Intent intent = new Intent(context, CartActivity.class);
            intent.putExtra("displayScanner", true);
            startActivity(intent);
        } catch (Exception ignore) {

        }
    }

    /**
     * Reveals the search bar, focuses the field and asks for the soft keyboard without forcing it.
     */
    public void btnSearchIconClick(View view) {
        try {
            findViewById(R.id.searchbar).setVisibility(View.VISIBLE);
            searchEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception ignore) {

        }
    }


    /**
     * The clicked icon's id picks the mode: the grid icon means grid, anything else means list.
     * The category goes back to "All" because list mode has no strip, and a category chosen
     * earlier would otherwise still filter items with no visible control. The preference is saved
     * before the strip and items are rebuilt, so both see the new mode.
     */
    public void btnViewTypeClick(View view) {
        int viewTypeId = view.getId();
        selectedCategory = "All";
        preferences.setMenuViewType(viewTypeId == R.id.grid_view_icon ? "gridview" : "listview");
        loadCategoriesInBackground();
        displayItems(items, searchEdit.getText().toString());
    }


    public void cartClick(View view) {
        if (preferences.getPermissions().contains("RSC")) {
            showSaleNotAllowed();
            return;
        }
        Intent intent = new Intent(context, CartActivity.class);
        startActivity(intent);
        this.overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
    }

    /**
     * Clears the cart held in the static Utility.CartList, which outlives activity instances,
     * every time this screen is created. It syncs when the last sync is more than one day old. The
     * subscription alert appears when 15 or fewer days remain, zero and negative included, and the
     * preference allows it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        if (!Utility.CartList.isEmpty())
            Utility.CartList.clear();

        this.context = this;
        preferences = new AppPreferences(this);

        setupToolbar("Point of Sale");
        initNavigationDrawer();
        initViews();

        if (Utility.getLastSyncInDays(preferences.getSyncTime()) > 1) {
            syncUser(false);
        }

        final long expireDays = Utility.getExpireDate(preferences.getSubscriptionExpireOn());
        if (expireDays <= 15 && preferences.isDisplaySubscriptionAlert()) {
            // Delays the alert by 100 ms on the main thread's looper and records the alert time
            // before showing it.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    preferences.setLastSubscriptionAlert();
                    new SubscriptionAlertDialog(context).showSubscriptionAlert(expireDays);
                }
            }, 100);
        }

        // Set timezone
        setLocalTimeZone();

        // Check identity
        if (new LocalConfig(context).getIdentityTime() >= 60)
            validateIdentity();

        requestNotificationPermission();
        updateOnlineOrderCount(true);

        try {
            // Failures while setting up the update manager are ignored, and appUpdateManager then
            // stays null, which onDestroy checks.
            appUpdateManager = AppUpdateManagerFactory.create(this);
            appUpdateManager.registerListener(installStateListener);
            checkForAppUpdate();
        } catch (Exception ignore) {

        }

        // The role is lower-cased with Locale.ROOT so the comparison does not depend on the device
        // language. Any role other than manager or administrator hides the shift control.
        String role = preferences.getRole().toLowerCase(Locale.ROOT);
        // Shift info is only for managers and administrators
        if (!(role.equals("manager") || role.equals("administrator"))) {
            findViewById(R.id.shift).setVisibility(View.GONE);
        }
    }

    /**
     * Unregisters the install listener added in onCreate, only if the update manager was created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (appUpdateManager != null)
            appUpdateManager.unregisterListener(installStateListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the drawer toggle consume the home button before the default handling.
        if (this.drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads items only when the cart is empty or nothing is loaded yet, so with items in the
     * cart the existing Item objects are kept. On every resume the list is sorted in place by
     * ascending sortOrder. The global discount, shipping charge, customer and discount code are
     * then reset before the total is refreshed.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (Utility.CartList.size() == 0 || items == null) {
            items = new ItemDao(this.context).getItemsLimited(preferences.getPlanName(), true);
        }

        Collections.sort(items, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return ((Integer) ((Item) o1).sortOrder).compareTo(((Item) o2).sortOrder);
            }
        });

        // Exceptions while rendering are logged instead of stopping the resume.
        runOnUiThread(new java.lang.Runnable() {
            @Override
            public void run() {
                try {
                    displayItems(items, searchEdit.getText().toString());
                } catch (Exception e) {
                    Utility.logError(e);
                }
            }
        });

        // Runs after items is assigned, because the worker thread reads that list.
        loadCategoriesInBackground();

        Utility.discountInPercent = 0.00;
        Utility.shippingCharge = 0.00;
        Utility.order.customerId = null;
        Utility.order.customerName = null;
        Utility.discountCode = null;

        refreshCartTotal();

        // Hide keyboard
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        updateOnlineOrderCount(true);
    }

    /**
     * Does nothing when the subscription has expired. Otherwise it fetches the shift. A "Running"
     * shift gets the end-shift dialog, whose callback asks for confirmation and calls
     * logoutSession on Yes. Any other status gets the start-shift dialog, whose result string
     * appears in a snackbar.
     */
    public void shift_click(View view) {
        if (checkSubscriptionExpired())
            return;

        progressDialog.show();

        CashRegisterApi cashRegisterApi = new CashRegisterApi(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object resultObject) {
                ShiftInfo shiftStatus = (ShiftInfo) resultObject;

                progressDialog.hide();

                // The exact, case-sensitive status "Running" picks the end-shift path; any other
                // value, including one with different case, opens the start dialog.
                if (shiftStatus.status.equals("Running")) {
                    ShiftDialogs shiftDialogs = new ShiftDialogs(context, progressDialog, new ResultCallback() {
                        @Override
                        public void onResult(Object resultObject) {
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        logoutSession();
                                    }
                                }
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("Are you sure you want end this session?").setPositiveButton("Yes", dialogClickListener)
                                    .setNegativeButton("No", dialogClickListener).show();
                        }
                    });
                    shiftDialogs.showEndShiftDialog(view, shiftStatus.id, shiftStatus.interval.startDate);
                } else {
                    ShiftDialogs shiftDialogs = new ShiftDialogs(context, progressDialog, new ResultCallback() {
                        @Override
                        public void onResult(Object resultObject) {
                            Snackbar.make(toolbarLayout, (String) resultObject, Snackbar.LENGTH_LONG).show();
                        }
                    });
                    shiftDialogs.showStartShiftDialog(view);
                }
            }

            @Override
            public void onError(String error) {
                progressDialog.hide();
                // A request error hides the progress dialog and shows the inherited no-internet
                // message. An error body only hides the dialog.
                Snackbar.make(toolbarLayout, noInternetMessage, Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onErrorBody(String errorString) {
                progressDialog.hide();
            }
        });
        cashRegisterApi.fetchShift();
    }
}
