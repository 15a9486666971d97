package com.github.mikephil.charting.components;

// Stands in for MPAndroidChart (not served here): holds what it is given; LineChart draws it plainly.
public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }
}
