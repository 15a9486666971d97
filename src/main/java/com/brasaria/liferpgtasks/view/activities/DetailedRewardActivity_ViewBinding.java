/*
 * Binds DetailedRewardActivity's toolbar, detail items, content, progress and image fields to
 * views under source. Taps on the fab and on the reward image go to the activity's fabClicked and
 * rewardImageClicked. Both clickable views are also stored in fields of this class, so unbind can
 * remove their listeners after it nulls the activity's fields. The constructor must run before
 * unbind, and unbind may run only once.
 */
package com.brasaria.liferpgtasks.view.activities;

import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.view.DetailsItem;

public final class DetailedRewardActivity_ViewBinding implements Unbinder {
    private DetailedRewardActivity target;

    /**
     * Kept only so unbind can detach the click listener. The activity's own fab field is nulled
     * separately.
     */
    private View fabView;
    private View rewardImageView;

    @UiThread
    public DetailedRewardActivity_ViewBinding(DetailedRewardActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarFirstLine = Utils.findRequiredViewAsType(source, R.id.toolbar_first_line, "field 'toolbarFirstLine'", TextView.class);
        target.toolbarSecondLine = Utils.findRequiredViewAsType(source, R.id.toolbar_second_line, "field 'toolbarSecondLine'", TextView.class);
        target.costItem = Utils.findRequiredViewAsType(source, R.id.cost_item, "field 'costItem'", DetailsItem.class);
        target.descriptionItem = Utils.findRequiredViewAsType(source, R.id.description_item, "field 'descriptionItem'", DetailsItem.class);
        target.claimsNumberItem = Utils.findRequiredViewAsType(source, R.id.number_of_claims_item, "field 'claimsNumberItem'", DetailsItem.class);
        target.inventoryItemsDetails = Utils.findRequiredViewAsType(source, R.id.inventory_item, "field 'inventoryItemsDetails'", DetailsItem.class);
        View view;
        // The fab is found once as a plain View and then cast, so one instance serves both as the
        // field and as the click source. castView throws with the field name if the view is not a
        // FloatingActionButton.
        view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'fabClicked'");
        target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
        fabView = view;
        // DebouncingOnClickListener drops a further click that arrives before its re-enable runs
        // on the main thread, so a quick double tap calls fabClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // target is the constructor parameter captured by this listener. The view
                // therefore keeps the activity reachable until unbind clears the listener.
                target.fabClicked();
            }
        });
        target.content = Utils.findRequiredView(source, R.id.content_layout, "field 'content'");
        target.progressView = Utils.findRequiredView(source, R.id.progress, "field 'progressView'");
        // Same find-then-cast pattern as the fab. The description names both the field and the
        // handler, so a missing id reports both.
        view = Utils.findRequiredView(source, R.id.reward_image, "field 'rewardItemImage' and method 'rewardImageClicked'");
        target.rewardItemImage = Utils.castView(view, R.id.reward_image, "field 'rewardItemImage'", ImageView.class);
        rewardImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.rewardImageClicked();
            }
        });
    }

    @Override
    public void unbind() {
        DetailedRewardActivity target = this.target;
        // Because target is nulled on the next line, a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.toolbarFirstLine = null;
        target.toolbarSecondLine = null;
        target.costItem = null;
        target.descriptionItem = null;
        target.claimsNumberItem = null;
        target.inventoryItemsDetails = null;
        target.fab = null;
        target.content = null;
        target.progressView = null;
        target.rewardItemImage = null;

        // Clearing the listeners drops each view's reference to the activity held through the
        // captured target. Nulling the stored views then releases them from this object too.
        fabView.setOnClickListener(null);
        fabView = null;
        rewardImageView.setOnClickListener(null);
        rewardImageView = null;
    }
}
