package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.dao.ItemImageDao;
import com.brasaria.liferpgtasks.firestore.SyncManager;
import com.brasaria.liferpgtasks.model.TaskIcon;

import g.c0.d.l;

import j.e_2;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

/**
 * Wraps ItemImageDao. The single-image save also reports the image to SyncManager, so a local
 * write is always followed by a sync notice.
 */
public final class ItemImagesInteractor {

    public final void saveItemImage(TaskIcon itemImage) {
        l.i(itemImage, "itemImage");
        ItemImageDao.INSTANCE.save(itemImage);
        SyncManager.INSTANCE.onAnyChanged(itemImage);
    }

    /**
     * With noSync true the images are only written locally. Otherwise every image is reported to
     * SyncManager after the whole batch has been saved.
     */
    public final void saveItemImages(Collection<? extends TaskIcon> itemsImages, boolean noSync) {
        l.i(itemsImages, "itemsImages");
        ItemImageDao.saveAll(itemsImages);
        if (!noSync) {
            for (TaskIcon itemImage : itemsImages) {
                SyncManager.INSTANCE.onAnyChanged(itemImage);
            }
        }
    }

    /**
     * The new image keeps the image and color of the one found for itemId, under newItemId. When
     * the lookup yields null, nothing is saved for newItemId.
     */
    public final void copyItemImage(UUID itemId, UUID newItemId) {
        l.i(itemId, "itemId");
        l.i(newItemId, "newItemId");

        ItemImageDao
                .INSTANCE
                .getByItemId(itemId)
                .s0(1)
                .m0(itemImage -> {
                    if (itemImage != null) {
                        saveItemImage(new TaskIcon(newItemId, itemImage.getImage(), itemImage.getColor()));
                    }
                });
    }

    public final void deleteAllImages() {
        ItemImageDao.INSTANCE.deleteAll();
    }

    /**
     * The image is passed to syncChangedObject before its local row is deleted. The delete by item
     * id runs even when no image is found.
     */
    public final void deleteItemImage(UUID itemId) {
        l.i(itemId, "itemId");
        observeImage(itemId)
                .s0(1)
                .m0(image -> {
                    if (image != null) {
                        SyncManager.INSTANCE.syncChangedObject(image);
                    }
                    ItemImageDao.INSTANCE.deleteById(itemId);
                });
    }

    public final e_2<List<TaskIcon>> observeImagesCompleted() {
        return ItemImageDao
                .INSTANCE
                .getInventoryImages();
    }

    public final e_2<List<TaskIcon>> observeImagesPending() {
        return ItemImageDao
                .INSTANCE
                .getRewardImages();
    }

    public final e_2<List<TaskIcon>> observeImagesArchived() {
        return ItemImageDao
                .INSTANCE
                .getTaskImages();
    }

    public final e_2<List<TaskIcon>> observeImagesOfFavorites() {
        return ItemImageDao
                .INSTANCE
                .getUnlockedAchievementImages();
    }

    public final e_2<List<TaskIcon>> observeImagesRecent() {
        return ItemImageDao
                .INSTANCE
                .getSkillImages();
    }

    public final e_2<List<TaskIcon>> observeImagesOfItems() {
        return ItemImageDao
                .INSTANCE
                .getCharacteristicImages();
    }

    public final e_2<List<TaskIcon>> observeImagesSorted() {
        return ItemImageDao
                .INSTANCE
                .getDefaultLockedAchievementImages();
    }

    public final e_2<List<TaskIcon>> observeAllImages() {
        return ItemImageDao
                .INSTANCE
                .getLockedAchievementImages();
    }

    public final e_2<TaskIcon> observeImage(UUID itemId) {
        l.i(itemId, "itemId");
        return ItemImageDao
                .INSTANCE
                .getByItemId(itemId);
    }

    public final e_2<List<TaskIcon>> observeImagesByIds(List<UUID> idsList) {
        l.i(idsList, "idsList");
        return ItemImageDao
                .INSTANCE
                .getByItemIds(idsList);
    }
}
