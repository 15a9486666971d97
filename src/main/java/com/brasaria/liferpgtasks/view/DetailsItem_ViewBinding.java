/*
 * Connects a DetailsItem's three view fields to the children with matching ids inside a source
 * view, and clears them again on unbind.
 */
package com.brasaria.liferpgtasks.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public class DetailsItem_ViewBinding implements Unbinder {
    private DetailsItem target;

    @UiThread
    public DetailsItem_ViewBinding(DetailsItem target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source or the view has a different type;
        // the quoted field name appears in that error.
        target.firstLineText = Utils.findRequiredViewAsType(source, R.id.first_line_text, "field 'firstLineText'", TextView.class);
        target.secondLineText = Utils.findRequiredViewAsType(source, R.id.second_line_text, "field 'secondLineText'", TextView.class);
        target.secondLineImage = Utils.findRequiredViewAsType(source, R.id.second_line_image, "field 'secondLineImage'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DetailsItem target = this.target;
        // A second unbind finds target already null and throws instead of clearing the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.firstLineText = null;
        target.secondLineText = null;
        target.secondLineImage = null;
    }
}
