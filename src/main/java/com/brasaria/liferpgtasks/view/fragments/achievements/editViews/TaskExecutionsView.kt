package com.brasaria.liferpgtasks.view.fragments.achievements.editViews

import android.content.Context
import android.util.AttributeSet
import com.brasaria.liferpgtasks.R

/** The task execution conditions of the achievement being edited. */
class TaskExecutionsView(ctx: Context, attrs: AttributeSet) : BaseAchievementEditView(ctx, attrs) {
    override fun updateViews() = showConditions(R.string.number_of_task_executions, achievement.taskExecutions) { it.name }
}
