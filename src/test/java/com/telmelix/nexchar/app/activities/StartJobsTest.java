package com.telmelix.nexchar.app.activities;

import static com.telmelix.nexchar.app.activities.ShopServerRule.await;
import static com.telmelix.nexchar.app.activities.ShopServerRule.awaitNext;
import static com.telmelix.nexchar.app.activities.ShopServerRule.click;
import static com.telmelix.nexchar.app.activities.ShopServerRule.launch;
import static com.telmelix.nexchar.app.activities.ShopServerRule.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.navigation.NavigationView;
import com.telmelix.nexchar.Alert;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.models.Entity.Item;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import com.telmelix.nexchar.app.activities.customer.SelectCustomerActivity;
import com.telmelix.nexchar.app.activities.expense.ExpenseActivity;
import com.telmelix.nexchar.app.activities.extraincome.CashInActivity;
import com.telmelix.nexchar.app.activities.item.ItemActivity;
import com.telmelix.nexchar.app.activities.onlineorder.OnlineOrdersActivity;
import com.telmelix.nexchar.app.activities.report.ReportActivity;
import com.telmelix.nexchar.app.activities.sales.SalesActivity;
import com.telmelix.nexchar.app.activities.settings.StttingsActivity;

import app.customer.CustomerDao;
import app.customer.ItemDao;

/** The start jobs, from the launcher through the app's own screens against the local shop server. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private static final String EMAIL = "ann@example.com";
    private static final String PASSWORD = "secret1";

    @Rule
    public ShopServerRule server = new ShopServerRule();

    private final AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());

    private Intent signIn(String email, String password) {
        LoginActivity login = launch(LoginActivity.class, null);
        type(login, R.id.login_user_name, email);
        type(login, R.id.login_password, password);
        click(login, R.id.email_sign_in_button);
        return awaitNext(login);
    }

    private static Class<?> screen(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName());
    }

    @Test
    public void openingTheAppRoutesByTheStoredState() throws Exception {
        SplashScreenActivity splash = launch(SplashScreenActivity.class, null);
        assertEquals(LoginActivity.class, screen(shadowOf(splash).getNextStartedActivity()));

        // A stored session the server knows (the start asks it for the reminders to schedule).
        server.store().register("Ann", EMAIL, PASSWORD, 6).setupDone = true;
        signIn(EMAIL, PASSWORD);
        preferences.setCompleteStoreSetupFlag(true);
        preferences.setSyncInfo(true);
        splash = launch(SplashScreenActivity.class, null);
        assertEquals(MainActivity.class, screen(shadowOf(splash).getNextStartedActivity()));
    }

    @Test
    public void signUpCreatesAnAccountThatCanSignIn() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        click(login, R.id.lbl_create_account);
        SignUpActivity signUp = launch(SignUpActivity.class, awaitNext(login));
        click(signUp, R.id.txt_category);
        Intent picker = awaitNext(signUp);
        SelectItemActivity select = launch(SelectItemActivity.class, picker);
        ListView categories = select.findViewById(R.id.item_list);
        shadowOf(categories).performItemClick(2);
        signUp = launch(SignUpActivity.class, null);
        type(signUp, R.id.customer_name, "Ann's Shop");
        type(signUp, R.id.customer_email, EMAIL);
        type(signUp, R.id.password, PASSWORD);
        click(signUp, R.id.btn_sign_up);
        assertEquals(Alert.class, screen(awaitNext(signUp)));
        assertEquals("Ann's Shop", server.store().shop(EMAIL).storeName);
        assertEquals(3, server.store().shop(EMAIL).categoryId);

        assertEquals(SetupStoreActivity.class, screen(signIn(EMAIL, PASSWORD)));
        assertTrue(server.store().isSignedIn(preferences.getAccessToken().substring("Bearer ".length())));
    }

    @Test
    public void signInRefusesAWrongPasswordAnEmptyFieldAndALockedProfile() throws Exception {
        server.store().register("Ann", EMAIL, PASSWORD, 6);
        LoginActivity login = launch(LoginActivity.class, null);
        type(login, R.id.login_user_name, EMAIL);
        click(login, R.id.email_sign_in_button);
        // The form's own validation stops an empty password before any request.
        TextView password = login.findViewById(R.id.login_password);
        await(() -> password.getError() != null);
        assertEquals("Password cannot be empty", password.getError().toString());
        assertTrue(server.store().logs.isEmpty() && shadowOf(login).getNextStartedActivity() == null);

        type(login, R.id.login_password, "wrong");
        click(login, R.id.email_sign_in_button);
        await(() -> ShopServerRule.shows(login, "Invalid username or password"));
        assertFalse(login.isFinishing());
        assertNull(preferences.getAccessToken());

        server.store().user(EMAIL).locked = true;
        Intent alert = signIn(EMAIL, PASSWORD);
        assertEquals(Alert.class, screen(alert));
        assertEquals("ProfileLock", alert.getStringExtra("type"));
    }

    @Test
    public void signInAsksForTheOutletWhenTheStoreHasSeveral() throws Exception {
        server.store().register("Ann", EMAIL, PASSWORD, 6).setupDone = true;
        String second = server.store().addOutlet(EMAIL, "Second outlet").outletId;
        LoginActivity login = launch(LoginActivity.class, null);
        type(login, R.id.login_user_name, EMAIL);
        type(login, R.id.login_password, PASSWORD);
        click(login, R.id.email_sign_in_button);
        // The outlet list (the progress dialog shown meanwhile is an AlertDialog too, without a list).
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(picker).clickOnItem(1);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(SyncActivity.class, screen(awaitNext(login)));
        assertEquals(second, preferences.getoutletId());
    }

    @Test
    public void signInWithATwoStepCode() throws Exception {
        server.store().register("Ann", EMAIL, PASSWORD, 6);
        server.store().user(EMAIL).twoFactor = true;
        assertEquals(VerifyOTPActivity.class, screen(signIn(EMAIL, PASSWORD)));

        VerifyOTPActivity verify = launch(VerifyOTPActivity.class, null);
        String code = server.store().pendingCode(EMAIL);
        int[] boxes = {R.id.txtOTP1, R.id.txtOTP2, R.id.txtOTP3, R.id.txtOTP4, R.id.txtOTP5, R.id.txtOTP6};
        for (int i = 0; i < boxes.length; i++) type(verify, boxes[i], code.substring(i, i + 1));
        verify.verifyOTP(null);
        assertEquals(SetupStoreActivity.class, screen(awaitNext(verify)));
        assertFalse(preferences.getAccessToken().isEmpty());
    }

    @Test
    public void firstStoreSetupSavesTheStoreAndOpensTheDownload() throws Exception {
        server.store().register("Ann", EMAIL, PASSWORD, 6);
        signIn(EMAIL, PASSWORD);
        SetupStoreActivity setup = launch(SetupStoreActivity.class, null);
        type(setup, R.id.store_name, "Ann's Corner");
        type(setup, R.id.store_phone, "5550100");
        type(setup, R.id.store_address, "1 Main St");
        type(setup, R.id.store_vat, "5");
        type(setup, R.id.store_currency_code, "USD");
        type(setup, R.id.store_currency_symbol, "$");
        // The device's half-hour time zone is sent as hours: 5:30 is 5.5.
        java.util.TimeZone deviceZone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("GMT+05:30"));
        try {
            setup.saveConfiguration(null);
            assertEquals(SyncActivity.class, screen(awaitNext(setup)));
        } finally {
            java.util.TimeZone.setDefault(deviceZone);
        }
        assertTrue(server.store().shop(EMAIL).setupDone);
        assertEquals("Ann's Corner", server.store().shop(EMAIL).storeName);
        assertEquals(5.5, server.store().shop(EMAIL).gmtOffset, 0.001);
    }

    @Test
    public void firstDownloadFillsTheLocalStoreAndOpensTheMainScreen() throws Exception {
        server.store().register("Ann", EMAIL, PASSWORD, 6).setupDone = true;
        server.store().addItem(EMAIL, "Tea", null, 2.5, 10);
        server.store().addCustomer(EMAIL, "Bob", "5550100");
        assertEquals(SyncActivity.class, screen(signIn(EMAIL, PASSWORD)));

        SyncActivity sync = launch(SyncActivity.class, null);
        assertEquals(MainActivity.class, screen(awaitNext(sync)));
        List<Item> items = new ItemDao(sync).getAllItems();
        assertEquals("Tea", items.get(0).name);
        assertEquals("Bob", new CustomerDao(sync).getAll2().get(0).name);
        assertTrue(preferences.getSyncInfo());

        MainActivity main = launch(MainActivity.class, null);
        RecyclerView menu = main.findViewById(R.id.menu_recycler);
        await(() -> menu.getAdapter() != null && menu.getAdapter().getItemCount() == 1);
    }

    @Test
    public void signingOutClearsTheSessionAndShowsLogin() throws Exception {
        server.store().register("Ann", EMAIL, PASSWORD, 6).setupDone = true;
        signIn(EMAIL, PASSWORD);
        String token = preferences.getAccessToken().substring("Bearer ".length());
        preferences.setSyncInfo(true);
        MainActivity main = launch(MainActivity.class, null);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.logout));
        assertEquals(LoginActivity.class, screen(awaitNext(main)));
        await(() -> !server.store().isSignedIn(token));
        assertNull(preferences.getAccessToken());
    }

    @Test
    public void theIdentityCheckSignsOutADeactivatedStoreOrARefusedSession() throws Exception {
        server.store().register("Ann", EMAIL, PASSWORD, 6).setupDone = true;
        signIn(EMAIL, PASSWORD);
        preferences.setSyncInfo(true);
        server.store().shop(EMAIL).active = false;
        MainActivity main = launch(MainActivity.class, null);
        // The hourly identity check.
        main.validateIdentity();
        assertEquals(LoginActivity.class, screen(awaitNext(main)));
        assertNull(preferences.getAccessToken());

        // The server answers 401 to a session it does not know.
        preferences.setAccessToken("Bearer unknown");
        preferences.setPermissions("I,P,E,C,U,CL,GR");
        preferences.setCompleteStoreSetupFlag(true);
        preferences.setSyncInfo(true);
        main = launch(MainActivity.class, null);
        main.validateIdentity();
        assertEquals(LoginActivity.class, screen(awaitNext(main)));
        assertNull(preferences.getAccessToken());
    }

    @Test
    public void eachDrawerEntryOpensItsScreen() throws Exception {
        server.store().register("Ann", EMAIL, PASSWORD, 6).setupDone = true;
        signIn(EMAIL, PASSWORD);
        preferences.setSyncInfo(true);
        MainActivity main = launch(MainActivity.class, null);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        Object[][] entries = {{R.id.menu_sales, SalesActivity.class}, {R.id.item, ItemActivity.class},
                {R.id.mnu_customer, SelectCustomerActivity.class}, {R.id.mnu_sync, SyncActivity.class},
                {R.id.mnu_settings, StttingsActivity.class}, {R.id.mnu_expense, ExpenseActivity.class},
                {R.id.mnu_cashin, CashInActivity.class}, {R.id.mnu_report, ReportActivity.class},
                {R.id.mnu_more, MoreOptionsActivity.class}, {R.id.mnu_online_order, OnlineOrdersActivity.class}};
        for (Object[] entry : entries) {
            main.onNavigationItemSelected(drawer.getMenu().findItem((Integer) entry[0]));
            Intent next = awaitNext(main);
            assertEquals(entry[1], screen(next));
            launch(screen(next).asSubclass(android.app.Activity.class), next);
        }
    }
}
