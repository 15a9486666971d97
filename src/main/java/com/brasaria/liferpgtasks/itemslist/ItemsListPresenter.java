/*
 * Presents a list of skills that is rebuilt whenever the skill list, the skill images or a refresh
 * signal changes. Each skill becomes a list item carrying its matching icon, a progress value, its
 * selection state and click callbacks. The constructor wires a selection listener. onCreate
 * subscribes the combined data stream, whose mapping runs buildItems and whose result reaches the
 * view on the main thread. onStart and onStop add and remove the selection listener, and each
 * selection change pushes a refresh so every item's selected flag is recomputed. A click opens a
 * skill while nothing is selected and toggles it otherwise.
 */
package com.brasaria.liferpgtasks.itemslist;

import com.brasaria.liferpgtasks.features.selection.TaskSelection;
import com.brasaria.liferpgtasks.SelectableItemId;
import com.brasaria.liferpgtasks.util.AppPreferences2;
import com.brasaria.liferpgtasks.skillitem.SkillListItem;
import com.brasaria.liferpgtasks.BasePresenter;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.model.AchievementProgress;
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor;
import com.brasaria.liferpgtasks.controllers.SkillRepository;


import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import rx.Observable;
import rx.Subscription;
import rx.lang.kotlin.SubscriptionKt;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ItemsListPresenter extends BasePresenter {
    private final ItemsView view;
    /**
     * Starts holding Unit, so combineLatest below gets a value from this source at once and only
     * waits for the two data sources; each later onNext makes it re-emit with the latest lists.
     */
    private final BehaviorSubject<Unit> refreshSignal;
    private final SkillRepository itemsSource;
    private final ItemImagesInteractor characteristicsSource;
    private final TaskSelection selectedItemsManager;
    /**
     * Last lists passed to buildItems; they stay empty until the first emission, and hasItems
     * reports on this one.
     */
    private List<? extends Skill> items;
    private List<? extends TaskIcon> groups;
    /**
     * Kept current by the selection listener, but handleItemClick does not read it; it asks the
     * selection manager directly.
     */
    private boolean selectionEmpty;
    private final Function1<List<? extends SelectableItemId>, Unit> selectionListener;

    public ItemsListPresenter(ItemsView view, TaskSelection selectedItemsManager) {
        super();
        this.view = view;
        this.selectedItemsManager = selectedItemsManager;
        selectionEmpty = true;
        items = Collections.emptyList();
        groups = Collections.emptyList();
        refreshSignal = BehaviorSubject.create(Unit.INSTANCE);
        itemsSource = new SkillRepository();
        characteristicsSource = new ItemImagesInteractor();

        // Updates the empty flag and the view's count, then fires refreshSignal so the list is
        // rebuilt with fresh selected flags; for example, the first long click gives count 1 and
        // one item redrawn as selected.
        Function1<List<? extends SelectableItemId>, Unit> function = new Function1<List<? extends SelectableItemId>, Unit>() {
            public void onSelectionChanged(List<? extends SelectableItemId> selectedItemsIds) {
                setSelectionEmpty(selectedItemsIds.isEmpty());
                view.showSelectionCount(selectedItemsIds.size());
                refreshSignal.onNext(Unit.INSTANCE);
            }

            @Override
            public Unit invoke(List<? extends SelectableItemId> selection) {
                onSelectionChanged(selection);
                return Unit.INSTANCE;
            }
        };
        selectionListener = function;
    }

    private List<SkillListItem> buildItems(List<? extends Skill> items, List<? extends TaskIcon> groups) {
        this.items = items;
        this.groups = groups;
        // Sorts the passed list in place: 0 sorts by level, 1 by name, and any other value keeps
        // the order the repository delivered.
        int sorting = AppPreferences2.getSkillsSorting();
        switch (sorting) {
            case 0:
                Collections.sort(items, Skill.byLevel);
                break;
            case 1:
                Collections.sort(items, Skill.byName);
        }
        final List<SkillListItem> skills = new ArrayList<>();
        for (final Skill skill : items) {
            TaskIcon icon = null;
            // Linear search for the first icon whose id equals the skill's uuid; areEqual also
            // treats two nulls as equal, and a skill with no match gets a null icon.
            for (TaskIcon groupTemp : groups) {
                if (Intrinsics.areEqual(groupTemp.getId(), skill.getUuid())) {
                    icon = groupTemp;
                    break;
                }
            }
            final TaskIcon groupIcon = icon;
            // Both values are scaled by 100, and the points are truncated to int, e.g. points 2.5
            // and level 3 give 250 and 300.
            AchievementProgress progress =
                    new AchievementProgress((int) (skill.getPoints() * 100), skill.getLevel() * 100);
            // Read only while the list is built, which is why each selection change must trigger a
            // refresh before the flag on screen updates.
            boolean selected = selectedItemsManager.isSelected(skill);

            Function0<Unit> onClick = new Function0<Unit>() {
                public void runClick() {
                    handleItemClick(skill);
                }

                @Override
                public Unit invoke() {
                    runClick();
                    return Unit.INSTANCE;
                }
            };

            // A long click always toggles selection, so it is also how a selection starts when
            // none exists.
            Function0<Unit> onLongClick = new Function0<Unit>() {
                public void runSelect() {
                    selectedItemsManager.toggleSelection(skill);
                }

                @Override
                public Unit invoke() {
                    runSelect();
                    return Unit.INSTANCE;
                }
            };

            Function0<Unit> onContextMenu = new Function0<Unit>() {
                public void runContextMenu() {
                    view.showContextMenu(skill);
                }

                @Override
                public Unit invoke() {
                    runContextMenu();
                    return Unit.INSTANCE;
                }
            };

            SkillListItem item = new SkillListItem(skill, groupIcon, progress, null,
                    selected, onClick, onLongClick, onContextMenu, 0);

            skills.add(item);
        }

        return skills;
    }

    private void subscribeToData() {
        // combineLatest emits once each of the three sources has emitted, and again whenever any
        // one of them emits, pairing the latest skills and icons; the refresh value itself is
        // dropped.
        Observable<Pair<List<Skill>, List<TaskIcon>>> dataObservable =
                Observable.combineLatest(refreshSignal, itemsSource.getAllSkills(false), characteristicsSource.observeSkillImages(),
                        new Func3<Unit, List<Skill>, List<TaskIcon>, Pair<List<Skill>, List<TaskIcon>>>() {
                            @Override
                            public Pair<List<Skill>, List<TaskIcon>> call(Unit refreshSignal,
                                                                          List<Skill> skills,
                                                                          List<TaskIcon> groups) {
                                return new Pair<>(skills, groups);
                            }
                        });

        Subscription subscription = dataObservable
                .map(new Func1<Pair<List<Skill>, List<TaskIcon>>, List<SkillListItem>>() {
                    @Override
                    public List<SkillListItem> call(Pair<List<Skill>, List<TaskIcon>> data) {
                        return buildItems(data.getFirst(), data.getSecond());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SkillListItem>>() {
                    @Override
                    public void call(List<SkillListItem> data) {
                        view.showItems(data);
                    }
                });

        // Handed to the base presenter's subscriptions collection.
        SubscriptionKt.addTo(subscription, getSubscriptions());
    }

    private void handleItemClick(Skill item) {
        // Any existing selection turns a plain click into a toggle instead of opening the skill.
        if (selectedItemsManager.getSelectedItems().isEmpty()) {
            view.openItem(item);
        } else {
            selectedItemsManager.toggleSelection(item);
        }
    }

    /**
     * Rebuilds the list from the latest skills and icons already seen by combineLatest, with no
     * new subscription to the sources.
     */
    public final void requestRefresh() {
        refreshSignal.onNext(Unit.INSTANCE);
    }

    public final void setSelectionEmpty(boolean selectionEmpty) {
        this.selectionEmpty = selectionEmpty;
    }

    public final boolean isSelectionEmpty() {
        return selectionEmpty;
    }

    @Override
    public void onStart() {
        // The listener is active only between onStart and onStop, so selection changes outside
        // that window reach the list only with the next refresh.
        selectedItemsManager.addListener(selectionListener);
    }

    @Override
    public void onStop() {
        selectedItemsManager.removeListener(selectionListener);
    }

    @Override
    public void onCreate() {
        // The data subscription starts here, while the selection listener waits for onStart.
        subscribeToData();
    }

    public final boolean hasItems() {
        return !items.isEmpty();
    }
}
