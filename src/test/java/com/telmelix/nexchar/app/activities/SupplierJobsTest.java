package com.telmelix.nexchar.app.activities;

import static com.telmelix.nexchar.app.activities.PurchaseScreens.clickRow;
import static com.telmelix.nexchar.app.activities.PurchaseScreens.find;
import static com.telmelix.nexchar.app.activities.PurchaseScreens.latestDialog;
import static com.telmelix.nexchar.app.activities.PurchaseScreens.openFromMore;
import static com.telmelix.nexchar.app.activities.PurchaseScreens.start;
import static com.telmelix.nexchar.app.activities.PurchaseScreens.supplier;
import static com.telmelix.nexchar.app.activities.ShopServerRule.await;
import static com.telmelix.nexchar.app.activities.ShopServerRule.awaitNext;
import static com.telmelix.nexchar.app.activities.ShopServerRule.click;
import static com.telmelix.nexchar.app.activities.ShopServerRule.shows;
import static com.telmelix.nexchar.app.activities.ShopServerRule.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.supplier.AddSupplierActivity;
import com.telmelix.nexchar.app.activities.supplier.EditSupplierActivity;
import com.telmelix.nexchar.app.activities.supplier.SuppliersActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** B20: suppliers listed, added, changed, searched and deleted through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class SupplierJobsTest {
    private static final String EMAIL = "ann@example.com";

    @Rule
    public ShopServerRule server = new ShopServerRule();

    @org.junit.Before
    public void clearPicks() {
        PurchaseScreens.clearPicks();
    }

    private List<JsonObject> suppliers() {
        return server.store().shop(EMAIL).list("suppliers");
    }

    @Test
    public void addAndEditSupplier() {
        ActivityController<SuppliersActivity> screen = openFromMore(server.signedInMain(EMAIL, "secret1"), "Suppliers");
        SuppliersActivity list = screen.get();
        await(() -> shows(list, "No supplier found"));

        list.addSupplier(null);
        AddSupplierActivity add = (AddSupplierActivity) start(awaitNext(list)).get();
        type(add, R.id.txt_company_name, "Fresh Farms");
        type(add, R.id.txt_name, "Bob");
        type(add, R.id.txt_supplier_code, "S-1");
        type(add, R.id.txt_phone, "0123");
        type(add, R.id.txt_email, "bob@farms.example");
        add.createSupplier(null);
        await(add::isFinishing);
        assertEquals(1, suppliers().size());
        JsonObject saved = suppliers().get(0);
        assertEquals("Fresh Farms", saved.get("companyName").getAsString());
        assertEquals("S-1", saved.get("identifier").getAsString());

        // Back on the list, it is searched for the new name and shown.
        screen.pause().resume();
        RecyclerView rows = list.findViewById(R.id.listview);
        find(rows, "Fresh Farms");
        clickRow(rows, "Fresh Farms");
        Intent edit = awaitNext(list);
        assertEquals(EditSupplierActivity.class.getName(), edit.getComponent().getClassName());
        EditSupplierActivity editor = (EditSupplierActivity) start(edit).get();
        assertEquals("0123", ((EditText) editor.findViewById(R.id.txt_phone)).getText().toString());
        type(editor, R.id.txt_phone, "0999");
        editor.updateSupplier(null);
        await(editor::isFinishing);
        assertEquals("0999", suppliers().get(0).get("phone").getAsString());
    }

    @Test
    public void searchAndDeleteSupplier() {
        supplier(server, EMAIL, "Fresh Farms", "Bob");
        supplier(server, EMAIL, "Tool Town", "Tina");
        SuppliersActivity list = PurchaseScreens.<SuppliersActivity>openFromMore(server.signedInMain(EMAIL, "secret1"), "Suppliers").get();
        RecyclerView rows = list.findViewById(R.id.listview);
        find(rows, "Fresh Farms");
        find(rows, "Tool Town");

        // Searching with an empty box is refused; a word keeps the matching supplier only.
        list.btnSearchClick(list.findViewById(R.id.txt_search_item));
        await(() -> shows(list, "Textbox is empty"));
        type(list, R.id.txt_search_item, "tool");
        list.btnSearchClick(list.findViewById(R.id.txt_search_item));
        await(() -> rows.getAdapter().getItemCount() == 1);
        find(rows, "Tool Town");

        View delete = find(rows, "Delete");
        delete.performClick();
        AlertDialog confirm = (AlertDialog) latestDialog(null);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> suppliers().size() == 1);
        assertEquals("Fresh Farms", suppliers().get(0).get("companyName").getAsString());
        await(() -> shows(list, "No supplier found"));
    }

    @Test
    public void supplierNeedsItsFields() {
        SuppliersActivity list = PurchaseScreens.<SuppliersActivity>openFromMore(server.signedInMain(EMAIL, "secret1"), "Suppliers").get();
        list.addSupplier(null);
        ActivityController<AddSupplierActivity> add = start(awaitNext(list));
        type(add.get(), R.id.txt_company_name, "Fresh Farms");
        add.get().createSupplier(null);
        await(() -> ((EditText) add.get().findViewById(R.id.txt_name)).getError() != null);
        assertFalse(add.get().isFinishing());
        assertTrue(suppliers().isEmpty());
    }
}
