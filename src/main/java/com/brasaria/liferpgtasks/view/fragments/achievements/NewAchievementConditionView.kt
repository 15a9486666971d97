/*
 * Provides the clickable "add new unlock condition" row of the achievement editor, which lets the
 * user attach a task, skill or characteristic requirement to the achievement. A click opens a type
 * chooser, and each type then follows the same chain: load, pick an item, enter a number, store
 * it. Each chain reads a loader's first result on the main thread and drops entries already
 * present in the matching achievement map. It lists the rest by name, and on OK writes the parsed
 * number into that map before calling onDataUpdated. All three chains share the achievement held
 * by the base class.
 */
package com.brasaria.liferpgtasks.view.fragments.achievements

import android.content.Context
import android.util.AttributeSet
import com.brasaria.liferpgtasks.showProgressDialog
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.d0.Characteristic
import com.brasaria.liferpgtasks.d0.Skill
import com.brasaria.liferpgtasks.d0.Task
import com.brasaria.liferpgtasks.e0.CharacteristicsLoader
import com.brasaria.liferpgtasks.e0.SkillsLoader
import com.brasaria.liferpgtasks.e0.TasksLoader
import com.brasaria.liferpgtasks.u.Formats
import com.brasaria.liferpgtasks.view.Dialogs.AlertDialogBuilder
import com.brasaria.liferpgtasks.view.Dialogs.SingleChoiceAlertBuilder
import com.brasaria.liferpgtasks.view.fragments.achievements.editViews.BaseAchievementEditView
import rx.android.schedulers.AndroidSchedulers

/**
 * Holds no state of its own besides the index constants; everything it edits lives in the
 * inherited achievement.
 */
class NewAchievementConditionView(ctx: Context, attrs: AttributeSet) : BaseAchievementEditView(ctx, attrs) {
    /**
     * These positions must match the order of entries in the achievement_unlock_condition_types
     * string array; an index outside 0..2 falls through the when and does nothing.
     */
    companion object {
        private val TASKS_INDEX = 0
        private val SKILLS_INDEX = 1
        private val CHARACTERISTICS_INDEX = 2
    }

    /**
     * Sets the row label and installs the click listener; each click builds a fresh chooser, so no
     * dialog state carries over between clicks.
     */
    override fun updateViews() {
        contentTextView.setText(R.string.add_new_unlock_condition)
        setOnClickListener {
            val list = resources.getStringArray(R.array.achievement_unlock_condition_types)
            val dialogBuilder = SingleChoiceAlertBuilder(ctx)
            dialogBuilder.setTitle(ctx.getString(R.string.add_new_unlock_condition))
            dialogBuilder.setItems(list) {
                when (it) {
                    TASKS_INDEX -> loadTasks()
                    SKILLS_INDEX -> loadSkills()
                    CHARACTERISTICS_INDEX -> loadCharacteristics()
                }
            }
            dialogBuilder.show()
        }
    }

    private fun loadTasks() {
        val progressDialog = ctx.showProgressDialog()
        // take(1) keeps only the first list the loader emits, so one click opens at most one
        // picker; observeOn moves the callback to the main thread, where the progress dialog is
        // dismissed and the next dialog is shown.
        TasksLoader().load()
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    progressDialog.dismiss()
                    // Finished tasks and tasks that already have a required count are left out, so
                    // this path only adds new keys. If every task is filtered out, the picker
                    // opens with no items.
                    val taskList = it.filter { task -> !task.isFinished && !achievement.taskExecutions.containsKey(task) }
                    showTaskPicker(taskList)
                }
    }

    private fun showTaskPicker(taskList: List<Task>) {
        val taskNamesList = taskList.map { task -> task.name }.toTypedArray()
        val dialogBuilder = SingleChoiceAlertBuilder(ctx)
        dialogBuilder.setTitle(ctx.getString(R.string.number_of_task_executions))
        dialogBuilder.setItems(taskNamesList) {
            // The index points into taskList because the names array was built from the same list
            // in the same order.
            showTaskExecutionsDialog(taskList[it])
        }
        dialogBuilder.show()
    }

    private fun showTaskExecutionsDialog(task: Task) {
        val dialogBuilder = AlertDialogBuilder(ctx)
        dialogBuilder.setTitle(ctx.getString(R.string.required_number_of_executions))
        dialogBuilder.setMessage("${ctx.getString(R.string.current_number_of_executions)} ${task.executionCount}")
        dialogBuilder.setInputType(9)
        val okText = ctx.getString(R.string.ok)
        dialogBuilder.setPositiveButton(okText) {
            // The text is parsed as a double and then truncated toward zero, so an input of "7.9"
            // stores 7 and "-2.5" stores -2.
            val newValue = it.toDouble().toInt()
            val task2ExecutionsMap = achievement.taskExecutions
            task2ExecutionsMap.put(task, newValue)

            // The map is assigned back after the put, so the achievement ends up holding the new
            // entry even if its getter returned a copy.
            achievement.taskExecutions = task2ExecutionsMap
            onDataUpdated()
        }
        dialogBuilder.show()
    }

    private fun loadSkills() {
        val progressDialog = ctx.showProgressDialog()
        // Same take(1) and main-thread handoff as loadTasks, but skills are excluded only when
        // they already have a required level, with no finished check.
        SkillsLoader().load(false)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    progressDialog.dismiss()
                    val skillsList = it.filter {
                        skill ->
                        !achievement.skillLevels.containsKey(skill)
                    }
                    showSkillPicker(skillsList)
                }
    }

    private fun showSkillPicker(skillsList: List<Skill>) {
        val skillsNamesList = skillsList.map { skill -> skill.name }.toTypedArray()
        val dialogBuilder = SingleChoiceAlertBuilder(ctx)
        dialogBuilder.setTitle(ctx.getString(R.string.skill_level))
        dialogBuilder.setItems(skillsNamesList) {
            showSkillLevelDialog(skillsList[it])
        }
        dialogBuilder.show()
    }

    private fun showSkillLevelDialog(skill: Skill) {
        val dialogBuilder = AlertDialogBuilder(ctx)
        dialogBuilder.setTitle(ctx.getString(R.string.required_level))
        dialogBuilder.setMessage("${ctx.getString(R.string.current_level)} ${skill.level}")
        dialogBuilder.setInputType(9)
        val okText = ctx.getString(R.string.ok)
        dialogBuilder.setPositiveButton(okText) {
            // Same truncating parse as the task dialog; the entry is keyed by the Skill object
            // chosen from the filtered list.
            val newValue = it.toDouble().toInt()
            val skill2LevelsMap = achievement.skillLevels
            skill2LevelsMap.put(skill, newValue)

            achievement.skillLevels = skill2LevelsMap
            onDataUpdated()
        }
        dialogBuilder.show()
    }

    private fun loadCharacteristics() {
        val progressDialog = ctx.showProgressDialog()
        CharacteristicsLoader().load()
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    progressDialog.dismiss()
                    val characteristicsList = it.filter {
                        char ->
                        !achievement.characteristicLevels.containsKey(char)
                    }
                    showCharacteristicPicker(characteristicsList)
                }
    }

    private fun showCharacteristicPicker(characteristicsList: List<Characteristic>) {
        val characteristicsNamesList = characteristicsList.map { char -> char.name }.toTypedArray()
        val dialogBuilder = SingleChoiceAlertBuilder(ctx)
        dialogBuilder.setTitle(ctx.getString(R.string.characteristic_level))
        dialogBuilder.setItems(characteristicsNamesList) {
            showCharacteristicLevelDialog(characteristicsList[it])
        }
        dialogBuilder.show()
    }

    private fun showCharacteristicLevelDialog(characteristic: Characteristic) {
        val dialogBuilder = AlertDialogBuilder(ctx)
        dialogBuilder.setTitle(ctx.getString(R.string.required_level))
        // Unlike the skill dialog, the current level is formatted with Formats.numberFormat before
        // display, while the requirement entered below is still truncated to an Int.
        dialogBuilder.setMessage("${ctx.getString(R.string.current_level)} ${Formats.numberFormat.format(characteristic.level)}")
        dialogBuilder.setInputType(9)
        val okText = ctx.getString(R.string.ok)
        dialogBuilder.setPositiveButton(okText) {
            val newValue = it.toDouble().toInt()
            val characteristic2LevelsMap = achievement.characteristicLevels
            characteristic2LevelsMap.put(characteristic, newValue)

            achievement.characteristicLevels = characteristic2LevelsMap
            onDataUpdated()
        }
        dialogBuilder.show()
    }
}
