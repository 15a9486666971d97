/*
 * Shows the task groups as a two-column grid that slides down from above the screen, highlights
 * the current group, and passes a tapped group back to the hosting TasksActivity before sliding
 * the grid back up. The current group's UUID arrives as a string argument set by newInstance and
 * is parsed in onCreateView. Each onStart subscribes through TasksGroupsUseCase, and every
 * delivered list rebuilds the adapter in setupRecycler. The slide-in keeps playing on loads until
 * one animation finishes. After that, loads only show the floating button.
 */
package com.brasaria.liferpgtasks.view.fragments

import android.content.Context
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.Fragment
import android.support.v4.view.ViewCompat
import android.support.v4.view.ViewPropertyAnimatorListener
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.c.Analytics
import com.brasaria.liferpgtasks.c.LifeController
import com.brasaria.liferpgtasks.h.TaskGroup
import com.brasaria.liferpgtasks.i.TasksGroupsUseCase
import com.brasaria.liferpgtasks.parseUuid
import com.brasaria.liferpgtasks.view.activities.EditTasksGroupsActivity
import com.brasaria.liferpgtasks.view.activities.TasksActivity
import java.util.UUID

class TasksGroupsFragment : Fragment() {

    companion object {
        private val currentGroupUuidTag = "CURRENT_TASKS_GROUP_UUID_TAG"
        fun newInstance(currentGroupId: UUID): TasksGroupsFragment {
            return TasksGroupsFragment().apply {
                arguments = Bundle().apply {
                    putString(currentGroupUuidTag, currentGroupId.toString())
                }
            }
        }
    }

    /**
     * Casts on every access, so any call throws if the fragment sits in another activity or has no
     * activity at all.
     */
    private val tasksActivity
        get() = activity as TasksActivity

    @BindView(R.id.recycler_view)
    lateinit var recyclerView: RecyclerView
    @BindView(R.id.tasks_groups_fab)
    lateinit var fab: FloatingActionButton
    @BindView(R.id.parent_layout)
    lateinit var parentLayout: View

    private lateinit var tasksGroupsUseCase: TasksGroupsUseCase
    private var groups: List<TaskGroup>? = null
    private lateinit var currentId: UUID
    private var selectedGroup: TaskGroup? = null
    /**
     * Cleared only when a slide-in finishes, so a load whose animation never completed animates
     * again on the next load.
     */
    private var shouldAnimate = true

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater!!.inflate(R.layout.fragment_tasks_groups, container, false)
        ButterKnife.bind(this, view)
        val controller = LifeController.getInstance()
        controller.analytics.logScreen(Analytics.Screen.TASKS_GROUP)

        // Reads the argument written by newInstance; a fragment built without that factory has no
        // arguments here.
        val uuidString = arguments.getString(currentGroupUuidTag)
        currentId = uuidString.parseUuid()
        tasksGroupsUseCase = TasksGroupsUseCase(loaderManager)
        setHasOptionsMenu(true)
        return view
    }

    override fun onStart() {
        super.onStart()
        loadGroups()
    }

    @OnClick(R.id.tasks_groups_fab)
    fun onFabClicked() {
        EditTasksGroupsActivity.start(context)
    }

    private fun setupRecycler(titles: List<String>, selectedIndex: Int) {
        recyclerView.setHasFixedSize(false)
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        recyclerView.adapter = TasksGroupsAdapter(titles, selectedIndex, context, object : OnGroupSelectedListener {
            override fun onGroupSelected(title: String) {
                // Maps the tapped title back to its group by text, so with duplicate titles the
                // first matching group wins. groups is assigned before setupRecycler runs, which
                // keeps the non-null assertion valid.
                tasksActivity.selectGroup(groups!!.first { it.title == title })
                hideGroups()
            }

        })
        //showing animation only on first start
        if (shouldAnimate) {
            // Places the grid one full screen height above its spot, then animates y down to
            // parentLayout's top. On a screen 1920 px tall, y starts at -1920.
            recyclerView.y = -context.resources.displayMetrics.heightPixels.toFloat()
            recyclerView.visibility = View.VISIBLE
            ViewCompat.animate(recyclerView)
                    .y(parentLayout.top.toFloat())
                    .setDuration(200)
                    .setListener(object : ViewPropertyAnimatorListener {
                        override fun onAnimationCancel(view: View) {

                        }

                        override fun onAnimationStart(view: View) {

                        }

                        override fun onAnimationEnd(view: View) {
                            // The button appears only once the grid has landed, while the else
                            // branch shows it immediately.
                            fab.show()
                            shouldAnimate = false
                        }
                    })
        } else {
            fab.show()
        }
    }

    /**
     * Reverses the slide-in by hiding the button and moving the grid one screen height up. The
     * activity is asked to close this fragment only when that 200 ms animation ends.
     */
    fun hideGroups() {
        fab.hide()
        ViewCompat.animate(recyclerView)
                .y(-context.resources.displayMetrics.heightPixels.toFloat())
                .setDuration(200)
                .setListener(object : ViewPropertyAnimatorListener {
                    override fun onAnimationCancel(view: View) {

                    }

                    override fun onAnimationStart(view: View) {

                    }

                    override fun onAnimationEnd(view: View) {
                        tasksActivity.closeGroupsFragment()
                    }
                })
    }

    private fun loadGroups() {
        tasksGroupsUseCase.subscribe {
            groups = it
            // Picks the group whose id matches the argument. If none matches, it falls back to a
            // group of type All, and forEach keeps the last one when several exist. With neither,
            // selectedGroup stays null, indexOf gives -1 and no item is highlighted.
            selectedGroup = it.firstOrNull { it.id == currentId }
            if (selectedGroup == null) {
                it
                        .filter { it.type == TaskGroup.Type.All }
                        .forEach { selectedGroup = it }
            }
            val titles = it.map { it.title }
            setupRecycler(titles, it.indexOf(selectedGroup))
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    private class TasksGroupsAdapter(private val titles: List<String>,
                                     private val selectedIndex: Int,
                                     private val context: Context,
                                     private val listener: OnGroupSelectedListener
    ) : RecyclerView.Adapter<GroupViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
            return GroupViewHolder(parent, context)
        }

        override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
            val title = titles[position]
            holder.bind(title)
            // Set on every bind, so a recycled holder reports its new title, not the old one.
            holder.itemView.setOnClickListener({
                listener.onGroupSelected(title)
            })
            // Assigned for both true and false so that a recycled holder drops any earlier
            // highlight.
            holder.itemView.isSelected = position == selectedIndex
        }

        override fun getItemCount(): Int {
            return titles.size
        }


    }

    private class GroupViewHolder(container: ViewGroup,
                                  context: Context
    ) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.tasks_groups_recycler_view_item, container, false)) {
        /**
         * Looked up once per holder and reused across binds.
         */
        private val titleView = itemView.findViewById(R.id.group_title) as TextView

        fun bind(name: String) {
            titleView.text = name
        }
    }

    /**
     * Passes the tapped title, not the group, and the fragment resolves it to a TaskGroup.
     */
    private interface OnGroupSelectedListener {
        fun onGroupSelected(title: String)
    }
}
