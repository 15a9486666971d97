/*
 * RecyclerView list adapter for inventory rows. New lists go through submitItems to the
 * ListAdapter diffing, which asks each InventoryListItem whether two rows match and whether their
 * contents changed. Binding hands the holder the item plus function objects for its use-item and
 * image callbacks.
 */
package com.brasaria.liferpgtasks.features.inventory;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.List;

public final class InventoryAdapter extends ListAdapter<InventoryListItem, InventoryItemViewHolder> {

	public static final Companion Companion = new Companion();

	/**
	 * Passed to each holder when the item image is bound.
	 */
	private final int imageSize;

	public InventoryAdapter(int imageSize) {
		super(itemDiffCallback);
		this.imageSize = imageSize;
	}

	@Override
	public void onBindViewHolder(@NonNull InventoryItemViewHolder holder, int position) {
		InventoryListItem item = getItem(position);
		holder.bind(item, new UseItemAction(item));
		holder.bindItemImage(imageSize, item.getItemImage(), new ImageClickAction(item));
		// Listeners are set on every bind so that a recycled view calls the callbacks of the item
		// now at this position; null callbacks are ignored.
		holder.itemView.setOnClickListener(v -> {
			Function0<Unit> listener = item.getOnClicked();
			if (listener != null) {
				listener.invoke();
			}
		});
		holder.itemView.setOnLongClickListener(v -> {
			Function0<Unit> listener = item.getOnLongClicked();
			if (listener != null) {
				listener.invoke();
			}
			// Returning true consumes the long press, so a normal click is not also delivered.
			return true;
		});
	}

	@NonNull
	@Override
	public InventoryItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		return new InventoryItemViewHolder(inflater, parent);
	}

	public final void submitItems(@NonNull List<InventoryListItem> items) {
		submitList(items);
	}

	private static final DiffUtil.ItemCallback<InventoryListItem> itemDiffCallback = new DiffUtil.ItemCallback<InventoryListItem>() {
		@Override
		public boolean areItemsTheSame(InventoryListItem oldItem, InventoryListItem newItem) {
			return oldItem.areItemsTheSame(newItem);
		}

		@Override
		public boolean areContentsTheSame(InventoryListItem oldItem, InventoryListItem newItem) {
			return oldItem.areContentsTheSame(newItem);
		}
	};

	public static final class Companion {
		private Companion() {
		}
	}
}
