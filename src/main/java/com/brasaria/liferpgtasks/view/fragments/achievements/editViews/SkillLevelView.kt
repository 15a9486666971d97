package com.brasaria.liferpgtasks.view.fragments.achievements.editViews

import android.content.Context
import android.util.AttributeSet
import com.brasaria.liferpgtasks.R

/** The skill level conditions of the achievement being edited. */
class SkillLevelView(ctx: Context, attrs: AttributeSet) : BaseAchievementEditView(ctx, attrs) {
    override fun updateViews() = showConditions(R.string.skill_level, achievement.skillsLevels) { it.title2 }
}
