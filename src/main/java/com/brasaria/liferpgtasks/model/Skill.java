/*
 * Models a skill with a title, a level, fractional points, an optional decay group and a sorted
 * map from characteristics to perk levels. Identity is the id alone: equals, hashCode and getUuid
 * all use it, and getTitle also returns the id text while getTitle2 returns the display title.
 * Default ordering is by level, then whole points, then title, and byName sorts by title. copy
 * keeps the id while duplicate makes a new one.
 */
package com.brasaria.liferpgtasks.model;

import com.brasaria.liferpgtasks.SelectableItemId;

import java.util.Comparator;
import java.util.TreeMap;
import java.util.UUID;

public class Skill extends Identifiable implements Comparable<Skill>, SelectableItemId {

    private String description;
    /**
     * Replaced wholesale by setKeyCharacteristicsMap and handed on by reference in copy and
     * duplicate, so several skills may share one map.
     */
    private TreeMap<Characteristic, Integer> perks;
    private int level;
    private SkillDecay group;
    private UUID id;
    private String title;
    private double points;

    public static final Comparator<Skill> byName = new NameComparator();
    public static final Comparator<Skill> byLevel = new LevelComparator();

    public Skill(String title){
        this(title,UUID.randomUUID());
    }

    public Skill(String title, UUID id) {
        this.title = title;
        this.id = id;
        // Perks are kept in the natural order of Characteristic, so its keys must be comparable.
        this.perks = new TreeMap<>();
        this.description = "";
        this.level = 1;
        this.group = null;
        this.points = 0.0;
    }

    public void removePerk(Characteristic perk){
        if (perk != null) {
            this.perks.remove(perk);
        }
    }

    public void addPerk(Characteristic perk, int level){
        // An existing perk keeps its level; to change it, call removePerk first and then add it
        // again.
        if (perk != null && !perks.containsKey(perk)){
            this.perks.put(perk, level);
        }
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setKeyCharacteristicsMap(TreeMap<Characteristic, Integer> perks) {
        this.perks = perks;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setGroup(SkillDecay group) {
        this.group = group;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPoints(double points) {
        this.points = points;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public String getTitle() {
        return this.id.toString();
    }

    @Override
    public boolean equals(Object other){
        if (!(other instanceof Skill))
            return false;
        return this.id.equals(((Skill) other).id);
    }

    @Override
    public boolean isDeletable() {
        return true;
    }

    @Override
    public int hashCode(){
        return id.hashCode();
    }

    @Override
    public UUID getUuid() {
        return id;
    }

    @Override
    public int compareTo(Skill another) {
        return new LevelComparator().compare(this,another);
    }

    private static class NameComparator implements Comparator<Skill> {
        @Override
        public int compare(Skill lhs, Skill rhs) {
            return lhs.getTitle2().compareTo(rhs.getTitle2());
        }
    }

    private static class LevelComparator implements Comparator<Skill> {
            @Override
            public int compare(Skill lhs, Skill rhs) {
                if (rhs.getLevel() != lhs.getLevel()) {
                    // A higher level sorts first. When levels tie but whole points differ, the
                    // point difference is scaled by 1000, e.g. rhs 5.7 and lhs 3.2 give (int)
                    // 2500, so lhs sorts after rhs; equal whole points fall back to ascending
                    // title.
                    return rhs.getLevel() - lhs.getLevel();
                }else if((int)rhs.getPoints() != (int)lhs.getPoints()){
                    double diff = (rhs.getPoints() - lhs.getPoints()) * 1000;
                    return (int) diff;
                }else {
                    return lhs.getTitle2().compareTo(rhs.getTitle2());
                }
            }
    }

    public Skill copy() {
        // Keeps the same id, so the copy equals the original; the perks map is shared rather than
        // duplicated, and clearPerks on either empties both.
        Skill result = new Skill(this.title,this.id);
        result.setKeyCharacteristicsMap(this.perks);
        result.setGroup(this.group);
        result.setDescription(this.description);
        result.setLevel(this.level);
        result.setPoints(this.points);
        return result;
    }

    public Skill duplicate(){
        // Gets a new random id and the title with "1" appended; level, points and description are
        // not carried over and keep the constructor defaults of 1, 0.0 and an empty string.
        Skill result = new Skill(this.title + "1",UUID.randomUUID());
        result.setKeyCharacteristicsMap(this.perks);
        result.setGroup(this.group);
        return result;
    }

    public String getDescription() {
        return description;
    }

    public TreeMap<Characteristic, Integer> getKeyCharacteristicsMap() {
        return perks;
    }

    public int getLevel() {
        return level;
    }

    public SkillDecay getGroup() {
        return group;
    }

    // Current points plus the sum 1 + 2 + ... + (level - 1) earned by reaching the level
    public double getTotalPoints(){
        // With level 4 and points 2.5, nPointsLevel is 3, bonusPoints is 3 * 4 / 2 = 6 and the
        // total is 8.5; at level 1 the bonus is 0.
        int nPointsLevel = level - 1;
        int bonusPoints = nPointsLevel * (nPointsLevel + 1) / 2;
        return this.points + bonusPoints;
    }

    public String getTitle2() {
        return title;
    }

    public double getPoints() {
        return points;
    }

    public void clearPerks() {
        this.perks.clear();
    }
}
