// Stand-in for MPAndroidChart (not served): the label list shown under the bars, by bar index.
package com.github.mikephil.charting.formatter;

public class IndexAxisValueFormatter {
    private final String[] values;

    public IndexAxisValueFormatter(String[] values) {
        this.values = values == null ? new String[0] : values;
    }

    /** The label for an x value; "" where the index is not whole or has no label. */
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        if (index < 0 || index >= values.length || index != value) {
            return "";
        }
        return values[index] == null ? "" : values[index];
    }
}
