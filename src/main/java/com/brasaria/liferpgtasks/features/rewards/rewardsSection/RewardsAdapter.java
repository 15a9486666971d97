/*
 * Feeds RewardListItem rows into a RecyclerView through ListAdapter, which diffs each submitted
 * list using the callback below. The adapter also holds the user's current points, set from
 * outside and read by PurchaseClickHandler when a check button is tapped. Its list mode decides
 * whether rows bind as claimed.
 */
package com.brasaria.liferpgtasks.features.rewards.rewardsSection;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.brasaria.liferpgtasks.model.Task;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RewardsAdapter extends ListAdapter<RewardListItem, RewardViewHolder> {
    /**
     * Rows count as the same entry when their selection flags match, and as unchanged when
     * hasSameContent holds; callbacks play no part in either check.
     */
    private static final DiffUtil.ItemCallback<RewardListItem> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<RewardListItem>() {
                @Override
                public boolean areItemsTheSame(RewardListItem oldItem, RewardListItem newItem) {
                    return oldItem.hasSameSelection(newItem);
                }

                @Override
                public boolean areContentsTheSame(RewardListItem oldItem, RewardListItem newItem) {
                    return oldItem.hasSameContent(newItem);
                }
            };

    /**
     * Stays 0.0 until setPoints is called, so before that any reward costing more than 0 shows the
     * toast.
     */
    private double points;
    private final ListMode mode;
    private final int viewType;

    public RewardsAdapter(ListMode mode, int viewType) {
        super(DIFF_CALLBACK);
        this.mode = mode;
        this.viewType = viewType;
    }

    double getPoints() {
        return points;
    }

    public final void setPoints(double points) {
        this.points = points;
    }

    public enum ListMode {
        REGULAR,
        CLAIMED
    }

    @Override
    public RewardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Uses the viewType given to the constructor and ignores RecyclerView's argument, so every
        // holder gets the same value.
        return new RewardViewHolder(layoutInflater, parent, this.viewType);
    }

    @Override
    public void onBindViewHolder(RewardViewHolder viewHolder, int position) {
        RewardListItem item = getItem(position);
        Task task = item.getReward();

        viewHolder.bind(item, mode == ListMode.CLAIMED);
        // New handlers are made on every bind and capture this row's item, so taps reach the
        // callbacks of the item currently bound.
        viewHolder.setItemClickListener(new ItemClickHandler(item));
        viewHolder.setImageClickListener(new ItemImageClickHandler(item));
        viewHolder.setCheckClickListener(new PurchaseClickHandler(task, this, item));
        viewHolder.itemView.setOnLongClickListener(view -> {
            Function0<Unit> onLongClicked = item.getOnLongClicked();
            if (onLongClicked != null) {
                onLongClicked.invoke();
            }
            // Returning true consumes the long press, so no regular click follows it.
            return true;
        });
    }
}
