package com.brasaria.liferpgtasks.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.brasaria.liferpgtasks.view.activities.XPAndRewardActivity;

import java.util.List;
import java.util.Objects;

import kotlin.text.StringsKt;

/**
 * What a new task starts with: its date (date mode and days from today), its repeats (repeat mode
 * and repeatability, as Task2's periodType and status), its reminder and its difficulty,
 * importance, fear, XP and gold reward (as the XP and reward screen edits them). By default a task
 * has no date, repeats like a new Task2, is reminded on time and has the XP and reward of a new
 * Task2 with a fail multiplier of 1.
 */
public final class TaskDefaultValues {
    public static final Companion Companion = new Companion();

    private final DefaultDate defaultDate;
    private final DefaultRepeats defaultRepeats;
    private final DefaultReminder defaultReminder;
    private final XPAndRewardActivity.XPAndRewardData defaultXpAndReward;

    public TaskDefaultValues(DefaultDate defaultDate, DefaultRepeats defaultRepeats, DefaultReminder defaultReminder,
                             XPAndRewardActivity.XPAndRewardData defaultXpAndReward) {
        this.defaultDate = defaultDate;
        this.defaultRepeats = defaultRepeats;
        this.defaultReminder = defaultReminder;
        this.defaultXpAndReward = defaultXpAndReward;
    }

    public TaskDefaultValues(DefaultDate defaultDate, DefaultRepeats defaultRepeats, DefaultReminder defaultReminder) {
        this(defaultDate, defaultRepeats, defaultReminder, new XPAndRewardActivity.XPAndRewardData(0, 0, 0, true, 0.0, 0, 1.0));
    }

    public TaskDefaultValues() {
        this(new DefaultDate(0, 0), new DefaultRepeats(4, 1), DefaultReminder.ON_TIME);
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

    public final XPAndRewardActivity.XPAndRewardData getDefaultXpAndReward() {
        return defaultXpAndReward;
    }

    /**
     * Date and repeats are each stored as two numbers joined by ":;"; the reminder by its name;
     * whether XP follows difficulty, importance and fear as XP_MODE_BOUND or XP_MODE_FIXED.
     */
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("default_date", defaultDate.getDateMode() + ":;" + defaultDate.getDaysDiffWithToday());
        values.put("default_repeats", defaultRepeats.getRepeatMode() + ":;" + defaultRepeats.getRepeatebility());
        values.put("default_reminder", defaultReminder.name());
        values.put("default_difficulty", defaultXpAndReward.getDifficultyValue());
        values.put("default_importance", defaultXpAndReward.getImportanceValue());
        values.put("default_fear", defaultXpAndReward.getFearValue());
        values.put("default_xp_mode", defaultXpAndReward.isXpBoundToParamsValue() ? XP_MODE_BOUND : XP_MODE_FIXED);
        values.put("default_xp", defaultXpAndReward.getTaskXpValue());
        values.put("default_reward", defaultXpAndReward.getGoldValue());
        values.put("default_fail_multiplier", defaultXpAndReward.getFailMultiplierValue());
        return values;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TaskDefaultValues)) return false;
        TaskDefaultValues that = (TaskDefaultValues) other;
        return defaultDate.equals(that.defaultDate) && defaultRepeats.equals(that.defaultRepeats) && defaultReminder == that.defaultReminder
                && defaultXpAndReward.equals(that.defaultXpAndReward);
    }

    @Override
    public int hashCode() {
        return Objects.hash(defaultDate, defaultRepeats, defaultReminder, defaultXpAndReward);
    }

    private static final String XP_MODE_BOUND = "BOUND_TO_PARAMS";
    private static final String XP_MODE_FIXED = "FIXED";

    /**
     * Each reminder with its offset before the task's start in milliseconds, as a task's reminder
     * list holds it.
     */
    public enum DefaultReminder {
        ON_TIME(0L), ONE_MINUTE_BEFORE(60000L), TEN_MINUTES_BEFORE(600000L), ONE_HOUR_BEFORE(3600000L), ONE_DAY_BEFORE(86400000L);

        private final long delta;

        DefaultReminder(long delta) {
            this.delta = delta;
        }

        public final long getDelta() {
            return delta;
        }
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
         * Reads what toContentValues wrote; a missing or malformed date, repeats or reminder keeps
         * the default. Empty XP and reward columns (a row written before they were used) read as
         * 0, the fail multiplier as its column default 1, and the XP mode as bound.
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
            XPAndRewardActivity.XPAndRewardData xpAndReward = new XPAndRewardActivity.XPAndRewardData(
                    cursor.getInt(cursor.getColumnIndex("default_difficulty")),
                    cursor.getInt(cursor.getColumnIndex("default_importance")),
                    cursor.getInt(cursor.getColumnIndex("default_fear")),
                    !XP_MODE_FIXED.equals(cursor.getString(cursor.getColumnIndex("default_xp_mode"))),
                    cursor.getDouble(cursor.getColumnIndex("default_xp")),
                    cursor.getInt(cursor.getColumnIndex("default_reward")),
                    cursor.getDouble(cursor.getColumnIndex("default_fail_multiplier")));
            return new TaskDefaultValues(
                    date == null ? defaults.defaultDate : new DefaultDate(date[0], date[1]),
                    repeats == null ? defaults.defaultRepeats : new DefaultRepeats(repeats[0], repeats[1]),
                    reminder, xpAndReward);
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
