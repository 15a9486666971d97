/*
 * Loads task executions, reward purchases, stored statistics and the hero, turns them into a list
 * of headed statistic rows, and pushes that list to a StatisticsView. onCreate starts one RxJava
 * combineLatest subscription over eight sources. Each combined emission is packed into LoadedData,
 * converted by buildItems on the thread the sources emit on, and delivered to the view on the
 * Android main thread. buildItems derives weekly and monthly gold and XP sums and averages plus
 * per-day, per-week and per-month execution rates, then appends section headings and rows in
 * display order. Some rows carry a function reference that calls the view's
 * openTaskExecutionsHistory or openRewardPurchasesHistory.
 */
package com.brasaria.liferpgtasks.features.statistics;

import com.brasaria.liferpgtasks.BasePresenter;
import com.brasaria.liferpgtasks.DetailsItemData;
import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.controllers.HeroController;
import com.brasaria.liferpgtasks.controllers.RewardHistoryInteractor;
import com.brasaria.liferpgtasks.controllers.StatisticsRepository;
import com.brasaria.liferpgtasks.controllers.TaskExecutionRepository;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.RewardHistoryItem;
import com.brasaria.liferpgtasks.model.TaskExecution;
import com.brasaria.liferpgtasks.model.Statistics;
import com.brasaria.liferpgtasks.util.AppPreferences2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.joda.time.Days;
import org.joda.time.LocalDateTime;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public final class StatisticsPresenter extends BasePresenter {
    /**
     * Receives the finished item list and is the receiver of every history function reference
     * built in buildItems.
     */
    private final StatisticsView view;
    /**
     * Each repository is created with the presenter and is used only by loadStatistics.
     */
    private final StatisticsRepository statisticsRepository = new StatisticsRepository();
    private final TaskExecutionRepository executionRepository = new TaskExecutionRepository();
    private final RewardHistoryInteractor rewardRepository = new RewardHistoryInteractor();
    private final HeroController heroRepository = new HeroController();

    public StatisticsPresenter(StatisticsView view) {
        this.view = view;
    }

    @Override
    public void onCreate() {
        // Loading starts here, and nothing reaches the view until every one of the eight sources
        // has emitted at least once.
        loadStatistics();
    }

    private void loadStatistics() {
        // The setting is read once per load, so a retention period changed later does not alter
        // this subscription's longest window.
        int historyRetentionPeriod = AppPreferences2.getHistoryRetentionPeriod();
        // combineLatest waits until all eight sources have emitted, then emits again whenever any
        // one of them emits, pairing that value with the latest value of the other seven. Each
        // emission rebuilds the whole list, so a single new reward purchase redraws every row. The
        // 7-day and 30-day windows feed the weekly and monthly figures, and the retention-window
        // executions feed the per-day execution rate. buildItems runs inside map, before
        // observeOn, so only the delivery to the view moves to the Android main thread.
        getSubscriptions().add(
                Observable.combineLatest(
                        statisticsRepository.getStatistics(),
                        heroRepository.observeHeroes(),
                        executionRepository.getRecentExecutions((int) 7),
                        rewardRepository.observeHistoryForDays((int) 7),
                        executionRepository.getRecentExecutions(30),
                        rewardRepository.observeHistoryForDays(30),
                        executionRepository.getRecentExecutions(historyRetentionPeriod),
                        rewardRepository.observeHistoryForDays(historyRetentionPeriod),
                        (statistics, hero, executions7Days, rewards7Days, executions30Days, rewards30Days, executionsMaxDays, rewardsMaxDays)
                                -> createLoadedData(statistics, hero, executions7Days, rewards7Days, executions30Days, rewards30Days, executionsMaxDays, rewardsMaxDays))
                        .map((loadedData) -> toItems(StatisticsPresenter.this, loadedData))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((items) -> showItems(StatisticsPresenter.this, items))
        );
    }

    public final StatisticsView getView() {
        return this.view;
    }

    /**
     * Packs one combined emission into LoadedData; each check throws an exception naming the value
     * if that source delivered null, so buildItems never sees a null input.
     */
    private static final LoadedData createLoadedData(Statistics statistics, Hero hero, List<? extends TaskExecution> executions7Days, List<RewardHistoryItem> rewards7Days, List<? extends TaskExecution> executions30Days, List<RewardHistoryItem> rewards30Days, List<? extends TaskExecution> executionsMaxDays, List<RewardHistoryItem> rewardsMaxDays) {
        Intrinsics.checkNotNullExpressionValue(statistics, "statistics");
        Intrinsics.checkNotNullExpressionValue(hero, "hero");
        Intrinsics.checkNotNullExpressionValue(executions7Days, "executions7Days");
        Intrinsics.checkNotNullExpressionValue(rewards7Days, "rewards7Days");
        Intrinsics.checkNotNullExpressionValue(executions30Days, "executions30Days");
        Intrinsics.checkNotNullExpressionValue(rewards30Days, "rewards30Days");
        Intrinsics.checkNotNullExpressionValue(executionsMaxDays, "executionsMaxDays");
        Intrinsics.checkNotNullExpressionValue(rewardsMaxDays, "rewardsMaxDays");

        return new LoadedData(statistics, hero, executions7Days, rewards7Days, executions30Days, rewards30Days, executionsMaxDays, rewardsMaxDays);
    }

    /**
     * Static bridge used by map: the presenter is passed in explicitly and checked, and the item
     * list comes from buildItems.
     */
    private static final List toItems(StatisticsPresenter statisticsPresenter, LoadedData loadedData) {
        Intrinsics.checkNotNullParameter(statisticsPresenter, "this$0");
        Intrinsics.checkNotNullExpressionValue(loadedData, "it");
        return statisticsPresenter.buildItems(loadedData);
    }

    /**
     * Runs on the main thread after observeOn; a null list is ignored rather than passed to the
     * view.
     */
    private static final void showItems(StatisticsPresenter statisticsPresenter, List items) {
        Intrinsics.checkNotNullParameter(statisticsPresenter, "this$0");
        if (items == null) {
            return;
        }
        statisticsPresenter.getView().showItems(items);
    }

    /**
     * Holds one combined emission. Every field is final and non-null because the constructor
     * rejects null for each, and equality is by value over all eight fields.
     */
    static final class LoadedData {
        private final Statistics statistics;
        private final Hero hero;
        private final List<TaskExecution> executions7Days;
        private final List<RewardHistoryItem> rewards7Days;
        private final List<TaskExecution> executions30Days;
        private final List<RewardHistoryItem> rewards30Days;
        private final List<TaskExecution> executionsMaxDays;
        private final List<RewardHistoryItem> rewardsMaxDays;

        /**
         * The lists are stored as passed, not copied; the casts change only the declared element
         * type used by the getters.
         */
        public LoadedData(Statistics statistics, Hero hero, List<? extends TaskExecution> executions7Days, List<RewardHistoryItem> rewards7Days, List<? extends TaskExecution> executions30Days, List<RewardHistoryItem> rewards30Days, List<? extends TaskExecution> executionsMaxDays, List<RewardHistoryItem> rewardsMaxDays) {
            Intrinsics.checkNotNullParameter(statistics, "statistics");
            Intrinsics.checkNotNullParameter(hero, "hero");
            Intrinsics.checkNotNullParameter(executions7Days, "executions7Days");
            Intrinsics.checkNotNullParameter(rewards7Days, "rewards7Days");
            Intrinsics.checkNotNullParameter(executions30Days, "executions30Days");
            Intrinsics.checkNotNullParameter(rewards30Days, "rewards30Days");
            Intrinsics.checkNotNullParameter(executionsMaxDays, "executionsMaxDays");
            Intrinsics.checkNotNullParameter(rewardsMaxDays, "rewardsMaxDays");
            this.statistics = statistics;
            this.hero = hero;
            this.executions7Days = (List<TaskExecution>) executions7Days;
            this.rewards7Days = rewards7Days;
            this.executions30Days = (List<TaskExecution>) executions30Days;
            this.rewards30Days = rewards30Days;
            this.executionsMaxDays = (List<TaskExecution>) executionsMaxDays;
            this.rewardsMaxDays = rewardsMaxDays;
        }

        public final List<TaskExecution> getExecutions30Days() {
            return this.executions30Days;
        }

        public final List<TaskExecution> getExecutions7Days() {
            return this.executions7Days;
        }

        public final List<TaskExecution> getExecutionsMaxDays() {
            return this.executionsMaxDays;
        }

        public final Hero getHero() {
            return this.hero;
        }

        public final List<RewardHistoryItem> getRewards30Days() {
            return this.rewards30Days;
        }

        public final List<RewardHistoryItem> getRewards7Days() {
            return this.rewards7Days;
        }

        public final Statistics getStatistics() {
            return this.statistics;
        }

        /**
         * Two instances are equal when every field matches under Intrinsics.areEqual, which uses
         * equals, so the list fields compare element by element through List.equals.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof LoadedData)) {
                return false;
            }

            LoadedData that = (LoadedData) other;

            if (!Intrinsics.areEqual(statistics, that.statistics)) {
                return false;
            }
            if (!Intrinsics.areEqual(hero, that.hero)) {
                return false;
            }
            if (!Intrinsics.areEqual(executions7Days, that.executions7Days)) {
                return false;
            }
            if (!Intrinsics.areEqual(rewards7Days, that.rewards7Days)) {
                return false;
            }
            if (!Intrinsics.areEqual(executions30Days, that.executions30Days)) {
                return false;
            }
            if (!Intrinsics.areEqual(rewards30Days, that.rewards30Days)) {
                return false;
            }
            if (!Intrinsics.areEqual(executionsMaxDays, that.executionsMaxDays)) {
                return false;
            }
            if (!Intrinsics.areEqual(rewardsMaxDays, that.rewardsMaxDays)) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            // Uses the 31-multiplier scheme over the same eight fields that equals compares, so
            // equal objects hash alike; no null check is needed because the constructor rejects
            // nulls.
            int result = statistics.hashCode() * 31 + hero.hashCode();
            result = result * 31 + executions7Days.hashCode();
            result = result * 31 + rewards7Days.hashCode();
            result = result * 31 + executions30Days.hashCode();
            result = result * 31 + rewards30Days.hashCode();
            result = result * 31 + executionsMaxDays.hashCode();
            result = result * 31 + rewardsMaxDays.hashCode();
            return result;
        }

        @Override
        public String toString() {
            // Prints every list in full, so the text grows with the size of the loaded history.
            return "LoadedData(statistics=" + statistics + ", hero=" + hero + ", executions7Days=" + executions7Days + ", rewards7Days=" + rewards7Days + ", executions30Days=" + executions30Days + ", rewards30Days=" + rewards30Days + ", executionsMaxDays=" + executionsMaxDays + ", rewardsMaxDays=" + rewardsMaxDays + ")";
        }

    }

    /**
     * Computes every figure from the loaded lists first and then appends the rows. The switch
     * loops handle execution types 1, 2 and 3 and skip any other type.
     */
    private final List<StatisticsItem> buildItems(StatisticsPresenter.LoadedData loadedData) {
        ArrayList items = new ArrayList();

        // This is the seven-day sum of getGainedGold, where types 1 and 3 add and type 2
        // subtracts. Example: a type 1 with 10, a type 2 with 4 and a type 3 with 6 give 10 - 4 +
        // 6 = 12.
        int xpBalance = 0;
        for (TaskExecution execution : loadedData.getExecutions7Days()) {
            int type = execution.getExecutionType();
            switch (type) {
                case 1:
                    xpBalance += execution.getGainedGold();
                    break;
                case 2:
                    xpBalance -= execution.getGainedGold();
                    break;
                case 3:
                    xpBalance += execution.getGainedGold();
                    break;
            }
        }
        // Counts seven-day executions of every type except 3, so the example above gives
        // perTaskCount 2.
        int perTaskCount = CollectionsKt.filter(loadedData.getExecutions7Days(), (it) -> it.getExecutionType() != 3).size();
        // The zero check prevents division by zero when no execution other than type 3 exists. The
        // sum is widened to double first, so 7 / 2 gives 3.5, not 3.
        double averageXpPerTask = perTaskCount == 0 ? 0.0 : (double) xpBalance / perTaskCount;

        // Gold paid for rewards claimed in the same seven days, summed from getGoldSpent.
        int rewardsSpent = 0;
        for (RewardHistoryItem reward : loadedData.getRewards7Days()) {
            rewardsSpent += reward.getGoldSpent();
        }

        int xpTotal = xpBalance - rewardsSpent;
        // The net seven-day gold is spread over a fixed 7 days, whatever the number of active
        // days: 12 earned minus 5 spent gives 7, so 1.0 per day.
        double averageXpPerDay = (double) xpTotal / 7;

        // Seven-day sum of getGainedXp under the same type rules as the gold loop. executedCount
        // counts only type 1 entries and feeds the performed-last-week row.
        double goldBalance = 0.0;
        int executedCount = 0;
        for (TaskExecution execution : loadedData.getExecutions7Days()) {
            int type = execution.getExecutionType();
            switch (type) {
                case 1:
                    goldBalance += execution.getGainedXp();
                    executedCount++;
                    break;
                case 2:
                    goldBalance -= execution.getGainedXp();
                    break;
                case 3:
                    goldBalance += execution.getGainedXp();
                    break;
            }
        }
        // Shares perTaskCount with the gold average, so type 3 amounts enter the sum but not the
        // divisor; the result is 0.0 when no other execution exists.
        double averageGoldPerTask = perTaskCount == 0 ? 0.0 : goldBalance / perTaskCount;
        // Reward spending is not subtracted here, unlike the gold per-day figure.
        double averageGoldPerDay = goldBalance / 7;

        // Thirty-day versions of the gold sum and the type 1 count, with the same type rules as
        // the seven-day loop.
        int historyXpBalance = 0;
        int historyExecutedCount = 0;
        for (TaskExecution execution : loadedData.getExecutions30Days()) {
            int type = execution.getExecutionType();
            switch (type) {
                case 1:
                    historyXpBalance += execution.getGainedGold();
                    historyExecutedCount++;
                    break;
                case 2:
                    historyXpBalance -= execution.getGainedGold();
                    break;
                case 3:
                    historyXpBalance += execution.getGainedGold();
                    break;
            }
        }
        // The 30-day gold sum minus gold spent on rewards in the same window gives the gold
        // section's monthly row.
        int historyRewardsSpent = 0;
        for (RewardHistoryItem reward : loadedData.getRewards30Days()) {
            historyRewardsSpent += reward.getGoldSpent();
        }
        int historyXpTotal = historyXpBalance - historyRewardsSpent;

        double historyGoldBalance = 0.0;
        // As in the seven-day gold loop, a type 2 entry takes its reward away.
        for (TaskExecution execution : loadedData.getExecutions30Days()) {
            // Every type except 2 adds its XP here, and no count is kept.
            historyGoldBalance += execution.getExecutionType() == 2 ? -execution.getGainedXp() : execution.getGainedXp();
        }

        // The earliest execution decides how many days the averages below span.
        TaskExecution oldest = null;
        // The strict comparison keeps the earlier-listed execution on equal timestamps. Each
        // execution's getDate must be non-null, or getTime throws.
        for (TaskExecution execution : loadedData.getExecutionsMaxDays()) {
            if (oldest == null || oldest.getDate().getTime() > execution.getDate().getTime()) {
                oldest = execution;
            }
        }
        Date oldestDate = oldest == null ? null : oldest.getDate();
        // With no executions in the retention window, last becomes the current time, so the day
        // span below is zero.
        Date last = oldestDate == null ? new Date() : oldestDate;

        // now is the first argument, so the result is zero or negative. Math.abs below turns it
        // into a count of whole days, with partial days dropped and at least one day used.
        int daysHistory = Days.daysBetween(LocalDateTime.now(), LocalDateTime.fromDateFields(last)).getDays();
        // Counts only type 1 executions in the retention window and divides them by the whole days
        // since the oldest execution of any type. Example: 10 such executions with the oldest 4.5
        // days back give daysBetween -4, so 10 / 4 = 2.5 per day, 17.5 per week and 75 per month.
        // An empty window gives 0 / 1 = 0.
        double averageExecutionsPerDay = (double) CollectionsKt.filter(loadedData.getExecutionsMaxDays(), (it) -> it.getExecutionType() == 1).size() / Math.max(1, Math.abs(daysHistory));
        // Week and month rates scale the daily rate by a fixed 7 and 30, not by calendar lengths.
        double averageExecutionsPerWeek = averageExecutionsPerDay * 7;
        double averageExecutionsPerMonth = averageExecutionsPerDay * 30;

        // Each section is a TextItem heading followed by its DetailsItem2 rows, appended in
        // display order. Totals read from Statistics and Hero are shown as stored, and the other
        // rows show the values computed above.
        items.add(new StatisticsItem.TextItem(getString(R.string.XP)));
        items.add(new StatisticsItem.DetailsItem2(new DetailsItemData(getString(R.string.total_xp_hero), ExtensionsKt.formatDecimal(loadedData.getStatistics().getTotalHeroXp()), null, null, false, 0, false, null, null, null, 1020, null), null, 2, null));
        items.add(new StatisticsItem.DetailsItem2(new DetailsItemData(getString(R.string.total_skills_xp), ExtensionsKt.formatDecimal(loadedData.getStatistics().getTotalSkillsXp()), null, null, false, 0, false, null, null, null, 1020, null), null, 2, null));
        // The XP section's weekly and monthly rows show the getGainedXp sums goldBalance and
        // historyGoldBalance, with no reward spending taken off.
        items.add(new StatisticsItem.DetailsItem2(new DetailsItemData(getString(R.string.last_week), ExtensionsKt.formatDecimal(goldBalance), null, null, false, 0, false, null, null, null, 1020, null), null, 2, null));
        items.add(new StatisticsItem.DetailsItem2(new DetailsItemData(getString(R.string.last_month_statistics), ExtensionsKt.formatDecimal(historyGoldBalance), null, null, false, 0, false, null, null, null, 1020, null), null, 2, null));
        items.add(new StatisticsItem.DetailsItem2(new DetailsItemData(getString(R.string.average_per_day), ExtensionsKt.formatDecimal(averageGoldPerDay), null, null, false, 0, false, null, null, null, 1020, null), null, 2, null));
        items.add(new StatisticsItem.DetailsItem2(new DetailsItemData(getString(R.string.average_per_task), ExtensionsKt.formatDecimal(averageGoldPerTask), null, null, false, 0, false, null, null, null, 1020, null), null, 2, null));
        // The hero's current multiplier is the only row in this section read from Hero.
        items.add(new StatisticsItem.DetailsItem2(new DetailsItemData(getString(R.string.xp_multiplier), ExtensionsKt.formatDecimal(loadedData.getHero().getMultiplier()), null, null, false, 0, false, null, null, null, 1020, null), null, 2, null));

        items.add(new StatisticsItem.TextItem(getString(R.string.gold)));
        items.add(new StatisticsItem.DetailsItem2(new DetailsItemData(getString(R.string.total_statistics), String.valueOf(loadedData.getStatistics().getTotalGold()), null, null, false, 0, false, null, null, null, 1020, null), null, 2, null));
        // The gold section's weekly and monthly rows show net gold after reward spending, xpTotal
        // and historyXpTotal, as whole numbers.
        items.add(new StatisticsItem.DetailsItem2(new DetailsItemData(getString(R.string.last_week), String.valueOf(xpTotal), null, null, false, 0, false, null, null, null, 1020, null), null, 2, null));
        items.add(new StatisticsItem.DetailsItem2(new DetailsItemData(getString(R.string.last_month_statistics), String.valueOf(historyXpTotal), null, null, false, 0, false, null, null, null, 1020, null), null, 2, null));
        // The per-day figure is net of rewards over 7 days, while the per-task figure is the gross
        // seven-day gold sum over perTaskCount.
        items.add(new StatisticsItem.DetailsItem2(new DetailsItemData(getString(R.string.average_per_day), ExtensionsKt.formatDecimal(averageXpPerDay), null, null, false, 0, false, null, null, null, 1020, null), null, 2, null));
        items.add(new StatisticsItem.DetailsItem2(new DetailsItemData(getString(R.string.average_per_task), ExtensionsKt.formatDecimal(averageXpPerTask), null, null, false, 0, false, null, null, null, 1020, null), null, 2, null));

        items.add(new StatisticsItem.TextItem(getString(R.string.tasks_statistics_group_title)));
        // These three rows pass a Function0 bound to the view where plain rows pass their trailing
        // arguments, and each of them calls openTaskExecutionsHistory when invoked.
        items.add(new StatisticsItem.DetailsItem2(new DetailsItemData(getString(R.string.performed_tasks_statistics), String.valueOf(loadedData.getStatistics().getPerformedTasks()), null, null, false, 0, false, null, null, null, 1020, null), new OpenPerformedTasksHistory(this.view)));
        // The weekly and monthly counts include only type 1 executions, taken from the counters
        // kept in the gold loops.
        items.add(new StatisticsItem.DetailsItem2(new DetailsItemData(getString(R.string.performed_tasks_last_week_statistics), String.valueOf(executedCount), null, null, false, 0, false, null, null, null, 1020, null), new OpenWeeklyPerformedTasksHistory(this.view)));
        items.add(new StatisticsItem.DetailsItem2(new DetailsItemData(getString(R.string.performed_tasks_last_month_statistics), String.valueOf(historyExecutedCount), null, null, false, 0, false, null, null, null, 1020, null), new OpenMonthlyPerformedTasksHistory(this.view)));

        // The three rate rows share the retention-window divisor computed above, and each of them
        // also calls openTaskExecutionsHistory.
        items.add(new StatisticsItem.DetailsItem2(new DetailsItemData(getString(R.string.performed_tasks_average_per_day_statistics), ExtensionsKt.formatDecimal(averageExecutionsPerDay), null, null, false, 0, false, null, null, null, 1020, null), new OpenDailyAverageTasksHistory(this.view)));
        items.add(new StatisticsItem.DetailsItem2(new DetailsItemData(getString(R.string.performed_tasks_average_per_week_statistics), ExtensionsKt.formatDecimal(averageExecutionsPerWeek), null, null, false, 0, false, null, null, null, 1020, null), new OpenWeeklyAverageTasksHistory(this.view)));
        items.add(new StatisticsItem.DetailsItem2(new DetailsItemData(getString(R.string.performed_tasks_average_per_month_statistics), ExtensionsKt.formatDecimal(averageExecutionsPerMonth), null, null, false, 0, false, null, null, null, 1020, null), new OpenMonthlyAverageTasksHistory(this.view)));

        items.add(new StatisticsItem.DetailsItem2(new DetailsItemData(getString(R.string.added_tasks_statistics), String.valueOf(loadedData.getStatistics().getTotalTasksNumber()), null, null, false, 0, false, null, null, null, 1020, null), null, 2, null));
        // The finished and failed counts come straight from Statistics, and both rows call
        // openTaskExecutionsHistory.
        items.add(new StatisticsItem.DetailsItem2(new DetailsItemData(getString(R.string.finished_tasks_statistics), String.valueOf(loadedData.getStatistics().getFinishedTasksNumber()), null, null, false, 0, false, null, null, null, 1020, null), new OpenFinishedTasksHistory(this.view)));
        items.add(new StatisticsItem.DetailsItem2(new DetailsItemData(getString(R.string.failed_tasks_statistics), String.valueOf(loadedData.getStatistics().getFailedTasksNumber()), null, null, false, 0, false, null, null, null, 1020, null), new OpenFailedTasksHistory(this.view)));

        items.add(new StatisticsItem.TextItem(getString(R.string.rewards)));
        // The rewards section uses the same added_tasks_statistics label as the task and
        // achievement sections. Only the claimed row has an action, and it calls
        // openRewardPurchasesHistory.
        items.add(new StatisticsItem.DetailsItem2(new DetailsItemData(getString(R.string.added_tasks_statistics), String.valueOf(loadedData.getStatistics().getRewardsCreated()), null, null, false, 0, false, null, null, null, 1020, null), null, 2, null));
        items.add(new StatisticsItem.DetailsItem2(new DetailsItemData(getString(R.string.claimed_statistics), String.valueOf(loadedData.getStatistics().getRewardsClaimed()), null, null, false, 0, false, null, null, null, 1020, null), new OpenRewardPurchasesHistory(this.view)));

        items.add(new StatisticsItem.TextItem(getString(R.string.achievements)));
        // Achievement and inventory rows are plain counts read from Statistics with no action.
        items.add(new StatisticsItem.DetailsItem2(new DetailsItemData(getString(R.string.added_tasks_statistics), String.valueOf(loadedData.getStatistics().getAchievementsCreated()), null, null, false, 0, false, null, null, null, 1020, null), null, 2, null));
        items.add(new StatisticsItem.DetailsItem2(new DetailsItemData(getString(R.string.achievements_unlocked_statistics), String.valueOf(loadedData.getStatistics().getAchievementsCount()), null, null, false, 0, false, null, null, null, 1020, null), null, 2, null));

        items.add(new StatisticsItem.TextItem(getString(R.string.inventory)));
        items.add(new StatisticsItem.DetailsItem2(new DetailsItemData(getString(R.string.items_created), String.valueOf(loadedData.getStatistics().getItemsCreated()), null, null, false, 0, false, null, null, null, 1020, null), null, 2, null));
        items.add(new StatisticsItem.DetailsItem2(new DetailsItemData(getString(R.string.items_received), String.valueOf(loadedData.getStatistics().getItemsReceived()), null, null, false, 0, false, null, null, null, 1020, null), null, 2, null));
        items.add(new StatisticsItem.DetailsItem2(new DetailsItemData(getString(R.string.items_consumed), String.valueOf(loadedData.getStatistics().getItemsConsumed()), null, null, false, 0, false, null, null, null, 1020, null), null, 2, null));

        items.add(new StatisticsItem.TextItem(getString(R.string.habits_statistics_group_title)));
        // The habits section has a single row, and a fresh ArrayList is returned on every
        // emission.
        items.add(new StatisticsItem.DetailsItem2(new DetailsItemData(getString(R.string.habits_generated), String.valueOf(loadedData.getStatistics().getHabitsGenerated()), null, null, false, 0, false, null, null, null, 1020, null), null, 2, null));
        return items;
    }

    /**
     * Resolves labels through the application context from DoItNowApp, so building items needs
     * neither the view nor an Activity.
     */
    private static String getString(int resId) {
        return DoItNowApp.getAppContext().getString(resId);
    }
}
