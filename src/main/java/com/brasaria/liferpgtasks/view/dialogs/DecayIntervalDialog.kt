/*
 * Lets the user pick a decay interval as an amount and a unit of hours, days or weeks, and reports
 * it to the hosting activity in milliseconds when the dialog closes. onCreateDialog inflates the
 * layout, seeds the amount with 1, attaches the text watcher and the unit listener, then checks
 * the first unit, which runs onUnitChecked and sets maxAmount. Both the watcher and onUnitChecked
 * clamp the typed amount to maxAmount for the checked unit. The OK button has no handler of its
 * own, so the result is computed in onDismiss and passed on through OnIntervalSelectedListener.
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

class DecayIntervalDialog : DialogFragment() {
    companion object {
        fun newInstance() : DecayIntervalDialog{
            return DecayIntervalDialog()
        }
    }

    /**
     * The hosting activity must implement this, because onDismiss casts the activity to it and
     * passes the interval in milliseconds.
     */
    interface OnIntervalSelectedListener{
        fun onIntervalSelected(interval: Long)
    }

    /**
     * Largest amount allowed for the checked unit; it stays 0 until onCreateDialog checks the
     * first unit.
     */
    private var maxAmount = 0

    /**
     * Inflated in onCreateDialog and read by every other method, so none of them may run before
     * that.
     */
    private lateinit var dialogView: View

    private fun watchAmountInput(){
        dialogView.findViewById<EditText>(R.id.decayAmountEditText)!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // An empty or non-positive input counts as 1 when compared with the limit
                val input = if (s.toString().isEmpty()) 1 else s.toString().toIntOrNull() ?: Int.MAX_VALUE
                val amount = if (input > 0) {
                    input
                } else {
                    1
                }
                // Writing the limit back fires this watcher again, but the limit itself passes the
                // check, so the reset ends after one pass. A string that fails to parse becomes
                // Int.MAX_VALUE and is likewise replaced by the limit.
                if (amount > maxAmount){
                    dialogView.findViewById<EditText>(R.id.decayAmountEditText)!!.setText("$maxAmount")
                }
            }

        })
    }

    private fun setupUnitListener(){
        dialogView.findViewById<RadioGroup>(R.id.decayUnitsRadioGroup)!!.setOnCheckedChangeListener{
            group, checkedId -> onUnitChecked(group, checkedId)
        }
    }

    /**
     * Runs on every unit change. It restores the plain labels, sets maxAmount from the checked
     * child's index, then brings the current text into range; for example, 72 typed under hours
     * becomes 28 once days is checked.
     */
    private fun onUnitChecked(group: RadioGroup, checkedId: Int) {
        val checkedButton = group.findViewById<View>(checkedId) as RadioButton
        val qualitiesRadioButton = group.getChildAt(0) as RadioButton
        val addictionRadioButton = group.getChildAt(1) as RadioButton
        val healthRadioButton = group.getChildAt(2) as RadioButton

        qualitiesRadioButton.setText(R.string.notify_hours)
        addictionRadioButton.setText(R.string.notify_days)
        healthRadioButton.setText(R.string.notify_weeks)

        when(group.indexOfChild(checkedButton)){
            0 -> {
                maxAmount = 5 * 24 //5 days
            }
            1 -> {
                maxAmount = 28 //4 weeks
            }
            2 ->{
                maxAmount = 4 //1 month
            }
        }
        var inputString = dialogView.findViewById<EditText>(R.id.decayAmountEditText)!!.text.toString()
        if (inputString.isEmpty()) {
            dialogView.findViewById<EditText>(R.id.decayAmountEditText)!!.setText("1")
            inputString = "1"
        }
        // Both checks below compare this value read before any reset, so at most one of them
        // rewrites the text.
        val input = inputString.toInt()

        if (input > maxAmount){
            dialogView.findViewById<EditText>(R.id.decayAmountEditText)!!.setText("$maxAmount")
        }
        if (input <= 0){
            dialogView.findViewById<EditText>(R.id.decayAmountEditText)!!.setText("1")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialogView = View.inflate(context, R.layout.specific_decay_interval_dialog, null)
        // Set before the watcher is attached, because maxAmount is still 0 and the watcher would
        // otherwise turn this 1 into 0.
        dialogView.findViewById<EditText>(R.id.decayAmountEditText)!!.setText("1")
        watchAmountInput()
        // Must come before the first unit is checked below, so that the check fires onUnitChecked
        // and maxAmount becomes 120.
        setupUnitListener()
        (dialogView.findViewById<RadioGroup>(R.id.decayUnitsRadioGroup)!!.getChildAt(0 /*qualitiesRadioButton*/) as RadioButton)
                .isChecked  = true
        val builder = AlertDialog.Builder(context)
                        .setCancelable(false)
                        .setTitle(R.string.notify_custom_dialog_title)
        // With a null listener, OK only dismisses and onDismiss produces the result;
        // setCancelable(false) blocks cancelling by back-press or outside touch.
        return builder
                .setView(dialogView)
                .setPositiveButton(getString(R.string.ok), null)
                .create()
    }

    /**
     * Runs on every dismissal. Empty or non-positive text counts as 1, and the unit comes from the
     * checked button's index; e.g. 3 with days checked gives 3 × 86,400,000 = 259,200,000 ms. An
     * index outside 0 to 2 gives unit 0, so 0 is reported.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        val inputString = dialogView.findViewById<EditText>(R.id.decayAmountEditText)!!.text.toString()
        val input = (if (inputString.isEmpty()) "0" else inputString).toInt()

        val amount = if (input > 0) {
            input
        } else {
            1
        }
        val checkedId = dialogView.findViewById<RadioGroup>(R.id.decayUnitsRadioGroup)!!.checkedRadioButtonId
        val checkedItemIndex = dialogView.findViewById<RadioGroup>(R.id.decayUnitsRadioGroup)!!.indexOfChild(dialogView.findViewById<RadioGroup>(R.id.decayUnitsRadioGroup)!!.findViewById(checkedId))
        val unit = when (checkedItemIndex) {
            0 -> {1000L * 60 * 60 }
            1 -> {1000L * 60 * 60 * 24}
            2 -> {1000L * 60 * 60 * 24 * 7}
            else -> {0L}
        }

        (activity as OnIntervalSelectedListener?)?.onIntervalSelected(amount * unit)
    }
}
