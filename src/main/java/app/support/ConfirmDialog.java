/*
 * Shows a Yes/No alert built by the static show2 and calls the ConfirmCallback only when Yes is
 * pressed; No does nothing.
 */
package app.support;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public abstract class ConfirmDialog {

    public static void show2(Context context, String title, String message, final ConfirmCallback callback) {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Yes and No share this listener, so which tells them apart; a null callback turns
                // Yes into a plain close.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (callback!=null) {
                        callback.onConfirm();
                    }
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null, empty or whitespace-only title leaves the dialog without a title.
        if (title != null && !title.trim().isEmpty()) {
            builder.setTitle(title);
        }
        builder.setMessage(message)
                .setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener)
                .show();
    }


    public interface ConfirmCallback {

        void onConfirm();
    }
}
