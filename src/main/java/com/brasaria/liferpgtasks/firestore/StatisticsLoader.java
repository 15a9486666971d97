package com.brasaria.liferpgtasks.firestore;

import com.brasaria.liferpgtasks.dao.StatisticsDao;
import com.brasaria.liferpgtasks.model.TaskStatistics;

import j.e_2;
import j.o.f_2;

/**
 * Ignores its input and emits the locally stored statistics once.
 */
final class StatisticsLoader implements f_2<Void, e_2<? extends TaskStatistics>> {
    /**
     * The loader holds no state, so one shared instance serves every call.
     */
    public static final StatisticsLoader INSTANCE = new StatisticsLoader();

    @Override
    public final e_2<? extends TaskStatistics> call(Void ignored) {
        return StatisticsDao.loadStatistics().s0(1);
    }
}
