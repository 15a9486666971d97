/*
 * Shows one skill in a header above a list of its tasks, with menus to perform, skip, edit,
 * duplicate, annotate or remove a task. onCreate binds the views, builds the adapter around the
 * inflated header and then starts four subscriptions: the skill, its tasks, the header image and a
 * set of task ids. Each subscription stores its result in a field and calls refreshTaskList. That
 * method draws nothing until both the skill and the id set have arrived, then turns the tasks into
 * rows, opening only parents whose ids are in expandedTaskIds. The context-menu handlers look up a
 * row by the adapter's selected position in taskListItems, so that list must always match what the
 * adapter shows.
 */
package com.brasaria.liferpgtasks.view.activities

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.ContextMenu
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.brasaria.liferpgtasks.AccessManager
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.adapters.TaskAdapter
import com.brasaria.liferpgtasks.controller.Analytics
import com.brasaria.liferpgtasks.duplicateSkill
import com.brasaria.liferpgtasks.duplicateTask
import com.brasaria.liferpgtasks.features.tasks.editTask.EditTaskActivity
import com.brasaria.liferpgtasks.features.tasks.performTask.PerformTaskDialog
import com.brasaria.liferpgtasks.features.tasks.taskDetails.DetailedTaskActivity
import com.brasaria.liferpgtasks.finishWithError
import com.brasaria.liferpgtasks.hide
import com.brasaria.liferpgtasks.isTablet
import com.brasaria.liferpgtasks.log
import com.brasaria.liferpgtasks.model.ItemImage
import com.brasaria.liferpgtasks.model.Skill
import com.brasaria.liferpgtasks.model.Task
import com.brasaria.liferpgtasks.model.TaskListItem
import com.brasaria.liferpgtasks.show
import com.brasaria.liferpgtasks.startActivity
import com.brasaria.liferpgtasks.parseUuid
import com.brasaria.liferpgtasks.useCases.ItemImageUseCase
import com.brasaria.liferpgtasks.useCases.NoteRepository
import com.brasaria.liferpgtasks.useCases.SkillsLoader
import com.brasaria.liferpgtasks.useCases.TasksLoader
import com.brasaria.liferpgtasks.utils.Formats
import com.brasaria.liferpgtasks.utils.ScreenshotUtils
import com.brasaria.liferpgtasks.utils.TaskActions
import com.brasaria.liferpgtasks.utils.TaskSortUtils
import com.brasaria.liferpgtasks.view.customViews.DetailsItem
import rx.android.schedulers.AndroidSchedulers
import java.util.UUID

/**
 * Acts as PerformTaskDialog.Listener, so a perform dialog opened from this screen reports back
 * through onPerformTaskFinished.
 */
class DetailedSkillActivity : BaseActivity(), PerformTaskDialog.Listener {

    @BindView(R.id.fab)
    lateinit var fab: FloatingActionButton
    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar
    @BindView(R.id.toolbar_first_line)
    lateinit var toolbarFirstLine: TextView
    @BindView(R.id.toolbar_second_line)
    lateinit var toolbarSecondLine: TextView
    @BindView(R.id.recycler_view)
    lateinit var recyclerView: RecyclerView
    @BindView(R.id.progress)
    lateinit var progressView: View
    private lateinit var headerView: View

    /**
     * Parsed from the launch intent in onCreate; the duplicate action and every loader use it.
     */
    private lateinit var currentSkillId: UUID
    /**
     * Stays null until loadSkill delivers a skill; refreshTaskList draws nothing while it is null.
     */
    private var skill: Skill? = null
    /**
     * Stays null until loadTaskIds emits. While it is null, isRelatedTask returns false and
     * refreshTaskList draws nothing.
     */
    private var taskIds: List<UUID>? = null
    private lateinit var adapter: TaskAdapter
    /**
     * Holds the top-level tasks, already sorted by loadTasks; their subtasks come from each task's
     * subtasks list.
     */
    private var tasks: List<Task> = emptyList()
    /**
     * The rows last handed to the adapter, indexed by the adapter's selected position when a
     * context menu opens or an item is chosen.
     */
    private var taskListItems: List<TaskListItem> = emptyList()
    /**
     * Ids of parent tasks whose subtasks are shown; toggleTaskExpanded adds and removes them.
     */
    private val expandedTaskIds = mutableListOf<UUID>()

    private lateinit var skillsUseCase: SkillsLoader
    private lateinit var tasksUseCase: TasksLoader
    private val taskIdsUseCaseHolder = NoteRepository()
    private val skillXpUseCase = ItemImageUseCase()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detailed_skill)

        ButterKnife.bind(this)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        headerView = layoutInflater.inflate(R.layout.detailed_skill_header, null)
        skillsUseCase = SkillsLoader()
        tasksUseCase = TasksLoader()

        // A launch without this extra throws here, so callers must pass a non-null id to
        // startActivity.
        val uuidString = intent.extras!!.getString(SKILL_ID_TAG)!!
        currentSkillId = uuidString.parseUuid()
        // The adapter is built before the loaders start, because their callbacks call
        // refreshTaskList, which uses the lateinit adapter and the header.
        setupRecyclerView()
        loadSkill(currentSkillId)
        loadTasks(currentSkillId)
        loadSkillXp(currentSkillId)
        loadTaskIds()

        lifeController.analytics.logScreen(this, Analytics.NotesEnum.DETAILED_SKILL)
        log().d("Created")
    }

    override fun onResume() {
        super.onResume()

        log().d("Resumed")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_detailed_skill, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.duplicate -> {
                duplicateSkill(this, currentSkillId)
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        when (v.id) {
            R.id.recycler_view -> {
                // The adapter's selected position is used as an index into taskListItems, the rows
                // last passed to the adapter.
                val selectedTask = taskListItems[adapter.selectedPosition].task
                menu.setHeaderTitle(selectedTask.title)
                menu.add(Menu.NONE, 1, 1, R.string.fail_task)
                menu.add(Menu.NONE, 5, 5, R.string.edit_task)
                menu.add(Menu.NONE, 6, 6, R.string.notes)
                menu.add(Menu.NONE, 7, 7, R.string.remove)
                menu.add(Menu.NONE, 3, 3, R.string.duplicate_task)
                // The skip entry appears only for an unfinished task whose repeatability is not 0
                // and whose repeatMode is neither 4 nor 6.
                if (!selectedTask.isFinished && selectedTask.repeatMode != 4 && selectedTask.repeatability != 0
                        && selectedTask.repeatMode != 6) {
                    menu.add(Menu.NONE, 2, 2, R.string.skip)
                }
            }
        }
    }

    private fun isRelatedTask(task: Task): Boolean {
        return taskIds?.contains(task.id) == true
    }

    private fun addTaskRows(tasks: List<Task>, listItems: MutableList<TaskListItem>, level: Int) {
        // The top call passes level -1 and keeps the order set in loadTasks; nested calls pass 0
        // and up and sort each subtask list with comparator 1.
        val sortedTasks = if (level >= 0) {
            tasks.toMutableList().sortedWith(TaskSortUtils.getComparator(1))
        } else {
            tasks
        }
        // Hidden and finished tasks are dropped together with all their subtasks, since recursion
        // only runs for rows that were kept.
        val filteredTasks = sortedTasks.filter { !(it.isHidden || it.isFinished) }
        filteredTasks.forEach { task ->
            listItems.add(TaskListItem(task, null, isRelatedTask(task), indentLevel = level))
            val subtasks = task.subtasks
            // Subtasks are added straight after their parent at one level deeper. For example, an
            // expanded top task at -1 is followed by its visible children at 0.
            if (subtasks.isNotEmpty() && expandedTaskIds.contains(task.id)) {
                addTaskRows(task.subtasks, listItems, level + 1)
            }
        }
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // The same position lookup as onCreateContextMenu, so the ids below must match the ones
        // added there.
        val selectedTask = taskListItems[adapter.selectedPosition].task
        when (item.itemId) {
            1 -> {
                PerformTaskDialog.newInstance(selectedTask.id, false, null).show(supportFragmentManager, "PerformTaskDialog")
                return true
            }
            2 -> {
                TaskActions.skipTask(this, selectedTask)
                return true
            }
            5 -> {
                EditTaskActivity.start(this, selectedTask.id)
                return true
            }
            7 -> {
                // The task is removed only when the positive button is pressed; the negative
                // button just closes the dialog.
                val builder = AlertDialog.Builder(this)
                builder.setTitle(selectedTask.title)
                        .setMessage(getString(R.string.removing_task_description))
                        .setPositiveButton(getString(R.string.yes), DialogInterface.OnClickListener { _, _ ->
                            tasksUseCase.removeTask(selectedTask)
                        })
                        .setNegativeButton(getString(R.string.no), null)
                        .show()
                return true
            }
            3 -> {
                duplicateTask(this, selectedTask.id)
                return true
            }
            6 -> {
                TaskNotesActivity.start(this, selectedTask.id, selectedTask.title)
                return true
            }
        }
        // Ids not handled above return false, leaving the item to other handlers.
        return false
    }

    override fun onPerformTaskFinished() {
        handleTaskPerformed()
    }

    override fun shareScreenshot(view: View) {
        ScreenshotUtils.share(view, this)
    }

    override fun isScreenshotAllowed(): Boolean {
        return AccessManager.getInstance().isAllowed(this)
    }

    private fun setupRecyclerView() {
        // A tap on a row's perform control opens the dialog with true as its second argument. The
        // fail entry in the context menu passes false.
        adapter = TaskAdapter(emptyList(), this, TaskAdapter.Mode.REGULAR, emptyList(), false, isTablet(this),
                object : TaskAdapter.Listener {
                    override fun onPerformTask(task: Task) {
                        PerformTaskDialog.newInstance(task.id, true, null).show(supportFragmentManager, "PerformTaskDialog")
                    }

                    override fun onTaskClicked(taskId: UUID) {
                        DetailedTaskActivity.start(this@DetailedSkillActivity, taskId)
                    }

                    override fun onToggleSubtasks(parentTaskId: UUID) {
                        toggleTaskExpanded(parentTaskId)
                    }
                })
        // The header is attached before the adapter is set, so the header views that bindSkill and
        // loadSkillXp fill are the ones on screen.
        adapter.setHeaderView(headerView)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)
        registerForContextMenu(recyclerView)
    }

    private fun bindSkill(skill: Skill) {
        this.skill = skill
        progressView.visibility = View.GONE

        // The first header item shows sublevel, and the second shows level minus sublevel. For
        // example, level 5 and sublevel 2 show 2 and 3.
        val skillXpText = Formats.decimalFormat.format(skill.sublevel)
        val xpToNextLevelText = Formats.decimalFormat.format(skill.level - skill.sublevel)
        toolbarFirstLine.text = skill.title
        toolbarSecondLine.text = getString(R.string.level) + " " + skill.level

        val relatedCharacteristicsStringBuilder = StringBuilder()
        // Builds entries like "Title(40%), ", with each map value shown as a whole number.
        skill.keyCharacteristicsMap.forEach {
            relatedCharacteristicsStringBuilder.append(it.key.title)
                    .append("(")
                    .append("${it.value.toInt()}%")
                    .append(")")
                    .append(", ")
        }
        // Deletes only the character at length - 2, which is the comma of the last separator. For
        // example, "A(50%), " becomes "A(50%) ". The check skips this when the map is empty.
        if (relatedCharacteristicsStringBuilder.length > 2) {
            relatedCharacteristicsStringBuilder.delete(relatedCharacteristicsStringBuilder.length - 2,
                    relatedCharacteristicsStringBuilder.length - 1)
        }

        headerView.findViewById<DetailsItem>(R.id.skillXpItem).setFirstLineText(getString(R.string.skill_xp))
        headerView.findViewById<DetailsItem>(R.id.skillXpItem).setSecondLineText(skillXpText)
        headerView.findViewById<DetailsItem>(R.id.xpToNextLevelItem).setFirstLineText(getString(R.string.to_next_lvl))
        headerView.findViewById<DetailsItem>(R.id.xpToNextLevelItem).setSecondLineText(xpToNextLevelText)
        bindDescription(skill.description)
        bindDecay(skill)
        headerView.findViewById<DetailsItem>(R.id.relatedCharacteristicsItem).setFirstLineText(getString(R.string.increases))
        headerView.findViewById<DetailsItem>(R.id.relatedCharacteristicsItem).setSecondLineText(relatedCharacteristicsStringBuilder.toString())
        // The click handlers read this.skill, which is assigned at the top of this method before
        // they are set.
        fab.setOnClickListener {
            EditSkillActivity.start(this, this.skill!!.id, null)
        }
        headerView.findViewById<RelativeLayout>(R.id.addRelatedTasksView).setOnClickListener {
            EditTaskActivity.startForSkill(this, this.skill!!)
        }
    }

    private fun bindDecay(skill: Skill) {
        // The decay row shows only when a decay exists and its period is zero or more; otherwise
        // it is hidden.
        if (skill.skillDecay != null && skill.skillDecay!!.decayPeriod >= 0L) {
            headerView.findViewById<DetailsItem>(R.id.decayItem).show()
            headerView.findViewById<DetailsItem>(R.id.decayItem).setFirstLineText(getString(R.string.skill_decay))
            headerView.findViewById<DetailsItem>(R.id.decayItem).setSecondLineText(EditSkillActivity.decayText(this, skill.skillDecay!!))
        } else {
            headerView.findViewById<DetailsItem>(R.id.decayItem).hide()
        }
    }

    private fun bindDescription(description: String) {
        // A blank or whitespace-only description hides the row.
        if (description.isBlank()) {
            headerView.findViewById<DetailsItem>(R.id.descriptionItem).hide()
        } else {
            headerView.findViewById<DetailsItem>(R.id.descriptionItem).show()
            headerView.findViewById<DetailsItem>(R.id.descriptionItem).setSecondLineText(description)
        }
    }

    private fun refreshTaskList() {
        // Skill and taskIds load separately, so whichever arrives last triggers the first real
        // draw. Tasks may still be the initial empty list at that point.
        skill?.let { skill ->
            taskIds?.let { taskIds ->
                headerView.findViewById<TextView>(R.id.noRelatedTasksTextView).apply {
                    // The empty-state text depends on the unfiltered task list, so it stays hidden
                    // even when every task is hidden or finished.
                    visibility = if (tasks.isEmpty()) View.VISIBLE else View.GONE
                }

                val items = mutableListOf<TaskListItem>()
                addTaskRows(tasks, items, level = -1)

                // One value per row, in row order, from the task's skillImpact on this skill. For
                // example, an impact of -1 gives 2, an impact of 1 gives 1, and any other value
                // gives -1.
                val highlightingList = items.map {
                    val level = it.task.skillImpact(skill)
                    when {
                        level == -1 -> 2
                        level == 1 -> 1
                        else -> -1
                    }
                }
                // Assigned together with the adapter update so that context-menu positions index
                // the rows now shown.
                taskListItems = items
                adapter.updateData(items, highlightingList)
            }
        }
    }

    fun toggleTaskExpanded(taskId: UUID) {
        // remove returns false when the id is absent, so a single call toggles the id either way.
        if (!expandedTaskIds.remove(taskId)) {
            expandedTaskIds.add(taskId)
        }
        refreshTaskList()
    }

    private fun loadSkill(skillId: UUID) {
        compositeSubscription.add(skillsUseCase.requestSkill(skillId, true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { skill: Skill? ->
                    when {
                        // A null skill ends the screen through finishWithError, so the header is
                        // never left half bound.
                        null != skill -> {
                            bindSkill(skill)
                            // Refreshed here because refreshTaskList waits for the skill and needs
                            // it for highlighting.
                            refreshTaskList()
                        }
                        else -> finishWithError(this)
                    }
                })
    }

    private fun loadTaskIds() {
        compositeSubscription.add(taskIdsUseCaseHolder.requestTaskIds()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { taskIds ->
                    this.taskIds = taskIds
                    // The first emission makes taskIds non-null, which allows refreshTaskList to
                    // draw.
                    refreshTaskList()
                })
    }

    private fun loadTasks(skillId: UUID) {
        // Sorted with comparator 1 before observeOn, so the sort runs off the main thread and
        // addTaskRows keeps this order at the top level.
        compositeSubscription.add(tasksUseCase.requestTasksForSkill(skillId, true)
                .map { tasks -> tasks.toMutableList().sortedWith(TaskSortUtils.getComparator(1)) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { tasks ->
                    this.tasks = tasks
                    refreshTaskList()
                })
    }

    private fun loadSkillXp(skillId: UUID) {
        compositeSubscription.add(skillXpUseCase.requestItemImage(skillId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // A null image falls back to ItemImage.createDefault, so the header item
                    // always gets an image.
                    val image = it ?: ItemImage.createDefault()
                    headerView.findViewById<DetailsItem>(R.id.skillXpItem).setImage(this, image, skillId)
                })
    }

    companion object Launcher {
        private const val SKILL_ID_TAG = "SKILL_ID_TAG"

        /**
         * A null skillId adds no extra, and onCreate then fails when it reads the id.
         */
        fun startActivity(context: Context, skillId: UUID?) {
            val intent = Intent(context, DetailedSkillActivity::class.java)
            skillId?.let {
                intent.putExtra(SKILL_ID_TAG, it.toString())
            }
            startActivity(context, intent)
        }
    }
}
