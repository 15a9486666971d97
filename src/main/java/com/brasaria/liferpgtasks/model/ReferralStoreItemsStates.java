/*
 * Holds an immutable snapshot of what was bought or unlocked in the store and converts it to and
 * from its database form. toContentValues writes all eleven fields under fixed column names,
 * joining the two lists into comma-separated strings. The Companion parsers split such strings
 * back into lists, and the two static parse methods forward to them so callers need not go through
 * Companion. Both lists are stored as passed in.
 */
package com.brasaria.liferpgtasks.model;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.text.StringsKt;

/**
 * What the user has unlocked in the store: feature flags, bought theme ids and bought icon sets.
 * Theme ids and icon sets are stored as comma-separated text.
 */
public final class ReferralStoreItemsStates {
    /**
     * The single instance; Companion's private constructor allows no other.
     */
    public static final Companion Companion = new Companion();

    private final boolean isUnlimitedInventoryBought;
    private final boolean isCustomSoundsBought;
    private final boolean isUpTo5RemindersBought;
    /**
     * Held by reference; the no-argument constructor puts an immutable empty list here.
     */
    private final List<Integer> boughtThemesIds;
    private final List<TaskIcon.ImageCategory> boughtItemCategories;
    private final boolean isSmartGroupsUnlocked;
    private final boolean isCalendarUnlocked;
    private final boolean isAssigningTasksUnlocked;
    private final boolean isEditingHeroLevelRequirementUnlocked;
    private final boolean isNoAdsUnlocked;
    private final boolean isTaskDurationUnlocked;

    public ReferralStoreItemsStates(boolean isUnlimitedInventoryBought, boolean isCustomSoundsBought, boolean isUpTo5RemindersBought,
                                    List<Integer> boughtThemesIds, List<TaskIcon.ImageCategory> boughtItemCategories,
                                    boolean isSmartGroupsUnlocked, boolean isCalendarUnlocked, boolean isAssigningTasksUnlocked,
                                    boolean isEditingHeroLevelRequirementUnlocked, boolean isNoAdsUnlocked, boolean isTaskDurationUnlocked) {
        this.isUnlimitedInventoryBought = isUnlimitedInventoryBought;
        this.isCustomSoundsBought = isCustomSoundsBought;
        this.isUpTo5RemindersBought = isUpTo5RemindersBought;
        this.boughtThemesIds = boughtThemesIds;
        this.boughtItemCategories = boughtItemCategories;
        this.isSmartGroupsUnlocked = isSmartGroupsUnlocked;
        this.isCalendarUnlocked = isCalendarUnlocked;
        this.isAssigningTasksUnlocked = isAssigningTasksUnlocked;
        this.isEditingHeroLevelRequirementUnlocked = isEditingHeroLevelRequirementUnlocked;
        this.isNoAdsUnlocked = isNoAdsUnlocked;
        this.isTaskDurationUnlocked = isTaskDurationUnlocked;
    }

    /**
     * Nothing unlocked or bought.
     */
    public ReferralStoreItemsStates() {
        // Collections.emptyList gives immutable lists, so code must not add to the lists of a
        // default instance.
        this(false, false, false, Collections.<Integer>emptyList(), Collections.<TaskIcon.ImageCategory>emptyList(),
                false, false, false, false, false, false);
    }

    public static List<Integer> parseThemesIds(String themesIds) {
        return Companion.parseThemesIds(themesIds);
    }

    public static List<TaskIcon.ImageCategory> parseIconsCategories(String categoriesIds) {
        return Companion.parseIconsCategories(categoriesIds);
    }

    public final boolean isUnlimitedInventoryBought() {
        return isUnlimitedInventoryBought;
    }

    public final boolean isCustomSoundsBought() {
        return isCustomSoundsBought;
    }

    public final boolean isUpTo5RemindersBought() {
        return isUpTo5RemindersBought;
    }

    public final List<Integer> getBoughtThemesIds() {
        return boughtThemesIds;
    }

    public final List<TaskIcon.ImageCategory> getBoughtItemCategories() {
        return boughtItemCategories;
    }

    public final boolean isSmartGroupsUnlocked() {
        return isSmartGroupsUnlocked;
    }

    public final boolean isCalendarUnlocked() {
        return isCalendarUnlocked;
    }

    public final boolean isAssigningTasksUnlocked() {
        return isAssigningTasksUnlocked;
    }

    public final boolean isEditingHeroLevelRequirementUnlocked() {
        return isEditingHeroLevelRequirementUnlocked;
    }

    public final boolean isNoAdsUnlocked() {
        return isNoAdsUnlocked;
    }

    public final boolean isTaskDurationUnlocked() {
        return isTaskDurationUnlocked;
    }

    public final String getBoughtThemesIdsString() {
        // Joins with commas and no spaces: [2, 7] becomes "2,7" and an empty list becomes "",
        // which parseThemesIds reads back as [2, 7] and an empty list.
        return TextUtils.join(",", boughtThemesIds);
    }

    public final String getBoughtItemCategoriesString() {
        // Each category is written through its toString, so the round trip through
        // parseIconsCategories holds only while that text equals the constant name valueOf
        // expects.
        return TextUtils.join(",", boughtItemCategories);
    }

    /**
     * The columns read back by ReferralInfoDao.
     */
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // All nine flags and both list strings go in, so these values describe the whole store
        // state rather than a partial change.
        values.put("unlim_inventory", isUnlimitedInventoryBought);
        values.put("custom_sounds_unlocked", isCustomSoundsBought);
        values.put("up_to_5_reminders", isUpTo5RemindersBought);
        values.put("task_duration", isTaskDurationUnlocked);
        values.put("smart_groups_unlocked", isSmartGroupsUnlocked);
        values.put("calendar_unlocked", isCalendarUnlocked);
        values.put("assigning_tasks_unlocked", isAssigningTasksUnlocked);
        values.put("edit_hero_level_requirement_unlocked", isEditingHeroLevelRequirementUnlocked);
        values.put("no_ads_unlocked", isNoAdsUnlocked);
        values.put("purchased_themes_ids", getBoughtThemesIdsString());
        values.put("icons_categories_ids", getBoughtItemCategoriesString());
        return values;
    }

    public static final class Companion {
        private Companion() {
        }

        public final List<Integer> parseThemesIds(String themesIds) {
            List<Integer> result = new ArrayList<>();
            // false asks for an exact match on the delimiter and 0 for no limit on pieces; "3,,5"
            // splits into "3", "" and "5".
            for (String id : StringsKt.split(themesIds, new String[]{","}, false, 0)) {
                // Empty pieces are skipped, so "" gives an empty list and "3,,5" gives [3, 5].
                if (!id.isEmpty()) {
                    // parseInt does not trim, so "3, 5" fails with NumberFormatException on " 5";
                    // only the spaceless form getBoughtThemesIdsString writes parses.
                    result.add(Integer.parseInt(id));
                }
            }
            return result;
        }

        public final List<TaskIcon.ImageCategory> parseIconsCategories(String categoriesIds) {
            List<TaskIcon.ImageCategory> result = new ArrayList<>();
            for (String name : StringsKt.split(categoriesIds, new String[]{","}, false, 0)) {
                if (!name.isEmpty()) {
                    // valueOf throws IllegalArgumentException for any piece that is not exactly
                    // the name of an ImageCategory constant.
                    result.add(TaskIcon.ImageCategory.valueOf(name));
                }
            }
            return result;
        }
    }
}
