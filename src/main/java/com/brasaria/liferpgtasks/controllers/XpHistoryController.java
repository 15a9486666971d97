/*
 * Records item consumptions in the inventory history and turns recent history into daily hero XP
 * totals. The constructor reads once from preferences the number of days to show. The start date
 * derived from it is computed lazily on first use and then fixed for the life of the object.
 * observeDailyXp keeps only plain-effect amounts from entries since that date, groups them by
 * calendar day and emits one total per day, including days with zero, oldest first.
 */
package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.dao.InventoryHistoryDao;
import com.brasaria.liferpgtasks.model.Effect;
import com.brasaria.liferpgtasks.model.InventoryHistoryEntry;
import com.brasaria.liferpgtasks.model.InventoryItem;
import com.brasaria.liferpgtasks.util.AppPreferences2;

import kotlin.ranges.RangesKt;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.IntIterator;
import kotlin.collections.MapsKt;

import rx.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

public final class XpHistoryController {
    private final InventoryHistoryDao dao;
    private final int daysBack;
    private final Lazy startDate;

    public XpHistoryController(InventoryHistoryDao dao) {
        this.dao = dao;
        daysBack = AppPreferences2.getDailyStatisticsDaysToShow();
        // Being lazy, the date is taken from the clock at first access, not at construction, and
        // later calls reuse it even after the day changes.
        startDate = LazyKt.lazy(() -> new LocalDate().minusDays(daysBack));
    }

    private LocalDate getStartDate() {
        return (LocalDate) startDate.getValue();
    }

    public final void addEntry(InventoryItem item) {
        dao.recordConsumption(item);
    }

    public final void clearEntries() {
        dao.deleteAllHistory();
    }

    public final void deleteOldEntries() {
        // The retention period is read from preferences on every call, unlike daysBack, which is
        // fixed at construction.
        dao.deleteHistoryOlderThanDays(AppPreferences2.getHistoryRetentionPeriod());
    }

    public final Observable<List<InventoryHistoryEntry>> observeEntries() {
        return dao.observeHistory();
    }

    public final Observable<Map<LocalDate, Double>> observeDailyXp() {
        // The query bound is the start date's midnight in the default time zone, as epoch
        // milliseconds.
        Observable observable = dao.observeHistorySince(getStartDate().toDate().getTime())
                .map(entries -> {
                    List<Pair> xpChanges = new ArrayList<>();
                    for (InventoryHistoryEntry entry : (List<InventoryHistoryEntry>) entries) {
                        for (Object effect : entry.getConsumptionEffects()) {
                            // Only hero XP amounts from PlainEffect count; other effect types in
                            // an entry add nothing to the daily total.
                            if (effect instanceof Effect.PlainEffect) {
                                // Each amount is keyed by the calendar day of its consumption
                                // time, so several changes on one day are grouped under one
                                // LocalDate.
                                xpChanges.add(TuplesKt.to(new LocalDate(entry.getConsumptionDate()),
                                        ((Effect.PlainEffect) effect).getAmount()));
                            }
                        }
                    }
                    return xpChanges;
                })
                .map(xpChanges -> {
                    Map<LocalDate, List<Pair>> dailyData = new LinkedHashMap<>();
                    for (Pair change : (List<Pair>) xpChanges) {
                        LocalDate date = (LocalDate) change.component1();
                        List<Pair> dayChanges = dailyData.get(date);
                        if (dayChanges == null) {
                            dayChanges = new ArrayList<>();
                            dailyData.put(date, dayChanges);
                        }
                        dayChanges.add(change);
                    }
                    // reversed(0 until daysBack) yields daysBack - 1 down to 0, so with daysBack 3
                    // the days are two days ago, yesterday and today, oldest first. Each day reads
                    // the clock again rather than using startDate.
                    Iterable range = RangesKt.reversed(RangesKt.until(0, daysBack));
                    Collection<Pair> dailyXp = new ArrayList<>();
                    Iterator iterator = range.iterator();
                    while (iterator.hasNext()) {
                        int daysAgo = ((IntIterator) iterator).nextInt();
                        LocalDate date = new LocalDate().minusDays(daysAgo);
                        double xp = 0.0;
                        if (dailyData.containsKey(date)) {
                            List<Pair> dayChanges = dailyData.get(date);
                            if (dayChanges != null) {
                                for (Pair change : dayChanges) {
                                    xp += ((Number) change.getSecond()).doubleValue();
                                }
                            }
                        }
                        // A day with no entries gets 0.0, and a day with several changes gets
                        // their sum: +20 and -5 give 15.0.
                        dailyXp.add(TuplesKt.to(date, xp));
                    }
                    // toMap keeps the order in which the pairs were added, so the map iterates
                    // from the oldest day to today.
                    return MapsKt.toMap((Iterable) dailyXp);
                });
        return observable;
    }

}
