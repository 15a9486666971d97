/*
 * Inflates one weekday label cell and exposes the two steps the adapter runs while binding it:
 * setting the label text and hiding the cell's end divider.
 */
package com.brasaria.liferpgtasks.features.calendar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;

import kotlin.jvm.internal.Intrinsics;

public final class WeekdayLabelViewHolder extends RecyclerView.ViewHolder {
    public WeekdayLabelViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches item views itself; attaching here
        // would add the view to the parent twice.
        super(inflater.inflate(R.layout.weekday_label_item, parent, false));
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
    }

    public final void bindLabel(String label) {
        Intrinsics.checkNotNullParameter(label, "label");
        ((TextView) itemView.findViewById(R.id.weekdayLabel)).setText(label);
    }

    public final void hideEndDivider() {
        View findViewById = itemView.findViewById(R.id.endDivider);
        Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.endDivider");
        // The end divider is hidden through the shared view extension helper rather than by
        // setting visibility here.
        ExtensionsKt.fadeOutAndGone(findViewById, false);
    }
}
