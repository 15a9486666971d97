package com.github.mikephil.charting.data;

// Stands in for MPAndroidChart (not served here): holds what it is given; LineChart draws it plainly.
public class Entry {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
