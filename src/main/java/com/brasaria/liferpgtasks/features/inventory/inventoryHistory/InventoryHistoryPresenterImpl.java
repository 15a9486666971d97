/*
 * Builds the inventory history rows and pushes them to the view. onCreate subscribes to the
 * history entries. For each entry list it looks up images for the consumed items, starts one
 * effect-description stream per entry and combines those streams into a list of rows in entry
 * order. An entry without a matching image gets a default briefcase icon, and its descriptions are
 * joined into one text. Each new entry list or image list replaces the work started for the
 * previous one, and the subscription lives in the presenter's inherited subscription set.
 */
package com.brasaria.liferpgtasks.features.inventory.inventoryHistory;

import com.brasaria.liferpgtasks.BasePresenter;
import com.brasaria.liferpgtasks.SchedulerProvider;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.controllers.InventoryController;
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor;
import com.brasaria.liferpgtasks.controllers.XpHistoryController;
import com.brasaria.liferpgtasks.model.InventoryHistoryEntry;
import com.brasaria.liferpgtasks.model.TaskIcon;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import rx.Observable;
import rx.Subscription;
import rx.lang.kotlin.SubscriptionKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public final class InventoryHistoryPresenterImpl extends BasePresenter implements InventoryHistoryPresenter {
    private final InventoryController inventoryUseCase;
    private final XpHistoryController inventoryHistoryUseCase;
    private final ItemImagesInteractor itemImagesUseCase;
    private final SchedulerProvider schedulerProvider;
    private final InventoryHistoryView view;

    public InventoryHistoryPresenterImpl(InventoryHistoryView view, InventoryController inventoryUseCase, XpHistoryController inventoryHistoryUseCase, ItemImagesInteractor itemImagesUseCase, SchedulerProvider schedulerProvider) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(inventoryUseCase, "inventoryUseCase");
        Intrinsics.checkNotNullParameter(inventoryHistoryUseCase, "inventoryHistoryUseCase");
        Intrinsics.checkNotNullParameter(itemImagesUseCase, "itemImagesUseCase");
        Intrinsics.checkNotNullParameter(schedulerProvider, "schedulerProvider");
        this.view = view;
        this.inventoryUseCase = inventoryUseCase;
        this.inventoryHistoryUseCase = inventoryHistoryUseCase;
        this.itemImagesUseCase = itemImagesUseCase;
        this.schedulerProvider = schedulerProvider;
    }

    /**
     * Forwards each combined list to the view unchanged.
     */
    private static final void showData(InventoryHistoryPresenterImpl this$0, List dataList) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        InventoryHistoryView view = this$0.view;
        Intrinsics.checkNotNullExpressionValue(dataList, "dataList");
        view.showEntries(dataList);
    }

    /**
     * Produces one stream per entry, in entry order. Each stream maps the entry's effect
     * descriptions to a row, so a later change in the descriptions yields a new row for that
     * entry.
     */
    private final List<Observable<InventoryHistoryEntryListData>> buildEntries(List<InventoryHistoryEntry> entries, List<? extends TaskIcon> images) {
        ArrayList built = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));
        for (InventoryHistoryEntry entry : entries) {
            built.add(inventoryUseCase.observeEffectDescriptions(entry.getConsumptionEffects()).map(effects -> toListData(images, entry, effects)));
        }
        return built;
    }

    /**
     * Searches the images in order for the first whose id equals the entry's item id, and falls
     * back to a default briefcase icon when none matches. Descriptions are joined with a comma and
     * line break and no limit: "A" and "B" give "A,\nB", and an empty list gives an empty string.
     */
    private static final InventoryHistoryEntryListData toListData(List images, InventoryHistoryEntry entry, List effects) {
        Intrinsics.checkNotNullParameter(images, "$images");
        Intrinsics.checkNotNullParameter(entry, "$entry");
        Iterator iterator = images.iterator();
        Object found;
        do {
            if (!iterator.hasNext()) {
                found = null;
                break;
            }
            found = iterator.next();
        } while (!Intrinsics.areEqual(((TaskIcon) found).getId(), entry.getItemId()));
        TaskIcon image = (TaskIcon) found;
        if (image == null) {
            image = TaskIcon.newBriefcase();
        }
        Intrinsics.checkNotNullExpressionValue(image, "images.firstOrNull { it.\u2026faultInventoryItemImage()");
        Intrinsics.checkNotNullExpressionValue(effects, "effects");
        String effectsString = CollectionsKt.joinToString(effects, ",\n", "", "", -1, "...", null);
        return new InventoryHistoryEntryListData(image, entry, effectsString);
    }

    private final void subscribeToHistory() {
        InventoryHistoryPresenterImpl presenter = this;
        // switchMap drops the work for an older entry list once a newer one arrives, so rows for
        // outdated history are not delivered.
        Observable<List<InventoryHistoryEntryListData>> history = inventoryHistoryUseCase.observeEntries().switchMap(entries -> loadEntriesData(presenter, entries));
        Intrinsics.checkNotNullExpressionValue(history, "inventoryHistoryUseCase.\u2026          }\n            }");
        // The subscription joins the inherited set so it is held together with the presenter's
        // other subscriptions.
        Subscription subscription = ExtensionsKt.applySchedulers(history, schedulerProvider).subscribe(dataList -> showData(presenter, dataList));
        Intrinsics.checkNotNullExpressionValue(subscription, "inventoryHistoryUseCase.\u2026t(dataList)\n            }");
        SubscriptionKt.addTo(subscription, getSubscriptions());
    }

    private static final Observable<List<InventoryHistoryEntryListData>> loadEntriesData(InventoryHistoryPresenterImpl this$0, List<InventoryHistoryEntry> entries) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullExpressionValue(entries, "entries");
        Observable<List<InventoryHistoryEntryListData>> result;
        // The empty case returns a single empty list directly, because combineLatest over no
        // sources completes without emitting and would leave the view without any update.
        if (!entries.isEmpty()) {
            ItemImagesInteractor itemImagesUseCase = this$0.itemImagesUseCase;
            // Ids are collected in entry order, and duplicates are kept when the same item appears
            // in several entries.
            ArrayList<UUID> itemIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));
            Iterator<InventoryHistoryEntry> iterator = entries.iterator();
            while (iterator.hasNext()) {
                itemIds.add(iterator.next().getItemId());
            }
            // A new image list rebuilds every per-entry stream, and the switchMap here
            // unsubscribes from the previous combination.
            result = itemImagesUseCase.observeImagesByIds(itemIds)
                    .map(images -> pairEntriesWithImages(entries, images))
                    .map(pair -> buildEntriesFromPair(this$0, pair))
                    .switchMap(observables -> combineEntries(observables));
        } else {
            result = Observable.just(CollectionsKt.emptyList());
        }
        return result;
    }

    /**
     * The pair carries both lists together into the next map step.
     */
    private static final Pair pairEntriesWithImages(List entries, List images) {
        return TuplesKt.to(entries, images);
    }

    private static final List<Observable<InventoryHistoryEntryListData>> buildEntriesFromPair(InventoryHistoryPresenterImpl this$0, Pair pair) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        List entries = (List) pair.getFirst();
        List images = (List) pair.getSecond();
        Intrinsics.checkNotNullExpressionValue(entries, "entries");
        Intrinsics.checkNotNullExpressionValue(images, "images");
        return this$0.buildEntries(entries, images);
    }

    private static final Observable<List<InventoryHistoryEntryListData>> combineEntries(List<Observable<InventoryHistoryEntryListData>> observables) {
        // combineLatest emits only after every entry's stream has emitted once, and again on each
        // later emission. Results arrive in the same order as the streams, so the rows keep entry
        // order.
        return Observable.combineLatest(observables, results -> collectEntries(results));
    }

    // keeps only the built rows from the combined results
    private static final List<InventoryHistoryEntryListData> collectEntries(Object[] results) {
        Intrinsics.checkNotNullExpressionValue(results, "dataList");
        ArrayList<InventoryHistoryEntryListData> collected = new ArrayList<>();
        for (Object result : results) {
            if (result instanceof InventoryHistoryEntryListData) {
                collected.add((InventoryHistoryEntryListData) result);
            }
        }
        return collected;
    }

    @Override
    public void onCreate() {
        // The only startup hook; each call starts another history subscription.
        subscribeToHistory();
    }
}
