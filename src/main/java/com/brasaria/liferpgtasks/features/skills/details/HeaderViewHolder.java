/*
 * Row holder for the header above the related tasks. It inflates its layout unattached so the
 * RecyclerView can add the view itself.
 */
package com.brasaria.liferpgtasks.features.skills.details;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public HeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.related_tasks_list_header_item, parent, false));
    }
}
