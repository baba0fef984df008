package com.telmelix.nexchar.app.activities;

import static com.telmelix.nexchar.app.activities.ShopServerRule.await;
import static com.telmelix.nexchar.app.activities.ShopServerRule.awaitNext;
import static com.telmelix.nexchar.app.activities.ShopServerRule.click;
import static com.telmelix.nexchar.app.activities.ShopServerRule.shows;
import static com.telmelix.nexchar.app.activities.ShopServerRule.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.category.CategoryActivity;
import com.telmelix.nexchar.app.activities.category.CreateCategoryActivity;
import com.telmelix.nexchar.app.activities.category.UpdateCategoryActivity;
import com.telmelix.nexchar.app.activities.item.AddItemActivity;
import com.telmelix.nexchar.app.activities.item.EditItemActivity;
import com.telmelix.nexchar.app.activities.item.ItemActivity;
import com.telmelix.nexchar.app.activities.item.StockUpdateActivity;
import com.telmelix.nexchar.app.activities.item.UpdateDiscountActivity;
import com.telmelix.nexchar.app.activities.productinto.ProductDetailsActivity;
import com.telmelix.nexchar.app.activities.item.ViewHistoryActivity;
import com.telmelix.nexchar.models.Entity.Item;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.customer.ItemDao;
import shopserver.Store;

/** Items, stock, item discounts, barcode labels, product info and categories, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class ItemJobsTest {
    private static final String EMAIL = "ann@example.com";
    private static final String PASSWORD = "secret1";

    @Rule
    public ShopServerRule server = new ShopServerRule();

    private final ItemDao items = new ItemDao(RuntimeEnvironment.getApplication());

    /** The screen an activity opened, created and resumed. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> follow(Activity from) {
        Intent next = awaitNext(from);
        try {
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Back on a screen after another one closed. */
    private static void comeBack(ActivityController<?> screen) {
        screen.pause().resume();
    }

    private static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    /** The row of the list showing this text (the list is laid out first). */
    private static View row(Activity activity, int listId, String text) {
        RecyclerView list = list(activity, listId);
        for (int i = 0; i < list.getChildCount(); i++)
            if (has(list.getChildAt(i), text)) return list.getChildAt(i);
        return null;
    }

    private static boolean has(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                if (has(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    private static View popupView() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    private static void yes() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private ActivityController<ItemActivity> itemsScreen() {
        MainActivity main = server.signedInMain(EMAIL, PASSWORD);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.item));
        return follow(main);
    }

    @Test
    public void addAndEditAnItem() {
        Store store = server.store();
        store.register("Ann", EMAIL, PASSWORD, 6);
        Store.Category drinks = store.addCategory(EMAIL, "Drinks");
        store.addItem(EMAIL, "Bread", null, 2.5, 10);
        ActivityController<ItemActivity> itemScreen = itemsScreen();
        ItemActivity itemActivity = itemScreen.get();
        await(() -> row(itemActivity, R.id.recycler_view, "Bread") != null);

        // Add: name, retail and cost price; sold by each ("Piece")
        click(itemActivity, R.id.add_product);
        ActivityController<AddItemActivity> addScreen = follow(itemActivity);
        AddItemActivity add = addScreen.get();
        click(add, R.id.btn_add_item);
        assertEquals("This field is required", ((EditText) add.findViewById(R.id.txt_item_name)).getError().toString());
        type(add, R.id.txt_item_name, "Orange juice");
        type(add, R.id.txt_retail_price, "3");
        type(add, R.id.txt_wholesale_price, "1.8");
        click(add, R.id.btn_add_item);
        await(add::isFinishing);
        Store.Item juice = store.shop(EMAIL).items.get(1);
        assertEquals("Orange juice", juice.name);
        assertEquals(3, juice.unitPrice, 0);
        assertEquals(1.8, juice.costPerItem, 0);
        assertEquals("Piece", juice.unit);
        assertEquals("Orange juice", items.getItemById(juice.itemId).name);
        comeBack(itemScreen);
        await(() -> row(itemActivity, R.id.recycler_view, "Orange juice") != null);

        // Edit from the row's menu: name, category picked in the categories, sold by weight in litres
        row(itemActivity, R.id.recycler_view, "Orange juice").performClick();
        popupView().findViewById(R.id.edit_item).performClick();
        ActivityController<EditItemActivity> editScreen = follow(itemActivity);
        EditItemActivity edit = editScreen.get();
        await(() -> "Orange juice".equals(((EditText) edit.findViewById(R.id.txt_item_name)).getText().toString()));
        assertEquals("1.8", ((EditText) edit.findViewById(R.id.txt_wholesale_price)).getText().toString());
        type(edit, R.id.txt_item_name, "Fresh orange juice");
        type(edit, R.id.txt_barcode, "4006381333931");
        click(edit, R.id.txt_item_category);
        ActivityController<CategoryActivity> categoryScreen = follow(edit);
        await(() -> row(categoryScreen.get(), R.id.listview, "Drinks") != null);
        row(categoryScreen.get(), R.id.listview, "Drinks").findViewById(R.id.container).performClick();
        assertTrue(categoryScreen.get().isFinishing());
        click(edit, R.id.btnWeight);
        click(edit, R.id.txt_unit);
        ActivityController<SelectItemActivity> unitScreen = follow(edit);
        ListView units = unitScreen.get().findViewById(R.id.item_list);
        shadowOf(units).performItemClick(4);
        comeBack(editScreen);
        assertEquals("Drinks", ((EditText) edit.findViewById(R.id.txt_item_category)).getText().toString());
        assertEquals("Litre", ((EditText) edit.findViewById(R.id.txt_unit)).getText().toString());
        click(edit, R.id.btn_update_item);
        yes();
        await(() -> shows(edit, "Item updated successfully"));
        assertEquals("Fresh orange juice", juice.name);
        assertEquals(drinks.id, juice.categoryId);
        assertEquals("Litre", juice.unit);
        assertEquals("4006381333931", juice.barcode);
        Item local = items.getItemById(juice.itemId);
        assertEquals("Fresh orange juice", local.name);
        assertEquals("Drinks", local.category);
        assertEquals("Litre", local.unit);
    }

    @Test
    public void pickAPictureAndDeleteAnItem() throws Exception {
        Store store = server.store();
        store.register("Ann", EMAIL, PASSWORD, 6);
        Store.Item bread = store.addItem(EMAIL, "Bread", null, 2.5, 10);
        store.addItem(EMAIL, "Milk", null, 1.2, 4);
        ActivityController<ItemActivity> itemScreen = itemsScreen();
        ItemActivity itemActivity = itemScreen.get();
        await(() -> row(itemActivity, R.id.recycler_view, "Bread") != null);

        // A picture picked from the gallery, cropped square and uploaded
        row(itemActivity, R.id.recycler_view, "Bread").performClick();
        popupView().findViewById(R.id.edit_item).performClick();
        ActivityController<EditItemActivity> editScreen = follow(itemActivity);
        EditItemActivity edit = editScreen.get();
        await(() -> "Bread".equals(((EditText) edit.findViewById(R.id.txt_item_name)).getText().toString()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        edit.uploadImageClick(null);
        org.robolectric.shadows.ShadowActivity.IntentForResult[] asked = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        await(() -> (asked[0] = shadowOf(edit).getNextStartedActivityForResult()) != null);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bread.png");
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 150, 90));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(asked[0].intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        await(() -> (asked[0] = shadowOf(edit).getNextStartedActivityForResult()) != null);
        assertEquals(69, asked[0].requestCode);
        Activity crop = Robolectric.buildActivity(com.yalantis.ucrop.UCropActivity.class, asked[0].intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(edit).receiveResult(asked[0].intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        // The cropped square is shown and uploaded to Items/UploadImage
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) edit.findViewById(R.id.item_image)).getDrawable()).getBitmap();
        assertEquals(300, shown.getWidth());
        assertEquals(300, shown.getHeight());
        await(() -> !edit.progressDialog.isShowing());
        await(() -> bread.image != null && bread.image.contains("/images/items/" + bread.itemId));

        // Delete from the row's menu, after a "Yes"
        editScreen.pause().stop().destroy();
        row(itemActivity, R.id.recycler_view, "Milk").performClick();
        popupView().findViewById(R.id.delete_item).performClick();
        yes();
        await(() -> store.shop(EMAIL).items.size() == 1);
        assertEquals("Bread", store.shop(EMAIL).items.get(0).name);
        await(() -> row(itemActivity, R.id.recycler_view, "Milk") == null);
        assertEquals(1, items.getAllItems().size());
    }

    private static void answer(String quantity) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txt_quantity_alert)).setText(quantity);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void adjustStockAndLowStockAlertThenReadTheHistory() {
        Store store = server.store();
        store.register("Ann", EMAIL, PASSWORD, 6);
        Store.Item rice = store.addItem(EMAIL, "Rice", null, 4, 10);
        ActivityController<ItemActivity> itemScreen = itemsScreen();
        ItemActivity itemActivity = itemScreen.get();
        await(() -> row(itemActivity, R.id.recycler_view, "Rice") != null);
        row(itemActivity, R.id.recycler_view, "Rice").performClick();
        popupView().findViewById(R.id.stock_update).performClick();
        ActivityController<StockUpdateActivity> stockScreen = follow(itemActivity);
        StockUpdateActivity stock = stockScreen.get();
        TextView onHand = stock.findViewById(R.id.lbl_current_stock);
        await(() -> "10".equals(onHand.getText().toString()));
        assertEquals("pcs", ((TextView) stock.findViewById(R.id.lblUnit)).getText().toString());

        // Increase by 5, reduce by 3: the server keeps the new totals and a log line each
        stock.increaseQuantity(onHand);
        answer("5");
        await(() -> "15".equals(onHand.getText().toString()));
        stock.reduceQuantity(onHand);
        answer("3");
        await(() -> "12".equals(onHand.getText().toString()));
        assertEquals(12, rice.stock, 0);
        // An empty quantity is refused on the device
        stock.reduceQuantity(onHand);
        answer("");
        await(() -> "Invalid input".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(12, rice.stock, 0);
        // So is a lone point, and nothing is sent
        stock.reduceQuantity(onHand);
        answer(".");
        await(() -> org.robolectric.shadows.ShadowToast.shownToastCount() == 2);
        assertEquals("Invalid input", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(12, rice.stock, 0);

        // The low-stock alert
        ShopServerRule.snackbarGone();
        stock.setStockAlertClick(onHand);
        answer("4");
        await(() -> rice.lowStockThreshold == 4);
        await(() -> shows(stock, "Low stock alert saved"));

        // The history is behind the subscription check (the stand-in never grants a future end date) ...
        stock.viewInventoryClick(onHand);
        assertEquals(SubscriptionExpiredActivity.class.getName(), awaitNext(stock).getComponent().getClassName());
        // ... so it is opened as the stock screen opens it
        Intent history = new Intent(stock, ViewHistoryActivity.class).putExtra("itemId", rice.itemId).putExtra("unit", "pcs");
        ViewHistoryActivity log = Robolectric.buildActivity(ViewHistoryActivity.class, history).setup().get();
        await(() -> list(log, R.id.recycler_view).getChildCount() == 2);
        RecyclerView rows = list(log, R.id.recycler_view);
        assertTrue(has(rows.getChildAt(0), "Stock reduced"));
        assertTrue(has(rows.getChildAt(0), "-3 pcs  (15 \u2192 12 pcs)"));
        assertTrue(has(rows.getChildAt(1), "Stock added"));
        assertTrue(has(rows.getChildAt(1), "5 pcs  (10 \u2192 15 pcs)"));

        // The stock set to 40 and saved is what the next increase starts from
        type(stock, R.id.txt_stock, "40");
        stock.btnSaveChanges(onHand);
        await(() -> "40".equals(onHand.getText().toString()));
        stock.increaseQuantity(onHand);
        answer("5");
        await(() -> "45".equals(onHand.getText().toString()));
        assertEquals(45, rice.stock, 0);
    }

    @Test
    public void setAnAutomaticDiscountThenSync() {
        Store store = server.store();
        store.register("Ann", EMAIL, PASSWORD, 6);
        Store.Item tea = store.addItem(EMAIL, "Tea", null, 8, 20);
        ActivityController<ItemActivity> itemScreen = itemsScreen();
        ItemActivity itemActivity = itemScreen.get();
        await(() -> row(itemActivity, R.id.recycler_view, "Tea") != null);
        row(itemActivity, R.id.recycler_view, "Tea").performClick();
        popupView().findViewById(R.id.change_discount).performClick();
        ActivityController<UpdateDiscountActivity> discountScreen = follow(itemActivity);
        UpdateDiscountActivity discount = discountScreen.get();
        assertEquals("0", ((EditText) discount.findViewById(R.id.txt_discount)).getText().toString());

        // Over 100 % is refused on the device
        type(discount, R.id.txt_discount, "150");
        discount.btnSaveChanges(null);
        await(() -> shows(discount, "Invalid input"));
        assertEquals(0, tea.discountInPercent, 0);

        type(discount, R.id.txt_discount, "12.5");
        discount.btnSaveChanges(null);
        await(() -> tea.discountInPercent == 12.5);
        assertEquals(7, tea.finalPrice, 0);
        // The sync that follows brings the new price into the local items
        await(() -> items.getItemById(tea.itemId).discountInPercent == 12.5);
        assertEquals(7, items.getItemById(tea.itemId).finalPrice, 0);
        comeBack(itemScreen);
        await(() -> row(itemActivity, R.id.recycler_view, "Tea") != null && has(row(itemActivity, R.id.recycler_view, "Tea"), "12.5 %"));
    }

    @Test
    public void printBarcodeStickers() throws Exception {
        Store store = server.store();
        store.register("Ann", EMAIL, PASSWORD, 6);
        Store.Item bread = store.addItem(EMAIL, "Bread", null, 2.5, 10);
        bread.barcode = "4006381333931";
        store.addItem(EMAIL, "Salt", null, 1, 10);
        ActivityController<ItemActivity> itemScreen = itemsScreen();
        ItemActivity itemActivity = itemScreen.get();
        await(() -> row(itemActivity, R.id.recycler_view, "Salt") != null);

        // An item without a barcode has no labels; the labels are behind the subscription check
        row(itemActivity, R.id.recycler_view, "Salt").performClick();
        popupView().findViewById(R.id.print_barcode).performClick();
        await(() -> shows(itemActivity, "Barcode is not available"));
        row(itemActivity, R.id.recycler_view, "Bread").performClick();
        popupView().findViewById(R.id.print_barcode).performClick();
        assertEquals(SubscriptionExpiredActivity.class.getName(), awaitNext(itemActivity).getComponent().getClassName());

        // A paired Bluetooth printer (the printer settings mark it connected)
        PairedPrinter printer = new PairedPrinter("Label printer", "00:11:22:33:44:55");
        com.telmelix.nexchar.app.activities.settings.ReceiptPrinterBluetoothSettingsActivity.printerConnected = true;

        // Opened as the item menu opens it: two stickers with the EAN-13 code, name and price
        Intent labels = new Intent(itemActivity, com.telmelix.nexchar.app.activities.item.BarcodeActivity.class)
                .putExtra("itemId", bread.itemId).putExtra("name", "Bread").putExtra("barcode", "4006381333931").putExtra("price", "$2.5");
        Activity barcode = Robolectric.buildActivity(com.telmelix.nexchar.app.activities.item.BarcodeActivity.class, labels).setup().get();
        assertEquals("4006381333931", ((TextView) barcode.findViewById(R.id.barcode_text)).getText().toString());
        type(barcode, R.id.number_of_copy, "2");
        click(barcode, R.id.barcode_print_button);
        String cut = "\u001dV\u0001";
        await(() -> count(printer.printed(), cut) == 2);
        assertEquals(2, count(printer.printed(), "\u001dkC\r4006381333931"));
        assertEquals(2, count(printer.printed(), "$2.5"));
        assertEquals(2, count(printer.printed(), "Bread"));

        // A code that another item carries as well is reported as a duplicate
        store.shop(EMAIL).items.get(1).barcode = "4006381333931";
        Robolectric.buildActivity(com.telmelix.nexchar.app.activities.item.BarcodeActivity.class, labels).setup();
        await(() -> "Duplicate barcode found".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void moreOptionsBarcodePicksAnItem() {
        Store store = server.store();
        store.register("Ann", EMAIL, PASSWORD, 6);
        store.addItem(EMAIL, "Bread", null, 2.5, 10).barcode = "4006381333931";
        MainActivity main = server.signedInMain(EMAIL, PASSWORD);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.mnu_more));
        ActivityController<MoreOptionsActivity> more = follow(main);
        View option = row(more.get(), R.id.grid_view_admins, "Barcode");
        option.performClick();
        ActivityController<SelectItemActivity> picker = follow(more.get());
        ListView list = picker.get().findViewById(R.id.item_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Bread", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        // The labels, as from the item menu, are behind the subscription check
        assertEquals(SubscriptionExpiredActivity.class.getName(), awaitNext(picker.get()).getComponent().getClassName());
        assertTrue(picker.get().isFinishing());
    }

    @Test
    public void productInfoFromACartRowSavesShelfLocationAndNote() {
        Store store = server.store();
        store.register("Ann", EMAIL, PASSWORD, 6);
        Store.Item bread = store.addItem(EMAIL, "Bread", null, 2.5, 10);
        bread.description = "Baked every morning";
        MainActivity main = server.signedInMain(EMAIL, PASSWORD);
        await(() -> row(main, R.id.menu_recycler, "Bread") != null);
        row(main, R.id.menu_recycler, "Bread").findViewById(R.id.add_image).performClick();
        main.cartClick(null);
        ActivityController<CartActivity> cartScreen = follow(main);
        CartActivity cart = cartScreen.get();
        View nameView = row(cart, R.id.recycler_view_cart, "Bread").findViewById(R.id.cart_layout_item_name);
        nameView.performClick();
        AlertDialog actions = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView choices = actions.getListView();
        for (int i = 0; i < choices.getAdapter().getCount(); i++)
            if ("Product Info".equals(choices.getAdapter().getItem(i).toString())) shadowOf(choices).performItemClick(i);
        // (building the action list also runs the subscription check of Dynamic Pricing, which opens its notice)
        Intent next;
        do next = awaitNext(cart); while (!ProductDetailsActivity.class.getName().equals(next.getComponent().getClassName()));
        ActivityController<ProductDetailsActivity> infoScreen = Robolectric.buildActivity(ProductDetailsActivity.class, next).setup();
        ProductDetailsActivity info = infoScreen.get();
        await(() -> "Bread".equals(((TextView) info.findViewById(R.id.tvProductName)).getText().toString()));
        assertEquals("10.00 pcs", ((TextView) info.findViewById(R.id.tvStock)).getText().toString());
        assertEquals("In Stock", ((TextView) info.findViewById(R.id.tvStockStatus)).getText().toString());

        // The shelf location: an empty one is refused, then saved
        click(info, R.id.btnEditLocation);
        Dialog location = ShadowDialog.getLatestDialog();
        ((EditText) location.findViewById(R.id.etLocation)).setText("  ");
        location.findViewById(R.id.btnSaveLocation).performClick();
        assertEquals("Please enter a note", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertNull(bread.location);
        ((EditText) location.findViewById(R.id.etLocation)).setText("Aisle 3, shelf 2");
        location.findViewById(R.id.btnSaveLocation).performClick();
        await(() -> "Aisle 3, shelf 2".equals(bread.location));
        assertEquals("Aisle 3, shelf 2", ((TextView) info.findViewById(R.id.tvLocation)).getText().toString());

        // The note
        click(info, R.id.btnEditNote);
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.etNote)).setText("Order more on Fridays");
        note.findViewById(R.id.btnSaveNote).performClick();
        await(() -> "Order more on Fridays".equals(bread.productNote));

        // Both come back with the product info
        ProductDetailsActivity again = Robolectric.buildActivity(ProductDetailsActivity.class, new Intent().putExtra("itemId", bread.itemId)).setup().get();
        await(() -> "Order more on Fridays".equals(((TextView) again.findViewById(R.id.tvProductNote)).getText().toString()));
        assertEquals("Aisle 3, shelf 2", ((TextView) again.findViewById(R.id.tvLocation)).getText().toString());
    }

    /** The product info of the item, on its Social tab. */
    private static ProductDetailsActivity socialTab(String itemId) {
        ProductDetailsActivity info = Robolectric.buildActivity(ProductDetailsActivity.class, new Intent().putExtra("itemId", itemId)).setup().get();
        TabLayout tabs = info.findViewById(R.id.tabLayout);
        await(() -> tabs.getTabCount() == 3);
        tabs.getTabAt(2).select();
        await(() -> info.findViewById(R.id.btnAddPost) != null);
        return info;
    }

    @Test
    public void socialPostsOfAProductAreAddedViewedEditedAndDeleted() {
        Store store = server.store();
        store.register("Ann", EMAIL, PASSWORD, 6);
        Store.Item bread = store.addItem(EMAIL, "Bread", null, 2.5, 10);
        server.signedInMain(EMAIL, PASSWORD);
        ProductDetailsActivity info = socialTab(bread.itemId);
        click(info, R.id.btnAddPost);
        AlertDialog form = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((Spinner) form.findViewById(R.id.spSocialPlatform)).setSelection(1);
        ((EditText) form.findViewById(R.id.etPostUrl)).setText("https://example.com/p/1");
        ((EditText) form.findViewById(R.id.etCampaignName)).setText("Spring sale");
        ((EditText) form.findViewById(R.id.etPostedDate)).setText("02-03-2026");
        yes();
        await(() -> row(info, R.id.rvSocialMedia, "Spring sale") != null);
        assertTrue(has(row(info, R.id.rvSocialMedia, "Spring sale"), "Instagram"));

        // View opens the post's link
        row(info, R.id.rvSocialMedia, "Spring sale").findViewById(R.id.btnViewPost).performClick();
        assertEquals(Uri.parse("https://example.com/p/1"), shadowOf(info).getNextStartedActivity().getData());

        // The post comes back with the product; edited there, the list shows the change
        ProductDetailsActivity again = socialTab(bread.itemId);
        await(() -> row(again, R.id.rvSocialMedia, "Spring sale") != null);
        row(again, R.id.rvSocialMedia, "Spring sale").findViewById(R.id.btnEditPost).performClick();
        form = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("02-03-2026", ((EditText) form.findViewById(R.id.etPostedDate)).getText().toString());
        ((EditText) form.findViewById(R.id.etCampaignName)).setText("Summer sale");
        yes();
        await(() -> row(again, R.id.rvSocialMedia, "Summer sale") != null);
        assertEquals(1, list(again, R.id.rvSocialMedia).getChildCount());

        // Delete asks, then removes it on the server and from the list
        row(again, R.id.rvSocialMedia, "Summer sale").findViewById(R.id.btnDeletePost).performClick();
        yes();
        await(() -> list(again, R.id.rvSocialMedia).getChildCount() == 0);
        assertTrue(store.shop(EMAIL).list("socialPosts").isEmpty());
    }

    @Test
    public void createRenameAndDeleteCategories() {
        Store store = server.store();
        store.register("Ann", EMAIL, PASSWORD, 6);
        Store.Category bakery = store.addCategory(EMAIL, "Bakery");
        store.addItem(EMAIL, "Bread", bakery.id, 2.5, 10);
        MainActivity main = server.signedInMain(EMAIL, PASSWORD);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.mnu_more));
        ActivityController<MoreOptionsActivity> more = follow(main);
        row(more.get(), R.id.grid_view_admins, "Categories").performClick();
        ActivityController<CategoryActivity> categoryScreen = follow(more.get());
        CategoryActivity categories = categoryScreen.get();
        await(() -> row(categories, R.id.listview, "Bakery") != null);

        // Create: a name is required
        categories.btnNewPurchase(null);
        ActivityController<CreateCategoryActivity> createScreen = follow(categories);
        CreateCategoryActivity create = createScreen.get();
        create.addCategoryClick(null);
        assertEquals("This field is required", ((EditText) create.findViewById(R.id.txt_category_name)).getError().toString());
        type(create, R.id.txt_category_name, "Drinks");
        type(create, R.id.txt_description, "Cold drinks");
        create.addCategoryClick(null);
        await(create::isFinishing);
        comeBack(categoryScreen);
        await(() -> row(categories, R.id.listview, "Drinks") != null);

        // Rename from the row
        row(categories, R.id.listview, "Drinks").findViewById(R.id.container).performClick();
        ActivityController<UpdateCategoryActivity> updateScreen = follow(categories);
        UpdateCategoryActivity update = updateScreen.get();
        assertEquals("Drinks", ((EditText) update.findViewById(R.id.txt_category_name)).getText().toString());
        type(update, R.id.txt_category_name, "Soft drinks");
        update.addCategoryClick(null);
        await(update::isFinishing);
        assertEquals("Soft drinks", store.shop(EMAIL).categories.get(1).categoryName);
        comeBack(categoryScreen);
        await(() -> row(categories, R.id.listview, "Soft drinks") != null);

        // Delete after "Yes"; one that still has items is kept
        row(categories, R.id.listview, "Bakery").findViewById(R.id.textViewDelete).performClick();
        yes();
        await(() -> shows(categories, "This category has items and cannot be deleted"));
        assertEquals(2, store.shop(EMAIL).categories.size());
        row(categories, R.id.listview, "Soft drinks").findViewById(R.id.textViewDelete).performClick();
        yes();
        await(() -> store.shop(EMAIL).categories.size() == 1);
        await(() -> row(categories, R.id.listview, "Soft drinks") == null);

        // A delete the server refuses with an error status is not reported as done.
        ShopServerRule.snackbarGone();
        new com.telmelix.nexchar.AppPreferences(categories).setAccessToken("Bearer expired");
        row(categories, R.id.listview, "Bakery").findViewById(R.id.textViewDelete).performClick();
        yes();
        assertEquals(LoginActivity.class.getName(), awaitNext(categories).getComponent().getClassName());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(shows(categories, "Category has been removed"));
    }
}
