/*
 * Binds the item image, title, prize text, reward text, reward container and reward icon of an
 * UnlockedAchievementView. Unbind nulls all six and throws if called again.
 */
package com.brasaria.liferpgtasks.view.customViews;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public final class UnlockedAchievementView_ViewBinding implements Unbinder {

    private UnlockedAchievementView target;

    public UnlockedAchievementView_ViewBinding(UnlockedAchievementView target, View view) {
        this.target = target;

        // Typed lookups cast to the named class and throw on a missing id or a wrong type.
        target.itemImageView = Utils.findRequiredViewAsType(view, R.id.item_image, "field 'itemImageView'", ImageView.class);
        target.titleTextView = Utils.findRequiredViewAsType(view, R.id.title_text_view, "field 'titleTextView'", TextView.class);
        target.prizeTextView = Utils.findRequiredViewAsType(view, R.id.prize_text_view, "field 'prizeTextView'", TextView.class);
        // rewardTextView is filled from achievement_gold_text_view; the id, not the field name,
        // selects the view.
        target.rewardTextView = Utils.findRequiredViewAsType(view, R.id.achievement_gold_text_view, "field 'rewardTextView'", TextView.class);
        // These two use the untyped lookup, so any view type is accepted under these ids and only
        // the view's presence is checked.
        target.rewardContainer = Utils.findRequiredView(view, R.id.achievement_gold_container, "field 'rewardContainer'");
        target.rewardIcon = Utils.findRequiredView(view, R.id.gold_icon_image_view, "field 'rewardIcon'");
    }

    @Override
    public void unbind() {
        UnlockedAchievementView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing the stored target first is what makes a repeated unbind fail at the check
        // above.
        this.target = null;

        target.itemImageView = null;
        target.titleTextView = null;
        target.prizeTextView = null;
        target.rewardTextView = null;
        target.rewardContainer = null;
        target.rewardIcon = null;

    }
}
