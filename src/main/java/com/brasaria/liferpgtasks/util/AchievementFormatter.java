/*
 * Turns an achievement (Quest) into strings for storage and display. The three serialize methods
 * write each requirement map as "uuid:-:value::" entries using the two separator constants, and
 * they skip null keys. createComparator picks a title ordering from the stored sorting preference.
 * describeNextGoal compares the quest's requirements with current progress and produces a single
 * "name: current -> required" line. The class holds no mutable state and is used through its
 * single INSTANCE.
 */
package com.brasaria.liferpgtasks.util;

import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.features.achievementsSection.AchievementListItem;
import com.brasaria.liferpgtasks.model.Quest;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.Characteristic;
import com.brasaria.liferpgtasks.model.Task2;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

public final class AchievementFormatter {

    public static final AchievementFormatter INSTANCE = new AchievementFormatter();

    /**
     * Ends every serialized entry, including the last one; ExperienceUtils.serializeLevels writes
     * the same two literals.
     */
    private static final String entrySeparator = "::";
    /**
     * Sits between an entity's uuid and its integer value within one entry.
     */
    private static final String keyValueSeparator = ":-:";

    private AchievementFormatter() {
    }

    /**
     * Returns null for any stored sorting value other than 1 (title order) or 2 (reversed title
     * order).
     */
    public final Comparator<Quest> createComparator() {
        switch (AppPreferences2.getAchievementsSorting()) {
            case 1:
                return new Quest.TitleComparator();
            case 2:
                return new Quest.ReverseTitleComparator();
            default:
                return null;
        }
    }

    /**
     * Example: two characteristics with uuids A and B, required at levels 5 and 3, produce
     * "A:-:5::B:-:3::". Entry order follows the map's iteration order, and an empty map gives "".
     */
    public final String serializeCharacteristics(Quest achievement) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Characteristic, Integer> entry : achievement.getCharacteristicsLevels().entrySet()) {
            Characteristic key = entry.getKey();
            Integer value = entry.getValue();
            if (key == null) {
                continue;
            }
            sb.append(key.getUuid().toString());
            sb.append(getKeyValueSeparator());
            sb.append(value.intValue());
            sb.append(getEntrySeparator());
        }
        String string = sb.toString();
        return string;
    }

    // Describes the first unmet requirement: task executions, then skill levels,
    // then characteristic levels, then the hero level.
    public final String describeNextGoal(AchievementListItem achievementListItem) {
        Quest quest;
        quest = achievementListItem.getAchievementWithProgress().getAchievement();

        // Within each category the first entry, in map iteration order, that is still below its
        // target wins. Every entry of an earlier category must be met before the next category is
        // examined.
        Map.Entry<Task2, Integer> taskEntry = null;
        Iterator<Map.Entry<Task2, Integer>> it = quest.getTaskExecutions().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Task2, Integer> entry = it.next();
            // A task counts as pending while its getFailedCount value is below the required count;
            // e.g. 2 of 5 gives "Name: 2 -> 5".
            if (entry.getKey().getFailedCount() < entry.getValue().intValue()) {
                taskEntry = entry;
                break;
            }
        }
        if (taskEntry != null) {
            return taskEntry.getKey().getName() + ": " + taskEntry.getKey().getFailedCount() + " -> "
                    + taskEntry.getValue();
        }

        Map.Entry<Skill, Integer> skillEntry = null;
        Iterator<Map.Entry<Skill, Integer>> it2 = quest.getSkillsLevels().entrySet().iterator();
        while (it2.hasNext()) {
            Map.Entry<Skill, Integer> entry2 = it2.next();
            if (entry2.getKey().getLevel() < entry2.getValue().intValue()) {
                skillEntry = entry2;
                break;
            }
        }
        if (skillEntry != null) {
            return skillEntry.getKey().getTitle2() + ": " + skillEntry.getKey().getLevel() + " -> "
                    + skillEntry.getValue();
        }

        Map.Entry<Characteristic, Integer> characteristicEntry = null;
        Iterator<Map.Entry<Characteristic, Integer>> it3 = quest.getCharacteristicsLevels().entrySet().iterator();
        while (it3.hasNext()) {
            Map.Entry<Characteristic, Integer> entry3 = it3.next();
            // Characteristic levels are doubles, so the comparison is fractional and the current
            // value is printed through preciseFormat, e.g. 2.456 needing 3 shows "2.46 -> 3".
            double level = entry3.getKey().getLevel();
            Integer value = entry3.getValue();
            if (level < value.intValue()) {
                characteristicEntry = entry3;
                break;
            }
        }
        if (characteristicEntry != null) {
            return characteristicEntry.getKey().getTitle() + ": "
                    + Formats.preciseFormat.format(characteristicEntry.getKey().getLevel()) + " -> "
                    + characteristicEntry.getValue();
        }

        // The hero-level line appears only for quests that are neither default nor already
        // unlocked and whose required hero level exceeds the current one.
        if (!quest.isDefault() && !quest.isUnlocked() && quest.getHeroLevel() > achievementListItem.getCurrentHeroLevel()) {
            return DoItNowApp.getContext().getString(R.string.level_of_hero) + ": "
                    + achievementListItem.getCurrentHeroLevel() + " -> " + quest.getHeroLevel();
        }
        // An empty string means no requirement is pending.
        return "";
    }

    public final String getEntrySeparator() {
        return entrySeparator;
    }

    public final String getKeyValueSeparator() {
        return keyValueSeparator;
    }

    /**
     * Same "uuid:-:value::" layout as serializeCharacteristics, keyed by skill uuid with the
     * required skill level as the value.
     */
    public final String serializeSkills(Quest achievement) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Skill, Integer> entry : achievement.getSkillsLevels().entrySet()) {
            Skill key = entry.getKey();
            Integer value = entry.getValue();
            if (key == null) {
                continue;
            }
            sb.append(key.getUuid().toString());
            sb.append(getKeyValueSeparator());
            sb.append(value.intValue());
            sb.append(getEntrySeparator());
        }
        String string = sb.toString();
        return string;
    }

    /**
     * Same layout again, with task uuids and the required execution counts as values.
     */
    public final String serializeTaskExecutions(Quest achievement) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Task2, Integer> entry : achievement.getTaskExecutions().entrySet()) {
            Task2 key = entry.getKey();
            Integer value = entry.getValue();
            if (key == null) {
                continue;
            }
            sb.append(key.getUuid().toString());
            sb.append(getKeyValueSeparator());
            sb.append(value.intValue());
            sb.append(getEntrySeparator());
        }
        String string = sb.toString();
        return string;
    }

}
