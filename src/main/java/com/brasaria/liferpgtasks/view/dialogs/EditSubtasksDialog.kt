/*
 * Lets the user tick which existing tasks become subtasks of a parent task. onCreateDialog binds
 * the views, creates the adapter and starts a loader. When the tasks arrive, TasksLoadedHandler
 * removes the parent and every task containing it, then seeds the selection from the parent's own
 * subtasks unless setSubtasks ran first. showTasks then hands the sorted list and the selection to
 * SubtasksAdapter, which keeps its own copy of the selection that checkbox taps edit. Both buttons
 * pass that copy to the callbacks registered through setOnClose and setOnNewSubtask.
 */
package com.brasaria.liferpgtasks.view.Dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.brasaria.liferpgtasks.AppUtils
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.formatters.DateFormatter
import com.brasaria.liferpgtasks.loaders.TasksLoader
import com.brasaria.liferpgtasks.model.Task
import java.util.Collections
import java.util.UUID

class EditSubtasksDialog : DialogFragment() {
    /**
     * Both callbacks are nullable; if none is set, pressing the matching button reports nothing.
     */
    private var onClose: ((List<Task>) -> Unit)? = null
    private var onNewSubtask: ((List<Task>) -> Unit)? = null
    private var parentTask: Task? = null
    private lateinit var adapter: SubtasksAdapter
    @BindView(R.id.no_tasks_error)
    lateinit var noSubtasksTextView: TextView
    @BindView(R.id.progress)
    lateinit var progressView: View
    @BindView(R.id.recycler_view)
    lateinit var recyclerView: RecyclerView
    private val subtasks = mutableListOf<Task>()
    private val allTasks = mutableListOf<Task>()
    /**
     * Stays true until setSubtasks is called. While true, the loaded parent's subtasks become the
     * initial selection; otherwise the list given to setSubtasks is kept.
     */
    private var firstLoad = true
    companion object {
        private val parentTaskUuidKey = "PARENT_TASK_UUID"

        /**
         * A null UUID stores no argument, so no task counts as the parent: nothing is removed from
         * the choices and the selection comes only from setSubtasks.
         */
        fun newInstance(task: UUID?) : EditSubtasksDialog {
            val dialog = EditSubtasksDialog()
            val args = Bundle()
            task?.let { args.putString(parentTaskUuidKey, task.toString())}
            dialog.arguments = args
            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = View.inflate(context, R.layout.dialog_edit_subtasks, null)
        ButterKnife.bind(this, view)

        setupRecyclerView()
        loadTasks()

        // Both buttons report adapter.subtasks, the adapter's edited copy, not this dialog's
        // subtasks field.
        val dialog = AlertDialog.Builder(context)
                .setCancelable(false)
                .setView(view)
                .setTitle(R.string.select_subtasks)
                .setPositiveButton(R.string.ok) { _, _ -> onClose?.invoke(adapter.subtasks)  }
                .setNegativeButton(R.string.new_subtask) { _, _ -> onNewSubtask?.invoke(adapter.subtasks) }
                .create()

        return dialog
    }

    fun setOnClose(onClose : (List<Task>) -> Unit) {
        this.onClose = onClose
    }

    fun setOnNewSubtask(onNewSubtask: (List<Task>) -> Unit) {
        this.onNewSubtask = onNewSubtask
    }

    /**
     * Copies the given list, so later changes to the caller's list have no effect. It only shapes
     * the initial selection if called before loading finishes, because showTasks gives the adapter
     * its own copy.
     */
    fun setSubtasks(subtasks : List<Task>){
        this.subtasks.clear()
        subtasks.forEach { this.subtasks.add(it) }
        firstLoad = false
    }

    fun setupRecyclerView(){
        adapter = SubtasksAdapter(context)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    /**
     * Runs only after a non-null load; the list becomes visible only if tasks remain after the
     * parent and its dependents are removed.
     */
    fun showTasks(){
        AppUtils.hide(progressView)

        if (allTasks.isEmpty()){
            AppUtils.show(noSubtasksTextView)
        }
        else {
            AppUtils.show(recyclerView)

            // Sorts allTasks in place, so adapter positions follow the comparator's order.
            Collections.sort(allTasks, DateFormatter.tasksComparator())
            adapter.setData(allTasks, subtasks)
        }
    }

    private fun loadTasks() {
        // The loader id 401 must match the one destroyed in TasksLoadedHandler.
        AppUtils.startLoader(loaderManager, 401, TasksLoader.loadAll(), TasksLoadedHandler())
    }

    // Removes the task and, recursively, every task that contains it as a subtask.
    private fun removeTaskAndDependents(task: Task) {
        allTasks.remove(task)
        // Example: if B lists A as a subtask and C lists B, removing A also removes B, which in
        // turn removes C.
        allTasks.filter { it.subtasks.contains(task) }.forEach { removeTaskAndDependents(it) }
    }


    private inner class TasksLoadedHandler : (List<Task>?) -> Unit {
        override fun invoke(tasks: List<Task>?) {
            // A null result skips showTasks, so the progress view stays visible and the
            // empty message is not shown.
            if (tasks != null) {
                allTasks.clear()
                tasks.forEach { allTasks.add(it) }

                val task = arguments.getString(parentTaskUuidKey)
                    ?.let {
                        AppUtils.toUuid(it)
                    }
                task?.let {
                    // Iterates the loader's list rather than allTasks, which
                    // removeTaskAndDependents shrinks during the loop.
                    for (item in tasks) {
                        if (item.id == task) {
                            parentTask = item
                            if (firstLoad) {
                                subtasks.clear()
                                item.subtasks.forEach {
                                    subtasks.add(it)
                                }
                            }
                            // This keeps the parent, and any task that contains it, out of the
                            // selectable list.
                            removeTaskAndDependents(item)
                        }
                    }
                }

                showTasks()
            }

            // The loader is torn down after every delivery, whether or not the result is null.
            loaderManager.destroyLoader(401)
        }
    }

    class ViewHolder(val root: View) : RecyclerView.ViewHolder(root){
        @BindView(R.id.checkbox)
        lateinit var checkBox: CheckBox
        @BindView(R.id.title)
        lateinit var title: TextView

        init {
            ButterKnife.bind(this, root)
        }
    }

    private class SubtasksAdapter(private val context: Context) : RecyclerView.Adapter<ViewHolder>() {
        var subtasks: MutableList<Task> = mutableListOf()
            private set
        /**
         * Positions index into this copy, which setData replaces.
         */
        private var allTasks: List<Task> = mutableListOf()

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val task = allTasks[position]
            holder.title.text = task.title
            // Clears the previous listener first; otherwise setting isChecked on a recycled holder
            // would fire the old listener and change the previous task's selection.
            holder.checkBox.setOnCheckedChangeListener(null)
            holder.checkBox.isChecked = subtasks.contains(task)
            holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) subtasks.add(task)
                else subtasks.remove(task)
            }
            // A row tap toggles the checkbox, which fires the listener above and so updates
            // subtasks.
            holder.root.setOnClickListener {
                holder.checkBox.isChecked = !holder.checkBox.isChecked
            }
        }

        override fun getItemCount(): Int {
            return allTasks.size
        }

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
            val tasksView = LayoutInflater.from(context).inflate(R.layout.impact_list_item, parent, false)
            return ViewHolder(tasksView)
        }

        fun setData(allTasksList: List<Task>, subtasksList: List<Task>){
            this.allTasks = allTasksList.toMutableList()
            // Copying means checkbox taps never change the dialog's own subtasks list; the buttons
            // read this copy.
            this.subtasks = subtasksList.toMutableList()
            notifyDataSetChanged()
        }
    }
}
