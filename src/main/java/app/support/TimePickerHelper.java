/*
 * Shows a time picker dialog preset to the current hour and minute and hands the chosen time to a
 * TimeSelectListener as a string. showTimePicker uses a 24-hour dialog and reports hours, minutes
 * and seconds joined with colons, each part passed through Utility.addExtraZero. showTimePicker12
 * uses a 12-hour dialog and builds the same HH:mm:ss string. It then reparses that string and
 * reformats it as hh:mm with an AM/PM marker. The FragmentManager given to the constructor hosts
 * each dialog.
 */
package app.support;

import android.content.Context;
import android.content.DialogInterface;


import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.Utility;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import listeners.TimeSelectListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import androidx.fragment.app.FragmentManager;

public class TimePickerHelper {
    Context context;
    FragmentManager fragmentManager;
    AppPreferences preferences;

    public TimePickerHelper(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.preferences = new AppPreferences(context);
    }

    public void showTimePicker(final TimeSelectListener listener) {
        Date currentDate = Calendar.getInstance().getTime();
        // The trailing true argument opens the dialog in 24-hour mode.
        TimePickerDialog r = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                listener.onTimeSelected(Utility.addExtraZero(String.valueOf(hourOfDay)) +
                        ":" + Utility.addExtraZero(String.valueOf(minute)) +  ":" + Utility.addExtraZero(String.valueOf(second)));
            }
        }, currentDate.getHours(), currentDate.getMinutes(), true);
        r.setThemeDark(false);
        r.setTitle("Time picker");
        // The cancel listener does nothing, so cancelling the dialog never reaches the
        // TimeSelectListener.
        r.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        r.show(fragmentManager, "Time picker dialog");
    }

    public void showTimePicker12(final TimeSelectListener listener) {
        Date currentDate = Calendar.getInstance().getTime();
        TimePickerDialog r = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                String time = Utility.addExtraZero(String.valueOf(hourOfDay)) +
                        ":" + Utility.addExtraZero(String.valueOf(minute))
                        +  ":" + Utility.addExtraZero(String.valueOf(second));
                // The HH:mm:ss pattern must match the string built above. Parsing it and then
                // formatting with hh:mm a drops the seconds, so 14:05:09 becomes 02:05 PM.
                SimpleDateFormat f24Hours = new SimpleDateFormat(
                        "HH:mm:ss", Locale.getDefault()
                );
                SimpleDateFormat f12Hours = new SimpleDateFormat(
                        "hh:mm a", Locale.getDefault());
                try {
                    Date date = f24Hours.parse(time);
                    String formattedTime = f12Hours.format(date);
                    // Lowercase am and pm markers are turned into AM and PM; any other marker
                    // spelling a locale produces passes through unchanged.
                    if (formattedTime.contains("pm"))
                    formattedTime = formattedTime.replaceAll("pm", "PM");
                    if (formattedTime.contains("am"))
                    formattedTime = formattedTime.replaceAll("am", "AM");
                    listener.onTimeSelected(formattedTime);
                } catch (ParseException e) {
                    // On a parse failure the error is logged and printed, and the listener is not
                    // called.
                    Utility.logError("TimePicker-> invoke12Format : " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }, currentDate.getHours(), currentDate.getMinutes(), false);
        r.setThemeDark(false);
        r.setTitle("Time picker");
        r.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        r.show(fragmentManager, "Time picker dialog");
    }


}
