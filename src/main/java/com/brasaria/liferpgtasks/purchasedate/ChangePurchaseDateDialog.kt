/*
 * Date picker for a reward purchase. newInstance packs the optional history item id and the date,
 * as epoch milliseconds, into the arguments. initViews reads them back and presets the picker.
 * saveDate then loads the history item once and saves a copy that carries the picked date.
 */
package com.brasaria.liferpgtasks.purchasedate

import android.os.Bundle
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.controllers.RewardHistoryInteractor
import com.brasaria.liferpgtasks.millisToDate
import com.brasaria.liferpgtasks.parseUuid
import com.brasaria.liferpgtasks.view.dialogs.BaseDatePickerDialog
import java.util.Date
import java.util.UUID

/**
 * Picks the date of a reward purchase. With a history item id the stored purchase gets the new
 * date; without one the date only goes to the listener.
 */
class ChangePurchaseDateDialog : BaseDatePickerDialog() {
    override fun getDialogTitle(): String = getString(R.string.change_purchase_date_dialog_title)

    private var historyItemId: UUID? = null
    private val repository = RewardHistoryInteractor()

    override fun initViews() {
        historyItemId = arguments?.getString(HISTORY_ITEM_ID_ARG)?.parseUuid()
        // arguments!! requires the dialog to be built by newInstance; a missing date argument
        // would read as 0, the epoch.
        setDate(millisToDate(arguments!!.getLong(PURCHASE_DATE_ARG)))
    }

    override fun saveDate(updatedDate: Date) {
        // With a null id nothing is stored here. take(1) ends the subscription after the first
        // value, a null item is skipped, and the copy keeps every field but the date.
        historyItemId?.let { id ->
            repository.observeHistoryItem(id)
                    .take(1)
                    .subscribe { item ->
                        item?.let { repository.saveHistoryItem(it.copy(it.itemId, it.rewardId, updatedDate, it.goldSpent, it.rewardTitle)) }
                    }
        }
    }

    companion object {
        private const val HISTORY_ITEM_ID_ARG = "HISTORY_ITEM_ID_ARG"
        private const val PURCHASE_DATE_ARG = "PURCHASE_DATE_ARG"

        fun newInstance(historyItemId: UUID?, purchaseDate: Date): ChangePurchaseDateDialog {
            val dialog = ChangePurchaseDateDialog()
            val arguments = Bundle()
            arguments.putString(HISTORY_ITEM_ID_ARG, historyItemId?.toString())
            arguments.putLong(PURCHASE_DATE_ARG, purchaseDate.time)
            dialog.arguments = arguments
            return dialog
        }
    }
}
