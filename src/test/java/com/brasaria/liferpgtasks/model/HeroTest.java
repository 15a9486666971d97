/*
 * Checks how Hero moves up and down levels as experience is added or removed, and how
 * HeroLevelRequirements clamps its curve.
 */
package com.brasaria.liferpgtasks.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HeroTest {

    @Test
    public void experienceSpendsEachLevelsRequirementInTurnAndIsBorrowedBackWhenNegative() {
        // Requirement a*level^2 + b*level + c, at least 10: level 0 needs 10, level 1 needs 25, level 2 needs 70.
        Hero hero = new Hero(0, 0, 1, "Hero", 0);
        // 40 − 10 = 30, then 30 − 25 = 5, which is short of level 2's 70.
        hero.addExp(40);
        assertEquals(2, hero.getLevel());
        assertEquals(5, hero.getExp(), 1e-9);

        // 5 − 20 = −15; borrowing back level 1's 25 leaves 10.
        hero.addExp(-20);
        assertEquals(1, hero.getLevel());
        assertEquals(10, hero.getExp(), 1e-9);

        // Losing more than everything stops at level 0 with 0 experience.
        hero.addExp(-100);
        assertEquals(0, hero.getLevel());
        assertEquals(0, hero.getExp(), 1e-9);
    }

    @Test
    public void levelRequirementIsClampedBetweenTenAndAMillion() {
        // 15·l² + 10 gives 10 at level 0 and 70 at level 2; at level 100000 the result is capped.
        HeroLevelRequirements curve = new HeroLevelRequirements(15, 0, 10);
        assertEquals(10, curve.calculateRequirement(0), 1e-9);
        assertEquals(70, curve.calculateRequirement(2), 1e-9);
        assertEquals(1000000, curve.calculateRequirement(100000), 1e-9);
    }
}
