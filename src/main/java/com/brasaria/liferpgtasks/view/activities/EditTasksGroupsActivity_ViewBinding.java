/*
 * Binds EditTasksGroupsActivity's toolbar, list and fab from the layout under source, and routes
 * fab taps to fabClicked through a debounced listener. fabView keeps the clicked view so unbind
 * can detach its listener after nulling the three activity fields.
 */
package com.brasaria.liferpgtasks.view.activities;

import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public final class EditTasksGroupsActivity_ViewBinding implements Unbinder {
    private EditTasksGroupsActivity target;

    private View fabView;

    @UiThread
    public EditTasksGroupsActivity_ViewBinding(EditTasksGroupsActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        View view;
        // Found once as a View and then cast to FloatingActionButton, so the field and the click
        // source are one instance. The lookup throws, naming both field and method, if the id is
        // absent.
        view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'fabClicked'");
        target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
        fabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fabClicked();
            }
        });
    }

    @Override
    public void unbind() {
        EditTasksGroupsActivity target = this.target;
        // target is cleared just below, so a repeated unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.recyclerView = null;
        target.fab = null;

        // Removing the listener drops the view's hold on the activity it captured.
        fabView.setOnClickListener(null);
        fabView = null;
    }
}
