/*
 * Grid layout manager with a caller-chosen column count that reports both scroll axes as off, so
 * every cell must fit the view's own size.
 */
package com.brasaria.liferpgtasks.features.calendar;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import kotlin.jvm.internal.Intrinsics;

/**
 * A {@link GridLayoutManager} that can't be scrolled in either direction.
 */
public final class StaticGridLayoutManager extends GridLayoutManager {
    public StaticGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        // The null check can only come after super, because a Java constructor must call super
        // first.
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
