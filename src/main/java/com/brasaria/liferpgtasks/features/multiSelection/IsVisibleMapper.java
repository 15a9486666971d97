/*
 * Predicate that MultiSelectionAdapter.setItems uses to filter its list. It is a shared, stateless
 * instance that returns each MultiSelectionItem's visible flag, so only visible items become rows.
 */
package com.brasaria.liferpgtasks.features.multiSelection;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class IsVisibleMapper extends Lambda<Boolean> implements Function1<MultiSelectionItem, Boolean> {
    public static final IsVisibleMapper INSTANCE = new IsVisibleMapper();

    IsVisibleMapper() {
        super(1);
    }

    @Override
    public final Boolean invoke(MultiSelectionItem it) {
        Intrinsics.checkNotNullParameter(it, "it");

        return it.isVisible();
    }
}
