/*
 * Inflates the header row without attaching it to the parent, as RecyclerView needs, and on bind
 * shows the item's string resource in the title view.
 */
package com.brasaria.liferpgtasks.features.calendar.recurrencesPerDay

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brasaria.liferpgtasks.R

/**
 * The section title row of the list of one day.
 */
class HeaderViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.recurrences_per_day_header_item, parent, false)) {

    fun bind(item: SimpleHeaderItem) {
        itemView.findViewById<TextView>(R.id.headerTitleTextView)!!.setText(item.titleRes)
    }
}
