package listeners;

import java.text.ParseException;

/**
 * A date picked in a date picker dialog.
 */
public interface DateSelectListener {
    void onDateSelected(String date) throws ParseException;
}
