/*
 * Shows a hero's level-requirement screen as one RecyclerView list built from
 * LevelRequirementState values. Each state variant picks its own row: Loaded becomes a header,
 * LevelItem becomes a level row, and any other state becomes an info row. getItemViewType and
 * onCreateViewHolder pair each holder class with one variant, so onBindViewHolder can cast the
 * item to match its holder. The diffCallback decides what to rebind when a new list is submitted.
 */
package com.brasaria.liferpgtasks.features.profile.editHeroLevelRequirement

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

class EditHeroLevelRequirementAdapter :
    ListAdapter<LevelRequirementState, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * The view type comes only from the item's class; any variant other than Loaded or LevelItem
     * falls to the info row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = getItem(position)) {
            is LevelRequirementState.Loaded -> TYPE_HERO_HEADER
            is LevelRequirementState.LevelItem -> TYPE_LEVEL_ROW
            else -> TYPE_INFO_ROW
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Info rows get no bind call, so they show only their inflated layout; the casts match
        // because the holder class was chosen from the same item's view type.
        when (holder) {
            is HeroLevelRequirementsHeaderViewHolder -> holder.bind(item as LevelRequirementState.Loaded)
            is LevelViewHolder -> holder.bind(item as LevelRequirementState.LevelItem)
        }
    }

    /**
     * Any unknown viewType, including the info type, produces the invalid-requirements holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_HERO_HEADER -> HeroLevelRequirementsHeaderViewHolder(layoutInflater, parent)
            TYPE_LEVEL_ROW -> LevelViewHolder(layoutInflater, parent)
            else -> InvalidRequirementsViewHolder(layoutInflater, parent)
        }
    }

    companion object {
        /**
         * Items match by variant alone: any two Loaded states match, and any two LevelItem states
         * match. Variants other than those two never match, even with themselves, so they are
         * always replaced rather than rebound.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<LevelRequirementState>() {
            override fun areItemsTheSame(
                first: LevelRequirementState,
                second: LevelRequirementState
            ): Boolean {
                return when {
                    first is LevelRequirementState.Loaded && second is LevelRequirementState.Loaded -> true
                    first is LevelRequirementState.LevelItem && second is LevelRequirementState.LevelItem -> true
                    else -> false
                }
            }

            override fun areContentsTheSame(
                first: LevelRequirementState,
                second: LevelRequirementState
            ): Boolean {
                // Only reached for pairs that areItemsTheSame matched. Loaded compares its
                // requirement lists and LevelItem uses isSameAs; any other pair reports unchanged.
                return when {
                    first is LevelRequirementState.Loaded && second is LevelRequirementState.Loaded -> {
                        first.heroLevelRequirements == second.heroLevelRequirements
                    }
                    first is LevelRequirementState.LevelItem && second is LevelRequirementState.LevelItem -> {
                        first.isSameAs(second)
                    }
                    else -> true
                }
            }
        }

        /**
         * View-type ids only need to be distinct within this adapter.
         */
        private const val TYPE_HERO_HEADER = 101
        private const val TYPE_LEVEL_ROW = 102
        private const val TYPE_INFO_ROW = 103
    }
}
