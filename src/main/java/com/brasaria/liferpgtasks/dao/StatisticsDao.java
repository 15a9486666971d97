/*
 * Reads and writes the app's statistics counters, kept as a single row in the statistics table.
 * loadStatistics runs a sqlbrite query that re-emits whenever the statistics table changes through
 * the BriteDatabase. It maps each row with readStatistics and keeps only the first result, or a
 * fresh Statistics when the table is empty. saveStatistics turns a Statistics into column values
 * with toContentValues and swaps out the stored row. The column names in toContentValues and
 * readStatistics must therefore stay in step with each other and with the table.
 */
package com.brasaria.liferpgtasks.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.brasaria.liferpgtasks.database.RealLifeDatabaseHelper;
import com.brasaria.liferpgtasks.model.Statistics;

import java.util.List;
import rx.Observable;
import com.squareup.sqlbrite.BriteDatabase;
import kotlin.collections.CollectionsKt;

public final class StatisticsDao {

    /**
     * Shared instance; the static entry points reach the private instance helpers through it.
     */
    public static final StatisticsDao INSTANCE = new StatisticsDao();

    private StatisticsDao() {
    }

    public static Observable<Statistics> loadStatistics() {
        // With several rows only the first one survives firstOrDefault, and with none the
        // subscriber gets a Statistics built by its no-argument constructor.
        return RealLifeDatabaseHelper.getBriteDatabase().createQuery("statistics", "SELECT * FROM statistics").
                mapToList(StatisticsDao::toStatistics).
                map(StatisticsDao::firstOrDefault);
    }

    // Replaces the single statistics row within one transaction.
    public static void saveStatistics(Statistics statisticsUpdated) {
        ContentValues dbValues = INSTANCE.toContentValues(statisticsUpdated);

        // The delete and insert run in one transaction, so an exception before markSuccessful lets
        // end() roll back the delete and the old row stays.
        BriteDatabase.Transaction transaction = RealLifeDatabaseHelper.getBriteDatabase().newTransaction();
        try {
            // A null where clause deletes every row, so after the insert only the newly inserted
            // row is left.
            RealLifeDatabaseHelper.getBriteDatabase().delete("statistics", null);
            RealLifeDatabaseHelper.getBriteDatabase().insert("statistics", dbValues);
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    /**
     * Column names here must match the ones readStatistics reads, which reads hero and skills XP
     * back as doubles and every other column as an int.
     */
    private ContentValues toContentValues(Statistics statistics) {
        ContentValues values = new ContentValues();
        values.put("achievements_count_tag", statistics.getAchievementsCount());
        values.put("achievements_created_tag", statistics.getAchievementsCreated());
        values.put("finished_tasks_number_tag", statistics.getFinishedTasksNumber());
        values.put("failed_tasks_number_tag", statistics.getFailedTasksNumber());
        values.put("performed_task_tag", statistics.getPerformedTasks());
        values.put("total_gold_tag", statistics.getTotalGold());
        values.put("total_hero_xp_tag", statistics.getTotalHeroXp());
        values.put("total_skills_xp_tag", statistics.getTotalSkillsXp());
        values.put("total_tasks_number_tag", statistics.getTotalTasksNumber());
        values.put("items_created", statistics.getItemsCreated());
        values.put("items_received", statistics.getItemsReceived());
        values.put("items_consumed", statistics.getItemsConsumed());
        values.put("rewards_created", statistics.getRewardsCreated());
        values.put("rewards_claimed", statistics.getRewardsClaimed());
        values.put("habits_generated", statistics.getHabitsGenerated());
        return values;
    }

    /**
     * Static wrapper so the query can pass a method reference to the instance reader.
     */
    private static Statistics toStatistics(Cursor cursor) {
        return INSTANCE.readStatistics(cursor);
    }

    private static Statistics firstOrDefault(List<Statistics> it) {
        // Yields null for an empty list, which is then replaced by a default Statistics.
        Statistics result = CollectionsKt.firstOrNull(it);
        return result == null ? new Statistics() : result;
    }

    /**
     * Every column is looked up by name, so column order in the table does not matter, and the
     * setter order below has no effect on the result.
     */
    private Statistics readStatistics(Cursor cursor) {
        int performedTasks = cursor.getInt(cursor.getColumnIndex("performed_task_tag"));
        int totalTasksNumber = cursor.getInt(cursor.getColumnIndex("total_tasks_number_tag"));
        int finishedTasksNumber = cursor.getInt(cursor.getColumnIndex("finished_tasks_number_tag"));
        int failedTasksNumber = cursor.getInt(cursor.getColumnIndex("failed_tasks_number_tag"));
        int achievementsCount = cursor.getInt(cursor.getColumnIndex("achievements_count_tag"));
        int achievementsCreated = cursor.getInt(cursor.getColumnIndex("achievements_created_tag"));
        int totalGold = cursor.getInt(cursor.getColumnIndex("total_gold_tag"));
        double totalHeroXp = cursor.getDouble(cursor.getColumnIndex("total_hero_xp_tag"));
        double totalSkillsXp = cursor.getDouble(cursor.getColumnIndex("total_skills_xp_tag"));
        int itemsCreated = cursor.getInt(cursor.getColumnIndex("items_created"));
        int itemsReceived = cursor.getInt(cursor.getColumnIndex("items_received"));
        int itemsConsumed = cursor.getInt(cursor.getColumnIndex("items_consumed"));
        int rewardsCreated = cursor.getInt(cursor.getColumnIndex("rewards_created"));
        int rewardsClaimed = cursor.getInt(cursor.getColumnIndex("rewards_claimed"));
        int habitsGenerated = cursor.getInt(cursor.getColumnIndex("habits_generated"));

        Statistics statistics = new Statistics();
        statistics.setPerformedTasks(performedTasks);
        statistics.setTotalTasksNumber(totalTasksNumber);
        statistics.setFinishedTasksNumber(finishedTasksNumber);
        statistics.setAchievementsCount(achievementsCount);
        statistics.setAchievementsCreated(achievementsCreated);
        statistics.setTotalHeroXp(totalHeroXp);
        statistics.setTotalSkillsXp(totalSkillsXp);
        statistics.setTotalGold(totalGold);
        statistics.setFailedTasksNumber(failedTasksNumber);
        statistics.setItemsCreated(itemsCreated);
        statistics.setItemsReceived(itemsReceived);
        statistics.setItemsConsumed(itemsConsumed);
        statistics.setRewardsCreated(rewardsCreated);
        statistics.setRewardsClaimed(rewardsClaimed);
        statistics.setHabitsGenerated(habitsGenerated);
        return statistics;
    }
}
