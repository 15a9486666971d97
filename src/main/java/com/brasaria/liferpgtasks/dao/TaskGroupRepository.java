/*
 * Reads and writes task groups (TaskList rows in tasks_groups_table) and turns live queries on
 * that table into streams of fully built groups. Each observe method runs a BriteDatabase query,
 * turns every row into a TaskList through cursorToGroup, then replaces its DataPools after each
 * emission, and most of them sort the result by position. cursorToGroup fills each group's tasks
 * from a shared DataPools, which loads unassigned tasks, task relations and excluded subtask ids
 * once per emission. Writes go through toContentValues, whose column encoding must stay in step
 * with the parsing in cursorToGroup.
 */
package com.brasaria.liferpgtasks.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.cache.EntityStore;
import com.brasaria.liferpgtasks.database.RealLifeDatabaseHelper;
import com.brasaria.liferpgtasks.database.dao.TasksDao;
import com.brasaria.liferpgtasks.model.DeadlineRange;
import com.brasaria.liferpgtasks.model.SmartGroupFilters;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.TaskList;
import com.brasaria.liferpgtasks.model.TaskRelations;
import com.brasaria.liferpgtasks.util.AppPreferences2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import kotlin.comparisons.ComparisonsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import rx.Observable;
import com.squareup.sqlbrite.BriteDatabase;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * Stateless apart from the singleton; all pool state lives in DataPools objects created per
 * observe call.
 */
public final class TaskGroupRepository {

    /**
     * Single shared instance; the static helpers and the lambdas call instance methods through it.
     */
    public static final TaskGroupRepository Companion = new TaskGroupRepository();

    private TaskGroupRepository() {
    }

    /**
     * Per-emission cache shared by every row of one query result, so tasks, relations and excluded
     * ids are fetched once per result rather than once per group row.
     */
    private static final class DataPools {
        private final EntityStore<Task2> tasksPool;
        private final List<TaskRelations> taskRelations;
        private final List<UUID> subtasksIdsToExclude;
        /**
         * Set by loadData after the first successful load; later calls on the same pool return at
         * once.
         */
        private boolean isDataLoaded;

        public DataPools() {
            this(new EntityStore<>(), new ArrayList<>(), new ArrayList<>(), false);
        }

        public DataPools(EntityStore<Task2> tasksPool, List<TaskRelations> taskRelations,
                         List<UUID> subtasksIdsToExclude, boolean isDataLoaded) {
            this.tasksPool = tasksPool;
            this.taskRelations = taskRelations;
            this.subtasksIdsToExclude = subtasksIdsToExclude;
            this.isDataLoaded = isDataLoaded;
        }

        public List<UUID> getSubtasksIdsToExclude() {
            return subtasksIdsToExclude;
        }

        public List<TaskRelations> getTaskRelations() {
            return taskRelations;
        }

        public EntityStore<Task2> getTasksPool() {
            return tasksPool;
        }

        /**
         * Fills the three collections by blocking on each source observable, so it runs on
         * whichever thread maps the cursor. Only the first call's loadTasks and loadHabits count;
         * later calls return early even with different flags.
         */
        public void loadData(final boolean loadTasks, final boolean loadHabits) {
            if (isDataLoaded){
                return;
            }

            // Unassigned tasks, filtered by the two flags inside TasksDao, become the only tasks
            // any group built from this pool can contain.
            tasksPool.addAll((Collection) TasksDao.getUnassignedTasks(loadTasks, loadHabits).toBlocking().first());
            Object relations = TasksDao.INSTANCE.getTasksRelations().toBlocking().first();
            Intrinsics.checkNotNullExpressionValue(relations, "TasksDAO.getTasksRelations().toBlocking().first()");
            taskRelations.addAll((Collection) relations);

            // The excluded-id list stays empty when subtasks are shown, so the later contains
            // checks then drop nothing.
            if (!AppPreferences2.isShowSubtasksInTasksLists()) {
                List<UUID> ids = subtasksIdsToExclude;
                Object value = new TaskUseCase()
                        .loadTaskIds()
                        .toBlocking()
                        .first();
                Intrinsics.checkNotNullExpressionValue(value, "TasksUseCase().requestAl\u2026ds().toBlocking().first()");
                ids.addAll((Collection) value);
            }
            // Set only after every load above has finished; if one throws, the pool stays unloaded
            // and the next row retries, adding to any collection already filled.
            isDataLoaded = true;
        }

        /**
         * Compares all four fields, so two pools are equal only with equal contents and the same
         * loaded flag.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof DataPools)) return false;
            DataPools dataPools = (DataPools) other;
            if (!Intrinsics.areEqual(tasksPool, dataPools.tasksPool)) return false;
            if (!Intrinsics.areEqual(taskRelations, dataPools.taskRelations)) return false;
            if (!Intrinsics.areEqual(subtasksIdsToExclude, dataPools.subtasksIdsToExclude)) return false;
            return isDataLoaded == dataPools.isDataLoaded;
        }

        @Override
        public int hashCode() {
            int result = tasksPool.hashCode();
            result = 31 * result + taskRelations.hashCode();
            result = 31 * result + subtasksIdsToExclude.hashCode();
            result = 31 * result + (isDataLoaded ? 1 : 0);
            return result;
        }

        @Override
        public String toString() {
            return "DataPools(tasksPool=" + tasksPool + ", taskRelations=" + taskRelations + ", subtasksIdsToExclude=" + subtasksIdsToExclude + ", isDataLoaded=" + isDataLoaded + ")";
        }
    }

    /**
     * Removes every group row whose type is anything other than CUSTOM, leaving only user-built
     * groups.
     */
    public static final void deleteNonCustomGroups() {
        String tableName = "tasks_groups_table";
        String selection = "type != ?";
        String[] selectionArgs = {TaskList.Filter.CUSTOM.name()};
        RealLifeDatabaseHelper.getBriteDatabase().delete(tableName, selection, selectionArgs);
    }

    /**
     * Deletes by uuid; a group with no stored row deletes nothing.
     */
    public static final void deleteGroup(TaskList tasksGroup) {
        Intrinsics.checkNotNullParameter(tasksGroup, "tasksGroup");
        RealLifeDatabaseHelper.getBriteDatabase().delete(
                "tasks_groups_table",
                "uuid = ?",
                tasksGroup.getUuid().toString()
        );
    }

    /**
     * Returns the groups in display order. If any position is negative, positions are treated as
     * broken and rebuilt; otherwise the groups are simply sorted by their stored position.
     */
    private final List<TaskList> sortGroups(List<? extends TaskList> list) {
        boolean has;
        has = false;
        label1:
        {
            label2:
            {
                // Sets has to true on the first negative position and jumps out of both blocks; an
                // empty list leaves it false.
                if (!(list instanceof Collection) || !list.isEmpty()) {
                    Iterator iterator = list.iterator();
                    while (iterator.hasNext()) {

                        boolean negativePosition = ((TaskList) iterator.next()).getPosition() < 0;
                        if (negativePosition) {
                            has = true;
                            break label1;
                        }
                    }
                }
            }

        }
        // Example: positions 2, -1, 0 contain a negative, so the groups are collected by type in
        // TaskList.Filter declaration order (keeping input order within a type) and then get
        // positions 0, 1, 2 in that order. These new positions live only on the objects and are
        // not written back here.
        if (has) {
            // Positions are broken: order groups by type and renumber them
            ArrayList<TaskList> list2 = new ArrayList<>();
            for (TaskList.Filter filter : TaskList.Filter.values()) {
                collectByType(list, filter, list2);
            }
            // Renumbering is in place on the same TaskList objects, so callers holding them see
            // the new positions.
            int pos = 0;
            for (Iterator groupIterator = list2.iterator(); groupIterator.hasNext(); ++pos) {
                TaskList group = (TaskList) groupIterator.next();
                group.setPosition(pos);
            }

            return list2;
        }

        // sortedWith is stable: groups with equal positions keep their input order. Example:
        // positions 3, 1, 2 come back as 1, 2, 3 with their values unchanged.
        return (List<TaskList>) CollectionsKt.sortedWith(list, new TaskGroupRepository.GroupPositionComparator<>());
    }

    /**
     * Builds one TaskList from the current cursor row. The pool is loaded first, so the first row
     * of a result pays for the loading. Every caller in this file passes true for needSkills, so
     * tasks are always attached: CUSTOM groups get their stored task list, and other types collect
     * matching pool tasks.
     */
    private final TaskList cursorToGroup(Cursor cursor, boolean needSkills, boolean loadTasks, boolean loadHabits, DataPools dataPools) {
        dataPools.loadData(loadTasks, loadHabits);
        String _uuid = cursor.getString(cursor.getColumnIndex("uuid"));
        String title = cursor.getString(cursor.getColumnIndex("title"));
        String _type = cursor.getString(cursor.getColumnIndex("type"));
        String _tasksInGroup = cursor.getString(cursor.getColumnIndex("tasks_in_group"));
        int _enabled = cursor.getInt(cursor.getColumnIndex("enabled"));
        int _favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
        int _expanded = cursor.getInt(cursor.getColumnIndex("is_expanded"));
        int position = cursor.getInt(cursor.getColumnIndex("position"));
        Intrinsics.checkNotNullExpressionValue(_type, "type");
        // valueOf throws IllegalArgumentException when the stored type name is not a Filter
        // constant, which fails the whole emission.
        TaskList.Filter type = TaskList.Filter.valueOf(_type);
        String _filters = cursor.getString(cursor.getColumnIndex("smart_filters"));
        // A null column is treated as empty; splitting "" yields one empty piece, which the loops
        // below skip, so the group gets an empty deadline list.
        List filtersList = StringsKt.split(_filters == null ? "" : _filters, new String[]{","}, false, 0);
        int filtersSize = 0;
        Iterator filterIterator = filtersList.iterator();

        while (filterIterator.hasNext()) {

            Object filterName = filterIterator.next();
            if (((String) filterName).length() > 0) {
                ++filtersSize;
            }
        }

        // The first pass only counts non-empty names to size the list; the second pass converts
        // them.
        ArrayList destination = new ArrayList<>(filtersSize);
        Iterator filtersString = filtersList.iterator();


        while (filtersString.hasNext()) {

            String filterName = (String) filtersString.next();
            if (filterName.length() > 0) {
                // Each non-empty piece must be a DeadlineRange constant name or valueOf throws;
                // this matches the comma join in toContentValues.
                destination.add(DeadlineRange.valueOf(filterName));
            }
        }


        List<DeadlineRange> filtersDeadlines = (List<DeadlineRange>) destination;

        int nextNDays = cursor.getInt(cursor.getColumnIndex("smart_filter_next_n_days"));
        int difficultyThreshold = cursor.getInt(cursor.getColumnIndex("difficulty_threshold"));
        int importanceThreshold = cursor.getInt(cursor.getColumnIndex("importance_threshold"));
        int fearThreshold = cursor.getInt(cursor.getColumnIndex("fear_threshold"));
        boolean showOnlyHabits = cursor.getInt(cursor.getColumnIndex("show_only_habits")) == 1;
        String title2 = cursor.getString(cursor.getColumnIndex("task_title_filter"));
        String skillId = cursor.getString(cursor.getColumnIndex("skill_id_filter"));
        String characteristicId = cursor.getString(cursor.getColumnIndex("characteristics_id_filter"));

        // These three text filters must not be null in the row; a null throws here instead of
        // building a SmartGroupFilters with nulls.
        Intrinsics.checkNotNullExpressionValue(title2, "taskTitleFilter");
        Intrinsics.checkNotNullExpressionValue(skillId, "skillIdFilter");
        Intrinsics.checkNotNullExpressionValue(characteristicId, "characteristicIdFilter");
        SmartGroupFilters smartFilters = new SmartGroupFilters(
                filtersDeadlines,
                nextNDays,
                difficultyThreshold,
                importanceThreshold,
                fearThreshold,
                showOnlyHabits,
                title2,
                skillId,
                characteristicId
        );

        // A malformed uuid string throws IllegalArgumentException.
        UUID uuid = UUID.fromString(_uuid);
        TaskList group = new TaskList(title, uuid);
        group.setFilter(type);
        group.setVisible(_enabled > 0);
        group.setSelected(_favorite > 0);
        // The is_expanded column feeds the archived flag, and toContentValues writes getArchived
        // back to the same column, so the two stay symmetric.
        group.setArchived(_expanded > 0);
        group.setPosition(position);
        group.setSmartFilter(smartFilters);
        if (needSkills) {
            if (type == TaskList.Filter.CUSTOM) {
                Intrinsics.checkNotNullExpressionValue(_tasksInGroup, "tasksInGroup");
                // Stored ids are joined by "::". Example: "a::b::" splits into "a", "b", "", and
                // the empty piece is dropped, leaving two ids.
                Iterable idStrings = StringsKt.split(_tasksInGroup, new String[]{"::"}, false, 0);

                int i = 0;
                Iterator idIterator = idStrings.iterator();

                while (idIterator.hasNext()) {

                    Object idString = idIterator.next();
                    if (!TextUtils.isEmpty((CharSequence) idString)) {
                        ++i;
                    }
                }

                // The count from the previous pass only sizes this list; the same iterable is
                // walked again to copy the non-empty ids.
                ArrayList nonEmptyIds = new ArrayList<>(i);
                idIterator = idStrings.iterator();

                while (idIterator.hasNext()) {

                    Object idString = idIterator.next();
                    if (!TextUtils.isEmpty((CharSequence) idString)) {
                        nonEmptyIds.add(idString);
                    }
                }

                ArrayList taskIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(nonEmptyIds, 10));
                Iterator nonEmptyIterator = nonEmptyIds.iterator();

                while (nonEmptyIterator.hasNext()) {

                    String idString = (String) nonEmptyIterator.next();
                    // Each non-empty piece must be a valid UUID string or UUID.fromString throws.
                    taskIds.add(UUID.fromString(idString));
                }
                ArrayList<UUID> tasksToAdd = new ArrayList<>();
                Iterator taskIdIterator = taskIds.iterator();

                while (taskIdIterator.hasNext()) {

                    UUID taskId = (UUID) taskIdIterator.next();
                    // Subtask ids loaded into the pool are removed here, so hidden subtasks never
                    // show in a custom group even when stored in it.
                    if (!dataPools.getSubtasksIdsToExclude().contains(taskId)) {
                        tasksToAdd.add(taskId);
                    }
                }
                ArrayList<Task2> tasksInGroup = new ArrayList<>();

                for (UUID taskId : tasksToAdd) {
                    Task2 task = (Task2) dataPools.getTasksPool()
                            .findById(taskId);
                    // Ids missing from the pool (not among the loaded unassigned tasks) are
                    // skipped silently; the stored order of the remaining ids is kept.
                    if (task != null) {
                        tasksInGroup.add(task);
                    }
                }
                group.setTasks(tasksInGroup);
            } else {
                // Read once per row, not once per task, and passed to every addIfMatches call
                // below.
                boolean showOverdueTasksInTodayTomorrowGroup = AppPreferences2.isShowOverdueInTodayTomorrow();
                Iterable<Task2> allTasks = dataPools.getTasksPool().getAll();
                Intrinsics.checkNotNullExpressionValue(allTasks, "dataPools.tasksPool.all");
                Collection<Task2> tasksToCheck = new ArrayList<>();

                Iterator<Task2> taskIterator = allTasks.iterator();

                while (taskIterator.hasNext()) {

                    Task2 task = taskIterator.next();
                    if (!dataPools.getSubtasksIdsToExclude().contains(task.getUuid())) {
                        tasksToCheck.add(task);
                    }
                }
                for (Task2 task : tasksToCheck) {
                    // Matching is left to TaskList.addIfMatches, which gets the task, the overdue
                    // preference and all loaded relations; every non-excluded pool task is offered
                    // to it.
                    group.addIfMatches(task, showOverdueTasksInTodayTomorrowGroup, dataPools.getTaskRelations());

                }
            }
        }

        return group;
    }

    /**
     * Appends, in input order, every group whose filter equals the given one; used once per Filter
     * value to group by type.
     */
    private final void collectByType(List<? extends TaskList> list, TaskList.Filter filter, List<TaskList> destination
    ) {
        for (TaskList element : list) {
            if (element.getFilter() == filter) {
                destination.add(element);
            }
        }
    }

    /**
     * Orders groups by ascending position.
     */
    public static final class GroupPositionComparator<T> implements Comparator<TaskList> {

        @Override
        public final int compare(TaskList t1, TaskList t2) {
            return ComparisonsKt.compareValues(t1.getPosition(), t2.getPosition());
        }
    }

    /**
     * Updates every group inside one transaction; a throw from any update skips markSuccessful, so
     * end() rolls back all of them.
     */
    public static final void updateAllGroups(Collection<? extends TaskList> tasksGroups) {
        Intrinsics.checkNotNullParameter(tasksGroups, "tasksGroups");
        BriteDatabase database = RealLifeDatabaseHelper.getBriteDatabase();
        Intrinsics.checkNotNullExpressionValue(database, "getBriteDatabase()");
        BriteDatabase.Transaction transaction = database.newTransaction();
        Intrinsics.checkNotNullExpressionValue(transaction, "newTransaction()");
        try {
            Iterator it = tasksGroups.iterator();
            while (it.hasNext()) {
                TaskGroupRepository.Companion.updateGroup((TaskList) it.next());
            }
            // Reached only if every update returned normally.
            transaction.markSuccessful();
        } finally {
            // Always runs, committing if marked successful and rolling back otherwise.
            transaction.end();
        }
    }

    /**
     * Maps a group to its row columns; booleans become 1 or 0 and the filter type is stored by
     * enum name, which cursorToGroup reads back with valueOf.
     */
    private final ContentValues toContentValues(TaskList group) {
        ContentValues cv = new ContentValues();
        cv.put("title", group.getName());
        cv.put("uuid", group.getUuid().toString());
        cv.put("enabled", group.getVisible() ? 1 : 0);
        cv.put("favorite", group.isSelected() ? 1 : 0);
        cv.put("is_expanded", group.getArchived() ? 1 : 0);
        cv.put("position", group.getPosition());
        cv.put("type", group.getFilter().name());
        // Deadline ranges are joined with commas, no prefix or suffix, and a limit of -1 so
        // nothing is truncated; an empty list gives "".
        cv.put("smart_filters", CollectionsKt.joinToString(group.getSmartFilter().getSmartFilters(), ",", "", "", -1, "...", null));
        cv.put("smart_filter_next_n_days", group.getSmartFilter().getNextNDaysFilterValue());
        cv.put("difficulty_threshold", group.getSmartFilter().getDifficultyThreshold());
        cv.put("importance_threshold", group.getSmartFilter().getImportanceThreshold());
        cv.put("fear_threshold", group.getSmartFilter().getFearThreshold());
        cv.put("show_only_habits", group.getSmartFilter().getShowOnlyHabits() ? 1 : 0);
        cv.put("task_title_filter", group.getSmartFilter().getTaskTitleFilter());
        cv.put("skill_id_filter", group.getSmartFilter().getSkillIdFilter());
        cv.put("characteristics_id_filter", group.getSmartFilter().getCharacteristicIdFilter());
        // tasks_in_group is set only for CUSTOM groups, so updating another type leaves the stored
        // column as it was.
        if (group.getFilter() == TaskList.Filter.CUSTOM) {
            cv.put("tasks_in_group", group.getTaskIdsString());
        }
        return cv;
    }

    /**
     * Plain insert of a new row; saveGroup calls it only after an update matched nothing.
     */
    public static final void insertGroup(TaskList tasksGroup) {
        Intrinsics.checkNotNullParameter(tasksGroup, "tasksGroup");
        RealLifeDatabaseHelper.getBriteDatabase().insert("tasks_groups_table", TaskGroupRepository.Companion.toContentValues(tasksGroup));
    }

    /**
     * Emits all groups, sorted, each time tasks_groups_table changes. Changes to tasks alone do
     * not re-run this query.
     */
    public static final Observable<List<TaskList>> observeAllGroups(final boolean needSkills) {
        // Mutable holder captured by the lambdas so doOnNext can swap in a fresh pool; one holder
        // is shared by every subscriber of the returned observable.
        final Ref.ObjectRef dataPools = new Ref.ObjectRef();
        dataPools.element = new DataPools();
        // Order matters: all rows of a result are mapped with one pool, then the pool is replaced,
        // so the next query run reloads current tasks. A result with no rows never loads its pool.
        Observable observable = RealLifeDatabaseHelper.getBriteDatabase().createQuery("tasks_groups_table", "SELECT * FROM tasks_groups_table").mapToList(cursor -> TaskGroupRepository.mapAllCursor(needSkills, dataPools, (Cursor) cursor)).doOnNext(v -> TaskGroupRepository.resetAllPools(dataPools, (List) v)).map(v -> TaskGroupRepository.sortAllGroups((List) v));
        Intrinsics.checkNotNullExpressionValue(observable, "getBriteDatabase().creat\u2026  .map { sortGroups(it) }");
        return observable;
    }

    /**
     * Passes needSkills as loadTasks and always loads habits.
     */
    private static final TaskList mapAllCursor(boolean needSkills, Ref.ObjectRef dataPools, Cursor cursor) {
        Intrinsics.checkNotNullParameter(dataPools, "$dataPools");
        TaskGroupRepository instance = TaskGroupRepository.Companion;
        Intrinsics.checkNotNullExpressionValue(cursor, "it");
        return instance.cursorToGroup(cursor, true, needSkills, true, (TaskGroupRepository.DataPools) dataPools.element);
    }

    /**
     * Replaces the pool after a full list was emitted; the list itself is ignored.
     */
    private static final void resetAllPools(Ref.ObjectRef dataPools, List list) {
        Intrinsics.checkNotNullParameter(dataPools, "$dataPools");
        dataPools.element = new DataPools();
    }

    private static final List sortAllGroups(List list) {
        TaskGroupRepository instance = TaskGroupRepository.Companion;
        Intrinsics.checkNotNullExpressionValue(list, "it");
        return (List) instance.sortGroups(list);
    }

    private static final TaskList mapCustomCursor(boolean needSkills, Ref.ObjectRef dataPools, Cursor cursor) {
        Intrinsics.checkNotNullParameter(dataPools, "$dataPools");
        TaskGroupRepository instance = TaskGroupRepository.Companion;
        Intrinsics.checkNotNullExpressionValue(cursor, "it");
        return instance.cursorToGroup(cursor, true, needSkills, true, (TaskGroupRepository.DataPools) dataPools.element);
    }

    private static final void resetCustomPools(Ref.ObjectRef dataPools, List list) {
        Intrinsics.checkNotNullParameter(dataPools, "$dataPools");
        dataPools.element = new DataPools();
    }

    private static final List sortCustomGroups(List list) {
        TaskGroupRepository instance = TaskGroupRepository.Companion;
        Intrinsics.checkNotNullExpressionValue(list, "it");
        return (List) instance.sortGroups(list);
    }

    private static final TaskList mapEnabledCursor(boolean needSkills, Ref.ObjectRef dataPools, Cursor cursor) {
        Intrinsics.checkNotNullParameter(dataPools, "$dataPools");
        TaskGroupRepository instance = TaskGroupRepository.Companion;
        Intrinsics.checkNotNullExpressionValue(cursor, "it");
        return instance.cursorToGroup(cursor, true, needSkills, true, (TaskGroupRepository.DataPools) dataPools.element);
    }

    private static final void resetEnabledPools(Ref.ObjectRef dataPools, List list) {
        Intrinsics.checkNotNullParameter(dataPools, "$dataPools");
        dataPools.element = new DataPools();
    }

    private static final List sortEnabledGroups(List list) {
        TaskGroupRepository instance = TaskGroupRepository.Companion;
        Intrinsics.checkNotNullExpressionValue(list, "it");
        return (List) instance.sortGroups(list);
    }

    /**
     * Unlike the other mappers, passes false for loadHabits, so favorite groups are filled without
     * habits unless another loader already filled this pool.
     */
    private static final TaskList mapFavoriteCursor(boolean needSkills, Ref.ObjectRef dataPools, Cursor cursor) {
        Intrinsics.checkNotNullParameter(dataPools, "$dataPools");
        TaskGroupRepository instance = TaskGroupRepository.Companion;
        Intrinsics.checkNotNullExpressionValue(cursor, "it");
        return instance.cursorToGroup(cursor, true, needSkills, false, (TaskGroupRepository.DataPools) dataPools.element);
    }

    private static final void resetFavoritePools(Ref.ObjectRef dataPools, List list) {
        Intrinsics.checkNotNullParameter(dataPools, "$dataPools");
        dataPools.element = new DataPools();
    }

    private static final List sortFavoriteGroups(List list) {
        TaskGroupRepository instance = TaskGroupRepository.Companion;
        Intrinsics.checkNotNullExpressionValue(list, "it");
        return (List) instance.sortGroups(list);
    }

    private static final TaskList mapGroupCursor(boolean needSkills, Ref.ObjectRef dataPools, Cursor cursor) {
        Intrinsics.checkNotNullParameter(dataPools, "$dataPools");
        TaskGroupRepository instance = TaskGroupRepository.Companion;
        Intrinsics.checkNotNullExpressionValue(cursor, "it");
        return instance.cursorToGroup(cursor, true, needSkills, true, (TaskGroupRepository.DataPools) dataPools.element);
    }

    private static final void resetGroupPools(Ref.ObjectRef dataPools, TaskList group) {
        Intrinsics.checkNotNullParameter(dataPools, "$dataPools");
        dataPools.element = new DataPools();
    }

    private static final TaskList mapTypeCursor(boolean needSkills, Ref.ObjectRef dataPools, Cursor cursor) {
        Intrinsics.checkNotNullParameter(dataPools, "$dataPools");
        TaskGroupRepository instance = TaskGroupRepository.Companion;
        Intrinsics.checkNotNullExpressionValue(cursor, "it");
        return instance.cursorToGroup(cursor, true, needSkills, true, (TaskGroupRepository.DataPools) dataPools.element);
    }

    private static final void resetTypeGroupPools(Ref.ObjectRef dataPools, TaskList group) {
        Intrinsics.checkNotNullParameter(dataPools, "$dataPools");
        dataPools.element = new DataPools();
    }

    /**
     * Reads the title column of the current row.
     */
    private static final String getTitle(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("title"));
    }

    /**
     * Emits the titles of groups whose stored task-id string contains the given id.
     */
    public final Observable<List<String>> observeTitlesByTask(UUID taskId) {
        Intrinsics.checkNotNullParameter(taskId, "taskId");
        // LIKE with %id% is a substring match on the joined "::" id string.
        String sqlQuery = "SELECT title FROM tasks_groups_table WHERE tasks_in_group LIKE ?";
        Observable observable = RealLifeDatabaseHelper.getBriteDatabase().createQuery(
                "tasks_groups_table",
                sqlQuery,
                "%" + taskId + "%"
        ).mapToList(cursor -> TaskGroupRepository.getTitle((Cursor) cursor));
        Intrinsics.checkNotNullExpressionValue(observable, "getBriteDatabase().creat\u2026TITLE))\n                }");
        return observable;
    }

    /**
     * A null where clause deletes every row of the table.
     */
    public final void deleteAllGroups() {
        RealLifeDatabaseHelper.getBriteDatabase().delete("tasks_groups_table", null);
    }

    /**
     * Returns the number of rows changed; 0 means no row has this uuid. The 5 is the
     * conflict-algorithm argument to BriteDatabase.update.
     */
    public final int updateGroup(TaskList tasksGroup) {
        Intrinsics.checkNotNullParameter(tasksGroup, "tasksGroup");
        ContentValues cv = TaskGroupRepository.Companion.toContentValues(tasksGroup);
        return RealLifeDatabaseHelper.getBriteDatabase().update(
                "tasks_groups_table",
                cv,
                5,
                "uuid = ?",
                tasksGroup.getUuid().toString()
        );
    }

    /**
     * Update first, insert only when nothing matched, so repeated saves of one group keep a single
     * row.
     */
    public final void saveGroup(TaskList tasksGroup) {
        Intrinsics.checkNotNullParameter(tasksGroup, "tasksGroup");
        if (TaskGroupRepository.Companion.updateGroup(tasksGroup) < 1) {
            TaskGroupRepository.Companion.insertGroup(tasksGroup);
        }
    }

    /**
     * Changes only is_expanded for the given uuid string; other columns stay untouched, and an
     * unknown id changes nothing.
     */
    public final void setExpanded(String groupId, boolean expanded) {
        Intrinsics.checkNotNullParameter(groupId, "groupId");
        ContentValues cv = new ContentValues();
        cv.put("is_expanded", expanded ? 1 : 0);
        RealLifeDatabaseHelper.getBriteDatabase().update("tasks_groups_table", cv, 5, "uuid = ?", groupId);
    }

    /**
     * Inserts all groups in one transaction; any failure rolls back every insert, because
     * markSuccessful is skipped.
     */
    public final void insertAllGroups(Collection<? extends TaskList> tasksGroups) {
        Intrinsics.checkNotNullParameter(tasksGroups, "tasksGroups");
        BriteDatabase database = RealLifeDatabaseHelper.getBriteDatabase();
        Intrinsics.checkNotNullExpressionValue(database, "getBriteDatabase()");
        BriteDatabase.Transaction transaction = database.newTransaction();
        Intrinsics.checkNotNullExpressionValue(transaction, "newTransaction()");
        try {
            for (Object tasksGroup : tasksGroups) {
                TaskGroupRepository.Companion.insertGroup((TaskList) tasksGroup);
            }
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    /**
     * Same pipeline as observeAllGroups but limited to CUSTOM rows.
     */
    public final Observable<List<TaskList>> observeCustomGroups(final boolean needSkills) {
        final Ref.ObjectRef dataPools = new Ref.ObjectRef();
        dataPools.element = new DataPools();
        Observable observable = RealLifeDatabaseHelper.getBriteDatabase().createQuery("tasks_groups_table", "SELECT * FROM tasks_groups_table WHERE type = ?", TaskList.Filter.CUSTOM.name()).mapToList(v -> TaskGroupRepository.mapCustomCursor(needSkills, dataPools, (Cursor) v)).doOnNext(v -> TaskGroupRepository.resetCustomPools(dataPools, (List) v)).map(v -> TaskGroupRepository.sortCustomGroups((List) v));

        Intrinsics.checkNotNullExpressionValue(observable, "getBriteDatabase().creat\u2026  .map { sortGroups(it) }");
        return observable;
    }

    /**
     * Listens to both the groups table and real_life_tasks, so task changes also re-run the query
     * and refill the enabled groups.
     */
    public final Observable<List<TaskList>> observeEnabledGroups(final boolean needSkills) {

        final Ref.ObjectRef dataPools = new Ref.ObjectRef();
        dataPools.element = new DataPools();
        Observable observable = RealLifeDatabaseHelper.getBriteDatabase().createQuery(CollectionsKt.listOf(new String[]{"tasks_groups_table", "real_life_tasks"}), "SELECT * FROM tasks_groups_table WHERE enabled = 1").mapToList(v -> TaskGroupRepository.mapEnabledCursor(needSkills, dataPools, (Cursor) v)).doOnNext(v -> TaskGroupRepository.resetEnabledPools(dataPools, (List) v)).map(v -> TaskGroupRepository.sortEnabledGroups((List) v));
        Intrinsics.checkNotNullExpressionValue(observable, "getBriteDatabase().creat\u2026  .map { sortGroups(it) }");
        return observable;
    }

    /**
     * Listens to both tables like observeEnabledGroups, but builds its pools without habits.
     */
    public final Observable<List<TaskList>> observeFavoriteGroups(final boolean needSkills) {
        final Ref.ObjectRef dataPools = new Ref.ObjectRef();
        dataPools.element = new TaskGroupRepository.DataPools();
        Observable observable = RealLifeDatabaseHelper.getBriteDatabase().createQuery(CollectionsKt.listOf(new String[]{"tasks_groups_table", "real_life_tasks"}), "SELECT * FROM tasks_groups_table WHERE favorite = 1").mapToList(v -> TaskGroupRepository.mapFavoriteCursor(needSkills, dataPools, (Cursor) v)).doOnNext(v -> TaskGroupRepository.resetFavoritePools(dataPools, (List) v)).map(v -> TaskGroupRepository.sortFavoriteGroups((List) v));

        Intrinsics.checkNotNullExpressionValue(observable, "getBriteDatabase().creat\u2026  .map { sortGroups(it) }");
        return observable;
    }

    /**
     * Emits the single group with this uuid, or null when no row matches; it is not sorted. It
     * re-runs on changes to groups or tasks.
     */
    public final Observable<TaskList> observeGroup(UUID id, final boolean needSkills) {
        Intrinsics.checkNotNullParameter(id, "id");
        final Ref.ObjectRef dataPools = new Ref.ObjectRef();
        dataPools.element = new DataPools();
        // The pool is replaced after each emitted group, so the next run reloads fresh task data.
        Observable observable = RealLifeDatabaseHelper.getBriteDatabase().createQuery(CollectionsKt.listOf(new String[]{"tasks_groups_table", "real_life_tasks"}), "SELECT * FROM tasks_groups_table WHERE uuid = ? LIMIT 1", id.toString()).mapToOneOrDefault(v -> TaskGroupRepository.mapGroupCursor(needSkills, dataPools, (Cursor) v), (TaskList) null).doOnNext(v -> TaskGroupRepository.resetGroupPools(dataPools, (TaskList) v));

        Intrinsics.checkNotNullExpressionValue(observable, "getBriteDatabase().creat\u2026dataPools = DataPools() }");
        return observable;
    }

    /**
     * Emits the first group of the given type (LIMIT 1) or null when none exists. It listens only
     * to the groups table.
     */
    public final Observable<TaskList> observeGroupsOfType(TaskList.Filter groupType, final boolean needSkills) {
        Intrinsics.checkNotNullParameter(groupType, "groupType");

        final Ref.ObjectRef dataPools = new Ref.ObjectRef();
        dataPools.element = new DataPools();
        // Without an ORDER BY, which row of that type LIMIT 1 returns is up to SQLite.
        Observable observable = RealLifeDatabaseHelper.getBriteDatabase().createQuery("tasks_groups_table", "SELECT * FROM tasks_groups_table WHERE type = ? LIMIT 1", groupType.name()).mapToOneOrDefault(v -> TaskGroupRepository.mapTypeCursor(needSkills, dataPools, (Cursor) v), (TaskList) null).doOnNext(v -> TaskGroupRepository.resetTypeGroupPools(dataPools, (TaskList) v));

        Intrinsics.checkNotNullExpressionValue(observable, "getBriteDatabase().creat\u2026dataPools = DataPools() }");
        return observable;
    }
}
