/*
 * Keeps one running total per skill per day in the skills_changes table, storing each date as the
 * millisecond start of its local day. recordChange reads that day's existing rows for the skill
 * once. applyChangeTotal then replaces them with a single row holding their sum plus the new
 * change. The observe methods re-emit on table changes and map rows through readChange, and the
 * delete methods prune by skill, by age or entirely.
 */
package com.brasaria.liferpgtasks.dao

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import com.brasaria.liferpgtasks.database.RealLifeDatabaseHelper.getBriteDatabase
import com.brasaria.liferpgtasks.millisToDate
import com.brasaria.liferpgtasks.model.SkillChange
import com.brasaria.liferpgtasks.parseUuid
import org.joda.time.LocalDate
import rx.Observable
import java.util.UUID

class SkillChangeDao {
    private val table: String = "skills_changes"
    private val columnChagneId: String = "chagne_id"
    private val columnSkillId: String = "skill_id"
    private val columnSkillTitle: String = "skill_title"
    private val columnChangeDate: String = "change_date"
    private val columnChangeValue: String = "change_value"

    // Replaces the day's stored changes of the skill with a single record holding their sum
    private fun applyChangeTotal(change: SkillChange, oldChanges: List<SkillChange>) {
        // Example: stored rows of 5 and 3 plus a new change of 2 give one row of 10, which keeps
        // the new change's id, skill and title.
        val newChangeValue: Double = change.changeValue + oldChanges.sumByDouble { it.changeValue }
        val values = toContentValues(change.copy(change.changeId, change.skillId, change.skillTitle, change.changeDate, newChangeValue))

        val transaction = getBriteDatabase().newTransaction()
        // The delete and the insert share one transaction, so a failed insert leaves the old rows
        // in place.
        try {
            // The date argument is reduced to the day's start in the same way toContentValues
            // stores it, so it matches the stored rows.
            getBriteDatabase().delete(table,
                    "$columnChangeDate = ? AND $columnSkillId = ?",
                    LocalDate(change.changeDate).toDate().time.toString(), change.skillId.toString())

            getBriteDatabase().insert(table, values)
            transaction.markSuccessful()
        } finally {
            transaction.end()
        }
    }

    /**
     * take(1) uses only the current rows and then unsubscribes. Without it, the write in
     * applyChangeTotal would re-trigger this query and add the change again.
     */
    fun recordChange(change: SkillChange) {
        observeChangesOn(LocalDate(change.changeDate), change.skillId)
                .take(1)
                .subscribe { applyChangeTotal(change, it) }
    }

    /**
     * Returns only changes strictly later than the given millis, newest first.
     */
    fun observeChangesSince(dateTimeMillis: Long): Observable<List<SkillChange>> {
        return getBriteDatabase()
                .createQuery(table,
                        "SELECT * FROM $table WHERE $columnChangeDate > ? ORDER BY $columnChangeDate DESC",
                        dateTimeMillis.toString())
                .mapToList { cursor -> readChange(cursor) }
    }

    fun observeChangesOn(date: LocalDate, skillId: UUID): Observable<List<SkillChange>> {
        return getBriteDatabase()
                .createQuery(table,
                        "SELECT * FROM $table WHERE $columnSkillId = ? AND $columnChangeDate = ?",
                        skillId.toString(), date.toDate().time.toString())
                .mapToList { cursor -> readChange(cursor) }
    }

    fun observeSkillChanges(skillId: UUID): Observable<List<SkillChange>> {
        return getBriteDatabase()
                .createQuery(table,
                        "SELECT * FROM $table WHERE $columnSkillId = ? ORDER BY $columnChangeDate DESC",
                        skillId.toString())
                .mapToList { cursor -> readChange(cursor) }
    }

    /**
     * The date is bound first and then the ids in order, matching the placeholder positions; two
     * ids give 'in (?,?)'.
     */
    fun observeChangesForSkills(skillsIds: List<String>, dateTimeMillis: Long): Observable<List<SkillChange>> {
        val s = skillsIds.map { "?" }
        val idsArg = skillsIds.toTypedArray()
        val rawQuery = "SELECT * FROM $table WHERE $columnChangeDate > ? AND $columnSkillId in (${TextUtils.join(",", s)}) ORDER BY $columnChangeDate DESC"

        return getBriteDatabase()
                .createQuery(table, rawQuery, dateTimeMillis.toString(), *idsArg)
                .mapToList { cursor -> readChange(cursor) }
    }

    fun deleteAllChanges() {
        getBriteDatabase().delete(table, null)
    }

    fun deleteSkillChanges(skillId: UUID) {
        getBriteDatabase().delete(table, "$columnSkillId = ?", skillId.toString())
    }

    /**
     * The cutoff is the start of the day numberOfDays before today; with 7, rows dated before
     * midnight seven days ago are deleted.
     */
    fun deleteChangesOlderThan(numberOfDays: Int) {
        val currentDateTimeMillis = LocalDate.now().minusDays(numberOfDays).toDate().time
        getBriteDatabase().delete(table, "$columnChangeDate < ?", currentDateTimeMillis.toString())
    }

    private fun toContentValues(change: SkillChange): ContentValues {
        val values = ContentValues()
        values.put(columnChagneId, change.changeId.toString())
        values.put(columnSkillId, change.skillId.toString())
        values.put(columnSkillTitle, change.skillTitle)
        // Stores the start of the change's local day in millis, so all changes on one day share a
        // value that equality queries can match.
        values.put(columnChangeDate, LocalDate(change.changeDate.time).toDate().time)
        values.put(columnChangeValue, change.changeValue)

        return values
    }

    private fun readChange(cursor: Cursor): SkillChange {
        val changeId = cursor.getString(cursor.getColumnIndex(columnChagneId)).parseUuid()
        val skillId = cursor.getString(cursor.getColumnIndex(columnSkillId)).parseUuid()
        val skillTitle = cursor.getString(cursor.getColumnIndex(columnSkillTitle))
        val changeDate = millisToDate(cursor.getLong(cursor.getColumnIndex(columnChangeDate)))
        val changeValue = cursor.getDouble(cursor.getColumnIndex(columnChangeValue))

        return SkillChange(changeId, skillId, skillTitle, changeDate, changeValue)
    }
}
