/*
 * Value object for a hero status view, holding the status text, level, avatar and its drawable.
 * Equality, hashing and toString cover all four fields, so two instances whose fields are equal
 * compare equal.
 */
package com.brasaria.liferpgtasks.heroavatar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brasaria.liferpgtasks.model.HeroAvatar;
import com.brasaria.liferpgtasks.model.HeroIconDrawable;

import kotlin.jvm.internal.Intrinsics;

public final class HeroStatusDisplayData {
    @NonNull
    private String heroStatus;
    private final int level;
    @NonNull
    private final HeroAvatar heroIcon;
    @NonNull
    private final HeroIconDrawable drawable;

    public HeroStatusDisplayData(@NonNull String heroStatus, int level, @NonNull HeroAvatar heroIcon, @NonNull HeroIconDrawable drawable) {
        this.heroStatus = heroStatus;
        this.level = level;
        this.heroIcon = heroIcon;
        this.drawable = drawable;
    }

    @NonNull
    public final HeroIconDrawable getDrawable() {
        return this.drawable;
    }

    @NonNull
    public final HeroAvatar getHeroIcon() {
        return this.heroIcon;
    }

    @NonNull
    public final String getHeroStatus() {
        return this.heroStatus;
    }

    public final int getLevel() {
        return this.level;
    }

    /**
     * The only setter: changing heroStatus changes equals and hashCode, so an instance must not be
     * mutated while it is a key in a hash map or set.
     */
    public final void setHeroStatus(@NonNull String heroStatus) {
        this.heroStatus = heroStatus;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof HeroStatusDisplayData)) {
            return false;
        } else {
            HeroStatusDisplayData otherData = (HeroStatusDisplayData) other;
            // Fields are compared in declaration order with null-tolerant Intrinsics.areEqual,
            // stopping at the first difference.
            if (!Intrinsics.areEqual(this.heroStatus, otherData.heroStatus)) {
                return false;
            } else if (this.level != otherData.level) {
                return false;
            } else if (!Intrinsics.areEqual(this.heroIcon, otherData.heroIcon)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.drawable, otherData.drawable);
            }
        }
    }

    @Override
    public int hashCode() {
        // Folds the fields in order with multiplier 31: status hash 1, level 2 and icon and
        // drawable hashes 0 give ((1*31+2)*31+0)*31+0 = 31713. It agrees with equals because both
        // use the same four fields.
        return ((this.heroStatus.hashCode() * 31 + this.level) * 31 + this.heroIcon.hashCode()) * 31 + this.drawable.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return "HeroStatusDisplayData(heroStatus=" + this.heroStatus + ", level=" + this.level + ", heroIcon=" + this.heroIcon + ", drawable=" + this.drawable + ")";
    }
}
