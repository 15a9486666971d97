package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.view.activities.ThemedActivity;
import com.brasaria.liferpgtasks.view.activities.achievements.EditAchievementActivity;

import g.c0.c.l;
import g.c0.d.m;
import g.w;

import java.util.UUID;

final class EditAchievementCallback extends m implements l {
    final ThemedActivity activity;
    final SelectionController selection;

    EditAchievementCallback(ThemedActivity activity, SelectionController selection) {
        super(1);
        this.activity = activity;
        this.selection = selection;
    }

    /**
     * The editor is started before the selection is cleared, and the id is passed on unchanged.
     */
    public final void editAchievement(UUID id) {
        EditAchievementActivity.Companion.start(activity, id);
        selection.deselectAll();
    }

    @Override
    public Object invoke(Object id) {
        // A non-UUID argument fails this cast with ClassCastException before anything starts.
        editAchievement((UUID) id);
        return w.a;
    }
}
