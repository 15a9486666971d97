/*
 * Carries the outcome of applying an item's effects as one value: the updated hero, skill and
 * characteristic objects, plus lists of level and XP change records for display. All fields are
 * final and set only in the constructor, and the getters return them as stored. The lists are kept
 * by reference, so the caller that built them shares them with this object.
 */
package com.brasaria.liferpgtasks.features.inventory.calc;

import com.brasaria.liferpgtasks.features.tasks.performTask.LevelAndXpChangeData;
import com.brasaria.liferpgtasks.model.Characteristic;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.Skill;

import java.util.List;

/**
 * Result of applying an item's effects: the changed hero, skills and characteristics, and the
 * level and XP changes to show for each of them.
 */
public final class CalculatedItemEffectsData {
    /**
     * No field is checked for null; a null argument comes back unchanged from its getter.
     */
    private final Hero hero;
    private final List<Skill> skills;
    private final List<Characteristic> characteristics;
    /**
     * The three change lists follow the hero, skills and characteristics respectively; nothing
     * here checks that their sizes match skills or characteristics.
     */
    private final List<LevelAndXpChangeData> heroChanges;
    private final List<LevelAndXpChangeData> skillsChanges;
    private final List<LevelAndXpChangeData> characteristicsChanges;

    public CalculatedItemEffectsData(Hero hero, List<Skill> skills, List<Characteristic> characteristics,
                                     List<LevelAndXpChangeData> heroChanges,
                                     List<LevelAndXpChangeData> skillsChanges,
                                     List<LevelAndXpChangeData> characteristicsChanges) {
        this.hero = hero;
        this.skills = skills;
        this.characteristics = characteristics;
        this.heroChanges = heroChanges;
        this.skillsChanges = skillsChanges;
        this.characteristicsChanges = characteristicsChanges;
    }

    public final Hero getHero() {
        return hero;
    }

    public final List<Skill> getSkills() {
        return skills;
    }

    public final List<Characteristic> getCharacteristics() {
        return characteristics;
    }

    public final List<LevelAndXpChangeData> getHeroChanges() {
        return heroChanges;
    }

    public final List<LevelAndXpChangeData> getSkillsChanges() {
        return skillsChanges;
    }

    public final List<LevelAndXpChangeData> getCharacteristicsChanges() {
        return characteristicsChanges;
    }
}
