/*
 * Immutable pair of start and end dates with value-based equality, hashing and a readable
 * toString.
 */
package com.brasaria.liferpgtasks.util;

import kotlin.jvm.internal.Intrinsics;

import java.util.Date;

public final class DatePeriod {
    private final Date startDate;
    private final Date endDate;

    public DatePeriod(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public final Date getEndDate() {
        return endDate;
    }

    public final Date getStartDate() {
        return startDate;
    }

    /**
     * Two periods are equal when both of their dates are equal; Intrinsics.areEqual compares with
     * equals and also treats two nulls as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DatePeriod)) {
            return false;
        }

        DatePeriod datePeriod = (DatePeriod) o;
        if (!Intrinsics.areEqual(startDate, datePeriod.startDate)) {
            return false;
        }
        return ((Intrinsics.areEqual(endDate, datePeriod.endDate)));
    }

    /**
     * Combines the two dates as start × 31 + end, consistent with equals, so equal periods hash
     * alike.
     */
    @Override
    public int hashCode() {
        return this.startDate.hashCode() * 31 + this.endDate.hashCode();
    }

    @Override
    public String toString() {
        return "DatePeriod(startDate=" + this.startDate + ", endDate=" + this.endDate + ")";
    }

}
