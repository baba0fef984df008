package com.telmelix.nexchar.models.FileIO;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's payment methods, as downloaded with the store settings.
 */
public class PaymentMethodLayer {
    private final JsonFile file;

    public PaymentMethodLayer(Context context) {
        file = new JsonFile(context, "payment_methods.json");
    }

    public List<String> get() {
        List<String> list = file.read(new TypeToken<ArrayList<String>>() {}.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public void insert(List<String> methods) {
        file.write(methods);
    }
}
