/*
 * Handles the return dialog's outcome: both paths dismiss the progress dialog, and only a data
 * result reloads the sale so the returned items and amounts show.
 */
package com.telmelix.nexchar.app.activities.sales;

import app.popups.DataCallback;

class ReturnItemsDialogCallback implements DataCallback {
    final ReturnItemsCallback callback;

    @Override
    public void onError(Object error) {
        callback.moreOptions.activity.progressDialog.dismiss();
    }

    @Override
    public void onData(Object data) {
        callback.moreOptions.activity.progressDialog.dismiss();
        callback.moreOptions.activity.loadSales(callback.sales.salesId);
    }

    ReturnItemsDialogCallback(ReturnItemsCallback callback) {
        this.callback = callback;
    }
}
