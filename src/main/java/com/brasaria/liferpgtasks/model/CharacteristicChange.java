/*
 * Record of one change to a characteristic: which change it is, which characteristic it touched
 * (by id and title), when it happened, and by how much. Only the date can be replaced after
 * construction. Equality, hashing and the text form cover all five fields, so two records match
 * only when every value, including the date, is equal.
 */
package com.brasaria.liferpgtasks.model;

import java.util.Date;
import java.util.Objects;
import java.util.UUID;

public final class CharacteristicChange {

    private final UUID changeId;
    private final UUID characteristicId;
    private final String characteristicTitle;
    /**
     * Not final so setChangeDate can replace it. Because equals and hashCode read it, resetting
     * the date on an instance held in a hash-based set or map leaves it filed under its old hash.
     */
    private Date changeDate;
    private final double changeValue;

    public CharacteristicChange(UUID changeId, UUID characteristicId, String characteristicTitle, Date changeDate, double changeValue) {
        this.changeId = changeId;
        this.characteristicId = characteristicId;
        this.characteristicTitle = characteristicTitle;
        this.changeDate = changeDate;
        this.changeValue = changeValue;
    }

    /**
     * Builds a fresh instance purely from the arguments and carries nothing over from this object,
     * so every value must be passed even when unchanged.
     */
    public final CharacteristicChange copy(UUID changeId, UUID characteristicId, String characteristicTitle, Date changeDate, double changeValue) {
        return new CharacteristicChange(changeId, characteristicId, characteristicTitle, changeDate, changeValue);
    }

    public final UUID getChangeId() {
        return changeId;
    }

    public final UUID getCharacteristicId() {
        return characteristicId;
    }

    public final double getChangeValue() {
        return changeValue;
    }

    public final Date getChangeDate() {
        return changeDate;
    }

    public final void setChangeDate(Date changeDate) {
        this.changeDate = changeDate;
    }

    public final String getCharacteristicTitle() {
        return characteristicTitle;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CharacteristicChange)) {
            return false;
        }
        CharacteristicChange other = (CharacteristicChange) o;
        // Double.compare treats NaN as equal to NaN and tells 0.0 apart from -0.0, which matches
        // the behaviour of Double.hashCode used below.
        return Objects.equals(changeId, other.changeId)
                && Objects.equals(characteristicId, other.characteristicId)
                && Objects.equals(characteristicTitle, other.characteristicTitle)
                && Objects.equals(changeDate, other.changeDate)
                && Double.compare(changeValue, other.changeValue) == 0;
    }

    @Override
    public int hashCode() {
        // Folds the five hashes together with multiplier 31. It dereferences the four object
        // fields directly, so they must be non-null whenever the instance is hashed.
        return (((changeId.hashCode() * 31 + characteristicId.hashCode()) * 31 + characteristicTitle.hashCode()) * 31
                + changeDate.hashCode()) * 31 + Double.hashCode(changeValue);
    }

    @Override
    public String toString() {
        return "CharacteristicChange(changeId=" + changeId + ", characteristicId=" + characteristicId
                + ", characteristicTitle=" + characteristicTitle + ", changeDate=" + changeDate
                + ", changeValue=" + changeValue + ")";
    }
}
