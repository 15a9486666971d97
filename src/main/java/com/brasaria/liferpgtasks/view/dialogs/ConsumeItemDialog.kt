/*
 * Shows a non-cancelable dialog that asks to consume one inventory item, found by the UUID passed
 * in the fragment arguments. onCreateDialog inflates and binds the layout, then starts an
 * asynchronous item load. Only a loaded item with positive quantity is stored in item, and the OK
 * button consumes just that stored item. Both the item and image requests are observed on the main
 * thread and added to subscriptions() from the base class.
 */
package com.brasaria.liferpgtasks.view.Dialogs

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.controller.Analytics
import com.brasaria.liferpgtasks.controller.LifeController
import com.brasaria.liferpgtasks.gone
import com.brasaria.liferpgtasks.loadItemImage
import com.brasaria.liferpgtasks.model.InventoryItem
import com.brasaria.liferpgtasks.model.ItemImage
import com.brasaria.liferpgtasks.show
import com.brasaria.liferpgtasks.parseUuid
import com.brasaria.liferpgtasks.usecase.InventoryUseCase
import com.brasaria.liferpgtasks.usecase.ItemImageUseCase
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.subscribeBy
import java.util.UUID

@SuppressLint("ValidFragment")
class ConsumeItemDialog: BaseDialogFragment() {
    private val inventoryUseCase = InventoryUseCase()
    private val itemImageUseCase = ItemImageUseCase()

    /**
     * Stays null until the load delivers an item with quantity above zero.
     */
    private var item: InventoryItem? = null

    companion object Factory {
        private val itemUuidArgKey = "CURRENT_ITEM_UUID_ARG"

        /**
         * The UUID is stored as a string and parsed back in loadItem, so a dialog built without
         * these arguments fails at arguments!! there.
         */
        fun newInstance(itemId: UUID): ConsumeItemDialog {
            val fragment = ConsumeItemDialog()
            fragment.arguments = Bundle().apply {
                putString(itemUuidArgKey, itemId.toString())
            }
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        @SuppressLint("InflateParams")
        val view = View.inflate(context, R.layout.consume_item_dialog, null)
        // Binding must come before loadItem, because the load callback writes to the bound views.
        ButterKnife.bind(this, view)
        loadItem()
        return AlertDialog.Builder(context)
                .setCancelable(false)
                .setView(view)
                .setPositiveButton(R.string.ok) { _, _ -> consumeItem() }
                .setNegativeButton(R.string.undo) { _, _ -> }
                .create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    //
    // ================================= Items =====================================================
    //
    private fun consumeItem() {
        // If OK is tapped before the load has stored an item, nothing is consumed and no event is
        // logged.
        val inventoryItem = item ?: return
        LifeController.getInstance().analytics.logEvent(Analytics.EventType.ITEM_CONSUMED)
        inventoryUseCase.consumeItem(inventoryItem)
    }

    private fun loadItem() {
        // Declared before assignment so the callback can refer to its own subscription, and the
        // null-safe call covers the case where it is not yet set.
        var itemSubscription: Subscription? = null
        itemSubscription = inventoryUseCase.requestInventoryItem(arguments!!.getString(itemUuidArgKey).parseUuid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy({
                    // For example, quantity 0 closes this dialog and shows an error alert, while
                    // quantity 3 fills the title and image and swaps the progress view for the
                    // content.
                    if (it.quantity <= 0) {
                        dismiss()
                        AlertDialog.Builder(context)
                                .setMessage(R.string.zero_quantity_error)
                                .setPositiveButton(R.string.ok, null)
                                .show()
                    } else {
                        item = it
                        titleTextView.text = it.title
                        loadImage(it.imageId)
                        progressView.gone()
                        contentView.show()
                    }
                    // one-shot load: stop listening once the item has been handled
                    itemSubscription?.unsubscribe()
                })
        // Added to subscriptions() so it is tracked with the image request.
        subscriptions().add(itemSubscription)
    }


    //
    // ================================= Image =====================================================
    //
    private fun loadImage(imageId: UUID?) {
        subscriptions().add(itemImageUseCase.requestItemImage(imageId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // A null image result falls back to the default inventory image.
                    imageImageView.loadItemImage(it?: ItemImage.getDefaultInventoryItemImage(), requireActivity())
                })
    }


    //
    // ================================= Views =====================================================
    //
    @BindView(R.id.content_view)
    lateinit var contentView: View

    @BindView(R.id.item_image)
    lateinit var imageImageView: ImageView

    @BindView(R.id.progress_view)
    lateinit var progressView: View

    @BindView(R.id.item_title)
    lateinit var titleTextView: TextView
}
