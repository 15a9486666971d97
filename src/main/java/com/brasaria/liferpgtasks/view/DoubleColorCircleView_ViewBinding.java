/*
 * Assigns DoubleColorCircleView's circleImageView from the view with id circle_image_view inside
 * source, and sets it back to null on unbind.
 */
package com.brasaria.liferpgtasks.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public class DoubleColorCircleView_ViewBinding implements Unbinder {
    private DoubleColorCircleView target;

    @UiThread
    public DoubleColorCircleView_ViewBinding(DoubleColorCircleView target, View source) {
        this.target = target;

        // Throws if the id is missing or the view found is not an ImageView.
        target.circleImageView = Utils.findRequiredViewAsType(source, R.id.circle_image_view, "field 'circleImageView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DoubleColorCircleView target = this.target;
        // A second unbind finds target already null and throws rather than clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.circleImageView = null;
    }
}
