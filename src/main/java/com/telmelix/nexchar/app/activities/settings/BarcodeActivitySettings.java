package com.telmelix.nexchar.app.activities.settings;

import android.os.Bundle;
import android.widget.TextView;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;

/**
 * Barcode scanner settings: the embedded barcode type the cart's scanner uses (preference
 * EmbeddedBarcodeTye).
 */
public class BarcodeActivitySettings extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_settings);
        context = this;
        preferences = new AppPreferences(this);
        setupToolbarWithBack("Barcode scanner");

        ((TextView) findViewById(R.id.lbl_embedded_barcode)).setText(preferences.getEmbeddedBarcodeTye());
    }
}
