/*
 * Holds one level row of the requirements list and fills its two text views from a LevelItem, each
 * as a localized label plus a formatted number.
 */
package com.brasaria.liferpgtasks.features.profile.editHeroLevelRequirement;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;

public final class LevelViewHolder extends RecyclerView.ViewHolder {

    private final TextView levelTextView;
    private final TextView xpTextView;

    public LevelViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        super(inflater.inflate(R.layout.hero_level_requirements_level_view, parent, false));
        levelTextView = (TextView) itemView.findViewById(R.id.levelTextView);
        xpTextView = (TextView) itemView.findViewById(R.id.xpTextView);
    }

    public final void bind(LevelRequirementState.LevelItem item) {
        levelTextView.setText(itemView.getContext().getString(R.string.hero_level) + " " + ExtensionsKt.formatInt(item.getLevel()));
        // The cast to long drops the fraction, so 1234.9 XP shows as 1234.
        xpTextView.setText(itemView.getContext().getString(R.string.XP) + " " + ExtensionsKt.formatLong((long) item.getXp()));
    }
}
