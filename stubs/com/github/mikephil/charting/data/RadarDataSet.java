package com.github.mikephil.charting.data;

import java.util.List;

// Stands in for MPAndroidChart (not served here): holds what it is given; RadarChart draws it plainly.
public class RadarDataSet {
    private final List<RadarEntry> entries;
    private final String label;
    private int color = 0xFF8CEAFF;
    private int fillColor = 0xFF8CEAFF;
    private boolean drawFilled;

    public RadarDataSet(List<RadarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<RadarEntry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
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
