/*
 * Hosts the month calendar. A presenter drives it through the MonthView callbacks, supplying the
 * months for a ViewPager, the page to open, the toolbar title and whether task executions and
 * recurrences are shown. Menu taps pass visibility changes to the presenter and rebuild the menu,
 * so each show/hide pair offers only the opposite action. Picking another mode in a single-choice
 * dialog leaves for that mode's screen through CalendarMode. As a root screen it sets up the
 * bottom navigation; otherwise it hides the navigation and shows an Up arrow.
 */
package com.brasaria.liferpgtasks.features.calendar.monthGridView

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.features.calendar.CalendarMode
import com.brasaria.liferpgtasks.features.calendar.WeekdayLabelAdapter
import com.brasaria.liferpgtasks.features.mainSection.MainActivity
import com.brasaria.liferpgtasks.features.purchases.PremiumActivity
import com.brasaria.liferpgtasks.fadeOutAndGone
import com.brasaria.liferpgtasks.util.DateFormatter
import com.brasaria.liferpgtasks.util.Formats
import com.brasaria.liferpgtasks.view.BottomNavigationView
import com.brasaria.liferpgtasks.view.activities.MenuActivity
import com.brasaria.liferpgtasks.view.activities.NotificationActivity
import com.brasaria.liferpgtasks.view.dialogs.SingleChoiceDialogFragment
import org.joda.time.DateTimeConstants
import org.joda.time.LocalDateTime
import kotlin.math.min

class MonthListActivity: NotificationActivity(), MonthView, SingleChoiceDialogFragment.SingleChoiceListener {
    private val bottomNavigation by lazy { findViewById<View>(R.id.bottomNavigation) as BottomNavigationView }
    /**
     * Both flags start true and only decide which menu items onPrepareOptionsMenu shows;
     * overdueVisible tracks recurrences.
     */
    private var overdueVisible = true
    private var taskExecutionsVisible = true
    /**
     * Built with this view at construction; the presenter is started only at the end of onCreate.
     */
    private val presenter = MonthPagePresenter(this)

    override fun getPresenter(): MonthPagePresenter {
        return presenter
    }

    override fun setExecutionsVisible(visible: Boolean) {
        taskExecutionsVisible = visible
        // Rebuilding the menu makes onPrepareOptionsMenu read the new flag.
        invalidateOptionsMenu()
    }

    override fun setRecurrencesVisible(visible: Boolean) {
        overdueVisible = visible
        invalidateOptionsMenu()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calendar)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        if (isShowAsRoot()) {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            // The callback passed to setup finishes this activity.
            bottomNavigation.setup(BottomNavigationView.Tab.CALENDAR, resolveThemeColor(R.attr.textColorNormal), resolveThemeColor(R.attr.textColorInverse), resolveThemeColor(R.attr.colorAccent)) {
                finish()
            }
        } else {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            bottomNavigation.fadeOutAndGone()
        }

        setupDayNames()
        // Runs last, after the layout and toolbar exist, because the view callbacks look up the
        // pager and the action bar.
        presenter.onCreate()
    }

    private fun setupDayNames() {
        val sortedWeekDays = getWeekDayNames().map { name ->
            name.substring(0, min(3, name.length)) }

        findViewById<RecyclerView>(R.id.weekDayNamesList)!!.apply {
            adapter = WeekdayLabelAdapter(sortedWeekDays)
            setHasFixedSize(true)
        }
    }

    private fun getWeekDayNames(): List<String> {
        val saturday = getString(R.string.saturday_short)
        val sunday = getString(R.string.sunday_short)
        val monday = getString(R.string.monday_short)
        val tuesday = getString(R.string.tuesday_short)
        val wednesday = getString(R.string.wednesday_short)
        val thursday = getString(R.string.thursday_short)
        val friday = getString(R.string.friday_short)

        val satToFri = listOf(saturday, sunday, monday, tuesday, wednesday, thursday, friday)
        val sunToSat = listOf(sunday, monday, tuesday, wednesday, thursday, friday, saturday)
        val monToSun = listOf(monday, tuesday, wednesday, thursday, friday, saturday, sunday)

        // The first day of the week picks the order; any value other than Sunday, Monday or
        // Saturday falls back to a Monday start.
        return when(DateFormatter.INSTANCE.getFirstDayOfWeek2()) {
            DateTimeConstants.SUNDAY -> sunToSat
            DateTimeConstants.MONDAY -> monToSun
            DateTimeConstants.SATURDAY -> satToFri
            else -> monToSun
        }
    }

    private fun showModeSelectionDialog() {
        val options = CalendarMode.values().map { getString(it.titleResourceId) }
        // This screen is the month mode. The options follow the enum order, so a dialog position
        // equals an enum ordinal, which onSingleChoiceSelected relies on.
        val current = CalendarMode.MONTH.ordinal

        val dialog = SingleChoiceDialogFragment.FACTORY.newInstance(getString(R.string.calendar_mode_selection_dialog_title), options, current, 101, null)
        dialog.show(supportFragmentManager, "SingleChoiceDialog")
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_calendar, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.switchCalendarView -> showModeSelectionDialog()
            R.id.hideTaskExecutions -> {
                // The local flags change only through setExecutionsVisible and
                // setRecurrencesVisible, so the menu reflects whatever the presenter reports back.
                presenter.saveExecutionsVisible(false)
                invalidateOptionsMenu()
            }
            R.id.showTaskExecutions -> {
                presenter.saveExecutionsVisible(true)
                invalidateOptionsMenu()
            }
            R.id.showOverdue -> {
                presenter.saveRecurrencesVisible(true)
                invalidateOptionsMenu()
            }
            R.id.hideOverdue -> {
                presenter.saveRecurrencesVisible(false)
                invalidateOptionsMenu()
            }
            R.id.goToToday -> presenter.scrollToCurrentMonth()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Each pair shows exactly one item: while recurrences are visible only "hide" is offered,
        // and the reverse when they are hidden.
        menu?.findItem(R.id.showOverdue)?.isVisible = !overdueVisible
        menu?.findItem(R.id.hideOverdue)?.isVisible = overdueVisible
        menu?.findItem(R.id.showTaskExecutions)?.isVisible = !taskExecutionsVisible
        menu?.findItem(R.id.hideTaskExecutions)?.isVisible = taskExecutionsVisible

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onSingleChoiceSelected(itemPosition: Int, id: Int) {
        // The position indexes values() in the same order the dialog listed them. Choosing the
        // month again starts a new month screen with clearTop false.
        CalendarMode.values()[itemPosition].switchMode(this, isShowAsRoot())
    }

    override fun showReferralDialog() {
        AlertDialog.Builder(this)
                .setTitle(R.string.calendar_title)
                .setMessage(R.string.calendar_require_subscription)
                .setCancelable(false)
                .setPositiveButton(Formats.getTryForFreeText(this)) { _, _ ->
                    MenuActivity.start(this)
                    // The dialog can't be cancelled, so the user must pick a button. Either way
                    // this activity finishes: "try for free" opens the menu and then the premium
                    // screen, while cancel returns to the main screen.
                    PremiumActivity.start(this, trigger = "calendar_month")
                    finish()
                }
                .setNegativeButton(R.string.cancel) { _, _ ->
                    MainActivity.NAVIGATOR.start(this, false)
                    finish()
                }
                .show()
    }

    override fun showMonths(data: List<LocalDateTime>) {
        // Page positions match indices in data. Selecting a page asks the presenter for that
        // position's title, which comes back through showTitle.
        findViewById<MonthListViewPager>(R.id.monthPager)!!.adapter = MonthPagerAdapter(supportFragmentManager, data)
        findViewById<MonthListViewPager>(R.id.monthPager)!!.apply {
            addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageSelected(position: Int) {
                    presenter.updateTitle(position)
                }
            })
        }
    }

    override fun setCurrentPage(position: Int) {
        // Jumps straight to the page without a scrolling animation.
        findViewById<MonthListViewPager>(R.id.monthPager)!!.setCurrentItem(position, false)
    }

    override fun showTitle(title: CharSequence) {
        supportActionBar?.setTitle(title)
    }

    companion object {
        fun start(context: Context, showAsRoot: Boolean, clearTop: Boolean) {
            val intent = Intent(context, MonthListActivity::class.java)
            // The showAsRoot and clearTop flags are passed on to the shared NotificationActivity
            // launcher.
            NotificationActivity.companion.start(context, intent, showAsRoot, clearTop)
        }
    }
}
