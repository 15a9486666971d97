/*
 * Shows a fixed list of weekday label strings in a RecyclerView, one cell per string, in list
 * order. Each cell's text is bound by position, and the last cell hides its end divider so the row
 * has no trailing separator.
 */
package com.brasaria.liferpgtasks.features.calendar;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class WeekdayLabelAdapter extends RecyclerView.Adapter<WeekdayLabelViewHolder> {

    private final List<String> items;

    /**
     * The list is kept as given, so the item count always follows its current size.
     */
    public WeekdayLabelAdapter(List<String> items) {
        super();
        Intrinsics.checkNotNullParameter(items, "items");
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public WeekdayLabelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater from = LayoutInflater.from(parent.getContext());
        Intrinsics.checkNotNullExpressionValue(from, "from(parent.context)");
        return new WeekdayLabelViewHolder(from, parent);
    }

    @Override
    public void onBindViewHolder(WeekdayLabelViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bindLabel(items.get(position));
        // Only the position equal to count minus one hides its divider; with a one-item list, that
        // first item is also the last.
        if (position == getItemCount() - 1) {
            holder.hideEndDivider();
        }
    }
}
