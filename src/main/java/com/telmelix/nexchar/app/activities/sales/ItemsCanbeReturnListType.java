/*
 * Subclassing TypeToken fixes the generic type List of ItemsCanbeReturnModel, so Gson can read the
 * returnable-items JSON into typed objects.
 */
package com.telmelix.nexchar.app.activities.sales;

import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.models.viewmodels.ItemsCanbeReturnModel;

import java.util.List;

class ItemsCanbeReturnListType extends TypeToken<List<ItemsCanbeReturnModel>> {
    final ReturnItemsCallback callback;

    ItemsCanbeReturnListType(ReturnItemsCallback callback) {
        this.callback = callback;
    }
}
