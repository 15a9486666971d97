/*
 * Wraps a click action so that rapid repeated taps run it once: onClick compares
 * SystemClock.uptimeMillis() with the time of the last handled click and calls the action only
 * when more than 800 ms have passed.
 */
package com.brasaria.liferpgtasks.util;

import android.os.SystemClock;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DebouncedClickListener implements View.OnClickListener {
    public static final Companion Companion = new Companion(null);
    private final Function1<View, Unit> action;
    private long lastClickTime;

    public DebouncedClickListener(Function1<? super View, Unit> action) {
	    Intrinsics.checkNotNullParameter(action, "action");
	    this.action = (Function1<View, Unit>) action;
    }

    @Override
    public void onClick(View v) {
	    Intrinsics.checkNotNullParameter(v, "v");
        long currentTime = SystemClock.uptimeMillis();
        // Clicks within 800 ms of the last handled one are ignored
        if (currentTime - this.lastClickTime > 800) {
            this.lastClickTime = currentTime;
            this.action.invoke(v);
        }
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
