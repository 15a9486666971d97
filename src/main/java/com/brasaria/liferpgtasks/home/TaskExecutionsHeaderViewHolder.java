package com.brasaria.liferpgtasks.home;

import android.animation.Animator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.ViewIds;
import com.brasaria.liferpgtasks.profile.items.ProfileActionItem;

import g.c0.d.g_2;
import g.c0.d.l;
import g.w;

/**
 * Header row for task executions. Clicking it turns the arrow before onClick runs, and the
 * secondary icon has its own listener.
 */
public final class TaskExecutionsHeaderViewHolder extends RecyclerView.ViewHolder {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }
    }

    public TaskExecutionsHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.task_executions_header_item, parent, false));
        l.i(inflater, "inflater");
        l.i(parent, "parent");
    }

    // Rotates the arrow and calls onClick when the animation ends or is cancelled.
    private static final void bind$lambda_0(TaskExecutionsHeaderViewHolder taskExecutionsHeaderViewHolder, boolean isEnabled, g.c0.c.a onClick, View view) {
        l.i(taskExecutionsHeaderViewHolder, "this$0");
        l.i(onClick, "$onClick");
        ((ImageView) taskExecutionsHeaderViewHolder.itemView.findViewById(ViewIds.arrowIndicator)).animate().rotationBy(isEnabled ? -180.0f : 180.0f).setDuration(200L)
                .setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
                onClick.invoke();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Here onClick waits until the 200 ms turn has finished.
                onClick.invoke();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
    }

    private static final void setOnSecondaryClickListener$lambda_1(g.c0.c.a onClick, View view) {
        l.i(onClick, "$onClick");
        onClick.invoke();
    }

    public final void bind(ProfileActionItem profileActionItem, g.c0.c.a<w> onClick) {
        l.i(profileActionItem, "item");
        l.i(onClick, "onClick");
        boolean isEnabled = profileActionItem.isEnabled();
        // Only an enabled item sets the rotation, to 180. A disabled item leaves whatever rotation
        // the view already had.
        if (isEnabled) {
            ((ImageView) this.itemView.findViewById(ViewIds.arrowIndicator)).setRotation(isEnabled ? 180.0f : 0.0f);
        }
        // isEnabled is captured at bind time and sets the click direction: -180 when enabled, +180
        // otherwise.
        this.itemView.setOnClickListener(view -> bind$lambda_0(this, isEnabled, onClick, view));
    }

    /**
     * The icon is looked up on each call rather than kept in a field.
     */
    public final void setOnSecondaryClickListener(g.c0.c.a<w> onClick) {
        l.i(onClick, "onClick");
        ((ImageView) this.itemView.findViewById(ViewIds.secondaryActionIcon)).setOnClickListener(view -> setOnSecondaryClickListener$lambda_1(onClick, view));
    }
}
