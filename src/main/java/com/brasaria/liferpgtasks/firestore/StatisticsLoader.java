/*
 * Acts as the Rx mapping function that supplies stored statistics for the delayed upload in
 * HeroStatisticsSync. take(1) keeps only the first emission, so the returned stream completes
 * after one value.
 */
package com.brasaria.liferpgtasks.firestore;

import com.brasaria.liferpgtasks.dao.StatisticsDao;
import com.brasaria.liferpgtasks.model.Statistics;

import rx.Observable;
import rx.functions.Func1;

/**
 * Ignores its input and emits the locally stored statistics once.
 */
final class StatisticsLoader implements Func1<Void, Observable<? extends Statistics>> {
    public static final StatisticsLoader INSTANCE = new StatisticsLoader();

    @Override
    public final Observable<? extends Statistics> call(Void ignored) {
        return StatisticsDao.loadStatistics().take(1);
    }
}
