/*
 * Lets the user edit a task's due date, whole-day or exact-time mode, repeat rule and reminder
 * offsets, then sends them back to the launching activity as intent extras. All editing state
 * lives in one DateSetupData held in dateSetupData. Click handlers and dialog callbacks copy or
 * change it, then pass it to updateViews, which stores it back and redraws switches, enabled
 * states and summary texts. Data comes in through the launch intent or the saved-instance bundle
 * under the companion's tag keys and leaves through returnResult under the same keys. Task
 * defaults load asynchronously and only supply the reminder chosen when a task becomes termless.
 */
package com.brasaria.liferpgtasks.view.activities

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.DatePicker
import android.widget.Switch
import android.widget.TextView
import android.widget.TimePicker
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.brasaria.liferpgtasks.DoItNowApp
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.analytics.Analytics
import com.brasaria.liferpgtasks.closeScreen
import com.brasaria.liferpgtasks.gone
import com.brasaria.liferpgtasks.launchForResult
import com.brasaria.liferpgtasks.logger
import com.brasaria.liferpgtasks.models.TaskDefaults
import com.brasaria.liferpgtasks.repositories.TaskDefaultsRepository
import com.brasaria.liferpgtasks.ui.dialogs.ReminderSelectionDialog
import com.brasaria.liferpgtasks.utils.DateFormatUtils
import com.brasaria.liferpgtasks.utils.PreferencesUtils
import com.brasaria.liferpgtasks.view.Dialogs.CustomNotifyDialog
import com.brasaria.liferpgtasks.visible
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.activity_date_setup.*
import org.joda.time.LocalDateTime

/**
 * Activity to setup task date and repeatability options
 */
class DateSetupActivity : BaseActivity(), ReminderSelectionDialog.ReminderSelectionListener {
    /**
     * Current editing state. updateViews replaces it with whatever it is given, so a handler's
     * changes become the screen's state once they pass through updateViews.
     */
    private var dateSetupData = DateSetupData()
    /**
     * Filled asynchronously by loadTaskDate. Until the load emits, this holds a freshly
     * constructed TaskDefaults, and updateDateMode reads that instead.
     */
    private var taskDate = TaskDefaults()
    /**
     * Reminder offsets in milliseconds offered in the selection dialog: -1 for no reminder, then
     * on time, 1 minute, 10 minutes, 1 hour and 1 day before. This order fixes the dialog's option
     * indexes.
     */
    private val presetReminderDeltas = listOf(
        -1L,
        0L,
        60000L,
        600000L,
        3600000L,
        86400000L
    )

    /**
     * Options shown in the reminder dialog: the presets plus the task's own offsets, deduplicated
     * in onCreate and extended by custom offsets. showReminderSelection maps the selected offsets
     * to indexes in this list.
     */
    private var reminderDeltas: List<Long> = emptyList()

    /**
     * These views are bound by ButterKnife.bind in onCreate; they are lateinit, so reading them
     * before that call throws.
     */
    @BindView(R.id.termless_switch)
    lateinit var termlessSwitch: Switch

    @BindView(R.id.whole_day_switch)
    lateinit var wholeDaySwitch: Switch

    @BindView(R.id.repeats_text_view)
    lateinit var repeatsTextView: TextView

    @BindView(R.id.whole_day_container)
    lateinit var wholeDayContainer: View

    @BindView(R.id.date_time_container)
    lateinit var dateTimeContainer: View

    @BindView(R.id.notify_container)
    lateinit var notifyContainer: View

    @BindView(R.id.date_text_view)
    lateinit var dateTextView: TextView

    @BindView(R.id.time_text_view)
    lateinit var timeTextView: TextView

    @BindView(R.id.notify_text_view)
    lateinit var notifyTextView: TextView

    /**
     * Read once, on first use when the time picker opens, so later preference changes are not seen
     * by this instance.
     */
    private val is24HoursMode by lazy { PreferencesUtils.is24HoursMode() }

    /**
     * Recurses through all descendants so a whole container greys out, not just its root view.
     */
    private fun setViewTreeEnabled(view: View, enabled: Boolean) {
        view.isEnabled = enabled
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                setViewTreeEnabled(child, enabled)
            }
        }
    }

    /**
     * Applies the effects of toggling termless mode. Example: turning termless on while repeating
     * every N days (mode 0) sets mode 5, sets the date to now and resets reminders to the single
     * default offset, such as 3600000 for ONE_HOUR_BEFORE. Turning it off from mode 5 restores
     * mode 0 with index 1.
     */
    private fun updateDateMode(data: DateSetupData) {
        if(data.dateMode == 0) {
            // The default reminder replaces the whole list; any other default value leaves the
            // list empty.
            val reminders = ArrayList<Long>()
            when(taskDate.defaultReminder) {
                TaskDefaults.DefaultReminder.ON_TIME -> reminders.add(0L)
                TaskDefaults.DefaultReminder.ONE_MINUTE_BEFORE -> reminders.add(60000L)
                TaskDefaults.DefaultReminder.TEN_MINUTES_BEFORE -> reminders.add(600000L)
                TaskDefaults.DefaultReminder.ONE_HOUR_BEFORE -> reminders.add(3600000L)
                TaskDefaults.DefaultReminder.ONE_DAY_BEFORE -> reminders.add(86400000L)
                else -> {}
            }
            data.remindersDeltaList = reminders

            // Modes 0 to 3 are tied to calendar dates, so a termless task switches to mode 5 and
            // the current time.
            if (data.repeatMode == 0 || data.repeatMode == 1 ||
                data.repeatMode == 2 || data.repeatMode == 3
            ) {
                data.repeatMode = 5
                data.date = Date()
            }

        }else{
            // Leaving termless: mode 5 becomes a daily repeat, and weekly mode makes sure the
            // date's own weekday is selected.
            if (data.repeatMode == 5) {
                data.repeatMode = 0
                data.repeatIndex = 1
            }else if(data.repeatMode == 3){
                val calendar = Calendar.getInstance()
                calendar.time = data.date
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives
                // an index 0 to 6. For example, Wednesday (4) gives index 3. The lookup needs
                // repeatDaysOfWeek to hold seven entries.
                val day = calendar.get(Calendar.DAY_OF_WEEK) - 1
                if(!data.repeatDaysOfWeek[day]){
                    // An unselected weekday replaces the whole selection rather than being added
                    // to it.
                    val days = mutableListOf(false, false, false, false, false, false, false)
                    days[day] = true
                    data.repeatDaysOfWeek = days
                }
            }
        }
        updateViews(data)
    }

    /**
     * Runs after a repeat choice. A termless task given mode 0 to 3 becomes whole-day, dated today
     * at 23:59; seconds and milliseconds keep their current values.
     */
    private fun setDefaultDateTime(data: DateSetupData) {
        if (data.dateMode == 0 &&
            (data.repeatMode == 0 || data.repeatMode == 1 ||
                    data.repeatMode == 2 || data.repeatMode == 3)
        ) {
            data.dateMode = 1
            data.date = LocalDateTime.now()
                .hourOfDay()
                .withMaximumValue()
                .minuteOfHour()
                .withMaximumValue()
                .toDate()
        }
        updateViews(data)
    }

    /**
     * The single place where state is committed and drawn. It stores the data first, then sets the
     * switches and enabled states for the date mode; an unknown mode leaves those untouched.
     */
    private fun updateViews(data: DateSetupData) {
        dateSetupData = data
        when (data.dateMode) {
            0 -> {
                termlessSwitch.isChecked = true
                setViewTreeEnabled(wholeDayContainer, false)
                setViewTreeEnabled(dateTimeContainer, false)
                setViewTreeEnabled(notifyContainer, false)
            }
            // Whole-day mode edits only the date. The order matters: the container is enabled
            // first, then the time view inside it is disabled again.
            1 -> {
                termlessSwitch.isChecked = false
                wholeDaySwitch.isChecked = true
                setViewTreeEnabled(wholeDayContainer, true)
                setViewTreeEnabled(dateTimeContainer, true)
                setViewTreeEnabled(dateTextView, true)
                setViewTreeEnabled(timeTextView, false)
                setViewTreeEnabled(notifyContainer, true)
            }
            // Exact-time mode enables the whole date/time container, which re-enables the time
            // text that whole-day mode disabled.
            2 -> {
                termlessSwitch.isChecked = false
                wholeDaySwitch.isChecked = false
                setViewTreeEnabled(wholeDayContainer, true)
                setViewTreeEnabled(dateTimeContainer, true)
                setViewTreeEnabled(notifyContainer, true)
            }
        }
        // Date and time texts are refreshed in every mode, including termless, where they are
        // shown disabled.
        dateTextView.text = DateFormat.format(DateFormatUtils.datePattern(), data.date)
        timeTextView.text = DateFormat.format(DateFormatUtils.timePattern(), data.date)
        repeatsTextView.text = describeRepeats(this, data.repeatability, data.repeatMode, data.repeatIndex, data.repeatDaysOfWeek)
        notifyTextView.text = describeReminders(this, dateSetupData.remindersDeltaList)
        // A task carrying a friend email hides the reminder row whatever the date mode.
        if(dateSetupData.friendEmail != null){
            notifyContainer.gone()
        }else{
            notifyContainer.visible()
        }
    }

    /**
     * Saved state takes precedence over the launch extras, so edits survive recreation. On a fresh
     * start the launch intent must carry extras, or the !! throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_date_setup)
        ButterKnife.bind(this)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        appComponent().analytics().logScreen(this, Analytics.AnalyticsSource.DATE_SETUP)
        if (savedInstanceState != null) {
            val savedDateSetupData = dateSetupDataFromBundle(savedInstanceState)
            updateViews(savedDateSetupData)
        } else {
            val oldDataBundle = intent.extras!!
            val oldDateSetupData = dateSetupDataFromBundle(oldDataBundle)
            updateViews(oldDateSetupData)
        }
        // Built after updateViews has stored the restored data, so the task's custom offsets
        // appear as options. distinct drops any offset equal to a preset.
        reminderDeltas = (presetReminderDeltas + dateSetupData.remindersDeltaList).distinct()
        //load task date
        loadTaskDate()

        logger().d("Created")
    }

    /**
     * Keeps the latest emitted defaults. The subscription is added to the activity's composite so
     * it can be released together with the screen.
     */
    private fun loadTaskDate() {
        val taskDateLoadingSubscription = TaskDefaultsRepository()
            .requestTaskDefaults()
            .subscribe { t -> taskDate = t }

        compositeSubscription().add(taskDateLoadingSubscription)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written under the same keys onCreate reads through dateSetupDataFromBundle.
        dateSetupData.saveToBundle(outState)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_with_ok_button, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar OK button is the only path that returns the edited data; leaving any
            // other way sets no result here.
            R.id.ok_button -> {
                returnResult()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Sends result back to source activity
     */
    private fun returnResult() {
        // Uses the same keys as the launch intent, apart from the friend email, which is not
        // returned. Lists go in as primitive arrays.
        val returnIntent = Intent()

        returnIntent.putExtra(DATE_MODE_TAG, dateSetupData.dateMode)
        returnIntent.putExtra(DATE_TAG, dateSetupData.date.time)
        returnIntent.putExtra(REPEATABILITY_TAG, dateSetupData.repeatability)
        returnIntent.putExtra(REPEAT_MODE_TAG, dateSetupData.repeatMode)
        returnIntent.putExtra(REPEAT_INDEX_TAG, dateSetupData.repeatIndex)
        returnIntent.putExtra(REPEAT_DAYS_OF_WEEK_TAG, dateSetupData.repeatDaysOfWeek.toBooleanArray())
        returnIntent.putExtra(REMINDERS_DELTA_TAG, dateSetupData.remindersDeltaList.toLongArray())

        setResult(Activity.RESULT_OK, returnIntent)
        this@DateSetupActivity.closeScreen()
    }

    /**
     * Works on a copy. Negative offsets (the -1 no-reminder option) are dropped, so choosing only
     * that option leaves an empty list, which describeReminders shows as no notification.
     */
    override fun onRemindersSelected(deltas: List<Long>) {
        val newData = dateSetupData.copy()
        newData.remindersDeltaList = ArrayList(deltas.filter { delta -> delta >= 0 })
        updateViews(newData)
    }

    /**
     * Adds a custom offset to both the option list and the current selection, skipping duplicates,
     * then reopens the selection dialog so the new option appears checked. Unlike the other
     * handlers, this changes dateSetupData in place rather than a copy.
     */
    override fun onCustomReminderRequested() {
        CustomNotifyDialog.newInstance(object : CustomNotifyDialog.OnDeltaSetListener {
            override fun onDeltaSet(delta: Long) {
                if (!reminderDeltas.contains(delta)) {
                    reminderDeltas = reminderDeltas + delta
                }

                if (!dateSetupData.remindersDeltaList.contains(delta)) {
                    dateSetupData.remindersDeltaList.add(delta)
                    dateSetupData.remindersDeltaList.toList()
                }
                updateViews(dateSetupData)
                showReminderSelection()
            }
        })
            .show(supportFragmentManager, "CustomNotifyDialog")
    }

    /**
     * Switches between whole-day (1) and exact time (2); termless (0) also goes to whole-day.
     * Entering whole-day pins the time to 23:59:59 on the same date, while entering exact time
     * keeps the stored time.
     */
    @OnClick(R.id.whole_day_container)
    fun onWholeDayClick() {
        dateSetupData = dateSetupData.copy()
        if (dateSetupData.dateMode == 1) {
            dateSetupData.dateMode = 2
        } else {
            dateSetupData.dateMode = 1
            val calendar = Calendar.getInstance()
            calendar.time = dateSetupData.date
            calendar.set(Calendar.HOUR_OF_DAY, 23)
            calendar.set(Calendar.MINUTE, 59)
            calendar.set(Calendar.SECOND, 59)
            dateSetupData.date = calendar.time
        }
        updateViews(dateSetupData)
    }

    /**
     * From termless, returns to whichever of whole-day or exact time the whole-day switch shows;
     * from any other mode, becomes termless. updateDateMode then adjusts the repeat and reminder
     * settings.
     */
    @OnClick(R.id.termless_switch)
    fun onTermlessClick() {
        dateSetupData = dateSetupData.copy()
        if (dateSetupData.dateMode == 0) {
            if (wholeDaySwitch.isChecked) {
                dateSetupData.dateMode = 1
            } else {
                dateSetupData.dateMode = 2
            }
        } else {
            dateSetupData.dateMode = 0
        }
        updateDateMode(dateSetupData)
    }

    @OnClick(R.id.date_time_container)
    fun onDateClick() {
        // The copy is taken when the dialog opens, and the OK handler later changes that same
        // object.
        dateSetupData = dateSetupData.copy()

        val dateTemplate = View.inflate(this, R.layout.date_picker_dialog, null)
        val datePicker = dateTemplate.findViewById<DatePicker>(R.id.date_picker)

        val calendar = Calendar.getInstance()
        calendar.time = dateSetupData.date

        // DatePicker and Calendar both count months from 0, so values pass between them unchanged.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))

        val builder = AlertDialog.Builder(this)
        builder.setView(dateTemplate)
            .setPositiveButton(getString(R.string.ok)) { dialogInterface, i ->
                calendar.time = dateSetupData.date
                // Only year, month and day are replaced; the time of day is kept.
                calendar.set(Calendar.YEAR, datePicker.year)
                calendar.set(Calendar.MONTH, datePicker.month)
                calendar.set(Calendar.DAY_OF_MONTH, datePicker.dayOfMonth)

                dateSetupData.date = calendar.time
                // Goes through updateDateMode rather than updateViews, so a weekly repeat gets the
                // new date's weekday selected.
                updateDateMode(dateSetupData)
            }
            .show()
    }

    @OnClick(R.id.time_text_view)
    fun onTimeClick() {
        dateSetupData = dateSetupData.copy()

        val timeTemplate = View.inflate(this, R.layout.time_picker_dialog, null)
        val timePicker = timeTemplate.findViewById<TimePicker>(R.id.time_picker)

        val calendar = Calendar.getInstance()
        calendar.time = dateSetupData.date

        // The picker takes the hour in the 0 to 23 range whichever display mode is used.
        timePicker.currentHour = calendar.get(Calendar.HOUR_OF_DAY)
        timePicker.currentMinute = calendar.get(Calendar.MINUTE)
        timePicker.setIs24HourView(is24HoursMode)

        val builder = AlertDialog.Builder(this)
        builder.setView(timeTemplate)
            .setPositiveButton(getString(R.string.ok)) { dialogInterface, i ->
                calendar.time = dateSetupData.date
                calendar.set(Calendar.HOUR_OF_DAY, timePicker.currentHour)
                calendar.set(Calendar.MINUTE, timePicker.currentMinute)
                // Seconds are zeroed. For example, 18:30:45 picked as 09:15 becomes 09:15:00 on
                // the same day; the date mode is not changed.
                calendar.set(Calendar.SECOND, 0)

                dateSetupData.date = calendar.time
                updateViews(dateSetupData)
            }
            .show()
    }

    @OnClick(R.id.repeats_text_view)
    fun onRepeatsClick(view: View) {
        // Changes go to a copy, which setDefaultDateTime commits after the chosen case runs.
        val newData = dateSetupData.copy()
        showSoftKeyboard(false, view)
        // Rows map to modes by their position in this array resource, so reordering the array
        // changes what each case below means.
        val customRepeats = resources.getStringArray(R.array.repeat_pick_array_dialog)

        val adapter = ArrayAdapter<String>(this, android.R.layout.select_dialog_item, customRepeats)

        val repeatsBuilder = AlertDialog.Builder(this)
        repeatsBuilder.setAdapter(adapter) { dialog, which ->
            when (which) {
                0 -> {
                    // No repeat is stored as mode 4 with repeatability 1.
                    newData.repeatability = 1
                    newData.repeatMode = 4
                }
                1 -> {
                    // A repeatability of -1 reads as infinite in describeRepeats for mode 5, and
                    // appendRepeatCount adds no count for it.
                    newData.repeatability = -1
                    newData.repeatMode = 5
                }
                2 -> {
                    newData.repeatability = -1
                    newData.repeatMode = 0
                    newData.repeatIndex = 1
                }
                3 -> {
                    newData.repeatability = -1
                    newData.repeatMode = 3
                    newData.repeatIndex = 1

                    // Selects only the weekday of the current date, using the same 0 to 6 indexing
                    // as updateDateMode.
                    val calendar = Calendar.getInstance()
                    calendar.time = dateSetupData.date
                    val day = calendar.get(Calendar.DAY_OF_WEEK) - 1
                    val days = mutableListOf(false, false, false, false, false, false, false)
                    days[day] = true
                    newData.repeatDaysOfWeek = days
                }
                4 -> {
                    newData.repeatability = -1
                    newData.repeatMode = 1
                    newData.repeatIndex = 1
                }
                5 -> {
                    newData.repeatability = -1
                    newData.repeatMode = 2
                    newData.repeatIndex = 1
                }
                6 -> {
                    // Rows 6 and 7 open the detailed editor with request code 102: row 6
                    // preselects weekly mode 3, row 7 the current mode. newData is not changed
                    // here, and the editor's result arrives later in onActivityResult.
                    RepeatsSetupActivity.startForResult(this@DateSetupActivity, 102, RepeatsSetupActivity.RepeatsData(
                        dateSetupData.repeatability,
                        3,
                        dateSetupData.repeatIndex,
                        dateSetupData.repeatDaysOfWeek
                    ))
                }
                7 -> {
                    RepeatsSetupActivity.startForResult(this@DateSetupActivity, 102, RepeatsSetupActivity.RepeatsData(
                        dateSetupData.repeatability,
                        dateSetupData.repeatMode,
                        dateSetupData.repeatIndex,
                        dateSetupData.repeatDaysOfWeek
                    ))
                }
            }
            // Runs for every row, so a termless task given a date-based mode receives a date.
            setDefaultDateTime(newData)
        }
        repeatsBuilder.show()
    }

    @OnClick(R.id.notify_text_view)
    fun showReminderSelection() {
        // Maps each selected offset to its position in reminderDeltas for the dialog; indexOf
        // gives -1 for an offset that is not an option.
        val selectedIndexes = dateSetupData.remindersDeltaList.map { reminderDeltas.indexOf(it) }
        val selectedReminders = ArrayList(selectedIndexes)
        ReminderSelectionDialog.newInstance(reminderDeltas, selectedReminders)
            .show(supportFragmentManager, ReminderSelectionDialog::class.java.simpleName)
    }

    override fun onResume() {
        super.onResume()
        logger().d("Resumed")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Cancelled results change nothing. Request 102 copies the repeat fields from the editor's
        // bundle, and any other code reaches setDefaultDateTime with an unchanged copy.
        if (resultCode != Activity.RESULT_OK) return
        val newData = dateSetupData.copy()
        when (requestCode) {
            102 -> {
                val extras = intent!!.extras!!
                val data = RepeatsSetupActivity.fromBundle(extras)
                newData.repeatMode = data.repeatMode
                newData.repeatability = data.repeatability
                newData.repeatIndex = data.repeatIndex
                newData.repeatDaysOfWeek = data.repeatDays
            }
        }
        setDefaultDateTime(newData)
    }

    /**
     * Date modes: 0 - termless, 1 - whole day, 2 - exact time.
     * Repeat modes: 0 - every N days, 1 - every N months, 2 - every N years, 3 - days of week,
     * 4 - no repeat, 5 - repeat count only, 6 - N days after completion.
     */
    data class DateSetupData(
        var dateMode: Int = 0,
        var date: Date = Date(),
        var repeatability: Int = -1,
        var repeatMode: Int = 4,
        var repeatIndex: Int = 1,
        var repeatDaysOfWeek: List<Boolean> = ArrayList(),
        var remindersDeltaList: ArrayList<Long> = ArrayList(),
        var friendEmail: String? = null
    ) {
        /**
         * Uses the keys dateSetupDataFromBundle reads, so the activity can rebuild the same data
         * after recreation.
         */
        fun saveToBundle(outBundle: Bundle) {
            outBundle.putInt(DATE_MODE_TAG, dateMode)
            outBundle.putLong(DATE_TAG, date.time)
            outBundle.putInt(REPEATABILITY_TAG, repeatability)
            outBundle.putInt(REPEAT_MODE_TAG, repeatMode)
            outBundle.putInt(REPEAT_INDEX_TAG, repeatIndex)
            outBundle.putBooleanArray(REPEAT_DAYS_OF_WEEK_TAG, repeatDaysOfWeek.toBooleanArray())
            outBundle.putLongArray(REMINDERS_DELTA_TAG, remindersDeltaList.toLongArray())
            outBundle.putString("FRIEND_EMAIL", friendEmail)
        }
    }

    companion object {
        const val DATE_MODE_TAG = "DATE_MODE_TAG"
        const val DATE_TAG = "DATE_TAG"
        const val REPEATABILITY_TAG = "REPEATABILITY_TAG"
        const val REPEAT_MODE_TAG = "REPEAT_MODE_TAG"
        const val REPEAT_INDEX_TAG = "REPEAT_INDEX_TAG"
        const val REPEAT_DAYS_OF_WEEK_TAG = "REPEAT_DAYS_OF_WEEK_TAG"
        const val REMINDERS_DELTA_TAG = "REMINDERS_DELTA_TAG"

        /**
         * The friend email travels under a literal key instead of a tag constant, and
         * dateSetupDataFromBundle reads that same literal.
         */
        fun startDateSetupActivity(activity: Activity, requestCode: Int, dateSetupData: DateSetupData) {
            val intent = Intent(activity, DateSetupActivity::class.java)
            intent.putExtra(DATE_MODE_TAG, dateSetupData.dateMode)
            intent.putExtra(DATE_TAG, dateSetupData.date.time)
            intent.putExtra(REPEATABILITY_TAG, dateSetupData.repeatability)
            intent.putExtra(REPEAT_MODE_TAG, dateSetupData.repeatMode)
            intent.putExtra(REPEAT_INDEX_TAG, dateSetupData.repeatIndex)
            intent.putExtra(REPEAT_DAYS_OF_WEEK_TAG, dateSetupData.repeatDaysOfWeek.toBooleanArray())
            intent.putExtra(REMINDERS_DELTA_TAG, dateSetupData.remindersDeltaList.toLongArray())
            intent.putExtra("FRIEND_EMAIL", dateSetupData.friendEmail)
            activity.launchForResult(intent, requestCode)
        }

        /**
         * Missing int and long keys read as 0, which gives date mode 0 and the epoch date. Both
         * array keys must be present, because toList on the missing array fails.
         */
        fun dateSetupDataFromBundle(extras: Bundle): DateSetupData {
            val dateMode = extras.getInt(DATE_MODE_TAG)
            val date = Date(extras.getLong(DATE_TAG))
            val repeatability = extras.getInt(REPEATABILITY_TAG)
            val repeatMode = extras.getInt(REPEAT_MODE_TAG)
            val repeatIndex = extras.getInt(REPEAT_INDEX_TAG)
            val repeatDaysOfWeek = extras.getBooleanArray(REPEAT_DAYS_OF_WEEK_TAG).toList()
            val remindersList = ArrayList<Long>(extras.getLongArray(REMINDERS_DELTA_TAG).toList())
            val friendEmail = extras.getString("FRIEND_EMAIL")
            
            return DateSetupData(dateMode, date, repeatability, repeatMode, repeatIndex, repeatDaysOfWeek, remindersList, friendEmail)
        }

        /**
         * Returns human readable reminder description
         */
        fun describeReminders(context: Context, reminderDeltaList: List<Long>): String {
            // Puts one line per offset and trims the final newline. For example, [0, 3600000]
            // gives the on-time text, a newline, then the one-hour text. An empty list gives only
            // the no-notify text.
            val sb = StringBuilder()
            if (reminderDeltaList.isEmpty()) {
                sb.append(context.getString(R.string.do_not_notify))
            } else {
                reminderDeltaList.forEach{ sb.append(describeReminder(context, it)); sb.append("\n") }
            }
            if (sb.endsWith("\n")) {
                sb.delete(sb.length - 1, sb.length)
            }
            return sb.toString()
        }

        /**
         * Returns human readable reminder description
         */
        fun describeReminder(context: Context, reminderDelta: Long): String {

            // Checks run from the largest unit down, so an offset is described in the largest unit
            // it divides into exactly. A week is 604800000 ms, so 1209600000 gives 2 weeks, and
            // 172800000 gives 2 days. 5400000 (90 minutes) is not a whole number of hours, so it
            // falls to the minutes case.
            return when {
                reminderDelta < 0 -> {
                    context.getString(R.string.do_not_notify)
                }
                reminderDelta == 0L -> {
                    context.getString(R.string.notify_on_time)
                }
                reminderDelta % 604800000L == 0L && reminderDelta != 0L -> {
                    if (reminderDelta == 604800000L) {
                        context.getString(R.string.notify_1_week_before)
                    } else {
                        context.getString(R.string.notify_N_weeks_before, reminderDelta / 604800000L)
                    }
                }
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
                    // Offsets under a whole minute are truncated: 90000 uses the N-minutes text
                    // with a count of 1.
                    if (reminderDelta == 60000L) {
                        context.getString(R.string.notify_1_minute_before)
                    } else {
                        context.getString(R.string.notify_N_minutes_before, reminderDelta / 60000L)
                    }
                }
            }
        }

        fun describeRepeats(
            context: Context,
            repeatability: Int,
            repeatMode: Int,
            repeatIndex: Int,
            repeatDays: List<Boolean>
        ): String {
            // Builds the summary for the repeat mode; a mode not handled below gives an empty
            // string.
            val sb = StringBuilder()
            when (repeatMode) {
                4 -> {
                    sb.append(context.getString(R.string.task_repeat_do_not_repeat))
                }
                0 -> {
                    if (repeatIndex == 1) {
                        sb.append(context.getString(R.string.task_repeat_every_day))
                    } else {
                        sb.append(context.getString(R.string.task_repeat_every_Nth_day, repeatIndex))
                    }
                    appendRepeatCount(sb, repeatability)
                }
                1 -> {
                    if (repeatIndex == 1) {
                        sb.append(context.getString(R.string.task_repeat_every_month))
                    } else {
                        sb.append(context.getString(R.string.task_repeat_every_Nth_month, repeatIndex))
                    }
                    appendRepeatCount(sb, repeatability)

                }
                2 -> {
                    if (repeatIndex == 1) {
                        sb.append(context.getString(R.string.task_repeat_every_year))
                    } else {
                        sb.append(context.getString(R.string.task_repeat_every_Nth_year, repeatIndex))
                    }
                    appendRepeatCount(sb, repeatability)

                }
                3 -> {
                    // Lists the short names of the selected days, separated by commas, then
                    // replaces the last comma with "; " before the weekly phrase. repeatDays must
                    // be at least as long as the days_of_week_short array.
                    val daysNames = context.resources.getStringArray(R.array.days_of_week_short)
                    daysNames.indices
                        .filter { repeatDays[it] } // index list
                        .forEach { sb.append(daysNames[it]).append(",") }
                    if (repeatDays.contains(true)) {
                        sb.deleteCharAt(sb.length - 1).append("; ")
                    }
                    if (repeatIndex == 1) {
                        sb.append(context.getString(R.string.task_repeat_every_week))
                    } else {
                        sb.append(context.getString(R.string.task_repeat_every_Nth_week, repeatIndex))
                    }
                    appendRepeatCount(sb, repeatability)
                }
                5 -> {
                    sb.append(context.getString(R.string.repeats)).append(": ")
                    // A repeatability of 0 prints only the label.
                    if (repeatability > 0) {
                        sb.append(repeatability)
                    } else if (repeatability < 0) {
                        sb.append(context.getString(R.string.infinite))
                    }
                }
                6 -> {
                    sb.append(context.getString(R.string.repeat_in_N_days_after_completion, repeatIndex))
                    appendRepeatCount(sb, repeatability)
                }
            }

            return sb.toString()
        }

        /**
         * Reads the label from the application instance rather than the caller's context. Counts
         * of 0 or below, such as -1, append nothing.
         */
        private fun appendRepeatCount(sb: StringBuilder, repeatCount: Int) {
            if(repeatCount > 0) {
                sb.append("; ")
                sb.append(DoItNowApp.getInstance().getString(R.string.repeats))
                sb.append(": ")
                sb.append(repeatCount)
            }
        }
    }
}
