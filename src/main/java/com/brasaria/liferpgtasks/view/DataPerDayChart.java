/*
 * Line chart that plots one value per day, built on MPAndroidChart's LineChart. loadChart wraps
 * the colours and DailyChartData in a ChartData, builds the line data set and weekday labels on
 * RxJava's computation scheduler through ChartTransformer, and applies the result to the view on
 * the main thread in setupChart. Entry x positions and weekday labels come from two separate
 * passes over the same map, so label i belongs to entry i only because both passes see the same
 * iteration order. The optional axisLimits field is the only state kept between loads:
 * loadChartWithAxis sets it and every later setupChart applies it.
 */
package com.brasaria.liferpgtasks.view;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.chart.ChartRange;
import com.brasaria.liferpgtasks.util.Formats;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

public class DataPerDayChart extends LineChart {

    private final Context context;

    /**
     * Fixed right-axis bounds; null means the axis picks its range from the data. loadChart never
     * clears it, so limits from one loadChartWithAxis call persist until another call replaces
     * them.
     */
    private com.brasaria.liferpgtasks.chart.ChartRange axisLimits;

    public DataPerDayChart(Context context) {
        super(context);
        this.context = context;
    }

    public DataPerDayChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Runs on the computation thread and only fills the ChartData; no view method is called here.
     */
    private ChartData populateChartData(ChartData data) {
        data.setLineData(buildLineData(data));
        data.setLabels(getWeekdayLabels(data));
        return data;
    }

    /**
     * Inner class carrying the colours and input data in, and the built LineData and labels out,
     * across the thread switch in loadChart.
     */
    class ChartData {
        private Map<LocalDate, Double> dayToValueMap;
        private int borderColor, lineColor, valueColor;
        private LineData data;
        private List<String> labels;
        private String title;

        ChartData(int borderColor, int lineColor, int valueColor, Map<LocalDate, Double> dayToValueMap, String title) {
            this.borderColor = borderColor;
            this.lineColor = lineColor;
            this.valueColor = valueColor;
            this.dayToValueMap = dayToValueMap;
            this.title = title;
        }

        void setLineData(LineData data) {
            this.data = data;
        }

        public void setLabels(List<String> labels) {
            this.labels = labels;
        }
    }

    /**
     * One short weekday name per map entry, in the map's iteration order. Joda's getDayOfWeek
     * returns 1 to 7 and every value has a case, so the list is always as long as the map; for
     * days Mon, Tue, Wed the list is the three short names in that order.
     */
    private List<String> getWeekdayLabels(ChartData data) {
        List<String> labels = new ArrayList<>();
        for (Map.Entry<LocalDate, Double> entry : data.dayToValueMap.entrySet()) {
            switch (entry.getKey().getDayOfWeek()) {
                case DateTimeConstants.MONDAY:
                    labels.add(context.getString(R.string.monday_short));
                    break;
                case DateTimeConstants.TUESDAY:
                    labels.add(context.getString(R.string.tuesday_short));
                    break;
                case DateTimeConstants.WEDNESDAY:
                    labels.add(context.getString(R.string.wednesday_short));
                    break;
                case DateTimeConstants.THURSDAY:
                    labels.add(context.getString(R.string.thursday_short));
                    break;
                case DateTimeConstants.FRIDAY:
                    labels.add(context.getString(R.string.friday_short));
                    break;
                case DateTimeConstants.SATURDAY:
                    labels.add(context.getString(R.string.saturday_short));
                    break;
                case DateTimeConstants.SUNDAY:
                    labels.add(context.getString(R.string.sunday_short));
                    break;
            }
        }
        return labels;
    }

    /**
     * Entries get consecutive x values 0, 1, 2… in iteration order, not dates; for Mon→2.0,
     * Tue→0.0, Wed→1.5 the points are (0,2), (1,0), (2,1.5).
     */
    private LineData buildLineData(ChartData data) {
        List<Entry> dataSet1 = new ArrayList<>();
        int i = 0;
        for (Map.Entry<LocalDate, Double> entry : data.dayToValueMap.entrySet()) {
            dataSet1.add(new Entry(i, entry.getValue().floatValue()));
            i++;
        }

        LineDataSet lineDataSet = new LineDataSet(dataSet1, data.title);
        lineDataSet.setValueTextColor(data.valueColor);
        lineDataSet.setColor(data.lineColor);
        lineDataSet.setValueTextSize(12f);
        // The data set is tied to the right axis, so the limits set in setupChart are the ones
        // that bound this line.
        lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        lineDataSet.setDrawCircles(true);
        lineDataSet.setCircleColor(data.valueColor);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lineDataSet.setCubicIntensity(0.15f);
        LineData lineData = new LineData(lineDataSet);
        lineData.setValueTextColor(data.lineColor);
        // Zero values are hidden, whole numbers are shown without decimals
        lineData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value == 0f) {
                    return "";
                } else {
                    // Examples: 3.0 gives 3 and 3.0 % 3 = 0, so "3"; 2.5 gives 2 and a remainder
                    // of 0.5, so preciseFormat is used; 0.5 gives 0, and a float remainder by zero
                    // is NaN rather than an exception, so it also goes to preciseFormat.
                    int intValue = (int) value;
                    if (value % intValue == 0) {
                        return String.valueOf(intValue);
                    } else {
                        return Formats.preciseFormat.format(value);
                    }
                }
            }
        });
        return lineData;
    }

    /**
     * Only the preparation step runs off the main thread; setupChart touches the view and
     * therefore runs after observeOn(mainThread()). The subscription is not kept, so it cannot be
     * cancelled.
     */
    public void loadChart(int borderColor, int lineColor, int valueColor, DailyChartData dailyChartData) {
        Observable
                .just(new ChartData(borderColor, lineColor, valueColor, dailyChartData.getDayToValueMap(),
                        dailyChartData.getTitle()))
                .subscribeOn(Schedulers.computation())
                .map(new ChartTransformer(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(chartData -> {
                    setupChart((ChartData) chartData);
                });
    }

    private void setupChart(ChartData chartData) {
        // Resetting when no limits are set matters because this view can be reloaded after an
        // earlier load with limits.
        if (axisLimits != null) {
            getAxisRight().setAxisMaximum((float) axisLimits.getMax());
            getAxisRight().setAxisMinimum((float) axisLimits.getMin());
        } else {
            getAxisRight().resetAxisMaximum();
            getAxisRight().resetAxisMinimum();
        }

        // Data is set before the formatters and animation are configured; invalidate below redraws
        // with all of them applied.
        setData(chartData.data);
        setBorderColor(chartData.borderColor);
        // Colour int 0 is fully transparent, so the parent's background shows through.
        setBackgroundColor(0);
        setDrawGridBackground(false);
        getLegend().setTextColor(chartData.lineColor);
        getXAxis().setTextColor(chartData.lineColor);
        getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        getXAxis().setDrawGridLines(false);
        // Turns an x position back into the weekday label built for that entry; positions outside
        // the label list, which the axis may request, get an empty label.
        getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int index = (int) value;
                if (index < 0 || index >= chartData.labels.size()) {
                    return "";
                }
                return chartData.labels.get(index);
            }
        });

        setExtraOffsets(15, 5, 15, 5);
        Description description = new Description();
        description.setText("");
        setDescription(description);
        setNoDataText("");
        setTouchEnabled(false);
        setDragEnabled(false);
        setScaleEnabled(false);
        getAxisLeft().setEnabled(false);
        // Both y axes are hidden; the right axis still holds the bounds set above.
        getAxisRight().setEnabled(false);
        animateXY(500, 500);

        invalidate();
        // The view is shown only once data has arrived.
        setVisibility(VISIBLE);
    }

    /**
     * Stores the limits before loading so that setupChart, which runs later on the main thread,
     * reads them.
     */
    public void loadChartWithAxis(int borderColor, int lineColor, int valueColor, DailyChartData data, ChartRange axisLimits) {
        this.axisLimits = axisLimits;
        loadChart(borderColor, lineColor, valueColor, data);
    }

    /**
     * Public entry so ChartTransformer can reach the private populateChartData; it returns the
     * same instance it is given.
     */
    public ChartData fillChartData(ChartData chartData) {
        return populateChartData(chartData);
    }
}
