package com.brasaria.liferpgtasks.features.statistics

/**
 * What StatisticsPresenter needs from the statistics screen: the rows to show and the two history
 * screens the rows open.
 */
interface StatisticsView {
    fun showItems(items: List<StatisticsItem>)

    fun openTaskExecutionsHistory()

    fun openRewardPurchasesHistory()
}
