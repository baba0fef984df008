package com.telmelix.nexchar.models.FileIO;

import android.content.Context;

import com.telmelix.nexchar.models.Entity.InvoiceSettings;

/**
 * The invoice layout settings. Defaults until any are saved.
 */
public class InvoiceSetingsIO {
    private final JsonFile file;

    public InvoiceSetingsIO(Context context) {
        file = new JsonFile(context, "invoice_settings.json");
    }

    public InvoiceSettings get() {
        InvoiceSettings settings = file.read(InvoiceSettings.class);
        return settings == null ? new InvoiceSettings() : settings;
    }

    public void insert(InvoiceSettings settings) {
        file.write(settings);
    }
}
