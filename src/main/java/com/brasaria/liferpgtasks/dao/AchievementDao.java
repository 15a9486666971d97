/*
 * Persists Quest achievements in the achievements table and reads them back as reactive lists.
 * Writes flatten each Quest into column values, and AchievementFormatter serializes its task,
 * skill and characteristic maps to text. Reads map each cursor row back into a Quest, turning
 * those text columns into maps keyed by entity objects loaded through other DAOs. Three static
 * pools hold those loaded entities across the rows of one query emission and are emptied after
 * each emission, so the next emission loads them again. Batch writes run inside one transaction,
 * so either every change in the batch commits or none does.
 */
package com.brasaria.liferpgtasks.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.cache.EntityStore;
import com.brasaria.liferpgtasks.database.RealLifeDatabaseHelper;
import com.brasaria.liferpgtasks.database.dao.TasksDao;
import com.brasaria.liferpgtasks.model.Characteristic;
import com.brasaria.liferpgtasks.model.Quest;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.util.AchievementFormatter;
import com.brasaria.liferpgtasks.util.StringUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import rx.Observable;
import com.squareup.sqlbrite.BriteDatabase;
import kotlin.text.StringsKt;

public final class AchievementDao {
    public static final AchievementDao INSTANCE = new AchievementDao();

    /**
     * Static caches of entities resolved while parsing. Every query of this DAO shares them, and
     * clearPools empties them once a result has been emitted, so lookups within one emission reuse
     * loaded objects while a later emission loads fresh ones.
     */
    private static final EntityStore<Task2> taskPool = new EntityStore<>();
    private static final EntityStore<Skill> skillPool = new EntityStore<>();
    private static final EntityStore<Characteristic> characteristicPool = new EntityStore<>();

    private AchievementDao() {}

    /**
     * Static entry point that still goes through INSTANCE. markSuccessful is reached only if every
     * insert returned without throwing. The end call in finally then commits the batch, or rolls
     * all of it back when an insert threw.
     */
    public static final void insertAll(Iterable<? extends Quest> achievements) {
        BriteDatabase database = RealLifeDatabaseHelper.getBriteDatabase();
        BriteDatabase.Transaction transaction = database.newTransaction();
        try {
            for (Quest achievement : achievements) {
                INSTANCE.insert(achievement);
            }
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    /**
     * Matches on the id column only and returns the number of rows changed, which is 0 when no row
     * has this id; insertIfAbsent relies on that count. The id is also among the values, so it is
     * rewritten with the same text.
     */
    public final int update(Quest achievement) {
        ContentValues values = toContentValues(achievement);
        return RealLifeDatabaseHelper.getBriteDatabase().update("achievements", values, 5, "id = ?", achievement.getId().toString());
    }

    /**
     * Writes every column from toContentValues, including the id, which comes from the Quest
     * rather than from the database.
     */
    public final void insert(Quest achievement) {
        ContentValues values = toContentValues(achievement);
        RealLifeDatabaseHelper.getBriteDatabase().insert("achievements", values, 5);
    }

    // Inserts the achievement only when no existing row was updated.
    public final void insertIfAbsent(Quest item) {
        if (update(item) < 1) {
            insert(item);
        }
    }

    /**
     * Same transaction pattern as insertAll. A Quest with no matching row changes nothing, because
     * update just returns 0 for it.
     */
    public final void updateAll(Collection<? extends Quest> achievements) {
        BriteDatabase database = RealLifeDatabaseHelper.getBriteDatabase();
        BriteDatabase.Transaction transaction = database.newTransaction();
        try {
            for (Quest achievement : achievements) {
                INSTANCE.update(achievement);
            }
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    /**
     * Deletes by id one at a time inside one transaction; an achievement that is not in the table
     * deletes nothing.
     */
    public final void deleteAchievements(List<? extends Quest> achievements) {
        BriteDatabase database = RealLifeDatabaseHelper.getBriteDatabase();
        BriteDatabase.Transaction transaction = database.newTransaction();
        try {
            for (Quest achievement : achievements) {
                INSTANCE.deleteById(achievement.getId());
            }
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    /**
     * Removes every row flagged is_default = 1, whatever its unlocked state.
     */
    public static final void deleteDefaultAchievements() {
        String whereClause = "is_default = 1";
        RealLifeDatabaseHelper.getBriteDatabase().delete("achievements", whereClause);
    }

    /**
     * Removes every row stored with unlocked = 1, default or not.
     */
    public final void deleteUnlockedAchievements() {
        String whereClause = "unlocked = 1";
        RealLifeDatabaseHelper.getBriteDatabase().delete("achievements", whereClause);
    }

    /**
     * Sets unlocked back to 0 on non-default rows only. Default achievements keep their unlocked
     * flag, and no other column is touched.
     */
    public static final void resetUnlockedAchievements() {
        ContentValues newValues = new ContentValues();
        newValues.put("unlocked", Integer.valueOf(0));
        String whereClause = "is_default = 0";
        RealLifeDatabaseHelper.getBriteDatabase().update("achievements", newValues, SQLiteDatabase.CONFLICT_REPLACE, whereClause);
    }

    /**
     * A null where clause deletes every row of the table.
     */
    public final void deleteAll() {
        RealLifeDatabaseHelper.getBriteDatabase().delete("achievements", null);
    }

    public final void deleteById(UUID achievementId) {
        String whereClause = "id = ?";
        RealLifeDatabaseHelper.getBriteDatabase().delete("achievements", whereClause, achievementId.toString());
    }

    /**
     * The query re-runs and emits a new list each time the achievements table changes through this
     * BriteDatabase. Each row goes through cursorToAchievement, which can block while it loads
     * referenced tasks, skills and characteristics, and the pools are cleared after each list is
     * built.
     */
    public final Observable<List<Quest>> getAllAchievements() {
        String string = "SELECT * FROM achievements";
        return RealLifeDatabaseHelper.getBriteDatabase().createQuery("achievements", string)
                .mapToList(cursor -> cursorToAchievement(cursor))
                .doOnNext(list -> clearPools());
    }

    /**
     * Same pipeline as getAllAchievements, limited to rows with unlocked = 1.
     */
    public final Observable<List<Quest>> getUnlockedAchievements() {
        String string = "SELECT * FROM achievements WHERE unlocked = 1";
        return RealLifeDatabaseHelper.getBriteDatabase().createQuery("achievements", string)
                .mapToList(cursor -> cursorToAchievement(cursor))
                .doOnNext(list -> clearPools());
    }

    /**
     * Same pipeline, limited to rows with unlocked = 0.
     */
    public final Observable<List<Quest>> getLockedAchievements() {
        String string = "SELECT * FROM achievements WHERE unlocked = 0";
        return RealLifeDatabaseHelper.getBriteDatabase().createQuery("achievements", string)
                .mapToList(cursor -> cursorToAchievement(cursor))
                .doOnNext(list -> clearPools());
    }

    /**
     * Both flags must match: non-default rows that are still locked.
     */
    public final Observable<List<Quest>> getNotDefaultLockedAchievements() {
        String string = "SELECT * FROM achievements WHERE is_default = 0 AND unlocked = 0";
        return RealLifeDatabaseHelper.getBriteDatabase().createQuery("achievements", string)
                .mapToList(cursor -> cursorToAchievement(cursor))
                .doOnNext(list -> clearPools());
    }

    /**
     * Both flags must match: default rows that are still locked.
     */
    public final Observable<List<Quest>> getDefaultLockedAchievements() {
        String string = "SELECT * FROM achievements WHERE is_default = 1 AND unlocked = 0";
        return RealLifeDatabaseHelper.getBriteDatabase().createQuery("achievements", string)
                .mapToList(cursor -> cursorToAchievement(cursor))
                .doOnNext(list -> clearPools());
    }

    /**
     * Matches by substring. The UUID text is wrapped in % and compared with LIKE against the
     * serialized task_executions column, so a row is returned wherever that id text appears in its
     * serialized string. The id is passed as a bound argument, not spliced into the SQL.
     */
    public final Observable<List<Quest>> getByTaskExecutionId(UUID id) {
        String tasksSql = "SELECT * FROM achievements WHERE task_executions LIKE ?";
        return RealLifeDatabaseHelper.getBriteDatabase().createQuery("achievements", tasksSql, "%" + id + "%")
                .mapToList(cursor -> cursorToAchievement(cursor))
                .doOnNext(list -> clearPools());
    }

    /**
     * Same substring LIKE match, against the serialized skills_levels column.
     */
    public final Observable<List<Quest>> getBySkillId(UUID id) {
        String skillsSql = "SELECT * FROM achievements WHERE skills_levels LIKE ?";
        return RealLifeDatabaseHelper.getBriteDatabase().createQuery("achievements", skillsSql, "%" + id + "%")
                .mapToList(cursor -> cursorToAchievement(cursor))
                .doOnNext(list -> clearPools());
    }

    /**
     * Same substring LIKE match, against the serialized characteristics_levels column.
     */
    public final Observable<List<Quest>> getByCharacteristicId(UUID id) {
        String characteristicsSql = "SELECT * FROM achievements WHERE characteristics_levels LIKE ?";
        return RealLifeDatabaseHelper.getBriteDatabase().createQuery("achievements", characteristicsSql, "%" + id + "%")
                .mapToList(cursor -> cursorToAchievement(cursor))
                .doOnNext(list -> clearPools());
    }

    /**
     * Emits null rather than nothing when no row has this id, because mapToOneOrDefault is given
     * null as its default. LIMIT 1 hands at most one row to the mapper.
     */
    public final Observable<Quest> getById(UUID id) {
        String string = "SELECT * FROM achievements WHERE id = ? LIMIT 1";
        return RealLifeDatabaseHelper.getBriteDatabase().createQuery("achievements", string, id.toString())
                .mapToOneOrDefault(cursor -> cursorToAchievement(cursor), null)
                .doOnNext(achievement -> clearPools());
    }

    /**
     * Runs from doOnNext after each emitted result, so entities cached while parsing one result
     * never serve the next.
     */
    private final void clearPools() {
        taskPool.clear();
        skillPool.clear();
        characteristicPool.clear();
    }

    /**
     * The three map fields are not split into separate rows; each is stored as a single text
     * column built by AchievementFormatter. The parse methods below read them back using the same
     * formatter's separators, so both sides must change together. Booleans are stored as 1 or 0.
     */
    private final ContentValues toContentValues(Quest achievement) {
        ContentValues values = new ContentValues();
        values.put("title", achievement.getTitle());
        values.put("description", achievement.getDescription());
        values.put("prize", achievement.getPrize());
        values.put("gold_prize", Integer.valueOf(achievement.getGoldPrize()));
        values.put("xp_prize", Integer.valueOf(achievement.getXpPrize()));
        values.put("id", achievement.getId().toString());
        values.put("hero_level", Integer.valueOf(achievement.getHeroLevel()));
        values.put("total_xp", Integer.valueOf(achievement.getTotalXp()));
        values.put("total_gold", Integer.valueOf(achievement.getTotalGold()));
        values.put("gold_amount", Integer.valueOf(achievement.getGoldAmount()));
        values.put("preformed_tasks", Integer.valueOf(achievement.getPerformedTasks()));
        values.put("finished_tasks", Integer.valueOf(achievement.getFinishedTasks()));
        values.put("claimed_rewards", Integer.valueOf(achievement.getClaimedRewards()));
        values.put("habits_generated", Integer.valueOf(achievement.getHabitsGenerated()));
        values.put("top_skill_level", Integer.valueOf(achievement.getTopSkillLevel()));
        values.put("top_characteristic_level", Integer.valueOf(achievement.getTopCharacteristicLevel()));
        values.put("xp_multiplier", Integer.valueOf(achievement.getXpMultiplier()));
        values.put("is_default", Integer.valueOf(achievement.isDefault() ? 1 : 0));
        values.put("unlocked", Integer.valueOf(achievement.isUnlocked() ? 1 : 0));
        AchievementFormatter formatter = AchievementFormatter.INSTANCE;
        values.put("task_executions", formatter.serializeTaskExecutions(achievement));
        values.put("skills_levels", formatter.serializeSkills(achievement));
        values.put("characteristics_levels", formatter.serializeCharacteristics(achievement));
        return values;
    }

    /**
     * Reads columns by name, so column order does not matter, but each name must exist in the row.
     * The id text must be a valid UUID, otherwise UUID.fromString throws and the mapping fails.
     */
    private final Quest cursorToAchievement(Cursor cursor) {
        String title = cursor.getString(cursor.getColumnIndex("title"));
        String description = cursor.getString(cursor.getColumnIndex("description"));
        String prize = cursor.getString(cursor.getColumnIndex("prize"));
        String uid = cursor.getString(cursor.getColumnIndex("id"));
        String taskExecutions = cursor.getString(cursor.getColumnIndex("task_executions"));
        String skillLevels = cursor.getString(cursor.getColumnIndex("skills_levels"));
        String characteristicLevels = cursor.getString(cursor.getColumnIndex("characteristics_levels"));
        int heroLevel = cursor.getInt(cursor.getColumnIndex("hero_level"));
        int totalXp = cursor.getInt(cursor.getColumnIndex("total_xp"));
        int totalGold = cursor.getInt(cursor.getColumnIndex("total_gold"));
        int goldAmount = cursor.getInt(cursor.getColumnIndex("gold_amount"));
        int performedTasks = cursor.getInt(cursor.getColumnIndex("preformed_tasks"));
        int finishedTasks = cursor.getInt(cursor.getColumnIndex("finished_tasks"));
        int claimedRewards = cursor.getInt(cursor.getColumnIndex("claimed_rewards"));
        int habitsGenerated = cursor.getInt(cursor.getColumnIndex("habits_generated"));
        int topSkillLevel = cursor.getInt(cursor.getColumnIndex("top_skill_level"));
        int topCharacteristicLevel = cursor.getInt(cursor.getColumnIndex("top_characteristic_level"));
        int xpMultiplier = cursor.getInt(cursor.getColumnIndex("xp_multiplier"));
        int goldPrize = cursor.getInt(cursor.getColumnIndex("gold_prize"));
        int xpPrize = cursor.getInt(cursor.getColumnIndex("xp_prize"));
        boolean isDefault = cursor.getInt(cursor.getColumnIndex("is_default")) == 1;
        boolean isUnlocked = cursor.getInt(cursor.getColumnIndex("unlocked")) == 1;
        // Example: a row whose stored title is "" gets the localized unknown_achievement name,
        // while any non-empty title is kept as stored.
        String achievementName = !title.isEmpty() ? title : DoItNowApp.getContext().getString(R.string.unknown_achievement);
        UUID id = UUID.fromString(uid);
        Quest achievement = new Quest(achievementName, id);
        achievement.setDescription(description);
        achievement.setPrize(prize);
        achievement.setHeroLevel(heroLevel);
        achievement.setTotalXp(totalXp);
        achievement.setTotalGold(totalGold);
        achievement.setGoldAmount(goldAmount);
        achievement.setDefault(isDefault);
        achievement.setUnlocked(isUnlocked);
        achievement.setPerformedTasks(performedTasks);
        achievement.setFinishedTasks(finishedTasks);
        achievement.setClaimedRewards(claimedRewards);
        achievement.setHabitsGenerated(habitsGenerated);
        achievement.setTopSkillLevel(topSkillLevel);
        achievement.setTopCharacteristicLevel(topCharacteristicLevel);
        // Each of these parse calls may run blocking lookups for ids that are not yet pooled
        // during this emission.
        achievement.setTaskExecutions(parseTaskExecutions(taskExecutions));
        achievement.setSkillsLevels(parseSkillLevels(skillLevels));
        achievement.setCharacteristicsLevels(parseCharacteristicLevels(characteristicLevels));
        achievement.setXpMultiplier(xpMultiplier);
        achievement.setGoldPrize(goldPrize);
        achievement.setXpPrize(xpPrize);
        return achievement;
    }

    /**
     * Splits the text on the formatter's entry separator, then splits each entry on its key-value
     * separator into an id and a level. An empty column yields one empty entry, whose empty id is
     * skipped, so the result is an empty map. An entry with a non-empty id must also have a value
     * part that parses as an int, otherwise get(1) or parseInt throws. Example: two entries
     * holding different skill ids with values 3 and 5 give a map of those two skills to 3 and 5.
     */
    private final Map<Skill, Integer> parseSkillLevels(String levels) {
        HashMap<Skill, Integer> map = new HashMap<>();
        for (String skillEntry : (List<String>) StringsKt.split(levels, new String[]{AchievementFormatter.INSTANCE.getEntrySeparator()}, false, 0)) {
            AchievementFormatter formatter = AchievementFormatter.INSTANCE;
            String stringId = (String) StringsKt.split(skillEntry, new String[]{formatter.getKeyValueSeparator()}, false, 0).get(0);
            if (!StringUtils.INSTANCE.isNullOrEmpty(stringId)) {
                String valueString = (String) StringsKt.split(skillEntry, new String[]{formatter.getKeyValueSeparator()}, false, 0).get(1);
                UUID skillId = UUID.fromString(stringId);
                int value = Integer.parseInt(valueString);
                // Checks the pool first and blocks on the first emission of the skill query only
                // on a miss, so a skill referenced by several rows of one result is loaded once.
                Skill skill = skillPool.findById(skillId);
                if (skill == null) {
                    skill = (Skill) RealLifeSkillDao.INSTANCE.observeSkill(skillId, false).toBlocking().first();
                }
                // An id whose lookup yields null is dropped from the map instead of failing the
                // row.
                if (skill != null) {
                    skillPool.add(skill);
                    map.put(skill, value);
                }
            }
        }
        return map;
    }

    /**
     * Same parsing as parseSkillLevels, with ids resolved through characteristicPool first and
     * RealLifeCharacteristicStore on a miss.
     */
    private final Map<Characteristic, Integer> parseCharacteristicLevels(String levels) {
        HashMap<Characteristic, Integer> map = new HashMap<>();
        for (String characteristicEntry : (List<String>) StringsKt.split(levels, new String[]{AchievementFormatter.INSTANCE.getEntrySeparator()}, false, 0)) {
            AchievementFormatter formatter = AchievementFormatter.INSTANCE;
            String stringId = (String) StringsKt.split(characteristicEntry, new String[]{formatter.getKeyValueSeparator()}, false, 0).get(0);
            if (!StringUtils.INSTANCE.isNullOrEmpty(stringId)) {
                String valueString = (String) StringsKt.split(characteristicEntry, new String[]{formatter.getKeyValueSeparator()}, false, 0).get(1);
                UUID characteristicId = UUID.fromString(stringId);
                int value = Integer.parseInt(valueString);
                Characteristic characteristic = characteristicPool.findById(characteristicId);
                if (characteristic == null) {
                    characteristic = (Characteristic) RealLifeCharacteristicStore.INSTANCE.observeById(characteristicId).toBlocking().first();
                }
                if (characteristic != null) {
                    characteristicPool.add(characteristic);
                    map.put(characteristic, value);
                }
            }
        }
        return map;
    }

    /**
     * Same parsing again for the task_executions text, with ids resolved through taskPool first
     * and TasksDao on a miss; each task maps to the integer parsed from its entry.
     */
    private final Map<Task2, Integer> parseTaskExecutions(String executions) {
        HashMap<Task2, Integer> map = new HashMap<>();
        for (String taskEntry : (List<String>) StringsKt.split(executions, new String[]{AchievementFormatter.INSTANCE.getEntrySeparator()}, false, 0)) {
            AchievementFormatter formatter = AchievementFormatter.INSTANCE;
            String stringId = (String) StringsKt.split(taskEntry, new String[]{formatter.getKeyValueSeparator()}, false, 0).get(0);
            if (!StringUtils.INSTANCE.isNullOrEmpty(stringId)) {
                String valueString = (String) StringsKt.split(taskEntry, new String[]{formatter.getKeyValueSeparator()}, false, 0).get(1);
                UUID taskId = UUID.fromString(stringId);
                int value = Integer.parseInt(valueString);
                Task2 task = taskPool.findById(taskId);
                if (task == null) {
                    task = (Task2) TasksDao.INSTANCE.getTaskByUuid(taskId, false, false).toBlocking().first();
                }
                if (task != null) {
                    taskPool.add(task);
                    map.put(task, value);
                }
            }
        }
        return map;
    }
}
