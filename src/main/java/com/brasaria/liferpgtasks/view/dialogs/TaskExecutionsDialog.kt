/*
 * Shows, in a dialog, the recorded executions of one task as a list of "date - status" lines.
 * newInstance puts the task id into the fragment arguments. onCreateDialog binds the views,
 * installs an empty adapter and starts a loader whose onCreateLoader reads that id. When results
 * arrive, showExecutions fills the adapter and the progress view gives way to the list.
 */
package com.brasaria.liferpgtasks.view.Dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.LoaderManager
import android.support.v4.content.Loader
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import butterknife.BindView
import butterknife.ButterKnife

import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.utils.DateFormatter
import com.brasaria.liferpgtasks.adapters.CharacteristicsAdapter
import com.brasaria.liferpgtasks.loaders.TaskExecutionsLoader
import com.brasaria.liferpgtasks.model.TaskExecution

import java.util.UUID

class TaskExecutionsDialog(): DialogFragment() {

    companion object {
        private var taskIdKey = "task_id"

        /**
         * Create the dialog through this method: the id is stored as a string and onCreateLoader
         * rebuilds it with UUID.fromString from the arguments, so it must be there.
         */
        fun newInstance(taskId: UUID): TaskExecutionsDialog {
            return TaskExecutionsDialog().apply {
                arguments = Bundle().apply {
                    putString(TaskExecutionsDialog.taskIdKey, taskId.toString())
                }
            }
        }
    }

    private lateinit var adapter: CharacteristicsAdapter
    @BindView(R.id.recycler_view) lateinit var recyclerView: RecyclerView
    @BindView(R.id.progress_view) lateinit var progressView: View

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = View.inflate(context, R.layout.task_executions_dialog, null)

        // Binding has to come before any use of recyclerView or progressView, because both are
        // lateinit and throw if read before they are set.
        ButterKnife.bind(this, view)

        // The adapter starts with an empty list and must exist before loadExecutions runs, since
        // loaded results are handed to it through showExecutions.
        adapter = CharacteristicsAdapter(listOf(), context, false)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)

        loadExecutions()

        return AlertDialog.Builder(activity)
                .setView(view)
                .setTitle(R.string.task_executions)
                .setPositiveButton(R.string.close, null)
                .create()
    }

    private fun loadExecutions() {
        // If the loader manager already holds a loader with id 19, initLoader reuses it; otherwise
        // it calls onCreateLoader. forceLoad() then asks the loader to load now.
        loaderManager.initLoader(19, null, object : LoaderManager.LoaderCallbacks<List<TaskExecution>> {
            override fun onLoadFinished(loader: Loader<List<TaskExecution>>?, data: List<TaskExecution>) {
                showExecutions(data)
                // The list replaces the progress view even when data is empty, in which case an
                // empty list is shown.
                progressView.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
            }

            override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<TaskExecution>> {
                val taskId = UUID.fromString(arguments.getString(taskIdKey))
                return TaskExecutionsLoader.newInstance(taskId)
            }

            override fun onLoaderReset(loader: Loader<List<TaskExecution>>?) {
            }
        }).forceLoad()
    }

    private fun showExecutions(executions: List<TaskExecution>) {
        val data = executions.map {
            // For example, status 2 gives the formatted date, " - " and the failed string; any
            // status other than 1 or 2 is shown as skipped.
            DateFormatter.format(it.date) + " - " + when (it.status) {
                1 -> getString(R.string.performed)
                2 -> getString(R.string.failed)
                else -> getString(R.string.skipped)
            }
        }

        adapter.setItems(data.toMutableList())
    }

}
