/*
 * Reads the day's start time from the intent and combines three streams: that day's task items,
 * that day's executions and the hero. These feed one list that is submitted to the adapter on the
 * main thread. Every emission rebuilds the whole list. The list order is an optional tasks header,
 * the task rows, an optional history header, then the execution rows.
 */
package com.brasaria.liferpgtasks.features.calendar.recurrencesPerDay

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.controllers.HeroController
import com.brasaria.liferpgtasks.controllers.TaskExecutionRepository
import com.brasaria.liferpgtasks.controllers.TaskUseCase
import com.brasaria.liferpgtasks.features.tasks.performTask.PerformTaskLauncher
import com.brasaria.liferpgtasks.features.tasks.taskDetails.DetailedTaskActivity
import com.brasaria.liferpgtasks.model.TaskDisplayData
import com.brasaria.liferpgtasks.model.TaskExecution
import com.brasaria.liferpgtasks.profile.items.ProfileItem
import com.brasaria.liferpgtasks.startActivityWithAnimation
import com.brasaria.liferpgtasks.taskexecution.list.TaskExecutionListItem
import com.brasaria.liferpgtasks.taskexecution.list.TaskListItem
import com.brasaria.liferpgtasks.util.DateFormatter
import com.brasaria.liferpgtasks.view.activities.ThemedActivity
import com.brasaria.liferpgtasks.view.dialogs.UndoTaskDialogFragment
import org.joda.time.LocalDateTime
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import java.util.Date

/**
 * The tasks of one calendar day, as the week and month calendars open it: the day's recurrences
 * (tap opens the task for that recurrence, the check performs it), then what was executed that day
 * (tap or long press offers the undo).
 */
class RecurrencesPerDayActivity : ThemedActivity() {

    private val taskUseCase = TaskUseCase()
    private val executionRepository = TaskExecutionRepository()
    private val heroController = HeroController()
    /**
     * Set in onCreate before the subscription that writes to it is created.
     */
    private lateinit var adapter: RecurrencesPerDayAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recurrences_per_day)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // A missing extra falls back to the current time. The time of day is then set to its
        // minimum, so 14:30 on a given day becomes 00:00:00.000 of that same day.
        val dayStart = LocalDateTime(intent.getLongExtra(DATE_TAG, System.currentTimeMillis())).millisOfDay().withMinimumValue()
        supportActionBar?.title = DateFormatter.INSTANCE.formatDayOfWeekAndDay(dayStart.toDate())

        adapter = RecurrencesPerDayAdapter(resolveThemeColor(R.attr.colorAccent)) { getThemeDrawable(it) }
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)!!
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        // dayStart and dayEnd, one day apart, bound both the task query and the execution query.
        val dayEnd = dayStart.plusDays(1)
        // combineLatest emits only after all three sources have emitted once, then again whenever
        // any of them changes. The hero's multiplier travels with the items to the adapter.
        subscriptions.add(Observable.combineLatest(
                taskUseCase.getTaskItemsInRange(dayStart, dayEnd, false),
                executionRepository.getExecutionsBetween(dayStart, dayEnd),
                heroController.observeHeroes()) { tasks, executions, hero -> Pair(toItems(tasks, executions), hero.multiplier) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { adapter.submitItems(it.first, it.second) })
    }

    private fun toItems(tasks: List<TaskDisplayData>, executions: List<TaskExecution>): List<ProfileItem> {
        val items = ArrayList<ProfileItem>()
        // A header is added only for a section that has rows, so a day with no tasks and no
        // executions gives an empty list.
        if (tasks.isNotEmpty()) {
            items.add(SimpleHeaderItem(R.string.tasks))
        }
        tasks.forEach { data ->
            items.add(TaskListItem(data,
                    { openTask(data) },
                    null,
                    { PerformTaskLauncher.INSTANCE.startTasksWithDialog(listOf(data.task.id), this, null) {} },
                    null,
                    null))
        }
        if (executions.isNotEmpty()) {
            items.add(SimpleHeaderItem(R.string.history))
        }
        executions.forEach { execution ->
            val undo = { showUndo(execution) }
            items.add(TaskExecutionListItem(execution, execution.taskTitle, false, undo, undo, undo))
        }
        return items
    }

    private fun openTask(data: TaskDisplayData) {
        val period = data.recurrenceDatePeriod
        // A recurrence period opens the task for that specific occurrence; without one the plain
        // task details open.
        if (period != null) {
            DetailedTaskActivity.openTaskWithPeriod(this, data.task.id, period)
        } else {
            DetailedTaskActivity.start(this, data.task.id, true)
        }
    }

    private fun showUndo(execution: TaskExecution) {
        // The dialog is given both the task id and the execution id, so it refers to this exact
        // execution.
        UndoTaskDialogFragment.FACTORY.newInstance(execution.taskId, execution.id)
                .show(supportFragmentManager, "UndoTaskDialog")
    }

    companion object {
        private const val DATE_TAG = "DATE_TAG"

        /**
         * The date goes into the intent as epoch milliseconds; withTransition chooses between the
         * animated start and a plain startActivity.
         */
        fun start(context: Context, date: Date, withTransition: Boolean = true) {
            val intent = Intent(context, RecurrencesPerDayActivity::class.java)
            intent.putExtra(DATE_TAG, date.time)
            if (withTransition) context.startActivityWithAnimation(intent) else context.startActivity(intent)
        }
    }
}
