/*
 * Singleton factory with no arguments; every invoke creates a separate FriendTaskManager rather
 * than returning a cached one, so callers own the instance they receive.
 */
package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.controllers.FriendTaskManager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NewSelectionItemStateM extends Lambda<FriendTaskManager> implements Function0<FriendTaskManager> {
    public static final NewSelectionItemStateM INSTANCE = new NewSelectionItemStateM();

    NewSelectionItemStateM() {
        super(0);
    }

    @Override
    public final FriendTaskManager invoke() {
        return new FriendTaskManager();
    }
}
