package com.brasaria.liferpgtasks.view.fragments.achievements.editViews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.view.dialogs.SingleChoiceDialogBuilder

/**
 * The characteristic level conditions of the achievement being edited.
 * One line per condition; tapping the row offers them for removal.
 */
class CharacteristicLevelView(ctx: Context, attrs: AttributeSet) : BaseAchievementEditView(ctx, attrs) {
    override fun updateViews() {
        val conditions = achievement.characteristicsLevels
        val keys = conditions.keys.toList()
        visibility = if (keys.isEmpty()) View.GONE else View.VISIBLE
        contentTextView.text = ctx.getString(R.string.characteristic_level) + ":\n" + keys.joinToString("\n") { "${it.title}: ${conditions[it]}" }

        setOnClickListener {
            SingleChoiceDialogBuilder(ctx)
                    .setTitleText(ctx.getString(R.string.remove))
                    .setItems(keys.map { it.title }.toTypedArray()) {
                        conditions.remove(keys[it])
                        onDataUpdated.invoke()
                    }
                    .show()
        }
    }
}
