/*
 * Shows the task-executions header row with an arrow indicator and a secondary action icon. bind
 * snapshots the item's enabled flag, sets the arrow angle from it and installs a row click that
 * rotates the arrow half a turn and fires the callback when the rotation finishes. Child views are
 * looked up by id on each use rather than stored in fields.
 */
package com.brasaria.liferpgtasks.home;

import android.animation.Animator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.profile.items.ProfileActionItem;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TaskExecutionsHeaderViewHolder extends RecyclerView.ViewHolder {
    /**
     * Empty companion with no members.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public TaskExecutionsHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.task_executions_header_item, parent, false));
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
    }

    // Rotates the arrow and calls onClick when the animation ends or is cancelled.
    private static final void bind$lambda_0(TaskExecutionsHeaderViewHolder taskExecutionsHeaderViewHolder, boolean isEnabled, Function0 onClick, View view) {
        Intrinsics.checkNotNullParameter(taskExecutionsHeaderViewHolder, "this$0");
        Intrinsics.checkNotNullParameter(onClick, "$onClick");
        ((ImageView) taskExecutionsHeaderViewHolder.itemView.findViewById(R.id.arrowIndicator)).animate().rotationBy(isEnabled ? -180.0f : 180.0f).setDuration(200L)
                .setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
                onClick.invoke();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Unlike the task-group header, the callback waits for the 200 ms rotation to
                // finish.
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

    /**
     * Forwards the icon click to the callback and ignores the view.
     */
    private static final void setOnSecondaryClickListener$lambda_1(Function0 onClick, View view) {
        Intrinsics.checkNotNullParameter(onClick, "$onClick");
        onClick.invoke();
    }

    public final void bind(ProfileActionItem profileActionItem, Function0<Unit> onClick) {
        Intrinsics.checkNotNullParameter(profileActionItem, "item");
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        // Read once here: later clicks use this snapshot, so a changed item has no effect until
        // the next bind.
        boolean isEnabled = profileActionItem.getEnabled();
        // An enabled item sets the rotation to 180. A disabled item resets it to 0.
        ((ImageView) this.itemView.findViewById(R.id.arrowIndicator)).setRotation(isEnabled ? 180.0f : 0.0f);
        // Each bind replaces the row's click listener, dropping the previous item's callback.
        this.itemView.setOnClickListener(view -> bind$lambda_0(this, isEnabled, onClick, view));
    }

    /**
     * The icon listener is separate from the row click and runs no animation; calling again
     * replaces it.
     */
    public final void setOnSecondaryClickListener(Function0<Unit> onClick) {
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        ((ImageView) this.itemView.findViewById(R.id.secondaryActionIcon)).setOnClickListener(view -> setOnSecondaryClickListener$lambda_1(onClick, view));
    }
}
