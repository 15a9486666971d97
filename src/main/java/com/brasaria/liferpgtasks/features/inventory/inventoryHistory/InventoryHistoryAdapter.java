/*
 * Recycler adapter for history rows built on ListAdapter, so each new list is diffed against the
 * shown one and only the differences are applied. Each view holder is built with the int given to
 * the constructor and is bound to the row at its position.
 */
package com.brasaria.liferpgtasks.features.inventory.inventoryHistory;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class InventoryHistoryAdapter extends ListAdapter<InventoryHistoryEntryListData, InventoryHistoryViewHolder> {
    public static final Companion Companion = new Companion(null);
    /**
     * One stateless diff callback is shared by all instances.
     */
    private static final EntryDiffCallback diffCallback = new EntryDiffCallback();
    private final int layoutRes;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * layoutRes is passed on unchanged as the third argument of every view holder.
     */
    public InventoryHistoryAdapter(int layoutRes) {
        super(diffCallback);
        this.layoutRes = layoutRes;
    }

    @Override
    public void onBindViewHolder(InventoryHistoryViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The position comes from RecyclerView and must lie within the current list.
        Object item = getItem(position);
        Intrinsics.checkNotNullExpressionValue(item, "getItem(position)");
        holder.bind((InventoryHistoryEntryListData) item);
    }

    @Override
    public InventoryHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        Intrinsics.checkNotNullExpressionValue(inflater, "inflater");
        return new InventoryHistoryViewHolder(inflater, parent, this.layoutRes);
    }

    public final void submitEntries(List<InventoryHistoryEntryListData> items) {
        Intrinsics.checkNotNullParameter(items, "items");
        // submitList compares lists on a background thread and applies the changes on the main
        // thread. Submitting the same list instance again does nothing.
        submitList(items);
    }

    /**
     * Two rows count as the same item only when isContentEqual holds, meaning image appearance,
     * entry and effect text all match. Their contents then always count as the same, so a matched
     * row is not rebound. A row that differs in any of these is treated as removed, and a new one
     * is inserted.
     */
    private static final class EntryDiffCallback extends DiffUtil.ItemCallback<InventoryHistoryEntryListData> {
        @Override
        public boolean areContentsTheSame(InventoryHistoryEntryListData oldItem, InventoryHistoryEntryListData newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "first");
            Intrinsics.checkNotNullParameter(newItem, "second");
            return true;
        }

        @Override
        public boolean areItemsTheSame(InventoryHistoryEntryListData oldItem, InventoryHistoryEntryListData newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "first");
            Intrinsics.checkNotNullParameter(newItem, "second");
            return oldItem.isContentEqual(newItem);
        }
    }
}
