package com.telmelix.nexchar.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.item.AddItemActivity;
import com.telmelix.nexchar.app.activities.item.BarcodeActivity;
import com.telmelix.nexchar.app.activities.item.EditItemActivity;
import com.telmelix.nexchar.app.activities.purchase.NewPurchaseActivity;
import com.telmelix.nexchar.app.activities.customer.CustomerProfileEditActivity;
import com.telmelix.nexchar.app.activities.sales.SalesDetailsActivity;
import com.telmelix.nexchar.app.activities.user.AddUserActivity;
import com.telmelix.nexchar.app.activities.settings.LocalSettingsActivity;
import com.telmelix.nexchar.app.activities.settings.StoreSettingActivity;
import com.telmelix.nexchar.app.activities.support.CreateSupportActivity;
import com.telmelix.nexchar.models.Entity.Customer;
import com.telmelix.nexchar.models.Entity.Item;
import com.telmelix.nexchar.models.viewmodels.StoreCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.customer.CustomerDao;
import app.customer.ItemDao;
import app.support.TimeZoneEntry;

/**
 * Picks one value from a list chosen by the "type" extra and hands it back to the screen that
 * asked, which reads it when it resumes.
 */
public class SelectItemActivity extends BaseActivity {
    /** Ids of the listed records (items, customers), in list order; empty for plain values. */
    private final List<String> optionIds = new ArrayList<>();
    private String selectedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_item);
        context = this;
        String type = getIntent().getStringExtra("type");
        setupToolbarWithBack("Select " + type);

        List<String> options = options(type);
        ListView list = findViewById(R.id.item_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, options));
        list.setOnItemClickListener((parent, view, position, id) -> {
            selectedId = position < optionIds.size() ? optionIds.get(position) : null;
            select(type, options.get(position));
            finish();
        });
    }

    private List<String> options(String type) {
        List<String> options = new ArrayList<>();
        if ("category".equals(type)) {
            StoreCategory categories = new StoreCategory();
            categories.init();
            for (StoreCategory category : categories.all()) {
                options.add(category.name);
                optionIds.add(String.valueOf(category.id));
            }
        }
        if ("unit".equals(type)) {
            // Units for items sold by weight or measure; items sold by each are "Piece".
            for (String unit : new String[]{"Kg", "Gram", "Lb", "Oz", "Litre", "Ml", "Meter", "Feet"}) options.add(unit);
        }
        if ("item".equals(type) || "Products".equals(type)) {
            // The plan caps the items that can be picked, as everywhere else.
            for (Item item : new ItemDao(this).getItemsLimited(new AppPreferences(this).getPlanName(), false)) {
                options.add(item.name);
                optionIds.add(item.itemId);
            }
        }
        if ("customer".equals(type)) {
            for (Customer customer : new CustomerDao(this).getAll2()) {
                options.add(customer.name);
                optionIds.add(customer.id);
            }
        }
        if ("role".equals(type)) {
            // The staff roles AddUserActivity offers.
            options.add("Manager");
            options.add("Seller");
        }
        if ("timezone".equals(type)) {
            TimeZoneEntry zones = new TimeZoneEntry();
            zones.populateZones();
            for (TimeZoneEntry zone : zones.getZones()) options.add(zone.zoneId);
        }
        if ("country".equals(type)) {
            List<String> countries = new ArrayList<>();
            for (String code : Locale.getISOCountries()) countries.add(new Locale("", code).getDisplayCountry(Locale.ENGLISH));
            Collections.sort(countries);
            options.addAll(countries);
        }
        if ("SupportType".equals(type)) {
            // The ticket's type is submitted by this id (CreateSupportActivity.selectedSupportTypeId).
            for (String supportType : new String[]{"Technical issue", "Billing", "Account", "Feature request", "Other"}) {
                options.add(supportType);
                optionIds.add(supportType.replace(" ", ""));
            }
        }
        if ("SupportSeverity".equals(type)) {
            for (String severity : new String[]{"Low", "Medium", "High", "Critical"}) options.add(severity);
        }
        return options;
    }

    private void select(String type, String value) {
        if ("item".equals(type)) {
            // NewPurchaseActivity shows the name on resume and loads the item's purchase info.
            NewPurchaseActivity.itemId = selectedId;
            NewPurchaseActivity.itemName = value;
            NewPurchaseActivity.reloadItem = true;
        }
        if ("customer".equals(type) && "AssignCustomerToSales".equals(getIntent().getStringExtra("source"))) {
            // SalesDetailsActivity asks to assign this customer to the sale when it resumes.
            SalesDetailsActivity.pendingSalesId = selectedId;
            SalesDetailsActivity.pendingSalesNote = value;
        }
        if ("Reminder".equals(getIntent().getStringExtra("source"))) {
            // The open ReminderDialog takes the chosen item or customer when ReminderActivity resumes.
            ReminderActivity.pendingFilterKey = selectedId;
            ReminderActivity.pendingFilterValue = value;
        }
        if ("Products".equals(type) && "barcodes".equals(getIntent().getStringExtra("source"))
                && !Utility.isSubscriptionExpired(this, new AppPreferences(this))) {
            // More options' Barcode: the picked item's labels, as the item menu opens them.
            Item item = new ItemDao(this).getItemById(selectedId);
            Intent intent = new Intent(this, BarcodeActivity.class);
            intent.putExtra("itemId", item.itemId);
            intent.putExtra("name", item.name);
            intent.putExtra("barcode", item.barcode);
            intent.putExtra("price", new AppPreferences(this).getCurrencySymbol() + Utility.trimDecimalV2(item.finalPrice));
            startActivity(intent);
        }
        if ("timezone".equals(type)) {
            TimeZoneEntry zones = new TimeZoneEntry();
            zones.populateZones();
            for (TimeZoneEntry zone : zones.getZones()) {
                if (!zone.zoneId.equals(value)) continue;
                LocalSettingsActivity.gmtOffset = zone.offsetHours;
                LocalSettingsActivity.selectedTimeZone = zone.zoneId;
                StoreSettingActivity.timeZoneOffset = zone.offsetHours;
                StoreSettingActivity.timeZoneName = zone.zoneId;
            }
        }
        if ("country".equals(type)) {
            StoreSettingActivity.countryName = value;
            CustomerProfileEditActivity.selectedCountry = value;
        }
        if ("SupportType".equals(type)) {
            CreateSupportActivity.selectedSupportType = value;
            CreateSupportActivity.selectedSupportTypeId = selectedId;
        }
        if ("SupportSeverity".equals(type)) {
            CreateSupportActivity.selectedSeverity = value;
        }
        if ("category".equals(type)) {
            SignUpActivity.defaultCategory = value;
            StoreSettingActivity.categoryId = Integer.parseInt(selectedId);
            StoreSettingActivity.categoryName = value;
        }
        if ("role".equals(type)) {
            AddUserActivity.selectedRole = value;
        }
        if ("unit".equals(type)) {
            // The item screen that asked ("source" extra) reads its unit field back on resume.
            if ("EditItem".equals(getIntent().getStringExtra("source"))) EditItemActivity.selectedUnit = value;
            else AddItemActivity.defaultUnit = value;
        }
    }
}
