/*
 * Lets the user pick reminder offsets from a list of longs passed in the arguments, and reports
 * the choices to the host activity. `onAttach` requires the host to implement the callback
 * interface. `onCreateDialog` inflates a `RecyclerView` and subscribes to the app state, and each
 * emission rebuilds the adapter with the current subscription status. The adapter reports
 * selections, requests for a new offset and errors through three lambdas. Errors become either an
 * upgrade prompt or a toast.
 */
package com.brasaria.liferpgtasks.reminder.selection

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.billing.PremiumManager
import com.brasaria.liferpgtasks.controllers.StatesInteractor
import com.brasaria.liferpgtasks.features.purchases.PremiumActivity
import com.brasaria.liferpgtasks.orEmptyList
import com.brasaria.liferpgtasks.util.Formats
import com.brasaria.liferpgtasks.util.ToastUtils
import com.brasaria.liferpgtasks.view.dialogs.BaseRxDialog
import rx.android.schedulers.AndroidSchedulers
import java.util.ArrayList

class ReminderDeltaSelectionDialog : BaseRxDialog() {
    private val repository = StatesInteractor()
    /**
     * This is set in `onAttach`, and all adapter events reach the host through it.
     */
    private var callback: ReminderSelectionCallback? = null
    private lateinit var recyclerView: RecyclerView
    private var adapter: ReminderDeltaAdapter? = null

    enum class ReminderDeltaError {
        NOT_SUBSCRIBED, MAX_LIMIT
    }

    interface ReminderSelectionCallback {
        fun onDeltasSelected(deltas: List<Long>)
        fun onNewDeltaRequested()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host without the interface fails here at attach time rather than later on the first
        // selection.
        if (context !is ReminderSelectionCallback) {
            throw RuntimeException("Calling activity should implement ReminderSelectionCallback")
        }
        callback = context
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        recyclerView = View.inflate(context, R.layout.dialog_reminder_delta_selection, null) as RecyclerView

        // Every emission of states replaces the adapter, rebuilding it from the arguments again.
        observeReminderState()

        return AlertDialog.Builder(context)
                .setTitle(R.string.reminder_setup_dialog_title)
                .setView(recyclerView)
                .setPositiveButton(R.string.ok, null)
                .create()
    }

    private fun observeReminderState() {
        subscriptions.add(
                repository.observeStates()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            setupRecycler(it.isNoAdsUnlocked)
                        }
        )
    }

    fun setupRecycler(noAdsUnlocked: Boolean) {
        // Premium features count as unlocked if either flag is true. With both false, the adapter
        // receives false.
        val hasSub = noAdsUnlocked || PremiumManager.getInstance().hasActiveSubscription()
        val context = context!!
        // This throws if the list argument is missing. `newInstance` always sets it.
        val reminderList = arguments!!.getLongArray(DELTA_LIST_ARG)!!.toList()
        val selectedDeltas = arguments!!.getIntegerArrayList(SELECTED_POSITIONS).orEmptyList()

        adapter = ReminderDeltaAdapter(context, reminderList, selectedDeltas, hasSub, { onDeltaSelected(it) },{ createNewDelta() }, { handleError(it) })
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    private fun onDeltaSelected(deltas: List<Long>) {
        callback?.onDeltasSelected(deltas)
    }

    private fun createNewDelta() {
        // The dialog is dismissed first, and the host is then asked to start creating a new
        // offset.
        dismiss()
        callback?.onNewDeltaRequested()
    }

    private fun handleError(error: ReminderDeltaError) {
        when (error) {
            ReminderDeltaError.NOT_SUBSCRIBED -> showSubscriptionRequiredDialog()
            ReminderDeltaError.MAX_LIMIT -> ToastUtils.showToast(R.string.max_number_of_notifications_reached)
        }
    }

    private fun showSubscriptionRequiredDialog() {
        val context = context!!
        AlertDialog.Builder(context)
                .setTitle(R.string.no_sub_multiple_reminders_error_dialog_title)
                .setMessage(R.string.no_sub_multiple_reminders_error_dialog_message)
                .setPositiveButton(Formats.getTryForFreeText(context)) { _, _ -> PremiumActivity.start(context, false, "reminders_limit") }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }

    companion object {
        fun newInstance(deltasList: List<Long>, selectedPositions: ArrayList<Int>): ReminderDeltaSelectionDialog {
            return ReminderDeltaSelectionDialog().apply {
                arguments = Bundle().apply {
                    // The offsets go in as a long array and the selected positions as an integer
                    // list, and `setupRecycler` reads both back under the same keys.
                    putLongArray(DELTA_LIST_ARG, deltasList.toLongArray())
                    putIntegerArrayList(SELECTED_POSITIONS, selectedPositions)
                }
            }
        }

        private const val DELTA_LIST_ARG = "DELTA_LIST"
        private const val SELECTED_POSITIONS = "SELECTED_POSITIONS"
    }
}
