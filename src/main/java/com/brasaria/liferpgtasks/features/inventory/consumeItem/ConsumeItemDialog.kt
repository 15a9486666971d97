/*
 * Shows what consuming one inventory item would do to the hero, skills and characteristics, and
 * applies those effects when the user confirms. The item id travels as a string argument from
 * newInstance to onCreateDialog, which binds the views and starts two loads. Once the item arrives
 * with a positive quantity, it is stored and its effects are calculated into consumeResult. The OK
 * button runs consumeItem, which reads both stored fields, so tapping it before the loads finish
 * skips some or all of the work. Every subscription is added to the inherited subscriptions.
 */
package com.brasaria.liferpgtasks.features.inventory.consumeItem

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker
import com.brasaria.liferpgtasks.bindItemImageThemed
import com.brasaria.liferpgtasks.controllers.CharacteristicChangesManager
import com.brasaria.liferpgtasks.controllers.CharacteristicRepository
import com.brasaria.liferpgtasks.controllers.HeroController
import com.brasaria.liferpgtasks.controllers.InventoryController
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor
import com.brasaria.liferpgtasks.controllers.SkillChangesInteractor
import com.brasaria.liferpgtasks.controllers.SkillRepository
import com.brasaria.liferpgtasks.dao.CharacteristicChangeStore
import com.brasaria.liferpgtasks.dao.SkillChangeDao
import com.brasaria.liferpgtasks.fadeInAndVisible
import com.brasaria.liferpgtasks.fadeOutAndGone
import com.brasaria.liferpgtasks.features.inventory.calc.CalculatedItemEffectsData
import com.brasaria.liferpgtasks.features.tasks.performTask.LevelAndXpChangeCompositeView
import com.brasaria.liferpgtasks.model.CharacteristicChange
import com.brasaria.liferpgtasks.model.InventoryItem
import com.brasaria.liferpgtasks.model.SkillChange
import com.brasaria.liferpgtasks.model.TaskIcon
import com.brasaria.liferpgtasks.parseUuid
import com.brasaria.liferpgtasks.view.dialogs.BaseRxDialog
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.addTo
import java.util.Date
import java.util.UUID

class ConsumeItemDialog : BaseRxDialog() {

    private val inventoryUseCase = InventoryController()
    private val itemImageUseCase = ItemImagesInteractor()

    private val heroUseCase = HeroController()
    private val skillsUseCase = SkillRepository()
    private val itemsUseCase = CharacteristicRepository()

    /**
     * These two recorders write one history entry per XP change when an item is consumed,
     * separately from the updates to the hero, skill and characteristic values.
     */
    private val characteristicRecorder = CharacteristicChangesManager(CharacteristicChangeStore())
    private val skillRecorder = SkillChangesInteractor(SkillChangeDao())

    /**
     * All bound views are lateinit and are filled by ButterKnife.bind in onCreateDialog, so
     * touching them before that throws.
     */
    @BindView(R.id.progress_view) lateinit var progressView : View
    @BindView(R.id.content_view) lateinit var contentView : View

    @BindView(R.id.characteristicsEffectsLayout) lateinit var characteristicsEffectLayout : View
    @BindView(R.id.characteristicsEffectsView) lateinit var characteristicsEffectView : LevelAndXpChangeCompositeView
    @BindView(R.id.heroEffectsLayout) lateinit var heroEffectLayout : View
    @BindView(R.id.heroEffectsView) lateinit var heroEffectView : LevelAndXpChangeCompositeView
    @BindView(R.id.skillsEffectsLayout) lateinit var skillsEffectLayout : View
    @BindView(R.id.skillsEffectsView) lateinit var skillsEffectView : LevelAndXpChangeCompositeView

    @BindView(R.id.item_title) lateinit var titleTextView : TextView
    @BindView(R.id.item_image) lateinit var imageImageView : ImageView

    /**
     * Both fields stay null until their load callbacks run; consumeItem checks each one and skips
     * the work that depends on it.
     */
    private var inventoryItem: InventoryItem? = null
    private var consumeResult: CalculatedItemEffectsData? = null

    companion object {
        private const val CURRENT_ITEM_UUID_ARG = "CURRENT_ITEM_UUID_ARG"

        /**
         * The UUID is stored as a string and parsed back with parseUuid in onCreateDialog.
         */
        fun newInstance(itemId: UUID): ConsumeItemDialog {
            return ConsumeItemDialog().apply {
                arguments = Bundle().apply {
                    putString(CURRENT_ITEM_UUID_ARG, itemId.toString())
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = View.inflate(context, R.layout.consume_item_dialog, null)
        ButterKnife.bind(this, view)
        // The double bang throws if the dialog was created without the arguments that newInstance
        // sets.
        val itemId = arguments!!.getString(CURRENT_ITEM_UUID_ARG)!!.parseUuid()
        loadInventoryItem(itemId)
        loadItemImage(itemId)
        // Because the dialog is not cancelable, back presses and outside taps do not close it. The
        // empty undo handler just closes it without applying anything.
        return AlertDialog.Builder(context)
            .setCancelable(false)
            .setView(view)
            .setPositiveButton(R.string.ok) { _, _ -> consumeItem() }
            .setNegativeButton(R.string.undo) { _, _ -> }
            .create()
    }

    private fun loadInventoryItem(id: UUID) {
        // take(1) uses only the first emission, so later changes to the item do not recalculate or
        // redraw the effects.
        inventoryUseCase.requestInventoryItem(id).take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // For a quantity of zero or less, the dialog closes and an error alert is shown
                // instead. showConsumeEffects never runs, so consumeResult stays null.
                if (it.quantityInInventory > 0) {
                    this.inventoryItem = it
                    titleTextView.text = it.title
                    progressView.fadeOutAndGone()
                    contentView.fadeInAndVisible()
                    showConsumeEffects(it)
                } else {
                    dismiss()
                    AlertDialog.Builder(context)
                        .setMessage(R.string.zero_quantity_error)
                        .setPositiveButton(R.string.ok, null)
                        .show()
                }
            }
            .addTo(subscriptions)
    }

    private fun loadItemImage(id: UUID) {
        // Without take(1), this keeps rebinding the image on every emission while the dialog is
        // open.
        itemImageUseCase.observeImage(id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // A null image falls back to the briefcase icon.
                val image = it ?: TaskIcon.newBriefcase()
                imageImageView.bindItemImageThemed(image, requireActivity())
            }
            .addTo(subscriptions)
    }

    private fun showConsumeEffects(inventoryItem: InventoryItem) {
        inventoryUseCase.observePerformTask(inventoryItem)
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                consumeResult = it
                // One main-looper handler is shared by all three effect views.
                val uiHandler = Handler(Looper.getMainLooper())
                // Each section is shown only when its change list is non-empty. For example, an
                // item with no skill changes fades the skills layout out while the others can
                // still appear.
                if (it.heroChanges.isNotEmpty()) {
                    heroEffectLayout.fadeInAndVisible()
                    heroEffectView.setLevelAndXpChanges(it.heroChanges, uiHandler)
                } else
                    heroEffectLayout.fadeOutAndGone()

                if (it.skillsChanges.isNotEmpty()) {
                    skillsEffectLayout.fadeInAndVisible()
                    skillsEffectView.setLevelAndXpChanges(it.skillsChanges, uiHandler)
                } else
                    skillsEffectLayout.fadeOutAndGone()

                if (it.characteristicsChanges.isNotEmpty()) {
                    characteristicsEffectLayout.fadeInAndVisible()
                    characteristicsEffectView.setLevelAndXpChanges(it.characteristicsChanges, uiHandler)
                } else
                    characteristicsEffectLayout.fadeOutAndGone()
            }
            .addTo(subscriptions)
    }

    private fun consumeItem() {
        // If the item has not loaded yet, confirming does nothing at all.
        inventoryItem?.let {
            AnalyticsTracker.instance.logEvent(AnalyticsTracker.Event.InvItemUsed(it.title))
            inventoryUseCase.useItem(it)

            // If the effects were never calculated, useItem has already run but no hero, skill or
            // characteristic updates or history entries are made.
            consumeResult?.let { effects ->
                heroUseCase.updateHero(effects.hero)

                // Empty collections are skipped, so no update call is made for them.
                if (effects.skills.isNotEmpty()) {
                    skillsUseCase.updateSkills(effects.skills)
                }

                if (effects.characteristics.isNotEmpty()) {
                    itemsUseCase.updateCharacteristics(effects.characteristics)
                }

                // Each change gets a fresh random UUID and the current time. The double bang
                // throws if a change carries no itemId, which stops the remaining records from
                // being written.
                effects.characteristicsChanges.forEach {
                    characteristicRecorder.addChange(CharacteristicChange(UUID.randomUUID(), it.itemId!!,
                        it.itemTitle, Date(), it.xpDiff))
                }

                effects.skillsChanges.forEach {
                    skillRecorder.saveSkillChange(SkillChange(UUID.randomUUID(), it.itemId!!,
                        it.itemTitle, Date(), it.xpDiff))
                }
            }
        }
    }

}
