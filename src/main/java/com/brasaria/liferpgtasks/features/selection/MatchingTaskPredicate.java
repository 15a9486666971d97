package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.SelectableItemId;

import g.c0.c.l;
import g.c0.d.m;

final class MatchingTaskPredicate extends m<Boolean> implements l<SelectableItemId, Boolean> {
    final SelectableItemId task;

    MatchingTaskPredicate(SelectableItemId task) {
        super(1);
        this.task = task;
    }

    @Override
    public final Boolean invoke(SelectableItemId it) {
        // Only the two ids are compared. No other field of either item takes part.
        return g.c0.d.l.e(it.getId(), task.getId());
    }
}
