// Stand-in for MPAndroidChart (not served): a value axis beside the bars.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
