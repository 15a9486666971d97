package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.dao.HeroStatusDao;
import com.brasaria.liferpgtasks.firestore.SyncManager;
import com.brasaria.liferpgtasks.heroavatar.HeroStatus;
import com.brasaria.liferpgtasks.model.HeroAvatar;
import com.brasaria.liferpgtasks.model.HeroIconDrawable;

import rx.Observable;

import java.util.List;

/**
 * Hero statuses, one per hero level, each with its avatar. Reads and writes go through
 * HeroStatusDao, and every saved status is reported to SyncManager unless sync is skipped.
 */
public final class HeroStatusManager {
    private final HeroController heroController = new HeroController();

    public final Observable<List<HeroStatus>> observeStatuses() {
        return HeroStatusDao.INSTANCE.observeStatuses();
    }

    /**
     * The status of the highest level the hero has reached, or null when no status qualifies.
     */
    public final Observable<HeroStatus> observeCurrentHeroLevelStatus() {
        return Observable.combineLatest(heroController.observeHeroes(), observeStatuses(),
                (hero, statuses) -> statusForLevel(statuses, hero.getLevel()));
    }

    /**
     * The avatar of the current status drawn at iconSize; the default avatar when there is no
     * status.
     */
    public final Observable<HeroIconDrawable> observeStatusForLevel(float iconSize) {
        return observeCurrentHeroLevelStatus()
                .map(status -> HeroAvatar.Companion.createHeroIcon(
                        status == null ? new HeroAvatar() : status.getHeroIcon(), 1, iconSize));
    }

    /**
     * Sets the avatar of the status that holds for heroLevel and saves that status.
     */
    public final void updateHeroIcon(HeroAvatar heroIcon, int heroLevel) {
        observeStatuses().take(1).subscribe(statuses -> {
            HeroStatus status = statusForLevel(statuses, heroLevel);
            if (status != null) {
                status.setHeroIcon(heroIcon);
                saveStatus(status, false);
            }
        });
    }

    public final void save(List<HeroStatus> statuses, boolean skipSync) {
        for (HeroStatus status : statuses) {
            saveStatus(status, skipSync);
        }
    }

    /**
     * Bit 2 of mask sets skipSync to false.
     */
    public static void saveWithDefaults(HeroStatusManager manager, List<HeroStatus> statuses, boolean skipSync, int mask, Object marker) {
        if ((mask & 2) != 0) {
            skipSync = false;
        }
        manager.save(statuses, skipSync);
    }

    /**
     * Writes the given statuses; with shouldReplaceExisting the stored ones are dropped first,
     * else only levels that have no status yet are added.
     */
    public final void syncStatuses(List<HeroStatus> statuses, boolean shouldReplaceExisting) {
        if (shouldReplaceExisting) {
            HeroStatusDao.INSTANCE.replaceAllStatuses(statuses);
            for (HeroStatus status : statuses) {
                SyncManager.INSTANCE.onAnyChanged(status);
            }
            return;
        }
        observeStatuses().take(1).subscribe(existing -> {
            for (HeroStatus status : statuses) {
                if (findByLevel(existing, status.getLevel()) == null) {
                    saveStatus(status, false);
                }
            }
        });
    }

    public final void clearStatuses() {
        HeroStatusDao.INSTANCE.deleteAllStatuses();
    }

    private void saveStatus(HeroStatus status, boolean skipSync) {
        HeroStatusDao.INSTANCE.saveStatus(status);
        if (!skipSync) {
            SyncManager.INSTANCE.onAnyChanged(status);
        }
    }

    // the status with the highest level not above heroLevel
    private static HeroStatus statusForLevel(List<HeroStatus> statuses, int heroLevel) {
        HeroStatus current = null;
        for (HeroStatus status : statuses) {
            if (status.getLevel() <= heroLevel && (current == null || status.getLevel() > current.getLevel())) {
                current = status;
            }
        }
        return current;
    }

    private static HeroStatus findByLevel(List<HeroStatus> statuses, int level) {
        for (HeroStatus status : statuses) {
            if (status.getLevel() == level) {
                return status;
            }
        }
        return null;
    }
}
