package com.brasaria.liferpgtasks.features.inventory.inventoryHistory;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.p;

import g.c0.d.g_2;
import g.c0.d.l;

import java.util.List;

/**
 * Shows history rows. The number given to the constructor reaches each holder as its imageSize.
 */
public final class InventoryHistoryAdapter extends p<InventoryHistoryEntryListData, InventoryHistoryViewHolder> {
    public static final Companion Companion = new Companion(null);
    /**
     * A single diff callback shared by all adapters. It holds no state.
     */
    private static final EntryDiffCallback diffCallback = new EntryDiffCallback();
    private final int layoutRes;

    public static final class Companion {
        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }
    }

    public InventoryHistoryAdapter(int layoutRes) {
        super(diffCallback);
        this.layoutRes = layoutRes;
    }

    /**
     * Binds the entry at position to the holder.
     */
    @Override
    public void s(InventoryHistoryViewHolder holder, int position) {
        l.i(holder, "holder");
        Object item = D(position);
        l.h(item, "getItem(position)");
        holder.bind((InventoryHistoryEntryListData) item);
    }

    @Override
    public InventoryHistoryViewHolder u(ViewGroup parent, int viewType) {
        l.i(parent, "parent");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        l.h(inflater, "inflater");
        return new InventoryHistoryViewHolder(inflater, parent, this.layoutRes);
    }

    public final void submitEntries(List<InventoryHistoryEntryListData> items) {
        l.i(items, "items");
        F(items);
    }

    private static final class EntryDiffCallback extends androidx.recyclerview.widget.h_2.f_2<InventoryHistoryEntryListData> {
        @Override
        public boolean a(InventoryHistoryEntryListData oldItem, InventoryHistoryEntryListData newItem) {
            l.i(oldItem, "first");
            l.i(newItem, "second");
            return true;
        }

        /**
         * Rows count as unchanged when isContentEqual holds. That compares image appearance and
         * entry equivalence, not equals.
         */
        @Override
        public boolean b(InventoryHistoryEntryListData oldItem, InventoryHistoryEntryListData newItem) {
            l.i(oldItem, "first");
            l.i(newItem, "second");
            return oldItem.isContentEqual(newItem);
        }
    }
}
