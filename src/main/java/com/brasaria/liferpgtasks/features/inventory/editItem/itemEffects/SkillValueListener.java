/*
 * Callback for the edit dialog's positive button: it parses the entered text as a number, writes
 * it into the captured skill effect and reports the view's effect list as updated.
 */
package com.brasaria.liferpgtasks.features.inventory.editItem.itemEffects;

import com.brasaria.liferpgtasks.model.Effect;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SkillValueListener extends Lambda implements Function1 {
    final Effect.SkillEffect $effect;
    final SkillXpChangeEffectsView this$0;

    SkillValueListener(Effect.SkillEffect effect, SkillXpChangeEffectsView view) {
        super(1);
        this.$effect = effect;
        this.this$0 = view;
    }

    /**
     * Double.parseDouble throws NumberFormatException on text that is not a number; "12.5", for
     * example, sets the amount to 12.5. The effect is changed in place, so the list passed on is
     * the same one the view holds.
     */
    public final void applyValue(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        this.$effect.setAmount(Double.parseDouble(it));
        this.this$0.getOnDataUpdated().invoke(this.this$0.getEffects());
    }

    @Override
    public Object invoke(Object value) {
        // The argument must be a String; any other type throws ClassCastException.
        applyValue((String) value);
        return Unit.INSTANCE;
    }
}
