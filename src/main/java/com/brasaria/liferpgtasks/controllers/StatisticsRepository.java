package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.dao.StatisticsDao;
import com.brasaria.liferpgtasks.firestore.SyncManager;
import com.brasaria.liferpgtasks.model.Statistics;

import rx.Observable;

public final class StatisticsRepository {
    public final Observable<Statistics> getStatistics() {
        return StatisticsDao.loadStatistics();
    }

    /**
     * A reset stores a fresh Statistics, so it follows the same save-and-sync path as any
     * other update.
     */
    public final void resetStatistics() {
        saveStatistics(new Statistics());
    }

    public final void saveStatistics(Statistics statistics) {
        StatisticsDao.saveStatistics(statistics);
        SyncManager.INSTANCE.onAnyChanged(statistics);
    }
}
