/*
 * A vertical LinearLayout that lists one ShortTaskDetailsView per TaskDisplayData, binding each
 * with the same nesting level. setData forwards to populate, which removes all existing children
 * first, so every call replaces the list rather than appending to it.
 */
package com.brasaria.liferpgtasks.features.tasks.performTask;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brasaria.liferpgtasks.model.TaskDisplayData;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;

public final class ShortTaskDetailsCompositeView extends LinearLayout {
    public ShortTaskDetailsCompositeView(Context ctx, AttributeSet attrs) {
        // Passes mask 4, so the style falls back to 0 while the given attrs are kept.
        this(ctx, attrs, 0, 4, null);
    }

    public ShortTaskDetailsCompositeView(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    // Bits 2 and 4 of the mask mark a missing attribute set and style
    public ShortTaskDetailsCompositeView(Context ctx, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(ctx, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    private final void populate(List<TaskDisplayData> data, int nestingLevel) {
        removeAllViews();
        for (TaskDisplayData item : data) {
            Context context = getContext();
            // Each row is built in code with no attribute set and the default style, then bound to
            // its item.
            ShortTaskDetailsView view = new ShortTaskDetailsView(context, null, 0, 6, null);
            view.bind(item, nestingLevel);
            addView(view);
        }
    }

    public final void setData(List<TaskDisplayData> data, int nestingLevel) {
        populate(data, nestingLevel);
    }
}
