/*
 * Shows the user's enabled task groups as swipeable pages, one task list per group, with a
 * group-picker overlay, a context-dependent floating button and an optional perform-task dialog on
 * launch. Groups, item images and the ids of tasks with notes are loaded asynchronously each time
 * the activity starts, and every loader callback calls updateView, which draws only once all three
 * have arrived. setupPager builds one fragment per group and pairs it with the group title, and
 * refreshFragments later pushes the filtered task items into each page by that title. currentGroup
 * tracks the selected page and drives the toolbar title, the group button and the button's action.
 */
package com.brasaria.liferpgtasks.view.activities

import android.app.ActivityOptions
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import butterknife.BindView
import butterknife.ButterKnife

import com.github.rahatarmanahmed.cpv.CircularProgressView
import com.brasaria.liferpgtasks.AppUtils
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.RateAppManager
import com.brasaria.liferpgtasks.RateAppManager.RateAction
import com.brasaria.liferpgtasks.TaskItem
import com.brasaria.liferpgtasks.adapters.FragmentsPagerAdapter
import com.brasaria.liferpgtasks.controller.Analytics
import com.brasaria.liferpgtasks.database.dao.TaskStorage
import com.brasaria.liferpgtasks.database.dao.TasksDao
import com.brasaria.liferpgtasks.loaders.TasksGroupsLoader
import com.brasaria.liferpgtasks.model.ItemImage
import com.brasaria.liferpgtasks.model.Task
import com.brasaria.liferpgtasks.model.TaskGroup
import com.brasaria.liferpgtasks.usecases.ItemImageUseCase
import com.brasaria.liferpgtasks.usecases.TasksNotesUseCase
import com.brasaria.liferpgtasks.utils.DateFormatter
import com.brasaria.liferpgtasks.utils.IntPair
import com.brasaria.liferpgtasks.utils.Preferences
import com.brasaria.liferpgtasks.utils.TasksGroupUtils
import com.brasaria.liferpgtasks.utils.ViewHelper
import com.brasaria.liferpgtasks.view.BottomNavigationView
import com.brasaria.liferpgtasks.view.Dialogs.PerformTaskDialog
import com.brasaria.liferpgtasks.view.buttons.GroupButton
import com.brasaria.liferpgtasks.view.fragments.TabFragment
import com.brasaria.liferpgtasks.view.fragments.TasksGroupsFragment
import com.brasaria.liferpgtasks.view.fragments.tasks.FilteredTasksFragment

import java.util.UUID

/**
 * Group and task data is kept in plain fields filled by loader callbacks, so a method that reads
 * them before the first load finishes must handle null or empty values.
 */
class TasksActivity : BaseActivity2() {

    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar
    @BindView(R.id.tasks_group_button)
    lateinit var tasksGroupButton: GroupButton
    @BindView(R.id.viewPager)
    lateinit var viewPager: ViewPager
    @BindView(R.id.progress)
    lateinit var progress: CircularProgressView
    @BindView(R.id.tasks_groups_fragment_container)
    lateinit var tasksGroupsContainer: ViewGroup
    @BindView(R.id.fab)
    lateinit var fab: FloatingActionButton
    @BindView(R.id.bottom_tabs)
    lateinit var bottomNavigation: BottomNavigationView

    /**
     * Set only by the first groups load in loadGroups; reloadGroups relies on it already being
     * true.
     */
    private var dataLoaded = false
    /**
     * Null until ItemImageUseCase delivers, which keeps updateView from drawing and makes
     * findItemImage return null.
     */
    private var itemImages : List<ItemImage>? = null
    /**
     * Null until TasksNotesUseCase delivers; while null, hasNotes reports false for every task.
     */
    private var tasksWithNotesIds : List<UUID>? = null
    /**
     * Non-null only while the group picker overlay is attached; onResume, onBackPressed and
     * updateFab check it to decide whether the button should show and what Back does.
     */
    private var groupsFragment : TasksGroupsFragment? = null
    private var currentGroup : TaskGroup? = null
    private lateinit var itemImagesUseCase: ItemImageUseCase
    private lateinit var tasksNotesUseCase: TasksNotesUseCase

    /**
     * Each page fragment paired with its group title, rebuilt by setupPager in the same order as
     * groups so list index equals pager position.
     */
    private val fragmentPairs : MutableList<IntPair<TabFragment<TasksActivity>,String>> = mutableListOf()

    private var groups: List<TaskGroup> = mutableListOf()

    /**
     * Ids of every subtask, refreshed in onStart and used to hide subtasks when the preference
     * says so.
     */
    private var subtaskIds : List<UUID> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tasks)
        ButterKnife.bind(this)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setTitle(R.string.rewards)
        lifeController.getAnalytics().logScreen(Analytics.Screen.TASKS)

        itemImagesUseCase = ItemImageUseCase(supportLoaderManager)
        tasksNotesUseCase = TasksNotesUseCase(supportLoaderManager)

        tasksGroupButton.setArrowShown(true)

        bottomNavigation.setup(BottomNavigationView.NavigationTab.TASKS, getColorFromAttr(R.attr.textColorNormal), getColorFromAttr(R.attr.textColorInverse), getColorFromAttr(R.attr.colorAccent)){
            finish()
        }

        // After a restore the fragment manager brings back the picker overlay without this
        // activity's reference to it, so it is popped and the reference cleared to keep the two in
        // step.
        savedInstanceState?.let {
            // Pop the groups fragment restored from the back stack
            supportFragmentManager.popBackStackImmediate()
            groupsFragment = null
        }

        // Only a fresh launch performs the requested task; a recreated activity already did so and
        // would otherwise repeat it.
        if (savedInstanceState == null) intent.extras?.let {
            val taskIdToPerform = it.getString(TASK_ID_TO_PERFORM)
            if (taskIdToPerform != null) {
                AppUtils.parseUuid(taskIdToPerform)?.let { uuid -> performTask(uuid) }
            }
        }

    }


    /**
     * All data is reloaded on each start so lists changed in other screens are picked up; subtask
     * ids are read synchronously before the loaders are started.
     */
    override fun onStart() {
        super.onStart()
        subtaskIds = TasksDao.getAllSubtaskIds()
        loadGroups()
        loadItemImages()
        loadNotes()
    }

    override fun onResume() {
        super.onResume()
        if (groupsFragment != null){
            fab.hide()
        }
    }

    override fun onStop() {
        super.onStop()
        // Writes the selected group id back into the intent so findSelectedGroup reopens on the
        // same page after the next groups load.
        currentGroup?.id?.let { intent.putExtra(SELECTED_GROUP_ID, it.toString()) }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_tasks, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.history) {
            TasksHistoryActivity.start(this)
            true
        } else super.onOptionsItemSelected(item)
    }

    private fun updateView(){
        // Called by each of the three loaders; it draws only once groups, images and notes are all
        // present, whatever order the callbacks come in.
        if (!dataLoaded || itemImages == null || tasksWithNotesIds == null){
            return
        }

        // Moves the pager to the current group's position, e.g. groups [All, Today, Done] with
        // Today selected gives page 1.
        viewPager.currentItem = groups.indexOfFirst { it.id == currentGroup?.id }

        // The button toggles the picker overlay: if it is attached it is closed, otherwise it is
        // added on the back stack so Back can remove it. commitAllowingStateLoss lets the add go
        // through even after state has been saved.
        tasksGroupButton.setOnClickListener{ view ->
            if (groupsFragment != null && groupsFragment?.isAdded!!){
                groupsFragment?.close()
                fab.show()
            } else{
                tasksGroupsContainer.bringToFront()
                // Requires currentGroup to be set, which loadGroups does before the first
                // updateView.
                groupsFragment = TasksGroupsFragment.newInstance(currentGroup!!.id)
                supportFragmentManager
                        .beginTransaction()
                        .add(tasksGroupsContainer.id, groupsFragment!!)
                        .addToBackStack("TasksGroupsFragment")
                        .commitAllowingStateLoss()
                tasksGroupButton.toggleArrow()
                fab.hide()
            }
        }
        // The title comes from the pager's actual position rather than currentGroup.
        tasksGroupButton.setGroupTitle(groups[viewPager.currentItem].title)

        updateFab()

        AppUtils.hideView(progress)
        AppUtils.showView(viewPager)

        refreshFragments()
    }

    /**
     * Runs after every full groups load, so old pairs are dropped first; the running counter i
     * gives each fragment its page index.
     */
    private fun setupPager(){
        fragmentPairs.clear()

        var i = 0
        groups.forEach { group ->
            val fragment  = FilteredTasksFragment.factory.create(group.groupType, group.title, i++)
            fragmentPairs.add(IntPair(fragment, group.title))
        }

        val adapter = FragmentsPagerAdapter(supportFragmentManager, fragmentPairs.map { it.first })
        viewPager.adapter = adapter

        // Removes the listener from an earlier setupPager call so page changes are not handled
        // more than once.
        viewPager.clearOnPageChangeListeners()
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Swiping keeps currentGroup, the group button title and the button action in step
            // with the visible page.
            override fun onPageSelected(position: Int) {
                tasksGroupButton.setGroupTitle(groups[position].title)
                currentGroup = groups[position]
                updateFab()
            }
        })
    }

    /**
     * While the picker overlay is open, Back closes it instead of leaving the activity.
     */
    override fun onBackPressed() {
        if (groupsFragment != null){
            groupsFragment?.close()
        } else{
            super.onBackPressed()
        }

    }

    /**
     * Selecting a page by id makes the pager fire onPageSelected, which updates currentGroup, the
     * title and the button.
     */
    fun selectGroup(tasksGroup: TaskGroup) {
        groups.forEachIndexed { index, taskGroup ->
            if (tasksGroup.id == taskGroup.id){
                viewPager.currentItem = index
            }
        }
    }

    /**
     * Pops the overlay off the back stack and clears the reference so the button and Back behave
     * as if no overlay is shown.
     */
    fun closeGroupsFragment() {
        fab.show()
        tasksGroupButton.toggleArrow()
        supportFragmentManager.popBackStackImmediate()
        groupsFragment = null
    }

    fun refreshGroups() {
        reloadGroups()
    }

    /**
     * The button is shown only when the overlay is closed. Any group type except DONE gets an add
     * action whose new-task defaults depend on the type; the DONE group gets a delete action
     * instead.
     */
    fun updateFab() {
        if (groupsFragment == null) {
            fab.show()
        }
        if (currentGroup!!.groupType != TaskGroup.GroupType.DONE){

            fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_add_black_24dp))
            fab.setOnClickListener {
                when (currentGroup!!.groupType) {
                    TaskGroup.GroupType.CUSTOM -> EditTaskActivity.startWithGroupTitle(this, currentGroup!!.title)
                    TaskGroup.GroupType.TODAY -> EditTaskActivity.startWithImpacts(this, 5, 1, 1, 0)
                    TaskGroup.GroupType.TOMORROW -> EditTaskActivity.startWithImpacts(this, 5, 1, 1, 1)
                    TaskGroup.GroupType.INFINITE -> EditTaskActivity.startWithImpacts(this, 0, -1, 0, -1)
                    else -> EditTaskActivity.startWithImpacts(this, 5, 1, 0, -1)
                }

            }
        } else{
            fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_delete_black_24dp))
            fab.setOnClickListener {
                // After confirmation, only tasks whose isDone is true are removed, then groups are
                // reloaded so the pages reflect the deletion.
                AlertDialog.Builder(this)
                        .setTitle(R.string.delete_all_finished_tasks)
                        .setMessage(R.string.delete_all_finished_tasks_message)
                        .setNegativeButton(R.string.no, null)
                        .setPositiveButton(R.string.yes) { _, _ ->
                            val tasksToRemove : MutableList<Task> = mutableListOf()
                            val allTasks : MutableList<Task> = mutableListOf()

                            currentGroup!!.tasks.forEach {
                                when {
                                    it.isDone() -> tasksToRemove.add(it)
                                    it.getDate() != null && it.getRepeatCount() < 0 -> allTasks.add(it)
                                }
                            }

                            tasksToRemove.forEach {lifeController.removeTask(it)  }
                            reloadGroups()
                        }
                        .show()
            }
        }
    }

    /**
     * Returns null while groups are not loaded yet; otherwise the group with this title must
     * exist, since the result of findGroupByTitle is asserted non-null.
     */
    fun getGroupTasks(groupTitle: String): List<TaskItem>? {
        if (groups.isEmpty()){
            return null
        }
        val group = TasksGroupUtils.findGroupByTitle(groupTitle, groups)!!
        val allTasks: MutableList<Task> = group.tasks

        var filteredTasks = allTasks
        // With the subtasks preference off, any task whose id is in subtaskIds is dropped before
        // wrapping.
        if (!Preferences.areSubtasksShown()){
            filteredTasks = filterSubtasks(filteredTasks)
        }
        // Each task is wrapped with its image, if one was loaded, and a flag saying whether it has
        // notes.
        return filteredTasks.map { TaskItem(it, findItemImage(it), hasNotes(it)) }
    }

    private fun findItemImage(task: Task) : ItemImage? {
        // Linear search by item id; gives null when images are not loaded or none belongs to this
        // task.
        return itemImages?.firstOrNull { it.getItemId() == task.id }
    }

    private fun hasNotes(task: Task) : Boolean {
        return tasksWithNotesIds?.contains(task.id) ?: false
    }

    private fun filterSubtasks(allTasks: MutableList<Task>) : MutableList<Task>{
        return allTasks.filter { !subtaskIds.contains(it.id) }.toMutableList()
    }

    /**
     * Loads a fresh copy of the task by id, swaps it into every custom group that holds the old
     * one, persists the groups and returns the fresh copy to the caller.
     */
    fun replaceTaskInGroups(task: Task): Task {
        val newTask = DateFormatter.loadTask(task.id)
        groups.filter { it.groupType === TaskGroup.GroupType.CUSTOM && it.tasks.contains(task)}
                .forEach { it.replaceTask(newTask) }
        TaskStorage.saveGroups(groups)
        return newTask
    }

    /**
     * Pages are matched to groups by the title stored in fragmentPairs; the cast holds because
     * setupPager creates every page through FilteredTasksFragment.factory.
     */
    private fun refreshFragments(){
        fragmentPairs.forEach { pair ->
            (pair.first as FilteredTasksFragment).setTasks(getGroupTasks(pair.second))
        }
    }

    private fun performTask(uuid: UUID){
        // The dialog's rating check also reloads groups, so the lists show the performed task's
        // new state once the dialog asks whether a rating prompt appeared.
        val dialog = PerformTaskDialog.newInstance(uuid, true, object : PerformTaskDialog.PerformTaskListener {
            override fun shareScreenshot(view: View) {
                ViewHelper.shareView(view, this@TasksActivity)
            }

            override fun isRatingShown(): Boolean {
                val shown = RateAppManager.getInstance().showRateDialogIfNeeded(RateAction.PERFORM_TASK, this@TasksActivity)
                reloadGroups()
                return shown
            }

            override fun showRatingDialog() {
                this@TasksActivity.showRateAppSnackBar(viewPager)
            }
        })
        dialog.show(supportFragmentManager, "PerformTaskDialog")
        // The task is performed right after the dialog is shown.
        lifeController.performTask(uuid)
    }

    private fun loadGroups(){
        val groupsLoader = TasksGroupsLoader.loadByTypeAndLoadMode(TasksGroupsLoader.Type.ENABLED, TasksGroupsLoader.LoadMode.TASKS_NO_SKILLS)
        // Loader id 501 is used only for this first load, which also chooses the current group,
        // sets the toolbar title and rebuilds the pager before drawing.
        AppUtils.initLoader(supportLoaderManager, 501, groupsLoader) {
            groups = it
            dataLoaded = true
            currentGroup = findSelectedGroup()
            currentGroup?.title?.let { title -> supportActionBar?.title = title }
            setupPager()
            updateView()
        }
    }

    private fun reloadGroups(){
        val groupsLoader = TasksGroupsLoader.loadByTypeAndLoadMode(TasksGroupsLoader.Type.ENABLED, TasksGroupsLoader.LoadMode.TASKS_NO_SKILLS)
        // A separate loader id, 503, refreshes only the group list and redraws; the pager and
        // currentGroup are left as they are.
        AppUtils.initLoader(supportLoaderManager, 503, groupsLoader) {
            groups = it
            updateView()
        }
    }

    fun loadItemImages(){
        itemImagesUseCase.load {
            itemImages = it
            updateView()
        }
    }

    private fun loadNotes(){
        tasksNotesUseCase.load {
            tasksWithNotesIds = it
            updateView()
        }
    }

    /**
     * Prefers the visible group whose id was passed in the intent; if the id is missing,
     * unparsable or names a hidden group, it falls back to the first group of type All, and gives
     * null when there is none.
     */
    private fun findSelectedGroup(): TaskGroup? {
        var selectedGroup: TaskGroup? = null

        val selectedGroupId: String? = intent.extras?.getString(SELECTED_GROUP_ID)
        val uuid: UUID? = if (selectedGroupId != null) AppUtils.parseUuid(selectedGroupId) else null
        if (uuid != null) {
            selectedGroup = groups.firstOrNull { it.id == uuid && it.isVisible() }
        }

        // Fall back to the "All" group
        if (selectedGroup == null) {
            selectedGroup = groups.firstOrNull { it.groupType === TaskGroup.GroupType.All }
        }

        return selectedGroup
    }

    companion object {
        private const val TASK_ID_TO_PERFORM = "TASK_ID_TO_PERFORM"
        private const val SELECTED_GROUP_ID = "SELECTED_GROUP_ID"

        /**
         * Without an explicit uuid the last selected group from preferences is passed on; if both
         * are null no group id is added and findSelectedGroup falls back to the All group. Zero
         * animation ids are passed to makeCustomAnimation.
         */
        fun start(context: Context, uuid: UUID? = null) {
            val intent = Intent(context, TasksActivity::class.java)

            val groupId = uuid ?: Preferences.lastSelectedGroupId()
            groupId?.let { intent.putExtra(SELECTED_GROUP_ID, it.toString()) }
            context.startActivity(intent, ActivityOptions.makeCustomAnimation(context, 0, 0).toBundle())
        }

        /**
         * Only the task id is put in the intent; onCreate reads it and opens the perform dialog.
         */
        fun startPerformTask(context: Context, taskId: UUID) {
            val intent = Intent(context, TasksActivity::class.java)
            intent.putExtra(TASK_ID_TO_PERFORM, taskId.toString())
            context.startActivity(intent, ActivityOptions.makeCustomAnimation(context, 0, 0).toBundle())
        }
    }
}
