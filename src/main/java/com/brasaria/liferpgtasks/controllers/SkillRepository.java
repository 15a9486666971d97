package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.analytics.AnalyticsTracker;
import com.brasaria.liferpgtasks.analytics.BackupManager;
import com.brasaria.liferpgtasks.dao.RealLifeSkillDao;
import com.brasaria.liferpgtasks.dao.SkillChangeDao;
import com.brasaria.liferpgtasks.firestore.SyncManager;
import com.brasaria.liferpgtasks.model.Quest;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.Task;

import j.e_2;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

/**
 * Pairs each skill write with the follow-up work it needs: backup scheduling, sync notification
 * and cleanup of anything that refers to the skill.
 */
public final class SkillRepository {
    private final BackupManager backupManager;
    private final AchievementManager achievementManager;
    private final TaskUseCase taskUseCase;
    private final ItemImagesInteractor itemImagesInteractor;

    public SkillRepository() {
        backupManager = BackupManager.Companion.getInstance();
        achievementManager = AchievementManager.getInstance();
        taskUseCase = new TaskUseCase();
        itemImagesInteractor = new ItemImagesInteractor();
    }

    /**
     * Unlinks the skill from every task and achievement that references it, then removes its image
     * and its change history.
     */
    private final void deleteRelatedData(Skill skill) {
        taskUseCase.loadTasksBySkill(skill.getUuid(), true).s0(1).m0(tasks -> {
            for (Task task : tasks) task.removeEffect(skill);
            taskUseCase.updateTasks(tasks);
        });
        achievementManager.loadAchievementsForType(skill.getUuid()).s0(1).m0(achievements -> {
            for (Quest achievement : achievements) achievement.getPenalties().remove(skill);
            achievementManager.saveAchievementsAfterUnlink(achievements);
        });

        backupManager.scheduleBackup();
        SyncManager.instance.syncChangedObject(skill);
        itemImagesInteractor.deleteItemImage(skill.getUuid());
        new SkillChangesInteractor(new SkillChangeDao()).deleteChangesOfSkill(skill.getUuid());
    }

    /**
     * Writes the skill through insertSkill, logs a NewSkillAdded event with its title, schedules a
     * backup and notifies sync.
     */
    public final void deleteSkill(Skill skill) {
        RealLifeSkillDao.Companion.insertSkill(skill);
        backupManager.getScheduler().logEvent(new AnalyticsTracker.Event.NewSkillAdded(skill.getTitle()));
        backupManager.scheduleBackup();
        SyncManager.instance.onAnyChanged(skill);
    }

    /**
     * skipSync turns off only the per-skill sync notification. The rows are written either way,
     * and no backup is scheduled here.
     */
    public final void deleteSkills(Collection<? extends Skill> skills, boolean skipSync) {
        RealLifeSkillDao.Companion.insertSkills(skills);
        if (!skipSync) {
            for (final Skill skill : skills) {
                SyncManager.instance.onAnyChanged(skill);
            }
        }
    }

    public final int getSkillCount() {
        return RealLifeSkillDao.Companion.getMaxSkillLevel();
    }

    public final void clearSkills() {
        RealLifeSkillDao.Companion.deleteAllSkills();
    }

    /**
     * The row is removed before related data is cleaned, so references are unlinked from a skill
     * that is already gone.
     */
    public final void insertSkill(Skill skill) {
        RealLifeSkillDao.Companion.deleteSkill(skill);
        deleteRelatedData(skill);
    }

    /**
     * All rows are removed in one DAO call, and then related data is cleaned one skill at a time.
     */
    public final void insertSkills(Iterable<? extends Skill> skills) {
        RealLifeSkillDao.Companion.deleteSkills(skills);
        for (final Skill skill : skills) {
            deleteRelatedData(skill);
        }
    }

    public final e_2<List<Skill>> getAllSkills(boolean useCache) {
        return RealLifeSkillDao.Companion.observeSkills(useCache);
    }

    public final e_2<Skill> getSkill(UUID skillId, boolean useCache) {
        return RealLifeSkillDao.Companion.observeSkill(skillId, useCache);
    }

    public final e_2<List<Skill>> getSkillsByCharacteristicId(UUID characteristicId) {
        return RealLifeSkillDao.Companion.observeSkillsByCharacteristic(characteristicId);
    }

    public final e_2<List<Skill>> getSkillsByIds(List<UUID> skillIds, boolean useCache) {
        return RealLifeSkillDao.Companion.observeSkillsByIds(skillIds, useCache);
    }

    public final e_2<List<Skill>> observeSkills() {
        return RealLifeSkillDao.Companion.observeDecayingSkills();
    }

    public final void resetSkills() {
        RealLifeSkillDao.Companion.resetSkills();
    }

    public final void updateSkill(Skill skill) {
        RealLifeSkillDao.Companion.updateSkill(skill);
        backupManager.scheduleBackup();
        SyncManager.instance.onAnyChanged(skill);
    }

    /**
     * One backup covers the whole batch, while sync is notified once per skill.
     */
    public final void updateSkills(Collection<? extends Skill> skills) {
        RealLifeSkillDao.Companion.updateSkills(skills);
        backupManager.scheduleBackup();
        for (final Skill skill : skills) {
            SyncManager.instance.onAnyChanged(skill);
        }
    }
}
