/*
 * Feeds the achievements screen three lists: custom, default and unlocked. onCreate starts one
 * pipeline per list. Each pipeline combines a shared trigger, its achievements, its image set and
 * the hero, builds list items in map, stores them in a field, and passes them to the view on the
 * main thread. Selection changes travel through the same trigger, so all three lists rebuild with
 * fresh selection flags. All subscriptions are added to the base presenter's getSubscriptions().
 */
package com.brasaria.liferpgtasks.features.achievementsSection;

import com.brasaria.liferpgtasks.BasePresenter;
import com.brasaria.liferpgtasks.controllers.AchievementManager;
import com.brasaria.liferpgtasks.controllers.HeroController;
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor;
import com.brasaria.liferpgtasks.features.selection.TaskSelection;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.Quest;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.util.AchievementFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;

import kotlin.Triple;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;

public final class AchievementsPresenter extends BasePresenter {
    private final AchievementsView view;
    private final TaskSelection selectedItemsManager;
    private final AchievementManager achievementsRepository = AchievementManager.getInstance();
    private final ItemImagesInteractor imagesRepository = new ItemImagesInteractor();
    private final HeroController heroRepository = new HeroController();

    /**
     * Seeded with Unit so combineLatest has a first value and the lists can build before any
     * selection or image change. Each onNext makes all three pipelines rebuild from their latest
     * inputs.
     */
    private final BehaviorSubject<Unit> imagesUpdateSubject = BehaviorSubject.create(Unit.INSTANCE);
    private boolean noItemsSelected = true;

    /**
     * Each field holds the last items its pipeline built and starts empty. Assignment happens in
     * map, before observeOn, so it runs on the sources' emitting thread rather than the main
     * thread.
     */
    private List<AchievementListItem> customAchievements = CollectionsKt.emptyList();
    private List<AchievementListItem> defaultAchievements = CollectionsKt.emptyList();
    private List<AchievementListItem> unlockedAchievements = CollectionsKt.emptyList();

    public AchievementsPresenter(AchievementsView view, TaskSelection selectedItemsManager) {
        super();
        this.view = view;
        this.selectedItemsManager = selectedItemsManager;
        // The listener gets the selected ids. Selecting three items sets noItemsSelected to false,
        // shows 3, and re-emits the trigger so every row's isSelected is rebuilt.
        selectedItemsManager.addListener(selectedItemsIds -> {
            setNoItemsSelected(selectedItemsIds.isEmpty());
            this.view.showSelectedItemsCount(selectedItemsIds.size());
            imagesUpdateSubject.onNext(Unit.INSTANCE);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onCreate() {
        loadCustomAchievements();
        loadDefaultAchievements();
        loadUnlockedAchievements();
    }

    /**
     * Forces all three lists to rebuild from the latest values of their sources.
     */
    public final void notifyImagesChanged() {
        imagesUpdateSubject.onNext(Unit.INSTANCE);
    }

    public final void setNoItemsSelected(boolean noItemsSelected) {
        this.noItemsSelected = noItemsSelected;
    }

    public final boolean getNoItemsSelected() {
        return noItemsSelected;
    }

    public final List<AchievementListItem> getCustomAchievements() {
        return customAchievements;
    }

    public final List<AchievementListItem> getDefaultAchievements() {
        return defaultAchievements;
    }

    public final List<AchievementListItem> getUnlockedAchievements() {
        return unlockedAchievements;
    }

    private void loadCustomAchievements() {
        // combineLatest waits until all four sources have emitted once, then rebuilds on any later
        // emission. The trigger value is dropped, and only the hero's level ends up in the items.
        // Custom achievements are sorted before building.
        getSubscriptions().add(Observable.combineLatest(imagesUpdateSubject,
                        achievementsRepository.loadAchievements(AchievementManager.AchievementFilter.CUSTOM),
                        imagesRepository.observeLockedAchievementImages(), heroRepository.observeHeroes(),
                        (unit, achievements, images, hero) -> new Triple<>(achievements, images, hero))
                .map(triple -> {
                    List<AchievementWithProgress> filteredAchievements = sortAchievements(triple.getFirst());
                    customAchievements = buildListItems(filteredAchievements, triple.getSecond(), triple.getThird());
                    return getCustomAchievements();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> view.showCustomAchievements(items)));
    }

    private void loadDefaultAchievements() {
        // Default achievements keep the order the repository emits; unlike the other two lists,
        // they are not sorted.
        getSubscriptions().add(Observable.combineLatest(imagesUpdateSubject,
                        achievementsRepository.loadAchievements(AchievementManager.AchievementFilter.DEFAULT),
                        imagesRepository.observeDefaultLockedAchievementImages(), heroRepository.observeHeroes(),
                        (unit, achievements, images, hero) -> new Triple<>(achievements, images, hero))
                .map(triple -> {
                    defaultAchievements = buildListItems(triple.getFirst(), triple.getSecond(), triple.getThird());
                    return getDefaultAchievements();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> view.showDefaultAchievements(items)));
    }

    private void loadUnlockedAchievements() {
        // Unlocked achievements use their own image source and are sorted like the custom list.
        getSubscriptions().add(Observable.combineLatest(imagesUpdateSubject,
                        achievementsRepository.loadAchievements(AchievementManager.AchievementFilter.UNLOCKED),
                        imagesRepository.observeUnlockedAchievementImages(), heroRepository.observeHeroes(),
                        (unit, achievements, images, hero) -> new Triple<>(achievements, images, hero))
                .map(triple -> {
                    List<AchievementWithProgress> filteredAchievements = sortAchievements(triple.getFirst());
                    unlockedAchievements = buildListItems(filteredAchievements, triple.getSecond(), triple.getThird());
                    return getUnlockedAchievements();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> view.showUnlockedAchievements(items)));
    }

    /**
     * A click opens details only while nothing is selected; while a selection exists, the click
     * toggles this achievement instead.
     */
    private void selectOrOpenAchievement(Quest achievement) {
        if (selectedItemsManager.getSelectedItems().isEmpty()) {
            view.openAchievementDetails(achievement.getUuid());
        } else {
            selectedItemsManager.toggleSelection(achievement);
        }
    }

    /**
     * Sorts the bare achievements with the formatter's comparator, keeping input order when it
     * returns null. Each sorted achievement is then mapped back to the first entry holding an
     * equal achievement, which is a quadratic search. For example, entries A, B, C with comparator
     * order C, A, B come out as the entries for C, A, B, with their progress kept.
     */
    private List<AchievementWithProgress> sortAchievements(List<AchievementWithProgress> items) {
        List<Quest> quests = new ArrayList<>(items.size());
        for (AchievementWithProgress item : items) {
            quests.add(item.getAchievement());
        }
        ArrayList<Quest> sortedQuests = new ArrayList<>(quests);
        Comparator<Quest> comparator = AchievementFormatter.INSTANCE.createComparator();
        if (comparator != null) {
            Collections.sort(sortedQuests, comparator);
        }

        ArrayList<AchievementWithProgress> result = new ArrayList<>(sortedQuests.size());
        // After a match is added, continue nextQuest moves on to the next sorted achievement, so
        // the inner loop adds at most one entry per achievement.
        nextQuest:
        for (Quest achievement : sortedQuests) {
            for (AchievementWithProgress achievementWithProgress : items) {
                if (Objects.equals(achievementWithProgress.getAchievement(), achievement)) {
                    result.add(achievementWithProgress);
                    continue nextQuest;
                }
            }
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        }

        return result;
    }

    /**
     * Builds one item per achievement in input order. The image is the first one whose id equals
     * the achievement's UUID, or null if none matches. Level and selection are read at build time,
     * which is why a selection change must re-emit the trigger.
     */
    private List<AchievementListItem> buildListItems(List<AchievementWithProgress> items, List<? extends TaskIcon> images, Hero hero) {
        ArrayList<AchievementListItem> result = new ArrayList<>(items.size());
        for (AchievementWithProgress item : items) {
            Quest achievement = item.getAchievement();
            TaskIcon itemImage = null;
            for (TaskIcon image : images) {
                if (Objects.equals(image.getId(), item.getAchievement().getUuid())) {
                    itemImage = image;
                    break;
                }
            }
            // Each callback captures its own achievement. Fresh lambdas on every build make
            // rebuilt items unequal under equals, even when their data is unchanged.
            result.add(new AchievementListItem(
                    item,
                    itemImage,
                    hero.getLevel(),
                    selectedItemsManager.isSelected(achievement),
                    () -> {
                        selectOrOpenAchievement(achievement);
                        return Unit.INSTANCE;
                    },
                    () -> {
                        selectedItemsManager.toggleSelection(achievement);
                        return Unit.INSTANCE;
                    },
                    () -> {
                        view.showImagePicker(achievement.getUuid());
                        return Unit.INSTANCE;
                    }
            ));
        }
        return result;
    }
}
