/*
 * Receives a UUID, opens the achievement editor for it from the captured activity, and then clears
 * the captured TaskSelection, so the selection is empty once the editor has been launched.
 */
package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.view.activities.ThemedActivity;
import com.brasaria.liferpgtasks.view.activities.achievements.EditAchievementActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import java.util.UUID;

final class EditAchievementCallback extends Lambda implements Function1 {
    final ThemedActivity activity;
    final TaskSelection selection;

    EditAchievementCallback(ThemedActivity activity, TaskSelection selection) {
        super(1);
        this.activity = activity;
        this.selection = selection;
    }

    public final void editAchievement(UUID id) {
        EditAchievementActivity.Companion.start(activity, id);
        selection.clearSelection();
    }

    @Override
    public Object invoke(Object id) {
        // invoke takes an untyped Object; an argument that is not a UUID throws ClassCastException
        // here, before the editor starts or the selection is cleared.
        editAchievement((UUID) id);
        return Unit.INSTANCE;
    }
}
