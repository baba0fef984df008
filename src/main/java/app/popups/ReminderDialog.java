/*
 * showReminderPopup builds the popup, fills date and time with the current local moment, sets the
 * type from isExpir and wires the fields. setupTypeButtons lets the user switch type, which
 * rewrites selectionType, reminderType, the prompt label and the default note. Choosing an entry
 * opens SelectItemActivity with the current selectionType. The choice must come back through
 * setSelectedItem on this same instance after the popup is shown. Apply sends only when an itemId
 * is set and the note is non-empty; on success it reschedules alarms, signals the DataCallback and
 * closes the popup.
 */
package app.popups;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.alarms.ServiceAlarmScheduler;
import app.notify.ReminderApi;
import app.support.DatePickerHelper;
import app.support.TimePickerHelper;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.SelectItemActivity;
import com.telmelix.nexchar.http.ResponseCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import androidx.fragment.app.FragmentManager;

/**
 * Popup that queues a reminder through ReminderApi. A reminder is either a product expiry alert
 * (selection "item", type "Expiry") or a customer dues notice (selection "customer", type "Dues").
 * The chosen entry comes back through setSelectedItem.
 */
public class ReminderDialog {
    Context context;
    /**
     * Sent as the job type; after showReminderPopup it is "Expiry" or "Dues", whatever the
     * constructor passed.
     */
    String reminderType;
    /**
     * setSelectedItem sets both itemCode and itemId to the chosen entry's id.
     */
    String itemCode;
    String itemName;
    /**
     * Must be non-empty for Apply to send; it can come from the constructor or from
     * setSelectedItem.
     */
    String itemId;
    /**
     * Passed unchanged to queueJob.
     */
    String extra;
    DataCallback listener;
    FragmentManager fragmentManager;
    /**
     * Sent as the "type" extra to SelectItemActivity and read when the field is tapped; only the
     * non-expiry path and the type buttons change it.
     */
    private String selectionType = "item"; // Default to "item"
    private Button productExpiryButton;
    private Button customerDuesButton;

    /**
     * These views are assigned only in showReminderPopup, so setupTypeButtons and setSelectedItem
     * need that call to have run first.
     */
    EditText dataIdField;
    EditText noteField;
    EditText dateField;

    View popupView;

    public ReminderDialog(Context context, FragmentManager fragmentManager, String itemCode, String itemName, String reminderType, String itemId, String extra, DataCallback listener){
        this.context = context;
        this.listener = listener;
        this.fragmentManager = fragmentManager;
        this.itemCode = itemCode;
        this.itemName = itemName;
        this.reminderType = reminderType;
        this.itemId = itemId;
        this.extra = extra;
    }

    /**
     * Dereferences both buttons and dateField immediately and dataIdField, noteField and popupView
     * on click, so all of them must already be found in popupView.
     */
    private void setupTypeButtons() {

        // in Selected Mode
        productExpiryButton.setBackground(productExpiryButton.getContext().getResources().getDrawable(R.color.colorPrimary));
        // Product expiry is shown as selected on entry, whatever isExpir was.
        productExpiryButton.setTextColor(context.getResources().getColor(R.color.white));

        customerDuesButton.setOnClickListener((view) -> {

            // Set Customer Button in Selected Mode
            customerDuesButton.setBackground(productExpiryButton.getContext().getResources().getDrawable(R.color.colorPrimary));
            customerDuesButton.setTextColor(context.getResources().getColor(R.color.white));

            // Set Item Button back to Default
            productExpiryButton.setBackground(productExpiryButton.getContext().getResources().getDrawable(R.drawable.shape_bordered));
            productExpiryButton.setTextColor(context.getResources().getColor(R.color.black));

            // Switching type clears the shown entry and replaces the note with the new type's
            // default text, dropping anything typed.
            selectionType = "customer";
            reminderType = "Dues";

            ((TextView) popupView.findViewById(R.id.select_data_id)).setText("Select customer");
            dataIdField.setText("");
            String text = "Customer due payment notification";
            noteField.setText(text);
        });


        productExpiryButton.setOnClickListener((view) -> {

            // Set item Button in Selected Mode
            productExpiryButton.setBackground(productExpiryButton.getContext().getResources().getDrawable(R.color.colorPrimary));
            productExpiryButton.setTextColor(context.getResources().getColor(R.color.white));

            ((TextView) popupView.findViewById(R.id.select_data_id)).setText("Select product");

            selectionType = "item";
            reminderType = "Expiry";

            // Set Customer Button back to Default
            customerDuesButton.setBackground(customerDuesButton.getContext().getResources().getDrawable(R.drawable.shape_bordered));
            customerDuesButton.setTextColor(context.getResources().getColor(R.color.black));
            dataIdField.setText("");
            String text = "Product expiration alert";
            noteField.setText(text);
        });

        // The picked date replaces the field text, which Apply later joins with the time.
        dateField.setOnClickListener(view -> {
            // Use the context (which should be an Activity context) for creating DatePicker
            Activity activity = (Activity) context;
            new DatePickerHelper(context, fragmentManager).showDatePicker(new listeners.DateSelectListener() {
                @Override
                public void onDateSelected(String dateString) {
                    dateField.setText(dateString);
                }
            });
        });


        // selectionType is read at tap time, so the picker follows the last type chosen.
        dataIdField.setOnClickListener((view) -> {

            Intent intent = new Intent(context, SelectItemActivity.class);
            intent.putExtra("type", selectionType);
            intent.putExtra("source", "Reminder");
            context.startActivity(intent);
        });
    }

    /**
     * Must run after showReminderPopup, because dataIdField is null before then. The id fills
     * itemId and itemCode alike, so the code sent for the chosen entry equals its id.
     */
    public void setSelectedItem(String itemId, String itemName) {
        dataIdField.setText(itemName);
        this.itemId = itemId;
        this.itemName = itemName;
        this.itemCode = itemId;
    }

    public void showReminderPopup(View parentView, Boolean isExpir) {
        popupView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.popup_add_reminder, null);

        PopupWindow popupWindow = new PopupWindow(popupView, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.AppTheme_AppBarOverlay);
        ColorDrawable dw = new ColorDrawable(Color.BLACK);
        popupWindow.setBackgroundDrawable(dw);

        popupView.measure(0, 0);
        dateField = (EditText) popupView.findViewById(R.id.txt_date);
        // Both defaults use the device locale and the current time, in the patterns dd-MM-yyyy and
        // HH:mm:ss that Apply joins.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String formattedDate = dateFormatter.format(Calendar.getInstance().getTime());
        dateField.setText(formattedDate);

        EditText timeField = (EditText) popupView.findViewById(R.id.txt_time);
        SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        String formattedTimeNow = timeFormatter.format(Calendar.getInstance().getTime());
        timeField.setText(formattedTimeNow);

        noteField = (EditText) popupView.findViewById(R.id.txtNote);
        noteField.requestFocus();

        timeField.setOnClickListener(view -> {
            TimePickerHelper timePicker = new TimePickerHelper(context, fragmentManager);
            timePicker.showTimePicker(new listeners.TimeSelectListener() {
                @Override
                public void onTimeSelected(String timeString) {
                    timeField.setText(timeString);
                }
            });
        });

        // The product/customer choice stays hidden unless isExpir is true.
        popupView.findViewById(R.id.data_select_option).setVisibility(View.GONE);

        // On the expiry path selectionType keeps its current value, which is "item" on a fresh
        // instance.
        if (isExpir) {
            reminderType = "Expiry";
            popupView.findViewById(R.id.data_select_option).setVisibility(View.VISIBLE);
            String text = "Product expiration alert";
            noteField.setText(text);
        } else{
            String text = "Customer due payment notification";
            noteField.setText(text);
            selectionType = "customer";
            reminderType = "Dues";
        }

        // These lookups must stay before setupTypeButtons, which uses the buttons at once.
        dataIdField = (EditText) popupView.findViewById(R.id.txt_data_id);
        productExpiryButton = (Button) popupView.findViewById(R.id.btnProductExpiry);
        customerDuesButton = (Button) popupView.findViewById(R.id.btnCustomerDues);

        setupTypeButtons();

        Button cancelButton = (Button) popupView.findViewById(R.id.btn_popup_cancel);
        Button applyButton = (Button) popupView.findViewById(R.id.btn_popup_apply);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View popup) {
                popupWindow.dismiss();
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View popup) {

                String dateStr = dateField.getText().toString();
                String timeString = timeField.getText().toString();
                String note = noteField.getText().toString();

                // Date and time are joined with one space into the dd-MM-yyyy HH:mm:ss form, then
                // passed to Utility.localDatetimeToUTC. This conversion runs before validation,
                // even for input that is then refused.
                String reminderDatetime = dateStr+" "+timeString;
                reminderDatetime = Utility.localDatetimeToUTC(reminderDatetime);

                // The id check comes first and returns early; a missing id and an empty note show
                // the same toast. The note is not trimmed, so a note of only spaces passes.
                if (TextUtils.isEmpty(itemId)){
                    Toast.makeText(context, "All fields are required", Toast.LENGTH_LONG).show();
                    return;
                }if(note == null || note.isEmpty()){
                    Toast.makeText(context, "All fields are required", Toast.LENGTH_LONG).show();
                }else{

                    ReminderApi reminderApi = new ReminderApi(context, new ResponseCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            Toast.makeText(context, "Reminder added successfully", Toast.LENGTH_LONG).show();
                            // Local reminders are rescheduled only after ReminderApi reports
                            // success.
                            ServiceAlarmScheduler serviceAlarmScheduler = new ServiceAlarmScheduler(context);
                            serviceAlarmScheduler.scheduleReminders();

                            // Success reaches the DataCallback as onError with an empty string,
                            // and the popup then closes.
                            listener.onError("");
                            popupWindow.dismiss();
                        }

                        @Override
                        public void onError(String message) {
                            // Failures only show a toast, and the popup stays open for another
                            // attempt.
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onErrorBody(String message) {
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        }
                    });
                    // Arguments go in this order: source "Sales", type, note, UTC datetime, id,
                    // extra, code, name.
                    reminderApi.queueJob("Sales", reminderType, note, reminderDatetime, itemId, extra, itemCode, itemName);
                }
            }
        });
    }
}
