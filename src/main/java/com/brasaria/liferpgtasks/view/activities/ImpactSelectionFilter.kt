/*
 * Keeps a characteristic when any returned selection item's id equals its uuid string;
 * onActivityResult filters with it, scanning all items per call.
 */
package com.brasaria.liferpgtasks.view.activities

import com.brasaria.liferpgtasks.features.multiSelection.MultiSelectionItem
import com.brasaria.liferpgtasks.model.Characteristic

internal class ImpactSelectionFilter(private val impacts: List<MultiSelectionItem>) : (Characteristic) -> Boolean {
    override fun invoke(characteristic: Characteristic) = isSelected(characteristic)

    private fun isSelected(characteristic: Characteristic) =
        impacts.firstOrNull { it.id == characteristic.uuid.toString() } != null
}
