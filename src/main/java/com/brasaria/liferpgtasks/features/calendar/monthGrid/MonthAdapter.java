/*
 * Binds a list of DayItems to month-grid cells, diffing each new list against the old one with
 * DayItem's isSameItem and isSameContent. Every cell's height is gridHeight divided by weeksCount,
 * and submitList sets weeksCount to the list size over 7. gridHeight starts at a placeholder until
 * MonthFragment sets the measured height and rebinds. Clicks and long clicks on days of the shown
 * month send MonthEvent.Click or LongClick, carrying that day's Date, to the observer passed in,
 * while days outside the month get no listeners.
 */
package com.brasaria.liferpgtasks.features.calendar.monthGrid;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import java.util.Date;
import java.util.List;
import rx.Observer;

public final class MonthAdapter extends ListAdapter<DayItem, DayOfMonthViewHolder> {
    public static final Companion Companion = new Companion();
    /**
     * Used by ListAdapter for every submitted list: identity is judged by a day's task lists and
     * content by its date fields and flags.
     */
    private static final DiffUtil.ItemCallback<DayItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<DayItem>() {
        @Override
        public boolean areItemsTheSame(DayItem first, DayItem second) {
            Intrinsics.checkNotNullParameter(first, "first");
            Intrinsics.checkNotNullParameter(second, "second");
            return first.isSameItem(second);
        }

        @Override
        public boolean areContentsTheSame(DayItem first, DayItem second) {
            Intrinsics.checkNotNullParameter(first, "first");
            Intrinsics.checkNotNullParameter(second, "second");
            return first.isSameContent(second);
        }
    };
    private final int accentColor;
    private final Observer<MonthEvent> clickSubject;
    private final int dividerColor;
    /**
     * Placeholder total grid height, used only until setGridHeight is called with a measured
     * value.
     */
    private int gridHeight = 100;
    private final int mainBackground;
    /**
     * Row count used to divide the grid height; it is replaced on each submitList.
     */
    private int weeksCount = 5;

    public static final class Companion {
        private Companion() {
        }
    }

    public MonthAdapter(int accentColor, int mainBackground, int dividerColor, Observer<MonthEvent> clickSubject) {
        super(DIFF_CALLBACK);
        Intrinsics.checkNotNullParameter(clickSubject, "clickSubject");
        this.accentColor = accentColor;
        this.mainBackground = mainBackground;
        this.dividerColor = dividerColor;
        this.clickSubject = clickSubject;
    }

    /**
     * The position is read at click time, not bind time, so a cell that moved still reports its
     * current day; NO_POSITION, such as during a pending layout, sends nothing.
     */
    private static final void onDayClicked(MonthAdapter this$0, DayOfMonthViewHolder holder, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(holder, "$holder");
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        DayItem item = this$0.getItem(position);
        Observer<MonthEvent> subject = this$0.clickSubject;
        Date date = item.getCurrentDay().toDate();
        Intrinsics.checkNotNullExpressionValue(date, "item.currentDay.toDate()");
        subject.onNext(new MonthEvent.Click(date));
    }

    /**
     * Returns true in both branches so the long press is always consumed and does not also fire a
     * plain click.
     */
    private static final boolean onDayLongClicked(MonthAdapter this$0, DayOfMonthViewHolder holder, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(holder, "$holder");
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return true;
        }
        DayItem item = this$0.getItem(position);
        Observer<MonthEvent> subject = this$0.clickSubject;
        Date date = item.getCurrentDay().toDate();
        Intrinsics.checkNotNullExpressionValue(date, "item.currentDay.toDate()");
        subject.onNext(new MonthEvent.LongClick(date));
        return true;
    }

    @Override
    public void submitList(List<DayItem> list) {
        Intrinsics.checkNotNull(list);
        // Integer division, so 35 cells give 5 rows and 42 give 6; the list is expected to hold
        // whole weeks, and any remainder is dropped. It is set before super.submitList so binds
        // from this list use the new row count, and a null list is rejected here.
        this.weeksCount = list.size() / 7;
        super.submitList(list);
    }

    @Override
    public void onBindViewHolder(DayOfMonthViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        final DayItem item = getItem(position);
        Intrinsics.checkNotNullExpressionValue(item, "item");
        holder.bind(item);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Example: a 703-pixel grid over 5 rows gives 140 pixels per cell, and the 3 leftover
        // pixels are dropped.
        layoutParams.height = this.gridHeight / this.weeksCount;
        // Listeners are set or cleared on every bind because holders are recycled; clearing keeps
        // a holder reused for an out-of-month day from still firing events.
        if (item.isCurrentMonth()) {
            holder.itemView.setOnClickListener(view -> onDayClicked(this, holder, view));
            holder.itemView.setOnLongClickListener(view -> onDayLongClicked(this, holder, view));
        } else {
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
        }
    }

    @Override
    public DayOfMonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater from = LayoutInflater.from(parent.getContext());
        Intrinsics.checkNotNullExpressionValue(from, "from(parent.context)");
        // Every holder gets the same three theme colors passed to the adapter's constructor.
        return new DayOfMonthViewHolder(from, parent, this.accentColor, this.mainBackground, this.dividerColor);
    }

    /**
     * Only stores the height; cells already bound keep their old size until they are rebound,
     * which MonthFragment triggers right after calling this.
     */
    public final void setGridHeight(int height) {
        this.gridHeight = height;
    }
}
