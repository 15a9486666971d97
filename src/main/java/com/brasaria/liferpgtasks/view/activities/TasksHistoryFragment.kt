/*
 * Lists task executions either for a single task, whose id comes from the fragment arguments, or
 * for all tasks, narrowed by the current date filter. A BehaviorSubject drives every load:
 * subscribing, changing the filter and changing the selection each push a signal, switchMap runs
 * the query chosen by loadExecutions, and the result is mapped to list items on the main thread.
 * Selection state decides whether a tap opens task details or toggles selection, and whether the
 * options menu shows the filter action or the selected-items toolbar menu. onCreateView must bind
 * the views and create the adapter before subscribing, because the subject emits at once.
 */
package com.brasaria.liferpgtasks.view.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.parseUuid
import com.brasaria.liferpgtasks.millisToDate
import com.brasaria.liferpgtasks.adapters.ItemListAdapter
import com.brasaria.liferpgtasks.features.tasks.taskDetails.DetailedTaskActivity
import com.brasaria.liferpgtasks.execution.date.ExecutionFilter as TaskExecutionsFilter
import com.brasaria.liferpgtasks.execution.date.ExecutionsFilterDialog
import com.brasaria.liferpgtasks.taskexecution.list.TaskExecutionListItem as ExecutionListItem
import com.brasaria.liferpgtasks.model.TaskExecution
import com.brasaria.liferpgtasks.controllers.TaskExecutionRepository as ExecutionsUseCase
import com.brasaria.liferpgtasks.controllers.TaskUseCase as TaskRepository
import com.brasaria.liferpgtasks.features.selection.TaskSelection as SelectionManager
import com.brasaria.liferpgtasks.view.dialogs.UndoTaskDialogFragment
import com.brasaria.liferpgtasks.view.fragments.BaseFragment
import org.joda.time.LocalDateTime
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.addTo
import rx.lang.kotlin.subscribeBy
import rx.subjects.BehaviorSubject
import java.util.UUID

class TasksHistoryFragment : BaseFragment<TasksHistoryActivity>() {

    companion object Factory {
        /**
         * A null taskId leaves TASK_ID_TAG out of the bundle, so onCreateView reads a null id and
         * the fragment lists executions across all tasks.
         */
        fun newInstance(taskId: UUID?): TasksHistoryFragment{
            val tasksHistoryFragment = TasksHistoryFragment()
            val args = Bundle()
            taskId?.let {
                args.putString("TASK_ID_TAG", it.toString())
            }
            tasksHistoryFragment.arguments = args
            return tasksHistoryFragment
        }
    }

    private lateinit var adapter: ItemListAdapter
    private var taskId: UUID? = null
    /**
     * Holds the latest loaded list; it is written in subscribeToUpdates on each result.
     */
    private var executions: List<TaskExecution>? = null
    @BindView(R.id.progress_view)
    lateinit var progressView: View
    @BindView(R.id.recycler_view)
    lateinit var recyclerView: RecyclerView

    private val executionsUseCase = ExecutionsUseCase()
    private val tasksUseCase = TaskRepository()
    /**
     * Updated by the selection listener and read by the menu code; it starts true so the first
     * menu shows the filter action.
     */
    private var selectionEmpty = true

    private val selectionManager = SelectionManager()
    /**
     * selectionManager outlives the view, so this flag keeps onCreateView from registering a
     * second listener when the view is recreated.
     */
    private var selectionListenerAdded = false
    private var filter : TaskExecutionsFilter = TaskExecutionsFilter.AllTime.ALL
    // Each emission reloads the executions list
    private val updateSubject = BehaviorSubject.create(Unit)

    /**
     * Every item is rebuilt with the selection state as it is now, which is why a selection change
     * triggers a full reload to refresh the rows; the second callback toggles selection and the
     * third opens the undo dialog.
     */
    private fun showExecutions(executions: List<TaskExecution>){
        val items = executions.map { execution ->
            return@map ExecutionListItem(
                execution,
                execution.taskTitle,
                selectionManager.isSelected(execution),
                { onExecutionClick(execution) },
                { selectionManager.toggleSelection(execution) },
                { showUndoDialog(execution) }
            )
        }

        adapter.submitList(items)

        progressView.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
    }

    private fun onExecutionClick(execution: TaskExecution) {
        // With nothing selected a tap opens details; once anything is selected, taps add or remove
        // items instead.
        if (selectionManager.selectedItems.isEmpty()){
            openTaskDetails(execution)
        } else {
            selectionManager.toggleSelection(execution)
        }
    }

    private fun showUndoDialog(taskExecution: TaskExecution) {
        // Clearing first fires the selection listener, which resets the count and reloads the list
        // before the dialog opens.
        selectionManager.clearSelection()
        UndoTaskDialogFragment.FACTORY.newInstance(taskExecution.taskId, taskExecution.id)
            .show(requireFragmentManager(), "UndoTaskDialog")
    }

    private fun openTaskDetails(execution: TaskExecution) {
        val taskId = execution.taskId

         // take(1) opens details at most once even if the repository emits again later, and a null
         // task starts nothing.
         tasksUseCase
            .loadTaskById(taskId, false, false)
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                it?.let { task ->
                    DetailedTaskActivity.start(requireContext(), task.id)
                }
            }
            .addTo(subscriptions)
    }

    private fun showFilterDialog() {
        ExecutionsFilterDialog.factory.create(filter).show(requireFragmentManager(), "ExecutionsFilterSelectionDialog")
    }

    /**
     * The new signal makes switchMap drop any running query and start one that uses this filter.
     */
    fun setFilter(filter: TaskExecutionsFilter){
        this.filter = filter
        updateSubject.onNext(Unit)
    }

    private fun loadExecutions(taskId: UUID?): Observable<List<TaskExecution>> {
        // A task id takes priority: its date range is applied in memory, while without an id a
        // DateRange is queried from the repository and any other filter loads everything.
        return when{
            taskId != null -> loadExecutionsByTaskId(taskId)
            // The cast is needed because filter is a mutable property, so Kotlin cannot smart-cast
            // it.
            filter is TaskExecutionsFilter.DateRange -> loadExecutionsInRange(filter as TaskExecutionsFilter.DateRange)
            else -> executionsUseCase.allExecutions
        }
    }

    private fun loadExecutionsByTaskId(taskId: UUID): Observable<List<TaskExecution>> {
        return executionsUseCase.getExecutionsForTask(taskId)
            .map {
                // Copying filter into a local val allows the smart cast; both bounds are
                // inclusive, so with start 1000 and end 2000 executions at exactly 1000 or 2000 ms
                // are kept.
                when(val filter = filter){
                    is TaskExecutionsFilter.DateRange ->{
                        return@map it.filter { execution ->
                            execution.date.time >= filter.start && execution.date.time <= filter.end
                        }
                    }
                    else -> it
                }
            }
    }

    private fun loadExecutionsInRange(filter: TaskExecutionsFilter.DateRange): Observable<List<TaskExecution>> {
        // LocalDateTime.fromDateFields reads the Date's fields in the default time zone, turning
        // the millisecond bounds into local date-times.
        val fromDate = LocalDateTime.fromDateFields(millisToDate(filter.start))
        val toDate = LocalDateTime.fromDateFields(millisToDate(filter.end))
        return executionsUseCase.getExecutionsBetween(fromDate, toDate)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (selectionEmpty){
            inflater.inflate(R.menu.menu_tasks_history, menu)
        } else {
            hostActivity.selectedItemsToolbar.updateMenu(menu)
        }
    }

    private fun subscribeToUpdates(taskId: UUID?){
        updateSubject
            .switchMap{
                loadExecutions(taskId)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = {
                executions = it
                showExecutions(it)
            })
            .addTo(subscriptions)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_tasks_history, container, false)
        ButterKnife.bind(this, root)

        if (!selectionListenerAdded) {
            selectionListenerAdded = true
            selectionManager.addListener { selectedItemsIds ->
                selectionEmpty = selectedItemsIds.isEmpty()
                hostActivity.setSelectedCount(selectedItemsIds.size)
                updateSubject.onNext(Unit)
            }
        }

        // The toolbar is reattached on every view creation, so it always points at the current
        // host activity.
        hostActivity.selectedItemsToolbar.attach(hostActivity, selectionManager, false)

        val context = requireContext()

        adapter = ItemListAdapter(context) { hostActivity.getItemIcon(it) }
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)


        setHasOptionsMenu(true)

        // The id is read before subscribeToUpdates, which captures it for every later reload.
        taskId = arguments
            ?.getString("TASK_ID_TAG")
            ?.let {
                it.parseUuid()
            }

        subscribeToUpdates(taskId)

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // While items are selected the toolbar handles the menu item first; anything it does not
        // handle falls through to the filter check, and returning false passes unknown items on.
        if (!selectionEmpty && hostActivity.selectedItemsToolbar.handleMenuItem(item.itemId)) {
            return true
        }

        when(item.itemId){
            R.id.filter -> showFilterDialog()
            else -> return false
        }
        return true
    }
}
