/*
 * Adapts DataPerDayChart chart-data preparation to an RxJava map step: each item is cast to
 * ChartData, filled by the chart, and passed on as the same object.
 */
package com.brasaria.liferpgtasks.view;

import rx.functions.Func1;

public final class ChartTransformer implements Func1 {
    /**
     * Chart whose fillChartData does the work; it is held so the mapping can run on a background
     * scheduler without a lambda.
     */
    public final DataPerDayChart chart;

    public ChartTransformer(DataPerDayChart dataPerDayChart) {
        this.chart = dataPerDayChart;
    }

    @Override
    public final Object call(Object data) {
        DataPerDayChart dataPerDayChart = chart;
        DataPerDayChart.ChartData chartData = (DataPerDayChart.ChartData) data;
        // fillChartData mutates and returns the instance it was given, so the reassignment keeps
        // the same object.
        chartData = dataPerDayChart.fillChartData(chartData);
        return chartData;
    }
}
