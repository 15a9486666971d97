/*
 * Stores, copies, deletes and streams item icons (TaskIcon) through the ItemImageDao singleton,
 * and reports writes to SyncManager. Saves go to the DAO first and then to onAnyChanged. Deleting
 * one image reads it once, hands it to syncChangedObject and only then removes it by item id. The
 * observe methods return the DAO's Observables unchanged, so callers get whatever emission
 * behavior the DAO has. Copying and single deletion run inside subscriptions, so their work may
 * finish after the call returns.
 */
package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.dao.ItemImageDao;
import com.brasaria.liferpgtasks.firestore.SyncManager;
import com.brasaria.liferpgtasks.model.TaskIcon;

import kotlin.jvm.internal.Intrinsics;

import rx.Observable;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

public final class ItemImagesInteractor {

    public final void saveItemImage(TaskIcon itemImage) {
        Intrinsics.checkNotNullParameter(itemImage, "itemImage");
        ItemImageDao.INSTANCE.save(itemImage);
        SyncManager.INSTANCE.onAnyChanged(itemImage);
    }

    /**
     * The whole collection is saved in one DAO call. When noSync is true, no item is reported to
     * SyncManager. When it is false, each item is reported one at a time after the batch save.
     */
    public final void saveItemImages(Collection<? extends TaskIcon> itemsImages, boolean noSync) {
        Intrinsics.checkNotNullParameter(itemsImages, "itemsImages");
        ItemImageDao.INSTANCE.saveAll(itemsImages);
        if (!noSync) {
            for (TaskIcon itemImage : itemsImages) {
                SyncManager.INSTANCE.onAnyChanged(itemImage);
            }
        }
    }

    /**
     * Reads the first icon stored for itemId and saves a new TaskIcon under newItemId with the
     * same image and color. If no icon comes back, nothing is written. The copy goes through
     * saveItemImage, so it is also reported to SyncManager.
     */
    public final void copyItemImage(UUID itemId, UUID newItemId) {
        Intrinsics.checkNotNullParameter(itemId, "itemId");
        Intrinsics.checkNotNullParameter(newItemId, "newItemId");

        ItemImageDao
                .INSTANCE
                .getByItemId(itemId)
                .take(1)
                .subscribe(itemImage -> {
                    if (itemImage != null) {
                        saveItemImage(new TaskIcon(newItemId, itemImage.getImage(), itemImage.getColor()));
                    }
                });
    }

    public final void deleteAllImages() {
        ItemImageDao.INSTANCE.deleteAll();
    }

    public final void deleteItemImage(UUID itemId) {
        Intrinsics.checkNotNullParameter(itemId, "itemId");
        observeImage(itemId)
                .take(1)
                .subscribe(image -> {
                    // The icon is passed to syncChangedObject before the row is removed. The DAO
                    // delete below runs even when no icon was found for the id.
                    if (image != null) {
                        SyncManager.INSTANCE.syncChangedObject(image);
                    }
                    ItemImageDao.INSTANCE.deleteById(itemId);
                });
    }

    public final Observable<List<TaskIcon>> observeInventoryImages() {
        return ItemImageDao
                .INSTANCE
                .getInventoryImages();
    }

    public final Observable<List<TaskIcon>> observeRewardImages() {
        return ItemImageDao
                .INSTANCE
                .getRewardImages();
    }

    public final Observable<List<TaskIcon>> observeTaskImages() {
        return ItemImageDao
                .INSTANCE
                .getTaskImages();
    }

    public final Observable<List<TaskIcon>> observeUnlockedAchievementImages() {
        return ItemImageDao
                .INSTANCE
                .getAchievementImages();
    }

    public final Observable<List<TaskIcon>> observeSkillImages() {
        return ItemImageDao
                .INSTANCE
                .getSkillImages();
    }

    public final Observable<List<TaskIcon>> observeCharacteristicImages() {
        return ItemImageDao
                .INSTANCE
                .getCharacteristicImages();
    }

    public final Observable<List<TaskIcon>> observeDefaultLockedAchievementImages() {
        return ItemImageDao
                .INSTANCE
                .getDefaultLockedAchievementImages();
    }

    public final Observable<List<TaskIcon>> observeLockedAchievementImages() {
        return ItemImageDao
                .INSTANCE
                .getLockedAchievementImages();
    }

    public final Observable<TaskIcon> observeImage(UUID itemId) {
        Intrinsics.checkNotNullParameter(itemId, "itemId");
        return ItemImageDao
                .INSTANCE
                .getByItemId(itemId);
    }

    public final Observable<List<TaskIcon>> observeImagesByIds(List<UUID> idsList) {
        Intrinsics.checkNotNullParameter(idsList, "idsList");
        return ItemImageDao
                .INSTANCE
                .getByItemIds(idsList);
    }
}
