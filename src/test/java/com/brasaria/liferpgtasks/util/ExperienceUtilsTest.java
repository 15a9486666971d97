/*
 * Adds and removes skill experience through ExperienceUtils, then checks the skill's level, its
 * leftover points and its perk characteristic's level. Each level gained adds
 * CharacteristicUtils.computeValueGain for that level to the characteristic.
 */
package com.brasaria.liferpgtasks.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brasaria.liferpgtasks.model.Characteristic;
import com.brasaria.liferpgtasks.model.Skill;

import org.junit.Test;

public class ExperienceUtilsTest {

    @Test
    public void skillLevelsUpAndRaisesItsKeyCharacteristics() {
        Characteristic strength = new Characteristic("Strength", 1);
        Skill skill = new Skill("Running");
        skill.addPerk(strength, 100);

        // 0.5 is below level 1's cost of 1, so no level is gained and false comes back.
        assertFalse(ExperienceUtils.addExperience(skill, 0.5));
        assertEquals(1, skill.getLevel());

        // Level 1 costs 1 point and level 2 costs 2: 0.5 + 2.7 reaches level 3 with 0.2 left.
        assertTrue(ExperienceUtils.addExperience(skill, 2.7));
        assertEquals(3, skill.getLevel());
        assertEquals(0.2, skill.getPoints(), 1e-9);
        // There is one gain for each new level, 2 and 3, each at perk weight 100.
        double gained = CharacteristicUtils.computeValueGain(100, 2) + CharacteristicUtils.computeValueGain(100, 3);
        assertEquals(1 + gained, strength.getLevel(), 1e-9);
    }

    @Test
    public void losingExperienceDropsLevelsButNeverBelowOne() {
        Characteristic strength = new Characteristic("Strength", 5);
        Skill skill = new Skill("Running");
        skill.addPerk(strength, 50);
        // 1 for level 1 plus 2 for level 2 reaches level 3 with 0 points left.
        ExperienceUtils.addExperience(skill, 3.0);
        assertEquals(3, skill.getLevel());

        // 0 − 1 borrows back level 2's cost of 2, leaving 1.0; true signals a level change.
        assertTrue(ExperienceUtils.removeExperience(skill, 1.0));
        assertEquals(2, skill.getLevel());
        assertEquals(1.0, skill.getPoints(), 1e-9);

        ExperienceUtils.removeExperience(skill, 100);
        assertEquals(1, skill.getLevel());
        assertEquals(0, skill.getPoints(), 1e-9);
        // After all the gains and losses, the characteristic is back at its starting 5.
        assertEquals(5, strength.getLevel(), 1e-9);
    }
}
