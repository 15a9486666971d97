/*
 * Decides whether an unfinished task belongs to a smart group. matches first applies hard filters
 * and rejects the task at the first one that fails. These compare the difficulty, importance and
 * fear thresholds against strength, intelligence and charisma, apply a habits-only flag and a
 * case-insensitive title substring, and look up skill or characteristic ids in the task's
 * relations. Only then does the deadline verdict from matchesSmartFilters decide: it passes if any
 * chosen deadline range or the next-N-days window fits the task, using the overlap helpers against
 * the current clock. A negative threshold or N, an empty string and an empty range list each
 * switch their filter off.
 */
package com.brasaria.liferpgtasks.model;

import kotlin.text.StringsKt;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public final class SmartGroupFilters {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Finished tasks are rejected before anything else. The deadline verdict is worked out up
     * front but returned only after every hard filter passes; it only reads the clock, so
     * computing it early does not change the outcome.
     */
    public final boolean matches(Task2 task, List<TaskRelations> taskRelations) {
        if (task.isFinished()) return false;

        boolean matchesSmartFilters = matchesSmartFilters(task);

        // A threshold of 0 or more is a minimum. With difficultyThreshold 5, strength 4 is
        // rejected and strength 5 passes; -1 skips the check.
        if (difficultyThreshold >= 0)
            if (task.getStrength() < difficultyThreshold) return false;
        if (importanceThreshold >= 0)
            if (task.getIntelligence() < importanceThreshold) return false;
        if (fearThreshold >= 0)
            if (task.getCharisma() < fearThreshold) return false;
        if (showOnlyHabits)
            if (!task.hasRepeatCount()) return false;

        // The third argument true makes the substring test ignore case, so the filter "run"
        // matches the title "Morning Run".
        if (taskTitleFilter.length() > 0)
            if (!StringsKt.contains(task.getTitle(), taskTitleFilter, true)) return false;

        // A relations entry is matched by comparing its stored task id with the task's UUID as a
        // string, and the first match is used. With no matching entry the skill and characteristic
        // filters are skipped, so the task passes them.
        TaskRelations relations = null;
        for (TaskRelations candidate : taskRelations) {
            if (Objects.equals(candidate.getTaskId(), task.getId().toString())) {
                relations = candidate;
                break;
            }
        }
        if (relations != null) {
            if (skillIdFilter.length() > 0) {
                if (!relations.getRelatedSkillsIds().contains(skillIdFilter)) {
                    return false;
                }
            }
            if (characteristicIdFilter.length() > 0) {
                if (!relations.getRelatedCharacteristicsIds().contains(characteristicIdFilter)) {
                    return false;
                }
            }
        }

        return matchesSmartFilters;
    }

    private boolean matchesSmartFilters(Task2 task) {
        LocalDateTime now = new LocalDateTime();
        LocalDate today = new LocalDate();
        // Both dates are dereferenced before the early return below, so a task needs non-null
        // start and end dates even when no deadline filter is set.
        LocalDateTime start = new LocalDateTime(task.getStartDate().getTime());
        LocalDateTime end = new LocalDateTime(task.getEndDate().getTime());
        // Joda numbers weekdays Monday 1 to Sunday 7. On a Wednesday this steps back 3 - 1 = 2
        // days to Monday 00:00, and the end steps forward 8 - 3 = 5 days to the next Monday 00:00.
        LocalDateTime startOfThisWeek =
            today.minusDays(today.dayOfWeek().get() - 1).toDateTimeAtStartOfDay().toLocalDateTime();
        LocalDateTime endOfThisWeek =
            today.plusDays(8 - today.dayOfWeek().get()).toDateTimeAtStartOfDay().toLocalDateTime();

        // With no range chosen and N negative there is nothing to test, so every task passes. If
        // ranges are chosen but none fits and N is negative, the method falls through to false.
        if (smartFilters.isEmpty() && nextNDaysFilterValue < 0) return true;

        // progress 0 marks a task without a deadline, 1 and 2 mark tasks with dates
        for (DeadlineRange it : smartFilters) {
            switch (it) {
                case TERMLESS:
                    if (task.getProgress() == 0) return true;
                    break;
                case OVERDUE:
                    if (task.getProgress() == 1 ||
                        task.getProgress() == 2) {
                        // Overdue means the end instant is already past; the start date plays no
                        // part.
                        if (end.isBefore(now)) return true;
                    }
                    break;
                case TODAY:
                    if (task.getProgress() == 1 ||
                        task.getProgress() == 2) {
                        if (overlapsToday(start, end)) return true;
                    }
                    break;
                case TOMORROW:
                    if (task.getProgress() == 1 ||
                        task.getProgress() == 2) {
                        if (overlapsTomorrow(start, end)) return true;
                    }
                    break;
                case THIS_WEEK:
                    if (task.getProgress() == 1 ||
                        task.getProgress() == 2) {
                        if (overlapsRange(startOfThisWeek, endOfThisWeek, start, end)) return true;
                    }
                    break;
                case NEXT_WEEK:
                    if (task.getProgress() == 1 ||
                        task.getProgress() == 2) {
                        // Next week is this week's bounds shifted by seven days, i.e. from next
                        // Monday 00:00 to the Monday after.
                        LocalDateTime nextStartOfWeek = startOfThisWeek.plusDays(7);
                        LocalDateTime nextEndOfWeek = endOfThisWeek.plusDays(7);
                        if (overlapsRange(nextStartOfWeek, nextEndOfWeek, start, end)) return true;
                    }
                    break;
                default:
                    break;
            }
        }

        // Termless tasks never pass this window. N counts whole calendar days from today. The task
        // passes if its start date or end date lies 0 to N days ahead, or if it began before today
        // and ends after today + N. With N = 3, a task from yesterday (daysToStart -1) to two days
        // ahead (daysToEnd 2) passes on its end date. N = 0 limits the window to today.
        if (task.getProgress() != 0 && nextNDaysFilterValue >= 0) {
            int daysToStart = Days.daysBetween(today, start.toLocalDate()).getDays();
            int daysToEnd = Days.daysBetween(today, end.toLocalDate()).getDays();
            if (daysToStart >= 0 && daysToStart <= nextNDaysFilterValue
                || daysToEnd >= 0 && daysToEnd <= nextNDaysFilterValue
                || start.toLocalDate().isBefore(today) &&
                end.toLocalDate().isAfter(today.plusDays(nextNDaysFilterValue))) return true;
        }

        return false;
    }

    /**
     * All comparisons are strict, so a task that only touches the bounds counts when another of
     * its instants lies inside. With this week's bounds, a task from Monday 00:00 to the next
     * Monday 00:00 fails all three tests, while one from Monday 00:00 to Tuesday passes on its
     * end.
     */
    private boolean overlapsRange(LocalDateTime start, LocalDateTime end, LocalDateTime taskStart,
                                  LocalDateTime taskEnd) {
        return taskStart.isAfter(start) && taskStart.isBefore(end) ||
                taskEnd.isAfter(start) && taskEnd.isBefore(end) ||
                taskStart.isBefore(start) && taskEnd.isAfter(end);
    }

    /**
     * The bounds are today's 00:00:00.000 and 23:59:59.999 in local time. Unlike overlapsRange, a
     * start exactly at midnight counts, and the third clause catches tasks that span the whole
     * day.
     */
    private boolean overlapsToday(LocalDateTime start, LocalDateTime end) {
        LocalDateTime todayStartTime = new LocalDateTime().millisOfDay().withMinimumValue();
        LocalDateTime todayEndTime = new LocalDateTime().millisOfDay().withMaximumValue();

        return !todayStartTime.isAfter(start) && todayEndTime.isAfter(start) ||
                todayStartTime.isBefore(end) && todayEndTime.isAfter(end) ||
                start.isBefore(todayStartTime) && end.isAfter(todayEndTime);
    }

    /**
     * Same test as overlapsToday, with both bounds moved to the next calendar day.
     */
    private boolean overlapsTomorrow(LocalDateTime start, LocalDateTime end) {
        LocalDateTime todayStartTime = new LocalDateTime().plusDays(1).millisOfDay().withMinimumValue();
        LocalDateTime todayEndTime = new LocalDateTime().plusDays(1).millisOfDay().withMaximumValue();

        return !todayStartTime.isAfter(start) && todayEndTime.isAfter(start) ||
                todayStartTime.isBefore(end) && todayEndTime.isAfter(end) ||
                start.isBefore(todayStartTime) && end.isAfter(todayEndTime);
    }

    private final List<DeadlineRange> smartFilters;
    /**
     * Any negative value disables the next-N-days window; 0 or more is how many days after today
     * the window reaches.
     */
    private final int nextNDaysFilterValue;
    private final int difficultyThreshold;
    private final int importanceThreshold;
    private final int fearThreshold;
    private final boolean showOnlyHabits;
    private final String taskTitleFilter;
    private final String skillIdFilter;
    private final String characteristicIdFilter;

    /**
     * Everything is disabled: no ranges, -1 for N and the three thresholds, and empty strings.
     * With these defaults only finished tasks are rejected.
     */
    public SmartGroupFilters() {
        this(Collections.<DeadlineRange>emptyList(), -1, -1, -1, -1, false, "", "", "");
    }

    @SuppressWarnings("unchecked")
    public SmartGroupFilters(List<? extends DeadlineRange> smartFilters,
                int nextNDaysFilterValue,
                int difficultyThreshold,
                int importanceThreshold,
                int fearThreshold,
                boolean showOnlyHabits,
                String taskTitleFilter,
                String skillIdFilter,
                String characteristicIdFilter) {
        this.smartFilters = (List<DeadlineRange>) smartFilters;
        this.nextNDaysFilterValue = nextNDaysFilterValue;
        this.difficultyThreshold = difficultyThreshold;
        this.importanceThreshold = importanceThreshold;
        this.fearThreshold = fearThreshold;
        this.showOnlyHabits = showOnlyHabits;
        this.taskTitleFilter = taskTitleFilter;
        this.skillIdFilter = skillIdFilter;
        this.characteristicIdFilter = characteristicIdFilter;
    }

    /**
     * Builds a new instance only from the arguments; none of this object's values are carried
     * over.
     */
    public final SmartGroupFilters copy(List<? extends DeadlineRange> smartFilters,
                int nextNDaysFilterValue,
                int difficultyThreshold,
                int importanceThreshold,
                int fearThreshold,
                boolean showOnlyHabits,
                String taskTitleFilter,
                String skillIdFilter,
                String characteristicIdFilter) {
        return new SmartGroupFilters(smartFilters, nextNDaysFilterValue, difficultyThreshold, importanceThreshold,
                fearThreshold, showOnlyHabits, taskTitleFilter, skillIdFilter, characteristicIdFilter);
    }

    public final String getCharacteristicIdFilter() {
        return characteristicIdFilter;
    }

    public final int getDifficultyThreshold() {
        return difficultyThreshold;
    }

    public final int getFearThreshold() {
        return fearThreshold;
    }

    public final int getImportanceThreshold() {
        return importanceThreshold;
    }

    public final int getNextNDaysFilterValue() {
        return nextNDaysFilterValue;
    }

    public final boolean getShowOnlyHabits() {
        return showOnlyHabits;
    }

    public final String getSkillIdFilter() {
        return skillIdFilter;
    }

    public final List<DeadlineRange> getSmartFilters() {
        return smartFilters;
    }

    public final String getTaskTitleFilter() {
        return taskTitleFilter;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SmartGroupFilters)) {
            return false;
        }
        SmartGroupFilters other = (SmartGroupFilters) o;
        return Objects.equals(smartFilters, other.smartFilters)
                && nextNDaysFilterValue == other.nextNDaysFilterValue
                && difficultyThreshold == other.difficultyThreshold
                && importanceThreshold == other.importanceThreshold
                && fearThreshold == other.fearThreshold
                && showOnlyHabits == other.showOnlyHabits
                && Objects.equals(taskTitleFilter, other.taskTitleFilter)
                && Objects.equals(skillIdFilter, other.skillIdFilter)
                && Objects.equals(characteristicIdFilter, other.characteristicIdFilter);
    }

    @Override
    public int hashCode() {
        // Dereferences the list and the three strings, so they must be non-null. The default
        // constructor supplies an empty list and empty strings.
        int result = smartFilters.hashCode();
        result = result * 31 + nextNDaysFilterValue;
        result = result * 31 + difficultyThreshold;
        result = result * 31 + importanceThreshold;
        result = result * 31 + fearThreshold;
        result = result * 31 + (showOnlyHabits ? 1 : 0);
        result = result * 31 + taskTitleFilter.hashCode();
        result = result * 31 + skillIdFilter.hashCode();
        result = result * 31 + characteristicIdFilter.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "SmartGroupFilters(smartFilters=" + smartFilters + ", nextNDaysFilterValue=" + nextNDaysFilterValue
                + ", difficultyThreshold=" + difficultyThreshold + ", importanceThreshold=" + importanceThreshold
                + ", fearThreshold=" + fearThreshold + ", showOnlyHabits=" + showOnlyHabits
                + ", taskTitleFilter=" + taskTitleFilter + ", skillIdFilter=" + skillIdFilter
                + ", characteristicIdFilter=" + characteristicIdFilter + ")";
    }
}
