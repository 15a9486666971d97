package com.brasaria.liferpgtasks.features.tasks.performTask;

import com.brasaria.liferpgtasks.model.Characteristic;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.Quest;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.Task;
import com.brasaria.liferpgtasks.model.TaskStatistics;

import g.c0.d.l;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stateless singleton that decides which achievements unlock after a task run and adds up their
 * rewards.
 */
public final class RewardCalculator {
    public static final RewardCalculator INSTANCE = new RewardCalculator();

    private RewardCalculator() {}

    public final PlayerStats calculateRewards(List<? extends Quest> achievements, Hero hero,
            PerformTaskUseCase.TaskExecutionInfo taskExecutionInfo, TaskStatistics statistics,
            List<? extends Task> tasksList, Map<Skill, LevelAndXpItem> skillsWithOldLevels,
            Map<Characteristic, Double> characteristicsWithOldLevels) {
        // One accumulator shared by every achievement checked below.
        PlayerStats stats = new PlayerStats(0.0, 0, 0.0, null, 15, null);
        for (Quest achievement : achievements) {
            // Default achievements are judged only by threshold checks. Others are judged by their
            // own task, skill and characteristic requirements.
            if (achievement.isDefault()) {
                checkThresholds(achievement, hero, statistics, taskExecutionInfo, tasksList, skillsWithOldLevels,
                        characteristicsWithOldLevels, stats);
                continue;
            }
            checkRequirements(achievement, tasksList, skillsWithOldLevels, characteristicsWithOldLevels, hero,
                    taskExecutionInfo, stats);
        }
        return stats;
    }

    /**
     * Requirement groups run in order, and each runs only while all earlier ones passed. The first
     * unmet requirement skips the rest.
     */
    private final void checkRequirements(Quest achievement, List<? extends Task> tasksList,
            Map<Skill, LevelAndXpItem> skillsWithOldLevels, Map<Characteristic, Double> characteristicsWithOldLevels,
            Hero hero, PerformTaskUseCase.TaskExecutionInfo taskExecutionInfo, PlayerStats stats) {
        // Checking whether all requirements are met
        boolean allConditionsAreMet = true;

        for (Map.Entry<Task, Integer> entry : achievement.getRewardItems().entrySet()) {
            Task task = entry.getKey();
            Integer neededExecutions = entry.getValue();
            // The key is swapped for the tasksList entry with the same uuid, so current counts are
            // compared. With no match, the achievement's own copy is used.
            for (Task availableTask : tasksList) {
                if (l.e(task.getUuid(), availableTask.getUuid())) {
                    task = availableTask;
                    break;
                }
            }
            if (neededExecutions.intValue() > task.getFailedCount()) {
                allConditionsAreMet = false;
                break;
            }
        }

        if (allConditionsAreMet) {
            for (Map.Entry<Skill, Integer> entry : achievement.getPenalties().entrySet()) {
                Skill skill = entry.getKey();
                Integer neededLevel = entry.getValue();
                // Unlike the task loop there is no break here. If several skills share a uuid, the
                // last match wins.
                for (Skill availableSkill : skillsWithOldLevels.keySet()) {
                    if (l.e(availableSkill.getUuid(), skill.getUuid())) {
                        skill = availableSkill;
                    }
                }
                if (neededLevel.intValue() > skill.getLevel()) {
                    allConditionsAreMet = false;
                    break;
                }
            }
        }

        if (allConditionsAreMet) {
            for (Map.Entry<Characteristic, Integer> entry : achievement.getSkillRewards().entrySet()) {
                Characteristic characteristic = entry.getKey();
                Integer neededLevel = entry.getValue();
                for (Characteristic availableCharacteristic : characteristicsWithOldLevels.keySet()) {
                    if (l.e(availableCharacteristic.getUuid(), characteristic.getUuid())) {
                        characteristic = availableCharacteristic;
                    }
                }
                // The double level is truncated to int, so 4.9 counts as level 4.
                if (neededLevel.intValue() > (int) characteristic.getLevel()) {
                    allConditionsAreMet = false;
                    break;
                }
            }
        }

        // A threshold of 0 or below means no level requirement. Otherwise the level after this run
        // must reach it; for example, level 9 plus 1 gained meets threshold 10.
        if (allConditionsAreMet && achievement.getThreshold() > 0) {
            if (hero.getLevel() + taskExecutionInfo.getLevelsGained() < achievement.getThreshold()) {
                allConditionsAreMet = false;
            }
        }

        if (allConditionsAreMet) {
            grantAchievement(achievement, stats);
        }
    }

    /**
     * Each positive field is a separate test. It compares against the stored value plus what this
     * run added.
     */
    private final void checkThresholds(Quest achievement, Hero hero, TaskStatistics statistics,
            PerformTaskUseCase.TaskExecutionInfo taskExecutionInfo, List<? extends Task> tasksList,
            Map<Skill, LevelAndXpItem> skillsWithOldLevels, Map<Characteristic, Double> characteristicsWithOldLevels,
            PlayerStats stats) {
        // Checking for thresholds
        if (achievement.getThreshold() > 0
                && achievement.getThreshold() <= hero.getLevel() + taskExecutionInfo.getLevelsGained()) {
            grantAchievement(achievement, stats);
        }

        if (achievement.getLimit() > 0
                && achievement.getLimit() <= statistics.getGoldBalance() + taskExecutionInfo.getGoldEarned()) {
            grantAchievement(achievement, stats);
        }

        if (achievement.getRepeatCount() > 0
                && achievement.getRepeatCount() <= statistics.getXpBalance() + taskExecutionInfo.getXpEarned()) {
            grantAchievement(achievement, stats);
        }

        if (achievement.getGoal() > 0 && achievement.getGoal() <= hero.getGold() + taskExecutionInfo.getXpEarned()) {
            grantAchievement(achievement, stats);
        }

        // Every entry in tasksList counts as one more execution here, finished or not.
        int finishedTasksCount = tasksList.size();
        if (achievement.getStreak() > 0
                && achievement.getStreak() <= statistics.getTotalTaskExecutions() + finishedTasksCount) {
            grantAchievement(achievement, stats);
        }

        List<Task> finishedTasks = new ArrayList<>();
        for (Task task : tasksList) {
            if (task.isFinished()) {
                finishedTasks.add(task);
            }
        }
        int finishedCount = finishedTasks.size();
        // Needs at least one finished task in this run, so the stored count alone never unlocks
        // it.
        if (achievement.getAmount() > 0 && finishedCount > 0
                && achievement.getAmount() <= statistics.getNegativeTaskExecutions() + finishedCount) {
            grantAchievement(achievement, stats);
        }

        List<Task> limitTasks = new ArrayList<>();
        for (Task task : tasksList) {
            // Only tasks that have a repeat count and a limit of exactly 1 count toward this
            // check.
            if (task.getHasRepeatCount() && task.getLimit() == 1) {
                limitTasks.add(task);
            }
        }
        int limitTasksCount = limitTasks.size();
        if (achievement.getRewardXp() > 0 && limitTasksCount > 0
                && achievement.getRewardXp() <= statistics.getSkillsXpBalance() + limitTasksCount) {
            grantAchievement(achievement, stats);
        }

        if (achievement.getBonusXp() > 0) {
            Skill maxLevelSkill = null;
            for (Skill skill : skillsWithOldLevels.keySet()) {
                // Strict less-than keeps the first skill among those tied at the top level. An
                // empty map gives level 0, which a positive bonusXp never meets.
                if (maxLevelSkill == null || maxLevelSkill.getLevel() < skill.getLevel()) {
                    maxLevelSkill = skill;
                }
            }
            int currentMaxSkillLevel = maxLevelSkill != null ? maxLevelSkill.getLevel() : 0;
            if (achievement.getBonusXp() <= currentMaxSkillLevel) {
                grantAchievement(achievement, stats);
            }
        }

        if (achievement.getGold() > 0) {
            Characteristic maxLevelCharacteristic = null;
            for (Characteristic characteristic : characteristicsWithOldLevels.keySet()) {
                if (maxLevelCharacteristic == null
                        || Double.compare(maxLevelCharacteristic.getLevel(), characteristic.getLevel()) < 0) {
                    maxLevelCharacteristic = characteristic;
                }
            }
            double currentMaxCharacteristicLevel =
                    maxLevelCharacteristic == null ? 0.0 : maxLevelCharacteristic.getLevel();
            if (achievement.getGold() <= currentMaxCharacteristicLevel) {
                grantAchievement(achievement, stats);
            }
        }
    }

    /**
     * Mutates both arguments: the Quest is marked unlocked, and its progress, requiredLevel and
     * multiplier are added to experience, level and gold.
     */
    private final void grantAchievement(Quest achievement, PlayerStats stats) {
        double reward = achievement.getMultiplier();

        stats.getUnlockedAchievements().add(achievement);
        stats.setExperience(stats.getExperience() + achievement.getProgress());
        stats.setLevel(stats.getLevel() + achievement.getRequiredLevel());
        stats.setGold(stats.getGold() + reward);
        achievement.setUnlocked(true);
    }
}
