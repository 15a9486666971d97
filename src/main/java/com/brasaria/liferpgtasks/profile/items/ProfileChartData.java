/*
 * Pairs a statistics chart type with its values per date and gives the pair value semantics. Two
 * instances are equal when the type and the map both match, and the hash code mixes both.
 */
package com.brasaria.liferpgtasks.profile.items;

import com.brasaria.liferpgtasks.model.StatisticsChartType;

import java.util.Map;
import java.util.Objects;

import org.joda.time.LocalDate;

public final class ProfileChartData {
    private final StatisticsChartType type;
    private final Map<LocalDate, Double> data;

    public ProfileChartData(StatisticsChartType type, Map<LocalDate, Double> data) {
        this.type = type;
        this.data = data;
    }

    public final Map<LocalDate, Double> getData() {
        return data;
    }

    public final StatisticsChartType getType() {
        return type;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ProfileChartData)) {
            return false;
        }
        ProfileChartData chartData = (ProfileChartData) other;
        // The type is compared by reference, not through equals.
        if (type != chartData.type) {
            return false;
        }
        if (!Objects.equals(data, chartData.data)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Unlike equals, this dereferences both fields, so a null type or null data throws
        // NullPointerException here.
        return type.hashCode() * 31 + data.hashCode();
    }

    @Override
    public String toString() {
        return "ProfileChartData(type=" + type + ", data=" + data + ")";
    }
}
