/*
 * Stores inventory items in inventory_items and offers blocking lookups and RxJava streams over
 * them through the shared SqlBrite database. toContentValues and readItem are the two ends of one
 * mapping: the id is written as UUID text, booleans as 1 or 0, and consumption effects as a single
 * string made by Effect.serialize and read back by Effect.deserialize. saveItem updates by item_id
 * and inserts only when nothing matched. deleteItems and updateAllItems group their per-item calls
 * in one transaction. Streams emit again whenever inventory_items is written through the same
 * database.
 */
package com.brasaria.liferpgtasks.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.database.RealLifeDatabaseHelper;
import com.brasaria.liferpgtasks.model.Effect;
import com.brasaria.liferpgtasks.model.InventoryItem;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import rx.Observable;
import com.squareup.sqlbrite.BriteDatabase;

/**
 * Database access object for the inventory items.
 */
public final class InventoryDao {
    /**
     * Shared instance; the static row mappers and the batch methods route through it.
     */
    public static final InventoryDao INSTANCE = new InventoryDao();

    private InventoryDao() {}

    private ContentValues toContentValues(InventoryItem item) {
        ContentValues values = new ContentValues();
        values.put("item_id", item.getItemId().toString());
        values.put("title", item.getTitle());
        values.put("description", item.getDescription());
        // Booleans bound through ContentValues are stored by SQLite as 1 or 0, which is why
        // readItem and observeFavorites compare against 1.
        values.put("is_consumable", item.isConsumable());
        values.put("quantity_in_inventory", item.getQuantityInInventory());
        values.put("is_favorite", item.isFavorite());
        String effectsString = Effect.Companion.serialize(item.getConsumptionEffects());
        values.put("consumption_effects", effectsString);

        return values;
    }

    /**
     * Save an item to create a new one in the database
     */
    public void insertItem(InventoryItem item) {
        final ContentValues values = toContentValues(item);
        // With CONFLICT_REPLACE, a stored row that clashes on a constraint is removed and this one
        // is written in its place.
        RealLifeDatabaseHelper.getBriteDatabase().insert("inventory_items",
                values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Save an item when it is not sure
     * whether the one already exists in the database
     */
    public void saveItem(InventoryItem item) {
        int numOfRows = updateItem(item);
        // Zero rows updated means the id is not stored yet, so the item is inserted.
        if (numOfRows < 1) {
            insertItem(item);
        }
    }

    /**
     * Observe all items
     */
    public Observable<List<InventoryItem>> observeAllItems() {
        // Emits every item, then a fresh list after each write to inventory_items.
        Observable<List<InventoryItem>> observable = RealLifeDatabaseHelper.getBriteDatabase().createQuery("inventory_items",
                "SELECT * FROM inventory_items")
                .mapToList(InventoryDao::mapInventoryItemRow);
        return observable;
    }

    private static InventoryItem mapInventoryItemRow(Cursor cursor) {
        return INSTANCE.readItem(cursor);
    }

    /**
     * Observe an item with the specified ID
     */
    public Observable<InventoryItem> observeItem(UUID itemId) {
        // Emits null when no row has this id; LIMIT 1 keeps the result to at most one row.
        Observable<InventoryItem> observable = RealLifeDatabaseHelper.getBriteDatabase().createQuery("inventory_items",
                "SELECT * FROM inventory_items WHERE item_id = ? LIMIT 1",
                itemId.toString())
                .mapToOneOrDefault(InventoryDao::mapInventoryItemRowSingle , null);
        return observable;
    }

    private static InventoryItem mapInventoryItemRowSingle(Cursor cursor) {
        return INSTANCE.readItem(cursor);
    }

    /**
     * Get the total quantity of items in the inventory
     */
    public int getTotalQuantity() {
        // Blocks the calling thread until the total query emits its first value, then returns it
        // as an int.
        Object total = observeTotalQuantity().toBlocking().first();
        return ((Number) total).intValue();
    }

    /**
     * Check if an item with the specified ID already exists in the database
     */
    public boolean itemExists(UUID id) {
        // Emits false when no row matches; when a row is present the cursor count is above zero,
        // giving true. The caller blocks until this first result arrives.
        Observable<Boolean> observable = RealLifeDatabaseHelper.getBriteDatabase().createQuery("inventory_items",
                "SELECT * FROM inventory_items WHERE item_id = ?",
                id.toString())
                .mapToOneOrDefault(InventoryDao::hasRows, false);
        Object exists = observable.toBlocking().first();
        return (Boolean) exists;
    }

    private static Boolean hasRows(Cursor cursor) {
        return cursor.getCount() > 0;
    }

    /** Delete all inventory items in the database! */
    public void deleteAllItems() {
        RealLifeDatabaseHelper.getBriteDatabase().delete("inventory_items", null);
    }

    /** Delete only items with the specified ID. */
    public void deleteItem(UUID id) {
        // Only rows whose item_id equals the UUID text are removed; an unknown id removes nothing.
        RealLifeDatabaseHelper.getBriteDatabase().delete("inventory_items",
                "item_id = ?", id.toString());
    }

    /**
     * Delete all items with the specified ids
     */
    public void deleteItems(Iterable<UUID> ids) {
        BriteDatabase db = RealLifeDatabaseHelper.getBriteDatabase();
        // The deleteItem calls made on this thread run inside this transaction, so all deletes
        // commit together and an exception before markSuccessful rolls every one back; an empty
        // iterable commits nothing.
        BriteDatabase.Transaction transaction = db.newTransaction();
        try {
            Iterator<UUID> it = ids.iterator();
            while (it.hasNext()) {
                UUID uuid = it.next();
                INSTANCE.deleteItem(uuid);
            }
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    /**
     * Observe all favorite inventory items that are available in the inventory
     */
    public Observable<List<InventoryItem>> observeFavorites() {
        // Lists only favorites still held, with quantity above zero; a favorite used up to zero
        // drops out until its quantity rises again.
        Observable<List<InventoryItem>> observable = RealLifeDatabaseHelper.getBriteDatabase().createQuery("inventory_items",
                "SELECT * FROM inventory_items WHERE is_favorite = 1 AND quantity_in_inventory > 0")
                .mapToList(InventoryDao::mapFavoriteRow);
        return observable;
    }

    private static InventoryItem mapFavoriteRow(Cursor cursor) {
        return INSTANCE.readItem(cursor);
    }

    public Observable<Integer> observeTotalQuantity() {
        // SUM returns one row even for an empty table, holding NULL, which getInt reads as 0; the
        // default 0 covers a query that returns no row. Example: quantities 2 and 3 give a Total
        // of 5.
        Observable<Integer> observable = RealLifeDatabaseHelper.getBriteDatabase().createQuery("inventory_items",
                "SELECT SUM(quantity_in_inventory) as Total FROM inventory_items")
                .mapToOneOrDefault(InventoryDao::readTotal, Integer.valueOf(0));
        return observable;
    }

    private static Integer readTotal(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("Total"));
    }

    private InventoryItem readItem(final Cursor cursor) {
        String idString = cursor.getString(cursor.getColumnIndex("item_id"));
        String title = cursor.getString(cursor.getColumnIndex("title"));
        String desc = cursor.getString(cursor.getColumnIndex("description"));
        boolean isConsumable = cursor.getInt(cursor.getColumnIndex("is_consumable")) == 1;
        int quantityInInventory = cursor.getInt(cursor.getColumnIndex("quantity_in_inventory"));
        boolean isFavorite = cursor.getInt(cursor.getColumnIndex("is_favorite")) == 1;
        String effectsString = cursor.getString(cursor.getColumnIndex("consumption_effects"));

        // An empty stored title is shown as the localized unknown-item text; the row itself keeps
        // the empty title until the item is saved again.
        InventoryItem newItem = new InventoryItem(
                /*itemId*/ExtensionsKt.parseUuid(idString),
                /*title*/(title.length() > 0) ? title : DoItNowApp.getInstance().getString(R.string.unknown_inventory_item),
                desc,
                isConsumable,
                quantityInInventory,
                isFavorite,
                Effect.Companion.deserialize(effectsString));

        return newItem;
    }

    public int updateItem(InventoryItem item) {
        final ContentValues values = toContentValues(item);

        // Returns the number of rows changed, 0 when no row has this item_id; saveItem relies on
        // that count.
        return RealLifeDatabaseHelper.getBriteDatabase().update("inventory_items",
                values,
                SQLiteDatabase.CONFLICT_REPLACE,
                "item_id = ?",
                item.getItemId().toString());
    }

    /** Update all items in the database in one transaction. */
    public void updateAllItems(List<InventoryItem> items) {
        // Updates only: items not yet stored match no row and are not inserted. All updates commit
        // together or roll back together.
        BriteDatabase.Transaction transaction = RealLifeDatabaseHelper.getBriteDatabase().newTransaction();
        try {
            Iterator<InventoryItem> it = items.iterator();
            while (it.hasNext()) {
                InventoryItem item = it.next();
                INSTANCE.updateItem(item);
            }
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }
}
