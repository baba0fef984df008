// Stand-in for MPAndroidChart (not served): the x axis, with where its labels go and what they read.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;
    private IndexAxisValueFormatter valueFormatter;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    public void setValueFormatter(IndexAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /** The label under x; the plain number when no formatter is set. */
    public String getLabel(float x) {
        if (valueFormatter != null) {
            return valueFormatter.getFormattedValue(x);
        }
        return x == (int) x ? String.valueOf((int) x) : String.valueOf(x);
    }
}
