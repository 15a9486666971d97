package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.dao.StatisticsDao;
import com.brasaria.liferpgtasks.firestore.SyncManager;
import com.brasaria.liferpgtasks.model.TaskStatistics;

import j.e_2;

public final class StatisticsRepository {
    public final e_2<TaskStatistics> getStatistics() {
        return StatisticsDao.loadStatistics();
    }

    /**
     * A reset stores a fresh TaskStatistics, so it follows the same save-and-sync path as any
     * other update.
     */
    public final void resetStatistics() {
        saveStatistics(new TaskStatistics());
    }

    public final void saveStatistics(TaskStatistics statistics) {
        StatisticsDao.saveStatistics(statistics);
        SyncManager.instance.onAnyChanged(statistics);
    }
}
