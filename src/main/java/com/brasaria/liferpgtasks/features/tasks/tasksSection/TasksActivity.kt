/*
 * Runs the tasks section screen, a pager with one task list per group plus a group picker overlay,
 * search, sorting and a multi-select toolbar. The presenter drives it. showTasksGroups builds one
 * TasksListFragment per group and pairs it with that group's UUID. refresh and updateFragments
 * fill each page with tasks, and setGroupType and setGroupPosition keep the FAB and the current
 * page in step. The selected group id is kept in the intent extras: it is read by
 * getCurrentGroupId and written back in onStop. The presenter is created in onCreate and must
 * exist before any menu or lifecycle callback that uses it.
 */
package com.brasaria.liferpgtasks.features.tasks.tasksSection

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.dpToPixels
import com.brasaria.liferpgtasks.createLogTag
import com.brasaria.liferpgtasks.fadeInAndVisible
import com.brasaria.liferpgtasks.fadeOutAndGone
import com.brasaria.liferpgtasks.fadeOutAndInvisible
import com.brasaria.liferpgtasks.parseUuid
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker
import com.brasaria.liferpgtasks.features.sorting.TasksSortingDialog
import com.brasaria.liferpgtasks.features.selection.SelectedItemsToolbar
import com.brasaria.liferpgtasks.features.selection.TaskSelection
import com.brasaria.liferpgtasks.features.tasks.editTask.EditTaskNavigator
import com.brasaria.liferpgtasks.features.tasks.performTask.PerformTaskLauncher
import com.brasaria.liferpgtasks.features.tasks.performTask.TaskPerformDialog
import com.brasaria.liferpgtasks.features.tasks.taskDetails.DetailedTaskActivity
import com.brasaria.liferpgtasks.model.TaskList
import com.brasaria.liferpgtasks.util.AppPreferences2
import com.brasaria.liferpgtasks.util.Pair
import com.brasaria.liferpgtasks.view.BottomNavigationView
import com.brasaria.liferpgtasks.view.DoItNowViewPager
import com.brasaria.liferpgtasks.view.activities.NotificationActivity
import com.brasaria.liferpgtasks.view.activities.TasksHistoryActivity
import com.brasaria.liferpgtasks.view.buttons.GroupButton
import java.util.UUID

class TasksActivity : NotificationActivity(), TasksSectionView {

    /**
     * Assigned in onCreate after restored fragments are cleaned up; any callback reaching it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: TasksSectionPresenter
    /**
     * Non-null while the group picker overlay is open; back handling, onResume and setGroupType
     * check it to decide FAB visibility and what back does.
     */
    private var groupsFragment: TasksGroupsFragment? = null
    /**
     * Pager pages in order, so list index equals the pager position passed to
     * presenter.selectGroup; the UUID is used to fetch that page's tasks. Rebuilt by
     * showTasksGroups and cleared in onDestroy.
     */
    private val filteredTasksFragments: MutableList<Pair<TasksListFragment, UUID>> = mutableListOf()
    /**
     * One TaskSelection shared by the selection toolbar and the presenter, so both see the same
     * selected items.
     */
    private val selectionManager by lazy { TaskSelection() }

    companion object TasksActivityLauncher {
        /**
         * clearTack adds NEW_TASK and CLEAR_TASK so the screen starts a fresh task. If neither
         * groupUUID nor a stored default exists, no group extra is put and getCurrentGroupId
         * returns null.
         */
        fun start(context: Context, groupUUID: UUID? = null, clearTack: Boolean = false, animated: Boolean = true, showAsRoot: Boolean = false) {
            Intent(context, TasksActivity::class.java).apply {
                if (clearTack) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
                // Falls back to the stored default group when none is given
                val groupId = groupUUID?.toString() ?: AppPreferences2.getDefaultTasksGroupId()
                groupId?.let {
                    putExtra(TasksActivityKeys.KEY_SELECTED_GROUP_ID, it)
                }
            }.also {
                NotificationActivity.companion.start(context, it, animated, showAsRoot)
            }
        }
    }

    /**
     * Every text change goes straight to the presenter, so filtering is live; submit returns false
     * and leaves the keyboard action to SearchView.
     */
    private fun setupSearchView(menu: Menu) {
        with(menu.findItem(R.id.search).actionView as SearchView) {
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean = false

                override fun onQueryTextChange(query: String): Boolean {
                    presenter.setSearchQuery(query)
                    return true
                }
            })

            setOnCloseListener { onSearchViewClosed() }
        }
    }

    /**
     * Resets the query to empty so every task shows again; returning false lets SearchView still
     * run its default close behaviour.
     */
    private fun onSearchViewClosed(): Boolean {
        presenter.setSearchQuery("")
        return false
    }

    /**
     * Null when there are no extras, the key is absent, or the stored group id was missing at
     * start.
     */
    override fun getCurrentGroupId(): UUID? = intent.extras?.getString(TasksActivityKeys.KEY_SELECTED_GROUP_ID)?.let { it.parseUuid() }

    override fun shouldAnimateBack(): Boolean {
        return !isShowAsRoot
    }

    /**
     * The group button's click listener is only set here, so the button does nothing until the
     * first refresh.
     */
    override fun refresh() {
        findViewById<GroupButton>(R.id.groupBtn)!!.setOnClickListener { onGroupButtonClick(it) }

        findViewById<ProgressBar>(R.id.progressIndicator)!!.fadeOutAndInvisible()
        findViewById<DoItNowViewPager>(R.id.viewPager)!!.fadeInAndVisible()
        updateFragments()
    }

    override fun setGroupTitle(title: String) {
        findViewById<GroupButton>(R.id.groupBtn)!!.setGroupTitle(title)
    }

    /**
     * Changing the page makes ViewPager fire onPageSelected, which reports the position back to
     * presenter.selectGroup.
     */
    override fun setGroupPosition(position: Int) {
        findViewById<DoItNowViewPager>(R.id.viewPager)!!.currentItem = position
    }

    /**
     * Opens the overlay when it is not added. The container is brought to the front so it draws
     * above the pager. The fragment goes on the back stack so closeGroupsFragment can pop it. The
     * else branch only asks the fragment to hide; the field stays set until closeGroupsFragment
     * runs. Throws if the presenter has no current group.
     */
    private fun onGroupButtonClick(view: View) {
        if (groupsFragment?.isAdded != true) {
            findViewById<FrameLayout>(R.id.groupsFragmentContainer)!!.bringToFront()
            groupsFragment = presenter.getCurrentGroupId()!!.let {
                TasksGroupsFragment.newInstance(it)
            }
            supportFragmentManager
                    .beginTransaction()
                    .add(findViewById<FrameLayout>(R.id.groupsFragmentContainer)!!.id,
                            groupsFragment!!)
                    .addToBackStack("TasksGroupsFragment")
                    .commit()

            findViewById<GroupButton>(R.id.groupBtn)!!.toggleExpanded()
            findViewById<FloatingActionButton>(R.id.fab)!!.hide()
        } else {
            groupsFragment?.hideGroups()
            findViewById<FloatingActionButton>(R.id.fab)!!.show()
        }
    }

    /**
     * Opens the editor preset to the page's filter and the current group; the "tasks_section_fab"
     * tag records where the add came from.
     */
    private fun onAddTaskClick(groupType: TaskList.Filter, view: View) {
        AnalyticsTracker.instance.logEvent(AnalyticsTracker.Event.AddTaskBtnPressed("tasks_section_fab"))
        EditTaskNavigator.INSTANCE.openEditTask(this, groupType, getPresenter().getCurrentGroupId()!!)
    }

    /**
     * "No" has a null listener, so it only dismisses; only "Yes" reaches processDoneTasks.
     */
    private fun onDeleteFinishedClick(view: View) {
        AlertDialog.Builder(this)
                .setTitle(R.string.delete_all_finished_tasks)
                .setMessage(R.string.delete_all_finished_tasks_message)
                .setNegativeButton(R.string.no, null)
                .setPositiveButton(R.string.yes) { _, _ -> onDeleteFinishedConfirmed() }
                .show()
    }

    private fun onDeleteFinishedConfirmed() {
        presenter.processDoneTasks()
    }

    /**
     * Each page gets the tasks of its paired UUID. The delayed call runs 500 ms later on the group
     * button's handler and turns item animators back on.
     */
    private fun updateFragments() {
        filteredTasksFragments.forEach {
            val tasks = presenter.getTasksForGroup(it.second)
            it.first.setTasks(tasks)
        }
        // Item animations are re-enabled only after the lists have been filled
        findViewById<GroupButton>(R.id.groupBtn)!!.postDelayed({ refreshFragmentsDelayed() }, 500)
    }

    private fun refreshFragmentsDelayed() {
        setAnimated(true)
    }

    override fun getPresenter(): TasksSectionPresenter = presenter

    /**
     * Reverses the opening steps, and the back stack is popped immediately. Clearing the field
     * makes back presses and onResume stop treating the overlay as open.
     */
    fun closeGroupsFragment() {
        findViewById<FloatingActionButton>(R.id.fab)!!.show()

        findViewById<GroupButton>(R.id.groupBtn)!!.toggleExpanded()
        supportFragmentManager.popBackStackImmediate()
        groupsFragment = null
    }

    /**
     * With a positive count the selection toolbar becomes the action bar and shows the count, e.g.
     * 3 gives title "3". At zero the main toolbar returns, with Up shown only when not root.
     * invalidateOptionsMenu rebuilds the menu for the new mode.
     */
    override fun showSelectedItemsCount(selectedItemsQuantity: Int) {
        if (selectedItemsQuantity > 0) {
            findViewById<SelectedItemsToolbar>(R.id.selectedItemsToolbar)!!.fadeInAndVisible()
            findViewById<Toolbar>(R.id.toolbar)!!.fadeOutAndGone()

            setSupportActionBar(findViewById<SelectedItemsToolbar>(R.id.selectedItemsToolbar))
            supportActionBar?.title = selectedItemsQuantity.toString()
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        } else {
            findViewById<SelectedItemsToolbar>(R.id.selectedItemsToolbar)!!.fadeOutAndInvisible()
            findViewById<Toolbar>(R.id.toolbar)!!.fadeInAndVisible()

            setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
            supportActionBar?.title = ""
            supportActionBar?.setDisplayHomeAsUpEnabled(!isShowAsRoot)
        }
        invalidateOptionsMenu()
    }

    override fun setAnimated(animated: Boolean) {
        filteredTasksFragments.forEach {
            it.first.setItemAnimatorEnabled(animated)
        }
    }

    /**
     * Takes a task id, not a group id, and opens that task's detail screen.
     */
    override fun openGroup(taskId: UUID) {
        DetailedTaskActivity.start(this, taskId)
    }

    /**
     * The selection is cleared right after the dialog is launched, not when the perform flow
     * finishes.
     */
    fun performTask(taskId: UUID) {
        PerformTaskLauncher.INSTANCE.startTasksWithDialog(listOf(taskId), this, null) {
            onPerformFinished()
        }
        selectionManager.clearSelection()
    }

    fun scrollToGroup(tasksGroup: TaskList) {
        presenter.scrollToGroup(tasksGroup)
    }

    fun showChildTasks(parentTaskId: UUID) {
        presenter.toggleSubtasksExpanded(parentTaskId)
    }

    /**
     * The FAB is shown only while the overlay is closed. DONE pages get a delete icon wired to the
     * delete-finished confirmation. All other filters get an add icon, with groupType captured for
     * the editor.
     */
    override fun setGroupType(groupType: TaskList.Filter) {
        if (groupsFragment == null) {
            findViewById<FloatingActionButton>(R.id.fab)!!.show()
        }
        when (groupType) {
            TaskList.Filter.DONE -> {
                findViewById<FloatingActionButton>(R.id.fab)!!.apply {
                    setImageDrawable(ContextCompat.getDrawable(this@TasksActivity, R.drawable.ic_delete_black_24dp))
                    setOnClickListener { onDeleteFinishedClick(it) }
                }
            }
            else -> findViewById<FloatingActionButton>(R.id.fab)!!.apply {
                setImageDrawable(ContextCompat.getDrawable(this@TasksActivity, R.drawable.ic_add_black_24dp))
                setOnClickListener { onAddTaskClick(groupType, it) }
            }
        }
    }

    /**
     * Back closes the overlay first, then clears any selection, and only then leaves the screen.
     */
    override fun onBackPressed() {
        when {
            groupsFragment != null -> groupsFragment?.hideGroups()
            selectionManager.getSelectedItems().isNotEmpty() -> selectionManager.clearSelection()
            else -> super.onBackPressed()
        }
    }

    /**
     * In root mode the bottom navigation is set up with theme colours, and its callback finishes
     * this activity. Otherwise the navigation is hidden, the FAB gets a 16dp bottom margin, and
     * the pager loses its bottom padding.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tasks)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        findViewById<SelectedItemsToolbar>(R.id.selectedItemsToolbar)!!.attach(this, selectionManager, false)
        val groupBtn = findViewById<GroupButton>(R.id.groupBtn)!!
        groupBtn.setExpanded(true)

        when {
            isShowAsRoot -> {
                supportActionBar?.setDisplayHomeAsUpEnabled(false)
                findViewById<BottomNavigationView>(R.id.bottomNavigationTabs)!!.setup(
                        BottomNavigationView.Tab.TASKS,
                        resolveThemeColor(R.attr.textColorNormal),
                        resolveThemeColor(R.attr.textColorInverse),
                        resolveThemeColor(R.attr.colorAccent)
                ) { finish() }
            }
            else -> {
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                findViewById<BottomNavigationView>(R.id.bottomNavigationTabs)!!.fadeOutAndInvisible()
                (findViewById<FloatingActionButton>(R.id.fab)!!.layoutParams as CoordinatorLayout.LayoutParams).apply {
                    setMargins(leftMargin, topMargin, rightMargin, dpToPixels(16f).toInt())
                }
                findViewById<ViewGroup>(R.id.viewPager)!!.apply {
                    setPadding(paddingLeft, paddingTop, paddingRight, 0)
                }
            }
        }

        if (savedInstanceState != null) {
            // Drop restored fragments, keeping only an open perform-task dialog
            supportFragmentManager.popBackStackImmediate()
            groupsFragment = null
            val transactionn = supportFragmentManager.beginTransaction()
            supportFragmentManager.fragments.forEach {
                if (it !is TaskPerformDialog) transactionn.remove(it)
            }
            transactionn.commit()
        }

        // Created only after the restore cleanup, sharing the same selection manager as the
        // toolbar.
        presenter = TasksSectionPresenter(this, selectionManager)
        presenter.onCreate()

        // Performs the requested task once, then removes the extra so later reads of this intent
        // no longer trigger it.
        intent.extras?.let { bundle ->
            bundle.getString(TasksActivityKeys.TASK_ID_TO_PERFORM)?.let { idString ->
                idString.parseUuid().let {
                    performTask(it)
                    intent.removeExtra(TasksActivityKeys.TASK_ID_TO_PERFORM)
                }
            }
        }

        createLogTag().d("Created")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // A true isSelectionEnabled inflates menu_tasks; otherwise the selection toolbar fills the
        // menu.
        when (presenter.isSelectionEnabled()) {
            true -> menuInflater.inflate(R.menu.menu_tasks, menu)
            else -> findViewById<SelectedItemsToolbar>(R.id.selectedItemsToolbar)!!.updateMenu(menu)
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops references to the page fragments once the activity is gone.
        filteredTasksFragments.clear()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when {
        // When isSelectionEnabled is false, the selection toolbar gets first chance at the item
        // and true is returned if it handles it. Otherwise sorting and history are handled here.
        presenter.isSelectionEnabled().not() && findViewById<SelectedItemsToolbar>(R.id.selectedItemsToolbar)!!.handleMenuItem(item.itemId) -> true
        else -> when (item.itemId) {
            R.id.sorting -> {
                // The dialog is shown first and the listener attached after. Picking a sort order
                // makes the presenter refresh the lists.
                TasksSortingDialog.newInstance(resolveThemeColor(R.attr.colorAccent))
                        .also {
                            it.show(supportFragmentManager, "TasksSortingDialog")
                        }
                        .apply {
                            setOnSortingSelectedListener { presenter.refresh() }
                        }
                true
            }
            R.id.history -> {
                TasksHistoryActivity.start(this)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The search view is wired only in the branch that inflated menu_tasks, where R.id.search
        // is looked up.
        if (presenter.isSelectionEnabled()) setupSearchView(menu)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        // Keeps the FAB hidden when returning to the screen while the overlay is still present.
        if (groupsFragment != null) findViewById<FloatingActionButton>(R.id.fab)!!.hide()
        createLogTag().d("Resumed")
    }

    override fun onStart() {
        super.onStart()
        // Clears the presenter's tasks each time the screen becomes visible.
        presenter.clearAllTasks()
    }

    override fun onStop() {
        super.onStop()
        // Saves the current group into the intent so getCurrentGroupId returns it later.
        presenter.getCurrentGroupId()?.let {
            intent.putExtra(TasksActivityKeys.KEY_SELECTED_GROUP_ID, it.toString())
        }
    }

    /**
     * Builds a page per group, e.g. groups A, B, C become pages 0–2, and selecting page 1 calls
     * presenter.selectGroup(1), paired with B's UUID. Old listeners are cleared so only one
     * forwards page changes.
     */
    override fun showTasksGroups(groups: List<TaskList>) {
        filteredTasksFragments.clear()
        groups.forEachIndexed { index, group ->
            val filter = group.getFilter()
            val fr = TasksListFragment.newInstance(filter, index)
            filteredTasksFragments.add(Pair(fr, group.getUuid()))
        }
        val pagerAdapter = TasksSectionPagerAdapter(supportFragmentManager, filteredTasksFragments.map { it.first })
        findViewById<DoItNowViewPager>(R.id.viewPager)!!.let {
            it.adapter = pagerAdapter
            it.clearOnPageChangeListeners()
            it.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageSelected(position: Int) {
                    presenter.selectGroup(position)
                }
            })
        }
    }

    /**
     * Intent extra keys used by start, getCurrentGroupId, onStop and onCreate.
     */
    private object TasksActivityKeys {
        const val TASK_ID_TO_PERFORM = "TASK_ID_TO_PERFORM"
        const val KEY_SELECTED_GROUP_ID = "SELECTED_GROUP_ID"
    }
}
