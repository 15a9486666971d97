/*
 * Fills DetailedCharacteristicActivity's view fields from the layout under source using Butter
 * Knife's Utils lookups, and clears them again in unbind. The constructor must run first, and
 * unbind may run only once.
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

public final class DetailedCharacteristicActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled here. unbind sets this to null, which is how a second
     * unbind call is detected.
     */
    private DetailedCharacteristicActivity target;

    @UiThread
    public DetailedCharacteristicActivity_ViewBinding(DetailedCharacteristicActivity target, View source) {
        this.target = target;

        // Each required lookup throws IllegalStateException naming the quoted field if the id is
        // absent or the view has another class. Fields assigned before a failing line stay set.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarFirstLine = Utils.findRequiredViewAsType(source, R.id.toolbar_first_line, "field 'toolbarFirstLine'", TextView.class);
        target.toolbarSecondLine = Utils.findRequiredViewAsType(source, R.id.toolbar_second_line, "field 'toolbarSecondLine'", TextView.class);
        // progressView and contentContainer are bound as plain View, so no cast check is made on
        // them.
        target.progressView = Utils.findRequiredView(source, R.id.progress, "field 'progressView'");
        target.contentContainer = Utils.findRequiredView(source, R.id.content, "field 'contentContainer'");
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
        target.addSkillView = Utils.findRequiredView(source, R.id.related_skill_layout, "field 'addSkillView'");
        target.emptyListTextView = Utils.findRequiredViewAsType(source, R.id.empty_list, "field 'emptyListTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        DetailedCharacteristicActivity target = this.target;
        // A repeated call finds target already null and fails here instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.toolbarFirstLine = null;
        target.toolbarSecondLine = null;
        target.progressView = null;
        target.contentContainer = null;
        target.recyclerView = null;
        target.fab = null;
        target.addSkillView = null;
        target.emptyListTextView = null;
    }
}
