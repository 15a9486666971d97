/*
 * Shows a month-by-month calendar as pages, leaving state and decisions to MonthListPresenter. The
 * activity passes menu actions and page changes to the presenter. The presenter answers through
 * the MonthListView callbacks: showMonths, setPage, setActionBarTitle, setOverdueVisible and
 * showSubscriptionRequired. The layout and the day-name header are set up before
 * presenter.onCreate runs, so these callbacks find their views.
 */
package com.brasaria.liferpgtasks.features.calendar.month

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.ViewIds
import com.brasaria.liferpgtasks.analytics.events.AnalyticsEvent
import com.brasaria.liferpgtasks.analytics.events.AppStartStateMS
import com.brasaria.liferpgtasks.features.calendar.CalendarMode
import com.brasaria.liferpgtasks.features.calendar.DaysOfWeekAdapter
import com.brasaria.liferpgtasks.features.mainSection.MainActivity
import com.brasaria.liferpgtasks.features.purchases.PremiumActivity
import com.brasaria.liferpgtasks.hide
import com.brasaria.liferpgtasks.utils.premium.getPremiumButtonText
import com.brasaria.liferpgtasks.view.BottomNavigationView
import com.brasaria.liferpgtasks.view.activities.BaseActivity2
import com.brasaria.liferpgtasks.view.activities.MenuActivity
import com.brasaria.liferpgtasks.view.dialogs.SingleChoiceDialog
import org.joda.time.LocalDateTime

class MonthListActivity : BaseActivity2(), MonthListView, SingleChoiceDialog.Listener {

    /**
     * The presenter is built when the activity object is created. It must not touch views until
     * onCreate has set the content view.
     */
    private val presenter = MonthListPresenter(this)
    /**
     * Local copy of the overdue flag, used only to pick which overdue menu item to show. It starts
     * true, so "hide overdue" is offered until the presenter reports otherwise.
     */
    private var overdueVisible = true

    private val bottomNavigationView by lazy { findViewById<BottomNavigationView>(ViewIds.bottomNavigationView) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calendar)
        setSupportActionBar(findViewById(ViewIds.toolbar))

        // When standalone, the bottom navigation is shown in calendar mode, up navigation is
        // turned off, and the lambda passed to setMode finishes this activity. Otherwise the bar
        // is hidden and the up arrow is shown.
        if (isStandalone) {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            bottomNavigationView.setMode(BottomNavigationView.Mode.CALENDAR, resolveAttrColor(R.attr.textColorNormal),
                resolveAttrColor(R.attr.textColorInverse), resolveAttrColor(R.attr.colorAccent)
            ) { finish() }
        } else {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            bottomNavigationView.hide()
        }

        setupDaysOfWeek()
        presenter.onCreate()
    }

    // Day names are shortened to at most three characters
    private fun setupDaysOfWeek() {
        // Names are listed Monday first. Each is cut to its first three characters, so "Wednesday"
        // becomes "Wed". Math.min keeps a shorter name such as "Mo" whole and avoids an
        // out-of-range substring.
        val daysOfWeek = listOf(
            getString(R.string.monday_short),
            getString(R.string.tuesday_short),
            getString(R.string.wednesday_short),
            getString(R.string.thursday_short),
            getString(R.string.friday_short),
            getString(R.string.saturday_short),
            getString(R.string.sunday_short))
            .map { it.substring(0, Math.min(3, it.length)) }

        findViewById<RecyclerView>(ViewIds.daysOfWeekRecyclerView).adapter = DaysOfWeekAdapter(daysOfWeek)
        findViewById<RecyclerView>(ViewIds.daysOfWeekRecyclerView).setHasFixedSize(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_calendar, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Only one of the two overdue items is visible at a time. When overdueVisible is true,
        // just hideOverdue appears.
        menu?.findItem(R.id.showOverdue)?.isVisible = !overdueVisible
        menu?.findItem(R.id.hideOverdue)?.isVisible = overdueVisible
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.goToToday -> {
            presenter.goToToday()
            true
        }
        R.id.switchCalendarView -> {
            showModeSelectionDialog()
            true
        }
        R.id.hideOverdue -> {
            // invalidateOptionsMenu makes Android call onPrepareOptionsMenu again. The local flag
            // changes only when the presenter calls setOverdueVisible on this view.
            presenter.setOverdueVisible(false)
            invalidateOptionsMenu()
            true
        }
        R.id.showOverdue -> {
            presenter.setOverdueVisible(true)
            invalidateOptionsMenu()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun showMonths(groups: List<LocalDateTime>) {
        // Each page position is an index into groups, and that same position is what
        // onPageSelected passes to the presenter.
        findViewById<MonthListViewPager>(ViewIds.viewPager).adapter = MonthPagerAdapter(supportFragmentManager, groups)
        findViewById<MonthListViewPager>(ViewIds.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // Only page selections are forwarded; scroll-state and offset callbacks are
                // ignored.
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }
            override fun onPageSelected(position: Int) {
                presenter.onPageChanged(position)
            }
        })
    }

    override fun setPage(pageNum: Int) {
        // Passing false jumps straight to the page with no smooth-scroll animation.
        findViewById<MonthListViewPager>(ViewIds.viewPager).setCurrentItem(pageNum, false)
    }

    override fun setActionBarTitle(title: CharSequence) {
        supportActionBar?.title = title
    }

    override fun setOverdueVisible(isVisible: Boolean) {
        overdueVisible = isVisible
        invalidateOptionsMenu()
    }

    override fun getPresenter(): MonthListPresenter {
        return presenter
    }

    private fun showModeSelectionDialog() {
        // The dialog preselects MONTH by its ordinal. Titles follow CalendarMode.values() order,
        // so choice i maps back to values()[i] in openCalendarMode.
        val currentModePos = CalendarMode.MONTH.ordinal
        val titles = CalendarMode.values().map { getString(it.titleRes) }
        SingleChoiceDialog.newInstance(
            getString(R.string.calendar_mode_selection_dialog_title), titles, currentModePos, 101)
            .show(supportFragmentManager, "SingleChoiceDialog")
    }

    override fun openCalendarMode(modeId: Int, tag: Int) {
        // modeId is the position chosen in the dialog. The mode starts with the same standalone
        // setting as this screen.
        CalendarMode.values()[modeId].start(this, isStandalone)
    }

    override fun showSubscriptionRequired() {
        // The dialog cannot be cancelled, so the user must pick a button, and both buttons finish
        // this activity. The positive button opens the menu, logs CALENDAR as the premium source
        // and then opens the premium screen. The negative button returns to the main screen.
        AlertDialog.Builder(this)
            .setTitle(R.string.calendar_title)
            .setMessage(R.string.calendar_require_subscription)
            .setCancelable(false)
            .setPositiveButton(getPremiumButtonText(this)) { _, _ ->
                MenuActivity.start(this)
                AppStartStateMS.getInstance().logEvent(AnalyticsEvent.PremiumSource.CALENDAR)
                PremiumActivity.start(this)
                finish()
            }
            .setNegativeButton(R.string.cancel) { _, _ ->
                MainActivity.NAVIGATOR.start(this, false)
                finish()
            }
            .show()
    }

    companion object {
        fun startActivity(context: Context, clearTop: Boolean, withNewDocument: Boolean) {
            // The explicit intent is handed to BaseActivity2.launchActivity, which applies the
            // clearTop and withNewDocument choices.
            val intent = Intent(context, MonthListActivity::class.java)
            BaseActivity2.launchActivity(context, intent, clearTop, withNewDocument)
        }
    }
}
