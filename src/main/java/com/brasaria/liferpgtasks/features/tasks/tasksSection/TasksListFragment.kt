/*
 * Shows one group's task list inside the tasks pager, with an empty-list message chosen by the
 * group type. newInstance stores the group type by enum name, plus the position, in the arguments.
 * onViewCreated reads the type back and builds a TaskListAdapter whose callbacks go to the host
 * TasksActivity. It then applies the stored animator setting and the stored rows. setTasks and
 * setItemAnimatorEnabled always update their fields and touch the view only when one exists, so a
 * view created later picks up the latest values.
 */
package com.brasaria.liferpgtasks.features.tasks.tasksSection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.adapters.TaskListAdapter
import com.brasaria.liferpgtasks.fadeInAndVisible
import com.brasaria.liferpgtasks.fadeOutAndGone
import com.brasaria.liferpgtasks.getNormalTextColor
import com.brasaria.liferpgtasks.model.TaskList
import com.brasaria.liferpgtasks.taskexecution.list.TaskListItem

/**
 * One page of TasksActivity: the tasks of one group. TasksActivity pushes the rows through
 * setTasks; rows that arrive before the view exists are shown once it is created.
 */
class TasksListFragment : Fragment() {

    /**
     * Starts empty, so a view created before any setTasks call shows the empty message.
     */
    private var tasks: List<TaskListItem> = listOf()
    private var adapter: TaskListAdapter? = null
    /**
     * Kept in a field so the setting survives the view being destroyed and recreated.
     */
    private var itemAnimatorEnabled = false

    companion object {
        private const val GROUP_TYPE_ARG = "GROUP_TYPE_ARG"
        private const val GROUP_POSITION_ARG = "GROUP_POSITION_ARG"

        fun newInstance(groupType: TaskList.Filter, groupPosition: Int): TasksListFragment {
            val args = Bundle()
            // Stored by name and read back with valueOf, so the string must match an existing
            // constant.
            args.putString(GROUP_TYPE_ARG, groupType.name)
            args.putInt(GROUP_POSITION_ARG, groupPosition)
            val fragment = TasksListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Throws if the fragment is detached or hosted by another activity. It is read only inside the
     * adapter's click callbacks.
     */
    private val hostActivity: TasksActivity
        get() = requireActivity() as TasksActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_filtered_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both !! fail for a fragment not created through newInstance, because the argument would
        // be missing.
        val groupType = TaskList.Filter.valueOf(arguments!!.getString(GROUP_TYPE_ARG)!!)
        view.findViewById<TextView>(R.id.emptyListTextView)!!.setText(when (groupType) {
            TaskList.Filter.OVERDUE -> R.string.empty_overdue_list_view
            TaskList.Filter.DONE -> R.string.empty_done_list_view
            else -> R.string.empty_tasks_list_view
        })
        // Only the DONE group uses done mode; OVERDUE and every other type get the regular mode.
        val mode = if (groupType == TaskList.Filter.DONE) TaskListAdapter.TaskMode.DONE else TaskListAdapter.TaskMode.REGULAR
        adapter = TaskListAdapter(
            requireActivity().getNormalTextColor(),
            mode,
            onPerformClicked = { hostActivity.performTask(it) },
            onImageClicked = { hostActivity.showItemImageSelection(it, null, null) },
            onSubtasksClicked = { hostActivity.showChildTasks(it) }
        )
        // Inside `with`, `adapter` refers to the RecyclerView's property, so the qualified `this`
        // is needed to reach the fragment's field.
        with(view.findViewById<RecyclerView>(R.id.recyclerView)!!) {
            layoutManager = LinearLayoutManager(context)
            adapter = this@TasksListFragment.adapter
        }
        // Applies a setting that was made while no view existed, now that the RecyclerView can
        // take it.
        setItemAnimatorEnabled(itemAnimatorEnabled)
        showTasks()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter belonged to the old view. Until a new one is built, the safe call in
        // showTasks skips submitting.
        adapter = null
    }

    fun setTasks(tasks: List<TaskListItem>?) {
        // Null is treated as an empty group.
        this.tasks = tasks ?: listOf()
        // Without a view, the rows only wait in the field, because requireView inside showTasks
        // would throw.
        if (view != null) showTasks()
    }

    fun setItemAnimatorEnabled(enabled: Boolean) {
        itemAnimatorEnabled = enabled
        // A new DefaultItemAnimator is made on each enable; setting null turns item animations
        // off.
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.itemAnimator = if (enabled) DefaultItemAnimator() else null
    }

    /**
     * Every call hides the progress view and shows the content, so the first delivery, even an
     * empty one, ends the loading state.
     */
    private fun showTasks() {
        val root = requireView()
        root.findViewById<View>(R.id.progressView)!!.fadeOutAndGone()
        root.findViewById<View>(R.id.contentLayout)!!.fadeInAndVisible()
        if (tasks.isEmpty()) {
            root.findViewById<View>(R.id.emptyListTextView)!!.fadeInAndVisible()
        } else {
            root.findViewById<View>(R.id.emptyListTextView)!!.fadeOutAndGone()
        }
        adapter?.submitList(tasks)
    }
}
