/*
 * Runs a two-step pick, date then time, and reports the combined local date-time with a UTC
 * version to a DatePickedCallback. Each public showDatePicker variant stores the callback in a
 * shared field and opens a date dialog on today. On selection it passes the formatted date to
 * showTimePicker, which opens a 24-hour time dialog and, once a time is set, builds the full
 * string and calls the stored callback. The variants differ only in date bounds: none, a maximum,
 * or an optional minimum and maximum. Cancelling the date step shows a toast; cancelling the time
 * step ends silently.
 */
package app.support;

import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.Utility;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

import callbacks.DatePickedCallback;

public class DateTimePickers {
    Context context;
    FragmentManager fragmentManager;
    AppPreferences prefs;
    /**
     * Every public entry point sets this before its dialog opens, and it is read only when a time
     * is set. If a second picker starts before the first finishes, both report to the newer
     * callback.
     */
    DatePickedCallback callback;

    public DateTimePickers(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        prefs = new AppPreferences(context);
    }

    /**
     * datePart is the day-month-year string from the date step; the time dialog starts on the
     * current hour and minute.
     */
    private void showTimePicker(String datePart) {
        Calendar timeToSet = Calendar.getInstance();
        TimePickerDialog tpDpd = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                // Hour, minute and second each go through Utility.addExtraZero and are joined by
                // colons after a space, giving day-month-year hour:minute:second.
                String datetime = datePart + " " + Utility.addExtraZero(String.valueOf(hourOfDay)) + ":" + Utility.addExtraZero(String.valueOf(minute)) + ":" + Utility.addExtraZero(String.valueOf(second));
                // The local string is converted by Utility.localDatetimeToUTCBackend, so the
                // callback receives both the local value and the converted one.
                String utcDatetime=  Utility.localDatetimeToUTCBackend(datetime);
                callback.onDatePicked(datetime,utcDatetime);
            }
        }, timeToSet.get(Calendar.HOUR_OF_DAY), timeToSet.get(Calendar.MINUTE), true);
        tpDpd.setThemeDark(false);
        tpDpd.setTitle("Time picker");
        // Cancelling here leaves the callback uncalled, so a date picked without a time is never
        // reported.
        tpDpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        tpDpd.show(fragmentManager, "Time picker dialog");
    }

    /**
     * Tints only when the theme resolves colorAccent; otherwise the library's own accent stays.
     */
    private void applyAccentColor(DatePickerDialog dialog) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)) {
            dialog.setAccentColor(value.data);
        }
    }

    public void showDatePicker(DatePickedCallback callback) {
        this.callback = callback;
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                String datetime = Utility.addExtraZero(String.valueOf(dayOfMonth)) + "-" + Utility.addExtraZero(String.valueOf(monthOfYear + 1)) + "-" + year;
                // The date is not reported yet. It waits for the time step, which reads the
                // callback field set above.
                showTimePicker(datetime);

            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        applyAccentColor(datePickerDialog);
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

    public void showDatePickerWithMaxDate(DatePickedCallback callback,Calendar maxDate) {
        this.callback = callback;
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                String datetime = Utility.addExtraZero(String.valueOf(dayOfMonth)) + "-" + Utility.addExtraZero(String.valueOf(monthOfYear + 1)) + "-" + year;
                showTimePicker(datetime);

            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        applyAccentColor(datePickerDialog);
        datePickerDialog.vibrate(false);
        datePickerDialog.setTitle("Date Picker");
        // Days after maxDate's day cannot be chosen in the date step.
        datePickerDialog.setMaxDate(maxDate);
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Toast.makeText(context, "Datepicker Canceled", Toast.LENGTH_SHORT).show();
            }
        });
        datePickerDialog.show(fragmentManager, "DatePickerDialog");
    }

    public void showDatePickerWithRange(DatePickedCallback callback, Calendar minDate, Calendar maxDate) {
        this.callback = callback;
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                String datetime = Utility.addExtraZero(String.valueOf(dayOfMonth)) + "-" + Utility.addExtraZero(String.valueOf(monthOfYear + 1)) + "-" + year;
                showTimePicker(datetime);

            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        applyAccentColor(datePickerDialog);
        datePickerDialog.vibrate(false);
        datePickerDialog.setTitle("Date Picker");
        // Either bound may be null to leave that side open. For example, a null minDate with a
        // maxDate of today allows any past day up to today.
        if (minDate != null)
            datePickerDialog.setMinDate(minDate);
        if (maxDate != null)
            datePickerDialog.setMaxDate(maxDate);
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Toast.makeText(context, "Datepicker Canceled", Toast.LENGTH_SHORT).show();
            }
        });
        datePickerDialog.show(fragmentManager, "DatePickerDialog");
    }

}
