package com.brasaria.liferpgtasks.features.skills.details;

import com.brasaria.liferpgtasks.DetailsItemData;
import com.brasaria.liferpgtasks.model.TaskDisplayData;
import com.brasaria.liferpgtasks.chart.ChartRange;
import com.brasaria.liferpgtasks.view.DailyChartData;

import g.c0.d.g_2;
import g.w;

/**
 * One row of the skill details list, such as data, an add button, a task or a chart.
 */
public interface DetailsListItem {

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
     * The callback may be null when built through the no-argument or mask constructor.
     */
    final class AddItem implements DetailsListItem {
        private final g.c0.c.a<w> callback;

        public AddItem() {
            // Mask 1 sets bit 1, so this row has no callback.
            this(null, 1, null);
        }

        public AddItem(g.c0.c.a<w> callback) {
            this.callback = callback;
        }

        // Bit 1 of the mask leaves the callback unset.
        public AddItem(g.c0.c.a callback, int mask, g_2 marker) {
            this((mask & 1) != 0 ? null : callback);
        }

        public final g.c0.c.a<w> getCallback() {
            return callback;
        }
    }

    /**
     * A task row carries one action per gesture, and the getters return them exactly as given.
     */
    final class TaskItem implements DetailsListItem {
        private final TaskDisplayData taskData;
        private final g.c0.c.a<w> onPerform;
        private final g.c0.c.a<w> onEdit;
        private final g.c0.c.a<w> onDuplicate;
        private final g.c0.c.a<w> onDelete;
        private final g.c0.c.a<w> onOpen;

        public TaskItem(TaskDisplayData taskData, g.c0.c.a<w> onPerform, g.c0.c.a<w> onEdit,
                        g.c0.c.a<w> onDuplicate, g.c0.c.a<w> onDelete, g.c0.c.a<w> onOpen) {
            this.taskData = taskData;
            this.onPerform = onPerform;
            this.onEdit = onEdit;
            this.onDuplicate = onDuplicate;
            this.onDelete = onDelete;
            this.onOpen = onOpen;
        }

        public final g.c0.c.a<w> getOnDelete() {
            return onDelete;
        }

        public final g.c0.c.a<w> getOnEdit() {
            return onEdit;
        }

        public final g.c0.c.a<w> getOnDuplicate() {
            return onDuplicate;
        }

        public final g.c0.c.a<w> getOnOpen() {
            return onOpen;
        }

        public final g.c0.c.a<w> getOnPerform() {
            return onPerform;
        }

        public final TaskDisplayData getTaskData() {
            return taskData;
        }
    }

    /**
     * The chart style may be null.
     */
    final class ChartItem implements DetailsListItem {
        private final DailyChartData chartData;
        private final ChartRange chartStyle;

        public ChartItem(DailyChartData chartData, ChartRange chartStyle) {
            this.chartData = chartData;
            this.chartStyle = chartStyle;
        }

        // Bit 2 of the mask leaves the chart style unset.
        public ChartItem(DailyChartData chartData, ChartRange chartStyle, int mask, g_2 marker) {
            // Mask 2 or 3 drops the given style. Mask 0 or 1 keeps it.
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
