/*
 * Adds unlock conditions to the achievement held by the base view. A tap offers the condition
 * kinds, and each kind loads its candidates once, filters out those the achievement already uses
 * and shows them in a single-choice dialog. Choosing an item opens a number input whose
 * confirmation writes the required value into the matching achievement map or the hero level and
 * then calls onDataUpdated. Each loader shows a progress dialog, takes only the first emission of
 * its stream and switches to the main thread before dismissing it and opening dialogs.
 */
package com.brasaria.liferpgtasks.view.fragments.achievements.editViews

import android.content.Context
import android.util.AttributeSet
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.controllers.CharacteristicRepository
import com.brasaria.liferpgtasks.controllers.HeroController
import com.brasaria.liferpgtasks.controllers.SkillRepository
import com.brasaria.liferpgtasks.controllers.TaskUseCase
import com.brasaria.liferpgtasks.model.Characteristic
import com.brasaria.liferpgtasks.model.Hero
import com.brasaria.liferpgtasks.model.Skill
import com.brasaria.liferpgtasks.model.Task2
import com.brasaria.liferpgtasks.showProgressDialog
import com.brasaria.liferpgtasks.util.Formats
import com.brasaria.liferpgtasks.view.dialogs.InputDialogBuilder
import com.brasaria.liferpgtasks.view.dialogs.SingleChoiceDialogBuilder
import rx.android.schedulers.AndroidSchedulers

class NewAchievementConditionView(ctx: Context, attrs: AttributeSet) : BaseAchievementEditView(ctx, attrs) {
    /**
     * Items are indexed in the same order as availableSkills, so the clicked position maps
     * straight back to the skill.
     */
    private fun showSkillPicker(availableSkills: List<Skill>) {
        SingleChoiceDialogBuilder(ctx)
                .setTitleText(ctx.getString(R.string.skill_level))
                .setItems(availableSkills.map { it.title2 }.toTypedArray()) { showSkillLevelInput(availableSkills[it]) }
                .show()
    }

    private fun showTaskPicker(availableTasks: List<Task2>) {
        SingleChoiceDialogBuilder(ctx)
                .setTitleText(ctx.getString(R.string.number_of_task_executions))
                .setItems(availableTasks.map { it.name }.toTypedArray()) { showTaskExecutionsInput(availableTasks[it]) }
                .show()
    }

    /**
     * take(1) turns the characteristic stream into a one-shot load, so later emissions do not
     * reopen the chooser.
     */
    private fun showCharacteristicsPicker() {
        val dialog = ctx.showProgressDialog()
        CharacteristicRepository()
                .getAllCharacteristics()
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { chars ->
                    dialog.dismiss()
                    // Characteristics already used as map keys are left out, so one cannot be
                    // added twice.
                    val availableChars = chars.filterNot { achievement.characteristicsLevels.containsKey(it) }
                    showCharacteristicChooser(availableChars)
                }
    }

    /**
     * The first emission of the hero stream supplies the current level shown in the input dialog.
     */
    private fun showHeroPicker() {
        val dialog = ctx.showProgressDialog()
        HeroController()
                .observeHeroes()
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { hero ->
                    dialog.dismiss()
                    showHeroLevelInput(hero)
                }
    }

    private fun showSkillsPicker() {
        val dialog = ctx.showProgressDialog()
        SkillRepository()
                .getAllSkills(false)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { skills ->
                    dialog.dismiss()
                    // Same filtering as for characteristics, keyed by the achievement's skill map.
                    val availableSkills = skills.filterNot { achievement.skillsLevels.containsKey(it) }
                    showSkillPicker(availableSkills)
                }
    }

    private fun showTasksPicker() {
        val dialog = ctx.showProgressDialog()
        TaskUseCase().loadFutureIncompleteTasks()
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { tasks ->
                    dialog.dismiss()
                    // Drops finished tasks and tasks already in the executions map; the sequence
                    // avoids building an intermediate list between the two filters.
                    val availableTasks = tasks.asSequence().filterNot { it.isFinished }.filterNot { achievement.taskExecutions.containsKey(it) }.toList()
                    showTaskPicker(availableTasks)
                }
    }

    private fun showCharacteristicChooser(availableCharacteristics: List<Characteristic>) {
        SingleChoiceDialogBuilder(ctx)
                .setTitleText(ctx.getString(R.string.characteristic_level))
                .setItems(availableCharacteristics.map { it.title }.toTypedArray()) { showCharacteristicLevelInput(availableCharacteristics[it]) }
                .show()
    }

    private fun showCharacteristicLevelInput(characteristic: Characteristic) {
        InputDialogBuilder(ctx)
                .setTitle(ctx.getString(R.string.required_level))
                .setSubtitle(ctx.getString(R.string.current_level) + " ${Formats.preciseFormat.format(characteristic.level)}")
                .setIntegerInput(9)
                .setPositiveButton(ctx.getString(R.string.ok)) {
                    // The map is read, changed and assigned back, so the property setter runs with
                    // the updated map.
                    val chars = achievement.characteristicsLevels
                    // The entry converts through Double to Int, truncating any fraction, so 12.9
                    // becomes 12.
                    chars.put(characteristic, it.toDouble().toInt())
                    achievement.characteristicsLevels = chars
                    onDataUpdated.invoke()
                }
                .show()
    }

    private fun showHeroLevelInput(hero: Hero) {
        InputDialogBuilder(ctx)
                .setTitle(ctx.getString(R.string.required_level))
                .setSubtitle(ctx.getString(R.string.current_level) + " ${Formats.preciseFormat.format(hero.level)}")
                .setIntegerInput(9)
                .setPositiveButton(ctx.getString(R.string.ok)) {
                    // Sets the hero level condition; once it is above zero, updateViews no longer
                    // offers the hero option.
                    achievement.setHeroLevel(it.toDouble().toInt())
                    onDataUpdated.invoke()
                }
                .show()
    }

    private fun showSkillLevelInput(skill: Skill) {
        InputDialogBuilder(ctx)
                .setTitle(ctx.getString(R.string.required_level))
                .setSubtitle(ctx.getString(R.string.current_level) + " ${skill.level}")
                .setIntegerInput(9)
                .setPositiveButton(ctx.getString(R.string.ok)) {
                    // Same read, change and assign pattern as for characteristics.
                    val skills = achievement.skillsLevels
                    skills.put(skill, it.toDouble().toInt())
                    achievement.skillsLevels = skills
                    onDataUpdated.invoke()
                }
                .show()
    }

    private fun showTaskExecutionsInput(task: Task2) {
        InputDialogBuilder(ctx)
                .setTitle(ctx.getString(R.string.required_number_of_executions))
                .setSubtitle(ctx.getString(R.string.current_number_of_executions) + " ${task.failedCount}")
                .setIntegerInput(9)
                .setPositiveButton(ctx.getString(R.string.ok)) {
                    // Stores the required number of executions, keyed by the task.
                    val tasks = achievement.taskExecutions
                    tasks.put(task, it.toDouble().toInt())
                    achievement.taskExecutions = tasks
                    onDataUpdated.invoke()
                }
                .show()
    }

    /**
     * Re-registers the click listener on each update, so the offered kinds reflect the
     * achievement's current hero level.
     */
    override fun updateViews() {
        contentTextView.setText(R.string.add_new_unlock_condition)

        setOnClickListener {
            val items = mutableListOf(context.getString(R.string.number_of_task_executions), context.getString(R.string.skill_level), context.getString(R.string.characteristic_level))
            // The hero option is appended last and only while no hero level is set; a heroLevel of
            // 5 hides it, leaving three items.
            if (achievement.heroLevel <= 0) {
                items += context.getString(R.string.level_of_hero)
            }
            SingleChoiceDialogBuilder(ctx)
                    .setTitleText(ctx.getString(R.string.add_new_unlock_condition))
                    .setItems(items.toTypedArray()) {
                        // Positions follow the item list order, so 3 can only be clicked when the
                        // hero item was added.
                        when(it) {
                            0 -> showTasksPicker()
                            1 -> showSkillsPicker()
                            2 -> showCharacteristicsPicker()
                            3 -> showHeroPicker()
                        }
                    }
                    .show()
        }
    }

    companion object {
        private val REQUEST_CODE = 433
    }
}
