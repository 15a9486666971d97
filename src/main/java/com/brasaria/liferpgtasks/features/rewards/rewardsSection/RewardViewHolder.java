/*
 * Holds the views of one reward row and fills them from a RewardListItem. The adapter creates it
 * with a fixed viewType and calls bind with the row's data and claimed mode. It then installs
 * click listeners through the three setters, each of which replaces the listener set on an earlier
 * bind. bind shows or hides icons and texts with the fade helpers and ends by applying the
 * selection state, which can hide the reward image it has just shown.
 */
package com.brasaria.liferpgtasks.features.rewards.rewardsSection;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.model.Task;
import com.brasaria.liferpgtasks.model.TaskIcon;

import java.util.Collection;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RewardViewHolder extends RecyclerView.ViewHolder {
    /**
     * Passed on to bindItemImage on each bind; it comes from the adapter's constructor, not from
     * RecyclerView's view type.
     */
    private final int viewType;

    private TextView titleView;
    private TextView descriptionView;
    private TextView claimsView;
    private TextView costView;
    private ImageView rewardImageView;

    private ImageView modeIconView;
    private ImageView favoriteIconView;
    private final ImageView selectedIconView;
    private ImageView inventoryIconView;
    private ImageButton checkButton;

    public RewardViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself; the parent only
        // supplies layout params.
        super(inflater.inflate(R.layout.reward_list_item, parent, false));
        this.viewType = viewType;
        titleView = (TextView) itemView.findViewById(R.id.list_item_title);
        descriptionView = (TextView) itemView.findViewById(R.id.description);
        claimsView = (TextView) itemView.findViewById(R.id.number_of_claims);
        costView = (TextView) itemView.findViewById(R.id.cost_text_view);
        rewardImageView = (ImageView) itemView.findViewById(R.id.reward_image);

        modeIconView = (ImageView) itemView.findViewById(R.id.reward_mode_icon);
        favoriteIconView = (ImageView) itemView.findViewById(R.id.favorite_icon);
        selectedIconView = (ImageView) itemView.findViewById(R.id.itemSelectedImageView);
        inventoryIconView = (ImageView) itemView.findViewById(R.id.inventory_icon);
        checkButton = (ImageButton) itemView.findViewById(R.id.check_button);

        // Marks the row long-clickable up front; the adapter installs the long-click listener on
        // each bind.
        itemView.setLongClickable(true);
    }

    public final void bind(RewardListItem item, boolean isClaimed) {
        Task reward = item.getReward();
        // A reward with no matched image gets the money-bag icon, so every bind sets some picture
        // and a recycled view never keeps the previous row's image.
        if (item.getImage() == null) {
            ExtensionsKt.bindItemImage(rewardImageView, TaskIcon.newMoneyBag(), viewType);
        } else {
            ExtensionsKt.bindItemImage(rewardImageView, item.getImage(), viewType);
        }
        // Made visible here; updateSelectionIcons at the end hides it again for a selected row.
        ExtensionsKt.fadeInAndVisible(rewardImageView, false);

        titleView.setText(reward.getName());
        costView.setText(String.valueOf(reward.getMaxPoints()));
        CharSequence description = reward.getDescription();
        // A null or empty description makes the view gone, so the row collapses instead of leaving
        // a blank line.
        if (description == null || description.length() == 0) {
            ExtensionsKt.fadeOutAndGone(descriptionView, false);
        } else {
            descriptionView.setText(reward.getDescription());
            ExtensionsKt.fadeInAndVisible(descriptionView, false);
        }

        // The mode icon shows only when count is exactly 1; a count of 0 or 2 hides it.
        if (reward.getCount() == 1) {
            ExtensionsKt.fadeInAndVisible(modeIconView, false);
        } else {
            ExtensionsKt.fadeOutAndGone(modeIconView, false);
        }
        if (reward.isCompleted()) {
            ExtensionsKt.fadeInAndVisible(favoriteIconView, false);
        } else {
            ExtensionsKt.fadeOutAndGone(favoriteIconView, false);
        }
        // The inventory icon shows when the reward lists at least one item; null counts as empty.
        Collection<?> items = reward.getItems();
        if (items == null || items.isEmpty()) {
            ExtensionsKt.fadeOutAndGone(inventoryIconView, false);
        } else {
            ExtensionsKt.fadeInAndVisible(inventoryIconView, false);
        }
        // In claimed mode the check button stays visible but is disabled at half opacity. The
        // claims text always shows the claimed label, a space and the reward's base, so base 3
        // ends in " 3".
        if (isClaimed) {
            checkButton.setEnabled(false);
            checkButton.setAlpha(0.5f);
            ExtensionsKt.fadeInAndVisible(claimsView, false);
            claimsView.setText(itemView.getContext().getString(R.string.claimed) + " " + reward.getBase());
        } else {
            checkButton.setEnabled(true);
            checkButton.setAlpha(1f);
            // In regular mode the claims line is shown only when count is 0, with netValue
            // formatted into the stock message. For any other count it is gone, though its text is
            // still set.
            claimsView.setVisibility(reward.getCount() == 0 ? View.VISIBLE : View.GONE);
            claimsView.setText(itemView.getContext()
                    .getString(R.string.number_of_rewards_in_stock, Integer.valueOf(reward.getNetValue())));
        }
        // Runs last so the selection state overrides the image visibility set above.
        updateSelectionIcons(item);
    }

    /**
     * Each setter replaces the view's previous OnClickListener, so rebinding a recycled holder
     * drops the old row's handler; setOnClickListener also makes the view clickable.
     */
    public final void setItemClickListener(Function0<Unit> onClick) {
        itemView.setOnClickListener(view -> onClick.invoke());
    }

    public final void setImageClickListener(Function0<Unit> onClick) {
        rewardImageView.setOnClickListener(view -> onClick.invoke());
    }

    public final void setCheckClickListener(Function0<Unit> onClick) {
        checkButton.setOnClickListener(view -> onClick.invoke());
    }

    /**
     * A selected row swaps the image for the check icon. The image goes invisible rather than
     * gone, so it keeps its space, while an unselected row's check icon goes gone.
     */
    private void updateSelectionIcons(RewardListItem item) {
        if (item.isSelected()) {
            ExtensionsKt.fadeInAndVisible(selectedIconView, false);
            ExtensionsKt.fadeOutAndInvisible(rewardImageView, false);
        } else {
            ExtensionsKt.fadeOutAndGone(selectedIconView, false);
            ExtensionsKt.fadeInAndVisible(rewardImageView, false);
        }
    }
}
