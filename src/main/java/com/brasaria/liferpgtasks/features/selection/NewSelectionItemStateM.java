package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.controllers.FriendTaskManager;

import g.c0.c.a;
import g.c0.d.m;

final class NewSelectionItemStateM extends m<FriendTaskManager> implements a<FriendTaskManager> {
    public static final NewSelectionItemStateM INSTANCE = new NewSelectionItemStateM();

    NewSelectionItemStateM() {
        super(0);
    }

    @Override
    public final FriendTaskManager invoke() {
        // Builds a fresh FriendTaskManager on every call, so no instance is shared between
        // invocations.
        return new FriendTaskManager();
    }
}
