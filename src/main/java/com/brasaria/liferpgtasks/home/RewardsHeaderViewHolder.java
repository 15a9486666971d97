/*
 * Inflates the rewards header layout into a holder with no fields, binding or click handling.
 */
package com.brasaria.liferpgtasks.home;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;

import kotlin.jvm.internal.Intrinsics;

public final class RewardsHeaderViewHolder extends RecyclerView.ViewHolder {
    public RewardsHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The parent is used for layout parameters only; RecyclerView attaches the view itself.
        super(inflater.inflate(R.layout.rewards_header_item, parent, false));
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
    }
}
