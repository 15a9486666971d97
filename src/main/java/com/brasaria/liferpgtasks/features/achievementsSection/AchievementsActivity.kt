/*
 * Hosts three RecyclerView pages inside a ViewPager kept in step with a TabLayout, each page
 * backed by one long-lived AchievementsAdapter that the presenter fills through the show*
 * callbacks. One TaskSelection instance is shared by the presenter and the SelectedItemsToolbar.
 * showSelectedItemsCount swaps that toolbar in as the action bar whenever the selection is not
 * empty, and onCreateOptionsMenu then picks the menu to match. Closing the sorting dialog and
 * receiving a picked image both end in presenter.notifyImagesChanged, which asks the presenter to
 * rebuild the lists.
 */
package com.brasaria.liferpgtasks.features.achievementsSection

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import butterknife.BindView
import butterknife.ButterKnife
import com.brasaria.liferpgtasks.BasePresenter
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.adapters.AchievementsAdapter
import com.brasaria.liferpgtasks.getNormalTextColor
import com.brasaria.liferpgtasks.fadeInAndVisible
import com.brasaria.liferpgtasks.fadeOutAndGone
import com.brasaria.liferpgtasks.features.selection.SelectedItemsToolbar
import com.brasaria.liferpgtasks.features.selection.TaskSelection
import com.brasaria.liferpgtasks.model.TaskIcon
import com.brasaria.liferpgtasks.sortingdialogs.AchievementsSortingDialog
import com.brasaria.liferpgtasks.view.BottomNavigationView
import com.brasaria.liferpgtasks.view.activities.NotificationActivity
import com.brasaria.liferpgtasks.view.activities.achievements.DetailedAchievementActivity
import com.brasaria.liferpgtasks.view.activities.achievements.EditAchievementActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import java.util.UUID

/**
 * The ACHIEVEMENTS tab: three pages (custom, default, unlocked) filled by AchievementsPresenter.
 */
class AchievementsActivity : NotificationActivity(), AchievementsView {

    /**
     * ButterKnife.bind in onCreate fills these lateinit views, so touching any of them before that
     * call throws.
     */
    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar

    @BindView(R.id.tab_layout)
    lateinit var tabLayout: TabLayout

    @BindView(R.id.viewPager)
    lateinit var viewPager: ViewPager

    @BindView(R.id.bottom_tabs)
    lateinit var bottomNavigation: BottomNavigationView

    @BindView(R.id.fab)
    lateinit var fab: FloatingActionButton

    /**
     * The same instance goes to the presenter and to the selected-items toolbar, so both read and
     * change one selection.
     */
    private val selectionManager by lazy { TaskSelection() }
    /**
     * Created on first use with this activity as its view; getPresenter hands the base class this
     * same instance.
     */
    private val presenter by lazy { AchievementsPresenter(this, selectionManager) }
    // Page order matches the tabs: custom, default, unlocked.
    private val adapters by lazy { List(3) { AchievementsAdapter(getNormalTextColor()) } }

    companion object {
        /**
         * The last argument is passed as a fixed false; only showAsRoot varies between callers.
         */
        fun start(context: Context, showAsRoot: Boolean = true) {
            NotificationActivity.companion.start(context, Intent(context, AchievementsActivity::class.java), showAsRoot, false)
        }
    }

    override fun getPresenter(): BasePresenter = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_achievements)
        ButterKnife.bind(this)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.achievements)
        findViewById<SelectedItemsToolbar>(R.id.selectedItemsToolbar)!!.attach(this, selectionManager, false)

        // The tabs are added in the same order as the adapters list (0 custom, 1 default, 2
        // unlocked), which the show* methods rely on.
        tabLayout.apply {
            addTab(newTab().setText(R.string.achievements))
            addTab(newTab().setText(R.string.default_achievements))
            addTab(newTab().setText(R.string.unlocked_achievements))
            tabGravity = TabLayout.GRAVITY_FILL
        }
        // Each time a page is instantiated it gets a new RecyclerView, but that view reuses the
        // adapter stored in adapters. A destroyed and recreated page therefore still shows its
        // last submitted list.
        viewPager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = adapters.size

            // instantiateItem returns the RecyclerView itself as the page key, so an identity
            // check is enough here.
            override fun isViewFromObject(view: View, item: Any): Boolean = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                RecyclerView(container.context).also {
                    it.layoutManager = LinearLayoutManager(container.context)
                    it.adapter = adapters[position]
                    container.addView(it)
                }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                container.removeView(item as View)
            }
        }
        // The two listeners link the controls in both directions: a swipe moves the tab indicator,
        // and a tab tap moves the pager.
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(viewPager))

        // As root, the bottom navigation is set up with colors from the theme, and its trailing
        // callback finishes this activity.
        if (isShowAsRoot) {
            bottomNavigation.setup(
                BottomNavigationView.Tab.ACHIEVEMENTS,
                resolveThemeColor(R.attr.textColorNormal),
                resolveThemeColor(R.attr.textColorInverse),
                resolveThemeColor(R.attr.colorAccent)
            ) { finish() }
        } else {
            // When it is not root, the up arrow takes the place of the bottom navigation, which is
            // hidden.
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            bottomNavigation.fadeOutAndGone()
        }
        fab.setOnClickListener { EditAchievementActivity.start(this, null) }

        // Called last, once the views and pager are in place, so the lists the presenter pushes
        // have adapters to land in.
        presenter.onCreate()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu follows the selection: the selection toolbar's actions while anything is
        // selected, otherwise the normal achievements menu.
        if (!presenter.noItemsSelected) findViewById<SelectedItemsToolbar>(R.id.selectedItemsToolbar)!!.updateMenu(menu)
        else menuInflater.inflate(R.menu.menu_achievements, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (!presenter.noItemsSelected && findViewById<SelectedItemsToolbar>(R.id.selectedItemsToolbar)!!.handleMenuItem(item.itemId)) true
        else if (item.itemId == R.id.sorting) {
            // The dialog stores the order; closing it rebuilds the lists, which sort by it.
            AchievementsSortingDialog.Companion.newInstance(resolveThemeColor(R.attr.colorAccent))
                .apply { setDismissListener { presenter.notifyImagesChanged() } }
                .show(supportFragmentManager, "AchievementsSortingDialog")
            true
        } else super.onOptionsItemSelected(item)

    override fun onBackPressed() {
        // A back press first clears an active selection and only leaves the screen when nothing is
        // selected.
        if (selectionManager.getSelectedItems().isNotEmpty()) {
            selectionManager.clearSelection()
        } else {
            super.onBackPressed()
        }
    }

    override fun showCustomAchievements(achievements: List<AchievementListItem>) {
        adapters[0].submitList(achievements)
    }

    override fun showDefaultAchievements(achievements: List<AchievementListItem>) {
        adapters[1].submitList(achievements)
    }

    override fun showUnlockedAchievements(achievements: List<AchievementListItem>) {
        adapters[2].submitList(achievements)
    }

    override fun openAchievementDetails(achievementId: UUID) {
        DetailedAchievementActivity.Navigator.start(this, achievementId)
    }

    override fun showSelectedItemsCount(count: Int) {
        // If count is above 0, the selection toolbar becomes the action bar and shows the count as
        // its title. At 0 the normal toolbar and its title come back. invalidateOptionsMenu then
        // reruns onCreateOptionsMenu for the new state.
        val selectedItemsToolbar = findViewById<SelectedItemsToolbar>(R.id.selectedItemsToolbar)!!
        if (count > 0) {
            selectedItemsToolbar.fadeInAndVisible()
            setSupportActionBar(selectedItemsToolbar)
            supportActionBar?.title = count.toString()
        } else {
            selectedItemsToolbar.fadeOutAndGone()
            setSupportActionBar(toolbar)
            supportActionBar?.setTitle(R.string.achievements)
        }
        invalidateOptionsMenu()
    }

    override fun showImagePicker(taskId: UUID) {
        // The picker opens with the briefcase icon's image as its initial value; the chosen image
        // comes back through onItemImageReceived.
        showItemImageSelection(taskId, TaskIcon.newBriefcase().image, null)
    }

    override fun onItemImageReceived(itemImage: TaskIcon) {
        super.onItemImageReceived(itemImage)
        // The base class handles the image first; then the presenter is asked to refresh so the
        // lists show it.
        presenter.notifyImagesChanged()
    }
}
