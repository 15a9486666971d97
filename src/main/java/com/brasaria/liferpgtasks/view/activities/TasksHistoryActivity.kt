/*
 * Hosts TasksHistoryFragment and gives it toolbar and icon helpers. onCreate adds the fragment
 * only on first creation, with the optional task id from the intent. Filter changes from
 * ExecutionsFilterDialog are forwarded to the fragment in fragmentHolder. setSelectedCount
 * switches between the normal toolbar and the selection toolbar.
 */
package com.brasaria.liferpgtasks.view.activities

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import butterknife.BindView
import butterknife.ButterKnife
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.execution.date.ExecutionFilter
import com.brasaria.liferpgtasks.execution.date.ExecutionsFilterDialog
import com.brasaria.liferpgtasks.fadeInAndVisible
import com.brasaria.liferpgtasks.fadeOutAndGone
import com.brasaria.liferpgtasks.features.selection.SelectedItemsToolbar
import com.brasaria.liferpgtasks.parseUuid
import com.brasaria.liferpgtasks.startActivityWithAnimation
import java.util.UUID

/**
 * The tasks history screen: the executions of all tasks, or of one task when an id is given
 * (TASK_ID_TAG). The list is TasksHistoryFragment in fragmentHolder; the date filter dialog reports
 * back here (FilterHost) and the filter is handed to the fragment.
 */
class TasksHistoryActivity : ThemedActivity(), ExecutionsFilterDialog.FilterHost {

    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar

    @BindView(R.id.toolbar_first_line)
    lateinit var toolbarFirstLine: TextView

    @BindView(R.id.toolbar_second_line)
    lateinit var toolbarSecondLine: TextView

    @BindView(R.id.fragmentHolder)
    lateinit var fragmentHolder: View

    /**
     * Looked up on first use; the !! makes a missing view fail at that access.
     */
    val selectedItemsToolbar: SelectedItemsToolbar by lazy { findViewById<SelectedItemsToolbar>(R.id.selectedItemsToolbar)!! }

    companion object {
        private const val TASK_ID_TAG = "TASK_ID_TAG"

        fun start(context: Context, taskId: UUID? = null) {
            val intent = Intent(context, TasksHistoryActivity::class.java)
            // The id travels as a string and is turned back into a UUID with parseUuid in
            // onCreate.
            taskId?.let { intent.putExtra(TASK_ID_TAG, it.toString()) }
            context.startActivityWithAnimation(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tasks_history)
        ButterKnife.bind(this)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbarFirstLine.setText(R.string.history)
        // After recreation the fragment manager restores the fragment itself. Replacing it again
        // would discard the restored fragment and its state.
        if (savedInstanceState == null) {
            val taskId = intent.getStringExtra(TASK_ID_TAG)?.parseUuid()
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentHolder, TasksHistoryFragment.newInstance(taskId))
                .commit()
        }
    }

    override fun onFilterChanged(filter: ExecutionFilter) {
        (supportFragmentManager.findFragmentById(R.id.fragmentHolder) as? TasksHistoryFragment)?.setFilter(filter)
    }

    /** The state icons of the rows, resolved from the theme attribute. */
    fun getItemIcon(attributeId: Int): Drawable = getThemeDrawable(attributeId)

    /** Swaps the toolbar for the selection toolbar while executions are selected. */
    fun setSelectedCount(count: Int) {
        // Whichever toolbar is visible becomes the action bar, so the menu and up button attach to
        // it, and invalidateOptionsMenu rebuilds the menu for that mode. With 3 selected the title
        // is 3. A count of 0 restores the normal toolbar with an empty title, leaving its two text
        // lines visible.
        if (count > 0) {
            toolbar.fadeOutAndGone()
            selectedItemsToolbar.fadeInAndVisible()
            setSupportActionBar(selectedItemsToolbar)
            supportActionBar?.title = count.toString()
        } else {
            selectedItemsToolbar.fadeOutAndGone()
            toolbar.fadeInAndVisible()
            setSupportActionBar(toolbar)
            supportActionBar?.title = ""
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        invalidateOptionsMenu()
    }
}
