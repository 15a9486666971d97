/*
 * Shows a dialog where the user enters a whole number and picks hours, days or weeks, and reports
 * the result to the host activity as milliseconds. onCreateDialog binds the views, seeds the
 * number field, attaches a text watcher and a radio-group listener, then checks the first radio so
 * the limit is set. Both listeners share the interval field: the radio listener sets the per-unit
 * limit and the watcher clamps typed text to it. When the dialog is dismissed, onDismiss turns the
 * number and unit into milliseconds and hands them to the activity.
 */
package com.brasaria.liferpgtasks.view.Dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateUtils
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.DialogFragment
import butterknife.BindView
import butterknife.ButterKnife
import com.brasaria.liferpgtasks.R

class CustomDecayIntervalDialog : DialogFragment() {
    @BindView(R.id.decayAmountEditText)
    lateinit var intervalEditText: EditText
    @BindView(R.id.decayUnitsRadioGroup)
    lateinit var typeRadioGroup: RadioGroup

    // Largest number allowed for the selected time unit
    private var interval = 0

    interface IntervalListener {
        fun onIntervalSet(interval: Long)
    }

    private fun addIntervalTextWatcher() {
        intervalEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Empty text counts as 1, and text that does not parse as an Int (including overflow)
            // counts as Int.MAX_VALUE, so it always exceeds the limit and is replaced. Example:
            // with hours selected the limit is 120, so typing "500" becomes "120". The replacement
            // text equals the limit, so the watcher fires again without changing anything further.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                var num = if (s.toString().isEmpty()) 1 else s.toString().toIntOrNull() ?: Int.MAX_VALUE
                if (num <= 0) {
                    num = 1
                }
                if (num > interval) {
                    intervalEditText.setText(interval.toString())
                }
            }
        })
    }

    private fun setupTypeRadioGroup() {
        // The three children are assumed to be RadioButtons in hours, days, weeks order; the index
        // of the checked one picks the limit.
        typeRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            val checkedRadio = group.findViewById<View>(checkedId) as RadioButton
            (group.getChildAt(0) as RadioButton).setText(R.string.notify_hours)
            (group.getChildAt(1) as RadioButton).setText(R.string.notify_days)
            (group.getChildAt(2) as RadioButton).setText(R.string.notify_weeks)

            val index = group.indexOfChild(checkedRadio)
            when (index) {
                // Hours are capped at 120 (5 days), days at 28 (4 weeks) and weeks at 4.
                0 -> interval = 24 * 5
                1 -> interval = 7 * 4
                2 -> interval = 4
            }
            val intervalString = intervalEditText.text.toString()
            val num = if (intervalString.isEmpty()) {
                intervalEditText.setText("1")
                "1".toInt()
            } else {
                intervalString.toInt()
            }
            // Re-clamps the existing number when the unit changes. Example: 20 days switched to
            // weeks becomes 4.
            if (num > interval) {
                intervalEditText.setText(interval.toString())
            }
            if (num <= 0) {
                intervalEditText.setText("1")
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = View.inflate(context, R.layout.specific_decay_interval_dialog, null)
        ButterKnife.bind(this, view)
        // The text is set before the watcher is attached, while interval is still 0. If the
        // watcher were attached first, "1" would exceed 0 and be replaced with "0".
        intervalEditText.setText("1")
        addIntervalTextWatcher()
        setupTypeRadioGroup()
        // Checking the first radio after the listener is installed runs that listener, which sets
        // interval to the hours limit of 120.
        val radio = typeRadioGroup.getChildAt(0) as RadioButton
        radio.isChecked = true
        return AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.notify_custom_dialog_title)
                .setView(view)
                .setPositiveButton(getString(R.string.ok), null)
                .create()
    }

    override fun onDismiss(di: DialogInterface) {
        super.onDismiss(di)
        // Empty text becomes 0, and anything 0 or below is raised to 1, so at least one unit is
        // always reported.
        val intervalString = intervalEditText.text.toString()
        val num = (if (intervalString.isEmpty()) "0" else intervalString).toInt()
        val number = if (num <= 0) {
            1
        } else {
            num
        }
        val checkedRadioButtonId = typeRadioGroup.checkedRadioButtonId
        val radio = typeRadioGroup.findViewById<View>(checkedRadioButtonId)
        val index = typeRadioGroup.indexOfChild(radio)
        // An index of -1 (no checked button) falls to else and reports 0. Example: 3 with days
        // selected gives 3 × DAY_IN_MILLIS = 259,200,000 ms.
        val checked = when (index) {
            0 -> DateUtils.HOUR_IN_MILLIS
            1 -> DateUtils.DAY_IN_MILLIS
            2 -> 7 * DateUtils.DAY_IN_MILLIS
            else -> 0L
        }
        // The result goes to the activity cast to IntervalListener. A null activity skips the
        // call, and an activity that does not implement the interface makes the cast throw.
        val res = checked * number
        (activity as IntervalListener?)?.onIntervalSet(res)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        fun newInstance(): CustomDecayIntervalDialog {
            return CustomDecayIntervalDialog()
        }
    }
}
