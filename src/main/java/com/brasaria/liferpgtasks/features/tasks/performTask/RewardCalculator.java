/*
 * Works out which achievements (Quest objects) a task completion unlocks and totals their prizes
 * into one PlayerStats. calculateRewards starts from zeroed stats and sends each quest down one of
 * two paths. Default quests are tested against global thresholds such as hero level, total xp,
 * gold and task counts. Other quests are tested against their own task, skill, characteristic and
 * hero-level requirements. Both paths end in grantAchievement, which changes the quest objects
 * passed in.
 */
package com.brasaria.liferpgtasks.features.tasks.performTask;

import com.brasaria.liferpgtasks.model.Characteristic;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.Quest;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.Statistics;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class RewardCalculator {
    /**
     * A stateless singleton: all state lives in the PlayerStats created for each call.
     */
    public static final RewardCalculator INSTANCE = new RewardCalculator();

    private RewardCalculator() {}

    public final PlayerStats calculateRewards(List<? extends Quest> achievements, Hero hero,
            PerformTaskUseCase.TaskExecutionInfo taskExecutionInfo, Statistics statistics,
            List<? extends Task2> tasksList, Map<Skill, LevelAndXpItem> skillsWithOldLevels,
            Map<Characteristic, Double> characteristicsWithOldLevels) {
        // Each call starts from zeroed stats, so nothing carries over between calls, and an empty
        // achievements list returns the zeros unchanged.
        PlayerStats stats = new PlayerStats(0.0, 0, 0.0, new ArrayList<>());
        for (Quest achievement : achievements) {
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
     * Checks four requirement groups in order: tasks, skills, characteristics, then hero level.
     * Each later group runs only if all earlier ones passed, and the quest is granted only when
     * every group passes.
     */
    private final void checkRequirements(Quest achievement, List<? extends Task2> tasksList,
            Map<Skill, LevelAndXpItem> skillsWithOldLevels, Map<Characteristic, Double> characteristicsWithOldLevels,
            Hero hero, PerformTaskUseCase.TaskExecutionInfo taskExecutionInfo, PlayerStats stats) {
        // Checking whether all requirements are met
        boolean allConditionsAreMet = true;

        for (Map.Entry<Task2, Integer> entry : achievement.getTaskExecutions().entrySet()) {
            Task2 task = entry.getKey();
            Integer neededExecutions = entry.getValue();
            // Replaces the quest's stored task with the caller's task that has the same UUID. A
            // task not found in the list keeps the quest's own copy.
            for (Task2 availableTask : tasksList) {
                if (Intrinsics.areEqual(task.getUuid(), availableTask.getUuid())) {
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
            for (Map.Entry<Skill, Integer> entry : achievement.getSkillsLevels().entrySet()) {
                Skill skill = entry.getKey();
                Integer neededLevel = entry.getValue();
                // Unlike the task loop, there is no break here, so if several skills share the
                // UUID, the last one in key order wins. A skill not found in the map is checked
                // with the quest's own stored level.
                for (Skill availableSkill : skillsWithOldLevels.keySet()) {
                    if (Intrinsics.areEqual(availableSkill.getUuid(), skill.getUuid())) {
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
            for (Map.Entry<Characteristic, Integer> entry : achievement.getCharacteristicsLevels().entrySet()) {
                Characteristic characteristic = entry.getKey();
                Integer neededLevel = entry.getValue();
                for (Characteristic availableCharacteristic : characteristicsWithOldLevels.keySet()) {
                    if (Intrinsics.areEqual(availableCharacteristic.getUuid(), characteristic.getUuid())) {
                        characteristic = availableCharacteristic;
                    }
                }
                // The double level is cut to an int, so 4.9 counts as level 4 against a needed 5.
                if (neededLevel.intValue() > (int) characteristic.getLevel()) {
                    allConditionsAreMet = false;
                    break;
                }
            }
        }

        // A hero level of 0 or less means no hero-level requirement. Example: hero level 9 plus a
        // level change of 1 meets a required 10, since 10 is not below 10.
        if (allConditionsAreMet && achievement.getHeroLevel() > 0) {
            if (hero.getLevel() + taskExecutionInfo.getHeroLevelChange() < achievement.getHeroLevel()) {
                allConditionsAreMet = false;
            }
        }

        if (allConditionsAreMet) {
            grantAchievement(achievement, stats);
        }
    }

    /**
     * Each threshold applies only when the quest's value is positive, and it is compared with the
     * stored statistic plus this execution's gain. Example: total xp goal 500, stored total 480,
     * and this run earns 30, so 480 + 30 = 510 reaches the goal and grants the quest.
     */
    private final void checkThresholds(Quest achievement, Hero hero, Statistics statistics,
            PerformTaskUseCase.TaskExecutionInfo taskExecutionInfo, List<? extends Task2> tasksList,
            Map<Skill, LevelAndXpItem> skillsWithOldLevels, Map<Characteristic, Double> characteristicsWithOldLevels,
            PlayerStats stats) {
        // Checking for thresholds
        if (achievement.getHeroLevel() > 0
                && achievement.getHeroLevel() <= hero.getLevel() + taskExecutionInfo.getHeroLevelChange()) {
            grantAchievement(achievement, stats);
        }

        if (achievement.getTotalXp() > 0
                && achievement.getTotalXp() <= statistics.getTotalHeroXp() + taskExecutionInfo.getHeroXp()) {
            grantAchievement(achievement, stats);
        }

        if (achievement.getTotalGold() > 0
                && achievement.getTotalGold() <= statistics.getTotalGold() + taskExecutionInfo.getHeroGold()) {
            grantAchievement(achievement, stats);
        }

        // Compares with the hero's current gold, unlike the total-gold check above, which adds to
        // lifetime statistics.
        if (achievement.getGoldAmount() > 0 && achievement.getGoldAmount() <= hero.getGold() + taskExecutionInfo.getHeroGold()) {
            grantAchievement(achievement, stats);
        }

        int finishedTasksCount = tasksList.size();
        if (achievement.getPerformedTasks() > 0
                && achievement.getPerformedTasks() <= statistics.getPerformedTasks() + finishedTasksCount) {
            grantAchievement(achievement, stats);
        }

        List<Task2> finishedTasks = new ArrayList<>();
        for (Task2 task : tasksList) {
            if (task.isFinished()) {
                finishedTasks.add(task);
            }
        }
        int finishedCount = finishedTasks.size();
        // Requires at least one task finished in this run, so a quest whose goal was already
        // reached earlier does not unlock without a new finished task.
        if (achievement.getFinishedTasks() > 0 && finishedCount > 0
                && achievement.getFinishedTasks() <= statistics.getFinishedTasksNumber() + finishedCount) {
            grantAchievement(achievement, stats);
        }

        List<Task2> limitTasks = new ArrayList<>();
        for (Task2 task : tasksList) {
            // Counts tasks that have a repeat count and a limit of exactly 1. As with finished
            // tasks, at least one such task is required.
            if (task.hasRepeatCount() && task.getLimit() == 1) {
                limitTasks.add(task);
            }
        }
        int limitTasksCount = limitTasks.size();
        if (achievement.getHabitsGenerated() > 0 && limitTasksCount > 0
                && achievement.getHabitsGenerated() <= statistics.getHabitsGenerated() + limitTasksCount) {
            grantAchievement(achievement, stats);
        }

        if (achievement.getTopSkillLevel() > 0) {
            Skill maxLevelSkill = null;
            for (Skill skill : skillsWithOldLevels.keySet()) {
                // Strict less-than keeps the first skill among those tied at the top level. An
                // empty map gives level 0, which a positive top skill level never meets.
                if (maxLevelSkill == null || maxLevelSkill.getLevel() < skill.getLevel()) {
                    maxLevelSkill = skill;
                }
            }
            int currentMaxSkillLevel = maxLevelSkill != null ? maxLevelSkill.getLevel() : 0;
            if (achievement.getTopSkillLevel() <= currentMaxSkillLevel) {
                grantAchievement(achievement, stats);
            }
        }

        if (achievement.getTopCharacteristicLevel() > 0) {
            Characteristic maxLevelCharacteristic = null;
            for (Characteristic characteristic : characteristicsWithOldLevels.keySet()) {
                if (maxLevelCharacteristic == null
                        || Double.compare(maxLevelCharacteristic.getLevel(), characteristic.getLevel()) < 0) {
                    maxLevelCharacteristic = characteristic;
                }
            }
            double currentMaxCharacteristicLevel =
                    maxLevelCharacteristic == null ? 0.0 : maxLevelCharacteristic.getLevel();
            if (achievement.getTopCharacteristicLevel() <= currentMaxCharacteristicLevel) {
                grantAchievement(achievement, stats);
            }
        }
    }

    /**
     * Mutates both arguments: the Quest is marked unlocked, and its xpPrize, goldPrize and
     * xpMultiplier are added to experience, level and gold.
     */
    private final void grantAchievement(Quest achievement, PlayerStats stats) {
        double reward = achievement.getXpMultiplier();

        stats.getUnlockedAchievements().add(achievement);
        stats.setExperience(stats.getExperience() + achievement.getXpPrize());
        stats.setLevel(stats.getLevel() + achievement.getGoldPrize());
        stats.setGold(stats.getGold() + reward);
        achievement.setUnlocked(true);
    }
}
