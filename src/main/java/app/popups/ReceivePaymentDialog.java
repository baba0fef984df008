package app.popups;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;


import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.Entity.Sales;
import com.telmelix.nexchar.models.FileIO.PaymentMethodLayer;

import app.support.DateTimePickers;
import callbacks.DatePickedCallback;
import com.telmelix.nexchar.app.callbacks.ResultCallback;

import java.util.Calendar;
import java.util.List;
import androidx.fragment.app.FragmentManager;

/**
 * Records a full or partial payment against an existing sale. The caller's fab is re-enabled here
 * on cancel and when there is no connection.
 */
public class ReceivePaymentDialog {

    Context context;
    ResultCallback listener;
    RelativeLayout layout;
    ExtendedFloatingActionButton fab;

    /**
     * Set to the current time on each call and replaced when a date is picked. This value is
     * uploaded, not the text in the date field.
     */
    String gmtDateTime = "";

    public ReceivePaymentDialog(Context context, ResultCallback listener, RelativeLayout layout, ExtendedFloatingActionButton fab) {
        this.context = context;
        this.listener = listener;
        this.layout = layout;
        this.fab = fab;
    }

    public void receivePayment(final Sales sales, final FragmentManager fragmentManager){


        // Checked before any input is collected; the fab is re-enabled so the user can try again.
        if (!Utility.isInternetConnected(context, false)) {

            Snackbar.make(layout, R.string.no_internet, Snackbar.LENGTH_LONG).show();

            fab.setEnabled(true);

            return;
        }


        gmtDateTime = Utility.getGMTDateTimeStringV2();

        double amountDue = sales.amountDue;

        Activity activity = (Activity) context;

        //start dialog popup here
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setCancelable(false);

        //inflating the layout
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.receive_payment_from_customer, null);
        builder.setView(view);

        builder.setTitle("Receive payment");

        final EditText txtAmount = (EditText) view.findViewById(R.id.txt_amount);
        final EditText txtPaymentDate = (EditText) view.findViewById(R.id.txt_payment_date);
        final Spinner paymentMethods = (Spinner) view.findViewById(R.id.payment_methods);

        PaymentMethodLayer methodLayer = new PaymentMethodLayer(context);
        List<String> paymentMethodStrings = methodLayer.get();

        ArrayAdapter<String> methodAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, paymentMethodStrings);
        methodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        paymentMethods.setAdapter(methodAdapter);

        txtPaymentDate.setText(Utility.getCurrentDate());

        // Defaults to the full amount due; selecting it all below lets typing replace it.
        txtAmount.setText(Utility.trimDecimal(amountDue));


        txtPaymentDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                new DateTimePickers(context, fragmentManager).showDatePickerWithMaxDate(new DatePickedCallback() {
                    @Override
                    public void onDatePicked(String date, String gmt) {
                        txtPaymentDate.setText(date);

                        gmtDateTime = gmt;
                    }
                }, Calendar.getInstance());
            }
        });



        // A null listener still creates the button. The real handler is attached after show(), so
        // a failed check keeps the dialog open instead of closing it.
        builder.setPositiveButton("OK", null); //Set to null. We override the onclick
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                //cancel the edit
                fab.setEnabled(true);

                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(txtAmount.getWindowToken(), 0);
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // The dialog closes only through Cancel or a successful upload.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.show();

        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);


        txtAmount.selectAll();
        txtAmount.requestFocus();

        // getButton returns the button only after show(), so this must come last.
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        //we are overriding OK button behaviour here
        b.setOnClickListener(new PaymentConfirmListener(this, txtAmount, amountDue, paymentMethods, sales, dialog));

    }


}
