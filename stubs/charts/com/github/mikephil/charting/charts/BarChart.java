// Stand-in for MPAndroidChart (not served): a View that draws one series of vertical bars with a
// value axis on the left and/or right, the x labels below (or above) and the series label as legend.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;
import java.util.Locale;

public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private BarData data;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(10 * density);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(density);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** 1, 2 or 5 times a power of ten, at least raw. */
    private static float niceStep(float raw) {
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double residual = raw / magnitude;
        double nice = residual > 5 ? 10 : residual > 2 ? 5 : residual > 1 ? 2 : 1;
        return (float) (nice * magnitude);
    }

    private static String format(float value, float step) {
        return String.format(Locale.getDefault(), step >= 1 ? "%.0f" : "%.2f", value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float pad = 8 * density;
        float textHeight = textPaint.getTextSize();
        if (data == null || data.getDataSet().getEntries().isEmpty()) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        List<BarEntry> entries = data.getDataSet().getEntries();

        // Value range: 0 to a whole number of steps above the highest bar.
        float max = data.getYMax();
        float step = max > 0 ? niceStep(max / 5) : 1;
        if (axisLeft.isGranularityEnabled()) {
            step = Math.max(step, axisLeft.getGranularity());
        }
        float top = step * (float) Math.max(1, Math.ceil(max / step));

        float labelWidth = textPaint.measureText(format(top, step)) + pad;
        float left = axisLeft.isEnabled() ? labelWidth : pad;
        float right = getWidth() - (axisRight.isEnabled() ? labelWidth : pad);
        boolean labelsBelow = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float legendHeight = textHeight + pad;
        float chartTop = pad + (labelsBelow || !xAxis.isEnabled() ? 0 : textHeight + pad);
        float chartBottom = getHeight() - legendHeight - (labelsBelow && xAxis.isEnabled() ? textHeight + pad : 0);
        float chartHeight = Math.max(1, chartBottom - chartTop);

        // Grid lines with the value labels.
        for (float v = 0; v <= top + step / 2; v += step) {
            float y = chartBottom - v / top * chartHeight;
            canvas.drawLine(left, y, right, y, linePaint);
            if (axisLeft.isEnabled()) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(format(v, step), left - pad / 2, y + textHeight / 3, textPaint);
            }
            if (axisRight.isEnabled()) {
                textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(format(v, step), right + pad / 2, y + textHeight / 3, textPaint);
            }
        }

        // Bars over the x range of the entries, half a slot of room at each end.
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
        for (BarEntry entry : entries) {
            minX = Math.min(minX, entry.getX());
            maxX = Math.max(maxX, entry.getX());
        }
        float slot = (right - left) / (maxX - minX + 1);
        barPaint.setColor(data.getDataSet().getColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (BarEntry entry : entries) {
            float center = left + (entry.getX() - minX + 0.5f) * slot;
            float height = Math.max(0, entry.getY()) / top * chartHeight;
            canvas.drawRect(center - slot * 0.425f, chartBottom - height, center + slot * 0.425f, chartBottom, barPaint);
            if (xAxis.isEnabled()) {
                float y = labelsBelow ? chartBottom + pad / 2 + textHeight : chartTop - pad / 2;
                canvas.drawText(xAxis.getLabel(entry.getX()), center, y, textPaint);
            }
        }

        // Legend: the colour and the series label.
        float legendY = getHeight() - pad / 2;
        canvas.drawRect(left, legendY - textHeight, left + textHeight, legendY, barPaint);
        String label = data.getDataSet().getLabel();
        if (label != null) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(label, left + textHeight + pad / 2, legendY - textHeight / 6, textPaint);
        }
    }
}
