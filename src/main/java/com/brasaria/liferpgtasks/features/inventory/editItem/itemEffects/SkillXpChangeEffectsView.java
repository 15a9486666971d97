package com.brasaria.liferpgtasks.features.inventory.editItem.itemEffects;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Utils;
import com.brasaria.liferpgtasks.controllers.SkillRepository;
import com.brasaria.liferpgtasks.model.Effect;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.view.dialogs.InputDialogBuilder;

import g.c0.d.l;
import g.w;

import j.m.b.a;
import j.q.a.e_2;
import j.w.b_2;

import java.util.Iterator;
import java.util.List;

/**
 * Lists an item's skill XP change effects, one row per effect whose skill is found. Tapping a row
 * edits the amount, and its delete icon drops the effect.
 */
public final class SkillXpChangeEffectsView extends BaseEffectView<Effect.SkillEffect> {
    private final SkillRepository skillUseCase = new SkillRepository();

    public SkillXpChangeEffectsView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        l.i(ctx, "ctx");
        l.i(attrs, "attrs");
    }

    /**
     * Each effect gets its own skill lookup. The subscription joins the view's subscriptions, so
     * refreshEffects can replace them all together.
     */
    private final void observeSkillXp(Effect.SkillEffect effect) {
        SkillXpChangeEffectsView view = this;
        j.l subscription = skillUseCase.getSkill(effect.getSkillId(), false)
                .s0(1)
                .R(a.b())
                .m0(skill -> showSkillEffect(view, effect, skill));
        l.h(subscription, "skillUseCase.requestSkil\u2026          }\n            }");
        e_2.a(subscription, getSubscriptions());
    }

    private static final void showSkillEffect(SkillXpChangeEffectsView this$0, Effect.SkillEffect effect, Skill skill) {
        l.i(this$0, "this$0");
        l.i(effect, "$effect");
        // An effect whose skill no longer exists gets no row.
        if (skill == null) {
            return;
        }
        Context context = this$0.getContext();
        l.h(context, "context");
        InventoryItemEffectView effectRow = new InventoryItemEffectView(context);
        this$0.getEffectsContainer().addView(effectRow);

        String valueString = Utils.formatSignedValue(effect);
        String text = this$0.getContext()
                .getString(R.string.item_effect_skill_xp_change_description, valueString, skill.getTitle());
        l.h(text, "context.getString(R.stri\u2026ValueString, skill.title)");
        // The row is removed at once, and the list handed on lacks this effect. List.remove drops
        // only the first equal effect, so a duplicate stays.
        effectRow.bind(text, () -> {
            this$0.getEffectsContainer().removeView(effectRow);
            List copy = g.x.l.A0(this$0.getEffects());
            copy.remove(effect);
            this$0.getOnDataUpdated().invoke(copy);
            return w.a;
        });
        effectRow.setOnClickListener(clicked -> onEffectClicked(this$0, effect, clicked));
    }

    private static final void onEffectClicked(SkillXpChangeEffectsView this$0, Effect.SkillEffect effect, View view) {
        l.i(this$0, "this$0");
        l.i(effect, "$effect");
        this$0.showEditValueDialog(effect);
    }

    private final void showEditValueDialog(Effect.SkillEffect effect) {
        Context context = getContext();
        l.h(context, "context");
        InputDialogBuilder builder = new InputDialogBuilder(context);
        String title = getContext().getString(R.string.new_item_effect_type_skill_xp);
        l.h(title, "context.getString(R.stri\u2026tem_effect_type_skill_xp)");
        // The field starts with the amount as String.valueOf writes it, e.g. 5.0 becomes "5.0".
        // Input is capped at 100.0.
        InputDialogBuilder configured = builder.message(title)
                .hint(getContext().getString(R.string.current_value) + ": " + Utils.formatSignedValue(effect))
                .content(String.valueOf(effect.getAmount()))
                .maxValue(100.0);
        String okText = getContext().getString(R.string.ok);
        l.h(okText, "context.getString(R.string.ok)");
        configured.positive(okText, new SkillValueListener(effect, this)).show();
    }

    @Override
    public void refreshEffects() {
        // Rows are cleared before re-observing so repeated refreshes don't stack duplicate rows.
        // With no effects the view is only hidden, and old rows and subscriptions stay as they
        // are.
        if (!getEffects().isEmpty()) {
            getEffectsContainer().removeAllViews();
            getSubscriptions().b();
            setSubscriptions(new b_2());
            Iterator<Effect.SkillEffect> iterator = getEffects().iterator();
            while (iterator.hasNext()) {
                observeSkillXp(iterator.next());
            }
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }
}
