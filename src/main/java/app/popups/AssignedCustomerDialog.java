/*
 * Shows a non-cancelable dialog for linking a customer to a sale, with the previous customer name
 * prefilled. On OK it sends saleId and customerId to SalesApi.assignCustomer. The progress Dialog
 * passed in is shown while the request runs and is dismissed in each of the three response
 * callbacks. Success hands the response object to the ResultCallback, a connection error hands it
 * the string "connectionError", and an error body only closes the progress dialog.
 */
package app.popups;

import com.telmelix.nexchar.app.callbacks.ResultCallback;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.telmelix.nexchar.R;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.http.SalesApi;

public class AssignedCustomerDialog {
    String text = "";
    Context context;
    /**
     * Progress dialog supplied by the caller; this class only shows and dismisses it around the
     * request.
     */
    Dialog dialog;
    ResultCallback listener;

    /**
     * context must be an Activity, because showAssignedCustomerDialog casts it to one to get its
     * LayoutInflater.
     */
    public AssignedCustomerDialog(Context context, Dialog dialog, ResultCallback customerSelectedListener) {
        this.context = context;
        this.dialog = dialog;
        this.listener = customerSelectedListener;
    }
    public void showAssignedCustomerDialog(final String saleId, final String customerId, String oldCustomer) {

        Activity context = (Activity) this.context;

        AlertDialog.Builder builder = new AlertDialog.Builder(this.context).setCancelable(false);
        LayoutInflater inflater = context.getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.popup_assigned_customer, null);
        builder.setView(dialogView);

        final EditText nameEditText = (EditText) dialogView.findViewById(R.id.txt_customer_name);

        nameEditText.setText(oldCustomer);

        // A null listener still puts the button in the dialog; its real handler is attached after
        // show(), because getButton returns null until the dialog has been shown.
        builder.setPositiveButton("OK", null);

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // Hides the keyboard that the forced toggle below opened; without this it can stay
                // up after the dialog closes.
                InputMethodManager imm = (InputMethodManager) AssignedCustomerDialog.this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
            }
        });

        final AlertDialog alertDialog = builder.create();

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();

        InputMethodManager inputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, as the Cancel handler
        // does.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        nameEditText.requestFocus();

        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The input dialog closes before the request starts, so a failed request cannot be
                // retried from it.
                alertDialog.dismiss();

                AssignedCustomerDialog.this.dialog.show();
                SalesApi salesApi = new SalesApi(AssignedCustomerDialog.this.context);
                salesApi.assignCustomer(saleId, customerId, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        AssignedCustomerDialog.this.dialog.dismiss();
                        // The progress dialog is closed before the listener runs, so the listener
                        // sees no progress indicator on screen.
                        listener.onResult(response);
                    }

                    @Override
                    public void onError(String message) {
                        listener.onResult("connectionError");
                        AssignedCustomerDialog.this.dialog.dismiss();
                    }

                    @Override
                    public void onErrorBody(String message) {
                        // Only the progress dialog closes here; the listener is not called for an
                        // error body.
                        AssignedCustomerDialog.this.dialog.dismiss();
                    }
                });
            }
        });
    }
}
