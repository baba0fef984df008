package validation;

import android.widget.EditText;

/**
 * Checks that an input field holds a number within a range.
 */
public class RangeValidator {

    /** True when the field's text is a number from min to max (both included); false when it is empty or not a number. */
    public boolean validate(EditText input, double min, double max) {
        double value;
        try {
            value = Double.parseDouble(input.getText().toString().trim());
        } catch (NumberFormatException e) {
            return false;
        }
        return value >= min && value <= max;
    }
}
