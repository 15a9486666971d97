/*
 * Persists rewards in the real_life_rewards table, mapping each one to a Task through
 * toContentValues for writes and parseReward for reads. Reads are sqlbrite query observables that
 * emit again whenever a watched table changes, while exists blocks for a single answer. All writes
 * go through the shared BriteDatabase from RealLifeDatabaseHelper, and save tries an update keyed
 * by reward_id before falling back to an insert. Parsing a reward also resolves its linked
 * inventory items through InventoryDao, so each read performs a blocking inventory lookup per
 * stored item reference.
 */
package com.brasaria.liferpgtasks.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.database.RealLifeDatabaseHelper;
import com.brasaria.liferpgtasks.features.common.CountableInventoryItem;
import com.brasaria.liferpgtasks.features.common.CountableItemRef;
import com.brasaria.liferpgtasks.model.InventoryItem;
import com.brasaria.liferpgtasks.model.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import rx.observables.BlockingObservable;
import rx.Observable;
import com.squareup.sqlbrite.BriteDatabase;
import rx.lang.kotlin.ObservablesKt;
import kotlin.text.StringsKt;
import kotlin.collections.SetsKt;

public final class RealLifeRewardDao {
    /**
     * Single shared instance; the constructor is private, and the batch methods call back through
     * INSTANCE.
     */
    public static final RealLifeRewardDao INSTANCE = new RealLifeRewardDao();

    private RealLifeRewardDao() {}

    /**
     * Several Task accessors carry the reward columns: getMaxPoints is the cost, getGold the cost
     * step, getBase the done value, getValue the claim limit, getCount the mode, and isCompleted
     * the favorite flag, stored as 1 or 0. parseReward reads them back through the matching
     * setters, so the two methods must change together.
     */
    private ContentValues toContentValues(Task reward) {
        ContentValues values = new ContentValues();
        values.put("reward_title", reward.getName());
        values.put("reward_id", reward.getUuid().toString());
        values.put("reward_cost", reward.getMaxPoints());
        values.put("reward_description", reward.getDescription());
        values.put("reward_done", reward.getBase());
        values.put("max_number_of_claims", reward.getValue());
        values.put("inventory_items", reward.getItemIdsString());
        values.put("reward_favorite", reward.isCompleted() ? 1 : 0);
        values.put("reward_cost_step", reward.getGold());
        values.put("reward_mode", reward.getCount());
        return values;
    }

    private Task parseReward(Cursor cursor) {
        String titleString = cursor.getString(cursor.getColumnIndex("reward_title"));
        int cost = cursor.getInt(cursor.getColumnIndex("reward_cost"));
        int costStep = cursor.getInt(cursor.getColumnIndex("reward_cost_step"));
        int rewardMode = cursor.getInt(cursor.getColumnIndex("reward_mode"));
        String idString = cursor.getString(cursor.getColumnIndex("reward_id"));
        String description = cursor.getString(cursor.getColumnIndex("reward_description"));
        String itemIdsString = cursor.getString(cursor.getColumnIndex("inventory_items"));
        int isDone = cursor.getInt(cursor.getColumnIndex("reward_done"));
        int maxNumberOfClaims = cursor.getInt(cursor.getColumnIndex("max_number_of_claims"));
        boolean isFavorite = cursor.getInt(cursor.getColumnIndex("reward_favorite")) == 1;

        // A stored empty title is shown as the localized unknown-reward string.
        String title = titleString.length() > 0
                ? titleString
                : DoItNowApp.getInstance().getString(R.string.unknown_reward);
        // An empty reward_id yields a fresh random UUID on every parse, so the id of such a row
        // differs between reads.
        UUID id = idString.length() == 0 ? UUID.randomUUID() : UUID.fromString(idString);

        Task reward = new Task(title, id);
        reward.setMaxPoints(cost);
        reward.setGold(costStep);
        // A null description becomes an empty string, so callers always get a non-null
        // description.
        reward.setDescription(description == null ? "" : description);
        reward.setBase(isDone);
        reward.setCount(rewardMode);
        reward.setCompleted(isFavorite);
        reward.setValue(maxNumberOfClaims);

        // Inventory items are stored as "::"-separated item references
        ArrayList<CountableInventoryItem> items = null;
        if (itemIdsString != null) {
            // Example: "a::b::" splits into "a", "b" and "", and the loop below drops the empty
            // piece.
            List<String> parts = StringsKt.split(itemIdsString, new String[]{"::"}, false, 0);
            ArrayList<String> itemQuantityPairs = new ArrayList<>();
            for (String part : parts) {
                if (part.length() > 0) {
                    itemQuantityPairs.add(part);
                }
            }

            // items stays null only when the column is null; any stored text, even one with no
            // usable parts, gives a list that may be empty.
            items = new ArrayList<>();
            for (String pairString : itemQuantityPairs) {
                CountableItemRef itemRef = CountableItemRef.Companion.parse(pairString);
                // Each reference is resolved by blocking on the first emission of the inventory
                // query; references whose item is not found are skipped, so the list can be
                // shorter than the stored string.
                BlockingObservable<InventoryItem> blockingItem = InventoryDao.INSTANCE.observeItem(itemRef.getItemId()).toBlocking();
                InventoryItem item = ObservablesKt.firstOrNull(blockingItem);
                if (item != null) {
                    items.add(new CountableInventoryItem(item, itemRef.getCount()));
                }
            }
        }

        reward.setItems(items);
        return reward;
    }

    public final void save(Task reward) {
        // update returns the number of affected rows, so zero means no row has this reward_id yet
        // and an insert follows.
        if (updateReward(reward) < 1) {
            insertReward(reward);
        }
    }

    public final void insertReward(Task reward) {
        ContentValues values = toContentValues(reward);
        // CONFLICT_REPLACE replaces an existing row that conflicts on a key instead of failing the
        // insert.
        RealLifeDatabaseHelper.getBriteDatabase().insert(
                "real_life_rewards",
                values,
                SQLiteDatabase.CONFLICT_REPLACE
        );
    }

    /**
     * Only rows whose reward_favorite is exactly 1 match, which is the value toContentValues
     * writes for a favorite.
     */
    public final Observable<List<Task>> observeFavorites() {
        return RealLifeDatabaseHelper.getBriteDatabase()
                .createQuery(
                        "real_life_rewards",
                        "SELECT * FROM real_life_rewards WHERE reward_favorite = 1"
                )
                .mapToList(cursor -> parseReward(cursor));
    }

    public final Observable<List<Task>> observeAll() {
        return RealLifeDatabaseHelper.getBriteDatabase()
                .createQuery(
                        "real_life_rewards",
                        "SELECT * FROM real_life_rewards"
                )
                .mapToList(cursor -> parseReward(cursor));
    }

    public final Observable<Task> observeById(UUID id) {
        // Also re-emit when inventory items change, since rewards embed them
        Set<String> tables = SetsKt.setOf(new String[]{"real_life_rewards", "inventory_items"});
        return RealLifeDatabaseHelper.getBriteDatabase()
                .createQuery(
                        tables,
                        "SELECT * FROM real_life_rewards WHERE reward_id = ? LIMIT 1",
                        id.toString()
                )
                .mapToOne(cursor -> parseReward(cursor));
    }

    /**
     * mapToOneOrDefault turns a found row into TRUE and no row into FALSE; the query emits its
     * current result on subscription, so blocking first returns at once instead of waiting for a
     * table change.
     */
    public final boolean exists(UUID id) {
        Boolean found = RealLifeDatabaseHelper.getBriteDatabase()
                .createQuery(
                        "real_life_rewards",
                        "SELECT * FROM real_life_rewards WHERE reward_id = ? LIMIT 1",
                        id.toString()
                )
                .mapToOneOrDefault(cursor -> Boolean.TRUE, Boolean.FALSE)
                .toBlocking()
                .first();
        return found;
    }

    public final void deleteAll() {
        // A null where clause removes every row in the table.
        RealLifeDatabaseHelper.getBriteDatabase().delete("real_life_rewards", null);
    }

    public final void deleteReward(Task reward) {
        String uuidString = reward.getUuid().toString();
        RealLifeDatabaseHelper.getBriteDatabase().delete(
                "real_life_rewards",
                "reward_id = ?",
                uuidString
        );
    }

    public final void deleteRewards(Collection<? extends Task> rewards) {
        BriteDatabase database = RealLifeDatabaseHelper.getBriteDatabase();
        // Running every delete in one transaction makes the batch all-or-nothing: if a delete
        // throws, markSuccessful is skipped and end rolls the work back, and sqlbrite holds change
        // notifications until the transaction ends, so subscribers see a single update.
        BriteDatabase.Transaction transaction = database.newTransaction();
        try {
            for (Task reward : rewards) {
                INSTANCE.deleteReward(reward);
            }
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    /**
     * Wrapping the id in % makes LIKE match any reward whose inventory_items text contains this
     * UUID anywhere in its "::"-separated list.
     */
    public final Observable<List<Task>> observeByItemId(UUID itemId) {
        return RealLifeDatabaseHelper.getBriteDatabase()
                .createQuery(
                        "real_life_rewards",
                        "SELECT * FROM real_life_rewards WHERE inventory_items LIKE ?",
                        "%" + itemId + "%"
                )
                .mapToList(cursor -> parseReward(cursor));
    }

    public final int updateReward(Task reward) {
        ContentValues values = toContentValues(reward);
        // The affected row count returned here is what save uses to decide whether an insert is
        // needed.
        int updatedRows = RealLifeDatabaseHelper.getBriteDatabase().update(
                "real_life_rewards",
                values,
                SQLiteDatabase.CONFLICT_REPLACE,
                "reward_id = ?",
                reward.getUuid().toString()
        );
        return updatedRows;
    }

    public final void updateRewards(Collection<? extends Task> rewards) {
        BriteDatabase database = RealLifeDatabaseHelper.getBriteDatabase();
        // Same all-or-nothing transaction as deleteRewards; the row count from each update is
        // discarded.
        BriteDatabase.Transaction transaction = database.newTransaction();
        try {
            for (Task reward : rewards) {
                INSTANCE.updateReward(reward);
            }
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }
}
