package com.brasaria.liferpgtasks.features.characteristics.details

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brasaria.liferpgtasks.R

/**
 * The related skills header; a tap on it adds a new skill for this characteristic.
 */
class SkillsHeaderViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.related_skills_list_header_item, parent, false))
