package com.brasaria.liferpgtasks.features.inventory.editItem.itemEffects;

import com.brasaria.liferpgtasks.model.Effect;

import g.c0.c.l;
import g.w;

final class SkillValueListener extends g.c0.d.m implements l {
    final Effect.SkillEffect $effect;
    final SkillXpChangeEffectsView this$0;

    SkillValueListener(Effect.SkillEffect effect, SkillXpChangeEffectsView view) {
        super(1);
        this.$effect = effect;
        this.this$0 = view;
    }

    /**
     * Changes the effect in place and passes the same list on, unlike delete. Non-numeric text
     * makes Double.parseDouble throw NumberFormatException.
     */
    public final void applyValue(String it) {
        g.c0.d.l.i(it, "it");
        this.$effect.setAmount(Double.parseDouble(it));
        this.this$0.getOnDataUpdated().invoke(this.this$0.getEffects());
    }

    @Override
    public Object invoke(Object value) {
        applyValue((String) value);
        return w.a;
    }
}
