/*
 * Shows the hero tab: a header with the hero's name, level, status, image, XP bar, gold and
 * optional per-day charts, placed above a grouped list of tasks. Each refresh subscribes to hero,
 * hero image, status, daily statistics and task group data through use cases built on the
 * fragment's loader manager, and each callback writes into the header holder or the adapter. Task
 * groups are merged into a persistent list of group items that is handed to the adapter, after
 * which item images and hidden task ids are subscribed. The loading spinner stays until both the
 * hero and its image have arrived. Taps and long presses on tasks open dialogs or activities, and
 * most of these reload the data afterward.
 */
package com.brasaria.liferpgtasks.view.fragments

import android.app.AlertDialog
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.github.rahatarmanahmed.cpv.CircularProgressView
import com.brasaria.liferpgtasks.AppUtils
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.RateAppManager
import com.brasaria.liferpgtasks.RateAppManager.RateAction
import com.brasaria.liferpgtasks.utils.DateFormatter
import com.brasaria.liferpgtasks.utils.Formatters
import com.brasaria.liferpgtasks.utils.MessageUtils
import com.brasaria.liferpgtasks.utils.Preferences
import com.brasaria.liferpgtasks.utils.ViewHelper
import com.brasaria.liferpgtasks.adapters.TasksAdapter
import com.brasaria.liferpgtasks.controller.Analytics
import com.brasaria.liferpgtasks.controller.LifeController
import com.brasaria.liferpgtasks.data.repositories.TaskRepository
import com.brasaria.liferpgtasks.model.Hero
import com.brasaria.liferpgtasks.model.ItemImage
import com.brasaria.liferpgtasks.model.Task
import com.brasaria.liferpgtasks.model.TaskGroup
import com.brasaria.liferpgtasks.usecases.DailyStatisticsUseCase
import com.brasaria.liferpgtasks.usecases.HeroStatusUseCase
import com.brasaria.liferpgtasks.usecases.HeroUseCase
import com.brasaria.liferpgtasks.usecases.HiddenTasksUseCase
import com.brasaria.liferpgtasks.usecases.ItemImageUseCase
import com.brasaria.liferpgtasks.usecases.TasksGroupsUseCase
import com.brasaria.liferpgtasks.view.DataPerDayChart
import com.brasaria.liferpgtasks.view.Dialogs.ImageSelectionDialog
import com.brasaria.liferpgtasks.view.Dialogs.PerformTaskDialog
import com.brasaria.liferpgtasks.view.activities.DailyChartsActivity
import com.brasaria.liferpgtasks.view.activities.DetailedTaskActivity
import com.brasaria.liferpgtasks.view.activities.EditHeroActivity
import com.brasaria.liferpgtasks.view.activities.EditTaskActivity
import com.brasaria.liferpgtasks.view.activities.MainActivity
import com.brasaria.liferpgtasks.view.activities.StatisticsActivity
import com.brasaria.liferpgtasks.view.activities.SubtasksActivity
import com.brasaria.liferpgtasks.view.activities.TaskNotesActivity
import java.util.Collections
import java.util.UUID

/**
 * Every lateinit field below is assigned in onCreateView, so any method that reaches them,
 * refreshData included, must run only after the view exists; onTabSelected checks viewCreated for
 * that reason.
 */
class HeroFragment : TabFragment<MainActivity>() {
    private lateinit var heroUseCase: HeroUseCase
    private lateinit var dailyStatisticsUseCase: DailyStatisticsUseCase
    private lateinit var tasksGroupsUseCase: TasksGroupsUseCase
    private lateinit var heroStatusUseCase: HeroStatusUseCase

    private lateinit var heroHeader: View
    /**
     * Holds the header's views, bound apart from the fragment because the header is inflated on
     * its own and handed to the adapter rather than added to this fragment's layout.
     */
    private lateinit var heroHeaderHolder: HeroHeaderHolder

    @BindView(R.id.hero_info_progress)
    lateinit var heroInfoProgress: CircularProgressView
    @BindView(R.id.today_tasks_recycler_view)
    lateinit var todayTasksRecyclerView: RecyclerView

    private lateinit var adapter: TasksAdapter
    /**
     * Both start null and are set by their observers; updateProgressVisibility waits until neither
     * is null.
     */
    private var hero: Hero? = null
    private var heroImage: Drawable? = null

    /**
     * Latest groups from the groups use case, kept so the duplicate action can find the custom
     * groups holding the selected task and save them back.
     */
    private var tasksGroups: List<TaskGroup> = mutableListOf()
    /**
     * Backing list for the adapter, kept across refreshes: observeTasksGroups updates existing
     * group items by id instead of replacing them.
     */
    private val parentItems = mutableListOf<TasksAdapter.GroupItem>()

    /**
     * Maps a hero level to a status name; levels without an entry take the nearest lower level's
     * status in updateHeroStatus.
     */
    private var statuses: Map<Int, String> = mutableMapOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_hero_main, container, false)
        ButterKnife.bind(this, view)

        heroHeaderHolder = HeroHeaderHolder()
        // Inflated with no parent, so no parent layout params are applied; the view is later given
        // to the adapter as its header.
        heroHeader = inflater.inflate(R.layout.fragment_hero_header, null)
        ButterKnife.bind(heroHeaderHolder, heroHeader)

        heroUseCase = HeroUseCase(loaderManager)
        dailyStatisticsUseCase = DailyStatisticsUseCase(loaderManager)
        tasksGroupsUseCase = TasksGroupsUseCase(loaderManager)
        heroStatusUseCase = HeroStatusUseCase(loaderManager)

        heroHeaderHolder.heroInfoView.setOnClickListener { openEditHero() }
        heroHeaderHolder.chartsContainer.setOnClickListener { openDailyCharts() }

        // Runs before the adapter is created and before the first refreshData in onStart.
        LifeController.getInstance().refreshCache()

        setupRecyclerView()

        setHasOptionsMenu(true)
        // Tells onTabSelected that the lateinit fields above are ready.
        viewCreated = true
        return view
    }

    override fun onStart() {
        super.onStart()
        // Data is reloaded each time the fragment starts, so changes made in activities opened
        // from here show on return.
        refreshData()
    }

    override fun onResume() {
        super.onResume()
        LifeController.getInstance().analytics.trackScreen(Analytics.Screen.HERO)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first leaves only the menu_hero items, so entries added earlier to the shared
        // menu do not pile up.
        menu?.clear()
        inflater?.inflate(R.menu.menu_hero, menu)
    }

    private fun openEditHero() {
        EditHeroActivity.start(context)
    }

    private fun openDailyCharts() {
        DailyChartsActivity.start(context)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The item is asserted non-null, so a null item throws; unknown ids return false so other
        // handlers can process them.
        when (item!!.itemId) {
            R.id.show_daily_charts -> openDailyCharts()
            R.id.show_statistics -> StatisticsActivity.start(context)
            else -> return false
        }
        return true
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        // Ids here must match the cases in onContextItemSelected, and 5 is not used. Failing,
        // duplicating and hiding or unhiding are offered only for tasks not yet completed, and
        // subtasks only when the task has some.
        if (v.id == R.id.today_tasks_recycler_view) {
            val selectedTask = adapter.selectedTask
            menu.setHeaderTitle(selectedTask.title)
            menu.add(Menu.NONE, 4, 4, R.string.edit_task)
            menu.add(Menu.NONE, 6, 6, R.string.notes)
            menu.add(Menu.NONE, 9, 9, R.string.remove)
            if (!selectedTask.isCompleted) {
                menu.add(Menu.NONE, 1, 1, R.string.fail_task)
                menu.add(Menu.NONE, 2, 2, R.string.duplicate_task)
                if (selectedTask.isHidden) {
                    menu.add(Menu.NONE, 8, 8, R.string.unhide_task)
                } else {
                    menu.add(Menu.NONE, 7, 7, R.string.hide_task)
                }
            }
            if (selectedTask.subtasks.isNotEmpty()) {
                menu.add(Menu.NONE, 3, 3, R.string.subtasks)
            }
        }
    }

    override fun onContextItemSelected(item: MenuItem?): Boolean {
        // Only items added with Menu.NONE as their group are handled; anything else returns false
        // and is left to other handlers.
        if (item == null || item.groupId != Menu.NONE) {
            return false
        }

        val currentTask = adapter.selectedTask
        when (item.itemId) {
            1 -> {
                showFailDialog(currentTask)
                return true
            }
            2 -> {
                // The returned task is added to every custom group whose list contains the
                // original, e.g. a task in custom groups A and B and in a non-custom group yields
                // a copy in A and B only; all groups are then saved before the editor opens for
                // the copy.
                val newTask = DateFormatter.duplicate(currentTask.id)
                val groups = tasksGroups.filter { it.type == TaskGroup.Type.CUSTOM }
                        .filter { it.taskList.contains(currentTask) }
                groups.forEach {
                    it.addTask(newTask)
                }

                tasksGroupsUseCase.save(tasksGroups)
                EditTaskActivity.startWithTaskId(context, newTask.id)
                return true
            }
            3 -> {
                SubtasksActivity.start(context, currentTask.id)
                return true
            }
            4 -> {
                EditTaskActivity.startWithTaskId(context, currentTask.id)
                return true
            }
            6 -> {
                TaskNotesActivity.start(context, currentTask.id, currentTask.title)
                return true
            }
            7 -> {
                MessageUtils.showMessage(R.string.task_hidden)
                // Hiding goes through LifeController, then refreshData rebuilds the list, where
                // observeTasksGroups drops hidden tasks from every group other than hidden and
                // done.
                LifeController.getInstance().hideTask(currentTask)
                refreshData()
                return true
            }
            8 -> {
                MessageUtils.showMessage(R.string.task_unhidden)
                LifeController.getInstance().unhideTask(currentTask)
                refreshData()
                return true
            }
            9 -> {
                // Deletion waits for confirmation in showRemoveDialog.
                showRemoveDialog(currentTask)
                return true
            }
        }

        return false
    }

    override fun onTabSelected() {
        if (viewCreated) {
            refreshData()
        }
    }

    private fun updateProgressVisibility() {
        // Both hero and image must have arrived before the spinner is swapped for the list;
        // whichever observer fires last performs the swap, and until then nothing changes.
        if (heroImage != null && hero != null) {
            AppUtils.hide(heroInfoProgress)
            AppUtils.show(todayTasksRecyclerView)
        }
    }

    private fun updateHeroStatus(hero: Hero?) {
        // Statuses and hero come from separate observers in either order, so both call this, and
        // it returns early until the hero is known.
        hero ?: return
        // use the status of the highest level not above the hero's level that has one
        var level = hero.level
        var statusName = ""
        // Counts down from the hero's level to 0, e.g. level 7 with statuses at 0 and 5 misses 7
        // and 6 and stops at 5. A mapped empty string counts as missing, and if no level down to 0
        // has a status the text is set empty.
        while (statusName == "" && level >= 0) {
            statusName = statuses[level] ?: statusName
            level--
        }
        heroHeaderHolder.heroStatusTextView.text = statusName
    }

    private fun setupRecyclerView() {
        // The adapter starts empty with heroHeader as its header view; tapping a task opens the
        // complete dialog, and icons and colors per position come from the activity.
        adapter = TasksAdapter(mutableListOf(), context, heroHeader, object: TasksAdapter.Listener {
            override fun openTask(taskId: UUID) {
                DetailedTaskActivity.start(context, taskId)
            }

            override fun onTaskSelected(task: Task) {
                showCompleteDialog(task)
            }

            override fun drawableFor(position: Int): Drawable {
                return currentActivity.resolveDrawable(position)
            }

            override fun colorFor(position: Int): Int {
                return currentActivity.resolveColor(position)
            }
        })
        // Image taps report the item id plus its group and child positions, which
        // onItemImageRequested uses to save and redraw that one image.
        adapter.setImageRequestListener { itemId, groupPosition, childPosition -> onItemImageRequested(itemId, groupPosition, childPosition) }
        todayTasksRecyclerView.adapter = adapter
        todayTasksRecyclerView.layoutManager = LinearLayoutManager(context)
    }

    private fun updateTasksList(groups: List<TasksAdapter.GroupItem>) {
        adapter.setItems(groups, true)
        // Registered after each update so a long press on the list builds its menu in
        // onCreateContextMenu from adapter.selectedTask.
        registerForContextMenu(todayTasksRecyclerView)
    }

    private fun showCompleteDialog(task: Task) {
        // The second argument is true here and false in showFailDialog; otherwise the two dialogs
        // are set up alike.
        val taskDialog = PerformTaskDialog.newInstance(task.id, true, object: PerformTaskDialog.PerformTaskListener {
            override fun shareScreenshot(viewForScreenshot: View) {
                ViewHelper.shareView(viewForScreenshot, context)
            }
            override fun isRatingShown(): Boolean {
                return RateAppManager.instance().showIfNeeded(RateAction.PERFORM_TASK, currentActivity)
            }
            override fun showRatingDialog() {
                currentActivity.showRateAppSnackBar(todayTasksRecyclerView)
            }
        })
        // Dismissal reloads all data so the header values and lists reflect the performed task.
        taskDialog.setOnDismissListener {
            refreshData()
        }
        taskDialog.show(currentActivity.supportFragmentManager, "PerformTaskDialog")
    }

    private fun showFailDialog(task: Task) {
        val taskDialog = PerformTaskDialog.newInstance(task.id, false, object: PerformTaskDialog.PerformTaskListener {
            override fun shareScreenshot(viewForScreenshot: View) {
                ViewHelper.shareView(viewForScreenshot, context)
            }
            override fun isRatingShown(): Boolean {
                return RateAppManager.instance().showIfNeeded(RateAction.PERFORM_TASK, currentActivity)
            }
            override fun showRatingDialog() {
                currentActivity.showRateAppSnackBar(todayTasksRecyclerView)
            }
        })
        taskDialog.setOnDismissListener {
            refreshData()
        }
        taskDialog.show(currentActivity.supportFragmentManager, "PerformTaskDialog")
    }

    private fun onItemImageRequested(itemId: UUID, groupPosition: Int, childPosition: Int) {
        val dialog = ImageSelectionDialog.newInstance()
        dialog.setOnImageTypeSelectedListener { imageType ->
            val itemImage = ItemImage(itemId, imageType)
            val useCase = ItemImageUseCase(loaderManager)
            useCase.save(itemImage)
            adapter.notifyImageChanged(groupPosition, childPosition)
        }
        dialog.show(currentActivity.supportFragmentManager, "ItemImageSelectionDialog")
    }

    private fun showRemoveDialog(task: Task) {
        // Deletion and reload happen only on Yes; No has no listener and just closes the dialog.
        AlertDialog.Builder(activity)
                .setTitle(task.title)
                .setMessage(getString(R.string.removing_task_description))
                .setPositiveButton(getString(R.string.yes)) { _, _ ->
                    LifeController.getInstance().deleteTask(task)
                    refreshData()
                }
                .setNegativeButton(getString(R.string.no), null)
                .show()
    }

    private fun removeStaleChildTasks() {
        // Each child whose id is not among the repository's ids is dropped, e.g. a group holding
        // tasks a, b and c with only a and c stored keeps a and c.
        val uuids = TaskRepository.getAllIds()
        parentItems.forEach { parent ->
            parent.childList = parent.childList.filter { uuids.contains(it.id) }
        }
    }

    private fun refreshData() {
        // Each call subscribes all five sources again; the header and list are updated from their
        // callbacks, not here.
        observeHero()
        observeHeroImage()
        observeStatuses()
        observeDailyStatistics()
        observeTasksGroups()
    }

    private fun observeHero() {
        heroUseCase.subscribe({ hero ->
            this.hero = hero
            // toInt drops the fraction, so 149.9 XP fills and shows as 149; the bar's max is the
            // XP needed for the next level.
            val xp = hero.xp.toInt()
            val xpForNextLevel = hero.xpForNextLevel.toInt()
            heroHeaderHolder.xpProgress.max = xpForNextLevel
            heroHeaderHolder.xpProgress.progress = xp
            heroHeaderHolder.xpProgressTextView.text = getString(R.string.XP) + " : " + Formatters.decimalFormat.format(xp) + "/" + Formatters.decimalFormat.format(xpForNextLevel)

            heroHeaderHolder.heroNameTextView.text = hero.name
            heroHeaderHolder.heroLevelTextView.text = getString(R.string.hero_level) + " " + hero.level
            heroHeaderHolder.goldTextView.text = Formatters.decimalFormat.format(hero.gold)

            updateHeroStatus(hero)
            updateProgressVisibility()
        })
    }

    private fun observeHeroImage() {
        heroUseCase.subscribeImage(activity) { drawable ->
            heroImage = drawable
            heroHeaderHolder.heroImageImageView.setImageDrawable(heroImage)
            updateProgressVisibility()
        }
    }

    private fun observeStatuses() {
        heroStatusUseCase.subscribe({ statuses ->
            this.statuses = statuses
            updateHeroStatus(hero)
        })
    }

    private fun observeDailyStatistics() {
        dailyStatisticsUseCase.subscribe({
            // Colors come from theme attributes and are shared by all three charts; each chart is
            // filled and shown only when its preference is on, and is otherwise hidden without
            // being given the data.
            val gridColor = currentActivity.resolveColor(R.attr.chartGridColor)
            val textColor = currentActivity.resolveColor(R.attr.chartTextColor)
            val lineColor = currentActivity.resolveColor(R.attr.chartLineColor)

            if (Preferences.showTasksChart()) {
                heroHeaderHolder.tasksPerDayChart.setTasksData(gridColor, textColor, lineColor, it)
                AppUtils.show(heroHeaderHolder.tasksPerDayChart)
            } else {
                AppUtils.hide(heroHeaderHolder.tasksPerDayChart)
            }
            if (Preferences.showXpChart()) {
                heroHeaderHolder.xpPerDayChart.setXpData(gridColor, textColor, lineColor, it)
                AppUtils.show(heroHeaderHolder.xpPerDayChart)
            } else {
                AppUtils.hide(heroHeaderHolder.xpPerDayChart)
            }
            if (Preferences.showGoldChart()) {
                heroHeaderHolder.goldPerDayChart.setGoldData(gridColor, textColor, lineColor, it)
                AppUtils.show(heroHeaderHolder.goldPerDayChart)
            } else {
                AppUtils.hide(heroHeaderHolder.goldPerDayChart)
            }
        })
    }

    private fun observeTasksGroups() {
        tasksGroupsUseCase.subscribe({ groups ->
            tasksGroups = groups
            tasksGroups.forEach { tasksGroup ->
                // hidden tasks are shown only in the hidden and done groups
                val filteredTasks = tasksGroup.taskList.filter { !it.isHidden || it.isHidden && (tasksGroup.type == TaskGroup.Type.HIDDEN || tasksGroup.type == TaskGroup.Type.DONE) }
                // Sorted with DateFormatter.comparator before being stored on the group item.
                Collections.sort(filteredTasks, DateFormatter.comparator())
                // Existing items are matched by group id and get the new children, so the adapter
                // keeps the same objects; new groups are appended at the end.
                var item = parentItems.find { item -> item.id == tasksGroup.id }
                if (item == null) {
                    item = TasksAdapter.GroupItem(tasksGroup.id, filteredTasks)
                    parentItems.add(item)
                } else {
                    item.childList = filteredTasks
                }
            }
            // Items whose group no longer comes back are collected first and removed afterward,
            // since removing from parentItems while filtering it would modify the list
            // mid-iteration.
            val groupsToRemove = parentItems.filter { item ->  tasksGroups.find { it.id == item.id } == null }
            groupsToRemove.forEach {
                parentItems.remove(it)
            }

            // Stale removal runs after the merge, so it also trims the children just assigned
            // above.
            if (!Preferences.isStaleTasksKept()) {
                removeStaleChildTasks()
            }

            updateTasksList(parentItems)
            // Images and hidden ids are subscribed only after the adapter has its items, and a new
            // use case is built for each on every refresh.
            observeItemImages()
            observeHiddenTasks()
            updateProgressVisibility()
        })
    }

    private fun observeItemImages() {
        val itemImageUseCase = ItemImageUseCase(loaderManager)
        itemImageUseCase.subscribe({
            adapter.setItemImages(it)
        })
    }

    private fun observeHiddenTasks() {
        val hiddenTasksUseCase = HiddenTasksUseCase(loaderManager)
        hiddenTasksUseCase.subscribe({
            adapter.hiddenTaskIds = it
        })
    }

    /**
     * Its fields are bound by ButterKnife.bind in onCreateView against the separately inflated
     * header and stay unset until then.
     */
    class HeroHeaderHolder {
        @BindView(R.id.hero_info)
        lateinit var heroInfoView: View

        @BindView(R.id.hero_name)
        lateinit var heroNameTextView: TextView
        @BindView(R.id.hero_status)
        lateinit var heroStatusTextView: TextView
        @BindView(R.id.hero_image)
        lateinit var heroImageImageView: ImageView

        @BindView(R.id.xp_progressbar)
        lateinit var xpProgress: ProgressBar
        @BindView(R.id.xp_progress_TV)
        lateinit var xpProgressTextView: TextView
        @BindView(R.id.hero_level)
        lateinit var heroLevelTextView: TextView
        @BindView(R.id.money)
        lateinit var goldTextView: TextView
        @BindView(R.id.charts_container)
        lateinit var chartsContainer: View
        @BindView(R.id.tasks_per_day_chart)
        lateinit var tasksPerDayChart: DataPerDayChart
        @BindView(R.id.xp_per_day_chart)
        lateinit var xpPerDayChart: DataPerDayChart
        @BindView(R.id.gold_per_day_chart)
        lateinit var goldPerDayChart: DataPerDayChart
    }

    companion object {
        /**
         * Returns a fragment with no arguments; all of its data is loaded after the view is
         * created.
         */
        fun newInstance() = HeroFragment()
    }
}
