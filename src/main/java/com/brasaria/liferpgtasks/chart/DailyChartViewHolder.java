/*
 * Binds a daily chart row in a RecyclerView by handing three int arguments, the chart data and an
 * axis range to the chart view's loadChartWithAxis. A null range, which bindDefault produces when
 * its mask asks for it, is replaced by one computed from the lowest and highest daily values.
 */
package com.brasaria.liferpgtasks.chart;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.view.DailyChartData;
import com.brasaria.liferpgtasks.view.DataPerDayChart;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;

public final class DailyChartViewHolder extends RecyclerView.ViewHolder {
    public DailyChartViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.view_daily_chart, parent, false));
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
    }

    // Bit 0x10 of the mask marks an omitted range, which is then computed from the data.
    public static void bindDefault(DailyChartViewHolder dailyChartViewHolder, DailyChartData dailyChartData, int firstChartArg, int secondChartArg, int thirdChartArg, ChartRange chartRange, int mask, Object obj) {
        // Only this bit is read; obj and the other mask bits are ignored, and any other range
        // passes through as given.
        if ((mask & 16) != 0) {
            chartRange = null;
        }
        dailyChartViewHolder.bind(dailyChartData, firstChartArg, secondChartArg, thirdChartArg, chartRange);
    }

    private final ChartRange computeAxisRange(Collection<Double> collection) {
        Double minValue = CollectionsKt.minOrNull(collection);
        Double maxValue = CollectionsKt.maxOrNull(collection);
        // An empty collection has no min or max, so the range is (0, 0).
        if (minValue == null || maxValue == null) {
            return new ChartRange(0.0d, 0.0d);
        } else if (Intrinsics.areEqual(minValue, 0.0d) && !Intrinsics.areEqual(maxValue, 0.0d)) {
            // Lowest value is zero and highest is not: zero stays the floor, e.g. {0, 5} gives (0,
            // 6).
            return new ChartRange(0.0d, maxValue.doubleValue() + 1);
        } else if (Intrinsics.areEqual(minValue, 0.0d) || !Intrinsics.areEqual(maxValue, 0.0d)) {
            // Reached when all values are zero, {0, 0} giving (-1, 1), or when neither end is
            // zero, {2, 7} giving (1, 8).
            return new ChartRange(minValue.doubleValue() - 1, maxValue.doubleValue() + 1);
        } else {
            // Highest is zero and lowest is not: zero stays the ceiling, e.g. {-3, 0} gives (-4,
            // 0).
            return new ChartRange(minValue.doubleValue() - 1, 0.0d);
        }
    }

    /**
     * The chart view is looked up on each call; a non-null range is used as given and only a null
     * one is computed.
     */
    public final void bind(DailyChartData dailyChartData, int firstChartArg, int secondChartArg, int thirdChartArg, ChartRange chartRange) {
        Intrinsics.checkNotNullParameter(dailyChartData, "chartData");
        ((DataPerDayChart) this.itemView.findViewById(R.id.chartView)).loadChartWithAxis(firstChartArg, secondChartArg, thirdChartArg, dailyChartData, chartRange == null ? computeAxisRange(dailyChartData.getDayToValueMap().values()) : chartRange);
    }
}
