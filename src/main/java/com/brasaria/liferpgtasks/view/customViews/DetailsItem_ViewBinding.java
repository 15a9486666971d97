/*
 * Looks up a DetailsItem's main image, its first and second line texts and its second-line image
 * under the item's root view. It assigns each one to the matching field, and unbind nulls the same
 * four fields. Unbind refuses a second call.
 */
package com.brasaria.liferpgtasks.view.customViews;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public class DetailsItem_ViewBinding implements Unbinder {

    private DetailsItem target;

    public DetailsItem_ViewBinding(DetailsItem target, View view) {
        this.target = target;

        // Each id must exist under the root with a view castable to the named class. Otherwise
        // construction throws with the quoted field label.
        target.detailsItemImage = Utils.findRequiredViewAsType(view, R.id.details_item_image, "field 'detailsItemImage'", ImageView.class);
        target.firstLineText = Utils.findRequiredViewAsType(view, R.id.first_line_text, "field 'firstLineText'", TextView.class);
        target.secondLineText = Utils.findRequiredViewAsType(view, R.id.second_line_text, "field 'secondLineText'", TextView.class);
        target.secondLineImage = Utils.findRequiredViewAsType(view, R.id.second_line_image, "field 'secondLineImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        DetailsItem target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing the stored target before the fields makes any repeated unbind fail at the check
        // above.
        this.target = null;

        target.detailsItemImage = null;
        target.firstLineText = null;
        target.secondLineText = null;
        target.secondLineImage = null;

    }
}
