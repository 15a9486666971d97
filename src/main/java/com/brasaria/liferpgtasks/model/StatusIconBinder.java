/*
 * Gives the hero's current icon to the hero status that matches the hero's level, then saves the
 * statuses. bindStatusIcon combines the hero, icon and status streams and takes only the first
 * combined value, so each call runs once. It then stores either the updated list or, if no status
 * level has been reached, a lone default status.
 */
package com.brasaria.liferpgtasks.model;

import com.brasaria.liferpgtasks.controllers.HeroController;
import com.brasaria.liferpgtasks.controllers.HeroStatusManager;
import com.brasaria.liferpgtasks.dao.HeroIconDao;
import com.brasaria.liferpgtasks.heroavatar.HeroStatus;

import rx.Observable;

import java.util.Collections;
import java.util.List;

import kotlin.Triple;

public final class StatusIconBinder {

    public static final StatusIconBinder INSTANCE = new StatusIconBinder();

    private StatusIconBinder() {
    }

    public static final void bindStatusIcon() {
        // combineLatest emits only after all three sources have emitted, so nothing happens until
        // the hero, the icon and the statuses are all available.
        Observable.combineLatest(new HeroController().observeHeroes(), HeroIconDao.observeHeroIcon(), new HeroStatusManager().observeStatuses(), (hero, heroIcon, iconStatuses) ->
                new Triple<>(hero.getLevel(), heroIcon, iconStatuses)
        ).take(1).subscribe(it -> {
            int heroLevel = ((Number) it.getFirst()).intValue();
            HeroAvatar icon = (HeroAvatar) it.getSecond();
            List<HeroStatus> statuses = (List<HeroStatus>) it.getThird();

            // the last status whose level the hero has reached gets the icon
            HeroStatus current = null;
            // List order decides the winner. With levels 0, 5, 10 in that order and hero level 7,
            // the level-5 status gets the icon.
            for (HeroStatus status: statuses) {
                if (status.getLevel() <= heroLevel) {
                    current = status;
                }
            }
            if (current != null) {
                current.setHeroIcon(icon);
                HeroStatusManager.saveWithDefaults(new HeroStatusManager(), statuses, false, 2, null);
            } else {
                HeroStatusManager.saveWithDefaults(new HeroStatusManager(), Collections.singletonList(new HeroStatus(0, "", new HeroAvatar())), false, 2, null);
            }
        });
    }
}
