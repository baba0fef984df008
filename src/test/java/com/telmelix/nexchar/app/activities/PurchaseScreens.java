package com.telmelix.nexchar.app.activities;

import static com.telmelix.nexchar.app.activities.ShopServerRule.await;
import static com.telmelix.nexchar.app.activities.ShopServerRule.awaitNext;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Helpers of the purchase and supplier tests: the admin grid, list rows, dialogs and seeding. */
final class PurchaseScreens {

    private PurchaseScreens() {
    }

    /**
     * Clears the picks the purchase screens hand over in static fields (the order form clears them
     * when it is destroyed, which an earlier test's screens never are).
     */
    static void clearPicks() {
        com.telmelix.nexchar.app.activities.purchase.NewPurchaseActivity.itemId = null;
        com.telmelix.nexchar.app.activities.purchase.NewPurchaseActivity.itemName = "";
        com.telmelix.nexchar.app.activities.purchase.NewPurchaseActivity.supplierId = null;
        com.telmelix.nexchar.app.activities.purchase.NewPurchaseActivity.supplierName = "";
        com.telmelix.nexchar.app.activities.purchase.NewPurchaseActivity.supplierCompanyName = "";
        com.telmelix.nexchar.app.activities.purchase.AllPurchaseActivity.reloadOnResume = false;
        com.telmelix.nexchar.app.activities.supplier.AddSupplierActivity.supplierAdded = false;
    }

    /** Opens a tile of the More screen's admin grid (drawer "More") and returns the screen it starts. */
    static <T extends Activity> ActivityController<T> openFromMore(MainActivity main, String tile) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.mnu_more));
        MoreOptionsActivity more = (MoreOptionsActivity) Robolectric.buildActivity(MoreOptionsActivity.class, awaitNext(main)).setup().get();
        clickRow(more.findViewById(R.id.grid_view_admins), tile);
        return start(awaitNext(more));
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the row of a list that shows this text (its nearest view with a click listener). */
    static void clickRow(RecyclerView list, String text) {
        View view = find(list, text);
        while (view != list && !view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    /** The view under root showing this text; waits for the list to lay it out. */
    static View find(View root, String text) {
        View[] found = new View[1];
        await(() -> {
            // The list is laid out again in its place, with room for all its rows.
            int width = root.getWidth() > 0 ? root.getWidth() : 720;
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            root.layout(root.getLeft(), root.getTop(), root.getLeft() + width, root.getTop() + root.getMeasuredHeight());
            return (found[0] = ShopRecords.withText(root, text)) != null;
        });
        return found[0];
    }

    /** The dialog shown last, once it is showing. */
    static Dialog latestDialog(Dialog before) {
        Dialog[] d = new Dialog[1];
        await(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0] != before && d[0].isShowing());
        return d[0];
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static JsonObject supplier(ShopServerRule server, String email, String company, String name) {
        JsonObject s = new JsonObject();
        s.addProperty("id", UUID.randomUUID().toString());
        s.addProperty("companyName", company);
        s.addProperty("name", name);
        s.addProperty("identifier", "");
        s.addProperty("phone", "555");
        s.addProperty("email", "");
        s.addProperty("address", "");
        if (server.store().shop(email) == null) server.store().register("Ann", email, "secret1", 6);
        server.store().shop(email).list("suppliers").add(s);
        return s;
    }

    /** Posts a form to the local server as the signed-in app does (its stored access token). */
    static JsonObject post(ShopServerRule server, String path, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2)
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(server.server.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", new AppPreferences(RuntimeEnvironment.getApplication()).getAccessToken());
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return com.google.gson.JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
