/*
 * Lists skill XP change effects as rows and lets the user edit or remove them. render rebuilds the
 * rows: for each effect it looks up the skill once, and on the main thread adds a row with the
 * signed amount and the skill title. Tapping a row opens an input dialog whose result updates that
 * effect in place. Tapping its delete icon removes the row and hands a copy of the list without
 * that effect to onDataUpdated. Pending lookups are held in the inherited subscription set, which
 * render resets before starting new ones.
 */
package com.brasaria.liferpgtasks.features.inventory.editItem.itemEffects;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.controllers.SkillRepository;
import com.brasaria.liferpgtasks.model.Effect;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.view.dialogs.InputDialogBuilder;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.lang.kotlin.SubscriptionKt;
import rx.subscriptions.CompositeSubscription;

import java.util.Iterator;
import java.util.List;

public final class SkillXpChangeEffectsView extends BaseEffectView<Effect.SkillEffect> {
    private final SkillRepository skillUseCase = new SkillRepository();

    public SkillXpChangeEffectsView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
    }

    /**
     * take(1) keeps only the first skill value, so later emissions from the repository cannot add
     * a second row for the same effect. The subscription is added to the shared set so that render
     * can cancel it.
     */
    private final void observeSkillXp(Effect.SkillEffect effect) {
        SkillXpChangeEffectsView view = this;
        Subscription subscription = skillUseCase.getSkill(effect.getSkillId(), false)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(skill -> showSkillEffect(view, effect, skill));
        Intrinsics.checkNotNullExpressionValue(subscription, "skillUseCase.requestSkil\u2026          }\n            }");
        SubscriptionKt.addTo(subscription, getSubscriptions());
    }

    /**
     * No row is added when the skill is null. Rows are appended as each lookup delivers, so their
     * order follows delivery order.
     */
    private static final void showSkillEffect(SkillXpChangeEffectsView this$0, Effect.SkillEffect effect, Skill skill) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(effect, "$effect");
        if (skill == null) {
            return;
        }
        Context context = this$0.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        InventoryItemEffectView effectRow = new InventoryItemEffectView(context);
        this$0.getEffectsContainer().addView(effectRow);

        String valueString = ExtensionsKt.formatSignedValue(effect);
        String text = this$0.getContext()
                .getString(R.string.item_effect_skill_xp_change_description, valueString, skill.getTitle2());
        Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.stri\u2026ValueString, skill.title)");
        // The delete callback leaves the held list untouched: it removes the row and passes a new
        // list without this effect, so the actual list change is up to whoever receives
        // onDataUpdated.
        effectRow.bind(text, () -> {
            this$0.getEffectsContainer().removeView(effectRow);
            List copy = CollectionsKt.toMutableList(this$0.getEffects());
            copy.remove(effect);
            this$0.getOnDataUpdated().invoke(copy);
            return Unit.INSTANCE;
        });
        effectRow.setOnClickListener(clicked -> onEffectClicked(this$0, effect, clicked));
    }

    private static final void onEffectClicked(SkillXpChangeEffectsView this$0, Effect.SkillEffect effect, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(effect, "$effect");
        this$0.showEditValueDialog(effect);
    }

    /**
     * The dialog starts with the current amount as text (5.0 becomes "5.0"), shows the signed
     * value as subtitle and passes 100.0 as the maximum. Its OK button runs SkillValueListener on
     * this same effect.
     */
    private final void showEditValueDialog(Effect.SkillEffect effect) {
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        InputDialogBuilder builder = new InputDialogBuilder(context);
        String title = getContext().getString(R.string.new_item_effect_type_skill_xp);
        Intrinsics.checkNotNullExpressionValue(title, "context.getString(R.stri\u2026tem_effect_type_skill_xp)");
        InputDialogBuilder configured = builder.setTitle(title)
                .setSubtitle(getContext().getString(R.string.current_value) + ": " + ExtensionsKt.formatSignedValue(effect))
                .setValue(String.valueOf(effect.getAmount()))
                .setMaxValue(100.0);
        String okText = getContext().getString(R.string.ok);
        Intrinsics.checkNotNullExpressionValue(okText, "context.getString(R.string.ok)");
        configured.setPositiveButton(okText, new SkillValueListener(effect, this)).show();
    }

    @Override
    public void render() {
        // With no effects the view is only hidden. Otherwise every old row is removed and the old
        // subscriptions are cleared, which unsubscribes lookups still running, so a late result
        // from an earlier render cannot add a stale row.
        if (!getEffects().isEmpty()) {
            getEffectsContainer().removeAllViews();
            getSubscriptions().clear();
            setSubscriptions(new CompositeSubscription());
            Iterator<Effect.SkillEffect> iterator = getEffects().iterator();
            while (iterator.hasNext()) {
                // Each effect starts its own lookup, and the view is made visible right away,
                // before any row arrives.
                observeSkillXp(iterator.next());
            }
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }
}
