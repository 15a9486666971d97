/*
 * Shows the hero's inventory as a list and forwards user actions to an InventoryPresenter, which
 * calls back through the InventoryView methods to fill the list, update the item counter and open
 * detail, consume or image screens. The activity and its presenter share one TaskSelection, and
 * the number of selected items decides which toolbar is shown and which menu is built. A four-step
 * coachmark overlay is shown on first launch and can be reopened from the help menu.
 */
package com.brasaria.liferpgtasks.features.inventory

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.brasaria.liferpgtasks.BasePresenter
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.controllers.HeroController
import com.brasaria.liferpgtasks.dpToPixels
import com.brasaria.liferpgtasks.features.inventory.consumeItem.ConsumeItemDialog
import com.brasaria.liferpgtasks.features.inventory.inventoryHistory.InventoryHistoryActivity
import com.brasaria.liferpgtasks.features.selection.TaskSelection
import com.brasaria.liferpgtasks.getNormalTextColor
import com.brasaria.liferpgtasks.createLogTag
import com.brasaria.liferpgtasks.fadeInAndVisible
import com.brasaria.liferpgtasks.fadeOutAndGone
import com.brasaria.liferpgtasks.fadeOutAndInvisible
import com.brasaria.liferpgtasks.model.TaskIcon
import com.brasaria.liferpgtasks.setOnClickAction
import com.brasaria.liferpgtasks.util.AppPreferences2
import com.brasaria.liferpgtasks.view.BottomNavigationView
import com.brasaria.liferpgtasks.view.activities.DetailedInventoryItemActivity
import com.brasaria.liferpgtasks.view.activities.EditInventoryItemActivity
import com.brasaria.liferpgtasks.view.activities.NotificationActivity
import kotlinx.android.synthetic.main.activity_inventory.*
import java.util.UUID

class InventoryActivity : NotificationActivity(), InventoryView {
    private lateinit var adapter: InventoryAdapter
    private var preferences: HeroController? = null
    /**
     * One lazily created selection object is handed both to the presenter and to
     * selectedItemsToolbar in onCreate, so both see the same selected items.
     */
    private val selectionManagerHolder: TaskSelection by lazy { TaskSelection() }
    /**
     * The presenter receives this activity as its view, so its callbacks land in the override
     * methods below.
     */
    private val presenterHolder: InventoryPresenter by lazy { InventoryPresenter(this, selectionManagerHolder) }

    companion object {
        /**
         * Only builds the intent; showAsRoot and newTask are passed on to NotificationActivity's
         * start helper unchanged.
         */
        fun start(context: Context, showAsRoot: Boolean = true, newTask: Boolean = false) {
            val intent = Intent(context, InventoryActivity::class.java)
            NotificationActivity.companion.start(context, intent, showAsRoot, newTask)
        }
    }

    /**
     * Each coachmark tap hides the current hint and fades in the next one, moving from 1 to 4.
     */
    private fun showCoachmark2() {
        coachmark1.fadeOutAndGone()
        coachmark2.fadeInAndVisible()
    }

    private fun showCoachmark3() {
        coachmark2.fadeOutAndGone()
        coachmark3.fadeInAndVisible()
    }

    private fun showCoachmark4() {
        coachmark3.fadeOutAndGone()
        coachmark4.fadeInAndVisible()
    }

    /**
     * Hides the whole overlay and puts coachmark1 back, so the next forced showing starts at step
     * one again.
     */
    private fun restartCoachmarks() {
        coachmarksContainer.fadeOutAndGone()
        coachmark4.fadeOutAndGone()
        coachmark1.fadeInAndVisible()
    }

    private fun setupRecyclerView() {
        adapter = InventoryAdapter(getNormalTextColor())
        inventoryRecyclerView.layoutManager = LinearLayoutManager(this)
        inventoryRecyclerView.adapter = adapter
    }

    private fun setupListeners() {
        fab.setOnClickAction { EditInventoryItemActivity.start(this@InventoryActivity, null) }
        coachmark1.setOnClickListener { showCoachmark2() }
        coachmark2.setOnClickListener { showCoachmark3() }
        coachmark3.setOnClickListener { showCoachmark4() }
        coachmark4.setOnClickListener { restartCoachmarks() }
    }

    // Shows the coachmarks once on first launch, or whenever forced from the help menu.
    private fun showCoachmarks(force: Boolean = false) {
        // The flag is cleared before the overlay appears, so the automatic showing happens once
        // and later showings need force.
        if (AppPreferences2.isShowInventoryCoachmarks() || force) {
            AppPreferences2.setShowInventoryCoachmarks(false)
            coachmarksContainer.fadeInAndVisible()
        }
    }

    override fun updateItemCount(limit: Int, count: Int, isUnlimited: Boolean) {
        // The limit is shown only for non-premium, limited users; for example, count 7 and limit
        // 10 give "<items_quantity>: 7/10", while premium gives "<items_quantity>: 7".
        val itemCountText = if (billingManager.isPremium() || isUnlimited) {
            "${getString(R.string.items_quantity)}: $count"
        } else {
            "${getString(R.string.items_quantity)}: $count/$limit"
        }
        items_quantity.text = itemCountText
    }

    override fun getPresenter(): BasePresenter = presenterHolder

    /**
     * A positive count swaps in the selection toolbar and makes it the action bar, so the title
     * (the count) and the up arrow apply to the visible toolbar.
     */
    override fun showSelectionCount(count: Int) {
        if (count > 0) {
            selectedItemsToolbar.fadeInAndVisible()
            toolbar.fadeOutAndInvisible()
            setSupportActionBar(selectedItemsToolbar)
            supportActionBar?.title = count.toString()
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        } else {
            selectedItemsToolbar.fadeOutAndGone()
            toolbar.fadeInAndVisible()
            setSupportActionBar(toolbar)
            supportActionBar?.title = ""
            // The up arrow comes back only when the screen is not root, as in onCreate.
            supportActionBar?.setDisplayHomeAsUpEnabled(!isShowAsRoot)
        }

        // This rebuilds the options menu, and onCreateOptionsMenu then picks the normal or the
        // selection menu.
        invalidateOptionsMenu()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inventory)
        setSupportActionBar(toolbar)
        title_tv.text = getString(R.string.inventory)
        selectedItemsToolbar.attach(this, selectionManagerHolder, false)

        // In root mode the bottom tabs are set up with this screen's tab selected, and the
        // trailing lambda passed to them finishes this activity.
        if (isShowAsRoot) {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            bottomNavigationTabs.setup(
                BottomNavigationView.Tab.INVENTORY,
                resolveThemeColor(R.attr.textColorNormal),
                resolveThemeColor(R.attr.textColorInverse),
                resolveThemeColor(R.attr.colorAccent)
            ) { finish() }
        } else {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            bottomNavigationTabs.fadeOutAndGone()
            // Without the bottom tabs, the fab's bottom margin is set to 16dp and its other
            // margins are kept.
            with(fab.layoutParams as CoordinatorLayout.LayoutParams) {
                val bottom = dpToPixels(16f).toInt()
                setMargins(leftMargin, topMargin, rightMargin, bottom)
            }
        }

        preferences = HeroController()
        setupRecyclerView()

        showCoachmarks()
        setupListeners()
        // The progress view stays until showItems hides it; presenter.onCreate runs last because
        // its callbacks use the adapter, which is lateinit and set only in setupRecyclerView.
        progressView.fadeInAndVisible()
        presenterHolder.onCreate()
        createLogTag().d("Created")
    }

    override fun onBackPressed() {
        // Back first clears an active selection and leaves the screen only when nothing is
        // selected.
        if (selectionManagerHolder.getSelectedItems().isNotEmpty()) {
            selectionManagerHolder.clearSelection()
        } else {
            super.onBackPressed()
        }
    }


    override fun onResume() {
        super.onResume()
        createLogTag().d("Resumed")
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // When items are selected, the selection toolbar fills the menu instead of menu_inventory.
        if (presenterHolder.isSelectionEmpty()) {
            menuInflater.inflate(R.menu.menu_inventory, menu)
        } else {
            selectedItemsToolbar.updateMenu(menu)
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // While items are selected, the selection toolbar may handle the item first; anything it
        // does not handle falls through to the normal menu actions.
        if (!presenterHolder.isSelectionEmpty()) {
            val isHandled = selectedItemsToolbar.handleMenuItem(item.itemId)
            if (isHandled) return true
        }
        return when (item.itemId) {
            R.id.history -> {
                InventoryHistoryActivity.companion5.start(this)
                true
            }
            R.id.help -> {
                // Passing force reopens the coachmarks even after the first-launch flag has been
                // cleared.
                showCoachmarks(true)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun showItems(data: List<InventoryListItem>) {
        adapter.submitItems(data)
        inventoryRecyclerView.fadeInAndVisible()
        progressView.fadeOutAndGone()
        // An empty list shows the empty-state text, and the list view itself is still made
        // visible.
        if (data.isEmpty()) {
            emptyTextView.fadeInAndVisible()
        } else {
            emptyTextView.fadeOutAndGone()
        }
    }

    override fun openItem(id: UUID) {
        DetailedInventoryItemActivity.start(this, id)
    }

    override fun deleteItem(id: UUID) {
        // Opens ConsumeItemDialog for the given item id.
        ConsumeItemDialog.newInstance(id).show(supportFragmentManager, "ConsumeItemDialog")
    }

    override fun useItem(id: UUID) {
        // Starts image selection for the item, with the briefcase icon's image passed in as the
        // starting image.
        showItemImageSelection(id, TaskIcon.newBriefcase().image, null)
    }
}
