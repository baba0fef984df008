package com.telmelix.nexchar.app.activities;

import static com.telmelix.nexchar.app.activities.SaleJobsTest.row;
import static com.telmelix.nexchar.app.activities.ShopRecords.text;
import static com.telmelix.nexchar.app.activities.ShopServerRule.await;
import static com.telmelix.nexchar.app.activities.ShopServerRule.awaitNext;
import static com.telmelix.nexchar.app.activities.ShopServerRule.launch;
import static com.telmelix.nexchar.app.activities.ShopServerRule.shows;
import static com.telmelix.nexchar.app.activities.SyncJobsTest.EMAIL;
import static com.telmelix.nexchar.app.activities.SyncJobsTest.PASSWORD;
import static com.telmelix.nexchar.app.activities.SyncJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.Store;

/** A discount code (B8) from the cart: the server's codes, the rule applied to the cart total. */
@RunWith(RobolectricTestRunner.class)
public class DiscountCodeJobsTest {
    @Rule
    public ShopServerRule server = new ShopServerRule();

    @Before
    public void clearStatics() {
        ShopRecords.clearSaleStatics();
        CartActivity.discountCodeApplied = false;
    }

    /** A percent-off code for one item (discountOption FixedDiscount). */
    private static JsonObject percentOff(String code, Store.Item item, double percent) {
        JsonObject product = new JsonObject();
        product.addProperty("itemId", item.itemId);
        product.addProperty("itemName", item.name);
        JsonArray products = new JsonArray();
        products.add(product);
        JsonObject rule = new JsonObject();
        rule.addProperty("discountInPercent", percent);
        rule.add("discountedProducts", products);
        JsonObject o = new JsonObject();
        o.addProperty("title", percent + "% off " + item.name);
        o.addProperty("discountCode", code);
        o.addProperty("discountType", "Percent");
        o.addProperty("discountOption", "FixedDiscount");
        o.addProperty("usesLimit", "1");
        o.addProperty("limitOnePerCustomer", false);
        o.add("percentDiscount", rule);
        return o;
    }

    private static void apply(DiscountCodeActivity codes, String code) {
        RecyclerView list = codes.findViewById(R.id.listview);
        await(() -> list.getAdapter() != null && ShopRecords.withText(list, code) != null);
        ((android.view.View) ShopRecords.withText(list, code).getParent().getParent()).findViewById(R.id.btn_code).performClick();
    }

    @Test
    public void aDiscountCodeFromTheCartLowersTheTotal() {
        server.store().register("Ann", EMAIL, PASSWORD, 6);
        Store.Item tea = server.store().addItem(EMAIL, "Tea", null, 2.5, 10);
        Store.Item coffee = server.store().addItem(EMAIL, "Coffee", null, 3, 5);
        server.store().addDiscountCode(EMAIL, percentOff("TEA10", tea, 10));
        server.store().addDiscountCode(EMAIL, percentOff("COFFEE50", coffee, 50));
        // Used up: its one use went on an earlier sale.
        server.store().addDiscountCode(EMAIL, percentOff("GONE", tea, 90));
        JsonObject earlier = new JsonObject();
        earlier.addProperty("salesId", "s-0");
        earlier.addProperty("discountCode", "GONE");
        server.store().shop(EMAIL).list("sales").add(earlier);

        MainActivity main = server.signedInMain(EMAIL, PASSWORD);
        row(main, "Tea").findViewById(R.id.add_image).performClick();
        row(main, "Tea").findViewById(R.id.add_image).performClick();
        tap(main, "Cart");
        CartActivity cart = launch(CartActivity.class, awaitNext(main));
        assertEquals("$ 5 + VAT", text(cart, R.id.cartTotal));

        // From the cart's More menu
        tap(cart, "More");
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Discount code");
        DiscountCodeActivity codes = launch(DiscountCodeActivity.class, awaitNext(cart));
        RecyclerView list = codes.findViewById(R.id.listview);
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());

        // A code for an item not in the cart does not fit it.
        apply(codes, "COFFEE50");
        await(() -> shows(codes, "Discount code not compatible"));
        assertFalse(codes.isFinishing());
        assertNull(Utility.discountCode);

        apply(codes, "TEA10");
        assertTrue(codes.isFinishing());
        assertEquals("TEA10", Utility.discountCode);
        assertTrue(CartActivity.discountCodeApplied);
        // Back in the cart: 10% off both teas.
        cart.onResume();
        assertEquals("$ 4.5 + VAT", text(cart, R.id.cartTotal));
    }

    @Test
    public void aBuyTwoGetOneCodeGivesOneFreePerTwoBought() {
        server.store().register("Ann", EMAIL, PASSWORD, 6);
        Store.Item tea = server.store().addItem(EMAIL, "Tea", null, 2.5, 10);
        // Buy 2 teas, get 1 tea free, up to 3 times an order.
        JsonObject product = new JsonObject();
        product.addProperty("itemId", tea.itemId);
        product.addProperty("itemName", tea.name);
        JsonArray products = new JsonArray();
        products.add(product);
        JsonObject rule = new JsonObject();
        rule.addProperty("buyQuantity", 2);
        rule.addProperty("getQuantity", 1);
        rule.add("buyProducts", products);
        rule.add("getProducts", products);
        // The usual code fields, made a BuyGet code.
        JsonObject code = percentOff("TEA3", tea, 0);
        code.addProperty("discountOption", "BuyGet");
        code.addProperty("maxUsePerOrder", 3);
        code.add("buyXGetY", rule);
        server.store().addDiscountCode(EMAIL, code);

        MainActivity main = server.signedInMain(EMAIL, PASSWORD);
        for (int i = 0; i < 4; i++) row(main, "Tea").findViewById(R.id.add_image).performClick();
        tap(main, "Cart");
        CartActivity cart = launch(CartActivity.class, awaitNext(main));
        tap(cart, "More");
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Discount code");
        DiscountCodeActivity codes = launch(DiscountCodeActivity.class, awaitNext(cart));
        apply(codes, "TEA3");
        assertTrue(codes.isFinishing());
        // The free line follows the teas. Four teas make two rounds of two, so two are free, not three.
        assertEquals(2, Utility.CartList.size());
        assertEquals("TEA3", Utility.CartList.get(1).discountCode);
        assertEquals(2.0, Utility.CartList.get(1).quantity, 0);
    }
}
