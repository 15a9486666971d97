/*
 * Ties a Skill to a direction flag and an integer impact, with value equality over all three.
 */
package com.brasaria.liferpgtasks.model;

import kotlin.jvm.internal.Intrinsics;

public final class TaskToSkillRelation {
    private Skill skill;
    private boolean isIncreasing;
    private int impact;

    /**
     * Only skill is null-checked; impact is stored without any range check.
     */
    public TaskToSkillRelation(Skill skill, boolean isIncreasing, int impact) {
        Intrinsics.checkNotNullParameter(skill, "skill");
        this.skill = skill;
        this.isIncreasing = isIncreasing;
        this.impact = impact;

    }

    /**
     * component1 to component3 return skill, isIncreasing and impact in that order. These are the
     * same fields the named getters return, so positional and named access agree.
     */
    public Skill component1() {
        return skill;
    }

    public boolean component2() {
        return isIncreasing;
    }

    public int component3() {
        return impact;
    }

    public Skill getSkillEntity() {
        return skill;
    }

    public boolean isIncreasingFlag() {
        return isIncreasing;
    }

    public int getImpactValue() {
        return impact;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TaskToSkillRelation)) return false;
        TaskToSkillRelation that = (TaskToSkillRelation) other;
        if (!Intrinsics.areEqual(skill, that.skill)) return false;
        if (isIncreasing != that.isIncreasing) return false;
        if (impact != that.impact) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Whether two relations with equal flags and impacts match depends on Skill's own equals
        // and hashCode.
        int result = skill.hashCode();
        result = result * 31 + (isIncreasing ? 1 : 0);
        result = result * 31 + impact;
        return result;
    }

    @Override
    public String toString() {
        return "TaskToSkillRelation(skill=" + skill +
                ", isIncreasing=" + isIncreasing +
                ", impact=" + impact +
                ")";
    }
}
