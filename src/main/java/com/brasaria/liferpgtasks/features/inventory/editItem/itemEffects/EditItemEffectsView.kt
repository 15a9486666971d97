package com.brasaria.liferpgtasks.features.inventory.editItem.itemEffects

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.controllers.CharacteristicRepository
import com.brasaria.liferpgtasks.formatSignedValue
import com.brasaria.liferpgtasks.model.Effect
import rx.android.schedulers.AndroidSchedulers

/**
 * The consumption effects of the item being edited. Skill XP effects are listed (and edited or
 * removed) by SkillXpChangeEffectsView, hero XP and characteristic level effects get a row each
 * here, and NewEffectView adds effects of any type. Every change
 * lands in the one list that getEffects returns.
 */
class EditItemEffectsView(ctx: Context, attrs: AttributeSet) : LinearLayout(ctx, attrs) {

    private val contentView = View.inflate(ctx, R.layout.view_edit_item_effects, this)

    private var effects: List<Effect> = emptyList()
    private lateinit var fragmentManager: FragmentManager

    fun getEffects(): List<Effect> = effects

    fun setEffects(effects: List<Effect>, fragmentManager: FragmentManager) {
        this.effects = effects
        this.fragmentManager = fragmentManager
        render()
    }

    private fun render() {
        val skillEffects = effects.filterIsInstance<Effect.SkillEffect>()
        contentView.findViewById<SkillXpChangeEffectsView>(R.id.skillXpEffectsView)!!
            .bind(skillEffects, fragmentManager) { updated ->
                // The skill effects are replaced by the updated list; the other effects stay.
                effects = effects.filter { it !is Effect.SkillEffect } + updated
                render()
            }
        contentView.findViewById<NewEffectView>(R.id.newEffectView)!!.bind(
            effects.filterIsInstance<Effect.PlainEffect>(),
            skillEffects,
            effects.filterIsInstance<Effect.CharacteristicEffect>()
        ) { newEffect ->
            effects = effects + newEffect
            render()
        }
        // Hero XP and characteristic level rows, worded as InventoryController words them, are
        // drawn from the effects as they stand once the characteristics' titles are read. An
        // effect whose characteristic is gone gets no row. The remove image drops the effect.
        CharacteristicRepository()
            .getCharacteristics(effects.filterIsInstance<Effect.CharacteristicEffect>().map { it.characteristicId })
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { characteristics ->
                val rows = contentView.findViewById<LinearLayout>(R.id.otherEffectsView)!!
                rows.removeAllViews()
                for (effect in effects) {
                    val text = when (effect) {
                        is Effect.PlainEffect -> context.getString(R.string.item_effect_hero_xp_change_description, effect.formatSignedValue())
                        is Effect.CharacteristicEffect -> context.getString(
                            R.string.item_effect_characteristic_level_change_description,
                            effect.formatSignedValue(),
                            characteristics.firstOrNull { it.uuid == effect.characteristicId }?.title ?: continue
                        )
                        else -> continue
                    }
                    val row = InventoryItemEffectView(context)
                    rows.addView(row)
                    row.bind(text) {
                        effects = effects - effect
                        render()
                    }
                }
            }
    }
}
