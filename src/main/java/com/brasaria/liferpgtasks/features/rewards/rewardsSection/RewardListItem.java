/*
 * Immutable row model for the rewards list that pairs a reward Task and its optional image with a
 * selection flag and four optional callbacks. The presenter builds one per reward with fresh
 * lambdas, and the adapter binds it into a view holder. Click handlers read the callbacks back
 * through the getters when a tap arrives. The diff callback compares rows with hasSameSelection
 * and hasSameContent, while equals and hashCode cover all seven fields, callbacks included.
 */
package com.brasaria.liferpgtasks.features.rewards.rewardsSection;

import com.brasaria.liferpgtasks.model.Task;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.profile.items.ProfileItem;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RewardListItem implements ProfileItem {
    private final Task reward;
    private final TaskIcon image;
    private final boolean isSelected;
    /**
     * Each callback may be null; every caller in this package checks for null before invoking one.
     */
    private final Function0<Unit> onClicked;
    private final Function0<Unit> onLongClicked;
    private final Function0<Unit> onImageClicked;
    private final Function0<Unit> onPurchaseRewardClicked;

    public RewardListItem(Task reward, TaskIcon image, boolean isSelected, Function0<Unit> onClicked,
                          Function0<Unit> onLongClicked, Function0<Unit> onImageClicked,
                          Function0<Unit> onPurchaseRewardClicked) {
        this.reward = reward;
        this.image = image;
        this.isSelected = isSelected;
        this.onClicked = onClicked;
        this.onLongClicked = onLongClicked;
        this.onImageClicked = onImageClicked;
        this.onPurchaseRewardClicked = onPurchaseRewardClicked;
    }

    /**
     * Builds a new item only from the arguments; none of this item's fields carry over, so every
     * value must be passed again.
     */
    public final RewardListItem copy(Task reward, TaskIcon image, boolean isSelected, Function0<Unit> onClicked,
                                     Function0<Unit> onLongClicked, Function0<Unit> onImageClicked,
                                     Function0<Unit> onPurchaseRewardClicked) {
        return new RewardListItem(reward, image, isSelected, onClicked, onLongClicked, onImageClicked,
                onPurchaseRewardClicked);
    }

    public final TaskIcon getImage() {
        return image;
    }

    public final Function0<Unit> getOnClicked() {
        return onClicked;
    }

    public final Function0<Unit> getOnImageClicked() {
        return onImageClicked;
    }

    public final Function0<Unit> getOnLongClicked() {
        return onLongClicked;
    }

    public final Function0<Unit> getOnPurchaseRewardClicked() {
        return onPurchaseRewardClicked;
    }

    public final Task getReward() {
        return reward;
    }

    public final boolean isSelected() {
        return isSelected;
    }

    /**
     * Looks only at the selected flag, so rows for different rewards match when both are selected
     * or both are not; second must be non-null.
     */
    public final boolean hasSameSelection(RewardListItem second) {
        return this.isSelected == second.isSelected;
    }

    /**
     * Compares reward fields by value; when this item has no image, the second must have none either.
     */
    public final boolean hasSameContent(RewardListItem second) {
        // Two missing images count as the same appearance
        return Objects.equals(this.reward.getUuid(), second.reward.getUuid()) &&
                Objects.equals(this.reward.getName(), second.reward.getName()) &&
                Objects.equals(this.reward.getDescription(), second.reward.getDescription()) &&
                this.reward.getMaxPoints() == second.reward.getMaxPoints() &&
                this.reward.isCompleted() == second.reward.isCompleted() &&
                this.reward.getNetValue() == second.reward.getNetValue() &&
                (image == null ? second.image == null : image.hasSameAppearance(second.image));
    }

    /**
     * Equality also covers the callbacks, compared with their own equals; lambdas do not override
     * equals, so separately created callbacks compare by identity.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false.
        if (!(other instanceof RewardListItem)) {
            return false;
        }
        RewardListItem item = (RewardListItem) other;
        return Objects.equals(reward, item.reward) &&
                Objects.equals(image, item.image) &&
                isSelected == item.isSelected &&
                Objects.equals(onClicked, item.onClicked) &&
                Objects.equals(onLongClicked, item.onLongClicked) &&
                Objects.equals(onImageClicked, item.onImageClicked) &&
                Objects.equals(onPurchaseRewardClicked, item.onPurchaseRewardClicked);
    }

    /**
     * Folds the fields in declaration order with multiplier 31, and nulls count as 0. reward is
     * dereferenced directly and must be non-null. With only the reward set (hash h) and the flag
     * false, the result is h·31^6, wrapping on int overflow.
     */
    @Override
    public int hashCode() {
        int result = reward.hashCode() * 31;
        result = (result + (image == null ? 0 : image.hashCode())) * 31;
        result = (result + (isSelected ? 1 : 0)) * 31;
        result = (result + (onClicked == null ? 0 : onClicked.hashCode())) * 31;
        result = (result + (onLongClicked == null ? 0 : onLongClicked.hashCode())) * 31;
        result = (result + (onImageClicked == null ? 0 : onImageClicked.hashCode())) * 31;
        return result + (onPurchaseRewardClicked == null ? 0 : onPurchaseRewardClicked.hashCode());
    }

    /**
     * Prints all seven fields, the callbacks through their own toString.
     */
    @Override
    public String toString() {
        return "RewardListItem(reward=" + reward + ", image=" + image + ", isSelected=" + isSelected
                + ", onClicked=" + onClicked + ", onLongClicked=" + onLongClicked + ", onImageClicked="
                + onImageClicked + ", onPurchaseRewardClicked=" + onPurchaseRewardClicked + ")";
    }
}
