package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.dao.RealLifeHeroDao;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.Task2;

import rx.Observable;

/**
 * Hero reads for the task setup screens.
 */
public final class HeroUseCase {

    public final Observable<HeroData> requestHero() {
        return RealLifeHeroDao.INSTANCE.observeHero().map(HeroData::new);
    }

    /**
     * The hero with the most XP one task can give: the hero's base XP (multiplier) at the top
     * score Task2.computeScore gives, with difficulty, importance and fear all at 100%.
     */
    public static final class HeroData {
        private final Hero hero;

        public HeroData(Hero hero) {
            this.hero = hero;
        }

        public final Hero getHero() {
            return hero;
        }

        public final double getMaxXpPerTask() {
            return hero.getMultiplier() * Task2.computeScore(100, 100, 100);
        }
    }
}
