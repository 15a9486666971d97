package com.brasaria.liferpgtasks.features.common

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.binding.HeroInfoBinding
import com.brasaria.liferpgtasks.formatDecimal
import com.brasaria.liferpgtasks.controllers.HeroStatusManager
import rx.android.schedulers.AndroidSchedulers
import com.brasaria.liferpgtasks.profile.items.ProfileItem

/**
 * The hero card at the top of the profile: avatar, name, level, status, gold and the XP progress within
 * the current level.
 */
class HeroInfoViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.hero_info, parent, false)) {

    private val binding = HeroInfoBinding.bind(itemView)

    fun bind(item: ProfileItem.HeroStatusItem, spanCount: Int) {
        val hero = item.hero
        val xpForLevel = hero.expForCurrentLevel
        // exp counts from the start of the current level, so 30 of 120 is 25 percent.
        val percent = if (xpForLevel > 0) hero.exp / xpForLevel * 100 else 0.0
        // The avatar of the hero's current status, or the default one when no status holds.
        HeroStatusManager().observeStatusForLevel(itemView.resources.getDimension(R.dimen.edit_hero_screen_hero_icon_size))
            .take(1).observeOn(AndroidSchedulers.mainThread()).subscribe { binding.heroImageImageView.setImageDrawable(it.icon) }
        binding.heroNameTextView.text = hero.name
        binding.heroLevelTextView.text = hero.level.toString()
        binding.heroStatusTextView.text = item.status?.status ?: ""
        binding.goldTextView.text = hero.gold.formatDecimal()
        binding.currentXpTextView.text = hero.exp.formatDecimal()
        binding.xpToNextLevelTextView.text = xpForLevel.formatDecimal()
        binding.xpPercentTextView.text = "${percent.toInt()}%"
        binding.heroLevelProgressView.setProgress(percent.toFloat())
    }
}
