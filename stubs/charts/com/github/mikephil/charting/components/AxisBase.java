// Stand-in for MPAndroidChart (not served): what the x and y axes share (shown or not, step between labels).
package com.github.mikephil.charting.components;

public class AxisBase {
    private boolean enabled = true;
    private float granularity = 1f;
    private boolean granularityEnabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** The smallest step between two labels; applied once setGranularityEnabled(true). */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setGranularityEnabled(boolean granularityEnabled) {
        this.granularityEnabled = granularityEnabled;
    }

    public boolean isGranularityEnabled() {
        return granularityEnabled;
    }
}
