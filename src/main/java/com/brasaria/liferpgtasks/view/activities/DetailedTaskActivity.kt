/*
 * Shows one task's details on a screen. The task id arrives as an intent extra, and each onStart
 * loads the task through TasksUseCase. displayTask then fills the toolbar and a header of
 * DetailsItem rows, and rebuilds the related-skill list below that header. The loaded task is kept
 * in currentTask, which the options menu, the context menu and the action methods (perform, fail,
 * skip, hide, duplicate, notes) all read, so they rely on a finished first load. After each load
 * the task is also handed to an auto-fail check on a background thread, and the groups are loaded
 * to fill the groups row.
 */
package com.brasaria.liferpgtasks.view.activities

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.SpannableString
import android.text.format.DateFormat
import android.text.style.StrikethroughSpan
import android.view.ContextMenu
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.RateAppManager
import com.brasaria.liferpgtasks.adapters.SimpleRecyclerAdapter
import com.brasaria.liferpgtasks.controller.Analytics
import com.brasaria.liferpgtasks.database.storage.TaskStorage
import com.brasaria.liferpgtasks.goToMain
import com.brasaria.liferpgtasks.launch
import com.brasaria.liferpgtasks.model.Characteristic
import com.brasaria.liferpgtasks.model.Hero
import com.brasaria.liferpgtasks.model.RelatedSkill
import com.brasaria.liferpgtasks.model.Skill
import com.brasaria.liferpgtasks.model.Task
import com.brasaria.liferpgtasks.model.TaskGroup
import com.brasaria.liferpgtasks.usecases.TasksGroupsUseCase
import com.brasaria.liferpgtasks.usecases.TasksUseCase
import com.brasaria.liferpgtasks.utils.DateFormatter
import com.brasaria.liferpgtasks.utils.Formatters
import com.brasaria.liferpgtasks.utils.IntPair
import com.brasaria.liferpgtasks.utils.MessageUtils
import com.brasaria.liferpgtasks.utils.shareView
import com.brasaria.liferpgtasks.uuidOf
import com.brasaria.liferpgtasks.view.DetailsItem
import com.brasaria.liferpgtasks.view.Dialogs.PerformTaskDialog
import com.brasaria.liferpgtasks.view.Dialogs.TaskExecutionsDialog
import com.brasaria.liferpgtasks.view.Dialogs.TasksFailedAutomaticallyDialog
import java.util.ArrayList
import java.util.Date
import java.util.UUID

class DetailedTaskActivity : BaseActivity() {
    /**
     * TASK_ID_TAG is the extra key written by start and read by onStart and by the skill-removal
     * dialog; the two ids serve as item ids and order values for the related-skill context menu.
     */
    companion object {
        private var TASK_ID_TAG = "TASK_ID_TAG"
        private var editTaskId = 1
        private var removeTaskId = 2

        /**
         * A null uuid adds no extra, but onStart reads the extra with !!, so the screen needs a
         * non-null id to open without throwing.
         */
        fun start(context: Context, uuid: UUID?) {
            val intent = Intent(context, DetailedTaskActivity::class.java)
            if(uuid != null) {
                intent.putExtra(TASK_ID_TAG, uuid.toString())
            }
            launch(context, intent)
        }
    }

    /**
     * Holds the views of the header layout that sits above the related-skill list. ButterKnife
     * binds the fields from root in init, so they are usable as soon as the constructor returns;
     * rootView is later handed to the list adapter as its header view.
     */
    class Header(root: View) {
        @BindView(R.id.description)
        lateinit var descriptionItem: DetailsItem
        @BindView(R.id.task_date)
        lateinit var taskDateItem: DetailsItem
        @BindView(R.id.task_reward)
        lateinit var taskRewardItem: DetailsItem
        @BindView(R.id.repeat_mode)
        lateinit var repeatModeItem: DetailsItem
        @BindView(R.id.notifications)
        lateinit var notificationsItem: DetailsItem
        @BindView(R.id.auto_fail)
        lateinit var autoFailItem: DetailsItem
        @BindView(R.id.habit_generation)
        lateinit var habitGenerationItem: DetailsItem
        @BindView(R.id.difficulty)
        lateinit var difficultyItem: DetailsItem
        @BindView(R.id.importance)
        lateinit var importanceItem: DetailsItem
        @BindView(R.id.fear)
        lateinit var fearItem: DetailsItem
        @BindView(R.id.subtasks)
        lateinit var subtasksItem: DetailsItem
        @BindView(R.id.tasks_groups)
        lateinit var tasksGroupsItem: DetailsItem
        @BindView(R.id.number_of_executions)
        lateinit var numberOfExecutionsItem: DetailsItem
        @BindView(R.id.last_execution)
        lateinit var lastExecutionItem: DetailsItem
        @BindView(R.id.task_hidden)
        lateinit var taskHiddenItem: DetailsItem
        @BindView(R.id.no_related_skills)
        lateinit var noRelatedSkillsTV: TextView

        val rootView: View

        init {
            rootView = root
            ButterKnife.bind(this, root)
        }
    }

    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar
    @BindView(R.id.toolbar_first_line)
    lateinit var toolbarFirstLine: TextView
    @BindView(R.id.toolbar_second_line)
    lateinit var toolbarSecondLine: TextView
    @BindView(R.id.fab)
    lateinit var fab: FloatingActionButton
    @BindView(R.id.progress)
    lateinit var progressView: View
    @BindView(R.id.recycler_view)
    lateinit var recyclerView: RecyclerView

    /**
     * Both use cases load through the activity's loader manager, so onCreate creates them before
     * onStart starts any load.
     */
    private lateinit var tasksUseCase: TasksUseCase
    private lateinit var taskGroupsUseCase: TasksGroupsUseCase

    private lateinit var header: Header
    /**
     * Display strings of the related skills, one per row, in task.relatedSkills order; the
     * context-menu handlers recover a skill's title from these strings.
     */
    private var skillTitles: MutableList<String>? = null
    /**
     * Last task delivered by the loadTask callback; it stays null until the first load completes.
     */
    private var currentTask: Task? = null
    /**
     * Titles of the loaded groups whose task lists contain currentTask, rebuilt by loadTaskGroups.
     */
    private val groupNames = ArrayList<String>()
    /**
     * All groups from the last non-empty group load; duplicateTask adds the copy to the custom
     * ones and saves the whole list.
     */
    private var groups: List<TaskGroup> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detailed_task)
        ButterKnife.bind(this)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The header is inflated without a parent because it is not part of the activity layout;
        // refreshRelatedSkills attaches it to the recycler adapter.
        val headerRoot = layoutInflater.inflate(R.layout.detailed_task_header, null)
        header = Header(headerRoot)
        taskGroupsUseCase = TasksGroupsUseCase(supportLoaderManager)
        tasksUseCase = TasksUseCase(supportLoaderManager)
        // currentTask is still null here, so this call only resets skillTitles to an empty list;
        // the list and its header are attached after the first load.
        refreshRelatedSkills()
        lifeController.analytics.track(Analytics.Screen.DETAILED_TASK)
    }

    override fun onStart() {
        super.onStart()
        val intent = intent
        // This runs on every start, so returning from the edit, subtask or skill screens reloads
        // the task. Both the extras bundle and the id string must be present, or the !! throws.
        val string: String = intent.extras!!.getString(TASK_ID_TAG)!!
        loadTask(string.uuidOf())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_detailed_task, menu)
        return true
    }

    /**
     * Item visibility depends on the loaded task, so displayTask and the hide/unhide actions call
     * invalidateOptionsMenu to rerun this. Before the first load, every item keeps its visibility
     * from the menu XML.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        super.onPrepareOptionsMenu(menu)
        val performTask = menu.findItem(R.id.perform_task)
        val failTask = menu.findItem(R.id.fail_task)
        val skipTask = menu.findItem(R.id.skip_task)
        val duplicateTask = menu.findItem(R.id.duplicate_task)
        val hideTask = menu.findItem(R.id.hide_task)
        if (currentTask != null) {
            performTask.isVisible = !(currentTask!!.isDone)
            failTask.isVisible = !(currentTask!!.isDone)
            duplicateTask.isVisible = !(currentTask!!.isDone)
            hideTask.isVisible = !(currentTask!!.isDone)
            // Skip is also hidden for repeat modes 4 and 6 and for dateType 0, which showRepeat
            // and showDate render as "do not repeat", "N days after completion" and termless.
            skipTask.isVisible = !(currentTask!!.isDone ||
                    currentTask!!.repeatMode == 4 ||
                    (currentTask!!.dateType == 0) ||
                    (currentTask!!.repeatMode == 6))
            // One item serves both actions: its title here and the branch taken in
            // onOptionsItemSelected both follow currentTask.hidden.
            hideTask.setTitle(if (currentTask!!.hidden) {
                R.string.unhide_task
            } else {
                R.string.hide_task
            })
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every listed item is reported as handled; any other id goes to the base class.
        when (item.itemId) {
            R.id.perform_task -> showPerformDialog()
            R.id.fail_task -> showFailDialog()
            R.id.task_notes -> openNotes()
            R.id.skip_task -> skipTask()
            R.id.duplicate_task -> duplicateTask()
            R.id.hide_task -> if (currentTask!!.hidden) {
                unhideTask()
            } else {
                hideTask()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Only the related-skill list registers for this menu. The menu title is the skill part of the
     * last clicked row: substringBeforeLast cuts at the final " - ", so "Running - RUN(3)(50%)"
     * gives "Running".
     */
    override fun onCreateContextMenu(menu: ContextMenu, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
        if (v != null) {
            if (v.id == R.id.recycler_view) {
                // The adapter's last clicked position is used to index skillTitles, which has one
                // entry per related skill.
                val adapter: SimpleRecyclerAdapter = recyclerView.adapter as SimpleRecyclerAdapter
                val position: Int = adapter.getLastClickedPosition()
                val title: String = skillTitles!![position]
                val split: List<String> = title.split(" - ")
                val selectedTitle: String = title.substringBeforeLast(" - ")
                menu.setHeaderTitle(selectedTitle)
                menu.add(0, editTaskId, editTaskId, R.string.edit_task)
                menu.add(0, removeTaskId, removeTaskId, R.string.remove)
            }
        }
    }

    /**
     * Rebuilds the title of the row that was long-pressed the same way onCreateContextMenu does,
     * then acts on the matching skill.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        val adapter: SimpleRecyclerAdapter = recyclerView.adapter as SimpleRecyclerAdapter
        val position: Int = adapter.getLastClickedPosition()
        val title: String = skillTitles!![position]
        val split: List<String> = title.split(" - ")
        val selectedTitle: String = title.substringBeforeLast(" - ")
        // The skill is found by title in relatedSkillsList, not by position. If two skills share a
        // title, the first one is used.
        val skill: Skill = currentTask!!.relatedSkillsList.first { it.title == selectedTitle }
        when (item.itemId) {
            editTaskId -> EditSkillActivity.start(this, skill.id, null)
            // Removal asks for confirmation first. After removeSkill, the task is reloaded from
            // the intent id, so the list no longer shows the removed skill.
            removeTaskId -> AlertDialog.Builder(this)
                    .setTitle(skill.title)
                    .setMessage(getString(R.string.removing_skill_message))
                    .setPositiveButton(getString(R.string.yes)) { _, _ ->
                        lifeController.removeSkill(skill)
                        val s: String = intent.extras!!.getString(TASK_ID_TAG)!!
                        loadTask(s.uuidOf())
                    }
                    .setNegativeButton(getString(R.string.no), null)
                    .show()
            else -> return false
        }
        return true
    }

    /**
     * dateType 0 shows the termless text. Otherwise the date is shown, and dateType 2 adds " - "
     * and the time plus a trailing space. The overdue text is appended when the task is not done
     * and its date is before now, so a timed overdue task reads "date - time " followed by that
     * text.
     */
    private fun showDate(task: Task) {
        val builder = StringBuilder()
        if(task.dateType == 0) {
            builder.append(getString(R.string.task_date_termless))
        } else {
            builder.append(DateFormat.format(DateFormatter.dateFormat(), task.date))
            if (task.dateType == 2) {
                builder.append(" - ").append(DateFormat.format(DateFormatter.timeFormat(), task.date)).append(" ")
            }
            if(!task.isDone  && task.date.before(Date(System.currentTimeMillis()))) {
                builder.append(getString(R.string.overdue))
            }
        }
        header.taskDateItem.setFirstLineText(getString(R.string.date))
        header.taskDateItem.setSecondLineText(builder.toString())
    }

    /**
     * A repeatCount of 0 shows the finished text whatever the mode. Otherwise repeatMode picks the
     * wording: 0 days, 1 months, 2 years, 4 no repeat, 5 only the count, 6 days after completion,
     * and any other value weekly with the selected weekdays. repeatEvery fills the "every Nth"
     * forms only when it is not 1. A positive count adds "; " plus the repeats label and the
     * count, and a negative count adds nothing.
     */
    private fun showRepeat(task: Task) {
        val times: Int = task.repeatCount
        val repeatModeId: Int = task.repeatMode
        val multiplier: Int = task.repeatEvery
        val builder: StringBuilder = StringBuilder()
        if (times == 0) {
            builder.append(getString(R.string.task_finished))
        } else if (repeatModeId == 0) {
            if (multiplier == 1) {
                builder.append(getString(R.string.task_repeat_every_day))
            } else {
                builder.append(getString(R.string.task_repeat_every_Nth_day, multiplier))
            }
            if (times > 0) {
                builder.append("; ").append(getString(R.string.repeats)).append(": ").append(times)
            }
        } else if (repeatModeId == 1) {
            if (multiplier == 1) {
                builder.append(getString(R.string.task_repeat_every_month))
            } else {
                builder.append(getString(R.string.task_repeat_every_Nth_month, multiplier))
            }
            if (times > 0) {
                builder.append("; ").append(getString(R.string.repeats)).append(": ").append(times)
            }
        } else if (repeatModeId == 2) {
            if (multiplier == 1) {
                builder.append(getString(R.string.task_repeat_every_year))
            } else {
                builder.append(getString(R.string.task_repeat_every_Nth_year, multiplier))
            }
            if (times > 0) {
                builder.append("; ").append(getString(R.string.repeats)).append(": ").append(times)
            }
        } else if (repeatModeId == 4) {
            builder.append(getString(R.string.task_repeat_do_not_repeat))
        } else if (repeatModeId == 5) {
            // Mode 5 shows just the count, or the infinite text for a negative count; a zero count
            // never gets here because the first branch catches it.
            if (times > 0) {
                builder.append(times)
            } else if (times < 0) {
                builder.append(getString(R.string.infinite))
            }
        } else if (repeatModeId == 6) {
            builder.append(getString(R.string.in_N_days_after_completion, task.repeatEvery))
            if (times > 0) {
                builder.append("; ").append(getString(R.string.repeats)).append(": ").append(times)
            }
        } else {
            // The weekly branch indexes repeatDaysOfWeek with the indices of the short day-name
            // array, so both must have the same length and weekday order.
            val days: Array<String> = resources.getStringArray(R.array.days_of_week_short)
            for(i in days.indices) {
                if (task.repeatDaysOfWeek[i]) {
                    builder.append(days[i]).append(",")
                }
            }
            // This drops the comma after the last selected day. When no day is selected nothing
            // was appended, so nothing is removed. For example, the first two days selected with
            // repeatEvery 2 give "Day1,Day2; " followed by the every-Nth-week text.
            if (task.repeatDaysOfWeek.contains(true)) {
                builder.deleteCharAt(builder.length - 1).append("; ")
            }
            if (multiplier == 1) {
                builder.append(getString(R.string.task_repeat_every_week))
            } else {
                builder.append(getString(R.string.task_repeat_every_Nth_week, multiplier))
            }
            if (times > 0){
                builder.append("; ").append(getString(R.string.repeats)).append(": ").append(times)
            }
        }
        header.repeatModeItem.setFirstLineText(getString(R.string.repeat))
        header.repeatModeItem.setSecondLineText(builder.toString())
    }

    /**
     * A negative notifyBeforeMs hides the row. Otherwise the offset is shown in the largest unit
     * that divides it exactly, testing weeks, then days, then hours, and falling back to minutes;
     * dateType 0 shows the do-not-notify text. For example, 172800000 ms is not a multiple of a
     * week but is one of a day, so it reads as 2 days before; 5400000 ms fails the hour test and
     * reads as 90 minutes.
     */
    private fun showNotify(task: Task) {
        if(task.notifyBeforeMs >= 0) {
            header.notificationsItem.visibility = View.VISIBLE
            val dateType: Int = task.dateType
            val notificationTime: Long = task.notifyBeforeMs
            val builder: StringBuilder = StringBuilder()
            if (notificationTime >= 0 && dateType != 0) {
                // Each unit test excludes zero, so an offset of 0 on a dated task reaches the
                // minutes branch and shows 0 minutes.
                if (notificationTime % (AlarmManager.INTERVAL_DAY * 7) == 0L && notificationTime != 0L) {
                    if (notificationTime == AlarmManager.INTERVAL_DAY * 7) {
                        builder.append(getString(R.string.notify_1_week_before))
                    } else {
                        builder.append(getString(R.string.notify_N_weeks_before, notificationTime / (AlarmManager.INTERVAL_DAY * 7)))
                    }
                } else if (notificationTime % AlarmManager.INTERVAL_DAY == 0L && notificationTime != 0L) {
                    if (notificationTime == AlarmManager.INTERVAL_DAY) {
                        builder.append(getString(R.string.notify_1_day_before))
                    } else {
                        builder.append(getString(R.string.notify_N_days_before, notificationTime / AlarmManager.INTERVAL_DAY))
                    }
                } else if (notificationTime % AlarmManager.INTERVAL_HOUR == 0L && notificationTime != 0L) {
                    if (notificationTime == AlarmManager.INTERVAL_HOUR) {
                        builder.append(getString(R.string.notify_1_hour_before))
                    } else {
                        builder.append(getString(R.string.notify_N_hours_before, notificationTime / AlarmManager.INTERVAL_HOUR))
                    }
                } else {
                    if (notificationTime == 60000L) {
                        builder.append(getString(R.string.notify_1_minute_before))
                    } else {
                        builder.append(getString(R.string.notify_N_minutes_before, notificationTime / (60 * 1000)))
                    }
                }
            } else {
                builder.append(getString(R.string.do_not_notify))
            }
            header.notificationsItem.setFirstLineText(getString(R.string.notify))
            header.notificationsItem.setSecondLineText(builder.toString())
        }
        else{
            header.notificationsItem.visibility = View.GONE
        }
    }

    /**
     * A negative autoFailMs hides the row, and 0 means failing as soon as the task is overdue.
     * Positive values are the delay after the due moment, shown in whole days, else whole hours,
     * else minutes. There is no week unit here, so 1209600000 ms reads as 14 days. The minutes
     * division truncates, so 150000 ms shows 2 minutes.
     */
    private fun showAutoFail(task: Task) {
        val autoFailMs: Long = task.autoFailMs
        val builder: StringBuilder = StringBuilder()
        if(autoFailMs >= 0) {
            if (autoFailMs == 0L) {
                builder.append(getString(R.string.fail_task_on_overdue))
            } else if (autoFailMs % AlarmManager.INTERVAL_DAY == 0L) {
                if (autoFailMs == AlarmManager.INTERVAL_DAY) {
                    builder.append(getString(R.string.auto_fail_after_1_day_of_overdue))
                } else {
                    builder.append(getString(R.string.auto_fail_after_N_days_of_overdue, autoFailMs / AlarmManager.INTERVAL_DAY))
                }
            } else if (autoFailMs % AlarmManager.INTERVAL_HOUR == 0L) {
                if (autoFailMs == AlarmManager.INTERVAL_HOUR) {
                    builder.append(getString(R.string.auto_fail_after_1_hour_of_overdue))
                } else {
                    builder.append(getString(R.string.auto_fail_after_N_hours_of_overdue, autoFailMs / AlarmManager.INTERVAL_HOUR))
                }
            } else {
                if (autoFailMs == 60000L) {
                    builder.append(getString(R.string.auto_fail_after_1_minute_of_overdue))
                } else {
                    builder.append(getString(R.string.auto_fail_after_N_minutes_of_overdue, autoFailMs / (60 * 1000)))
                }
            }
            header.autoFailItem.visibility = View.VISIBLE
            header.autoFailItem.setFirstLineText(getString(R.string.auto_fail))
            header.autoFailItem.setSecondLineText(builder.toString())
        }
        else{
            header.autoFailItem.visibility = View.GONE
        }
    }

    /**
     * The row appears only for tasks with a negative repeatCount, a positive habitStep and a
     * positive habitGenerationCount; the generation count fills the text.
     */
    private fun showHabitGeneration(task: Task) {
        if(task.repeatCount < 0 && task.habitStep > 0 && task.habitGenerationCount > 0) {
            header.habitGenerationItem.visibility = View.VISIBLE
            header.habitGenerationItem.setFirstLineText(getString(R.string.habit_generation))
            header.habitGenerationItem.setSecondLineText(getString(R.string.generating_habit, task.habitGenerationCount))
        }
        else{
            header.habitGenerationItem.visibility = View.GONE
        }
    }

    /**
     * Only the first line is set because the row is just a flag. hideTask and unhideTask call this
     * to update the row in place without a reload.
     */
    private fun showHidden(task: Task) {
        if (task.hidden) {
            header.taskHiddenItem.setFirstLineText(getString(R.string.task_hidden))
            header.taskHiddenItem.visibility = View.VISIBLE
        } else {
            header.taskHiddenItem.visibility = View.GONE
        }
    }

    /**
     * Joins the group names with ", " separators. An empty list hides the row instead, which also
     * keeps the delete from running on an empty builder.
     */
    private fun updateGroupsView() {
        if (groupNames.isEmpty()) {
            header.tasksGroupsItem.visibility = View.GONE
        } else {
            header.tasksGroupsItem.visibility = View.VISIBLE
            val builder = StringBuilder()
            for (groupName: String in groupNames) {
                builder.append(groupName).append(", ")
            }
            builder.delete(builder.length - 2, builder.length - 1)
            header.tasksGroupsItem.setFirstLineText(getString(R.string.groups))
            header.tasksGroupsItem.setSecondLineText(builder.toString())
        }
    }

    /**
     * Null and empty descriptions both hide the row.
     */
    private fun showDescription(task: Task) {
        val description: String? = task.description
        if(description!= null && description.isNotEmpty()){
            header.descriptionItem.visibility = View.VISIBLE
            header.descriptionItem.setFirstLineText(getString(R.string.new_task_description_edit_text))
            header.descriptionItem.setSecondLineText(description)
        }
        else{
            header.descriptionItem.visibility = View.GONE
        }
    }

    /**
     * rewardGold is truncated by toInt, so 12.9 is shown as 12 next to the gold coin image.
     */
    private fun showReward(task: Task) {
        header.taskRewardItem.setFirstLineText(getString(R.string.reward))
        header.taskRewardItem.setSecondLineText(task.rewardGold.toInt().toString())
        header.taskRewardItem.setSecondLineImage(R.drawable.gold_coin_icon)
    }

    /**
     * Difficulty, importance and fear are each shown as the stored number followed by a percent
     * sign, with no scaling.
     */
    private fun showDifficulty(task: Task) {
        header.difficultyItem.setFirstLineText(getString(R.string.difficulty))
        header.difficultyItem.setSecondLineText("" + task.difficulty + "%")
    }

    private fun showImportance(task: Task) {
        header.importanceItem.setFirstLineText(getString(R.string.importance))
        header.importanceItem.setSecondLineText("" + task.importance + "%")
    }

    private fun showFear(task: Task) {
        header.fearItem.setFirstLineText(getString(R.string.fear))
        header.fearItem.setSecondLineText("" + task.fear + "%")
    }

    /**
     * Builds a comma-separated list of subtask titles. Before appending a done subtask's title, it
     * records that title's start and end offsets, and those ranges later get a strikethrough span.
     * For example, A (done), BB and CCC (done) give "A, BB, CCC" with ranges (0,1) and (7,10). No
     * separator follows the last title, so the offsets match the final string. Tapping the row
     * opens the subtask screen for this task.
     */
    private fun showSubtasks(task: Task) {
        val subTasks: List<Task>? = task.subtasks
        if(!subTasks.isNullOrEmpty()) {
            header.subtasksItem.visibility = View.VISIBLE
            val tasksTitlesBuilder = StringBuilder()
            val ranges = ArrayList<IntPair>()
            for (i in 0 until subTasks!!.size) {
                val subtask = subTasks[i]
                if (subtask.isDone) {
                    ranges.add(IntPair(tasksTitlesBuilder.length, tasksTitlesBuilder.length + subtask.title.length))
                }
                tasksTitlesBuilder.append(subtask.title)
                if (i != subTasks.size - 1) {
                    tasksTitlesBuilder.append(", ")
                }
            }
            val spannable = SpannableString(tasksTitlesBuilder.toString())
            for (pair in ranges) {
                spannable.setSpan(StrikethroughSpan(), pair.first, pair.second, 0)
            }
            header.subtasksItem.setFirstLineText(getString(R.string.subtasks))
            header.subtasksItem.setSecondLineSpannableText(spannable)
            header.subtasksItem.setOnClickListener { SubtasksActivity.start(this, task.id) }
        }
        else{
            header.subtasksItem.visibility = View.GONE
        }
    }

    /**
     * Hidden while the task has no executions. This row and the last-execution row open the same
     * executions dialog for the task.
     */
    private fun showExecutions(task: Task) {
        if(task.executionsCount > 0) {
            header.numberOfExecutionsItem.visibility = View.VISIBLE
            header.numberOfExecutionsItem.setFirstLineText(getString(R.string.number_of_executions))
            header.numberOfExecutionsItem.setSecondLineText(task.executionsCount.toString())
            header.numberOfExecutionsItem.setOnClickListener {
                TaskExecutionsDialog.newInstance(task.id).show(supportFragmentManager, "TaskExecutionsDialog")
            }
        }
        else{
            header.numberOfExecutionsItem.visibility = View.GONE
        }
    }

    /**
     * Shows the date and the time, using DateFormatter's patterns joined by " - "; when
     * lastExecution is null the row is hidden.
     */
    private fun showLastExecution(task: Task) {
        val lastExecutionDate: Date? = task.lastExecution
        if(lastExecutionDate != null) {
            header.lastExecutionItem.visibility = View.VISIBLE
            header.lastExecutionItem.setFirstLineText(getString(R.string.last_execution_date))
            val dateString = DateFormat.format(DateFormatter.dateFormat(), lastExecutionDate).toString()
            val timeString = DateFormat.format(DateFormatter.timeFormat(), lastExecutionDate).toString()
            header.lastExecutionItem.setSecondLineText("$dateString - $timeString")
            header.lastExecutionItem.setOnClickListener {
                TaskExecutionsDialog.newInstance(task.id).show(supportFragmentManager, "TaskExecutionsDialog")
            }
        }
        else{
            header.lastExecutionItem.visibility = View.GONE
        }
    }

    /**
     * Redraws the toolbar and every header row from the given task; a null task changes nothing.
     * The second toolbar line is task.experience times the hero's experience multiplier, so 20 XP
     * with a multiplier of 1.5 gives "+ 30 " plus the XP label, with digits as
     * Formatters.decimalFormat prints them. The skill list and the fab read currentTask rather
     * than the parameter, so callers set currentTask first, as loadTask does.
     */
    fun displayTask(task: Task?) {
        if(task != null) {
            val doubleFormat = Formatters.decimalFormat
            val hero: Hero = lifeController.hero
            val xpMultText = "+ " + doubleFormat.format(hero.experienceMultiplier * task.experience) + " " + getString(R.string.XP_mult)
            toolbarFirstLine.text = task.title
            toolbarSecondLine.text = xpMultText
            showDescription(task)
            showDate(task)
            showReward(task)
            showRepeat(task)
            showNotify(task)
            showAutoFail(task)
            showHabitGeneration(task)

            showDifficulty(task)
            showImportance(task)
            showFear(task)
            showSubtasks(task)
            showExecutions(task)
            showLastExecution(task)
            showHidden(task)

            // The listener reads currentTask when the button is tapped, not the task passed here.
            fab.setOnClickListener(EditTaskClickListener())

            refreshRelatedSkills()
            // Skip, perform and hide visibility depend on isDone and hidden, so the menu is
            // rebuilt after each redraw.
            invalidateOptionsMenu()

            val manager = getSystemService(android.content.Context.NOTIFICATION_SERVICE) as NotificationManager
            // Clears any notification posted under the hash code of this task's id, so opening the
            // task removes it from the tray.
            manager.cancel(task.id.hashCode())
        }
    }

    /**
     * Starts a dedicated HandlerThread and posts one job, delayed by 1 ms, that passes this single
     * task to DateFormatter.autoFailTasks. If the listener reports failures, the result dialog is
     * shown, and its isRatingShown callback also redraws the task. The job quits its own looper
     * after autoFailTasks returns, so each load starts and ends a separate thread.
     */
    private fun scheduleAutoFail(task: Task) {
        val handlerThread = HandlerThread("AutoFailOneTaskThread")
        handlerThread.start()
        val mHandler = Handler(handlerThread.looper)
        mHandler.postDelayed({
            DateFormatter.autoFailTasks(setOf(task), object: DateFormatter.FailedTasksListener{
                override fun onFailed(failedTasks: Set<Task>, tasksFailedCount: Int, experienceAblated: Double, goldAblated: Double, relatedSkillsCharacteristicsMap: Map<Skill, Int>, mainCharacteristicsMap: Map<Characteristic, Int>) {
                    // Fragment dialogs and views must be touched on the main thread, while this
                    // listener runs on whatever thread autoFailTasks calls it from.
                    runOnUiThread {
                        val dialog = TasksFailedAutomaticallyDialog.newInstance(failedTasks, tasksFailedCount, experienceAblated, goldAblated, relatedSkillsCharacteristicsMap, mainCharacteristicsMap, object : TasksFailedAutomaticallyDialog.Listener {
                            override fun isRatingShown(): Boolean {
                                displayTask(task)
                                return RateAppManager.instance().showRateDialogIfNeeded(RateAppManager.RateAction.PERFORM_TASK, this@DetailedTaskActivity)
                            }

                            override fun showRatingDialog() {
                                showRateAppSnackBar(recyclerView)
                            }
                        })
                        dialog.show(supportFragmentManager, "TasksFailedAutomaticallyDialog")
                    }
                }
            })
            handlerThread.quit()
        }, 1)
    }

    /**
     * Rebuilds the list under the header from currentTask. Each related skill becomes "title -
     * abbreviation(value)", with "(N%)" added when its percentage is not 100, and gets color code
     * 1 if increasing or 2 if decreasing. For example, Running with abbreviation RUN, value 3 and
     * 50% gives "Running - RUN(3)(50%)". A new adapter carrying the header view is made on each
     * call; with no current task, only skillTitles is reset.
     */
    private fun refreshRelatedSkills() {
        skillTitles = ArrayList()
        currentTask?.let { task ->
            val colors = ArrayList<Int>()
            for (relatedSkill: RelatedSkill in task.relatedSkills) {
                val relatedCharacteristic: Skill = relatedSkill.skill
                val isIncrease: Boolean = relatedSkill.isIncrease
                val percentage: Int = relatedSkill.percentage
                skillTitles!!.add(relatedCharacteristic.title + " - " + relatedCharacteristic.abbreviation + "(" + Formatters.decimalFormat.format(relatedCharacteristic.value) + ")" + (if (percentage == 100) "" else "(" + percentage + "%)"))
                colors.add(if (isIncrease) 1 else 2)
            }
            val adapter = SimpleRecyclerAdapter(skillTitles, this, colors)
            // Row clicks index relatedSkillsList, while the titles come from relatedSkills, so
            // both must list the same skills in the same order for a click to open that row's
            // skill.
            adapter.setOnItemClickListener { position ->
                val clickedSkill: Skill = task.relatedSkillsList[position]
                DetailedSkillActivity.start(this, clickedSkill.id)
            }
            adapter.setHeaderView(header.rootView)
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(this)

            // Lets a long press on a row open the menu built in onCreateContextMenu.
            registerForContextMenu(recyclerView)
        }
    }

    /**
     * Opens the editor for whichever task is current when the button is tapped.
     */
    private inner class EditTaskClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            EditTaskActivity.startWithTaskId(this@DetailedTaskActivity, currentTask!!.id)
        }
    }

    /**
     * A null id, or one the use case does not have, sends the user to the main screen. Otherwise
     * the task loads asynchronously, and the callback stores it, redraws, checks auto-fail and
     * then loads groups. That order matters because the group step tests membership against
     * currentTask.
     */
    private fun loadTask(id: UUID?) {
        if(id == null || !tasksUseCase.hasTask(id)){
            goToMain(this)
        } else {
            tasksUseCase.loadTask(id, 402) { loadedTask ->
                currentTask = loadedTask
                displayTask(loadedTask)
                scheduleAutoFail(loadedTask)
                loadTaskGroups()
            }
        }
    }

    /**
     * An empty result leaves groupNames, groups and the groups row unchanged. Otherwise membership
     * uses contains on each group's task list, so it depends on how Task defines equality.
     */
    private fun loadTaskGroups() {
        taskGroupsUseCase.loadGroups { loadedGroups ->
            if (loadedGroups.isNotEmpty()) {
                groupNames.clear()
                groups = loadedGroups
                for (group in groups) {
                    if (group.groupTasks.contains(currentTask)) {
                        groupNames.add(group.title)
                    }
                }
                updateGroupsView()
            }
        }
    }

    /**
     * The message, the stored change and the row update happen at once. Invalidating the menu lets
     * onPrepareOptionsMenu switch the item to its unhide title.
     */
    private fun hideTask() {
        MessageUtils.showMessage(R.string.task_hidden)
        lifeController.hideTask(currentTask)
        invalidateOptionsMenu()
        showHidden(currentTask!!)
    }

    /**
     * Mirrors hideTask: the item goes back to its hide title and the hidden row disappears.
     */
    private  fun unhideTask() {
        MessageUtils.showMessage(R.string.task_unhidden)
        lifeController.unhideTask(currentTask)
        invalidateOptionsMenu()
        showHidden(currentTask!!)
    }

    /**
     * The perform and fail flows differ only in the boolean passed to PerformTaskDialog, true here
     * and false in showFailDialog. Dismissal reloads the task, so any change the dialog made
     * reaches the header, menu and skill list.
     */
    private fun showPerformDialog() {
        val dialog: PerformTaskDialog = PerformTaskDialog.newInstance(currentTask!!.id, true, PerformTaskCallback())
        dialog.setOnDismissListener {
            loadTask(currentTask!!.id)
        }
        dialog.show(supportFragmentManager, "PerformTaskDialog")
        displayTask(currentTask)
    }

    /**
     * Same flow as showPerformDialog, with false as the second argument.
     */
    private fun showFailDialog() {
        val dialog: PerformTaskDialog = PerformTaskDialog.newInstance(currentTask!!.id, false, PerformTaskCallback())
        dialog.setOnDismissListener {
            loadTask(currentTask!!.id)
        }
        dialog.show(supportFragmentManager, "PerformTaskDialog")
        displayTask(currentTask)
    }

    private fun openNotes() {
        TaskNotesActivity.start(this, currentTask!!.id, currentTask!!.title)
    }

    /**
     * The copy is stored as a new task and added to every custom group that holds the original,
     * while other group types are left as they are. All loaded groups are then saved and the
     * editor opens on the copy. Until a non-empty group load has arrived, groups is empty and only
     * the task is added.
     */
    private fun duplicateTask() {
        val newTask: Task = currentTask!!.duplicate()
        lifeController.addTask(newTask)
        for (group in groups) {
            if (group.type == TaskGroup.Type.CUSTOM && group.groupTasks.contains(currentTask)) {
                group.addTask(newTask)
            }
        }
        TaskStorage.saveGroups(groups)
        EditTaskActivity.startWithTaskId(this, newTask.id)
    }

    /**
     * The message depends on habitStep: a negative step uses the plain skip text, and any other
     * value uses the habit text. On confirmation the task is skipped and redrawn from the same
     * object without a reload.
     */
    private fun skipTask() {
        AlertDialog.Builder(this)
                .setTitle(R.string.skip_task)
                .setMessage(if (currentTask!!.habitStep < 0) R.string.skip_task_message else R.string.skip_task_message_habit)
                .setPositiveButton(R.string.yes) { _, _ ->
                    lifeController.skipTask(currentTask)
                    displayTask(currentTask)
                }
                .setNegativeButton(R.string.no, null)
                .show()
    }

    /**
     * Shared by the perform and fail dialogs: it shares a screenshot of the given container, asks
     * the rating manager whether to show its rating dialog, and shows the rating snackbar over the
     * list when asked.
     */
    private inner class PerformTaskCallback : PerformTaskDialog.PerformTaskListener {
        override fun shareScreenshot(container: View) {
            shareView(container, this@DetailedTaskActivity)
        }

        override fun isRatingShown(): Boolean {
            return rateAppManager().showRateDialogIfNeeded(RateAppManager.RateAction.PERFORM_TASK, this@DetailedTaskActivity)
        }

        override fun showRatingDialog() {
            showRateAppSnackBar(recyclerView)
        }
    }
}
