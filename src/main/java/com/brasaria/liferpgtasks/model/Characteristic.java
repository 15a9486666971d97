package com.brasaria.liferpgtasks.model;

import java.util.Comparator;
import java.util.UUID;

/**
 * A hero characteristic such as strength or wisdom. Skills raise it as they level up; its level is
 * fractional and never below 1. Equality and hash use the id alone.
 */
public class Characteristic extends Identifiable implements Comparable<Characteristic> {

    /** Highest level first, then title from A to Z. */
    public static final Comparator<Characteristic> LEVEL_ORDER = new LevelComparator();

    private UUID uuid;
    private String title;
    private double level;
    private String description;

    public Characteristic(String title, double level) {
        this.uuid = UUID.randomUUID();
        this.title = title;
        this.level = level;
        this.description = "";
    }

    public Characteristic(String title, double level, UUID uuid) {
        this(title, level);
        this.uuid = uuid;
    }

    @Override
    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getLevel() {
        return level;
    }

    public void setLevel(double level) {
        this.level = level;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Characteristic copy() {
        Characteristic result = new Characteristic(title, level);
        result.setUuid(uuid);
        result.setDescription(description);
        return result;
    }

    /**
     * Like Skill.duplicate: a fresh id and the title with "1" appended; the level starts again at 1.
     */
    public Characteristic createDuplicate() {
        Characteristic result = new Characteristic(title + "1", 1.0);
        result.setDescription(description);
        return result;
    }

    /**
     * Title order, with the id deciding between equal titles, so a TreeMap keeps characteristics
     * of the same name apart.
     */
    @Override
    public int compareTo(Characteristic other) {
        int byTitle = title.compareTo(other.title);
        return byTitle != 0 ? byTitle : uuid.compareTo(other.uuid);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Characteristic))
            return false;
        return uuid.equals(((Characteristic) other).uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    private static class LevelComparator implements Comparator<Characteristic> {
        @Override
        public int compare(Characteristic lhs, Characteristic rhs) {
            int byLevel = Double.compare(rhs.getLevel(), lhs.getLevel());
            return byLevel != 0 ? byLevel : lhs.getTitle().compareTo(rhs.getTitle());
        }
    }
}
