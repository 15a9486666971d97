/*
 * Keeps one running total per characteristic per calendar day in the characteristics_changes table
 * and exposes Rx queries over it. saveChange reads the rows already stored for the change's day
 * and characteristic once, adds their values to the new one, and then replaces those rows with a
 * single summed row inside a transaction. Dates are stored as the epoch millis of the start of the
 * day, so the day-based lookups, the deletes and the stored value must all go through LocalDate in
 * the same way. The other methods filter by characteristic, by time or by age, and readChange maps
 * each row back to a CharacteristicChange.
 */
package com.brasaria.liferpgtasks.dao

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import com.brasaria.liferpgtasks.database.RealLifeDatabaseHelper
import com.brasaria.liferpgtasks.millisToDate
import com.brasaria.liferpgtasks.model.CharacteristicChange
import com.brasaria.liferpgtasks.parseUuid
import org.joda.time.LocalDate
import java.util.UUID
import rx.Observable

class CharacteristicChangeStore {

    /**
     * Worked example: if the rows for that day hold 2.0 and 3.0 and the new change is 1.5, they
     * are replaced by one row with 6.5 that carries the new changeId.
     */
    fun saveChange(change: CharacteristicChange) {
        observeChangesOn(LocalDate(change.changeDate), change.characteristicId)
                .take(1)
                .subscribe{ charsOnDate ->
                    var value = change.changeValue
                    for (c in charsOnDate) {
                        value += c.changeValue
                    }
                    val changeToReplace = CharacteristicChange(change.changeId, change.characteristicId, change.characteristicTitle, change.changeDate, value)

                    val v = toContentValues(changeToReplace)

                    val db = RealLifeDatabaseHelper.getBriteDatabase()
                    val transaction = db.newTransaction()
                    try {
                        // The delete matches on the start-of-day millis, the same value that
                        // toContentValues writes, so the earlier rows for that day are gone before
                        // the summed row is inserted.
                        RealLifeDatabaseHelper.getBriteDatabase().delete("characteristics_changes", "change_date = ? AND characteristic_id = ?",
                                LocalDate(change.changeDate).toDate().time.toString(), change.characteristicId.toString())
                        RealLifeDatabaseHelper.getBriteDatabase().insert("characteristics_changes", v)
                        // Both writes commit together; if either one throws, end() is reached
                        // without markSuccessful and both are rolled back.
                        transaction.markSuccessful()
                    } finally {
                        transaction.end()
                    }
                }
    }

    /**
     * The date is compared as its start-of-day millis, so only rows written with the same
     * normalisation match.
     */
    fun observeChangesOn(date: LocalDate, charId: UUID): Observable<MutableList<CharacteristicChange>> {
        return RealLifeDatabaseHelper.getBriteDatabase().createQuery("characteristics_changes",
                "SELECT * FROM characteristics_changes WHERE characteristic_id = ? AND change_date = ?",
                charId.toString(), date.toDate().time.toString())
                .mapToList { readChange(it) }
    }

    fun observeChangesFor(characteristicId: UUID): Observable<MutableList<CharacteristicChange>> {
        return RealLifeDatabaseHelper.getBriteDatabase().createQuery("characteristics_changes",
                "SELECT * FROM characteristics_changes WHERE characteristic_id = ? ORDER BY change_date DESC",
                characteristicId.toString())
                .mapToList { readChange(it) }
    }

    /**
     * Returns rows strictly after timestamp for any of the given ids, with one placeholder per id.
     * The timestamp is bound first because it fills the first ? in the query. For example, two ids
     * give "in (?,?)" and the arguments [timestamp, id1, id2].
     */
    fun observeChangesSince(characteristicIds: MutableList<String>, timestamp: Long): Observable<MutableList<CharacteristicChange>> {
        val placeholders = mutableListOf<String>()
        characteristicIds.mapTo(placeholders) { "?" }
        val idsArray = characteristicIds.toTypedArray()
        val query = "SELECT * FROM characteristics_changes WHERE change_date > ? AND characteristic_id in" +
                " (${TextUtils.join(",", placeholders)}) ORDER BY change_date DESC"
        val args = arrayOf(timestamp.toString(), *idsArray)
        return RealLifeDatabaseHelper.getBriteDatabase().createQuery("characteristics_changes", query, *args)
                .mapToList { readChange(it) }
    }

    fun clearAll() {
        RealLifeDatabaseHelper.getBriteDatabase().delete("characteristics_changes", null)
    }

    fun deleteForCharacteristic(characteristicId: UUID) {
        RealLifeDatabaseHelper.getBriteDatabase().delete("characteristics_changes", "characteristic_id = ?", characteristicId.toString())
    }

    /**
     * The cutoff is the start of the day that lies `days` days back. Rows on that day are kept
     * because the test is strictly less than; with days = 0, everything before today is removed.
     */
    fun deleteOlderThan(days: Int) {
        val date = LocalDate.now().minusDays(days).toDate().time
        RealLifeDatabaseHelper.getBriteDatabase().delete("characteristics_changes", "change_date < ?", date.toString())
    }

    private fun toContentValues(change: CharacteristicChange) = ContentValues().apply {
        put("chagne_id", change.changeId.toString())
        put("characteristic_id", change.characteristicId.toString())
        put("characteristic_title", change.characteristicTitle)
        // Stores the start-of-day millis rather than the exact time, so all changes made on one
        // day share one key.
        put("change_date", LocalDate(change.changeDate.time).toDate().time)
        put("change_value", change.changeValue)
    }

    private fun readChange(cursor: Cursor) = CharacteristicChange(
            cursor.getString(cursor.getColumnIndex("chagne_id")).parseUuid(),
            cursor.getString(cursor.getColumnIndex("characteristic_id")).parseUuid(),
            cursor.getString(cursor.getColumnIndex("characteristic_title")),
            millisToDate(cursor.getLong(cursor.getColumnIndex("change_date"))),
            cursor.getDouble(cursor.getColumnIndex("change_value")))
}
