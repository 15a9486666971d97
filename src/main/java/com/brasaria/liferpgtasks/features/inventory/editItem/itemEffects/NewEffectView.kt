/*
 * Shows a clickable row that lets the user build one new item effect: hero XP, skill XP or
 * characteristic level. A click opens a type-choice dialog. The skill and characteristic paths
 * first load the full list from a repository behind a progress dialog and leave out entries that
 * already have an effect. Every path ends in a numeric input dialog. The finished Effect goes to
 * the callback stored by bind, and the click listener is set only inside bind.
 */
package com.brasaria.liferpgtasks.features.inventory.editItem.itemEffects

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.controllers.CharacteristicRepository
import com.brasaria.liferpgtasks.controllers.SkillRepository
import com.brasaria.liferpgtasks.model.Characteristic
import com.brasaria.liferpgtasks.model.Effect
import com.brasaria.liferpgtasks.model.Effect.CharacteristicEffect
import com.brasaria.liferpgtasks.model.Effect.PlainEffect
import com.brasaria.liferpgtasks.model.Effect.SkillEffect
import com.brasaria.liferpgtasks.model.Skill
import com.brasaria.liferpgtasks.showProgressDialog
import com.brasaria.liferpgtasks.view.dialogs.InputDialogBuilder
import com.brasaria.liferpgtasks.view.dialogs.SingleChoiceDialogBuilder
import rx.android.schedulers.AndroidSchedulers

class NewEffectView(ctx: Context, attrs: AttributeSet) : LinearLayout(ctx, attrs) {

    private val contentView = View.inflate(ctx, R.layout.view_new_effect, this)

    private lateinit var heroEffects: List<PlainEffect>
    private lateinit var skillEffects: List<SkillEffect>
    private lateinit var characteristicsEffects: List<CharacteristicEffect>

    private lateinit var onNewEffectAdded: (Effect) -> Unit

    fun bind(
        heroEffects: List<PlainEffect>,
        skillEffects: List<SkillEffect>,
        characteristicsEffects: List<CharacteristicEffect>,
        onNewEffectAdded: (Effect) -> Unit
    ) {
        this.heroEffects = heroEffects
        this.skillEffects = skillEffects
        this.characteristicsEffects = characteristicsEffects
        this.onNewEffectAdded = onNewEffectAdded
        // The title is set on each bind, and each bind also replaces the click listener below.
        contentView.findViewById<TextView>(R.id.newEffectTitleTextView)!!.setText(R.string.new_item_effect_dialog_title)

        // The listener reads the bound lists when it is clicked. With one existing hero effect,
        // the dialog offers only the skill and characteristic entries.
        setOnClickListener {
            // Hero XP can only be added once, so it is offered only while there is none
            val effects = if (heroEffects.isEmpty()) {
                // linkedMapOf keeps insertion order, so the dialog lists the labels in the order
                // written here.
                linkedMapOf(
                    context.getString(R.string.new_item_effect_type_hero_xp) to { onHeroXpChangeSelected() },
                    context.getString(R.string.new_item_effect_type_skill_xp) to { onSkillXpChangeSelected() },
                    context.getString(R.string.new_item_effect_type_characteristic_level) to { onCharacteristicLevelSelected() }
                )
            } else {
                linkedMapOf(
                    context.getString(R.string.new_item_effect_type_skill_xp) to { onSkillXpChangeSelected() },
                    context.getString(R.string.new_item_effect_type_characteristic_level) to { onCharacteristicLevelSelected() }
                )
            }

            // The dialog reports a position in this array, and the action is looked up again by
            // the label found at that position.
            val names = effects.keys.toTypedArray()
            SingleChoiceDialogBuilder(context)
                .setTitleText(context.getString(R.string.new_item_effect_dialog_title))
                .setItems(names) {
                    effects[names[it]]?.invoke()
                }
                .show()
        }
    }

    private fun onHeroXpChangeSelected() {
        InputDialogBuilder(context)
            .setTitle(context.getString(R.string.new_item_effect_type_hero_xp))
            .setValue("1.0")
            .setMaxValue(250.0)
            .setPositiveButton(context.getString(R.string.ok)) {
                val effect = PlainEffect(it.toDouble())
                onNewEffectAdded(effect)
            }
            .show()
    }

    private fun onCharacteristicLevelSelected() {
        val progressDialog = context.showProgressDialog()
        // take(1) handles only the first emitted list. observeOn moves the dismissal and the
        // dialogs onto the main thread.
        CharacteristicRepository()
            .getAllCharacteristics()
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { allCharacteristics ->
                progressDialog.dismiss()
                // If the bound effects already cover characteristic A, and the repository returns
                // A, B and C, only B and C are offered. Position 0 then resolves to B.
                val filteredItems = allCharacteristics.filter { characteristic -> characteristicsEffects.none { it.characteristicId == characteristic.uuid } }
                // The names come from filteredItems in the same order, so a chosen position
                // indexes filteredItems directly.
                val names = filteredItems.map { it.title }.toTypedArray()
                SingleChoiceDialogBuilder(context)
                    .setTitleText(context.getString(R.string.select_characteristic))
                    .setItems(names) {
                        showCharacteristicLevelInput(filteredItems[it])
                    }.show()
            }
    }

    /**
     * Same flow as the characteristic path, but it uses skills and matches existing SkillEffects
     * by skillId.
     */
    private fun onSkillXpChangeSelected() {
        val progressDialog = context.showProgressDialog()
        SkillRepository()
            .getAllSkills(false)
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { skills ->
                progressDialog.dismiss()
                val filteredItems = skills.filter { skill -> skillEffects.none { it.skillId == skill.uuid } }
                // The labels use title2, in the same order as filteredItems, so the chosen
                // position maps straight back to a skill.
                val names = filteredItems.map { it.title2 }.toTypedArray()
                SingleChoiceDialogBuilder(context)
                    .setTitleText(context.getString(R.string.select_skill))
                    .setItems(names) {
                        showSkillXpInput(filteredItems[it])
                    }.show()
            }
    }

    /**
     * Upper bound 10. The effect records the chosen characteristic's uuid along with the entered
     * amount.
     */
    private fun showCharacteristicLevelInput(characteristic: Characteristic) {
        InputDialogBuilder(context)
            .setTitle(context.getString(R.string.new_item_effect_type_characteristic_level))
            .setValue("1.0")
            .setMaxValue(10.0)
            .setPositiveButton(context.getString(R.string.ok)) {
                val effect = CharacteristicEffect(it.toDouble(), characteristic.uuid)
                onNewEffectAdded(effect)
            }
            .show()
    }

    /**
     * Upper bound 100. The new SkillEffect stores the entered amount and the skill's uuid, which
     * the filter in onSkillXpChangeSelected checks against.
     */
    private fun showSkillXpInput(skill: Skill) {
        InputDialogBuilder(context)
            .setTitle(context.getString(R.string.new_item_effect_type_skill_xp))
            .setValue("1.0")
            .setMaxValue(100.0)
            .setPositiveButton(context.getString(R.string.ok)) {
                val effect = SkillEffect(it.toDouble(), skill.uuid)
                onNewEffectAdded(effect)
            }
            .show()
    }

}
