/*
 * Screen contract that AchievementsPresenter drives: three methods receive the built lists, one
 * shows the selection count, and two open details or the image picker by UUID.
 */
package com.brasaria.liferpgtasks.features.achievementsSection;

import java.util.List;
import java.util.UUID;

public interface AchievementsView {
    void showCustomAchievements(List<AchievementListItem> achievements);

    void showDefaultAchievements(List<AchievementListItem> achievements);

    void openAchievementDetails(UUID achievementId);

    void showSelectedItemsCount(int count);

    void showUnlockedAchievements(List<AchievementListItem> achievements);

    void showImagePicker(UUID taskId);
}
