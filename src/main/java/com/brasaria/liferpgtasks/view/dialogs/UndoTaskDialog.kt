/*
 * Shows a confirmation dialog that previews how undoing one task execution will reverse its XP,
 * gold, skill and characteristic effects, and applies that reversal when OK is pressed.
 * onCreateDialog reads the task and execution ids that newInstance stored, then starts separate
 * subscriptions for hero level, task, execution, item image and hero. Each result is stored in a
 * field and then updateViews is called, which draws nothing until both hero and execution have
 * arrived. The first updateViews call that also sees the task runs collectChanges once, which
 * moves XP on the in-memory skills and records their old levels and change entries. applyUndo
 * later writes those skills, characteristics, change entries, hero, hero level and task through
 * the repositories and removes the execution.
 */
package com.brasaria.liferpgtasks.view.Dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import butterknife.BindView
import butterknife.ButterKnife
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker
import com.brasaria.liferpgtasks.controller.LifeController
import com.brasaria.liferpgtasks.createExecutionCopy
import com.brasaria.liferpgtasks.database.mapper.CharacteristicMapper
import com.brasaria.liferpgtasks.database.mapper.SkillMapper
import com.brasaria.liferpgtasks.database.mapper.TaskMapper
import com.brasaria.liferpgtasks.loadItemImage
import com.brasaria.liferpgtasks.model.Characteristic
import com.brasaria.liferpgtasks.model.CharacteristicChange
import com.brasaria.liferpgtasks.model.Hero
import com.brasaria.liferpgtasks.model.HeroLevel
import com.brasaria.liferpgtasks.model.ItemImage
import com.brasaria.liferpgtasks.model.Skill
import com.brasaria.liferpgtasks.model.SkillChange
import com.brasaria.liferpgtasks.model.Task
import com.brasaria.liferpgtasks.model.TaskExecution
import com.brasaria.liferpgtasks.repository.CharacteristicChangeRepository
import com.brasaria.liferpgtasks.repository.CharacteristicRepository
import com.brasaria.liferpgtasks.repository.ExecutionsUseCase
import com.brasaria.liferpgtasks.repository.FriendTaskSender
import com.brasaria.liferpgtasks.repository.HeroRepository
import com.brasaria.liferpgtasks.repository.HeroUseCase
import com.brasaria.liferpgtasks.repository.InventoryUseCase
import com.brasaria.liferpgtasks.repository.ItemImageUseCase
import com.brasaria.liferpgtasks.repository.ItemRemover
import com.brasaria.liferpgtasks.repository.SkillChangeRepository
import com.brasaria.liferpgtasks.repository.TaskRepository
import com.brasaria.liferpgtasks.parseUuid
import com.brasaria.liferpgtasks.toggleVisibility
import com.brasaria.liferpgtasks.utils.DateRange
import com.brasaria.liferpgtasks.utils.SkillLevels
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func2
import rx.subscriptions.CompositeSubscription
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.UUID
import kotlin.math.abs

/**
 * The dialog cannot be cancelled. It closes through OK or through the dismiss in
 * loadTaskExecution, and all of its streams live in one CompositeSubscription that onDismiss
 * releases.
 */
class UndoTaskDialog : DialogFragment() {
    
    private val taskRepository = TaskRepository()
    private val taskExecutionRepository = ExecutionsUseCase()
    private val itemImageRepository = ItemImageUseCase()
    private val heroRepository = HeroRepository()
    private val heroLevelRepository = HeroUseCase()
    private val characteristicRepository = CharacteristicRepository()
    private val skillRepository = ItemRemover()
    private val friendTaskSender = FriendTaskSender()
    private val skillChangeRepository = SkillChangeRepository(SkillMapper())
    private val characteristicChangeRepository = CharacteristicChangeRepository(CharacteristicMapper())

    private var task: Task? = null
    private var taskExecution: TaskExecution? = null
    private var hero: Hero? = null
    private var heroLevel: HeroLevel? = null
    private lateinit var alertDialog: Dialog
    private lateinit var taskId: UUID
    private lateinit var taskExecutionId: UUID
    /**
     * True when the undone execution is the task's latest one, as set in loadTaskExecution. In
     * applyUndo it is one of three conditions that give the task its execution back instead of
     * creating a dated copy.
     */
    private var canUndo: Boolean = true
    /**
     * Guards collectChanges so that repeated updateViews calls from the hero and hero-level
     * streams do not move skill XP a second time.
     */
    private var changesCollected = false

    /**
     * Negated XP of the execution. For example, an execution that granted 20 XP gives -20.
     */
    private var xpChange = 0.0
    private var goldChange = 0
    /**
     * Sum of the skill XP moved in collectChanges, which applyUndo adds to the hero's skill
     * points. It stays 0 if OK is pressed before the task has loaded.
     */
    private var skillPointsChange = 0.0
    /**
     * Keys are the task's related skills, each mapped to its level from before collectChanges
     * altered it. applyUndo saves the keys, so the map also serves as the set of skills to
     * persist.
     */
    private val skillsWithOldLevels = HashMap<Skill, Int>()
    private val characteristicsWithOldLevels = HashMap<Characteristic, Int>()
    private val characteristicChanges = ArrayList<CharacteristicChange>()
    private val skillChanges = ArrayList<SkillChange>()

    @BindView(R.id.task_item_image)
    lateinit var taskItemImageView: ImageView
    @BindView(R.id.gold_layout)
    lateinit var goldView: View
    @BindView(R.id.skills_layout)
    lateinit var skillsView: View
    @BindView(R.id.characteristics_layout)
    lateinit var characteristicsView: View
    @BindView(R.id.hero_level_up_layout)
    lateinit var heroLevelUpView: View

    @BindView(R.id.dialog_title)
    lateinit var dialogTitle: TextView
    @BindView(R.id.gained_xp)
    lateinit var gainedXP: TextView
    @BindView(R.id.gained_gold)
    lateinit var gainedGold: TextView
    @BindView(R.id.hero_level_up)
    lateinit var heroLevelUp: TextView
    @BindView(R.id.gained_skills)
    lateinit var gainedSkills: TextView
    @BindView(R.id.gained_characteristics)
    lateinit var gainedCharacteristics: TextView

    private val subscriptions = CompositeSubscription()

    /**
     * Both ids must be present as UUID strings, as newInstance writes them; a missing one throws
     * through the !! operators. The views are bound before the loads start, so updateViews can use
     * them when results arrive on the main thread.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = View.inflate(context, R.layout.undo_task_alert_layout, null)

        ButterKnife.bind(this, view)

        AnalyticsTracker.getInstance().displayUndoTaskDialog()
        
        taskId = arguments!!.getString(TASK_ID_TAG)!!.parseUuid()
        taskExecutionId = arguments!!.getString(EXECUTION_ID_TAG)!!.parseUuid()

        loadHeroLevel()
        loadTask()
        loadTaskExecution()
        loadTaskItemImage()
        loadHero()

        // OK is the only button and cancelling is disabled, so confirming always runs applyUndo.
        val dialog = AlertDialog.Builder(context)
                .setCancelable(false)
                .setView(view)
                .setPositiveButton(R.string.ok) { _, _ -> applyUndo() }
                .create()

        alertDialog = dialog

        return alertDialog
    }

    private fun loadHeroLevel() {
        // This stream has no take(1), so later hero-level emissions keep replacing the field and
        // redrawing until onDismiss unsubscribes.
        subscriptions.add(heroLevelRepository.requestHeroLevel()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    heroLevel = it
                    updateViews()
                })
    }

    private fun loadHero() {
        // Like the hero-level stream, this one keeps updating the hero until dismissal. applyUndo
        // then adjusts whichever hero object arrived last.
        subscriptions.add(heroRepository.requestHero()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    hero = it
                    updateViews()
                })
    }

    private fun loadTask() {
        // The flag is set before the request and cleared after the first task arrives. onDismiss
        // also clears it, so it does not stay set if no task is ever emitted.
        TaskMapper.markEventToSkipNotification(true)

        subscriptions.add(taskRepository.requestTask(taskId, true, true)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    task = it
                    updateViews()

                    TaskMapper.markEventToSkipNotification(false)
                })
    }

    private fun loadTaskExecution() {
        // combineLatest waits until both streams have emitted, and take(1) uses only that first
        // pair. For example, undoing execution A while the task's latest is B gives canUndo false.
        subscriptions.add(Observable.combineLatest(taskExecutionRepository.requestExecution(taskExecutionId),
                taskExecutionRepository.requestLatestExecutionOfTask(taskId),
                LatestExecutionPairer())
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { (execution, latestExecutionId) ->
                    if (execution == null) {
                        // A missing execution closes the dialog without changing anything.
                        dismiss()
                    } else {
                        canUndo = execution.getId() == latestExecutionId

                        taskExecution = execution
                        // Both values are negated so that the preview and applyUndo can simply add
                        // them to the hero's totals. An execution worth 20 XP and 5 gold gives -20
                        // and -5.
                        xpChange = -execution.getXp().toDouble()
                        goldChange = -execution.getGold()

                        updateViews()
                    }
                })
    }

    private fun loadTaskItemImage() {
        subscriptions.add(itemImageRepository.requestItemImage(taskId)
                .observeOn(AndroidSchedulers.mainThread())
                .take(1)
                .subscribe {
                    // Uses the default task image when none is stored for the task.
                    loadItemImage(taskItemImageView, it ?: ItemImage.getDefaultTaskItemImage(), requireActivity())
                })
    }

    /**
     * Does nothing unless hero and execution have loaded; a missing task only skips the
     * task-specific steps. The steps run in this order: hero level and hero totals, inventory,
     * counters, execution removal, task repeatability or copy, the prepared skill and
     * characteristic changes, then onDataChanged.
     */
    private fun applyUndo() {
        val originalTask = task
        val lifeController = LifeController.getInstance()
        val currentHero = hero ?: return
        val executionNote = (taskExecution ?: return).getNote()

        // True when the execution is the task's latest, the task's date mode is 0, or the
        // execution has a note. It decides whether the task regains an execution (repeatability
        // raised) or a separate copy dated on the execution day is created.
        val shouldIncreaseNumberOfAvailableTaskExecutions = canUndo ||
                originalTask != null && originalTask.getDateMode() == 0 ||
                executionNote != null

        heroLevel?.run {
            changeGold(goldChange)
            changeXp(xpChange)
        }
        currentHero.setSkillPoints(currentHero.getSkillPoints() + skillPointsChange)
        currentHero.setGold(currentHero.getGold() + goldChange)
        currentHero.setXp(currentHero.getXp() + xpChange)
        updateInventory()

        // Only types 1 and 2 touch counters. Type 1 decrements performed tasks and the task's
        // execution count, type 2 decrements failed tasks, and types 0 and 3 change nothing.
        when (taskExecution!!.getExecutionType()) {
            0 -> {
            }
            1 -> {
                currentHero.setPerformedTasksCount(currentHero.getPerformedTasksCount() - 1)
                originalTask?.setExecutionsCount(originalTask.getExecutionsCount() - 1)
            }
            2 -> currentHero.setFailedTasksCount(currentHero.getFailedTasksCount() - 1)
            3 -> {
            }
        }

        taskExecutionRepository.removeExecution(taskExecutionId)
        heroLevel?.run {
            heroLevelRepository.updateHeroLevel(this)
        }

        if (originalTask != null) {
            if (shouldIncreaseNumberOfAvailableTaskExecutions) {
                // Type 3 executions never change repeatability, but the task still reaches
                // recalculateState.
                if (taskExecution!!.getExecutionType() != 3) {
                    val numberOfAvailableExecutions = originalTask.getRepeatability()
                    // A finished task loses one from the hero's finished count and gets
                    // repeatability -1 for repeat types 0 to 3, or 1 otherwise. An unfinished task
                    // with repeatability 2 becomes 3; a value of 0 or below is left unchanged.
                    if (originalTask.isFinished()) {
                        currentHero.setFinishedTasksCount(currentHero.getFinishedTasksCount() - 1)

                        val repeatType = originalTask.getRepeatType()
                        if (repeatType != 0 && repeatType != 1 && repeatType != 2 && repeatType != 3) {
                            originalTask.setRepeatability(1)
                        } else {
                            originalTask.setRepeatability(-1)
                        }
                    } else if (numberOfAvailableExecutions > 0) {
                        originalTask.setRepeatability(numberOfAvailableExecutions + 1)
                    }
                }
                originalTask.recalculateState()
            }

            // The task is saved whether or not its repeatability changed, so the execution count
            // decremented for type 1 is stored too.
            taskRepository.updateTask(originalTask)

            if (!shouldIncreaseNumberOfAvailableTaskExecutions) {
                val uuid = originalTask.getId()
                // Start and end are the same execution date, so the copy covers only that day. It
                // receives the original title before it is saved.
                val executionDates = DateRange(taskExecution!!.getExecutionDate(), taskExecution!!.getExecutionDate())

                createExecutionCopy(taskId = uuid, executionDates = executionDates) { newTask ->
                    newTask.setTitle(originalTask.getTitle())
                    taskRepository.updateTask(newTask)
                }
            }

            val assignedFromFriendEmail = originalTask.getAssignedFromFriendEmail()
            // The friend is notified with the task as already updated above.
            if (assignedFromFriendEmail != null) {
                friendTaskSender.notifyFriend(originalTask, assignedFromFriendEmail)
            }
        }

        // These entries and the adjusted skill objects come from collectChanges. If it never ran,
        // the collections are empty and these calls save nothing new.
        skillChanges.forEach {
            skillChangeRepository.add(it)
        }
        characteristicChanges.forEach {
            characteristicChangeRepository.add(it)
        }

        skillRepository.updateSkills(skillsWithOldLevels.keys)
        characteristicRepository.updateCharacteristics(characteristicsWithOldLevels.keys)
        heroRepository.updateHero(currentHero)

        lifeController.onDataChanged()
    }

    /**
     * Only type-1 executions subtract item counts; every other type adds them. Quantities floor at
     * 0: an item with quantity 2 and itemsCount 3 under type 1 gives -1, which is stored as 0.
     * xpFromItems sums each requested change and is added to the hero's inventory item count.
     */
    private fun updateInventory() {
        var xpFromItems = 0

        task?.run {
            // items gained by the execution are taken back, items spent by it are returned
            val updatedItems = getInventoryItems().map { (itemsCount, item) ->
                val quantityChange = if (taskExecution?.getExecutionType() == 1) -itemsCount else itemsCount
                xpFromItems += quantityChange

                val newQuantity = item.quantity + quantityChange
                item.copy(quantity = if (newQuantity < 0) 0 else newQuantity)
            }

            InventoryUseCase().updateItems(updatedItems)
        }

        hero?.let { currentHero ->
            currentHero.setInventoryItemsCount(currentHero.getInventoryItemsCount() + xpFromItems)
        }
    }

    /**
     * Every load calls this, and it returns early until both hero and execution are present. It
     * can run several times, so each step must be repeatable: text is overwritten, views are only
     * made visible, and collectChanges is guarded by changesCollected.
     */
    private fun updateViews() {
        val currentTask = task
        val execution = taskExecution
        hero ?: return

        if (execution == null) {
            return
        }

        // Falls back to the title stored on the execution when the task itself is unavailable.
        dialogTitle.text = currentTask?.getTitle() ?: execution.getTaskTitle()

        // An explicit "+" is added only for values of zero or more; no sign is added here for
        // negative values.
        val xpChangeSymbol = if (xpChange >= 0) "+" else ""
        gainedXP.text = xpChangeSymbol + getString(R.string.XP_gained, xpChange)

        // The gold row stays hidden when the change is zero. For example, goldChange -5 shows
        // "-5".
        if (goldChange != 0) {
            goldView.visibility = View.VISIBLE
            val goldChangeSymbol = if (goldChange >= 0) "+" else ""
            gainedGold.text = "$goldChangeSymbol$goldChange"
        }

        if (!changesCollected && currentTask != null) {
            changesCollected = true
            collectChanges()
        }

        heroLevel?.let { showHeroLevelChange(it) }
    }

    /**
     * A positive xpChange shows a level increase when it covers the gap to the next level.
     * Otherwise a decrease is shown when current XP is smaller than the amount removed, for
     * example current 15 with xpChange -20. The level number is taken from the current level
     * object.
     */
    private fun showHeroLevelChange(level: HeroLevel) {
        if (xpChange > 0) {
            val xpDiffBetweenThisAndNextLevel = level.getNextLevelXp() - level.getCurrentXp()
            if (xpDiffBetweenThisAndNextLevel <= xpChange) {
                heroLevelUpView.visibility = View.VISIBLE
                heroLevelUp.text = getString(R.string.hero_level_increased, level.getLevel())
            }
        } else {
            if (level.getCurrentXp() < Math.abs(xpChange)) {
                heroLevelUpView.visibility = View.VISIBLE
                heroLevelUp.text = getString(R.string.hero_level_decreased, level.getLevel())
            }
        }
    }

    /**
     * Levels are recorded before any XP moves, so the later comparisons show how many levels each
     * skill and characteristic gained or lost. It relies on task and execution being loaded, which
     * updateViews ensures before calling it.
     */
    private fun collectChanges() {
        task?.getRelatedSkills().orEmpty().forEach {
            skillsWithOldLevels[it] = it.getLevel()
            it.getKeyCharacteristicsMap().keys.forEach { ch -> characteristicsWithOldLevels[ch] = ch.getLevel().toInt() }
        }

        task?.getTaskSkills().orEmpty().forEach {
            val skill = it.getSkill()
            val positive = it.isPositive()
            val importance = it.getImportance()
            // Importance works as a percentage of the removed XP: 20 XP at importance 50 gives 10.
            val xpGainedFromSkill = abs(xpChange) * importance / 100

            // Type 2 returns XP to positive skills and takes it from negative ones, and type 1
            // does the reverse. For example, type 1 with a positive skill and 10 XP calls
            // removeXp(10), lowers skillPointsChange by 10 and records -10. Other types move
            // nothing but still record 0.0.
            val skillPointsDiff = when (taskExecution!!.getExecutionType()) {
                2 -> {
                    if (positive) {
                        SkillLevels.addXp(skill, xpGainedFromSkill)
                        skillPointsChange += xpGainedFromSkill
                        xpGainedFromSkill
                    } else {
                        SkillLevels.removeXp(skill, xpGainedFromSkill)
                        skillPointsChange -= xpGainedFromSkill
                        -xpGainedFromSkill
                    }
                }
                1 -> {
                    if (!positive) {
                        SkillLevels.addXp(skill, xpGainedFromSkill)
                        skillPointsChange += xpGainedFromSkill
                        xpGainedFromSkill
                    } else {
                        SkillLevels.removeXp(skill, xpGainedFromSkill)
                        skillPointsChange -= xpGainedFromSkill
                        -xpGainedFromSkill
                    }
                }
                else -> 0.0
            }

            skillChanges.add(
                    SkillChange(UUID.randomUUID(),
                            skill.getId(),
                            skill.getTitle(),
                            taskExecution?.getExecutionDate() ?: Date(),
                            skillPointsDiff))
        }

        val sb = StringBuilder()
        val characteristicsSb = StringBuilder()
        // Each skill whose level changed adds a line such as "+1 Title" or "-1 Title"; unchanged
        // skills add nothing.
        skillsWithOldLevels.forEach { (skill, oldLevel) ->
            val diff = skill.getLevel() - oldLevel
            val text = when {
                skill.getLevel() > oldLevel -> {
                    val prefix = "+"
                    "$prefix$diff ${skill.getTitle()}\n"
                }
                skill.getLevel() < oldLevel -> {
                    "$diff ${skill.getTitle()}\n"
                }
                else -> ""
            }

            sb.append(text)
        }

        characteristicsWithOldLevels.forEach { (characteristic, oldLevel) ->
            val diff = characteristic.getLevel().toInt() - oldLevel
            val text = when {
                characteristic.getLevel().toInt() > oldLevel -> {
                    val prefix = "+"
                    "$prefix$diff ${characteristic.getTitle()}\n"
                }
                characteristic.getLevel().toInt() < oldLevel -> {
                    "$diff ${characteristic.getTitle()}\n"
                }
                else -> ""
            }

            characteristicsSb.append(text)

            // An entry is added for every collected characteristic, including unchanged ones. Its
            // value is the full current level minus the stored whole-number old level.
            characteristicChanges.add(
                    CharacteristicChange(UUID.randomUUID(),
                            characteristic.getId(),
                            characteristic.getTitle(),
                            taskExecution?.getExecutionDate() ?: Date(),
                            characteristic.getLevel() - oldLevel))
        }

        // Drops the trailing newline of the last line. The section stays hidden when no skill
        // changed level.
        var sbString = sb.toString()
        if (sbString.isNotEmpty()) {
            sb.deleteCharAt(sb.length - 1)
            sbString = sb.toString()

            skillsView.visibility = View.VISIBLE
            gainedSkills.text = sbString
        }
        var characteristicsSbString = characteristicsSb.toString()

        // The characteristics section follows the same trim-and-show rule as the skills section
        // above.
        if (characteristicsSbString.isNotEmpty()) {
            characteristicsSb.deleteCharAt(characteristicsSb.length - 1)
            characteristicsSbString = characteristicsSb.toString()

            characteristicsView.visibility = View.VISIBLE
            gainedCharacteristics.text = characteristicsSbString
        }
    }

    /**
     * Stops all streams so that late emissions no longer update a closed dialog. It also clears
     * the skip flag in case loadTask never received a task.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        subscriptions.unsubscribe()
        TaskMapper.markEventToSkipNotification(false)
    }

    companion object Factory {

        private const val TASK_ID_TAG = "task_id"
        private const val EXECUTION_ID_TAG = "execution_id"
        
        /**
         * The ids are stored as strings; onCreateDialog parses them back into UUIDs.
         */
        fun newInstance(taskId: UUID, executionId: UUID): UndoTaskDialog {
            return UndoTaskDialog().apply { 
                arguments = Bundle().apply { 
                    putString(TASK_ID_TAG, taskId.toString())
                    putString(EXECUTION_ID_TAG, executionId.toString())
                }
            }
        }
    }
    
    /**
     * Combiner for loadTaskExecution. It keeps the requested execution, which may be null, and
     * only the id of the task's latest execution, which canUndo is compared against.
     */
    private class LatestExecutionPairer : Func2<TaskExecution?, TaskExecution, Pair<TaskExecution?, UUID>> {
        override fun call(execution: TaskExecution?, latestExecutionOfTask: TaskExecution): Pair<TaskExecution?, UUID> {
            return Pair(execution, latestExecutionOfTask.getId())
        }
    }
}
