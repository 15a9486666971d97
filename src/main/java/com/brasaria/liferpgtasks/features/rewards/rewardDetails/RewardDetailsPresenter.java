/*
 * Keeps the details list of one reward current. loadReward combines the reward, the reward images
 * and the inventory images with a refresh trigger. Every emission rebuilds all rows through
 * buildItems and hands them to the view along with the menu state. The TaskSelection shared with
 * the screen decides whether tapping an item row opens the item or toggles it. Each selection
 * change updates the count on the view and forces a rebuild. currentReward is written inside the
 * combiner, so it holds the reward behind the latest rows built.
 */
package com.brasaria.liferpgtasks.features.rewards.rewardDetails;

import com.brasaria.liferpgtasks.BasePresenter;
import com.brasaria.liferpgtasks.DetailsItemData;
import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor;
import com.brasaria.liferpgtasks.controllers.RewardsInteractor;
import com.brasaria.liferpgtasks.features.common.CountableInventoryItem;
import com.brasaria.liferpgtasks.features.inventory.InventoryListItem;
import com.brasaria.liferpgtasks.features.selection.TaskSelection;
import com.brasaria.liferpgtasks.model.InventoryItem;
import com.brasaria.liferpgtasks.model.Task;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.view.customViews.DetailsItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import kotlin.Unit;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.lang.kotlin.SubscriptionKt;
import rx.subjects.BehaviorSubject;

/**
 * Loads one reward with its image and the images of its inventory items, and builds the rows of
 * the details list: title with stock, cost, description, claims, then the reward's items.
 */
public final class RewardDetailsPresenter extends BasePresenter {
    private final DetailedRewardView view;
    /**
     * Shared with the screen. The listener added in the constructor pushes each selection change
     * both to the view and to refreshTrigger.
     */
    private final TaskSelection selectedItemsManager;
    private final RewardsInteractor rewardsRepository = new RewardsInteractor();
    private final ItemImagesInteractor imagesRepository = new ItemImagesInteractor();
    /**
     * Seeded so combineLatest emits once the other sources have; a selection change pushes a
     * rebuild so item rows get their new isSelected flags.
     */
    private final BehaviorSubject<Unit> refreshTrigger = BehaviorSubject.create(Unit.INSTANCE);
    /**
     * Set by loadReward before subscribing, so getRewardId answers even while the first load is
     * still pending.
     */
    private UUID rewardId;
    private Task currentReward;

    public RewardDetailsPresenter(DetailedRewardView view, TaskSelection selectedItemsManager) {
        this.view = view;
        this.selectedItemsManager = selectedItemsManager;
        // The view gets the new selected count at once. The rebuilt rows follow once combineLatest
        // holds a value from each source.
        selectedItemsManager.addListener(selectedItems -> {
            view.updateSelectionCount(selectedItems.size());
            refreshTrigger.onNext(Unit.INSTANCE);
            return Unit.INSTANCE;
        });
    }

    public final UUID getRewardId() {
        return rewardId;
    }

    /**
     * Null until the first load has finished.
     */
    public final Task getCurrentReward() {
        return currentReward;
    }

    public final boolean noItemsSelected() {
        return selectedItemsManager.getSelectedItems().isEmpty();
    }

    public final void loadReward(UUID id) {
        rewardId = id;
        // combineLatest waits until each of the four sources has emitted once, then re-runs the
        // combiner whenever any one of them emits again.
        SubscriptionKt.addTo(Observable.combineLatest(
                refreshTrigger,
                rewardsRepository.observeReward(id),
                imagesRepository.observeRewardImages(),
                imagesRepository.observeInventoryImages(),
                (unit, reward, rewardImages, itemImages) -> {
                    currentReward = reward;
                    return buildItems(reward, rewardImages, itemImages);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    // Rows are shown before the menu is updated. For example, a reward with count
                    // 3, net value 0 and base 2 gets claiming disabled and undo enabled.
                    view.showRewardItems(items);
                    // An infinite reward (count 1) can always be claimed, a finite one while
                    // stock is left. Undo needs at least one claim.
                    view.updateMenuState(currentReward.getCount() == 1 || currentReward.getNetValue() > 0,
                            currentReward.getBase() > 0);
                }), getSubscriptions());
    }

    /**
     * Builds a fresh list on every emission, so item rows always carry the selection flags current
     * at build time. Optional rows are left out rather than shown empty.
     */
    private List<DetailedRewardItem> buildItems(Task reward, List<TaskIcon> rewardImages, List<TaskIcon> itemImages) {
        List<DetailedRewardItem> items = new ArrayList<>();
        TaskIcon rewardImage = findImage(rewardImages, reward.getUuid());
        // A count of 1 marks an infinite reward. Any other count shows the net value as stock; for
        // example, a net value of 3 fills the in-stock text with 3.
        String stock = reward.getCount() == 1
                ? getString(R.string.infinite_reward)
                : DoItNowApp.getInstance().getString(R.string.number_of_rewards_in_stock, reward.getNetValue());
        // When no stored image matches the reward's id, a money bag icon under that id is used
        // instead.
        items.add(new DetailsItemData(reward.getName(), stock,
                rewardImage != null ? rewardImage : TaskIcon.moneyBagWithId(reward.getUuid()),
                null, false, 1, true, null, null, DetailsItem.TextSize.BigTextSize.INSTANCE));
        items.add(new DetailsItemData(getString(R.string.cost), String.valueOf(reward.getMaxPoints()), null,
                R.drawable.gold_coin_icon, false, 1, false, null, null, null));
        // A null or empty description adds no row.
        if (reward.getDescription() != null && !reward.getDescription().isEmpty()) {
            items.add(new DetailsItemData(getString(R.string.new_task_description_edit_text), reward.getDescription(), null,
                    null, true, 1, false, null, null, null));
        }
        // The claimed row appears only after at least one claim, which is the same base value that
        // enables undo.
        if (reward.getBase() > 0) {
            items.add(new DetailsItemData(getString(R.string.claimed), String.valueOf(reward.getBase()), null,
                    null, false, 1, false, null, null, null));
        }

        if (!reward.getItems().isEmpty()) {
            // The empty item separates the reward's own rows from its inventory items. It is added
            // only when the reward has at least one item.
            items.add(DetailedRewardItem.EmptyItem.INSTANCE);
            for (CountableInventoryItem countable : reward.getItems()) {
                InventoryItem item = countable.getInventoryItem();
                // Each row gets the item's stored image (or null), the count the reward gives, and
                // its selection state at build time. The last handler opens the related item.
                items.add(new DetailedRewardItem.InventoryItem(new InventoryListItem(item,
                        findImage(itemImages, item.getItemId()),
                        countable.getCount(),
                        selectedItemsManager.isSelected(item),
                        () -> {
                            // While anything is selected, a tap toggles the item instead of
                            // opening it.
                            if (noItemsSelected()) {
                                view.openInventoryItem(item.getItemId());
                            } else {
                                selectedItemsManager.toggleSelection(item);
                            }
                            return Unit.INSTANCE;
                        },
                        () -> {
                            // This second handler toggles the item whether or not anything else is
                            // selected.
                            selectedItemsManager.toggleSelection(item);
                            return Unit.INSTANCE;
                        },
                        null,
                        () -> {
                            view.openRelatedItem(item.getItemId());
                            return Unit.INSTANCE;
                        })));
            }
        }
        return items;
    }

    /**
     * Scans the list and returns the first image whose id equals the given id, or null when none
     * does. Objects.equals also copes with a null image id.
     */
    private static TaskIcon findImage(List<TaskIcon> images, UUID id) {
        for (TaskIcon image : images) {
            if (Objects.equals(image.getId(), id)) {
                return image;
            }
        }
        return null;
    }

    /**
     * Strings come from the application instance rather than an activity context.
     */
    private static String getString(int resId) {
        return DoItNowApp.getInstance().getString(resId);
    }
}
