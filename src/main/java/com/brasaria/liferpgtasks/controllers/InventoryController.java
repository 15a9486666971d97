/*
 * Manages inventory items. Writes go through InventoryDao and are reported to SyncManager, and
 * item images are kept under the same id through ItemImagesInteractor. Creating or consuming an
 * item also bumps a counter in the statistics from StatisticsRepository. Reads are RxJava
 * pipelines that join items with their images, or effects with the skills and characteristics they
 * name, to build list rows, effect descriptions and a preview of what consuming an item would
 * change. getSkillsAndCharacteristics is the shared lookup behind both the description pipeline
 * and the preview, and duplicateItem copies an item and links the copy into each task and reward
 * that held the original.
 */
package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.dao.InventoryDao;
import com.brasaria.liferpgtasks.dao.InventoryHistoryDao;
import com.brasaria.liferpgtasks.features.common.CountableInventoryItem;
import com.brasaria.liferpgtasks.features.inventory.InventoryListItem;
import com.brasaria.liferpgtasks.features.inventory.calc.CalculatedItemEffectsData;
import com.brasaria.liferpgtasks.features.tasks.performTask.LevelAndXpChangeData;
import com.brasaria.liferpgtasks.features.tasks.performTask.LevelAndXpItem;
import com.brasaria.liferpgtasks.firestore.SyncManager;
import com.brasaria.liferpgtasks.model.Characteristic;
import com.brasaria.liferpgtasks.model.Effect;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.InventoryItem;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.Task;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.TaskIcon;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.TuplesKt;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import kotlin.collections.CollectionsKt;

public final class InventoryController {
    /**
     * In this class it is only used to read and save the statistics record, whose itemsCreated and
     * itemsConsumed counters are incremented here.
     */
    private final StatisticsRepository skillDao = new StatisticsRepository();
    /**
     * Images are stored under the item's own id, so delete and duplicate call it with the same
     * UUID used for the item row.
     */
    private final ItemImagesInteractor imageDao = new ItemImagesInteractor();

    public final void clearAllItems() {
        InventoryDao.INSTANCE.deleteAllItems();
    }

    public final void deleteItem(UUID id) {
        // The item is loaded before the row is deleted so the sync layer receives the full object;
        // take(1) makes the deletion run once for the first emission.
        InventoryDao.INSTANCE.observeItem(id).take(1).subscribe(item -> {
            SyncManager.INSTANCE.syncChangedObject(item);
            InventoryDao.INSTANCE.deleteItem(id);
            imageDao.deleteItemImage(id);
        });
    }

    public final void deleteItems(Iterable<InventoryItem> items) {
        // Ids are gathered first so the DAO deletes all rows in one call; sync and image removal
        // then run per item. The iterable is walked twice, so it must support being iterated
        // again.
        List<UUID> ids = new ArrayList<>();
        for (InventoryItem item : items) {
            ids.add(item.getItemId());
        }
        InventoryDao.INSTANCE.deleteItems(ids);
        for (InventoryItem item : items) {
            SyncManager.INSTANCE.syncChangedObject(item);
            imageDao.deleteItemImage(item.getItemId());
        }
    }

    public final Observable<List<InventoryItem>> observeItems() {
        return InventoryDao.INSTANCE.observeAllItems();
    }

    public final Observable<List<InventoryListItem>> observeInventory() {
        // Only favorite items are listed. switchMap drops the image query for an older favorites
        // list as soon as a new list arrives, so rows are built from images fetched for the
        // current items.
        Observable observable = InventoryDao.INSTANCE.observeFavorites()
                .switchMap(data -> {
                    List<InventoryItem> items = (List<InventoryItem>) data;
                    List<UUID> ids = new ArrayList<>();
                    for (InventoryItem item : items) {
                        ids.add(item.getItemId());
                    }
                    return imageDao.observeImagesByIds(ids).map(images -> TuplesKt.to(items, images));
                })
                .map(data -> {
                    Pair itemsAndImages = (Pair) data;
                    List<InventoryItem> items = (List<InventoryItem>) itemsAndImages.component1();
                    List<TaskIcon> images = (List<TaskIcon>) itemsAndImages.component2();
                    List<InventoryListItem> listItems = new ArrayList<>();
                    for (InventoryItem item : items) {
                        // Linear search for the icon whose id equals the item id; an item without
                        // one gets a null image. The cost grows as items times images.
                        TaskIcon image = null;
                        for (TaskIcon icon : images) {
                            if (Objects.equals(icon.getId(), item.getItemId())) {
                                image = icon;
                                break;
                            }
                        }
                        listItems.add(new InventoryListItem(item, image, 1, false, null, null, null, null, 248, null));
                    }
                    return listItems;
                });
        return observable;
    }

    public final Observable<List<String>> observeEffectDescriptions(List<? extends Effect> effects) {
        // Skills and characteristics for all effects are fetched in one lookup, then each effect
        // becomes a localized string in the order the effects were given.
        Observable observable = getSkillsAndCharacteristics(effects)
                .map(data -> {
                    Pair skillsAndCharacteristics = (Pair) data;
                    List<Skill> skills = (List<Skill>) skillsAndCharacteristics.component1();
                    List<Characteristic> characteristics = (List<Characteristic>) skillsAndCharacteristics.component2();
                    List<String> result = new ArrayList<>();
                    for (Effect effect : effects) {
                        String formattedEffect = ExtensionsKt.formatSignedValue(effect);
                        String resultEffect = null;
                        // Hero XP effects need no lookup; the signed, formatted amount goes
                        // straight into the format string.
                        if (effect instanceof Effect.PlainEffect) {
                            resultEffect = DoItNowApp.getInstance()
                                    .getString(R.string.item_effect_hero_xp_change_description, formattedEffect);
                        } else if (effect instanceof Effect.SkillEffect) {
                            Skill skill = null;
                            for (Skill candidate : skills) {
                                if (Objects.equals(candidate.getUuid(), ((Effect.SkillEffect) effect).getSkillId())) {
                                    skill = candidate;
                                    break;
                                }
                            }
                            // If no loaded skill matches the effect's id, resultEffect stays null
                            // and the effect is left out, so the result can be shorter than the
                            // effect list.
                            if (skill != null) {
                                resultEffect = DoItNowApp.getInstance().getString(
                                        R.string.item_effect_skill_xp_change_description,
                                        formattedEffect,
                                        skill.getTitle2()
                                );
                            }
                        } else if (effect instanceof Effect.CharacteristicEffect) {
                            Characteristic effectCharacteristic = null;
                            for (Characteristic characteristic : characteristics) {
                                if (Objects.equals(characteristic.getUuid(),
                                        ((Effect.CharacteristicEffect) effect).getCharacteristicId())) {
                                    effectCharacteristic = characteristic;
                                    break;
                                }
                            }
                            if (effectCharacteristic != null) {
                                resultEffect = DoItNowApp.getInstance().getString(
                                        R.string.item_effect_characteristic_level_change_description,
                                        formattedEffect,
                                        effectCharacteristic.getTitle()
                                );
                            }
                        }
                        // Effects whose referenced skill or characteristic was not found, and
                        // effect types other than the three handled above, arrive here as null and
                        // are skipped.
                        if (resultEffect != null) {
                            result.add(resultEffect);
                        }
                    }
                    return result;
                });
        return observable;
    }

    public final Observable<List<String>> observeItemEffects(UUID itemId) {
        Observable observable = requestInventoryItem(itemId)
                .switchMap(data -> {
                    InventoryItem item = (InventoryItem) data;
                    // A null item or a null effect list is treated as no effects and yields an
                    // empty description list. switchMap recomputes the descriptions whenever the
                    // item emits again and drops the lookup for the previous version.
                    List<Effect> effects = item == null ? null : item.getConsumptionEffects();
                    return observeEffectDescriptions(effects == null ? CollectionsKt.emptyList() : effects);
                });
        return observable;
    }

    public final Observable<InventoryItem> requestInventoryItem(UUID itemId) {
        return InventoryDao.INSTANCE.observeItem(itemId);
    }

    public final Observable<Integer> observeItemCount() {
        return InventoryDao.INSTANCE.observeTotalQuantity();
    }

    /**
     * Deletes nothing: it persists the item exactly as passed and notifies sync, so useItem lowers
     * the quantity before calling it.
     */
    public final void removeItem(InventoryItem item) {
        InventoryDao.INSTANCE.updateItem(item);
        SyncManager.INSTANCE.onAnyChanged(item);
    }

    public final void removeItems(List<InventoryItem> items) {
        // One batch update for the whole list, then one sync notification per item.
        InventoryDao.INSTANCE.updateAllItems(items);
        for (InventoryItem item : items) {
            SyncManager.INSTANCE.onAnyChanged(item);
        }
    }

    public final void addItem(InventoryItem item) {
        InventoryDao.INSTANCE.insertItem(item);
        SyncManager.INSTANCE.onAnyChanged(item);

        // The counter update runs after the insert and sync calls; if the statistics record is
        // null, the creation is not counted.
        skillDao.getStatistics().take(1)
                .subscribe(statistics -> {
                    if (statistics != null) {
                        statistics.setItemsCreated(statistics.getItemsCreated() + 1);
                        skillDao.saveStatistics(statistics);
                    }
                });
    }

    public final void createItem(
            UUID id,
            String title,
            String description,
            boolean isConsumable,
            int quantity,
            boolean isInFavorites,
            List<? extends Effect> effects
    ) {
        // Builds the item from its fields, then follows the same insert, sync and itemsCreated
        // steps as addItem.
        InventoryItem newItem = new InventoryItem(
                id,
                title,
                description,
                isConsumable,
                quantity,
                isInFavorites,
                effects
        );
        InventoryDao.INSTANCE.insertItem(newItem);
        SyncManager.INSTANCE.onAnyChanged(newItem);

        skillDao.getStatistics().take(1)
                .subscribe(statistics -> {
                    if (statistics != null) {
                        statistics.setItemsCreated(statistics.getItemsCreated() + 1);
                        skillDao.saveStatistics(statistics);
                    }
                });
    }

    public final Observable<CalculatedItemEffectsData> observePerformTask(InventoryItem item) {
        // combineLatest recomputes the preview whenever the hero or the looked-up skills and
        // characteristics emit. The calculation changes the received hero and characteristic
        // objects in place to hold the state after consumption.
        Observable observable = Observable.combineLatest(
                new HeroController().observeHeroes(),
                getSkillsAndCharacteristics(item.getConsumptionEffects()),
                (hero, skillsAndCharacteristics) -> new Triple<>(hero, ((Pair) skillsAndCharacteristics).getFirst(),
                        ((Pair) skillsAndCharacteristics).getSecond())
        ).map(data -> {
            Triple triple = (Triple) data;
            Hero hero = (Hero) triple.component1();
            List<Skill> skills = (List<Skill>) triple.component2();
            List<Characteristic> characteristics = (List<Characteristic>) triple.component3();
            List<Effect> effects = item.getConsumptionEffects();

            List<LevelAndXpChangeData> heroChanges = new ArrayList<>();
            List<LevelAndXpChangeData> skillsChanges = new ArrayList<>();
            List<LevelAndXpChangeData> characteristicsChanges = new ArrayList<>();

            // Parse hero xp changes
            int oldHeroLvl = hero.getLevel();
            // Level, XP and requirement are read before addExp changes the hero, so the change
            // record can compare the values before and after.
            double oldHeroXp = hero.getExp();
            double oldHeroXpRequired = hero.getExpForCurrentLevel();
            // Only the first PlainEffect is applied; any further hero XP effects on the item are
            // ignored in this preview.
            Effect.PlainEffect heroChangeEffect = null;
            for (Effect effect : effects) {
                if (effect instanceof Effect.PlainEffect) {
                    heroChangeEffect = (Effect.PlainEffect) effect;
                    break;
                }
            }
            if (heroChangeEffect != null) {
                hero.addExp(heroChangeEffect.getAmount());
                // Progress is XP as a share of the level's requirement, as a truncated whole
                // percent: 45 of 60 XP gives (int) (0.75 * 100) = 75.
                heroChanges.add(
                        new LevelAndXpChangeData(
                                hero.getName(),
                                oldHeroLvl,
                                hero.getLevel(),
                                (int) (oldHeroXp / oldHeroXpRequired * 100),
                                (int) (100 * (hero.getExp() / hero.getExpForCurrentLevel())),
                                heroChangeEffect.getAmount(),
                                LevelAndXpChangeData.ItemType.HERO,
                                null
                        )
                );
            }

            // Prepare maps to store the changes during calculation
            Map<Skill, LevelAndXpItem> skillToXpLevelMap = new LinkedHashMap<>();
            Map<Characteristic, Double> characteristicsMap = new LinkedHashMap<>();

            // Fetch initial skill data
            for (Skill skill : skills) {
                // Snapshots each skill's level and points before any effect is applied. The key is
                // the same Skill object passed to the helpers below, so the map pairs old values
                // with the updated object.
                skillToXpLevelMap.put(skill, new LevelAndXpItem(skill.getLevel(), skill.getPoints()));
                // Characteristics linked to these skills are tracked with their starting levels,
                // because the skill XP helpers below receive this set.
                for (Characteristic characteristic : skill.getKeyCharacteristicsMap().keySet()) {
                    characteristicsMap.put(characteristic, characteristic.getLevel());
                }
            }

            // A characteristic named directly by an effect is added only if no tracked entry has
            // the same uuid, so each characteristic is tracked once and the object reached through
            // a skill takes precedence.
            for (Characteristic characteristic : characteristics) {
                Map<Characteristic, Double> sameCharacteristics = new LinkedHashMap<>();
                for (Map.Entry<Characteristic, Double> entry : characteristicsMap.entrySet()) {
                    if (Objects.equals(entry.getKey().getUuid(), characteristic.getUuid())) {
                        sameCharacteristics.put(entry.getKey(), entry.getValue());
                    }
                }
                if (sameCharacteristics.isEmpty()) {
                    characteristicsMap.put(characteristic, characteristic.getLevel());
                }
            }

            // Apply the changes to the data tracking the changes
            for (Skill skill : skills) {
                Effect.SkillEffect skillEffect = null;
                for (Effect effect : effects) {
                    if (effect instanceof Effect.SkillEffect
                            && Objects.equals(((Effect.SkillEffect) effect).getSkillId(), skill.getUuid())) {
                        skillEffect = (Effect.SkillEffect) effect;
                        break;
                    }
                }
                // Negative amounts go to the removal helper as their magnitude: -30 becomes
                // removeExperienceFromSkill(skill, 30, ...). Both helpers receive every tracked
                // characteristic.
                if (skillEffect != null) {
                    if (skillEffect.getAmount() >= 0.0) {
                        ExtensionsKt.addExperienceToSkill(skill, skillEffect.getAmount(), characteristicsMap.keySet());
                    } else {
                        ExtensionsKt.removeExperienceFromSkill(skill, -skillEffect.getAmount(), characteristicsMap.keySet());
                    }
                }
            }

            // Apply the changes to characteristics that have not affected any skill
            for (Characteristic characteristic : characteristicsMap.keySet()) {
                // Each tracked characteristic, including those reached through skills, gets the
                // first matching CharacteristicEffect added to its level, on top of any change
                // from the skill step.
                Effect.CharacteristicEffect characteristicEffect = null;
                for (Effect effect : effects) {
                    if (effect instanceof Effect.CharacteristicEffect
                            && Objects.equals(((Effect.CharacteristicEffect) effect).getCharacteristicId(),
                            characteristic.getUuid())) {
                        characteristicEffect = (Effect.CharacteristicEffect) effect;
                        break;
                    }
                }
                if (characteristicEffect != null) {
                    characteristic.setLevel(characteristic.getLevel() + characteristicEffect.getAmount());
                }
            }

            // Collect the results
            for (Map.Entry<Skill, LevelAndXpItem> entry : skillToXpLevelMap.entrySet()) {
                Skill skill = entry.getKey();
                LevelAndXpItem levelAndXp = entry.getValue();
                Effect.SkillEffect skillEffect = null;
                for (Effect effect : effects) {
                    if (effect instanceof Effect.SkillEffect
                            && Objects.equals(((Effect.SkillEffect) effect).getSkillId(), skill.getUuid())) {
                        skillEffect = (Effect.SkillEffect) effect;
                        break;
                    }
                }
                // Each looked-up skill gets a row even without a matching effect, with an amount
                // of 0.0. Progress here is points divided by level, times 100 and truncated, for
                // both the snapshot and the updated skill.
                skillsChanges.add(
                        new LevelAndXpChangeData(
                                skill.getTitle2(),
                                levelAndXp.getLevel(),
                                skill.getLevel(),
                                (int) (100 * (levelAndXp.getXp() / levelAndXp.getLevel())),
                                (int) (100 * (skill.getPoints() / skill.getLevel())),
                                skillEffect == null ? 0.0 : skillEffect.getAmount(),
                                LevelAndXpChangeData.ItemType.SKILL,
                                skill.getUuid()
                        )
                );
            }

            for (Map.Entry<Characteristic, Double> entry : characteristicsMap.entrySet()) {
                Characteristic characteristic = entry.getKey();
                double oldLevel = entry.getValue();
                int oldLevelInt = (int) oldLevel;
                // Characteristic levels are fractional: the integer part is the level, and the
                // fraction times 100, truncated, is the progress. A level of 3.45 gives level 3
                // and progress 45.
                int oldXpInt = (int) ((oldLevel - oldLevelInt) * 100);
                int newLevel = (int) characteristic.getLevel();
                int newXp = (int) ((characteristic.getLevel() - newLevel) * 100);

                // Only characteristics whose level moved are reported; the comparison is exact, so
                // any nonzero difference counts.
                if (characteristic.getLevel() - oldLevel != 0.0) {
                    characteristicsChanges.add(
                            new LevelAndXpChangeData(
                                    characteristic.getTitle(),
                                    oldLevelInt,
                                    newLevel,
                                    oldXpInt,
                                    newXp,
                                    characteristic.getLevel() - oldLevel,
                                    LevelAndXpChangeData.ItemType.CHARACTERISTIC,
                                    characteristic.getUuid()
                            )
                    );
                }
            }

            // The returned lists are the tracking maps' keys, so they hold the updated objects in
            // insertion order: skills as loaded, then characteristics linked to skills, then those
            // named only by effects.
            return new CalculatedItemEffectsData(
                    hero,
                    CollectionsKt.toList(skillToXpLevelMap.keySet()),
                    CollectionsKt.toList(characteristicsMap.keySet()),
                    heroChanges,
                    skillsChanges,
                    characteristicsChanges
            );
        });
        return observable;
    }

    private final Observable<Pair<List<Skill>, List<Characteristic>>> getSkillsAndCharacteristics(List<? extends Effect> effects) {
        // Ids go into LinkedHashSets, so an id repeated across effects is queried once and the
        // order follows the effects. PlainEffect entries need no lookup and are skipped.
        Set<UUID> skillIdList = new LinkedHashSet<>();
        Set<UUID> characteristicIdList = new LinkedHashSet<>();

        for (Effect effect : effects) {
            if (effect instanceof Effect.SkillEffect) {
                skillIdList.add(((Effect.SkillEffect) effect).getSkillId());
            } else if (effect instanceof Effect.CharacteristicEffect) {
                characteristicIdList.add(((Effect.CharacteristicEffect) effect).getCharacteristicId());
            }
        }

        // combineLatest emits the first pair only after both repositories have emitted, then again
        // whenever either one does.
        Observable observable = Observable.combineLatest(
                new SkillRepository().getSkillsByIds(CollectionsKt.toList(skillIdList), true),
                new CharacteristicRepository().getCharacteristics(CollectionsKt.toList(characteristicIdList)),
                (skills, characteristics) -> TuplesKt.to(skills, characteristics)
        );
        return observable;
    }

    public final void useItem(InventoryItem item) {
        // The quantity drops by one and is clamped at zero: 1 becomes 0, and 0 becomes -1 and then
        // 0. The statistics counter and the history entry below are still recorded when the
        // quantity was already 0.
        item.setQuantityInInventory(item.getQuantityInInventory() - 1);
        if (item.getQuantityInInventory() < 0) {
            item.setQuantityInInventory(0);
        }
        removeItem(item);
        skillDao.getStatistics().take(1)
                .subscribe(statistics -> {
                    if (statistics != null) {
                        statistics.setItemsConsumed(statistics.getItemsConsumed() + 1);
                        skillDao.saveStatistics(statistics);
                    }
                });
        // Each use is also written to the consumption history; the new XpHistoryController reads
        // its preferences when it is constructed.
        InventoryHistoryDao interactor = new InventoryHistoryDao();
        new XpHistoryController(interactor).addEntry(item);
    }

    public final void duplicateItem(InventoryItem item, kotlin.jvm.functions.Function1<? super UUID, kotlin.Unit> onFinished) {
        // The item, the tasks and the rewards that reference it are loaded together and handled
        // once through take(1), and the result is delivered on the Android main thread.
        Observable.combineLatest(
                requestInventoryItem(item.getItemId()),
                new TaskUseCase().loadTasksByItem(item.getItemId()),
                new RewardsInteractor().observeRewardsOfItem(item.getItemId()),
                (loadedItem, tasks, rewards) -> new Triple<>(loadedItem, tasks, rewards)
        )
                .delay(1L, TimeUnit.MILLISECONDS)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    Triple triple = (Triple) data;
                    InventoryItem loadedItem = (InventoryItem) triple.component1();
                    List<Task2> tasks = (List<Task2>) triple.component2();
                    List<Task> rewards = (List<Task>) triple.component3();
                    // The copy's title is the original's with "1" appended: "Potion" becomes
                    // "Potion1".
                    String newName = loadedItem.getTitle() + "1";
                    // The copy gets a new id and title and starts with an empty quantity
                    InventoryItem createdItem = new InventoryItem(
                            UUID.randomUUID(),
                            newName,
                            loadedItem.getDescription(),
                            loadedItem.isConsumable(),
                            0,
                            loadedItem.isFavorite(),
                            loadedItem.getConsumptionEffects()
                    );
                    // addItem also syncs the copy and counts it in itemsCreated. The image is
                    // copied from the original's id to the new id.
                    addItem(createdItem);
                    imageDao.copyItemImage(loadedItem.getItemId(), createdItem.getItemId());

                    // Each task whose list contains the original also gets the copy with the same
                    // count; the original's entry stays. Tasks without the original are saved
                    // unchanged.
                    for (Task2 task : tasks) {
                        Integer count = null;
                        for (CountableInventoryItem countableItem : task.getCategories()) {
                            if (Objects.equals(countableItem.getInventoryItem().getItemId(), loadedItem.getItemId())) {
                                count = countableItem.getCount();
                                break;
                            }
                        }
                        if (count != null) {
                            task.setCategories(CollectionsKt.plus(task.getCategories(),
                                    new CountableInventoryItem(createdItem, count)));
                        }
                    }

                    // Rewards are handled the same way as tasks, using their item lists.
                    for (Task reward : rewards) {
                        Integer count = null;
                        for (CountableInventoryItem countableItem : reward.getItems()) {
                            if (Objects.equals(countableItem.getInventoryItem().getItemId(), loadedItem.getItemId())) {
                                count = countableItem.getCount();
                                break;
                            }
                        }
                        if (count != null) {
                            reward.setItems(CollectionsKt.plus(reward.getItems(),
                                    new CountableInventoryItem(createdItem, count)));
                        }
                    }
                    // Tasks and rewards are saved in bulk once all their lists are extended, and
                    // only then does onFinished receive the new id.
                    new TaskUseCase().saveTasks(tasks, false);
                    new RewardsInteractor().saveRewards(rewards);

                    onFinished.invoke(createdItem.getItemId());
                });
    }

    /**
     * Synchronous counterparts of the observable reads: the DAO is queried on the calling thread
     * and the value is returned directly.
     */
    public final int getItemsCount() {
        return InventoryDao.INSTANCE.getTotalQuantity();
    }

    public final boolean hasItem(UUID itemId) {
        return InventoryDao.INSTANCE.itemExists(itemId);
    }

}
