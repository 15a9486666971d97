package com.brasaria.liferpgtasks.features.tasks.taskDetails

import android.content.Context
import android.content.Intent
import com.brasaria.liferpgtasks.startActivityWithAnimation
import com.brasaria.liferpgtasks.util.DatePeriod
import com.brasaria.liferpgtasks.view.activities.ThemedActivity
import java.util.UUID

/**
 * The task details screen. Shell only so far: TaskDetailsPresenter and DetailedTaskAdapter are not
 * joined yet; it carries the task id the callers open it with.
 */
class DetailedTaskActivity : ThemedActivity() {

    companion object {
        private const val TASK_ID_TAG = "TASK_ID_TAG"
        private const val PERIOD_START_TAG = "PERIOD_START_TAG"
        private const val PERIOD_END_TAG = "PERIOD_END_TAG"

        @JvmStatic
        @JvmOverloads
        fun start(context: Context, taskId: UUID, withTransition: Boolean = true) {
            val intent = Intent(context, DetailedTaskActivity::class.java)
            intent.putExtra(TASK_ID_TAG, taskId.toString())
            if (withTransition) context.startActivityWithAnimation(intent) else context.startActivity(intent)
        }

        // Opens the task at one of its recurrences (the calendar's event period).
        @JvmStatic
        fun openTaskWithPeriod(context: Context, taskId: UUID, period: DatePeriod) {
            val intent = Intent(context, DetailedTaskActivity::class.java)
            intent.putExtra(TASK_ID_TAG, taskId.toString())
            intent.putExtra(PERIOD_START_TAG, period.startDate.time)
            intent.putExtra(PERIOD_END_TAG, period.endDate.time)
            context.startActivityWithAnimation(intent)
        }
    }
}
