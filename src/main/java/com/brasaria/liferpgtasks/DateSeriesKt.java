/*
 * Turns dated records into per-day numeric series covering the last N days, and combines two such
 * series. Each builder first groups its records by the Joda LocalDate of their timestamp, in the
 * default time zone. It then walks the day offsets from the oldest day to today and emits one
 * entry per day: that day's sum or count, or 0.0 when nothing fell on it. addSeries and
 * subtractSeries merge two series key by key and keep only the first argument's dates. No state is
 * shared; each builder reads the current date itself, and toMap keeps insertion order, so builder
 * results iterate oldest date first.
 */
package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.model.CharacteristicChange;
import com.brasaria.liferpgtasks.model.RewardHistoryItem;
import com.brasaria.liferpgtasks.model.SkillChange;
import com.brasaria.liferpgtasks.model.TaskExecution;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgression;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

public final class DateSeriesKt {
    /**
     * Returns positive minus negative for each date of positive. Dates found only in negative are
     * dropped, and a missing negative value counts as 0.0. Example: {d1: 5.0, d2: 2.0} minus {d1:
     * 1.5, d3: 9.0} gives {d1: 3.5, d2: 2.0}.
     */
    public static final Map<LocalDate, Double> subtractSeries(Map<LocalDate, Double> positive, Map<LocalDate, Double> negative) {
        Intrinsics.checkNotNullParameter(positive, "positive");
        Intrinsics.checkNotNullParameter(negative, "negative");
        // Sized to positive because the result gets exactly one pair per entry of positive.
        ArrayList<Pair<LocalDate, Double>> pairs = new ArrayList<>(positive.size());
        for (Map.Entry<LocalDate, Double> entry : positive.entrySet()) {
            LocalDate key = entry.getKey();
            double doubleValue = entry.getValue().doubleValue();
            Double negativeValue = negative.get(key);
            pairs.add(TuplesKt.to(key, doubleValue - (negativeValue == null ? 0.0 : negativeValue.doubleValue())));
        }
        // toMap keeps the order of the pairs, so the result iterates in the order of positive.
        // Keys cannot clash because they come from a map.
        return MapsKt.toMap(pairs);
    }

    /**
     * Same key rule as subtractSeries: only the dates of first appear, and any extra dates in second are
     * ignored. Example: {d1: 1.0} plus {d1: 2.0, d2: 4.0} gives {d1: 3.0}.
     */
    public static final Map<LocalDate, Double> addSeries(Map<LocalDate, Double> first, Map<LocalDate, Double> second) {
        Intrinsics.checkNotNullParameter(first, "first");
        Intrinsics.checkNotNullParameter(second, "second");
        ArrayList<Pair<LocalDate, Double>> pairs = new ArrayList<>(first.size());
        for (Map.Entry<LocalDate, Double> entry : first.entrySet()) {
            LocalDate key = entry.getKey();
            double doubleValue = entry.getValue().doubleValue();
            Double secondValue = second.get(key);
            pairs.add(TuplesKt.to(key, doubleValue + (secondValue == null ? 0.0 : secondValue.doubleValue())));
        }
        return MapsKt.toMap(pairs);
    }

    /**
     * Sums getChangeValue of the skill changes per calendar day over the last days days, today
     * included. Example with days = 3 and today D: changes of 2.0 and 1.5 on D-1 and one of 4.0 on
     * D-5 give {D-2: 0.0, D-1: 3.5, D: 0.0}. Records outside the window are ignored, and days <= 0
     * gives an empty map.
     */
    public static final Map<LocalDate, Double> getSkillsXpChangeSeries(List<SkillChange> list, int days) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        Map<LocalDate, List<SkillChange>> changesByDate = new LinkedHashMap<>();
        for (SkillChange change : list) {
            // Timestamps are cut down to the calendar day in the default time zone, so changes
            // made at different times of the same day share one bucket.
            LocalDate localDate = new LocalDate(change.getChangeDate().getTime());
            List<SkillChange> changes = changesByDate.get(localDate);
            if (changes == null) {
                changes = new ArrayList<>();
                changesByDate.put(localDate, changes);
            }
            changes.add(change);
        }
        // Day offsets from days - 1 down to 0, so the result runs from the oldest day to today
        IntProgression dayOffsets = RangesKt.reversed(RangesKt.until(0, days));
        // A progression is not a Collection, so collectionSizeOrDefault returns the default 10; it
        // only sets the initial capacity.
        ArrayList<Pair<LocalDate, Double>> pairs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(dayOffsets, 10));
        IntIterator offsetIterator = dayOffsets.iterator();
        while (offsetIterator.hasNext()) {
            // Offset n maps to today minus n days, and today is read again for each offset.
            LocalDate minusDays = new LocalDate().minusDays(offsetIterator.nextInt());
            double sum = 0.0d;
            if (changesByDate.containsKey(minusDays)) {
                List<SkillChange> changes = changesByDate.get(minusDays);
                if (changes != null) {
                    for (SkillChange change : changes) {
                        sum += change.getChangeValue();
                    }
                }
            }
            // One pair is added per offset, so days without changes still appear with 0.0.
            pairs.add(TuplesKt.to(minusDays, sum));
        }
        return MapsKt.toMap(pairs);
    }

    /**
     * Counts, per day over the last days days, the executions whose getExecutionType equals type,
     * and returns each count as a double. Example: three matching executions today plus one of
     * another type give 3.0 for today.
     */
    public static final Map<LocalDate, Double> getDoubleSeriesFromTaskExecutions(List<? extends TaskExecution> list, int type, int days) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        ArrayList<TaskExecution> filtered = new ArrayList<>();
        for (TaskExecution execution : list) {
            // Only the requested execution type is kept before grouping, so other types never
            // reach a bucket.
            if (execution.getExecutionType() == type) {
                filtered.add(execution);
            }
        }
        Map<LocalDate, List<TaskExecution>> executionsByDate = new LinkedHashMap<>();
        for (TaskExecution execution : filtered) {
            LocalDate localDate = new LocalDate(execution.getDate().getTime());
            List<TaskExecution> executions = executionsByDate.get(localDate);
            if (executions == null) {
                executions = new ArrayList<>();
                executionsByDate.put(localDate, executions);
            }
            executions.add(execution);
        }
        IntProgression dayOffsets = RangesKt.reversed(RangesKt.until(0, days));
        ArrayList<Pair<LocalDate, Double>> pairs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(dayOffsets, 10));
        IntIterator offsetIterator = dayOffsets.iterator();
        while (offsetIterator.hasNext()) {
            LocalDate minusDays = new LocalDate().minusDays(offsetIterator.nextInt());
            double count = 0.0d;
            if (executionsByDate.containsKey(minusDays)) {
                List<TaskExecution> executions = executionsByDate.get(minusDays);
                if (executions != null) {
                    // The value is the bucket size; executions are not weighted by any amount.
                    count = executions.size();
                }
            }
            pairs.add(TuplesKt.to(minusDays, count));
        }
        return MapsKt.toMap(pairs);
    }

    /**
     * Sums getGainedGold per day over the last days days. It takes only gains when positive is
     * true and only losses when it is false; executions with zero gold are left out either way.
     * Example: today's executions of +5, -3 and -2 give 5.0 with positive true, and also 5.0 with
     * positive false, because the -5 total is negated.
     */
    public static final Map<LocalDate, Double> getGoldSeriesFromTaskExecutions(List<? extends TaskExecution> list, boolean positive, int days) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        ArrayList<TaskExecution> filtered = new ArrayList<>();
        for (TaskExecution execution : list) {
            int amount = execution.getGainedGold();
            // This filter fixes the sign of every amount that gets summed, so a day never mixes
            // gains and losses.
            if (positive ? amount > 0 : amount < 0) {
                filtered.add(execution);
            }
        }
        Map<LocalDate, List<TaskExecution>> executionsByDate = new LinkedHashMap<>();
        for (TaskExecution execution : filtered) {
            LocalDate localDate = new LocalDate(execution.getDate().getTime());
            List<TaskExecution> executions = executionsByDate.get(localDate);
            if (executions == null) {
                executions = new ArrayList<>();
                executionsByDate.put(localDate, executions);
            }
            executions.add(execution);
        }
        IntProgression dayOffsets = RangesKt.reversed(RangesKt.until(0, days));
        ArrayList<Pair<LocalDate, Double>> pairs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(dayOffsets, 10));
        IntIterator offsetIterator = dayOffsets.iterator();
        while (offsetIterator.hasNext()) {
            LocalDate minusDays = new LocalDate().minusDays(offsetIterator.nextInt());
            double sum = 0.0d;
            if (executionsByDate.containsKey(minusDays)) {
                List<TaskExecution> executions = executionsByDate.get(minusDays);
                if (executions != null) {
                    for (TaskExecution execution : executions) {
                        sum += (double) execution.getGainedGold();
                    }
                }
            }
            // Negative amounts are reported as positive values
            if (!positive) {
                sum = -sum;
            }
            pairs.add(TuplesKt.to(minusDays, sum));
        }
        return MapsKt.toMap(pairs);
    }

    /**
     * Sums getGoldSpent of the reward history items per claim day over the last days days. Every
     * item counts whatever the sign of its amount, and days without claims give 0.0.
     */
    public static final Map<LocalDate, Double> getRewardGoldChangeSeries(List<RewardHistoryItem> list, int days) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        Map<LocalDate, List<RewardHistoryItem>> itemsByDate = new LinkedHashMap<>();
        for (RewardHistoryItem item : list) {
            LocalDate localDate = new LocalDate(item.getClaimDate().getTime());
            List<RewardHistoryItem> items = itemsByDate.get(localDate);
            if (items == null) {
                items = new ArrayList<>();
                itemsByDate.put(localDate, items);
            }
            items.add(item);
        }
        IntProgression dayOffsets = RangesKt.reversed(RangesKt.until(0, days));
        ArrayList<Pair<LocalDate, Double>> pairs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(dayOffsets, 10));
        IntIterator offsetIterator = dayOffsets.iterator();
        while (offsetIterator.hasNext()) {
            LocalDate minusDays = new LocalDate().minusDays(offsetIterator.nextInt());
            double sum = 0.0d;
            if (itemsByDate.containsKey(minusDays)) {
                List<RewardHistoryItem> items = itemsByDate.get(minusDays);
                if (items != null) {
                    for (RewardHistoryItem item : items) {
                        sum += (double) item.getGoldSpent();
                    }
                }
            }
            pairs.add(TuplesKt.to(minusDays, sum));
        }
        return MapsKt.toMap(pairs);
    }

    /**
     * Same per-day sum as getSkillsXpChangeSeries, applied to characteristic changes:
     * getChangeValue is summed by the calendar day of the change date, with 0.0 for days without
     * changes.
     */
    public static final Map<LocalDate, Double> sumCharacteristicChangesPerDay(List<CharacteristicChange> list, int days) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        Map<LocalDate, List<CharacteristicChange>> changesByDate = new LinkedHashMap<>();
        for (CharacteristicChange change : list) {
            LocalDate localDate = new LocalDate(change.getChangeDate().getTime());
            List<CharacteristicChange> changes = changesByDate.get(localDate);
            if (changes == null) {
                changes = new ArrayList<>();
                changesByDate.put(localDate, changes);
            }
            changes.add(change);
        }
        IntProgression dayOffsets = RangesKt.reversed(RangesKt.until(0, days));
        ArrayList<Pair<LocalDate, Double>> pairs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(dayOffsets, 10));
        IntIterator offsetIterator = dayOffsets.iterator();
        while (offsetIterator.hasNext()) {
            LocalDate minusDays = new LocalDate().minusDays(offsetIterator.nextInt());
            double sum = 0.0d;
            if (changesByDate.containsKey(minusDays)) {
                List<CharacteristicChange> changes = changesByDate.get(minusDays);
                if (changes != null) {
                    for (CharacteristicChange change : changes) {
                        sum += change.getChangeValue();
                    }
                }
            }
            pairs.add(TuplesKt.to(minusDays, sum));
        }
        return MapsKt.toMap(pairs);
    }

    /**
     * Sums getGainedXp per day over the last days days, adding gains and losses together. Example:
     * +10.0 and -4.0 today give 6.0.
     */
    public static final Map<LocalDate, Double> getXpChangeFromTaskExecutions(List<? extends TaskExecution> list, int days) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        ArrayList<TaskExecution> filtered = new ArrayList<>();
        for (TaskExecution execution : list) {
            // Dropping zero-XP executions leaves every sum unchanged; it only keeps them out of
            // the buckets.
            if (!(execution.getGainedXp() == 0.0d)) {
                filtered.add(execution);
            }
        }
        Map<LocalDate, List<TaskExecution>> executionsByDate = new LinkedHashMap<>();
        for (TaskExecution execution : filtered) {
            LocalDate localDate = new LocalDate(execution.getDate().getTime());
            List<TaskExecution> executions = executionsByDate.get(localDate);
            if (executions == null) {
                executions = new ArrayList<>();
                executionsByDate.put(localDate, executions);
            }
            executions.add(execution);
        }
        IntProgression dayOffsets = RangesKt.reversed(RangesKt.until(0, days));
        ArrayList<Pair<LocalDate, Double>> pairs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(dayOffsets, 10));
        IntIterator offsetIterator = dayOffsets.iterator();
        while (offsetIterator.hasNext()) {
            LocalDate minusDays = new LocalDate().minusDays(offsetIterator.nextInt());
            double sum = 0.0d;
            if (executionsByDate.containsKey(minusDays)) {
                List<TaskExecution> executions = executionsByDate.get(minusDays);
                if (executions != null) {
                    for (TaskExecution execution : executions) {
                        sum += execution.getGainedXp();
                    }
                }
            }
            pairs.add(TuplesKt.to(minusDays, sum));
        }
        return MapsKt.toMap(pairs);
    }
}
