/*
 * List row that only inflates the layout for an invalid requirements state. It has no fields or
 * binding, so its content is whatever that layout defines.
 */
package com.brasaria.liferpgtasks.features.profile.editHeroLevelRequirement;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.R;

import kotlin.jvm.internal.Intrinsics;

public final class InvalidRequirementsViewHolder extends RecyclerView.ViewHolder {
    public InvalidRequirementsViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.invalid_requirements_view_holder, parent, false));
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
    }
}
