/*
 * Lets the user pick characteristics, skills, task groups, inventory items, tasks or subtasks from
 * a searchable list, and returns the picked items with their impacts to the calling activity. A
 * caller launches it with start or startSubtasks, which put the current selection, the item kind
 * and the options into intent extras, and onCreate reads them back. loadItems joins the loader for
 * that kind with a debounced search query and marks each item as matching or not. It then carries
 * over impacts already set in the current list, drops forbidden ids and hands the result to the
 * adapter. On OK or back, the adapter's items with positive impact become the result, and the same
 * items are saved across recreation.
 */
package com.brasaria.liferpgtasks.features.impactSelection

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.closeActivity
import com.brasaria.liferpgtasks.features.tasks.editTask.EditTaskActivity
import com.brasaria.liferpgtasks.hide
import com.brasaria.liferpgtasks.launchActivityForResult
import com.brasaria.liferpgtasks.logger
import com.brasaria.liferpgtasks.models.Skill
import com.brasaria.liferpgtasks.models.Task
import com.brasaria.liferpgtasks.models.TasksGroup
import com.brasaria.liferpgtasks.preferences.SortPreferences
import com.brasaria.liferpgtasks.show
import com.brasaria.liferpgtasks.toNonNullArrayList
import com.brasaria.liferpgtasks.parseUuid
import com.brasaria.liferpgtasks.usecases.CharacteristicsUseCase
import com.brasaria.liferpgtasks.usecases.InventoryUseCase
import com.brasaria.liferpgtasks.usecases.SkillsUseCase
import com.brasaria.liferpgtasks.usecases.TasksGroupsUseCase
import com.brasaria.liferpgtasks.usecases.TasksUseCase
import com.brasaria.liferpgtasks.view.activities.ActivityContext
import com.brasaria.liferpgtasks.view.activities.EditCharacteristicActivity
import com.brasaria.liferpgtasks.view.activities.EditInventoryItemActivity
import com.brasaria.liferpgtasks.view.activities.EditSkillActivity
import com.brasaria.liferpgtasks.view.dialogs.TextInputDialog
import kotlinx.android.synthetic.main.activity_impact_selection.*
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.BehaviorSubject
import java.util.Collections
import java.util.UUID
import java.util.concurrent.TimeUnit

class ImpactSelectionActivity : ActivityContext() {
    /**
     * Stored in the intent as its name and read back with valueOf. It picks the title, the loader
     * and the add action. TASKS_GROUP and CUSTOM_TASKS_GROUPS share a title and an add dialog but
     * use different loaders.
     */
    enum class ItemsType {
        CHARACTERISTIC, SKILL, TASKS_GROUP, CUSTOM_TASKS_GROUPS, INVENTORY_ITEM, SUBTASKS, TASKS
    }

    private val adapter = ImpactSelectionAdapter()
    /**
     * The current selection: first the restored list, then each filtered list passed to setItems.
     * filterAndSetItems copies impacts from it onto freshly loaded lists, so choices survive
     * reloads and search changes.
     */
    private var items = arrayListOf<ImpactItem>()
    /**
     * Ids dropped from every list shown; empty unless the caller passes them to start.
     */
    private var forbiddenIds = listOf<UUID>()
    private lateinit var itemsType: ItemsType
    /**
     * Only startSubtasks sets it; loadSubtasks uses it to find the parent task.
     */
    private var parentTaskId: UUID? = null
    private var overrideSubtasks = false
    private var showImpact = true
    /**
     * Starts with "" so that combineLatest can emit as soon as the loader does, without waiting
     * for the user to type.
     */
    private val searchQuerySubject = BehaviorSubject.create<String>("")

    private fun updateTitle() {
        when (itemsType) {
            ItemsType.CHARACTERISTIC -> supportActionBar?.u(getString(R.string.select_key_characteristic))
            ItemsType.SKILL -> supportActionBar?.u(getString(R.string.skill_choosing))
            ItemsType.TASKS_GROUP, ItemsType.CUSTOM_TASKS_GROUPS -> supportActionBar?.u(getString(R.string.select_groups))
            ItemsType.INVENTORY_ITEM -> supportActionBar?.u(getString(R.string.inventory_items))
            ItemsType.SUBTASKS -> supportActionBar?.u(getString(R.string.select_subtasks))
            ItemsType.TASKS -> supportActionBar?.u(getString(R.string.select_tasks))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_impact_selection)
        setSupportActionBar(toolbar)
        supportActionBar?.r(true)

        // Saved state wins, so a recreated activity shows the adapter's saved items instead of the
        // launch list. The other options always come from the intent, which must carry extras, as
        // start and startSubtasks ensure.
        items = restoreItems(savedInstanceState ?: intent.extras!!)
        // valueOf throws if the string names no constant; both start methods write the enum's
        // toString.
        itemsType = ItemsType.valueOf(intent.extras!!.getString(ITEMS_TYPE_TAG)!!)
        showImpact = intent.extras!!.getBoolean(SHOW_IMPACT_TAG)
        parentTaskId = intent.extras!!.getString(PARENT_TASK_ID_TAG)?.let { toUuid(it) }
        overrideSubtasks = intent.extras!!.getBoolean(OVERRIDE_SUBTASKS_TAG)
        // The ids arrive as strings because start converts them before putting them in the intent.
        intent.extras!!.getStringArrayList(FORBIDDEN_ITEMS_IDS_TAG)?.let { forbiddenIds = it.map { toUuid(it) } }

        setupRecyclerView()

        loadItems()
        updateTitle()

        logger(this).log("Created")
    }

    private fun setupRecyclerView() {
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter.setShowImpact(showImpact)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Hides the keyboard as soon as the user starts dragging the list.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    toggleKeyboard(false, toolbar)
                }
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Clears first, so repeated calls do not duplicate the menu entries.
        menu?.clear()
        menuInflater.inflate(R.menu.menu_impact_selection, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.ok_button -> {
                finishWithSelection()
                true
            }
            R.id.search -> {
                showSearch()
                true
            }
            R.id.add_item -> {
                onAddItem()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun showSearch() {
        toolbar.hide()
        searchToolbar.show()
        toggleKeyboard(true, recyclerView)
        searchView.requestFocus()
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun a(query: String): Boolean {
                // Pushes each query into the subject, where loadItems debounces it and filters
                // again.
                searchQuerySubject.onNext(query)
                return true
            }

            override fun b(query: String): Boolean {
                return false
            }
        })
        searchView.setOnCloseListener(object : SearchView.OnCloseListener {
            override fun onClose(): Boolean {
                // Resets the filter so every item matches again; returning false leaves the close
                // handling to SearchView.
                searchQuerySubject.onNext("")
                return false
            }

        })

        searchToolbar.setNavigationOnClickListener { hideSearch() }
    }

    private fun hideSearch() {
        // Clears both the visible query and the filter before the normal toolbar comes back.
        searchView.setQuery("", false)
        searchQuerySubject.onNext("")
        searchToolbar.hide()
        toolbar.show()
    }

    private fun onAddItem() {
        when (itemsType) {
            ItemsType.CHARACTERISTIC -> EditCharacteristicActivity.start(this)
            ItemsType.SKILL -> EditSkillActivity.start(this)
            ItemsType.TASKS_GROUP, ItemsType.CUSTOM_TASKS_GROUPS -> showNewTaskGroupDialog()
            ItemsType.INVENTORY_ITEM -> EditInventoryItemActivity.start(this)
            ItemsType.SUBTASKS, ItemsType.TASKS -> EditTaskActivity.start(this)
        }
    }

    private fun showNewTaskGroupDialog() {
        // The entered text becomes the new group's title. Nothing here reloads the list.
        TextInputDialog.newInstance {
            TasksGroupsUseCase().addGroup(TasksGroup(it))
            true
        }.show(supportFragmentManager, "NewTaskGroupDialog")
    }

    private fun loadItems() {
        val loadItems = when (itemsType) {
            ItemsType.CHARACTERISTIC -> loadCharacteristics()
            ItemsType.SKILL -> loadSkills()
            ItemsType.TASKS_GROUP -> loadTasksGroups()
            ItemsType.CUSTOM_TASKS_GROUPS -> loadCustomTasksGroups()
            ItemsType.INVENTORY_ITEM -> loadInventoryItems()
            ItemsType.SUBTASKS -> loadSubtasks()
            ItemsType.TASKS -> loadTasks()
        }

        // A burst of typing within 250 ms produces a single filter pass.
        val filterObservable = searchQuerySubject.debounce(250, TimeUnit.MILLISECONDS)

        // Emits once both sources have emitted, then again whenever either emits, so a reloaded
        // list is filtered with the current query. Example: for items "Reading" and "Writing" and
        // the query "read", Reading matches (case is ignored) and Writing does not; an empty query
        // matches every title.
        val observable = Observable.combineLatest(loadItems, filterObservable) { items, searchQuery ->
            items.forEach { it.matches = it.title.contains(searchQuery, true) }
            items
        }

        // Added to the activity's subscriptions so it is tracked with the rest; results are
        // handled on the main thread.
        getSubscriptions().add(observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    filterAndSetItems(it)
                })
    }

    private fun filterAndSetItems(items: List<ImpactItem>) {
        // Copies impacts by id from the previous list onto the new objects. Example: a saved item
        // X with impact 60 and a freshly loaded X with -1 give X impact 60.
        this.items.forEach { saved -> items.forEach { new -> if (saved.id == new.id) new.impact = saved.impact } }
        // Forbidden items are filtered after the copy, and the filtered list becomes the new
        // baseline.
        setItems(items.filterTo(arrayListOf()) { !forbiddenIds.contains(it.id) })
    }

    private fun loadSubtasks(): Observable<List<ImpactItem>> {
        return TasksUseCase().requestAllTasks(false)
                .map { tasks ->
                    val parent = tasks.firstOrNull { it.id == parentTaskId }
                    val subIds = parent?.subtasks?.map { it.id } ?: emptyList()

                    val possibleSubtasks = tasks.toMutableList()
                    // Removes the parent and every task above it. Example: if B is a subtask of A
                    // and B is the parent, both are removed, so A cannot be picked as a subtask of
                    // B.
                    parent?.let { removeAncestors(parent, possibleSubtasks) }
                    possibleSubtasks.map {
                        // With override off, existing subtasks start at 100 and the rest at -1;
                        // with it on, all start at -1. Either way, filterAndSetItems then puts
                        // back impacts already held in items.
                        val impact = if (subIds.contains(it.id) && !overrideSubtasks) 100 else -1
                        ImpactItem(it.title, it.id, impact)
                    }.sorted()
                }
    }

    // Removes the task and, recursively, every task that contains it as a subtask
    private fun removeAncestors(task: Task, possibleSubtasks: MutableList<Task>) {
        // Each call removes its task before searching for containers, so a removed task is never
        // found again. The recursion therefore ends even if tasks contain each other in a loop.
        possibleSubtasks.remove(task)
        possibleSubtasks.filter { it.subtasks.contains(task) }.forEach { ancestor -> removeAncestors(ancestor, possibleSubtasks) }
    }

    private fun loadTasks(): Observable<List<ImpactItem>> {
        // Tasks are ordered by ImpactItem's own ordering. Inventory items, groups and
        // characteristics keep the loader's order.
        return TasksUseCase().requestAllTasks(false).map { it.map { ImpactItem(it.title, it.id, -1) }.sorted() }
    }

    private fun loadInventoryItems(): Observable<List<ImpactItem>> {
        return InventoryUseCase().requestAllInventoryItems().map { it.map { ImpactItem(it.title, it.id, -1) } }
    }

    private fun loadTasksGroups(): Observable<List<ImpactItem>> {
        return TasksGroupsUseCase().requestAllGroups().map { it.map { ImpactItem(it.title, it.id, -1) } }
    }

    private fun loadCustomTasksGroups(): Observable<List<ImpactItem>> {
        return TasksGroupsUseCase().requestCustomGroups().map { it.map { ImpactItem(it.title, it.id, -1) } }
    }

    private fun loadSkills(): Observable<List<ImpactItem>> {
        return SkillsUseCase().requestAllSkills(false).map {
            // 0 sorts by title ascending and 1 descending, in place; any other value keeps the
            // loader's order.
            when (SortPreferences.skillsSortOrder()) {
                0 -> Collections.sort(it, Skill.TITLE_ASC_COMPARATOR)
                1 -> Collections.sort(it, Skill.TITLE_DESC_COMPARATOR)
            }
            it.map { ImpactItem(it.title, it.id, -1) }
        }
    }

    private fun loadCharacteristics(): Observable<List<ImpactItem>> {
        return CharacteristicsUseCase().requestAllCharacteristics().map { it.map { ImpactItem(it.title, it.id, -1) } }
    }

    private fun finishWithSelection() {
        val intent = Intent()
        // Items with impact -1 or 0 are left out, so only positive impacts count as selected.
        intent.putParcelableArrayListExtra(IMPACT_ITEM_LIST_TAG, ArrayList(adapter.getItems().filter { it.impact > 0 }))
        setResult(Activity.RESULT_OK, intent)
        // The result is set before closing so that it reaches the caller.
        closeActivity(this)
    }

    override fun onResume() {
        super.onResume()
        logger(this).log("Resumed")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same key as the launch list, so restoreItems reads either one.
        outState.putParcelableArrayList(IMPACT_ITEM_LIST_TAG, adapter.getItems())
    }

    override fun onBackPressed() {
        // Back first closes search. Otherwise it returns the selection as OK, just like the OK
        // button.
        if (searchToolbar.visibility == View.VISIBLE) {
            hideSearch()
        } else {
            finishWithSelection()
        }
    }

    private fun setItems(items: ArrayList<ImpactItem>) {
        // Becomes the baseline for the next impact copy in filterAndSetItems.
        this.items = items
        adapter.updateItems(items, itemsType)
    }

    companion object {
        private const val IMPACT_ITEM_LIST_TAG = "IMPACT_ITEM_LIST_TAG"
        private const val ITEMS_TYPE_TAG = "ITEMS_TYPE_TAG"
        private const val SHOW_IMPACT_TAG = "SHOW_IMPACT_TAG"
        private const val PARENT_TASK_ID_TAG = "PARENT_TASK_ID_TAG"
        private const val OVERRIDE_SUBTASKS_TAG = "OVERRIDE_SUBTASKS_TAG"
        private const val FORBIDDEN_ITEMS_IDS_TAG = "FORBIDDEN_ITEMS_IDS_TAG"

        /**
         * Writes no parent id or override flag, so onCreate reads them as null and false.
         */
        fun start(activity: Activity, requestCode: Int, items: ArrayList<ImpactItem>, type: ItemsType, showImpact: Boolean = true, forbiddenIds: List<UUID>? = null) {
            val intent = Intent(activity, ImpactSelectionActivity::class.java)
            intent.putParcelableArrayListExtra(IMPACT_ITEM_LIST_TAG, items)
            intent.putExtra(ITEMS_TYPE_TAG, type.toString())
            intent.putExtra(SHOW_IMPACT_TAG, showImpact)
            // When forbiddenIds is null the extra is left out, and onCreate keeps the empty list.
            forbiddenIds?.let { intent.putStringArrayListExtra(FORBIDDEN_ITEMS_IDS_TAG, ArrayList(it.map { it.toString() })) }
            launchActivityForResult(activity, intent, requestCode)
        }

        fun restoreItems(bundle: Bundle?): ArrayList<ImpactItem> {
            // The result intent from finishWithSelection uses this same key, so its extras can be
            // read with this method too.
            return toNonNullArrayList(bundle?.getParcelableArrayList(IMPACT_ITEM_LIST_TAG))
        }

        /**
         * Always hides impacts and uses a fixed request code, which the caller must match when
         * handling the result.
         */
        fun startSubtasks(activity: Activity, parentTaskId: UUID?, items: ArrayList<ImpactItem>, overrideSubtasks: Boolean = false) {
            val intent = Intent(activity, ImpactSelectionActivity::class.java)
            intent.putParcelableArrayListExtra(IMPACT_ITEM_LIST_TAG, items)
            intent.putExtra(ITEMS_TYPE_TAG, ItemsType.SUBTASKS.toString())
            intent.putExtra(SHOW_IMPACT_TAG, false)
            intent.putExtra(PARENT_TASK_ID_TAG, parentTaskId?.toString())
            intent.putExtra(OVERRIDE_SUBTASKS_TAG, overrideSubtasks)
            launchActivityForResult(activity, intent, 9106)
        }
    }
}
