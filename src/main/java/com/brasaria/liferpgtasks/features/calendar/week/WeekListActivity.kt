/*
 * Shows tasks on a scrollable one-, three- or seven-day time grid and routes the grid's clicks,
 * scrolling and range requests to a WeekCalendarPresenter. The grid talks to this screen through a
 * WeekEventsListener adapter whose callbacks are bound to private methods here. The presenter
 * answers through the WeekCalendarView overrides, which push items, the title and the visibility
 * flags back to the screen. onCreate must build the grid before it initializes the presenter, and
 * the first visible day and the hour height are kept across recreation and across launches.
 */
package com.brasaria.liferpgtasks.features.calendar.week

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.alamkanak.weekview.WeekView
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.fadeOutAndGone
import com.brasaria.liferpgtasks.features.calendar.CalendarMode
import com.brasaria.liferpgtasks.features.calendar.recurrencesPerDay.RecurrencesPerDayActivity
import com.brasaria.liferpgtasks.features.mainSection.MainActivity
import com.brasaria.liferpgtasks.features.purchases.PremiumActivity
import com.brasaria.liferpgtasks.features.tasks.editTask.EditTaskActivity
import com.brasaria.liferpgtasks.features.tasks.taskDetails.DetailedTaskActivity
import com.brasaria.liferpgtasks.finishActivityWithoutAnimation
import com.brasaria.liferpgtasks.millisToDate
import com.brasaria.liferpgtasks.dateToCalendar
import com.brasaria.liferpgtasks.util.AppPreferences2
import com.brasaria.liferpgtasks.util.DateFormatter
import com.brasaria.liferpgtasks.util.DatePeriod
import com.brasaria.liferpgtasks.util.Formats
import com.brasaria.liferpgtasks.view.BottomNavigationView
import com.brasaria.liferpgtasks.view.activities.MenuActivity
import com.brasaria.liferpgtasks.view.activities.NotificationActivity
import com.brasaria.liferpgtasks.view.dialogs.SingleChoiceDialogFragment
import com.brasaria.liferpgtasks.view.dialogs.UndoTaskDialogFragment
import org.joda.time.LocalDateTime
import java.util.Calendar
import java.util.UUID

class WeekListActivity : NotificationActivity(), WeekCalendarView, SingleChoiceDialogFragment.SingleChoiceListener {
    /**
     * Assigned only in setupWeekView. showItems, refreshItems and the menu toggles all use it, so
     * they fail if called before that.
     */
    private lateinit var adapter: WeekEventsListener
    private val bottomNavigationView: BottomNavigationView by lazy { findViewById<BottomNavigationView>(R.id.bottomNavigationView)!! }
    /**
     * Starts at 1 but is replaced in onCreate by the launch extra and later by a mode choice.
     * showCalendarModeDialog reads it to preselect the current mode.
     */
    private var numberOfVisibleDays = 1
    /**
     * Mirrors the presenter's recurrence flag and is changed only through setRecurrencesVisible.
     * onPrepareOptionsMenu reads it to choose between the show and hide items.
     */
    private var recurrencesVisible = true
    private var executionsVisible = true

    /**
     * Built during field initialization with this screen as its view, so it exists before onCreate
     * runs.
     */
    private val presenter: WeekCalendarPresenter = WeekCalendarPresenter(this)

    override fun onBackPressed() {
        finishActivityWithoutAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_week_list)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // When shown as root, the bottom navigation is set up with theme colours and a callback
        // that finishes this screen, and there is no up arrow. Otherwise the navigation is faded
        // out and the up arrow is shown.
        if (isShowAsRoot) {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            bottomNavigationView.setup(BottomNavigationView.Tab.CALENDAR,
                    resolveThemeColor(R.attr.textColorNormal),
                    resolveThemeColor(R.attr.textColorInverse),
                    resolveThemeColor(R.attr.colorAccent)
            ) { finish() }
        } else {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            bottomNavigationView.fadeOutAndGone()
        }
        // The intent must carry extras, as start provides. If the days key is missing, getInt
        // yields 0.
        val extras = intent.extras!!
        numberOfVisibleDays = extras.getInt("NUMBER_OF_DAYS_TAG")

        // setupWeekView runs before presenter.initialize so that the lateinit adapter is assigned
        // before the presenter can call showItems or refreshItems.
        setupWeekView()

        // Restores the day saved by onSaveInstanceState. The key is absent on first launch, and
        // also when the presenter had no first visible day, and then the current time is used
        // instead.
        val firstVisibleDay = savedInstanceState?.takeIf { it.containsKey("FIRST_VISIBLE_DAY_TAG") }
                ?.getLong("FIRST_VISIBLE_DAY_TAG")?.let { millisToDate(it) }?.dateToCalendar()
                ?: Calendar.getInstance()

        presenter.initialize(resolveThemeColor(R.attr.colorAccent), firstVisibleDay)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_calendar, menu)
        return true
    }

    override fun onDestroy() {
        // Stores the grid's current hour height, which may have changed by zooming. setupWeekView
        // reads it back on the next launch.
        saveWeekViewHourHeight()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.goToToday -> {
                // Delegates to the presenter. showAddEventScreen is the view method that scrolls
                // the grid to today and to the current time.
                presenter.onAddEventClicked()
                true
            }
            R.id.hideOverdue -> {
                // Each toggle updates the presenter flag, rebuilds the menu and refreshes the
                // adapter so the grid reloads with the new filter.
                presenter.setShowRecurrences(false)
                invalidateOptionsMenu()
                adapter.refresh()
                true
            }
            R.id.hideTaskExecutions -> {
                presenter.setShowExecutions(false)
                invalidateOptionsMenu()
                adapter.refresh()
                true
            }
            R.id.showOverdue -> {
                presenter.setShowRecurrences(true)
                invalidateOptionsMenu()
                adapter.refresh()
                true
            }
            R.id.showTaskExecutions -> {
                presenter.setShowExecutions(true)
                invalidateOptionsMenu()
                adapter.refresh()
                true
            }
            R.id.switchCalendarView -> {
                showCalendarModeDialog()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Exactly one item of each show/hide pair is visible. For example, with recurrencesVisible
        // true only hideOverdue appears.
        menu?.findItem(R.id.showOverdue)?.isVisible = !recurrencesVisible
        menu?.findItem(R.id.hideOverdue)?.isVisible = recurrencesVisible
        menu?.findItem(R.id.showTaskExecutions)?.isVisible = !executionsVisible
        menu?.findItem(R.id.hideTaskExecutions)?.isVisible = executionsVisible
        return super.onPrepareOptionsMenu(menu)
    }

    private fun setupWeekView() {
        adapter = WeekEventsListener(
                ::onEmptyViewClicked,
                ::onEmptyViewLongClick,
                ::onEventClick,
                ::onLoadMoreItems,
                ::onFirstVisibleDateChanged)
        // The view is looked up again for each property. The formatters supply the day header and
        // hour labels, and goToCurrentTime scrolls to the present once the saved hour height is
        // applied.
        findViewById<WeekView>(R.id.weekView)!!.adapter = adapter
        findViewById<WeekView>(R.id.weekView)!!.dateFormatter = DateLabelFormatter
        findViewById<WeekView>(R.id.weekView)!!.timeFormatter = TimeLabelFormatter
        findViewById<WeekView>(R.id.weekView)!!.numberOfVisibleDays = numberOfVisibleDays
        findViewById<WeekView>(R.id.weekView)!!.headerBackgroundColor = resolveThemeColor(R.attr.mainBackground)
        findViewById<WeekView>(R.id.weekView)!!.showHeaderBottomLine = true
        findViewById<WeekView>(R.id.weekView)!!.showNowLineDot = true
        findViewById<WeekView>(R.id.weekView)!!.nowLineDotColor = resolveThemeColor(R.attr.colorAccent)
        findViewById<WeekView>(R.id.weekView)!!.hourHeight = AppPreferences2.getWeekViewHourHeight()
        findViewById<WeekView>(R.id.weekView)!!.goToCurrentTime()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nothing is saved when the presenter has no first visible day, so onCreate falls back to
        // now.
        presenter.getFirstVisibleDay()?.let {
            outState.putLong("FIRST_VISIBLE_DAY_TAG", it.timeInMillis)
        }
    }

    override fun showAddEventScreen() {
        findViewById<WeekView>(R.id.weekView)!!.goToToday()
        findViewById<WeekView>(R.id.weekView)!!.goToCurrentTime()
    }

    override fun showReferralPrompt() {
        // The dialog can't be cancelled, so the user must choose a button, and both buttons finish
        // this screen. The positive button opens the menu and then the premium screen, tagged with
        // the source string calendar_week.
        AlertDialog.Builder(this)
                .setTitle(R.string.calendar_title)
                .setMessage(R.string.calendar_require_subscription)
                .setCancelable(false)
                .setPositiveButton(Formats.getTryForFreeText(this)) { _, _ ->
                    MenuActivity.start(this)
                    PremiumActivity.start(this, false, "calendar_week")
                    finish()
                }
                .setNegativeButton(R.string.cancel) { _, _ ->
                    MainActivity.NAVIGATOR.start(this, false)
                    finish()
                }
                .show()
    }

    override fun showItems(weekViewItems: List<WeekItem>) {
        adapter.submit(weekViewItems)
    }

    override fun getPresenter(): WeekCalendarPresenter = presenter

    override fun openEventEditor(taskId: UUID, recurrenceDatePeriod: DatePeriod) {
        DetailedTaskActivity.openTaskWithPeriod(this, taskId, recurrenceDatePeriod)
    }

    override fun showTitle(title: CharSequence) {
        supportActionBar?.title = title
    }

    override fun showExecutionDetails(executionId: UUID, taskId: UUID, taskTitle: String) {
        // Asks for confirmation first. Only the yes button opens the undo dialog for this
        // execution of the task.
        AlertDialog
                .Builder(this)
                .setTitle(taskTitle)
                .setMessage(R.string.undo_confirmation_dialog_message)
                .setPositiveButton(R.string.yes) { _, _ ->
                    UndoTaskDialogFragment
                            .FACTORY
                            .newInstance(taskId, executionId)
                            .show(supportFragmentManager, "UndoTaskDialog")
                }
                .setNegativeButton(R.string.no, null)
                .show()
    }

    /**
     * Invalidating the menu makes onPrepareOptionsMenu run again with the new flag.
     */
    override fun setExecutionsVisible(visible: Boolean) {
        executionsVisible = visible
        invalidateOptionsMenu()
    }

    override fun setRecurrencesVisible(visible: Boolean) {
        recurrencesVisible = visible
        invalidateOptionsMenu()
    }

    override fun refreshItems() {
        adapter.refresh()
    }

    private fun onEmptyViewClicked(forDate: Calendar) {
        // millisOfDay set to its minimum moves the tapped time to midnight of the same day. For
        // example, 14:20 on a day becomes 00:00 on that day.
        val date = LocalDateTime.fromCalendarFields(forDate).millisOfDay().withMinimumValue()
        RecurrencesPerDayActivity.start(this, date.toDate())
    }

    private fun onEmptyViewLongClick(forDate: Calendar) {
        // Snaps the tapped minute down to the half hour before the task editor opens. For example,
        // 10:45 becomes 10:30, and both 10:15 and 10:30 become 10:00, because only minutes above
        // 30 keep the half.
        val localDate = LocalDateTime.fromCalendarFields(forDate)
                .run {
                    when {
                        minuteOfHour > 30 -> minuteOfHour().setCopy(30)
                        else -> minuteOfHour().setCopy(0)
                    }
                }
        EditTaskActivity.startForExactDate(this, localDate.toDate(), false)
    }

    private fun onEventClick(eventClicked: WeekItem) = presenter.onItemClicked(eventClicked)

    private fun onFirstVisibleDateChanged(currentDate: Calendar) {
        presenter.updateTitle(currentDate)
    }

    /**
     * The grid requests ranges as Calendar values. They are converted to Joda LocalDateTime for
     * the presenter, which then delivers items through showItems.
     */
    private fun onLoadMoreItems(startDate: Calendar, endDate: Calendar) {
        val startLocalDate = LocalDateTime.fromCalendarFields(startDate)
        val endLocalDate = LocalDateTime.fromCalendarFields(endDate)
        presenter.loadItems(startLocalDate, endLocalDate)
    }

    private fun saveWeekViewHourHeight() {
        AppPreferences2.setWeekViewHourHeight(findViewById<WeekView>(R.id.weekView)!!.hourHeight)
    }

    private fun showCalendarModeDialog() {
        val titles = CalendarMode.values().map { getString(it.titleResourceId) }
        // Only 1 and 3 map to their own modes. Any other count, such as 7 or 0, preselects WEEK.
        val selectedMode = when (numberOfVisibleDays) {
            1 -> CalendarMode.ONE_DAY
            3 -> CalendarMode.THREE_DAYS
            else -> CalendarMode.WEEK
        }
        // The titles follow the order of CalendarMode.values(), so the ordinal of the preselected
        // mode and the chosen position line up. The tag 101 is not read back by
        // onSingleChoiceSelected.
        val dialog = SingleChoiceDialogFragment.FACTORY.newInstance(getString(R.string.calendar_mode_selection_dialog_title),
                titles, selectedMode.ordinal, 101, null)
        dialog.show(supportFragmentManager, "SingleChoiceDialog")
    }

    override fun onSingleChoiceSelected(position: Int, tag: Int) {
        // The position indexes the same values() order used to build the titles.
        val selectedMode = CalendarMode.values()[position]
        when (selectedMode) {
            // The three grid modes only change how many days are visible, and this screen stays
            // open.
            CalendarMode.WEEK -> {
                numberOfVisibleDays = 7
                findViewById<WeekView>(R.id.weekView)!!.numberOfVisibleDays = 7
            }
            CalendarMode.THREE_DAYS -> {
                numberOfVisibleDays = 3
                findViewById<WeekView>(R.id.weekView)!!.numberOfVisibleDays = 3
            }
            CalendarMode.ONE_DAY -> {
                numberOfVisibleDays = 1
                findViewById<WeekView>(R.id.weekView)!!.numberOfVisibleDays = 1
            }
            else -> {
                // Any other mode is shown by another screen, so that screen is started with the
                // same root flag and this one finishes without animation.
                selectedMode.switchMode(this, isShowAsRoot)
                finishActivityWithoutAnimation()
            }
        }

        // Runs for every choice, including those that leave this screen.
        AppPreferences2.setSelectedCalendarMode(selectedMode)
    }

    private object DateLabelFormatter : (Calendar) -> String {
        /**
         * Produces the header label for each visible day from its date.
         */
        override fun invoke(date: Calendar): String {
            return DateFormatter.INSTANCE.formatDayOfWeekAndDay(date.time).toString()
        }
    }

    private object TimeLabelFormatter : (Int) -> String {
        override fun invoke(forHour: Int): String {
            return formatHour(forHour)
        }

        private fun formatHour(hour: Int): String {
            // Builds today's date at the given hour with minute 0 purely so it can be formatted.
            // For example, 13 becomes today at 13:00, which is then passed to formatTimeShort.
            val date = LocalDateTime.now().withHourOfDay(hour).withMinuteOfHour(0).toDate()
            return DateFormatter.INSTANCE.formatTimeShort(date).toString()
        }
    }

    companion object {
        fun start(context: Context, numberOfDays: Int, isShowAsRoot: Boolean, makeSlideAnimation: Boolean) {
            val intent = Intent(context, WeekListActivity::class.java)
            // The number of days is read back by onCreate. Showing as root and the slide animation
            // are handled by NotificationActivity's shared start.
            intent.putExtra("NUMBER_OF_DAYS_TAG", numberOfDays)
            NotificationActivity.companion.start(context, intent, isShowAsRoot, makeSlideAnimation)
        }
    }
}
