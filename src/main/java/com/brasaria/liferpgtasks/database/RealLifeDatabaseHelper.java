/*
 * Provides the app's single SQLite database: it creates the full schema for a new file and
 * migrates older files step by step up to schema version 97. init() builds the one helper, whose
 * constructor opens the writable database right away, so onCreate or onUpgrade runs inside init();
 * only after that is the SqlBrite wrapper attached. The static getters hand out the raw
 * SQLiteDatabase and the BriteDatabase and need init() to have run first. onUpgrade records the
 * version it started from, and consumeUpgradeVersion() reads that value once and resets it.
 * openDatabase() and closeDatabase() are synchronized so they cannot swap the shared handle at the
 * same moment.
 */
package com.brasaria.liferpgtasks.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.util.ToastUtils;
import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Singleton helper: the constructor is private and instance is assigned only in init(), so every
 * caller shares one helper, one database handle and one SqlBrite wrapper.
 */
public class RealLifeDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Set only by init(), so getInstance(), getBriteDatabase() and getDatabase() need init() to have
     * run first; before that, instance is null.
     */
    private static RealLifeDatabaseHelper instance;
    /**
     * SqlBrite wrapper around this helper; assigned in init() after the constructor returns, so it
     * is still null while the constructor's first open runs onCreate or onUpgrade.
     */
    private BriteDatabase dbBinding;
    /**
     * Handle from the last successful getWritableDatabase(); it stays null if the first open fails
     * and keeps the previous handle when a later reopen fails.
     */
    private SQLiteDatabase database;
    /**
     * 10000 is a sentinel for no upgrade: it is above every case in onUpgrade and above the
     * current version 97, so it can never be a real starting version.
     */
    private int upgradeVersion = 10000;

    /**
     * Reached only through init(), which guards against creating a second helper.
     */
    private RealLifeDatabaseHelper(Context context) {
        // Version 97 is the schema version: a file stored at a lower version triggers onUpgrade
        // with its stored number, and a file with none triggers onCreate.
        super(context, "RealLifeBase.db", null, 97);
        // Opening here forces schema creation or migration during init(). The boolean result is
        // ignored, so a failed open leaves database null, and only the toast and log from
        // openDatabase report it.
        openDatabase();
    }

    /**
     * Returns null until init() has run.
     */
    public static RealLifeDatabaseHelper getInstance() {
        return instance;
    }

    /**
     * Synchronized so two threads calling at once cannot both see null and build two helpers.
     * Later calls do nothing, and their Context is not used.
     */
    public static synchronized void init(Context context){
        if (instance == null) {
            instance = new RealLifeDatabaseHelper(context);
            SqlBrite dbConfig = new SqlBrite.Builder().build();
            // Wraps this helper so that queries through dbBinding go through SqlBrite, using the
            // RxJava io scheduler for the wrapped queries.
            instance.dbBinding = dbConfig.wrapDatabaseHelper(instance, Schedulers.io());
        }
    }

    /**
     * Throws NullPointerException if init() has not run, because instance is dereferenced
     * directly.
     */
    public static BriteDatabase getBriteDatabase(){
        return instance.dbBinding;
    }

    /**
     * Not synchronized, so it can return a handle that closeDatabase() is closing or has closed;
     * callers get null here if no open has ever succeeded.
     */
    public static SQLiteDatabase getDatabase(){
        return instance.database;
    }

    // Returns the version of the last upgrade (10000 if none) and resets it
    public int consumeUpgradeVersion(){
        // Read and reset in one step, so only the first caller after an upgrade sees the old
        // version. Example: after an upgrade from version 80, the first call returns 80 and every
        // later call returns 10000.
        int tmp = upgradeVersion;
        upgradeVersion = 10000;
        return tmp;
    }

    /**
     * Requires that an open has succeeded earlier, since database is dereferenced without a null
     * check; the isOpen() guard makes a second close call do nothing.
     */
    public synchronized void closeDatabase(){
        if (database.isOpen()) {
            database.close();
        }
    }

    /**
     * Returns true when a writable handle was obtained, false when SQLite threw. Synchronized with
     * closeDatabase() so the field is never replaced while another thread is closing it.
     */
    public synchronized boolean openDatabase(){
        if (database != null && !database.isOpen()){
            database.close();
        }

        try {
            // getWritableDatabase() reuses the helper's cached handle while it is open; otherwise
            // it opens the file and runs onCreate or onUpgrade as the stored version requires.
            database = getWritableDatabase();
            return true;
        } catch (SQLiteException e){
            // The error is shown to the user and logged rather than rethrown, so callers learn of
            // it only through the false result.
            ToastUtils.showToastText(e.getMessage());
            Timber.e(e, "Error importing DB");
            return false;
        }
    }

    /**
     * Runs only for a database with no stored version, and only onCreate runs in that case, never
     * onUpgrade. So every column that a migration adds must also be written into these statements,
     * or new installs and upgraded installs end up with different tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // New heroes get level-requirement multipliers of 15, 0 and 10 through the column
        // defaults.
        db.execSQL("create table real_life_hero (hero_name, hero_level, hero_basexp, hero_money, hero_xp, hero_level_requirement_a_multiplier INTEGER DEFAULT 15, hero_level_requirement_b_multiplier INTEGER DEFAULT 0, hero_level_requirement_c_multiplier INTEGER DEFAULT 10)");
        db.execSQL("create table real_life_characteristics (characteristic_title, characteristic_level, characteristic_id TEXT DEFAULT '',description TEXT DEFAULT '')");
        // The column is spelled chagne_id, and any query on this table must use that exact name;
        // skills_changes uses the same spelling.
        db.execSQL("create table characteristics_changes (chagne_id TEXT DEFAULT '',characteristic_id TEXT DEFAULT '',characteristic_title TEXT DEFAULT '',change_date INTEGER DEFAULT 0,change_value REAL DEFAULT 0)");
        db.execSQL("create table real_life_skills (skill_uuid INTEGER, skill_title, skill_level, skill_sublevel, skill_key_characteristic_title, description TEXT DEFAULT '', last_decay_time INTEGER DEFAULT -1, next_decay_time INTEGER DEFAULT -1, decay_interval INTEGER DEFAULT 1, decay_xp REAL DEFAULT 1.0)");
        db.execSQL("create table skills_changes (chagne_id TEXT DEFAULT '',skill_id TEXT DEFAULT '',skill_title TEXT DEFAULT '',change_date INTEGER DEFAULT 0,change_value REAL DEFAULT 0)");
        // Columns listed without a type, such as task_title, task_uuid and money_reward, get no
        // type affinity in SQLite, so each keeps the storage class of the value written to it.
        db.execSQL("create table real_life_tasks (task_title, task_description TEXT, task_uuid, task_repeatability INTEGER, task_difficulty INTEGER, task_importance INTEGER, task_fear INTEGER, start_date INTEGER, task_date INTEGER, reminders_delta_list, task_related_skills, subtasks TEXT, repeat_index, repeat_days_of_week, repeat_mode INTEGER, date_mode INTEGER, habit_days, habit_days_left, habit_start_date, habit_generation_gold_reward REAL DEFAULT 0, habit_generation_xp_reward REAL DEFAULT 0, habit_generation_fail_multiplier REAL DEFAULT 1, money_reward, fail_multiplier REAL DEFAULT 1, auto_fail_delay INTEGER DEFAULT -1, auto_skip_delay INTEGER DEFAULT -1, show_auto_fail_notification INTEGER DEFAULT 0, show_auto_skip_notification INTEGER DEFAULT 0, task_finish_date INTEGER, HIDDEN INTEGER DEFAULT 0, is_visible_in_calendar INTEGER DEFAULT 1, is_xp_bound_to_params INTEGER DEFAULT 1, task_xp REAL DEFAULT 0, exception_dates TEXT NOT NULL DEFAULT '', assigned_from_friend_email TEXT DEFAULT NULL, assigned_to_friend_with_email TEXT DEFAULT NULL, notify_friend_on_actions_with_task TEXT DEFAULT '', inventory_items_reward TEXT DEFAULT '', friends_group_id TEXT DEFAULT NULL, creator_id TEXT DEFAULT NULL, assignee_id TEXT DEFAULT NULL, moderators_ids_list TEXT DEFAULT '', number_of_executions INTEGER)");
        db.execSQL("create table real_life_tasks_per_day (date TEXT, tasks_performed,gold_gained REAL DEFAULT 0,xp_gained INTEGER DEFAULT 0)");
        db.execSQL("create table real_life_rewards (reward_title TEXT, reward_cost INTEGER, reward_id TEXT, inventory_items TEXT, reward_done INTEGER, max_number_of_claims INTEGER DEFAULT 1, reward_mode INTEGER, reward_favorite INTEGER DEFAULT 0, reward_cost_step INTEGER DEFAULT 0, reward_description TEXT)");
        db.execSQL("create table tasks_groups_table (title TEXT, uuid TEXT, enabled INTEGER, favorite INTEGER, is_expanded INTEGER, position INTEGER DEFAULT -1, type TEXT, smart_filters TEXT, smart_filter_next_n_days INTEGER DEFAULT -1, difficulty_threshold INTEGER DEFAULT -1, importance_threshold INTEGER DEFAULT -1, fear_threshold INTEGER DEFAULT -1, show_only_habits INTEGER DEFAULT 0, task_title_filter TEXT DEFAULT '', skill_id_filter TEXT DEFAULT '', characteristics_id_filter TEXT DEFAULT '', tasks_in_group TEXT)");
        db.execSQL("create table statistics (performed_task_tag INTEGER, total_tasks_number_tag INTEGER, finished_tasks_number_tag INTEGER, failed_tasks_number_tag INTEGER, achievements_count_tag INTEGER, achievements_created_tag INTEGER, items_created INTEGER, items_received INTEGER, items_consumed INTEGER, rewards_created INTEGER, rewards_claimed INTEGER, habits_generated INTEGER, total_gold_tag INTEGER DEFAULT 0, total_hero_xp_tag REAL, total_skills_xp_tag REAL)");
        db.execSQL("create table hero_statuses (level INTEGER, image_path TEXT, aws_key TEXT DEFAULT '', image_mode INTEGER DEFAULT 1, status TEXT)");
        db.execSQL("CREATE TABLE achievements (title TEXT, description TEXT, prize TEXT, gold_prize INEGER DEFAULT 0, xp_prize INEGER DEFAULT 0, id TEXT, task_executions TEXT, skills_levels TEXT, characteristics_levels TEXT, hero_level INTEGER, total_xp INTEGER, gold_amount INTEGER, total_gold INTEGER, preformed_tasks INTEGER, finished_tasks INTEGER, claimed_rewards INTEGER, habits_generated INTEGER, top_skill_level INTEGER, top_characteristic_level INTEGER, xp_multiplier INTEGER, unlocked INTEGER, is_default INTEGER)");
        db.execSQL("create table task_executions (execution_id TEXT, execution_date INTEGER, execution_type INTEGER, gained_gold INTEGER, gained_xp REAL, execution_note TEXT, assigned_from_friend_email TEXT DEFAULT NULL, task_title TEXT, friends_group_id TEXT DEFAULT NULL, creator_id TEXT DEFAULT NULL, assignee_id TEXT DEFAULT NULL, task_id TEXT)");
        db.execSQL("create table items_images (item_id TEXT, image_type TEXT, image_color TEXT)");
        db.execSQL("create table rewards_history (item_id TEXT, claim_date INTEGER,gold_spent INTEGER,reward_title TEXT,reward_id TEXT)");
        db.execSQL("create table task_notes (note_id TEXT, note_position INTEGER, update_date INTEGER, note_text TEXT, note_title TEXT, task_id TEXT)");
        db.execSQL("create table inventory_items (item_id TEXT, title TEXT, description TEXT, is_consumable INTEGER DEFAULT 0, is_favorite INTEGER DEFAULT 0, consumption_effects TEXT DEFAULT '', quantity_in_inventory INTEGER DEFAULT 0)");
        db.execSQL("create table inventory_history (entry_id TEXT DEFAULT '', item_id TEXT DEFAULT '', title TEXT DEFAULT '', consumption_date INTEGER DEFAULT 0, consumption_effects TEXT DEFAULT '' )");
        db.execSQL("create table referral_info (user_id TEXT, unlim_inventory INTEGER, custom_sounds_unlocked INTEGER, up_to_5_reminders INTEGER, task_duration INTEGER DEFAULT 0, smart_groups_unlocked INTEGER DEFAULT 0, calendar_unlocked INTEGER DEFAULT 0, assigning_tasks_unlocked INTEGER DEFAULT 0, edit_hero_level_requirement_unlocked INTEGER DEFAULT 0, no_ads_unlocked INTEGER DEFAULT 0, purchased_themes_ids TEXT, icons_categories_ids TEXT)");
        // The enum constant's name is written into the DEFAULT clause when the table is created,
        // so renaming TARGET changes the default only for databases created after the rename.
        db.execSQL("create table task_default_values_table (default_date TEXT, default_repeats TEXT, default_reminder TEXT, default_reward INTEGER, default_difficulty INTEGER, default_importance INTEGER, default_fear INTEGER, default_xp_mode TEXT, default_fail_multiplier REAL DEFAULT 1, default_image TEXT DEFAULT "
                + TaskIcon.ItemImage.TARGET.name() + ", default_image_color TEXT DEFAULT '', default_xp REAL)");
        db.execSQL("create table pending_notifications (type TEXT, skill_decay_string TEXT,notification_id TEXT,failed_tasks_titles TEXT,hero_level_change INTEGER DEFAULT 0,money_change INTEGER DEFAULT 0,xp_change REAL DEFAULT 0,skills_change TEXT,characteristics_change TEXT,skipped_task_title TEXT,number_of_skips TEXT,failed_habit_title TEXT)");
        db.execSQL("CREATE TABLE preferences (preferences_key TEXT, preferences_value TEXT)");
        db.execSQL("CREATE TABLE friends (email TEXT, nick_name TEXT, photo_url TEXT, username TEXT, friend_request_status TEXT)");
        db.execSQL("CREATE TABLE user (userId TEXT, userName TEXT, email TEXT, displayName TEXT, photoUrl TEXT, friendsGroupsIds TEXT DEFAULT '', isPremiumUser INTEGER DEFAULT 0, hasPurchasedAtLastOnce INTEGER DEFAULT 0, hasPendingFriendRequests INTEGER DEFAULT 0, purcahsedSkus TEXT)");
        db.execSQL("CREATE TABLE friends_groups (title TEXT, group_id TEXT, admin_id TEXT, created_at INTEGER DEFAULT 0, members TEXT, moderators_ids TEXT DEFAULT '',tasks_ids TEXT)");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Adds nothing to the base behaviour; no per-open settings are applied here.
        super.onOpen(db);
    }

    /**
     * SQLiteOpenHelper runs this inside one transaction, so if any statement throws, the whole
     * chain rolls back and the stored version stays unchanged. Example: oldVersion 95 runs the
     * step under case 95, then falls into case 96, and the file ends at 97. A version that matches
     * no case runs nothing, because there is no default branch.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Saved before any migration runs, so consumeUpgradeVersion() can report where the upgrade
        // started.
        upgradeVersion = oldVersion;
        // Cases fall through so that every later migration is applied in order
        switch (oldVersion){
            case 1:
                // real_life_misc is created only on this path and never by onCreate; case 47 later
                // reads from it, so code that needs this table exists only on upgraded installs.
                db.execSQL("create table real_life_misc (hero_image_avatar, statistics_numbers)");
            case 2:
                db.execSQL("alter table real_life_tasks add column repeat_index");
                db.execSQL("alter table real_life_tasks add column repeat_days_of_week");
                db.execSQL("alter table real_life_tasks add column repeat_mode");
                db.execSQL("alter table real_life_tasks add column date_mode");
            case 3:
                db.execSQL("alter table real_life_tasks add column habit_days");
                db.execSQL("alter table real_life_tasks add column habit_days_left");
                db.execSQL("alter table real_life_tasks add column habit_start_date");
            case 4:
                // Created with only two columns; cases 29 and 30 add the gold and XP columns.
                db.execSQL("create table real_life_tasks_per_day (date TEXT, tasks_performed)");
            case 5:
                db.execSQL("alter table real_life_tasks add column task_finish_date INTEGER");
            case 6:
                db.execSQL("alter table real_life_characteristics add column characteristic_id TEXT DEFAULT ''");
            case 7:
                db.execSQL("alter table real_life_tasks add column number_of_executions INTEGER");
            case 8:
                db.execSQL("alter table real_life_misc add column hero_image_avatar_mode INTEGER");
            case 9:
                // Starts the rewards table with a subset of its columns; later cases add favorite,
                // max claims, inventory items and cost step.
                db.execSQL("create table real_life_rewards (reward_title TEXT, reward_cost INTEGER, reward_id TEXT, reward_done INTEGER, reward_mode INTEGER, reward_description TEXT)");
                db.execSQL("alter table real_life_tasks add column money_reward");
            case 10:
                db.execSQL("alter table real_life_tasks add column task_fear INTEGER");
            case 11:
                db.execSQL("alter table real_life_tasks add column task_description TEXT");
            case 12:
                db.execSQL("alter table real_life_tasks add column auto_fail_delay INTEGER DEFAULT -1");
            case 13:
                db.execSQL("create table tasks_groups_table (title TEXT, uuid TEXT, enabled INTEGER, type TEXT, tasks_in_group TEXT)");
            // Case 14 has no statements of its own, so a version-14 file starts with the
            // version-15 steps; cases 38, 43, 62 and 66 stack their labels in the same way.
            case 14:
            case 15:
                db.execSQL("alter table real_life_tasks add column HIDDEN INTEGER DEFAULT 0");
                db.execSQL("alter table real_life_rewards add column reward_favorite INTEGER DEFAULT 0");
            case 16:
                db.execSQL("create table statistics (performed_task_tag INTEGER, total_tasks_number_tag INTEGER, finished_tasks_number_tag INTEGER, achievements_count_tag INTEGER, total_hero_xp_tag REAL, total_skills_xp_tag REAL)");
                // This table is only a staging place for daily gold: case 29 copies it into
                // real_life_tasks_per_day and drops it, which is why onCreate never creates it.
                db.execSQL("create table gold_per_day_table (date TEXT, gold_gained REAL)");
            case 17:
                db.execSQL("alter table tasks_groups_table add column favorite INTEGER DEFAULT 0");
            case 18:
                db.execSQL("alter table statistics add column total_gold_tag INTEGER DEFAULT 0");
            case 19:
                db.execSQL("create table hero_statuses (level INTEGER, status TEXT)");
            case 20:
                db.execSQL("CREATE TABLE achievements (title TEXT, description TEXT, prize TEXT, id TEXT, task_executions TEXT, skills_levels TEXT, characteristics_levels TEXT, hero_level INTEGER, total_xp INTEGER, gold_amount INTEGER," +
                                                      " total_gold INTEGER, preformed_tasks INTEGER, finished_tasks INTEGER, top_skill_level INTEGER, top_characteristic_level INTEGER, xp_multiplier INTEGER, unlocked INTEGER, is_default INTEGER)");
            case 21:
                db.execSQL("create table task_executions (execution_id TEXT, execution_date INTEGER, execution_type INTEGER, task_id TEXT)");
            case 22:
                db.execSQL("create table items_images (item_id TEXT, image_type TEXT)");
            case 23:
                db.execSQL("alter table real_life_tasks add column subtasks TEXT");
            case 24:
                db.execSQL("alter table statistics add column failed_tasks_number_tag INTEGER");
            case 25:
                db.execSQL("create table rewards_history (item_id TEXT, claim_date INTEGER,gold_spent INTEGER,reward_id TEXT)");
            case 26:
                db.execSQL("alter table real_life_rewards add column max_number_of_claims INTEGER DEFAULT 1");
            case 27:
                db.execSQL("alter table achievements add column gold_prize INTEGER DEFAULT 0");
                db.execSQL("alter table achievements add column xp_prize INTEGER DEFAULT 0");
            case 28:
                db.execSQL("create table task_notes (note_id TEXT, note_position INTEGER, note_text TEXT, task_id TEXT)");
            case 29:
                db.execSQL("alter table real_life_tasks_per_day add column gold_gained REAL DEFAULT 0");
                // The correlated subquery sets each day's gold_gained to the matching row from
                // gold_per_day_table. A day with no matching row gets NULL rather than the column
                // default 0, and a day found only in the old table is not carried over.
                db.execSQL("update " + "real_life_tasks_per_day" + " set " + "gold_gained" + "=(select t2." + "gold_gained" + " from gold_per_day_table t2 where t2.date=" + "real_life_tasks_per_day" +".date)");
                // Must come after the copy above, since the copy reads from this table.
                db.execSQL("drop table gold_per_day_table");
            case 30:
                db.execSQL("alter table real_life_tasks_per_day add column xp_gained REAL DEFAULT 0");
            case 31:
                db.execSQL("alter table task_executions add column gained_xp REAL DEFAULT 0");
                db.execSQL("alter table task_executions add column gained_gold INTEGER DEFAULT 0");
            case 32:
                db.execSQL("create table inventory_items (item_id TEXT, title TEXT, description TEXT, is_consumable INTEGER DEFAULT 0, quantity_in_inventory INTEGER DEFAULT 0)");
            case 33:
                db.execSQL("alter table real_life_rewards add column inventory_items TEXT");
            case 34:
                db.execSQL("alter table statistics add column items_created INTEGER");
                db.execSQL("alter table statistics add column items_received INTEGER");
                db.execSQL("alter table statistics add column items_consumed INTEGER");
            case 35:
                db.execSQL("alter table real_life_skills add column last_decay_time INTEGER DEFAULT -1");
                db.execSQL("alter table real_life_skills add column next_decay_time INTEGER DEFAULT -1");
                db.execSQL("alter table real_life_skills add column decay_interval INTEGER DEFAULT 1");
                db.execSQL("alter table real_life_skills add column decay_xp REAL DEFAULT 1.0");
            case 36:
                db.execSQL("alter table real_life_tasks add column auto_skip_delay INTEGER DEFAULT -1");
            case 37:
                db.execSQL("create table referral_info (user_id TEXT)");
            case 38:
            case 39:
                db.execSQL("alter table referral_info add column unlim_inventory INTEGER");
                db.execSQL("alter table referral_info add column purchased_themes_ids TEXT");
                db.execSQL("alter table referral_info add column icons_categories_ids TEXT");
            case 40:
                db.execSQL("alter table task_executions add column execution_note TEXT");
            case 41:
                db.execSQL("alter table referral_info add column custom_sounds_unlocked INTEGER DEFAULT 0");
            case 42:
                db.execSQL("alter table statistics add column achievements_created_tag INTEGER DEFAULT 0");
                db.execSQL("alter table statistics add column rewards_created INTEGER DEFAULT 0");
                db.execSQL("alter table statistics add column rewards_claimed INTEGER DEFAULT 0");
            case 43:
            case 44:
                db.execSQL("alter table real_life_tasks add column show_auto_fail_notification INTEGER DEFAULT 0");
                db.execSQL("alter table real_life_tasks add column show_auto_skip_notification INTEGER DEFAULT 0");
            case 45:
                db.execSQL("alter table tasks_groups_table add column is_expanded INTEGER DEFAULT 0");
            case 46:
                db.execSQL("create table task_default_values_table (default_date TEXT, default_repeats TEXT, default_reminder TEXT, default_reward INTEGER, default_difficulty INTEGER, default_importance INTEGER, default_fear INTEGER)");
            case 47:
                db.execSQL("create table hero_icon_table (image_path TEXT, mode TEXT)");
                // Moves the avatar path and mode out of real_life_misc. Because the cases fall
                // through, cases 1 and 8 always run before this step on any file old enough to
                // reach it, so both source columns exist.
                db.execSQL("INSERT INTO " + "hero_icon_table" + "(" + "image_path" + ", " +
                           "mode" + ") SELECT " +  "hero_image_avatar" + ", " +
                           "hero_image_avatar_mode" +" FROM " + "real_life_misc");
            case 48:
                db.execSQL("ALTER TABLE real_life_tasks ADD COLUMN reminders_delta_list TEXT");
                // Carries each task's task_notify value over into the new column; after the
                // rebuild in case 63, task_notify no longer exists, because recreateTasksTable
                // copies only the columns it lists.
                db.execSQL("UPDATE real_life_tasks SET reminders_delta_list = task_notify");
            case 49:
                db.execSQL("alter table referral_info add column up_to_5_reminders INTEGER DEFAULT 0");
            case 50:
                db.execSQL("CREATE TABLE pending_notifications (type TEXT, skill_decay_string TEXT,notification_id TEXT,failed_tasks_titles TEXT,hero_level_change INTEGER DEFAULT 0,money_change INTEGER DEFAULT 0,xp_change REAL DEFAULT 0,skills_change TEXT,characteristics_change TEXT,skipped_task_title TEXT,number_of_skips TEXT,failed_habit_title TEXT)");
            case 51:
                db.execSQL("alter table real_life_tasks add column fail_multiplier REAL DEFAULT 1");
            case 52:
                db.execSQL("alter table real_life_tasks add column is_xp_bound_to_params INTEGER DEFAULT 1");
                db.execSQL("alter table real_life_tasks add column task_xp REAL DEFAULT 0");
            case 53:
                db.execSQL("alter table items_images add column image_color TEXT");
            case 54:
                db.execSQL("alter table task_default_values_table add column default_xp_mode TEXT");
                db.execSQL("alter table task_default_values_table add column default_xp REAL");
            case 55:
                db.execSQL("CREATE TABLE preferences (preferences_key TEXT, preferences_value TEXT)");
            case 56:
                db.execSQL("alter table real_life_rewards add column reward_cost_step INTEGER DEFAULT 0");
            case 57:
                db.execSQL("alter table tasks_groups_table add column position INTEGER DEFAULT -1");
            case 58:
                db.execSQL("alter table task_executions add column task_title TEXT");
                db.execSQL("alter table rewards_history add column reward_title TEXT");
            case 59:
                db.execSQL("alter table hero_statuses add column image_path TEXT");
                db.execSQL("alter table hero_statuses add column image_mode INTEGER DEFAULT 1");
            case 60:
                db.execSQL("alter table tasks_groups_table add column smart_filters TEXT");
                db.execSQL("alter table tasks_groups_table add column smart_filter_next_n_days INTEGER DEFAULT -1");
                db.execSQL("alter table tasks_groups_table add column difficulty_threshold INTEGER DEFAULT -1");
                db.execSQL("alter table tasks_groups_table add column importance_threshold INTEGER DEFAULT -1");
                db.execSQL("alter table tasks_groups_table add column fear_threshold INTEGER DEFAULT -1");
                db.execSQL("alter table tasks_groups_table add column show_only_habits INTEGER DEFAULT 0");
            case 61:
                db.execSQL("alter table referral_info add column smart_groups_unlocked INTEGER DEFAULT 0");
            case 62:
            case 63:
                // Must run before case 64 and every later change to real_life_tasks: the rebuilt
                // table has only the listed columns, so columns that later cases add are added to
                // the new table.
                recreateTasksTable(db);
            case 64:
                // SQLite refuses ADD COLUMN ... NOT NULL without a non-null default, so the
                // empty-string default is required and also fills existing rows.
                db.execSQL("alter table real_life_tasks add column exception_dates TEXT NOT NULL DEFAULT ''");
            case 65:
                db.execSQL("alter table referral_info add column calendar_unlocked INTEGER DEFAULT 0");
            case 66:
            case 67:
                db.execSQL("alter table real_life_characteristics add column description TEXT DEFAULT ''");
                db.execSQL("alter table real_life_skills add column description TEXT DEFAULT ''");
            case 68:
                db.execSQL("alter table task_notes add column update_date INTEGER");
            case 69:
                db.execSQL("alter table achievements add column claimed_rewards INTEGER");
                db.execSQL("alter table achievements add column habits_generated INTEGER");
                db.execSQL("alter table statistics add column habits_generated INTEGER");
            case 70:
                db.execSQL("alter table real_life_tasks add column assigned_from_friend_email TEXT DEFAULT NULL");
                db.execSQL("alter table real_life_tasks add column assigned_to_friend_with_email TEXT DEFAULT NULL");
                db.execSQL("alter table task_executions add column assigned_from_friend_email TEXT DEFAULT NULL");
            case 71:
                db.execSQL("alter table referral_info add column assigning_tasks_unlocked INTEGER DEFAULT 0");
            case 72:
                db.execSQL("alter table real_life_tasks add column notify_friend_on_actions_with_task TEXT DEFAULT ''");
            case 73:
                db.execSQL("alter table inventory_items add column is_favorite INTEGER DEFAULT 0");
            case 74:
                db.execSQL("alter table inventory_items add column consumption_effects TEXT DEFAULT ''");
            case 75:
                db.execSQL("create table inventory_history (entry_id TEXT DEFAULT '', item_id TEXT DEFAULT '', title TEXT DEFAULT '', consumption_date INTEGER DEFAULT 0, consumption_effects TEXT DEFAULT '' )");
            case 76:
                db.execSQL("alter table task_notes add column note_title TEXT DEFAULT ''");
            case 77:
                db.execSQL("create table characteristics_changes (chagne_id TEXT DEFAULT '',characteristic_id TEXT DEFAULT '',characteristic_title TEXT DEFAULT '',change_date INTEGER DEFAULT 0,change_value REAL DEFAULT 0)");
            case 78:
                db.execSQL("create table skills_changes (chagne_id TEXT DEFAULT '',skill_id TEXT DEFAULT '',skill_title TEXT DEFAULT '',change_date INTEGER DEFAULT 0,change_value REAL DEFAULT 0)");
            case 79:
                db.execSQL("alter table real_life_tasks add column start_date INTEGER DEFAULT -1");
            case 80:
                // From here on each step is an object whose migrate() receives the same db inside
                // the upgrade transaction, so an exception it throws rolls back the whole chain as
                // well.
                new TasksGroupsFilterColumnsMigration().migrate(db);
            case 81:
                new InventoryRewardColumnMigration().migrate(db);
            case 82:
                new CalendarVisibilityColumnMigration().migrate(db);
            case 83:
                new DefaultValuesColumnsMigration().migrate(db);
            case 84:
                new HeroLevelRequirementMigration().migrate(db);
            case 85:
                new NoAdsUnlockedColumnMigration().migrate(db);
            case 86:
                new TaskDurationColumnMigration().migrate(db);
            case 87:
                new FriendsTableMigration().migrate(db);
            case 88:
                new NoOpMigration().migrate(db);
            case 89:
                new UserTableMigration().migrate(db);
            case 90:
                new FriendsPhotoUsernameMigration().migrate(db);
            case 91:
                new HabitGenerationColumnsMigration().migrate(db);
            case 92:
                new FriendsGroupsMigration().migrate(db);
            case 93:
                new TaskExecutionsGroupColumnsMigration().migrate(db);
            case 94:
                new UserPurchasedAtLeastOnceMigration().migrate(db);
            case 95:
                new ModeratorsIdsMigration().migrate(db);
            case 96:
                // Last step of the chain. A new schema version needs a case 97 placed after this
                // one, the same change made in onCreate, and the version number in the constructor
                // raised.
                new HeroStatusesAwsKeyMigration().migrate(db);

        }
    }

    // Rebuilds the tasks table through a temporary table, casting numeric columns to INTEGER
    private void recreateTasksTable(SQLiteDatabase db) {
        // CREATE TABLE has no IF NOT EXISTS, so this step throws if a table with this name is
        // already present; the surrounding transaction then rolls back the upgrade.
        final String TEMP_TABLE_NAME = "tempName";
        // The column order here must match the SELECT below position by position, because the
        // INSERT names no target columns.
        db.execSQL("CREATE TABLE " + TEMP_TABLE_NAME + " (" +
                "task_title, " +
                "task_description TEXT, " +
                "task_uuid, " +
                "task_repeatability INTEGER, " +
                "task_difficulty INTEGER, " +
                "task_importance INTEGER, " +
                "task_fear INTEGER, " +
                "task_date INTEGER, " +

                "reminders_delta_list, " +
                "task_related_skills, " +
                "subtasks TEXT, " +

                "repeat_index, " +
                "repeat_days_of_week, " +
                "repeat_mode INTEGER, " +
                "date_mode INTEGER, " +

                "habit_days, " +
                "habit_days_left, " +
                "habit_start_date, " +

                "money_reward, " +

                "fail_multiplier REAL DEFAULT 1, " +
                "auto_fail_delay INTEGER DEFAULT -1, " +
                "auto_skip_delay INTEGER DEFAULT -1, " +
                "show_auto_fail_notification INTEGER DEFAULT 0, " +
                "show_auto_skip_notification INTEGER DEFAULT 0, " +

                "task_finish_date INTEGER, " +

                "HIDDEN INTEGER DEFAULT 0, " +

                "is_xp_bound_to_params INTEGER DEFAULT 1, " +
                "task_xp REAL DEFAULT 0, " +

                "number_of_executions INTEGER)");

        // CAST turns numeric text into integers, for example '2' becomes 2; text that does not
        // start with a number, such as '', becomes 0. Columns copied without CAST keep their
        // values unchanged.
        db.execSQL("INSERT INTO " + TEMP_TABLE_NAME + " " +
                "SELECT " +
                "task_title, " +
                "task_description, " +
                "task_uuid, " +
                "CAST(task_repeatability AS INTEGER), " +
                "CAST(task_difficulty AS INTEGER), " +
                "CAST(task_importance AS INTEGER), " +
                "CAST(task_fear AS INTEGER), " +
                "CAST(task_date AS INTEGER), " +

                "reminders_delta_list, " +
                "task_related_skills, " +
                "subtasks, " +

                "repeat_index, " +
                "repeat_days_of_week, " +
                "CAST(repeat_mode AS INTEGER), " +
                "CAST(date_mode AS INTEGER), " +

                "habit_days, " +
                "habit_days_left, " +
                "habit_start_date, " +

                "money_reward, " +

                "fail_multiplier, " +
                "auto_fail_delay, " +
                "auto_skip_delay, " +
                "show_auto_fail_notification, " +
                "show_auto_skip_notification, " +

                "task_finish_date, " +

                "HIDDEN, " +

                "is_xp_bound_to_params, " +
                "task_xp, " +

                "number_of_executions" +

                " FROM " + "real_life_tasks");

        // Drop first, then rename, because the new table cannot take the name real_life_tasks
        // while the old one exists. Both steps run in the upgrade transaction, so a failure
        // between them leaves the old table in place.
        db.execSQL("DROP TABLE " + "real_life_tasks");
        db.execSQL("ALTER TABLE " + TEMP_TABLE_NAME + " RENAME TO " + "real_life_tasks");
    }
}
