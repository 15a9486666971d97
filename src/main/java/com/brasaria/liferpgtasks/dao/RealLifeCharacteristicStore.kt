/*
 * Reads and writes Characteristic rows in real_life_characteristics, keyed by characteristic_id,
 * and offers Rx queries that emit again when that table changes. Single-row writes build their
 * values with toContentValues, and the inserts use CONFLICT_REPLACE. The bulk methods run those
 * same single-row calls inside one transaction, so they commit or roll back together.
 * saveOrUpdateCharacteristic tries an update by id first and inserts only when no row matched.
 * parseCharacteristic maps rows back, with fallbacks for an empty title and for an id that cannot
 * be parsed.
 */
package com.brasaria.liferpgtasks.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import com.brasaria.liferpgtasks.DoItNowApp
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.database.RealLifeDatabaseHelper
import com.brasaria.liferpgtasks.model.Characteristic
import java.util.Collections
import java.util.UUID
import rx.Observable

/**
 * Dao object for interacting with the [Characteristic] data source
 */
@Suppress("UNUSED")
object RealLifeCharacteristicStore {

    /**
     * Saves item anyway
     */
    fun saveCharacteristic(characteristic: Characteristic) {
        // CONFLICT_REPLACE overwrites an existing row that clashes on a unique or key column
        // instead of failing.
        val v = toContentValues(characteristic)
        RealLifeDatabaseHelper.getBriteDatabase().insert("real_life_characteristics", v, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun deleteCharacteristics(characteristics: Iterable<Characteristic>) {
        val db = RealLifeDatabaseHelper.getBriteDatabase()
        val transaction = db.newTransaction()
        try {
            characteristics.forEach {
                deleteCharacteristic(it)
            }
            transaction.markSuccessful()
        } finally {
            transaction.end()
        }
    }

    fun insertAll(characteristics: Collection<Characteristic>) {
        val db = RealLifeDatabaseHelper.getBriteDatabase()
        val transaction = db.newTransaction()
        try {
            characteristics.forEach {
                saveCharacteristic(it)
            }
            transaction.markSuccessful()
        } finally {
            transaction.end()
        }
    }

    /**
     * Matches by title, not by id, so every row with this title receives all four columns from ch,
     * including its characteristic_id.
     */
    fun updateByTitle(ch: Characteristic) {
        val v = toContentValues(ch)

        RealLifeDatabaseHelper.getBriteDatabase().update("real_life_characteristics", v,
                SQLiteDatabase.CONFLICT_REPLACE, "characteristic_title = ?", ch.title)
    }

    fun updateAll(characteristics: Collection<Characteristic>) {
        val db = RealLifeDatabaseHelper.getBriteDatabase()
        val transaction = db.newTransaction()
        try {
            characteristics.forEach {
                updateCharacteristic(it)
            }
            transaction.markSuccessful()
        } finally {
            transaction.end()
        }
    }

    /**
     * Returns the number of rows updated, which is 0 when no row has this id;
     * saveOrUpdateCharacteristic relies on that count.
     */
    fun updateCharacteristic(characteristic: Characteristic): Int {
        val v = toContentValues(characteristic)
        return RealLifeDatabaseHelper.getBriteDatabase().update("real_life_characteristics", v,
                SQLiteDatabase.CONFLICT_REPLACE,"characteristic_id = ?", characteristic.uuid.toString())
    }

    fun saveOrUpdateCharacteristic(characteristic: Characteristic) {
        // An update count below 1 means no row has this id yet, so the row is inserted instead.
        if (updateCharacteristic(characteristic) < 1) {
            val v = toContentValues(characteristic)
            RealLifeDatabaseHelper.getBriteDatabase().insert("real_life_characteristics", v, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    /**
     * Each emitted list is sorted in place with Characteristic.LEVEL_ORDER before subscribers
     * receive it.
     */
    fun observeAllCharacteristics() = RealLifeDatabaseHelper.getBriteDatabase().createQuery("real_life_characteristics",
            "SELECT * FROM real_life_characteristics")
            .mapToList { parseCharacteristic(it) }.map {
                Collections.sort(it, Characteristic.LEVEL_ORDER)
                it
            }

    /**
     * Emits null, the mapToOneOrDefault default, when no row has this id.
     */
    fun observeById(uuid: UUID): Observable<Characteristic> {
        return RealLifeDatabaseHelper.getBriteDatabase().createQuery("real_life_characteristics",
                "SELECT * FROM real_life_characteristics WHERE characteristic_id = ? LIMIT 1", uuid.toString())
                .mapToOneOrDefault({ parseCharacteristic(it) }, null)
    }

    fun observeByTitle(title: String): Observable<Characteristic> {
        return RealLifeDatabaseHelper.getBriteDatabase().createQuery("real_life_characteristics",
                "SELECT * FROM real_life_characteristics WHERE characteristic_title = ? LIMIT 1", title)
                .mapToOneOrDefault({ parseCharacteristic(it) }, null)
    }

    /**
     * One ? per id keeps the UUID strings bound as arguments; three ids give "in (?,?,?)".
     */
    fun observeByIds(idsList: MutableList<UUID>): Observable<MutableList<Characteristic>> {
        val placeholders = mutableListOf<String>()
        val ids = mutableListOf<String>()
        idsList.forEach {
            ids += it.toString()
            placeholders += "?"
        }

        val query = "SELECT * FROM real_life_characteristics WHERE characteristic_id in" +
                " (${TextUtils.join(",", placeholders)})"

        return RealLifeDatabaseHelper.getBriteDatabase().createQuery("real_life_characteristics", query, *ids.toTypedArray())
                .mapToList { parseCharacteristic(it) }
    }

    /**
     * Blocks the calling thread through toBlocking().first() until the first query result has been
     * read.
     */
    fun getMaxLevel(): Int {
        return RealLifeDatabaseHelper.getBriteDatabase().createQuery("real_life_characteristics",
                "SELECT MAX(characteristic_level) FROM real_life_characteristics")
                .mapToOneOrDefault({ it.getInt(0) }, 0).toBlocking().first()
    }

    /**
     * The non-blocking form of getMaxLevel; it emits the current maximum again whenever the table
     * changes.
     */
    fun observeMaxLevel(): Observable<Int> {
        return RealLifeDatabaseHelper.getBriteDatabase().createQuery("real_life_characteristics",
                "SELECT MAX(characteristic_level) FROM real_life_characteristics").mapToOneOrDefault({ it.getInt(0) }, 0)
    }

    /**
     * The null where clause matches every row, so every characteristic goes back to level 1.
     */
    fun resetLevels() {
        val v = ContentValues().apply {
            put("characteristic_level", 1)
        }
        RealLifeDatabaseHelper.getBriteDatabase().update("real_life_characteristics", v, null)
    }

    fun deleteAll() {
        RealLifeDatabaseHelper.getBriteDatabase().delete("real_life_characteristics", null)
    }

    fun deleteCharacteristic(characteristic: Characteristic) {
        RealLifeDatabaseHelper.getBriteDatabase().delete("real_life_characteristics",
                "characteristic_id = ?", characteristic.uuid.toString())
    }

    private fun toContentValues(characteristic: Characteristic) = ContentValues().apply {
        put("characteristic_title", characteristic.title)
        put("characteristic_level", characteristic.level)
        put("characteristic_id", characteristic.uuid.toString())
        put("description", characteristic.description)
    }

    private fun parseCharacteristic(cursor: Cursor): Characteristic {
        val title = cursor.getString(cursor.getColumnIndex("characteristic_title"))
        // The level is read as a double and passed straight to the Characteristic constructor.
        val level = cursor.getDouble(cursor.getColumnIndex("characteristic_level"))
        val id = cursor.getString(cursor.getColumnIndex("characteristic_id"))
        val description = cursor.getString(cursor.getColumnIndex("description"))

        // An empty title is replaced by the localized unknown_characteristic string, so a row
        // stored with the title "" reads back under that label.
        return Characteristic(if (title.isNotEmpty()) title else DoItNowApp.getInstance().getString(R.string.unknown_characteristic), level).apply {
            uuid = try {
                UUID.fromString(id)
            } catch (e: IllegalArgumentException) {
                UUID.randomUUID()
            }
            this.description = description
        }
    }

}
