/*
 * Builds the rewards list for the view and reacts to taps and selection changes. subscribeToData,
 * started from onCreate, merges a refresh signal with the reward and image streams. It sorts
 * rewards by the stored preference, pairs each one with its image and wraps it in a RewardListItem
 * whose callbacks route back into this presenter or the TaskSelection. The last built list is
 * cached in rewards for resetRewardsState and getRewards. Selection changes push a refresh, so
 * rows are rebuilt with new selection flags.
 */
package com.brasaria.liferpgtasks.features.rewards.rewardsSection;

import com.brasaria.liferpgtasks.BasePresenter;
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor;
import com.brasaria.liferpgtasks.controllers.RewardsInteractor;
import com.brasaria.liferpgtasks.features.selection.TaskSelection;
import com.brasaria.liferpgtasks.model.Task;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.util.AppPreferences2;

import kotlin.sequences.SequencesKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.sequences.Sequence;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;

public final class RewardsPresenter extends BasePresenter {
    private final RewardsView view;
    private final TaskSelection selectedItemsManager;
    /**
     * Last built rows; empty until the first emission, so resetRewardsState called before then
     * acts on no rewards.
     */
    private List<RewardListItem> rewards;
    private boolean selectionEmpty;
    private final BehaviorSubject<Unit> refreshTrigger;
    private final RewardsInteractor rewardsRepository;
    private final ItemImagesInteractor imagesRepository;

    public RewardsPresenter(RewardsView view, TaskSelection selectedItemsManager) {
        super();
        this.view = view;
        this.selectedItemsManager = selectedItemsManager;
        rewards = Collections.emptyList();
        selectionEmpty = true;
        // Seeded with a value, so combineLatest has its first refresh at once and waits only for
        // rewards and images.
        refreshTrigger = BehaviorSubject.create(Unit.INSTANCE);
        rewardsRepository = new RewardsInteractor();
        imagesRepository = new ItemImagesInteractor();
        // On every selection change this updates the empty flag, reports the count and emits a
        // refresh, so items are rebuilt with fresh isSelected values.
        selectedItemsManager.addListener(selectedItemsIds -> {
            setSelectionEmpty(selectedItemsIds.isEmpty());
            this.view.showSelectedCount(selectedItemsIds.size());
            refreshTrigger.onNext(Unit.INSTANCE);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onCreate() {
        subscribeToData();
    }

    private void subscribeToData() {
        // combineLatest emits nothing until all three sources have emitted once, then re-runs the
        // mapping whenever any of them emits.
        getSubscriptions().add(
                Observable.combineLatest(
                        refreshTrigger,
                        rewardsRepository.observeRewards(),
                        imagesRepository.observeRewardImages(),
                        (unit, rewardList, images) -> new Pair<>(rewardList, images)
                ).map(data -> {
                    // Sorts on each emission, so the sorting preference is read again on every
                    // refresh.
                    List<Task> rewardList = CollectionsKt.sortedWith(data.getFirst(), sortingComparator());
                    List<TaskIcon> images = data.getSecond();
                    ArrayList<RewardListItem> items = new ArrayList<>();
                    for (Task task : rewardList) {
                        TaskIcon image = null;
                        // Linear search of image ids against the reward's uuid; the first match
                        // wins, and a reward without one gets null, which the view holder shows as
                        // the money bag.
                        for (TaskIcon candidate : images) {
                            if (Objects.equals(candidate.getId(), task.getUuid())) {
                                image = candidate;
                                break;
                            }
                        }
                        // Callbacks follow the constructor order: a tap goes to onTapRequested, a
                        // long press toggles selection, the image opens the editor, and the check
                        // button (after the points test) clears selection and reports the reward.
                        items.add(new RewardListItem(
                                task,
                                image,
                                selectedItemsManager.isSelected(task),
                                () -> {
                                    onTapRequested(task);
                                    return Unit.INSTANCE;
                                },
                                () -> {
                                    selectedItemsManager.toggleSelection(task);
                                    return Unit.INSTANCE;
                                },
                                () -> {
                                    view.openRewardEditor(task.getUuid());
                                    return Unit.INSTANCE;
                                },
                                () -> {
                                    onSelectionRequested(task);
                                    return Unit.INSTANCE;
                                }
                        ));
                    }
                    // Cached here on the mapping thread, and again on the main thread below before
                    // the view gets the list.
                    this.rewards = items;
                    return getRewards();
                })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(loadedData -> {
                            this.rewards = loadedData;
                            view.showRewards(loadedData);
                        })
        );
    }

    /**
     * The order chosen in the rewards sorting dialog: by name ascending (0) or descending (1), by
     * price ascending (2, the default) or descending (3).
     */
    private static Comparator<Task> sortingComparator() {
        // Any stored value other than 0, 1 or 3 falls to the default, so an unknown value such as
        // 7 sorts by ascending price.
        switch (AppPreferences2.getRewardsSorting()) {
            case 0:
                return new Task.NameComparator();
            case 1:
                return new Task.NameDescComparator();
            case 3:
                return new Task.MaxPointsDescComparator();
            default:
                return new Task.MaxPointsComparator();
        }
    }

    /**
     * Re-runs the mapping with the latest rewards and images, which also re-reads the sorting
     * preference.
     */
    public final void refresh() {
        refreshTrigger.onNext(Unit.INSTANCE);
    }

    public final void resetRewardsState() {
        // Works on the cached rows and keeps rewards whose netValue is 0 or less or whose count is
        // 1.
        Sequence<Task> sequence = SequencesKt.filter(SequencesKt.map(CollectionsKt.asSequence(rewards), RewardToItemMapper.INSTANCE),
                RewardAvailabilityPredicate.INSTANCE);
        ArrayList<Task> uniqueRewards = new ArrayList<>();
        ArrayList<Task> revisableRewards = new ArrayList<>();
        Iterator<Task> iterator = sequence.iterator();
        while (iterator.hasNext()) {
            Task reward = iterator.next();
            // Count-1 rewards are saved with base reset to 0, and the rest (netValue at most 0,
            // count not 1) are deleted. For example, count 1 with netValue 4 is kept with base
            // zeroed, count 0 with netValue 0 is deleted, and count 0 with netValue 2 is
            // untouched.
            if (reward.getCount() == 1) {
                uniqueRewards.add(reward);
            } else {
                revisableRewards.add(reward);
            }
        }
        for (Task reward : uniqueRewards) {
            // Mutates the same Task objects held by the displayed rows before they are saved.
            reward.setBase(0);
        }
        rewardsRepository.saveRewards(uniqueRewards);
        rewardsRepository.deleteRewards(revisableRewards);
    }

    public final void setSelectionEmpty(boolean selectionEmpty) {
        this.selectionEmpty = selectionEmpty;
    }

    public final boolean isSelectionEmpty() {
        return selectionEmpty;
    }

    public final List<RewardListItem> getRewards() {
        return rewards;
    }

    private void onTapRequested(Task reward) {
        // With nothing selected, a tap opens details; during a selection it toggles this reward
        // instead.
        if (selectedItemsManager.getSelectedItems().isEmpty()) {
            view.openRewardDetails(reward.getUuid());
        } else {
            selectedItemsManager.toggleSelection(reward);
        }
    }

    private void onSelectionRequested(Task reward) {
        // The selection is cleared before the view is told which reward was chosen.
        selectedItemsManager.clearSelection();
        view.showRewardSelected(reward.getUuid());
    }
}
