package com.brasaria.liferpgtasks.features.defaultValues

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import butterknife.BindView
import butterknife.ButterKnife
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.controllers.DefaultsRepository
import com.brasaria.liferpgtasks.model.TaskDefaultValues
import com.brasaria.liferpgtasks.startActivityWithAnimation
import com.brasaria.liferpgtasks.view.activities.ThemedActivity
import com.brasaria.liferpgtasks.view.activities.XPAndRewardActivity
import com.brasaria.liferpgtasks.view.customViews.DetailsItem
import com.brasaria.liferpgtasks.view.dialogs.SingleChoiceDialogFragment
import rx.android.schedulers.AndroidSchedulers

/**
 * The values a new task starts with (DefaultsRepository): its date, repeats and reminder, and its
 * reward, difficulty, importance and fear, which the XP and reward screen edits. The stored
 * defaults hold no group, so that row is hidden.
 */
class DefaultValuesActivity : ThemedActivity(), SingleChoiceDialogFragment.SingleChoiceListener {

    companion object {
        private const val REQUEST_DATE = 1
        private const val REQUEST_REPEATS = 2
        private const val REQUEST_REMINDER = 3
        private const val REQUEST_XP_AND_REWARD = 4

        fun start(context: Context) {
            context.startActivityWithAnimation(Intent(context, DefaultValuesActivity::class.java))
        }
    }

    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar
    @BindView(R.id.default_task_date_item)
    lateinit var taskDateItem: DetailsItem
    @BindView(R.id.default_task_repeats_item)
    lateinit var taskRepeatsItem: DetailsItem
    @BindView(R.id.default_task_reminder_item)
    lateinit var taskReminderItem: DetailsItem
    @BindView(R.id.default_task_reward_item)
    lateinit var taskRewardItem: DetailsItem
    @BindView(R.id.default_task_difficulty_item)
    lateinit var taskDifficultyItem: DetailsItem
    @BindView(R.id.default_task_importance_item)
    lateinit var taskImportanceItem: DetailsItem
    @BindView(R.id.default_task_fear_item)
    lateinit var taskFearItem: DetailsItem
    @BindView(R.id.default_tasks_group_item)
    lateinit var defaultTaskGroupItem: DetailsItem

    private val defaultsRepository = DefaultsRepository()
    private var defaults = TaskDefaultValues()

    /** Date mode and days from today: no date, today, tomorrow. */
    private val dates = listOf(TaskDefaultValues.DefaultDate(0, 0), TaskDefaultValues.DefaultDate(1, 0), TaskDefaultValues.DefaultDate(1, 1))
    private val dateTitles by lazy { listOf(getString(R.string.no_date), getString(R.string.today), getString(R.string.tomorrow)) }
    /** Repeat mode and repeatability: does not repeat (4), endless (0). */
    private val repeats = listOf(TaskDefaultValues.DefaultRepeats(4, 1), TaskDefaultValues.DefaultRepeats(0, -1))
    private val repeatTitles by lazy { listOf(getString(R.string.task_repeat_do_not_repeat), getString(R.string.infinite)) }
    private val reminderTitles by lazy {
        listOf(getString(R.string.on_time), getString(R.string.one_minute_before), getString(R.string.ten_minutes_before),
            getString(R.string.one_hour_before), getString(R.string.one_day_before))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_default_values)
        ButterKnife.bind(this)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.default_values)
        taskDateItem.setFirstLineText(getString(R.string.date))
        taskRepeatsItem.setFirstLineText(getString(R.string.repeats))
        taskReminderItem.setFirstLineText(getString(R.string.reminder))
        taskRewardItem.setFirstLineText(getString(R.string.reward))
        taskDifficultyItem.setFirstLineText(getString(R.string.difficulty))
        taskImportanceItem.setFirstLineText(getString(R.string.importance))
        taskFearItem.setFirstLineText(getString(R.string.fear))
        defaultTaskGroupItem.setVisibility(false)
        subscriptions.add(defaultsRepository.getDefaults()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                defaults = it
                taskDateItem.setSecondLineText(dateTitles.getOrElse(dates.indexOf(it.defaultDate)) { "" })
                taskRepeatsItem.setSecondLineText(repeatTitles.getOrElse(repeats.indexOf(it.defaultRepeats)) { "" })
                taskReminderItem.setSecondLineText(reminderTitles[it.defaultReminder.ordinal])
                taskRewardItem.setSecondLineText("+ " + it.defaultXpAndReward.goldValue)
                taskDifficultyItem.setSecondLineText("${it.defaultXpAndReward.difficultyValue}%")
                taskImportanceItem.setSecondLineText("${it.defaultXpAndReward.importanceValue}%")
                taskFearItem.setSecondLineText("${it.defaultXpAndReward.fearValue}%")
            })
    }

    fun dateClick() = showChoice(R.string.date, dateTitles, dates.indexOf(defaults.defaultDate), REQUEST_DATE)

    fun repeatsClick() = showChoice(R.string.repeats, repeatTitles, repeats.indexOf(defaults.defaultRepeats), REQUEST_REPEATS)

    fun reminderClick() = showChoice(R.string.reminder, reminderTitles, defaults.defaultReminder.ordinal, REQUEST_REMINDER)

    // The four rows open the XP and reward screen, which edits them together.
    fun rewardClick() = XPAndRewardActivity.start(this, REQUEST_XP_AND_REWARD, defaults.defaultXpAndReward)

    fun difficultyClick() = rewardClick()

    fun importanceClick() = rewardClick()

    fun fearClick() = rewardClick()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_XP_AND_REWARD && resultCode == Activity.RESULT_OK && data != null) {
            defaultsRepository.saveDefaults(TaskDefaultValues(defaults.defaultDate, defaults.defaultRepeats, defaults.defaultReminder,
                XPAndRewardActivity.readData(data.extras!!)))
        }
    }

    private fun showChoice(titleRes: Int, items: List<String>, selected: Int, requestCode: Int) {
        SingleChoiceDialogFragment.FACTORY.newInstance(getString(titleRes), items, selected, requestCode, null)
            .show(supportFragmentManager, SingleChoiceDialogFragment::class.java.simpleName)
    }

    override fun onSingleChoiceSelected(selectedPosition: Int, requestCode: Int) {
        val changed = when (requestCode) {
            REQUEST_DATE -> TaskDefaultValues(dates[selectedPosition], defaults.defaultRepeats, defaults.defaultReminder, defaults.defaultXpAndReward)
            REQUEST_REPEATS -> TaskDefaultValues(defaults.defaultDate, repeats[selectedPosition], defaults.defaultReminder, defaults.defaultXpAndReward)
            REQUEST_REMINDER -> TaskDefaultValues(defaults.defaultDate, defaults.defaultRepeats, TaskDefaultValues.DefaultReminder.values()[selectedPosition], defaults.defaultXpAndReward)
            else -> return
        }
        defaultsRepository.saveDefaults(changed)
    }
}
