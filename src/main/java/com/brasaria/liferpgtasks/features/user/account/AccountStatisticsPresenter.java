/*
 * Feeds the account statistics screen: onCreate starts three independent Rx subscriptions, one
 * each for the user, the charts and the summary statistics, and each hands its values to the
 * matching AccountView method on the Android main thread. All three are added to the presenter's
 * getSubscriptions() container. The chart pipeline joins four data streams. On each emission it
 * rebuilds one ProfileChartData per entry of chartTypes and computes only the series those entries
 * need. Every series uses the daysToShow window read once in the constructor.
 */
package com.brasaria.liferpgtasks.features.user.account;

import com.brasaria.liferpgtasks.BasePresenter;
import com.brasaria.liferpgtasks.DateSeriesKt;
import com.brasaria.liferpgtasks.controllers.RewardHistoryInteractor;
import com.brasaria.liferpgtasks.controllers.SkillChangesInteractor;
import com.brasaria.liferpgtasks.controllers.StatisticsRepository;
import com.brasaria.liferpgtasks.controllers.TaskExecutionRepository;
import com.brasaria.liferpgtasks.controllers.UserManager;
import com.brasaria.liferpgtasks.controllers.XpHistoryController;
import com.brasaria.liferpgtasks.dao.InventoryHistoryDao;
import com.brasaria.liferpgtasks.dao.SkillChangeDao;
import com.brasaria.liferpgtasks.model.RewardHistoryItem;
import com.brasaria.liferpgtasks.model.SkillChange;
import com.brasaria.liferpgtasks.model.StatisticsChartType;
import com.brasaria.liferpgtasks.model.TaskExecution;
import com.brasaria.liferpgtasks.profile.items.ProfileChartData;
import com.brasaria.liferpgtasks.util.AppPreferences2;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.lang.kotlin.SubscriptionKt;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.joda.time.LocalDate;

public final class AccountStatisticsPresenter extends BasePresenter {
    private final AccountView view;
    /**
     * Number of days each chart series covers; it is read from preferences once per presenter, so
     * a changed setting only applies to a new presenter.
     */
    private final int daysToShow;
    private final UserManager userUseCase;
    private final TaskExecutionRepository taskExecutionsUseCase;
    private final RewardHistoryInteractor rewardClaimsUseCase;
    private final XpHistoryController inventoryUseCase;
    private final SkillChangesInteractor skillsXpChangesUseCase;
    private final StatisticsRepository statisticsUseCase;
    /**
     * Charts to build, in display order: the list passed to showCharts follows this order, and a
     * series needed only by other chart types is never computed because its Lazy stays
     * unevaluated.
     */
    private final List<StatisticsChartType> chartTypes = CollectionsKt.listOf(new StatisticsChartType[]{StatisticsChartType.TASK_EXECUTIONS_BALANCE, StatisticsChartType.XP_BALANCE});

    public AccountStatisticsPresenter(AccountView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.view = view;
        daysToShow = AppPreferences2.getDailyStatisticsDaysToShow();
        userUseCase = new UserManager();
        taskExecutionsUseCase = new TaskExecutionRepository();
        rewardClaimsUseCase = new RewardHistoryInteractor();
        inventoryUseCase = new XpHistoryController(new InventoryHistoryDao());
        skillsXpChangesUseCase = new SkillChangesInteractor(new SkillChangeDao());
        statisticsUseCase = new StatisticsRepository();
    }

    /**
     * Pushes every emitted user to the view on the main thread; the subscription joins the shared
     * container alongside the chart and statistics ones.
     */
    private void subscribeUser() {
        Subscription subscription = userUseCase.observeUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    getView().showUser(user);
                });
        SubscriptionKt.addTo(subscription, getSubscriptions());
    }

    private void subscribeChartData() {
        // combineLatest waits until each of the four streams has emitted once, then re-runs the
        // combiner whenever any of them emits, using the latest value of the others, so charts are
        // rebuilt on every change of executions, reward claims, inventory XP or skill changes.
        getSubscriptions().add(Observable.combineLatest(
                        taskExecutionsUseCase.getExecutionsSinceStart(),
                        rewardClaimsUseCase.observeHistoryFromStart(),
                        inventoryUseCase.observeDailyXp(),
                        skillsXpChangesUseCase.observeChangesToShow(),
                        (List<TaskExecution> executions, List<RewardHistoryItem> rewardClaims, Map<LocalDate, Double> inventoryItemsXpData, List<SkillChange> skillsXpChanges) -> {
                            // Each series is wrapped in a Lazy, so it is computed at most once per
                            // emission and only if a chart type asks for it; with the current
                            // chartTypes only the two task-execution series and xpBalanceData are
                            // evaluated.
                            final Lazy<Map<LocalDate, Double>> positiveTaskData = LazyKt.lazy(() -> DateSeriesKt.getDoubleSeriesFromTaskExecutions(executions, 1, daysToShow));
                            // Differs from positiveTaskData only in the second argument passed to
                            // the same series builder.
                            final Lazy<Map<LocalDate, Double>> negativeTaskData = LazyKt.lazy(() -> DateSeriesKt.getDoubleSeriesFromTaskExecutions(executions, 2, daysToShow));
                            final Lazy<Map<LocalDate, Double>> xpBalanceData = LazyKt.lazy(() -> DateSeriesKt.getXpChangeFromTaskExecutions(executions, daysToShow));
                            final Lazy<Map<LocalDate, Double>> positiveGoldData = LazyKt.lazy(() -> DateSeriesKt.getGoldSeriesFromTaskExecutions(executions, true, daysToShow));
                            final Lazy<Map<LocalDate, Double>> negativeGoldData = LazyKt.lazy(() -> DateSeriesKt.getGoldSeriesFromTaskExecutions(executions, false, daysToShow));
                            final Lazy<Map<LocalDate, Double>> rewardClaimData = LazyKt.lazy(() -> DateSeriesKt.getRewardGoldChangeSeries(rewardClaims, daysToShow));
                            // Adds the reward-claim series to the negative gold series date by
                            // date; reading it forces both underlying lazies, and GOLD_NEGATIVE
                            // and GOLD_BALANCE share this single result.
                            final Lazy<Map<LocalDate, Double>> negativeGoldDataWithRewardClaims = LazyKt.lazy(() -> DateSeriesKt.addSeries(negativeGoldData.getValue(), rewardClaimData.getValue()));
                            final Lazy<Map<LocalDate, Double>> skillsXpData = LazyKt.lazy(() -> DateSeriesKt.getSkillsXpChangeSeries(skillsXpChanges, daysToShow));

                            // The list collected here, in chartTypes order, is what the combiner
                            // emits to showCharts.
                            return chartTypes.stream()
                                .map(type -> {
                                    switch (type) {
                                        case GOLD_POSITIVE:
                                            return new ProfileChartData(StatisticsChartType.GOLD_POSITIVE, positiveGoldData.getValue());
                                        case GOLD_NEGATIVE:
                                            return new ProfileChartData(StatisticsChartType.GOLD_NEGATIVE, negativeGoldDataWithRewardClaims.getValue());
                                        case GOLD_BALANCE:
                                            // Gold balance is the positive gold series minus the
                                            // negative-with-rewards series, computed by
                                            // subtractSeries.
                                            return new ProfileChartData(StatisticsChartType.GOLD_BALANCE, DateSeriesKt.subtractSeries(positiveGoldData.getValue(), negativeGoldDataWithRewardClaims.getValue()));
                                        case TASK_EXECUTIONS_POSITIVE:
                                            return new ProfileChartData(StatisticsChartType.TASK_EXECUTIONS_POSITIVE, positiveTaskData.getValue());
                                        case TASK_EXECUTIONS_NEGATIVE:
                                            return new ProfileChartData(StatisticsChartType.TASK_EXECUTIONS_NEGATIVE, negativeTaskData.getValue());
                                        case TASK_EXECUTIONS_BALANCE:
                                            // Execution balance subtracts the negative execution
                                            // series from the positive one, forcing both lazies.
                                            return new ProfileChartData(StatisticsChartType.TASK_EXECUTIONS_BALANCE, DateSeriesKt.subtractSeries(positiveTaskData.getValue(), negativeTaskData.getValue()));
                                        case XP_BALANCE:
                                            // Inventory XP arrives from its stream already as a
                                            // date map, so it is added directly to the XP change
                                            // derived from task executions.
                                            return new ProfileChartData(StatisticsChartType.XP_BALANCE, DateSeriesKt.addSeries(
                                                    xpBalanceData.getValue(),
                                                    inventoryItemsXpData));
                                        case SKILLS_XP_BALANCE:
                                            return new ProfileChartData(StatisticsChartType.SKILLS_XP_BALANCE, skillsXpData.getValue());
                                        default:
                                            // Reached only by a chart type with no case above;
                                            // putting such a type into chartTypes would make the
                                            // combined stream fail.
                                            throw new NoWhenBranchMatchedException();
                                    }
                                })
                                .collect(Collectors.toList());
                        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(chartDataList -> getView().showCharts(chartDataList)));
    }

    /**
     * Shows each emitted statistics value on the main thread, independent of the chart stream.
     */
    private void subscribeStatistics() {
        getSubscriptions().add(statisticsUseCase.getStatistics()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(statistics -> getView().showStatistics(statistics)));
    }

    @Override
    public void onCreate() {
        subscribeUser();
        subscribeChartData();
        subscribeStatistics();
    }

    public final AccountView getView() {
        return view;
    }

}
