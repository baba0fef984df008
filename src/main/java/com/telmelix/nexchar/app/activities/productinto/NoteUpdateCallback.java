/*
 * Handles the reply to the note save sent by ProductDetailsActivity.saveNote, which passes the
 * activity's progress dialog in as the dialog to hide. All three outcomes hide that dialog, and
 * only success shows a toast.
 */
package com.telmelix.nexchar.app.activities.productinto;

import android.app.Dialog;
import android.widget.Toast;

import com.telmelix.nexchar.http.ResponseCallback;

class NoteUpdateCallback implements ResponseCallback {

    final ProductDetailsActivity activity;

    final Dialog dialog;

    NoteUpdateCallback(ProductDetailsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onError(String error) {
        dialog.hide();
    }

    @Override
    public void onSuccess(Object object) {
        dialog.hide();
        Toast.makeText(activity.activityContext, "Note updated successfully", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onErrorBody(String errorBody) {
       dialog.hide();
    }
}
