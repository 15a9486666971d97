/*
 * Reads and writes skill rows in the real_life_skills table through the Brite database, turning
 * rows into Skill objects and Skills back into column values. Query methods return Observables
 * that re-emit when the table changes. When a skill is built with characteristics, the serialized
 * key-characteristic column is parsed and each entry is resolved through a shared cache, with
 * RealLifeCharacteristicStore as the fallback. After each emission the cache is cleared unless
 * setCacheEnabled(true) was called.
 */
package com.brasaria.liferpgtasks.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import com.brasaria.liferpgtasks.DoItNowApp
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.cache.EntityStore
import com.brasaria.liferpgtasks.database.RealLifeDatabaseHelper.getBriteDatabase
import com.brasaria.liferpgtasks.model.Characteristic
import com.brasaria.liferpgtasks.model.Skill
import com.brasaria.liferpgtasks.model.SkillDecay
import com.brasaria.liferpgtasks.util.ExperienceUtils.serializeLevels
import rx.Observable
import java.util.Collections
import java.util.TreeMap
import java.util.UUID

object RealLifeSkillDao {
    private const val TABLE = "real_life_skills"
    private const val COL_SKILL_UUID = "skill_uuid"
    private const val COL_SKILL_TITLE = "skill_title"
    private const val COL_DESCRIPTION = "description"
    private const val COL_SKILL_KEY_CHARACTERISTIC_TITLE = "skill_key_characteristic_title"
    private const val COL_SKILL_LEVEL = "skill_level"
    private const val COL_SKILL_SUBLEVEL = "skill_sublevel"
    private const val COL_NEXT_DECAY_TIME = "next_decay_time"
    private const val COL_LAST_DECAY_TIME = "last_decay_time"
    private const val COL_DECAY_INTERVAL = "decay_interval"
    private const val COL_DECAY_XP = "decay_xp"

    /**
     * When true, characteristics resolved in buildSkill stay cached between query emissions. When
     * false, clearCharacteristicCache empties the cache after each one.
     */
    private var cacheEnabled: Boolean = false
    /**
     * buildSkill fills this cache and checks it with findById before querying the store, so a
     * characteristic found once is not fetched again while the cache holds it.
     */
    private val characteristicCache = EntityStore<Characteristic>()

    private fun readMaxLevel(cursor: Cursor): Int {
        return cursor.getInt(0)
    }

    /**
     * Maps the cursor's current row to a Skill and reads every table column, so it only suits the
     * SELECT * queries. The decay columns become a SkillDecay in skill.group, which
     * toContentValues reads back on save.
     */
    private fun buildSkill(cursor: Cursor, withCharacteristics: Boolean): Skill {
        val skillUuid = cursor.getString(cursor.getColumnIndex(COL_SKILL_UUID))
        val skillTitle = cursor.getString(cursor.getColumnIndex(COL_SKILL_TITLE))
        val description = cursor.getString(cursor.getColumnIndex(COL_DESCRIPTION))
        val keyCharacteristicTitle = cursor.getString(cursor.getColumnIndex(COL_SKILL_KEY_CHARACTERISTIC_TITLE))
        val level = cursor.getInt(cursor.getColumnIndex(COL_SKILL_LEVEL))
        val subLevel = cursor.getFloat(cursor.getColumnIndex(COL_SKILL_SUBLEVEL)).toDouble()

        //SkillDecay fields
        val nextDecayTime = cursor.getLong(cursor.getColumnIndex(COL_NEXT_DECAY_TIME))
        val lastDecayTime = cursor.getLong(cursor.getColumnIndex(COL_LAST_DECAY_TIME))
        val decayInterval = cursor.getLong(cursor.getColumnIndex(COL_DECAY_INTERVAL))
        val decayXp = cursor.getFloat(cursor.getColumnIndex(COL_DECAY_XP)).toDouble()

        // An empty stored title falls back to the localized unknown-skill string.
        val name = if (skillTitle.isNotEmpty()) skillTitle else DoItNowApp.getContext().getString(R.string.unknown_skill)
        val skill = Skill(name, UUID.fromString(skillUuid))
        val perks = TreeMap<Characteristic, Int>()
        if (withCharacteristics) {
            // Entries are separated by '::', and each is an id that may be followed by ':-:' and a
            // number; an entry without ':-:' gets 100. For example, '<id1>:-:40::<id2>' yields id1
            // with 40 and id2 with 100. Empty pieces are dropped, and an id part that is not a
            // UUID makes UUID.fromString throw.
            keyCharacteristicTitle.split("::")
                    .filter { it != "" }
                    .forEach { char ->
                        var title = char
                        if (!title.contains(":-:")) title += ":-:100"
                        val charTitle = title.split(":-:")[0]
                        val perkDequeLevel = title.split(":-:")[1].toInt()
                        val charUuid = UUID.fromString(charTitle)

                        // Lookup order is the cache, then the store by id, then the store by
                        // title, and each store call blocks until its observable emits. An entry
                        // that none of these resolves is left out of the map.
                        var characteristic = characteristicCache.findById(charUuid)
                        if (characteristic == null) characteristic = RealLifeCharacteristicStore.observeById(charUuid).toBlocking().first()
                        if (characteristic == null) characteristic = RealLifeCharacteristicStore.observeByTitle(charTitle).toBlocking().first()

                        if (characteristic != null) {
                            perks[characteristic] = perkDequeLevel
                            characteristicCache.add(characteristic)
                        }
                    }
        }

        val decay = SkillDecay(lastDecayTime, nextDecayTime, decayInterval, decayXp)

        skill.keyCharacteristicsMap = perks
        skill.level = level
        skill.points = subLevel
        skill.group = decay
        skill.description = description

        return skill
    }

    /**
     * Runs from doOnNext after each result is built, so with caching off every emission starts
     * from an empty cache.
     */
    private fun clearCharacteristicCache() {
        if (cacheEnabled.not()) characteristicCache.clear()
    }

    /**
     * Blocks the caller until the query's first result arrives, with 0 used as the default when no
     * row is mapped.
     */
    fun getMaxSkillLevel(): Int {
        return getBriteDatabase().createQuery(TABLE, "SELECT MAX($COL_SKILL_LEVEL) FROM $TABLE")
                .mapToOneOrDefault({ cursor -> readMaxLevel(cursor) }, 0)
                .toBlocking()
                .first()
    }

    fun observeMaxSkillLevel(): Observable<Int> {
        return getBriteDatabase().createQuery(TABLE, "SELECT MAX($COL_SKILL_LEVEL) FROM $TABLE")
                .mapToOneOrDefault({ cursor -> readMaxLevel(cursor) }, 0)
    }

    fun deleteAllSkills() {
        getBriteDatabase().delete(TABLE, null)
    }

    fun deleteSkill(skill: Skill) {
        getBriteDatabase().delete(TABLE, "$COL_SKILL_UUID = ?", skill.id.toString())
    }

    /**
     * All deletions share one transaction. If any deletion throws, markSuccessful is skipped and
     * end() rolls back the whole batch.
     */
    fun deleteSkills(skills: Iterable<Skill>) {
        val transaction = getBriteDatabase().newTransaction()
        try {
            skills.forEach { deleteSkill(it) }
            transaction.markSuccessful()
        } finally {
            transaction.end()
        }
    }

    /**
     * Sets every row to level 1 and sublevel 0, and leaves titles, characteristics and decay data
     * unchanged.
     */
    fun resetSkills() {
        val values = ContentValues()
        values.put(COL_SKILL_LEVEL, 1)
        values.put(COL_SKILL_SUBLEVEL, 0)
        getBriteDatabase().update(TABLE, values, null)
    }

    /**
     * Returns the number of rows changed, which is 0 when no row has the skill's id; saveSkill
     * uses this count to decide whether to insert instead.
     */
    fun updateSkill(skill: Skill): Int {
        val uuid = skill.id.toString()
        val values = toContentValues(skill)

        return getBriteDatabase().update(TABLE, values, SQLiteDatabase.CONFLICT_REPLACE, "$COL_SKILL_UUID = ?", uuid)
    }

    fun updateSkills(skills: Collection<Skill>) {
        val transaction = getBriteDatabase().newTransaction()
        try {
            skills.forEach { updateSkill(it) }
            transaction.markSuccessful()
        } finally {
            transaction.end()
        }
    }

    fun saveSkill(skill: Skill) {
        if (updateSkill(skill) < 1) insertSkill(skill)
    }

    /**
     * Disabling the cache empties it at once. Enabling it keeps entries across later emissions
     * until it is disabled again.
     */
    fun setCacheEnabled(enabled: Boolean) {
        cacheEnabled = enabled
        if (enabled.not()) characteristicCache.clear()
    }

    /**
     * Decay columns are written only when skill.group is non-null, so updating a skill that has no
     * decay data keeps the stored decay values.
     */
    private fun toContentValues(skill: Skill): ContentValues {
        val values = ContentValues()
        values.put(COL_SKILL_TITLE, skill.title2)
        values.put(COL_SKILL_UUID, skill.id.toString())
        values.put(COL_SKILL_LEVEL, skill.level)
        values.put(COL_SKILL_SUBLEVEL, skill.points)
        values.put(COL_DESCRIPTION, skill.description)
        values.put(COL_SKILL_KEY_CHARACTERISTIC_TITLE, serializeLevels(skill))

        skill.group?.let {
            values.put(COL_LAST_DECAY_TIME, it.lastDecayTime)
            values.put(COL_NEXT_DECAY_TIME, it.nextDecayTime)
            values.put(COL_DECAY_INTERVAL, it.decayInterval)
            values.put(COL_DECAY_XP, it.decayXp)
        }

        return values
    }

    /**
     * If the row breaks a uniqueness constraint, CONFLICT_REPLACE replaces the existing row
     * instead of failing.
     */
    fun insertSkill(skill: Skill) {
        getBriteDatabase().insert(TABLE, toContentValues(skill), SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun insertSkills(skills: Collection<Skill>) {
        val transaction = getBriteDatabase().newTransaction()
        try {
            skills.forEach { insertSkill(it) }
            transaction.markSuccessful()
        } finally {
            transaction.end()
        }
    }

    /**
     * Each table change re-emits every skill, sorted in place with Skill.byLevel.
     */
    fun observeSkills(withCharacteristics: Boolean): Observable<List<Skill>> {
        return getBriteDatabase().createQuery(TABLE, "SELECT * FROM $TABLE")
                .mapToList { cursor -> buildSkill(cursor, withCharacteristics) }
                .doOnNext { clearCharacteristicCache() }
                .map { skills -> sortSkills(skills) }
    }

    private fun sortSkills(skills: MutableList<Skill>): List<Skill> {
        Collections.sort(skills, Skill.byLevel)
        return skills
    }

    /**
     * Emits null when no row has the id, and LIMIT 1 keeps the result to a single row for
     * mapToOneOrDefault.
     */
    fun observeSkill(id: UUID, withCharacteristics: Boolean): Observable<Skill?> {
        return getBriteDatabase().createQuery(TABLE, "SELECT * FROM $TABLE WHERE $COL_SKILL_UUID = ? LIMIT 1", id.toString())
                .mapToOneOrDefault({ cursor -> buildSkill(cursor, withCharacteristics) }, null)
                .doOnNext { clearCharacteristicCache() }
    }

    /**
     * Reads only the id and key-characteristic columns. It keeps the id part of each entry, drops
     * the number after ':-:', and skips empty pieces.
     */
    private fun readSkillCharacteristics(cursor: Cursor): Pair<String, List<String>> {
        val uuid = cursor.getString(cursor.getColumnIndex(COL_SKILL_UUID))
        val keyCharString = cursor.getString(cursor.getColumnIndex(COL_SKILL_KEY_CHARACTERISTIC_TITLE))

        val keyCharList = mutableListOf<String>()
        keyCharString.split("::").forEach { charTitle ->
            val realCharTitle = charTitle.split(":-:")[0]
            if (realCharTitle.isNotEmpty()) keyCharList.add(realCharTitle)
        }

        return uuid to keyCharList
    }

    /**
     * Maps each skill id string to its characteristic id strings; if a skill id appears more than
     * once, toMap keeps the last row.
     */
    fun observeSkillCharacteristics(): Observable<Map<String, List<String>>> {
        return getBriteDatabase().createQuery(TABLE, "SELECT $COL_SKILL_UUID, $COL_SKILL_KEY_CHARACTERISTIC_TITLE FROM $TABLE")
                .mapToList { cursor -> readSkillCharacteristics(cursor) }
                .map { it.toMap() }
    }

    /**
     * LIKE matches the id as a substring anywhere in the serialized column, and the skills are
     * always built with characteristics and sorted by level.
     */
    fun observeSkillsByCharacteristic(id: UUID): Observable<List<Skill>> {
        return getBriteDatabase().createQuery(listOf(TABLE),
                "SELECT * FROM $TABLE WHERE $COL_SKILL_KEY_CHARACTERISTIC_TITLE LIKE ?",
                "%$id%")
                .mapToList { cursor -> buildSkill(cursor, true) }
                .doOnNext { clearCharacteristicCache() }
                .map { skills -> sortSkillsList(skills) }
    }

    private fun sortSkillsList(skills: MutableList<Skill>): MutableList<Skill> {
        Collections.sort(skills, Skill.byLevel)
        return skills
    }

    /**
     * Adds one '?' per id so the ids stay bound arguments: three ids give 'in (?,?,?)' with the id
     * strings in the same order. Unlike observeSkills, the result is not sorted.
     */
    fun observeSkillsByIds(idsList: List<UUID>, withCharacteristics: Boolean): Observable<List<Skill>> {
        val s = ArrayList<String>()
        val idsArg = ArrayList<String>()
        idsList.forEach {
            idsArg.add(it.toString())
            s.add("?")
        }

        val rawQuery = "SELECT * FROM $TABLE WHERE $COL_SKILL_UUID in (${TextUtils.join(",", s)})"
        return getBriteDatabase().createQuery(TABLE, rawQuery, *idsArg.toTypedArray())
                .mapToList { cursor -> buildSkill(cursor, withCharacteristics) }
                .doOnNext { clearCharacteristicCache() }
    }

    /**
     * The current time is read once, when this method is called, so later re-emissions still
     * compare against that same moment. Rows with a next_decay_time of 0 are excluded.
     */
    fun observeDecayingSkills(): Observable<List<Skill>> {
        return getBriteDatabase().createQuery(TABLE,
                "SELECT * FROM $TABLE WHERE $COL_NEXT_DECAY_TIME > 0 AND $COL_NEXT_DECAY_TIME < ?",
                System.currentTimeMillis().toString())
                .mapToList { cursor -> buildSkill(cursor, true) }
                .doOnNext { clearCharacteristicCache() }
    }
}
