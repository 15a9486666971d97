/*
 * Records and reads reward claim history through RewardHistoryDao, with helpers that limit it to
 * recent days. observeHistoryFromStart uses a day count read from preferences once, in the
 * constructor. observeHistoryForDays takes the count per call and filters the full history in
 * memory.
 */
package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.dao.RewardHistoryDao;
import com.brasaria.liferpgtasks.model.Task;
import com.brasaria.liferpgtasks.model.RewardHistoryItem;
import com.brasaria.liferpgtasks.util.AppPreferences2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;

import rx.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.joda.time.LocalDate;

public final class RewardHistoryInteractor {

    private final int daysToShow;
    /**
     * Today minus daysToShow, computed on the first getStartDate call and then reused, so a
     * long-lived instance keeps that first date.
     */
    private final Lazy startDate;

    public RewardHistoryInteractor() {
        daysToShow = AppPreferences2.getDailyStatisticsDaysToShow();
        startDate = LazyKt.lazy(() -> new LocalDate().minusDays(daysToShow));
    }

    private LocalDate getStartDate() {
        return (LocalDate) startDate.getValue();
    }

    public final void addRewardPurchase(Task reward, Date purchaseDate) {
        Intrinsics.checkNotNullParameter(reward, "reward");
        Intrinsics.checkNotNullParameter(purchaseDate, "purchaseDate");
        RewardHistoryDao.INSTANCE.recordClaim(reward, purchaseDate);
    }

    public final void saveHistoryItem(RewardHistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        RewardHistoryDao.INSTANCE.saveItem(item);
    }

    public final void clearHistory() {
        RewardHistoryDao.INSTANCE.deleteAll();
    }

    public final void deleteExpiredHistory() {
        RewardHistoryDao.INSTANCE.deleteOlderThanDays(AppPreferences2.getHistoryRetentionPeriod());
    }

    /**
     * Removes the reward's most recent claim. useReward in RewardsInteractor calls this to take
     * back one purchase.
     */
    public final void deleteHistoryItem(UUID rewardId) {
        Intrinsics.checkNotNullParameter(rewardId, "rewardId");
        RewardHistoryDao.INSTANCE.removeLatestClaim(rewardId);
    }

    public final Observable<List<RewardHistoryItem>> observeHistory() {
        return RewardHistoryDao.INSTANCE.getAllItems();
    }

    public final Observable<List<RewardHistoryItem>> observeHistoryFromStart() {
        // LocalDate.toDate() gives midnight at the start of that day, so the DAO receives that
        // instant in milliseconds.
        return RewardHistoryDao.INSTANCE.getItemsClaimedAfter(getStartDate().toDate().getTime());
    }

    /**
     * The parameter shadows the field, so this window is the caller's value, not the preference.
     * Every emission of the full history is filtered again.
     */
    public final Observable<List<RewardHistoryItem>> observeHistoryForDays(int daysToShow) {
        return RewardHistoryDao
                .INSTANCE
                .getAllItems()
                .map(historyItems -> filterByDaysToShow(daysToShow, historyItems));
    }

    // keeps only items claimed after the given number of days ago
    private static List<RewardHistoryItem> filterByDaysToShow(int daysToShow, List<RewardHistoryItem> executionsList) {
        Intrinsics.checkNotNullExpressionValue(executionsList, "executionsList");
        List<RewardHistoryItem> filtered = new ArrayList<>();
        for (RewardHistoryItem rewardHistoryItem : executionsList) {
            // Compares calendar days and keeps only those strictly later. With daysToShow 7 on the
            // 10th, the cutoff is the 3rd, so claims on the 3rd are dropped and claims on the 4th
            // are kept.
            if (new LocalDate(rewardHistoryItem.getClaimDate().getTime()).compareTo(new LocalDate().minusDays(daysToShow)) > 0) {
                filtered.add(rewardHistoryItem);
            }
        }
        return filtered;
    }

    public final Observable<RewardHistoryItem> observeHistoryItem(UUID id) {
        Intrinsics.checkNotNullParameter(id, "id");
        return RewardHistoryDao
                .INSTANCE
                .findByItemId(id);
    }
}
