/*
 * Shows the groups returned by getEnabledGroups as a two-column grid that slides down from above
 * the screen. It highlights the group whose id came in the arguments, and on a tap asks the
 * hosting TasksActivity to scroll to that group before sliding the grid away. newInstance stores
 * the id as a string; onCreateView parses it and starts loadGroups, whose main-thread subscriber
 * picks the current group and calls showGroups. Item taps travel from the adapter through
 * OnGroupSelectedListener back to the fragment, which calls hideGroups. The floating button opens
 * the group list screen.
 */
package com.brasaria.liferpgtasks.features.tasks.tasksSection

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListener
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.controllers.TaskGroupRepository
import com.brasaria.liferpgtasks.features.tasksGroups.TasksGroupsListActivity
import com.brasaria.liferpgtasks.model.TaskList
import com.brasaria.liferpgtasks.parseUuid
import com.brasaria.liferpgtasks.view.fragments.BaseFragment
import rx.android.schedulers.AndroidSchedulers
import java.util.UUID

class TasksGroupsFragment : BaseFragment<TasksActivity>() { 
    @BindView(R.id.parent_layout)
    lateinit var parentLayout: View
    @BindView(R.id.recycler_view)
    lateinit var recyclerView: RecyclerView
    @BindView(R.id.tasks_groups_fab)
    lateinit var fab: FloatingActionButton
    private val tasksActivity get() = activity as TasksActivity?

    private var shouldAnimate = true
    /**
     * Set in onCreateView before loadGroups subscribes, so the subscriber can always read it.
     */
    private lateinit var currentId: UUID
    private var currentGroup: TaskList? = null
    /**
     * Kept so a tapped title can be mapped back to its TaskList; null until the first emission
     * arrives.
     */
    private var groups: List<TaskList>? = null

    private val loader = TaskGroupRepository()

    companion object {
        private val CURRENT_TASKS_GROUP_UUID_TAG = "CURRENT_TASKS_GROUP_UUID_TAG"

        fun newInstance(currentGroupId: UUID): TasksGroupsFragment {
            val fragment = TasksGroupsFragment()
            val arguments = Bundle()
            arguments.putString(CURRENT_TASKS_GROUP_UUID_TAG, currentGroupId.toString())
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_tasks_groups, container, false)
        ButterKnife.bind(this, rootView)

        // Arguments exist only when the fragment was built through newInstance; otherwise the !!
        // throws.
        val currentUuid = arguments!!.getString(CURRENT_TASKS_GROUP_UUID_TAG)
        currentId = currentUuid!!.parseUuid()

        loadGroups()
        setHasOptionsMenu(true)

        return rootView
    }

    @OnClick(R.id.tasks_groups_fab)
    fun onFabClicked() {
        TasksGroupsListActivity.Companion.start(context!!)
    }

    private fun loadGroups() {
        subscriptions.add(loader.getEnabledGroups()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { groups ->
                    this.groups = groups
                    currentGroup = groups.firstOrNull { it.getUuid() == currentId }
                    // Fallback when no id matches: forEach keeps overwriting, so the last group
                    // with filter All wins. For example, [A(All), B, C(All)] gives C. If none has
                    // All, currentGroup stays null, indexOf returns -1 and no item is highlighted.
                    if (currentGroup == null) {
                        groups
                                .filter { it.getFilter() == TaskList.Filter.All }
                                .forEach { currentGroup = it }
                    }

                    // The adapter works only with names, so selection later has to be resolved by
                    // title.
                    val groupTitles = groups.map { it.getName() }
                    showGroups(groupTitles, groups.indexOf(currentGroup))
                }
        )
    }

    private fun showGroups(groups: List<String>, selectedIndex: Int) {
        recyclerView.setHasFixedSize(false)
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        recyclerView.adapter = GroupsAdapter(groups, selectedIndex, context!!, object : OnGroupSelectedListener {
            override fun onGroupSelected(title: String) {
                // Resolves the title by its first name match, so groups sharing a name always land
                // on the earlier one. groups is non-null here because the adapter is built only
                // after it is assigned.
                tasksActivity?.scrollToGroup(this@TasksGroupsFragment.groups!!.first { it.getName() == title })
                hideGroups()
            }
        })

        if (shouldAnimate) {
            val screenHeight = context!!.resources.displayMetrics.heightPixels
            // Places the grid one full screen height above its spot, e.g. y = -1920 on a
            // 1920-pixel display, so the 200 ms translation slides it down into view.
            recyclerView.y = (0 - screenHeight).toFloat()
            recyclerView.visibility = View.VISIBLE

            ViewCompat.animate(recyclerView)
                    .translationY(parentLayout.top.toFloat())
                    .setDuration(200)
                    .setListener(object : ViewPropertyAnimatorListener {
                        override fun onAnimationStart(view: View) {}

                        override fun onAnimationEnd(view: View) {
                            // The button appears only after the grid has landed.
                            fab.show()
                            shouldAnimate = false
                        }

                        override fun onAnimationCancel(view: View) {}
                    })
        } else {
            fab.show()
        }
    }

    fun hideGroups() {
        // The button goes first, then the grid slides up one screen height. Only when that
        // animation ends does the activity close the fragment; a cancelled animation leaves it
        // open.
        fab.hide()
        val screenHeight = context!!.resources.displayMetrics.heightPixels
        ViewCompat.animate(recyclerView)
                .translationY((0 - screenHeight).toFloat())
                .setDuration(200)
                .setListener(object : ViewPropertyAnimatorListener {
                    override fun onAnimationStart(view: View) {}

                    override fun onAnimationEnd(view: View) {
                        tasksActivity?.closeGroupsFragment()
                    }

                    override fun onAnimationCancel(view: View) {}
                })
    }

    private class GroupsAdapter(private val groups: List<String>,
                                private val selectedIndex: Int,
                                private val context: Context,
                                private val listener: OnGroupSelectedListener)
        : RecyclerView.Adapter<GroupViewHolder>() {

        override fun getItemCount(): Int {
            return groups.size
        }

        override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
            val group = groups[position]
            holder.bind(group)
            // Passes the title, not a position, back to the fragment.
            holder.itemView.setOnClickListener { listener.onGroupSelected(group) }
            // Selection is reapplied on every bind because holders are recycled; a selectedIndex
            // of -1 marks no item.
            holder.itemView.isSelected = position == selectedIndex
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
            return GroupViewHolder(parent, context)
        }

    }

    private interface OnGroupSelectedListener {
        fun onGroupSelected(title: String)
    }

    private class GroupViewHolder(container: ViewGroup, context: Context) :
            RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.tasks_groups_recycler_view_item, container, false)) {

        private var title = itemView.findViewById<View>(R.id.group_title) as TextView

        fun bind(name: String) {
            title.text = name
        }
    }
}
