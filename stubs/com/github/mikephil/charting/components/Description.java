package com.github.mikephil.charting.components;

// Stands in for MPAndroidChart (not served here): holds what it is given; LineChart draws it plainly.
public class Description extends ComponentBase {
    private String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
