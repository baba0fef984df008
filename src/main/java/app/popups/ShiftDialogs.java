/*
 * Shows the two shift dialogs, end and start, on the Activity passed as context; both report back
 * through the shared ResultCallback. Ending a shift either opens ShiftDetailsActivity or, on End
 * Shift, closes the dialog and notifies the callback, with no network call made here. Starting a
 * shift asks for an opening amount and sends it with CashRegisterApi.openCashRegister. The shared
 * progress dialog shows while the request runs, and the server's response goes to the callback on
 * success.
 */
package app.popups;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.shift.ShiftDetailsActivity;
import com.telmelix.nexchar.http.CashRegisterApi;
import com.telmelix.nexchar.http.ResponseCallback;

import com.telmelix.nexchar.app.callbacks.ResultCallback;

public class ShiftDialogs {

    ResultCallback callback;
    Dialog progressDialog;
    Context context;
    public ShiftDialogs(Context context, Dialog progressDialog, ResultCallback callback){
        this.context = context;
        this.callback = callback;
        this.progressDialog = progressDialog;
    }

    /**
     * id and title are forwarded as extras to ShiftDetailsActivity, and title also labels the
     * dialog.
     */
    public void showEndShiftDialog(
            View view, String id, String title){
        Activity activity = (Activity)context;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context).setCancelable(false);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.pop_up_end_shift, null);
        dialogBuilder.setView(dialogView);
        TextView lblShiftTitle = (TextView)dialogView.findViewById(R.id.lbl_end_shift_title);
        Button btnViewShift = (Button)dialogView.findViewById(R.id.view_shift);
        lblShiftTitle.setText(title);
        dialogBuilder.setPositiveButton("End Shift", null);
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            }
        });
        final AlertDialog dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Both dialogs ask their window to keep the soft keyboard visible while they show.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.setCancelable(false);
        dialog.setTitle("End Shift");
        dialog.show();

        btnViewShift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShiftDetailsActivity.class);
                intent.putExtra("id", id);
                // endButton is sent as a boolean extra alongside the shift id and title.
                intent.putExtra("endButton", true);
                intent.putExtra("title", title);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });

        // The positive button is wired after show() so the listener is attached to the created button
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // End Shift only closes the dialog and reports to the callback; nothing in this
                // class ends the shift on the server.
                callback.onResult("");
            }
        });
    }
    public void showStartShiftDialog(View view){

        Activity activity = (Activity)context;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context).setCancelable(false);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.popup_start_shift, null);
        dialogBuilder.setView(dialogView);
        EditText amountInput = (EditText) dialogView.findViewById(R.id.txt_amount);
        // selectAll runs before the dialog shows, so any text already in the field is selected and
        // typing replaces it.
        amountInput.selectAll();
        // The positive button gets a null listener here and is rewired after show() below. As a
        // result, tapping OK with a blank amount keeps the dialog open instead of closing it.
        dialogBuilder.setPositiveButton("OK", null);
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
            }
        });
        final AlertDialog dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.setCancelable(false);
        dialog.setTitle("Start shift");
        dialog.show();
        // The keyboard is forced open and the amount field focused, so the user can type at once.
        // Both the Cancel handler and a sent request hide the keyboard again.
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        amountInput.requestFocus();
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String amount = amountInput.getText().toString();
                // Empty or whitespace-only input such as "   " shows the all_required message and
                // leaves the dialog open for correction.
                if(amount == null || amount.isEmpty() || amount.trim().isEmpty()){
                    Toast.makeText(context, R.string.all_required, Toast.LENGTH_LONG).show();
                }
                else {
                    // progressDialog stays up until one of the three ResponseCallback methods
                    // dismisses it. Each method shows its message as a Toast. Only onSuccess
                    // closes the start dialog and calls the callback, and it casts the response to
                    // String for the Toast.
                    progressDialog.show();
                    new CashRegisterApi(context, new ResponseCallback() {

                        @Override
                        public void onError(String message) {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onSuccess(Object response) {
                            Toast.makeText(context, (String) response, Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                            progressDialog.dismiss();
                            callback.onResult(response);
                        }

                        @Override
                        public void onErrorBody(String err) {
                            Toast.makeText(context, err, Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }

                    }
                    ).openCashRegister(amount);
                    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                    // The start dialog closes right after the request is sent, before any response
                    // arrives.
                    dialog.dismiss();
                }
            }
        });
    }
}
