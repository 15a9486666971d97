package com.brasaria.liferpgtasks.features.tasks.taskDetails

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.duplicateTask
import com.brasaria.liferpgtasks.fadeInAndVisible
import com.brasaria.liferpgtasks.fadeOutAndGone
import com.brasaria.liferpgtasks.fadeOutAndInvisible
import com.brasaria.liferpgtasks.features.friends.friendDetails.FriendDetailsActivity
import com.brasaria.liferpgtasks.features.friends.friendsGroups.friendsGroupView.FriendsGroupActivity
import com.brasaria.liferpgtasks.features.selection.SelectedItemsToolbar
import com.brasaria.liferpgtasks.features.selection.TaskSelection
import com.brasaria.liferpgtasks.features.skills.details.DetailedSkillActivity
import com.brasaria.liferpgtasks.features.tasks.editTask.EditTaskActivity
import com.brasaria.liferpgtasks.features.tasks.performTask.PerformTaskLauncher
import com.brasaria.liferpgtasks.finishActivityWithTransition
import com.brasaria.liferpgtasks.getNormalTextColor
import com.brasaria.liferpgtasks.model.FriendModel
import com.brasaria.liferpgtasks.model.TaskIcon
import com.brasaria.liferpgtasks.parseUuid
import com.brasaria.liferpgtasks.startActivityWithAnimation
import com.brasaria.liferpgtasks.util.ConfirmDialogs
import com.brasaria.liferpgtasks.util.DatePeriod
import com.brasaria.liferpgtasks.view.activities.DetailedInventoryItemActivity
import com.brasaria.liferpgtasks.view.activities.TasksHistoryActivity
import com.brasaria.liferpgtasks.view.activities.ThemedActivity
import java.util.Date
import java.util.UUID

/**
 * The task details screen: shows the rows TaskDetailsPresenter builds through DetailedTaskAdapter
 * and routes what the rows ask for. While subtasks, items or skills are selected, the selection
 * toolbar takes the action bar's place.
 */
class DetailedTaskActivity : ThemedActivity(), TaskDetailsView {

    companion object {
        private const val TASK_ID_TAG = "TASK_ID_TAG"
        private const val PERIOD_START_TAG = "PERIOD_START_TAG"
        private const val PERIOD_END_TAG = "PERIOD_END_TAG"

        @JvmStatic
        @JvmOverloads
        fun start(context: Context, taskId: UUID, withTransition: Boolean = true) {
            val intent = Intent(context, DetailedTaskActivity::class.java)
            intent.putExtra(TASK_ID_TAG, taskId.toString())
            if (withTransition) context.startActivityWithAnimation(intent) else context.startActivity(intent)
        }

        // Opens the task at one of its recurrences (the calendar's event period).
        @JvmStatic
        fun openTaskWithPeriod(context: Context, taskId: UUID, period: DatePeriod) {
            val intent = Intent(context, DetailedTaskActivity::class.java)
            intent.putExtra(TASK_ID_TAG, taskId.toString())
            intent.putExtra(PERIOD_START_TAG, period.startDate.time)
            intent.putExtra(PERIOD_END_TAG, period.endDate.time)
            context.startActivityWithAnimation(intent)
        }
    }

    private val selection by lazy { TaskSelection() }
    private val presenter by lazy { TaskDetailsPresenter(this, selection) }
    private lateinit var adapter: DetailedTaskAdapter
    private lateinit var taskId: UUID

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detailed_task)

        findViewById<SelectedItemsToolbar>(R.id.selectedItemsToolbar)!!.attach(this, selection, true)
        applyStatusBarColor()
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar)!!)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""

        taskId = intent.getStringExtra(TASK_ID_TAG)!!.parseUuid()
        // Only openTaskWithPeriod passes a period; the presenter then shows its dates instead of
        // the task's own.
        val period = if (intent.hasExtra(PERIOD_START_TAG)) {
            DatePeriod(Date(intent.getLongExtra(PERIOD_START_TAG, 0L)), Date(intent.getLongExtra(PERIOD_END_TAG, 0L)))
        } else null
        // The adapter must exist before init, because showItems writes into it.
        adapter = DetailedTaskAdapter(getNormalTextColor(), chartGridColor, chartTextColor, chartLineColor)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)!!
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        presenter.init(taskId, period, getNormalTextColor())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // invalidateOptionsMenu in showCount reruns this, so the menu follows the current mode.
        if (presenter.isAvailable) {
            menuInflater.inflate(R.menu.menu_detailed_task, menu)
            // Tasks the user may not edit (friends' tasks) offer no edit and no delete.
            menu.findItem(R.id.edit).isVisible = presenter.isEditable
            menu.findItem(R.id.delete).isVisible = presenter.isEditable
        } else {
            findViewById<SelectedItemsToolbar>(R.id.selectedItemsToolbar)!!.updateMenu(menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (!presenter.isAvailable && findViewById<SelectedItemsToolbar>(R.id.selectedItemsToolbar)!!.handleMenuItem(item.itemId)) {
            return true
        }
        when (item.itemId) {
            R.id.performTask -> PerformTaskLauncher.INSTANCE.startTasksWithDialog(listOf(taskId), this, null) { onPerformFinished() }
            R.id.failTask -> PerformTaskLauncher.INSTANCE.startTasksSilently(listOf(taskId), this, null) { onPerformFinished() }
            R.id.skipTask -> PerformTaskLauncher.INSTANCE.startTasksWithReward(listOf(taskId), this, null) { onPerformFinished() }
            R.id.edit -> EditTaskActivity.start(this, taskId)
            R.id.history -> TasksHistoryActivity.start(this, taskId)
            R.id.duplicate -> duplicateTask(this, taskId)
            // The screen closes once the user confirms the deletion.
            R.id.delete -> presenter.task?.let { ConfirmDialogs.confirmDeleteTask(it, this) { finishActivityWithTransition() } }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onBackPressed() {
        // Back first clears a selection, and only leaves the screen when nothing is selected.
        if (selection.selectedItems.isNotEmpty()) {
            selection.clearSelection()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun showItems(items: List<DetailedTaskListItem>, xpMultiplier: Double) {
        setLoadingVisible(false)
        findViewById<RecyclerView>(R.id.recyclerView)!!.fadeInAndVisible(false)
        adapter.submitItems(items, xpMultiplier)
        // The menu depends on the loaded task (editable or not).
        invalidateOptionsMenu()
    }

    override fun showEmptyState() {
        // A read-only task: the menu is rebuilt without edit and delete.
        invalidateOptionsMenu()
    }

    override fun showCount(selectedCount: Int) {
        // With 3 selected items the selection toolbar becomes the action bar titled "3". At 0 the
        // normal toolbar returns with an empty title.
        val selectedItemsToolbar = findViewById<SelectedItemsToolbar>(R.id.selectedItemsToolbar)!!
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        if (selectedCount > 0) {
            selectedItemsToolbar.fadeInAndVisible(false)
            toolbar.fadeOutAndInvisible(false)
            setSupportActionBar(selectedItemsToolbar)
            supportActionBar?.title = selectedCount.toString()
        } else {
            selectedItemsToolbar.fadeOutAndGone(false)
            toolbar.fadeInAndVisible(false)
            setSupportActionBar(toolbar)
            supportActionBar?.title = ""
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        invalidateOptionsMenu()
    }

    override fun setLoadingVisible(visible: Boolean) {
        val progressIndicator = findViewById<ProgressBar>(R.id.progressIndicator)!!
        if (visible) progressIndicator.fadeInAndVisible(false) else progressIndicator.fadeOutAndGone(false)
    }

    // Called when an inventory item row is tapped.
    override fun showSkipDialog(inventoryItemId: UUID) {
        DetailedInventoryItemActivity.start(this, inventoryItemId)
    }

    // Called when a related skill row is tapped.
    override fun openTask(skillId: UUID) {
        DetailedSkillActivity.companion.start(this, skillId)
    }

    override fun openSubtask(taskId: UUID) {
        start(this, taskId)
    }

    // Called from the executions rows and charts: they open the task's executions.
    override fun openTaskEditor(taskId: UUID) {
        TasksHistoryActivity.start(this, taskId)
    }

    override fun showItemActions(itemId: UUID, image: TaskIcon.ItemImage) {
        showItemImageSelection(itemId, image, null)
    }

    override fun showData(friend: FriendModel) {
        FriendDetailsActivity.start(this, friend)
    }

    override fun openFriendsGroup(groupId: String) {
        FriendsGroupActivity.start(this, false, groupId)
    }

    // Called from a subtask's check button: the subtask is performed.
    override fun confirmDelete(subtaskId: UUID) {
        PerformTaskLauncher.INSTANCE.startTasksWithDialog(listOf(subtaskId), this, null) { onPerformFinished() }
    }

    // Related skills are shown in the plain list form.
    override fun getSkillsDisplayMode(): Int = 0
}
