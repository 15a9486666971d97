package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Arrays;
import java.util.List;

// Stands in for MPAndroidChart (not served here): holds what it is given; LineChart draws it plainly.
public class LineData {
    private final List<LineDataSet> dataSets;
    private ValueFormatter valueFormatter = new ValueFormatter() {};

    public LineData(LineDataSet... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }

    public void setValueTextColor(int color) {
        for (LineDataSet set : dataSets) {
            set.setValueTextColor(color);
        }
    }

    /**
     * Kept on the data only, whereas MPAndroidChart hands the formatter to each data set.
     */
    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
