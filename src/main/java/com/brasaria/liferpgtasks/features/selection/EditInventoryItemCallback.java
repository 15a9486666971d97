package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.view.activities.EditInventoryItemActivity;
import com.brasaria.liferpgtasks.view.activities.ThemedActivity;

import g.c0.c.l;
import g.c0.d.m;
import g.w;

import java.util.UUID;

final class EditInventoryItemCallback extends m implements l {
    final ThemedActivity activity;
    final SelectionController selection;

    EditInventoryItemCallback(ThemedActivity activity, SelectionController selection) {
        super(1);
        this.activity = activity;
        this.selection = selection;
    }

    /**
     * The editor is started before the selection is cleared, and the id is passed on unchanged.
     */
    public final void editInventoryItem(UUID id) {
        EditInventoryItemActivity.Companion.start(activity, id);
        selection.deselectAll();
    }

    @Override
    public Object invoke(Object id) {
        // A non-UUID argument fails this cast with ClassCastException before anything starts.
        editInventoryItem((UUID) id);
        return w.a;
    }
}
