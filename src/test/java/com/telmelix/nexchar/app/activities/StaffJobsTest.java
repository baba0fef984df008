package com.telmelix.nexchar.app.activities;

import static com.telmelix.nexchar.app.activities.ShopRecords.nextController;
import static com.telmelix.nexchar.app.activities.BankingJobsTest.moreOptions;
import static com.telmelix.nexchar.app.activities.BankingJobsTest.tapTile;
import static com.telmelix.nexchar.app.activities.ShiftJobsTest.tap;
import static com.telmelix.nexchar.app.activities.ShopServerRule.await;
import static com.telmelix.nexchar.app.activities.ShopServerRule.awaitNext;
import static com.telmelix.nexchar.app.activities.ShopServerRule.network;
import static com.telmelix.nexchar.app.activities.ShopServerRule.shows;
import static com.telmelix.nexchar.app.activities.ShopServerRule.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.user.AddUserActivity;
import com.telmelix.nexchar.app.activities.user.EditStaffProfileActivity;
import com.telmelix.nexchar.app.activities.user.UserPrivilegeActivity;
import com.telmelix.nexchar.app.activities.user.UsersActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

/** B24 staff and B25 a staff member's day, from the options screen and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class StaffJobsTest {
    private static final String EMAIL = "ann@example.com";

    @Rule
    public ShopServerRule server = new ShopServerRule();

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.lbl_user_name)).getText().toString())) return list.getChildAt(i);
        throw new AssertionError("no row " + name);
    }

    /** Taps a staff row and then an entry of the popup menu it opens. */
    private static void menu(RecyclerView list, String name, int entry) {
        row(list, name).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View item = popup.getContentView().findViewById(entry);
        assertEquals(View.VISIBLE, item.getVisibility());
        item.performClick();
    }

    /** Whether the drawer shows Expense, Cash in and Item; Logout stands last. */
    private static String drawerEntries(MainActivity main) {
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        assertEquals(R.id.logout, drawer.getItem(drawer.size() - 1).getItemId());
        return drawer.findItem(R.id.mnu_expense).isVisible() + "," + drawer.findItem(R.id.mnu_cashin).isVisible()
                + "," + drawer.findItem(R.id.item).isVisible();
    }

    @Test
    public void staffAreAddedSuspendedVerifiedAndGivenPrivileges() {
        MainActivity main = server.signedInMain(EMAIL, "secret1");
        assertEquals("true,true,true", drawerEntries(main));
        MoreOptionsActivity more = moreOptions(main);
        tapTile(more, R.id.grid_view_admins, "Staff");
        ActivityController<UsersActivity> users = nextController(more, UsersActivity.class);
        RecyclerView list = users.get().findViewById(R.id.listview);
        await(() -> list.getChildCount() == 1);

        // Add a seller: empty fields and a short password are refused on the form, a missing role by the server.
        tap(users.get(), "Add staff");
        ActivityController<AddUserActivity> add = nextController(users.get(), AddUserActivity.class);
        AddUserActivity form = add.get();
        tap(form, "Save staff");
        assertNotNull(((EditText) form.findViewById(R.id.txt_name)).getError());
        type(form, R.id.txt_name, "Bob");
        type(form, R.id.txt_user_email, "bob@example.com");
        type(form, R.id.txt_user_username, "bob");
        type(form, R.id.txt_user_password, "abc");
        tap(form, "Save staff");
        assertNotNull(((EditText) form.findViewById(R.id.txt_user_password)).getError());
        type(form, R.id.txt_user_password, "secret2");
        tap(form, "Save staff");
        await(() -> "Role must be Manager or Seller".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.store().user("bob@example.com"));
        form.findViewById(R.id.txt_role).performClick();
        SelectItemActivity roles = nextController(form, SelectItemActivity.class).get();
        ListView options = roles.findViewById(R.id.item_list);
        options.performItemClick(options.getChildAt(1), 1, 1);
        assertTrue(roles.isFinishing());
        add.pause().resume();
        assertEquals("Seller", ((EditText) form.findViewById(R.id.txt_role)).getText().toString());
        tap(form, "Save staff");
        await(form::isFinishing);
        Store.User bob = server.store().user("bob@example.com");
        assertEquals("Seller", bob.role);

        users.pause().resume();
        await(() -> list.getChildCount() == 2);
        assertEquals("Email not verified", ((TextView) row(list, "Bob").findViewById(R.id.lbl_verify_status)).getText().toString());

        // The popup: send the verification email, suspend after confirming, activate again.
        menu(list, "Bob", R.id.send_verification_email);
        await(() -> server.store().shop(EMAIL).list("verificationEmails").size() == 1);
        menu(list, "Bob", R.id.suspend_account);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> bob.locked);
        await(() -> list.getChildCount() == 2 && "Suspend".equals(((TextView) row(list, "Bob").findViewById(R.id.lbl_active_status)).getText().toString()));
        menu(list, "Bob", R.id.active_account);
        await(() -> !bob.locked);

        // Privileges: the seller's codes load into the switches; expenses are added.
        menu(list, "Bob", R.id.set_privilege);
        UserPrivilegeActivity privileges = nextController(users.get(), UserPrivilegeActivity.class).get();
        Switch basic = privileges.findViewById(R.id.basic_privilage);
        await(basic::isChecked);
        assertFalse(((Switch) privileges.findViewById(R.id.expense_switch)).isChecked());
        ((Switch) privileges.findViewById(R.id.expense_switch)).setChecked(true);
        tap(privileges, "Save privileges");
        await(() -> "B,E".equals(bob.permissions));
        await(() -> "User needs re-login to perform new operation".equals(ShadowToast.getTextOfLatestToast()));
        // Privileges that can't be read are not shown as none: the screen says why and closes.
        network(false);
        menu(list, "Bob", R.id.set_privilege);
        assertTrue(nextController(users.get(), UserPrivilegeActivity.class).get().isFinishing());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        network(true);

        // The new seller signs in; the shift button is for managers and administrators only.
        MainActivity bobsMain = server.signedInMain("bob@example.com", "secret2");
        assertEquals(View.GONE, bobsMain.findViewById(R.id.shift).getVisibility());
        // His drawer holds Expense, which he was granted, and neither Cash in nor Item.
        assertEquals("true,false,false", drawerEntries(bobsMain));
    }

    @Test
    public void aStaffMembersDayAndOwnName() {
        Store.Shop shop = server.store().register("Ann", EMAIL, "secret1", 6);
        Store.User bob = server.store().addStaff(EMAIL, "Bob", "bob@example.com", "secret2", "Seller");
        long now = System.currentTimeMillis();
        for (long[] sale : new long[][]{{now, 40, 30}, {now - 86_400_000L, 7, 7}}) {
            JsonObject o = ShiftJobsTest.record("salesId", "s" + sale[0], "createdOn", ShiftJobsTest.iso(sale[0]), "createdBy", bob.id, "status", "Complete");
            o.addProperty("total", sale[1]);
            o.addProperty("amountReceive", sale[2]);
            shop.list("sales").add(o);
            JsonObject receipt = ShiftJobsTest.record("salesId", "s" + sale[0], "createdOn", ShiftJobsTest.iso(sale[0]), "receivedBy", "Bob");
            receipt.addProperty("amount", sale[2]);
            shop.list("saleReceipts").add(receipt);
        }
        MainActivity main = server.signedInMain(EMAIL, "secret1");
        MoreOptionsActivity more = moreOptions(main);
        tapTile(more, R.id.grid_view_admins, "Staff");
        UsersActivity users = nextController(more, UsersActivity.class).get();
        RecyclerView list = users.findViewById(R.id.listview);
        await(() -> list.getChildCount() == 2);

        // Bob's day: today's sales and cash, then the day before.
        menu(list, "Bob", R.id.view_profile);
        StaffProfileActivity profile = nextController(users, StaffProfileActivity.class).get();
        TextView sales = profile.findViewById(R.id.lblTotalSalesAmount);
        await(() -> "$ 40.00 USD".equals(sales.getText().toString()));
        assertEquals("$ 30.00 USD", ((TextView) profile.findViewById(R.id.lblTotlCashCollectionAmount)).getText().toString());
        assertEquals(View.GONE, profile.findViewById(R.id.btn_edit_profile).getVisibility());
        profile.btnPrevDateClick(null);
        await(() -> "$ 7.00 USD".equals(sales.getText().toString()));

        // One's own profile from the drawer header: rename, an empty name refused first.
        NavigationView drawer = main.findViewById(R.id.nav_view);
        drawer.getHeaderView(0).performClick();
        StaffProfileActivity own = nextController(main, StaffProfileActivity.class).get();
        tap(own, "Edit name");
        EditStaffProfileActivity edit = nextController(own, EditStaffProfileActivity.class).get();
        assertEquals("Ann", ((EditText) edit.findViewById(R.id.txt_name)).getText().toString());
        type(edit, R.id.txt_name, "");
        tap(edit, "Save");
        assertNotNull(((EditText) edit.findViewById(R.id.txt_name)).getError());
        type(edit, R.id.txt_name, "Ann Lee");
        network(false);
        tap(edit, "Save");
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.progressDialog.isShowing());
        network(true);
        tap(edit, "Save");
        await(edit::isFinishing);
        assertEquals("Ann Lee", server.store().user(EMAIL).name);
    }
}
