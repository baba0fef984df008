package app.popups;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.http.CustomerUploader;
import com.telmelix.nexchar.http.ResponseCallback;

import com.telmelix.nexchar.app.callbacks.ResultCallback;

/**
 * Dialog for typing a message that is passed to CustomerUploader.sendSmsCampaign. The listener
 * gets the typed text only after success.
 */
public class ComposeSmsDialog {

    Context context;
    ResultCallback listener;

    String blankText = "";

    public ComposeSmsDialog(Context context, ResultCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    public void showComposeSms(View view){

        Activity activity = (Activity) context;

        //start edit dialog popup here
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setCancelable(false);

        //inflating the edit layout
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.compose_sms_popup, null);
        builder.setView(dialogView);

        final EditText txtNote = (EditText) dialogView.findViewById(R.id.txt_note);

        // Prefilled from the shared Utility.note when one is set.
        String note = Utility.note;
        if(note != null){
            txtNote.setText(note);
        }

        // The handler is attached after show(), so a blank message keeps the dialog open.
        builder.setPositiveButton("Send SMS", null); //Set to null. We override the onclick
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                //cancel the edit
                InputMethodManager imm2 = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm2.hideSoftInputFromWindow(txtNote.getWindowToken(), 0);
            }
        });

        final AlertDialog dialog = builder.create();

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.show();

        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);


        txtNote.requestFocus();

        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        //we are overriding OK button behaviour here
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String message = txtNote.getText().toString();

                // Empty or whitespace-only text is refused with a toast.
                if(message != null && !message.isEmpty() && !message.trim().isEmpty()){
                    // The upload starts and the dialog closes without waiting for a reply. onError
                    // and onErrorBody do nothing, so a failure never reaches the listener.
                    new CustomerUploader(context, new ResponseCallback() {
                        @Override
                        public void onSuccess(Object response) {

                            // the typed message is handed on, not the response
                            listener.onResult(message);
                        }

                        @Override
                        public void onError(String message) {

                        }

                        @Override
                        public void onErrorBody(String errorBody) {

                        }
                    }).sendSmsCampaign(message, blankText);

                    InputMethodManager imm2 = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm2.hideSoftInputFromWindow(txtNote.getWindowToken(), 0);

                    dialog.dismiss();
                }else {
                    Toast.makeText(context, R.string.all_required, Toast.LENGTH_LONG).show();
                }
            }
        });

    }

}
