/*
 * Shows one achievement's requirements next to the player's current progress and marks each
 * requirement that is already met. onStart sets up the host activity's toolbar and starts two
 * loaders, one for the achievement whose id is stored in the arguments and one for the hero. When
 * the achievement arrives, each row is filled from it, from the statistics read when the fragment
 * was constructed, and from skill and characteristic stats. Rows that need the hero are filled
 * only once both loads have finished, whichever comes first, and two flags shared by the callbacks
 * track this.
 */
package com.brasaria.liferpgtasks.view.fragments.achievements

import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.LoaderManager
import android.support.v4.content.Loader
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.Bind
import butterknife.ButterKnife
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.data.stats.CharacteristicStats
import com.brasaria.liferpgtasks.data.stats.SkillStats
import com.brasaria.liferpgtasks.data.stats.StatisticsProvider
import com.brasaria.liferpgtasks.loaders.AchievementLoader
import com.brasaria.liferpgtasks.loaders.HeroLoader
import com.brasaria.liferpgtasks.model.Achievement
import com.brasaria.liferpgtasks.model.Hero
import com.brasaria.liferpgtasks.model.Statistics
import com.brasaria.liferpgtasks.toUUID
import com.brasaria.liferpgtasks.utils.NumberFormats
import com.brasaria.liferpgtasks.view.DetailsItem
import com.brasaria.liferpgtasks.view.fragments.BaseFragment
import java.util.UUID

class DetailedAchievementFragment : BaseFragment() {

    /**
     * Only the achievement loader's callback assigns this. Every update method reads it, so none
     * of them may run before that load finishes.
     */
    private lateinit var currentAchievement: Achievement
    /**
     * Read only behind heroLoaded checks, because reading it before the hero callback assigns it
     * would throw.
     */
    private lateinit var hero: Hero

    /**
     * Read once, when the fragment object is constructed. Nothing here refreshes it, so the totals
     * it shows stay as they were at construction.
     */
    private var statistics: Statistics = StatisticsProvider.getStatistics()

    @Bind(R.id.description)
    lateinit var descriptionItem: DetailsItem

    @Bind(R.id.tasks_executions)
    lateinit var tasksExecutionsItem: DetailsItem

    @Bind(R.id.skill_level)
    lateinit var skillsLevelsItem: DetailsItem

    @Bind(R.id.characteristic_level)
    lateinit var characteristicsLevelsItem: DetailsItem

    @Bind(R.id.hero_level)
    lateinit var heroLevelItem: DetailsItem

    @Bind(R.id.total_xp)
    lateinit var totalXpItem: DetailsItem

    @Bind(R.id.total_gold)
    lateinit var totalGoldItem: DetailsItem

    @Bind(R.id.gold_amount)
    lateinit var goldAmountItem: DetailsItem

    @Bind(R.id.performed_tasks)
    lateinit var performedTasksItem: DetailsItem

    @Bind(R.id.finished_tasks)
    lateinit var finishedTasksItem: DetailsItem

    @Bind(R.id.top_skill_level)
    lateinit var topSkillItem: DetailsItem

    @Bind(R.id.top_characteristic_level)
    lateinit var topCharacteristicItem: DetailsItem

    @Bind(R.id.fab)
    lateinit var fab: FloatingActionButton

    /**
     * Each loader callback uses these flags to learn whether the other load has finished. Hero
     * rows are filled only when both are true.
     */
    private var heroLoaded = false
    private var achievementLoaded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_detailed_achievements, container, false)
        // Binding must come after inflation because it looks up the row ids inside this view.
        ButterKnife.bind(this, view)
        return view
    }

    override fun onStart() {
        super.onStart()
        getCurrentActivity().let {
            it.resetToolbar()
            // Paired with exitChildScreen in onStop.
            it.enterChildScreen()
            it.setHomeAsUpShown(true)
        }
        // This runs on every start, so coming back to the fragment reloads both the achievement
        // and the hero.
        initLoaders()
    }

    override fun onStop() {
        super.onStop()
        getCurrentActivity().exitChildScreen()
    }

    /**
     * Called only from the achievement callback. The hero-dependent rows inside skip themselves
     * until the hero has loaded.
     */
    private fun updateViews() {
        updateTitle()

        updateDescription()

        updateTasksExecutions()

        updateSkillsLevels()

        updateCharacteristicsLevels()

        updateHeroLevel()

        updateTotalXp()

        updateTotalGold()

        updateGoldAmount()

        updatePerformedTasks()

        updateFinishedTasks()

        updateTopSkill()

        updateTopCharacteristic()
    }

    private fun updateTitle() {
        getCurrentActivity().setToolbarTitle(currentAchievement.title)
        // An empty subtitle leaves the toolbar subtitle as it was instead of setting it to an
        // empty string.
        if (currentAchievement.subtitle.isNotEmpty()) {
            getCurrentActivity().setToolbarSubtitle(currentAchievement.subtitle)
        }
    }

    private fun updateDescription() {
        descriptionItem.let {
            // With no description the row is hidden, though its text is still set.
            it.setVisibility(currentAchievement.description.isNotEmpty())
            it.setFirstLineText(getString(R.string.new_task_description_edit_text))
            it.setSecondLineText(currentAchievement.description)
        }
    }

    private fun updateTasksExecutions() {
        tasksExecutionsItem.let {
            it.setVisibility(currentAchievement.taskExecutions.isNotEmpty())
            it.setFirstLineText(getString(R.string.number_of_task_executions))
            var text = ""
            // Each entry becomes one line of title, current count, arrow and target. A task run 5
            // times against a target of 5 gets the reached mark followed by "Title: 5 -> 5 " and a
            // line break. A count of 3 against 5 gets no mark.
            currentAchievement.taskExecutions.forEach {
                val task = it.key
                val number = it.value
                if (task.executionsCount >= number) {
                    text += getReachedMark()
                }
                text += task.title + ": " + task.executionsCount + " -> " + number + " \n"
            }
            // Drop the trailing line break
            if (text.isNotEmpty()) {
                // Only the last character, the line break, is cut, so the space before it stays.
                text = text.substring(0, text.length - 1)
            }
            it.setSecondLineText(text)
        }
    }

    private fun updateSkillsLevels() {
        skillsLevelsItem.let {
            it.setVisibility(currentAchievement.skillsLevels.isNotEmpty())
            it.setFirstLineText(getString(R.string.skill_level))
            var text = ""
            // Uses the same line format as the task rows and compares each skill's current level
            // with the level the map requires.
            currentAchievement.skillsLevels.forEach {
                val skill = it.key
                val level = it.value
                if (skill.level >= level) {
                    text += getReachedMark()
                }
                text += skill.title + ": " + skill.level + " -> " + level + " \n"
            }
            if (text.isNotEmpty()) {
                text = text.substring(0, text.length - 1)
            }
            it.setSecondLineText(text)
        }
    }

    private fun updateCharacteristicsLevels() {
        characteristicsLevelsItem.let {
            it.setVisibility(currentAchievement.characteristicsLevels.isNotEmpty())
            it.setFirstLineText(getString(R.string.characteristic_level))
            var text = ""
            // Same pattern as the skill rows, using each characteristic's current level against
            // its required level.
            currentAchievement.characteristicsLevels.forEach {
                val characteristic = it.key
                val level = it.value
                if (characteristic.level >= level) {
                    text += getReachedMark()
                }
                text += characteristic.title + ": " + characteristic.level + " -> " + level + " \n"
            }
            if (text.isNotEmpty()) {
                text = text.substring(0, text.length - 1)
            }
            it.setSecondLineText(text)
        }
    }

    private fun updateHeroLevel() {
        // Skipped while the hero is unloaded. The hero callback calls this again once hero is set.
        if (heroLoaded) {
            heroLevelItem.let {
                // A required level of zero or below means there is no such requirement, so the row
                // is hidden. The other numeric rows follow the same rule.
                it.setVisibility(currentAchievement.heroLevel > 0)
                it.setFirstLineText(getString(R.string.level_of_hero))
                // A hero at level 7 with a required level of 10 gives "7 -> 10" with no mark. At
                // level 10 or above, the mark goes in front.
                val text = (if (hero.level >= currentAchievement.heroLevel)
                    getReachedMark() else "") + hero.level + " -> " + currentAchievement.heroLevel
                it.setSecondLineText(text)
            }
        }
    }

    private fun updateTotalXp() {
        totalXpItem.let {
            it.setVisibility(currentAchievement.totalXp > 0)
            it.setFirstLineText(getString(R.string.total_hero_xp))
            // totalXp goes through toInt() for both the comparison and the text, so the mark
            // matches the number shown.
            val text = (if (statistics.totalXp.toInt() >= currentAchievement.totalXp)
                getReachedMark() else "") +
                    statistics.totalXp.toInt() + " -> " + currentAchievement.totalXp
            it.setSecondLineText(text)
        }
    }

    private fun updateTotalGold() {
        totalGoldItem.let {
            it.setVisibility(currentAchievement.totalGold > 0)
            it.setFirstLineText(getString(R.string.gold_for_all_time))
            val text = (if (statistics.totalGold >= currentAchievement.totalGold)
                getReachedMark() else "") +
                    statistics.totalGold + " -> " + currentAchievement.totalGold
            it.setSecondLineText(text)
        }
    }

    private fun updateGoldAmount() {
        // Like the hero level row, this waits for the hero load because it reads hero.gold.
        if (heroLoaded) {
            goldAmountItem.let {
                it.setVisibility(currentAchievement.goldAmount > 0)
                it.setFirstLineText(getString(R.string.gold))
                val text = (if (hero.gold.toInt() >= currentAchievement.goldAmount)
                    getReachedMark() else "") +
                        hero.gold.toInt() + " -> " + currentAchievement.goldAmount
                it.setSecondLineText(text)
            }
        }
    }

    private fun updatePerformedTasks() {
        performedTasksItem.let {
            it.setVisibility(currentAchievement.performedTasks > 0)
            it.setFirstLineText(getString(R.string.performed_tasks_number))
            val text = (if (statistics.performedTasks >= currentAchievement.performedTasks)
                getReachedMark() else "") +
                    statistics.performedTasks + " -> " + currentAchievement.performedTasks
            it.setSecondLineText(text)
        }
    }

    private fun updateFinishedTasks() {
        finishedTasksItem.let {
            it.setVisibility(currentAchievement.finishedTasks > 0)
            it.setFirstLineText(getString(R.string.finished_tasks_number))
            val text = (if (statistics.finishedTasks >= currentAchievement.finishedTasks)
                getReachedMark() else "") +
                    statistics.finishedTasks + " -> " + currentAchievement.finishedTasks
            it.setSecondLineText(text)
        }
    }

    private fun updateTopSkill() {
        topSkillItem.let {
            it.setVisibility(currentAchievement.topSkillLevel > 0)
            it.setFirstLineText(getString(R.string.top_level_skill_achievement))
            // Unlike the other rows, the stats lookup and the text happen only when the
            // requirement exists. A hidden row's second line is therefore left as it was.
            if (currentAchievement.topSkillLevel > 0) {
                // The requirement is compared against the single value returned by
                // SkillStats.getTopLevel, not against any one named skill.
                val topLevelSkill = SkillStats.getTopLevel()
                val text = (if (topLevelSkill >= currentAchievement.topSkillLevel)
                    getReachedMark() else "") +
                        topLevelSkill + " -> " + currentAchievement.topSkillLevel
                it.setSecondLineText(text)
            }
        }
    }

    private fun updateTopCharacteristic() {
        topCharacteristicItem.let {
            it.setVisibility(currentAchievement.topCharacteristicLevel > 0)
            it.setFirstLineText(getString(R.string.top_level_characteristic_achievement))
            if (currentAchievement.topCharacteristicLevel > 0) {
                // Follows the same pattern as the top skill row, using
                // CharacteristicStats.getTopLevel.
                val topLevelCharacteristic = CharacteristicStats.getTopLevel()
                val text = (if (topLevelCharacteristic >= currentAchievement.topCharacteristicLevel)
                    getReachedMark() else "") +
                        topLevelCharacteristic + " -> " + currentAchievement.topCharacteristicLevel
                it.setSecondLineText(text)
            }
        }
    }

    // Mark put in front of requirements that are already met
    private fun getReachedMark(): String {
        // The mark is built from a code point through NumberFormats on every call.
        return NumberFormats.codePointToString(0x2714)
    }

    companion object {

        /**
         * newInstance stores the id string under this key, and the achievement loader reads it
         * back from the arguments.
         */
        val achievementIdTag = "CURRENT_ACHIEVEMENT_ID_STRING_TAG"

        /**
         * The two loader ids must differ so the fragment's LoaderManager keeps the hero load and
         * the achievement load apart.
         */
        private val heroLoaderId = 101
        private val achievementLoaderId = 804

        /**
         * Create the fragment through this method. onCreateLoader reads the id from the arguments
         * it sets.
         */
        fun newInstance(id: UUID): DetailedAchievementFragment {
            val fragment = DetailedAchievementFragment()
            val args = Bundle()
            // Stored as a string and turned back into a UUID with toUUID when the loader is
            // created.
            args.putString(achievementIdTag, id.toString())
            fragment.arguments = args
            return fragment
        }

    }

    private fun setupFab() {
        // The button appears only for achievements not yet done. Its click opens
        // AchievementActions for this achievement's id.
        if (!currentAchievement.isDone) {
            fab.show()
            fab.setOnClickListener({
                getCurrentActivity().getNavigator().showFragment(AchievementActions.newInstance(currentAchievement.id), null);
            });
        }
    }

    private fun initLoaders() {
        // On later starts initLoader reuses the existing loader with this id. forceLoad then
        // starts a fresh load in every case.
        loaderManager.initLoader(achievementLoaderId, null,
                object : LoaderManager.LoaderCallbacks<List<Achievement>> {
                    override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<Achievement>> {
                        return AchievementLoader(getCurrentActivity(), arguments.getString(achievementIdTag).toUUID())
                    }

                    override fun onLoadFinished(loader: Loader<List<Achievement>>?, data: List<Achievement>) {
                        // Only the first element of the result is shown. It must be assigned
                        // before updateViews and setupFab, since both read it.
                        currentAchievement = data[0]
                        achievementLoaded = true
                        updateViews()
                        setupFab()
                    }

                    override fun onLoaderReset(loader: Loader<List<Achievement>>?) {

                    }
                }).forceLoad()

        loaderManager.initLoader(heroLoaderId, null, object : LoaderManager.LoaderCallbacks<Hero> {
            override fun onCreateLoader(id: Int, args: Bundle?): Loader<Hero> {
                return HeroLoader(getCurrentActivity())
            }

            override fun onLoadFinished(loader: Loader<Hero>?, data: Hero) {
                // If the achievement is still loading, its callback will fill the hero rows later,
                // because heroLoaded is already true by then.
                hero = data
                heroLoaded = true
                // Hero-dependent rows are only filled once the achievement is there too
                if (achievementLoaded) {
                    updateHeroLevel()
                    updateGoldAmount()
                }
            }

            override fun onLoaderReset(loader: Loader<Hero>?) {

            }
        }).forceLoad()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This runs the binder's unbind, which sets every bound field to null so none is used
        // after the view hierarchy is gone.
        ButterKnife.unbind(this)
    }
}
