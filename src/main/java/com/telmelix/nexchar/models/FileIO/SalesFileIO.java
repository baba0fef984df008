package com.telmelix.nexchar.models.FileIO;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.models.viewmodels.CreateSalesModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Sales made offline and waiting to be uploaded.
 */
public class SalesFileIO {
    private final JsonFile file;

    public SalesFileIO(Context context) {
        file = new JsonFile(context, "offline_sales.json");
    }

    public List<CreateSalesModel> getAll() {
        List<CreateSalesModel> list = file.read(new TypeToken<ArrayList<CreateSalesModel>>() {}.getType());
        return list == null ? new ArrayList<>() : list;
    }

    /** Replaces the whole list. */
    public void insert(List<CreateSalesModel> sales) {
        file.write(sales);
    }

    public int count() {
        return getAll().size();
    }
}
