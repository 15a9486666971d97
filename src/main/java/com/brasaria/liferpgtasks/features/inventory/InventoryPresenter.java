/*
 * Drives the inventory screen. After onCreate, two combined streams feed the view on the main
 * thread. One rebuilds the row list whenever the items, the images or the refresh signal change;
 * the other reports the hero's next level, the item count and an unlock flag. Selection changes
 * come in through a listener registered in the constructor, which updates the selection count and
 * fires the refresh signal so that rows pick up their new selected state. Subscriptions are added
 * to the base presenter's collection.
 */
package com.brasaria.liferpgtasks.features.inventory;

import com.brasaria.liferpgtasks.BasePresenter;
import com.brasaria.liferpgtasks.SelectableItemId;
import com.brasaria.liferpgtasks.controllers.HeroController;
import com.brasaria.liferpgtasks.controllers.InventoryController;
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor;
import com.brasaria.liferpgtasks.controllers.StatesInteractor;
import com.brasaria.liferpgtasks.features.selection.TaskSelection;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.InventoryItem;
import com.brasaria.liferpgtasks.model.ReferralStoreItemsStates;
import com.brasaria.liferpgtasks.model.TaskIcon;

import kotlin.Triple;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.lang.kotlin.SubscriptionKt;
import rx.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class InventoryPresenter extends BasePresenter {

	private final InventoryView view;

	private final InventoryController itemsStore = new InventoryController();
	private final ItemImagesInteractor imagesStore = new ItemImagesInteractor();
	private HeroController itemCountStore = new HeroController();
	private final StatesInteractor itemTypesStore = new StatesInteractor();
	private final TaskSelection selectedItemsManager;
	/**
	 * Seeded with Unit so that combineLatest can emit as soon as the items and the images have
	 * each emitted once, without waiting for a selection change.
	 */
	private final BehaviorSubject<Unit> refreshSubject = BehaviorSubject.create(Unit.INSTANCE);

	/**
	 * Mirrors whether the last selection update was empty; it starts as true before any update
	 * arrives.
	 */
	private boolean selectionEmpty = true;

	public InventoryPresenter(InventoryView view, TaskSelection selectedItemsManager) {
		this.view = view;
		this.selectedItemsManager = selectedItemsManager;
		selectedItemsManager.addListener(new Function1<List<? extends SelectableItemId>, Unit>() {
			@Override
			public final Unit invoke(List<? extends SelectableItemId> selectedItemsIds) {
				setSelectionEmpty(selectedItemsIds.isEmpty());
				view.showSelectionCount(selectedItemsIds.size());
				// Selection state is read only while rows are being built, so this push is what
				// makes the rows rebuild after a selection change.
				refreshSubject.onNext(Unit.INSTANCE);
				return Unit.INSTANCE;
			}
		});
	}

	@Override
	public void onCreate() {
		observeItems();
		observeItemCount();
	}

	private void observeItems() {
		// refreshSubject contributes only a trigger. Its value is ignored, and rows are rebuilt
		// from the latest items and images, then delivered to the view on the main thread.
		final Subscription subscription = Observable.combineLatest(
				refreshSubject,
				itemsStore.observeItems(),
				imagesStore.observeInventoryImages(),
				(refresh, items, images) -> combineItems(this, refresh, items, images)
		).observeOn(AndroidSchedulers.mainThread())
				.subscribe((listItems) -> renderItems(this, listItems));
		SubscriptionKt.addTo(subscription, getSubscriptions());
	}

	private static final List combineItems(InventoryPresenter presenter, Unit
			refresh, List items, List images) {
		return presenter.buildItems(items, images);
	}

	private static final void renderItems(InventoryPresenter presenter, List listItems) {
		InventoryView view = presenter.view;
		view.showItems(listItems);
	}

	private final List<InventoryListItem> buildItems(
			List<InventoryItem> items,
			List<? extends TaskIcon> images
	) {
		List<InventoryListItem> listItems = new ArrayList<>();
		for (InventoryItem item : items) {
			Object obj;
			// Searches linearly for the first image whose id equals the item id; with no match,
			// the row gets a null image. The cost grows with the number of items times the number
			// of images.
			Iterator<? extends TaskIcon> it = images.iterator();
			while (true) {
				if (!it.hasNext()) {
					obj = null;
					break;
				}
				obj = it.next();
				if (Intrinsics.areEqual(((TaskIcon) obj).getId(), item.getItemId())) {
					break;
				}
			}

			TaskIcon itemImage = (TaskIcon) obj;
			// Selection is captured at build time, which is why a refresh runs on every selection
			// change.
			final boolean isSelected = selectedItemsManager.isSelected(item);

			// The constructor order assigns the four callbacks as follows: tap; long press, which
			// toggles selection; the use-item slot, which clears selection and asks the view to
			// delete; and the image slot, which asks the view to use the item.
			listItems.add(new InventoryListItem(item, itemImage, item.getQuantityInInventory(), isSelected, new Function0<Unit>() {
				@Override
				public final Unit invoke() {
					handleItemClick(InventoryPresenter.this, item);
					return Unit.INSTANCE;
				}
			}, new Function0<Unit>() {
				@Override
				public final Unit invoke() {
					selectedItemsManager.toggleSelection(item);
					return Unit.INSTANCE;
				}
			}, new Function0<Unit>() {
				@Override
				public final Unit invoke() {
					handleItemDelete(InventoryPresenter.this, item);
					return Unit.INSTANCE;
				}
			}, new Function0<Unit>() {
				@Override
				public final Unit invoke() {
					view.useItem(item.getItemId());
					return Unit.INSTANCE;
				}
			}));
		}
		return listItems;
	}

	private void observeItemCount() {
		final Subscription subscription = Observable.combineLatest(
				itemCountStore.observeHeroes(),
				itemTypesStore.observeStates(),
				itemsStore.observeItemCount(),
				(hero, itemsStates, itemCount) -> combineCountState(hero, itemsStates, itemCount)
		).observeOn(AndroidSchedulers.mainThread())
				.subscribe(result -> renderItemCount(this, result));
		SubscriptionKt.addTo(subscription, getSubscriptions());
	}

	private static final Triple<Hero, ReferralStoreItemsStates, Integer> combineCountState(Hero
																							  hero, ReferralStoreItemsStates itemsStates, Integer itemCount) {
		return new Triple<>(hero, itemsStates, itemCount);
	}

	private static final void renderItemCount(InventoryPresenter presenter, Triple<Hero,
			ReferralStoreItemsStates,
			Integer> result) {
		Hero hero = (Hero) result.component1();
		ReferralStoreItemsStates itemsStates = (ReferralStoreItemsStates) result.component2();
		Integer numberOfItems = (Integer) result.component3();
		InventoryView view = presenter.view;
		// The view receives the hero's next level in its heroLevel parameter.
		int intValue = hero.getNextLevel();
		view.updateItemCount(intValue, numberOfItems.intValue(), itemsStates
							 .isEditingHeroLevelRequirementUnlocked());
	}

	private static final void handleItemClick(InventoryPresenter presenter, InventoryItem
			item) {
		presenter.handleItemAction(item);
	}

	private final void handleItemAction(InventoryItem item) {
		// With nothing selected, a tap opens the item; once any item is selected, taps toggle
		// selection instead.
		if (selectedItemsManager.getSelectedItems().isEmpty()) {
			view.openItem(item.getItemId());
		} else {
			selectedItemsManager.toggleSelection(item);
		}
	}

	private static final void handleItemDelete(InventoryPresenter presenter, InventoryItem
			item) {
		presenter.removeItemFromView(item);
	}

	private final void removeItemFromView(InventoryItem item) {
		// Selection is cleared before the view is asked to delete the item.
		selectedItemsManager.clearSelection();
		view.deleteItem(item.getItemId());
	}

	public final void setSelectionEmpty(boolean selectionEmpty) {
		this.selectionEmpty = selectionEmpty;
	}

	public final boolean isSelectionEmpty() {
		return selectionEmpty;
	}
}
