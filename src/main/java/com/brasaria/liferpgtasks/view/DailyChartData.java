/*
 * Immutable value holder that pairs a title with one numeric value per calendar day;
 * DataPerDayChart.loadChart reads both to draw a line chart. Besides the usual value-object
 * methods, isSameData compares contents entry by entry, so a caller can tell whether a chart needs
 * redrawing.
 */
package com.brasaria.liferpgtasks.view;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

import org.joda.time.LocalDate;

public final class DailyChartData {
    private final Map<LocalDate, Double> dayToValueMap;
    private final String title;

    public DailyChartData(Map<LocalDate, Double> dayToValueMap, String title) {
        // Kotlin null checks throw at construction, so neither getter ever returns null.
        Intrinsics.checkNotNullParameter(dayToValueMap, "dayToValueMap");
        Intrinsics.checkNotNullParameter(title, "title");
        this.dayToValueMap = dayToValueMap;
        this.title = title;
    }

    public final Map<LocalDate, Double> getDayToValueMap() {
        return this.dayToValueMap;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Reports whether both objects hold the same day set, the same value for each day and the same
     * title.
     */
    public final boolean isSameData(DailyChartData other) {
        Intrinsics.checkNotNullParameter(other, "other");
        // Equal sizes plus every key of this map being found in the other with an equal value
        // implies both maps have the same key set.
        if (this.dayToValueMap.size() != other.dayToValueMap.size()) {
            return false;
        }
        boolean allValuesMatch = true;
        for (Map.Entry<LocalDate, Double> entry : this.dayToValueMap.entrySet()) {
            // A day missing from the other map yields null from get, which never equals a number,
            // so the result is false; a null value in this map throws on unboxing instead.
            if (!Intrinsics.areEqual(((Number) entry.getValue()).doubleValue(), other.getDayToValueMap().get(entry.getKey()))) {
                allValuesMatch = false;
                break;
            }
        }
        // Titles are only compared once all values match.
        return allValuesMatch && Intrinsics.areEqual(this.title, other.title);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DailyChartData)) {
            return false;
        }
        DailyChartData other = (DailyChartData) obj;
        // Delegates to Map.equals, which compares keys and boxed Double values.
        return Intrinsics.areEqual(this.dayToValueMap, other.dayToValueMap) && Intrinsics.areEqual(this.title, other.title);
    }

    @Override
    public int hashCode() {
        // Combines the two field hashes with the usual 31 multiplier so that objects equal under
        // equals share a hash.
        return (this.dayToValueMap.hashCode() * 31) + this.title.hashCode();
    }

    @Override
    public String toString() {
        return "DailyChartData(dayToValueMap=" + this.dayToValueMap + ", title=" + this.title + ")";
    }
}
