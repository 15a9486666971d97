/*
 * Stores and reads the icon (image type plus color) attached to items such as tasks, skills,
 * rewards, characteristics, achievements and inventory entries, all kept in one items_images table
 * keyed by item_id. Writes go through saveAll, which deletes and re-inserts each item's row inside
 * a transaction. Reads return SqlBrite Observables that re-run their query whenever a listed table
 * changes, and each row becomes a TaskIcon through readItemImage. The join queries list both
 * tables, so a change to either one makes them emit a fresh list.
 */
package com.brasaria.liferpgtasks.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import com.brasaria.liferpgtasks.database.RealLifeDatabaseHelper
import com.brasaria.liferpgtasks.model.TaskIcon
import java.util.ArrayList
import java.util.UUID
import rx.Observable

object ItemImageDao {

    // Unknown image types fall back to GHOST, unknown or missing colors to DEFAULT
    private fun readItemImage(c: Cursor): TaskIcon {
        val id = c.getString(c.getColumnIndex("item_id"))
        val image = c.getString(c.getColumnIndex("image_type"))
        // A null color becomes an empty string, so valueOf throws IllegalArgumentException and the
        // DEFAULT branch is taken instead of passing null.
        val color = c.getString(c.getColumnIndex("image_color")) ?: ""
        return TaskIcon(UUID.fromString(id), try {
            TaskIcon.ItemImage.valueOf(image)
        } catch (e: IllegalArgumentException) {
            TaskIcon.ItemImage.GHOST
        }, try {
            TaskIcon.ItemColor.valueOf(color)
        } catch (e: java.lang.IllegalArgumentException) {
            TaskIcon.ItemColor.DEFAULT
        })
    }

    private fun insertItemImage(itemImage: TaskIcon) {
        val values = ContentValues().apply {
            put("item_id", itemImage.id.toString())
            put("image_type", itemImage.image.toString())
            put("image_color", itemImage.color.toString())
        }
        // If the insert hits a constraint conflict, the existing row is replaced instead of the
        // insert failing.
        RealLifeDatabaseHelper.getBriteDatabase().insert("items_images", values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun deleteAll() {
        RealLifeDatabaseHelper.getBriteDatabase().delete("items_images", null)
    }

    /**
     * Same as deleteByItemId, because rows are keyed by the owning item's id.
     */
    fun deleteById(id: UUID) = deleteByItemId(id)

    fun deleteByItemId(itemId: UUID) {
        RealLifeDatabaseHelper.getBriteDatabase().delete("items_images", "item_id = ?", itemId.toString())
    }

    /**
     * Wraps the single icon in a list so it gets the same delete-then-insert transaction as
     * saveAll.
     */
    fun save(itemImage: TaskIcon) = saveAll(listOf(itemImage))

    // Replaces any existing image of each item within one transaction
    @JvmStatic
    fun saveAll(itemsImages: Collection<TaskIcon>) {
        // Inside the transaction, SqlBrite holds back query notifications until end(), so
        // subscribers see one update for the whole batch.
        val transaction = RealLifeDatabaseHelper.getBriteDatabase().newTransaction()
        try {
            for (itemImage in itemsImages) {
                // Removing every row for the item before inserting leaves exactly one row per
                // item. With duplicates in the input, the later entry wins: saving A red then A
                // blue leaves only A blue.
                deleteByItemId(itemImage.id)
                insertItemImage(itemImage)
            }
            // This is reached only if every delete and insert succeeded. Without it, end() in the
            // finally block rolls back the whole batch.
            transaction.markSuccessful()
        } finally {
            transaction.end()
        }
    }

    /**
     * Emits every stored icon, including ones whose item no longer exists, and re-emits on any
     * change to items_images.
     */
    val all: Observable<List<TaskIcon>>
        get() {
            val query = "SELECT * FROM items_images"
            return RealLifeDatabaseHelper.getBriteDatabase().createQuery("items_images", query)
                    .mapToList({ readItemImage(it) })
        }

    val achievementImages: Observable<List<TaskIcon>>
        get() {
            // Bound value "1" keeps only unlocked achievements, whatever their default flag.
            return queryAchievementItems("achievements.unlocked = ? ", arrayOf("1"))
        }

    val defaultLockedAchievementImages: Observable<List<TaskIcon>>
        get() {
            // Args "1","0" select default achievements that are still locked.
            return queryAchievementItems("achievements.is_default = ? AND achievements.unlocked = ? ", arrayOf("1", "0"))
        }

    val lockedAchievementImages: Observable<List<TaskIcon>>
        get() {
            // Args "0","0" select non-default achievements that are still locked, the counterpart
            // of the previous query.
            return queryAchievementItems("achievements.is_default = ? AND achievements.unlocked = ? ", arrayOf("0", "0"))
        }

    val characteristicImages: Observable<List<TaskIcon>>
        get() {
            // The inner join drops icons whose item_id matches no characteristic, so only
            // characteristic icons are emitted. The reward, skill, task and inventory queries
            // below follow the same pattern with their own tables.
            val sql = "SELECT items_images.item_id, items_images.image_type, items_images.image_color " +
                    "FROM items_images " +
                    "INNER JOIN real_life_characteristics ON real_life_characteristics.characteristic_id =items_images.item_id"
            return RealLifeDatabaseHelper.getBriteDatabase().createQuery(listOf("items_images", "real_life_characteristics"), sql)
                    .mapToList({ readItemImage(it) })
        }

    val rewardImages: Observable<List<TaskIcon>>
        get() {
            val sql = "SELECT items_images.item_id, items_images.image_type, items_images.image_color " +
                    "FROM items_images " +
                    "INNER JOIN real_life_rewards ON real_life_rewards.reward_id =items_images.item_id"
            return RealLifeDatabaseHelper.getBriteDatabase().createQuery(listOf("items_images", "real_life_rewards"), sql)
                    .mapToList({ readItemImage(it) })
        }

    val skillImages: Observable<List<TaskIcon>>
        get() {
            val sql = "SELECT items_images.item_id, items_images.image_type, items_images.image_color " +
                    "FROM items_images " +
                    "INNER JOIN real_life_skills ON real_life_skills.skill_uuid =items_images.item_id"
            return RealLifeDatabaseHelper.getBriteDatabase().createQuery(listOf("items_images", "real_life_skills"), sql)
                    .mapToList({ readItemImage(it) })
        }

    val taskImages: Observable<List<TaskIcon>>
        get() {
            val sql = "SELECT items_images.item_id, items_images.image_type, items_images.image_color " +
                    "FROM items_images " +
                    "INNER JOIN real_life_tasks ON real_life_tasks.task_uuid =items_images.item_id"
            return RealLifeDatabaseHelper.getBriteDatabase().createQuery(listOf("items_images", "real_life_tasks"), sql)
                    .mapToList({ readItemImage(it) })
        }

    val inventoryImages: Observable<List<TaskIcon>>
        get() {
            val sql = "SELECT items_images.item_id, items_images.image_type, items_images.image_color " +
                    "FROM items_images " +
                    "INNER JOIN inventory_items ON inventory_items.item_id =items_images.item_id"
            return RealLifeDatabaseHelper.getBriteDatabase().createQuery(listOf("items_images", "inventory_items"), sql)
                    .mapToList({ readItemImage(it) })
        }

    fun getByItemId(itemId: UUID): Observable<TaskIcon> {
        val selection = "SELECT * FROM items_images WHERE item_id = ? LIMIT 1"
        return RealLifeDatabaseHelper.getBriteDatabase()
                .createQuery("items_images", selection, itemId.toString())
                .mapToOneOrDefault({ readItemImage(it) }, null)
    }

    fun getByItemIds(itemIds: List<UUID>): Observable<List<TaskIcon>> {
        val placeholders = ArrayList<String>()
        val ids = ArrayList<String>()
        for (id in itemIds) {
            ids.add(id.toString())
            // Builds one "?" per id, so two ids produce "item_id in (?,?)" with the id strings
            // bound in the same order.
            placeholders.add("?")
        }
        val placeholdersString = TextUtils.join(",", placeholders)
        val query = "SELECT * FROM items_images WHERE item_id in ($placeholdersString)"
        return RealLifeDatabaseHelper.getBriteDatabase().createQuery("items_images", query, *ids.toTypedArray())
                .mapToList({ readItemImage(it) })
    }

    private fun queryAchievementItems(whereClause: String, whereArgs: Array<String>): Observable<List<TaskIcon>> {
        val sql = "SELECT items_images.item_id, items_images.image_type, items_images.image_color " +
                "FROM items_images " +
                "INNER JOIN achievements ON achievements.id =items_images.item_id " +
                "WHERE $whereClause"
        return RealLifeDatabaseHelper.getBriteDatabase().createQuery(listOf("items_images", "achievements"), sql, *whereArgs)
                .mapToList({ readItemImage(it) })
    }
}
