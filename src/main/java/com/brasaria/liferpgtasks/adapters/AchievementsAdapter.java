/*
 * Shows AchievementListItem rows in a RecyclerView and lets DiffUtil work out what changed between
 * submitted lists, using the callback defined at the bottom. Each row gets an
 * AchievementViewHolder and is bound with the single image size given at construction. The row
 * click, image click and long click each look up the item's optional callback when the event
 * happens, and do nothing if that callback is null.
 */
package com.brasaria.liferpgtasks.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.brasaria.liferpgtasks.features.achievementsSection.AchievementListItem;
import com.brasaria.liferpgtasks.features.achievementsSection.AchievementViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AchievementsAdapter extends ListAdapter<AchievementListItem, AchievementViewHolder> {
    /**
     * Same size for every row; passed to each bind call unchanged.
     */
    private final int imageSize;

    public AchievementsAdapter(int imageSize) {
        super(diffCallback);
        this.imageSize = imageSize;
    }

    @Override
    public void onBindViewHolder(AchievementViewHolder holder, int position) {
        AchievementListItem item = getItem(position);
        holder.bind(item, imageSize);
        // All three listeners are set again on every bind, so a recycled holder always calls back
        // into the item it now shows, not the one it showed before.
        holder.itemView.setOnClickListener(view -> {
            Function0<Unit> onClicked = item.getOnClicked();
            if (onClicked != null) {
                onClicked.invoke();
            }
        });
        holder.setOnImageClickListener(() -> {
            Function0<Unit> onImageClicked = item.getOnImageClicked();
            if (onImageClicked != null) {
                onImageClicked.invoke();
            }
            // The holder takes a Kotlin Function0<Unit>, so the Java lambda has to return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        holder.itemView.setOnLongClickListener(view -> {
            Function0<Unit> onLongClicked = item.getOnLongClicked();
            if (onLongClicked != null) {
                onLongClicked.invoke();
            }
            // Returning true consumes the long press, so no normal click is delivered after it.
            return true;
        });
    }

    @Override
    public AchievementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new AchievementViewHolder(inflater, parent);
    }

    /**
     * Rows count as the same item when isSameSelection says so. DiffUtil calls areContentsTheSame
     * only for such matched pairs, and rebinds a row when isSameContent is false.
     */
    private static final DiffUtil.ItemCallback<AchievementListItem> diffCallback =
            new DiffUtil.ItemCallback<AchievementListItem>() {
                @Override
                public boolean areItemsTheSame(AchievementListItem oldItem, AchievementListItem newItem) {
                    return oldItem.isSameSelection(newItem);
                }

                @Override
                public boolean areContentsTheSame(AchievementListItem oldItem, AchievementListItem newItem) {
                    return oldItem.isSameContent(newItem);
                }
            };
}
