package com.telmelix.nexchar.models.utils.number_format;

public class DoubleExtensions {


    /**
     * Formats the double value with the specified format type.
     */
    public static String formattedAs(double d,NumberFormatType type,Integer decimalPlaces) {
        return NumberFormatterHelper.format(d, type,decimalPlaces);
    }

    /**
     * Same as formattedAs, then strips trailing zeros; the dot check keeps "100" intact, "12.50"
     * becomes "12.5" and "12.00" becomes "12".
     */
    public static String formattedTrimAs(double d,NumberFormatType type,Integer decimalPlaces) {
        String formatted = NumberFormatterHelper.format(d, type,decimalPlaces);
        // Trim trailing zeros after decimal if present
        if (formatted.contains(".") && !formatted.contains("E")) {
            formatted = formatted.replaceAll("\\.?0+$", "");
        }
        return formatted;
    }
}
