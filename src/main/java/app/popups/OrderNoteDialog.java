/*
 * Edits the single order note kept in the static Utility.note. The dialog opens with the current
 * note, if there is one, and OK saves the typed text back there. A note that is empty or only
 * whitespace is refused with a toast, and the dialog stays open because the OK handler is attached
 * after show(). The ResultCallback is never called.
 */
package app.popups;

import com.telmelix.nexchar.app.callbacks.ResultCallback;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;

public class OrderNoteDialog {
    String text = "";
    Context context;
    ResultCallback listener;

    /**
     * context must be an Activity, because showOrderNoteDialog casts it to get a LayoutInflater.
     */
    public OrderNoteDialog(Context context, ResultCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    public void showOrderNoteDialog(View popupView) {

        Activity context = (Activity) this.context;

        AlertDialog.Builder builder = new AlertDialog.Builder(this.context).setCancelable(false);
        LayoutInflater inflater = context.getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.popup_order_note, null);
        builder.setView(dialogView);

        final EditText nameEditText = (EditText) dialogView.findViewById(R.id.txt_note);
        String orderNote = Utility.note;
        // With no saved note the field starts empty.
        if(orderNote != null){
            nameEditText.setText(orderNote);
        }
        builder.setPositiveButton("OK", null);

        // Cancel leaves Utility.note unchanged, so any edits typed into the field are dropped.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                InputMethodManager imm = (InputMethodManager) OrderNoteDialog.this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
            }
        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();

        InputMethodManager inputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        nameEditText.requestFocus();

        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String note = nameEditText.getText().toString();
                // The trim check also covers the empty case; whitespace-only text such as "   " is
                // rejected here.
                if (note == null || note.isEmpty() || note.trim().isEmpty()) {
                    Toast.makeText(OrderNoteDialog.this.context, R.string.all_required, Toast.LENGTH_LONG).show();
                } else {
                    // The note is stored as typed, surrounding spaces included; for example " no
                    // onions " is saved with both spaces.
                    Utility.note = note;
                    InputMethodManager imm = (InputMethodManager) OrderNoteDialog.this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
                    alertDialog.dismiss();

                }
            }
        });
    }
}
