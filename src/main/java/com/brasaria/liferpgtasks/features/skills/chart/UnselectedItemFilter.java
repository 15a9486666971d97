/*
 * Predicate used when saving the skill selection: it returns true for an id that is not in the
 * selected list, so filtering the full id list keeps only the ids to hide.
 */
package com.brasaria.liferpgtasks.features.skills.chart;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.List;

final class UnselectedItemFilter extends Lambda<Boolean> implements Function1<String, Boolean> {
    final List<String> selectedIds;

    @Override
    public final Boolean invoke( String selectedId) {
        // Uses a linear contains on the list, and an empty selection makes every id pass.
        return this.selectedIds.contains(selectedId) ^ true;
    }

    UnselectedItemFilter(List<String> selectedIds) {
        super(1);
        this.selectedIds = selectedIds;
    }
}
