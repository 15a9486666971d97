/*
 * Dialog that lets the user tick which task outcomes (performed, failed, skipped, declined) should
 * notify friends. newInstance packs the preselected outcomes into arguments as name strings.
 * onCreateDialog inflates the view, pre-checks the matching boxes and wires row taps. Pressing OK
 * collects the checked boxes and hands them to the host, which onAttach requires to implement
 * ActionsListener.
 */
package com.brasaria.liferpgtasks.features.tasks.editTask

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.model.Task2
import com.brasaria.liferpgtasks.view.dialogs.BaseRxDialog

class NotifyFriendsActionDialog : BaseRxDialog() {
    interface ActionsListener {
        fun onActionsSelected(actions: List<Task2.Outcome>)
    }

    /**
     * Assigned in onCreateDialog and read later by the row listeners and sendSelectedActions, so
     * neither may run before the dialog is created.
     */
    private lateinit var rootView: View
    /**
     * Set only in onAttach, to the host context.
     */
    private var listener: ActionsListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        rootView = View.inflate(context, R.layout.dialog_notify_on_frineds_action_with_task, null)
        // Names come from newInstance, and valueOf throws on a name missing from Task2.Outcome.
        // Outcomes other than the four shown are ignored, and boxes not listed stay unchecked.
        arguments?.getStringArray(SELECTED_ACTIONS_ARG)?.map { Task2.Outcome.valueOf(it) }?.forEach { outcome ->
            when (outcome) {
                Task2.Outcome.TASK_PERFORMED -> rootView.findViewById<CheckBox>(R.id.performedCheckBox)!!.isChecked = true
                Task2.Outcome.TASK_DECLINED -> rootView.findViewById<CheckBox>(R.id.declinedCheckBox)!!.isChecked = true
                Task2.Outcome.TASK_FAILED -> rootView.findViewById<CheckBox>(R.id.failedCheckBox)!!.isChecked = true
                Task2.Outcome.TASK_SKIPPED -> rootView.findViewById<CheckBox>(R.id.skippedCheckBox)!!.isChecked = true
                else -> {}
            }
        }

        // Must run after rootView is inflated, because it looks up the row layouts inside it.
        setupRowClickListeners()

        return AlertDialog.Builder(context).setCancelable(false).setView(rootView)
            .setPositiveButton(R.string.ok) { _, _ ->
                sendSelectedActions()
            }.create()
    }

    /**
     * Attaching to a context that does not implement ActionsListener throws, so every host must
     * implement the interface.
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
     * Lets a tap anywhere on a row flip that row's checkbox, not only a tap on the box itself.
     */
    private fun setupRowClickListeners() {
        rootView.findViewById<LinearLayout>(R.id.performedLayout)!!.setOnClickListener {
            rootView.findViewById<CheckBox>(R.id.performedCheckBox)!!.isChecked = !rootView.findViewById<CheckBox>(R.id.performedCheckBox)!!.isChecked
        }
        rootView.findViewById<LinearLayout>(R.id.failedLayout)!!.setOnClickListener {
            rootView.findViewById<CheckBox>(R.id.failedCheckBox)!!.isChecked = !rootView.findViewById<CheckBox>(R.id.failedCheckBox)!!.isChecked
        }
        rootView.findViewById<LinearLayout>(R.id.skippedLayout)!!.setOnClickListener {
            rootView.findViewById<CheckBox>(R.id.skippedCheckBox)!!.isChecked = !rootView.findViewById<CheckBox>(R.id.skippedCheckBox)!!.isChecked
        }
        rootView.findViewById<LinearLayout>(R.id.declinedLayout)!!.setOnClickListener {
            rootView.findViewById<CheckBox>(R.id.declinedCheckBox)!!.isChecked = !rootView.findViewById<CheckBox>(R.id.declinedCheckBox)!!.isChecked
        }
    }

    /**
     * Outcomes are always listed in the order performed, failed, skipped, declined, whatever order
     * they were ticked in. If no box is checked, an empty list is still delivered. For example,
     * ticking declined then performed yields [TASK_PERFORMED, TASK_DECLINED].
     */
    private fun sendSelectedActions() {
        val list = mutableListOf<Task2.Outcome>()
        if (rootView.findViewById<CheckBox>(R.id.performedCheckBox)!!.isChecked) {
            list.add(Task2.Outcome.TASK_PERFORMED)
        }
        if (rootView.findViewById<CheckBox>(R.id.failedCheckBox)!!.isChecked) {
            list.add(Task2.Outcome.TASK_FAILED)
        }
        if (rootView.findViewById<CheckBox>(R.id.skippedCheckBox)!!.isChecked) {
            list.add(Task2.Outcome.TASK_SKIPPED)
        }
        if (rootView.findViewById<CheckBox>(R.id.declinedCheckBox)!!.isChecked) {
            list.add(Task2.Outcome.TASK_DECLINED)
        }
        listener?.onActionsSelected(list)
    }

    companion object {
        private const val SELECTED_ACTIONS_ARG = "SELECTED_ACTIONS_ARG"

        /**
         * Outcomes are stored by name in the fragment arguments and parsed back with valueOf in
         * onCreateDialog. For example, [TASK_FAILED] becomes ["TASK_FAILED"], which then
         * pre-checks the failed box.
         */
        fun newInstance(selectedActions: List<Task2.Outcome>): NotifyFriendsActionDialog {
            return NotifyFriendsActionDialog().apply {
                arguments = Bundle().apply {
                    putStringArray(SELECTED_ACTIONS_ARG, selectedActions.map { it.name }.toTypedArray())
                }
            }
        }
    }
}
