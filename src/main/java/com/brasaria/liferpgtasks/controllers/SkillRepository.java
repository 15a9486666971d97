/*
 * Manages skills on top of RealLifeSkillDao, pairing most writes with a scheduled backup and a
 * SyncManager notification. Removing a skill cascades through deleteRelatedData, which strips the
 * skill from tasks and achievements and deletes its image and change history. Reads hand back the
 * DAO's Observables with useCache passed through, while clearSkills and resetSkills touch only the
 * local store.
 */
package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.analytics.AnalyticsTracker;
import com.brasaria.liferpgtasks.analytics.BackupManager;
import com.brasaria.liferpgtasks.dao.RealLifeSkillDao;
import com.brasaria.liferpgtasks.dao.SkillChangeDao;
import com.brasaria.liferpgtasks.firestore.SyncManager;
import com.brasaria.liferpgtasks.model.Quest;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.Task2;

import rx.Observable;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

public final class SkillRepository {
    private final BackupManager backupManager;
    private final AchievementManager achievementManager;
    private final TaskUseCase taskUseCase;
    private final ItemImagesInteractor itemImagesInteractor;

    /**
     * Each repository gets its own TaskUseCase and ItemImagesInteractor, while the backup and
     * achievement managers come from shared instances.
     */
    public SkillRepository() {
        backupManager = BackupManager.Companion.getInstance();
        achievementManager = AchievementManager.getInstance();
        taskUseCase = new TaskUseCase();
        itemImagesInteractor = new ItemImagesInteractor();
    }

    /**
     * Two updates wait on single reads. Tasks returned for the skill (with the true flag passed to
     * loadTasksBySkill) lose its effect and are saved, and achievements loaded by the skill's id
     * drop it from their skill levels. The backup, sync, image and change-history steps below are
     * not chained to those subscriptions, so they may run before the tasks and achievements are
     * rewritten.
     */
    private final void deleteRelatedData(Skill skill) {
        taskUseCase.loadTasksBySkill(skill.getUuid(), true).take(1).subscribe(tasks -> {
            for (Task2 task : tasks) task.removeEffect(skill);
            taskUseCase.updateTasks(tasks);
        });
        achievementManager.loadAchievementsForType(skill.getUuid()).take(1).subscribe(achievements -> {
            for (Quest achievement : achievements) achievement.getSkillsLevels().remove(skill);
            achievementManager.updateAchievements(achievements);
        });

        backupManager.scheduleBackup();
        SyncManager.INSTANCE.syncChangedObject(skill);
        itemImagesInteractor.deleteItemImage(skill.getUuid());
        new SkillChangesInteractor(new SkillChangeDao()).deleteChangesOfSkill(skill.getUuid());
    }

    public final void addSkill(Skill skill) {
        RealLifeSkillDao.INSTANCE.insertSkill(skill);
        // Logs a NewSkillAdded analytics event with the skill's title through the backup manager's
        // tracker.
        backupManager.getTracker().logEvent(new AnalyticsTracker.Event.NewSkillAdded(skill.getTitle2()));
        backupManager.scheduleBackup();
        SyncManager.INSTANCE.onAnyChanged(skill);
    }

    /**
     * With skipSync true the skills are only written locally, and no backup is scheduled in either
     * case.
     */
    public final void saveSkills(Collection<? extends Skill> skills, boolean skipSync) {
        RealLifeSkillDao.INSTANCE.insertSkills(skills);
        if (!skipSync) {
            for (final Skill skill : skills) {
                SyncManager.INSTANCE.onAnyChanged(skill);
            }
        }
    }

    public final int getHighestSkillLevel() {
        return RealLifeSkillDao.INSTANCE.getMaxSkillLevel();
    }

    public final void clearSkills() {
        RealLifeSkillDao.INSTANCE.deleteAllSkills();
    }

    /**
     * The DAO row is deleted first, then deleteRelatedData cleans up references and syncs the
     * skill.
     */
    public final void removeSkill(Skill skill) {
        RealLifeSkillDao.INSTANCE.deleteSkill(skill);
        deleteRelatedData(skill);
    }

    /**
     * skills is iterated twice, once by the DAO and once here, so it must yield the same items on
     * each pass.
     */
    public final void removeSkills(Iterable<? extends Skill> skills) {
        RealLifeSkillDao.INSTANCE.deleteSkills(skills);
        for (final Skill skill : skills) {
            deleteRelatedData(skill);
        }
    }

    public final Observable<List<Skill>> getAllSkills(boolean useCache) {
        return RealLifeSkillDao.INSTANCE.observeSkills(useCache);
    }

    public final Observable<Skill> getSkill(UUID skillId, boolean useCache) {
        return RealLifeSkillDao.INSTANCE.observeSkill(skillId, useCache);
    }

    public final Observable<List<Skill>> getSkillsByCharacteristicId(UUID characteristicId) {
        return RealLifeSkillDao.INSTANCE.observeSkillsByCharacteristic(characteristicId);
    }

    public final Observable<List<Skill>> getSkillsByIds(List<UUID> skillIds, boolean useCache) {
        return RealLifeSkillDao.INSTANCE.observeSkillsByIds(skillIds, useCache);
    }

    /**
     * Emits whatever observeDecayingSkills yields, not the full list that getAllSkills gives.
     */
    public final Observable<List<Skill>> observeSkills() {
        return RealLifeSkillDao.INSTANCE.observeDecayingSkills();
    }

    public final void resetSkills() {
        RealLifeSkillDao.INSTANCE.resetSkills();
    }

    public final void updateSkill(Skill skill) {
        RealLifeSkillDao.INSTANCE.updateSkill(skill);
        backupManager.scheduleBackup();
        SyncManager.INSTANCE.onAnyChanged(skill);
    }

    /**
     * One backup is scheduled for the whole batch, then each skill is synced separately.
     */
    public final void updateSkills(Collection<? extends Skill> skills) {
        RealLifeSkillDao.INSTANCE.updateSkills(skills);
        backupManager.scheduleBackup();
        for (final Skill skill : skills) {
            SyncManager.INSTANCE.onAnyChanged(skill);
        }
    }
}
