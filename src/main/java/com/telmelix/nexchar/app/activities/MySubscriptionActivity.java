/*
 * Shows the current plan's name, the days left until the subscription expires, and a set of fixed
 * limit texts picked by matching the plan name. The plan id and expiry value come from
 * AppPreferences; Plan turns the id into a name, and Utility.getExpireDate turns the expiry value
 * into a day count.
 */
package com.telmelix.nexchar.app.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.Entity.Plan;

public class MySubscriptionActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_subscription);
        context = this;
        preferences = new AppPreferences(context);
        setupToolbarWithBack("My subscription");
        Plan plan = new Plan();
        String plan_name = plan.getPlanName(preferences.getPlanId());
        ((TextView) findViewById(R.id.plan_name_label)).setText(plan_name);
        long days_left = Utility.getExpireDate(preferences.getSubscriptionExpireOn());
        ((TextView) findViewById(R.id.days_left_label)).setText(days_left + " days left");

        // A count below 1, such as 0 or a negative number, replaces the day count with the expired
        // message.
        if (days_left < 1) {
            ((TextView) findViewById(R.id.days_left_label)).setText("Subscription has been expired");
        }

        // Checks run in order. "free" or "trail" (compared in lower case) get the free limits.
        // Otherwise, any name containing "start" gets the start limits; for example, "Starter"
        // lowercases to "starter". Every other name, including unknown ones, gets the unlimited
        // limits.
        if (plan_name.toLowerCase().equalsIgnoreCase("free") || plan_name.toLowerCase().equals("trail")) {
            showFreePlanLimits();
        } else if (plan_name.toLowerCase().contains("start")) {
            showStartPlanLimits();
        } else {
            showUnlimitedPlanLimits();
        }
    }

    /**
     * All values are fixed strings; nothing is read from preferences or the plan object.
     */
    private void showFreePlanLimits(){
        ((TextView) findViewById(R.id.price_label)).setText("$0/month");
        ((TextView) findViewById(R.id.total_product_label)).setText("100 Products");
        ((TextView) findViewById(R.id.total_customers_label)).setText("1000 Customers");
        ((TextView) findViewById(R.id.total_suppliers_label)).setText("100 Suppliers");
        ((TextView) findViewById(R.id.total_staffs_label)).setText("1 Staff");
        ((TextView) findViewById(R.id.total_reporting_label)).setText("Basic Reporting");
    }


    private void showUnlimitedPlanLimits(){
        ((TextView) findViewById(R.id.price_label)).setText("$10/month");
        ((TextView) findViewById(R.id.total_product_label)).setText("Unlimited Products");
        ((TextView) findViewById(R.id.total_customers_label)).setText("Unlimited Customers");
        ((TextView) findViewById(R.id.total_suppliers_label)).setText("Unlimited Suppliers");
        ((TextView) findViewById(R.id.total_staffs_label)).setText("Unlimited Staff");
        ((TextView) findViewById(R.id.total_reporting_label)).setText("Full Reporting");
    }


    private void showStartPlanLimits(){
        ((TextView) findViewById(R.id.price_label)).setText("$5/month");
        ((TextView) findViewById(R.id.total_product_label)).setText("1000 Products");
        ((TextView) findViewById(R.id.total_customers_label)).setText("Unlimited Customers");
        ((TextView) findViewById(R.id.total_suppliers_label)).setText("Unlimited Suppliers");
        ((TextView) findViewById(R.id.total_staffs_label)).setText("3 Staff");
        ((TextView) findViewById(R.id.total_reporting_label)).setText("Full Reporting");
    }
}
