/*
 * Receives the server's list of returnable items for a sale, parses it with Gson and opens the
 * return dialog anchored on the view that opened the options menu. Every outcome dismisses the
 * progress dialog that onReturnItems showed, and the error paths do nothing more.
 */
package com.telmelix.nexchar.app.activities.sales;

import com.google.gson.Gson;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.Entity.Sales;
import com.telmelix.nexchar.models.viewmodels.ItemsCanbeReturnModel;

import java.util.List;

import popups.ReturnItemsDialog;

class ReturnItemsCallback implements ResponseCallback {
    final Sales sales;
    final SalesMoreOptionsListener moreOptions;

    @Override
    public void onError(String message) {
        this.moreOptions.activity.progressDialog.dismiss();
    }

    @Override
    public void onSuccess(Object json) {
        // The response body is cast to String and read as a list through the TypeToken subclass,
        // which keeps the element type that Gson needs.
        List<ItemsCanbeReturnModel> itemsForReturn = (new Gson()).<List<ItemsCanbeReturnModel>>fromJson((String) json, new ItemsCanbeReturnListType(this).getType());
        this.moreOptions.activity.progressDialog.dismiss();
        ReturnItemsDialog payment = new ReturnItemsDialog(this.moreOptions.activity.context, new ReturnItemsDialogCallback(this), this.moreOptions.activity.progressDialog);
        payment.show(this.moreOptions.anchorView, itemsForReturn, this.sales);
    }

    @Override
    public void onErrorBody(String message) {
        this.moreOptions.activity.progressDialog.dismiss();
    }

    ReturnItemsCallback(SalesMoreOptionsListener moreOptions, Sales sales) {
        this.moreOptions = moreOptions;
        this.sales = sales;
    }
}
