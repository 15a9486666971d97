/*
 * Pairs an achievement with its optional progress record and gives the pair value equality. equals
 * compares both fields null-safely. hashCode calls achievement.hashCode directly, so the
 * achievement must not be null, while the progress item may be.
 */
package com.brasaria.liferpgtasks.features.achievementsSection;

import com.brasaria.liferpgtasks.model.AchievementProgress;
import com.brasaria.liferpgtasks.model.Quest;

import java.util.Objects;

public final class AchievementWithProgress {
    private final Quest achievement;
    private final AchievementProgress progressItem;

    public AchievementWithProgress(Quest achievement, AchievementProgress progressItem) {
        this.achievement = achievement;
        this.progressItem = progressItem;
    }

    public final Quest getAchievement() {
        return achievement;
    }

    public final AchievementProgress getProgressItem() {
        return progressItem;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AchievementWithProgress)) {
            return false;
        }
        AchievementWithProgress other = (AchievementWithProgress) o;
        return Objects.equals(achievement, other.achievement) && Objects.equals(progressItem, other.progressItem);
    }

    @Override
    public int hashCode() {
        // For example, an achievement hash of 2 with null progress gives 2 * 31 + 0 = 62.
        return achievement.hashCode() * 31 + (progressItem == null ? 0 : progressItem.hashCode());
    }

    @Override
    public String toString() {
        return "AchievementWithProgress(achievement=" + achievement + ", progressItem=" + progressItem + ")";
    }
}
