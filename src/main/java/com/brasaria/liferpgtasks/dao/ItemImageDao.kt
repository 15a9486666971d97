package com.brasaria.liferpgtasks.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import com.brasaria.liferpgtasks.database.RealLifeDatabaseHelper
import com.brasaria.liferpgtasks.model.TaskIcon
import j.e_2
import java.util.ArrayList
import java.util.UUID

/**
 * Keeps one TaskIcon per item in items_images, storing the id as text and the image and color as
 * enum names.
 */
object ItemImageDao {

    // Unknown image types fall back to GHOST, unknown or missing colors to DEFAULT
    private fun readItemImage(c: Cursor): TaskIcon {
        val id = c.getString(c.getColumnIndex("item_id"))
        val image = c.getString(c.getColumnIndex("image_type"))
        // A null color becomes "", which valueOf rejects, so the row still loads with DEFAULT. A
        // malformed id is not caught and UUID.fromString throws.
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
            // These values are read back with valueOf, so toString must give the constant name or
            // the row loads as GHOST or DEFAULT.
            put("image_type", itemImage.image.toString())
            put("image_color", itemImage.color.toString())
        }
        RealLifeDatabaseHelper.getDbBinding().k0("items_images", values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun deleteAll() {
        RealLifeDatabaseHelper.getDbBinding().I("items_images", null)
    }

    fun deleteById(id: UUID) = deleteByItemId(id)

    fun deleteByItemId(itemId: UUID) {
        RealLifeDatabaseHelper.getDbBinding().I("items_images", "item_id = ?", itemId.toString())
    }

    fun save(itemImage: TaskIcon) = saveAll(listOf(itemImage))

    // Replaces any existing image of each item within one transaction
    @JvmStatic
    fun saveAll(itemsImages: Collection<TaskIcon>) {
        val transaction = RealLifeDatabaseHelper.getDbBinding().x0()
        try {
            for (itemImage in itemsImages) {
                // Deleting first clears every earlier row for this item, not only one that clashes
                // on a key.
                deleteByItemId(itemImage.id)
                insertItemImage(itemImage)
            }
            // This is reached only if every delete and insert in the loop returned without
            // throwing.
            transaction.m0()
        } finally {
            // This runs whether or not the loop threw.
            transaction.D0()
        }
    }

    val all: e_2<List<TaskIcon>>
        get() {
            // SELECT * works here because readItemImage finds columns by name, not by position.
            val query = "SELECT * FROM items_images"
            return RealLifeDatabaseHelper.getDbBinding().j("items_images", query)
                    .D0({ readItemImage(it) })
        }

    val achievementImages: e_2<List<TaskIcon>>
        get() {
            return queryAchievementItems("achievements.unlocked = ? ", arrayOf("1"))
        }

    val defaultLockedAchievementImages: e_2<List<TaskIcon>>
        get() {
            // Flags are bound as the strings "1" and "0". This returns default achievements that
            // are still locked.
            return queryAchievementItems("achievements.is_default = ? AND achievements.unlocked = ? ", arrayOf("1", "0"))
        }

    val lockedAchievementImages: e_2<List<TaskIcon>>
        get() {
            // This returns non-default achievements that are still locked.
            return queryAchievementItems("achievements.is_default = ? AND achievements.unlocked = ? ", arrayOf("0", "0"))
        }

    val characteristicImages: e_2<List<TaskIcon>>
        get() {
            val sql = "SELECT items_images.item_id, items_images.image_type, items_images.image_color " +
                    "FROM items_images " +
                    "INNER JOIN real_life_characteristics ON real_life_characteristics.characteristic_id =items_images.item_id"
            return RealLifeDatabaseHelper.getDbBinding().c(listOf("items_images", "real_life_characteristics"), sql)
                    .D0({ readItemImage(it) })
        }

    val rewardImages: e_2<List<TaskIcon>>
        get() {
            val sql = "SELECT items_images.item_id, items_images.image_type, items_images.image_color " +
                    "FROM items_images " +
                    "INNER JOIN real_life_rewards ON real_life_rewards.reward_id =items_images.item_id"
            return RealLifeDatabaseHelper.getDbBinding().c(listOf("items_images", "real_life_rewards"), sql)
                    .D0({ readItemImage(it) })
        }

    val skillImages: e_2<List<TaskIcon>>
        get() {
            val sql = "SELECT items_images.item_id, items_images.image_type, items_images.image_color " +
                    "FROM items_images " +
                    "INNER JOIN real_life_skills ON real_life_skills.skill_uuid =items_images.item_id"
            return RealLifeDatabaseHelper.getDbBinding().c(listOf("items_images", "real_life_skills"), sql)
                    .D0({ readItemImage(it) })
        }

    val taskImages: e_2<List<TaskIcon>>
        get() {
            val sql = "SELECT items_images.item_id, items_images.image_type, items_images.image_color " +
                    "FROM items_images " +
                    "INNER JOIN real_life_tasks ON real_life_tasks.task_uuid =items_images.item_id"
            return RealLifeDatabaseHelper.getDbBinding().c(listOf("items_images", "real_life_tasks"), sql)
                    .D0({ readItemImage(it) })
        }

    val inventoryImages: e_2<List<TaskIcon>>
        get() {
            val sql = "SELECT items_images.item_id, items_images.image_type, items_images.image_color " +
                    "FROM items_images " +
                    "INNER JOIN inventory_items ON inventory_items.item_id =items_images.item_id"
            return RealLifeDatabaseHelper.getDbBinding().c(listOf("items_images", "inventory_items"), sql)
                    .D0({ readItemImage(it) })
        }

    fun getByItemId(itemId: UUID): e_2<TaskIcon> {
        // Only the first matching row is read, even if the item has several.
        val selection = "SELECT * FROM items_images WHERE item_id = ? LIMIT 1"
        return RealLifeDatabaseHelper.getDbBinding()
                .j("items_images", selection, itemId.toString())
                .F0({ readItemImage(it) }, null)
    }

    fun getByItemIds(itemIds: List<UUID>): e_2<List<TaskIcon>> {
        val placeholders = ArrayList<String>()
        val ids = ArrayList<String>()
        for (id in itemIds) {
            ids.add(id.toString())
            placeholders.add("?")
        }
        // For three ids this gives "?,?,?". For an empty list it gives "in ()", which SQLite
        // treats as matching nothing.
        val placeholdersString = TextUtils.join(",", placeholders)
        val query = "SELECT * FROM items_images WHERE item_id in ($placeholdersString)"
        return RealLifeDatabaseHelper.getDbBinding().j("items_images", query, *ids.toTypedArray())
                .D0({ readItemImage(it) })
    }

    /**
     * whereClause is pasted into the SQL, so it must hold exactly one "?" for each whereArgs
     * entry, in the same order.
     */
    private fun queryAchievementItems(whereClause: String, whereArgs: Array<String>): e_2<List<TaskIcon>> {
        val sql = "SELECT items_images.item_id, items_images.image_type, items_images.image_color " +
                "FROM items_images " +
                "INNER JOIN achievements ON achievements.id =items_images.item_id " +
                "WHERE $whereClause"
        return RealLifeDatabaseHelper.getDbBinding().c(listOf("items_images", "achievements"), sql, *whereArgs)
                .D0({ readItemImage(it) })
    }
}
