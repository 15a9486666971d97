package com.brasaria.liferpgtasks.features.tasks.performTask;

import com.brasaria.liferpgtasks.model.Quest;

import java.util.List;

/**
 * Totals that RewardCalculator collects from the achievements unlocked by one batch.
 */
public final class PlayerStats {
    private double experience;
    private int level;
    private double gold;
    private final List<Quest> unlockedAchievements;

    public PlayerStats(double experience, int level, double gold, List<Quest> unlockedAchievements) {
        this.experience = experience;
        this.level = level;
        this.gold = gold;
        this.unlockedAchievements = unlockedAchievements;
    }

    public final double getExperience() {
        return experience;
    }

    public final void setExperience(double experience) {
        this.experience = experience;
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final double getGold() {
        return gold;
    }

    public final void setGold(double gold) {
        this.gold = gold;
    }

    public final List<Quest> getUnlockedAchievements() {
        return unlockedAchievements;
    }
}
