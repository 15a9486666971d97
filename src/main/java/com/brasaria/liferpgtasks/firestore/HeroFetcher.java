/*
 * Rx function that ignores its input and emits the locally stored hero once, taking the first
 * emission of RealLifeHeroDao.observeHero.
 */
package com.brasaria.liferpgtasks.firestore;

import com.brasaria.liferpgtasks.dao.RealLifeHeroDao;
import com.brasaria.liferpgtasks.model.Hero;

import rx.Observable;
import rx.functions.Func1;

final class HeroFetcher implements Func1<Void, Observable<? extends Hero>> {
    public static final HeroFetcher INSTANCE = new HeroFetcher();

    @Override
    public Observable<? extends Hero> call(Void unused) {
        return RealLifeHeroDao.INSTANCE.observeHero().take(1);
    }
}
