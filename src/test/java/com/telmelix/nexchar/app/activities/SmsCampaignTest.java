package com.telmelix.nexchar.app.activities;

import static com.telmelix.nexchar.app.activities.ShopRecords.next;
import static com.telmelix.nexchar.app.activities.ShopRecords.rows;
import static com.telmelix.nexchar.app.activities.ShopServerRule.await;
import static com.telmelix.nexchar.app.activities.ShopServerRule.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telmelix.nexchar.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import shopserver.Store;

/** SMS campaign (B16): customers picked from the local list, a message composed, the campaign recorded with its recipients. */
@RunWith(RobolectricTestRunner.class)
public class SmsCampaignTest {
    private static final String EMAIL = "ann@example.com";

    @Rule
    public ShopServerRule server = new ShopServerRule();

    @Test
    public void aMessageIsSentToThePickedCustomers() {
        Store store = server.store();
        store.register("Ann", EMAIL, "secret1", 6);
        store.shop(EMAIL).isApiSMSEnabled = true;
        Store.Customer bob = store.addCustomer(EMAIL, "Bob Stone", "5550101");
        Store.Customer carol = store.addCustomer(EMAIL, "Carol King", "5550202");
        store.addCustomer(EMAIL, "Dan Moss", "5550303");
        MainActivity main = server.signedInMain(EMAIL, "secret1");
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.mnu_more));
        MoreOptionsActivity more = next(main, MoreOptionsActivity.class);
        more.onOptionsItemSelected(new RoboMenuItem(R.id.sms_campaign));
        SMSMarketingActivity sms = next(more, SMSMarketingActivity.class);

        RecyclerView list = sms.findViewById(R.id.listview);
        await(() -> rows(list) == 3);
        ShopRecords.layout(list);
        for (int i = 0; i < 3; i++) {
            android.view.View row = list.findViewHolderForAdapterPosition(i).itemView;
            String name = ((TextView) row.findViewById(R.id.lbl_customer_name)).getText().toString();
            if (!name.startsWith("Dan")) row.findViewById(R.id.chk).performClick();
        }

        sms.sendSMSClick(sms.findViewById(R.id.footer));
        AlertDialog compose = (AlertDialog) ShadowDialog.getLatestDialog();
        compose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(compose.isShowing());
        ((EditText) compose.findViewById(R.id.txt_note)).setText("Fresh bread at 8");
        compose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> shows(sms, "Message has been sent successfully"));

        List<JsonObject> campaigns = store.shop(EMAIL).list("smsCampaigns");
        assertEquals(1, campaigns.size());
        assertEquals("Fresh bread at 8", campaigns.get(0).get("message").getAsString());
        JsonArray recipients = campaigns.get(0).getAsJsonArray("recipients");
        assertEquals(2, recipients.size());
        assertTrue(recipients.toString().contains(bob.id) && recipients.toString().contains(carol.id));
    }
}
