package com.telmelix.nexchar.models.utils.number_format;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

class NumberFormatterHelper {

    /**
     * Formats a given double input based on the specified NumberFormatType.
     * Applies thousands-separator and desired decimal precision.
     */
    public static String format(double input, NumberFormatType type, Integer decimalPlaces) {
        // If no formatting is required, return the raw number string
        if (type == NumberFormatType.NONE) {
            // Apply decimal precision if specified, otherwise raw string
            if (decimalPlaces != null && decimalPlaces >= 0) {
                // Locale.US keeps a dot as the decimal separator whatever the device locale; a
                // negative decimalPlaces skips this and gives the raw string.
                return String.format(Locale.US, "%." + decimalPlaces + "f", input);
            }
            // Double.toString switches to exponent form for large or tiny values, e.g. 1.0E7.
            return String.valueOf(input);
        }

        NumberFormat formatter;
        switch (type) {
            case INTERNATIONAL:
                // Use US locale for commas and dots
                formatter = NumberFormat.getNumberInstance(Locale.US);
                break;
            case SOUTH_ASIAN:
                // Indian locale for lakhs/crores grouping
                Locale indian = new Locale("en", "IN");
                formatter = NumberFormat.getNumberInstance(indian);
                break;
            default:
                // Not reached by the current constants, since NONE returns above; uses the device
                // default locale.
                formatter = NumberFormat.getInstance();
        }

        if (formatter instanceof DecimalFormat) {
            DecimalFormat df = (DecimalFormat) formatter;
            df.setGroupingUsed(true);
            // Halves round away from zero, e.g. 0.125 at two places gives "0.13".
            df.setRoundingMode(RoundingMode.HALF_UP);

            // Determine how many fraction digits to show
            int digits = (decimalPlaces != null && decimalPlaces >= 0) ? decimalPlaces : 6;
            df.setMinimumFractionDigits((decimalPlaces != null && decimalPlaces >= 0) ? decimalPlaces : 0);
            df.setMaximumFractionDigits(digits);

            return df.format(input);
        }

        // Fallback to raw string if cast fails
        return String.valueOf(input);
    }
}
