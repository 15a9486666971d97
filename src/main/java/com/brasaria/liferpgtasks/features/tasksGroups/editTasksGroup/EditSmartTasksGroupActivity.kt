/*
 * Screen for creating or editing a smart task group: it shows the group's name and smart filter
 * (date ranges, next-N-days count, difficulty, importance and fear thresholds, task title, skill
 * and characteristic) and lets the user change each part through dialogs. Row clicks go to
 * EditTasksGroupPresenter, which calls back through the EditTasksGroupView methods; here those
 * callbacks open pickers and dialogs or finish the activity. Dialog results come back through
 * SmartGroupDateFiltersDialog.Listener and NumberSelectionListener and are handed to the
 * presenter. The presenter is built with the activity, initialised in onCreate from the intent
 * extras and saved state, and writes its state in onSaveInstanceState.
 */
package com.brasaria.liferpgtasks.features.tasksGroups.editTasksGroup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.brasaria.liferpgtasks.DoItNowApp
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.controllers.CharacteristicRepository
import com.brasaria.liferpgtasks.controllers.SkillRepository
import com.brasaria.liferpgtasks.createLogTag
import com.brasaria.liferpgtasks.fadeInAndVisible
import com.brasaria.liferpgtasks.fadeOutAndInvisible
import com.brasaria.liferpgtasks.finishActivityWithTransition
import com.brasaria.liferpgtasks.model.Characteristic
import com.brasaria.liferpgtasks.model.DeadlineRange
import com.brasaria.liferpgtasks.model.Skill
import com.brasaria.liferpgtasks.model.TaskList
import com.brasaria.liferpgtasks.parseUuid
import com.brasaria.liferpgtasks.setOnClickAction
import com.brasaria.liferpgtasks.startActivityWithAnimation
import com.brasaria.liferpgtasks.view.activities.BaseNullablePresenterActivity
import com.brasaria.liferpgtasks.view.dialogs.InputDialogBuilder
import com.brasaria.liferpgtasks.view.dialogs.MultiInputNumberDialogFragment
import com.brasaria.liferpgtasks.view.dialogs.SingleChoiceDialogBuilder
import kotlinx.android.synthetic.main.activity_edit_smart_tasks_group.*
import rx.android.schedulers.AndroidSchedulers
import java.util.UUID

class EditSmartTasksGroupActivity : BaseNullablePresenterActivity<EditTasksGroupPresenter>(), EditTasksGroupView, SmartGroupDateFiltersDialog.Listener,
        MultiInputNumberDialogFragment.NumberSelectionListener {

    /**
     * Built at construction with this activity as its view, so it exists before onCreate;
     * getPresenter hands this same instance to the base class.
     */
    private val presenter = EditTasksGroupPresenter(this)

    companion object {

        private const val GROUP_ID_EXTRA = "GROUP_ID_EXTRA"
        private const val POSITION_IN_LIST_EXTRA = "POSITION_IN_LIST_EXTRA"

        // A null groupId leaves the id extra out, which onCreate treats as a new group, and a null
        // position is stored as -1. Example: start(ctx) sends only POSITION_IN_LIST_EXTRA = -1.
        fun start(context: Context, groupId: UUID? = null, groupPositionInList: Int? = null) {
            val intent = Intent(context, EditSmartTasksGroupActivity::class.java).apply {
                groupId?.let { putExtra(GROUP_ID_EXTRA, groupId.toString()) }
                putExtra(POSITION_IN_LIST_EXTRA, groupPositionInList ?: -1)
            }
            context.startActivityWithAnimation(intent)
        }

        // Each range maps to its label in list order, then a next-N-days label is appended when
        // the count is positive; labels are joined with ", " and an empty result falls back to the
        // 'any date' text. Example: [TODAY, TERMLESS] with 3 gives the today, termless and
        // next-3-days labels joined by commas, while [] with 0 gives the 'any' text.
        fun describeDateFilters(filters: List<DeadlineRange>, nextNDaysFilter: Int): String {
            val filterNames = mutableListOf<String>().apply {
                addAll(
                        filters.map {
                            // The when is the lambda's result, so it must name every DeadlineRange
                            // value; a new enum value needs its own label here.
                            when (it) {
                                DeadlineRange.OVERDUE -> DoItNowApp.getInstance().getString(R.string.overdue_tab)
                                DeadlineRange.TODAY -> DoItNowApp.getInstance().getString(R.string.today)
                                DeadlineRange.TOMORROW -> DoItNowApp.getInstance().getString(R.string.tomorrow)
                                DeadlineRange.THIS_WEEK -> DoItNowApp.getInstance().getString(R.string.this_week)
                                DeadlineRange.NEXT_WEEK -> DoItNowApp.getInstance().getString(R.string.next_week)
                                DeadlineRange.TERMLESS -> DoItNowApp.getInstance().getString(R.string.termless)
                            }
                        }
                )
                // Zero or a negative count adds no label.
                if (nextNDaysFilter > 0) {
                    add(DoItNowApp.getInstance().getString(R.string.next_n_days, nextNDaysFilter))
                }
            }

            return if (filterNames.isNotEmpty()) filterNames.joinToString(", ") else DoItNowApp.getInstance().getString(R.string.smart_group_date_any)
        }
    }

    /**
     * Runs from showGroupPreview rather than onCreate, so the rows get their handlers only once
     * the presenter first shows the group, and they are set again on each redraw.
     */
    private fun setupClickListeners() {
        // A click anywhere on the included toolbar goes to presenter.status().
        include_toolbar.setOnClickListener {
            onFilterClick(it)
        }

        dateContainer.setOnClickAction {
            presenter.openFilters()
        }
        difficultyContainer.setOnClickAction {
            presenter.showDifficulty()
        }
        importanceContainer.setOnClickAction {
            presenter.showImportance()
        }
        fearContainer.setOnClickAction {
            presenter.showFear()
        }
        taskTitleContainer.setOnClickAction {
            presenter.editTitle()
        }

        skillContainer.setOnClickAction {
            presenter.close()
        }
        // The clear icons are faded in only while the matching filter is shown as set (see
        // showGroupPreview).
        iconClearSkillFilter.setOnClickAction {
            presenter.clearSkillFilter()
        }

        characteristicContainer.setOnClickAction {
            presenter.showEditor()
        }
        iconClearCharacteristicFilter.setOnClickAction {
            presenter.clearCharacteristicFilter()
        }
    }

    private fun onFilterClick(view: View) {
        presenter.status()
    }

    /**
     * This view callback loads all characteristics and opens a single-choice picker; take(1) keeps
     * only the first list emitted so the dialog opens once, and observeOn shows it on the main
     * thread.
     */
    override fun close() {
        CharacteristicRepository().getAllCharacteristics()
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    showCharacteristicPicker(it)
                }
    }

    /**
     * Titles keep the list's order, so the index the dialog returns maps straight back to the same
     * Characteristic.
     */
    private fun showCharacteristicPicker(characteristics: List<Characteristic>) {
        val items = characteristics
                .map { it.title }
                .toTypedArray()
        SingleChoiceDialogBuilder(this)
                .setTitleText(getString(R.string.select_characteristic))
                .setItems(items) {
                    onCharacteristicSelected(characteristics, it)
                }
                .show()
    }

    private fun onCharacteristicSelected(characteristics: List<Characteristic>, selectedPosition: Int) {
        // The index comes from a dialog built over this same list, so it is in range.
        val selectedCharacteristic = characteristics[selectedPosition]
        presenter.setCharacteristicFilter(selectedCharacteristic)
    }

    /**
     * Same flow as close(), but for skills: first emitted list only, picker shown on the main
     * thread.
     */
    override fun dismissDialog() {
        SkillRepository().getAllSkills(false)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    showSkillPicker(it)
                }
    }

    private fun showSkillPicker(skills: List<Skill>) {
        val items = skills
                .map { it.title }
                .toTypedArray()
        SingleChoiceDialogBuilder(this)
                .setTitleText(getString(R.string.select_skill))
                .setItems(items) {
                    onSkillSelected(skills, it)
                }
                .show()
    }

    private fun onSkillSelected(skills: List<Skill>, selectedPosition: Int) {
        val selectedSkill = skills[selectedPosition]
        presenter.setSkillFilter(selectedSkill)
    }

    /**
     * This view callback ends the screen through finishActivityWithTransition.
     */
    override fun showProgress() {
        finishActivityWithTransition()
    }

    /**
     * Redraws the whole form from the group and its smart filter. Thresholds of 0 or less show the
     * 'any' text, otherwise the number with a percent sign, e.g. a difficulty of 40 is passed as
     * "40%". Skill and characteristic rows count as set only when both the stored id and the title
     * passed by the presenter are non-empty.
     */
    override fun showGroupPreview(group: TaskList, skillTitleForFilter: String, characteristicTitleForFilter: String) {
        setupClickListeners()
        etGroupName.setText(group.name)

        val filter = group.getSmartFilter()
        swShowOnlyHabits.isChecked = filter.showOnlyHabits
        dateTextView.text = describeDateFilters(filter.smartFilters, filter.nextNDaysFilterValue)
        difficultyTextView.text =
                if (filter.difficultyThreshold > 0) getString(R.string.smart_group_difficulty, "${filter.difficultyThreshold}%") else getString(R.string.smart_group_difficulty_any)
        importanceTextView.text =
                if (filter.importanceThreshold > 0) getString(R.string.smart_group_importance, "${filter.importanceThreshold}%") else getString(R.string.smart_group_importance_any)
        fearTextView.text =
                if (filter.fearThreshold > 0) getString(R.string.smart_group_fear, "${filter.fearThreshold}%") else getString(R.string.smart_group_fear_any)
        taskTitleTextView.text =
                if (filter.taskTitleFilter.isNotEmpty()) getString(R.string.smart_group_task_title_filter_selected, filter.taskTitleFilter) else getString(R.string.smart_group_task_title_filter_not_selected)
        skillTextView.text =
                if (filter.skillIdFilter.isNotEmpty() && skillTitleForFilter.isNotEmpty()) {
                    iconClearSkillFilter.fadeInAndVisible()
                    getString(R.string.smart_group_skill_filter_selected, skillTitleForFilter)
                } else {
                    iconClearSkillFilter.fadeOutAndInvisible()
                    getString(R.string.smart_group_skill_filter_not_selected)
                }
        characteristicTextView.text =
                if (filter.characteristicIdFilter.isNotEmpty() && characteristicTitleForFilter.isNotEmpty()) {
                    iconClearCharacteristicFilter.fadeInAndVisible()
                    getString(R.string.smart_group_characteristic_filter_selected, characteristicTitleForFilter)
                } else {
                    iconClearCharacteristicFilter.fadeOutAndInvisible()
                    getString(R.string.smart_group_characteristic_filter_not_selected)
                }
    }

    /**
     * Reads the field's live text, so edits not yet saved are included.
     */
    override fun getGroupName(): String {
        return etGroupName.text.toString()
    }

    /**
     * Opens the date filter dialog with the current ranges and count; its answer returns through
     * onFiltersSelected.
     */
    override fun showTasks(filters: List<DeadlineRange>, nextNDaysFilter: Int) {
        SmartGroupDateFiltersDialog.newInstance(filters, nextNDaysFilter)
                .show(supportFragmentManager, SmartGroupDateFiltersDialog::class.java.simpleName)
    }

    /**
     * Passes the dialog result to the presenter unchanged.
     */
    override fun onFiltersSelected(filters: List<DeadlineRange>, nextNDaysFilter: Int) {
        presenter.setSmartFilters(filters, nextNDaysFilter)
    }

    /**
     * Opens a text input prefilled with currentName under the task-title filter subtitle; OK sends
     * the entered text to presenter.setTitleFilter.
     */
    override fun showGroupName(currentName: String) {
        InputDialogBuilder(this)
                .setValue(currentName)
                .setSubtitle(getString(R.string.smart_group_task_title_filter_description))
                .setPositiveButton(getString(R.string.ok)) {
                    presenter.setTitleFilter(it)
                }
                .show()
    }

    // Request codes 101, 102 and 103 tell onValueSelected which threshold was edited.
    override fun showErrorMessage(currentValue: Int) {
        // Opens the difficulty number dialog with the percent unit. A negative current value is
        // shown and used as 0, e.g. -1 makes the current-value line read 0%.
        MultiInputNumberDialogFragment.Companion.newInstance(getString(R.string.difficulty),
                "${getString(R.string.current_value)}: ${if (currentValue >= 0) currentValue else 0}%",
                "%",
                if (currentValue >= 0) currentValue else 0,
                100,
                null,
                101,
                null
        ).show(supportFragmentManager, MultiInputNumberDialogFragment::class.java.simpleName)
    }

    /**
     * Same dialog for importance, tagged with request code 102; negatives again become 0.
     */
    override fun showIconResource(currentValue: Int) {
        MultiInputNumberDialogFragment.Companion.newInstance(getString(R.string.importance),
                "${getString(R.string.current_value)}: ${if (currentValue >= 0) currentValue else 0}%",
                "%",
                if (currentValue >= 0) currentValue else 0,
                100,
                null,
                102,
                null
        ).show(supportFragmentManager, MultiInputNumberDialogFragment::class.java.simpleName)
    }

    /**
     * Same dialog for fear, tagged with request code 103; negatives again become 0.
     */
    override fun showTaskCount(currentValue: Int) {
        MultiInputNumberDialogFragment.Companion.newInstance(getString(R.string.fear),
                "${getString(R.string.current_value)}: ${if (currentValue >= 0) currentValue else 0}%",
                "%",
                if (currentValue >= 0) currentValue else 0,
                100,
                null,
                103,
                null
        ).show(supportFragmentManager, MultiInputNumberDialogFragment::class.java.simpleName)
    }

    /**
     * Routes the chosen number by request code to the matching presenter setter; any other code is
     * ignored.
     */
    override fun onValueSelected(value: Int, requestCode: Int) {
        when (requestCode) {
            101 -> presenter.setDifficulty(value)
            102 -> presenter.setImportance(value)
            103 -> presenter.setFear(value)
        }
    }

    /**
     * Returns the single presenter created with the activity.
     */
    override fun getPresenter(): EditTasksGroupPresenter {
        return presenter
    }

    /**
     * The toolbar title depends only on whether a group id was parsed from the extras. On first
     * launch savedInstanceState is null and is passed to the presenter as is.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_smart_tasks_group)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val groupId = intent.extras?.getString(GROUP_ID_EXTRA)?.parseUuid()
        // start always puts the position, so -1 here normally comes from its null default; if
        // extras exist without the key, getInt yields 0.
        val groupPositionInList = intent.extras?.getInt(POSITION_IN_LIST_EXTRA) ?: -1
        if (groupId == null) {
            supportActionBar?.setTitle(R.string.new_tasks_group)
        } else {
            supportActionBar?.setTitle(R.string.edit_tasks_group)
        }
        presenter.init(groupId, savedInstanceState, groupPositionInList)
        createLogTag().d("Created")
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_with_ok_button, menu)
        return true
    }

    /**
     * The OK item saves through the presenter and consumes the event; every other item, including
     * home-up, goes to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.ok_button -> {
                presenter.save()
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The presenter writes its state after the base class has saved the view hierarchy into
        // the same bundle.
        presenter.saveState(outState)
    }
}
