package com.telmelix.nexchar.app.activities;

import static com.telmelix.nexchar.app.activities.ShopRecords.clickRow;
import static com.telmelix.nexchar.app.activities.ShopRecords.next;
import static com.telmelix.nexchar.app.activities.ShopRecords.rows;
import static com.telmelix.nexchar.app.activities.ShopServerRule.await;
import static com.telmelix.nexchar.app.activities.ShopServerRule.click;
import static com.telmelix.nexchar.app.activities.ShopServerRule.shows;
import static com.telmelix.nexchar.app.activities.ShopServerRule.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.customer.CustomerProfileActivity;
import com.telmelix.nexchar.app.activities.opinion.AddOpinionActivity;
import com.telmelix.nexchar.app.activities.opinion.EditOpinionActivity;
import com.telmelix.nexchar.app.activities.opinion.OpinionsActivity;
import com.telmelix.nexchar.app.activities.report.ReportActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import shopserver.Store;

/** Customer feedback (B21): added from the profile, listed per customer and in the reports, its status set. */
@RunWith(RobolectricTestRunner.class)
public class OpinionsTest {
    private static final String EMAIL = "ann@example.com";

    @Rule
    public ShopServerRule server = new ShopServerRule();

    @Test
    public void feedbackIsAddedListedAndFollowedUp() {
        server.store().register("Ann", EMAIL, "secret1", 6);
        Store.Customer bob = server.store().addCustomer(EMAIL, "Bob Stone", "5550101");
        server.store().addCustomer(EMAIL, "Carol King", "5550202");
        MainActivity main = server.signedInMain(EMAIL, "secret1");
        ActivityController<CustomerProfileActivity> profiling = ShopRecords.profile(main, "Bob");
        CustomerProfileActivity profile = profiling.get();

        // Added from the profile's feedback tab: the text is required.
        click(profile, R.id.tap_purchase_unpaid);
        await(() -> shows(profile, "No feedback has been submitted yet"));
        SyncJobsTest.tap(profile, "Add feedback");
        AddOpinionActivity add = next(profile, AddOpinionActivity.class);
        click(add, R.id.btnAddFeedback);
        assertNotNull(((EditText) add.findViewById(R.id.txt_customer_opinion)).getError());
        click(add, R.id.btn_product);
        type(add, R.id.txt_customer_opinion, "The bread was stale");
        type(add, R.id.txt_customer_suggestion, "Bake twice a day");
        click(add, R.id.btnAddFeedback);
        await(add::isFinishing);
        List<JsonObject> opinions = server.store().shop(EMAIL).list("opinions");
        assertEquals(1, opinions.size());
        assertEquals("Product", opinions.get(0).get("type").getAsString());
        assertEquals(bob.id, opinions.get(0).get("personId").getAsString());
        assertEquals("Pending", opinions.get(0).get("status").getAsString());

        // Back on the profile the feedback tab reloads and lists it.
        RecyclerView tab = profile.findViewById(R.id.menu_recycler);
        profiling.pause().resume();
        await(() -> rows(tab) == 1 && shows(profile, "The bread was stale"));

        // The customer menu opens the feedback filtered to this customer.
        profile.btnMoreOptionsClick(profile.findViewById(R.id.btnMoreOptions));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.opinions).performClick();
        OpinionsActivity mine = next(profile, OpinionsActivity.class);
        assertTrue(shows(mine, "Bob Stone"));
        RecyclerView mineList = mine.findViewById(R.id.listview);
        await(() -> rows(mineList) == 1);

        // From the reports: all feedback, searched; the status is set to Complete.
        ReportActivity reports = ShopRecords.reports(main);
        reports.customerFeedbackClick(null);
        OpinionsActivity all = next(reports, OpinionsActivity.class);
        RecyclerView list = all.findViewById(R.id.listview);
        await(() -> rows(list) == 1);
        click(all, R.id.icon_search_menu);
        assertEquals(View.VISIBLE, all.findViewById(R.id.search_bar).getVisibility());
        type(all, R.id.txt_search_item, "coffee");
        all.searchClick(all.findViewById(R.id.txt_search_item));
        await(() -> shows(all, "No customer feedbacks to show"));
        type(all, R.id.txt_search_item, "bread");
        all.searchClick(all.findViewById(R.id.txt_search_item));
        await(() -> rows(list) == 1 && list.getVisibility() == View.VISIBLE);
        clickRow(list, 0);
        EditOpinionActivity edit = next(all, EditOpinionActivity.class);
        await(() -> "The bread was stale".equals(((EditText) edit.findViewById(R.id.txt_customer_opinion)).getText().toString()));
        click(edit, R.id.bnt_complete);
        type(edit, R.id.txt_customer_opinion, "The bread was stale on Monday");
        edit.saveChanges(null);
        await(edit::isFinishing);
        assertEquals("Complete", opinions.get(0).get("status").getAsString());
        assertEquals("The bread was stale on Monday", opinions.get(0).get("opinionText").getAsString());
        edit.btnGoToProfileClick(null);
        assertEquals(bob.id, next(edit, CustomerProfileActivity.class).getIntent().getStringExtra("id"));
    }
}
