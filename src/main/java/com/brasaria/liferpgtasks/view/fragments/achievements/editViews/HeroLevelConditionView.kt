package com.brasaria.liferpgtasks.view.fragments.achievements.editViews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.view.dialogs.SingleChoiceDialogBuilder

/**
 * The hero level condition of the achievement being edited, hidden while none is set (0 or less);
 * tapping the row offers it for removal.
 */
class HeroLevelConditionView(ctx: Context, attrs: AttributeSet) : BaseAchievementEditView(ctx, attrs) {
    override fun updateViews() {
        val level = achievement.heroLevel
        visibility = if (level <= 0) View.GONE else View.VISIBLE
        val text = "${ctx.getString(R.string.level_of_hero)}: $level"
        contentTextView.text = text

        setOnClickListener {
            SingleChoiceDialogBuilder(ctx)
                    .setTitleText(ctx.getString(R.string.remove))
                    .setItems(arrayOf(text)) {
                        achievement.setHeroLevel(0)
                        onDataUpdated.invoke()
                    }
                    .show()
        }
    }
}
