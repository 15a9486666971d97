package com.brasaria.liferpgtasks.view.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import butterknife.ButterKnife
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.formatDouble
import com.brasaria.liferpgtasks.model.SkillDecay
import com.brasaria.liferpgtasks.parseUuid
import com.brasaria.liferpgtasks.startActivityWithAnimation
import java.util.UUID

/**
 * The skill editor. Shell only so far: the click targets of EditSkillActivity_ViewBinding and the
 * skill id the callers open it with; only the skill image is joined (the item image picker).
 */
class EditSkillActivity : ThemedActivity() {

    private var skillId: UUID? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_skill)
        ButterKnife.bind(this)
        skillId = intent.getStringExtra(SKILL_ID_TAG)?.parseUuid()
    }

    fun onRelatedCharsClicked(view: View) {
    }

    fun onSkillImageClick() {
        showItemImageSelection(skillId, null, null)
    }

    fun decayClicked() {
    }

    fun onTitleFocused(view: View, hasFocus: Boolean) {
    }

    companion object {
        private const val SKILL_ID_TAG = "SKILL_ID_TAG"
        private const val CHARACTERISTIC_ID_TAG = "CHARACTERISTIC_ID_TAG"

        @JvmStatic
        @JvmOverloads
        fun start(context: Context, skillId: UUID? = null, characteristicId: UUID? = null) {
            val intent = Intent(context, EditSkillActivity::class.java)
            intent.putExtra(SKILL_ID_TAG, skillId?.toString())
            intent.putExtra(CHARACTERISTIC_ID_TAG, characteristicId?.toString())
            context.startActivityWithAnimation(intent)
        }

        /**
         * The decay of a skill in words, for example "2 XP / 3 days" (the interval in whole weeks,
         * days or hours, whichever divides it).
         */
        @JvmStatic
        fun getSkillDecayDescription(context: Context, skillDecay: SkillDecay?): String {
            if (skillDecay == null) return ""
            val hours = skillDecay.decayInterval / 3_600_000L
            val interval = when {
                hours > 0 && hours % (24 * 7) == 0L -> "${hours / (24 * 7)} ${context.getString(R.string.notify_weeks)}"
                hours > 0 && hours % 24 == 0L -> "${hours / 24} ${context.getString(R.string.notify_days)}"
                else -> "$hours ${context.getString(R.string.notify_hours)}"
            }
            return "${skillDecay.decayXp.formatDouble()} XP / $interval"
        }
    }
}
