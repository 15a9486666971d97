/*
 * Shows the rewards screen as two tabs, each backed by a FilteredRewardsFragment in a ViewPager.
 * On start it restores the selected tab from the intent extras, rebuilds the pager, sets up the
 * floating button for the current tab and loads rewards through RewardUseCase. When rewards
 * arrive, the pager is rebuilt and both fragments receive the shared rewards list. Item images are
 * then loaded for those reward ids, and the fragments are refreshed again. The selected tab index
 * is written back into the intent on stop, so the next start returns to the same tab.
 */
package com.brasaria.liferpgtasks.view.activities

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
import android.view.Menu
import butterknife.BindView
import butterknife.ButterKnife
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.adapters.FragmentsPagerAdapter
import com.brasaria.liferpgtasks.c.Analytics
import com.brasaria.liferpgtasks.h.ItemImage
import com.brasaria.liferpgtasks.h.Reward
import com.brasaria.liferpgtasks.i.ItemImageUseCase
import com.brasaria.liferpgtasks.i.RewardUseCase
import com.brasaria.liferpgtasks.view.BottomNavigationView
import com.brasaria.liferpgtasks.view.fragments.rewards.FilteredRewardsFragment
import java.util.UUID

class RewardsActivity : BaseActivity2() {
    private lateinit var pagerAdapter: FragmentsPagerAdapter<RewardsActivity>
    @BindView(R.id.tab_layout)
    lateinit var tabLayout: TabLayout
    @BindView(R.id.viewPager)
    lateinit var viewPager: ViewPager
    @BindView(R.id.bottom_tabs)
    lateinit var bottomNavigation: BottomNavigationView
    @BindView(R.id.fab)
    lateinit var fab: FloatingActionButton
    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar

    /**
     * Created once per activity instance; their order in this list is the pager position each tab
     * selects.
     */
    private val filteredFragments = listOf(FilteredRewardsFragment.newInstance(0), FilteredRewardsFragment.newInstance(1))
    /**
     * Shared list handed to both fragments by refreshFragments; it is emptied in onStart and its
     * contents replaced on each load.
     */
    private val rewards = mutableListOf<Reward>()
    /**
     * Pager position to restore, defaulting to the first tab (0).
     */
    private var selectedTabId = 0

    private var itemImages = emptyList<ItemImage>()

    private lateinit var rewardsUseCase: RewardUseCase
    private lateinit var itemImagesUseCase: ItemImageUseCase

    companion object {
        fun start(context: Context){
            val intent = Intent(context, RewardsActivity::class.java)
            // Passing 0 for both animation resources starts the activity without a transition
            // animation.
            val options =
                    ActivityOptions.makeCustomAnimation(context, 0, 0).toBundle()
            context.startActivity(intent, options)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rewards)

        ButterKnife.bind(this)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setTitle(R.string.rewards)
        lifeController.analytics().trackScreen(Analytics.Screen.REWARDS)

        rewardsUseCase = RewardUseCase(supportLoaderManager)
        itemImagesUseCase = ItemImageUseCase(supportLoaderManager)

        tabLayout.addTab(tabLayout.newTab().setText(R.string.available_rewards))
        tabLayout.addTab(tabLayout.newTab().setText(R.string.claimed_rewards))
        tabLayout.tabGravity = TabLayout.GRAVITY_FILL

        bottomNavigation.setup(BottomNavigationView.NavigationTab.REWARDS,
                getColorFromAttribute(R.attr.textColorNormal),
                getColorFromAttribute(R.attr.textColorInverse),
                getColorFromAttribute(R.attr.colorAccent)) { finish() }
    }

    override fun onStart() {
        super.onStart()
        // Falls back to 0 when there are no extras; the key is written by onStop.
        selectedTabId = intent.extras?.getInt("SELECTED_TAB_ID") ?: 0
        setupViewPager()
        // Must follow setupViewPager, because updateFab branches on viewPager.currentItem, which
        // setupViewPager sets.
        updateFab()
        // Emptied so that distributeRewards cannot act on the previous rewards before the load
        // callback fills the list again.
        rewards.clear()
        loadRewards()
    }

    override fun onStop() {
        super.onStop()
        intent.putExtra("SELECTED_TAB_ID", selectedTabId)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_rewards, menu)
        return true
    }

    private fun updateFab(){
        fab.show()
        // Any other position leaves the previous icon and click listener in place.
        when (viewPager.currentItem) {
            0 -> {
                fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_add_black_24dp))
                fab.setOnClickListener { EditRewardActivity.start(this) }
            }
            1 -> {
                fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_delete_black_24dp))
                fab.setOnClickListener {
                    AlertDialog.Builder(this)
                            .setTitle(R.string.delete_all_claimed_rewards)
                            .setMessage(R.string.delete_all_claimed_rewards_message)
                            .setNegativeButton(R.string.no, null)
                            .setPositiveButton(R.string.yes) { _, _ ->
                                distributeRewards()
                            }.show()
                }
            }
        }
    }

    private fun distributeRewards(){
        // Example: a reward with status 1 is deleted; one with status 0 and count 2 is dropped by
        // filterNot and left untouched; one with status 0 and count 0 is passed to updateRewards.
        rewards
                .filterNot { it.count() > 0 && it.status != 1 }
                .partition { it.status == 1 }
                .let {
                    rewardsUseCase.deleteRewards(it.first)
                    rewardsUseCase.updateRewards(it.second)
                    // Queries again so the fragments show the result of the delete and update.
                    reload()
                }
    }

    private fun setupViewPager(){
        pagerAdapter = FragmentsPagerAdapter(supportFragmentManager, filteredFragments)
        viewPager.adapter = pagerAdapter
        // Listeners are cleared first because setupViewPager runs on every start and every load,
        // and would otherwise stack duplicates.
        viewPager.clearOnPageChangeListeners()
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout.clearOnTabSelectedListeners()
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position
                updateFab()
                // Stored so onStop can save it; reselecting a tab does not change it.
                selectedTabId = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position
                updateFab()
            }
        })

        // Restores the saved tab; the page-change listener added above keeps the tab strip in
        // step.
        viewPager.currentItem = selectedTabId
    }

    fun refreshFragments() {
        filteredFragments.forEach {
            it.setRewards(rewards)
        }
    }

    /**
     * Linear scan comparing the reward id with each image id; a null reward or no match returns
     * null.
     */
    fun findItemImage(reward: Reward?): ItemImage? {
        reward?.let {
            itemImages.forEach {
                if (reward.id == it.id) return it
            }
        }
        return null
    }

    /**
     * Load rewards, set up the view pager, update fragments and call loadItemImages
     */
    private fun loadRewards() {
        rewardsUseCase.loadRewards {
            rewards.clear()
            rewards.addAll(it)
            // Builds a new adapter on every load and reapplies selectedTabId.
            setupViewPager()
            refreshFragments()

            val rewardsIds = it.map { it.id }
            // Images are requested only after rewards arrive, using those rewards' ids, and the
            // image list is replaced as a whole.
            loadItemImages(rewardsIds)
        }
    }

    /**
     * Load rewards images from given rewardsIDs and update fragments
     */
    private fun loadItemImages(rewardsIds: List<UUID>) {
        itemImagesUseCase.loadImages(rewardsIds) {
            itemImages = it
            refreshFragments()
        }
    }

    fun reload() = loadRewards()
}
