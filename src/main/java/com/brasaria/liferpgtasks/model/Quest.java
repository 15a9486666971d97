/*
 * Describes one achievement as a mutable object whose id is fixed at construction, carrying
 * display text, prizes and unlock conditions. The condition setters return this so several can be
 * chained on a new quest, while the text, prize, flag and map setters return nothing. Three maps
 * tie required counts or levels to task, skill and characteristic objects and are handed out
 * directly, so callers edit them in place. Two comparators order quests by title in either
 * direction.
 */
package com.brasaria.liferpgtasks.model;

import com.brasaria.liferpgtasks.SelectableItemId;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * An achievement: the conditions the hero must reach (hero level, totals, task executions, skill and
 * characteristic levels; 0 or empty means no condition) and the prize paid when it unlocks.
 * Equality and hash use the id alone.
 */
public class Quest extends Identifiable implements SelectableItemId {
    /**
     * The sole input to equals and hashCode, so a quest can be renamed or have its conditions
     * changed while stored in a hashed set.
     */
    private final UUID id;
    private String title;
    /**
     * Start as empty strings, so a quest built with only a title still returns non-null text from
     * getDescription and getPrize.
     */
    private String description = "";
    private String prize = "";
    /**
     * Numeric prizes and conditions all start at 0, the value that stands for no condition.
     */
    private int goldPrize;
    private int xpPrize;
    private int heroLevel;
    private int totalXp;
    private int totalGold;
    private int goldAmount;
    private int performedTasks;
    private int finishedTasks;
    private int claimedRewards;
    private int habitsGenerated;
    private int topSkillLevel;
    private int topCharacteristicLevel;
    private int xpMultiplier;
    private boolean isDefault;
    private boolean isUnlocked;
    /**
     * Each quest gets its own empty map, so an empty map means no condition of that kind.
     */
    private Map<Task2, Integer> taskExecutions = new HashMap<>();
    private Map<Skill, Integer> skillsLevels = new HashMap<>();
    /**
     * Characteristic keys hash by uuid alone, so renaming a characteristic after it is put here
     * does not lose its entry.
     */
    private Map<Characteristic, Integer> characteristicsLevels = new HashMap<>();

    public Quest(String title, UUID id) {
        this.title = title;
        this.id = id;
    }

    public Quest(String title) {
        // A fresh random id on each call, so two quests built with the same title are still
        // distinct.
        this(title, UUID.randomUUID());
    }

    @Override
    public UUID getUuid() {
        return id;
    }

    /**
     * Returns the same field as getUuid, matching what Identifiable.getId would give.
     */
    public UUID getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public int getGoldPrize() {
        return goldPrize;
    }

    public void setGoldPrize(int goldPrize) {
        this.goldPrize = goldPrize;
    }

    public int getXpPrize() {
        return xpPrize;
    }

    public void setXpPrize(int xpPrize) {
        this.xpPrize = xpPrize;
    }

    public int getHeroLevel() {
        return heroLevel;
    }

    /**
     * Returning this allows chains such as new
     * Quest("Runner").setHeroLevel(5).setPerformedTasks(20).
     */
    public Quest setHeroLevel(int heroLevel) {
        this.heroLevel = heroLevel;
        return this;
    }

    public int getTotalXp() {
        return totalXp;
    }

    public Quest setTotalXp(int totalXp) {
        this.totalXp = totalXp;
        return this;
    }

    public int getTotalGold() {
        return totalGold;
    }

    public Quest setTotalGold(int totalGold) {
        this.totalGold = totalGold;
        return this;
    }

    public int getGoldAmount() {
        return goldAmount;
    }

    public Quest setGoldAmount(int goldAmount) {
        this.goldAmount = goldAmount;
        return this;
    }

    public int getPerformedTasks() {
        return performedTasks;
    }

    public Quest setPerformedTasks(int performedTasks) {
        this.performedTasks = performedTasks;
        return this;
    }

    public int getFinishedTasks() {
        return finishedTasks;
    }

    public Quest setFinishedTasks(int finishedTasks) {
        this.finishedTasks = finishedTasks;
        return this;
    }

    public int getClaimedRewards() {
        return claimedRewards;
    }

    public Quest setClaimedRewards(int claimedRewards) {
        this.claimedRewards = claimedRewards;
        return this;
    }

    public int getHabitsGenerated() {
        return habitsGenerated;
    }

    public Quest setHabitsGenerated(int habitsGenerated) {
        this.habitsGenerated = habitsGenerated;
        return this;
    }

    public int getTopSkillLevel() {
        return topSkillLevel;
    }

    public Quest setTopSkillLevel(int topSkillLevel) {
        this.topSkillLevel = topSkillLevel;
        return this;
    }

    public int getTopCharacteristicLevel() {
        return topCharacteristicLevel;
    }

    public Quest setTopCharacteristicLevel(int topCharacteristicLevel) {
        this.topCharacteristicLevel = topCharacteristicLevel;
        return this;
    }

    public int getXpMultiplier() {
        return xpMultiplier;
    }

    public Quest setXpMultiplier(int xpMultiplier) {
        this.xpMultiplier = xpMultiplier;
        return this;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isUnlocked() {
        return isUnlocked;
    }

    public void setUnlocked(boolean isUnlocked) {
        this.isUnlocked = isUnlocked;
    }

    /**
     * The map itself is returned, so puts by the caller change this quest's conditions.
     */
    public Map<Task2, Integer> getTaskExecutions() {
        return taskExecutions;
    }

    /**
     * Replaces the reference: the caller's map becomes the quest's, and later edits to it show
     * through.
     */
    public void setTaskExecutions(Map<Task2, Integer> taskExecutions) {
        this.taskExecutions = taskExecutions;
    }

    public Map<Skill, Integer> getSkillsLevels() {
        return skillsLevels;
    }

    public void setSkillsLevels(Map<Skill, Integer> skillsLevels) {
        this.skillsLevels = skillsLevels;
    }

    public Map<Characteristic, Integer> getCharacteristicsLevels() {
        return characteristicsLevels;
    }

    public void setCharacteristicsLevels(Map<Characteristic, Integer> characteristicsLevels) {
        this.characteristicsLevels = characteristicsLevels;
    }

    @Override
    public boolean equals(Object other) {
        // Only the id matters: two quests with different titles or conditions but the same id are
        // equal.
        return other instanceof Quest && id.equals(((Quest) other).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    public static class TitleComparator implements Comparator<Quest> {
        @Override
        public int compare(Quest lhs, Quest rhs) {
            // String.compareTo is case-sensitive and goes by UTF-16 code units, so "Zen" sorts
            // before "apple"; equal titles give 0, so a sorted set using this comparator keeps
            // only one of two quests with the same title.
            return lhs.getTitle().compareTo(rhs.getTitle());
        }
    }

    public static class ReverseTitleComparator implements Comparator<Quest> {
        @Override
        public int compare(Quest lhs, Quest rhs) {
            // Swaps the operands instead of negating the result, giving Z to A under the same case
            // rules.
            return rhs.getTitle().compareTo(lhs.getTitle());
        }
    }
}
