/*
 * Date and date-time pickers for sales entry that write their result into views or a
 * CreateSalesModel instead of returning it. showDatePicker fills an EditText with the chosen day,
 * and showDatePickerWithCallback hands the day to a DateSelectListener. showDateTimePicker chains
 * a date dialog into a private time dialog, which stores the UTC timestamp in the model's
 * createdOn and shows it formatted in a TextView. The date-time path reads the backdating and
 * forward-dating settings from AppPreferences to bound the selectable days.
 */
package app.support;

import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.CreateSalesModel;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.ParseException;
import java.util.Calendar;

import listeners.DateSelectListener;

public class SalesDateTimePicker {
    Context context;
    FragmentManager fragmentManager;
    AppPreferences prefs;

    public SalesDateTimePicker(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        prefs = new AppPreferences(context);
    }

    /**
     * Resolves the theme's colorAccent, following references (true), and returns its packed color
     * value for setAccentColor.
     */
    private int resolveAccentColor() {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true);
        return value.data;
    }

    /**
     * Second step of showDateTimePicker: datePart comes from the date dialog, and tvDate and obj
     * are the targets updated once a time is set.
     */
    private void showTimePicker(TextView tvDate, String datePart, CreateSalesModel obj) {
        Calendar timeToSet = Calendar.getInstance();

        TimePickerDialog tpDpd = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                String datetime = datePart + " " + Utility.addExtraZero(String.valueOf(hourOfDay)) + ":" + Utility.addExtraZero(String.valueOf(minute)) + ":" + Utility.addExtraZero(String.valueOf(second));
                // createdOn holds the form returned by Utility.localDatetimeToUTC, so the model
                // does not store the local string the user picked.
                obj.createdOn = Utility.localDatetimeToUTC(datetime);
                // The label is built from the stored createdOn, not from the local string, through
                // Global.formatDateTime.
                tvDate.setText(Global.formatDateTime(obj.createdOn, true));

            }
        }, timeToSet.get(Calendar.HOUR_OF_DAY), timeToSet.get(Calendar.MINUTE), true);
        tpDpd.setThemeDark(false);
        tpDpd.setTitle("Time picker");
        // Cancelling the time step leaves obj and the label unchanged, even though a date was
        // chosen.
        tpDpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        tpDpd.show(fragmentManager, "Time picker dialog");
    }


    public void showDatePicker(EditText editText) {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                String datetime = Utility.addExtraZero(String.valueOf(dayOfMonth)) + "-" + Utility.addExtraZero(String.valueOf(monthOfYear + 1)) + "-" + year;
                // Only the day-month-year text is written; no time is asked for and no model is
                // changed.
                editText.setText(datetime);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setAccentColor(resolveAccentColor());
        datePickerDialog.vibrate(false);
        datePickerDialog.setTitle("Date Picker");
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Toast.makeText(context, "Datepicker Canceled", Toast.LENGTH_SHORT).show();
            }
        });
        datePickerDialog.show(fragmentManager, "DatePickerDialog");
    }

    /**
     * Unlike showDatePicker, cancelling here shows no toast, and the listener is not called.
     */
    public void showDatePickerWithCallback(DateSelectListener callback) {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                String datetime = Utility.addExtraZero(String.valueOf(dayOfMonth)) + "-" + Utility.addExtraZero(String.valueOf(monthOfYear + 1)) + "-" + year;
                // onDateSelected declares ParseException, which is caught and its stack trace
                // printed; the dialog still closes.
                try {
                    callback.onDateSelected(datetime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setAccentColor(resolveAccentColor());
        datePickerDialog.vibrate(false);
        datePickerDialog.setTitle("Date Picker");
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        datePickerDialog.show(fragmentManager, "DatePickerDialog");
    }



    /**
     * Entry point for choosing a sale's date and time; the date is passed on to showTimePicker
     * rather than written anywhere.
     */
    public void showDateTimePicker(TextView tvDate,Double fraction, CreateSalesModel obj) {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                String datetime = Utility.addExtraZero(String.valueOf(dayOfMonth)) + "-" + Utility.addExtraZero(String.valueOf(monthOfYear + 1)) + "-" + year;
                showTimePicker(tvDate,datetime, obj);

            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // When backdating is not allowed, today is the earliest day. If forward dating is also not
        // allowed, today is the only day that can be chosen.
        if (!prefs.getAllowBackdatedTransaction()) {
            Calendar minCal = Calendar.getInstance();
            datePickerDialog.setMinDate(minCal);
        }
        // When forward dating is not allowed, today is the latest day the dialog offers.
        if (!prefs.getAllowForwardDatedTransaction()) {
            Calendar maxCal = Calendar.getInstance();
            datePickerDialog.setMaxDate(maxCal);
        }
        datePickerDialog.setAccentColor(resolveAccentColor());
        datePickerDialog.vibrate(false);
        datePickerDialog.setTitle("Date picker");
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        datePickerDialog.show(fragmentManager, "Date picker dialog");

    }
}
