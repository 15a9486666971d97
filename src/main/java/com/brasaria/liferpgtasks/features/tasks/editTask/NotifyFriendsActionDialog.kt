package com.brasaria.liferpgtasks.features.tasks.editTask

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.ViewIds
import com.brasaria.liferpgtasks.model.Task
import com.brasaria.liferpgtasks.view.dialogs.BaseRxDialog

/**
 * Lets the user pick which task outcomes to be notified about. The host activity receives the
 * choice through ActionsListener.
 */
class NotifyFriendsActionDialog : BaseRxDialog() {
    interface ActionsListener {
        fun onActionsSelected(actions: List<Task.Outcome>)
    }

    private lateinit var rootView: View
    private var listener: ActionsListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        rootView = View.inflate(context, R.layout.dialog_notify_on_frineds_action_with_task, null)
        // Names come from newInstance, and valueOf throws on a name missing from Task.Outcome.
        // Outcomes other than the four shown are ignored, and boxes not listed stay unchecked.
        arguments?.getStringArray(SELECTED_ACTIONS_ARG)?.map { Task.Outcome.valueOf(it) }?.forEach { outcome ->
            when (outcome) {
                Task.Outcome.TASK_PERFORMED -> rootView.findViewById<CheckBox>(ViewIds.performedCheckBox).isChecked = true
                Task.Outcome.TASK_DECLINED -> rootView.findViewById<CheckBox>(ViewIds.declinedCheckBox).isChecked = true
                Task.Outcome.TASK_FAILED -> rootView.findViewById<CheckBox>(ViewIds.failedCheckBox).isChecked = true
                Task.Outcome.TASK_SKIPPED -> rootView.findViewById<CheckBox>(ViewIds.skippedCheckBox).isChecked = true
                else -> {}
            }
        }

        setupRowClickListeners()

        // The positive button reports the current selection, which may be an empty list.
        return AlertDialog.Builder(context).setCancelable(false).setView(rootView)
            .setPositiveButton(R.string.ok) { _, _ ->
                sendSelectedActions()
            }.create()
    }

    /**
     * The host must implement ActionsListener; any other host fails at attach time with a
     * RuntimeException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is ActionsListener) {
            throw RuntimeException("Calling activity should implement ${ActionsListener::class.java.simpleName}")
        } else {
            listener = context
        }
    }

    /**
     * Tapping anywhere on a row toggles its checkbox, not just the box itself.
     */
    private fun setupRowClickListeners() {
        rootView.findViewById<LinearLayout>(ViewIds.performedLayout).setOnClickListener {
            rootView.findViewById<CheckBox>(ViewIds.performedCheckBox).isChecked = !rootView.findViewById<CheckBox>(ViewIds.performedCheckBox).isChecked
        }
        rootView.findViewById<LinearLayout>(ViewIds.failedLayout).setOnClickListener {
            rootView.findViewById<CheckBox>(ViewIds.failedCheckBox).isChecked = !rootView.findViewById<CheckBox>(ViewIds.failedCheckBox).isChecked
        }
        rootView.findViewById<LinearLayout>(ViewIds.skippedLayout).setOnClickListener {
            rootView.findViewById<CheckBox>(ViewIds.skippedCheckBox).isChecked = !rootView.findViewById<CheckBox>(ViewIds.skippedCheckBox).isChecked
        }
        rootView.findViewById<LinearLayout>(ViewIds.declinedLayout).setOnClickListener {
            rootView.findViewById<CheckBox>(ViewIds.declinedCheckBox).isChecked = !rootView.findViewById<CheckBox>(ViewIds.declinedCheckBox).isChecked
        }
    }

    /**
     * The result order is fixed (performed, failed, skipped, declined), not the order in which
     * boxes were ticked. Nothing is sent if no listener was attached.
     */
    private fun sendSelectedActions() {
        val list = mutableListOf<Task.Outcome>()
        if (rootView.findViewById<CheckBox>(ViewIds.performedCheckBox).isChecked) {
            list.add(Task.Outcome.TASK_PERFORMED)
        }
        if (rootView.findViewById<CheckBox>(ViewIds.failedCheckBox).isChecked) {
            list.add(Task.Outcome.TASK_FAILED)
        }
        if (rootView.findViewById<CheckBox>(ViewIds.skippedCheckBox).isChecked) {
            list.add(Task.Outcome.TASK_SKIPPED)
        }
        if (rootView.findViewById<CheckBox>(ViewIds.declinedCheckBox).isChecked) {
            list.add(Task.Outcome.TASK_DECLINED)
        }
        listener?.onActionsSelected(list)
    }

    companion object {
        private const val SELECTED_ACTIONS_ARG = "SELECTED_ACTIONS_ARG"

        /**
         * Outcomes travel as enum names in the arguments bundle, which restores them when the
         * dialog is recreated.
         */
        fun newInstance(selectedActions: List<Task.Outcome>): NotifyFriendsActionDialog {
            return NotifyFriendsActionDialog().apply {
                arguments = Bundle().apply {
                    putStringArray(SELECTED_ACTIONS_ARG, selectedActions.map { it.name }.toTypedArray())
                }
            }
        }
    }
}
