/*
 * Shows the user's achievements in three swipeable tabs (custom, default and unlocked), with a
 * ViewPager kept in step with a TabLayout. onCreate binds the views, adds the three tabs and sets
 * up the toolbar and bottom navigation. Each onStart restores the selected tab from the intent,
 * rebuilds the pager and its listeners, empties the three cached lists and starts three loads
 * through AchievementsUseCase. Each load result replaces its cache and is pushed as a copy to the
 * matching listener, if one has been registered. Fragments can also read a cache through
 * getAchievementsByTab. onStop writes the tab index back into the intent so the next onStart
 * reopens the same tab.
 */
package com.brasaria.liferpgtasks.view.activities.achievements

import android.app.ActivityOptions
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import butterknife.BindView
import butterknife.ButterKnife
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.adapters.FragmentsPagerAdapter
import com.brasaria.liferpgtasks.controller.Analytics
import com.brasaria.liferpgtasks.data.repositories.AchievementRepository
import com.brasaria.liferpgtasks.model.Achievement
import com.brasaria.liferpgtasks.usecases.AchievementsUseCase
import com.brasaria.liferpgtasks.view.BottomNavigationView
import com.brasaria.liferpgtasks.view.activities.BaseActivity2
import com.brasaria.liferpgtasks.view.fragments.achievements.FilteredAchievementsFragment

class AchievementsActivity : BaseActivity2() {
    @BindView(R.id.tab_layout)
    lateinit var tabLayout: TabLayout

    @BindView(R.id.viewPager)
    lateinit var viewPager: ViewPager

    @BindView(R.id.fab)
    lateinit var fab: FloatingActionButton

    @BindView(R.id.bottom_tabs)
    lateinit var bottomNavigation: BottomNavigationView

    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar

    /**
     * Tab index from 0 to 2. It survives a stop and start only through the "SELECTED_TAB_ID"
     * intent extra.
     */
    private var selectedTabId = 0
    private var pagerAdapter: FragmentsPagerAdapter<AchievementsActivity>? = null
    /**
     * Each load callback reassigns these three caches with a new list rather than filling them in
     * place, so a list handed out earlier by getAchievementsByTab is not updated by a later load.
     */
    private var achievements: MutableList<Achievement> = mutableListOf()
    private var defaultAchievements: MutableList<Achievement> = mutableListOf()
    private var unlockedAchievements: MutableList<Achievement> = mutableListOf()
    /**
     * The three fragments are built once, while the activity is constructed, and are reused
     * whenever onStart rebuilds the adapter. Their positions 0, 1 and 2 must match the tab order
     * and getAchievementsByTab.
     */
    private val fragments = listOf(
            createFragment(0),
            createFragment(1),
            createFragment(2)
    )
    private lateinit var achievementsUseCase: AchievementsUseCase
    /**
     * Fragments register these through the setters. While a listener is null, its load result is
     * only stored in the matching cache.
     */
    private var customAchievementsLoadListener: CustomAchievementsLoadListener? = null
    private var defaultAchievementsLoadListener: DefaultAchievementsLoadListener? = null
    private var unlockedAchievementsLoadListener: UnlockedAchievementsLoadListener? = null
    /**
     * Kept so setupViewPager can remove the previous listener before adding a new one, so repeated
     * onStart calls do not stack duplicates.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_achievements)
        ButterKnife.bind(this)

        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(false)
            setTitle(R.string.achievements)
        }
        lifeController.analytics.trackScreenView(Analytics.Screen.ACHIEVEMENTS)
        // Loads run through this activity's support loader manager.
        achievementsUseCase = AchievementsUseCase(supportLoaderManager)
        // The tabs are added in the same order as the fragments, so a tab's position can be used
        // directly as the pager index.
        tabLayout.apply {
            addTab(newTab().setText(R.string.achievements))
            addTab(newTab().setText(R.string.default_achievements))
            addTab(newTab().setText(R.string.unlocked_achievements))
            tabGravity = TabLayout.GRAVITY_FILL
        }
        // The trailing lambda finishes this activity whenever the bottom navigation invokes it.
        bottomNavigation.setup(BottomNavigationView.NavigationTab.ACHIEVEMENTS,
                getColorFromResource(R.attr.textColorNormal),
                getColorFromResource(R.attr.textColorInverse),
                getColorFromResource(R.attr.colorAccent)
        ) {
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        // Falls back to the first tab when the intent has no extras.
        selectedTabId = intent.extras?.getInt("SELECTED_TAB_ID") ?: 0
        setupViewPager()
        updateFab()
        // The caches are emptied before the loads start, so getAchievementsByTab returns empty
        // lists until each callback arrives.
        achievements.clear()
        defaultAchievements.clear()
        unlockedAchievements.clear()
        loadCustomAchievements()
        loadDefaultAchievements()
        loadUnlockedAchievements()
    }

    override fun onStop() {
        super.onStop()
        intent.putExtra("SELECTED_TAB_ID", selectedTabId)
    }

    private fun setupViewPager() {
        pagerAdapter = FragmentsPagerAdapter(supportFragmentManager, fragments)
        viewPager.adapter = pagerAdapter
        pageChangeListener?.let { viewPager.removeOnPageChangeListener(it) }
        // Mirrors swipes into the TabLayout, whose selection then reaches onTabSelected, which
        // updates the FAB and selectedTabId.
        pageChangeListener = TabLayout.TabLayoutOnPageChangeListener(tabLayout)
        viewPager.addOnPageChangeListener(pageChangeListener!!)
        tabSelectedListener?.let { tabLayout.removeOnTabSelectedListener(it) }
        tabSelectedListener = object : TabLayout.OnTabSelectedListener {
            // A reselected tab moves the pager and refreshes the FAB but leaves selectedTabId
            // unchanged.
            override fun onTabReselected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position
                updateFab()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position
                updateFab()
                selectedTabId = tab.position
            }
        }
        tabLayout.addOnTabSelectedListener(tabSelectedListener!!)

        // Restores the page saved in selectedTabId. Through the page change listener, this also
        // selects the matching tab.
        viewPager.currentItem = selectedTabId
    }

    fun getPager() = viewPager

    fun setCustomAchievementsLoadListener(customAchievementsLoadListener: CustomAchievementsLoadListener) {
        this.customAchievementsLoadListener = customAchievementsLoadListener
    }

    fun setDefaultAchievementsLoadListener(defaultAchievementsLoadListener: DefaultAchievementsLoadListener) {
        this.defaultAchievementsLoadListener = defaultAchievementsLoadListener
    }

    fun setUnlockedAchievementsLoadListener(unlockedAchievementsLoadListener: UnlockedAchievementsLoadListener) {
        this.unlockedAchievementsLoadListener = unlockedAchievementsLoadListener
    }

    /**
     * Returns the live cache field for a tab index and throws for any index outside 0..2.
     */
    fun getAchievementsByTab(tab: Int) = when (tab) {
        0 -> achievements
        1 -> defaultAchievements
        2 -> unlockedAchievements
        else -> throw UnsupportedOperationException()
    }

    private fun loadCustomAchievements() {
        // The callback stores a mutable copy and passes the listener a separate ArrayList, so the
        // listener and the cache do not share one list.
        achievementsUseCase.loadCustomAchievements {
            achievements = it.toMutableList()
            customAchievementsLoadListener?.onCustomAchievementsLoaded(ArrayList(it))
        }
    }

    private fun loadDefaultAchievements() {
        achievementsUseCase.loadDefaultAchievements {
            defaultAchievements = it.toMutableList()
            defaultAchievementsLoadListener?.onDefaultAchievementsLoaded(ArrayList(it))
        }
    }

    private fun loadUnlockedAchievements() {
        achievementsUseCase.loadUnlockedAchievements {
            unlockedAchievements = it.toMutableList()
            unlockedAchievementsLoadListener?.onUnlockedAchievementsLoaded(ArrayList(it))
        }
    }

    /**
     * The FAB depends on the current page: on 0 it opens the editor for a new achievement (null
     * argument), on 1 it is hidden, and on 2 it deletes all unlocked achievements after a yes/no
     * dialog.
     */
    private fun updateFab() {
        when (viewPager.currentItem) {
            0 -> {
                fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_add_black_24dp))
                fab.show()
                fab.setOnClickListener { EditAchievementActivity.start(this, null) }
            }
            1 -> fab.hide()
            2 -> {
                fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_delete_black_24dp))
                fab.show()
                fab.setOnClickListener {
                    AlertDialog.Builder(this)
                            .setTitle(R.string.delete_all_unlocked_achievements)
                            .setMessage(R.string.are_you_sure_question)
                            .setPositiveButton(R.string.yes) { _, _ ->
                                AchievementRepository.deleteAllUnlockedAchievements(object : AchievementRepository.DeleteCallback {
                                    // After the delete succeeds, the adapter is notified and the
                                    // unlocked list is reloaded, so the unlocked tab's listener
                                    // receives the emptied data.
                                    override fun onSuccess() {
                                        pagerAdapter?.notifyDataSetChanged()
                                        loadUnlockedAchievements()
                                    }
                                })
                            }
                            .setNegativeButton(R.string.no, null)
                            .show()
                }
            }
        }
    }

    /**
     * The tab index is passed to the fragment under "filter_achievement_arg". This runs during
     * field initialisation, before onCreate.
     */
    private fun createFragment(type: Int) = FilteredAchievementsFragment().apply {
        arguments = Bundle().apply { putInt("filter_achievement_arg", type) }
    }

    /**
     * These three listener interfaces are implemented by whoever wants load results pushed to it,
     * with one interface per tab.
     */
    interface CustomAchievementsLoadListener {
        fun onCustomAchievementsLoaded(achievements: ArrayList<Achievement>)
    }

    interface DefaultAchievementsLoadListener {
        fun onDefaultAchievementsLoaded(achievements: ArrayList<Achievement>)
    }

    interface UnlockedAchievementsLoadListener {
        fun onUnlockedAchievementsLoaded(achievements: ArrayList<Achievement>)
    }

    companion object {
        /**
         * Passing 0 for both animation resources opens the activity with no enter or exit
         * transition.
         */
        fun start(context: Context) {
            context.startActivity(
                    Intent(context, AchievementsActivity::class.java),
                    ActivityOptions.makeCustomAnimation(context, 0, 0).toBundle()
            )
        }
    }
}
