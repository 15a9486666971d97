/*
 * Routes clicks on one view of an EditAchievementActivity to the activity's
 * showItemImageSelectionDialog method. It keeps that view so that unbind can detach the listener
 * again.
 */
package com.brasaria.liferpgtasks.view.activities.achievements;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public final class EditAchievementActivity_ViewBinding implements Unbinder {

    private EditAchievementActivity target;
    /**
     * Kept only so that unbind can remove the listener installed on it.
     */
    private View achievementItemImageView;

    public EditAchievementActivity_ViewBinding(final EditAchievementActivity target, View view) {
        this.target = target;

        // This is a required lookup, so a missing id fails here with the method name in the error.
        View view1 = Utils.findRequiredView(view, R.id.achievementItemImageView, "method 'showItemImageSelectionDialog'");
        achievementItemImageView = view1;
        // The debouncing listener ignores further clicks until the current main-thread work
        // finishes, so quick repeated taps do not call the method several times.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.showItemImageSelectionDialog();
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target = null;
        // Removing the listener stops later clicks from reaching the unbound activity.
        achievementItemImageView.setOnClickListener(null);
        achievementItemImageView = null;

    }
}
