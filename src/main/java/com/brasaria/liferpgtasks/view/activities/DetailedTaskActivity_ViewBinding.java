/*
 * Attaches DetailedTaskActivity's toolbar, its two toolbar text lines, the fab, the list and the
 * progress view from the layout under source, and unbind nulls the same six fields. No listeners
 * are set here, so unbind has nothing to detach beyond the fields.
 */
package com.brasaria.liferpgtasks.view.activities;

import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public final class DetailedTaskActivity_ViewBinding implements Unbinder {
    private DetailedTaskActivity target;

    @UiThread
    public DetailedTaskActivity_ViewBinding(DetailedTaskActivity target, View source) {
        this.target = target;

        // Lookups run in order. A missing or wrongly typed view throws IllegalStateException with
        // the quoted field name, and fields assigned earlier stay set.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarFirstLine = Utils.findRequiredViewAsType(source, R.id.toolbar_first_line, "field 'toolbarFirstLine'", TextView.class);
        target.toolbarSecondLine = Utils.findRequiredViewAsType(source, R.id.toolbar_second_line, "field 'toolbarSecondLine'", TextView.class);
        target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        // progressView is a plain View, so only its presence is checked.
        target.progressView = Utils.findRequiredView(source, R.id.progress, "field 'progressView'");
    }

    @Override
    public void unbind() {
        DetailedTaskActivity target = this.target;
        // Guards against a repeated unbind: target is nulled below, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.toolbarFirstLine = null;
        target.toolbarSecondLine = null;
        target.fab = null;
        target.recyclerView = null;
        target.progressView = null;
    }
}
