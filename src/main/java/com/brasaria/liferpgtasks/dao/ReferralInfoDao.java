/*
 * Keeps the referral store unlock state as a single row in the referral_info table and exposes it
 * as an SqlBrite observable. Saving replaces the row within a transaction, clearing removes it,
 * and reading maps the row's integer flags and id strings into a ReferralStoreItemsStates, or into
 * a default-constructed one when the table is empty.
 */
package com.brasaria.liferpgtasks.dao;

import android.database.Cursor;

import com.brasaria.liferpgtasks.database.RealLifeDatabaseHelper;
import com.brasaria.liferpgtasks.model.ReferralStoreItemsStates;
import com.brasaria.liferpgtasks.model.TaskIcon;

import java.util.List;
import rx.Observable;
import com.squareup.sqlbrite.BriteDatabase;

public final class ReferralInfoDao {
    public static final ReferralInfoDao INSTANCE = new ReferralInfoDao();

    private ReferralInfoDao() {}

    public final void saveReferralStates(ReferralStoreItemsStates states) {
        BriteDatabase db = RealLifeDatabaseHelper.getBriteDatabase();
        BriteDatabase.Transaction transaction = db.newTransaction();
        try {
            // A null where clause deletes every row, so after the insert the table holds only the
            // new state, which the LIMIT 1 read relies on.
            RealLifeDatabaseHelper.getBriteDatabase().delete("referral_info", null);
            RealLifeDatabaseHelper.getBriteDatabase().insert("referral_info", states.toContentValues());
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    public final Observable<ReferralStoreItemsStates> observeReferralStates() {
        return RealLifeDatabaseHelper.getBriteDatabase().createQuery(
            "referral_info",
            "SELECT * FROM referral_info LIMIT 1"
        ).mapToOneOrDefault(ReferralInfoDao::readReferralStates, new ReferralStoreItemsStates());
    }

    public final void clearReferralInfo() {
        RealLifeDatabaseHelper.getBriteDatabase().delete("referral_info", null);
    }

    private static ReferralStoreItemsStates readReferralStates(Cursor cursor) {
        // Each flag is true only for a stored 1; 0 or any other number reads as false.
        boolean unlimitedInventory = cursor.getInt(cursor.getColumnIndex("unlim_inventory")) == 1;
        boolean customSoundsUnlocked = cursor.getInt(cursor.getColumnIndex("custom_sounds_unlocked")) == 1;
        boolean upToFiveReminders = cursor.getInt(cursor.getColumnIndex("up_to_5_reminders")) == 1;
        boolean taskDuration = cursor.getInt(cursor.getColumnIndex("task_duration")) == 1;
        boolean smartGroupsUnlocked = cursor.getInt(cursor.getColumnIndex("smart_groups_unlocked")) == 1;
        boolean calendarUnlocked = cursor.getInt(cursor.getColumnIndex("calendar_unlocked")) == 1;
        boolean assigningTasksUnlocked = cursor.getInt(cursor.getColumnIndex("assigning_tasks_unlocked")) == 1;
        boolean editHeroLevelRequirementUnlocked = cursor.getInt(cursor.getColumnIndex("edit_hero_level_requirement_unlocked")) == 1;
        boolean noAdsUnlocked = cursor.getInt(cursor.getColumnIndex("no_ads_unlocked")) == 1;
        String themesIdsString = cursor.getString(cursor.getColumnIndex("purchased_themes_ids"));
        // A NULL id column is read as "" so the parse helpers always get a non-null string.
        String themesIds = themesIdsString == null ? "" : themesIdsString;
        String categoriesIdsString = cursor.getString(cursor.getColumnIndex("icons_categories_ids"));
        String categoriesIds = categoriesIdsString != null ? categoriesIdsString : "";
        ReferralStoreItemsStates.Companion companion = ReferralStoreItemsStates.Companion;
        List<Integer> purchasedThemesIds = companion.parseThemesIds(themesIds);
        List<TaskIcon.ImageCategory> iconsCategories = companion.parseIconsCategories(categoriesIds);
        // Constructor order differs from read order: taskDuration goes last and the theme and
        // category lists come fourth and fifth, so adding a field needs care with argument
        // positions.
        return new ReferralStoreItemsStates(unlimitedInventory, customSoundsUnlocked, upToFiveReminders,
                purchasedThemesIds, iconsCategories, smartGroupsUnlocked, calendarUnlocked, assigningTasksUnlocked,
                editHeroLevelRequirementUnlocked, noAdsUnlocked, taskDuration);
    }

}
