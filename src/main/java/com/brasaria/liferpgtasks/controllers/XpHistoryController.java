package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.dao.InventoryHistoryDao;
import com.brasaria.liferpgtasks.model.Effect;
import com.brasaria.liferpgtasks.model.InventoryHistoryEntry;
import com.brasaria.liferpgtasks.model.InventoryItem;
import com.brasaria.liferpgtasks.util.AppPreferences;

import g.f0.d_2;
import g.i_2;
import g.j_2;
import g.n;
import g.s;
import g.x.a0;
import g.x.b0;

import j.e_2;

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
    private final i_2 startDate;

    public XpHistoryController(InventoryHistoryDao dao) {
        this.dao = dao;
        // The window length is read once, here. A later change to the preference only applies to a
        // newly built controller.
        daysBack = AppPreferences.getDailyStatisticsDaysToShow();
        startDate = j_2.a(() -> new LocalDate().minusDays(daysBack));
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
        dao.deleteHistoryOlderThanDays(AppPreferences.getHistoryRetentionPeriod());
    }

    public final e_2<List<InventoryHistoryEntry>> observeEntries() {
        return dao.observeHistory();
    }

    public final e_2<Map<LocalDate, Double>> observeDailyXp() {
        // Entries are loaded from the start of the first day in the window. LocalDate.toDate()
        // gives midnight of that day in the default time zone.
        e_2 observable = dao.getAllEntriesAfter(getStartDate().toDate().getTime())
                .P(entries -> {
                    List<n> xpChanges = new ArrayList<>();
                    for (InventoryHistoryEntry entry : (List<InventoryHistoryEntry>) entries) {
                        for (Object effect : entry.getConsumptionEffects()) {
                            // Only plain effects are summed per day. Skill and characteristic
                            // effects do not count toward the daily total.
                            if (effect instanceof Effect.PlainEffect) {
                                xpChanges.add(s.a(new LocalDate(entry.getConsumptionDate()),
                                        ((Effect.PlainEffect) effect).getAmount()));
                            }
                        }
                    }
                    return xpChanges;
                })
                .P(xpChanges -> {
                    // Groups changes by calendar day in first-seen order.
                    Map<LocalDate, List<n>> dailyData = new LinkedHashMap<>();
                    for (n change : (List<n>) xpChanges) {
                        LocalDate date = (LocalDate) change.a();
                        List<n> dayChanges = dailyData.get(date);
                        if (dayChanges == null) {
                            dayChanges = new ArrayList<>();
                            dailyData.put(date, dayChanges);
                        }
                        dayChanges.add(change);
                    }
                    Iterable range = d_2.h(d_2.j(0, daysBack));
                    Collection<n> dailyXp = new ArrayList<>();
                    Iterator iterator = range.iterator();
                    while (iterator.hasNext()) {
                        int daysAgo = ((a0) iterator).c();
                        // Every day in the window gets a value, 0.0 when nothing was recorded. For
                        // example, changes of 5 and -2 on one day sum to 3.0.
                        LocalDate date = new LocalDate().minusDays(daysAgo);
                        double xp = 0.0;
                        if (dailyData.containsKey(date)) {
                            List<n> dayChanges = dailyData.get(date);
                            if (dayChanges != null) {
                                for (n change : dayChanges) {
                                    xp += ((Number) change.d()).doubleValue();
                                }
                            }
                        }
                        dailyXp.add(s.a(date, xp));
                    }
                    return b0.j(dailyXp);
                });
        return observable;
    }

}
