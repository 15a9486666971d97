/*
 * Shows one group of tasks inside a tab of TasksActivity, filtered by a search query and by the
 * hidden flag, and lets the user act on each task through a context menu, tap actions and dialogs.
 * The activity pushes the full TaskItem list in through setTasks, and filterTasks derives the
 * sorted, filtered list that is handed to the TaskAdapter. Every action that changes data ends in
 * reloadTasks, which asks the activity to refresh its groups. onCreateView must bind the views and
 * build the adapter before the first filtering pass, because filtering touches both.
 */
package com.brasaria.liferpgtasks.view.fragments.tasks

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.brasaria.liferpgtasks.AppUtils
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.RateAppManager
import com.brasaria.liferpgtasks.TaskItem
import com.brasaria.liferpgtasks.utils.DateFormatter
import com.brasaria.liferpgtasks.utils.DialogUtils
import com.brasaria.liferpgtasks.utils.MessageUtils
import com.brasaria.liferpgtasks.utils.ViewHelper
import com.brasaria.liferpgtasks.adapters.TaskAdapter
import com.brasaria.liferpgtasks.controller.LifeController
import com.brasaria.liferpgtasks.model.ItemImage
import com.brasaria.liferpgtasks.model.Task
import com.brasaria.liferpgtasks.model.TaskGroup
import com.brasaria.liferpgtasks.usecases.ItemImageUseCase
import com.brasaria.liferpgtasks.view.Dialogs.ImageSelectionDialog
import com.brasaria.liferpgtasks.view.Dialogs.PerformTaskDialog
import com.brasaria.liferpgtasks.view.Dialogs.TasksSortingDialog
import com.brasaria.liferpgtasks.view.activities.DetailedTaskActivity
import com.brasaria.liferpgtasks.view.activities.EditTaskActivity
import com.brasaria.liferpgtasks.view.activities.SubtasksActivity
import com.brasaria.liferpgtasks.view.activities.TaskNotesActivity
import com.brasaria.liferpgtasks.view.activities.TasksActivity
import com.brasaria.liferpgtasks.view.fragments.TabFragment

import java.util.ArrayList
import java.util.UUID

/**
 * Fragment to show filtered tasks
 */
class FilteredTasksFragment: TabFragment<TasksActivity>() {
    @BindView(R.id.empty_list) lateinit var emptyList: TextView
    @BindView(R.id.progress) lateinit var progressView: View
    @BindView(R.id.recycler_view) lateinit var recyclerView: RecyclerView
    @BindView(R.id.rewards_layout) lateinit var contentContainer: View

    /**
     * Used as the group id of every context-menu item this fragment adds, so that
     * onContextItemSelected can ignore selections that belong to other tabs' menus.
     */
    private var groupPosition = 0
    private lateinit var groupType: TaskGroup.Type
    private lateinit var groupTitle: String
    /**
     * An empty query turns off text filtering; any other value keeps only titles that contain it,
     * ignoring case.
     */
    private var searchQuery = ""

    /**
     * Full list as last pushed by setTasks; it is kept even before the view exists so the first
     * filtering pass can use it.
     */
    private var items: List<TaskItem> = emptyList()
    /**
     * Row order matches what the adapter shows, so adapter.selectedPosition indexes directly into
     * this list.
     */
    private var filteredTasks: List<Task> = ArrayList()
    private var adapter: TaskAdapter? = null


    private val tasksActivity: TasksActivity
        get() = tabActivity()

    override fun onCreateView(layoutInflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = layoutInflater!!.inflate(R.layout.fragment_filtered_list, container, false)

        ButterKnife.bind(this, view)

        // The type travels as the enum name (see create), so a name that matches no constant makes
        // valueOf throw here.
        groupType = TaskGroup.Type.valueOf(arguments.getString(CURRENT_GROUP_TYPE_ARG))
        groupTitle = arguments.getString(CURRENT_GROUP_TITLE_ARG)
        groupPosition = arguments.getInt(CURRENT_GROUP_POSITION_ARG)

        when (groupType) {
            TaskGroup.Type.DONE -> emptyList.setText(R.string.empty_done_list_view)
            TaskGroup.Type.OVERDUE -> emptyList.setText(R.string.empty_overdue_list_view)
            else -> emptyList.setText(R.string.empty_tasks_list_view)
        }

        // The adapter must exist and viewCreated must be set before setTasks, otherwise
        // filterTasks would return early and tasks pushed before the view existed would not
        // appear.
        setupAdapter()
        viewCreated = true
        setTasks(items)

        setHasOptionsMenu(true)
        return view
    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item!!.itemId) {
            R.id.sorting -> {
                // The sort listener is attached after show, and on a sort change it only triggers
                // an activity refresh.
                val dialog = TasksSortingDialog.newInstance(tasksActivity.getThemeColor(R.attr.colorAccent))
                dialog.show(fragmentManager, "TasksSortingDialog")
                dialog.setSortListener { reloadTasks() }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?) {
        super.onPrepareOptionsMenu(menu)
        // Listeners are re-attached each time the menu is prepared, so the current query keeps
        // driving filterTasks.
        val searchView = menu!!.findItem(R.id.search).actionView as SearchView

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning false leaves submit handling to the SearchView; filtering already
                // happens on every text change.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                searchQuery = newText
                filterTasks()
                return true
            }
        })
        searchView.setOnCloseListener(object : SearchView.OnCloseListener {
            override fun onClose(): Boolean {
                searchQuery = ""
                filterTasks()
                // Clearing the query shows the whole group again; returning false lets the
                // SearchView close itself as usual.
                return false
            }
        })
    }


    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        if (v.id == R.id.recycler_view) {
            // The task comes from the adapter's selected row, which must still point into
            // filteredTasks when the menu opens.
            val task = filteredTasks[adapter!!.selectedPosition]
            menu.setHeaderTitle(task.title)
            // Item ids double as menu order, and the same numbers are matched in
            // onContextItemSelected.
            menu.add(groupPosition, 5, 5, R.string.edit_task)
            menu.add(groupPosition, 6, 6, R.string.notes)
            menu.add(groupPosition, 9, 9, R.string.remove)
            // Done tasks offer only edit, notes, remove and, if they have any, subtasks.
            if (!task.isDone) {
                menu.add(groupPosition, 1, 1, R.string.fail_task)
                menu.add(groupPosition, 3, 3, R.string.duplicate_task)
                if (task.isHidden) {
                    menu.add(groupPosition, 8, 8, R.string.unhide_task)
                } else {
                    menu.add(groupPosition, 7, 7, R.string.hide_task)
                }
            }
            // Repeat types 4 and 6 and a zero repeat value cannot be skipped
            if (!task.isDone && task.repeatType != 4 && task.repeatValue != 0 && task.repeatType != 6) {
                menu.add(groupPosition, 2, 2, R.string.skip)
            }
            if (task.subtasks.isNotEmpty()) {
                menu.add(groupPosition, 4, 4, R.string.subtasks)
            }
        }
    }


    override fun onContextItemSelected(item: MenuItem?): Boolean {
        // Items from another group id are not handled here and fall through to return false.
        if (item!!.groupId == groupPosition) {
            val currentTask = filteredTasks[adapter!!.selectedPosition]
            when (item.itemId) {
                1 -> {
                    //Failing task
                    val dialog = PerformTaskDialog.newInstance(currentTask.id, false, PerformTaskCallback())
                    // The list is reloaded whenever the dialog is dismissed, whatever the user
                    // chose in it.
                    dialog.setOnDismissListener(DialogInterface.OnDismissListener { reloadTasks() })
                    dialog.show(activity.supportFragmentManager, "PerformTaskDialog")
                    return true
                }
                2 -> {
                    //Skipping task
                    showTaskActionDialog(currentTask)
                    return true
                }
                3 -> {
                    //Duplicating task
                    val duplicatedTask = currentTask.duplicate()
                    // The copy is stored first so that the editor opened next can load it by its
                    // new id.
                    LifeController.getInstance().addTask(duplicatedTask)
                    EditTaskActivity.startWithTaskId(context, duplicatedTask.id)
                    return true
                }
                4 -> {
                    //Editing subtasks
                    SubtasksActivity.start(context, currentTask.id)
                    return true
                }
                5 -> {
                    //Editing task
                    EditTaskActivity.startWithTaskId(context, currentTask.id)
                    return true
                }
                6 -> {
                    //Editing notes
                    TaskNotesActivity.start(context, currentTask.id, currentTask.title)
                    return true
                }
                7 -> {
                    //Hiding task
                    hideTask(currentTask)
                    return true
                }
                8 -> {
                    //Unhiding task
                    unhideTask(currentTask)
                    return true
                }
                9 -> {
                    // Remove task
                    AlertDialog.Builder(activity)
                            .setTitle(currentTask.title)
                            .setMessage(getString(R.string.removing_task_description))
                            .setPositiveButton(getString(R.string.yes)) { dialog, _ ->
                        LifeController.getInstance().removeTask(currentTask)
                        dialog.dismiss()
                        reloadTasks()
                    }
                            .setNegativeButton(getString(R.string.no), null)
                            .show()
                    return true
                }
                else -> {
                    //Nothing
                }
            }
        }
        return false
    }

    private fun showTaskActionDialog(task: Task) {
        DialogUtils.showTaskActionDialog(context, task) {reloadTasks() }
    }

    /**
     * A null list is ignored and the previous items stay in place; filtering waits until the view
     * has been created.
     */
    fun setTasks(tasks: List<TaskItem>?) {
        if (tasks != null) {
            this.items = tasks
            if (viewCreated) {
                filterTasks()
            }
        }
    }

    private fun filterTasks() {
        if (!viewCreated) {
            return
        }

        AppUtils.hide(progressView)
        AppUtils.show(contentContainer)
        // Sorting runs before filtering, so the kept tasks keep the comparator's order. For
        // example, with query "Run", a task titled "Morning run" matches because both sides are
        // lowercased; a hidden task is dropped in an OVERDUE group but kept in a HIDDEN or DONE
        // group.
        filteredTasks = items
            .asSequence()
            .map { it.task }
            .sortedWith(DateFormatter.getComparator())
            .filter {
            if (searchQuery.isNotEmpty()
                && !it.title.toLowerCase().contains(searchQuery.toLowerCase())) {
                return@filter false
            }
            if (it.isHidden
                && groupType != TaskGroup.Type.HIDDEN
                && groupType != TaskGroup.Type.DONE) {
                return@filter false
            }
            return@filter true
        }
            .toList()


        // When nothing matches, the adapter is not updated, so it keeps its previous rows while
        // the recycler view is hidden behind the empty text.
        if (filteredTasks.isEmpty()) {
            AppUtils.show(emptyList)
            AppUtils.hide(recyclerView)
        } else {
            AppUtils.hide(emptyList)
            AppUtils.show(recyclerView)
            // Each filtered task is mapped back to its TaskItem so that the adapter gets the full
            // items in filtered order.
            adapter?.setItems(filteredTasks.map { findItemForTask(it) })
        }
    }

    private fun findItemForTask(task: Task): TaskItem? {
        // Finds the first item whose task has the same id; filteredTasks comes from items, so a
        // match is normally found, and with duplicate ids the first one wins.
        return items.firstOrNull { task.id == it.task.id }
    }


    private fun setupAdapter() {
        // The adapter starts empty; rows arrive only through filterTasks.
        val itemsList = emptyList<TaskItem>()
        // Only the DONE group uses the adapter's DONE mode; every other group type uses REGULAR.
        val mode = if (groupType == TaskGroup.Type.DONE)
            TaskAdapter.Mode.DONE
        else
            TaskAdapter.Mode.REGULAR

        val callback = object : TaskAdapter.Listener {
            override fun openTask(taskId: UUID) {
                DetailedTaskActivity.start(context, taskId)
            }

            override fun performTask(task: Task) {
                // The true flag here, against false in the fail action of the context menu, is the
                // only argument that differs between performing and failing a task.
                val dialog = PerformTaskDialog.newInstance(task.id, true, PerformTaskCallback())
                dialog.setOnDismissListener(DialogInterface.OnDismissListener { reloadTasks() })
                dialog.show(activity.supportFragmentManager, "PerformTaskDialog")
            }

            override fun getColorForPosition(position: Int): Int {
                return tasksActivity.getThemeColor(position)
            }
        }

        adapter = TaskAdapter(itemsList, context, mode, null, true, callback)
        // A tap on the item's image opens image selection for that task instead of the task
        // itself.
        adapter?.setItemClickListener(object : TaskAdapter.ItemClickListener {
            override fun onItemClick(itemId: UUID) {
                chooseItemImage(itemId)
            }
        })

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Long presses on rows then reach onCreateContextMenu with the recycler view as the view,
        // which is what its id check expects.
        registerForContextMenu(recyclerView)
    }

    /**
     * Passed to every PerformTaskDialog opened here, so sharing and rating prompts go through this
     * fragment's context and activity.
     */
    private inner class PerformTaskCallback: PerformTaskDialog.PerformTaskListener {
        override fun shareScreenshot(view: View?) {
            ViewHelper.shareView(view, context)
        }

        override fun isRatingShown(): Boolean {
            // Returns whatever the rating manager reports for the perform-task event, letting the
            // dialog know whether a rating prompt was shown.
            return RateAppManager.getInstance().tryShowRating(RateAppManager.Event.PERFORM_TASK, activity)
        }

        override fun showRatingDialog() {
            tasksActivity.showRateAppSnackBar(recyclerView)
        }
    }

    private fun chooseItemImage(taskId: UUID) {
        val dialog = ImageSelectionDialog.newInstance()
        dialog.setListener { imageType ->
            val itemImage = ItemImage(taskId, imageType)
            // After the chosen image is saved for the task, the activity is asked to reload item
            // images so that rows can pick up the change.
            ItemImageUseCase(loaderManager).saveItemImage(itemImage)
            tasksActivity.loadItemImages()
        }
        dialog.show(activity.supportFragmentManager, "ItemImageSelectionDialog")
    }

    private fun hideTask(task: Task) {
        // The toast is shown before the controller call; the list changes only after the refresh
        // that follows.
        MessageUtils.showToast(R.string.task_hidden)
        LifeController.getInstance().hideTask(task)
        reloadTasks()
    }

    private fun unhideTask(task: Task) {
        MessageUtils.showToast(R.string.task_unhidden)
        LifeController.getInstance().unhideTask(task)
        reloadTasks()
    }

    private fun reloadTasks() {
        // Refresh goes through the activity; this fragment's list is replaced only when new items
        // come back through setTasks.
        tasksActivity.refreshGroups()
    }

    companion object Factory {
        const private val CURRENT_GROUP_TYPE_ARG = "CURRENT_GROUP_TYPE_ARG"
        const private val CURRENT_GROUP_TITLE_ARG = "CURRENT_GROUP_TITLE_ARG"
        const private val CURRENT_GROUP_POSITION_ARG = "CURRENT_GROUP_POSITION_ARG"

        /**
         * Builds the argument bundle that onCreateView reads back; the group type is stored by
         * name and restored with valueOf.
         */
        fun create(groupType: TaskGroup.Type, groupTitle: String, groupPosition: Int): FilteredTasksFragment {
            val fragment = FilteredTasksFragment()
            val args = Bundle()
            args.putString(CURRENT_GROUP_TITLE_ARG, groupTitle)
            args.putString(CURRENT_GROUP_TYPE_ARG, groupType.name)
            args.putInt(CURRENT_GROUP_POSITION_ARG, groupPosition)
            fragment.arguments = args
            return fragment
        }
    }
}
