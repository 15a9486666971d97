/*
 * Defines the kinds of rows the skill details list can show: a block of detail data, an add entry,
 * a task row and a daily chart. Each kind is an immutable holder that is filled in when it is
 * constructed and read back by the adapter through its getters. Rows that react to taps carry
 * their handlers as Kotlin no-argument functions, so whoever renders a row only has to invoke the
 * handler it is given.
 */
package com.brasaria.liferpgtasks.features.skills.details;

import com.brasaria.liferpgtasks.DetailsItemData;
import com.brasaria.liferpgtasks.model.TaskDisplayData;
import com.brasaria.liferpgtasks.chart.ChartRange;
import com.brasaria.liferpgtasks.view.DailyChartData;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public interface DetailsListItem {

    /**
     * Wraps one DetailsItemData as a list row.
     */
    final class DataItem implements DetailsListItem {
        private final DetailsItemData data;

        public DataItem(DetailsItemData detailsItemData) {
            data = detailsItemData;
        }

        public final DetailsItemData getData() {
            return data;
        }
    }

    /**
     * The callback may be null, for example when the no-argument constructor is used.
     */
    final class AddItem implements DetailsListItem {
        private final Function0<Unit> callback;

        public AddItem() {
            // Passes mask 1, so the callback ends up null.
            this(null, 1, null);
        }

        public AddItem(Function0<Unit> callback) {
            this.callback = callback;
        }

        // Bit 1 of the mask leaves the callback unset.
        public AddItem(Function0 callback, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? null : callback);
        }

        public final Function0<Unit> getCallback() {
            return callback;
        }
    }

    /**
     * Each handler is already bound to this task, so none of them takes an argument. A row only
     * has to invoke the handler for the control that was tapped.
     */
    final class TaskItem implements DetailsListItem {
        private final TaskDisplayData taskData;
        private final Function0<Unit> onTaskClicked;
        private final Function0<Unit> onToggleSelection;
        private final Function0<Unit> onPerformTaskClicked;
        private final Function0<Unit> onImageClicked;
        private final Function0<Unit> onSubtasksButtonClicked;

        public TaskItem(TaskDisplayData taskData, Function0<Unit> onTaskClicked, Function0<Unit> onToggleSelection,
                        Function0<Unit> onPerformTaskClicked, Function0<Unit> onImageClicked, Function0<Unit> onSubtasksButtonClicked) {
            this.taskData = taskData;
            this.onTaskClicked = onTaskClicked;
            this.onToggleSelection = onToggleSelection;
            this.onPerformTaskClicked = onPerformTaskClicked;
            this.onImageClicked = onImageClicked;
            this.onSubtasksButtonClicked = onSubtasksButtonClicked;
        }

        public final Function0<Unit> getOnImageClicked() {
            return onImageClicked;
        }

        public final Function0<Unit> getOnToggleSelection() {
            return onToggleSelection;
        }

        public final Function0<Unit> getOnPerformTaskClicked() {
            return onPerformTaskClicked;
        }

        public final Function0<Unit> getOnSubtasksButtonClicked() {
            return onSubtasksButtonClicked;
        }

        public final Function0<Unit> getOnTaskClicked() {
            return onTaskClicked;
        }

        public final TaskDisplayData getTaskData() {
            return taskData;
        }
    }

    /**
     * chartStyle may be null when the row is built through the masked constructor.
     */
    final class ChartItem implements DetailsListItem {
        private final DailyChartData chartData;
        private final ChartRange chartStyle;

        public ChartItem(DailyChartData chartData, ChartRange chartStyle) {
            this.chartData = chartData;
            this.chartStyle = chartStyle;
        }

        // Bit 2 of the mask leaves the chart style unset.
        public ChartItem(DailyChartData chartData, ChartRange chartStyle, int mask, DefaultConstructorMarker marker) {
            this(chartData, (mask & 2) != 0 ? null : chartStyle);
        }

        public final ChartRange getChartStyle() {
            return chartStyle;
        }

        public final DailyChartData getChartData() {
            return chartData;
        }
    }
}
