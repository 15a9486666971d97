package com.brasaria.liferpgtasks.view.activities

import com.brasaria.liferpgtasks.features.impactSelection.ImpactSelectionItem
import com.brasaria.liferpgtasks.model.Characteristic

/**
 * Every characteristic is offered with the same fixed impact of 100.
 */
internal object CharacteristicToImpactMapper : (Characteristic) -> ImpactSelectionItem {
    override fun invoke(characteristic: Characteristic): ImpactSelectionItem {
        return ImpactSelectionItem(characteristic.title, characteristic.id, 100)
    }
}
