/*
 * Fills an EditSubtasksDialog's progress view, subtask list and empty-list message from views
 * found in the given view, and clears them again on unbind.
 */
package com.brasaria.liferpgtasks.view.Dialogs;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaria.liferpgtasks.R;

public final class EditSubtasksDialog_ViewBinding implements Unbinder {
    private EditSubtasksDialog target;

    @UiThread
    public EditSubtasksDialog_ViewBinding(EditSubtasksDialog target, View view) {
        this.target = target;

        // progressView is looked up as a plain View with no type check, unlike the next two
        // fields, which must be a RecyclerView and a TextView.
        target.progressView = Utils.findRequiredView(view, R.id.progress, "field 'progressView'");
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.noSubtasksTextView = Utils.findRequiredViewAsType(view, R.id.no_tasks_error, "field 'noSubtasksTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        EditSubtasksDialog target = this.target;
        // Unbinding twice throws, because the first call has already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressView = null;
        target.recyclerView = null;
        target.noSubtasksTextView = null;
    }
}
