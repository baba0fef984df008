package app.invoice;

import android.graphics.Color;

/**
 * The invoice theme color as the HTML template uses it.
 */
public class ThemeColors {

    private static final String DEFAULT_COLOR = "#C0C0C0";

    /**
     * Normalises a stored color to upper-case "#RRGGBB" (e.g. "#e56e18" gives "#E56E18"), so that
     * InvoiceGenerator can compare it with its palette; an unreadable color gives #C0C0C0.
     */
    public static String resolveColor(String color) {
        if (color == null) {
            return DEFAULT_COLOR;
        }
        try {
            int argb = Color.parseColor(color.trim());
            return String.format("#%06X", argb & 0xFFFFFF);
        } catch (IllegalArgumentException e) {
            return DEFAULT_COLOR;
        }
    }
}
