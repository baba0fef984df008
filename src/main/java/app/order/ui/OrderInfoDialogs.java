/*
 * Shows three modal input dialogs for an order: a note, a table number and delivery details. The
 * table and delivery dialogs save their results in the public fields tableNumber, deliveryAddress,
 * deliveryCharge and orderType, prefill from them on the next call, and then send the shared
 * listener an empty string, so callers read the fields after that call. The note dialog passes its
 * text to its own callback instead. Each dialog attaches its OK handler after show so that invalid
 * input can keep it open, and each forces the soft keyboard up and hides it again on exit.
 */
package app.order.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;

import app.order.CreateOrderBuilder;
import com.telmelix.nexchar.app.callbacks.ResultCallback;
import app.support.StringHelper;

public class OrderInfoDialogs {
    Context context;
    CreateOrderBuilder orderManager;
    /**
     * Gets an empty-string result once the table or delivery dialog has saved its values; the
     * result itself carries no data.
     */
    ResultCallback listener;
    /**
     * Saved by the table dialog's OK; while null, the dialog opens with an empty field.
     */
    public String tableNumber;
    public String deliveryAddress;
    public double deliveryCharge = 0.0;
    /**
     * Default delivery method. The delivery dialog preselects the spinner entry with this text and
     * overwrites the field with the chosen entry.
     */
    public String orderType = "Dine-in";
    public OrderInfoDialogs(Context context, CreateOrderBuilder orderManager, ResultCallback listener)
    {
        this.context = context;
        this.orderManager = orderManager;
        this.listener = listener;
    }
    public void showOrderNoteDialog(String comment, final ResultCallback callback) {
        // The cast means the context must be an Activity, since its layout inflater is used; any
        // other Context throws a ClassCastException here.
        Activity activity = (Activity) context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
        LayoutInflater inflater = activity.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.popup_order_note, null);
        builder.setView(dialogView);
        TextView orderNoteTextView = dialogView.findViewById(R.id.lbl_name);
        orderNoteTextView.setText("Add order note");
        final EditText orderNoteEditText = dialogView.findViewById(R.id.txt_note);

        if (StringHelper.isNullOrBlank(comment) == false)
            orderNoteEditText.setText(comment);

        // The null listener only creates the button. The real handler is set after show, because a
        // builder listener would dismiss the dialog even when the note is rejected.
        builder.setPositiveButton(
                "OK",
                null);
        // Cancel saves nothing and only hides the keyboard; the builder's negative button
        // dismisses the dialog itself.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                InputMethodManager input = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                input.hideSoftInputFromWindow(orderNoteEditText.getWindowToken(), 0);
            }
        });
        final AlertDialog dialog = builder.create();
        final Window dialogWindow = dialog.getWindow();
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // getButton returns the positive button only once the dialog is shown, so show must come
        // before the listener is attached below.
        dialog.show();

        InputMethodManager input = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        input.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        orderNoteEditText.requestFocus();

        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String value = orderNoteEditText.getText().toString();

                // A blank note is rejected
                if (value == null ||  value.isEmpty() || value.trim().isEmpty()) {

                    Toast.makeText(context, R.string.all_required, Toast.LENGTH_LONG).show();
                    return;
                }
                callback.onResult(value);

                InputMethodManager input = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                input.hideSoftInputFromWindow(orderNoteEditText.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
    }
    public void showTableNumberDialog()
    {
        Activity activity = (Activity) context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
        LayoutInflater inflater  = activity.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.pop_add_table_number, null);
        builder.setView(dialogView);

        final EditText tableNumberEditText = dialogView.findViewById(R.id.txt_tbl_number);
        String tblNumber = this.tableNumber;
        if(tblNumber!=null) tableNumberEditText.setText(tblNumber);
        builder.setPositiveButton(
                "OK",
                null);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                InputMethodManager input = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                input.hideSoftInputFromWindow(tableNumberEditText.getWindowToken(), 0);
            }
        });
        final AlertDialog dialog = builder.create();
        final Window dialogWindow = dialog.getWindow();
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        InputMethodManager input = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        input.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        tableNumberEditText.requestFocus();

        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String value = tableNumberEditText.getText().toString();
                // Any text is accepted, including an empty string, which then becomes the saved
                // table number.
                tableNumber  = value;
                InputMethodManager input = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                input.hideSoftInputFromWindow(tableNumberEditText.getWindowToken(), 0);
                dialog.dismiss();
                listener.onResult("");
            }
        });
    }
    public void showDeliveryDialog()
    {
        Activity activity = (Activity) context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
        LayoutInflater inflater  = activity.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.popup_add_delivery_address, null);
        builder.setView(dialogView);

        final EditText deliveryAddressET = dialogView.findViewById(R.id.et_address);
        final EditText deliveryChargeET = dialogView.findViewById(R.id.et_delivery_charge);
        Spinner spinner = dialogView.findViewById(R.id.spinner_delivery_method);

        // This local shadows the field, which is why the OK handler writes through
        // OrderInfoDialogs.this.
        String orderType = this.orderType;

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,
                R.array.delivery_methods, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        int spinnerPosition = adapter.getPosition(orderType);
        spinner.setSelection(spinnerPosition);

        deliveryAddressET.setText(deliveryAddress);
        deliveryChargeET.setText(Utility.trimDecimalV2(deliveryCharge));

        deliveryChargeET.requestFocus();
        deliveryChargeET.setTextIsSelectable(true);
        deliveryChargeET.setFocusable(true);
        deliveryChargeET.setFocusableInTouchMode(true);

        builder.setPositiveButton(
                "OK",
                null);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                InputMethodManager input = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                input.hideSoftInputFromWindow(deliveryChargeET.getWindowToken(), 0);
            }
        });
        final AlertDialog dialog = builder.create();
        final Window dialogWindow = dialog.getWindow();
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String value = deliveryChargeET.getText().toString();
                String address = deliveryAddressET.getText().toString();

                // The delivery charge is required
                if (value.isEmpty() || value.trim().isEmpty()) {
                    Toast.makeText(context, "All fields are required", Toast.LENGTH_LONG).show();
                    return;
                }

                try {
                    // The field is set only when parsing succeeds, so a rejected value keeps the
                    // earlier charge and the dialog stays open. Example: "12.5" sets 12.5, while
                    // "abc" shows the toast.
                    deliveryCharge = Double.parseDouble(value);
                } catch (NumberFormatException e) {
                    Toast.makeText(context, "Invalid delivery charge", Toast.LENGTH_LONG).show();
                    return;
                }
                // Address and method are saved only after the charge parses, so a failed OK
                // changes none of the three fields.
                deliveryAddress = address;
                String selectedDeliveryMethod = spinner.getSelectedItem().toString();
                OrderInfoDialogs.this.orderType = selectedDeliveryMethod;
                // The listener is told before the keyboard is hidden and the dialog dismissed,
                // with all three new values already in place.
                listener.onResult("");
                InputMethodManager input = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                input.hideSoftInputFromWindow(deliveryChargeET.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        // The keyboard is forced on once the dialog is showing; both the OK and Cancel paths hide
        // it again through hideSoftInputFromWindow.
        deliveryChargeET.requestFocus();
        InputMethodManager input = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        input.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
