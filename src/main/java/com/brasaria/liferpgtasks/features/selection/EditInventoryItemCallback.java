/*
 * Receives a UUID, starts the inventory item editor for that id from the captured activity, and
 * then clears the captured TaskSelection so that no items remain selected after the launch.
 */
package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.view.activities.EditInventoryItemActivity;
import com.brasaria.liferpgtasks.view.activities.ThemedActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import java.util.UUID;

final class EditInventoryItemCallback extends Lambda implements Function1 {
    final ThemedActivity activity;
    final TaskSelection selection;

    EditInventoryItemCallback(ThemedActivity activity, TaskSelection selection) {
        super(1);
        this.activity = activity;
        this.selection = selection;
    }

    public final void editInventoryItem(UUID id) {
        EditInventoryItemActivity.Companion.start(activity, id);
        selection.clearSelection();
    }

    @Override
    public Object invoke(Object id) {
        // The cast runs before anything else, so a non-UUID argument throws ClassCastException
        // without starting the editor and without clearing the selection.
        editInventoryItem((UUID) id);
        return Unit.INSTANCE;
    }
}
