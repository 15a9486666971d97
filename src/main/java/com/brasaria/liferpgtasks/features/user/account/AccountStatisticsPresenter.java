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

import g.c0.d.l;
import g.i_2;
import g.j_2;

import j.q.a.e_2;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.joda.time.LocalDate;

/**
 * Drives the account screen: the user, the daily charts and the statistics come from three
 * separate subscriptions.
 */
public final class AccountStatisticsPresenter extends BasePresenter {
    private final AccountView view;
    private final int daysToShow;
    private final UserManager userUseCase;
    private final TaskExecutionRepository taskExecutionsUseCase;
    private final RewardHistoryInteractor rewardClaimsUseCase;
    private final XpHistoryController inventoryUseCase;
    private final SkillChangesInteractor skillsXpChangesUseCase;
    private final StatisticsRepository statisticsUseCase;
    /**
     * Only the chart types in this list are built. The switch below covers every type, so adding
     * one here shows its chart.
     */
    private final List<StatisticsChartType> chartTypes = g.x.l.i(new StatisticsChartType[]{StatisticsChartType.TASK_EXECUTIONS_BALANCE, StatisticsChartType.XP_BALANCE});

    public AccountStatisticsPresenter(AccountView view) {
        l.i(view, "view");
        this.view = view;
        // Read once in the constructor. A later change to the preference does not affect a
        // presenter that already exists.
        daysToShow = AppPreferences2.getDailyStatisticsDaysToShow();
        userUseCase = new UserManager();
        taskExecutionsUseCase = new TaskExecutionRepository();
        rewardClaimsUseCase = new RewardHistoryInteractor();
        inventoryUseCase = new XpHistoryController(new InventoryHistoryDao());
        skillsXpChangesUseCase = new SkillChangesInteractor(new SkillChangeDao());
        statisticsUseCase = new StatisticsRepository();
    }

    private void subscribeUser() {
        j.l subscription = userUseCase.getUser()
                .R(j.m.b.a.b())
                .m0(user -> {
                    getView().showUser(user);
                });
        e_2.a(subscription, getSubscriptions());
    }

    private void subscribeChartData() {
        // All four sources feed one function, so the chart list is always rebuilt from a
        // consistent set of executions, claims, inventory XP and skill changes.
        getSubscriptions().a(j.e_2.l(
                        taskExecutionsUseCase.getExecutionsSinceStart(),
                        rewardClaimsUseCase.observeHistoryFromStart(),
                        inventoryUseCase.observeDailyXp(),
                        skillsXpChangesUseCase.observeChangesToShow(),
                        (List<TaskExecution> executions, List<RewardHistoryItem> rewardClaims, Map<LocalDate, Double> inventoryItemsXpData, List<SkillChange> skillsXpChanges) -> {
                            // Each series is wrapped and read through getValue only in the switch
                            // branches that need it. Several branches share positiveTaskData,
                            // negativeTaskData and the gold series.
                            final i_2<Map<LocalDate, Double>> positiveTaskData = j_2.a(() -> DateSeriesKt.countItemsPerDay(executions, 1, daysToShow));
                            final i_2<Map<LocalDate, Double>> negativeTaskData = j_2.a(() -> DateSeriesKt.countItemsPerDay(executions, 2, daysToShow));
                            final i_2<Map<LocalDate, Double>> xpBalanceData = j_2.a(() -> DateSeriesKt.sumNonZeroPerDay(executions, daysToShow));
                            final i_2<Map<LocalDate, Double>> positiveGoldData = j_2.a(() -> DateSeriesKt.sumSignedValuesPerDay(executions, true, daysToShow));
                            final i_2<Map<LocalDate, Double>> negativeGoldData = j_2.a(() -> DateSeriesKt.sumSignedValuesPerDay(executions, false, daysToShow));
                            final i_2<Map<LocalDate, Double>> rewardClaimData = j_2.a(() -> DateSeriesKt.sumDurationsPerDay(rewardClaims, daysToShow));
                            // Negative gold counts both task penalties and reward claims.
                            // GOLD_NEGATIVE and GOLD_BALANCE therefore both include money spent on
                            // rewards.
                            final i_2<Map<LocalDate, Double>> negativeGoldDataWithRewardClaims = j_2.a(() -> DateSeriesKt.addSeries(negativeGoldData.getValue(), rewardClaimData.getValue()));
                            final i_2<Map<LocalDate, Double>> skillsXpData = j_2.a(() -> DateSeriesKt.sumValuesPerDay(skillsXpChanges, daysToShow));

                            return chartTypes.stream()
                                .map(type -> {
                                    switch (type) {
                                        case GOLD_POSITIVE:
                                            return new ProfileChartData(StatisticsChartType.GOLD_POSITIVE, positiveGoldData.getValue());
                                        case GOLD_NEGATIVE:
                                            return new ProfileChartData(StatisticsChartType.GOLD_NEGATIVE, negativeGoldDataWithRewardClaims.getValue());
                                        case GOLD_BALANCE:
                                            // Gold balance is positive gold minus negative gold
                                            // including claims. A day with 30 earned, 10 lost and
                                            // 5 claimed should show 15.
                                            return new ProfileChartData(StatisticsChartType.GOLD_BALANCE, DateSeriesKt.subtractSeries(positiveGoldData.getValue(), negativeGoldDataWithRewardClaims.getValue()));
                                        case TASK_EXECUTIONS_POSITIVE:
                                            return new ProfileChartData(StatisticsChartType.TASK_EXECUTIONS_POSITIVE, positiveTaskData.getValue());
                                        case TASK_EXECUTIONS_NEGATIVE:
                                            return new ProfileChartData(StatisticsChartType.TASK_EXECUTIONS_NEGATIVE, negativeTaskData.getValue());
                                        case TASK_EXECUTIONS_BALANCE:
                                            return new ProfileChartData(StatisticsChartType.TASK_EXECUTIONS_BALANCE, DateSeriesKt.subtractSeries(positiveTaskData.getValue(), negativeTaskData.getValue()));
                                        case XP_BALANCE:
                                            // inventoryItemsXpData arrives already keyed by date
                                            // and is added as is, without being limited to
                                            // daysToShow here.
                                            return new ProfileChartData(StatisticsChartType.XP_BALANCE, DateSeriesKt.addSeries(
                                                    xpBalanceData.getValue(),
                                                    inventoryItemsXpData));
                                        case SKILLS_XP_BALANCE:
                                            return new ProfileChartData(StatisticsChartType.SKILLS_XP_BALANCE, skillsXpData.getValue());
                                        default:
                                            // Thrown for any chart type without a case. A new enum
                                            // value needs a branch before it can go into
                                            // chartTypes.
                                            throw new g.m();
                                    }
                                })
                                .collect(Collectors.toList());
                        })
                .R(j.m.b.a.b())
                .m0(chartDataList -> getView().showCharts(chartDataList)));
    }

    private void subscribeStatistics() {
        getSubscriptions().a(statisticsUseCase.getStatistics()
                .R(j.m.b.a.b())
                .m0(statistics -> getView().showStatistics(statistics)));
    }

    @Override
    public void onCreate() {
        // The three subscriptions are independent. Each can update its part of the view in any
        // order.
        subscribeUser();
        subscribeChartData();
        subscribeStatistics();
    }

    public final AccountView getView() {
        return view;
    }

}
