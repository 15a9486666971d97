package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

// Stands in for MPAndroidChart (not served here): holds what it is given; LineChart draws it plainly.
public abstract class AxisBase extends ComponentBase {
    protected boolean drawGridLines = true;
    protected Float axisMaximum;
    protected Float axisMinimum;
    protected ValueFormatter valueFormatter;

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public void setAxisMaximum(float max) {
        this.axisMaximum = max;
    }

    public void setAxisMinimum(float min) {
        this.axisMinimum = min;
    }

    public void resetAxisMaximum() {
        this.axisMaximum = null;
    }

    public void resetAxisMinimum() {
        this.axisMinimum = null;
    }

    /**
     * Not in MPAndroidChart, whose getAxisMaximum returns a float; null here means no limit was
     * set.
     */
    public Float getAxisMaximumOrNull() {
        return axisMaximum;
    }

    public Float getAxisMinimumOrNull() {
        return axisMinimum;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
