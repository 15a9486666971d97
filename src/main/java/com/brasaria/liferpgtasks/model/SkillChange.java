/*
 * Records one change to a skill: its own id, the skill's id and title, when it happened and the
 * amount. Every field is fixed at construction except the date, which setChangeDate can replace.
 * copy builds a new record purely from the given values, and equality and hashing cover all five
 * fields.
 */
package com.brasaria.liferpgtasks.model;

import kotlin.jvm.internal.Intrinsics;
import java.util.Date;
import java.util.UUID;

public final class SkillChange {
    private final UUID changeId;
    private final UUID skillId;
    private final String skillTitle;
    /**
     * The only non-final field; because it takes part in equals and hashCode, changing it on a
     * record already held in a hash-based collection changes its hash.
     */
    private Date changeDate;
    private final double changeValue;

    public SkillChange(UUID changeId, UUID skillId, String skillTitle, Date changeDate, double changeValue) {
        this.changeId = changeId;
        this.skillId = skillId;
        this.skillTitle = skillTitle;
        this.changeDate = changeDate;
        this.changeValue = changeValue;
    }

    public final SkillChange copy(UUID changeId, UUID skillId, String skillTitle, Date changeDate, double changeValue) {
        return new SkillChange(changeId, skillId, skillTitle, changeDate, changeValue);
    }

    public final UUID getChangeId() {
        return changeId;
    }

    public final UUID getSkillId() {
        return skillId;
    }

    public final String getSkillTitle() {
        return skillTitle;
    }

    public final Date getChangeDate() {
        return changeDate;
    }

    public final void setChangeDate(Date value) {
        changeDate = value;
    }

    public final double getChangeValue() {
        return changeValue;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof SkillChange)) {
            return false;
        } else {
            SkillChange other = (SkillChange)object;
            if(!changeId.equals(other.changeId)) {
                return false;
            } else if (!skillId.equals(other.skillId)) {
                return false;
            } else if (!skillTitle.equals(other.skillTitle)) {
                return false;
            } else if (!changeDate.equals(other.changeDate)) {
                return false;
            } else if (!Intrinsics.areEqual((Object) changeValue, other.changeValue)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        // Double.hashCode of changeValue matches that boxed comparison, so equal records also hash
        // alike.
        int result = (((changeId.hashCode() * 31 + skillId.hashCode()) * 31 + skillTitle.hashCode()) * 31 + changeDate.hashCode()) * 31 + Double.hashCode(changeValue);
        return result;
    }

    @Override
    public String toString() {
        return "SkillChange(changeId=" + changeId + ", skillId=" + skillId + ", skillTitle=" + skillTitle + ", changeDate=" + changeDate + ", changeValue=" + changeValue + ")";
    }
}
