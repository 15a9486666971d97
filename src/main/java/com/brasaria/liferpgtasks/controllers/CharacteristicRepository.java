/*
 * Keeps characteristics in RealLifeCharacteristicStore and keeps the rest of the app consistent
 * with it. Additions and updates write to the store and then hand each characteristic to
 * SyncManager.onAnyChanged. Deletions remove the characteristic from the store. Through
 * removeCharacteristicData they then strip it from skills' perks and from achievements'
 * characteristic levels, report it to sync, and drop its image and change history. Reads return
 * the store's observables, so callers see later store changes.
 */
package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.analytics.AnalyticsTracker;
import com.brasaria.liferpgtasks.dao.CharacteristicChangeStore;
import com.brasaria.liferpgtasks.dao.RealLifeCharacteristicStore;
import com.brasaria.liferpgtasks.firestore.SyncManager;
import com.brasaria.liferpgtasks.model.Quest;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.Characteristic;

import rx.Observable;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

public final class CharacteristicRepository {
    private final SkillRepository skills = new SkillRepository();
    private final AchievementManager achievements = AchievementManager.getInstance();
    private final ItemImagesInteractor removedIds = new ItemImagesInteractor();

    /**
     * Cleans up every reference to a characteristic that has already been removed from the store.
     * Both lookups use take(1), so only the first emitted list is changed and written back, and
     * the subscription ends there instead of reacting to later emissions.
     */
    private void removeCharacteristicData(Characteristic characteristic) {
        skills.getSkillsByCharacteristicId(characteristic.getUuid())
                .take(1)
                .subscribe(affectedSkills -> {
                    for (Skill skill : affectedSkills) {
                        skill.removePerk(characteristic);
                    }
                    skills.updateSkills(affectedSkills);
                });

        achievements.loadAchievementsList(characteristic.getUuid())
                .take(1)
                .subscribe(achievements -> {
                    for (Quest achievement : achievements) {
                        achievement.getCharacteristicsLevels().remove(characteristic);
                    }
                    // The lambda parameter shadows the achievements field, so this. is needed to
                    // reach the manager rather than the list.
                    this.achievements.updateAchievements(achievements);
                });

        // Deletions go to syncChangedObject, whereas additions and updates go through
        // onAnyChanged.
        SyncManager.INSTANCE.syncChangedObject(characteristic);
        // The image is removed by the characteristic's own uuid.
        removedIds.deleteItemImage(characteristic.getUuid());

        new CharacteristicChangesManager(new CharacteristicChangeStore())
                .deleteChangesFor(characteristic.getUuid());
    }

    /**
     * Saves the characteristic, queues it for sync, and logs a NewCharacteristicAdded analytics
     * event carrying its title.
     */
    public final void addCharacteristic(Characteristic characteristic) {
        RealLifeCharacteristicStore.INSTANCE.saveCharacteristic(characteristic);
        SyncManager.INSTANCE.onAnyChanged(characteristic);
        AnalyticsTracker analyticsTracker = AnalyticsTracker.Companion.getInstance();
        analyticsTracker.logEvent(new AnalyticsTracker.Event.NewCharacteristicAdded(characteristic.getTitle()));
    }

    /**
     * Inserts the whole collection in one store call. With dontSync true no item is passed to
     * SyncManager, and unlike addCharacteristic no analytics event is logged for either value.
     */
    public final void addCharacteristics(Collection<? extends Characteristic> characteristics, boolean dontSync) {
        RealLifeCharacteristicStore.INSTANCE.insertAll(characteristics);
        if (!dontSync) {
            for (Characteristic characteristic : characteristics) {
                SyncManager.INSTANCE.onAnyChanged(characteristic);
            }
        }
    }

    public final int getHighestCharacteristicLevel() {
        return RealLifeCharacteristicStore.INSTANCE.getMaxLevel();
    }

    /**
     * Deletes only from the store. It sends no sync notice and does none of the skill,
     * achievement, image or change cleanup that deleteCharacteristic performs.
     */
    public final void clearAll() {
        RealLifeCharacteristicStore.INSTANCE.deleteAll();
    }

    public final void deleteCharacteristic(Characteristic characteristic) {
        RealLifeCharacteristicStore.INSTANCE.deleteCharacteristic(characteristic);
        removeCharacteristicData(characteristic);
    }

    /**
     * Makes one bulk store deletion, then runs the same per-item cleanup as deleteCharacteristic,
     * in iteration order.
     */
    public final void deleteCharacteristics(Iterable<? extends Characteristic> characteristics) {
        RealLifeCharacteristicStore.INSTANCE.deleteCharacteristics(characteristics);
        for (Characteristic characteristic : characteristics) {
            removeCharacteristicData(characteristic);
        }
    }

    public final Observable<List<Characteristic>> getAllCharacteristics() {
        return RealLifeCharacteristicStore.INSTANCE.observeAllCharacteristics();
    }

    public final Observable<Characteristic> getCharacteristic(UUID characteristicId) {
        return RealLifeCharacteristicStore.INSTANCE.observeById(characteristicId);
    }

    public final Observable<List<Characteristic>> getCharacteristics(List<UUID> characteristicIds) {
        return RealLifeCharacteristicStore.INSTANCE.observeByIds(characteristicIds);
    }

    /**
     * Like clearAll, this touches the store only and notifies SyncManager of nothing.
     */
    public final void resetLevels() {
        RealLifeCharacteristicStore.INSTANCE.resetLevels();
    }

    public final void updateCharacteristic(Characteristic characteristic) {
        RealLifeCharacteristicStore.INSTANCE.updateCharacteristic(characteristic);
        SyncManager.INSTANCE.onAnyChanged(characteristic);
    }

    public final void updateCharacteristics(Collection<? extends Characteristic> characteristics) {
        RealLifeCharacteristicStore.INSTANCE.updateAll(characteristics);
        for (Characteristic characteristic : characteristics) {
            SyncManager.INSTANCE.onAnyChanged(characteristic);
        }
    }
}
