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
import com.brasaria.liferpgtasks.controller.AnalyticsTracker
import com.brasaria.liferpgtasks.controller.LifeController
import com.brasaria.liferpgtasks.data.mappers.CharacteristicMapper
import com.brasaria.liferpgtasks.data.mappers.SkillMapper
import com.brasaria.liferpgtasks.features.tasks.performTask.LevelAndXpChangeCompositeView
import com.brasaria.liferpgtasks.hide
import com.brasaria.liferpgtasks.loadImage
import com.brasaria.liferpgtasks.model.CharacteristicChange
import com.brasaria.liferpgtasks.model.InventoryItem
import com.brasaria.liferpgtasks.model.ItemImage
import com.brasaria.liferpgtasks.model.SkillChange
import com.brasaria.liferpgtasks.show
import com.brasaria.liferpgtasks.toUuid
import com.brasaria.liferpgtasks.usecases.CharacteristicChangeRepository
import com.brasaria.liferpgtasks.usecases.CharacteristicRepository
import com.brasaria.liferpgtasks.usecases.HeroUseCase
import com.brasaria.liferpgtasks.usecases.InventoryUseCase
import com.brasaria.liferpgtasks.usecases.ItemImageUseCase
import com.brasaria.liferpgtasks.usecases.ItemRemover
import com.brasaria.liferpgtasks.usecases.SkillChangeRepository
import com.brasaria.liferpgtasks.view.Dialogs.BaseDialog
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.addTo
import java.util.Date
import java.util.UUID

class ConsumeItemDialog : BaseDialog() {

    private val inventoryUseCase = InventoryUseCase()
    private val itemImageUseCase = ItemImageUseCase()

    private val heroUseCase = HeroUseCase()
    private val skillsUseCase = ItemRemover()
    private val itemsUseCase = CharacteristicRepository()

    private val characteristicRecorder = CharacteristicChangeRepository(CharacteristicMapper())
    private val skillRecorder = SkillChangeRepository(SkillMapper())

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

    private var inventoryItem: InventoryItem? = null
    private var consumeResult: ConsumptionResult? = null

    companion object {
        private const val CURRENT_ITEM_UUID_ARG = "CURRENT_ITEM_UUID_ARG"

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
        // The arguments are only set by newInstance, so a dialog created any other way fails here.
        val itemId = arguments!!.getString(CURRENT_ITEM_UUID_ARG)!!.toUuid()
        loadInventoryItem(itemId)
        loadItemImage(itemId)
        return AlertDialog.Builder(context)
            .setCancelable(false)
            .setView(view)
            .setPositiveButton(R.string.ok) { _, _ -> consumeItem() }
            .setNegativeButton(R.string.undo) { _, _ -> }
            .create()
    }

    private fun loadInventoryItem(id: UUID) {
        // Only the first emission is used, so later changes to the item do not refresh the dialog.
        inventoryUseCase.request(id).take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // With nothing left to consume, this dialog is closed and a separate error dialog
                // is shown instead; inventoryItem then stays null and OK does nothing.
                if (it.quantity > 0) {
                    this.inventoryItem = it
                    titleTextView.text = it.name
                    progressView.hide()
                    contentView.show()
                    showConsumeEffects(it)
                } else {
                    dismiss()
                    AlertDialog.Builder(context)
                        .setMessage(R.string.zero_quantity_error)
                        .setPositiveButton(R.string.ok, null)
                        .show()
                }
            }
            .addTo(compositeDisposable)
    }

    private fun loadItemImage(id: UUID) {
        // Not limited to one emission, so each new image replaces the shown one until the
        // subscriptions are disposed.
        itemImageUseCase.request(id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // A null image falls back to the default inventory image.
                val image = it ?: ItemImage.getDefaultInventoryItemImage()
                imageImageView.loadImage(image, requireActivity())
            }
            .addTo(compositeDisposable)
    }

    private fun showConsumeEffects(inventoryItem: InventoryItem) {
        inventoryUseCase.calculateConsumption(inventoryItem)
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Kept for consumeItem; if OK is pressed before this arrives, only the item itself
                // is consumed and no effects are applied.
                consumeResult = it
                val uiHandler = Handler(Looper.getMainLooper())
                // Each effect section is shown only when it has changes and is hidden otherwise.
                if (it.heroEffects.isNotEmpty()) {
                    heroEffectLayout.show()
                    heroEffectView.showChanges(it.heroEffects, uiHandler)
                } else
                    heroEffectLayout.hide()

                if (it.skillEffects.isNotEmpty()) {
                    skillsEffectLayout.show()
                    skillsEffectView.showChanges(it.skillEffects, uiHandler)
                } else
                    skillsEffectLayout.hide()

                if (it.characteristicEffects.isNotEmpty()) {
                    characteristicsEffectLayout.show()
                    characteristicsEffectView.showChanges(it.characteristicEffects, uiHandler)
                } else
                    characteristicsEffectLayout.hide()
            }
            .addTo(compositeDisposable)
    }

    private fun consumeItem() {
        // Null when OK is pressed before the item has loaded, or when its quantity was zero.
        inventoryItem?.let {
            LifeController.getInstance().analyticsTracker.track(AnalyticsTracker.Event.ITEM_CONSUMED, it.name)
            inventoryUseCase.consume(it)

            // The hero is always updated; the removal and save calls below are skipped when their
            // lists are empty.
            consumeResult?.let { effects ->
                heroUseCase.update(effects.hero)

                if (effects.itemsToRemove.isNotEmpty()) {
                    skillsUseCase.remove(effects.itemsToRemove)
                }

                if (effects.characteristicsToSave.isNotEmpty()) {
                    itemsUseCase.save(effects.characteristicsToSave)
                }

                // Each change gets a fresh UUID and the current time, and its id must be non-null
                // or this throws.
                effects.characteristicEffects.forEach {
                    characteristicRecorder.record(CharacteristicChange(UUID.randomUUID(), it.id!!,
                        it.title, Date(), it.change))
                }

                effects.skillEffects.forEach {
                    skillRecorder.record(SkillChange(UUID.randomUUID(), it.id!!,
                        it.title, Date(), it.change))
                }
            }
        }
    }

}
