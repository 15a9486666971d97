/*
 * Builds the settings screen, keeps its labels and switches in step with stored preferences, and
 * routes each edit back into storage. onCreate sets the layout, then init wires every row, and two
 * Rx subscriptions fill the chart and favourite-group summaries. Number and choice dialogs report
 * back through onValueSelected and onSingleChoiceSelected, and the group picker reports back
 * through onActivityResult. Each path is told apart by one of the request codes in the companion
 * object. The three reset rows confirm in a dialog and then wipe or rebuild stored data on the
 * main thread.
 */
package com.brasaria.liferpgtasks.view.activities

import android.app.Activity
import android.app.ActivityOptions
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import com.brasaria.liferpgtasks.DefaultDataFactory
import com.brasaria.liferpgtasks.DoItNowApp
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.R.id as ViewIds
import com.brasaria.liferpgtasks.setOnClickAction
import com.brasaria.liferpgtasks.startActivityWithAnimation
import com.brasaria.liferpgtasks.createLogTag
import com.brasaria.liferpgtasks.features.defaultValues.DefaultValuesActivity
import com.brasaria.liferpgtasks.analytics.BackupManager
import com.brasaria.liferpgtasks.database.RealLifeDatabaseHelper
import com.brasaria.liferpgtasks.features.multiSelection.MultiSelectionActivity
import com.brasaria.liferpgtasks.features.multiSelection.MultiSelectionItem
import com.brasaria.liferpgtasks.features.settings.soundSettings.SoundSettingsActivity
import com.brasaria.liferpgtasks.firestore.AutoBackupMode
import com.brasaria.liferpgtasks.controllers.AchievementManager
import com.brasaria.liferpgtasks.controllers.CharacteristicChangesManager
import com.brasaria.liferpgtasks.controllers.CharacteristicRepository
import com.brasaria.liferpgtasks.controllers.HeroController
import com.brasaria.liferpgtasks.controllers.HeroStatusManager
import com.brasaria.liferpgtasks.controllers.InventoryController
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor
import com.brasaria.liferpgtasks.controllers.NoteRepository
import com.brasaria.liferpgtasks.controllers.PreferencesRepository
import com.brasaria.liferpgtasks.controllers.RewardHistoryInteractor
import com.brasaria.liferpgtasks.controllers.RewardsInteractor
import com.brasaria.liferpgtasks.controllers.SkillChangesInteractor
import com.brasaria.liferpgtasks.controllers.SkillRepository
import com.brasaria.liferpgtasks.controllers.StatesInteractor
import com.brasaria.liferpgtasks.controllers.StatisticsRepository
import com.brasaria.liferpgtasks.controllers.TaskExecutionRepository
import com.brasaria.liferpgtasks.controllers.TaskGroupRepository
import com.brasaria.liferpgtasks.controllers.TaskUseCase
import com.brasaria.liferpgtasks.controllers.XpHistoryController
import com.brasaria.liferpgtasks.dao.CharacteristicChangeStore
import com.brasaria.liferpgtasks.dao.InventoryHistoryDao
import com.brasaria.liferpgtasks.dao.SkillChangeDao
import com.brasaria.liferpgtasks.model.StatisticsChartType
import com.brasaria.liferpgtasks.model.TaskList
import com.brasaria.liferpgtasks.notifications.TaskNotificationScheduler
import com.brasaria.liferpgtasks.util.AppPreferences
import com.brasaria.liferpgtasks.util.AppPreferences2
import com.brasaria.liferpgtasks.util.DateFormatter
import com.brasaria.liferpgtasks.util.FirstDayOfWeek
import com.brasaria.liferpgtasks.util.ToastUtils
import com.brasaria.liferpgtasks.view.dialogs.ImpactListDialogBuilder
import com.brasaria.liferpgtasks.view.dialogs.MultiInputNumberDialogFragment
import com.brasaria.liferpgtasks.view.dialogs.SingleChoiceDialogFragment
import rx.android.schedulers.AndroidSchedulers
import java.util.Date

class SettingsActivity : ThemedActivity(), MultiInputNumberDialogFragment.NumberSelectionListener,
    SingleChoiceDialogFragment.SingleChoiceListener {

    /**
     * Narrows the platform lookup to a non-null result: an id that is missing from the current
     * layout throws a NullPointerException here instead of failing later at the call site.
     */
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!

    /**
     * Holds the request codes and the entry points for opening this screen.
     */
    companion object Launcher {

        /**
         * Each code must stay unique across this class, because onValueSelected,
         * onSingleChoiceSelected and onActivityResult pick their branch by comparing against these
         * values alone.
         */
        private const val REQUEST_DOUBLE_GOLD = 101
        private const val REQUEST_TRIPLE_GOLD = 102
        private const val REQUEST_DAILY_STATISTICS_DAYS = 103
        private const val REQUEST_HISTORY_RETENTION = 104
        private const val REQUEST_FIRST_DAY_OF_WEEK = 105

        /**
         * The only code that comes back through onActivityResult rather than through a dialog
         * listener.
         */
        private const val REQUEST_TASK_GROUPS_TO_HIDE = 9104

        /**
         * Opens the screen through the shared startActivityWithAnimation helper.
         */
        fun start(context: Context) {
            val intent = Intent(context, SettingsActivity::class.java)
            context.startActivityWithAnimation(intent)
        }

        /**
         * Opens the screen with this screen's own enter and exit animations, passed as an
         * ActivityOptions bundle.
         */
        fun startWithAnimation(context: Context) {
            val intent = Intent(context, SettingsActivity::class.java)
            val options = ActivityOptions.makeCustomAnimation(context, R.anim.enter_start, R.anim.exit_end).toBundle()
            context.startActivity(intent, options)
        }
    }

    /**
     * Last list emitted by loadTaskGroups, read by openTaskGroupsMultiSelection; it stays empty
     * until the first emission arrives, so an early click opens the picker with no items.
     */
    private var taskGroups: List<TaskList> = listOf()
    private val chartTypesRepository: PreferencesRepository = PreferencesRepository()
    private val taskGroupsRepository: TaskGroupRepository = TaskGroupRepository()

    /**
     * Wires every row; it must run after setContentView because the non-null findViewById throws
     * for views that don't exist yet.
     */
    private fun init() {
        updateLanguageLabel()
        // The language and export/import rows finish this screen after opening the next one, so
        // back navigation from there does not come back here.
        findViewById<RelativeLayout>(ViewIds.languageView).setOnClickAction {
            LanguageActivity.start(this)
            finish()
        }
        findViewById<RelativeLayout>(ViewIds.exportImportDBView).setOnClickAction {
            ExportImportDBActivity.start(this)
            finish()
        }
        setupPreferenceSwitches()
        setupChartsAndGroupsRows()
        setupResetRows()
    }

    private fun updateLanguageLabel() {
        findViewById<TextView>(ViewIds.languageValueTextView).text = LanguageActivity.languageName()
    }

    /**
     * Seeds each switch from its stored preference, fills the value labels, and then attaches the
     * row click handlers.
     */
    private fun setupPreferenceSwitches() {
        findViewById<Switch>(ViewIds.timeFormatSwitch).isChecked = AppPreferences2.isTimeFormat24Hour()
        findViewById<Switch>(ViewIds.dailiesInDoneSwitch).isChecked = AppPreferences2.isShowDailiesInDone()
        findViewById<Switch>(ViewIds.overdueInTodaySwitch).isChecked = AppPreferences2.isShowOverdueInTodayTomorrow()
        findViewById<Switch>(ViewIds.rewardsInTaskListSwitch).isChecked = AppPreferences2.isShowRewardInTaskList()
        findViewById<Switch>(ViewIds.xpInTaskListSwitch).isChecked = AppPreferences2.isShowXpInTaskList()
        findViewById<Switch>(ViewIds.subtasksInTaskListSwitch).isChecked = AppPreferences2.isShowSubtasksInTasksLists()
        findViewById<Switch>(ViewIds.taskExecutionPopupsSwitch).isChecked = AppPreferences2.isShouldShowExecutionPopup()
        findViewById<Switch>(ViewIds.overdueDailyReminderSwitch).isChecked = AppPreferences2.isShouldShowOverdueTasksReminder()
        updateRewardProbabilities()
        updateDailyStatisticsLabel()
        updateHistoryRetentionLabel()
        findViewById<RelativeLayout>(ViewIds.soundSettingsView).setOnClickAction { SoundSettingsActivity.Companion.start(this) }
        findViewById<RelativeLayout>(ViewIds.defaultValuesView).setOnClickAction { DefaultValuesActivity.start(this) }
        updateFirstDayOfWeekExample()
        findViewById<RelativeLayout>(ViewIds.firstDayOfWeekView).setOnClickAction { showFirstDayOfWeekPicker() }
        findViewById<TextView>(ViewIds.timeFormatExampleTextView).text = DateFormatter.INSTANCE.formatTime(Date())
        // Each toggle row flips its own switch first and then stores the switch's new state, so
        // the switch is the source of the saved value; the time row also redraws the example clock
        // in the chosen format.
        findViewById<RelativeLayout>(ViewIds.timeFormatView).setOnClickAction {
            findViewById<Switch>(ViewIds.timeFormatSwitch).isChecked = !findViewById<Switch>(ViewIds.timeFormatSwitch).isChecked
            AppPreferences2.setTimeFormat(findViewById<Switch>(ViewIds.timeFormatSwitch).isChecked)
            findViewById<TextView>(ViewIds.timeFormatExampleTextView).text = DateFormatter.INSTANCE.formatTime(Date())
        }
        findViewById<RelativeLayout>(ViewIds.dailiesInDoneView).setOnClickAction {
            findViewById<Switch>(ViewIds.dailiesInDoneSwitch).isChecked = !findViewById<Switch>(ViewIds.dailiesInDoneSwitch).isChecked
            AppPreferences2.setShowDailiesInDone(findViewById<Switch>(ViewIds.dailiesInDoneSwitch).isChecked)
        }
        findViewById<RelativeLayout>(ViewIds.overdueInTodayView).setOnClickAction {
            findViewById<Switch>(ViewIds.overdueInTodaySwitch).isChecked = !findViewById<Switch>(ViewIds.overdueInTodaySwitch).isChecked
            AppPreferences2.setShowOverdueInTodayTomorrow(findViewById<Switch>(ViewIds.overdueInTodaySwitch).isChecked)
        }
        findViewById<RelativeLayout>(ViewIds.rewardsInTaskListView).setOnClickAction {
            findViewById<Switch>(ViewIds.rewardsInTaskListSwitch).isChecked = !findViewById<Switch>(ViewIds.rewardsInTaskListSwitch).isChecked
            AppPreferences2.setShowRewardInTaskList(findViewById<Switch>(ViewIds.rewardsInTaskListSwitch).isChecked)
        }
        findViewById<RelativeLayout>(ViewIds.xpInTaskListView).setOnClickAction {
            findViewById<Switch>(ViewIds.xpInTaskListSwitch).isChecked = !findViewById<Switch>(ViewIds.xpInTaskListSwitch).isChecked
            AppPreferences2.setShowXpInTaskList(findViewById<Switch>(ViewIds.xpInTaskListSwitch).isChecked)
        }
        findViewById<RelativeLayout>(ViewIds.subtasksInTaskListView).setOnClickAction {
            findViewById<Switch>(ViewIds.subtasksInTaskListSwitch).isChecked = !findViewById<Switch>(ViewIds.subtasksInTaskListSwitch).isChecked
            AppPreferences2.setShowSubtasksInTasksLists(findViewById<Switch>(ViewIds.subtasksInTaskListSwitch).isChecked)
        }
        findViewById<RelativeLayout>(ViewIds.taskExecutionPopupsLayout).setOnClickAction {
            findViewById<Switch>(ViewIds.taskExecutionPopupsSwitch).isChecked = !findViewById<Switch>(ViewIds.taskExecutionPopupsSwitch).isChecked
            AppPreferences2.setShouldShowExecutionPopup(findViewById<Switch>(ViewIds.taskExecutionPopupsSwitch).isChecked)
        }
        // The boolean chooses the dialog variant: true edits the double-gold chance, false edits
        // the triple-gold chance.
        findViewById<RelativeLayout>(ViewIds.doubleGoldView).setOnClickAction { showGoldRewardDialog(true) }
        findViewById<RelativeLayout>(ViewIds.tripleGoldView).setOnClickAction { showGoldRewardDialog(false) }
        findViewById<RelativeLayout>(ViewIds.dailyStatisticsIntervalView).setOnClickAction { showDailyStatisticsIntervalDialog() }
        findViewById<RelativeLayout>(ViewIds.historyRetentionPeriodLayout).setOnClickAction { showHistoryRetentionDialog() }
        findViewById<RelativeLayout>(ViewIds.tabBarLayout).setOnClickAction { TabBarSetupActivity.start(this) }
        // Unlike the other toggles, this row reads the stored preference, negates it, and then
        // drives both the switch and the notification scheduler from that one value, so the
        // schedule matches the saved setting.
        findViewById<RelativeLayout>(ViewIds.overdueDailyReminderLayout).setOnClickAction {
            val shouldShow = !AppPreferences2.isShouldShowOverdueTasksReminder()
            findViewById<Switch>(ViewIds.overdueDailyReminderSwitch).isChecked = shouldShow
            AppPreferences2.setShouldShowOverdueTasksReminder(shouldShow)
            if (shouldShow) {
                TaskNotificationScheduler.scheduleOverdueNotification()
            } else {
                TaskNotificationScheduler.cancelOverdueNotification()
            }
        }
    }

    /**
     * Both rows call setRootViewFitsWindow with false and the tapped row before opening their
     * picker.
     */
    private fun setupChartsAndGroupsRows() {
        findViewById<LinearLayout>(ViewIds.taskGroupsLayout).setOnClickAction {
            setRootViewFitsWindow(false, findViewById<LinearLayout>(ViewIds.taskGroupsLayout))
            openTaskGroups()
        }
        findViewById<LinearLayout>(ViewIds.chartsLayout).setOnClickAction {
            setRootViewFitsWindow(false, findViewById<LinearLayout>(ViewIds.chartsLayout))
            openChartTypes()
        }
    }

    /**
     * Sets up three destructive actions, each behind a yes/no dialog; pressing "no" passes a null
     * listener, so the dialog only closes.
     */
    private fun setupResetRows() {
        findViewById<RelativeLayout>(ViewIds.removeAllDataView).setOnClickAction {
            AlertDialog.Builder(this)
                .setTitle(R.string.remove_all_data_setting)
                .setMessage(R.string.remove_all_data_message)
                .setPositiveButton(R.string.yes) { _, _ ->
                    AppPreferences2.setDropboxAutoBackupEnabled(false)
                    AppPreferences2.setFirestoreBackupLocalMode(AutoBackupMode.NO_BACKUP)
                    val app = DoItNowApp.getInstance()
                    val defaultDataFactory = DefaultDataFactory(app)
                    HeroController().subscribeHeroes()
                    HeroStatusManager().clearStatuses()
                    CharacteristicRepository().clearAll()
                    SkillRepository().clearSkills()
                    ItemImagesInteractor().deleteAllImages()
                    // Groups are cleared before setupTaskFilters, and achievements before
                    // setupAchievements, so the default records are created after the wipe and not
                    // removed by it.
                    TaskGroupRepository().clearGroups()
                    defaultDataFactory.setupTaskFilters(false)
                    TaskUseCase().clearAllTasks()
                    RewardsInteractor().deleteAllRewards()
                    AchievementManager.INSTANCE.clearAchievements()
                    defaultDataFactory.setupAchievements(false)
                    InventoryController().clearAllItems()
                    NoteRepository().clearNotes()
                    TaskExecutionRepository().clearExecutions()
                    RewardHistoryInteractor().clearHistory()
                    XpHistoryController(InventoryHistoryDao()).clearEntries()
                    CharacteristicChangesManager(CharacteristicChangeStore()).clearChanges()
                    SkillChangesInteractor(SkillChangeDao()).clearChanges()
                    StatisticsRepository().resetStatistics()
                    ToastUtils.showToast(R.string.reset_performed)
                }
                .setNegativeButton(R.string.no, null).show()
        }
        findViewById<RelativeLayout>(ViewIds.removeProgressView).setOnClickAction {
            AlertDialog.Builder(this)
                .setTitle(R.string.remove_progress_setting)
                .setMessage(R.string.soft_reset_message).apply {
                    // Soft reset: hands the work to BackupManager.removeProgress and then turns
                    // off Dropbox auto-backup.
                    setPositiveButton(R.string.yes) { _, _ ->
                        BackupManager.getInstance().removeProgress()
                        AppPreferences2.setDropboxAutoBackupEnabled(false)
                        ToastUtils.showToast(R.string.reset_performed)
                    }
                }.setNegativeButton(R.string.no, null).show()
        }
        findViewById<RelativeLayout>(ViewIds.resetToDefaultsLayout).setOnClickAction {
            AlertDialog.Builder(this)
                .setTitle(R.string.reset_data_setting)
                .setMessage(R.string.reset_to_defaults_message).apply {
                    // Full reset rebuilds the database file from scratch while carrying over the
                    // current states.
                    setPositiveButton(R.string.yes) { _, _ ->
                        val referralStores = StatesInteractor().observeStates()
                            .toBlocking()
                            .first()

                        // The helper is closed before the file is deleted and reopened afterwards,
                        // so the file is not removed while the helper still has it open.
                        RealLifeDatabaseHelper.getInstance().closeDatabase()
                        val file = getDatabasePath("RealLifeBase.db")
                        file.delete()
                        RealLifeDatabaseHelper.getInstance().openDatabase()

                        // Passes the saved states back in after the fresh database is open.
                        BackupManager.getInstance().applyLifeChange(true, referralStores)

                        AppPreferences2.setDropboxAutoBackupEnabled(false)
                        ToastUtils.showToast(R.string.reset_performed)
                    }
                }.setNegativeButton(R.string.no, null).show()
        }
    }

    /**
     * Shows both gold chances as whole numbers with a percent sign, for example a stored 5 becomes
     * "5%".
     */
    private fun updateRewardProbabilities() {
        findViewById<TextView>(ViewIds.doubleGoldValueTextView).text = "${AppPreferences2.getDoubleGoldPossibility()}%"
        findViewById<TextView>(ViewIds.tripleGoldValueTextView).text = "${AppPreferences2.getTripleGoldPossibility()}%"
    }

    /**
     * Keeps the charts summary live: the subscription is stored in subscriptions and updates the
     * label on every emission, not just the first.
     */
    private fun loadChartTypes() {
        subscriptions.add(
            chartTypesRepository.getTaskTypes()
                .map {
                    // Maps each chart type to its localized title on the emitting thread; only the
                    // label update is moved to the main thread.
                    val list = ArrayList<String>(it.size)
                    it.forEach { chartType -> list.add(getString(chartType.titleResId)) }
                    return@map list
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Two selected types give "A, B"; an empty selection shows the press-to-add
                    // prompt instead.
                    findViewById<TextView>(ViewIds.chartsValueTextView).text =
                        if (it.isEmpty()) getString(R.string.press_to_add) else it.joinToString(", ")
                }
        )
    }

    /**
     * Stores each emitted favourite-group list in taskGroups for the picker and redraws the
     * summary label.
     */
    private fun loadTaskGroups() {
        subscriptions.add(taskGroupsRepository.getFavoriteGroups()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                taskGroups = it
                setTaskGroupsText(it)
            })
    }

    /**
     * Joins group names with ", " and shows the press-to-add prompt when there are no groups.
     */
    private fun setTaskGroupsText(groups: List<TaskList>) {
        // The empty case must be handled first, because the trailing-separator delete below would
        // use a negative start index on an empty builder.
        if (groups.isEmpty())
            findViewById<TextView>(ViewIds.taskGroupsValueTextView).setText(R.string.press_to_add)
        else {
            val sb = StringBuilder()

            // Appends a separator after every name and then drops the last two characters:
            // ["Work", "Home"] becomes "Work, Home, " and then "Work, Home".
            groups.forEach { sb.append(it.name).append(", ") }
            sb.delete(sb.length  - 2, sb.length)
            findViewById<TextView>(ViewIds.taskGroupsValueTextView).text = sb.toString()
        }
    }

    /**
     * Builds a checklist of every chart type from a one-time snapshot of the current selection;
     * take(1) stops later emissions from reopening the dialog.
     */
    private fun showChartTypeDialog() {
        chartTypesRepository.getTaskTypes()
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { typesToDisplay ->
                val allTypes = StatisticsChartType.values()

                val typesItems = arrayListOf<String>()
                allTypes.forEach { typesItems.add(getString(it.titleResId)) }

                val typesTitles = typesItems.toTypedArray()
                val availItems = arrayListOf<Int>()
                // Marks each type 1 when it is currently shown and -1 when it is not, in the same
                // order as typesTitles.
                allTypes.forEach { availItems.add(if (typesToDisplay.contains(it)) 1 else -1) }

                val availTitles = availItems.toTypedArray()
                // Edits a copy of the selection, so pressing close discards the changes and only
                // OK writes them.
                val newSelection = typesToDisplay.toMutableList()

                ImpactListDialogBuilder(this, false).apply {
                    setTitle(R.string.select_charts)
                    // Maps the tapped title back to its enum through its index in typesTitles; a
                    // positive state adds the type and any other value removes it.
                    setItems(typesTitles, availTitles) { s: String, i: Int ->
                        val typeSelected = allTypes[typesTitles.indexOf(s)]
                        if (i > 0) {
                            newSelection.add(typeSelected)
                        } else {
                            newSelection.remove(typeSelected)
                        }
                    }
                }
                    .setPositiveButton(R.string.ok) { _, _ -> chartTypesRepository.setTaskTypes(newSelection) }
                    .setNegativeButton(R.string.close) { _, _ -> }
                    .show()
            }


    }

    /**
     * Opens the number dialog with the current day count; the result comes back through
     * onValueSelected under REQUEST_DAILY_STATISTICS_DAYS.
     */
    private fun showDailyStatisticsIntervalDialog() {
        val oldValue = AppPreferences2.getDailyStatisticsDaysToShow()
        MultiInputNumberDialogFragment.Companion.newInstance(getString(R.string.new_value), "${getString(
            R.string.current_value)}: $oldValue", getString(R.string.days), oldValue, 21, null, REQUEST_DAILY_STATISTICS_DAYS, getString(R.string.daily_statistics_interval)).show(supportFragmentManager, MultiInputNumberDialogFragment::class.java.simpleName)
    }

    /**
     * Turns each cached group into a picker item whose id is the group id as a string;
     * handleMultiSelectionResult compares against that string form later.
     */
    private fun openTaskGroupsMultiSelection() {
        val items = arrayListOf<MultiSelectionItem>()
        taskGroups.forEach {
            items.add(MultiSelectionItem(it.name, it.id.toString(), 100, true))
        }
        MultiSelectionActivity.LAUNCHER.start(this, REQUEST_TASK_GROUPS_TO_HIDE, items, MultiSelectionActivity.ItemsType.TASKS_GROUP, false, null, null)
    }

    /**
     * Group picker entry used by the task-groups row.
     */
    private fun openTaskGroups() {
        openTaskGroupsMultiSelection()
    }

    /**
     * Chart picker entry used by the charts row.
     */
    private fun openChartTypes() {
        showChartTypeDialog()
    }

    /**
     * Opens the number dialog with the retention description and the current value in its message;
     * the result returns under REQUEST_HISTORY_RETENTION.
     */
    private fun showHistoryRetentionDialog() {
        val oldValue = AppPreferences2.getHistoryRetentionPeriod()
        val msg = "${getString(R.string.history_retention_period_description)}\n${getString(R.string.current_value)}: $oldValue"
        MultiInputNumberDialogFragment.Companion.newInstance(getString(R.string.new_value), msg, getString(R.string.days), oldValue, 9999, null, REQUEST_HISTORY_RETENTION, getString(R.string.history_retention_period)).show(supportFragmentManager, MultiInputNumberDialogFragment::class.java.simpleName)
    }

    /**
     * Chooses the title, the current value and the request code together, so the value later
     * returned to onValueSelected is stored as the same chance that was shown.
     */
    private fun showGoldRewardDialog(isDouble: Boolean) {
        val title: String
        val oldValue: Int
        val code: Int

        if (isDouble) {
            title = getString(R.string.double_gold_reward_possibility)
            oldValue = AppPreferences2.getDoubleGoldPossibility()
            code = REQUEST_DOUBLE_GOLD
        } else {
            title = getString(R.string.triple_gold_reward_possibility)
            oldValue = AppPreferences2.getTripleGoldPossibility()
            code = REQUEST_TRIPLE_GOLD
        }
        MultiInputNumberDialogFragment.Companion.newInstance(getString(R.string.general_probability), "${getString(R.string.current_value)}: $oldValue", "%", oldValue, 99, null, code, title).show(supportFragmentManager, MultiInputNumberDialogFragment::class.java.simpleName)
    }

    /**
     * Shows the stored day count followed by the localized word for days, for example "7 days".
     */
    private fun updateDailyStatisticsLabel() {
        findViewById<TextView>(ViewIds.dailyStatisticsIntervalValueTextView).text = "${AppPreferences2.getDailyStatisticsDaysToShow()} ${getString(R.string.days)}"
    }

    private fun updateHistoryRetentionLabel() {
        findViewById<TextView>(ViewIds.historyRetentionPeriodValueTextView).text = "${AppPreferences2.getHistoryRetentionPeriod()} ${getString(R.string.days)}"
    }

    /**
     * Shows the title of the stored first weekday.
     */
    private fun updateFirstDayOfWeekExample() {
        findViewById<TextView>(ViewIds.firstDayOfWeekExampleTextView).let {
            it.setText(AppPreferences.INSTANCE.firstDayOfWeek.titleResId)
        }
    }

    /**
     * Lists the weekday names in enum order, so each list index equals the enum ordinal, and
     * preselects the current ordinal.
     */
    private fun showFirstDayOfWeekPicker() {
        val dayNames = FirstDayOfWeek.values().map { getString(it.titleResId) }
        val currentIdx = AppPreferences.INSTANCE.firstDayOfWeek.ordinal
        SingleChoiceDialogFragment.FACTORY.newInstance(
            getString(R.string.first_day_of_week_setting_title),
            dayNames,
            currentIdx,
            REQUEST_FIRST_DAY_OF_WEEK,
            null
        ).show(supportFragmentManager, SingleChoiceDialogFragment::class.java.simpleName)
    }

    /**
     * Converts the chosen index back through FirstDayOfWeek.values(), which depends on the picker
     * having listed the names in that same order; other call codes are ignored.
     */
    override fun onSingleChoiceSelected(itemIdx: Int, callCode: Int) {
        if (callCode == REQUEST_FIRST_DAY_OF_WEEK) {
            AppPreferences.INSTANCE.firstDayOfWeek = FirstDayOfWeek.values()[itemIdx]
            updateFirstDayOfWeekExample()
        }
    }

    /**
     * Stores the number from the dialog under the preference matching the call code and refreshes
     * its label; unknown codes do nothing.
     */
    override fun onValueSelected(value: Int, callCode: Int) {
        when (callCode) {
            REQUEST_DOUBLE_GOLD -> {
                AppPreferences2.setDoubleGoldPossibility(value)
                updateRewardProbabilities()
            }
            REQUEST_TRIPLE_GOLD -> {
                AppPreferences2.setTripleGoldPossibility(value)
                updateRewardProbabilities()
            }
            REQUEST_DAILY_STATISTICS_DAYS -> {
                AppPreferences2.setDailyStatisticsDaysToShow(value)
                updateDailyStatisticsLabel()
            }
            REQUEST_HISTORY_RETENTION -> {
                AppPreferences2.setHistoryRetentionPeriod(value)
                updateHistoryRetentionLabel()
                // After a new retention period is saved, each history store is purged right away,
                // so a shorter period takes effect immediately instead of waiting for a later
                // cleanup.
                TaskExecutionRepository().clearExecutionHistory()
                RewardHistoryInteractor().deleteExpiredHistory()
                CharacteristicChangesManager(CharacteristicChangeStore()).deleteOldChanges()
                SkillChangesInteractor(SkillChangeDao()).deleteOldChanges()
                XpHistoryController(InventoryHistoryDao()).deleteOldEntries()
            }
        }
    }

    /**
     * Only a successful result that carries data is handled; a cancelled picker leaves the groups
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            handleMultiSelectionResult(requestCode, data)
        }
    }

    /**
     * Applies the picker result to every group: a group ends up selected exactly when its id is
     * among the returned ids.
     */
    private fun handleMultiSelectionResult(requestCode: Int, data: Intent) {
        when (requestCode) {
            REQUEST_TASK_GROUPS_TO_HIDE -> {
                val results = MultiSelectionActivity.LAUNCHER.readItems(data.extras!!)
                // Returned ids are strings, so each group id is turned into a string before
                // comparing; if groups 1, 2 and 3 exist and only "2" returns, group 2 is selected
                // and 1 and 3 are not.
                val groups = results.map { it.id }
                // Uses one snapshot of all groups and saves the whole list, so groups missing from
                // the result are cleared rather than left as they were.
                taskGroupsRepository.getGroups().take(1).subscribe { allTasksGroups ->
                    allTasksGroups.forEach { it.isSelected = groups.contains(it.id.toString()) }
                    taskGroupsRepository.saveGroups(allTasksGroups)
                }

            }
        }
    }

    /**
     * Back goes to the menu screen and closes this one instead of using the default back
     * behaviour.
     */
    override fun onBackPressed() {
        MenuActivity.launcher.start(this)
        finish()
    }

    /**
     * The layout and toolbar must be set before init, because init looks up views and would throw
     * on ones that are missing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        setSupportActionBar(findViewById(ViewIds.toolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.settings)

        // Rows are wired first, and then the two subscriptions start filling the chart and group
        // summaries.
        init()
        loadChartTypes()
        loadTaskGroups()
        createLogTag().d("Created")
    }

    /**
     * Logs the resume; all state is loaded in onCreate, so returning to this screen does not
     * reload it here.
     */
    override fun onResume() {
        super.onResume()
        createLogTag().d("Resumed")
    }
}
