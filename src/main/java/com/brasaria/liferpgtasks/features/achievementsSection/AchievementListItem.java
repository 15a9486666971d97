/*
 * Holds everything one achievement row needs: the achievement with its progress, an optional
 * custom image, the hero's level, a selection flag and three click callbacks. The class offers two
 * kinds of comparison. equals and hashCode cover every field, callbacks included. isSameContent
 * compares only what the row displays, and isSameSelection compares only the flag. A list differ
 * can use these to tell a content change from a selection change, even when rebuilt items are
 * never equal.
 */
package com.brasaria.liferpgtasks.features.achievementsSection;

import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.util.AchievementFormatter;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AchievementListItem {
    private final AchievementWithProgress achievementWithProgress;
    private final TaskIcon itemImage;
    private final int currentHeroLevel;
    private final boolean isSelected;
    /**
     * The callbacks are compared in equals and hashCode by their own equals, which for Java
     * lambdas is identity. Two items built with separate lambda instances are therefore unequal,
     * even when all their data matches.
     */
    private final Function0<Unit> onClicked;
    private final Function0<Unit> onLongClicked;
    private final Function0<Unit> onImageClicked;

    public AchievementListItem(AchievementWithProgress achievementWithProgress, TaskIcon itemImage, int currentHeroLevel,
            boolean isSelected, Function0<Unit> onClicked, Function0<Unit> onLongClicked, Function0<Unit> onImageClicked) {
        this.achievementWithProgress = achievementWithProgress;
        this.itemImage = itemImage;
        this.currentHeroLevel = currentHeroLevel;
        this.isSelected = isSelected;
        this.onClicked = onClicked;
        this.onLongClicked = onLongClicked;
        this.onImageClicked = onImageClicked;
    }

    public final AchievementWithProgress getAchievementWithProgress() {
        return achievementWithProgress;
    }

    public final int getCurrentHeroLevel() {
        return currentHeroLevel;
    }

    public final TaskIcon getItemImage() {
        return itemImage;
    }

    public final Function0<Unit> getOnClicked() {
        return onClicked;
    }

    public final Function0<Unit> getOnImageClicked() {
        return onImageClicked;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AchievementListItem)) {
            return false;
        }
        AchievementListItem other = (AchievementListItem) o;
        // achievementWithProgress is compared null-safely here, but hashCode calls its hashCode
        // directly, so it must never be null.
        return Objects.equals(achievementWithProgress, other.achievementWithProgress)
                && Objects.equals(itemImage, other.itemImage)
                && currentHeroLevel == other.currentHeroLevel
                && isSelected == other.isSelected
                && Objects.equals(onClicked, other.onClicked)
                && Objects.equals(onLongClicked, other.onLongClicked)
                && Objects.equals(onImageClicked, other.onImageClicked);
    }

    public final Function0<Unit> getOnLongClicked() {
        return onLongClicked;
    }

    /**
     * Only the selection flags are compared; second must not be null.
     */
    public final boolean isSameSelection(AchievementListItem second) {
        return isSelected == second.isSelected;
    }

    /**
     * Images count as equal when both are null or when this image's hasSameAppearance accepts the
     * other's. If only this image is null, the row counts as changed. The check then compares
     * title, description, prize text, XP and gold prizes, the next-goal text produced for each
     * item, and the progress item. The achievements are read without null checks.
     */
    public final boolean isSameContent(AchievementListItem other) {
        return (itemImage == null && other.itemImage == null || itemImage != null && itemImage.hasSameAppearance(other.itemImage))
                && Objects.equals(achievementWithProgress.getAchievement().getTitle(), other.achievementWithProgress.getAchievement().getTitle())
                && Objects.equals(achievementWithProgress.getAchievement().getDescription(), other.achievementWithProgress.getAchievement().getDescription())
                && Objects.equals(achievementWithProgress.getAchievement().getPrize(), other.achievementWithProgress.getAchievement().getPrize())
                && achievementWithProgress.getAchievement().getXpPrize() == other.achievementWithProgress.getAchievement().getXpPrize()
                && achievementWithProgress.getAchievement().getGoldPrize() == other.achievementWithProgress.getAchievement().getGoldPrize()
                && Objects.equals(AchievementFormatter.INSTANCE.describeNextGoal(this), AchievementFormatter.INSTANCE.describeNextGoal(other))
                && Objects.equals(achievementWithProgress.getProgressItem(), other.achievementWithProgress.getProgressItem());
    }

    @Override
    public int hashCode() {
        int result = achievementWithProgress.hashCode() * 31;
        result = ((result + (itemImage == null ? 0 : itemImage.hashCode())) * 31 + currentHeroLevel) * 31;
        result = (result + (isSelected ? 1 : 0)) * 31;
        result = (result + (onClicked == null ? 0 : onClicked.hashCode())) * 31;
        result = (result + (onLongClicked == null ? 0 : onLongClicked.hashCode())) * 31;
        return result + (onImageClicked == null ? 0 : onImageClicked.hashCode());
    }

    public final boolean isSelected() {
        return isSelected;
    }

    @Override
    public String toString() {
        return "AchievementListItem(achievementWithProgress=" + achievementWithProgress + ", itemImage=" + itemImage
                + ", currentHeroLevel=" + currentHeroLevel + ", isSelected=" + isSelected + ", onClicked=" + onClicked
                + ", onLongClicked=" + onLongClicked + ", onImageClicked=" + onImageClicked + ")";
    }
}
