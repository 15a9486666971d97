/*
 * Predicate that returns true when an item's id string equals the captured task's id string.
 * Intrinsics.areEqual compares with equals and treats two nulls as equal, so separate instances
 * with the same id match.
 */
package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.SelectableItemId;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class MatchingTaskPredicate extends Lambda<Boolean> implements Function1<SelectableItemId, Boolean> {
    final SelectableItemId task;

    MatchingTaskPredicate(SelectableItemId task) {
        super(1);
        this.task = task;
    }

    @Override
    public final Boolean invoke(SelectableItemId it) {
        return kotlin.jvm.internal.Intrinsics.areEqual(it.getIdString(), task.getIdString());
    }
}
