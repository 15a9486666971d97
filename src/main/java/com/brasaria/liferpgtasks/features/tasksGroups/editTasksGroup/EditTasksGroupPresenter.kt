/*
 * Drives a dialog that creates or edits a smart task group: it keeps one TaskList in memory and
 * sends each change to the view as a preview. init picks where the group comes from: a saved
 * Bundle, a stored group loaded by id, or a fresh SMART group. Loading also resolves the skill and
 * characteristic titles behind the filter ids before the first preview. Each setter replaces the
 * group's SmartGroupFilters with a copy that differs in one field, then refreshes the preview.
 * save writes the group through the repository, and a position of -1 makes it a new group placed
 * where the DONE group stood.
 */
package com.brasaria.liferpgtasks.features.tasksGroups.editTasksGroup

import android.os.Bundle
import com.brasaria.liferpgtasks.BasePresenter
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker.Event.NewSmartGroupAdded
import com.brasaria.liferpgtasks.controllers.CharacteristicRepository
import com.brasaria.liferpgtasks.controllers.SkillRepository
import com.brasaria.liferpgtasks.controllers.TaskGroupRepository
import com.brasaria.liferpgtasks.model.Characteristic
import com.brasaria.liferpgtasks.model.DeadlineRange
import com.brasaria.liferpgtasks.model.Skill
import com.brasaria.liferpgtasks.model.SmartGroupFilters
import com.brasaria.liferpgtasks.model.TaskList
import com.brasaria.liferpgtasks.parseUuid
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.addTo
import java.util.UUID

/**
 * tasksGroup is lateinit, so every public method except init and close must wait until init has
 * set a group; for a stored group that happens only once its asynchronous load returns.
 */
class EditTasksGroupPresenter(private val view: EditTasksGroupView) : BasePresenter() {

    companion object {
        /**
         * Bundle keys shared by saveState and restoreState; a key written by one must be read
         * under the same constant by the other.
         */
        private const val TITLE_TAG = "TITLE_TAG"
        private const val IMPORTANCE_TAG = "IMPORTANCE_TAG"
        private const val DIFFICULTY_TAG = "DIFFICULTY_TAG"
        private const val FEAR_TAG = "FEAR_TAG"
        private const val SMART_FILTERS_TAG = "SMART_FILTERS_TAG"
        private const val ONLY_HABITS_TAG = "ONLY_HABITS_TAG"
        private const val TASK_TITLE_TAG = "TASK_TITLE_TAG"
        private const val NEXT_N_DAYS_TAG = "NEXT_N_DAYS_TAG"
        private const val SKILL_ID_FILTER_TAG = "SKILL_ID_FILTER_TAG"
        private const val CHARACTERISTIC_ID_FILTER_TAG = "CHARACTERISTIC_ID_FILTER_TAG"
        private const val SKILL_TITLE_FILTER_TAG = "SKILL_TITLE_FILTER_TAG"
        private const val CHARACTERISTIC_TITLE_FILTER_TAG = "CHARACTERISTIC_TITLE_FILTER_TAG"
    }

    /**
     * Each presenter builds its own repository instances.
     */
    private val tasksGroupsUseCase = TaskGroupRepository()
    private val skillRepository = SkillRepository()
    private val characteristicRepository = CharacteristicRepository()

    /**
     * Set only by showTasksGroup or restoreState, and read by every filter setter and by save.
     */
    private lateinit var tasksGroup: TaskList
    /**
     * Display titles for the skill and characteristic filter ids. The filter stores only ids, so
     * these are kept beside it and saved in the Bundle so a restore needs no repository query. An
     * empty string means no title is known.
     */
    private var skillTitle = ""
    private var characteristicTitle = ""
    /**
     * -1 tells save to treat the group as new; any other value is written onto the group as its
     * position.
     */
    private var position = -1

    /**
     * getGroup may emit null; loadSkill replaces that with a new smart group and fills skillTitle,
     * and loadCharacteristic fills characteristicTitle. take(1) keeps only the first result, and
     * the main-thread hop is needed because the result reaches the view.
     */
    private fun loadTasksGroup(guid: UUID) {
        tasksGroupsUseCase
                .getGroup(guid, false)
                .flatMap(::loadSkill)
                .flatMap(::loadCharacteristic)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onTasksGroupLoaded)
                .addTo(compositeSubscription)
    }

    /**
     * An empty id means no characteristic filter, so the group passes through unchanged; otherwise
     * the id is parsed as a UUID and only the first emitted characteristic is used.
     */
    private fun loadCharacteristic(tasksGroup: TaskList): Observable<TaskList> {
        val characteristicId = tasksGroup.smartFilter.characteristicIdFilter
        return if (characteristicId.isNotEmpty()) {
            val guid = characteristicId.parseUuid()
            characteristicRepository.getCharacteristic(guid).take(1)
                    .map { applyCharacteristicTitle(tasksGroup, it) }
        } else {
            Observable.just(tasksGroup)
        }
    }

    /**
     * Records the title as a side effect and returns the group as is, so the chain keeps carrying
     * the group. A null characteristic leaves the title empty.
     */
    private fun applyCharacteristicTitle(tasksGroup: TaskList, characteristic: Characteristic?): TaskList {
        characteristicTitle = characteristic?.title ?: ""
        return tasksGroup
    }

    private fun onTasksGroupLoaded(group: TaskList?) {
        showTasksGroup(group!!)
    }

    /**
     * A null group, as getGroup emits for an id with no stored group, becomes a new SMART group,
     * so everything after this step always gets a non-null group.
     */
    private fun loadSkill(tasksGroup: TaskList?): Observable<TaskList> {
        val group = tasksGroup ?: createSmartTasksGroup()

        val skillId = group.smartFilter.skillIdFilter
        return if (skillId.isNotEmpty()) {
            val guid = skillId.parseUuid()
            skillRepository.getSkill(guid, false).take(1)
                    .map { applySkillTitle(group, it) }
        } else {
            Observable.just(group)
        }
    }

    /**
     * Same pattern as applyCharacteristicTitle: it stores the title and hands the group back
     * unchanged.
     */
    private fun applySkillTitle(tasksGroup: TaskList, skill: Skill?): TaskList {
        skillTitle = skill?.title ?: ""
        return tasksGroup
    }

    private fun showTasksGroup(group: TaskList) {
        tasksGroup = group
        view.showGroupPreview(tasksGroup, skillTitle, characteristicTitle)
    }

    /**
     * Overwrites the group's name and its whole smart filter with the saved values, keeping the
     * group's other properties. Missing entries fall back to defaults: an empty list, "", 0 for
     * ints and false for the boolean. DeadlineRange.valueOf throws for an unknown name, but
     * saveState writes enum names, so they round-trip.
     */
    private fun restoreState(savedState: Bundle, tasksGroup: TaskList) {
        tasksGroup.name = savedState.getString(TITLE_TAG)
        val smartFilters = savedState.getStringArray(SMART_FILTERS_TAG) ?: arrayOf()
        val smartFiltersList = smartFilters.map { DeadlineRange.valueOf(it) }
        val nextNdaysFilter = savedState.getInt(NEXT_N_DAYS_TAG)
        val threshold = savedState.getInt(DIFFICULTY_TAG)
        val importance = savedState.getInt(IMPORTANCE_TAG)
        val fear = savedState.getInt(FEAR_TAG)
        val onlyHabits = savedState.getBoolean(ONLY_HABITS_TAG)
        val titleFilter = savedState.getString(TASK_TITLE_TAG) ?: ""
        val skillIdFilter = savedState.getString(SKILL_ID_FILTER_TAG) ?: ""
        val characteristicIdFilter = savedState.getString(CHARACTERISTIC_ID_FILTER_TAG) ?: ""
        tasksGroup.smartFilter = SmartGroupFilters(smartFiltersList, nextNdaysFilter, threshold, importance, fear, onlyHabits, titleFilter, skillIdFilter, characteristicIdFilter)
        // Assigned before the preview because the setters called afterwards read this field.
        this.tasksGroup = tasksGroup
        skillTitle = savedState.getString(SKILL_TITLE_FILTER_TAG) ?: ""
        characteristicTitle = savedState.getString(CHARACTERISTIC_TITLE_FILTER_TAG) ?: ""
        view.showGroupPreview(this.tasksGroup, skillTitle, characteristicTitle)
    }

    /**
     * With an id, the stored group is loaded first so the saved edits are laid over it; without
     * one, they go onto a new smart group.
     */
    private fun restoreTasksGroup(savedState: Bundle, guid: UUID?) {
        if (guid == null) {
            restoreState(savedState, createSmartTasksGroup())
        } else {
            tasksGroupsUseCase.getGroup(guid, false)
                    .take(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { restoreLoadedState(savedState, it) }
                    .addTo(compositeSubscription)
        }
    }

    private fun restoreLoadedState(savedState: Bundle, tasksGroup: TaskList?) {
        val group = tasksGroup ?: createSmartTasksGroup()

        restoreState(savedState, group)
    }

    /**
     * Position and the name currently in the view are copied onto the group just before the
     * upsert. The analytics event is logged only for new groups.
     */
    private fun saveTasksGroup(position: Int, isNewTasksGroup: Boolean = false) {
        tasksGroup.position = position
        tasksGroup.name = view.groupName
        tasksGroupsUseCase.upsertGroup(tasksGroup)

        if (isNewTasksGroup) {
            val tracker = AnalyticsTracker.instance
            tracker.logEvent(NewSmartGroupAdded(tasksGroup.name))
        }

        view.showProgress()
    }

    /**
     * Reads the first emitted DONE group to decide where the new group goes.
     */
    private fun saveNewTasksGroup() {

        tasksGroupsUseCase.getGroupByType(TaskList.Filter.DONE, false)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::placeNewTasksGroup)
    }

    // The new group takes the position of the "done" group, which moves one place down
    private fun placeNewTasksGroup(lastGroup: TaskList?) {
        // Example: if DONE sits at 5, the new group gets 5 and DONE is rewritten at 6. With no
        // DONE group, no other group is moved and the new one gets Int.MAX_VALUE.
        val position = lastGroup?.position ?: Int.MAX_VALUE
        if (lastGroup != null) {
            lastGroup.position++
            tasksGroupsUseCase.updateGroup(lastGroup)
        }
        saveTasksGroup(position, true)
    }

    /**
     * The setters never touch the name, so it is re-read from the view here to keep the preview in
     * step with the typed text.
     */
    private fun refreshTasksGroup(group: TaskList) {
        group.name = view.groupName
        view.showGroupPreview(group, skillTitle, characteristicTitle)
    }

    /**
     * A blank name and the SMART filter; every other field keeps TaskList's defaults.
     */
    private fun createSmartTasksGroup(): TaskList {
        val group = TaskList("")
        group.filter = TaskList.Filter.SMART
        return group
    }

    fun save() {
        if (position == -1) {
            saveNewTasksGroup()
        } else {
            saveTasksGroup(position)
        }
    }

    /**
     * position is stored first, so save can tell new from existing on every path. A saved Bundle
     * takes priority over the repository, so unsaved edits survive recreation.
     */
    fun init(guid: UUID?, savedTasksGroup: Bundle?, position: Int) {
        this.position = position
        if (savedTasksGroup != null) {
            restoreTasksGroup(savedTasksGroup, guid)
        } else {
            if (guid == null) {
                showTasksGroup(createSmartTasksGroup())
            } else {
                loadTasksGroup(guid)
            }
        }
    }

    /**
     * The name comes from the view rather than the group, because typed text reaches the group
     * only on refresh or save. Titles are written next to their ids so restoreState can show them
     * straight away.
     */
    fun saveState(outBundle: Bundle) {
        with(outBundle) {
            putString(TITLE_TAG, view.groupName)
            with(tasksGroup.smartFilter) {
                putStringArray(SMART_FILTERS_TAG, smartFilters.map { it.name }.toTypedArray())
                putInt(NEXT_N_DAYS_TAG, nextNDaysFilterValue)
                putInt(DIFFICULTY_TAG, difficultyThreshold)
                putInt(IMPORTANCE_TAG, importanceThreshold)
                putInt(FEAR_TAG, fearThreshold)
                putBoolean(ONLY_HABITS_TAG, showOnlyHabits)
                putString(TASK_TITLE_TAG, taskTitleFilter)
                putString(SKILL_ID_FILTER_TAG, skillIdFilter)
                putString(SKILL_TITLE_FILTER_TAG, skillTitle)
                putString(CHARACTERISTIC_ID_FILTER_TAG, characteristicIdFilter)
                putString(CHARACTERISTIC_TITLE_FILTER_TAG, characteristicTitle)
            }
        }
    }

    /**
     * Flips showOnlyHabits and copies every other filter field unchanged.
     */
    fun status() {
        val smartFilter = tasksGroup.smartFilter
        tasksGroup.smartFilter = smartFilter.copy(smartFilter.smartFilters, smartFilter.nextNDaysFilterValue, smartFilter.difficultyThreshold, smartFilter.importanceThreshold, smartFilter.fearThreshold, !tasksGroup.smartFilter.showOnlyHabits, smartFilter.taskTitleFilter, smartFilter.skillIdFilter, smartFilter.characteristicIdFilter)
        refreshTasksGroup(tasksGroup)
    }

    fun close() {
        view.dismissDialog()
    }

    /**
     * The id is stored as UUID text, the form loadSkill parses back with parseUuid. The title is
     * set first so the refresh shows it.
     */
    fun setSkillFilter(skill: Skill) {
        skillTitle = skill.title
        val smartFilter = tasksGroup.smartFilter
        tasksGroup.smartFilter = smartFilter.copy(smartFilter.smartFilters, smartFilter.nextNDaysFilterValue, smartFilter.difficultyThreshold, smartFilter.importanceThreshold, smartFilter.fearThreshold, smartFilter.showOnlyHabits, smartFilter.taskTitleFilter, skill.id.toString(), smartFilter.characteristicIdFilter)
        refreshTasksGroup(tasksGroup)
    }

    /**
     * Replaces only the task title filter; the group's own name is left to refreshTasksGroup.
     */
    fun setTitleFilter(filter: String) {
        val smartFilter = tasksGroup.smartFilter
        tasksGroup.smartFilter = smartFilter.copy(smartFilter.smartFilters, smartFilter.nextNDaysFilterValue, smartFilter.difficultyThreshold, smartFilter.importanceThreshold, smartFilter.fearThreshold, smartFilter.showOnlyHabits, filter, smartFilter.skillIdFilter, smartFilter.characteristicIdFilter)
        refreshTasksGroup(tasksGroup)
    }

    fun editTitle() {
        view.showGroupName(tasksGroup.smartFilter.taskTitleFilter)
    }

    fun showEditor() {
        view.close()
    }

    /**
     * Mirrors setSkillFilter: it stores the id as UUID text and the title for display.
     */
    fun setCharacteristicFilter(characteristic: Characteristic) {
        characteristicTitle = characteristic.title
        val smartFilter = tasksGroup.smartFilter
        tasksGroup.smartFilter = smartFilter.copy(smartFilter.smartFilters, smartFilter.nextNDaysFilterValue, smartFilter.difficultyThreshold, smartFilter.importanceThreshold, smartFilter.fearThreshold, smartFilter.showOnlyHabits, smartFilter.taskTitleFilter, smartFilter.skillIdFilter, characteristic.id.toString())
        refreshTasksGroup(tasksGroup)
    }

    /**
     * An empty id is the no-filter value that loadCharacteristic checks for.
     */
    fun clearCharacteristicFilter() {
        val smartFilter = tasksGroup.smartFilter
        tasksGroup.smartFilter = smartFilter.copy(smartFilter.smartFilters, smartFilter.nextNDaysFilterValue, smartFilter.difficultyThreshold, smartFilter.importanceThreshold, smartFilter.fearThreshold, smartFilter.showOnlyHabits, smartFilter.taskTitleFilter, smartFilter.skillIdFilter, "")
        refreshTasksGroup(tasksGroup)
    }

    /**
     * An empty id is the no-filter value that loadSkill checks for.
     */
    fun clearSkillFilter() {
        val smartFilter = tasksGroup.smartFilter
        tasksGroup.smartFilter = smartFilter.copy(smartFilter.smartFilters, smartFilter.nextNDaysFilterValue, smartFilter.difficultyThreshold, smartFilter.importanceThreshold, smartFilter.fearThreshold, smartFilter.showOnlyHabits, smartFilter.taskTitleFilter, "", smartFilter.characteristicIdFilter)
        refreshTasksGroup(tasksGroup)
    }

    /**
     * Sends the current deadline ranges and the next-N-days count so the view can show the current
     * selection.
     */
    fun openFilters() {
        view.showTasks(tasksGroup.smartFilter.smartFilters, tasksGroup.smartFilter.nextNDaysFilterValue)
    }

    /**
     * Replaces the deadline ranges and the next-N-days value together, as one choice.
     */
    fun setSmartFilters(filters: List<DeadlineRange>, nextNdaysValue: Int) {
        val smartFilter = tasksGroup.smartFilter
        tasksGroup.smartFilter = smartFilter.copy(filters, nextNdaysValue, smartFilter.difficultyThreshold, smartFilter.importanceThreshold, smartFilter.fearThreshold, smartFilter.showOnlyHabits, smartFilter.taskTitleFilter, smartFilter.skillIdFilter, smartFilter.characteristicIdFilter)
        refreshTasksGroup(tasksGroup)
    }

    /**
     * Any non-positive input is stored as -1: for example 0 and -3 both become -1, while 4 stays
     * 4.
     */
    fun setDifficulty(difficulty: Int) {
        val smartFilter = tasksGroup.smartFilter
        tasksGroup.smartFilter = smartFilter.copy(smartFilter.smartFilters, smartFilter.nextNDaysFilterValue, if (difficulty > 0) difficulty else -1, smartFilter.importanceThreshold, smartFilter.fearThreshold, smartFilter.showOnlyHabits, smartFilter.taskTitleFilter, smartFilter.skillIdFilter, smartFilter.characteristicIdFilter)
        refreshTasksGroup(tasksGroup)
    }

    fun showDifficulty() {
        view.showErrorMessage(tasksGroup.smartFilter.difficultyThreshold)
    }

    /**
     * Same rule as setDifficulty: a non-positive fear is stored as -1.
     */
    fun setFear(fear: Int) {
        val smartFilter = tasksGroup.smartFilter
        tasksGroup.smartFilter = smartFilter.copy(smartFilter.smartFilters, smartFilter.nextNDaysFilterValue, smartFilter.difficultyThreshold, smartFilter.importanceThreshold, if (fear > 0) fear else -1, smartFilter.showOnlyHabits, smartFilter.taskTitleFilter, smartFilter.skillIdFilter, smartFilter.characteristicIdFilter)
        refreshTasksGroup(tasksGroup)
    }

    fun showFear() {
        view.showTaskCount(tasksGroup.smartFilter.fearThreshold)
    }

    /**
     * Same rule as setDifficulty: a non-positive importance is stored as -1.
     */
    fun setImportance(importance: Int) {
        val smartFilter = tasksGroup.smartFilter
        tasksGroup.smartFilter = smartFilter.copy(smartFilter.smartFilters, smartFilter.nextNDaysFilterValue, smartFilter.difficultyThreshold, if (importance > 0) importance else -1, smartFilter.fearThreshold, smartFilter.showOnlyHabits, smartFilter.taskTitleFilter, smartFilter.skillIdFilter, smartFilter.characteristicIdFilter)
        refreshTasksGroup(tasksGroup)
    }

    fun showImportance() {
        view.showIconResource(tasksGroup.smartFilter.importanceThreshold)
    }
}
