/*
 * Records skill XP changes and builds three views from them. These are a per-day series for one
 * skill over the configured window, the raw changes since the window start, and copies of skills
 * with every change since a given date added on. Reads go through the injected SkillChangeDao and
 * are reshaped with RxJava map steps. The window length is read from preferences each time
 * getStartDate runs, so a changed setting applies to the next emission.
 */
package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.DateSeriesKt;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.dao.SkillChangeDao;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.SkillChange;
import com.brasaria.liferpgtasks.util.AppPreferences2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import rx.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.joda.time.LocalDate;

public final class SkillChangesInteractor {

    private final SkillChangeDao changesDao;

    public SkillChangesInteractor(SkillChangeDao dao) {
        Intrinsics.checkNotNullParameter(dao, "dao");
        changesDao = dao;
    }

    public final void saveSkillChange(SkillChange change) {
        Intrinsics.checkNotNullParameter(change, "change");
        changesDao.recordChange(change);
    }

    /**
     * A skill's changes are first cut to the window, then turned into a date-to-value map by
     * getSkillsXpChangeSeries using the same preference day count.
     */
    public final Observable<Map<LocalDate, Double>> observeChangesByDate(UUID skillId) {
        Intrinsics.checkNotNullParameter(skillId, "skillId");

        return getChanges(skillId)
                .map(SkillChangesInteractor::groupChangesByDate);
    }

    private Observable<List<SkillChange>> getChanges(UUID skillId) {
        return changesDao
                .observeSkillChanges(skillId)
                .map(this::filterChangesToShow);
    }

    private static Map<LocalDate, Double> groupChangesByDate(List<SkillChange> list) {
        Intrinsics.checkNotNullExpressionValue(list, "list");
        return DateSeriesKt.getSkillsXpChangeSeries(list, AppPreferences2.getDailyStatisticsDaysToShow());
    }

    public final Observable<List<SkillChange>> observeChangesToShow() {
        // Sends midnight at the start of the window's first day as milliseconds. The DAO therefore
        // gets a timestamp bound, while filterChangesToShow compares whole days.
        return changesDao.observeChangesSince(getStartDate().toDate().getTime());
    }

    private LocalDate getStartDate() {
        int daysToShow = AppPreferences2.getDailyStatisticsDaysToShow();
        LocalDate date = new LocalDate().minusDays(daysToShow);
        Intrinsics.checkNotNullExpressionValue(date, "LocalDate().minusDays(daysToShow)");
        return date;
    }

    private List<SkillChange> filterChangesToShow(List<SkillChange> list) {
        Intrinsics.checkNotNullExpressionValue(list, "list");
        List<SkillChange> filtered = new ArrayList<>();
        for (SkillChange change : list) {
            // Keeps changes strictly after the start day. With a 7-day window on the 10th, changes
            // on the 3rd are dropped and changes on the 4th are kept. getStartDate, and with it
            // the preference read, runs once per change.
            if (new LocalDate(change.getChangeDate().getTime()).compareTo(getStartDate()) > 0) {
                filtered.add(change);
            }
        }
        return filtered;
    }

    public final Observable<List<Skill>> observeSkillsAfterDate(final List<? extends Skill> skills, final Date forDate) {
        Intrinsics.checkNotNullParameter(skills, "skills");
        Intrinsics.checkNotNullParameter(forDate, "forDate");

        return getChangesForSkills(skills, forDate)
                .map(map -> applyChangesToSkills(skills, map));
    }

    // applies the summed changes to copies of the given skills
    private static List<Skill> applyChangesToSkills(List<? extends Skill> skills, Map<String, Double> changesBySkill) {
        List<Skill> updatedSkills = new ArrayList<>(skills.size());
        for (Skill skill : skills) {
            updatedSkills.add(skill.copy());
        }
        for (Skill skill : updatedSkills) {
            // Looks up by the UUID's string form, which matches the keys built in
            // sumChangesPerSkill. Skills with no entry stay plain copies.
            Double change = changesBySkill.get(skill.getUuid().toString());
            if (change == null) {
                continue;
            }
            ExtensionsKt.applyChange(skill, change.doubleValue());
        }
        return updatedSkills;
    }

    /**
     * Queries by string ids and start time, groups by skill UUID, then sums each group into one
     * value keyed by the UUID string. Example: changes +10 and -3 for one skill and +5 for another
     * give 7.0 and 5.0.
     */
    private Observable<Map<String, Double>> getChangesForSkills(List<? extends Skill> skills, Date fromDate) {
        List<String> skillIds = new ArrayList<>(skills.size());
        for (Skill skill : skills) {
            skillIds.add(skill.getUuid().toString());
        }
        return changesDao
                .observeChangesForSkills(skillIds, fromDate.getTime())
                .map(SkillChangesInteractor::groupChangesBySkill)
                .map(SkillChangesInteractor::sumChangesPerSkill);
    }

    private static Map<UUID, List<SkillChange>> groupChangesBySkill(List<SkillChange> skillChanges) {
        Intrinsics.checkNotNullExpressionValue(skillChanges, "skillChanges");
        Map<UUID, List<SkillChange>> changesBySkill = new LinkedHashMap<>();
        for (SkillChange change : skillChanges) {
            UUID skillId = change.getSkillId();
            List<SkillChange> changes = changesBySkill.get(skillId);
            // The first change seen for a skill creates its list. Later changes for the same skill
            // are appended to it.
            if (changes == null) {
                changes = new ArrayList<>();
                changesBySkill.put(skillId, changes);
            }
            changes.add(change);
        }
        return changesBySkill;
    }

    private static Map<String, Double> sumChangesPerSkill(Map<UUID, List<SkillChange>> changesBySkill) {
        Collection pairs = new ArrayList<>(changesBySkill.size());
        for (Map.Entry<UUID, List<SkillChange>> entry : changesBySkill.entrySet()) {
            double sum = 0;
            for (SkillChange change : entry.getValue()) {
                sum += change.getChangeValue();
            }
            // Keys come from the map's own keys, so they are unique and toMap loses no sums.
            pairs.add(TuplesKt.to(entry.getKey().toString(), sum));
        }
        return MapsKt.toMap(pairs);
    }

    public final void clearChanges() {
        changesDao.deleteAllChanges();
    }

    public final void deleteChangesOfSkill(UUID skillId) {
        Intrinsics.checkNotNullParameter(skillId, "skillId");
        changesDao.deleteSkillChanges(skillId);
    }

    /**
     * The retention period is read from preferences at call time and passed to the DAO.
     */
    public final void deleteOldChanges() {
        changesDao.deleteChangesOlderThan(AppPreferences2.getHistoryRetentionPeriod());
    }
}
