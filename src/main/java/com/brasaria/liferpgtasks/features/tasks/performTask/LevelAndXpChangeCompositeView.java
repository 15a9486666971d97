/*
 * A vertical LinearLayout that shows one SkillChangeView per LevelAndXpChangeData and drives their
 * progress animation through a Handler. setLevelAndXpChanges sorts the data by xpDiff, largest
 * first, rebuilds the child views, then starts a 50 ms loop that calls tickProgress on each child.
 * The showLevel and showItemImage flags are read only when the children are built, so set them
 * before setLevelAndXpChanges. stopAnimation lets the loop end after the tick that reads it.
 */
package com.brasaria.liferpgtasks.features.tasks.performTask;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.List;

public final class LevelAndXpChangeCompositeView extends LinearLayout {
    public static final Companion Companion = new Companion(null);
    private final List<SkillChangeView> items = new ArrayList<>();
    /**
     * Cleared by stopAnimation and never set back to true here, so once stopped, later loops stop
     * after their first tick.
     */
    private boolean animating = true;
    private boolean showLevel = true;
    private boolean showItemImage = true;

    public LevelAndXpChangeCompositeView(Context ctx, AttributeSet attrs) {
        // Passes mask 4, so the style falls back to 0 while the given attrs are kept.
        this(ctx, attrs, 0, 4, null);
    }

    public LevelAndXpChangeCompositeView(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    // Bits 2 and 4 of the mask mark a missing attribute set and style
    public LevelAndXpChangeCompositeView(Context ctx, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(ctx, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    private final void populate(List<LevelAndXpChangeData> data) {
        removeAllViews();
        // Clears the tracked list along with the child views, so the animation loop ticks only the
        // views currently shown.
        items.clear();
        for (LevelAndXpChangeData item : data) {
            Context context = getContext();
            SkillChangeView view = new SkillChangeView(context);
            view.bindData(item, showLevel, showItemImage);
            items.add(view);
            addView(view);
        }
    }

    // Ticks every item view and keeps rescheduling while animating and all views are still busy
    private final void scheduleCheck(Handler handler) {
        handler.postDelayed(() -> {
            boolean stillAnimating = animating;
            for (SkillChangeView item : items) {
                // tickProgress is called before the && is evaluated, so every item advances on
                // each tick even after one item has finished.
                boolean busy = item.tickProgress();
                stillAnimating = stillAnimating && busy;
            }
            if (stillAnimating) {
                scheduleCheck(handler);
            }
        }, 50L);
    }

    public final void setLevelAndXpChanges(List<LevelAndXpChangeData> levelAndXpChangeData, Handler handler) {
        populate(kotlin.collections.CollectionsKt.sortedWith(levelAndXpChangeData, new LevelAndXpDescendingComparator<>()));
        scheduleCheck(handler);
    }

    public final void stopAnimation() {
        animating = false;
    }

    public final void setShowItemImage(boolean show) {
        showItemImage = show;
    }

    public final void setShowLevel(boolean show) {
        showLevel = show;
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
