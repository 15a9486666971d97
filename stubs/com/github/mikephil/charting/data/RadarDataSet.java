package com.github.mikephil.charting.data;

import java.util.List;

// Stands in for MPAndroidChart (not served here): holds what it is given; RadarChart draws it plainly.
public class RadarDataSet extends DataSet<RadarEntry> {
    private int fillColor = 0xFF8CEAFF;
    private boolean drawFilled;

    public RadarDataSet(List<RadarEntry> entries, String label) {
        super(entries, label);
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setDrawFilled(boolean filled) {
        this.drawFilled = filled;
    }
}
