package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.controllers.AchievementManager;

import g.c0.c.a;
import g.c0.d.m;

final class DefaultSelectionState extends m<AchievementManager> implements a<AchievementManager> {
    public static final DefaultSelectionState INSTANCE = new DefaultSelectionState();

    DefaultSelectionState() {
        super(0);
    }

    @Override
    public final AchievementManager invoke() {
        // Every call returns the same shared AchievementManager, unlike the sibling providers,
        // which build a new object on each call.
        return AchievementManager.INSTANCE;
    }
}
