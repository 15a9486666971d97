package com.github.mikephil.charting.formatter;

// Stands in for MPAndroidChart (not served here): holds what it is given; LineChart draws it plainly.
public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
