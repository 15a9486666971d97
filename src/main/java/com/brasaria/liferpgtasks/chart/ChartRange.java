package com.brasaria.liferpgtasks.chart;

/**
 * The lower and upper bound of a chart's value axis.
 */
public final class ChartRange {
    private final double min;
    private final double max;

    public ChartRange(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public final double getMin() {
        return this.min;
    }

    public final double getMax() {
        return this.max;
    }
}
