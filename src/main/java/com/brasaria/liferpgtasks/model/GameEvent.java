/*
 * Game events form a closed family in which each subclass fixes its EventType and carries its own
 * payload. toContentValues turns any event into a database row by storing the type name and then
 * the columns that belong to its subclass.
 */
package com.brasaria.liferpgtasks.model;

import android.content.ContentValues;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public abstract class GameEvent {
    private final EventType eventType;

    /**
     * Being private, the constructor lets only the nested classes here extend GameEvent, so the
     * instanceof chain in toContentValues can cover each kind.
     */
    private GameEvent(EventType eventType) {
        this.eventType = eventType;
    }

    public final EventType getEventType() {
        return eventType;
    }

    /**
     * Checks the subclass with instanceof and adds its columns; an event of any other kind would
     * get only the type column.
     */
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // Stores the enum constant's name, such as "AutoSkipTask", so renaming a constant changes
        // the stored text.
        values.put("type", getEventType().name());
        if (this instanceof SkillDecayEvent) {
            values.put("skill_decay_string", ((SkillDecayEvent) this).getSkillDecayString());
        } else if (this instanceof AutoFailedTasksEvent) {
            AutoFailedTasksEvent event = (AutoFailedTasksEvent) this;
            // The UUID is stored in its string form.
            values.put("notification_id", event.getNotificationId().toString());
            values.put("failed_tasks_titles", event.getFailedTasks());
            values.put("hero_level_change", event.getHeroLevelChange());
            values.put("money_change", event.getMoneyChange());
            values.put("xp_change", event.getXpChange());
            values.put("skills_change", event.getSkillsChange());
            values.put("characteristics_change", event.getCharacteristicsChange());
        } else if (this instanceof AutoSkipTaskEvent) {
            AutoSkipTaskEvent event = (AutoSkipTaskEvent) this;
            values.put("skipped_task_title", event.getTaskTitle());
            values.put("number_of_skips", event.getNumberOfSkips());
        } else if (this instanceof HabitGenerationFailEvent) {
            values.put("failed_habit_title", ((HabitGenerationFailEvent) this).getTaskTitle());
        }
        return values;
    }

    /**
     * One constant for each nested event class, and each constructor passes its own constant.
     */
    public enum EventType {
        SkillDecay, AutoFailedTasks, AutoSkipTask, HabitGenerationFail
    }

    public static final class SkillDecayEvent extends GameEvent {
        private final String skillDecayString;

        public SkillDecayEvent(@NotNull String skillDecayString) {
            super(EventType.SkillDecay);

            this.skillDecayString = skillDecayString;
        }

        public final String getSkillDecayString() {
            return skillDecayString;
        }
    }

    /**
     * Records the outcome of tasks that failed automatically, including the changes to level,
     * money, XP, skills and characteristics, stored under the columns listed in toContentValues.
     */
    public static final class AutoFailedTasksEvent extends GameEvent {
        private final String failedTasks;
        private final int heroLevelChange;
        private final double moneyChange;
        private final double xpChange;
        private final String skillsChange;
        private final String characteristicsChange;
        /**
         * Written as text in the notification_id column.
         */
        private final UUID notificationId;

        /**
         * The skillChanged argument is kept as skillsChange and written to the skills_change
         * column.
         */
        public AutoFailedTasksEvent(@NotNull String failedTasks, int heroLevelChange, double moneyChange, double xpChange,
                                    @NotNull String skillChanged, @NotNull String characteristicsChanged, @NotNull UUID notificationId) {
            super(EventType.AutoFailedTasks);

            this.failedTasks = failedTasks;
            this.heroLevelChange = heroLevelChange;
            this.moneyChange = moneyChange;
            this.xpChange = xpChange;
            this.skillsChange = skillChanged;
            this.characteristicsChange = characteristicsChanged;
            this.notificationId = notificationId;
        }

        public final String getCharacteristicsChange() {
            return characteristicsChange;
        }

        public final String getFailedTasks() {
            return failedTasks;
        }

        public final int getHeroLevelChange() {
            return heroLevelChange;
        }

        public final double getMoneyChange() {
            return moneyChange;
        }

        public final UUID getNotificationId() {
            return notificationId;
        }

        public final String getSkillsChange() {
            return skillsChange;
        }

        public final double getXpChange() {
            return xpChange;
        }
    }

    /**
     * Holds the title of a task that was skipped automatically and the number of skips, stored as
     * skipped_task_title and number_of_skips.
     */
    public static final class AutoSkipTaskEvent extends GameEvent {
        private final String taskTitle;
        private final int numberOfSkips;

        public AutoSkipTaskEvent(@NotNull String taskTitle, int numberOfSkips) {
            super(EventType.AutoSkipTask);

            this.taskTitle = taskTitle;
            this.numberOfSkips = numberOfSkips;
        }

        public final int getNumberOfSkips() {
            return numberOfSkips;
        }

        public final String getTaskTitle() {
            return taskTitle;
        }
    }

    /**
     * Holds only the title of a habit whose generation failed, stored as failed_habit_title.
     */
    public static final class HabitGenerationFailEvent extends GameEvent {
        private final String taskTitle;

        public HabitGenerationFailEvent(@NotNull String taskTitle) {
            super(EventType.HabitGenerationFail);

            this.taskTitle = taskTitle;
        }

        public final String getTaskTitle() {
            return taskTitle;
        }
    }
}
