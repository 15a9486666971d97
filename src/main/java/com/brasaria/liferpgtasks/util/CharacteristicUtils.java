/*
 * Adjusts characteristic levels and computes how much a skill level change moves them.
 */
package com.brasaria.liferpgtasks.util;

import com.brasaria.liferpgtasks.model.Characteristic;

public class CharacteristicUtils {

    /**
     * Applies a signed change, then clamps so the level never drops below 1.
     */
    public static void addCharacteristicValue(Characteristic characteristic, double value) {
        characteristic.setLevel(characteristic.getLevel() + value);
        if (characteristic.getLevel() < 1) {
            characteristic.setLevel(1);
        }
    }

    /**
     * percentage weights the gain, and higher skill levels add more: 100 at level 10 gives 1 × (1
     * + √1) = 2.
     */
    public static double computeValueGain(int percentage, int skillLevel) {
        return percentage / 100.0 * (1 + Math.sqrt(skillLevel / 10.0));
    }
}
