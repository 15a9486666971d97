/*
 * Paints radar data as bare spokes, one outline per data set and the labels; fills, the inner web,
 * axes, legend and description are kept but never drawn, unlike MPAndroidChart.
 */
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
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;

import java.util.List;

// Stands in for MPAndroidChart's RadarChart (not served here): holds the data it is given and draws
// it plainly, one spoke per entry with its label, the values joined around the centre.
public class RadarChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final XAxis xAxis = new XAxis();
    private final YAxis yAxis = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private int webColor = 0xFF888888;
    private int webColorInner = 0xFF888888;
    private RadarData data;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(RadarData data) {
        this.data = data;
    }

    public RadarData getData() {
        return data;
    }

    /** Drops the data, as MPAndroidChart's Chart.clear does. */
    public void clear() {
        this.data = null;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getYAxis() {
        return yAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setWebColor(int color) {
        this.webColor = color;
    }

    public int getWebColor() {
        return webColor;
    }

    public void setWebColorInner(int color) {
        this.webColorInner = color;
    }

    public int getWebColorInner() {
        return webColorInner;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        // Values are scaled by the largest entry, at least 1, not by the Y axis range as in
        // MPAndroidChart; a top value of 0.5 reaches half the radius.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy) * 0.8f;
        float max = 1f;
        for (RadarDataSet set : data.getDataSets()) {
            for (RadarEntry entry : set.getEntries()) {
                max = Math.max(max, entry.getValue());
            }
        }
        List<String> labels = data.getLabels();
        for (RadarDataSet set : data.getDataSets()) {
            List<RadarEntry> entries = set.getEntries();
            int count = entries.size();
            for (int i = 0; i < count; i++) {
                double angle = 2 * Math.PI * i / count - Math.PI / 2;
                float r = radius * entries.get(i).getValue() / max;
                RadarEntry next = entries.get((i + 1) % count);
                double nextAngle = 2 * Math.PI * ((i + 1) % count) / count - Math.PI / 2;
                float nr = radius * next.getValue() / max;
                paint.setColor(webColor);
                canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), paint);
                paint.setColor(set.getColor());
                canvas.drawLine(cx + (float) (r * Math.cos(angle)), cy + (float) (r * Math.sin(angle)),
                        cx + (float) (nr * Math.cos(nextAngle)), cy + (float) (nr * Math.sin(nextAngle)), paint);
                if (i < labels.size()) {
                    canvas.drawText(labels.get(i), cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), paint);
                }
            }
        }
    }
}
