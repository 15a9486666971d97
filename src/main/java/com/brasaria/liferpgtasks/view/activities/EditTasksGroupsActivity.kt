/*
 * Lets the user add, rename, delete and enable or disable task groups, and persists each change
 * through TasksGroupsUseCase. The activity's groups list holds the TaskGroup objects, and
 * applyGroupsToAdapter turns it into parallel title and enabled-state lists for GroupsAdapter, so
 * an adapter position is also an index into groups. A row tap returns through the onClick lambda
 * to toggle a group. A long press records selectedPosition, which the context menu then uses to
 * choose the group to edit or remove. The dialogs and the delete confirmation look groups up by
 * name, so names are checked for uniqueness when a group is added or renamed.
 */
package com.brasaria.liferpgtasks.view.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.brasaria.liferpgtasks.AppUtils
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.a.MessageUtils
import com.brasaria.liferpgtasks.a.TasksGroupsUtils
import com.brasaria.liferpgtasks.c.Analytics
import com.brasaria.liferpgtasks.h.TaskGroup
import com.brasaria.liferpgtasks.i.TasksGroupsUseCase
import com.brasaria.liferpgtasks.view.Dialogs.EditTasksGroupDialog

class EditTasksGroupsActivity : BaseActivity() {

    companion object Starter {
        fun start(context: Context) {
            AppUtils.startActivity(context, Intent(context, EditTasksGroupsActivity::class.java))
        }
    }

    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar
    @BindView(R.id.fab)
    lateinit var fab: FloatingActionButton
    @BindView(R.id.recycler_view)
    lateinit var recyclerView: RecyclerView

    private val groups: MutableList<TaskGroup> = mutableListOf()
    private lateinit var tasksGroupsUseCase: TasksGroupsUseCase

    private lateinit var adapter: GroupsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_tasks_groups)
        ButterKnife.bind(this)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.tasks_groups)

        lifeController.analytics.logScreen(Analytics.Screen.STATISTICS)

        // Must be assigned before setupAdapter and loadGroups, since both use it and a lateinit
        // property read before assignment throws.
        tasksGroupsUseCase = TasksGroupsUseCase(supportLoaderManager)

        // The adapter must exist before loadGroups runs, because its callback calls
        // applyGroupsToAdapter on it.
        setupAdapter()

        loadGroups()
    }

    /**
     * The header and both actions refer to the group at selectedPosition, which the row's
     * long-press listener sets. Item ids 1 and 2 are the edit and remove actions that
     * onContextItemSelected matches.
     */
    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        if (v.id == R.id.recycler_view) {
            menu.setHeaderTitle(groups[adapter.selectedPosition].name)
            menu.add(Menu.NONE, 1, 1, R.string.edit_task)
            menu.add(Menu.NONE, 2, 2, R.string.remove)
        }
    }

    /**
     * Any other item id is left unhandled by returning false. The edit and delete flows use the
     * group name read here to find the group again.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        val groupTitle = groups[adapter.selectedPosition].name
        return when (item.itemId) {
            1 -> {
                editGroup(groupTitle)
                return true
            }
            2 -> {
                confirmDeleteGroup(groupTitle)
                return true
            }
            else -> {
                return false
            }
        }
    }

    @OnClick(R.id.fab)
    fun fabClicked() {
        // Returns false when a group with that name is already in groups. On success the group is
        // persisted and added locally, then loadGroups clears groups and refills it with what the
        // use case loads.
        val dialog = EditTasksGroupDialog.newInstance(object : EditTasksGroupDialog.NewGroupCallback {
            override fun onGroupNameEntered(groupName: String): Boolean {
                return if (TasksGroupsUtils.findGroup(groupName, groups) != null) {
                    false
                } else {
                    val group = TaskGroup(groupName)
                    tasksGroupsUseCase.addGroup(group)
                    groups.add(group)
                    loadGroups()
                    lifeController.analytics.logEvent(Analytics.AnalyticsEventType.NEW_CUSTOM_GROUP, groupName)
                    true
                }
            }
        })
        dialog.show(supportFragmentManager, "NewTaskGroupDialog")
    }

    private fun setupAdapter() {
        // The adapter starts empty and is filled once loadGroups delivers. The lambda receives the
        // tapped position and indexes groups with it. The All and DONE groups are never toggled,
        // and refreshing the adapter in that branch rebinds their stored state.
        adapter = GroupsAdapter(emptyList(), emptyList(), this, {
            val group = groups[it]
            if (group.type == TaskGroup.GroupType.All || group.type == TaskGroup.GroupType.DONE) {
                showCannotDisableMessage()
                applyGroupsToAdapter()
            } else {
                // Toggled in place and persisted. The adapter's states are refreshed so a rebound
                // row's switch matches the stored state.
                group.enabled = !group.enabled
                tasksGroupsUseCase.updateGroup(group)
                applyGroupsToAdapter()
            }
        })
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)

        registerForContextMenu(recyclerView)
    }

    /**
     * Both lists are derived from the same groups list in the same order, which keeps titles and
     * enabled states aligned by position.
     */
    private fun applyGroupsToAdapter() {
        val names = TasksGroupsUtils.titlesList(groups)
        val enabledState = TasksGroupsUtils.enabledStatesList(groups)
        adapter.updateGroups(names, enabledState)
    }

    /**
     * The callback returns true when the name is unchanged or the rename succeeds. It returns
     * false when the new name is taken or the old name is no longer found; renaming A to B while B
     * exists, for example, returns false and leaves A untouched.
     */
    private fun editGroup(groupTitle: String) {
        val dialog = EditTasksGroupDialog.newInstance(groupTitle, object : EditTasksGroupDialog.EditGroupCallback {
            override fun onGroupNameChanged(oldGroupName: String, newGroupName: String): Boolean {
                if (oldGroupName != newGroupName) {
                    if (TasksGroupsUtils.findGroup(newGroupName, groups) != null) return false
                    val group = TasksGroupsUtils.findGroup(oldGroupName, groups)
                    if (group != null) {
                        group.name = newGroupName
                        tasksGroupsUseCase.updateGroup(group)
                        applyGroupsToAdapter()
                    } else {
                        return false
                    }
                }
                return true
            }
        })
        dialog.show(supportFragmentManager, "EditTaskGroupDialog")
    }

    /**
     * The group is looked up by title only when yes is tapped, and if it is gone by then nothing
     * happens. The no button has no listener, so it only closes the dialog.
     */
    private fun confirmDeleteGroup(groupTitle: String) {
        AlertDialog.Builder(this)
                .setTitle(groupTitle)
                .setMessage(R.string.delete_task_group_dialog_message)
                .setNegativeButton(R.string.no, null)
                .setPositiveButton(R.string.yes, { dialog, which ->
                    val group = TasksGroupsUtils.findGroup(groupTitle, groups)
                    if (group != null) {
                        groups.remove(group)
                        tasksGroupsUseCase.removeGroup(group)
                        applyGroupsToAdapter()
                    }
                })
                .show()
    }

    private fun showCannotDisableMessage() {
        MessageUtils.showMessage(getString(R.string.group_cant_be_disabled))
    }

    /**
     * The callback clears groups before adding the loaded ones, so repeated loads never duplicate
     * entries.
     */
    private fun loadGroups() {
        tasksGroupsUseCase.loadGroups { loadedGroups ->
            groups.clear()
            groups.addAll(loadedGroups)
            applyGroupsToAdapter()
        }
    }

    /**
     * Holds only titles and enabled flags, both indexed by position. The two lists must be the
     * same length, since getItemCount uses titles while binding reads enabledStates at the same
     * position.
     */
    private class GroupsAdapter(groups: List<String>, groupsState: List<Boolean>,
                                private val context: Context,
                                private val onClick: (Int) -> Unit) : RecyclerView.Adapter<GroupViewHolder>() {

        private var titles: List<String> = groups
        private var enabledStates: List<Boolean> = groupsState

        // Position of the last long-pressed item, used by the context menu
        var selectedPosition = -1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
            return createHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
            bindHolder(holder, position)
        }

        override fun getItemCount() = titles.size

        /**
         * Swaps both lists and redraws every row.
         */
        fun updateGroups(groups: List<String>, groupsState: List<Boolean>) {
            titles = groups
            enabledStates = groupsState
            notifyDataSetChanged()
        }

        private fun createHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
            return GroupViewHolder(parent, context)
        }

        /**
         * The click listener captures the position at bind time. The activity callback runs first
         * and schedules a full redraw. The switch is then flipped on the spot, except on rows
         * titled with the all-tasks or finished-tasks strings.
         */
        private fun bindHolder(holder: GroupViewHolder, position: Int) {
            val currentTitle = titles[position]
            holder.bind(currentTitle, enabledStates[position])
            holder.itemView.setOnClickListener {
                onClick(position)
                if (currentTitle != context.getString(R.string.all_tasks)
                        && currentTitle != context.getString(R.string.finished_tasks)) {
                    holder.switch.isChecked = !holder.switch.isChecked()
                }
            }
            // Returning false leaves the long press unconsumed, so the context menu registered on
            // the recycler view still opens, with selectedPosition already set.
            holder.itemView.setOnLongClickListener {
                selectedPosition = position
                false
            }
        }

    }

    /**
     * Inflates the row without attaching it to the parent, because RecyclerView attaches rows
     * itself.
     */
    private class GroupViewHolder(container: ViewGroup, context: Context) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.edit_tasks_groups_recycler_view_item, container, false)) {

        private val titleView: TextView = itemView.findViewById<TextView>(R.id.group_title)
        val switch: Switch = itemView.findViewById<Switch>(R.id.group_switch)

        fun bind(name: String, checked: Boolean) {
            titleView.text = name
            switch.isChecked = checked
        }

        /**
         * Kotlin runs initializers and init blocks in textual order, so switch is already assigned
         * here. Because the switch is not clickable, it changes only through bind or the row click
         * handled in bindHolder.
         */
        init {
            switch.isClickable = false
        }

    }

}
