/*
 * The activity shows three pages (hero, characteristics, skills) in a ViewPager kept in step with
 * a TabLayout, plus a floating action button whose icon and target change with the page. onCreate
 * builds the pager, the tabs and the bottom navigation. onStart restores the tab saved by onStop,
 * refreshes taskRepository and loads tasks. The loaded tasks are stored and processed in
 * taskRepository, and a dialog about automatically failed tasks is then posted. A "PREVIEW_TAG"
 * extra turns on preview mode, which shows the up arrow and sends back presses to ThemesActivity.
 */
package com.brasaria.liferpgtasks.view.activities

import android.app.ActivityOptions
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
import com.brasaria.liferpgtasks.RateAppManager
import com.brasaria.liferpgtasks.hide
import com.brasaria.liferpgtasks.show
import com.brasaria.liferpgtasks.a.DateFormatter
import com.brasaria.liferpgtasks.a.Preferences
import com.brasaria.liferpgtasks.adapters.FragmentsPagerAdapter
import com.brasaria.liferpgtasks.h.Characteristic
import com.brasaria.liferpgtasks.h.Skill
import com.brasaria.liferpgtasks.h.Task
import com.brasaria.liferpgtasks.i.TasksUseCase
import com.brasaria.liferpgtasks.view.BottomNavigationView
import com.brasaria.liferpgtasks.view.Dialogs.TasksFailedAutomaticallyDialog
import com.brasaria.liferpgtasks.view.fragments.HeroFragment
import com.brasaria.liferpgtasks.view.fragments.TabFragment
import com.brasaria.liferpgtasks.view.fragments.characteristics.CharacteristicsFragment
import com.brasaria.liferpgtasks.view.fragments.skills.SkillsFragment

class MainActivity : BaseActivity2() {
    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar

    @BindView(R.id.fab)
    lateinit var fab: FloatingActionButton

    @BindView(R.id.bottom_tabs)
    lateinit var bottomNavigation: BottomNavigationView

    @BindView(R.id.viewPager)
    lateinit var viewPager: ViewPager

    @BindView(R.id.tab_layout)
    lateinit var tabLayout: TabLayout

    /**
     * Index of the current page, 0 to 2, in the same order as the fragments and tabs. onStop saves
     * it in the intent and onStart reads it back.
     */
    private var selectedTab = 0
    private lateinit var tasksUseCase: TasksUseCase
    /**
     * The order must match the tab order and the cases in updateFab: hero, characteristics,
     * skills.
     */
    private val fragments = mutableListOf<TabFragment<MainActivity>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        ButterKnife.bind(this)
        setSupportActionBar(toolbar)
        // The up arrow appears only in preview mode.
        supportActionBar?.setDisplayHomeAsUpEnabled(isPreviewMode)
        supportActionBar?.title = getString(R.string.app_name)
        tasksUseCase = TasksUseCase(supportLoaderManager)

        // setupViewPager runs first, so the tab listener is already registered when setupTabs adds
        // the tabs.
        setupViewPager()
        setupTabs()

        // The trailing lambda given to setup finishes this activity when it is invoked.
        bottomNavigation.setup(BottomNavigationView.NavigationTab.HERO,
                getAttrColor(R.attr.textColorNormal),
                getAttrColor(R.attr.textColorInverse),
                getAttrColor(R.attr.colorAccent)) {
            finish()
        }

    }

    override fun onStart() {
        super.onStart()
        // Without extras this falls back to 0, the hero tab. For example, if the user leaves on
        // skills, onStop stores 2 and this line reads 2 on return.
        selectedTab = intent.extras?.getInt("SELECTED_TAB_TAG") ?: 0
        taskRepository.refresh()
        bottomNavigation.refresh()
        updateFab(selectedTab)
        // The !! throws if the index is outside 0 to 2. Selecting an already selected tab fires
        // onTabReselected, which does the same work as onTabSelected, so the pager and fab stay
        // correct either way.
        tabLayout.getTabAt(selectedTab)!!.select()
        loadTasks()
        showProgress(false)
    }

    override fun onResume() {
        super.onResume()
        if (Preferences.isMainCoachmarksEnabled()) {
            showCoachmarks()
        }
    }

    override fun onStop() {
        super.onStop()
        // The tab is written into this activity's own intent, so the next onStart on the same
        // intent gets it back.
        intent.putExtra("SELECTED_TAB_TAG", selectedTab)
    }

    override fun onBackPressed() {
        // In preview mode, back opens ThemesActivity and closes this screen instead of doing the
        // default back navigation.
        if (isPreviewMode) {
            ThemesActivity.launchFromPreview(this)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * This is false when there are no extras or the flag is missing.
     */
    private val isPreviewMode: Boolean
        get() = intent.extras?.getBoolean("PREVIEW_TAG")?: false

    override val isBackNavigationEnabled: Boolean
        get() = true

    private fun setupTabs() {
        val heroTab = tabLayout.newTab().setText(R.string.hero_fragment_name)
        val characteristicsTab = tabLayout.newTab().setText(R.string.characteristics_fragment_name)
        val skillsTab = tabLayout.newTab().setText(R.string.skills_fragment_name)
        tabLayout.addTab(heroTab)
        tabLayout.addTab(characteristicsTab)
        tabLayout.addTab(skillsTab)
        // The three tabs are added in the same order as the fragments, so tab position equals page
        // index.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL)
    }

    private fun setupViewPager() {
        fragments.clear()
        fragments.addAll(listOf(HeroFragment.newInstance(), CharacteristicsFragment.newInstance(), SkillsFragment.newInstance()))
        val adapter = FragmentsPagerAdapter(supportFragmentManager, fragments)
        viewPager.adapter = adapter
        // Swiping a page moves the tab indicator, and selecting a tab (below) moves the pager,
        // which keeps the two in sync in both directions.
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                selectedTab = tab.position
                viewPager.currentItem = selectedTab
                updateFab(selectedTab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                selectedTab = tab.position
                viewPager.currentItem = selectedTab
                updateFab(selectedTab)
            }
        })
    }

    private fun loadTasks() {
        // The callback receives the loaded task list. That list is stored, then processed, and the
        // failed-task check runs afterwards.
        tasksUseCase.requestTasks(401) { tasks ->
            taskRepository.setTasks(tasks)
            taskRepository.processTasks(tasks)
            // The dialog check is posted on tabLayout with a 1 ms delay, so it runs in a later
            // main-thread message instead of inside the loader callback.
            tabLayout.postDelayed({ showFailedTasksDialog(tasks) }, 1L)
        }
    }

    private fun showFailedTasksDialog(tasks: List<Task>) {
        // The dialog is built only inside onFailedTasksFound, with the failed set, the count of
        // habits not performed, and the exp, gold, skill and characteristic totals passed straight
        // through.
        DateFormatter.checkFailedTasks(tasks, object : DateFormatter.Callback {
            override fun onFailedTasksFound(tasksFailedAutomatically: Set<Task>,
                                            numberOfNotPerformedHabits: Int,
                                            expGained: Double,
                                            goldGained: Double,
                                            skillsExp: Map<Skill, Int>,
                                            characteristicsExp: Map<Characteristic, Int>) {
                TasksFailedAutomaticallyDialog.newInstance(tasksFailedAutomatically, numberOfNotPerformedHabits, expGained, goldGained, skillsExp, characteristicsExp, object : TasksFailedAutomaticallyDialog.Callback {
                    override fun onConfirmed(): Boolean {
                        // Confirming refreshes all three pages. The result of registering a
                        // PERFORM_TASK action with RateAppManager is returned to the dialog.
                        fragments.forEach { it.refresh() }
                        return RateAppManager.getInstance().registerAction(RateAppManager.RateAction.PERFORM_TASK, this@MainActivity)
                    }

                    override fun onRateAppRequested() {
                        showRateAppSnackBar(viewPager)
                    }

                }).show(supportFragmentManager, "TasksFailedAutomaticallyDialog")
            }
        })
    }

    /**
     * Positions 0 to 2 each set their own icon and editor launch. Any other value shows the fab
     * with its previous icon and click listener.
     */
    fun updateFab(position: Int) {
        fab.show()
        when (position) {
            0 -> {
                fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_mode_edit_black_24dp))
                fab.setOnClickListener { EditHeroActivity.launch(this@MainActivity) }
            }
            1 -> {
                fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_add_black_24dp))
                fab.setOnClickListener { EditCharacteristicActivity.launch(this@MainActivity) }
            }
            2 -> {
                fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_add_black_24dp))
                fab.setOnClickListener { EditSkillActivity.launch(this@MainActivity) }
            }
        }
    }

    // Each tap on the dim overlay advances to the next coachmark: hero, then xp, then bottom.
    private fun showCoachmarks() {
        // These views come from the activity_main layout. The dim overlay catches the taps that
        // step through the sequence.
        val heroCoachMarks = findViewById(R.id.hero_coachmarks)
        val bottomCoachmarks = findViewById(R.id.bottom_coachmarks)
        val xpCoachmarks = findViewById(R.id.xp_coachmarks)
        val coachmarksDim = findViewById(R.id.coachmarks_dim)

        coachmarksDim.show()
        coachmarksDim.setOnClickListener {
            heroCoachMarks.hide()
            xpCoachmarks.show()
            // The preference is cleared on the first tap, so a later onResume will not restart the
            // sequence even if the remaining steps are never tapped.
            Preferences.setMainCoachmarksEnabled(false)
            coachmarksDim.setOnClickListener{
                xpCoachmarks.hide()
                bottomCoachmarks.show()
                // The last tap hides the overlay and calls showProgress(false).
                coachmarksDim.setOnClickListener{
                    coachmarksDim.hide()
                    showProgress(false)
                }
            }
        }
    }

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            // Animation ids of 0 start the activity without a transition animation.
            context.startActivity(intent, ActivityOptions.makeCustomAnimation(context, 0, 0).toBundle())
        }

        @JvmStatic
        fun launchPreview(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            // This flag is the one isPreviewMode reads, and it enables the up arrow and the back
            // redirect.
            intent.putExtra("PREVIEW_TAG", true)
            context.startActivity(intent, ActivityOptions.makeCustomAnimation(context, 0, 0).toBundle())
        }
    }
}
