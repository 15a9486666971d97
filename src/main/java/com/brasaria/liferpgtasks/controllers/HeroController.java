package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.analytics.BackupManager;
import com.brasaria.liferpgtasks.dao.RealLifeHeroDao;
import com.brasaria.liferpgtasks.firestore.SyncManager;
import com.brasaria.liferpgtasks.model.Hero;

import j.e_2;

/**
 * Every write pairs a RealLifeHeroDao call with a SyncManager notification.
 */
public final class HeroController {
    private final BackupManager repository = BackupManager.Companion.getInstance();

    public final void saveHero(Hero hero) {
        RealLifeHeroDao.saveHero(hero);
        SyncManager.instance.onAnyChanged(hero);
    }

    public final e_2<Double> observeHeroXp() {
        return RealLifeHeroDao.instance.observeBaseXp();
    }

    public final e_2<Hero> observeHeroes() {
        return RealLifeHeroDao.instance.observeHero();
    }

    public final void subscribeHeroes() {
        // Resets each emitted hero, then writes it back through deleteHero.
        observeHeroes().s0(1).m0(hero -> {
            hero.reset();
            deleteHero(hero);
        });
    }

    /**
     * Writes the hero's current state with updateHero; the row is kept, not removed. Then it syncs
     * and schedules a backup.
     */
    public final void deleteHero(Hero hero) {
        RealLifeHeroDao.instance.updateHero(hero);
        SyncManager.instance.onAnyChanged(hero);
        repository.scheduleBackup();
    }

}
