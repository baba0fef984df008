package com.telmelix.nexchar.app.activities.settings;

import android.os.Bundle;
import android.widget.TextView;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;

/**
 * Barcode scanner settings: shows how the cart's scanner reads a UPC-A or EAN-13 code that matches
 * no item (preference EmbeddedBarcodeTye: "None", "Weight" or "Price"). The value comes from the
 * store's settings on a full sync, so it is shown here, not changed.
 */
public class BarcodeActivitySettings extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_settings);
        context = this;
        preferences = new AppPreferences(this);
        setupToolbarWithBack("Barcode scanner");

        String type = preferences.getEmbeddedBarcodeTye();
        String text;
        if ("Weight".equals(type)) {
            text = "Weighted embedded barcode: the code carries the item and its weight";
        } else if ("Price".equals(type)) {
            text = "Price embedded barcode: the code carries the item and its price";
        } else {
            text = "None: only barcodes saved on items are recognised";
        }
        ((TextView) findViewById(R.id.lbl_embedded_barcode)).setText(text);
    }
}
