/*
 * Runs the general settings screen. It loads stored preferences into switches and percent labels,
 * and each row tap writes the changed value back through Preferences. It also loads the enabled
 * task groups so the user can choose a default group. ButterKnife must bind the views in onCreate
 * before any of them is read. The loader callback fills the shared groups list, and the
 * default-group dialog picks from it by position.
 */
package com.brasaria.liferpgtasks.view.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Switch
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.brasaria.liferpgtasks.AppUtils
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.prefs.Preferences
import com.brasaria.liferpgtasks.controller.Analytics
import com.brasaria.liferpgtasks.loaders.TasksGroupsLoader
import com.brasaria.liferpgtasks.model.TaskGroup
import com.brasaria.liferpgtasks.view.Dialogs.SingleChoiceAlertBuilder
import java.util.UUID

class GeneralSettingsActivity : BaseActivity() {

    @BindView(R.id.toolbar) lateinit var toolbar: Toolbar
    @BindView(R.id.favorite_switch) lateinit var disableSoundsSwitch: Switch
    @BindView(R.id.dailies_in_done_switch) lateinit var dailiesInDoneSwitch: Switch
    @BindView(R.id.dailies_in_done_layout) lateinit var dailiesInDoneView : View
    @BindView(R.id.default_group_value) lateinit var defaultGroupTextView : TextView
    @BindView(R.id.default_group_layout) lateinit var defaultGroupView : View
    @BindView(R.id.disable_sounds_layout) lateinit var disableSoundsView : View
    @BindView(R.id.double_gold_value) lateinit var doubleGoldTextView : TextView
    @BindView(R.id.double_gold_layout) lateinit var doubleGoldView : View
    @BindView(R.id.rewards_in_task_list_switch) lateinit var rewardsInTaskListSwitch: Switch
    @BindView(R.id.rewards_in_task_list_layout) lateinit var rewardsInTaskListView: View
    @BindView(R.id.subtasks_in_task_list_switch) lateinit var subtasksInTaskListSwitch: Switch
    @BindView(R.id.subtasks_in_task_list_layout) lateinit var subtasksInTaskListView: View
    @BindView(R.id.triple_gold_value) lateinit var tripleGoldTextView : TextView
    @BindView(R.id.triple_gold_layout) lateinit var tripleGoldView : View
    /**
     * Holds the groups from the last non-empty load. The default-group dialog picks from this list
     * by index, and until a load returns groups the list stays empty and the default-group row has
     * no click listener.
     */
    private var groups = emptyList<TaskGroup>()

    companion object Launcher {
        // Builds an explicit intent for this activity and passes it to AppUtils, which starts it
        // from the given context.
        fun start(context: Context) {
            val intent = Intent(context, GeneralSettingsActivity :: class.java)
            AppUtils.startActivity(context, intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_general_settings)
        // Binding has to follow setContentView and come before bindSettings. It fills every
        // lateinit view field, and reading one of them earlier throws.
        ButterKnife.bind(this)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(getString(R.string.common_settings))

        lifeController.analytics.logScreen(Analytics.Screen.COMMON_SETTINGS)
        bindSettings()
        loadGroups()
    }

    private fun bindSettings() {
        disableSoundsSwitch.isChecked = Preferences.isSoundsDisabled()
        dailiesInDoneSwitch.isChecked = Preferences.isDailiesInDoneShown()
        rewardsInTaskListSwitch.isChecked = Preferences.isRewardsInTaskListShown()
        subtasksInTaskListSwitch.isChecked = Preferences.isSubtasksInTaskListShown()
        // Each label shows the stored number with a percent sign, so a stored 3 shows as "3%".
        doubleGoldTextView.text = "${Preferences.getDoubleGoldPercent()}%"
        tripleGoldTextView.text = "${Preferences.getTripleGoldPercent()}%"

        // A tap anywhere on the row flips its switch and then saves the switch's new state, so the
        // stored flag matches what the user sees.
        disableSoundsView.setOnClickListener {
            disableSoundsSwitch.isChecked = !disableSoundsSwitch.isChecked
            Preferences.setSoundsDisabled(disableSoundsSwitch.isChecked)
        }

        dailiesInDoneView.setOnClickListener {
            dailiesInDoneSwitch.isChecked = !dailiesInDoneSwitch.isChecked
            Preferences.setDailiesInDoneShown(dailiesInDoneSwitch.isChecked)
        }

        rewardsInTaskListView.setOnClickListener {
            rewardsInTaskListSwitch.isChecked = !rewardsInTaskListSwitch.isChecked
            Preferences.setRewardsInTaskListShown(rewardsInTaskListSwitch.isChecked)
        }

        subtasksInTaskListView.setOnClickListener {
            subtasksInTaskListSwitch.isChecked = !subtasksInTaskListSwitch.isChecked
            Preferences.setSubtasksInTaskListShown(subtasksInTaskListSwitch.isChecked)
        }

        // The flag picks which setting the dialog edits: true for double gold, false for triple
        // gold.
        doubleGoldView.setOnClickListener { showGoldPercentDialog(true) }
        tripleGoldView.setOnClickListener { showGoldPercentDialog(false) }
    }

    /**
     * Both labels are rewritten from Preferences after a dialog choice, even though the choice
     * changes only one of them.
     */
    private fun refreshGoldTexts() {
        doubleGoldTextView.text = "${Preferences.getDoubleGoldPercent()}%"
        tripleGoldTextView.text = "${Preferences.getTripleGoldPercent()}%"
    }

    private fun loadGroups() {
        val filter = TasksGroupsLoader.Filter.ENABLED
        val mode = TasksGroupsLoader.LoadMode.TASKS_NO_SKILLS
        // The callback gets the loaded list, which may be null.
        AppUtils.initLoader(supportLoaderManager, 501, TasksGroupsLoader.loadBy(filter, mode), {
            // A null or empty result leaves groups and the row's listener as they were, so tapping
            // the default-group row does nothing until groups arrive.
            if (it != null && it.isNotEmpty()) {
                groups = it
                pickDefaultGroup(it)

                defaultGroupView.setOnClickListener { showDefaultGroupDialog() }
            }
        })

    }

    // Shows the saved default group, or the "All" group when none matches.
    private fun pickDefaultGroup(list: List<TaskGroup>) {
        // Set only when the stored id matches a group in the list that is also visible.
        var isSuchGroupExist = false
        Preferences.getDefaultGroupId()?.let { groupId ->
            val uuid = UUID.fromString(groupId)
            list.filter { it.id == uuid && it.isVisible }
                    .forEach {
                        isSuchGroupExist = true
                        showDefaultGroupName(it)
                    }
        }

        // A stored id whose group is hidden or gone ends up here. The All group's title is shown
        // instead, and the stored id is not changed.
        if (!isSuchGroupExist) {
            list.filter { it.type == TaskGroup.GroupType.All }
                    .forEach { showDefaultGroupName(it) }
        }
    }

    private fun showGoldPercentDialog(isForDouble: Boolean) {
        // An entry's position equals the value that gets saved. Choosing the fourth entry gives
        // which = 3, which is stored as 3 percent.
        val percentsArray = arrayOf("0%", "1%", "2%", "3%", "4%", "5%")
        val alertBuilder = SingleChoiceAlertBuilder(this)
            .setChoiceItems(percentsArray, object : SingleChoiceAlertBuilder.ChoiceListener {
                override fun onChoiceSelected(which: Int) {
                    if (isForDouble) {
                        Preferences.setDoubleGoldPercent(which)
                    } else {
                        Preferences.setTripleGoldPercent(which)
                    }
                    refreshGoldTexts()
                }
            })
        alertBuilder.show()
    }

    private fun showDefaultGroupDialog() {
        // Titles are taken in the same order as groups, so the index the dialog reports selects
        // the matching group.
        val names = Array(groups.size, { i -> groups[i].title })
        val alertBuilder = SingleChoiceAlertBuilder(this)
        alertBuilder.setChoiceItems(names, object : SingleChoiceAlertBuilder.ChoiceListener {
            override fun onChoiceSelected(which: Int) {
                val group = groups[which]
                // The id is saved as a string, the same form pickDefaultGroup later parses back
                // with UUID.fromString.
                Preferences.setDefaultGroupId(group.id.toString())
                showDefaultGroupName(group)

            }
        })
        alertBuilder.show()
    }

    /**
     * Only the label is updated here; callers that change the default save the id to Preferences
     * themselves.
     */
    private fun showDefaultGroupName(group: TaskGroup) {
        defaultGroupTextView.text = group.title
    }

}
