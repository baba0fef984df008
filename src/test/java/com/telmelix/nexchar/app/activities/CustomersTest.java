package com.telmelix.nexchar.app.activities;

import static com.telmelix.nexchar.app.activities.ShopRecords.clickRow;
import static com.telmelix.nexchar.app.activities.ShopRecords.next;
import static com.telmelix.nexchar.app.activities.ShopRecords.rows;
import static com.telmelix.nexchar.app.activities.ShopServerRule.await;
import static com.telmelix.nexchar.app.activities.ShopServerRule.awaitNext;
import static com.telmelix.nexchar.app.activities.ShopServerRule.click;
import static com.telmelix.nexchar.app.activities.ShopServerRule.shows;
import static com.telmelix.nexchar.app.activities.ShopServerRule.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.customer.CustomerProfileActivity;
import com.telmelix.nexchar.app.activities.customer.CustomerProfileEditActivity;
import com.telmelix.nexchar.app.activities.customer.SelectCustomerActivity;
import com.telmelix.nexchar.models.Entity.Customer;
import com.google.android.material.navigation.NavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import app.customer.CustomerDao;
import shopserver.Store;

/** Customers (A20): list, search, quick add, profile with its tabs, edit with the country picker, delete. */
@RunWith(RobolectricTestRunner.class)
public class CustomersTest {
    private static final String EMAIL = "ann@example.com";

    @Rule
    public ShopServerRule server = new ShopServerRule();

    private SelectCustomerActivity customers() {
        MainActivity main = server.signedInMain(EMAIL, "secret1");
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.mnu_customer));
        return next(main, SelectCustomerActivity.class);
    }

    @Test
    public void customersAreListedSearchedAddedOpenedEditedAndDeleted() throws Exception {
        server.store().register("Ann", EMAIL, "secret1", 6);
        Store.Customer bob = server.store().addCustomer(EMAIL, "Bob Stone", "5550101");
        server.store().addCustomer(EMAIL, "Carol King", "5550202");
        ShopRecords.sale(server.store(), EMAIL, bob, 2, 10, 0, new Object[]{"i1", "Tea", 2, 5, 3});
        ShopRecords.sale(server.store(), EMAIL, bob, 1, 4, 0, new Object[]{"i2", "Cake", 1, 9, 4});

        SelectCustomerActivity list = customers();
        RecyclerView recycler = list.findViewById(R.id.menu_recycler);
        await(() -> rows(recycler) == 2);
        type(list, R.id.txt_search_customer, "Car");
        await(() -> rows(recycler) == 1);
        type(list, R.id.txt_search_customer, "");
        await(() -> rows(recycler) == 2);

        // Quick add: a name is required, then the customer is stored and listed.
        click(list, R.id.btn_add_customer);
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(add.isShowing());
        ((EditText) add.findViewById(R.id.txt_full_name)).setText("Dan Moss");
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(add.isShowing());
        ((EditText) add.findViewById(R.id.txt_phone)).setText("5550303");
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(add.isShowing());
        await(() -> rows(recycler) == 3);
        assertEquals(1, new CustomerDao(list).search("Dan").size());
        // The sync takes the new customer to the server.
        await(() -> server.store().shop(EMAIL).customers.stream().anyMatch(c -> "Dan Moss".equals(c.name)));

        // The profile: the sales tab, the dues tab (one sale still owes 5), no feedback yet.
        type(list, R.id.txt_search_customer, "Bob");
        await(() -> rows(recycler) == 1);
        clickRow(recycler, 0);
        CustomerProfileActivity profile = next(list, CustomerProfileActivity.class);
        RecyclerView tabs = profile.findViewById(R.id.menu_recycler);
        await(() -> rows(tabs) == 2);
        assertTrue(shows(profile, "Bob Stone"));
        click(profile, R.id.tap_purchase_partial);
        await(() -> rows(tabs) == 1);
        click(profile, R.id.tap_purchase_unpaid);
        await(() -> shows(profile, "No feedback has been submitted yet"));

        // Edit: the country comes from the picker; the change is stored locally.
        click(profile, R.id.btn_edit_profile);
        ActivityController<CustomerProfileEditActivity> editing = ShopRecords.nextController(profile, CustomerProfileEditActivity.class);
        CustomerProfileEditActivity edit = editing.get();
        click(edit, R.id.lbl_view_more);
        click(edit, R.id.txt_edit_country);
        SelectItemActivity picker = next(edit, SelectItemActivity.class);
        ListView countries = picker.findViewById(R.id.item_list);
        int germany = -1;
        for (int i = 0; i < countries.getCount(); i++) if ("Germany".equals(countries.getItemAtPosition(i))) germany = i;
        countries.performItemClick(null, germany, germany);
        assertTrue(picker.isFinishing());
        editing.pause().resume();
        type(edit, R.id.txt_edit_name, "");
        edit.updateClick(null);
        assertEquals("Bob Stone", new CustomerDao(edit).getById(bob.id).name);
        assertNotNull(((EditText) edit.findViewById(R.id.txt_edit_name)).getError());
        type(edit, R.id.txt_edit_name, "Bob Stoner");
        type(edit, R.id.txt_edit_identifier, "B-1");
        type(edit, R.id.txt_edit_city, "Leeds");
        // The sync the save starts downloads the customers again: it is let finish before the delete.
        java.util.concurrent.atomic.AtomicInteger open = new java.util.concurrent.atomic.AtomicInteger();
        com.telmelix.nexchar.AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_QUEUED) open.incrementAndGet();
            if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_FINISHED) open.decrementAndGet();
        });
        edit.updateClick(null);
        Customer saved = new CustomerDao(edit).getById(bob.id);
        assertEquals("Bob Stoner", saved.name);
        assertEquals("Germany", saved.country);
        await(() -> "Bob Stoner".equals(bob.name) && "Germany".equals(bob.country) && "Leeds".equals(bob.city) && open.get() == 0);

        // Delete through the menu: confirmed, the server marks it deleted and the local copy goes.
        profile.btnMoreOptionsClick(profile.findViewById(R.id.btnMoreOptions));
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.delete_item).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(profile::isFinishing);
        assertTrue(server.store().shop(EMAIL).customers.get(0).deleteStatus);
        assertNull(new CustomerDao(profile).getById(bob.id).id);
    }
}
