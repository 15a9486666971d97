/*
 * Reads and writes task rows in the real_life_tasks table through a reactive database wrapper,
 * turning each cursor row into a Task and each Task back into column values. Query methods return
 * RxJava 1 Observables that re-run their SQL whenever a watched table changes. Every row passes
 * through mapTask, whose flags decide whether related skills, subtasks and inventory items are
 * resolved with nested blocking lookups. Two in-memory stores hold the tasks and skills found
 * during one mapping pass, and clearPools empties them after each emission. Write methods share
 * toContentValues, group bulk changes in one transaction, and most of them end by asking
 * WidgetUpdater to refresh all widgets.
 */
package com.brasaria.liferpgtasks.database.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import com.brasaria.liferpgtasks.DoItNowApp
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.analytics.WidgetUpdater
import com.brasaria.liferpgtasks.cache.EntityStore
import com.brasaria.liferpgtasks.dao.InventoryDao
import com.brasaria.liferpgtasks.dao.RealLifeSkillDao
import com.brasaria.liferpgtasks.dao.TaskLoadRequestDetails
import com.brasaria.liferpgtasks.database.RealLifeDatabaseHelper.getBriteDatabase
import com.brasaria.liferpgtasks.features.common.CountableInventoryItem
import com.brasaria.liferpgtasks.features.common.CountableItemRef
import com.brasaria.liferpgtasks.firebase.AuthManager
import com.brasaria.liferpgtasks.millisToDate
import com.brasaria.liferpgtasks.model.Skill
import com.brasaria.liferpgtasks.model.Task2 as Task
import com.brasaria.liferpgtasks.model.TaskRelations
import com.brasaria.liferpgtasks.model.TaskToSkillRelation
import com.brasaria.liferpgtasks.parseUuid
import com.brasaria.liferpgtasks.util.StringUtils
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import rx.Observable
import java.util.Date
import java.util.UUID

/**
 * A single shared instance, so the two stores below are shared by every caller and every query
 * running at the same time.
 */
object TasksDao {

    /**
     * Holds the tasks built by mapTask during one query emission. loadSubtasks checks it first, so
     * a subtask already mapped in the same pass is not fetched again. clearPools empties it.
     */
    private val taskCache = EntityStore<Task>()
    /**
     * Holds the skills resolved by loadSkill. A skill referenced by many tasks in one list is read
     * from the database once per emission instead of once per task.
     */
    private val skillCache = EntityStore<Skill>()

    /**
     * Emits the matching task, or null when no row has that uuid, and emits again whenever any
     * table in dbPath changes. real_life_skills and inventory_items are watched only when they are
     * loaded, so edits to those tables re-run the query only when the task shows their data.
     */
    fun getTaskByUuid(uuid: UUID, loadSkills: Boolean, loadInventoryItems: Boolean): Observable<Task?> {
        val dbPath: MutableList<String> = mutableListOf("real_life_tasks")
        if (loadSkills) dbPath.add("real_life_skills")
        if (loadInventoryItems) dbPath.add("inventory_items")

        return getBriteDatabase()
                .createQuery(
                        dbPath,
                        "SELECT * FROM real_life_tasks WHERE task_uuid = ? LIMIT 1",
                        uuid.toString()
                )
                .mapToOneOrDefault({ cursor -> mapTaskByPath(cursor, loadSkills, loadInventoryItems) }, null)
                .doOnNext { clearPools() }
    }

    /**
     * Returns the tasks received from the given friend email. mapFriendTask skips skills but
     * resolves subtasks and inventory items.
     */
    @JvmStatic
    fun getTasksByFriendEmail(friendEmail: String): Observable<List<Task>> {
        return getBriteDatabase()
                .createQuery(
                        "real_life_tasks",
                        "SELECT * FROM real_life_tasks WHERE assigned_from_friend_email = ?",
                        friendEmail
                )
                .mapToList { mapFriendTask(it) }
                .doOnNext { clearPools() }
    }

    /**
     * Returns the tasks with a nonzero task_repeatability that are not sent to a friend and that
     * belong to the current user or to no one. getCurrentUserId supplies the single bound
     * argument.
     */
    @JvmStatic
    fun getRepeatableTasks(loadSkills: Boolean): Observable<List<Task>> {
        return getBriteDatabase()
                .createQuery(
                        "real_life_tasks",
                        "SELECT * FROM real_life_tasks WHERE task_repeatability != 0 AND assigned_to_friend_with_email IS NULL " +
                                "AND (assignee_id == ? OR assignee_id IS NULL)",
                        getCurrentUserId()
                )
                .mapToList { mapRepeatableTask(loadSkills, it) }
                .doOnNext { clearPools() }
    }

    /**
     * Uses the same ownership filter as getRepeatableTasks but has no repeatability condition, so
     * rows with task_repeatability 0 are included too.
     */
    @JvmStatic
    fun getUnassignedTasks(loadSkills: Boolean, loadInventoryItems: Boolean): Observable<List<Task>> {
        return getBriteDatabase()
                .createQuery(
                        "real_life_tasks",
                        "SELECT * FROM real_life_tasks WHERE assigned_to_friend_with_email IS NULL " +
                                "AND (assignee_id == ? OR assignee_id IS NULL)",
                        getCurrentUserId()
                )
                .mapToList { mapUnassignedTask(loadSkills, loadInventoryItems, it) }
                .doOnNext { clearPools() }
    }

    /**
     * Builds one ? per id so the ids are bound as arguments instead of being pasted into the SQL.
     * For two ids the clause becomes task_uuid in (?,?). There is no ORDER BY, so the results need
     * not follow the order of idsList.
     */
    fun getTasksByUuids(idsList: List<UUID>, loadSkills: Boolean): Observable<List<Task>> {
        val uuids = mutableListOf<String>()
        val uuidsPlaceholders = mutableListOf<String>()
        idsList.forEach {
            uuids.add(it.toString())
            uuidsPlaceholders.add("?")
        }

        return getBriteDatabase()
                .createQuery(
                        "real_life_tasks",
                        "SELECT * FROM real_life_tasks WHERE task_uuid " +
                                "in (${TextUtils.join(",", uuidsPlaceholders)})",
                        *uuids.toTypedArray()
                )
                .mapToList { mapTaskWithSkills(loadSkills, it) }
                .doOnNext { clearPools() }
    }

    /**
     * Matches by substring on the encoded task_related_skills column, where each :: separated
     * entry starts with a skill uuid. Any row whose text contains the id is returned.
     */
    fun getTasksBySkillId(skillId: UUID, loadSkills: Boolean): Observable<List<Task>> {
        return getBriteDatabase()
                .createQuery(
                        "real_life_tasks",
                        "SELECT * FROM real_life_tasks WHERE task_related_skills LIKE ?",
                        "%$skillId%"
                )
                .mapToList { mapTaskWithSkills(loadSkills, it) }
                .doOnNext { clearPools() }
    }

    // Emits Unit each time the tasks table changes.
    fun getAllTaskUuids(): Observable<Unit> {
        // Each row is mapped to Unit and the list is collapsed to one Unit, so no Task is built
        // and no store needs clearing.
        return getBriteDatabase()
                .createQuery(
                        "real_life_tasks",
                        "SELECT task_uuid FROM real_life_tasks "
                )
                .mapToList { Unit }
                .map { Unit }
    }

    /**
     * Finds parent tasks by substring match on the subtasks column, which holds subtask uuids
     * joined by ::. The loadRequestDetails flags decide which relations mapTask resolves.
     */
    fun getTasksBySubtaskId(subtaskId: UUID, loadRequestDetails: TaskLoadRequestDetails): Observable<List<Task>> {
        return getBriteDatabase()
                .createQuery(
                        "real_life_tasks",
                        "SELECT * FROM real_life_tasks WHERE subtasks LIKE ?",
                        "%$subtaskId%"
                )
                .mapToList { mapTaskByRequest(loadRequestDetails, it) }
                .doOnNext { clearPools() }
    }

    /**
     * A null where clause removes every row in the table.
     */
    fun deleteAllTasks() {
        getBriteDatabase()
                .delete("real_life_tasks", null)
        WidgetUpdater.Companion.getInstance().updateAllWidgets()
    }

    /**
     * Removes every task that carries an assigned_from_friend_email, then refreshes the widgets.
     */
    fun deleteTasksAssignedFromFriend() {
        val selection = "assigned_from_friend_email IS NOT NULL"

        getBriteDatabase()
                .delete("real_life_tasks", selection)
        WidgetUpdater.Companion.getInstance().updateAllWidgets()
    }

    /**
     * Selects repeatable tasks for the current user whose task_date is before now and whose
     * auto_skip_delay is positive. The delay is only tested for being positive and is not added to
     * task_date here. currentTime is read once when the Observable is built, so later re-emissions
     * after table changes still compare against that earlier instant.
     */
    fun getAutoSkipTasks(): Observable<List<Task>> {
        val currentTime = System.currentTimeMillis()
        val query = "SELECT * FROM real_life_tasks WHERE auto_skip_delay > 0 " +
                "AND task_repeatability != 0 AND task_date < ? AND " +
                "(assignee_id == ? OR assignee_id IS NULL)"

        return getBriteDatabase()
                .createQuery(
                        "real_life_tasks",
                        query,
                        currentTime.toString(),
                        getCurrentUserId()
                )
                .mapToList { mapAutoFailTask(it) }
                .doOnNext { clearPools() }
    }

    /**
     * Unlike most deletes here, no widget refresh follows this one.
     */
    fun deleteTasksInFriendsGroups() {
        val selection = "friends_group_id IS NOT NULL"

        getBriteDatabase()
                .delete("real_life_tasks", selection)
    }

    /**
     * The group id is bound as a selection argument. No widget refresh follows.
     */
    fun deleteTasksByFriendsGroupId(friendsGroupId: String) {
        val selection = "friends_group_id = ?"
        val selectionArgs = arrayOf(friendsGroupId)

        getBriteDatabase()
                .delete("real_life_tasks", selection, *selectionArgs)
    }

    /**
     * Removes the tasks received from one friend email, then refreshes the widgets.
     */
    fun deleteTasksFromFriend(friendEmail: String) {
        getBriteDatabase()
                .delete("real_life_tasks", "assigned_from_friend_email = ?", friendEmail)
        WidgetUpdater.Companion.getInstance().updateAllWidgets()
    }

    /**
     * Same as getAutoSkipTasks but filters on a positive auto_fail_delay. The time is likewise
     * read once at call time.
     */
    fun getAutoFailTasks(): Observable<List<Task>> {
        val currentTime = System.currentTimeMillis()
        val query = "SELECT * FROM real_life_tasks WHERE auto_fail_delay > 0 " +
                "AND task_repeatability != 0 AND task_date < ? AND " +
                "(assignee_id == ? OR assignee_id IS NULL)"

        return getBriteDatabase()
                .createQuery(
                        "real_life_tasks",
                        query,
                        currentTime.toString(),
                        getCurrentUserId()
                )
                .mapToList { mapAutoFailTask(it) }
                .doOnNext { clearPools() }
    }

    /**
     * Removes every task sent to a friend, then refreshes the widgets.
     */
    fun deleteTasksAssignedToFriend() {
        val selection = "assigned_to_friend_with_email IS NOT NULL"

        getBriteDatabase()
                .delete("real_life_tasks", selection)
        WidgetUpdater.Companion.getInstance().updateAllWidgets()
    }

    /**
     * Matches by uuid. A task with no row removes nothing, but the widgets are still refreshed.
     */
    fun deleteTask(task: Task) {
        val arg = arrayOf(task.uuid.toString())
        getBriteDatabase()
                .delete("real_life_tasks", "task_uuid = ?", *arg)
        WidgetUpdater.Companion.getInstance().updateAllWidgets()
    }

    /**
     * All deletes run in one transaction, so they are committed together, or rolled back if one
     * throws before markSuccessful. The end() call in finally closes the transaction in both
     * cases. The widgets are refreshed once, after the transaction ends.
     */
    fun deleteTasks(tasks: List<Task>) {
        val transaction = getBriteDatabase().newTransaction()
        try {
            tasks.forEach {
                getBriteDatabase()
                        .delete("real_life_tasks", "task_uuid = ?", it.uuid.toString())
            }
            transaction.markSuccessful()
        } finally {
            transaction.end()
        }
        WidgetUpdater.Companion.getInstance().updateAllWidgets()
    }

    /**
     * combineLatest waits until both sources have emitted once. After that it pairs the latest
     * task-to-skill map with the latest skill-to-characteristics map each time either one changes.
     */
    fun getTasksRelations(): Observable<List<TaskRelations>> {
        return Observable
                .combineLatest(
                        loadTaskSkillIds(),
                        RealLifeSkillDao.observeSkillCharacteristics())
                { t1, t2 -> Pair(t1, t2) }
                .map { joinTasksWithSkills(it) }
    }

    /**
     * Matches by substring on inventory_items_reward, whose :: separated entries contain item ids.
     * Each row is mapped with skills, subtasks and items.
     */
    fun getTasksByInventoryItemId(itemId: UUID): Observable<List<Task>> {
        return getBriteDatabase()
                .createQuery(
                        "real_life_tasks",
                        "SELECT * FROM real_life_tasks WHERE inventory_items_reward LIKE ?",
                        "%$itemId%"
                )
                .mapToList { mapTaskWithItems(it) }
                .doOnNext { clearPools() }
    }

    /**
     * Upserts by uuid: it updates first and inserts only when no row matched. Both calls refresh
     * the widgets, so the insert path refreshes them twice.
     */
    fun saveTask(task: Task) {
        if (updateTask(task) < 1) {
            insertTask(task)
        }
    }

    /**
     * Runs the same upsert as saveTask for each task inside one transaction. Each update and
     * insert still triggers its own widget refresh.
     */
    fun saveTasks(tasks: Iterable<Task>) {
        val transaction = getBriteDatabase().newTransaction()
        try {
            tasks.forEach {
                if (updateTask(it) < 1) {
                    insertTask(it)
                }
            }
            transaction.markSuccessful()
        } finally {
            transaction.end()
        }
    }

    /**
     * Returns the current user's tasks with a positive habit_days, mapped with skills, subtasks
     * and items.
     */
    fun getHabitTasks(): Observable<List<Task>> {
        val query = "SELECT * FROM real_life_tasks " +
                "WHERE habit_days > 0 " +
                "AND (assignee_id == ? OR assignee_id IS NULL)"

        return getBriteDatabase()
                .createQuery(
                        "real_life_tasks",
                        query,
                        getCurrentUserId()
                )
                .mapToList { mapHabitTask(it) }
                .doOnNext { clearPools() }
    }

    /**
     * A null where clause sets number_of_executions to 0 on every row. mapTask reads that column
     * back into failedCount.
     */
    fun resetExecutions() {
        val cv = ContentValues()
        cv.put("number_of_executions", 0)
        getBriteDatabase().update("real_life_tasks", cv, null)
        WidgetUpdater.Companion.getInstance().updateAllWidgets()
    }

    /**
     * Writes every column from toContentValues as a new row and does not check for an existing
     * uuid first.
     */
    fun insertTask(task: Task) {
        val cv = toContentValues(task)

        getBriteDatabase().insert("real_life_tasks", cv)
        WidgetUpdater.Companion.getInstance().updateAllWidgets()
    }

    /**
     * Inserts all tasks in one transaction, with a single widget refresh at the end. Unlike
     * saveTasks, it never looks for an existing row.
     */
    fun insertTasks(tasks: Collection<Task>) {
        val transaction = getBriteDatabase().newTransaction()
        try {
            tasks.forEach {
                val cv = toContentValues(it)
                getBriteDatabase().insert("real_life_tasks", cv)
            }
            transaction.markSuccessful()
        } finally {
            transaction.end()
        }
        WidgetUpdater.Companion.getInstance().updateAllWidgets()
    }

    /**
     * One ContentValues holding only is_visible_in_calendar is reused for every id, so the other
     * columns stay untouched. An id with no row simply affects zero rows.
     */
    fun setVisibleInCalendar(taskIdsList: List<UUID>, isVisible: Boolean) {
        val cv = ContentValues()
        cv.put("is_visible_in_calendar", if (isVisible) 1 else 0)
        val transaction = getBriteDatabase().newTransaction()
        try {
            taskIdsList.forEach {
                getBriteDatabase().update(
                        "real_life_tasks",
                        cv,
                        SQLiteDatabase.CONFLICT_REPLACE,
                        "task_uuid = ?",
                        it.toString())
            }
            transaction.markSuccessful()
        } finally {
            transaction.end()
        }
        WidgetUpdater.Companion.getInstance().updateAllWidgets()
    }

    /**
     * Rewrites every column of the row with the task's uuid and returns the number of rows
     * changed. saveTask relies on 0 to mean that no row exists yet.
     */
    fun updateTask(task: Task): Int {
        val cv = toContentValues(task)

        val rows = getBriteDatabase().update(
                "real_life_tasks",
                cv,
                SQLiteDatabase.CONFLICT_REPLACE,
                "task_uuid = ?",
                task.uuid.toString())
        WidgetUpdater.Companion.getInstance().updateAllWidgets()
        return rows
    }

    /**
     * Rewrites every column of each task's row in one transaction and refreshes the widgets once.
     * Tasks without a row are not inserted.
     */
    fun updateTasks(tasks: Collection<Task>) {
        val transaction = getBriteDatabase().newTransaction()
        try {
            tasks.forEach {
                val cv = toContentValues(it)
                getBriteDatabase().update(
                        "real_life_tasks",
                        cv,
                        SQLiteDatabase.CONFLICT_REPLACE,
                        "task_uuid = ?",
                        it.uuid.toString())
            }
            transaction.markSuccessful()
        } finally {
            transaction.end()
        }
        WidgetUpdater.Companion.getInstance().updateAllWidgets()
    }


    /**
     * Builds the bound arguments in the same order as the ? marks in query: date millis for
     * start_date, "0" for date_mode, the user id, and "1" for is_visible_in_calendar only when
     * invisible tasks are hidden. With showInvisibleTasks false the list has four entries. With
     * true it has three, and the visibility clause is the empty string.
     */
    fun getTasksForDate(date: LocalDateTime, loadSubtasks: Boolean, showInvisibleTasks: Boolean): Observable<List<Task>> {
        val visibleInCalendar = if (showInvisibleTasks) "" else " AND is_visible_in_calendar == ?"
        val args = mutableListOf<String>()
        args.add(date.toDate().time.toString())
        args.add("0")
        args.add(getCurrentUserId())
        if (!showInvisibleTasks) {
            args.add("1")
        }

        // Keeps tasks that have already started, whose date_mode is not 0, whose repeatability is
        // nonzero, whose HIDDEN flag is 0, that are not sent to a friend, and that belong to the
        // current user or to no one.
        val query = "SELECT * FROM real_life_tasks WHERE start_date <= ? AND " +
                "date_mode != ? AND task_repeatability != 0 AND HIDDEN == 0 AND " +
                "assigned_to_friend_with_email IS NULL AND " +
                "(assignee_id == ? OR assignee_id IS NULL)$visibleInCalendar"

        return getBriteDatabase()
                .createQuery(
                        "real_life_tasks",
                        query,
                        *args.toTypedArray()
                )
                .mapToList { mapCalendarTask(loadSubtasks, it) }
                .doOnNext { clearPools() }
    }

    /**
     * Reads only the subtasks column of every row, splits each value into uuids, and flattens them
     * into one list without duplicates in first-seen order.
     */
    fun getAllSubtaskIds(): Observable<List<UUID>> {
        val query = "SELECT subtasks FROM real_life_tasks"
        return getBriteDatabase()
                .createQuery(
                        "real_life_tasks",
                        query
                )
                .mapToList { mapSubtaskIds(it) }
                .map { flattenUniqueUuids(it) }
                .doOnNext { clearPools() }
    }

    /**
     * Returns the titles of the current user's tasks dated before now, with date_mode other than
     * 0, HIDDEN 0 and nonzero repeatability. No Task is built, so no store is cleared. currentTime
     * is fixed when the method is called.
     */
    fun getTaskTitles(): Observable<List<String>> {
        val currentTime = System.currentTimeMillis()
        val query = "SELECT task_title FROM real_life_tasks WHERE task_date < ? AND " +
                "date_mode != ? AND HIDDEN = 0 AND task_repeatability != 0 AND " +
                "(assignee_id == ? OR assignee_id IS NULL)"

        return getBriteDatabase()
                .createQuery(
                        "real_life_tasks",
                        query,
                        currentTime.toString(),
                        "0",
                        getCurrentUserId()
                )
                .mapToList { mapTitle(it) }
    }

    private fun mapTitle(cursor: Cursor): String {
        return cursor.getString(cursor.getColumnIndex("task_title"))
    }

    /**
     * Falls back to the literal invalidId when AuthManager has no current user. The ownership
     * filters then match rows whose assignee_id is null or equals that literal.
     */
    private fun getCurrentUserId(): String {
        return AuthManager.getCurrentUser()?.uid ?: "invalidId"
    }

    /**
     * Always resolves subtasks. Skills and inventory items follow the caller's flags.
     */
    private fun mapUnassignedTask(loadSkills: Boolean, loadInventoryItems: Boolean, cursor: Cursor): Task {
        return mapTask(cursor, loadSkills, true, loadInventoryItems)
    }

    /**
     * Splits the subtasks column on :: and skips empty pieces, so a null, empty or
     * trailing-separator value adds nothing. For example, "id1::id2::" yields two uuids.
     */
    private fun mapSubtaskIds(cursor: Cursor): List<UUID> {
        val subtaskIds = mutableListOf<UUID>()
        val subtasks = cursor.getString(cursor.getColumnIndex("subtasks"))
        if (!StringUtils.isNullOrEmpty(subtasks)) {
            val split = subtasks.split("::")
            split.filter { !StringUtils.isNullOrEmpty(it) }.forEach { subtaskIds.add(it.parseUuid()) }
        }
        return subtaskIds
    }

    /**
     * Emits a map from task uuid string to the skill uuid strings in that task's
     * task_related_skills column. It re-emits on each change to real_life_tasks.
     */
    private fun loadTaskSkillIds(): Observable<Map<String, List<String>>> {
        return getBriteDatabase()
                .createQuery(
                        "real_life_tasks",
                        "SELECT task_uuid, task_related_skills " +
                                "FROM real_life_tasks")
                .mapToList { mapRelatedSkillIds(it) }
                .map { it.toMap() }
    }

    /**
     * In each :: separated entry, the skill uuid comes before the first :;, optionally followed by
     * a sign and a power. Only the uuid is kept, and empty pieces are dropped. For
     * "id1:;+:;50::id2" the result is [id1, id2].
     */
    private fun mapRelatedSkillIds(cursor: Cursor): Pair<String, List<String>> {
        val taskId = cursor.getString(cursor.getColumnIndex("task_uuid"))
        val relatedSkills = cursor.getString(cursor.getColumnIndex("task_related_skills"))
        val skillIds = relatedSkills.split("::").mapNotNull { it.split(":;")[0].takeIf { id -> id.isNotEmpty() } }
        return taskId to skillIds
    }

    /**
     * For each task, collects the characteristic ids of all its skills into one list. A skill
     * missing from skillsCharacteristicsMap adds nothing, and a characteristic shared by two
     * skills appears twice.
     */
    private fun joinTasksWithSkills(pair: Pair<Map<String, List<String>>, Map<String, List<String>>>): List<TaskRelations> {
        val (tasksWithSkillIds, skillsCharacteristicsMap) = pair

        val result = mutableListOf<TaskRelations>()
        tasksWithSkillIds.entries.forEach { entry ->
            val characteristicIds = mutableListOf<String>()
            entry.value.forEach { skillId -> characteristicIds.addAll(skillsCharacteristicsMap[skillId] ?: listOf()) }
            result.add(TaskRelations(entry.key, entry.value, characteristicIds))
        }

        return result
    }

    /**
     * The set tracks the ids already taken, and result keeps first-seen order. For example,
     * [[A,B],[B,C]] yields [A,B,C].
     */
    private fun flattenUniqueUuids(idsList: List<List<UUID>>): List<UUID> {
        val result = mutableListOf<UUID>()
        val set = mutableSetOf<UUID>()
        idsList.forEach { list ->
            list.forEach {
                if (set.add(it)) {
                    result.add(it)
                }
            }
        }
        return result
    }

    /**
     * Always resolves subtasks. Skills and inventory items follow the flags the query was built
     * with.
     */
    private fun mapTaskByPath(cursor: Cursor, loadSkills: Boolean, loadInventoryItems: Boolean): Task {
        return mapTask(cursor, loadSkills, true, loadInventoryItems)
    }

    /**
     * Always resolves subtasks and inventory items. Only skills follow loadSkills.
     */
    private fun mapTaskWithSkills(loadSkills: Boolean, cursor: Cursor): Task {
        return mapTask(cursor, loadSkills, true, true)
    }

    /**
     * Passes all three relation flags straight from the request.
     */
    private fun mapTaskByRequest(loadRequestDetails: TaskLoadRequestDetails, cursor: Cursor): Task {
        return mapTask(cursor, loadRequestDetails.loadSkills, loadRequestDetails.loadSubtasks, loadRequestDetails.loadInventoryItems)
    }

    /**
     * Reads every column of the current cursor row, builds a Task and sets its properties. Skills,
     * inventory items and subtasks are resolved only when their flags ask, because each resolution
     * may run further blocking queries. The finished task is added to taskCache so that subtask
     * lookups later in the same emission can reuse it.
     */
    private fun mapTask(cursor: Cursor, loadSkills: Boolean, loadSubtasks: Boolean, loadInventoryItems: Boolean): Task {
        val uuidString = cursor.getString(cursor.getColumnIndex("task_uuid"))
        val title = cursor.getString(cursor.getColumnIndex("task_title"))
        val descriptionString = cursor.getString(cursor.getColumnIndex("task_description"))
        val relatedSkills = cursor.getString(cursor.getColumnIndex("task_related_skills"))
        // A null subtasks column becomes an empty string, which loadSubtasks treats as having no
        // subtasks.
        val subtasksString = cursor.getString(cursor.getColumnIndex("subtasks")) ?: ""
        val status = cursor.getInt(cursor.getColumnIndex("task_repeatability"))
        val strength = cursor.getInt(cursor.getColumnIndex("task_difficulty"))
        val intelligence = cursor.getInt(cursor.getColumnIndex("task_importance"))
        val charisma = cursor.getInt(cursor.getColumnIndex("task_fear"))
        // Declared var because a negative value is replaced with the task date below.
        var startDateMillis = cursor.getLong(cursor.getColumnIndex("start_date"))
        val dateMillis = cursor.getLong(cursor.getColumnIndex("task_date"))
        val finishDateMillis = cursor.getLong(cursor.getColumnIndex("task_finish_date"))
        val remindersDeltaListString = cursor.getString(cursor.getColumnIndex("reminders_delta_list"))
        val progress = cursor.getInt(cursor.getColumnIndex("date_mode"))
        val periodType = cursor.getInt(cursor.getColumnIndex("repeat_mode"))
        val repeatIndex = cursor.getInt(cursor.getColumnIndex("repeat_index"))
        val habitDays = cursor.getInt(cursor.getColumnIndex("habit_days"))
        val habitLeft = cursor.getInt(cursor.getColumnIndex("habit_days_left"))
        val executionCount = cursor.getInt(cursor.getColumnIndex("number_of_executions"))
        val moneyReward = cursor.getDouble(cursor.getColumnIndex("money_reward"))
        val expectedResult = cursor.getDouble(cursor.getColumnIndex("fail_multiplier"))
        val firstMilestone = cursor.getLong(cursor.getColumnIndex("auto_fail_delay"))
        val secondMilestone = cursor.getLong(cursor.getColumnIndex("auto_skip_delay"))
        // Flag columns read as true only when they hold exactly 1.
        val firstNotificationShown = cursor.getInt(cursor.getColumnIndex("show_auto_fail_notification")) == 1
        val secondNotificationShown = cursor.getInt(cursor.getColumnIndex("show_auto_skip_notification")) == 1
        val failed = cursor.getInt(cursor.getColumnIndex("HIDDEN")) == 1
        val visibleInCalendar = cursor.getInt(cursor.getColumnIndex("is_visible_in_calendar")) == 1
        val isXpBoundToParameters = cursor.getInt(cursor.getColumnIndex("is_xp_bound_to_params")) == 1
        val fixedValue = cursor.getDouble(cursor.getColumnIndex("task_xp"))
        val exceptionDatesString = cursor.getString(cursor.getColumnIndex("exception_dates"))
        // exception_dates holds epoch millis joined by commas. Empty pieces are dropped, so an
        // empty column gives no dates. A non-numeric piece throws NumberFormatException from
        // toLong.
        val exceptionDates = exceptionDatesString.split(",").filter { it.isNotEmpty() }.map { millisToDate(it.toLong()) }
        val initialTime = cursor.getLong(cursor.getColumnIndex("habit_start_date"))
        val goldReward = cursor.getDouble(cursor.getColumnIndex("habit_generation_gold_reward"))
        val xpReward = cursor.getDouble(cursor.getColumnIndex("habit_generation_xp_reward"))
        val habitFailMultiplier = cursor.getDouble(cursor.getColumnIndex("habit_generation_fail_multiplier"))
        val repeatDays = cursor.getString(cursor.getColumnIndex("repeat_days_of_week"))
        val inventoryItemsReward = cursor.getString(cursor.getColumnIndex("inventory_items_reward"))
        val taskAssignedFromFriendEmail = cursor.getString(cursor.getColumnIndex("assigned_from_friend_email"))
        val taskAssignedToFriendEmail = cursor.getString(cursor.getColumnIndex("assigned_to_friend_with_email"))
        val friendsGroupId = cursor.getString(cursor.getColumnIndex("friends_group_id"))
        val assigneeId = cursor.getString(cursor.getColumnIndex("assignee_id"))
        val creatorId = cursor.getString(cursor.getColumnIndex("creator_id"))
        val moderatorsIdsString = cursor.getString(cursor.getColumnIndex("moderators_ids_list"))
        // Each comma-separated piece must be the exact name of a Task.Outcome constant, otherwise
        // valueOf throws IllegalArgumentException.
        val notifyFriendActions = cursor.getString(cursor.getColumnIndex("notify_friend_on_actions_with_task"))
                .split(",")
                .filter { it.isNotEmpty() }
                .map { Task.Outcome.valueOf(it) }

        // An empty title is replaced with the localized unknown_task string, so the task still
        // gets a name to display.
        val taskName = if (title.isEmpty()) DoItNowApp.getContext().getString(R.string.unknown_task) else title
        val uuid = UUID.fromString(uuidString)
        val task = Task(taskName, uuid)
        // A negative start date falls back to the task date
        if (startDateMillis < 0) {
            startDateMillis = dateMillis
        }
        // Resolving skills may query the skills table once per uncached skill. When the flag is
        // false, effects is left as the constructor set it.
        if (loadSkills) {
            task.effects = parseSkillRequirements(relatedSkills)
        }
        // A null inventory_items_reward column makes parseInventoryItems return null, which is
        // assigned to categories as is.
        if (loadInventoryItems) {
            task.categories = parseInventoryItems(inventoryItemsReward)
        }
        // The habit_start_date millis become a local date, which drops the time of day.
        val creationDate = LocalDate.fromDateFields(Date(initialTime))
        // Empty and negative entries are dropped. For example, "300::-1::" yields [300].
        val completionTimes = remindersDeltaListString.split("::")
                .filter { it.isNotEmpty() }
                .map { it.toLong() }
                .filter { it >= 0 }

        task.title = descriptionString ?: ""
        task.startDate = Date(startDateMillis)
        task.endDate = Date(dateMillis)
        task.progress = progress
        task.status = status
        task.periodType = periodType
        task.decodeActiveDays(repeatDays)
        // A stored repeat_index of 0 is read as 1, so a loaded interval is never zero.
        task.repeatInterval = if (repeatIndex == 0) 1 else repeatIndex
        task.strength = strength
        task.intelligence = intelligence
        task.charisma = charisma
        task.completionTimes = completionTimes
        task.repeatCount = habitDays
        task.limit = habitLeft
        task.creationDate = creationDate
        task.experience = goldReward
        task.gold = xpReward
        task.fame = habitFailMultiplier
        task.failedCount = executionCount
        task.rating = moneyReward
        task.expectedResult = expectedResult
        task.firstReminderOffset = firstMilestone
        task.secondReminderOffset = secondMilestone
        task.isCompleted = firstNotificationShown
        task.isArchived = secondNotificationShown
        task.isFailed = failed
        task.isRemindersEnabled = visibleInCalendar
        task.isActive = isXpBoundToParameters
        task.fixedValue = fixedValue
        task.skippedDates = exceptionDates
        task.incomingFriendId = taskAssignedFromFriendEmail
        task.outgoingFriendId = taskAssignedToFriendEmail
        task.outcomes = notifyFriendActions
        task.friendsGroupId = friendsGroupId
        task.friendName = creatorId
        task.sharedTaskId = assigneeId
        task.participants = moderatorsIdsString.split("::").filter { it.isNotEmpty() }

        // this. selects the function, because the Boolean parameter has the same name.
        if (loadSubtasks) {
            task.subtasks = this.loadSubtasks(subtasksString)
        }

        // A row with task_repeatability 0 gets a lastCompletedDate when it has none:
        // task_finish_date if positive, otherwise the current time, and its progress is set to 2.
        // A negative status takes the stored finish time only when one exists. For example, status
        // 0 with finish 0 gives lastCompletedDate = now and progress 2.
        if (status == 0 && task.lastCompletedDate == null) {
            task.lastCompletedDate = if (finishDateMillis > 0) Date(finishDateMillis) else Date()
            task.progress = 2
        } else if (status < 0 && finishDateMillis > 0) {
            task.lastCompletedDate = Date(finishDateMillis)
        }

        // Cached only after its subtasks are resolved. clearPools empties the cache once the
        // emission is done.
        taskCache.add(task)
        return task
    }

    /**
     * Resolves skills, subtasks and inventory items.
     */
    private fun mapTaskWithItems(it: Cursor): Task {
        return mapTaskWithSkillFlags(true, true, it)
    }

    /**
     * Always resolves subtasks. The other two relations follow the flags.
     */
    private fun mapTaskWithSkillFlags(loadSkills: Boolean, loadInventoryItems: Boolean, it: Cursor): Task {
        return mapTask(it, loadSkills, true, loadInventoryItems)
    }

    /**
     * Inverse of mapTask. Column names and separators must match what mapTask parses (:: for
     * lists, commas for exception dates and outcomes), or a saved task will read back differently.
     */
    private fun toContentValues(task: Task): ContentValues {
        return ContentValues().apply {
            put("task_title", task.name)
            put("task_description", task.title)
            put("task_uuid", task.uuid.toString())
            put("task_repeatability", task.status)
            put("task_difficulty", task.strength)
            put("task_importance", task.intelligence)
            put("task_fear", task.charisma)
            put("start_date", task.startDate.time)
            put("task_date", task.endDate.time)
            put("reminders_delta_list", task.encodeCompletionTimes())
            put("task_related_skills", task.encodeEffects())
            put("subtasks", task.encodeSubtaskIds())
            put("date_mode", task.progress)
            put("repeat_mode", task.periodType)
            // The encode methods on Task produce the strings that decodeActiveDays,
            // parseSkillRequirements, loadSubtasks and parseInventoryItems split again when
            // reading.
            put("repeat_days_of_week", task.encodeActiveDays())
            put("repeat_index", task.repeatInterval)
            put("habit_days", task.repeatCount)
            put("habit_days_left", task.limit)
            put("habit_start_date", task.creationDate.toDate().time)
            put("habit_generation_gold_reward", task.experience)
            put("habit_generation_xp_reward", task.gold)
            put("habit_generation_fail_multiplier", task.fame)
            put("number_of_executions", task.failedCount)
            put("money_reward", task.rating)
            put("fail_multiplier", task.expectedResult)
            put("auto_fail_delay", task.firstReminderOffset)
            put("auto_skip_delay", task.secondReminderOffset)
            // These two are stored as Boolean values. mapTask reads them back by comparing the
            // column to 1.
            put("show_auto_fail_notification", task.isCompleted)
            put("show_auto_skip_notification", task.isArchived)
            // These flags are written explicitly as 1 or 0, the values mapTask compares against.
            put("HIDDEN", if (task.isFailed) 1 else 0)
            put("is_visible_in_calendar", if (task.isRemindersEnabled) 1 else 0)
            put("is_xp_bound_to_params", if (task.isActive) 1 else 0)
            put("task_xp", task.fixedValue)
            put("inventory_items_reward", task.encodeCategories())
            // Dates become epoch millis joined by commas, the format mapTask parses.
            put("exception_dates", task.skippedDates.map { it.time.toString() }.joinToString(","))
            // A missing lastCompletedDate is stored as 0, which mapTask treats as no finish date
            // because it only uses positive values.
            put("task_finish_date", task.lastCompletedDate?.time ?: 0L)
            put("assigned_to_friend_with_email", task.outgoingFriendId)
            put("assigned_from_friend_email", task.incomingFriendId)
            put("friends_group_id", task.friendsGroupId)
            put("assignee_id", task.sharedTaskId)
            put("creator_id", task.friendName)
            // Participants are joined with ::, and mapTask splits them again, dropping empty
            // pieces.
            put("moderators_ids_list", task.participants.joinToString("::"))
            put("notify_friend_on_actions_with_task", task.outcomes.map { it.name }.joinToString(","))
        }
    }

    /**
     * Habit rows resolve skills, subtasks and inventory items.
     */
    private fun mapHabitTask(it: Cursor): Task {
        return mapTask(it, true, true, true)
    }

    /**
     * Friend tasks skip skills but resolve subtasks and inventory items.
     */
    private fun mapFriendTask(it: Cursor): Task {
        return mapTask(it, false, true, true)
    }

    /**
     * Subtasks and items are always resolved. Only skills follow the flag.
     */
    private fun mapRepeatableTask(loadSkills: Boolean, it: Cursor): Task {
        return mapTask(it, loadSkills, true, true)
    }

    /**
     * Calendar rows never resolve skills. Inventory items are always resolved, and subtasks follow
     * the flag.
     */
    private fun mapCalendarTask(loadSubtasks: Boolean, it: Cursor): Task {
        return mapTask(it, false, loadSubtasks, true)
    }

    /**
     * Used by both getAutoFailTasks and getAutoSkipTasks, and resolves every relation.
     */
    private fun mapAutoFailTask(it: Cursor): Task {
        return mapTask(it, true, true, true)
    }

    /**
     * Parses :: separated entries of the form uuid, uuid:;sign or uuid:;sign:;power. For
     * "id1:;-:;30::id2" it yields a non-direct relation with power 30 for the first skill and a
     * direct relation with power 100 for the second. Entries with an empty uuid, an unknown skill
     * or more than three parts are skipped.
     */
    private fun parseSkillRequirements(relatedSkillsString: String): MutableList<TaskToSkillRelation> {
        val skillRequirements = mutableListOf<TaskToSkillRelation>()

        val split = relatedSkillsString.split("::")
        split.forEach { reqString ->
            val reqSplit = reqString.split(":;")
            val uuidString = reqSplit[0]
            if (uuidString == "") return@forEach

            // An entry whose skill no longer exists is dropped instead of failing the whole task.
            val skill = loadSkill(uuidString) ?: return@forEach
            // Entries with more than three :; parts fall to the else branch and are skipped.
            val requirement: TaskToSkillRelation = when {
                reqSplit.size == 3 -> parse3ArgRequirement(skill, reqSplit)
                reqSplit.size == 1 -> parse1ArgRequirement(skill)
                reqSplit.size == 2 -> parse2ArgRequirement(skill, reqSplit)
                else -> return@forEach
            }
            skillRequirements.add(requirement)
        }

        return skillRequirements
    }

    /**
     * Any sign other than + marks the relation as not direct. The power defaults to 100.
     */
    private fun parse2ArgRequirement(skill: Skill, reqSplit: List<String>): TaskToSkillRelation {
        val isDirect = reqSplit[1] == "+"
        return TaskToSkillRelation(skill, isDirect, 100)
    }

    /**
     * A bare uuid entry is direct, with power 100.
     */
    private fun parse1ArgRequirement(skill: Skill): TaskToSkillRelation {
        val isDirect = true
        return TaskToSkillRelation(skill, isDirect, 100)
    }

    private fun parse3ArgRequirement(skill: Skill, reqSplit: List<String>): TaskToSkillRelation {
        // parseInt throws NumberFormatException when the third part is not an integer.
        val powerLevel = Integer.parseInt(reqSplit[2])
        val isDirect = reqSplit[1] == "+"
        return TaskToSkillRelation(skill, isDirect, powerLevel)
    }

    /**
     * Looks in skillCache first. On a miss it blocks for the first emission of
     * RealLifeSkillDao.observeSkill and caches a non-null result. UUID.fromString throws on a
     * malformed id.
     */
    private fun loadSkill(uuidString: String): Skill? {
        val skillUuid = UUID.fromString(uuidString)
        return skillCache.findById(skillUuid)
                ?: RealLifeSkillDao.observeSkill(skillUuid, true).toBlocking().first()?.also { skillCache.add(it) }
    }

    /**
     * Resolves each :: separated id from taskCache first, otherwise through a blocking
     * getTaskByUuid without skills or items. That fallback emits through its own doOnNext, which
     * empties both stores while the outer row is still being mapped. Ids whose row is missing
     * yield null and are left out.
     */
    private fun loadSubtasks(subtasksString: String): MutableList<Task> {
        val subtasks: MutableList<Task> = mutableListOf()
        if (!StringUtils.isNullOrEmpty(subtasksString)) {
            val split = subtasksString.split("::")
            split.filter { !StringUtils.isNullOrEmpty(it) }.forEach { subtaskId ->
                val subtask = taskCache.findById(UUID.fromString(subtaskId))
                        ?: getTaskByUuid(subtaskId.parseUuid(), false, false).toBlocking().first()
                subtask?.let {
                    subtasks.add(it)
                }
            }
        }
        return subtasks
    }

    /**
     * Returns null for a null column, otherwise one CountableInventoryItem per :: separated
     * reference that CountableItemRef.parse reads. Each item is fetched with a blocking
     * InventoryDao lookup.
     */
    private fun parseInventoryItems(inventoryItemsReward: String?): MutableList<CountableInventoryItem>? {
        return inventoryItemsReward?.let { string ->
            return@let string.split("::")
                    .filter { it.isNotEmpty() }
                    .map { CountableItemRef.parse(it) }
                    .mapNotNull { itemRef ->
                        val uuid = itemRef.itemId
                        // An item that no longer exists maps to null, and mapNotNull drops it, so
                        // the list may be shorter than the stored references.
                        val inventoryItem = InventoryDao.INSTANCE.observeItem(uuid).toBlocking().first() ?: return@mapNotNull null
                        CountableInventoryItem(inventoryItem, itemRef.count)
                    }
                    .toMutableList()
        }
    }

    /**
     * Called from doOnNext after each mapped emission, so cached tasks and skills live only for
     * one mapping pass and later emissions read fresh rows.
     */
    private fun clearPools() {
        taskCache.clear()
        skillCache.clear()
    }
}
