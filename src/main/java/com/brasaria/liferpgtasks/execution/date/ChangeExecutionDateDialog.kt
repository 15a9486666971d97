/*
 * Shows a date picker that moves one or more task executions to the chosen date. `newInstance`
 * packs the execution ids and the starting date into the arguments, and `initViews` reads them
 * back to preset the picker. `saveDate` then loads each execution once, sets the new date on the
 * main thread and writes it back through the repository.
 */
package com.brasaria.liferpgtasks.execution.date

import android.os.Bundle
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.millisToDate
import com.brasaria.liferpgtasks.parseUuid
import com.brasaria.liferpgtasks.view.dialogs.BaseDatePickerDialog
import com.brasaria.liferpgtasks.controllers.TaskExecutionRepository
import rx.android.schedulers.AndroidSchedulers
import java.util.Date
import java.util.UUID

class ChangeExecutionDateDialog : BaseDatePickerDialog() {
    override fun getDialogTitle(): String = getString(R.string.change_execution_date_dialog_title)

    private var executionIds: List<UUID>? = null
    private val repository = TaskExecutionRepository()

    override fun initViews() {
        // This is null when the id argument is missing, and then `saveDate` does nothing.
        executionIds = arguments?.getStringArray(EXECUTION_IDS_ARG)?.map { it.parseUuid() }
        setDate(millisToDate(arguments!!.getLong(EXECUTION_DATE_ARG)))
    }

    override fun saveDate(updatedDate: Date) {
        executionIds?.forEach {
            updateExecution(updatedDate, it)
        }
    }

    private fun updateExecution(date: Date, uuid: UUID) {
        // `take(1)` uses only the first emitted execution and then unsubscribes, so later
        // emissions do not apply the date again.
        repository.getExecution(uuid)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    it.setDate(date)
                    repository.updateExecution(it)
                })
    }

    companion object {
        private const val EXECUTION_IDS_ARG = "EXECUTION_IDS_ARG"
        private const val EXECUTION_DATE_ARG = "EXECUTION_DATE_ARG"

        fun newInstance(executionIds: List<UUID>, executionDate: Date): ChangeExecutionDateDialog {
            val dialog = ChangeExecutionDateDialog()
            val arguments = Bundle()
            // A `Bundle` cannot hold UUIDs, so the ids are stored as strings and `initViews`
            // parses them back.
            arguments.putStringArray(EXECUTION_IDS_ARG, executionIds.map { it.toString() }.toTypedArray())
            arguments.putLong(EXECUTION_DATE_ARG, executionDate.time)
            dialog.arguments = arguments
            return dialog
        }
    }
}
