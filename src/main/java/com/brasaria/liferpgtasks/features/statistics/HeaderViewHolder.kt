/*
 * Inflates the statistics header layout without attaching it to the parent, as RecyclerView
 * expects. bind puts a TextItem's text into the header's text view.
 */
package com.brasaria.liferpgtasks.features.statistics

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brasaria.liferpgtasks.R

/**
 * The title row above each statistics section.
 */
class HeaderViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.statistics_header_item, parent, false)) {

    fun bind(item: StatisticsItem.TextItem) {
        itemView.findViewById<TextView>(R.id.header_text_view)!!.text = item.text
    }
}
