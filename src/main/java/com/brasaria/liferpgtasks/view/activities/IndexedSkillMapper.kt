package com.brasaria.liferpgtasks.view.activities

import com.github.mikephil.charting.data.Entry
import com.brasaria.liferpgtasks.model.Characteristic

/**
 * The index becomes the chart's x position, so callers pass the position after filtering.
 */
internal object IndexedSkillMapper : (Int, Characteristic) -> SkillsChartActivity.SkillEntry {
    override fun invoke(index: Int, characteristic: Characteristic) =
        toSkillEntry(index, characteristic)

    private fun toSkillEntry(index: Int, characteristic: Characteristic): SkillsChartActivity.SkillEntry {
        val entry = Entry(characteristic.value.toFloat(), index)
        return SkillsChartActivity.SkillEntry(characteristic.title, entry)
    }
}
