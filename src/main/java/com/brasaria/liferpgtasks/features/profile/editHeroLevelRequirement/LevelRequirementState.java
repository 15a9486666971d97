/*
 * Row models for the level-curve editor list. There is one editor row holding the curve and its
 * update callback, one row per level with its XP, and a singleton marker used when no level rows
 * can be computed.
 */
package com.brasaria.liferpgtasks.features.profile.editHeroLevelRequirement;

import com.brasaria.liferpgtasks.model.HeroLevelRequirements;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public abstract class LevelRequirementState {
    /**
     * The private constructor limits subclasses to the nested ones, so the view can switch over a
     * closed set of row kinds.
     */
    private LevelRequirementState() {}

    public static final class Unavailable extends LevelRequirementState {
        /**
         * Stateless, so one shared instance serves every list.
         */
        public static final LevelRequirementState.Unavailable INSTANCE = new LevelRequirementState.Unavailable();

        private Unavailable() {
            super();
        }
    }

    public static final class Loaded extends LevelRequirementState {
        private final HeroLevelRequirements heroLevelRequirements;
        private final Function1<HeroLevelRequirements, Unit> onRequirementsUpdated;

        @SuppressWarnings("unchecked")
        public Loaded(HeroLevelRequirements heroLevelRequirements,
                      Function1<? super HeroLevelRequirements, Unit> onRequirementsUpdated) {
            super();
            this.heroLevelRequirements = heroLevelRequirements;
            // This narrows the wildcard so the getter can expose an exact Function1 type. The cast
            // is unchecked and has no effect at runtime.
            this.onRequirementsUpdated = (Function1<HeroLevelRequirements, Unit>) onRequirementsUpdated;
        }

        public final HeroLevelRequirements getHeroLevelRequirements() {
            return heroLevelRequirements;
        }

        public final Function1<HeroLevelRequirements, Unit> getOnRequirementsUpdated() {
            return onRequirementsUpdated;
        }
    }

    public static final class LevelItem extends LevelRequirementState {
        private final int level;
        private final double xp;

        public LevelItem(int level, double xp) {
            super();
            this.level = level;
            this.xp = xp;
        }

        public final int getLevel() {
            return level;
        }

        public final double getXp() {
            return xp;
        }

        /**
         * Compares both fields exactly with double equality, so a NaN xp never matches, not even
         * itself.
         */
        public final boolean isSameAs(LevelRequirementState.LevelItem other) {
            return level == other.level && xp == other.xp;
        }
    }
}
