/*
 * Models the date filter for an executions list as a closed set of two parcelable variants, so it
 * can travel in a Bundle: either no date limit, or a start-to-end range in epoch milliseconds.
 */
package com.brasaria.liferpgtasks.execution.date;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents filter for list with executions
 */
public abstract class ExecutionFilter implements Parcelable {
    /**
     * Private, so only the nested variants can extend this class.
     */
    private ExecutionFilter() {
    }

    /**
     * List is not filtered by date
     */
    public static final class AllTime extends ExecutionFilter {
        public static final AllTime ALL = new AllTime();

        private AllTime() {
        }

        public static final Parcelable.Creator<AllTime> CREATOR = new Parcelable.Creator<AllTime>() {
            public AllTime createFromParcel(Parcel in) {
                // Consumes the marker int written by writeToParcel so the parcel position stays
                // aligned; its value is not checked.
                in.readInt();
                // Returns the shared instance, so every unparceled AllTime is the same object as
                // ALL.
                return AllTime.ALL;
            }

            @Override
            public AllTime[] newArray(int size) {
                return new AllTime[size];
            }
        };
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(1);
        }
    }

    /**
     * List is filtered by date range
     * @param start start date millis
     * @param end end date millis
     */
    public static final class DateRange extends ExecutionFilter {
        private final long start;
        private final long end;

        public DateRange(long start, long end) {
            this.start = start;
            this.end = end;
        }

        public long getEnd() {
            return end;
        }

        public long getStart() {
            return start;
        }

        public static final Parcelable.Creator<DateRange> CREATOR = new Parcelable.Creator<DateRange>() {
            public DateRange createFromParcel(Parcel in) {
                // Java evaluates arguments left to right, so the first long read becomes start,
                // matching the write order below.
                return new DateRange(in.readLong(), in.readLong());
            }

            @Override
            public DateRange[] newArray(int size) {
                return new DateRange[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(start);
            dest.writeLong(end);
        }
    }
}
