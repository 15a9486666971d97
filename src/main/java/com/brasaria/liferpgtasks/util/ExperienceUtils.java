/*
 * Moves skills up and down levels as experience points are added or removed, and passes each level
 * change on to the skill's key characteristics.
 */
package com.brasaria.liferpgtasks.util;

import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.Characteristic;

import java.util.Map;

public class ExperienceUtils {

    /**
     * Reaching the next level costs as many points as the current level. Example: level 3 with 2
     * points plus 5 gives 7; paying 3 reaches level 4 with 4 points, paying 4 reaches level 5 with
     * 0, and true is returned. Returns true only when at least one level was gained.
     */
    public static boolean addExperience(Skill skill, double value) {
        skill.setPoints(skill.getPoints() + value);
        while (skill.getPoints() >= skill.getLevel()) {
            skill.setPoints(skill.getPoints() - skill.getLevel());
            skill.setLevel(skill.getLevel() + 1);

            for (Characteristic characteristic : skill.getKeyCharacteristicsMap().keySet()) {
                // A missing weight counts as 100 percent.
                Integer value2 = skill.getKeyCharacteristicsMap().get(characteristic);
                if (value2 == null) {
                    value2 = 100;
                }

                // The gain is computed at the level just reached; removeExperience computes it at
                // the same level before decrementing, so a level-down reverses the same amount.
                CharacteristicUtils.addCharacteristicValue(characteristic, CharacteristicUtils.computeValueGain(value2, skill.getLevel()));
            }

            if (skill.getPoints() >= skill.getLevel()) {
                continue;
            }

            return true;
        }

        return false;
    }

    /**
     * Writes each key characteristic as "uuid:-:weight::", the same layout AchievementFormatter
     * uses.
     */
    public static String serializeLevels(Skill skill) {
        StringBuilder builder = new StringBuilder();

        for (Map.Entry<Characteristic, Integer> entry : skill.getKeyCharacteristicsMap().entrySet()) {
            builder.append(entry.getKey().getUuid().toString());
            builder.append(":-:");
            builder.append(entry.getValue());
            builder.append("::");
        }

        return builder.toString();
    }

    /**
     * Each level lost refunds the new level's cost into points. Example: level 4 with 1 point
     * minus 3 gives -2; dropping to level 3 adds 3, leaving 1 point, and true is returned. Returns
     * true only when at least one level was lost.
     */
    public static boolean removeExperience(Skill skill, double value) {
        skill.setPoints(skill.getPoints() - value);
        while ((skill.getPoints() < 0 && skill.getLevel() > 1)) {
            for (Characteristic characteristic : skill.getKeyCharacteristicsMap().keySet()) {
                Integer value2 = skill.getKeyCharacteristicsMap().get(characteristic);
                if (value2 == null) {
                    value2 = 100;
                }

                CharacteristicUtils.addCharacteristicValue(characteristic, - CharacteristicUtils.computeValueGain(value2, skill.getLevel()));
            }
            skill.setLevel(skill.getLevel() - 1);
            skill.setPoints(skill.getPoints() + skill.getLevel());
            // Running out of levels pins the skill at level 1 with 0 points, and the check below
            // then returns true.
            if (skill.getPoints() < 0 && skill.getLevel() <= 1) {
                skill.setPoints(0);
                skill.setLevel(1);
            }
            if (skill.getPoints() >= 0) {
                return true;
            }
        }
        // Reached only when no level was lost, either because points stayed non-negative or
        // because the skill was already at level 1; negative points are then clamped to 0.
        if (skill.getPoints() < 0) {
            skill.setPoints(0);
        }
        return false;
    }
}
