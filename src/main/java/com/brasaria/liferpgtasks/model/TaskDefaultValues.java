package com.brasaria.liferpgtasks.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;
import java.util.Objects;

import kotlin.text.StringsKt;

/**
 * What a new task starts with: its date (date mode and days from today), its repeats (repeat mode
 * and repeatability, as Task2's periodType and status) and its reminder. By default a task has no
 * date, repeats like a new Task2 and is reminded on time.
 */
public final class TaskDefaultValues {
    public static final Companion Companion = new Companion();

    private final DefaultDate defaultDate;
    private final DefaultRepeats defaultRepeats;
    private final DefaultReminder defaultReminder;

    public TaskDefaultValues(DefaultDate defaultDate, DefaultRepeats defaultRepeats, DefaultReminder defaultReminder) {
        this.defaultDate = defaultDate;
        this.defaultRepeats = defaultRepeats;
        this.defaultReminder = defaultReminder;
    }

    public TaskDefaultValues() {
        this(new DefaultDate(0, 0), new DefaultRepeats(4, -1), DefaultReminder.ON_TIME);
    }

    public final DefaultDate getDefaultDate() {
        return defaultDate;
    }

    public final DefaultRepeats getDefaultRepeats() {
        return defaultRepeats;
    }

    public final DefaultReminder getDefaultReminder() {
        return defaultReminder;
    }

    /**
     * Date and repeats are each stored as two numbers joined by ":;"; the reminder by its name.
     */
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("default_date", defaultDate.getDateMode() + ":;" + defaultDate.getDaysDiffWithToday());
        values.put("default_repeats", defaultRepeats.getRepeatMode() + ":;" + defaultRepeats.getRepeatebility());
        values.put("default_reminder", defaultReminder.name());
        return values;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TaskDefaultValues)) return false;
        TaskDefaultValues that = (TaskDefaultValues) other;
        return defaultDate.equals(that.defaultDate) && defaultRepeats.equals(that.defaultRepeats) && defaultReminder == that.defaultReminder;
    }

    @Override
    public int hashCode() {
        return Objects.hash(defaultDate, defaultRepeats, defaultReminder);
    }

    public enum DefaultReminder {
        ON_TIME, ONE_MINUTE_BEFORE, TEN_MINUTES_BEFORE, ONE_HOUR_BEFORE, ONE_DAY_BEFORE
    }

    public static final class DefaultDate {
        private final int dateMode;
        private final int daysDiffWithToday;

        public DefaultDate(int dateMode, int daysDiffWithToday) {
            this.dateMode = dateMode;
            this.daysDiffWithToday = daysDiffWithToday;
        }

        public final int getDateMode() {
            return dateMode;
        }

        public final int getDaysDiffWithToday() {
            return daysDiffWithToday;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof DefaultDate && dateMode == ((DefaultDate) other).dateMode
                    && daysDiffWithToday == ((DefaultDate) other).daysDiffWithToday;
        }

        @Override
        public int hashCode() {
            return 31 * dateMode + daysDiffWithToday;
        }
    }

    public static final class DefaultRepeats {
        private final int repeatMode;
        private final int repeatebility;

        public DefaultRepeats(int repeatMode, int repeatebility) {
            this.repeatMode = repeatMode;
            this.repeatebility = repeatebility;
        }

        public final int getRepeatMode() {
            return repeatMode;
        }

        public final int getRepeatebility() {
            return repeatebility;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof DefaultRepeats && repeatMode == ((DefaultRepeats) other).repeatMode
                    && repeatebility == ((DefaultRepeats) other).repeatebility;
        }

        @Override
        public int hashCode() {
            return 31 * repeatMode + repeatebility;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Reads what toContentValues wrote; a missing or malformed column keeps the default.
         */
        public final TaskDefaultValues fromCursor(Cursor cursor) {
            TaskDefaultValues defaults = new TaskDefaultValues();
            int[] date = parsePair(cursor.getString(cursor.getColumnIndex("default_date")));
            int[] repeats = parsePair(cursor.getString(cursor.getColumnIndex("default_repeats")));
            String reminderName = cursor.getString(cursor.getColumnIndex("default_reminder"));
            DefaultReminder reminder = defaults.defaultReminder;
            for (DefaultReminder candidate : DefaultReminder.values()) {
                if (candidate.name().equals(reminderName)) {
                    reminder = candidate;
                }
            }
            return new TaskDefaultValues(
                    date == null ? defaults.defaultDate : new DefaultDate(date[0], date[1]),
                    repeats == null ? defaults.defaultRepeats : new DefaultRepeats(repeats[0], repeats[1]),
                    reminder);
        }

        private int[] parsePair(String text) {
            if (text == null) {
                return null;
            }
            List<String> parts = StringsKt.split(text, new String[]{":;"}, false, 0);
            if (parts.size() != 2) {
                return null;
            }
            try {
                return new int[]{Integer.parseInt(parts.get(0)), Integer.parseInt(parts.get(1))};
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }
}
