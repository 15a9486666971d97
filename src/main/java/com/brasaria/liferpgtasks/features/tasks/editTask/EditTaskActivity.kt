/*
 * Builds one Task2 in memory and writes it out on OK. onCreate puts the five section fragments in
 * place with commitNow. It then loads the task named by the intent, or builds one from the
 * defaults, and also waits for the hero XP before bindTask copies the task into the local
 * selection lists and the fragments. Each picker or setup screen is opened with a request code;
 * its result arrives in onActivityResult and either writes straight into task or replaces one of
 * the lists and rebinds the affected fragments. saveTask copies the edited fields into task,
 * stores it by one of three paths (friends group, new or existing), then schedules its
 * notifications. task is lateinit, so everything that reads it must run after bindTask.
 */
package com.brasaria.liferpgtasks.features.tasks.editTask

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker
import com.brasaria.liferpgtasks.controllers.DefaultsRepository
import com.brasaria.liferpgtasks.controllers.FriendTaskManager
import com.brasaria.liferpgtasks.controllers.HeroController
import com.brasaria.liferpgtasks.controllers.InventoryController
import com.brasaria.liferpgtasks.controllers.SkillRepository
import com.brasaria.liferpgtasks.controllers.TaskUseCase
import com.brasaria.liferpgtasks.controllers.GroupRepository
import com.brasaria.liferpgtasks.dao.TaskGroupRepository
import com.brasaria.liferpgtasks.controllers.TaskGroupRepository as TasksGroupsController
import com.brasaria.liferpgtasks.features.common.CountableInventoryItem
import com.brasaria.liferpgtasks.features.multiSelection.MultiSelectionActivity
import com.brasaria.liferpgtasks.features.multiSelection.MultiSelectionItem
import com.brasaria.liferpgtasks.finishActivityWithTransition
import com.brasaria.liferpgtasks.model.FriendsGroup
import com.brasaria.liferpgtasks.model.Skill
import com.brasaria.liferpgtasks.model.Task2
import com.brasaria.liferpgtasks.model.TaskDefaultValues
import com.brasaria.liferpgtasks.notifications.TaskNotificationScheduler
import com.brasaria.liferpgtasks.parseUuid
import com.brasaria.liferpgtasks.startActivityWithAnimation
import com.brasaria.liferpgtasks.util.ToastUtils
import com.brasaria.liferpgtasks.features.tasks.editTask.subtasksSetup.RegularSubtask
import com.brasaria.liferpgtasks.features.tasks.editTask.subtasksSetup.SubtasksSetupActivity
import com.brasaria.liferpgtasks.view.activities.TaskDateSetupActivity
import com.brasaria.liferpgtasks.view.activities.ThemedActivity
import com.brasaria.liferpgtasks.view.activities.XPAndRewardActivity
import com.github.clans.fab.FloatingActionMenu
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import java.util.Date
import java.util.UUID

/**
 * The task editor: the views of EditTaskActivity_ViewBinding, the extras its callers open it with
 * (the extras classes beside it fill the intent) and the section fragments, each of which opens
 * its setup screen; their results come back here. OK saves the task through TaskUseCase.
 */
class EditTaskActivity : ThemedActivity(), NotifyFriendsActionDialog.ActionsListener {

    /**
     * Bound by ButterKnife.bind in onCreate. contentLayout is passed to setRootViewFitsWindow
     * before the date screen opens.
     */
    @BindView(R.id.content_layout)
    lateinit var contentLayout: View

    @BindView(R.id.task_image)
    lateinit var taskImageImageView: ImageView

    @BindView(R.id.task_title_edit_text)
    lateinit var taskTitleEditText: EditText

    @BindView(R.id.task_description_edit_text)
    lateinit var taskDescriptionEditText: EditText

    @BindView(R.id.fab_menu)
    lateinit var fabMenu: FloatingActionMenu

    @BindView(R.id.nested_scroll_view)
    lateinit var scrollView: NestedScrollView

    /**
     * Null for a new task until bindTask sets it to the task's id. newTask reuses an id from the
     * intent when one was given, so a new task can keep the id its caller chose.
     */
    private var taskId: UUID? = null
    /** The loaded task when editing, else a new one under a fresh id; saved on OK. */
    private lateinit var task: Task2
    /**
     * Kept apart from task until saveTask copies it back through setXpAndReward. The subtasks row
     * also reads its XP and gold values.
     */
    private lateinit var xpAndRewardData: XPAndRewardActivity.XPAndRewardData
    /**
     * Each item's id is a skill id string and its impact is the effect value. updateEffects turns
     * both lists into the task's effects.
     */
    private var increasingSkills = ArrayList<MultiSelectionItem>()
    private var decreasingSkills = ArrayList<MultiSelectionItem>()
    /** The custom groups holding the task; written to the groups on save only once chosen in the picker. */
    private var tasksGroups = ArrayList<MultiSelectionItem>()
    /**
     * Stays false unless the groups picker returns OK. While false, saveTask leaves the custom
     * groups' memberships as they are.
     */
    private var tasksGroupsChosen = false
    /**
     * Each entry carries an inventory item id and, as its impact value, the quantity the task
     * gives.
     */
    private var inventoryItems = ArrayList<MultiSelectionItem>()
    private lateinit var subtasksData: SubtasksSetupActivity.SubtasksData
    private lateinit var failSkipData: AutoFailAndSkipActivity.FailSkipData
    private val taskUseCase = TaskUseCase()
    /**
     * The hero's XP, read once in onCreate and passed to the XP and gold fragment together with
     * each XP and reward data.
     */
    private var baseXp = 1.0

    private val xpGoldRewardFragment get() = fragment<EditTaskXpGoldRewardFragment>(R.id.xp_gold_reward_container)
    private val increasingSkillsFragment get() = fragment<EditTaskRelatedSkillsFragment>(R.id.increasing_skills_container)
    private val decreasingSkillsFragment get() = fragment<EditTaskRelatedSkillsFragment>(R.id.decreasing_skills_container)
    private val subtasksFragment get() = fragment<EditTaskSubtasksFragment>(R.id.subtasks_container)
    private val autoFailSkipFragment get() = fragment<EditTaskAutoFailSkipFragment>(R.id.auto_fail_skip_container)

    /**
     * The unchecked cast assumes each container id holds the fragment type its getter expects, as
     * onCreate sets up.
     */
    private fun <T : Fragment> fragment(containerId: Int): T {
        @Suppress("UNCHECKED_CAST")
        return supportFragmentManager.findFragmentById(containerId) as T
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_task)
        ButterKnife.bind(this)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        taskId = intent.getStringExtra(CURRENT_TASK_ID_TAG)?.parseUuid()
        supportActionBar?.setTitle(if (taskId == null) R.string.add_new_task else R.string.edit_task)
        // commitNow attaches the fragments before onCreate continues, so the getters above can
        // find them when bindTask runs. A plain commit runs later, and findFragmentById would find
        // nothing until then.
        supportFragmentManager.beginTransaction()
            .replace(R.id.xp_gold_reward_container, EditTaskXpGoldRewardFragment())
            .replace(R.id.increasing_skills_container, EditTaskRelatedSkillsFragment())
            .replace(R.id.decreasing_skills_container, EditTaskRelatedSkillsFragment())
            .replace(R.id.subtasks_container, EditTaskSubtasksFragment())
            .replace(R.id.auto_fail_skip_container, EditTaskAutoFailSkipFragment())
            .commitNow()
        findViewById<TextView>(R.id.date_text_view)!!.setOnClickListener { openDateSetup() }

        // An id opens the stored task; without one (or with a friends group's fresh id) a new task
        // starts from the default values, whose date and repeats the start methods' extras override.
        val newTask = DefaultsRepository().getDefaults().take(1).map { newTask(it) }
        // An id that loads no stored task falls back to newTask, which then builds the new task
        // under that same id.
        val taskToEdit: Observable<Task2> = taskId?.let { id -> taskUseCase.loadTaskById(id, true, true).take(1).flatMap { it?.let { Observable.just(it) } ?: newTask } }
            ?: newTask
        // zip pairs the first task with the first hero XP value, so baseXp is set before bindTask
        // passes it to the fragment.
        Observable.zip(taskToEdit, HeroController().observeHeroXp().take(1)) { task, baseXp -> task to baseXp }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { (task, baseXp) ->
                this.baseXp = baseXp
                bindTask(task)
            }
    }

    /** Difficulty, importance, fear, XP and gold as the XP and reward screen gives them, onto the task. */
    private fun setXpAndReward(task: Task2, data: XPAndRewardActivity.XPAndRewardData) {
        // newTask uses this for the defaults and saveTask for the edited data. The gold value is
        // widened to Double here, and bindTask narrows rating back with toInt.
        task.strength = data.difficultyValue
        task.intelligence = data.importanceValue
        task.charisma = data.fearValue
        task.isActive = data.isXpBoundToParamsValue
        task.fixedValue = data.taskXpValue
        task.rating = data.goldValue.toDouble()
        task.expectedResult = data.failMultiplierValue
    }

    private fun newTask(defaults: TaskDefaultValues): Task2 {
        // Starts with an empty name, which saveTask fills from the title field. It uses the
        // intent's id when one is present, otherwise a random one.
        val task = Task2("", taskId ?: UUID.randomUUID())
        // When the intent carries a key, its value replaces the default; without the key, the
        // default applies. The same holds for the next two fields and the day offset.
        task.progress = intent.getIntExtra("date_mode_tag", defaults.defaultDate.getDateMode())
        task.periodType = intent.getIntExtra("repeat_mode_tag", defaults.defaultRepeats.getRepeatMode())
        task.status = intent.getIntExtra("repeat_tag", defaults.defaultRepeats.getRepeatebility())
        // A new task starts with exactly one reminder, at the default delta.
        task.completionTimes = listOf(defaults.defaultReminder.getDelta())
        setXpAndReward(task, defaults.defaultXpAndReward)
        val daysDiff = intent.getIntExtra("relative_date_tag", defaults.defaultDate.getDaysDiffWithToday())
        // As in duplicateTask: a non-positive day offset starts the task 10 minutes from now,
        // otherwise that many days ahead; an exact date from the calendar wins over both.
        task.startDate = if (intent.hasExtra("exact_date_tag")) Date(intent.getLongExtra("exact_date_tag", 0L))
            else if (daysDiff <= 0) Date(System.currentTimeMillis() + 10 * 60 * 1000) else LocalDate().plusDays(daysDiff).toDate()
        // endDate starts equal to startDate. For example, a day offset of 2 puts both at the start
        // of the day two days ahead; a whole-day task then widens them below.
        task.endDate = task.startDate
        // A whole-day task (date mode 1) spans 00:00:01.000 to 23:59:00.999 of its day, as the date screen pins it.
        if (task.progress == 1) {
            // The day is taken from startDate in the device's default time zone.
            val day = LocalDate.fromDateFields(task.startDate)
            task.startDate = day.toLocalDateTime(LocalTime(0, 0, 1)).toDate()
            task.endDate = day.toLocalDateTime(LocalTime(23, 59, 0, 999)).toDate()
        }
        intent.getStringExtra("received_skill_id_tag")?.let {
            // A received skill starts as an increasing skill with impact 100, titled by the name
            // extra or left empty. bindTask then turns it into an effect.
            increasingSkills.add(MultiSelectionItem(intent.getStringExtra("received_skill_tag") ?: "", it, 100, true))
        }
        return task
    }

    private fun bindTask(task: Task2) {
        // From here on task is set, and every later step reads it.
        this.task = task
        // Now the id of the loaded or newly built task, which taskImageClicked passes on.
        taskId = task.id
        taskTitleEditText.setText(task.name)
        taskDescriptionEditText.setText(task.title)
        // Copied from the same fields setXpAndReward writes, in the same order, so an unchanged
        // task saves back the same values.
        xpAndRewardData = XPAndRewardActivity.XPAndRewardData(task.strength, task.intelligence, task.charisma,
            task.isActive, task.fixedValue, task.rating.toInt(), task.expectedResult)
        xpGoldRewardFragment.setXpAndRewardData(xpAndRewardData, baseXp)
        // Adds to the lists rather than replacing them, so a received skill added by newTask stays
        // alongside the task's own effects.
        for (effect in task.effects) {
            val item = MultiSelectionItem(effect.skillEntity.title2, effect.skillEntity.id.toString(), effect.impactValue, true)
            if (effect.isIncreasingFlag) increasingSkills.add(item) else decreasingSkills.add(item)
        }
        bindSkills()
        // Each countable item becomes an entry holding the item's id and count, the same form the
        // inventory picker takes and returns.
        inventoryItems = ArrayList(task.categories.map { MultiSelectionItem(it.inventoryItem.title, it.inventoryItem.itemId.toString(), it.count, true) })
        // A new task opened for a custom group starts in that group.
        TasksGroupsController().getCustomGroups().take(1).observeOn(AndroidSchedulers.mainThread()).subscribe { groups ->
            tasksGroups = ArrayList(groups.filter { it.tasks.contains(task) || it.id.toString() == intent.getStringExtra("TASKS_GROUP_ID_TAG") }
                .map { MultiSelectionItem(it.name, it.id.toString(), 100, true) })
        }
        // Runs after task is set, because the row's visibility and text read the task's friends
        // group and outcomes.
        bindNotifyFriends()
        // Quick subtasks start empty; every existing subtask appears as a regular one, by name and
        // id.
        subtasksData = SubtasksSetupActivity.SubtasksData(listOf(), task.subtasks.map { RegularSubtask(it.name, it.id.toString()) })
        failSkipData = AutoFailAndSkipActivity.FailSkipData(task.firstReminderOffset, task.secondReminderOffset, task.isCompleted, task.isArchived)
        bindDateAndSubtasks()
        // Holds for a new task started with a received skill. Such a task has one increasing skill
        // and no effects, so updateEffects loads that skill and adds it as an increasing effect
        // with impact 100.
        if (increasingSkills.isNotEmpty() && task.effects.isEmpty()) {
            updateEffects()
        }
    }

    /** A friends group's task notifies its members of the outcomes chosen in NotifyFriendsActionDialog. */
    private fun bindNotifyFriends() {
        val notifyView = findViewById<TextView>(R.id.notify_friends_text_view)!!
        // The friends group id from the intent is checked first, so the row shows for a task being
        // created for a group before task carries that group id.
        notifyView.visibility = if ((friendsGroupId ?: task.friendsGroupId) != null) View.VISIBLE else View.GONE
        val outcomeTitles = mapOf(Task2.Outcome.TASK_PERFORMED to R.string.task_performed, Task2.Outcome.TASK_FAILED to R.string.task_failed,
            Task2.Outcome.TASK_SKIPPED to R.string.task_skipped, Task2.Outcome.TASK_DECLINED to R.string.task_declined)
        // getValue throws for an outcome missing from this map, so every outcome the dialog
        // returns needs one of these four titles.
        val chosen = task.outcomes.joinToString(", ") { getString(outcomeTitles.getValue(it)) }
        notifyView.text = if (chosen.isEmpty()) getString(R.string.notify) else getString(R.string.notify) + ": " + chosen
        notifyView.setOnClickListener {
            // Opened with the current outcomes; the user's choice comes back through
            // onActionsSelected.
            NotifyFriendsActionDialog.newInstance(task.outcomes).show(supportFragmentManager, NotifyFriendsActionDialog::class.java.simpleName)
        }
    }

    override fun onActionsSelected(actions: List<Task2.Outcome>) {
        // Replaces the outcomes and redraws the row; saveTask stores them with the task.
        task.outcomes = actions
        bindNotifyFriends()
    }

    private fun bindSkills() {
        // Both fragments receive both lists; only the second one is switched to the decreasing
        // side.
        increasingSkillsFragment.setSkills(increasingSkills, decreasingSkills)
        decreasingSkillsFragment.setSkills(increasingSkills, decreasingSkills)
        decreasingSkillsFragment.setShowingIncreasing(false)
    }

    private fun bindDateAndSubtasks() {
        // Also refreshes the subtasks row and the auto fail and skip row, since they depend on the
        // date mode or the XP data. Every result that changes any of these calls this method.
        findViewById<TextView>(R.id.date_text_view)!!.text = TaskTextFormatter(this).formatTaskDates(task.progress, task.startDate, task.endDate)
        subtasksFragment.setSubtasksData(subtasksData, task.id, xpAndRewardData.taskXpValue, xpAndRewardData.goldValue)
        // Auto-fail and auto-skip need a date: the row is disabled for termless tasks (date mode 0).
        autoFailSkipFragment.bindData(task.progress, failSkipData)
    }

    private fun openDateSetup() {
        eventLogger.logEvent(AnalyticsTracker.Event.EditTaskDateRepeatsPressed)
        setRootViewFitsWindow(false, contentLayout)
        // 102 is TaskDateSetupActivity's own request code.
        TaskDateSetupActivity.launchDateSetup(this, 102, TaskDateSetupActivity.DateSetupData(task.progress, task.startDate, task.endDate,
            task.status, task.periodType, task.repeatInterval, task.activeDays.toList(), ArrayList(task.completionTimes)))
    }

    /**
     * Rebuilds the task's related skills from both selections, loading the skills they name.
     */
    private fun updateEffects() {
        // One id list covers both sides, so a skill in both lists gets two effects, one for each
        // side.
        val ids = (increasingSkills + decreasingSkills).map { it.id.parseUuid() }
        SkillRepository().getSkillsByIds(ids, true).take(1).observeOn(AndroidSchedulers.mainThread()).subscribe { skills ->
            task.clearEffects()
            // A skill the repository does not return adds no effect, and its entry stays in the
            // lists.
            for (skill in skills) {
                increasingSkills.find { it.id == skill.id.toString() }?.let { task.addEffect(skill, true, it.impact) }
                decreasingSkills.find { it.id == skill.id.toString() }?.let { task.addEffect(skill, false, it.impact) }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled screen, or one that returned no data, changes nothing, whatever the request
        // code.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        when (requestCode) {
            345 -> {
                // The XP screen (345) returns new XP and reward data. The subtasks row reads XP
                // and gold from it, hence the rebind below.
                xpAndRewardData = XPAndRewardActivity.readData(data.extras!!)
                xpGoldRewardFragment.setXpAndRewardData(xpAndRewardData, baseXp)
                bindDateAndSubtasks()
            }
            9102, 9103 -> {
                // 9102 returns the increasing skills and 9103 the decreasing ones; either result
                // rebuilds the effects from the new lists.
                val items = MultiSelectionActivity.LAUNCHER.readItems(data.extras)
                if (requestCode == 9102) increasingSkills = items else decreasingSkills = items
                bindSkills()
                updateEffects()
            }
            TASKS_GROUPS_REQUEST_CODE -> {
                // The chosen groups are only remembered here; saveTask writes them.
                tasksGroups = MultiSelectionActivity.LAUNCHER.readItems(data.extras)
                tasksGroupsChosen = true
            }
            INVENTORY_ITEMS_REQUEST_CODE -> {
                // The picker returns each chosen item's id with its quantity; the task holds the items themselves.
                inventoryItems = MultiSelectionActivity.LAUNCHER.readItems(data.extras)
                // Chosen ids missing from the current inventory are dropped by mapNotNull. Each
                // item that is found keeps the chosen quantity.
                InventoryController().observeItems().take(1).observeOn(AndroidSchedulers.mainThread()).subscribe { items ->
                    task.categories = inventoryItems.mapNotNull { chosen ->
                        items.find { it.itemId.toString() == chosen.id }?.let { CountableInventoryItem(it, chosen.impactValue) }
                    }
                }
            }
            350 -> {
                // Read as SubtasksSetupActivity's readSubtasksData reads it: from Kotlin its static
                // Companion field is hidden behind the nested class of the same name.
                subtasksData = data.extras!!.getParcelable<SubtasksSetupActivity.SubtasksData>("SUBTASKS_DATA_TAG")!!
                bindDateAndSubtasks()
            }
            348 -> {
                // The auto fail and skip screen (348) returns the delays and flags that saveTask
                // copies into the task.
                failSkipData = AutoFailAndSkipActivity.companion.fromBundle(data.extras!!)
                bindDateAndSubtasks()
            }
            HABIT_GENERATION_REQUEST_CODE -> {
                // Habit days count down from the day habit generation is set up.
                val habitDays = HabitGenerationSetupActivity.readHabitDays(data.extras!!)
                // repeatCount and limit both start at the chosen number of days.
                task.repeatCount = habitDays
                task.limit = habitDays
                task.creationDate = LocalDate()
            }
            102 -> {
                // The date screen (102) returns the date mode, dates, repeats, active weekdays and
                // reminder deltas, all written straight into task.
                val dateSetupData = TaskDateSetupActivity.readDateSetupData(data.extras)
                task.progress = dateSetupData.getDateModeValue()
                task.startDate = dateSetupData.getStartDateValue()
                task.endDate = dateSetupData.getEndDateValue()
                task.status = dateSetupData.getRepeatabilityCount()
                task.periodType = dateSetupData.getRepeatModeValue()
                task.repeatInterval = dateSetupData.getRepeatIndexValue()
                task.activeDays = dateSetupData.getRepeatDaysOfWeekList().toTypedArray()
                task.completionTimes = dateSetupData.getRemindersDeltaListValue()
                bindDateAndSubtasks()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_edit_task, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.ok_menu_item -> {
                // Returning true marks the OK click as handled, even when an empty title keeps the
                // editor open.
                saveTask()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * A FriendsGroup parcelable takes precedence over the plain id string that startForGroupId
     * puts in. The result is null when neither is present.
     */
    private val friendsGroupId get() = intent.getParcelableExtra<FriendsGroup>("FRIENDS_GROUP_TAG")?.id ?: intent.getStringExtra(FRIENDS_GROUP_ID_TAG)

    /**
     * An empty title is refused with a toast and the editor stays open. A new task is inserted, a
     * loaded one updated; a task opened for a custom group joins that group, one for a friends group
     * is saved into it. Groups chosen in the picker replace the custom groups holding the task. The
     * task's reminders and auto actions are then scheduled.
     */
    private fun saveTask() {
        val title = taskTitleEditText.text.toString()
        if (title.isEmpty()) {
            ToastUtils.showToast(R.string.empty_title_error)
            return
        }
        // Decided by the intent extra, not by whether storage had the task. An id that loaded
        // nothing still takes the update path, unless a friends group is set.
        val isNew = intent.getStringExtra(CURRENT_TASK_ID_TAG) == null
        task.name = title
        task.title = taskDescriptionEditText.text.toString()
        setXpAndReward(task, xpAndRewardData)
        // The fail and skip values go into the same four fields bindTask read them from, so an
        // untouched task saves back the same values.
        task.firstReminderOffset = failSkipData.autoFailDelay
        task.secondReminderOffset = failSkipData.autoSkipDelay
        task.isCompleted = failSkipData.hasFailNotification()
        task.isArchived = failSkipData.hasSkipNotification()
        // Quick subtasks become new tasks; regular ones are existing tasks, kept by id.
        val quickSubtasks = subtasksData.quickSubtasks.map { it.toTask() }
        // The quick subtasks are stored before the parent task lists them.
        taskUseCase.saveTasks(quickSubtasks, false)
        // Regular subtasks become Task2 objects that carry only their title and their parsed id.
        task.subtasks = quickSubtasks + subtasksData.regularSubtasks.map { Task2(it.title, it.id.parseUuid()) }
        // A task opened for a friend is stored as the friend's outgoing task and shared with them.
        val friendEmail = intent.getStringExtra("FRIEND_EMAIL_TAG")
        friendEmail?.let { task.outgoingFriendId = it }
        // Read once into a local variable; the getter reads the intent again on every call.
        val friendsGroupId = this.friendsGroupId
        if (friendsGroupId != null) {
            // A friends group's task is stored with the group and shared through it.
            task.friendsGroupId = friendsGroupId
            // For a friends group task this call takes the place of both the insert path and the
            // update path, whether or not the task is new.
            GroupRepository().updateTask(task, null)
        } else if (isNew) {
            // A new task outside a friends group goes through completeTask and logs NewTaskAdded
            // with its title.
            taskUseCase.completeTask(task)
            eventLogger.logEvent(AnalyticsTracker.Event.NewTaskAdded(task.name))
            // Runs only when the groups picker was not used; otherwise saveTasksGroups below sets
            // every membership. A group that emits null is not saved.
            intent.getStringExtra("TASKS_GROUP_ID_TAG")?.takeIf { !tasksGroupsChosen }?.let { groupId ->
                TaskGroupRepository.Companion.observeGroup(groupId.parseUuid(), false).take(1).subscribe { group ->
                    group?.includeTask(task)
                    group?.let { TaskGroupRepository.Companion.saveGroup(it) }
                }
            }
        } else {
            taskUseCase.updateTask(task)
        }
        if (friendEmail != null) {
            // The task is shared both when it is new and when it is edited; only a new task is
            // logged as assigned to a friend.
            if (isNew) eventLogger.logEvent(AnalyticsTracker.Event.NewTaskAssignedToFriend)
            FriendTaskManager().shareTask(task, friendEmail)
        }
        if (tasksGroupsChosen) {
            // Runs after the task has been stored by one of the paths above.
            saveTasksGroups()
        }
        // As the app's other task paths do: this cancels the task's old alarms, then sets its reminders and auto actions.
        TaskNotificationScheduler.scheduleTaskNotifications(task)
        // Finishes without waiting for the group subscriptions started above.
        finishActivityWithTransition()
    }

    private fun saveTasksGroups() {
        val groupsController = TasksGroupsController()
        // Reads the custom groups once, then updates each of them.
        groupsController.getCustomGroups().take(1).subscribe { groups ->
            for (group in groups) {
                // Membership follows the picker exactly: with groups A and B and only A picked, A
                // includes the task and B removes it.
                if (tasksGroups.any { it.id == group.id.toString() }) group.includeTask(task) else group.removeTask(task)
            }
            // Every custom group is saved, whether or not its membership changed.
            groupsController.saveGroups(groups)
        }
    }

    fun taskImageClicked() {
        // Passes the current task id with no current image or colour.
        showItemImageSelection(taskId, null, null)
    }

    fun autoFailFabClicked() {
        // Each fab action first closes the menu with its animation.
        fabMenu.close(true)
        autoFailSkipFragment.openFailDelayEditor()
    }

    fun autoSkipFabClicked() {
        fabMenu.close(true)
        autoFailSkipFragment.openSkipDelayEditor()
    }

    fun habitGenerationFabClicked() {
        fabMenu.close(true)
        eventLogger.logEvent(AnalyticsTracker.Event.EditTaskHabitFieldPressed)
        // The current repeat count seeds the habit screen; its result comes back under 347.
        HabitGenerationSetupActivity.start(this, HABIT_GENERATION_REQUEST_CODE, task.repeatCount)
    }

    fun tasksGroupsFabClicked() {
        fabMenu.close(true)
        // The current groups go in as the preselection; the result comes back under 9104.
        MultiSelectionActivity.LAUNCHER.start(this, TASKS_GROUPS_REQUEST_CODE, tasksGroups, MultiSelectionActivity.ItemsType.CUSTOM_TASKS_GROUPS, false, null, null)
    }

    fun subtasksFabClicked() {
        fabMenu.close(true)
        subtasksFragment.openSubtasksSetup()
    }

    fun inventoryItemsFabClicked() {
        fabMenu.close(true)
        // The current items, with their quantities, go in as the preselection; the result comes
        // back under 9105.
        MultiSelectionActivity.LAUNCHER.start(this, INVENTORY_ITEMS_REQUEST_CODE, inventoryItems, MultiSelectionActivity.ItemsType.INVENTORY_ITEM, true, null, null)
    }

    companion object {
        private const val CURRENT_TASK_ID_TAG = "CURRENT_TASK_ID_TAG"
        private const val FRIENDS_GROUP_ID_TAG = "FRIENDS_GROUP_ID_TAG"
        /**
         * The other request codes (102, 345, 348, 350, 9102 and 9103) are written as literals
         * where they are used.
         */
        private const val HABIT_GENERATION_REQUEST_CODE = 347
        private const val TASKS_GROUPS_REQUEST_CODE = 9104
        private const val INVENTORY_ITEMS_REQUEST_CODE = 9105

        /**
         * Each extras object is a function that takes the intent and puts its extras into it, so
         * every start variant shares this path.
         */
        private fun startWithExtras(context: Context, fillIntent: (Intent) -> Unit) {
            val intent = Intent(context, EditTaskActivity::class.java)
            fillIntent(intent)
            context.startActivityWithAnimation(intent)
        }

        /**
         * JvmOverloads also gives Java a start(context) with no id, which opens the editor for a
         * new task.
         */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, taskId: UUID? = null) = startWithExtras(context, TaskIdExtra(taskId))

        /**
         * Same as start: the id, when given, names the task to edit.
         */
        @JvmStatic
        @JvmOverloads
        fun startForTask(context: Context, taskId: UUID? = null) = start(context, taskId)

        @JvmStatic
        fun startForExactDate(context: Context, date: Date, isExactMode: Boolean) = startWithExtras(context, ExactDateExtra(isExactMode, date))

        @JvmStatic
        fun startForSubtask(context: Context, tasksGroupId: UUID?) = startWithExtras(context, TasksGroupIdExtra(tasksGroupId))

        @JvmStatic
        fun startWithRepeatSettings(context: Context, repeatMode: Int, repeat: Int, dateMode: Int, relativeDate: Int) =
            startWithExtras(context, RepeatExtras(repeatMode, repeat, dateMode, relativeDate))

        @JvmStatic
        fun startWithSkill(context: Context, skill: Skill) = startWithExtras(context, ReceivedSkillExtras(skill))

        @JvmStatic
        fun startForFriendsGroup(context: Context, friendsGroup: FriendsGroup, currentTaskId: String) =
            startWithExtras(context, FriendsGroupExtras(friendsGroup, currentTaskId))

        @JvmStatic
        fun startForFriend(context: Context, friendEmail: String) = startWithExtras(context, FriendEmailExtra(friendEmail))

        @JvmStatic
        fun startForFriendTask(context: Context, friendEmail: String, taskId: UUID) =
            startWithExtras(context, FriendEmailAndTaskIdExtras(friendEmail, taskId))

        @JvmStatic
        fun startForGroupId(context: Context, friendsGroupId: String, currentTaskId: String) = startWithExtras(context) {
            it.putExtra(FRIENDS_GROUP_ID_TAG, friendsGroupId)
            it.putExtra(CURRENT_TASK_ID_TAG, currentTaskId)
        }
    }
}
