/*
 * Three multipliers for a quadratic formula that gives the amount required for a hero level. The
 * class also writes them to ContentValues and compares them by value. calculateRequirement
 * evaluates a·level² + b·level + c with clamps. copyWithDefaults builds a copy in which chosen
 * fields keep their current values.
 */
package com.brasaria.liferpgtasks.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import android.content.ContentValues;

public final class HeroLevelRequirements {
    public static final Companion Companion = new Companion(null);
    private final int aMultiplier;
    private final int bMultiplier;
    private final int cMultiplier;

    public HeroLevelRequirements(int aMultiplier, int bMultiplier, int cMultiplier) {
        this.aMultiplier = aMultiplier;
        this.bMultiplier = bMultiplier;
        this.cMultiplier = cMultiplier;
    }

    /**
     * Each set bit in mask keeps this object's value instead of the argument: 1 for a, 2 for b, 4
     * for c. Mask 5 with arguments (9, 4, 9) keeps a and c and takes b = 4.
     */
    public static HeroLevelRequirements copyWithDefaults(HeroLevelRequirements heroLevelRequirements, int aMultiplier, int bMultiplier, int cMultiplier, int mask, Object obj) {
        if ((mask & 1) != 0) {
            aMultiplier = heroLevelRequirements.aMultiplier;
        }
        if ((mask & 2) != 0) {
            bMultiplier = heroLevelRequirements.bMultiplier;
        }
        if ((mask & 4) != 0) {
            cMultiplier = heroLevelRequirements.cMultiplier;
        }
        return heroLevelRequirements.copy(aMultiplier, bMultiplier, cMultiplier);
    }

    public HeroLevelRequirements copy(int aMultiplier, int bMultiplier, int cMultiplier) {
        return new HeroLevelRequirements(aMultiplier, bMultiplier, cMultiplier);
    }

    public int getAMultiplier() {
        return this.aMultiplier;
    }

    public int getBMultiplier() {
        return this.bMultiplier;
    }

    public int getCMultiplier() {
        return this.cMultiplier;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * A null contentValues fails the parameter check before any column is written.
     */
    public void putInto(ContentValues contentValues) {
        Intrinsics.checkNotNullParameter(contentValues, "values");
        contentValues.put("hero_level_requirement_a_multiplier", Integer.valueOf(this.aMultiplier));
        contentValues.put("hero_level_requirement_b_multiplier", Integer.valueOf(this.bMultiplier));
        contentValues.put("hero_level_requirement_c_multiplier", Integer.valueOf(this.cMultiplier));
    }

    /**
     * False only when all three are zero or negative; calculateRequirement then yields 10 for
     * every level.
     */
    public boolean hasPositiveMultiplier() {
        return this.aMultiplier > 0 || this.bMultiplier > 0 || this.cMultiplier > 0;
    }

    public double calculateRequirement(int level) {
        // Both products are computed in double (pow returns double and b is cast), so large
        // multipliers cannot overflow int. For a=2, b=10, c=5 at level 3: 18 + 30 + 5 = 53. For
        // a=200 at level 100, the first term of 2,000,000 is capped to 1,000,000. The result
        // always lies between 10 and 1,000,000.
        double requirementValue = Math.min(aMultiplier * Math.pow(level, 2), 1000000) + Math.min((double) bMultiplier * level, 1000000) + cMultiplier;
        // terms and result are clamped to keep the requirement within bounds
        return Math.max(Math.min(requirementValue, 1000000), 10);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof HeroLevelRequirements)) return false;
        HeroLevelRequirements that = (HeroLevelRequirements) other;
        if (aMultiplier != that.aMultiplier) return false;
        if (bMultiplier != that.bMultiplier) return false;
        if (cMultiplier != that.cMultiplier) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = aMultiplier;
        result = result * 31 + bMultiplier;
        result = result * 31 + cMultiplier;
        return result;
    }

    @Override
    public String toString() {
        return "HeroLevelRequirements(aMultiplier=" + aMultiplier +
                ", bMultiplier=" + bMultiplier +
                ", cMultiplier=" + cMultiplier +
                ")";
    }
}
