/*
 * Builds the statistics screen: it loads task executions and reward claims for the last 7 days,
 * the last 30 days and a history span taken from SortPreferences, plus aggregate hero statistics
 * and the hero's xp multiplier, and writes the derived figures into the layout's DetailsItem
 * views. Each load is its own Rx subscription, observed on the main thread and added to
 * `subscriptions`. In the gold figures an execution of type 1 adds its gold, type 2 subtracts it,
 * type 3 is ignored, and every reward claim subtracts its gold. Tapping some of the total items
 * opens the task or reward history screens.
 */
package com.brasaria.liferpgtasks.view.activities

import android.content.Context
import android.os.Bundle
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.preferences.SortPreferences
import com.brasaria.liferpgtasks.formatDouble
import com.brasaria.liferpgtasks.model.HeroStatistics
import com.brasaria.liferpgtasks.model.RewardClaim
import com.brasaria.liferpgtasks.model.TaskExecution
import com.brasaria.liferpgtasks.repository.ExecutionRepository
import com.brasaria.liferpgtasks.repository.HeroRepository
import com.brasaria.liferpgtasks.repository.RewardClaimRepository
import com.brasaria.liferpgtasks.repository.StatisticsRepository
import com.brasaria.liferpgtasks.launchActivity
import com.brasaria.liferpgtasks.logger
import com.brasaria.liferpgtasks.setOnClick
import com.brasaria.liferpgtasks.view.customViews.DetailsItem
import com.brasaria.liferpgtasks.analytics.screens.ScreenType
import kotlinx.android.synthetic.main.activity_statistics.*
import org.joda.time.Days
import org.joda.time.LocalDateTime
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import android.content.Intent
import kotlin.math.abs

class StatisticsActivity : ActivityContext() {

    /**
     * The load methods below are the only users of these repositories.
     */
    private val statisticsRepository = StatisticsRepository()
    private val executionRepository = ExecutionRepository()
    private val rewardClaimRepository = RewardClaimRepository()
    private val heroRepository = HeroRepository()

    companion object {
        // Any Context can open the screen, since launching goes through launchActivity with an
        // explicit intent.
        fun start(context: Context) {
            context.launchActivity(Intent(context, StatisticsActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_statistics)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.statistics)

        appComponent().tracker().track(this, ScreenType.STATISTICS)
        // These calls come after setContentView because their callbacks write into the layout's
        // views. Each subscription runs on its own, so the sections can fill in any order.
        loadLastWeekStats()
        loadLastMonthStats()
        loadAllHistory()
        loadHeroStatistics()
        loadHeroXpMultiplier()
        // Listeners are attached without waiting for any data, so a tap works even before the hero
        // statistics have loaded.
        setupClickListeners()
        logger.log("Created")
    }

    override fun onResume() {
        super.onResume()
        logger.log("Resumed")
    }

    /**
     * zip pairs the executions with the reward claims and runs the callback only once both sources
     * have emitted. The same pair of lists feeds both the gold and the xp sections.
     */
    private fun loadLastWeekStats() {
        subscriptions.add(
                Observable.zip(executionRepository.loadExecutions(7), rewardClaimRepository.loadRewardClaims(7), { executions, rewardClaims -> Pair(executions, rewardClaims) })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            (executions, rewards) ->

                            showGoldDetails(executions, rewards)
                            // Works on the same execution list as the gold figures, but reward
                            // claims do not affect xp.
                            showXpDetails(executions)
                        }
        )
    }

    private fun loadLastMonthStats() {
        subscriptions.add(
                Observable.zip(executionRepository.loadExecutions(30), rewardClaimRepository.loadRewardClaims(30), { executions, rewardClaims -> Pair(executions, rewardClaims) })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { (executions, rewards) ->
                            var gold = 0
                            // Only type 1 executions count as performed tasks.
                            var tasksCount = 0
                            // As in the weekly figures, type 2 subtracts gold and type 3 is
                            // skipped.
                            executions.forEach { execution ->
                                if (execution.type == 1) {
                                    gold += execution.gold
                                    tasksCount++
                                } else if (execution.type == 2) {
                                    gold -= execution.gold
                                }
                            }
                            // Example: type 1 with 10 gold, type 2 with 4 gold and one reward
                            // claim of 3 gives 10 - 4 - 3 = 3.
                            rewards.forEach { gold -= it.gold }
                            // Unlike the weekly xp, this sum adds every execution's xp whatever
                            // its type.
                            var xp = 0.0
                            executions.forEach { xp += it.xp }

                            goldPerLastMonthItem.setSecondLineText(gold.toString())
                            xpPerLastMonthItem.setSecondLineText(xp.formatDouble())
                            tasksPerformedLastMonthItem.setSecondLineText(tasksCount.toString())
                        }

        )
    }

    /**
     * The span in days comes from SortPreferences. Only the execution list from the pair is used
     * to compute the averages.
     */
    private fun loadAllHistory() {
        val daysToLoad = SortPreferences.getHistoryDays()

        val allHistoryObservable = Observable.zip(executionRepository.loadExecutions(daysToLoad), rewardClaimRepository.loadRewardClaims(daysToLoad), { executions, rewardClaims -> Pair(executions, rewardClaims) })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { (executions, rewards) ->
                    showTasksPerformedAverages(executions)
                }

        subscriptions.add(allHistoryObservable)
    }

    private fun loadHeroStatistics() {
        subscriptions.add(
                statisticsRepository.loadHeroStatistics()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // A null emission is skipped, so the hero section keeps whatever it showed
                    // before.
                    stats ->
                    stats?.let {
                        showHeroStatistics(stats)
                    }
                }
        )
    }

    /**
     * Shows the hero's current multiplier, read from the hero and not computed from any
     * executions.
     */
    private fun loadHeroXpMultiplier() {
        subscriptions.add(
                heroRepository.getHero()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { hero ->
                            xpMultiplierItem.setSecondLineText(hero.xpMultiplier.formatDouble())
                        }
        )
    }

    private fun showGoldDetails(executions: List<TaskExecution>, rewards: List<RewardClaim>) {
        var gold = 0
        executions.forEach { execution ->
            when (execution.type) {
                1 -> gold += execution.gold
                2 -> gold -= execution.gold
            }
        }
        // Only executions of type 3 are left out of the divisor. With none left the average is
        // shown as 0. Example: type 1 at 10 and 20
        // gold plus type 2 at 5 gives 25 / 3 = 8.33.
        val averageGoldPerTask = executions.filter { it.type != 3 }.size.let { if (it > 0) gold.toDouble() / it else 0.0 }
        var goldSpent = 0
        rewards.forEach { goldSpent += it.gold }
        // Net gold is earned gold minus the gold spent on reward claims. Example: 25 earned and 10
        // spent gives 15.
        val goldPerLastWeek = gold - goldSpent

        goldPerLastWeekItem.setSecondLineText(goldPerLastWeek.toString())
        averageGoldPerTaskItem.setSecondLineText(averageGoldPerTask.formatDouble())
        // The divisor is always 7, however many days actually contain executions. Example: 15 / 7
        // is about 2.14 before formatting.
        averageGoldPerDayItem.setSecondLineText((goldPerLastWeek.toDouble() / 7).formatDouble())
    }

    /**
     * Type 1 adds its xp and counts as a task, type 2 subtracts its xp, and type 3 is ignored.
     * Example: type 1 with 10 and 6 xp, type 2 with 4 xp and one type 3 give xp 12, divisor 3, an
     * average of 4.0 and 12 / 7 per day.
     */
    private fun showXpDetails(executions: List<TaskExecution>) {
        var xp = 0.0
        var tasksCount = 0
        executions.forEach { execution ->
            when (execution.type) {
                1 -> {
                    xp += execution.xp
                    tasksCount++
                }
                2 -> xp -= execution.xp
            }
        }
        val averageXpPerTask = executions.filter { it.type != 3}.size.let { if (it > 0) xp / it else 0.0 }

        xpPerLastWeekItem.setSecondLineText(xp.formatDouble())
        averageXpPerTaskItem.setSecondLineText(averageXpPerTask.formatDouble())
        averageXpPerDayItem.setSecondLineText((xp / 7).formatDouble())
        tasksPerformedLastWeekItem.setSecondLineText(tasksCount.toString())
    }

    /**
     * The earliest execution date is the start of the span. With an empty list firstOrNull gives
     * null and the averages are left untouched.
     */
    private fun showTasksPerformedAverages(executions: List<TaskExecution>) {
        val firstDay = executions
                .sortedBy { it.executionDate.time }
                .firstOrNull()
                ?.executionDate

        firstDay?.let {
            // The first execution lies in the past, so this count is zero or negative, and abs
            // below turns it into a day count. If the first execution falls within the last day,
            // the count is 0 and is taken as one day.
            val totalDays = Days.daysBetween(LocalDateTime.now(), LocalDateTime.fromDateFields(firstDay)).days
            // Only type 1 executions count. Example: 14 of them, with the first 10 days ago, gives
            // -10 days, then abs gives 10, so 1.4 per day, 9.8 per week and 42 per 30-day month.
            val tasksPerDay = executions.filter { it.type == 1 }.size.toDouble() / abs(totalDays).coerceAtLeast(1)
            tasksPerformedAveragePerDayItem.setSecondLineText(tasksPerDay.formatDouble())
            tasksPerformedAveragePerWeekItem.setSecondLineText((tasksPerDay * 7).formatDouble())
            tasksPerformedAveragePerMonthItem.setSecondLineText((tasksPerDay * 30).formatDouble())
        }
    }

    /**
     * Counts are shown with toString, and the two xp totals go through formatDouble.
     */
    private fun showHeroStatistics(stats: HeroStatistics) {
        tasksPerformedItem.setSecondLineText(stats.tasksPerformed.toString())
        tasksAddedItem.setSecondLineText(stats.tasksAdded.toString())
        tasksFinishedItem.setSecondLineText(stats.tasksFinished.toString())
        tasksFailedItem.setSecondLineText(stats.tasksFailed.toString())

        goldTotalItem.setSecondLineText(stats.goldTotal.toString())

        totalHeroXpItem.setSecondLineText(stats.totalHeroXp.formatDouble())
        totalSkillsXpItem.setSecondLineText(stats.totalSkillsXp.formatDouble())

        achievementsUnlockedItem.setSecondLineText(stats.achievementsUnlocked.toString())
        achievementsCreatedItem.setSecondLineText(stats.achievementsCreated.toString())

        rewardsCreatedItem.setSecondLineText(stats.rewardsCreated.toString())
        rewardsClaimedItem.setSecondLineText(stats.rewardsClaimed.toString())

        itemsCreatedItem.setSecondLineText(stats.itemsCreated.toString())
        itemsReceivedItem.setSecondLineText(stats.itemsReceived.toString())
        itemsConsumedItem.setSecondLineText(stats.itemsConsumed.toString())

        habitsGeneratedItem.setSecondLineText(stats.habitsGenerated.toString())
    }

    /**
     * The three task totals all open the same task history, and the claimed rewards total opens
     * the reward history.
     */
    private fun setupClickListeners() {
        tasksFinishedItem.setOnClick { openTasksHistory() }
        tasksPerformedItem.setOnClick { openTasksHistory() }
        tasksFailedItem.setOnClick { openTasksHistory() }

        rewardsClaimedItem.setOnClick { openRewardsHistory() }
    }

    private fun openTasksHistory() {
        TasksHistoryActivity.start(this)
    }

    private fun openRewardsHistory() {
        RewardsHistoryActivity.start(this)
    }
}
