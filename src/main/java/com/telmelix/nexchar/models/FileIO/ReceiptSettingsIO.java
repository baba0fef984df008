package com.telmelix.nexchar.models.FileIO;

import android.content.Context;

import com.telmelix.nexchar.models.viewmodels.ReceiptSettings;

/**
 * The printed receipt settings. Defaults until any are saved.
 */
public class ReceiptSettingsIO {
    private final JsonFile file;

    public ReceiptSettingsIO(Context context) {
        file = new JsonFile(context, "receipt_settings.json");
    }

    public ReceiptSettings get() {
        ReceiptSettings settings = file.read(ReceiptSettings.class);
        return settings == null ? new ReceiptSettings() : settings;
    }

    public void insert(ReceiptSettings settings) {
        file.write(settings);
    }
}
