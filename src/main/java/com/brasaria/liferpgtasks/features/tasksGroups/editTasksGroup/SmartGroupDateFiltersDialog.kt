/*
 * Lets the user choose which deadline ranges a smart task group covers, plus an optional "next N
 * days" count, and hands the choice to the host activity. newInstance stores the ranges as enum
 * names and the day count in the fragment arguments. onCreateDialog inflates the layout, restores
 * checkbox state from those arguments, wires the row clicks and builds an AlertDialog whose OK
 * button runs applyFilters. The "all" box and the specific boxes exclude each other: checking any
 * specific range clears "all", and checking "all" clears every specific box.
 */
package com.brasaria.liferpgtasks.features.tasksGroups.editTasksGroup

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.model.DeadlineRange
import com.brasaria.liferpgtasks.view.dialogs.BaseRxDialog

class SmartGroupDateFiltersDialog: BaseRxDialog() {
    /**
     * Receives the checked ranges in the fixed order applyFilters tests them, and nextNDays, which
     * is -1 unless the next-N-days box is checked and its text parses as an integer; "all" alone
     * yields an empty list with -1.
     */
    interface Listener {
        fun onFiltersSelected(filters: List<DeadlineRange>, nextNDays: Int)
    }

    companion object {
        private const val FILTERS_ARG = "FILTERS_ARG"
        private const val NEXT_N_DAYS_VALUE_ARG = "NEXT_N_DAYS_VALUE_ARG"

        fun newInstance(filters: List<DeadlineRange>, nextNDays: Int): SmartGroupDateFiltersDialog {
            val dialog = SmartGroupDateFiltersDialog()
            val args = Bundle()
            // Ranges travel as their enum names so onCreateDialog can rebuild them with valueOf,
            // which throws for a name DeadlineRange does not define.
            args.putStringArray(FILTERS_ARG, filters.map { it.name }.toTypedArray())
            args.putInt(NEXT_N_DAYS_VALUE_ARG, nextNDays)
            dialog.arguments = args
            return dialog
        }
    }

    private var listener: Listener? = null
    private lateinit var rootView: View
    /**
     * Built on first access, which must come after onCreateDialog assigns rootView or the lateinit
     * read throws; it holds every box except "all", so toggleAll can clear them in one pass.
     */
    private val checkBoxes by lazy {
        listOf<CheckBox>(
                rootView.findViewById<CheckBox>(R.id.termlessCheckBox)!!,
                rootView.findViewById<CheckBox>(R.id.overdueCheckBox)!!,
                rootView.findViewById<CheckBox>(R.id.todayCheckBox)!!,
                rootView.findViewById<CheckBox>(R.id.tomorrowCheckBox)!!,
                rootView.findViewById<CheckBox>(R.id.thisWeekCheckBox)!!,
                rootView.findViewById<CheckBox>(R.id.nextWeekCheckBox)!!,
                rootView.findViewById<CheckBox>(R.id.nextNDaysCheckBox)!!
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        rootView = View.inflate(context, R.layout.dialog_smart_group_date_filters, null)
        // "All" is the default, cleared below when any range or a positive day count is restored.
        rootView.findViewById<CheckBox>(R.id.allCheckBox)!!.isChecked = true
        arguments?.let {
            val filters = it.getStringArray(FILTERS_ARG)?.map { DeadlineRange.valueOf(it) }
            filters?.forEach {
                when(it) {
                    DeadlineRange.TERMLESS -> rootView.findViewById<CheckBox>(R.id.termlessCheckBox)!!.isChecked = true
                    DeadlineRange.OVERDUE -> rootView.findViewById<CheckBox>(R.id.overdueCheckBox)!!.isChecked = true
                    DeadlineRange.TODAY -> rootView.findViewById<CheckBox>(R.id.todayCheckBox)!!.isChecked = true
                    DeadlineRange.TOMORROW -> rootView.findViewById<CheckBox>(R.id.tomorrowCheckBox)!!.isChecked = true
                    DeadlineRange.THIS_WEEK -> rootView.findViewById<CheckBox>(R.id.thisWeekCheckBox)!!.isChecked = true
                    DeadlineRange.NEXT_WEEK -> rootView.findViewById<CheckBox>(R.id.nextWeekCheckBox)!!.isChecked = true
                    else -> { }
                }
                // Runs once per restored range, including any value the when skips, so a non-empty
                // filter list always leaves "all" unchecked.
                rootView.findViewById<CheckBox>(R.id.allCheckBox)!!.isChecked = false
            }
        }
        arguments?.let {
            // A missing key reads as 0, and only a positive count is restored: 7 checks the box
            // and shows "7", while 0 or -1 leave the box unchecked and the field empty.
            val nextNDays = it.getInt(NEXT_N_DAYS_VALUE_ARG)
            if (nextNDays > 0) {
                rootView.findViewById<CheckBox>(R.id.nextNDaysCheckBox)!!.isChecked = true
                rootView.findViewById<CheckBox>(R.id.allCheckBox)!!.isChecked = false
                rootView.findViewById<EditText>(R.id.nextNDaysEditText)!!.setText(nextNDays.toString())
            }
        }
        // Listeners go on the row layouts rather than the boxes, so each toggle method flips its
        // box by hand.
        setupClickListeners()
        // OK is the only button; it closes the dialog after onPositiveClick reports the selection.
        return AlertDialog.Builder(context)
                .setView(rootView)
                .setPositiveButton(R.string.ok) { _, _ ->  onPositiveClick()}
                .setCancelable(false)
                .create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time if the host does not implement Listener, rather than when OK is
        // pressed.
        if (context !is Listener) throw RuntimeException("Calling activity should implement ${Listener::class.java.simpleName}")
        listener = context
    }

    private fun onPositiveClick() {
        applyFilters()
    }

    /**
     * Flips "all"; when it becomes checked, every specific box is cleared but the day text is
     * kept, and unchecking it changes nothing else, so no box may end up checked.
     */
    private fun toggleAll(view: View) {
        rootView.findViewById<CheckBox>(R.id.allCheckBox)!!.isChecked = !rootView.findViewById<CheckBox>(R.id.allCheckBox)!!.isChecked
        if (rootView.findViewById<CheckBox>(R.id.allCheckBox)!!.isChecked) {
            checkBoxes.forEach { it.isChecked = false }
        }
    }

    /**
     * Like the other range toggles, this clears "all" only when its own box becomes checked;
     * unchecking the last specific box does not re-check "all".
     */
    private fun toggleTermless(view: View) {
        rootView.findViewById<CheckBox>(R.id.termlessCheckBox)!!.isChecked = !rootView.findViewById<CheckBox>(R.id.termlessCheckBox)!!.isChecked
        if (rootView.findViewById<CheckBox>(R.id.termlessCheckBox)!!.isChecked) {
            rootView.findViewById<CheckBox>(R.id.allCheckBox)!!.isChecked = false
        }
    }

    private fun toggleOverdue(view: View) {
        rootView.findViewById<CheckBox>(R.id.overdueCheckBox)!!.isChecked = !rootView.findViewById<CheckBox>(R.id.overdueCheckBox)!!.isChecked
        if (rootView.findViewById<CheckBox>(R.id.overdueCheckBox)!!.isChecked) {
            rootView.findViewById<CheckBox>(R.id.allCheckBox)!!.isChecked = false
        }
    }

    private fun toggleToday(view: View) {
        rootView.findViewById<CheckBox>(R.id.todayCheckBox)!!.isChecked = !rootView.findViewById<CheckBox>(R.id.todayCheckBox)!!.isChecked
        if (rootView.findViewById<CheckBox>(R.id.todayCheckBox)!!.isChecked) {
            rootView.findViewById<CheckBox>(R.id.allCheckBox)!!.isChecked = false
        }
    }

    private fun toggleTomorrow(view: View) {
        rootView.findViewById<CheckBox>(R.id.tomorrowCheckBox)!!.isChecked = !rootView.findViewById<CheckBox>(R.id.tomorrowCheckBox)!!.isChecked
        if (rootView.findViewById<CheckBox>(R.id.tomorrowCheckBox)!!.isChecked) {
            rootView.findViewById<CheckBox>(R.id.allCheckBox)!!.isChecked = false
        }
    }

    private fun toggleThisWeek(view: View) {
        rootView.findViewById<CheckBox>(R.id.thisWeekCheckBox)!!.isChecked = !rootView.findViewById<CheckBox>(R.id.thisWeekCheckBox)!!.isChecked
        if (rootView.findViewById<CheckBox>(R.id.thisWeekCheckBox)!!.isChecked) {
            rootView.findViewById<CheckBox>(R.id.allCheckBox)!!.isChecked = false
        }
    }

    private fun toggleNextWeek(view: View) {
        rootView.findViewById<CheckBox>(R.id.nextWeekCheckBox)!!.isChecked = !rootView.findViewById<CheckBox>(R.id.nextWeekCheckBox)!!.isChecked
        if (rootView.findViewById<CheckBox>(R.id.nextWeekCheckBox)!!.isChecked) {
            rootView.findViewById<CheckBox>(R.id.allCheckBox)!!.isChecked = false
        }
    }

    private fun toggleNextNDays(view: View) {
        rootView.findViewById<CheckBox>(R.id.nextNDaysCheckBox)!!.isChecked = !rootView.findViewById<CheckBox>(R.id.nextNDaysCheckBox)!!.isChecked
        if (rootView.findViewById<CheckBox>(R.id.nextNDaysCheckBox)!!.isChecked) {
            rootView.findViewById<CheckBox>(R.id.allCheckBox)!!.isChecked = false
            // Guarantees a number to parse: an empty field becomes "1", while existing text such
            // as "5" is left as is.
            if (rootView.findViewById<EditText>(R.id.nextNDaysEditText)!!.text.toString().isEmpty()) {
                rootView.findViewById<EditText>(R.id.nextNDaysEditText)!!.setText("1")
            }
        }
    }

    /**
     * Reads the boxes at the moment OK is pressed; the "all" box is never read, so "all" is
     * expressed only by an empty list.
     */
    private fun applyFilters() {
        val filters = mutableListOf<DeadlineRange>()
        if (rootView.findViewById<CheckBox>(R.id.termlessCheckBox)!!.isChecked) {
            filters += DeadlineRange.TERMLESS
        }
        if (rootView.findViewById<CheckBox>(R.id.overdueCheckBox)!!.isChecked) {
            filters += DeadlineRange.OVERDUE
        }
        if (rootView.findViewById<CheckBox>(R.id.todayCheckBox)!!.isChecked) {
            filters += DeadlineRange.TODAY
        }
        if (rootView.findViewById<CheckBox>(R.id.tomorrowCheckBox)!!.isChecked) {
            filters += DeadlineRange.TOMORROW
        }
        if (rootView.findViewById<CheckBox>(R.id.thisWeekCheckBox)!!.isChecked) {
            filters += DeadlineRange.THIS_WEEK
        }
        if (rootView.findViewById<CheckBox>(R.id.nextWeekCheckBox)!!.isChecked) {
            filters += DeadlineRange.NEXT_WEEK
        }
        // A checked box with "14" gives 14; empty or non-numeric text makes toInt throw, which is
        // caught as -1; an unchecked box also gives -1.
        val nextNDays = if (rootView.findViewById<CheckBox>(R.id.nextNDaysCheckBox)!!.isChecked) {
            try {
                rootView.findViewById<EditText>(R.id.nextNDaysEditText)!!.text.toString().toInt()
            } catch (e: Exception) {
                -1
            }
        } else {
            -1
        }
        // Listener is set in onAttach, so this reaches the host once the dialog has been attached.
        listener?.onFiltersSelected(filters, nextNDays)
    }

    private fun setupClickListeners() {
        // Each row forwards its click to the matching toggle method, which works on the box inside
        // that row.
        rootView.findViewById<LinearLayout>(R.id.allLayout)!!.setOnClickListener { toggleAll(it) }
        rootView.findViewById<LinearLayout>(R.id.termlessLayout)!!.setOnClickListener { toggleTermless(view = it) }
        rootView.findViewById<LinearLayout>(R.id.overdueLayout)!!.setOnClickListener { toggleOverdue(view = it) }
        rootView.findViewById<LinearLayout>(R.id.todayLayout)!!.setOnClickListener { toggleToday(view = it) }
        rootView.findViewById<LinearLayout>(R.id.tomorrowLayout)!!.setOnClickListener { toggleTomorrow(view = it) }
        rootView.findViewById<LinearLayout>(R.id.thisWeekLayout)!!.setOnClickListener { toggleThisWeek(view = it) }
        rootView.findViewById<LinearLayout>(R.id.nextWeekLayout)!!.setOnClickListener { toggleNextWeek(view = it) }
        rootView.findViewById<LinearLayout>(R.id.nextNDaysLayout)!!.setOnClickListener { toggleNextNDays(view = it) }
    }
}
