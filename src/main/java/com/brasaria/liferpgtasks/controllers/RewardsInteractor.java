/*
 * Creates, edits, duplicates and deletes rewards, buys and uses them, and streams favorite rewards
 * the hero can currently afford. Purchase and use mirror each other. Purchase adds one to base,
 * takes maxPoints from the hero's gold, records a claim, raises maxPoints by gold and increments
 * statistics. Use subtracts one from base, gives gold back, removes the latest claim, lowers
 * maxPoints and decrements statistics. Hero and statistics updates run in take(1) subscriptions on
 * the collaborating interactors held in the fields below.
 */
package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.dao.RealLifeRewardDao;
import com.brasaria.liferpgtasks.features.common.CountableInventoryItem;
import com.brasaria.liferpgtasks.features.rewards.rewardsSection.RewardListItem;
import com.brasaria.liferpgtasks.firestore.SyncManager;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.InventoryItem;
import com.brasaria.liferpgtasks.model.Task;
import com.brasaria.liferpgtasks.model.TaskIcon;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import rx.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import kotlin.collections.CollectionsKt;

public final class RewardsInteractor {

    private final RewardHistoryInteractor rewardHistoryInteractor = new RewardHistoryInteractor();
    private final ItemImagesInteractor itemImagesInteractor = new ItemImagesInteractor();
    private final StatisticsRepository skillsInteractor = new StatisticsRepository();
    private final HeroController heroInteractor = new HeroController();
    private final InventoryController inventoryInteractor = new InventoryController();

    /**
     * Does nothing unless base is above zero. Example: with maxPoints 120 and gold 20, the hero
     * receives 100 and maxPoints drops to 100. That undoes a purchase made when maxPoints was 100.
     */
    public final void useReward(Task reward) {
        Intrinsics.checkNotNullParameter(reward, "reward");
        if (reward.getBase() > 0) {
            reward.setBase(reward.getBase() - 1);

            heroInteractor.observeHeroes()
                    .take(1)
                    .subscribe(hero -> {
                        hero.addGold((double) reward.getMaxPoints() - reward.getGold());
                        heroInteractor.updateHero(hero);
                    });

            rewardHistoryInteractor.deleteHistoryItem(reward.getUuid());
            reward.setMaxPoints(reward.getMaxPoints() - reward.getGold());

            // Keeps maxPoints from going negative. For example, maxPoints 10 with gold 25 would
            // give -15 and is stored as 0.
            if (reward.getMaxPoints() < 0) {
                reward.setMaxPoints(0);
            }

            saveReward(reward);

            // IntRef lets the statistics lambda below read a counter the loop updates. It ends as
            // minus the total item count, e.g. entries with counts 2 and 3 give -5.
            Ref.IntRef itemsAddedCounter = new Ref.IntRef();

            List<InventoryItem> inventoryItems = new ArrayList<>();
            for (CountableInventoryItem item : reward.getItems()) {
                final int count = item.getCount();
                itemsAddedCounter.element -= count;

                // Works on a copy of each inventory item rather than the reward's own object,
                // lowers its quantity by the entry's count and clamps it at zero.
                final InventoryItem inventoryItem = InventoryItem.copy$default(item.getInventoryItem(), null, null, null, false, 0, false, null, 127, null);
                inventoryItem.setQuantityInInventory(inventoryItem.getQuantityInInventory() - count);
                if (inventoryItem.getQuantityInInventory() < 0) {
                    inventoryItem.setQuantityInInventory(0);
                }

                inventoryItems.add(inventoryItem);
            }

            inventoryInteractor.removeItems(inventoryItems);

            // Statistics are adjusted inside a subscription. itemsReceived drops by the item total
            // and rewardsClaimed by one. A null statistics emission is skipped.
            skillsInteractor.getStatistics()
                    .take(1)
                    .subscribe(statistics -> {
                        if (statistics != null) {
                            statistics.setItemsReceived(statistics.getItemsReceived() + itemsAddedCounter.element);
                            statistics.setRewardsClaimed(statistics.getRewardsClaimed() - 1);
                            skillsInteractor.saveStatistics(statistics);
                        }
                    });
        }
    }

    /**
     * Writes through the DAO first and then notifies SyncManager, the same save-then-notify order
     * used for images.
     */
    public final void saveReward(Task reward) {
        Intrinsics.checkNotNullParameter(reward, "reward");
        RealLifeRewardDao.INSTANCE.updateReward(reward);
        SyncManager.INSTANCE.onAnyChanged(reward);
    }

    /**
     * One batch DAO update, followed by one sync notification per reward.
     */
    public final void saveRewards(List<? extends Task> rewards) {
        Intrinsics.checkNotNullParameter(rewards, "rewards");
        RealLifeRewardDao.INSTANCE.updateRewards(rewards);
        for (Task reward : rewards) {
            SyncManager.INSTANCE.onAnyChanged(reward);
        }
    }

    /**
     * Inserts rather than updates, syncs, and then adds one to rewardsCreated when statistics are
     * available.
     */
    public final void addReward(Task reward) {
        Intrinsics.checkNotNullParameter(reward, "reward");
        RealLifeRewardDao.INSTANCE.insertReward(reward);
        SyncManager.INSTANCE.onAnyChanged(reward);
        skillsInteractor.getStatistics()
                .take(1)
                .subscribe(statistics -> {
                    if (statistics != null) {
                        statistics.setRewardsCreated(statistics.getRewardsCreated() + 1);
                        skillsInteractor.saveStatistics(statistics);
                    }
                });
    }

    public final void purchaseReward(Task reward, Date purchaseDate) {
        Intrinsics.checkNotNullParameter(reward, "reward");
        Intrinsics.checkNotNullParameter(purchaseDate, "purchaseDate");
        reward.setBase(reward.getBase() + 1);
        // Read before maxPoints is raised below, so the hero is charged the old value even if the
        // hero subscription runs afterwards. Example: maxPoints 100, gold 20 charges 100 and
        // leaves maxPoints at 120.
        final int cost = reward.getMaxPoints();

        heroInteractor.observeHeroes()
                .take(1)
                .subscribe(hero -> {
                    hero.addGold(-(double) cost);
                    heroInteractor.updateHero(hero);
                });

        rewardHistoryInteractor.addRewardPurchase(reward, purchaseDate);
        reward.setMaxPoints(cost + reward.getGold());
        saveReward(reward);

        Ref.IntRef itemsAddedCounter = new Ref.IntRef();

        List<InventoryItem> inventoryItems = new ArrayList<>();
        for (CountableInventoryItem item : reward.getItems()) {
            final int count = item.getCount();
            itemsAddedCounter.element += count;

            // Each copy carries the current inventory quantity plus the entry's count, e.g. 4 in
            // stock with count 2 gives 6. The copies are then passed to removeItems.
            final InventoryItem inventoryItem = InventoryItem.copy$default(item.getInventoryItem(), null, null, null, false, item.getInventoryItem().getQuantityInInventory() + count, false, null, 111, null);

            inventoryItems.add(inventoryItem);
        }

        inventoryInteractor.removeItems(inventoryItems);

        // toBlocking().forEach waits for the first statistics emission and updates them on the
        // calling thread before this method returns, unlike useReward's subscription. If
        // statistics never emit, the call keeps waiting.
        skillsInteractor.getStatistics()
                .take(1)
                .toBlocking().forEach(statistics -> {
                    if (statistics != null) {
                        statistics.setItemsReceived(statistics.getItemsReceived() + itemsAddedCounter.element);
                        statistics.setRewardsClaimed(statistics.getRewardsClaimed() + 1);
                        skillsInteractor.saveStatistics(statistics);
                    }
                });
    }

    /**
     * Creates a reward with a random id and the source name plus "1", e.g. "Coffee" becomes
     * "Coffee1". It copies maxPoints, description, completion and count, sets value from the
     * source's net value and resets base to 0. Going through addReward means the copy is synced
     * and counted as created. The icon copy runs in a subscription and may finish after the new id
     * is returned.
     */
    public final UUID duplicateReward(Task reward) {
        Intrinsics.checkNotNullParameter(reward, "reward");
        final Task newReward = new Task(Intrinsics.stringPlus(reward.getName(), "1"), UUID.randomUUID());

        newReward.setMaxPoints(reward.getMaxPoints());
        newReward.setDescription(reward.getDescription());
        newReward.setBase(0);
        newReward.setValue(reward.getNetValue());
        newReward.setCompleted(reward.isCompleted());
        newReward.setCount(reward.getCount());

        addReward(newReward);

        UUID id = reward.getUuid();
        Intrinsics.checkNotNullExpressionValue(id, "id");
        UUID newRewardId = newReward.getUuid();
        Intrinsics.checkNotNullExpressionValue(newRewardId, "newReward.id");

        itemImagesInteractor.copyItemImage(id, newRewardId);
        UUID newId = newReward.getUuid();
        Intrinsics.checkNotNullExpressionValue(newId, "newReward.id");

        return newId;
    }

    public final boolean rewardExists(UUID id) {
        Intrinsics.checkNotNullParameter(id, "id");
        return RealLifeRewardDao.INSTANCE.exists(id);
    }

    public final void deleteAllRewards() {
        RealLifeRewardDao.INSTANCE.deleteAll();
    }

    /**
     * Deletes the reward row, then its icon (which also syncs the icon), then reports the reward
     * to SyncManager.
     */
    public final void removeReward(Task reward) {
        Intrinsics.checkNotNullParameter(reward, "reward");
        RealLifeRewardDao.INSTANCE.deleteReward(reward);
        itemImagesInteractor.deleteItemImage(reward.getUuid());
        SyncManager.INSTANCE.syncChangedObject(reward);
    }

    /**
     * One batch delete in the DAO, then icon removal and a sync call for each reward in turn.
     */
    public final void deleteRewards(List<? extends Task> rewards) {
        Intrinsics.checkNotNullParameter(rewards, "rewards");
        RealLifeRewardDao.INSTANCE.deleteRewards(rewards);
        for (Task reward : rewards) {
            itemImagesInteractor.deleteItemImage(reward.getUuid());
            SyncManager.INSTANCE.syncChangedObject(reward);
        }
    }

    public final Observable<List<Task>> observeRewards() {
        return RealLifeRewardDao.INSTANCE.observeAll();
    }

    public final Observable<List<RewardListItem>> observeFavoriteRewards() {
        return RealLifeRewardDao
                .INSTANCE
                .observeFavorites()
                .switchMap(favoriteRewards -> {
                    // Emits an empty list at once instead of combining an empty id list with the
                    // hero stream.
                    if (favoriteRewards.isEmpty()) {
                        return Observable.<List<RewardListItem>>just(CollectionsKt.emptyList());
                    } else {
                        return observeAffordableRewards(favoriteRewards);
                    }
                });
    }

    public final Observable<Task> observeReward(UUID id) {
        Intrinsics.checkNotNullParameter(id, "id");
        return RealLifeRewardDao.INSTANCE.observeById(id);
    }

    public final Observable<List<Task>> observeRewardsOfItem(UUID itemId) {
        Intrinsics.checkNotNullParameter(itemId, "itemId");
        return RealLifeRewardDao.INSTANCE.observeByItemId(itemId);
    }

    private Observable<List<RewardListItem>> observeAffordableRewards(List<? extends Task> favoriteRewards) {
        List<UUID> imagesIds = new ArrayList<>();
        for (Task item : favoriteRewards) {
            imagesIds.add(item.getUuid());
        }

        // combineLatest emits only after both the images and the hero money have emitted at least
        // once. It then recomputes the list on each new emission of either.
        return Observable
                .combineLatest(
                        itemImagesInteractor.observeImagesByIds(imagesIds),
                        heroInteractor.observeHeroes()
                                .map(RewardsInteractor::getHeroMoney),

                        (images, availableMoney) -> {
                            List<Task> affordableRewards = new ArrayList<>();
                            for (Task reward : favoriteRewards) {
                                // A favorite qualifies if maxPoints is within the hero's
                                // whole-number gold and either net value is positive or count is
                                // exactly 1. With 50 gold and maxPoints 50, a reward with net
                                // value 0 and count 1 is kept, while one with net value 0 and
                                // count 2 is not.
                                if (reward.getMaxPoints() <= availableMoney
                                        && (reward.getNetValue() > 0 || reward.getCount() == 1)) {
                                    affordableRewards.add(reward);
                                }
                            }

                            List<RewardListItem> list = new ArrayList<>();
                            for (Task favoriteReward : affordableRewards) {
                                TaskIcon itemImage = null;
                                // Linear scan that takes the first icon whose id matches the
                                // reward; the item gets a null icon if none matches.
                                for (TaskIcon image : images) {
                                    if (Intrinsics.areEqual(favoriteReward.getUuid(), image.getId())) {
                                        itemImage = image;
                                        break;
                                    }
                                }
                                list.add(new RewardListItem(favoriteReward, itemImage, false, null, null, null, null));
                            }

                            return list;
                        }
                );
    }

    /**
     * The cast truncates gold toward zero, so 49.9 gold becomes 49 and a reward with maxPoints 50
     * counts as unaffordable.
     */
    private static Integer getHeroMoney(Hero hero) {
        return (int) hero.getGold();
    }
}
