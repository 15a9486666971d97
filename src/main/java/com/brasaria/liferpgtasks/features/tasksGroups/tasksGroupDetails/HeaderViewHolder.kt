package com.brasaria.liferpgtasks.features.tasksGroups.tasksGroupDetails

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brasaria.liferpgtasks.R

/**
 * The placeholder row at the top of the group details list.
 */
class HeaderViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.tasks_group_details_header_item, parent, false))
