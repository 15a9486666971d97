package com.brasaria.liferpgtasks.features.tasks.tasksSection

import android.app.AlertDialog
import android.os.Bundle
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.adapters.TasksAdapter
import com.brasaria.liferpgtasks.domain.TasksController
import com.brasaria.liferpgtasks.features.tasks.editTask.EditTaskActivity
import com.brasaria.liferpgtasks.features.tasks.performTask.PerformTaskDialog
import com.brasaria.liferpgtasks.features.tasks.taskDetails.DetailedTaskActivity
import com.brasaria.liferpgtasks.features.tasks.taskNotes.TaskNotesActivity
import com.brasaria.liferpgtasks.getSpacing
import com.brasaria.liferpgtasks.hideView
import com.brasaria.liferpgtasks.models.Task
import com.brasaria.liferpgtasks.models.TaskGroup
import com.brasaria.liferpgtasks.models.TaskListItem
import com.brasaria.liferpgtasks.showDetailsDialog
import com.brasaria.liferpgtasks.showView
import com.brasaria.liferpgtasks.utils.TaskActionHelper
import com.brasaria.liferpgtasks.utils.ToastUtils
import com.brasaria.liferpgtasks.view.fragments.BaseActivityFragment
import java.util.UUID

/**
 * A separate instance of the fragment is created for each task group
 */
class FilteredTasksFragment : BaseActivityFragment<TasksActivity>() {

    @BindView(R.id.recycler_view) lateinit var recyclerView: RecyclerView
    @BindView(R.id.empty_list) lateinit var emptyList: TextView
    @BindView(R.id.progress) lateinit var progressView: View
    @BindView(R.id.rewards_layout) lateinit var contentContainer: View

    private var tasks: List<TaskListItem> = listOf()

    private var adapter: TasksAdapter? = null

    private val tasksController = TasksController()

    private lateinit var groupType: TaskGroup.Type
    private var groupPosition: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_filtered_list, container, false)
        ButterKnife.bind(this, view)
        // Both arguments are read with !!, so the fragment must be created through newInstance.
        // valueOf throws IllegalArgumentException if the stored name is not a TaskGroup.Type
        // constant.
        groupType = TaskGroup.Type.valueOf(arguments!!.getString(CURRENT_GROUP_TYPE_ARG))
        groupPosition = arguments!!.getInt(CURRENT_GROUP_POSITION_ARG)
        when (groupType) {
            TaskGroup.Type.OVERDUE -> emptyList.setText(R.string.empty_overdue_list_view)
            TaskGroup.Type.DONE -> emptyList.setText(R.string.empty_done_list_view)
            else -> emptyList.setText(R.string.empty_tasks_list_view)
        }
        setupRecyclerView()
        // This must be set before setTasks below, or updateViews returns early and the stored list
        // is never shown.
        isViewCreated = true
        // Tasks may be delivered before the view exists. setTasks then only stores them, and this
        // call shows them once the views are bound.
        setTasks(tasks)
        setHasOptionsMenu(true)
        return view
    }

    private fun setupRecyclerView() {
        // The adapter starts empty. Rows arrive through setItems in updateViews.
        val emptyList = listOf<TaskListItem>()
        val mode = if (groupType == TaskGroup.Type.DONE) TasksAdapter.Mode.DONE else TasksAdapter.Mode.REGULAR

        val listener = object : TasksAdapter.ActionListener {
            override fun onPerformTask(task: Task) {
                PerformTaskDialog.newInstance(task.id, true, null)
                        .show(activity?.supportFragmentManager, "PerformTaskDialog")
            }

            override fun onOpenTaskDetails(taskId: UUID) {
                DetailedTaskActivity.start(context!!, taskId)
            }

            override fun onOpenSubtasks(parentTaskId: UUID) {
                currentActivity.openSubtasks(parentTaskId)
            }
        }
        adapter = TasksAdapter(emptyList, context, mode, null, true, requireActivity().getSpacing(), listener)
        adapter?.setOnItemClickListener(object : TasksAdapter.OnItemClickListener {
            override fun onItemClick(itemId: UUID) {
                openTaskDetails(itemId)
            }
        })
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        registerForContextMenu(recyclerView)
    }

    override fun onContextItemSelected(item: MenuItem?): Boolean {
        // Each group has its own fragment instance, and all of them receive this call. The
        // groupPosition group id picks out the instance that built the menu. This only works while
        // instances have different groupPosition values.
        if (item!!.groupId == groupPosition) {
            val position = adapter!!.selectedPosition
            // selectedPosition indexes this fragment's tasks list, the same list handed to the
            // adapter in updateViews.
            val taskListItem = tasks[position]
            val currentTask = taskListItem.task
            when (item.itemId) {
                CONTEXT_MENU_PERFORM_TASK -> {
                    PerformTaskDialog.newInstance(currentTask.id, false, null)
                            .show(activity?.supportFragmentManager, "PerformTaskDialog")
                    return true
                }
                CONTEXT_MENU_SKIP_TASK -> {
                    TaskActionHelper.skipTask(context!!, currentTask)
                    return true
                }
                CONTEXT_MENU_EDIT_TASK -> {
                    EditTaskActivity.start(context!!, currentTask.id)
                    return true
                }
                CONTEXT_MENU_REMOVE_TASK -> {
                    // Deleting happens only on the positive button. The negative button just
                    // dismisses the dialog.
                    AlertDialog.Builder(activity)
                            .setTitle(currentTask.title)
                            .setMessage(getString(R.string.removing_task_description))
                            .setPositiveButton(getString(R.string.yes)) { _, _ -> tasksController.delete(currentTask) }
                            .setNegativeButton(getString(R.string.no), null)
                            .show()
                    return true
                }
                CONTEXT_MENU_DUPLICATE_TASK -> {
                    currentActivity.duplicateTask(currentTask)
                    return true
                }
                CONTEXT_MENU_HIDE_TASK -> {
                    hideTask(currentTask)
                    return true
                }
                CONTEXT_MENU_SHOW_TASK -> {
                    unhideTask(currentTask)
                    return true
                }
                CONTEXT_MENU_OPEN_TASK_NOTES -> {
                    TaskNotesActivity.start(context!!, currentTask.id, currentTask.title)
                    return true
                }
            }
        }
        return false
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        if (v.id == R.id.recycler_view) {
            val position = adapter!!.selectedPosition
            val taskListItem = tasks[position]
            val task = taskListItem.task
            menu.setHeaderTitle(task.title)
            // Each item's order equals its id, so the menu is sorted by the constants: perform 1,
            // skip 2, edit 3, duplicate 4, notes 6, hide 7, show 8, remove 9.
            menu.add(groupPosition, CONTEXT_MENU_EDIT_TASK, CONTEXT_MENU_EDIT_TASK, R.string.edit_task)
            menu.add(groupPosition, CONTEXT_MENU_OPEN_TASK_NOTES, CONTEXT_MENU_OPEN_TASK_NOTES, R.string.notes)
            menu.add(groupPosition, CONTEXT_MENU_REMOVE_TASK, CONTEXT_MENU_REMOVE_TASK, R.string.remove)
            menu.add(groupPosition, CONTEXT_MENU_DUPLICATE_TASK, CONTEXT_MENU_DUPLICATE_TASK, R.string.duplicate_task)
            // Done tasks get no perform, hide or unhide items.
            if (!task.isDone) {
                val failActionTitle = R.string.fail_task
                // This item is titled with fail_task but uses the perform id. Its handler opens
                // PerformTaskDialog with false, whereas the adapter's perform action passes true.
                menu.add(groupPosition, CONTEXT_MENU_PERFORM_TASK, CONTEXT_MENU_PERFORM_TASK, failActionTitle)

                if (task.isHidden()) {
                    menu.add(groupPosition, CONTEXT_MENU_SHOW_TASK, CONTEXT_MENU_SHOW_TASK, R.string.unhide_task)
                } else {
                    menu.add(groupPosition, CONTEXT_MENU_HIDE_TASK, CONTEXT_MENU_HIDE_TASK, R.string.hide_task)
                }
            }

            // Skip is offered only for tasks that repeat (repeatability not 0), are not done, and
            // have a status other than 4 or 6.
            val isSkipAble = task.repeatability != 0 && !task.isDone && task.status != 4 && task.status != 6
            if (isSkipAble) {
                menu.add(groupPosition, CONTEXT_MENU_SKIP_TASK, CONTEXT_MENU_SKIP_TASK, R.string.skip)
            }
        }
    }

    fun setTasks(tasks: List<TaskListItem>?) {
        // A null list is ignored, so the previously stored tasks stay in place.
        if (tasks == null) {
            return
        }
        this.tasks = tasks
        if (isViewCreated) {
            updateViews()
        }
    }

    private fun updateViews() {
        if (!isViewCreated) {
            return
        }
        hideView(progressView)
        showView(contentContainer)
        // An empty list shows the message chosen by group type in onCreateView. The adapter is not
        // updated here because the recycler view is hidden.
        if (tasks.isEmpty()) {
            showView(emptyList)
            hideView(recyclerView)
        } else {
            hideView(emptyList)
            showView(recyclerView)
            adapter?.setItems(tasks)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun hideTask(task: Task) {
        // The toast appears before the controller call, so it shows even if hiding does not take
        // effect.
        ToastUtils.showToast(R.string.task_hidden)
        tasksController.hide(task)
    }

    private fun unhideTask(task: Task) {
        ToastUtils.showToast(R.string.task_unhidden)
        tasksController.unhide(task)
    }

    private fun openTaskDetails(taskId: UUID) {
        currentActivity.showDetailsDialog(taskId)
    }

    companion object {
        private const val CURRENT_GROUP_TYPE_ARG = "CURRENT_GROUP_TYPE_ARG"
        private const val CURRENT_GROUP_POSITION_ARG = "CURRENT_GROUP_POSITION_ARG"

        /**
         * These ids also serve as the order argument in onCreateContextMenu, so changing a value
         * moves the item in the menu.
         */
        private const val CONTEXT_MENU_PERFORM_TASK = 1
        private const val CONTEXT_MENU_SKIP_TASK = 2
        private const val CONTEXT_MENU_EDIT_TASK = 3
        private const val CONTEXT_MENU_DUPLICATE_TASK = 4
        private const val CONTEXT_MENU_OPEN_TASK_NOTES = 6
        private const val CONTEXT_MENU_HIDE_TASK = 7
        private const val CONTEXT_MENU_SHOW_TASK = 8
        private const val CONTEXT_MENU_REMOVE_TASK = 9

        /**
         * The group type is stored by name so onCreateView can read it back with valueOf. The
         * position becomes the context-menu group id.
         */
        fun newInstance(groupType: TaskGroup.Type, groupPosition: Int): FilteredTasksFragment {
            val tasksFragment = FilteredTasksFragment()
            val extras = Bundle()
            extras.putString(CURRENT_GROUP_TYPE_ARG, groupType.name)
            extras.putInt(CURRENT_GROUP_POSITION_ARG, groupPosition)
            tasksFragment.arguments = extras
            return tasksFragment
        }
    }

}
