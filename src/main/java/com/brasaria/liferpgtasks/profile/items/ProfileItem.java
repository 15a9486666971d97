/*
 * Groups the profile list entries under one interface and nests two of them: a chart entry holding
 * daily chart data plus a click callback, and a hero status entry holding the hero, its avatar
 * status and a callback. Neither nested class overrides equals, so the hero entry offers
 * isSameContent to compare what it displays.
 */
package com.brasaria.liferpgtasks.profile.items;

import com.brasaria.liferpgtasks.heroavatar.HeroStatus;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.view.DailyChartData;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface ProfileItem {
    final class ChartItem implements ProfileItem {
        private final DailyChartData chartData;
        private final Function0<Unit> onClicked;

        public ChartItem(DailyChartData chartData, Function0<Unit> onClicked) {
            this.chartData = chartData;
            this.onClicked = onClicked;
        }

        public final DailyChartData getChartData() {
            return chartData;
        }

        public final Function0<Unit> getOnClicked() {
            return onClicked;
        }
    }

    final class HeroStatusItem implements ProfileItem {
        private final Hero hero;
        private final HeroStatus status;
        private final Function0<Unit> onClicked;

        public HeroStatusItem(Hero hero, HeroStatus status, Function0<Unit> onClicked) {
            this.hero = hero;
            this.status = status;
            this.onClicked = onClicked;
        }

        public final Hero getHero() {
            return hero;
        }

        public final Function0<Unit> getOnClicked() {
            return onClicked;
        }

        public final HeroStatus getStatus() {
            return status;
        }

        /**
         * Compares the displayed hero and status fields by value and ignores the click callback,
         * so two items built from different objects with equal data match. Name, level curve, icon
         * and status text go through Objects.equals and tolerate nulls, while a null second, hero
         * or status throws NullPointerException.
         */
        public final boolean isSameContent(HeroStatusItem second) {
            return Objects.equals(hero.getName(), second.hero.getName())
                    && hero.getLevel() == second.hero.getLevel()
                    && hero.getExp() == second.hero.getExp()
                    && hero.getExpForCurrentLevel() == second.hero.getExpForCurrentLevel()
                    && hero.getGold() == second.hero.getGold()
                    && hero.getMultiplier() == second.hero.getMultiplier()
                    && Objects.equals(hero.getLevelCurve(), second.hero.getLevelCurve())
                    && Objects.equals(status.getHeroIcon(), second.status.getHeroIcon())
                    && status.getLevel() == second.status.getLevel()
                    && Objects.equals(status.getStatus(), second.status.getStatus());
        }
    }
}
