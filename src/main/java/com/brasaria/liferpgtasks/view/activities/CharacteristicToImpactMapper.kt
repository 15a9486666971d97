/*
 * Turns a characteristic into a selection item with its title, its uuid string as id, 100 and
 * true, for the chart's selection screen.
 */
package com.brasaria.liferpgtasks.view.activities

import com.brasaria.liferpgtasks.features.multiSelection.MultiSelectionItem
import com.brasaria.liferpgtasks.model.Characteristic

internal object CharacteristicToImpactMapper : (Characteristic) -> MultiSelectionItem {
    override fun invoke(characteristic: Characteristic): MultiSelectionItem {
        return MultiSelectionItem(characteristic.title, characteristic.uuid.toString(), 100, true)
    }
}
