package app.popups;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import listeners.ConfirmListener;

/**
 * Shows a Yes/No prompt and forwards the answer to the listener.
 */
public class ConfirmDialog {

    Context context;
    ConfirmListener listener;
    public ConfirmDialog(Context context,ConfirmListener listener) {

        this.context=context;
        this.listener=listener;
    }

    public void showConfirm(String val){


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
builder.setMessage(val);
        // Back press cannot cancel the dialog, so it only closes through Yes or No, and exactly
        // one of onConfirm or onCancel fires.
        builder.setCancelable(false);
        builder.setPositiveButton("Yes",
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

listener.onConfirm();
                    dialog.cancel();
                }
            });
        builder.setNegativeButton("No",
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {


listener.onCancel();
                    dialog.cancel();
                }
            });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }
}
