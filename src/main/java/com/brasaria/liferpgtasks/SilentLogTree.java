/*
 * A single shared Timber tree that accepts every log call and drops it, so planting it produces no
 * output.
 */
package com.brasaria.liferpgtasks;

import timber.log.Timber;

public final class SilentLogTree extends Timber.Tree {
    public static final SilentLogTree INSTANCE = new SilentLogTree();

    private SilentLogTree() {
    }

    // Discards every log message
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
    }
}
