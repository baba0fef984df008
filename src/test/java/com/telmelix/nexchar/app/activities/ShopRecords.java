package com.telmelix.nexchar.app.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.http.SalesSyncManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import shopserver.Store;

/** Records of the other areas seeded on the stand-in server in the shapes they save, and small screen helpers. */
public final class ShopRecords {
    private ShopRecords() {
    }

    /** A UTC time "yyyy-MM-dd'T'HH:mm:ss", daysAgo days before now. */
    public static String utc(int daysAgo) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(System.currentTimeMillis() - daysAgo * 86_400_000L));
    }

    /** The local date "dd-MM-yyyy" the app sends for a day daysAgo days before now (GMT offset 0). */
    public static String day(int daysAgo) {
        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(System.currentTimeMillis() - daysAgo * 86_400_000L));
    }

    /**
     * A sale (models.Entity.Sales) with its items as itemJSON; items are {itemId, itemName,
     * quantity, unitPrice, costPerItem} rows. The grand total is the items' total plus tax. As the
     * sales upload stores it, the money paid is amountReceive and a "saleReceipts" record of the
     * sale's time, received by the account's user; nothing is paid back (amountPaid).
     */
    public static JsonObject sale(Store store, String email, Store.Customer customer, int daysAgo, double paid, double tax, Object[]... items) {
        JsonArray rows = new JsonArray();
        double total = 0;
        String salesId = UUID.randomUUID().toString();
        for (Object[] i : items) {
            JsonObject row = new JsonObject();
            row.addProperty("id", UUID.randomUUID().toString());
            row.addProperty("salesId", salesId);
            row.addProperty("itemId", (String) i[0]);
            row.addProperty("itemName", (String) i[1]);
            row.addProperty("quantity", ((Number) i[2]).doubleValue());
            row.addProperty("unitPrice", ((Number) i[3]).doubleValue());
            row.addProperty("costPerItem", ((Number) i[4]).doubleValue());
            double sub = ((Number) i[2]).doubleValue() * ((Number) i[3]).doubleValue();
            row.addProperty("subTotal", sub);
            row.addProperty("total", sub);
            rows.add(row);
            total += sub;
        }
        JsonObject s = new JsonObject();
        s.addProperty("salesId", salesId);
        s.addProperty("invoiceNumber", "INV-" + (store.shop(email).list("sales").size() + 1));
        s.addProperty("createdOn", utc(daysAgo));
        if (customer != null) {
            s.addProperty("customerId", customer.id);
            s.addProperty("customerName", customer.name);
        }
        s.addProperty("saleType", "Pos");
        s.addProperty("status", "Complete");
        s.addProperty("subTotal", total);
        s.addProperty("total", total + tax);
        s.addProperty("totalTax", tax);
        s.addProperty("grandTotal", total + tax);
        s.addProperty("amountReceive", paid);
        s.addProperty("amountPaid", 0);
        s.addProperty("amountDue", total + tax - paid);
        s.addProperty("itemJSON", rows.toString());
        if (paid > 0)
            record(store, email, "saleReceipts", daysAgo, "createdOn", s.get("createdOn").getAsString(), "salesId", salesId,
                    "amount", paid, "paymentMethod", "Cash", "receivedBy", store.user(email).name, "transactionFor", "Sales");
        return store.addRecord(email, "sales", s);
    }

    /** A record of kind with an id, createdOn daysAgo and the given field/value pairs. */
    public static JsonObject record(Store store, String email, String kind, int daysAgo, Object... fields) {
        JsonObject o = new JsonObject();
        o.addProperty("id", UUID.randomUUID().toString());
        o.addProperty("createdOn", utc(daysAgo));
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] instanceof Number) o.addProperty((String) fields[i], (Number) fields[i + 1]);
            else o.addProperty((String) fields[i], String.valueOf(fields[i + 1]));
        }
        return store.addRecord(email, kind, o);
    }

    /** Starts the screen the activity opened next and returns it, checking its class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return nextController(from, type).get();
    }

    /** The same, as a controller (to pause and resume the screen). */
    public static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
        Intent intent = ShopServerRule.awaitNext(from);
        if (!type.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + type.getSimpleName() + " but " + intent.getComponent().getClassName() + " opened");
        return Robolectric.buildActivity(type, intent).setup();
    }

    public static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Lays the list out so that its rows are bound. */
    public static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
    }

    /** Clicks the list's row at position (laying the list out first). */
    public static void clickRow(RecyclerView list, int position) {
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        holder.itemView.performClick();
    }

    /** From the main screen through the drawer's customer list to this customer's profile. */
    public static ActivityController<com.telmelix.nexchar.app.activities.customer.CustomerProfileActivity> profile(MainActivity main, String name) {
        com.google.android.material.navigation.NavigationView drawer = main.findViewById(com.telmelix.nexchar.R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(com.telmelix.nexchar.R.id.mnu_customer));
        com.telmelix.nexchar.app.activities.customer.SelectCustomerActivity list =
                next(main, com.telmelix.nexchar.app.activities.customer.SelectCustomerActivity.class);
        RecyclerView recycler = list.findViewById(com.telmelix.nexchar.R.id.menu_recycler);
        ShopServerRule.type(list, com.telmelix.nexchar.R.id.txt_search_customer, name);
        ShopServerRule.await(() -> rows(recycler) == 1);
        clickRow(recycler, 0);
        return nextController(list, com.telmelix.nexchar.app.activities.customer.CustomerProfileActivity.class);
    }

    /** From the main screen through the drawer to the report menu. */
    public static com.telmelix.nexchar.app.activities.report.ReportActivity reports(MainActivity main) {
        com.google.android.material.navigation.NavigationView drawer = main.findViewById(com.telmelix.nexchar.R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(com.telmelix.nexchar.R.id.mnu_report));
        return next(main, com.telmelix.nexchar.app.activities.report.ReportActivity.class);
    }

    /** The view under root showing exactly this text, or null. */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Taps the view as a finger does: a touch at its middle goes to its window, so a view drawn over it
     * there takes the tap instead.
     */
    public static void touch(View view) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) throw new AssertionError(view + " is not on screen");
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the activity's TextView with this id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The cart and the sales-upload guard are statics: each test starts without a leftover. */
    public static void clearSaleStatics() {
        Utility.clearCart();
        SalesSyncManager.isSyncing = false;
    }
}
