/*
 * Records each consumption of an inventory item as a row in inventory_history and reads the
 * history back as RxJava streams, newest first. recordConsumption copies the item's id, title and
 * effects together with the current time, so later edits to the item leave past entries unchanged.
 * Dates are stored as epoch milliseconds, which lets the since-query and the age-based cleanup
 * compare them as plain numbers. The class has no INSTANCE field and is used through its implicit
 * public constructor.
 */
package com.brasaria.liferpgtasks.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.database.RealLifeDatabaseHelper;
import com.brasaria.liferpgtasks.model.Effect;
import com.brasaria.liferpgtasks.model.InventoryHistoryEntry;
import com.brasaria.liferpgtasks.model.InventoryItem;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.joda.time.LocalDate;
import rx.Observable;

/**
 * Database access object for the inventory history.
 */
public final class InventoryHistoryDao {

    private ContentValues toContentValues(InventoryHistoryEntry entry) {
        ContentValues values = new ContentValues();
        values.put("entry_id", entry.getEntryId().toString());
        values.put("item_id", entry.getItemId().toString());
        values.put("title", entry.getItemTitle());
        // Epoch milliseconds, the unit that observeHistorySince and deleteHistoryOlderThanDays
        // compare against.
        values.put("consumption_date", entry.getConsumptionDate().getTime());
        String effectsString = Effect.Companion.serialize(entry.getConsumptionEffects());
        values.put("consumption_effects", effectsString);

        return values;
    }

    /**
     * Save a new history entry based on the inventory item that was consumed
     */
    public void recordConsumption(InventoryItem item) {
        // A random entry id means consuming the same item twice yields two separate entries.
        ContentValues values = toContentValues(
                new InventoryHistoryEntry(
                        /*entryId*/UUID.randomUUID(),
                        /*itemId*/item.getItemId(),
                        /*title*/item.getTitle(),
                        /*consumptionDate*/new Date(),
                        /*consumptionEffects*/item.getConsumptionEffects()));
        RealLifeDatabaseHelper.getBriteDatabase().insert("inventory_history",
                values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Observe all entries in the inventory history
     */
    public Observable<List<InventoryHistoryEntry>> observeHistory() {
        // Ordered by consumption time descending so the newest entry comes first; emits again
        // after each write to the table.
        Observable<List<InventoryHistoryEntry>> observable = RealLifeDatabaseHelper.getBriteDatabase().createQuery("inventory_history",
                "SELECT * FROM inventory_history ORDER BY consumption_date DESC")
                .mapToList(cursor -> mapEntryRow(this, cursor));
        return observable;
    }

    /**
     * Static helper so the lambda can reach the private readEntry of this instance.
     */
    private static InventoryHistoryEntry mapEntryRow(InventoryHistoryDao dao, Cursor cursor) {
        return dao.readEntry(cursor);
    }

    /**
     * Observe all entries in the inventory history since the given date
     */
    public Observable<List<InventoryHistoryEntry>> observeHistorySince(long date) {
        // The bound is exclusive: an entry stamped exactly at date is left out.
        Observable<List<InventoryHistoryEntry>> observable = RealLifeDatabaseHelper.getBriteDatabase().createQuery("inventory_history",
                "SELECT * FROM inventory_history WHERE consumption_date > ? ORDER BY consumption_date DESC",
                String.valueOf(date))
                .mapToList(cursor -> mapEntryRowAlt(this, cursor));
        return observable;
    }

    private static InventoryHistoryEntry mapEntryRowAlt(InventoryHistoryDao dao, Cursor cursor) {
        return dao.readEntry(cursor);
    }

    /** Delete all inventory history in the database! */
    public void deleteAllHistory() {
        RealLifeDatabaseHelper.getBriteDatabase().delete("inventory_history", null);
    }

    /**
     * Delete all entries in the inventory history that happened more than x days ago,
     * where x = daysLimit
     */
    public void deleteHistoryOlderThanDays(int daysLimit) {
        // The cutoff is the start of the day daysLimit days back, in the device's default time
        // zone. Example: with daysLimit 7 on the 10th, entries before the midnight that starts the
        // 3rd are deleted and one from noon on the 3rd is kept; daysLimit 0 removes everything
        // before today.
        long timeLimit = LocalDate.now().minusDays(daysLimit).toDate().getTime();
        RealLifeDatabaseHelper.getBriteDatabase().delete("inventory_history",
                "consumption_date < ?",
                String.valueOf(timeLimit));
    }

    private InventoryHistoryEntry readEntry(Cursor cursor) {
        String entryIdString = cursor.getString(cursor.getColumnIndex("entry_id"));
        UUID entryId = ExtensionsKt.parseUuid(entryIdString);
        String itemIdString = cursor.getString(cursor.getColumnIndex("item_id"));
        UUID itemId = ExtensionsKt.parseUuid(itemIdString);
        String itemTitle = cursor.getString(cursor.getColumnIndex("title"));
        // Milliseconds are turned back into a Date, the inverse of toContentValues.
        Date consumptionDate = ExtensionsKt.millisToDate(cursor.getLong(cursor.getColumnIndex("consumption_date")));
        String effectsString = cursor.getString(cursor.getColumnIndex("consumption_effects"));

        InventoryHistoryEntry newEntry = new InventoryHistoryEntry(/*entryId*/
                entryId,
                /*itemId*/itemId,
                /*itemTitle*/itemTitle,
                consumptionDate,
                /*consumptionEffects*/Effect.Companion.deserialize(effectsString));
        return newEntry;
    }
}
