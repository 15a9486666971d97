package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

// Stands in for MPAndroidChart's LineChart (not served here): holds the data and settings it is
// given and draws plainly, each data set as straight lines between its points with their values.
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Description description = new Description();
    private LineData data;
    private String noDataText = "No chart data available.";
    private int borderColor;
    private boolean drawGridBackground = true;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private final float[] extraOffsets = new float[4];

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    public Legend getLegend() {
        return legend;
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Description getDescription() {
        return description;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    /**
     * Only triggers a redraw: unlike MPAndroidChart, nothing is animated and both durations are
     * ignored.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without data the text sits at the left offset, halfway down, in the border colour;
        // MPAndroidChart centres it.
        if (data == null) {
            paint.setColor(borderColor);
            canvas.drawText(noDataText, extraOffsets[0], getHeight() / 2f, paint);
            return;
        }
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE, maxX = 1f;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry entry : set.getEntries()) {
                min = Math.min(min, entry.getY());
                max = Math.max(max, entry.getY());
                maxX = Math.max(maxX, entry.getX());
            }
        }
        // Only the right axis's fixed limits scale y; axes, grid, legend and description are never
        // drawn, unlike MPAndroidChart.
        if (axisRight.getAxisMinimumOrNull() != null) min = axisRight.getAxisMinimumOrNull();
        if (axisRight.getAxisMaximumOrNull() != null) max = axisRight.getAxisMaximumOrNull();
        float range = max > min ? max - min : 1f;
        float left = extraOffsets[0], top = extraOffsets[1];
        float width = getWidth() - left - extraOffsets[2], height = getHeight() - top - extraOffsets[3];
        for (LineDataSet set : data.getDataSets()) {
            float prevX = 0, prevY = 0;
            boolean first = true;
            for (Entry entry : set.getEntries()) {
                // x spans 0 to the largest x (at least 1), unlike MPAndroidChart, which starts at
                // the smallest.
                float x = left + width * entry.getX() / maxX;
                float y = top + height * (1 - (entry.getY() - min) / range);
                paint.setColor(set.getColor());
                if (!first) canvas.drawLine(prevX, prevY, x, y, paint);
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(set.getValueTextSize());
                canvas.drawText(data.getValueFormatter().getFormattedValue(entry.getY()), x, y, paint);
                prevX = x;
                prevY = y;
                first = false;
            }
        }
    }
}
