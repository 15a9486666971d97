package com.brasaria.liferpgtasks.dao

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import com.brasaria.liferpgtasks.database.RealLifeDatabaseHelper
import com.brasaria.liferpgtasks.millisToDate
import com.brasaria.liferpgtasks.model.CharacteristicChange
import com.brasaria.liferpgtasks.toUuid
import j.e_2
import org.joda.time.LocalDate
import java.util.UUID

class CharacteristicChangeStore {

    fun saveChange(change: CharacteristicChange) {
        // The sum covers the rows already stored for this characteristic on the same day as the
        // new change.
        observeChangesOn(LocalDate(change.changeDate), change.characteristicId)
                .s0(1)
                .m0{ charsOnDate ->
                    var value = change.changeValue
                    // Example: new value 2.0, stored values 1.5 and -0.5, so 3.0 is written.
                    for (c in charsOnDate) {
                        value += c.changeValue
                    }
                    val changeToReplace = CharacteristicChange(change.changeId, change.characteristicId, change.characteristicTitle, change.changeDate, value)

                    val v = toContentValues(changeToReplace)

                    // Deleting before inserting leaves one row per characteristic and day, holding
                    // the running total.
                    val db = RealLifeDatabaseHelper.getBriteDatabase()
                    val transaction = db.x0()
                    try {
                        // The date arguments are start-of-day millis in the default time zone, so
                        // any time on that day matches.
                        RealLifeDatabaseHelper.getBriteDatabase().I("characteristics_changes", "change_date = ? AND characteristic_id = ?",
                                LocalDate(change.changeDate).toDate().time.toString(), change.characteristicId.toString())
                        RealLifeDatabaseHelper.getBriteDatabase().h0("characteristics_changes", v)
                        transaction.m0()
                    } finally {
                        // Placed in finally so it is reached even when the delete or insert
                        // throws.
                        transaction.D0()
                    }
                }
    }

    /**
     * change_date is compared for equality, so date must resolve to the same start-of-day millis
     * that toContentValues writes.
     */
    fun observeChangesOn(date: LocalDate, charId: UUID): e_2<MutableList<CharacteristicChange>> {
        return RealLifeDatabaseHelper.getBriteDatabase().j("characteristics_changes",
                "SELECT * FROM characteristics_changes WHERE characteristic_id = ? AND change_date = ?",
                charId.toString(), date.toDate().time.toString())
                .D0 { readChange(it) }
    }

    fun observeChangesFor(characteristicId: UUID): e_2<MutableList<CharacteristicChange>> {
        return RealLifeDatabaseHelper.getBriteDatabase().j("characteristics_changes",
                "SELECT * FROM characteristics_changes WHERE characteristic_id = ? ORDER BY change_date DESC",
                characteristicId.toString())
                .D0 { readChange(it) }
    }

    /**
     * One "?" is added per id. An empty list gives "in ()", which SQLite treats as matching
     * nothing.
     */
    fun observeChangesSince(characteristicIds: MutableList<String>, timestamp: Long): e_2<MutableList<CharacteristicChange>> {
        val placeholders = mutableListOf<String>()
        characteristicIds.mapTo(placeholders) { "?" }
        val idsArray = characteristicIds.toTypedArray()
        val query = "SELECT * FROM characteristics_changes WHERE change_date > ? AND characteristic_id in" +
                " (${TextUtils.join(",", placeholders)}) ORDER BY change_date DESC"
        // The timestamp comes first to match the order of the placeholders in the query.
        val args = arrayOf(timestamp.toString(), *idsArray)
        return RealLifeDatabaseHelper.getBriteDatabase().j("characteristics_changes", query, *args)
                .D0 { readChange(it) }
    }

    fun clearAll() {
        RealLifeDatabaseHelper.getBriteDatabase().I("characteristics_changes", null)
    }

    fun deleteForCharacteristic(characteristicId: UUID) {
        RealLifeDatabaseHelper.getBriteDatabase().I("characteristics_changes", "characteristic_id = ?", characteristicId.toString())
    }

    /**
     * Example: days = 7 gives a cutoff at the start of the day seven days ago. Rows from that day
     * are kept because the comparison is strict.
     */
    fun deleteOlderThan(days: Int) {
        val date = LocalDate.now().minusDays(days).toDate().time
        RealLifeDatabaseHelper.getBriteDatabase().I("characteristics_changes", "change_date < ?", date.toString())
    }

    private fun toContentValues(change: CharacteristicChange) = ContentValues().apply {
        // The column name must match the one readChange reads, letter for letter.
        put("chagne_id", change.changeId.toString())
        put("characteristic_id", change.characteristicId.toString())
        put("characteristic_title", change.characteristicTitle)
        // Truncates to start of day so that saveChange's day filter finds this row again.
        put("change_date", LocalDate(change.changeDate.time).toDate().time)
        put("change_value", change.changeValue)
    }

    private fun readChange(cursor: Cursor) = CharacteristicChange(
            changeId = cursor.getString(cursor.getColumnIndex("chagne_id")).toUuid(),
            characteristicId = cursor.getString(cursor.getColumnIndex("characteristic_id")).toUuid(),
            characteristicTitle = cursor.getString(cursor.getColumnIndex("characteristic_title")),
            changeDate = cursor.getLong(cursor.getColumnIndex("change_date")).millisToDate(),
            changeValue = cursor.getDouble(cursor.getColumnIndex("change_value")))
}
