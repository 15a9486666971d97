/*
 * Closed set of month-grid gestures, each carrying the chosen day's Date. The private constructor
 * lets only the nested Click and LongClick extend it. MonthAdapter creates them and pushes them to
 * the presenter's click subject.
 */
package com.brasaria.liferpgtasks.features.calendar.monthGrid;

import kotlin.jvm.internal.Intrinsics;

import java.util.Date;

public abstract class MonthEvent {
    public static final class Click extends MonthEvent {
        private final Date date;

        public Click(Date date) {
            super();
            Intrinsics.checkNotNullParameter(date, "date");
            this.date = date;
        }

        public final Date getDate() {
            return date;
        }
    }

    private MonthEvent() {
    }

    public static final class LongClick extends MonthEvent {
        private final Date date;

        public LongClick(Date date) {
            super();
            Intrinsics.checkNotNullParameter(date, "date");
            this.date = date;
        }

        public final Date getDate() {
            return date;
        }
    }
}
