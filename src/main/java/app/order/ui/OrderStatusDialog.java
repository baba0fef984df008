/*
 * Shows a single-choice list of status strings with the order's current status preselected.
 * Tapping an entry writes that string into order.status, passes the same order object to the
 * callback and closes the dialog.
 */
package app.order.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.telmelix.nexchar.models.viewmodels.CreateOrderModel;

import java.util.Arrays;

import com.telmelix.nexchar.app.callbacks.ResultCallback;

public class OrderStatusDialog {

    Context context;
    public String title;
    public String[] statusOptions;
    public OrderStatusDialog(Context context, String title, String[] statusOptions)
    {
        this.context = context;
        this.title = title;
        this.statusOptions = statusOptions;
    }

    public void showStatusDialog(final CreateOrderModel order, final ResultCallback callback) {
        // Initializing an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Setting the title for the dialog
        builder.setTitle(title);
        int checkedItem = 0;
        try{
            // indexOf gives -1 when the status is not among the options, which leaves no entry
            // checked; if the lookup throws, the catch keeps 0.
            checkedItem =   Arrays.asList(statusOptions).indexOf(order.status);
        }
        catch (Exception e){

        }

        builder.setSingleChoiceItems(statusOptions, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                order.status = statusOptions[which];
                callback.onResult(order);
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        // Only outside taps are blocked; the back key can still cancel the dialog, and then the
        // callback is never called.
        dialog.setCanceledOnTouchOutside(false);
        // Showing the dialog
        dialog.show();
    }
}
