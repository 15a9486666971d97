package com.brasaria.liferpgtasks.features.tasks.taskDetails

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brasaria.liferpgtasks.R

/**
 * The subtasks header; a tap on it folds or unfolds the section.
 */
class SubtasksHeaderViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.task_details_section_header_item, parent, false)) {

    private val titleTextView = itemView.findViewById<TextView>(R.id.title)!!
    private val arrowIndicator = itemView.findViewById<ImageView>(R.id.arrow_indicator)!!

    fun bind(item: DetailedTaskListItem.SubtasksHeader) {
        titleTextView.text = itemView.context.getString(R.string.subtasks)
        // The arrow is at 0 degrees when folded and turned 180 degrees when unfolded.
        arrowIndicator.rotation = if (item.isExpanded) 180f else 0f
    }
}
