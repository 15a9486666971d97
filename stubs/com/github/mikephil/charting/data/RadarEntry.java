package com.github.mikephil.charting.data;

// Stands in for MPAndroidChart (not served here): a radar chart value; RadarChart draws it plainly.
public class RadarEntry extends Entry {

    public RadarEntry(float value) {
        super(0f, value);
    }

    public float getValue() {
        return getY();
    }
}
