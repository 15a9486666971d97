/*
 * Shows rewards on two pager pages: available rewards on page 0 and claimed rewards on page 1. The
 * pages share one presenter and one selection state. RewardsPresenter is built in onCreate with
 * this view and the shared TaskSelection, and it delivers loaded lists through showRewards, which
 * passes each list to every registered LoadedDataListener. A change in the selection count swaps
 * the normal toolbar for the selection toolbar and rebuilds the menu, and search text goes to each
 * cached RewardsFragment. The current tab is written into the activity's intent in onStop and read
 * back in onStart, which also sets the floating button for that page.
 */
package com.brasaria.liferpgtasks.features.rewards.rewardsSection

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.view.updatePadding
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.tabs.TabLayout
import com.brasaria.liferpgtasks.AppSession
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.dpToPixels
import com.brasaria.liferpgtasks.createLogTag
import com.brasaria.liferpgtasks.fadeInAndVisible
import com.brasaria.liferpgtasks.fadeOutAndGone
import com.brasaria.liferpgtasks.fadeOutAndInvisible
import com.brasaria.liferpgtasks.adapters.CachedFragmentPagerAdapter
import com.brasaria.liferpgtasks.sortingdialogs.RewardsSortingDialog
import com.brasaria.liferpgtasks.features.rewards.rewardDetails.DetailedRewardActivity
import com.brasaria.liferpgtasks.features.selection.TaskSelection
import com.brasaria.liferpgtasks.model.TaskIcon
import com.brasaria.liferpgtasks.view.BottomNavigationView
import com.brasaria.liferpgtasks.view.activities.EditRewardActivity
import com.brasaria.liferpgtasks.view.activities.NotificationActivity
import com.brasaria.liferpgtasks.view.activities.RewardsHistoryActivity
import com.brasaria.liferpgtasks.view.dialogs.ClaimRewardDialog
import kotlinx.android.synthetic.main.activity_rewards.*
import org.jetbrains.anko.dip
import java.util.UUID

class RewardsActivity : NotificationActivity(), RewardsView, RewardsSortingDialog.RewardsSortingListener {

    /**
     * Receivers of each list given to showRewards. A listener added twice is called twice, and
     * remove drops only one occurrence.
     */
    private val listeners: MutableList<LoadedDataListener> = mutableListOf()
    /**
     * Stays null until setupViewPager runs, so the search handlers use ?. and do nothing before
     * then.
     */
    private var pagerAdapter: CachedFragmentPagerAdapter<RewardsActivity>? = null
    /**
     * One selection instance is shared by the presenter, the selection toolbar and the back
     * handling. It is created on first use, which is the attach call in onCreate.
     */
    private val selectionState by lazy { TaskSelection() }
    /**
     * Assigned only in onCreate, after the pager is set up. The menu callbacks read it, so they
     * must not run before that.
     */
    private lateinit var presenter: RewardsPresenter
    /**
     * Page index, 0 or 1. It changes only when a tab is newly selected and is saved into the
     * intent in onStop.
     */
    private var selectedTabId: Int = 0

    companion object {
        private const val SELECTED_TAB_ID: String = "SELECTED_TAB_ID"

        /**
         * With the default arguments the screen opens as a root screen without clearing the task.
         * Both flags are handed unchanged to NotificationActivity's start.
         */
        fun launch(context: Context, isRoot: Boolean = true, clearTask: Boolean = false) {
            val intent = Intent(context, RewardsActivity::class.java)
            NotificationActivity.companion.start(context, intent, isRoot, clearTask)
        }
    }

    interface LoadedDataListener {
        fun onDataLoaded(rewards: List<RewardListItem>)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rewards)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.rewards)

        // The selection toolbar is attached before the presenter exists, so it observes the same
        // selection object from the start.
        selectedItemsToolbar.attach(this, selectionState, false)
        tabs.apply {
            addTab(newTab().setText(R.string.available_rewards))
            addTab(newTab().setText(R.string.claimed_rewards))
            tabGravity = TabLayout.GRAVITY_FILL
        }

        // As a root screen the bottom navigation is shown, and the lambda passed to setup finishes
        // this activity.
        if (isShowAsRoot()) {
            bottomNavigationTabs.setup(
                    BottomNavigationView.Tab.REWARDS,
                    resolveThemeColor(R.attr.textColorNormal),
                    resolveThemeColor(R.attr.textColorInverse),
                    resolveThemeColor(R.attr.colorAccent)
            ) { finish() }
        } else {
            // Without the bottom bar, the up arrow is enabled, the button's bottom margin is set
            // to 16dp and the pager's bottom padding is removed.
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            bottomNavigationTabs.fadeOutAndGone()
            ((addRewardFAB.layoutParams) as CoordinatorLayout.LayoutParams).apply {
                val bottomMarginInPx = dpToPixels(16f).toInt()
                setMargins(leftMargin, topMargin, rightMargin, bottomMarginInPx)
            }
            viewPager.apply {
                updatePadding(bottom = 0)
            }
        }
        setupViewPager()

        presenter = RewardsPresenter(this, selectionState)
        presenter.onCreate()

        createLogTag().d("Created")
    }

    private fun setupViewPager() {
        // The adapter has two pages. Position 0 builds newInstance(0) and any other position
        // builds newInstance(1).
        pagerAdapter = CachedFragmentPagerAdapter(
            supportFragmentManager,
            2,
            { position ->
                return@CachedFragmentPagerAdapter if (position == 0)
                    RewardsFragment.newInstance(0)
                else
                    RewardsFragment.newInstance(1)
            })

        viewPager.apply {
            adapter = pagerAdapter
            // Swiping the pager moves the tab indicator, and the tab listener below moves the
            // pager, which keeps the two in sync both ways.
            addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabs))
        }
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                // Reselecting a tab only re-syncs the page and the button. selectedTabId is left
                // as it is.
                viewPager.currentItem = tab.position
                updateFab()
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position
                updateFab()
                selectedTabId = tab.position
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // An empty selection inflates the normal rewards menu. Otherwise the selection toolbar
        // fills the menu, and invalidateOptionsMenu in showSelectedCount triggers this choice
        // again.
        if (presenter.isSelectionEmpty()) {
            menuInflater.inflate(R.menu.menu_rewards, menu)
        } else {
            selectedItemsToolbar.updateMenu(menu)
        }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The search view is wired only when the normal menu is present. With a selection the
        // method returns true without calling super.
        if (presenter.isSelectionEmpty()) {
            (menu.findItem(R.id.search).actionView as SearchView).apply {
                setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    override fun onQueryTextSubmit(query: String): Boolean {
                        return false
                    }

                    override fun onQueryTextChange(newText: String): Boolean {
                        // Only fragments the adapter has already cached receive the query. Pages
                        // that have not been created yet are not filtered.
                        pagerAdapter?.allCachedFragments?.filterIsInstance<RewardsFragment>()?.forEach {
                            it.search(newText)
                        }
                        return true
                    }
                })
                // Closing the search view resets the filter with an empty query. Returning false
                // lets the SearchView's default close behaviour continue.
                setOnCloseListener { clearSearchFilter() }
            }
            return super.onPrepareOptionsMenu(menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The selection toolbar gets the first chance to handle an item, and unhandled items fall
        // through to the normal cases.
        if (!presenter.isSelectionEmpty()) {
            if (selectedItemsToolbar.handleMenuItem(item.itemId)) {
                return true
            }
        }

        return when (item.itemId) {
            R.id.history -> {
                RewardsHistoryActivity.start(this)
                true
            }
            R.id.sorting -> {
                RewardsSortingDialog.Companion.newInstance(resolveThemeColor(R.attr.colorAccent)).show(supportFragmentManager, "RewardsSortingDialog")
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    private fun clearSearchFilter(): Boolean {
        pagerAdapter?.allCachedFragments?.filterIsInstance<RewardsFragment>()?.forEach {
            it.search("")
        }
        return false
    }

    /**
     * Example: a count of 3 shows the selection toolbar titled "3" with an up arrow. A count of 0
     * restores the normal toolbar, title and root-dependent up arrow.
     */
    override fun showSelectedCount(count: Int) {
        if (count > 0) {
            selectedItemsToolbar.fadeInAndVisible()
            toolbar.fadeOutAndInvisible()
            setSupportActionBar(selectedItemsToolbar)
            supportActionBar?.title = count.toString()
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            // Both bars are raised to 6dp while items are selected.
            selectedItemsToolbar.elevation = dip(6).toFloat()
            appbar.elevation = dip(6).toFloat()
        } else {
            selectedItemsToolbar.fadeOutAndGone()
            toolbar.fadeInAndVisible()
            setSupportActionBar(toolbar)
            supportActionBar?.setTitle(R.string.rewards)
            supportActionBar?.setDisplayHomeAsUpEnabled(!isShowAsRoot())
        }
        invalidateOptionsMenu()
    }

    private fun updateFab() {
        addRewardFAB.let { fab ->
            fab.show()
            // Page 0 gets an add button and page 1 gets a delete-all-claimed button. Any other
            // index leaves the previous icon and handler but still shows the button.
            if (viewPager.currentItem == 0) {
                fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_add_black_24dp))
                fab.setOnClickListener(::onAddRewardClicked)
            } else if (viewPager.currentItem == 1) {
                fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_delete_black_24dp))
                fab.setOnClickListener(::onDeleteClaimedClicked)
            }
        }
    }

    private fun onAddRewardClicked(view: View) {
        EditRewardActivity.start(this)
    }

    private fun onDeleteClaimedClicked(view: View) {
        // "No" only closes the dialog. "Yes" calls onDeleteConfirmed, which asks the presenter to
        // reset reward state.
        AlertDialog.Builder(this)
                .setTitle(R.string.delete_all_claimed_rewards)
                .setMessage(R.string.delete_all_claimed_rewards_message)
                .setNegativeButton(R.string.no, null)
                .setPositiveButton(R.string.yes, this::onDeleteConfirmed)
                .show()
    }

    private fun onDeleteConfirmed(dialog: DialogInterface, which: Int) {
        presenter.resetRewardsState()
    }

    override fun getPresenter(): RewardsPresenter {
        return presenter
    }

    override fun onSortingSelected() {
        presenter.refresh()
    }

    /**
     * Listeners are called in the order they were added, each with the same list.
     */
    override fun showRewards(loadedData: List<RewardListItem>) {
        listeners.forEach { it.onDataLoaded(loadedData) }
    }

    override fun openRewardDetails(rewardId: UUID) {
        DetailedRewardActivity.Companion.start(this, rewardId)
    }

    override fun showRewardSelected(rewardId: UUID) {
        // When the claim dialog closes, AppSession is told about it with this activity.
        ClaimRewardDialog.Companion.newInstance(rewardId) {
            AppSession.getInstance().onClaimDialogClosed(this)
        }.show(supportFragmentManager, "ClaimRewardDialog")
    }

    override fun openRewardEditor(itemId: UUID) {
        // Opens image selection for the item, offering the money-bag icon image and passing null
        // as the last argument.
        showItemImageSelection(itemId, TaskIcon.newMoneyBag().image, null)
    }

    fun addListener(listener: LoadedDataListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: LoadedDataListener) {
        listeners.remove(listener)
    }

    fun getLoadedRewards(): List<RewardListItem> {
        // Lets a caller get the presenter's current list directly instead of waiting for the next
        // showRewards.
        return presenter.getRewards()
    }

    override fun onBackPressed() {
        // While items are selected, back clears the selection. Only a back press with nothing
        // selected leaves the screen.
        if (!selectionState.getSelectedItems().isEmpty()) {
            selectionState.clearSelection()
        } else {
            super.onBackPressed()
        }
    }

    override fun onStart() {
        super.onStart()
        // A missing extra falls back to page 0. The pager is moved before updateFab, because
        // updateFab reads currentItem.
        selectedTabId = intent.extras?.getInt(SELECTED_TAB_ID) ?: 0
        viewPager.currentItem = selectedTabId
        updateFab()
    }

    override fun onResume() {
        super.onResume()
        createLogTag().d("Resumed")
    }

    override fun onStop() {
        super.onStop()
        // Example: stopping on the claimed tab stores 1, so the next onStart reopens page 1 with
        // the delete button.
        intent.putExtra(SELECTED_TAB_ID, selectedTabId)
    }
}
