package com.brasaria.liferpgtasks.model;

/**
 * How far the hero is towards unlocking an achievement: currentValue of maxValue condition points.
 */
public final class AchievementProgress {
    private final int currentValue;
    private final int maxValue;

    public AchievementProgress(int currentValue, int maxValue) {
        this.currentValue = currentValue;
        this.maxValue = maxValue;
    }

    public final int getCurrentValue() {
        return currentValue;
    }

    public final int getMaxValue() {
        return maxValue;
    }

    /**
     * The progress in percent; an achievement without conditions counts as done.
     */
    public final float getProgress() {
        return maxValue == 0 ? 100f : currentValue * 100f / maxValue;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AchievementProgress && currentValue == ((AchievementProgress) other).currentValue
                && maxValue == ((AchievementProgress) other).maxValue;
    }

    @Override
    public int hashCode() {
        return 31 * currentValue + maxValue;
    }
}
