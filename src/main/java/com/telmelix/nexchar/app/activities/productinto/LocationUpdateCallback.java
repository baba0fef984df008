/*
 * Handles the reply to the location save that ProductDetailsActivity.saveLocation sends. On error,
 * on an error body or on success it hides the activity's progress dialog, and only on success does
 * it also show a confirmation toast.
 */
package com.telmelix.nexchar.app.activities.productinto;

import android.widget.Toast;

import com.telmelix.nexchar.http.ResponseCallback;

class LocationUpdateCallback implements ResponseCallback {

    final ProductDetailsActivity activity;

    LocationUpdateCallback(ProductDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String error) {
        activity.progressDialog.hide();
    }

    @Override
    public void onSuccess(Object object) {
        activity.progressDialog.hide();
        Toast.makeText(activity.activityContext, "Location updated successfully", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onErrorBody(String errorBody) {
       activity.progressDialog.hide();
    }
}
