/*
 * Binds the single circle ImageView of a DoubleColorCircleView from its layout into its field.
 * Unbind sets that field back to null and may be called only once.
 */
package com.brasaria.liferpgtasks.view.customViews;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public class DoubleColorCircleView_ViewBinding implements Unbinder {

    private DoubleColorCircleView target;

    public DoubleColorCircleView_ViewBinding(DoubleColorCircleView target, View view) {
        this.target = target;

        // Throws at construction if circle_image_view is missing or is not an ImageView.
        target.circleImageView = Utils.findRequiredViewAsType(view, R.id.circle_image_view, "field 'circleImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        DoubleColorCircleView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.circleImageView = null;

    }
}
