/*
 * Coordinates achievement (Quest) storage, synchronisation, item images and progress display as a
 * process-wide singleton. Reads go to AchievementDao as RxJava Observables. Progress views combine
 * each achievement with live streams of the hero, the statistics and the highest characteristic
 * and skill levels, and recompute whenever any of them emits. Writes reach the DAO and are then
 * reported to SyncManager. addAchievement also raises the achievements-created counter, and copies
 * and single or list deletes keep the item images in step.
 */
package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.dao.AchievementDao;
import com.brasaria.liferpgtasks.dao.RealLifeCharacteristicStore;
import com.brasaria.liferpgtasks.dao.RealLifeSkillDao;
import com.brasaria.liferpgtasks.features.achievementsSection.AchievementWithProgress;
import com.brasaria.liferpgtasks.firestore.SyncManager;
import com.brasaria.liferpgtasks.model.AchievementProgress;
import com.brasaria.liferpgtasks.model.Characteristic;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.Quest;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.Statistics;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.lang.kotlin.ObservablesKt;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public final class AchievementManager {
    /**
     * Chooses which DAO query loadAchievements uses and whether progress is attached to the
     * result.
     */
    public enum AchievementFilter {
        CUSTOM, DEFAULT, UNLOCKED;
    }

    /**
     * The static helpers below reach the instance method calculateProgress through this object.
     */
    public static final AchievementManager INSTANCE = new AchievementManager();
    private static final ItemImagesInteractor idMapping = new ItemImagesInteractor();
    private static final StatisticsRepository statisticsRepository = new StatisticsRepository();
    private static final HeroController heroRepository = new HeroController();

    private AchievementManager() {}

    public static AchievementManager getInstance() {
        return INSTANCE;
    }

    public Observable<Quest> loadAchievement(UUID id) {
        return AchievementDao.INSTANCE.getById(id);
    }

    /**
     * Returns the achievements that the DAO links to the given characteristic id.
     */
    public Observable<List<Quest>> loadAchievementsList(UUID id) {
        return AchievementDao.INSTANCE.getByCharacteristicId(id);
    }

    /**
     * Returns the achievements that the DAO links to the given skill id.
     */
    public Observable<List<Quest>> loadAchievementsForType(UUID id) {
        return AchievementDao.INSTANCE.getBySkillId(id);
    }

    /**
     * Returns the achievements that the DAO links to the given task execution id.
     */
    public Observable<List<Quest>> loadAchievementsForCharacteristic(UUID id) {
        return AchievementDao.INSTANCE.getByTaskExecutionId(id);
    }

    /**
     * Null emissions are dropped. switchMap discards the previous progress stream each time the
     * achievement re-emits, so only its latest version is combined with the live data.
     */
    public Observable<AchievementWithProgress> loadAchievementWithStats(UUID id) {
        return ObservablesKt.filterNotNull(loadAchievement(id))
            .switchMap(achievement -> achievementWithStats(achievement));
    }

    private static Observable<AchievementWithProgress> achievementWithStats(Quest achievement) {
        // combineLatest waits until all four sources have emitted once, then rebuilds the result
        // on every later emission of any of them.
        return Observable.combineLatest(heroRepository.observeHeroes(), statisticsRepository.getStatistics(), RealLifeCharacteristicStore.INSTANCE.observeMaxLevel(), RealLifeSkillDao.INSTANCE.observeMaxSkillLevel(), (hero, statistics, topCharacteristicLevel, topSkillLevel) -> combineAchievement(achievement, hero, statistics, topCharacteristicLevel, topSkillLevel));
    }

    private static AchievementWithProgress combineAchievement(Quest achievement, Hero hero, Statistics statistics, Integer topCharacteristicLevel, Integer topSkillLevel) {
        // calculateProgress takes the skill level before the characteristic level, which is the
        // reverse of the order the combineLatest lambda supplies them.
        AchievementProgress progress = INSTANCE.calculateProgress(achievement, hero, statistics, topSkillLevel, topCharacteristicLevel);
        return new AchievementWithProgress(achievement, progress);
    }

    public Observable<List<AchievementWithProgress>> loadAchievements(AchievementFilter type) {
        Observable<List<Quest>> source;
        switch (type) {
            case DEFAULT:
                source = loadDefaultAchievements();
                break;
            case UNLOCKED:
                source = loadUnlockedAchievements();
                break;
            case CUSTOM:
                source = loadCustomAchievements();
                break;
            default:
                // This branch is not reached for the three enum constants. A null filter fails
                // earlier, at the switch, with a NullPointerException.
                throw new NoWhenBranchMatchedException();
        }

        if (type == AchievementFilter.UNLOCKED) {
            // Unlocked entries are wrapped with a null progress, so no hero or statistics streams
            // are subscribed for them.
            return source.map(list -> wrapAchievements(list));
        } else {
            // switchMap restarts the combined progress stream whenever the list emits, so an
            // outdated list stops being recomputed.
            return source.switchMap(list -> computeAchievementStatsList(list));
        }
    }

    private static List<AchievementWithProgress> wrapAchievements(List<? extends Quest> achievements) {
        return CollectionsKt.map(achievements, achievement -> (new AchievementWithProgress(achievement, (AchievementProgress) null)));
    }

    private static Observable<List<AchievementWithProgress>> computeAchievementStatsList(List<? extends Quest> achievements) {
        return Observable.combineLatest(heroRepository.observeHeroes(), statisticsRepository.getStatistics(), RealLifeCharacteristicStore.INSTANCE.observeMaxLevel(), RealLifeSkillDao.INSTANCE.observeMaxSkillLevel(), (hero, statistics, topCharacteristicLevel, topSkillLevel) -> computeAchievementsStats(achievements, hero, statistics, topCharacteristicLevel, topSkillLevel));
    }

    /**
     * Every achievement in the list is scored against the same hero, statistics and top levels, so
     * one emission updates all entries together.
     */
    private static List<AchievementWithProgress> computeAchievementsStats(List<? extends Quest> achievements, Hero hero, Statistics statistics, Integer topCharacteristicLevel, Integer topSkillLevel) {
        return CollectionsKt.map(achievements, achievement -> {
            AchievementProgress progress = INSTANCE.calculateProgress(achievement, hero, statistics, topSkillLevel, topCharacteristicLevel);
            return new AchievementWithProgress(achievement, progress);
        });
    }

    public Observable<List<Quest>> loadCustomAchievements() {
        return AchievementDao.INSTANCE.getNotDefaultLockedAchievements();
    }

    public Observable<List<Quest>> loadDefaultAchievements() {
        return AchievementDao.INSTANCE.getDefaultLockedAchievements();
    }

    public Observable<List<Quest>> loadAchievementsOfKind() {
        return AchievementDao.INSTANCE.getLockedAchievements();
    }

    public Observable<List<Quest>> loadUnlockedAchievements() {
        return AchievementDao.INSTANCE.getUnlockedAchievements();
    }

    public void resetAchievements() {
        AchievementDao.resetUnlockedAchievements();
    }

    public void saveAchievement(Quest achievement) {
        AchievementDao.INSTANCE.update(achievement);

        SyncManager.INSTANCE.onAnyChanged(achievement);
    }

    /**
     * The whole collection is written in one DAO call, then each item is reported to sync one by
     * one.
     */
    public void updateAchievements(Collection<? extends Quest> achievements) {
        AchievementDao.INSTANCE.updateAll(achievements);

        for (Quest achievement : achievements) {
            SyncManager.INSTANCE.onAnyChanged(achievement);
        }
    }

    /**
     * After the insert and the sync notice, the achievements-created statistic is raised once.
     * take(1) uses only the first statistics emission, so later statistics updates don't add to it
     * again.
     */
    public void addAchievement(Quest achievement) {
        AchievementDao.INSTANCE.insert(achievement);
        SyncManager.INSTANCE.onAnyChanged(achievement);
        statisticsRepository.getStatistics().take(1)
            .subscribe(statistics -> incrementStatistics(statistics));
    }

    /**
     * A null statistics object is ignored. Otherwise the counter is raised by one on that same
     * object and saved, for example from 4 to 5.
     */
    private static void incrementStatistics(Statistics statistics) {
        if (statistics != null) {
            Statistics statisticsCopy = statistics;
            statistics.setAchievementsCreated(statistics.getAchievementsCreated() + 1);
            statisticsRepository.saveStatistics(statisticsCopy);
        }
    }

    /**
     * achievements is iterated by insertAll and again for sync, so it must support being iterated
     * more than once. Unlike addAchievement, this leaves the statistics counter unchanged.
     */
    public static void addAchievements(Iterable<? extends Quest> achievements, boolean isDefault) {
        AchievementDao.insertAll(achievements);
        // only non-default achievements are synced
        if (!isDefault) {
            for (Quest achievement : achievements) {
                SyncManager.INSTANCE.onAnyChanged(achievement);
            }
        }
    }

    /**
     * delay moves the work onto RxJava's computation scheduler, so the copy, the insert and the
     * image copy run off the caller's thread, and take(1) makes the whole operation one-shot. The
     * callback runs on the Android main thread with the new id, and is skipped when
     * copyAchievement returns null.
     */
    public void duplicateAchievement(final Quest achievement, final Function1<? super UUID, Unit> onFinished) {
        UUID id = achievement.getId();
        loadAchievement(id)
            .delay(1L, TimeUnit.MILLISECONDS)
            .take(1)
            .map(loaded -> copyAchievement(loaded))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(copy -> notifyAchievementCopied(onFinished, copy));
    }

    /**
     * Builds a new Quest whose title has "1" appended (for example "Read" becomes "Read1") and
     * copies every prize and requirement field from the source. It stores the copy through
     * addAchievement, so it is synced and counted, then copies the source's item image to the new
     * id. A null input returns null, which tells notifyAchievementCopied to skip the callback.
     */
    private static Quest copyAchievement(Quest achievement) {
        if (achievement == null) {
            return null;
        }
        Quest newAchievement = new Quest(achievement.getTitle() + "1");
        newAchievement.setDescription(achievement.getDescription());
        newAchievement.setXpPrize(achievement.getXpPrize());
        newAchievement.setGoldPrize(achievement.getGoldPrize());
        newAchievement.setPrize(achievement.getPrize());
        newAchievement.setTaskExecutions(achievement.getTaskExecutions());
        newAchievement.setSkillsLevels(achievement.getSkillsLevels());
        newAchievement.setCharacteristicsLevels(achievement.getCharacteristicsLevels());
        newAchievement.setHeroLevel(achievement.getHeroLevel());
        newAchievement.setTotalXp(achievement.getTotalXp());
        newAchievement.setPerformedTasks(achievement.getPerformedTasks());
        newAchievement.setGoldAmount(achievement.getGoldAmount());
        newAchievement.setFinishedTasks(achievement.getFinishedTasks());
        newAchievement.setTotalGold(achievement.getTotalGold());
        newAchievement.setTopSkillLevel(achievement.getTopSkillLevel());
        newAchievement.setTopCharacteristicLevel(achievement.getTopCharacteristicLevel());
        newAchievement.setXpMultiplier(achievement.getXpMultiplier());
        newAchievement.setHabitsGenerated(achievement.getHabitsGenerated());
        newAchievement.setClaimedRewards(achievement.getClaimedRewards());
        INSTANCE.addAchievement(newAchievement);

        idMapping.copyItemImage(achievement.getId(), newAchievement.getId());
        return newAchievement;
    }

    private static void notifyAchievementCopied(Function1 onFinished, Quest it) {
        if (it != null) {
            onFinished.invoke(it.getId());
        }
    }

    public void deleteAchievement(UUID achievementId) {
        AchievementDao.INSTANCE.deleteById(achievementId);

        // After the delete only the id remains, so a Quest with an empty title and that id is what
        // gets handed to the sync layer.
        Quest achievementMock = new Quest("", achievementId);
        SyncManager.INSTANCE.syncChangedObject(achievementMock);

        idMapping.deleteItemImage(achievementId);
    }

    /**
     * The batch is deleted first, then each achievement is reported to sync and its item image is
     * removed.
     */
    public void deleteAchievements(List<? extends Quest> achievements) {
        AchievementDao.INSTANCE.deleteAchievements(achievements);

        for (Quest achievement : achievements) {
            SyncManager.INSTANCE.syncChangedObject(achievement);

            idMapping.deleteItemImage(achievement.getId());
        }
    }

    /**
     * This is local only: nothing is reported to SyncManager and no item images are removed.
     */
    public void clearAchievements() {
        AchievementDao.INSTANCE.deleteAll();
    }

    public void syncAchievements() {
        // This overload passes a callback that does nothing.
        syncAchievements(() -> Unit.INSTANCE);
    }

    public void syncAchievements(Function0<Unit> onFinished) {
        // Takes one snapshot of the default locked achievements. saveAllAndFinish then deletes the
        // default achievements locally and pushes that snapshot to sync.
        AchievementDao.INSTANCE.getDefaultLockedAchievements().take(1)
            .subscribe(list -> saveAllAndFinish(onFinished, list));
    }

    public void syncAchievementsList() {
        // Follows the same pattern as syncAchievements but for unlocked achievements, and has no
        // completion callback.
        AchievementDao.INSTANCE.getUnlockedAchievements().take(1)
            .subscribe(list -> saveAllAchievements(list));
    }

    /**
     * Progress is the sum, over every requirement set on the achievement, of the current value
     * capped at the required value; goal is the sum of the required values. Map requirements are
     * always counted, while scalar ones count only when above zero. Example: a skill needing level
     * 5 that stands at level 3, plus a hero level of 10 reached at 12, gives progress 3 + 10 = 13
     * and goal 5 + 10 = 15. An achievement with no requirements yields 0 of 0.
     */
    private AchievementProgress calculateProgress(Quest achievement, Hero hero, Statistics statistics, int topSkillLevel, int topCharacteristicLevel) {
        int progressValue = 0;
        int goalValue = 0;
        Map<Task2, Integer> taskExecutions = achievement.getTaskExecutions();
        if (!taskExecutions.isEmpty()) {
            for (Map.Entry<Task2, Integer> entry : taskExecutions.entrySet()) {
                Task2 execution = entry.getKey();
                int neededExecutions = entry.getValue();
                // A task requirement counts the task's failed count toward the needed number of
                // executions.
                progressValue += Math.min(execution.getFailedCount(), neededExecutions);
                goalValue += neededExecutions;
            }
        }
        Map<Skill, Integer> skillLevels = achievement.getSkillsLevels();
        if (!skillLevels.isEmpty()) {
            for (Map.Entry<Skill, Integer> entry : skillLevels.entrySet()) {
                Skill skill = entry.getKey();
                int neededLevel = entry.getValue();
                progressValue += Math.min(skill.getLevel(), neededLevel);
                goalValue += neededLevel;
            }
        }
        Map<Characteristic, Integer> characteristicLevels = achievement.getCharacteristicsLevels();
        if (!characteristicLevels.isEmpty()) {
            for (Map.Entry<Characteristic, Integer> entry : characteristicLevels.entrySet()) {
                Characteristic characteristic = entry.getKey();
                int neededLevel = entry.getValue();
                // The characteristic level is cast to int before it is compared with the int
                // target.
                progressValue += Math.min((int) characteristic.getLevel(), neededLevel);
                goalValue += neededLevel;
            }
        }
        if (achievement.getHeroLevel() > 0) {
            progressValue += Math.min(hero.getLevel(), achievement.getHeroLevel());
            goalValue += achievement.getHeroLevel();
        }
        if (achievement.getTotalXp() > 0) {
            // Total XP and, below, the hero's gold are cast to int before they are compared with
            // their int targets.
            progressValue += Math.min((int) statistics.getTotalHeroXp(), achievement.getTotalXp());
            goalValue += achievement.getTotalXp();
        }
        if (achievement.getPerformedTasks() > 0) {
            progressValue += Math.min(statistics.getPerformedTasks(), achievement.getPerformedTasks());
            goalValue += achievement.getPerformedTasks();
        }
        if (achievement.getGoldAmount() > 0) {
            progressValue += Math.min((int) hero.getGold(), achievement.getGoldAmount());
            goalValue += achievement.getGoldAmount();
        }
        if (achievement.getFinishedTasks() > 0) {
            progressValue += Math.min(statistics.getFinishedTasksNumber(), achievement.getFinishedTasks());
            goalValue += achievement.getFinishedTasks();
        }
        if (achievement.getTotalGold() > 0) {
            progressValue += Math.min(statistics.getTotalGold(), achievement.getTotalGold());
            goalValue += achievement.getTotalGold();
        }
        if (achievement.getHabitsGenerated() > 0) {
            progressValue += Math.min(statistics.getHabitsGenerated(), achievement.getHabitsGenerated());
            goalValue += achievement.getHabitsGenerated();
        }
        // The top skill and characteristic levels are the observed maximum across all skills or
        // characteristics, not the level of any single one.
        if (achievement.getTopSkillLevel() > 0) {
            progressValue += Math.min(topSkillLevel, achievement.getTopSkillLevel());
            goalValue += achievement.getTopSkillLevel();
        }
        if (achievement.getTopCharacteristicLevel() > 0) {
            progressValue += Math.min(topCharacteristicLevel, achievement.getTopCharacteristicLevel());
            goalValue += achievement.getTopCharacteristicLevel();
        }
        if (achievement.getClaimedRewards() > 0) {
            progressValue += Math.min(statistics.getRewardsClaimed(), achievement.getClaimedRewards());
            goalValue += achievement.getClaimedRewards();
        }
        // Each term is capped by its own requirement, so this only keeps the pair from ever
        // showing more than complete.
        if (progressValue > goalValue) {
            goalValue = progressValue;
        }

        return new AchievementProgress(progressValue, goalValue);
    }

    /**
     * Deletes the unlocked achievements locally, then reports each one from the list loaded before
     * the delete to sync. That list must therefore be captured before this call.
     */
    private static void saveAllAchievements(List<? extends Quest> list) {
        AchievementDao.INSTANCE.deleteUnlockedAchievements();

        for (Quest achievement : list) {
            SyncManager.INSTANCE.syncChangedObject(achievement);
        }
    }

    /**
     * Does the same as saveAllAchievements, but for default achievements, and runs the callback
     * after every item has been handed to sync.
     */
    private static void saveAllAndFinish(Function0 onFinished, List<? extends Quest> list) {
        AchievementDao.deleteDefaultAchievements();

        for (Quest achievement : list) {
            SyncManager.INSTANCE.syncChangedObject(achievement);
        }

        onFinished.invoke();
    }
}
