/*
 * Opens a date-only picker that starts on today's date and hands the chosen day to a
 * DateSelectListener as day, month and year joined by hyphens. The dialog takes the theme's accent
 * color when the theme defines one, does not vibrate, and shows a short toast if the user cancels.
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

import java.util.Calendar;

import listeners.DateSelectListener;

public class DatePickerHelper {
    Context context;
    FragmentManager fragmentManager;
    AppPreferences prefs;
    DateSelectListener callback;

    public DatePickerHelper(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        prefs = new AppPreferences(context);
    }

    public void showDatePicker(DateSelectListener callback){
        // The field keeps the latest listener, but the date callback below uses the parameter
        // captured at this call.
        this.callback = callback;
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so +1 gives the calendar month: picking 7 March gives
                // day 7 and monthOfYear 2, which becomes 3. Each part goes through
                // Utility.addExtraZero before joining.
                String datetime = Utility.addExtraZero(String.valueOf(dayOfMonth)) + "-" + Utility.addExtraZero(String.valueOf(monthOfYear + 1)) + "-" + year;
                // Any exception from the listener, including the checked ParseException it
                // declares, is caught and dropped, so the dialog closes normally and nothing is
                // reported.
                try {
                    callback.onDateSelected(datetime);
                } catch (Exception ex) {
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        TypedValue accentValue = new TypedValue();
        // resolveAttribute returns false when the theme lacks colorAccent, which leaves the
        // library's default accent.
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, accentValue, true)) {
            datePickerDialog.setAccentColor(accentValue.data);
        }
        datePickerDialog.vibrate(false);
        datePickerDialog.setTitle("Date Picker");
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Toast.makeText(context, "Datepicker Canceled", Toast.LENGTH_SHORT).show();
            }
        });
        datePickerDialog.show(fragmentManager,"DatePickerDialog");
    }
}
