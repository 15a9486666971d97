package com.brasaria.liferpgtasks.features.inventory.inventoryHistory;

import com.brasaria.liferpgtasks.BasePresenter;
import com.brasaria.liferpgtasks.SchedulerProvider;
import com.brasaria.liferpgtasks.Utils;
import com.brasaria.liferpgtasks.controllers.InventoryController;
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor;
import com.brasaria.liferpgtasks.controllers.XpHistoryController;
import com.brasaria.liferpgtasks.model.InventoryHistoryEntry;
import com.brasaria.liferpgtasks.model.TaskIcon;

import g.c0.d.l;
import g.n;
import g.s;

import j.e_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds history rows by joining entries, their item images and their effect descriptions into one
 * list for the view.
 */
public final class InventoryHistoryPresenterImpl extends BasePresenter implements InventoryHistoryPresenter {
    private final InventoryController inventoryUseCase;
    private final XpHistoryController inventoryHistoryUseCase;
    private final ItemImagesInteractor itemImagesUseCase;
    private final SchedulerProvider schedulerProvider;
    private final InventoryHistoryView view;

    public InventoryHistoryPresenterImpl(InventoryHistoryView view, InventoryController inventoryUseCase, XpHistoryController inventoryHistoryUseCase, ItemImagesInteractor itemImagesUseCase, SchedulerProvider schedulerProvider) {
        l.i(view, "view");
        l.i(inventoryUseCase, "inventoryUseCase");
        l.i(inventoryHistoryUseCase, "inventoryHistoryUseCase");
        l.i(itemImagesUseCase, "itemImagesUseCase");
        l.i(schedulerProvider, "schedulerProvider");
        this.view = view;
        this.inventoryUseCase = inventoryUseCase;
        this.inventoryHistoryUseCase = inventoryHistoryUseCase;
        this.itemImagesUseCase = itemImagesUseCase;
        this.schedulerProvider = schedulerProvider;
    }

    private static final void showData(InventoryHistoryPresenterImpl this$0, List dataList) {
        l.i(this$0, "this$0");
        InventoryHistoryView view = this$0.view;
        l.h(dataList, "dataList");
        view.showEntries(dataList);
    }

    /**
     * Builds one stream per entry, in entry order. Each stream turns that entry's effect
     * descriptions into a row.
     */
    private final List<e_2<InventoryHistoryEntryListData>> buildEntries(List<InventoryHistoryEntry> entries, List<? extends TaskIcon> images) {
        ArrayList built = new ArrayList<>(g.x.l.q(entries, 10));
        for (InventoryHistoryEntry entry : entries) {
            built.add(inventoryUseCase.observeEffectDescriptions(entry.getConsumptionEffects()).P(effects -> toListData(images, entry, effects)));
        }
        return built;
    }

    private static final InventoryHistoryEntryListData toListData(List images, InventoryHistoryEntry entry, List effects) {
        l.i(images, "$images");
        l.i(entry, "$entry");
        Iterator iterator = images.iterator();
        Object found;
        // Finds the first image whose id equals the entry's item id. If none matches, the row
        // falls back to TaskIcon.newBriefcase().
        do {
            if (!iterator.hasNext()) {
                found = null;
                break;
            }
            found = iterator.next();
        } while (!l.e(((TaskIcon) found).getId(), entry.getItemId()));
        TaskIcon image = (TaskIcon) found;
        if (image == null) {
            image = TaskIcon.newBriefcase();
        }
        l.h(image, "images.firstOrNull { it.\u2026faultInventoryItemImage()");
        l.h(effects, "effects");
        String effectsString = g.x.l.X(effects, ",\n", null, null, 0, null, null, 62, null);
        return new InventoryHistoryEntryListData(image, entry, effectsString);
    }

    /**
     * Every history emission rebuilds all rows through loadEntriesData. The subscription goes into
     * the presenter's subscriptions.
     */
    private final void subscribeToHistory() {
        InventoryHistoryPresenterImpl presenter = this;
        e_2<List<InventoryHistoryEntryListData>> history = inventoryHistoryUseCase.observeEntries().q0(entries -> loadEntriesData(presenter, entries));
        l.h(history, "inventoryHistoryUseCase.\u2026          }\n            }");
        j.l subscription = Utils.applySchedulers(history, schedulerProvider).m0(dataList -> showData(presenter, dataList));
        l.h(subscription, "inventoryHistoryUseCase.\u2026t(dataList)\n            }");
        j.q.a.e_2.a(subscription, getSubscriptions());
    }

    private static final e_2<List<InventoryHistoryEntryListData>> loadEntriesData(InventoryHistoryPresenterImpl this$0, List<InventoryHistoryEntry> entries) {
        l.i(this$0, "this$0");
        l.h(entries, "entries");
        e_2<List<InventoryHistoryEntryListData>> result;
        // With zero entries, the image lookup and per-entry streams are skipped entirely.
        if (!entries.isEmpty()) {
            ItemImagesInteractor itemImagesUseCase = this$0.itemImagesUseCase;
            // Item ids follow entry order and keep duplicates, so an item consumed twice is asked
            // for twice.
            ArrayList itemIds = new ArrayList<>(g.x.l.q(entries, 10));
            Iterator<InventoryHistoryEntry> iterator = entries.iterator();
            while (iterator.hasNext()) {
                itemIds.add(iterator.next().getItemId());
            }
            result = itemImagesUseCase.observeImagesByIds(itemIds)
                    .P(images -> pairEntriesWithImages(entries, images))
                    .P(pair -> buildEntriesFromPair(this$0, pair))
                    .q0(observables -> combineEntries(observables));
        } else {
            result = e_2.M(g.x.l.f());
        }
        return result;
    }

    /**
     * Keeps the entries next to the images so the next step can build rows from both.
     */
    private static final n pairEntriesWithImages(List entries, List images) {
        return s.a(entries, images);
    }

    private static final List<e_2<InventoryHistoryEntryListData>> buildEntriesFromPair(InventoryHistoryPresenterImpl this$0, n pair) {
        l.i(this$0, "this$0");
        List entries = (List) pair.a();
        List images = (List) pair.b();
        l.h(entries, "entries");
        l.h(images, "images");
        return this$0.buildEntries(entries, images);
    }

    private static final e_2<List<InventoryHistoryEntryListData>> combineEntries(List<e_2<InventoryHistoryEntryListData>> observables) {
        return e_2.g(observables, results -> collectEntries(results));
    }

    // keeps only the built rows from the combined results
    private static final List<InventoryHistoryEntryListData> collectEntries(Object[] results) {
        l.h(results, "dataList");
        ArrayList<InventoryHistoryEntryListData> collected = new ArrayList<>();
        for (Object result : results) {
            // Anything not a row, null included, is dropped, so the result can be shorter than the
            // entry list.
            if (result instanceof InventoryHistoryEntryListData) {
                collected.add((InventoryHistoryEntryListData) result);
            }
        }
        return collected;
    }

    @Override
    public void onCreate() {
        subscribeToHistory();
    }
}
