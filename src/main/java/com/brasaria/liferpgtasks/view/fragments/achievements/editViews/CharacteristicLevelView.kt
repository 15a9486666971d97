package com.brasaria.liferpgtasks.view.fragments.achievements.editViews

import android.content.Context
import android.util.AttributeSet
import com.brasaria.liferpgtasks.R

/** The characteristic level conditions of the achievement being edited. */
class CharacteristicLevelView(ctx: Context, attrs: AttributeSet) : BaseAchievementEditView(ctx, attrs) {
    override fun updateViews() = showConditions(R.string.characteristic_level, achievement.characteristicsLevels) { it.title }
}
