/*
 * Callback that writes an integer impact into the one MultiSelectionItem it was built with. The
 * adapter hands it to a row's holder, which calls it each time the user edits that row's impact.
 */
package com.brasaria.liferpgtasks.features.multiSelection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ItemImpactSetter extends Lambda implements Function1 {
    final MultiSelectionItem item;

    ItemImpactSetter(MultiSelectionItem item) {
        super(1);
        this.item = item;
    }

    public final void  update(int value) {
        this.item.setImpact(value);
    }

    @Override
    public Object invoke(Object p1) {
        update(((Number)p1).intValue());
        return Unit.INSTANCE;
    }
}
