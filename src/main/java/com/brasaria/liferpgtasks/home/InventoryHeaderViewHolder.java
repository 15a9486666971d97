/*
 * Inflates the inventory items header layout into a holder with no fields, binding or click
 * handling.
 */
package com.brasaria.liferpgtasks.home;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;

import kotlin.jvm.internal.Intrinsics;

public final class InventoryHeaderViewHolder extends RecyclerView.ViewHolder {
    public InventoryHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Passing false leaves attaching the view to RecyclerView; parent only supplies layout
        // parameters.
        super(inflater.inflate(R.layout.inventory_items_header_item, parent, false));
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
    }
}
