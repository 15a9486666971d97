/*
 * Wraps hero persistence: reads return RealLifeHeroDao's observables directly, and writes store
 * the hero through the DAO and then notify SyncManager. Only updateHero also schedules a backup
 * through BackupManager.
 */
package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.analytics.BackupManager;
import com.brasaria.liferpgtasks.dao.RealLifeHeroDao;
import com.brasaria.liferpgtasks.firestore.SyncManager;
import com.brasaria.liferpgtasks.model.Hero;

import rx.Observable;

public final class HeroController {
    private final BackupManager repository = BackupManager.Companion.getInstance();

    public final void saveHero(Hero hero) {
        RealLifeHeroDao.saveHero(hero);
        SyncManager.INSTANCE.onAnyChanged(hero);
    }

    public final Observable<Double> observeHeroXp() {
        return RealLifeHeroDao.INSTANCE.observeBaseXp();
    }

    public final Observable<Hero> observeHeroes() {
        return RealLifeHeroDao.INSTANCE.observeHero();
    }

    public final void subscribeHeroes() {
        // Resets each emitted hero, then writes it back through updateHero.
        observeHeroes().take(1).subscribe(hero -> {
            hero.reset();
            updateHero(hero);
        });
    }

    public final void updateHero(Hero hero) {
        RealLifeHeroDao.INSTANCE.updateHero(hero);
        SyncManager.INSTANCE.onAnyChanged(hero);
        repository.scheduleBackup();
    }

}
