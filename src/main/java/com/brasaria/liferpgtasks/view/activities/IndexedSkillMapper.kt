/*
 * Maps a characteristic to a chart entry with its title and its level as a float, so
 * onActivityResult can rebuild the chart through mapIndexed; a level of 7 becomes a RadarEntry of
 * 7.0f.
 */
package com.brasaria.liferpgtasks.view.activities

import com.github.mikephil.charting.data.RadarEntry
import com.brasaria.liferpgtasks.features.common.BaseChartActivity
import com.brasaria.liferpgtasks.model.Characteristic

internal object IndexedSkillMapper : (Int, Characteristic) -> BaseChartActivity.ChartEntry {
    override fun invoke(index: Int, characteristic: Characteristic) =
        toSkillEntry(index, characteristic)

    private fun toSkillEntry(index: Int, characteristic: Characteristic): BaseChartActivity.ChartEntry {
        val entry = RadarEntry(characteristic.level.toFloat())
        return BaseChartActivity.ChartEntry(characteristic.title, entry)
    }
}
