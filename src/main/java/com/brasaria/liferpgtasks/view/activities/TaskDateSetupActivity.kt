/*
 * Edits a task's timing (date mode, start and end dates, repeat settings and reminder offsets) and
 * returns the result to the caller as intent extras. Each picker or dialog callback copies the
 * current DateSetupData, changes the copy and often passes it through normalizeAndApply or
 * normalizeRepeatAndApply so date mode, repeat mode and weekdays stay consistent. It then ends in
 * applyDateSetupData, which stores the value and redraws every row. The same extra keys carry data
 * in through launchDateSetup, across recreation through saveToBundle and readDateSetupData, and
 * out through saveAndFinish. DURATION screen mode is gated on premium or a referral bonus.
 */
package com.brasaria.liferpgtasks.view.activities

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.widget.Toolbar
import com.brasaria.liferpgtasks.DoItNowApp
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.R.id as ViewIds
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker
import com.brasaria.liferpgtasks.billing.PremiumManager
import com.brasaria.liferpgtasks.controllers.DefaultsRepository
import com.brasaria.liferpgtasks.dao.ReferralInfoDao
import com.brasaria.liferpgtasks.features.purchases.PremiumActivity
import com.brasaria.liferpgtasks.model.TaskDefaultValues
import com.brasaria.liferpgtasks.reminder.selection.ReminderDeltaSelectionDialog
import com.brasaria.liferpgtasks.util.AppPreferences2
import com.brasaria.liferpgtasks.util.DateFormatter
import com.brasaria.liferpgtasks.util.Formats
import com.brasaria.liferpgtasks.util.ToastUtils
import com.brasaria.liferpgtasks.view.dialogs.NotifyDialog
import com.brasaria.liferpgtasks.view.dialogs.NumberOfRepeatsDialogFragment
import com.brasaria.liferpgtasks.view.dialogs.SingleChoiceDialogBuilder
import com.brasaria.liferpgtasks.view.dialogs.SingleChoiceDialogFragment
import com.brasaria.liferpgtasks.finishActivityWithTransition
import com.brasaria.liferpgtasks.fadeInAndVisible
import com.brasaria.liferpgtasks.fadeOutAndGone
import com.brasaria.liferpgtasks.createLogTag
import com.brasaria.liferpgtasks.setOnClickAction
import com.brasaria.liferpgtasks.startActivityForResultWithAnimation
import com.brasaria.liferpgtasks.subscribeWithCallbacks
import org.joda.time.Days
import org.joda.time.LocalDate
import rx.android.schedulers.AndroidSchedulers
import org.joda.time.LocalDateTime
import java.util.Calendar
import java.util.Date

/**
 * Besides the screen itself, it receives callbacks from three dialogs: the reminder selection
 * dialog (onNewDeltaRequested, onDeltasSelected), the repeat mode single-choice list
 * (onSingleChoiceSelected) and the number-of-repeats dialog (onRepeatsSelected).
 */
class TaskDateSetupActivity : ThemedActivity(),
    ReminderDeltaSelectionDialog.ReminderSelectionCallback,
    SingleChoiceDialogFragment.SingleChoiceListener,
    NumberOfRepeatsDialogFragment.RepeatsSelectionCallback {

    /**
     * Stays false until the first referral state arrives in loadReferralInfo, so before that
     * switchScreenMode lets the DURATION tab through only for premium users.
     */
    private var hasReferralBonus: Boolean = false
    /**
     * Current state of the screen, replaced as a whole by applyDateSetupData. Most handlers edit a
     * copy, but the data class copy is shallow, so copies share the same reminder list instance,
     * and onNewDeltaRequested edits that list in place.
     */
    private var dateSetupData: DateSetupData = DateSetupData()

    /**
     * Filled asynchronously by loadNotificationSettings; until then it holds the TaskDefaultValues
     * defaults, which normalizeAndApply reads when the task becomes termless.
     */
    private var defaultNotificationSettings: TaskDefaultValues = TaskDefaultValues()

    /**
     * The preference is read once, on first use, so a format change made while this screen is open
     * does not reach its time pickers.
     */
    private val use24HourViewProvider by lazy { AppPreferences2.isTimeFormat24Hour() }
    private val analytics get() = AnalyticsTracker.instance

    /**
     * The non-null assertion makes a missing view ID fail at the lookup with a
     * NullPointerException, so callers can use the result without null checks.
     */
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!

    /**
     * Offsets in milliseconds before the due time, as formatReminderDelta renders them: negative
     * means no reminder, 0 is on time, then one minute, ten minutes, one hour and one day.
     * onDeltasSelected drops the negative entry, so choosing it leaves the list empty.
     */
    private val reminderDeltaPresets = listOf(
        -1L,
        0L,
        60000L,
        600000L,
        3600000L,
        86400000L
    )

    /**
     * Offsets offered by the reminder dialog: the presets plus every delta the task already has or
     * the user added, in insertion order. It only grows, and showReminderDeltasDialog maps
     * selected deltas to indexes in it.
     */
    private var customReminderDeltas: List<Long> = emptyList()

    /**
     * Selects which rows applyDateSetupData shows: DATE shows the date and time containers,
     * DURATION shows the duration container. It is not written by saveToBundle, so it resets to
     * DATE on recreation.
     */
    enum class ScreenMode {
        DATE, DURATION
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_date_setup)
        applyStatusBarColor()

        val toolbar: Toolbar = findViewById(ViewIds.toolbar)!!
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Restored state wins over launch extras; when both are absent readDateSetupData falls
        // back to a default DateSetupData.
        val setupData = if (savedInstanceState != null) {
            readDateSetupData(savedInstanceState)
        } else {
            readDateSetupData(intent.extras)
        }
        // Must follow setContentView because it looks up views, and must precede the next
        // statement, which reads the reminder list from the dateSetupData it stores.
        applyDateSetupData(setupData)

        // Presets together with the deltas already set, without duplicates
        customReminderDeltas = (reminderDeltaPresets + this.dateSetupData.getRemindersDeltaListValue()).distinct()

        // Runs asynchronously; when the referral state arrives, autoSwitchScreenMode may move the
        // screen to DURATION.
        loadReferralInfo()
        loadNotificationSettings()
        // Listeners are attached only after the first render, so no click can reach a handler
        // before dateSetupData holds the launch data.
        setUpClickListeners()

        createLogTag().d("Created")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_with_ok_button, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar OK button is the only path here that returns RESULT_OK; leaving by back
            // or home sets no result.
            R.id.ok_button -> {
                saveAndFinish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        createLogTag().d("Resumed")
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes every field except the screen mode, so the restored screen starts in DATE and
        // relies on loadReferralInfo's auto switch.
        dateSetupData.saveToBundle(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled child screens leave the state unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        val newSetupData = dateSetupData.copy()
        // Only RepeatsSetupActivity results carry repeat fields; its repeatability, mode, index
        // and weekdays replace the current ones together, so a count from the child screen is not
        // mixed with the old mode.
        if (requestCode == REQUEST_CODE) {
            val repeatsData = RepeatsSetupActivity.toSetupData(data!!.extras!!)
            newSetupData.setRepeatMode(repeatsData.repeatMode)
            newSetupData.setRepeatability(repeatsData.repeatability)
            newSetupData.setRepeatIndex(repeatsData.repeatIndex)
            newSetupData.setRepeatDaysOfWeek(repeatsData.repeatDaysOfWeek)
        }
        // Runs for any OK result; for example, a weekly repeat chosen for a termless task moves it
        // to date mode 1 here.
        normalizeRepeatAndApply(newSetupData)
    }

    private fun saveAndFinish() {
        val startDate = dateSetupData.getStartDateValue().time
        // On the DATE screen in date mode 2 the range collapses to one instant: a start of 14:00
        // and end of 16:00 is returned as 14:00 to 14:00. Every other combination returns the
        // stored end.
        val endDate = if (dateSetupData.getScreenMode() == ScreenMode.DATE
            && dateSetupData.getDateModeValue() == 2
        ) {
            startDate
        } else {
            dateSetupData.getEndDateValue().time
        }
        // Uses the same keys as launchDateSetup, so the caller can parse this result with
        // readDateSetupData; the screen mode is not returned.
        val intent = Intent()
        intent.putExtra(DATE_MODE_TAG, dateSetupData.getDateModeValue())
        intent.putExtra(START_DATE_TAG, startDate)
        intent.putExtra(END_DATE_TAG, endDate)
        intent.putExtra(REPEATABILITY_TAG, dateSetupData.getRepeatabilityCount())
        intent.putExtra(REPEAT_MODE_TAG, dateSetupData.getRepeatModeValue())
        intent.putExtra(REPEAT_INDEX_TAG, dateSetupData.getRepeatIndexValue())
        intent.putExtra(REPEAT_DAYS_OF_WEEK_TAG, dateSetupData.getRepeatDaysOfWeekList().toBooleanArray())
        intent.putExtra(REMINDERS_DELTA_TAG, dateSetupData.getRemindersDeltaListValue().toLongArray())
        setResult(Activity.RESULT_OK, intent)
        finishActivityWithTransition()
    }


    /**
     * All fields are private and reached through the getters and setters below. Defaults: date
     * mode 0, both dates now, repeatability -1 (shown as endless), repeat mode 4 (shown as no
     * repeat), index 1, empty weekday and reminder lists, DATE screen.
     */
    data class DateSetupData constructor(
        private var dateMode: Int = 0,
        private var startDate: Date = Date(),
        private var endDate: Date = Date(),
        private var repeatability: Int = -1,
        private var repeatMode: Int = 4,
        private var repeatIndex: Int = 1,
        private var repeatDaysOfWeek: List<Boolean> = ArrayList(),
        private var remindersDeltaList: ArrayList<Long> = ArrayList(),
        private var screenMode: ScreenMode = ScreenMode.DATE
    ) {

        fun setRepeatability(repeatability: Int) {
            this.repeatability = repeatability
        }

        fun setStartDate(startDate: Date) {
            this.startDate = startDate
        }

        fun getDateModeValue() = dateMode
        fun getStartDateValue() = startDate
        fun getEndDateValue() = endDate
        fun getRepeatabilityCount() = repeatability
        fun getRepeatModeValue() = repeatMode
        fun getRepeatIndexValue() = repeatIndex
        fun getRepeatDaysOfWeekList(): List<Boolean> = repeatDaysOfWeek
        fun getRemindersDeltaListValue() = remindersDeltaList
        fun getScreenMode() = screenMode

        fun setDateMode(dateMode: Int) {
            this.dateMode = dateMode
        }

        fun setEndDate(endDate: Date) {
            this.endDate = endDate
        }

        fun setRepeatIndex(repeatIndex: Int) {
            this.repeatIndex = repeatIndex
        }

        fun setRemindersDeltaList(remindersDeltaList: ArrayList<Long>) {
            this.remindersDeltaList = remindersDeltaList
        }

        fun setRepeatMode(repeatMode: Int) {
            this.repeatMode = repeatMode
        }

        fun setRepeatDaysOfWeek(daysOfWeek: List<Boolean>) {
            this.repeatDaysOfWeek = daysOfWeek
        }

        /**
         * The screen mode is left out; readDateSetupData always restores DATE.
         */
        fun saveToBundle(outBundle: Bundle) {
            outBundle.putInt(DATE_MODE_TAG, dateMode)
            outBundle.putLong(START_DATE_TAG, startDate.time)
            outBundle.putLong(END_DATE_TAG, endDate.time)
            outBundle.putInt(REPEATABILITY_TAG, repeatability)
            outBundle.putInt(REPEAT_MODE_TAG, repeatMode)
            outBundle.putInt(REPEAT_INDEX_TAG, repeatIndex)
            outBundle.putBooleanArray(REPEAT_DAYS_OF_WEEK_TAG, repeatDaysOfWeek.toBooleanArray())
            outBundle.putLongArray(REMINDERS_DELTA_TAG, remindersDeltaList.toLongArray())
        }
    }


    companion object {
        private const val DATE_MODE_TAG = "DATE_MODE_TAG"
        private const val START_DATE_TAG = "START_DATE_TAG"
        private const val END_DATE_TAG = "END_DATE_TAG"
        private const val REPEATABILITY_TAG = "REPEATABILITY_TAG"
        private const val REPEAT_MODE_TAG = "REPEAT_MODE_TAG"
        private const val REPEAT_INDEX_TAG = "REPEAT_INDEX_TAG"
        private const val REPEAT_DAYS_OF_WEEK_TAG = "REPEAT_DAYS_OF_WEEK_TAG"
        private const val REMINDERS_DELTA_TAG = "REMINDERS_DELTA_TAG"
        private const val REQUEST_CODE = 102

        /**
         * Reads the keys written by saveToBundle, launchDateSetup or saveAndFinish. A null bundle
         * gives the defaults; missing integer keys read as 0 by Bundle's default.
         */
        fun readDateSetupData(bundle: Bundle?): DateSetupData {
            bundle ?: return DateSetupData(screenMode = ScreenMode.DATE)

            val dateMode = bundle.getInt(DATE_MODE_TAG)
            val startDate = Date(bundle.getLong(START_DATE_TAG))
            val endDate = Date(bundle.getLong(END_DATE_TAG))
            val repeatability = bundle.getInt(REPEATABILITY_TAG)
            val repeatMode = bundle.getInt(REPEAT_MODE_TAG)
            val repeatIndex = bundle.getInt(REPEAT_INDEX_TAG)
            // Both arrays must be present: a missing weekday or reminder array fails on the
            // non-null assertion.
            val repeatDaysOfWeek = bundle.getBooleanArray(REPEAT_DAYS_OF_WEEK_TAG)!!.toList()
            val remindersDeltaList = bundle.getLongArray(REMINDERS_DELTA_TAG)!!.toCollection(ArrayList())

            // The screen mode is always DATE here regardless of the source bundle.
            return DateSetupData(
                dateMode, startDate, endDate, repeatability, repeatMode, repeatIndex, repeatDaysOfWeek,
                remindersDeltaList, ScreenMode.DATE
            )
        }

        /**
         * Builds the one-line repeat text shown in the repeat row, without the repeat count. Index
         * is the interval, so index 1 picks the "every" string and any other value the "every N"
         * string with index inserted. An unknown mode yields an empty string.
         */
        private fun buildRepeatDescription(
            context: Context,
            repeatMode: Int,
            index: Int,
            repeatDaysOfWeek: List<Boolean>
        ): String {
            val builder = StringBuilder()

            when (repeatMode) {
                4 -> {
                    builder.append(context.getString(R.string.task_repeat_do_not_repeat))
                }
                5 -> {
                    builder.append(context.getString(R.string.simple_repeat))
                }
                0 -> {
                    if (index == 1) {
                        builder.append(context.getString(R.string.task_repeat_every_day))
                    } else {
                        builder.append(context.getString(R.string.task_repeat_every_Nth_day, index))
                    }
                }
                3 -> {
                    val days = context.resources.getStringArray(R.array.days_of_week_short)
                    // Appends the short name of each selected weekday followed by a comma,
                    // indexing repeatDaysOfWeek by the same positions as the string array, so the
                    // list must have at least as many entries. With Monday and Wednesday at
                    // positions 1 and 3 selected, this yields days[1] + "," + days[3] + ",".
                    days.indices.filter { repeatDaysOfWeek[it] }
                        .forEach { builder.append(days[it]).append(",") }

                    // Replaces the trailing comma with "; " only when some day was appended, so a
                    // mode 3 with no days selected shows just the weekly text.
                    if (repeatDaysOfWeek.contains(true)) {
                        builder.deleteCharAt(builder.length - 1).append("; ")
                    }

                    if (index == 1) {
                        builder.append(context.getString(R.string.task_repeat_every_week))
                    } else {
                        builder.append(context.getString(R.string.task_repeat_every_Nth_week, index))
                    }
                }
                1 -> {
                    if (index == 1) {
                        builder.append(context.getString(R.string.task_repeat_every_month))
                    } else {
                        builder.append(context.getString(R.string.task_repeat_every_Nth_month, index))
                    }
                }
                2 -> {
                    if (index == 1) {
                        builder.append(context.getString(R.string.task_repeat_every_year))
                    } else {
                        builder.append(context.getString(R.string.task_repeat_every_Nth_year, index))
                    }
                }
                6 -> {
                    // Mode 6 has no "every" form; index is the number of days inserted into the
                    // after-completion text.
                    builder.append(context.getString(R.string.repeat_in_N_days_after_completion, index))
                }
            }

            return builder.toString()
        }

        /**
         * Turns one offset in milliseconds into reminder text. Checks go from the largest unit
         * down, so 604800000 (7 × 86400000) reads as one week, not seven days. 1209600000 reads as
         * 2 weeks, and 7200000 as 2 hours.
         */
        fun formatReminderDelta(context: Context, reminderDelta: Long): String {
            return when {
                reminderDelta < 0 -> context.getString(R.string.do_not_notify)
                reminderDelta == 0L -> context.getString(R.string.notify_on_time)
                reminderDelta % 604800000L == 0L && reminderDelta != 0L -> {
                    if (reminderDelta == 604800000L) {
                        context.getString(R.string.notify_1_week_before)
                    } else {
                        context.getString(R.string.notify_N_weeks_before, reminderDelta / 604800000L)
                    }
                }
                // Reached only when the offset is not a whole number of weeks, for example
                // 172800000 gives 2 days.
                reminderDelta % 86400000L == 0L && reminderDelta != 0L -> {
                    if (reminderDelta == 86400000L) {
                        context.getString(R.string.notify_1_day_before)
                    } else {
                        context.getString(R.string.notify_N_days_before, reminderDelta / 86400000L)
                    }
                }
                reminderDelta % 3600000L == 0L && reminderDelta != 0L -> {
                    if (reminderDelta == 3600000L) {
                        context.getString(R.string.notify_1_hour_before)
                    } else {
                        context.getString(R.string.notify_N_hours_before, reminderDelta / 3600000L)
                    }
                }
                else -> {
                    if (reminderDelta == 60000L) {
                        context.getString(R.string.notify_1_minute_before)
                    } else {
                        context.getString(R.string.notify_N_minutes_before, reminderDelta / 60000L)
                    }
                }
            }
        }

        /**
         * Joins one line per offset with newlines, dropping the final newline; an empty list gives
         * the no-reminder text. applyDateSetupData shows its own text for an empty list instead of
         * calling this.
         */
        fun formatReminderList(context: Context, reminderDeltaList: List<Long>): String {
            val builder = StringBuilder()
            if (reminderDeltaList.isEmpty()) {
                builder.append(context.getString(R.string.do_not_notify))
            } else {
                reminderDeltaList.forEach {
                    builder.append(formatReminderDelta(context, it))
                    builder.append("\n")
                }
            }

            return builder.toString().removeSuffix("\n")
        }

        /**
         * Public counterpart of buildRepeatDescription that also appends the repeat count.
         * Example: mode 0, index 2, count 5 gives the every-Nth-day text with 2, then "; ", the
         * repeats label, ": 5".
         */
        fun buildRepeatSummary(
            context: Context,
            repeatabilityCount: Int,
            repeatMode: Int,
            index: Int,
            repeatDaysOfWeek: List<Boolean>
        ): String {

            val builder = StringBuilder()

            when (repeatMode) {
                0 -> {
                    if (index == 1) {
                        builder.append(context.getString(R.string.task_repeat_every_day))
                    } else {
                        builder.append(context.getString(R.string.task_repeat_every_Nth_day, index))
                    }
                    appendRepeatCount(builder, repeatabilityCount)
                }
                3 -> {
                    val daysOfWeek = context.resources.getStringArray(R.array.days_of_week_short)

                    daysOfWeek.indices
                        .filter { repeatDaysOfWeek[it] }
                        .forEach { builder.append(daysOfWeek[it]).append(",") }

                    if (repeatDaysOfWeek.contains(true)) {
                        builder.deleteCharAt(builder.length - 1).append("; ")
                    }

                    if (index == 1) {
                        builder.append(context.getString(R.string.task_repeat_every_week))
                    } else {
                        builder.append(context.getString(R.string.task_repeat_every_Nth_week, index))
                    }
                    appendRepeatCount(builder, repeatabilityCount)
                }
                1 -> {
                    if (index == 1) {
                        builder.append(context.getString(R.string.task_repeat_every_month))
                    } else {
                        builder.append(context.getString(R.string.task_repeat_every_Nth_month, index))
                    }
                    appendRepeatCount(builder, repeatabilityCount)
                }
                2 -> {
                    if (index == 1) {
                        builder.append(context.getString(R.string.task_repeat_every_year))
                    } else {
                        builder.append(context.getString(R.string.task_repeat_every_Nth_year, index))
                    }
                    appendRepeatCount(builder, repeatabilityCount)
                }
                6 -> {
                    builder.append(context.getString(R.string.repeat_in_N_days_after_completion, index))
                    appendRepeatCount(builder, repeatabilityCount)
                }
                5 -> {
                    builder.append(context.getString(R.string.repeats))
                        .append(": ")

                    // Mode 5 always shows the repeats label; a positive count appends the number,
                    // a negative count the infinite text, and 0 leaves the label with nothing
                    // after ": ".
                    if (repeatabilityCount > 0) {
                        builder.append(repeatabilityCount)
                    } else if (repeatabilityCount < 0) {
                        builder.append(context.getString(R.string.infinite))
                    }
                }
                4 -> {
                    builder.append(context.getString(R.string.task_repeat_do_not_repeat))
                }
            }

            return builder.toString()
        }

        /**
         * Appends only for positive counts, so -1 (endless) and 0 add nothing. Strings come from
         * the application context, not the context passed to the caller.
         */
        private fun appendRepeatCount(builder: StringBuilder, repeatabilityCount: Int) {
            if (repeatabilityCount > 0) {
                builder.append("; ").append(DoItNowApp.getAppContext().getString(R.string.repeats))
                    .append(": ").append(repeatabilityCount)
            }
        }

        /**
         * Text for the number-of-repeats row: a positive count fills the ends-after-n string, zero
         * or negative counts (the default -1 included) show the endless text.
         */
        private fun buildRepeatEndText(repeatabilityCount: Int): String {
            if (repeatabilityCount > 0) {
                return DoItNowApp.getAppContext().getString(R.string.number_of_repeats_ends_after_n_repeats, repeatabilityCount)
            } else {
                return DoItNowApp.getAppContext().getString(R.string.number_of_repeats_endless)
            }
        }

        /**
         * Starts this screen with the given data; the screen mode is not passed, so it opens on
         * DATE. The edited data comes back to the caller's onActivityResult under requestCode.
         */
        fun launchDateSetup(
            activity: Activity, requestCode: Int, dateSetupData: DateSetupData
        ) {
            val intent = Intent(activity, TaskDateSetupActivity::class.java)
            intent.putExtra(DATE_MODE_TAG, dateSetupData.getDateModeValue())
            intent.putExtra(START_DATE_TAG, dateSetupData.getStartDateValue().time)
            intent.putExtra(END_DATE_TAG, dateSetupData.getEndDateValue().time)
            intent.putExtra(REPEATABILITY_TAG, dateSetupData.getRepeatabilityCount())
            intent.putExtra(REPEAT_MODE_TAG, dateSetupData.getRepeatModeValue())
            intent.putExtra(REPEAT_INDEX_TAG, dateSetupData.getRepeatIndexValue())
            intent.putExtra(REPEAT_DAYS_OF_WEEK_TAG, dateSetupData.getRepeatDaysOfWeekList().toBooleanArray())
            intent.putExtra(REMINDERS_DELTA_TAG, dateSetupData.getRemindersDeltaListValue().toLongArray())

            activity.startActivityForResultWithAnimation(intent, requestCode)
        }
    }

    /**
     * Switches between DATE and DURATION views; repeated taps on the active tab do nothing and log
     * no event.
     */
    private fun switchScreenMode(screenMode: ScreenMode) {
        if (dateSetupData.getScreenMode() == screenMode) {
            return //Nothing changed
        }

        if (screenMode == ScreenMode.DURATION) {
            AnalyticsTracker.instance.logEvent(AnalyticsTracker.Event.EditTaskDrDurationScreenModePressed)
            val isPremium = PremiumManager.getInstance().isPremium()

            // Without premium or a referral bonus the tap only shows the premium dialog and the
            // screen stays in DATE.
            if (!isPremium && !hasReferralBonus) {
                showNotifyPremiumDialog()
                return
            }
        } else {
            AnalyticsTracker.instance.logEvent(AnalyticsTracker.Event.EditTaskDrDateScreenModePressed)
        }

        // Copying with only the screen mode changed keeps all dates, so switching tabs never
        // alters the saved range.
        applyDateSetupData(dateSetupData.copy(screenMode = screenMode))
    }

    /**
     * Replaces the calendar date of the start, keeps its time of day, then pins or clamps the
     * range as the date mode and screen mode require before normalizing.
     */
    private fun onStartDateSet(datePicker: DatePicker?, year: Int, month: Int, day: Int) {
        // Calendar months are zero-based, the same as the DatePickerDialog callback, so the picked
        // values go in unchanged.
        val calendarStart = Calendar.getInstance()
        calendarStart.time = dateSetupData.getStartDateValue()
        calendarStart.set(Calendar.YEAR, year)
        calendarStart.set(Calendar.MONTH, month)
        calendarStart.set(Calendar.DAY_OF_MONTH, day)

        val newSetupData = dateSetupData.copy()
        newSetupData.setStartDate(calendarStart.time)

        // In whole day mode the start is pinned to 00:00:01.000: millisOfDay at its minimum is
        // midnight, and the seconds are set to 1.
        if (newSetupData.getDateModeValue() == 1) {
            val newStartDate = LocalDateTime
                .fromDateFields(newSetupData.getStartDateValue())
                .millisOfDay()
                .withMinimumValue()
                .withSecondOfMinute(1)
                .toDate()
            newSetupData.setStartDate(newStartDate)

            // On the DATE screen the end follows the start's day, ending at 23:59:00.999 (maximum
            // millis of day with seconds set to 0), so a whole day task covers exactly one day.
            if (newSetupData.getScreenMode() == ScreenMode.DATE) {
                val newEndDate = LocalDateTime
                    .fromDateFields(newSetupData.getStartDateValue())
                    .millisOfDay()
                    .withMaximumValue()
                    .withSecondOfMinute(0)
                    .toDate()
                newSetupData.setEndDate(newEndDate)
            }
        }

        // An end before the start is moved up to the start; the toast is shown only on the
        // DURATION screen, where the user sees both ends.
        if (newSetupData.getStartDateValue().after(newSetupData.getEndDateValue())) {
            if (newSetupData.getScreenMode() == ScreenMode.DURATION) {
                ToastUtils.showToast(R.string.task_start_time_after_end_time_error)
            }
            newSetupData.setEndDate(newSetupData.getStartDateValue())
        }

        // Normalizing here can also set weekly repeats to the new end date's weekday.
        normalizeAndApply(newSetupData)
    }

    /**
     * Replaces the calendar date of the end, keeps its time of day, and in whole day mode pins it
     * to 23:59:00.999.
     */
    private fun onEndDateSet(datePicker: DatePicker?, year: Int, month: Int, day: Int) {
        val newSetupData = dateSetupData.copy()
        val calendarEnd = Calendar.getInstance()
        calendarEnd.time = dateSetupData.getEndDateValue()
        calendarEnd.set(Calendar.YEAR, year)
        calendarEnd.set(Calendar.MONTH, month)
        calendarEnd.set(Calendar.DAY_OF_MONTH, day)
        newSetupData.setEndDate(calendarEnd.time)

        if (newSetupData.getDateModeValue() == 1) {
            val newEndDate = LocalDateTime
                .fromDateFields(newSetupData.getEndDateValue())
                .millisOfDay()
                .withMaximumValue()
                .withSecondOfMinute(0)
                .toDate()
            newSetupData.setEndDate(newEndDate)
        }

        // Unlike the start date handler, the start is pulled back to the end and the toast is
        // shown on either screen.
        if (newSetupData.getStartDateValue().after(newSetupData.getEndDateValue())) {
            ToastUtils.showToast(R.string.task_start_time_after_end_time_error)
            newSetupData.setStartDate(newSetupData.getEndDateValue())
        }

        normalizeAndApply(newSetupData)
    }

    /**
     * Toggles between whole day mode (1) and timed mode (2); any mode other than 1 becomes 1. The
     * result goes straight to applyDateSetupData without normalizeAndApply.
     */
    private fun applyWholeDayRange() {
        analytics.logEvent(AnalyticsTracker.Event.EditTaskDrWholeDayPressed)
        val newSetupData = dateSetupData.copy()
        val newDateMode = if (dateSetupData.getDateModeValue() == 1) {
            // Leaving whole day mode moves both ends to the current time of day on their own
            // dates: at 15:30, a Monday 00:00:01 to Wednesday 23:59:00 range becomes Monday 15:30
            // to Wednesday 15:30.
            val newTime = LocalDateTime.now()
            val newEndDate = LocalDateTime.fromDateFields(newSetupData.getEndDateValue())
                .withMillisOfDay(newTime.millisOfDay)
                .toDate()
            newSetupData.setEndDate(newEndDate)

            val newStartDate = LocalDateTime.fromDateFields(newSetupData.getStartDateValue())
                .withMillisOfDay(newTime.millisOfDay)
                .toDate()
            newSetupData.setStartDate(newStartDate)

            2
        } else {
            // Entering whole day mode pins the start to 00:00:01 and the end to 23:59:00.999 of
            // their own days.
            val newStartDate = LocalDateTime
                .fromDateFields(newSetupData.getStartDateValue())
                .millisOfDay()
                .withMinimumValue()
                .withSecondOfMinute(1)
                .toDate()
            newSetupData.setStartDate(newStartDate)

            val newEndDate = LocalDateTime
                .fromDateFields(newSetupData.getEndDateValue())
                .millisOfDay()
                .withMaximumValue()
                .withSecondOfMinute(0)
                .toDate()
            newSetupData.setEndDate(newEndDate)

            1
        }

        newSetupData.setDateMode(newDateMode)
        applyDateSetupData(newSetupData)
    }

    /**
     * Chooses the screen that fits the loaded range: DURATION when start and end differ and the
     * user may use it, otherwise DATE. Called once, after the referral state arrives.
     */
    private fun autoSwitchScreenMode(isReferralBonusActive: Boolean) {
        val isPremium = PremiumManager.getInstance().isPremium() || isReferralBonusActive

        // In whole day mode only the calendar days are compared, so Monday 00:00:01 to Monday
        // 23:59:00 counts as equal and stays on DATE.
        if (dateSetupData.getDateModeValue() == 1) {
            val startDate = LocalDate.fromDateFields(dateSetupData.getStartDateValue()).toDate()
            val endDate = LocalDate.fromDateFields(dateSetupData.getEndDateValue()).toDate()

            if (startDate != endDate && isPremium) {
                switchScreenMode(ScreenMode.DURATION)
            } else {
                switchScreenMode(ScreenMode.DATE)
            }
        } else {
            // Other modes compare to the second: 10:00:00.500 and 10:00:00.900 are equal once
            // milliseconds are cleared.
            val startDate = LocalDateTime.fromDateFields(dateSetupData.getStartDateValue())
                .withMillisOfSecond(0).toDate()
            val endDate = LocalDateTime.fromDateFields(dateSetupData.getEndDateValue())
                .withMillisOfSecond(0).toDate()

            if (startDate != endDate && isPremium) {
                switchScreenMode(ScreenMode.DURATION)
            } else {
                switchScreenMode(ScreenMode.DATE)
            }
        }
    }

    /**
     * Opens on the current start date; the chosen date is handled by onStartDateSet.
     */
    private fun showStartDatePicker() {
        val calendarStart = Calendar.getInstance()
        calendarStart.time = dateSetupData.getStartDateValue()
        val startDatePickerDialog = DatePickerDialog(
            this,
            { datePicker, year, month, day ->
                onStartDateSet(
                    datePicker,
                    year,
                    month,
                    day
                )
            },
            calendarStart.get(Calendar.YEAR),
            calendarStart.get(Calendar.MONTH),
            calendarStart.get(Calendar.DAY_OF_MONTH)
        )

        startDatePickerDialog.show()
    }

    private fun showStartTimePicker() {
        // The copy is taken when the dialog opens and is applied as a whole on OK.
        val newSetupData = dateSetupData.copy()
        val dialogView = View.inflate(this, R.layout.time_picker_dialog, null)
        val timePicker = dialogView.findViewById<TimePicker>(R.id.time_picker)!!
        val initialCalendar = Calendar.getInstance()
        initialCalendar.time = dateSetupData.getStartDateValue()
        timePicker.currentHour = initialCalendar.get(Calendar.HOUR_OF_DAY)
        timePicker.currentMinute = initialCalendar.get(Calendar.MINUTE)
        timePicker.setIs24HourView(is24HourView())
        AlertDialog.Builder(this)
            .setView(dialogView)
            .setPositiveButton(getString(R.string.ok)) { _, _ ->
                val calendar = Calendar.getInstance()
                calendar.time = dateSetupData.getStartDateValue()
                calendar.set(Calendar.HOUR_OF_DAY, timePicker.currentHour)
                calendar.set(Calendar.MINUTE, timePicker.currentMinute)
                // Seconds are cleared; milliseconds keep the previous start's value.
                calendar.set(Calendar.SECOND, 0)
                newSetupData.setStartDate(calendar.time)

                // Same clamp as onStartDateSet: the end follows the start, with a toast only on
                // the DURATION screen.
                if (newSetupData.getStartDateValue().after(
                        newSetupData.getEndDateValue()
                    )
                ) {
                    if (newSetupData.getScreenMode() == ScreenMode.DURATION) {
                        ToastUtils.showToast(R.string.task_start_time_after_end_time_error)
                    }
                    newSetupData.setEndDate(newSetupData.getStartDateValue())
                }

                // Applied directly, without normalizeAndApply, since a time change does not move
                // the date.
                applyDateSetupData(newSetupData)
            }.show()
    }

    /**
     * The DATE screen's date and time rows and the DURATION screen's start rows all edit the start
     * date. The termless row toggles termless mode through onWholeDaySwitchChanged, and the whole
     * day row goes to applyWholeDayRange.
     */
    private fun setUpClickListeners() {
        findViewById<TextView>(ViewIds.dateTab).setOnClickAction {
            switchScreenMode(ScreenMode.DATE)
        }
        findViewById<TextView>(ViewIds.durationTab).setOnClickAction {
            switchScreenMode(ScreenMode.DURATION)
        }
        findViewById<TextView>(ViewIds.startDateTextView).setOnClickAction {
            pickStartDate()
        }
        findViewById<TextView>(ViewIds.startTimeTextView).setOnClickAction {
            pickStartTime()
        }
        findViewById<TextView>(ViewIds.endDateTextView).setOnClickAction {
            pickEndDate()
        }
        findViewById<TextView>(ViewIds.endTimeTextView).setOnClickAction {
            pickEndTime()
        }
        findViewById<TextView>(ViewIds.dateTextView).setOnClickAction {
            pickDate()
        }
        findViewById<TextView>(ViewIds.timeTextView).setOnClickAction {
            pickTime()
        }
        findViewById<LinearLayout>(ViewIds.termlessContainer).setOnClickAction {
            onWholeDaySwitchChanged()
        }
        findViewById<LinearLayout>(ViewIds.wholeDayContainer).setOnClickAction {
            applyWholeDayRange()
        }
        findViewById<LinearLayout>(ViewIds.repeatModeContainer).setOnClickAction {
            showRepeatModeDialog()
        }
        findViewById<LinearLayout>(ViewIds.numberOfRepeatsContainer).setOnClickAction {
            showRepeatCountDialog()
        }
        findViewById<LinearLayout>(ViewIds.notifyContainer).setOnClickAction {
            showReminderDeltasDialog()
        }
    }

    /**
     * Sets the enabled state on the view and, depth first, on every descendant, so rows and their
     * labels and icons look disabled together.
     */
    private fun setViewEnabledRecursive(view: View, isEnabled: Boolean) {
        view.isEnabled = isEnabled

        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                setViewEnabledRecursive(view.getChildAt(i), isEnabled)
            }
        }
    }

    /**
     * Keeps a new repeat setting consistent with the date mode and repeat count, then applies it.
     */
    private fun normalizeRepeatAndApply(newSetupData: DateSetupData) {
        if (newSetupData.getDateModeValue() == 0) {
            when (newSetupData.getRepeatModeValue()) {
                // Calendar-based repeats need a date, so a termless task gets date mode 1 with the
                // end set to today at 23:59. Seconds and milliseconds keep the current time's
                // values.
                0, 1, 2, 3 -> {
                    newSetupData.setDateMode(1)
                    val newEndDate = LocalDateTime.now()
                        .hourOfDay().withMaximumValue()
                        .minuteOfHour().withMaximumValue()
                        .toDate()
                    newSetupData.setEndDate(newEndDate)
                }
            }
        }

        // A count of 1 with a real repeat mode becomes endless (-1); with mode 4 the count 1 is
        // kept, which is how the no-repeat choice is stored.
        if (newSetupData.getRepeatabilityCount() == 1 && newSetupData.getRepeatModeValue() != 4) {
            newSetupData.setRepeatability(-1)
        }

        applyDateSetupData(newSetupData)
    }

    /**
     * Uses the default reminder for tasks without a date and keeps the repeat mode
     * consistent with the chosen date mode before applying the data.
     */
    private fun normalizeAndApply(newSetupData: DateSetupData) {
        if (newSetupData.getDateModeValue() == 0) {
            val reminders = arrayListOf<Long>()
            // Entering termless mode replaces any existing reminders with the one default offset;
            // any other default value leaves the list empty.
            when (defaultNotificationSettings.getDefaultReminder()) {
                TaskDefaultValues.DefaultReminder.ON_TIME ->
                    reminders.add(0L)
                TaskDefaultValues.DefaultReminder.ONE_MINUTE_BEFORE ->
                    reminders.add(60000L)
                TaskDefaultValues.DefaultReminder.TEN_MINUTES_BEFORE ->
                    reminders.add(600000L)
                TaskDefaultValues.DefaultReminder.ONE_HOUR_BEFORE ->
                    reminders.add(3600000L)
                TaskDefaultValues.DefaultReminder.ONE_DAY_BEFORE ->
                    reminders.add(86400000L)
                else -> Unit
            }
            newSetupData.setRemindersDeltaList(reminders)

            // Calendar repeats cannot stay on a task without a date, so they become mode 5 and
            // both dates reset to now.
            when (newSetupData.getRepeatModeValue()) {
                0, 1, 2, 3 -> {
                    newSetupData.setRepeatMode(5)
                    newSetupData.setStartDate(Date())
                    newSetupData.setEndDate(Date())
                }
            }
        } else {
            when (newSetupData.getRepeatModeValue()) {
                3 -> {
                    val dueDateCalendar = Calendar.getInstance()
                    dueDateCalendar.time = newSetupData.getEndDateValue()
                    // Converts DAY_OF_WEEK (Sunday 1 through Saturday 7) to a 0-based index: a
                    // Wednesday end date gives 4 - 1 = 3.
                    val dayOfWeek = dueDateCalendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY

                    // A weekly repeat must include the due date's weekday; if it does not, the
                    // selection is replaced by that weekday alone, not extended.
                    if (!newSetupData.getRepeatDaysOfWeekList()[dayOfWeek]) {
                        val newDaysOfWeek = MutableList(7) { false }
                        newDaysOfWeek[dayOfWeek] = true
                        newSetupData.setRepeatDaysOfWeek(newDaysOfWeek)
                    }
                }
                // Mode 5 needs no date, so once a date exists it becomes mode 0 with index 1,
                // shown as every day.
                5 -> {
                    newSetupData.setRepeatMode(0)
                    newSetupData.setRepeatIndex(1)
                }
            }
        }

        applyDateSetupData(newSetupData)
    }

    /**
     * Single render point: stores the given object as the current state, then sets enabled states,
     * texts, row visibility and the active tab from it. Every state change ends here, so a field
     * that is not drawn here never reaches the screen.
     */
    private fun applyDateSetupData(setupData: DateSetupData) {
        dateSetupData = setupData
        when (dateSetupData.getDateModeValue()) {
            // Termless: checks the termless switch and disables every date, time and reminder row,
            // dimming the icon to half opacity.
            0 -> {
                findViewById<Switch>(ViewIds.termlessSwitch).isChecked = true
                setViewEnabledRecursive(findViewById<LinearLayout>(ViewIds.wholeDayContainer), false)
                setViewEnabledRecursive(findViewById<LinearLayout>(ViewIds.startDateContainer), false)
                setViewEnabledRecursive(findViewById<LinearLayout>(ViewIds.endDateContainer), false)
                setViewEnabledRecursive(findViewById<LinearLayout>(ViewIds.dateContainer), false)
                setViewEnabledRecursive(findViewById<LinearLayout>(ViewIds.timeContainer), false)
                setViewEnabledRecursive(findViewById<LinearLayout>(ViewIds.notifyContainer), false)
                findViewById<TextView>(ViewIds.startTimeTextView).isEnabled = false
                findViewById<TextView>(ViewIds.endTimeTextView).isEnabled = false
                findViewById<ImageView>(ViewIds.iconImageView).alpha = 0.5f
            }
            // Whole day: only the date texts are enabled, both time texts and the time container
            // stay disabled.
            1 -> {
                findViewById<Switch>(ViewIds.termlessSwitch).isChecked = false
                findViewById<Switch>(ViewIds.wholeDaySwitch).isChecked = true
                setViewEnabledRecursive(findViewById<LinearLayout>(ViewIds.wholeDayContainer), true)
                setViewEnabledRecursive(findViewById<TextView>(ViewIds.startDateTextView), true)
                setViewEnabledRecursive(findViewById<TextView>(ViewIds.startTimeTextView), false)
                setViewEnabledRecursive(findViewById<TextView>(ViewIds.endDateTextView), true)
                setViewEnabledRecursive(findViewById<TextView>(ViewIds.endTimeTextView), false)
                setViewEnabledRecursive(findViewById<LinearLayout>(ViewIds.dateContainer), true)
                setViewEnabledRecursive(findViewById<LinearLayout>(ViewIds.timeContainer), false)
                setViewEnabledRecursive(findViewById<LinearLayout>(ViewIds.notifyContainer), true)
                findViewById<TextView>(ViewIds.startTimeTextView).isEnabled = false
                findViewById<TextView>(ViewIds.endTimeTextView).isEnabled = false
                findViewById<ImageView>(ViewIds.iconImageView).alpha = 1f
            }
            // Timed: every row is enabled, including both time texts.
            2 -> {
                findViewById<Switch>(ViewIds.termlessSwitch).isChecked = false
                findViewById<Switch>(ViewIds.wholeDaySwitch).isChecked = false
                setViewEnabledRecursive(findViewById<LinearLayout>(ViewIds.wholeDayContainer), true)
                setViewEnabledRecursive(findViewById<LinearLayout>(ViewIds.startDateContainer), true)
                setViewEnabledRecursive(findViewById<LinearLayout>(ViewIds.endDateContainer), true)
                setViewEnabledRecursive(findViewById<LinearLayout>(ViewIds.dateContainer), true)
                setViewEnabledRecursive(findViewById<LinearLayout>(ViewIds.timeContainer), true)
                setViewEnabledRecursive(findViewById<LinearLayout>(ViewIds.notifyContainer), true)
                findViewById<TextView>(ViewIds.startTimeTextView).isEnabled = true
                findViewById<TextView>(ViewIds.endTimeTextView).isEnabled = true
                findViewById<ImageView>(ViewIds.iconImageView).alpha = 1f
            }
        }
        // Date and time texts are refreshed in every mode, so disabled rows still show the stored
        // values.
        findViewById<TextView>(ViewIds.startDateTextView).text =
            DateFormatter.INSTANCE.formatRelativeDate(dateSetupData.getStartDateValue())
        findViewById<TextView>(ViewIds.startTimeTextView).text =
            DateFormatter.INSTANCE.formatTime(dateSetupData.getStartDateValue())

        findViewById<TextView>(ViewIds.endDateTextView).text =
            DateFormatter.INSTANCE.formatRelativeDate(dateSetupData.getEndDateValue())
        findViewById<TextView>(ViewIds.endTimeTextView).text =
            DateFormatter.INSTANCE.formatTime(dateSetupData.getEndDateValue())

        findViewById<TextView>(ViewIds.dateTextView).text =
            DateFormatter.INSTANCE.formatRelativeDate(dateSetupData.getStartDateValue())
        findViewById<TextView>(ViewIds.timeTextView).text =
            DateFormatter.INSTANCE.formatTime(dateSetupData.getStartDateValue())

        updateDurationLabel(dateSetupData)

        findViewById<TextView>(ViewIds.repeatModeTextView).text = buildRepeatDescription(
            this,
            dateSetupData.getRepeatModeValue(),
            dateSetupData.getRepeatIndexValue(),
            dateSetupData.getRepeatDaysOfWeekList()
        )

        // Repeat mode 4 hides the repeat count row; any other mode shows it with the ends-after or
        // endless text.
        if (dateSetupData.getRepeatModeValue() == 4) {
            findViewById<LinearLayout>(ViewIds.numberOfRepeatsContainer).fadeOutAndGone()
        } else {
            findViewById<TextView>(ViewIds.numberOfRepeatsTextView).text = buildRepeatEndText(dateSetupData.getRepeatabilityCount())
            findViewById<LinearLayout>(ViewIds.numberOfRepeatsContainer).fadeInAndVisible()
        }

        // An empty reminder list shows an add-reminder prompt rather than formatReminderList's
        // no-reminder text.
        if (dateSetupData.getRemindersDeltaListValue().isEmpty()) {
            findViewById<TextView>(ViewIds.notifyTextView).text = getString(R.string.reminder_setup_add_reminder)
        } else {
            findViewById<TextView>(ViewIds.notifyTextView).text = formatReminderList(
                this,
                dateSetupData.getRemindersDeltaListValue()
            )
        }

        // Visibility is set after the enabled states above, so switching screens never changes
        // which rows are enabled.
        if (setupData.getScreenMode() == ScreenMode.DATE) {
            findViewById<LinearLayout>(ViewIds.durationContainer).fadeOutAndGone()
            findViewById<LinearLayout>(ViewIds.dateContainer).fadeInAndVisible()
            findViewById<LinearLayout>(ViewIds.timeContainer).fadeInAndVisible()
            findViewById<TextView>(ViewIds.dateTab).isActivated = true
            findViewById<TextView>(ViewIds.durationTab).isActivated = false
        } else {
            findViewById<LinearLayout>(ViewIds.durationContainer).fadeInAndVisible()
            findViewById<LinearLayout>(ViewIds.dateContainer).fadeOutAndGone()
            findViewById<LinearLayout>(ViewIds.timeContainer).fadeOutAndGone()
            findViewById<TextView>(ViewIds.dateTab).isActivated = false
            findViewById<TextView>(ViewIds.durationTab).isActivated = true
        }
    }

    /**
     * Writes the duration label: termless tasks get the bare disabled label, other modes append
     * hours and minutes computed from the range.
     */
    private fun updateDurationLabel(newSetupData: DateSetupData) {
        if (newSetupData.getDateModeValue() == 0) {
            findViewById<TextView>(ViewIds.durationLabelTextView).text = getString(R.string.task_duration_label)
            findViewById<TextView>(ViewIds.durationLabelTextView).isEnabled = false
        } else {
            // Start is rounded down and end rounded up to whole minutes: 09:00:30.500 to
            // 10:15:10.000 becomes 09:00:00.000 to 10:15:59.999, which yields 1 h and 15 min by
            // integer division.
            val startTime = LocalDateTime.fromDateFields(newSetupData.getStartDateValue())
                .withMillisOfSecond(0)
                .withSecondOfMinute(0)
                .toDate().time
            val endTime = LocalDateTime.fromDateFields(newSetupData.getEndDateValue())
                .withMillisOfSecond(999)
                .withSecondOfMinute(59)
                .toDate().time

            val duration = endTime - startTime
            var hours = (duration / 3600000L)
            var minutes = (duration % 3600000L) / 60000L

            // Whole day mode reads 24 h for each calendar day in the range. Its pinned range,
            // 00:00:01 to 23:59:00.999, would otherwise compute as 23 h 59 min per day.
            if (newSetupData.getDateModeValue() == 1) {
                // For example, a Monday to Wednesday range gives 2 days between, plus 1, times 24,
                // which is 72 h.
                hours = (Days.daysBetween(
                    LocalDate.fromDateFields(newSetupData.getStartDateValue()),
                    LocalDate.fromDateFields(newSetupData.getEndDateValue())
                ).days + 1) * 24L
                minutes = 0L
            }
            // Zero parts are dropped: 72 h with 0 min appends ": 72" and the hour label with no
            // minute part, and a zero-length range appends nothing.
            val hoursString = if (hours > 0) "$hours ${getString(R.string.hour_short)}" else ""
            val minutesString = if (minutes > 0) "$minutes ${getString(R.string.minute_short)}" else ""
            val duratinoString = if (hoursString.isNotEmpty() || minutesString.isNotEmpty()) {
                ": " + hoursString + " " + minutesString
            } else {
                ""
            }

            val taskDurationString = getString(R.string.task_duration_label)
                .plus(duratinoString)
            findViewById<TextView>(ViewIds.durationLabelTextView).text = taskDurationString
            findViewById<TextView>(ViewIds.durationLabelTextView).isEnabled = true
        }
    }

    /**
     * The DATE screen's date row edits the start date, since that screen shows a single date.
     */
    private fun pickDate() {
        analytics.logEvent(AnalyticsTracker.Event.EditTaskDrDatePressed)
        showStartDatePicker()
    }

    private fun pickTime() {
        analytics.logEvent(AnalyticsTracker.Event.EditTaskDrTimePressed)
        showStartTimePicker()
    }

    /**
     * Opens on the current end date; the picked date is handled by onEndDateSet.
     */
    private fun pickEndDate() {
        analytics.logEvent(AnalyticsTracker.Event.EditTaskDrEndDatePressed)
        val calendarEnd = Calendar.getInstance()
        calendarEnd.time = dateSetupData.getEndDateValue()
        val endDatePickerDialog = DatePickerDialog(this,
                                                   { datePicker, year, month, day -> onEndDateSet(datePicker, year, month, day) },
                                                   calendarEnd.get(Calendar.YEAR),
                                                   calendarEnd.get(Calendar.MONTH),
                                                   calendarEnd.get(Calendar.DAY_OF_MONTH))

        endDatePickerDialog.show()
    }

    private fun pickEndTime() {
        analytics.logEvent(AnalyticsTracker.Event.EditTaskDrEndTimePressed)

        // As in showStartTimePicker, the copy is taken when the dialog opens, and only the end
        // time changes on OK.
        val newSetupData = dateSetupData.copy()
        val dialogView = View.inflate(this, R.layout.time_picker_dialog, null)
        val timePicker = dialogView.findViewById<TimePicker>(R.id.time_picker)!!
        val initialCalendar = Calendar.getInstance()
        initialCalendar.time = dateSetupData.getEndDateValue()
        timePicker.currentHour = initialCalendar.get(Calendar.HOUR_OF_DAY)
        timePicker.currentMinute = initialCalendar.get(Calendar.MINUTE)
        timePicker.setIs24HourView(is24HourView())
        AlertDialog.Builder(this)
            .setView(dialogView)
            .setPositiveButton(getString(R.string.ok)) { _, _ ->
                val calendar = Calendar.getInstance()
                calendar.time = dateSetupData.getEndDateValue()
                calendar.set(Calendar.HOUR_OF_DAY, timePicker.currentHour)
                calendar.set(Calendar.MINUTE, timePicker.currentMinute)
                // Seconds are cleared; milliseconds keep the previous end's value.
                calendar.set(Calendar.SECOND, 0)
                newSetupData.setEndDate(calendar.time)

                // An end before the start pulls the start back to the end, with a toast on either
                // screen.
                if (newSetupData.getStartDateValue().after(newSetupData.getEndDateValue())) {
                    ToastUtils.showToast(R.string.task_start_time_after_end_time_error)
                    newSetupData.setStartDate(newSetupData.getEndDateValue())
                }
                applyDateSetupData(newSetupData)
            }.show()
    }


    /**
     * Maps the current repeat settings to the item index in showRepeatModeDialog's list so the
     * dialog opens with it preselected. Mode 3 counts as the weekdays item (4) when entries 1
     * through 5 are all true, whatever the weekend entries hold. Mode 0 maps to the every-day item
     * for any index, and unknown modes map to the custom item (8).
     */
    private fun getRepeatModeCode(): Int {
        return when (dateSetupData.getRepeatModeValue()) {
            0 -> 2
            1 -> 5
            2 -> 6
            3 ->
                if (dateSetupData.getRepeatDaysOfWeekList().subList(1, 6).all { it })
                    4 else 3

            4 -> 0
            5 -> 1
            else -> 8
        }
    }

    /**
     * The new delta joins the offered list and the task's reminders, which are then sorted
     * ascending. The reminder list is edited in place on the current state and re-rendered, then
     * the selection dialog reopens so the user sees the new entry.
     */
    override fun onNewDeltaRequested() {
        NotifyDialog.newInstance { newDelta ->
            if (newDelta !in customReminderDeltas) {
                customReminderDeltas = customReminderDeltas + newDelta
            }
            if (newDelta !in dateSetupData.getRemindersDeltaListValue()) {
                dateSetupData.getRemindersDeltaListValue().add(newDelta)
                dateSetupData.getRemindersDeltaListValue().sort()
            }
            applyDateSetupData(dateSetupData)
            showReminderDeltasDialog()
        }.show(supportFragmentManager, "CustomNotifyDialog")
    }

    /**
     * Negative offsets (the no-reminder preset) are dropped, so selecting only that preset clears
     * all reminders.
     */
    override fun onDeltasSelected(deltas: List<Long>) {
        val newSetupData = dateSetupData.copy()
        newSetupData.setRemindersDeltaList(ArrayList(deltas.filter { it >= 0 }))
        applyDateSetupData(newSetupData)
    }

    /**
     * itemCode is the index in the list built by showRepeatModeDialog, and each branch sets the
     * matching repeat fields on a copy.
     */
    override fun onSingleChoiceSelected(itemCode: Int, requestCode: Int) {
        val newSetupData = dateSetupData.copy()
        when (itemCode) {
            // No repeat is stored as mode 4 with a count of 1, which normalizeRepeatAndApply
            // leaves unchanged.
            0 -> {
                newSetupData.setRepeatability(1)
                newSetupData.setRepeatMode(4)
            }
            1 -> {
                newSetupData.setRepeatMode(5)
            }
            2 -> {
                newSetupData.setRepeatMode(0)
                newSetupData.setRepeatIndex(1)
            }
            // Weekly repeats start on the end date's weekday only: a Friday end date gives index 6
            // - 1 = 5 set true.
            3 -> {
                newSetupData.setRepeatMode(3)
                newSetupData.setRepeatIndex(1)
                val repeatCalendar = Calendar.getInstance()
                repeatCalendar.time = dateSetupData.getEndDateValue()
                val dayOfWeek = repeatCalendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY
                val newDaysOfWeek = MutableList(7) { false }
                newDaysOfWeek[dayOfWeek] = true
                newSetupData.setRepeatDaysOfWeek(newDaysOfWeek)
            }
            // Weekdays: entries 1 through 5 true and both ends false, the same pattern
            // getRepeatModeCode checks for this item.
            4 -> {
                newSetupData.setRepeatMode(3)
                newSetupData.setRepeatIndex(1)
                Calendar.getInstance().time = dateSetupData.getEndDateValue()
                val newDaysOfWeek = mutableListOf(false, true, true, true, true, true, false)
                newSetupData.setRepeatDaysOfWeek(newDaysOfWeek)
            }
            5 -> {
                newSetupData.setRepeatMode(1)
                newSetupData.setRepeatIndex(1)
            }
            6 -> {
                newSetupData.setRepeatMode(2)
                newSetupData.setRepeatIndex(1)
            }
            // Specific days opens the repeats screen in mode 3 with the current weekdays; its
            // result arrives later in onActivityResult.
            7 -> {
                RepeatsSetupActivity.start(
                    this, REQUEST_CODE,
                    RepeatsSetupActivity.RepeatsSetupData(
                        dateSetupData.getRepeatabilityCount(),
                        3,
                        dateSetupData.getRepeatIndexValue(),
                        dateSetupData.getRepeatDaysOfWeekList().toMutableList()
                    )
                )
            }
            // Custom opens the repeats screen with the current mode unchanged.
            8 -> {
                RepeatsSetupActivity.start(
                    this, REQUEST_CODE,
                    RepeatsSetupActivity.RepeatsSetupData(
                        dateSetupData.getRepeatabilityCount(),
                        dateSetupData.getRepeatModeValue(),
                        dateSetupData.getRepeatIndexValue(),
                        dateSetupData.getRepeatDaysOfWeekList().toMutableList()
                    )
                )
            }
        }
        // For items 7 and 8 the copy is unchanged here, so only normalization runs now and the new
        // values follow in onActivityResult.
        normalizeRepeatAndApply(newSetupData)
    }

    /**
     * Bound to the termless row; toggles termless mode through normalizeAndApply, which loads
     * default reminders when entering and fixes repeats either way.
     */
    private fun onWholeDaySwitchChanged() {
        analytics.logEvent(AnalyticsTracker.Event.EditTaskDrTermlessPressed)
        val current = dateSetupData.getDateModeValue()

        // Leaving the termless mode goes back to the mode shown by the whole day switch
        val next = if (current == 0) {
            if (findViewById<Switch>(ViewIds.wholeDaySwitch).isChecked) 1 else 2
        } else {
            // Any dated mode becomes termless; for example, mode 2 with a one-hour default
            // reminder ends with the reminders set to [3600000].
            0
        }

        val newData = dateSetupData.copy(
            dateMode = next
        )

        normalizeAndApply(newData)
    }

    /**
     * Called by the number-of-repeats dialog and by showRepeatCountDialog's endless item with -1.
     * Applied directly without normalization.
     */
    override fun onRepeatsSelected(repeatability: Int) {
        val newSetupData = dateSetupData.copy()
        if (repeatability == 1) {
            // A single repeat means the task does not repeat
            newSetupData.setRepeatMode(4)
        }
        newSetupData.setRepeatability(repeatability)
        applyDateSetupData(newSetupData)
    }

    private fun showRepeatModeDialog() {
        analytics
            .logEvent(AnalyticsTracker.Event.EditTaskDrRepeatModePressed)

        val dialogContainer = findViewById<LinearLayout>(ViewIds.repeatModeContainer)!!
        setRootViewFitsWindow(false, dialogContainer)

        // Descriptions follow the items they label: monthly and yearly use the start date, while
        // the weekly item shows the end date's weekday, the same day onSingleChoiceSelected item 3
        // selects.
        val startDate = LocalDateTime.fromDateFields(dateSetupData.getStartDateValue())
        val startDateString = DateFormat.format("dd MMM", dateSetupData.getStartDateValue())
        val shortDayOfWeek = DateFormat.format("EEE", dateSetupData.getEndDateValue())

        val workWeekDescription = "(" +
                getString(R.string.monday_short) + " - " + getString(R.string.friday_short) +
                ")"
        val monthlyDescription = "(" +
                getString(R.string.monthly_repeat_mode_description, startDate.dayOfMonth) +
                ")"
        val yearlyDescription = "(" +
                getString(R.string.yearly_repeat_mode_description, startDateString) +
                ")"

        // The order of this list is the itemCode contract shared with onSingleChoiceSelected and
        // getRepeatModeCode; inserting or moving an item requires changing both.
        val strings = listOf(
            getString(R.string.task_repeat_do_not_repeat),
            getString(R.string.simple_repeat),
            getString(R.string.task_repeat_every_day),
            getString(R.string.task_repeat_every_week) + "(" + shortDayOfWeek + ")",
            getString(R.string.weekdays_repeat_mode) + workWeekDescription,
            getString(R.string.task_repeat_every_month) + monthlyDescription,
            getString(R.string.task_repeat_every_year) + yearlyDescription,
            getString(R.string.specific_days_of_week),
            getString(R.string.task_repeat_custom)
        )
        val dialogTitle = getString(R.string.repeat_mode)

        // getRepeatModeCode supplies the preselected item; the choice returns through
        // onSingleChoiceSelected.
        SingleChoiceDialogFragment
            .FACTORY.newInstance(dialogTitle, strings, getRepeatModeCode(), 347, null)
            .show(
                supportFragmentManager, SingleChoiceDialogFragment::class.java.simpleName
            )
    }

    private fun loadNotificationSettings() {
        // The stored defaults are replaced whenever the repository emits; normalizeAndApply reads
        // whatever value is current at the moment termless mode is entered.
        subscriptions.add(DefaultsRepository().getDefaults().subscribe {
            defaultNotificationSettings = it
        })
    }

    private fun loadReferralInfo() {
        // Only the first referral state is used, and it is delivered on the main thread because
        // the callback switches views.
        ReferralInfoDao.INSTANCE.observeReferralStates().take(1).observeOn(AndroidSchedulers.mainThread()).subscribeWithCallbacks {
            // Must be set before autoSwitchScreenMode runs, since switchScreenMode gates DURATION
            // on this field and not on the argument.
            hasReferralBonus = it.isTaskDurationUnlocked()
            autoSwitchScreenMode(it.isTaskDurationUnlocked())
        }
    }

    /**
     * Offers the premium screen when DURATION is tapped without access; cancelling leaves the
     * screen on DATE.
     */
    private fun showNotifyPremiumDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.task_duration_premium_feature_dialog_title)
            .setMessage(R.string.task_duration_premium_feature_dialog_message)
            .setPositiveButton(Formats.getTryForFreeText(this)) { _, _ ->
                PremiumActivity.start(this, false, "task_duration")
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Like pickDate, but logs the DURATION screen's start date event.
     */
    private fun pickStartDate() {
        analytics.logEvent(AnalyticsTracker.Event.EditTaskDrStartDatePressed)
        showStartDatePicker()
    }

    private fun pickStartTime() {
        analytics.logEvent(AnalyticsTracker.Event.EditTaskDrStartTimePressed)
        showStartTimePicker()
    }

    /**
     * Two choices: endless sets the count to -1 at once; the other opens the number dialog, whose
     * answer returns through onRepeatsSelected.
     */
    private fun showRepeatCountDialog() {
        analytics
            .logEvent(AnalyticsTracker.Event.EditTaskDrRepeatsPressed)

        val dialogContainer = findViewById<LinearLayout>(ViewIds.repeatModeContainer)!!
        setRootViewFitsWindow(false, dialogContainer)

        val strings = listOf(
            getString(R.string.number_of_repeats_endless),
            getString(R.string.number_of_repeats)
        )

        SingleChoiceDialogBuilder(this)
            .setTitleText(getString(R.string.repeats))
            .setItems(strings.toTypedArray()) {
                if (it == 0) {
                    onRepeatsSelected(-1)
                } else {
                    // The number dialog is prefilled only with a positive stored count; the
                    // endless -1 gives no initial value.
                    val initialValue = if (dateSetupData.getRepeatabilityCount() > 0) {
                        dateSetupData.getRepeatabilityCount()
                    } else null

                    NumberOfRepeatsDialogFragment.Companion.newInstance(initialValue)
                        .show(
                            supportFragmentManager, NumberOfRepeatsDialogFragment::class.java.simpleName
                        )
                }
            }
            .show()
    }

    private fun showReminderDeltasDialog() {
        analytics.logEvent(AnalyticsTracker.Event.EditTaskDrReminderPressed)

        // Map the current saved deltas to their indexes in the available deltas list
        val indexedActiveDeltas = dateSetupData.getRemindersDeltaListValue().asSequence().map {
            // indexOf gives -1 for a stored delta missing from customReminderDeltas; the deltas
            // loaded at creation and any added in onNewDeltaRequested are always in that list.
            customReminderDeltas.indexOf(it)
        }.toCollection(ArrayList())

        val dialog = ReminderDeltaSelectionDialog.newInstance(
            customReminderDeltas,
            indexedActiveDeltas
        )

        dialog.show(
            supportFragmentManager, ReminderDeltaSelectionDialog::class.java.simpleName
        )
    }

    /**
     * Returns the lazily read preference, so both time pickers use the format read on first use.
     */
    private fun is24HourView(): Boolean = use24HourViewProvider
}
