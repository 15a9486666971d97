package com.brasaria.liferpgtasks.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import com.brasaria.liferpgtasks.DoItNowApp
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.database.RealLifeDatabaseHelper
import com.brasaria.liferpgtasks.model.Skill2
import j.e_2
import java.util.Collections
import java.util.UUID

/**
 * Dao object for interacting with the [Skill2] data source
 */
@Suppress("UNUSED")
object RealLifeCharacteristicStore {

    /**
     * Saves item anyway
     */
    fun saveCharacteristic(characteristic: Skill2) {
        // With CONFLICT_REPLACE, a row that conflicts on a unique constraint is replaced rather
        // than failing the insert.
        val v = toContentValues(characteristic)
        RealLifeDatabaseHelper.getBriteDatabase().k0("real_life_characteristics", v, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun deleteCharacteristics(characteristics: Iterable<Skill2>) {
        val db = RealLifeDatabaseHelper.getBriteDatabase()
        val transaction = db.x0()
        try {
            // If any delete throws, m0 is skipped and D0 still runs from the finally block.
            characteristics.forEach {
                deleteCharacteristic(it)
            }
            transaction.m0()
        } finally {
            transaction.D0()
        }
    }

    fun insertAll(characteristics: Collection<Skill2>) {
        val db = RealLifeDatabaseHelper.getBriteDatabase()
        val transaction = db.x0()
        try {
            characteristics.forEach {
                saveCharacteristic(it)
            }
            transaction.m0()
        } finally {
            transaction.D0()
        }
    }

    /**
     * Every column is overwritten, characteristic_id included, so each row with this title takes
     * ch's id.
     */
    fun updateByTitle(ch: Skill2) {
        val v = toContentValues(ch)

        RealLifeDatabaseHelper.getBriteDatabase().I0("real_life_characteristics", v,
                SQLiteDatabase.CONFLICT_REPLACE, "characteristic_title = ?", ch.name)
    }

    fun updateAll(characteristics: Collection<Skill2>) {
        val db = RealLifeDatabaseHelper.getBriteDatabase()
        val transaction = db.x0()
        try {
            characteristics.forEach {
                updateCharacteristic(it)
            }
            transaction.m0()
        } finally {
            transaction.D0()
        }
    }

    fun updateCharacteristic(characteristic: Skill2): Int {
        val v = toContentValues(characteristic)
        return RealLifeDatabaseHelper.getBriteDatabase().I0("real_life_characteristics", v,
                SQLiteDatabase.CONFLICT_REPLACE,"characteristic_id = ?", characteristic.uuid.toString())
    }

    fun saveOrUpdateCharacteristic(characteristic: Skill2) {
        // A count below 1 means no row has this id, so the characteristic is inserted instead.
        if (updateCharacteristic(characteristic) < 1) {
            val v = toContentValues(characteristic)
            RealLifeDatabaseHelper.getBriteDatabase().k0("real_life_characteristics", v, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    fun observeAllCharacteristics() = RealLifeDatabaseHelper.getBriteDatabase().j("real_life_characteristics",
            "SELECT * FROM real_life_characteristics")
            .D0 { parseCharacteristic(it) }.P {
                // Sorts the freshly read list in place and returns that same list.
                Collections.sort(it, Skill2.LEVEL_ORDER)
                it
            }

    fun observeById(uuid: UUID): e_2<Skill2> {
        return RealLifeDatabaseHelper.getBriteDatabase().j("real_life_characteristics",
                "SELECT * FROM real_life_characteristics WHERE characteristic_id = ? LIMIT 1", uuid.toString())
                .F0({ parseCharacteristic(it) }, null)
    }

    fun observeByTitle(title: String): e_2<Skill2> {
        return RealLifeDatabaseHelper.getBriteDatabase().j("real_life_characteristics",
                "SELECT * FROM real_life_characteristics WHERE characteristic_title = ? LIMIT 1", title)
                .F0({ parseCharacteristic(it) }, null)
    }

    fun observeByIds(idsList: MutableList<UUID>): e_2<MutableList<Skill2>> {
        val placeholders = mutableListOf<String>()
        val ids = mutableListOf<String>()
        idsList.forEach {
            ids += it.toString()
            placeholders += "?"
        }

        val query = "SELECT * FROM real_life_characteristics WHERE characteristic_id in" +
                " (${TextUtils.join(",", placeholders)})"

        return RealLifeDatabaseHelper.getBriteDatabase().j("real_life_characteristics", query, *ids.toTypedArray())
                .D0 { parseCharacteristic(it) }
    }

    /**
     * The level is read as a double in parseCharacteristic but as an int here, so a fractional
     * maximum such as 3.7 comes back as 3.
     */
    fun getMaxLevel(): Int {
        return RealLifeDatabaseHelper.getBriteDatabase().j("real_life_characteristics",
                "SELECT MAX(characteristic_level) FROM real_life_characteristics")
                .F0({ it.getInt(0) }, 0).u0().b()
    }

    fun observeMaxLevel(): e_2<Int> {
        return RealLifeDatabaseHelper.getBriteDatabase().j("real_life_characteristics",
                "SELECT MAX(characteristic_level) FROM real_life_characteristics").F0({ it.getInt(0) }, 0)
    }

    fun resetLevels() {
        val v = ContentValues().apply {
            put("characteristic_level", 1)
        }
        // A null where clause updates every row. Only the level is changed; the other columns are
        // left as they are.
        RealLifeDatabaseHelper.getBriteDatabase().L0("real_life_characteristics", v, null)
    }

    fun deleteAll() {
        RealLifeDatabaseHelper.getBriteDatabase().I("real_life_characteristics", null)
    }

    fun deleteCharacteristic(characteristic: Skill2) {
        RealLifeDatabaseHelper.getBriteDatabase().I("real_life_characteristics",
                "characteristic_id = ?", characteristic.uuid.toString())
    }

    private fun toContentValues(characteristic: Skill2) = ContentValues().apply {
        put("characteristic_title", characteristic.name)
        put("characteristic_level", characteristic.level)
        put("characteristic_id", characteristic.uuid.toString())
        put("description", characteristic.description)
    }

    private fun parseCharacteristic(cursor: Cursor): Skill2 {
        val title = cursor.getString(cursor.getColumnIndex("characteristic_title"))
        val level = cursor.getDouble(cursor.getColumnIndex("characteristic_level"))
        val id = cursor.getString(cursor.getColumnIndex("characteristic_id"))
        val description = cursor.getString(cursor.getColumnIndex("description"))

        // An empty stored title is shown as the localized fallback text instead.
        return Skill2(if (title.isNotEmpty()) title else DoItNowApp.getInstance().getString(R.string.unknown_characteristic), level).apply {
            // A malformed stored id gets a new random UUID on every read. Such an object then no
            // longer matches its row in updateCharacteristic or deleteCharacteristic.
            uuid = try {
                UUID.fromString(id)
            } catch (e: IllegalArgumentException) {
                UUID.randomUUID()
            }
            this.description = description
        }
    }

}
