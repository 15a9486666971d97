package com.brasaria.liferpgtasks.view.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import butterknife.BindView
import butterknife.ButterKnife
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.startActivityWithAnimation
import java.util.UUID

/**
 * The tasks history screen: the executions of all tasks, or of one task when an id is given
 * (TASK_ID_TAG). Shell only so far: the list (TasksHistoryFragment in fragmentHolder) is not joined.
 */
class TasksHistoryActivity : ThemedActivity() {

    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar

    @BindView(R.id.toolbar_first_line)
    lateinit var toolbarFirstLine: TextView

    @BindView(R.id.toolbar_second_line)
    lateinit var toolbarSecondLine: TextView

    @BindView(R.id.fragmentHolder)
    lateinit var fragmentHolder: View

    companion object {
        private const val TASK_ID_TAG = "TASK_ID_TAG"

        fun start(context: Context, taskId: UUID? = null) {
            val intent = Intent(context, TasksHistoryActivity::class.java)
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
    }
}
