/*
 * Shows the level of each characteristic on a radar chart and lets the user narrow the chart to a
 * chosen subset. onCreate sets up the views and toolbar, then starts loading. Each emission of
 * allCharacteristics replaces the sorted characteristics list, draws it through setChartItems and
 * rebinds the floating button. The button sends the charted characteristics to the multi-selection
 * screen, whose result returns in onActivityResult and is filtered into a new chart. labels is the
 * state tying these steps together: setChartItems writes it and the button reads it.
 */
package com.brasaria.liferpgtasks.view.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import butterknife.BindView
import butterknife.ButterKnife
import com.github.mikephil.charting.charts.RadarChart
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker
import com.brasaria.liferpgtasks.features.common.BaseChartActivity
import com.brasaria.liferpgtasks.features.multiSelection.MultiSelectionActivity
import com.brasaria.liferpgtasks.getAccentColor
import com.brasaria.liferpgtasks.startActivityWithAnimation
import com.brasaria.liferpgtasks.model.Characteristic
import com.brasaria.liferpgtasks.controllers.CharacteristicRepository
import com.brasaria.liferpgtasks.AppSession
import com.brasaria.liferpgtasks.util.BitmapUtils
import rx.android.schedulers.AndroidSchedulers
import java.util.Collections

class CharacteristicChartActivity : ThemedActivity() {
    @BindView(R.id.radar_chart)
    lateinit var radarChart: RadarChart

    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar

    @BindView(R.id.fab)
    lateinit var fab: FloatingActionButton

    /**
     * Titles currently on the chart, in chart order; replaced by every setChartItems call and read
     * when the floating button is clicked.
     */
    private var labels: List<String> = emptyList()
    /**
     * Full level-sorted list from the latest emission; both the button and onActivityResult filter
     * from it, so the chart always keeps LEVEL_ORDER.
     */
    private var characteristics = mutableListOf<Characteristic>()

    private lateinit var characteristicsUseCase: CharacteristicRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chart)
        ButterKnife.bind(this)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.characteristics_fragment_name)

        AppSession.getInstance().startSession()

        characteristicsUseCase = CharacteristicRepository()

        loadCharacteristics()
    }

    /**
     * Runs on each emission on the main thread, so a later emission redraws the full chart and
     * drops any earlier selection.
     */
    private fun loadCharacteristics() {
        subscriptions.add(characteristicsUseCase
            .allCharacteristics
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                characteristics.clear()
                // Sorting before mapping makes chart entries and labels follow LEVEL_ORDER.
                Collections.sort(it, Characteristic.LEVEL_ORDER)
                characteristics.addAll(it)

                val skillEntries = it
                    .mapIndexed { index, characteristic -> BaseChartActivity.ChartEntry(characteristic.title, RadarEntry(characteristic.level.toFloat())) }

                setChartItems(skillEntries)

                // Opens the selection screen with the characteristics currently shown on the chart
                fab.setOnClickListener {
                    // Reads labels at click time, so after a selection only the characteristics
                    // still shown are offered; characteristics sharing a title all pass.
                    val impacts = characteristics
                        .asSequence()
                        .filter { labels.contains(it.title) }
                        .map(CharacteristicToImpactMapper)
                        .toCollection(arrayListOf())

                    // The result comes back to onActivityResult under
                    // IMPACT_SELECTION_REQUEST_CODE.
                    MultiSelectionActivity.LAUNCHER.start(
                        this,
                        IMPACT_SELECTION_REQUEST_CODE,
                        impacts,
                        MultiSelectionActivity.ItemsType.CHARACTERISTIC,
                        false, null, null
                    )
                }
            })
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_chart_fragment, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.share_menu_item -> {
                BitmapUtils.shareScreenshot(radarChart.rootView, this)
                eventLogger.logEvent(AnalyticsTracker.Event.ShareInCharsDialogPressed)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled results, missing data and other request codes leave the chart unchanged.
        if (resultCode != Activity.RESULT_OK || data == null || requestCode != IMPACT_SELECTION_REQUEST_CODE) return

        val impacts = MultiSelectionActivity.LAUNCHER
            .readItems(data.extras)

        // Redraw the chart with only the characteristics picked on the selection screen
        val skillEntries = characteristics
            .asSequence()
            .filter(ImpactSelectionFilter(impacts))
            .mapIndexed(IndexedSkillMapper)
            .toList()

        // Clears the old data before new entries are set.
        radarChart.clear()
        setChartItems(skillEntries)
    }

    private fun setChartItems(skillEntries: List<BaseChartActivity.ChartEntry>) {
        // Updating labels here means the next button click lists only these titles.
        labels = skillEntries.map { it.title }

        // The data set label is empty; the legend is turned off below.
        val radChartDataSet = RadarDataSet(skillEntries.map { it.entry }, "")
        radChartDataSet.color = chartLineColor
        radChartDataSet.setDrawFilled(true)
        radChartDataSet.fillColor = getAccentColor()

        val data = RadarData(radChartDataSet)
        // Labels pair with entries by position, so both come from the same skillEntries list.
        data.labels = labels
        radarChart.data = data
        radarChart.webColor = chartGridColor
        radarChart.webColorInner = chartGridColor

        val xValues = radarChart.xAxis
        xValues.textColor = getAccentColor()

        val yValues = radarChart.yAxis
        yValues.textColor = getAccentColor()

        radarChart.description.text = ""

        val legend = radarChart.legend
        legend.isEnabled = false

        // Forces a redraw so the new data and styling appear.
        radarChart.invalidate()
    }

    companion object {
        private const val IMPACT_SELECTION_REQUEST_CODE = 9101

        /**
         * The only entry point here; it needs no extras.
         */
        fun launch(context: Context) {
            context.startActivityWithAnimation(Intent(context, CharacteristicChartActivity::class.java))
        }
    }
}
