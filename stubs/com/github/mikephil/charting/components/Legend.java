package com.github.mikephil.charting.components;

// Stands in for MPAndroidChart (not served here): holds what it is given; LineChart draws it plainly.
public class Legend extends ComponentBase {
}
