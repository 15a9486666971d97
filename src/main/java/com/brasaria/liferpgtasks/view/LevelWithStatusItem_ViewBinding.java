/*
 * Assigns LevelWithStatusItem's level label and status field from the views with matching ids
 * inside source, and sets both back to null on unbind.
 */
package com.brasaria.liferpgtasks.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public class LevelWithStatusItem_ViewBinding implements Unbinder {
    private LevelWithStatusItem target;

    @UiThread
    public LevelWithStatusItem_ViewBinding(LevelWithStatusItem target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has a different type, so a layout
        // without these ids fails as soon as it is bound.
        target.levelTextView = Utils.findRequiredViewAsType(source, R.id.level_text_view, "field 'levelTextView'", TextView.class);
        target.statusEditText = Utils.findRequiredViewAsType(source, R.id.status_edit_text, "field 'statusEditText'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LevelWithStatusItem target = this.target;
        // The target reference is dropped before the fields are cleared, so a repeated unbind
        // throws instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.levelTextView = null;
        target.statusEditText = null;
    }
}
