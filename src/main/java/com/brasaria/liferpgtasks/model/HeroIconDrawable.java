/*
 * Pairs a rendered hero avatar drawable with the mode number of the avatar it came from, as built
 * by HeroAvatar.Companion.createHeroIcon.
 */
package com.brasaria.liferpgtasks.model;

import kotlin.jvm.internal.Intrinsics;
import android.graphics.drawable.Drawable;

public final class HeroIconDrawable {
    private Drawable drawable;
    private int heroImageMode;

    public HeroIconDrawable(Drawable drawable,
                            int heroImageMode) {
        Intrinsics.checkNotNullParameter(drawable, "drawable");
        this.drawable = drawable;
        this.heroImageMode = heroImageMode;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getHeroImageMode() {
        return heroImageMode;
    }

    /**
     * Returns the same field as getDrawable, just as getMode mirrors getHeroImageMode.
     */
    public Drawable getIcon() {
        return drawable;
    }

    public int getMode() {
        return heroImageMode;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof HeroIconDrawable)) return false;
        HeroIconDrawable that = (HeroIconDrawable) other;
        // Equality and hashCode use both fields.
        if (!Intrinsics.areEqual(drawable, that.drawable)) return false;
        return heroImageMode == that.heroImageMode;
    }

    @Override
    public int hashCode() {
        // drawable can never be null because the constructor rejects null, so no null guard is
        // needed.
        int result = drawable.hashCode();
        result = result * 31 + heroImageMode;
        return result;
    }

    @Override
    public String toString() {
        return "HeroIconDrawable(drawable=" + drawable +
                ", heroImageMode=" + heroImageMode +
                ")";
    }
}
