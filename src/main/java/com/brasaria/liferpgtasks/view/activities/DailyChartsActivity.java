/*
 * Shows a list of daily charts built from four history sources: task executions, reward history,
 * inventory XP data and skill XP changes. combineLatest recomputes every series whenever any
 * source emits and builds one DailyChartData per StatisticsChartType. The main-thread subscriber
 * then swaps in the list the adapter reads. The number of days covered is read from the settings
 * once, when the screen is created.
 */
package com.brasaria.liferpgtasks.view.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.DateSeriesKt;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.chart.DailyChartViewHolder;
import com.brasaria.liferpgtasks.controllers.RewardHistoryInteractor;
import com.brasaria.liferpgtasks.controllers.SkillChangesInteractor;
import com.brasaria.liferpgtasks.controllers.TaskExecutionRepository;
import com.brasaria.liferpgtasks.controllers.XpHistoryController;
import com.brasaria.liferpgtasks.dao.InventoryHistoryDao;
import com.brasaria.liferpgtasks.dao.SkillChangeDao;
import com.brasaria.liferpgtasks.model.StatisticsChartType;
import com.brasaria.liferpgtasks.util.AppPreferences2;
import com.brasaria.liferpgtasks.view.DailyChartData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The daily charts: one chart per StatisticsChartType, in declaration order, over the days the
 * daily statistics setting shows. The hero tab shows only the chosen ones; this screen shows all.
 */
public final class DailyChartsActivity extends ThemedActivity {
    /**
     * Lets callers write DailyChartsActivity.Companion.start(context), as Kotlin code would for a
     * companion object.
     */
    public static final Companion Companion = new Companion();

    private final TaskExecutionRepository taskExecutionRepository = new TaskExecutionRepository();
    private final RewardHistoryInteractor rewardHistoryInteractor = new RewardHistoryInteractor();
    private final XpHistoryController xpHistoryController = new XpHistoryController(new InventoryHistoryDao());
    private final SkillChangesInteractor skillChangesInteractor = new SkillChangesInteractor(new SkillChangeDao());
    /**
     * The adapter reads this list, and only the main-thread subscriber replaces its contents, so
     * reads and writes stay on one thread.
     */
    private final List<DailyChartData> charts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_charts);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView.Adapter<DailyChartViewHolder> adapter = new RecyclerView.Adapter<DailyChartViewHolder>() {
            @Override
            public DailyChartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new DailyChartViewHolder(LayoutInflater.from(parent.getContext()), parent);
            }

            @Override
            public void onBindViewHolder(DailyChartViewHolder holder, int position) {
                // The theme colors are looked up on every bind, and the last argument is passed as
                // null.
                holder.bind(charts.get(position), getChartGridColor(), getChartTextColor(), getChartLineColor(), null);
            }

            @Override
            public int getItemCount() {
                return charts.size();
            }
        };
        recyclerView.setAdapter(adapter);

        // Read once: changing the setting while this screen is open has no effect until the screen
        // is created again.
        int daysToShow = AppPreferences2.getDailyStatisticsDaysToShow();
        // combineLatest emits nothing until each of the four sources has emitted at least once.
        // After that, any new value from one of them rebuilds all charts with the latest values of
        // the others.
        getSubscriptions().add(Observable.combineLatest(
                taskExecutionRepository.getExecutionsSinceStart(),
                rewardHistoryInteractor.observeHistoryFromStart(),
                xpHistoryController.observeDailyXp(),
                skillChangesInteractor.observeChangesToShow(),
                (executions, rewardClaims, inventoryItemsXpData, skillsXpChanges) -> {
                    // The same series the hero tab's charts are built from.
                    Map<LocalDate, Double> positiveExecutions = DateSeriesKt.getDoubleSeriesFromTaskExecutions(executions, 1, daysToShow);
                    // Both execution series come from the same call and differ only in the 1 or 2
                    // passed to it.
                    Map<LocalDate, Double> negativeExecutions = DateSeriesKt.getDoubleSeriesFromTaskExecutions(executions, 2, daysToShow);
                    Map<LocalDate, Double> positiveGold = DateSeriesKt.getGoldSeriesFromTaskExecutions(executions, true, daysToShow);
                    // netGold combines the gold series built with false and the reward gold change
                    // series. GOLD_BALANCE and the default branch both use it.
                    Map<LocalDate, Double> netGold = DateSeriesKt.addSeries(
                            DateSeriesKt.getGoldSeriesFromTaskExecutions(executions, false, daysToShow),
                            DateSeriesKt.getRewardGoldChangeSeries(rewardClaims, daysToShow));
                    List<DailyChartData> result = new ArrayList<>();
                    // There is one chart per enum value, so the list follows the order in which
                    // StatisticsChartType declares its values.
                    for (StatisticsChartType type : StatisticsChartType.values()) {
                        Map<LocalDate, Double> series;
                        switch (type) {
                            case TASK_EXECUTIONS_BALANCE:
                                series = DateSeriesKt.subtractSeries(positiveExecutions, negativeExecutions);
                                break;
                            case TASK_EXECUTIONS_POSITIVE:
                                series = positiveExecutions;
                                break;
                            case TASK_EXECUTIONS_NEGATIVE:
                                series = negativeExecutions;
                                break;
                            case XP_BALANCE:
                                // Task execution XP is added to the inventory XP series. That
                                // series arrives from its source already built, without
                                // daysToShow.
                                series = DateSeriesKt.addSeries(DateSeriesKt.getXpChangeFromTaskExecutions(executions, daysToShow), inventoryItemsXpData);
                                break;
                            case SKILLS_XP_BALANCE:
                                series = DateSeriesKt.getSkillsXpChangeSeries(skillsXpChanges, daysToShow);
                                break;
                            case GOLD_BALANCE:
                                series = DateSeriesKt.subtractSeries(positiveGold, netGold);
                                break;
                            case GOLD_POSITIVE:
                                series = positiveGold;
                                break;
                            default:
                                // Every type with no case of its own gets the netGold series.
                                series = netGold;
                                break;
                        }
                        // Each chart is titled from the type's string resource, resolved when the
                        // result is built.
                        result.add(new DailyChartData(series, getString(type.getTitleResId())));
                    }
                    return result;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Clearing and refilling the same list keeps the adapter pointing at it, and
                    // notifyDataSetChanged then redraws every row.
                    charts.clear();
                    charts.addAll(result);
                    adapter.notifyDataSetChanged();
                }));
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Opens the screen through the app's animated start helper.
         */
        public final void start(Context context) {
            ExtensionsKt.startActivityWithAnimation(context, new Intent(context, DailyChartsActivity.class));
        }
    }
}
