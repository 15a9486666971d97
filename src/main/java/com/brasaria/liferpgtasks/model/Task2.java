/*
 * Models one repeatable task: its schedule, stat rewards, skill effects, sharing data and a set of
 * sort orders for task lists. The status field counts the periods still to do. completePeriod,
 * markFailed and skipPeriod each lower it and shift the start and end window through advanceDates,
 * which steps the start by period type and keeps the start-to-end length fixed. The encode methods
 * flatten lists into "::"-joined strings, and decodeActiveDays reads the active-days form back.
 * Identity is the UUID alone, and most comparators put finished tasks (status 0) last and break
 * ties by name.
 */
package com.brasaria.liferpgtasks.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import com.brasaria.liferpgtasks.features.common.CountableInventoryItem;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

/**
 * Overrides getUuid from Identifiable with its own uuid field, which equals and hashCode also use.
 */
public class Task2 extends Identifiable {
    /**
     * Each comparator below is a shared instance of a nested class with no fields. The ascending
     * and descending pairs differ only in the direction of the main key.
     */
    public final static Comparator<Task2> BY_STATUS_THEN_NAME = new ByStatusThenName();
    public final static Comparator<Task2> BY_NAME = new ByName();
    public final static Comparator<Task2> BY_NAME_DESC = new ByNameDesc();
    public final static Comparator<Task2> BY_INTELLIGENCE_ASC = new ByIntelligence();
    public final static Comparator<Task2> BY_INTELLIGENCE_DESC = new ByIntelligenceDesc();
    public final static Comparator<Task2> BY_STRENGTH_ASC = new ByStrength();
    public final static Comparator<Task2> BY_STRENGTH_DESC = new ByStrengthDesc();
    public final static Comparator<Task2> BY_CHARISMA_ASC = new ByCharisma();
    public final static Comparator<Task2> BY_CHARISMA_DESC = new ByCharismaDesc();
    public final static Comparator<Task2> BY_START_DATE_ASC = new ByStartDate();
    public final static Comparator<Task2> BY_START_DATE_DESC = new ByStartDateDesc();
    public final static Comparator<Task2> BY_DATE_ASC = new ByDate();
    public final static Comparator<Task2> BY_DATE_DESC = new ByDateDesc();
    public final static Comparator<Task2> BY_RATING_ASC = new ByRating();
    public final static Comparator<Task2> BY_RATING_DESC = new ByRatingDesc();
    public final static Comparator<Task2> BY_FAILED_COUNT_ASC = new ByFailedCount();
    public final static Comparator<Task2> BY_FAILED_COUNT_DESC = new ByFailedCountDesc();
    public final static Comparator<Task2> BY_LAST_COMPLETED_ASC = new ByLastCompleted();
    public final static Comparator<Task2> BY_LAST_COMPLETED_DESC = new ByLastCompletedDesc();
    /**
     * equals and hashCode both dereference this, so it must be non-null before either is called.
     */
    private UUID uuid;
    private String name;
    /**
     * The -1 default is the negative value that ByStatusThenName sorts first, and isFinished
     * treats exactly 0 as done.
     */
    private int status = -1; //number of periods that you are going to complete to finish the task
    private String title;
    /**
     * The default of 4 is the type for which advanceDates leaves the dates unchanged. Types 0 to
     * 3, 5 and 6 move them.
     */
    private int periodType = 4;
    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1, so index 0 is Sunday and 6 is Saturday. Elements start
     * as null, so the constructor fills them with false before any unboxing read.
     */
    private Boolean[] activeDays = new Boolean[7];
    /**
     * The N in each "every N" step and in the forced move in advanceDates. createNextInstance and
     * copy turn 0 into 1.
     */
    private int repeatInterval = 1;
    private Date startDate;
    private Date endDate;
    /**
     * Read by period type 6 in advanceDates and rewindDates: 0 is changed to 1 there, and 2 keeps
     * the old start's hour and minute. The date comparators sort tasks with progress 0 last.
     */
    private int progress;
    private int strength = 0;
    private int intelligence = 0;
    private int charisma = 0;
    /**
     * Joined by encodeCompletionTimes, and hasCompletionTimes checks it for emptiness.
     */
    private List<Long> completionTimes = new ArrayList<>();
    private List<TaskToSkillRelation> effects = new ArrayList<>();
    /**
     * -1 means unset for both repeatCount and limit, and their setters map 0 to -1 as well.
     */
    private int repeatCount = -1;
    private int limit = -1;
    private int failedCount = 0;
    /**
     * Joda's no-argument LocalDate is the current date in the default time zone at construction.
     */
    private LocalDate creationDate = new LocalDate();
    private double experience;
    private double gold;
    private double fame;
    private double rating;
    /**
     * Millisecond offsets added to endDate by the reminder date getters. Any negative value,
     * including the -1 default, means no reminder.
     */
    private long firstReminderOffset = -1;
    private long secondReminderOffset = -1;
    private boolean completed = false;
    private boolean archived = false;
    /**
     * The date comparators use this instead of the start or end date for finished tasks.
     */
    private Date lastCompletedDate;
    private List<Task2> subtasks = new ArrayList<>();
    private double expectedResult;
    private boolean active = true;
    /**
     * Returned by calculateValue in place of the stat score when the task is not active.
     */
    private double fixedValue = 0d;
    /**
     * advanceDates and rewindDates match these against the new end date with Date.equals, which
     * compares exact milliseconds.
     */
    private List<Date> skippedDates = new ArrayList<>();
    private List<CountableInventoryItem> categories = new ArrayList<>();
    private boolean failed = false;
    private boolean remindersEnabled = true;
    /**
     * getTaskType checks whichever of these ids, or friendsGroupId, is non-null.
     */
    private String incomingFriendId = null;
    private String outgoingFriendId = null;
    private List<Outcome> outcomes = new ArrayList<>();
    private String friendsGroupId = null;
    /**
     * Assigned in the constructor rather than here. getAllParticipants adds it after friendName.
     */
    private List<String> participants;
    private String friendName;
    private String sharedTaskId;

    /**
     * The other constructors chain here, so every task gets an empty participants list and an
     * all-false activeDays array.
     */
    public Task2(UUID uuid) {
        participants = new ArrayList<>();
        this.uuid = uuid;
        for (int i = 0; i < activeDays.length; i++)
            activeDays[i] = false;
    }

    /**
     * A random UUID is drawn, so two tasks built with the same name are never equal.
     */
    public Task2(String name) {
        this(UUID.randomUUID());
        this.name = name;
    }

    /**
     * Reuses a known id, so the result equals any task that carries the same id.
     */
    public Task2(String name, UUID id) {
        this(id);
        this.name = name;
    }

    @Override
    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPeriodType() {
        return periodType;
    }

    public void setPeriodType(int periodType) {
        this.periodType = periodType;
    }

    public int getRepeatInterval() {
        return repeatInterval;
    }

    public void setRepeatInterval(int repeatInterval) {
        this.repeatInterval = repeatInterval;
    }

    public String getFriendsGroupId() {
        return friendsGroupId;
    }

    public void setFriendsGroupId(String friendsGroupId) {
        this.friendsGroupId = friendsGroupId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getStrength() {
        return strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    public int getIntelligence() {
        return intelligence;
    }

    public void setIntelligence(int intelligence) {
        this.intelligence = intelligence;
    }

    public int getCharisma() {
        return charisma;
    }

    public void setCharisma(int charisma) {
        this.charisma = charisma;
    }

    /**
     * Returns the live list, not a copy; createNextInstance and copy hand this same list to the
     * new task.
     */
    public List<Long> getCompletionTimes() {
        return completionTimes;
    }

    public void setCompletionTimes(List<Long> completionTimes) {
        this.completionTimes = completionTimes;
    }

    public List<TaskToSkillRelation> getEffects() {
        return effects;
    }

    public void setEffects(List<TaskToSkillRelation> effects) {
        this.effects = effects;
    }

    /**
     * Appends without checking for an existing relation to the same skill. removeEffect later
     * removes only the last match.
     */
    public void addEffect(Skill skill, Boolean isIncreasingFlag, int impactValue) {
        effects.add(new TaskToSkillRelation(skill, isIncreasingFlag, impactValue));
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        // 0 is stored as -1, so hasRepeatCount is false for 0 and for every negative value.
        this.repeatCount = repeatCount == 0 ? -1 : repeatCount;
    }

    public boolean hasRepeatCount() {
        return repeatCount >= 1;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        // Same mapping as setRepeatCount: 0 becomes the -1 unset value.
        this.limit = limit == 0 ? -1 : limit;
    }

    public LocalDate getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(LocalDate creationDate) {
        this.creationDate = creationDate;
    }

    public int getFailedCount() {
        return failedCount;
    }

    public void setFailedCount(int failedCount) {
        this.failedCount = failedCount;
    }

    /**
     * Only exactly 0 counts as finished. A status that starts at -1 and keeps dropping never
     * reaches it.
     */
    public boolean isFinished() {
        return status == 0;
    }

    /**
     * Dates move before the decrement, so advanceDates still sees the old status. With status 1
     * the window moves and then status becomes 0. Passing true forces a repeatInterval-day move
     * when the period type left the start unchanged.
     */
    public void completePeriod() {
        advanceDates(true);
        setStatus(getStatus() - 1);
    }

    /**
     * Decrements first, so at status 1 the status reaches 0 and advanceDates then leaves the dates
     * alone. failedCount rises on every call, whatever the status.
     */
    public void markFailed() {
        setStatus(getStatus() - 1);
        failedCount++;
        advanceDates(false);
    }

    /**
     * Same order as markFailed but without counting a failure, and with no forced move when the
     * start would stay put.
     */
    public void skipPeriod() {
        setStatus(getStatus() - 1);
        advanceDates(false);
    }

    public double getExperience() {
        return experience;
    }

    public void setExperience(double experience) {
        this.experience = experience;
    }

    public double getGold() {
        return gold;
    }

    public void setGold(double gold) {
        this.gold = gold;
    }

    public double getFame() {
        return fame;
    }

    public void setFame(double fame) {
        this.fame = fame;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    /**
     * Returns the live array. Changes through it show up in encodeActiveDays and in the weekday
     * walk.
     */
    public Boolean[] getActiveDays() {
        return activeDays;
    }

    public void setActiveDays(Boolean[] activeDays) {
        // A null argument clears the current array in place instead of storing null. A non-null
        // array is stored as given, not copied.
        if (activeDays == null) {
            for (int i = 0; i < this.activeDays.length; i++)
                this.activeDays[i] = false;
        } else
            this.activeDays = activeDays;
    }

    public long getFirstReminderOffset() {
        return firstReminderOffset;
    }

    public void setFirstReminderOffset(long firstReminderOffset) {
        this.firstReminderOffset = firstReminderOffset;
    }

    /**
     * The -1 default, or any negative offset, reads as no first reminder.
     */
    public boolean hasFirstReminder() {
        return firstReminderOffset >= 0;
    }

    public long getSecondReminderOffset() {
        return secondReminderOffset;
    }

    public void setSecondReminderOffset(long secondReminderOffset) {
        this.secondReminderOffset = secondReminderOffset;
    }

    /**
     * Same rule as hasFirstReminder, applied to the second offset.
     */
    public boolean hasSecondReminder() {
        return secondReminderOffset >= 0;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public Date getLastCompletedDate() {
        return lastCompletedDate;
    }

    public void setLastCompletedDate(Date lastCompletedDate) {
        this.lastCompletedDate = lastCompletedDate;
    }

    public List<Task2> getSubtasks() {
        return subtasks;
    }

    public void setSubtasks(List<Task2> subtasks) {
        this.subtasks = subtasks;
    }

    public void addSubtask(Task2 subtask) {
        subtasks.add(subtask);
    }

    public double getExpectedResult() {
        return expectedResult;
    }

    public void setExpectedResult(double expectedResult) {
        this.expectedResult = expectedResult;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public double getFixedValue() {
        return fixedValue;
    }

    public void setFixedValue(double fixedValue) {
        this.fixedValue = fixedValue;
    }

    public List<Date> getSkippedDates() {
        return skippedDates;
    }

    public void setSkippedDates(List<Date> skippedDates) {
        this.skippedDates = skippedDates;
    }

    public List<CountableInventoryItem> getCategories() {
        return categories;
    }

    public void setCategories(List<CountableInventoryItem> categories) {
        this.categories = categories;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public boolean isRemindersEnabled() {
        return remindersEnabled;
    }

    public void setRemindersEnabled(boolean reminders) {
        this.remindersEnabled = reminders;
    }

    public String getIncomingFriendId() {
        return incomingFriendId;
    }

    public void setIncomingFriendId(String incomingFriendId) {
        this.incomingFriendId = incomingFriendId;
    }

    public String getOutgoingFriendId() {
        return outgoingFriendId;
    }

    public void setOutgoingFriendId(String outgoingFriendId) {
        this.outgoingFriendId = outgoingFriendId;
    }

    public List<Outcome> getOutcomes() {
        return outcomes;
    }

    public void setOutcomes(List<Outcome> outcomes) {
        this.outcomes = outcomes;
    }

    public List<String> getParticipants() {
        return participants;
    }

    public void setParticipants(List<String> participants) {
        this.participants = participants;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    /**
     * Builds a new list with friendName first, even when it is null, followed by the participants.
     * Requires participants to be non-null.
     */
    public List<String> getAllParticipants() {
        List<String> result = new ArrayList<>();
        result.add(friendName);
        result.addAll(participants);
        return result;
    }

    public String getSharedTaskId() {
        return sharedTaskId;
    }

    public void setSharedTaskId(String sharedTaskId) {
        this.sharedTaskId = sharedTaskId;
    }

    @Override
    public int hashCode() {
        // Only the UUID feeds the hash, matching equals, so tasks with equal ids collide in
        // hash-based collections whatever their other fields.
        return uuid.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Task2))
            return false;
        Task2 b = (Task2) obj;
        return this.uuid.equals(b.uuid);
    }

    /**
     * Moves the window to the next period using the local-time Calendar. The start-to-end length
     * is captured first and reapplied to the new start. Example for type 0 with interval 2: a
     * window from day 1 09:00 to day 1 18:00 becomes day 3 09:00 to day 3 18:00.
     */
    private void advanceDates(boolean calculateProgress) {
        Date start = startDate;
        // Computed before the status check, so startDate and endDate must both be non-null even
        // for a finished task.
        long distance = endDate.getTime() - startDate.getTime();
        // A finished task keeps its dates. Any nonzero status, including negative ones, lets the
        // window move.
        if (status != 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(startDate);
            switch (periodType) {
                case 0: // every N days
                    cal.add(Calendar.DAY_OF_YEAR, repeatInterval);
                    break;
                case 3: // on the chosen week days, every N weeks
                    // Walks forward one day at a time from the day after the start until an active
                    // weekday is found, checking at most seven days. With no active day, the walk
                    // ends eight days after the start.
                    int week = cal.get(Calendar.WEEK_OF_YEAR);
                    cal.add(Calendar.DAY_OF_YEAR, 1);
                    for (int i = 0; i < getActiveDays().length; i++) {
                        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives the
                        // activeDays index.
                        if (getActiveDays()[cal.get(Calendar.DAY_OF_WEEK) - 1])
                            break;
                        cal.add(Calendar.DAY_OF_YEAR, 1);
                    }
                    // When the walk crosses into another week, repeatInterval - 1 more weeks are
                    // added. Example: Monday and Thursday active, interval 2, start Thursday: the
                    // walk reaches Monday of the next week, then one more week is added. Week
                    // boundaries follow the Calendar locale's first day of week.
                    if (week != cal.get(Calendar.WEEK_OF_YEAR))
                        cal.add(Calendar.WEEK_OF_YEAR, repeatInterval - 1);
                    break;
                case 1: // every N months
                    cal.add(Calendar.MONTH, repeatInterval);
                    break;
                case 2: // every N years
                    cal.add(Calendar.YEAR, repeatInterval);
                    break;
                case 4:
                    // dates stay as they are
                    break;
                // Moves one day only when at least one reminder is set. Otherwise the start stays,
                // and completePeriod then forces a repeatInterval-day move.
                case 5:
                    if (hasFirstReminder() || hasSecondReminder())
                        cal.add(Calendar.DAY_OF_YEAR, 1);
                    break;
                case 6: // N days counted from now
                    // The new start is based on the current time, not the old start.
                    Calendar now = Calendar.getInstance();
                    now.setTime(new Date());
                    // With progress 0 the current time of day is kept and progress becomes 1. With
                    // progress 2 the hour and minute come from the old start, while seconds and
                    // milliseconds stay from now.
                    if (progress == 0)
                        progress = 1;
                    else if (progress == 2) {
                        now.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
                        now.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
                    }
                    now.add(Calendar.DAY_OF_YEAR, repeatInterval);
                    cal = now;
                    break;
            }
            // Forced move: when called with true and the start did not change (type 4, type 5
            // without reminders, or an unknown type), Joda adds repeatInterval local calendar
            // days. Example: type 4 with interval 1 moves the start exactly one day later.
            startDate = cal.getTime();
            if (calculateProgress && startDate.getTime() == start.getTime())
                startDate = LocalDateTime.fromDateFields(start).plusDays(repeatInterval).toDate();
            // The end keeps the original start-to-end length, so a nine-hour window stays nine
            // hours long.
            endDate = new Date(startDate.getTime() + distance);
            // Date equality is by exact millisecond. The step repeats while the new end date is
            // one of skippedDates and the start has moved.
            if (skippedDates.contains(endDate) && startDate.getTime() != start.getTime())
                advanceDates(calculateProgress);
        }
    }

    /**
     * Mirrors advanceDates backwards, but with no forced move and no case for types 4 and 5, so
     * those types and unknown ones keep their dates. Like advanceDates it does nothing when status
     * is 0 and requires non-null dates.
     */
    private void rewindDates() {
        Date start = startDate;
        long distance = endDate.getTime() - startDate.getTime();
        if (status != 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(startDate);
            switch (periodType) {
                case 0:
                    cal.add(Calendar.DAY_OF_YEAR, -repeatInterval);
                    break;
                case 3:
                    // Walks back from the day before the start to the nearest active weekday. If
                    // that crosses a week, it goes repeatInterval - 1 further weeks back.
                    int week = cal.get(Calendar.WEEK_OF_YEAR);
                    cal.add(Calendar.DAY_OF_YEAR, -1);
                    for (int i = 0; i < getActiveDays().length; i++) {
                        if (getActiveDays()[cal.get(Calendar.DAY_OF_WEEK) - 1])
                            break;
                        cal.add(Calendar.DAY_OF_YEAR, -1);
                    }
                    if (week != cal.get(Calendar.WEEK_OF_YEAR))
                        cal.add(Calendar.WEEK_OF_YEAR, -repeatInterval + 1);
                    break;
                case 1:
                    cal.add(Calendar.MONTH, -repeatInterval);
                    break;
                case 2:
                    cal.add(Calendar.YEAR, -repeatInterval);
                    break;
                case 6:
                    // Counts back from the current time rather than the stored start, so moving
                    // forward and then back does not bring back the original dates for this type.
                    // progress 0 still becomes 1 here.
                    Calendar now = Calendar.getInstance();
                    now.setTime(new Date());
                    if (progress == 0)
                        progress = 1;
                    else if (progress == 2) {
                        now.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
                        now.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
                    }
                    now.add(Calendar.DAY_OF_YEAR, -repeatInterval);
                    cal = now;
                    break;
            }
            startDate = cal.getTime();
            // The end keeps the original length. The recursion below stops once the end is not a
            // skipped date or the start no longer moves.
            endDate = new Date(startDate.getTime() + distance);
            if (skippedDates.contains(endDate) && startDate.getTime() != start.getTime())
                rewindDates();
        }
    }

    /**
     * Moves the dates without changing status or counts. It passes false, so types that leave the
     * start unchanged also leave it unchanged here.
     */
    public void moveToNextPeriod() {
        advanceDates(false);
    }

    /**
     * Moves the dates back without touching status or counts.
     */
    public void moveToPreviousPeriod() {
        rewindDates();
    }

    /**
     * Each stat is divided by 100 as a float. The result is their sum, plus each pairwise product
     * doubled, plus three times the triple product. Example: 50, 50, 0 gives 0.5 + 0.5 + 0.5 =
     * 1.5, and 100, 100, 100 gives 3 + 6 + 3 = 12.
     */
    public static double computeScore(int strength, int intelligence, int charisma) {
        float s = strength / 100.f;
        float i = (intelligence) / 100.f;
        float c = (charisma) / 100.f;
        return s + i + c + s * 2 * i + s * 2 * c + i * 2 * c + s * 3 * i * c;
    }

    /**
     * Each effect becomes skill uuid, ":;", "+" or "-", ":;", impact, then "::", with the trailing
     * "::" kept. Example: an increasing effect of 3 gives "X:;+:;3::" for a skill whose id is X.
     * An empty list gives "". Each relation needs a non-null skill.
     */
    public String encodeEffects() {
        StringBuilder effectsString = new StringBuilder();
        for (TaskToSkillRelation attr : effects) {
            Skill s = attr.getSkillEntity();
            boolean flag = attr.isIncreasingFlag();
            int impact = attr.getImpactValue();
            effectsString.append(s.getUuid())
                    .append(":;")
                    .append(flag ? "+" : "-")
                    .append(":;")
                    .append(impact)
                    .append("::");
        }

        return effectsString.toString();
    }

    /**
     * A null list gives "". Otherwise each item's toItemRef string is followed by "::", trailing
     * separator included.
     */
    public String encodeCategories() {
        if (categories == null)
            return "";
        StringBuilder categoriesString = new StringBuilder();
        for (CountableInventoryItem c : categories) {
            categoriesString.append(c.toItemRef().toString());
            categoriesString.append("::");
        }
        return categoriesString.toString();
    }

    /**
     * Writes one digit per array slot, 1 for active and 0 otherwise, so only Monday active gives
     * "0100000". Every element must be non-null for the unboxing to succeed.
     */
    public String encodeActiveDays() {
        StringBuilder activeDaysString = new StringBuilder();
        for (int i = 0; i < activeDays.length; i++) {
            int day = activeDays[i] ? 1 : 0;
            activeDaysString.append(day);
        }
        return activeDaysString.toString();
    }

    /**
     * Reads the first activeDays.length characters into the current array in place, which may be
     * shared with tasks from copy or createNextInstance. A digit other than 1 gives false, a
     * non-digit throws NumberFormatException, a shorter string throws
     * StringIndexOutOfBoundsException, and null changes nothing.
     */
    public void decodeActiveDays(String activeDaysString) {
        if (activeDaysString != null)
            for (int i = 0; i < activeDays.length; i++) {
                int day = Integer.parseInt("" + activeDaysString.charAt(i));
                activeDays[i] = day == 1;
            }
    }

    /**
     * Unlike the other encoders, the last "::" is stripped, so [5, 7] gives "5::7" and an empty
     * list gives "".
     */
    public String encodeCompletionTimes() {
        StringBuilder timesString = new StringBuilder();
        for (Long l : completionTimes) {
            timesString.append(l).append("::");
        }
        String times = timesString.toString();
        if (times.endsWith("::"))
            times = times.substring(0, times.length() - 2);
        return times;
    }

    /**
     * Iterates over a copy of the subtask list and skips null entries. Each id is followed by
     * "::", including the last.
     */
    public String encodeSubtaskIds() {
        StringBuilder subtaskString = new StringBuilder();
        List<Task2> st = new ArrayList<>();
        st.addAll(subtasks);
        for (Task2 t : st) {
            if (t == null)
                continue;

            subtaskString.append(t.getUuid()).append("::");
        }
        return subtaskString.toString();
    }

    /**
     * Returns a new list of the effects' skills ordered by Skill.byLevel. A skill that appears in
     * several effects appears that many times.
     */
    public List<Skill> getEffectTypes() {
        List<Skill> result = new ArrayList<>();
        for (TaskToSkillRelation ta : effects)
            result.add(ta.getSkillEntity());
        Collections.sort(result, Skill.byLevel);
        return result;
    }

    public boolean hasCompletionTimes() {
        return !completionTimes.isEmpty();
    }

    /**
     * Adds increasing impacts and subtracts decreasing ones. Example: +5 and -3 sum to 2, giving
     * true. A zero total, including a task with no effects, also counts as positive.
     */
    public boolean isNetPositive() {
        int result = 0;
        for (TaskToSkillRelation attr : effects) {
            if (attr.isIncreasingFlag())
                result += attr.getImpactValue();
            else
                result -= attr.getImpactValue();
        }
        return result >= 0;
    }

    /**
     * Active tasks scale price by computeScore, so price 10 with stats 50, 50, 0 gives 15.
     * Inactive tasks return fixedValue whatever the price.
     */
    public double calculateValue(double price) {
        if (active)
            return price * computeScore(strength, intelligence, charisma);
        else
            return fixedValue;
    }

    /**
     * Scans every relation and keeps the last one whose skill equals the argument, so only one
     * relation is removed even if several match. No match leaves the list unchanged.
     */
    public void removeEffect(Skill type) {
        TaskToSkillRelation attrToRemove = null;
        for (TaskToSkillRelation attr : effects) {
            if (attr.getSkillEntity().equals(type))
                attrToRemove = attr;
        }

        if (attrToRemove != null)
            effects.remove(attrToRemove);
    }

    public void clearEffects() {
        effects.clear();
    }

    /**
     * Meaningful only when hasFirstReminder is true. With the default offset of -1 this returns
     * one millisecond before endDate. endDate must be non-null.
     */
    public Date getFirstReminderDate() {
        return new Date(endDate.getTime() + firstReminderOffset);
    }

    /**
     * Same rule as getFirstReminderDate, using the second offset.
     */
    public Date getSecondReminderDate() {
        return new Date(endDate.getTime() + secondReminderOffset);
    }

    /**
     * Builds a new task with a random UUID and "1" appended to the name. A finished source yields
     * status 1 with type 4 and the all-false activeDays. Otherwise status, type and the same
     * activeDays array carry over. The completion time, effect, category and subtask lists are
     * shared references; skippedDates is a new list. Failure data, reminder toggle, friend and
     * group ids, outcomes, participants, friendName and sharedTaskId keep their defaults.
     */
    public Task2 createNextInstance() {
        Task2 task = new Task2(name + "1");
        if (isFinished()) {
            task.setStatus(1);
            task.setPeriodType(4);
        } else {
            task.setStatus(status);
            task.setPeriodType(periodType);
            task.activeDays = activeDays;
        }
        task.setTitle(title);
        task.setStartDate(startDate);
        task.setEndDate(endDate);
        task.setProgress(progress);
        // An interval of 0 becomes 1, so the "every N" steps and the forced move shift dates.
        task.setRepeatInterval(repeatInterval == 0 ? 1 : repeatInterval);
        task.setStrength(strength);
        task.setIntelligence(intelligence);
        task.setCharisma(charisma);
        task.setCompletionTimes(completionTimes);
        task.setEffects(effects);
        task.setCategories(categories);
        task.setRepeatCount(repeatCount);
        task.setLimit(limit);
        task.setCreationDate(creationDate);
        task.setExperience(experience);
        task.setGold(gold);
        task.setFame(fame);
        task.setRating(rating);
        task.setFirstReminderOffset(firstReminderOffset);
        task.setSecondReminderOffset(secondReminderOffset);
        task.setCompleted(completed);
        task.setArchived(archived);
        task.setLastCompletedDate(lastCompletedDate);
        task.setSubtasks(subtasks);
        task.setExpectedResult(expectedResult);
        task.setActive(active);
        task.setFixedValue(fixedValue);
        task.setSkippedDates(new ArrayList<>(skippedDates));
        return task;
    }

    /**
     * Keeps the same UUID, so the copy equals the original. It shares the activeDays array and the
     * completion time, effect and subtask lists. Categories are not carried over, leaving the
     * copy's list empty, and the same fields as in createNextInstance keep their defaults.
     */
    public Task2 copy() {
        Task2 task = new Task2(name, uuid);
        task.setStatus(status);
        task.setPeriodType(periodType);
        task.activeDays = activeDays;
        task.setTitle(title);
        task.setStartDate(startDate);
        task.setEndDate(endDate);
        task.setProgress(progress);
        task.setRepeatInterval(repeatInterval == 0 ? 1 : repeatInterval);
        task.setStrength(strength);
        task.setIntelligence(intelligence);
        task.setCharisma(charisma);
        task.setCompletionTimes(completionTimes);
        task.setEffects(effects);
        task.setRepeatCount(repeatCount);
        task.setLimit(limit);
        task.setCreationDate(creationDate);
        task.setExperience(experience);
        task.setGold(gold);
        task.setFame(fame);
        task.setRating(rating);
        task.setFirstReminderOffset(firstReminderOffset);
        task.setSecondReminderOffset(secondReminderOffset);
        task.setCompleted(completed);
        task.setArchived(archived);
        task.setLastCompletedDate(lastCompletedDate);
        task.setSubtasks(subtasks);
        task.setExpectedResult(expectedResult);
        task.setActive(active);
        task.setFixedValue(fixedValue);
        task.setSkippedDates(new ArrayList<>(skippedDates));
        return task;
    }

    /**
     * Checks in a fixed order: group id, then incoming id, then outgoing id. A task with several
     * ids set reports the first one found, and one with none is LOCAL.
     */
    public TaskType getTaskType() {
        if (this.friendsGroupId != null)
            return TaskType.FRIENDS_GROUP_TASK;
        else if (this.incomingFriendId != null)
            return TaskType.INCOMING_FRIEND_TASK;
        else if (this.outgoingFriendId != null)
            return TaskType.OUTGOING_FRIEND_TASK;
        else
            return TaskType.LOCAL;
    }

    public enum TaskType {LOCAL, INCOMING_FRIEND_TASK, OUTGOING_FRIEND_TASK, FRIENDS_GROUP_TASK}

    public enum Outcome {TASK_PERFORMED, TASK_FAILED, TASK_SKIPPED, TASK_DECLINED}

    /**
     * When statuses differ and at least one is non-negative: finished tasks go last, negative
     * statuses first, and otherwise the higher status comes first. Example: 3 against 1 gives 1 -
     * 3 = -2, so 3 sorts first. Otherwise names ascend, and they must be non-null.
     */
    private static class ByStatusThenName implements Comparator<Task2> {
        @Override
        public int compare(Task2 lhs, Task2 rhs) {
            if ((lhs.status != rhs.status) && (lhs.status >= 0 || rhs.status >= 0)) {
                if (lhs.status == 0) return 1;
                if (rhs.status == 0) return -1;
                if (lhs.status < 0) return -1;
                if (rhs.status < 0) return 1;
                return rhs.status - lhs.status;
            } else
                return lhs.getName().compareTo(rhs.getName());
        }
    }

    /**
     * Only finished-versus-unfinished is taken from status. Any other status difference is ignored
     * and names ascend.
     */
    private static class ByName implements Comparator<Task2> {
        @Override
        public int compare(Task2 lhs, Task2 rhs) {
            if (lhs.status != rhs.status) {
                if (lhs.status == 0) return 1;
                if (rhs.status == 0) return -1;
            }
            return lhs.getName().compareTo(rhs.getName());
        }
    }

    /**
     * Finished tasks still go last. Within each group, names descend.
     */
    private static class ByNameDesc implements Comparator<Task2> {
        @Override
        public int compare(Task2 lhs, Task2 rhs) {
            if (lhs.status != rhs.status) {
                if (lhs.status == 0) return 1;
                if (rhs.status == 0) return -1;
            }
            return rhs.getName().compareTo(lhs.getName());
        }
    }

    /**
     * Intelligence ascends by integer subtraction. Equal values fall back to descending name, as
     * in all the stat comparators below.
     */
    private static class ByIntelligence implements Comparator<Task2> {
        @Override
        public int compare(Task2 lhs, Task2 rhs) {
            if (lhs.status != rhs.status) {
                if (lhs.status == 0) return 1;
                if (rhs.status == 0) return -1;
            }
            if (lhs.getIntelligence() != rhs.getIntelligence())
                return lhs.getIntelligence() - rhs.getIntelligence();
            else
                return rhs.getName().compareTo(lhs.getName());
        }
    }

    /**
     * Intelligence descends, finished tasks last, and ties go by descending name.
     */
    private static class ByIntelligenceDesc implements Comparator<Task2> {
        @Override
        public int compare(Task2 lhs, Task2 rhs) {
            if (lhs.status != rhs.status) {
                if (lhs.status == 0) return 1;
                if (rhs.status == 0) return -1;
            }
            if (lhs.getIntelligence() != rhs.getIntelligence())
                return rhs.getIntelligence() - lhs.getIntelligence();
            else
                return rhs.getName().compareTo(lhs.getName());
        }
    }

    /**
     * Strength ascends after the finished-last rule, and ties go by descending name.
     */
    private static class ByStrength implements Comparator<Task2> {
        @Override
        public int compare(Task2 lhs, Task2 rhs) {
            if (lhs.status != rhs.status) {
                if (lhs.status == 0) return 1;
                if (rhs.status == 0) return -1;
            }
            if (lhs.getStrength() != rhs.getStrength())
                return lhs.getStrength() - rhs.getStrength();
            else
                return rhs.getName().compareTo(lhs.getName());
        }
    }

    /**
     * Strength descends after the finished-last rule.
     */
    private static class ByStrengthDesc implements Comparator<Task2> {
        @Override
        public int compare(Task2 lhs, Task2 rhs) {
            if (lhs.status != rhs.status) {
                if (lhs.status == 0) return 1;
                if (rhs.status == 0) return -1;
            }
            if (lhs.getStrength() != rhs.getStrength())
                return rhs.getStrength() - lhs.getStrength();
            else
                return rhs.getName().compareTo(lhs.getName());
        }
    }

    /**
     * Charisma ascends after the finished-last rule, and ties go by descending name.
     */
    private static class ByCharisma implements Comparator<Task2> {
        @Override
        public int compare(Task2 lhs, Task2 rhs) {
            if (lhs.status != rhs.status) {
                if (lhs.status == 0) return 1;
                if (rhs.status == 0) return -1;
            }
            if (lhs.getCharisma() != rhs.getCharisma())
                return lhs.getCharisma() - rhs.getCharisma();
            else
                return rhs.getName().compareTo(lhs.getName());
        }
    }

    /**
     * Charisma descends after the finished-last rule.
     */
    private static class ByCharismaDesc implements Comparator<Task2> {
        @Override
        public int compare(Task2 lhs, Task2 rhs) {
            if (lhs.status != rhs.status) {
                if (lhs.status == 0) return 1;
                if (rhs.status == 0) return -1;
            }
            if (lhs.getCharisma() != rhs.getCharisma())
                return rhs.getCharisma() - lhs.getCharisma();
            else
                return rhs.getName().compareTo(lhs.getName());
        }
    }

    /**
     * Tasks with progress 0 go last, ordered by ascending name among themselves. Finished tasks
     * are compared by lastCompletedDate and the rest by startDate. Among dated tasks, finished
     * ones follow unfinished ones, and dates ascend within each group.
     */
    private static class ByStartDate implements Comparator<Task2> {
        @Override
        public int compare(Task2 lhs, Task2 rhs) {
            if (lhs.progress == 0) {
                if (rhs.progress == 0)
                    return lhs.getName().compareTo(rhs.getName());
                else return 1;
            }
            if (rhs.progress == 0)
                return -1;
            Date lhsDate = lhs.isFinished() ? lhs.getLastCompletedDate() : lhs.getStartDate();
            Date rhsDate = rhs.isFinished() ? rhs.getLastCompletedDate() : rhs.getStartDate();
            // The first test compares references, not values: distinct Date objects with equal
            // times reach compareTo and return 0. A null date on either side falls back to
            // descending name.
            if (lhsDate == rhsDate || lhsDate == null || rhsDate == null)
                return rhs.getName().compareTo(lhs.getName());
            else {
                if (lhs.status == 0 && rhs.status == 0)
                    return lhsDate.compareTo(rhsDate);
                if (lhs.status == 0)
                    return 1;
                if (rhs.status == 0)
                    return -1;
                return lhsDate.compareTo(rhsDate);
            }
        }
    }

    /**
     * Same grouping as ByStartDate, but dates descend within each group. Progress-0 and finished
     * tasks keep their places at the end.
     */
    private static class ByStartDateDesc implements Comparator<Task2> {
        @Override
        public int compare(Task2 lhs, Task2 rhs) {
            if (lhs.progress == 0) {
                if (rhs.progress == 0)
                    return lhs.getName().compareTo(rhs.getName());
                else return 1;
            }
            if (rhs.progress == 0)
                return -1;
            Date lhsDate = lhs.isFinished() ? lhs.getLastCompletedDate() : lhs.getStartDate();
            Date rhsDate = rhs.isFinished() ? rhs.getLastCompletedDate() : rhs.getStartDate();
            if (lhsDate == rhsDate || lhsDate == null || rhsDate == null)
                return rhs.getName().compareTo(lhs.getName());
            else {
                if (lhs.status == 0 && rhs.status == 0)
                    return rhsDate.compareTo(lhsDate);
                if (lhs.status == 0)
                    return 1;
                if (rhs.status == 0)
                    return -1;
                return rhsDate.compareTo(lhsDate);
            }
        }
    }

    /**
     * Same rules as ByStartDate, but unfinished tasks are compared by endDate.
     */
    private static class ByDate implements Comparator<Task2> {
        @Override
        public int compare(Task2 lhs, Task2 rhs) {
            if (lhs.progress == 0) {
                if (rhs.progress == 0)
                    return lhs.getName().compareTo(rhs.getName());
                else return 1;
            }
            if (rhs.progress == 0)
                return -1;
            Date lhsDate = lhs.isFinished() ? lhs.getLastCompletedDate() : lhs.getEndDate();
            Date rhsDate = rhs.isFinished() ? rhs.getLastCompletedDate() : rhs.getEndDate();
            if (lhsDate == rhsDate || lhsDate == null || rhsDate == null)
                return rhs.getName().compareTo(lhs.getName());
            else {
                if (lhs.status == 0 && rhs.status == 0)
                    return lhsDate.compareTo(rhsDate);
                if (lhs.status == 0)
                    return 1;
                if (rhs.status == 0)
                    return -1;
                return lhsDate.compareTo(rhsDate);
            }
        }
    }

    /**
     * ByDate's grouping with end or completion dates descending.
     */
    private static class ByDateDesc implements Comparator<Task2> {
        @Override
        public int compare(Task2 lhs, Task2 rhs) {
            if (lhs.progress == 0) {
                if (rhs.progress == 0)
                    return lhs.getName().compareTo(rhs.getName());
                else return 1;
            }
            if (rhs.progress == 0)
                return -1;
            Date lhsDate = lhs.isFinished() ? lhs.getLastCompletedDate() : lhs.getEndDate();
            Date rhsDate = rhs.isFinished() ? rhs.getLastCompletedDate() : rhs.getEndDate();
            if (lhsDate == rhsDate || lhsDate == null || rhsDate == null)
                return rhs.getName().compareTo(lhs.getName());
            else {
                if (lhs.status == 0 && rhs.status == 0)
                    return rhsDate.compareTo(lhsDate);
                if (lhs.status == 0)
                    return 1;
                if (rhs.status == 0)
                    return -1;
                return rhsDate.compareTo(lhsDate);
            }
        }
    }

    /**
     * Ignores status and progress. Tasks with no completion date go last, and the rest run from
     * oldest to newest.
     */
    private static class ByLastCompleted implements Comparator<Task2> {
        @Override
        public int compare(Task2 lhs, Task2 rhs) {
            Date lhsDate = lhs.getLastCompletedDate();
            Date rhsDate = rhs.getLastCompletedDate();
            if (lhsDate == null)
                return rhsDate == null ? 0 : 1;
            if (rhsDate == null)
                return -1;
            return lhsDate.compareTo(rhsDate);
        }
    }

    /**
     * Tasks with no completion date come first, followed by the newest completions.
     */
    private static class ByLastCompletedDesc implements Comparator<Task2> {
        @Override
        public int compare(Task2 lhs, Task2 rhs) {
            Date lhsDate = lhs.getLastCompletedDate();
            Date rhsDate = rhs.getLastCompletedDate();
            if (lhsDate == null)
                return rhsDate == null ? 0 : -1;
            if (rhsDate == null)
                return 1;
            return rhsDate.compareTo(lhsDate);
        }
    }

    /**
     * Ratings ascend through Double.compare after the finished-last rule, and equal ratings fall
     * back to descending name.
     */
    private static class ByRating implements Comparator<Task2> {
        @Override
        public int compare(Task2 lhs, Task2 rhs) {
            if (lhs.status != rhs.status) {
                if (lhs.status == 0) return 1;
                if (rhs.status == 0) return -1;
            }
            double lhsRating = lhs.getRating(), rhsRating = rhs.getRating();
            if (lhsRating != rhsRating)
                return Double.compare(lhsRating, rhsRating);
            else
                return rhs.getName().compareTo(lhs.getName());
        }
    }

    /**
     * Ratings descend after the finished-last rule.
     */
    private static class ByRatingDesc implements Comparator<Task2> {
        @Override
        public int compare(Task2 lhs, Task2 rhs) {
            if (lhs.status != rhs.status) {
                if (lhs.status == 0) return 1;
                if (rhs.status == 0) return -1;
            }
            double lhsRating = lhs.getRating(), rhsRating = rhs.getRating();
            if (lhsRating != rhsRating)
                return Double.compare(rhsRating, lhsRating);
            else
                return rhs.getName().compareTo(lhs.getName());
        }
    }

    /**
     * Failed counts are read into doubles, and their difference is cast to int before being
     * multiplied by 100. Example: 5 against 2 gives 300, so fewer failures sort first.
     */
    private static class ByFailedCount implements Comparator<Task2> {
        @Override
        public int compare(Task2 lhs, Task2 rhs) {
            if (lhs.status != rhs.status) {
                if (lhs.status == 0) return 1;
                if (rhs.status == 0) return -1;
            }
            double lhsRating = lhs.getFailedCount(), rhsRating = rhs.getFailedCount();
            if (lhsRating != rhsRating)
                return (int) (lhsRating - rhsRating) * 100;
            else
                return rhs.getName().compareTo(lhs.getName());
        }
    }

    /**
     * Same scaling with the operands swapped, so the task with more failures sorts first.
     */
    private static class ByFailedCountDesc implements Comparator<Task2> {
        @Override
        public int compare(Task2 lhs, Task2 rhs) {
            if (lhs.status != rhs.status) {
                if (lhs.status == 0) return 1;
                if (rhs.status == 0) return -1;
            }
            double lhsRating = lhs.getFailedCount(), rhsRating = rhs.getFailedCount();
            if (lhsRating != rhsRating)
                return (int) (rhsRating - lhsRating) * 100;
            else
                return rhs.getName().compareTo(lhs.getName());
        }
    }
}
