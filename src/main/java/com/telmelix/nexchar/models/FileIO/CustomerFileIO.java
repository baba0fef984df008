package com.telmelix.nexchar.models.FileIO;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.models.Entity.Customer;

import java.util.ArrayList;
import java.util.List;

/**
 * Customers saved on this device and not yet uploaded.
 */
public class CustomerFileIO {
    private final JsonFile file;

    public CustomerFileIO(Context context) {
        file = new JsonFile(context, "customers.json");
    }

    public List<Customer> getAll() {
        List<Customer> list = file.read(new TypeToken<ArrayList<Customer>>() {}.getType());
        return list == null ? new ArrayList<>() : list;
    }

    /** Replaces the whole list. */
    public void insert(List<Customer> customers) {
        file.write(customers);
    }
}
