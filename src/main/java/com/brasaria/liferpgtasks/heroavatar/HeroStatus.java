/*
 * Holds a hero's level, status text and avatar; level and status are fixed at construction, while
 * the avatar can be replaced through setHeroIcon.
 */
package com.brasaria.liferpgtasks.heroavatar;

import androidx.annotation.NonNull;

import com.brasaria.liferpgtasks.model.HeroAvatar;

public final class HeroStatus {
    private final int level;
    @NonNull
    private final String status;
    @NonNull
    private HeroAvatar heroIcon;

    public HeroStatus() {
        // Default state: level 0, an empty status and a HeroAvatar without a file path.
        this(0, "", new HeroAvatar(null, 0, null, 7, null));
    }

    public HeroStatus(int level, @NonNull String status, @NonNull HeroAvatar heroIcon) {
        this.level = level;
        this.status = status;
        this.heroIcon = heroIcon;
    }

    @NonNull
    public HeroAvatar getHeroIcon() {
        return heroIcon;
    }

    public int getLevel() {
        return level;
    }

    @NonNull
    public String getStatus() {
        return status;
    }

    public void setHeroIcon(@NonNull HeroAvatar heroIcon) {
        this.heroIcon = heroIcon;
    }
}
