/*
 * Shared factory with no arguments whose invoke returns the existing AchievementManager.INSTANCE
 * object rather than creating a new one, so every call yields the same manager.
 */
package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.controllers.AchievementManager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DefaultSelectionState extends Lambda<AchievementManager> implements Function0<AchievementManager> {
    public static final DefaultSelectionState INSTANCE = new DefaultSelectionState();

    DefaultSelectionState() {
        super(0);
    }

    @Override
    public final AchievementManager invoke() {
        return AchievementManager.INSTANCE;
    }
}
