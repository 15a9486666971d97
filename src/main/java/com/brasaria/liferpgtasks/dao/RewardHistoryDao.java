/*
 * Stores one row per reward claim in rewards_history, keyed by item_id, holding the claimed
 * reward's id and title, the gold spent and the claim time in epoch milliseconds. recordClaim adds
 * a row for a new claim, saveItem upserts an existing history item, and parseItem turns rows back
 * into RewardHistoryItem objects for the query observables. Cleanup deletes everything, deletes by
 * age, or undoes the newest claim of a reward by finding it with a blocking read and then deleting
 * it by item_id.
 */
package com.brasaria.liferpgtasks.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasaria.liferpgtasks.database.RealLifeDatabaseHelper;
import com.brasaria.liferpgtasks.model.RewardHistoryItem;
import com.brasaria.liferpgtasks.model.Task;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.joda.time.LocalDate;
import rx.Observable;

public final class RewardHistoryDao {
    public static final RewardHistoryDao INSTANCE = new RewardHistoryDao();

    private RewardHistoryDao() {}

    /**
     * Shared by recordClaim and saveItem so both write the same columns; claim_date goes in as
     * milliseconds since the epoch, which parseItem turns back into a Date.
     */
    private ContentValues buildValues(
            long claimDate,
            int goldSpent,
            UUID rewardId,
            UUID itemId,
            String rewardTitle
    ) {
        ContentValues values = new ContentValues();
        values.put("item_id", itemId.toString());
        values.put("reward_id", rewardId.toString());
        values.put("claim_date", claimDate);
        values.put("gold_spent", goldSpent);
        values.put("reward_title", rewardTitle);
        return values;
    }

    public final void recordClaim(Task reward, Date purchaseDate) {
        // Every claim gets a new random item_id, so repeated claims of one reward add separate
        // rows; gold_spent takes the reward's cost from getMaxPoints at the time of the claim.
        ContentValues values = buildValues(
                purchaseDate.getTime(),
                reward.getMaxPoints(),
                reward.getUuid(),
                UUID.randomUUID(),
                reward.getName()
        );
        RealLifeDatabaseHelper.getBriteDatabase().insert("rewards_history", values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public final void saveItem(RewardHistoryItem item) {
        ContentValues values = buildValues(
                item.getClaimDate().getTime(),
                item.getGoldSpent(),
                item.getRewardId(),
                item.getItemId(),
                item.getRewardTitle()
        );
        // The update is matched on item_id, so saving the same history item twice rewrites its row
        // instead of adding a second one.
        int rowsUpdated = RealLifeDatabaseHelper.getBriteDatabase().update(
                "rewards_history",
                values,
                "item_id = ?",
                item.getItemId().toString()
        );
        // Insert only when there was no row to update
        if (rowsUpdated <= 0) {
            RealLifeDatabaseHelper.getBriteDatabase().insert(
                    "rewards_history",
                    values,
                    SQLiteDatabase.CONFLICT_REPLACE
            );
        }
    }

    /**
     * Passing null as the default makes this emit null when no row has the id, so subscribers must
     * handle a null item.
     */
    public final Observable<RewardHistoryItem> findByItemId(UUID id) {
        return RealLifeDatabaseHelper.getBriteDatabase()
                .createQuery(
                        "rewards_history",
                        "SELECT * FROM rewards_history WHERE item_id = ? LIMIT 1",
                        id.toString()
                )
                .mapToOneOrDefault(cursor -> parseItem(cursor), null);
    }

    public final Observable<List<RewardHistoryItem>> getAllItems() {
        return RealLifeDatabaseHelper.getBriteDatabase()
                .createQuery("rewards_history", "SELECT * FROM rewards_history")
                .mapToList(cursor -> parseItem(cursor));
    }

    /**
     * The comparison is strict, so a claim stamped exactly at timeMillis is left out.
     */
    public final Observable<List<RewardHistoryItem>> getItemsClaimedAfter(long timeMillis) {
        return RealLifeDatabaseHelper.getBriteDatabase()
                .createQuery(
                        "rewards_history",
                        "SELECT * FROM rewards_history WHERE claim_date > ?",
                        String.valueOf(timeMillis)
                )
                .mapToList(cursor -> parseItem(cursor));
    }

    public final void deleteAll() {
        RealLifeDatabaseHelper.getBriteDatabase().delete("rewards_history", null);
    }

    public final void deleteOlderThanDays(int days) {
        // The threshold is midnight at the start of the local day that lies `days` days back; e.g.
        // days = 7 keeps claims from that day onward and deletes older ones, and days = 0 deletes
        // everything before today.
        long thresholdMillis = LocalDate.now().minusDays(days).toDate().getTime();
        RealLifeDatabaseHelper.getBriteDatabase().delete(
                "rewards_history",
                "claim_date < ?",
                String.valueOf(thresholdMillis)
        );
    }

    public final void removeLatestClaim(UUID rewardId) {
        // Blocking on first reads the reward's current history once instead of subscribing to
        // later changes.
        List<RewardHistoryItem> rewardHistory = RealLifeDatabaseHelper.getBriteDatabase()
                .createQuery(
                        "rewards_history",
                        "SELECT * FROM rewards_history WHERE reward_id = ?",
                        rewardId.toString()
                )
                .mapToList(cursor -> parseItem(cursor))
                .toBlocking()
                .first();

        // Pick the entry with the latest claim date; the first one wins on ties
        RewardHistoryItem latest = null;
        for (RewardHistoryItem item : rewardHistory) {
            if (latest == null || latest.getClaimDate().getTime() < item.getClaimDate().getTime()) {
                latest = item;
            }
        }

        // A reward with no history leaves the table unchanged.
        if (latest != null) {
            INSTANCE.deleteByItemId(latest.getItemId());
        }
    }

    private void deleteByItemId(UUID itemId) {
        RealLifeDatabaseHelper.getBriteDatabase().delete(
                "rewards_history",
                "item_id = ?",
                itemId.toString()
        );
    }

    /**
     * Both ids are read back with UUID.fromString, so the stored values must be UUID strings; a
     * null title becomes an empty string.
     */
    private RewardHistoryItem parseItem(Cursor cursor) {
        String itemIdStr = cursor.getString(cursor.getColumnIndex("item_id"));
        String rewardIdStr = cursor.getString(cursor.getColumnIndex("reward_id"));
        long claimDateMillis = cursor.getLong(cursor.getColumnIndex("claim_date"));
        int goldSpent = cursor.getInt(cursor.getColumnIndex("gold_spent"));
        String rewardTitle = cursor.getString(cursor.getColumnIndex("reward_title"));

        return new RewardHistoryItem(
                UUID.fromString(itemIdStr),
                UUID.fromString(rewardIdStr),
                new Date(claimDateMillis),
                goldSpent,
                rewardTitle == null ? "" : rewardTitle
        );
    }
}
