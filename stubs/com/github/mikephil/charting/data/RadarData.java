package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Stands in for MPAndroidChart (not served here): holds what it is given; RadarChart draws it plainly.
public class RadarData {
    private final List<RadarDataSet> dataSets;
    private List<String> labels = new ArrayList<>();

    public RadarData(RadarDataSet... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
    }

    public List<RadarDataSet> getDataSets() {
        return dataSets;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public List<String> getLabels() {
        return labels;
    }
}
