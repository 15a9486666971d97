/*
 * Shows a collapsible task-group header in a profile list: the title with its task count, an arrow
 * whose angle mirrors the expanded state, and an add-task icon. bind sets the title and arrow and
 * installs a row click that animates the arrow half a turn and fires the caller's callback as the
 * animation starts. The add-task callback is attached separately, independent of bind.
 */
package com.brasaria.liferpgtasks.home;

import android.animation.Animator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.profile.items.ProfileTaskGroupItem;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ProfileTasksGroupViewHolder extends RecyclerView.ViewHolder {
    /**
     * Holds no members; it exists only as an empty companion instance.
     */
    public static final Companion Companion = new Companion(null);
    private final ImageView addTaskIcon;
    private final ImageView arrowIndicator;
    private final TextView titleView;

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is unused; it only reaches the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Resolves the three child views once; a missing id throws here.
     */
    public ProfileTasksGroupViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.profile_tasks_group_item, parent, false));
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
        View findViewById = this.itemView.findViewById(R.id.parent_title);
        Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.parent_title)");
        this.titleView = (TextView) findViewById;
        View findViewById2 = this.itemView.findViewById(R.id.arrow_indicator);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.arrow_indicator)");
        this.arrowIndicator = (ImageView) findViewById2;
        View findViewById3 = this.itemView.findViewById(R.id.addTaskIcon);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.addTaskIcon)");
        this.addTaskIcon = (ImageView) findViewById3;
    }

    // Rotates the arrow and calls onClick when the animation starts or is cancelled.
    private static final void bind$lambda_0(ProfileTasksGroupViewHolder profileTasksGroupViewHolder, ProfileTaskGroupItem profileTaskGroupItem, Function0 onClick, View view) {
        Intrinsics.checkNotNullParameter(profileTasksGroupViewHolder, "this$0");
        Intrinsics.checkNotNullParameter(profileTaskGroupItem, "$item");
        Intrinsics.checkNotNullParameter(onClick, "$onClick");
        // Direction comes from isExpanded read at click time: expanded turns -180 back toward 0,
        // collapsed turns +180 toward 180, matching the angles set in bind. onClick runs at
        // animation start, so the caller's update does not wait the 200 ms.
        profileTasksGroupViewHolder.arrowIndicator.animate().rotationBy(profileTaskGroupItem.isExpanded() ? -180.0f : 180.0f).setDuration(200L)
                .setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
                // A cancelled rotation still reports the click.
                onClick.invoke();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
                onClick.invoke();
            }
        });
    }

    public final void bind(ProfileTaskGroupItem profileTaskGroupItem, Function0<Unit> onClick) {
        Intrinsics.checkNotNullParameter(profileTaskGroupItem, "item");
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        // Title with count, e.g. group 'Work' with 3 tasks shows 'Work (3)'.
        this.titleView.setText(profileTaskGroupItem.getGroupTitle() + " (" + profileTaskGroupItem.getNumberOfTasksInGroup() + ')');
        // Reset on every bind so a recycled holder shows this item's state, not the previous
        // one's.
        this.arrowIndicator.setRotation(profileTaskGroupItem.isExpanded() ? 180.0f : 0.0f);
        // Captures the item object itself, so the click reads its expansion state when tapped, not
        // when bound.
        this.itemView.setOnClickListener(view -> bind$lambda_0(this, profileTaskGroupItem, onClick, view));
    }

    private static final void setOnAddTaskClickListener$lambda_1(Function0 onClick, View view) {
        Intrinsics.checkNotNullParameter(onClick, "$onClick");
        onClick.invoke();
    }

    /**
     * Replaces any earlier listener on the icon; unlike the row click, no animation runs.
     */
    public final void setOnAddTaskClickListener(Function0<Unit> onClick) {
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        this.addTaskIcon.setOnClickListener(view -> setOnAddTaskClickListener$lambda_1(onClick, view));
    }
}
