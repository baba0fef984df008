package app.popups;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telmelix.nexchar.R;
import com.telmelix.nexchar.http.CashRegisterApi;
import com.telmelix.nexchar.http.ResponseCallback;

import com.telmelix.nexchar.app.callbacks.ResultCallback;

/**
 * Asks for the initial cash amount and posts it through CashRegisterApi. The shared progressDialog
 * is shown while the request runs.
 */
public class StartShiftDialog {

    Context context;
    ResultCallback listener;

    Dialog progressDialog;

    public StartShiftDialog(Context context, Dialog progressDialog, ResultCallback listener) {
        this.context = context;
        this.listener = listener;
        this.progressDialog = progressDialog;
    }

    public void showStartShiftDialog(final String shiftId){


        Activity activity = (Activity) context;

        //start edit dialog popup here
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setCancelable(false);

        //inflating the edit layout
        LayoutInflater inflater = activity.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.popup_start_shift, null);
        builder.setView(dialogView);

        final EditText txtAmount = (EditText) dialogView.findViewById(R.id.txt_amount);



        txtAmount.selectAll();
        // The handler is attached after show(), so an empty amount keeps the dialog open.
        builder.setPositiveButton("OK", null); //Set to null. We override the onclick
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                //cancel the edit

                InputMethodManager imm2 = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm2.hideSoftInputFromWindow(txtAmount.getWindowToken(), 0);
            }
        });

        final AlertDialog dialog = builder.create();

        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);


        dialog.setCancelable(false);
        dialog.setTitle("Update Initial Cash");

        dialog.show();

        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        txtAmount.requestFocus();

        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        //we are overriding OK button behaviour here
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String amount = txtAmount.getText().toString();

                // Only emptiness is checked; the amount is sent as typed text without parsing.
                if(amount == null || amount.isEmpty() || amount.trim().isEmpty()){
                    Toast.makeText(context, R.string.all_required, Toast.LENGTH_LONG).show();

                    return;
                }


                progressDialog.show();

                // The request runs asynchronously; the input dialog is dismissed right after it
                // starts. The listener is called only on success, with the server message.
                new CashRegisterApi(context, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object message) {


                        // The success payload must be a String, or this cast throws.
                        Toast.makeText(context, (String) message, Toast.LENGTH_SHORT).show();

                        dialog.dismiss();

                        progressDialog.dismiss();

                        listener.onResult(message);
                    }

                    @Override
                    public void onError(String message) {

                        // On error only the progress dialog closes, because the input dialog was
                        // already dismissed.
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                        progressDialog.dismiss();
                    }

                    @Override
                    public void onErrorBody(String errorBody) {

                        progressDialog.dismiss();
                    }
                }).editInitialCash(shiftId, amount);

                InputMethodManager imm2 = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm2.hideSoftInputFromWindow(txtAmount.getWindowToken(), 0);

                dialog.dismiss();
            }
        });

    }

}
