/*
 * Lets the user choose a notification interval as an amount in minutes, hours, days or weeks and
 * passes it in milliseconds to the callback given to newInstance. onCreateDialog inflates the
 * layout, seeds the amount with 1, attaches a text watcher and a unit listener, then checks the
 * minutes button, which runs onUnitChecked and sets maxAmount to 600. The watcher and
 * onUnitChecked keep the amount at or below maxAmount and replace 0 with 1. Pressing OK runs
 * onPositiveClick, which computes the interval, invokes the callback and dismisses the dialog.
 */
package com.brasaria.liferpgtasks.view.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.DialogFragment
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.R.id as ViewIds

class NotifyDialog : DialogFragment() {

    /**
     * Inflated in onCreateDialog and read by every other method, which therefore must not run
     * before it.
     */
    private lateinit var dialogView: View
    /**
     * Assigned only by newInstance; when it is null, OK still dismisses the dialog but reports
     * nothing.
     */
    private var dismissListener: ((interval: Long) -> Unit)? = null
    /**
     * Upper bound for the amount in the checked unit; 0 until onCreateDialog checks the minutes
     * button.
     */
    private var maxAmount = 0

    private fun watchAmountInput(){
        dialogView.findViewById<EditText>(ViewIds.notifyAmountEditText)!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Empty text is compared as 1, and a string that fails to parse, such as one too
                // long for Int, becomes Int.MAX_VALUE so it is always over the limit and replaced.
                val input = if (s.toString().isEmpty()) 1 else s.toString().toIntOrNull() ?: Int.MAX_VALUE
                val amount = if (input != 0) {
                    input
                } else {
                    1
                }
                // Resetting the text fires this watcher again, but the limit itself passes the
                // check, so the reset ends after one pass.
                if (amount > maxAmount){
                    dialogView.findViewById<EditText>(ViewIds.notifyAmountEditText)!!.setText("$maxAmount")
                }
            }

        })
    }

    private fun setupUnitListener(){
        dialogView.findViewById<RadioGroup>(ViewIds.notifyUnitsRadioGroup)!!.setOnCheckedChangeListener{
            group, checkedId -> onUnitChecked(group, checkedId)
        }
    }

    /**
     * Called on every unit change. It first restores all four plain labels so only the newly
     * checked button shows its checked label, then sets maxAmount by child index and fits the text
     * to it; e.g. 300 typed under minutes becomes 120 when hours is checked.
     */
    private fun onUnitChecked(group: RadioGroup, checkedId: Int) {
        val checkedButton = group.findViewById<View>(checkedId) as RadioButton
        val minutesRadioButton = group.getChildAt(0) as RadioButton
        val hoursRadioButton = group.getChildAt(1) as RadioButton
        val daysRadioButton = group.getChildAt(2) as RadioButton
        val weeksRadioButton = group.getChildAt(3) as RadioButton

        minutesRadioButton.setText(R.string.notify_minutes)
        hoursRadioButton.setText(R.string.notify_hours)
        daysRadioButton.setText(R.string.notify_days)
        weeksRadioButton.setText(R.string.notify_weeks)

        when (group.indexOfChild(checkedButton)) {
            0 -> {
                checkedButton.setText(R.string.notify_minutes_checked)
                maxAmount = 10 * 60 // 10 hours
            }
            1 -> {
                checkedButton.setText(R.string.notify_hours_checked)
                maxAmount = 5 * 24 //5 days
            }
            2 -> {
                checkedButton.setText(R.string.notify_days_checked)
                maxAmount = 28 //4 weeks
            }
            3 -> {
                checkedButton.setText(R.string.notify_weeks_checked)
                maxAmount = 4 //1 month
            }
        }
        var inputString = dialogView.findViewById<EditText>(ViewIds.notifyAmountEditText)!!.text.toString()
        if (inputString.isEmpty()) {
            dialogView.findViewById<EditText>(ViewIds.notifyAmountEditText)!!.setText("1")
            inputString = "1"
        }
        // Both checks compare this value read before any reset, so at most one of them rewrites
        // the text.
        val input = inputString.toInt()

        if (input > maxAmount){
            dialogView.findViewById<EditText>(ViewIds.notifyAmountEditText)!!.setText("$maxAmount")
        }
        if (input == 0){
            dialogView.findViewById<EditText>(ViewIds.notifyAmountEditText)!!.setText("1")
        }
    }

    /**
     * Turns the amount and the checked unit into milliseconds, e.g. 90 with minutes gives 90 ×
     * 60,000 = 5,400,000. The Int amount times the Long unit yields a Long. An index outside 0 to
     * 3 gives unit 0 and an interval of 0.
     */
    private fun onPositiveClick(dialog: DialogInterface, which: Int){
        val inputString = dialogView.findViewById<EditText>(ViewIds.notifyAmountEditText)!!.text.toString()
        // Empty text becomes 1 here, as elsewhere in the dialog.
        val input = (if (inputString.isEmpty()) "1" else inputString).toInt()
        val checkedId = dialogView.findViewById<RadioGroup>(ViewIds.notifyUnitsRadioGroup)!!.checkedRadioButtonId
        val checkedItemIndex = dialogView.findViewById<RadioGroup>(ViewIds.notifyUnitsRadioGroup)!!.indexOfChild(dialogView.findViewById<RadioGroup>(ViewIds.notifyUnitsRadioGroup)!!.findViewById(checkedId))
        val unit = when (checkedItemIndex) {
            0 -> {1000L * 60}
            1 -> {1000L * 60 * 60 }
            2 -> {1000L * 60 * 60 * 24}
            3 -> {1000L * 60 * 60 * 24 * 7}
            else -> {0L}
        }

        dismissListener?.invoke(input * unit)
        dialog.dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialogView = View.inflate(context, R.layout.specific_notify_dialog, null)
        // Set before the watcher exists, because with maxAmount still 0 the watcher would replace
        // this 1 with 0.
        dialogView.findViewById<EditText>(ViewIds.notifyAmountEditText)!!.setText("1")
        watchAmountInput()
        // Must come before the minutes button is checked, so that the check triggers onUnitChecked
        // and maxAmount becomes 600.
        setupUnitListener()
        (dialogView.findViewById<RadioGroup>(ViewIds.notifyUnitsRadioGroup)!!.getChildAt(0 /*minutesRadioButton*/) as RadioButton)
                .isChecked  = true
        val builder = AlertDialog.Builder(context)
                        .setCancelable(false)
                        .setTitle(R.string.notify_custom_dialog_title)
        // setCancelable(false) blocks cancelling by back-press or outside touch, and the OK
        // handler reports the value and then dismisses explicitly.
        return builder
                .setView(dialogView)
                .setPositiveButton(getString(R.string.ok)){
                    dialog, which -> onPositiveClick(dialog, which)
                }.create()
    }

    companion object {
        /**
         * Stores the callback on the new instance; it receives the interval in milliseconds when
         * OK is pressed.
         */
        fun newInstance(dismissListener : (interval: Long) -> Unit) : NotifyDialog {
            val dialog =  NotifyDialog()
            dialog.dismissListener = dismissListener
            return dialog
        }
    }
}
