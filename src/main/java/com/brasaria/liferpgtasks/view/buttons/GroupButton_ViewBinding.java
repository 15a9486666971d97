/*
 * Binds a GroupButton's title text and arrow image from its layout into the button's fields, and
 * clears them again in unbind. A second unbind throws because the stored target is already null.
 */
package com.brasaria.liferpgtasks.view.buttons;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public class GroupButton_ViewBinding implements Unbinder {

    private GroupButton target;

    public GroupButton_ViewBinding(GroupButton target, View view) {
        this.target = target;

        // Both lookups are required and type-checked, so a layout lacking either id fails here
        // instead of leaving a field null.
        target.groupTitle = Utils.findRequiredViewAsType(view, R.id.group_title, "field 'groupTitle'", TextView.class);
        target.arrowIndicator = Utils.findRequiredViewAsType(view, R.id.arrow_indicator, "field 'arrowIndicator'", ImageView.class);
    }

    @Override
    public void unbind() {
        GroupButton target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.groupTitle = null;
        target.arrowIndicator = null;

    }
}
