/*
 * Loads one tasks group by the id in the intent and lists it as a placeholder row, a detail row
 * with the task count, then one row per task. onCreate sets up the list, then subscribes to the
 * repository's group with delivery on the main thread. Each emission rebuilds every row in
 * showGroup and hands the whole list to the adapter. The subscription is added to the activity's
 * subscriptions.
 */
package com.brasaria.liferpgtasks.features.tasksGroups.tasksGroupDetails

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasaria.liferpgtasks.DetailsItemData
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.controllers.TaskGroupRepository
import com.brasaria.liferpgtasks.features.tasks.taskDetails.DetailedTaskActivity
import com.brasaria.liferpgtasks.getNormalTextColor
import com.brasaria.liferpgtasks.model.TaskDisplayData
import com.brasaria.liferpgtasks.model.TaskList
import com.brasaria.liferpgtasks.parseUuid
import com.brasaria.liferpgtasks.startActivityWithAnimation
import com.brasaria.liferpgtasks.view.activities.ThemedActivity
import rx.android.schedulers.AndroidSchedulers
import java.util.UUID

/**
 * One tasks group: its title, how many tasks it holds and the tasks themselves. Tapping a task
 * opens its details.
 */
class DetailedTasksGroupActivity : ThemedActivity() {

    companion object {
        private const val GROUP_ID_TAG = "GROUP_ID_TAG"

        fun launch(context: Context, groupId: UUID) {
            val intent = Intent(context, DetailedTasksGroupActivity::class.java)
            // The id travels as a string; onCreate parses it back.
            intent.putExtra(GROUP_ID_TAG, groupId.toString())
            context.startActivityWithAnimation(intent)
        }
    }

    private val groupRepository = TaskGroupRepository()
    /**
     * Built on first use in onCreate, after the activity exists, because building it calls
     * getNormalTextColor on the activity.
     */
    private val adapter by lazy { TasksGroupDetailsAdapter(getNormalTextColor()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detailed_tasks_group)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)!!
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        // The !! makes a launch without the extra fail here, before any query is made.
        val groupId = intent.getStringExtra(GROUP_ID_TAG)!!.parseUuid()
        // observeOn is needed because showGroup touches the action bar and the adapter.
        subscriptions.add(groupRepository.getGroup(groupId, true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { group -> showGroup(group) })
    }

    private fun showGroup(group: TaskList) {
        supportActionBar?.title = group.name
        // A group with two tasks gives four rows: the placeholder, the count detail and the two
        // tasks.
        val items = mutableListOf<DetailedTasksGroupListItem>(DetailedTasksGroupListItem.PlaceholderItem)
        items += DetailedTasksGroupListItem.DetailsItem(
                DetailsItemData(getString(R.string.tasks), group.tasks.size.toString(), null, null, false, 1, false, null, null, null))
        group.tasks.forEach { task ->
            val taskData = TaskDisplayData(task, null, false, null, -1, null, false, null, null, TaskDisplayData.CardBorders.FULL, null)
            // Only onStart is set, so every other task action on these rows stays null.
            items += DetailedTasksGroupListItem.TaskItem(taskData, onStart = { DetailedTaskActivity.start(this, task.uuid) })
        }
        adapter.submitItems(items, 1.0)
    }
}
