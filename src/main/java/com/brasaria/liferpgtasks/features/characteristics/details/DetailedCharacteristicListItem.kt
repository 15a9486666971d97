package com.brasaria.liferpgtasks.features.characteristics.details

import com.brasaria.liferpgtasks.DetailsItemData
import com.brasaria.liferpgtasks.chart.ChartRange
import com.brasaria.liferpgtasks.skillitem.SkillListItem
import com.brasaria.liferpgtasks.view.DailyChartData

/**
 * One row of the characteristic details list: a details row, the level chart, the related skills
 * header or a related skill.
 */
sealed class DetailedCharacteristicListItem {
    class CharDetailsItem(val detailsData: DetailsItemData) : DetailedCharacteristicListItem()

    class LevelChartItem(val chartData: DailyChartData, val chart: ChartRange?) : DetailedCharacteristicListItem()

    class RelatedSkillsHeader(val onClick: () -> Unit) : DetailedCharacteristicListItem()

    class RelatedSkillItem(val skillItem: SkillListItem) : DetailedCharacteristicListItem()
}
