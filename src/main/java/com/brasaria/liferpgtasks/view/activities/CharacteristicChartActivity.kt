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
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.analytics.events.AnalyticsEvent
import com.brasaria.liferpgtasks.analytics.events.ScreenName
import com.brasaria.liferpgtasks.features.impactSelection.ImpactSelectionActivity
import com.brasaria.liferpgtasks.launchActivity
import com.brasaria.liferpgtasks.model.Characteristic
import com.brasaria.liferpgtasks.repositories.CharacteristicRepository
import com.brasaria.liferpgtasks.session.SessionManager
import com.brasaria.liferpgtasks.utils.ShareUtils
import rx.android.schedulers.AndroidSchedulers
import java.util.Collections

/**
 * Radar chart of all characteristics; the button reopens the selection screen, and its result
 * narrows the chart to the picked ones.
 */
class CharacteristicChartActivity : BaseActivity() {
    @BindView(R.id.radar_chart)
    lateinit var radarChart: RadarChart

    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar

    @BindView(R.id.fab)
    lateinit var fab: FloatingActionButton

    /**
     * Titles now drawn on the chart, rewritten by every setChartItems call, so the button offers
     * only what is currently shown.
     */
    private var labels: List<String> = emptyList()
    private var characteristics = mutableListOf<Characteristic>()

    private lateinit var characteristicsUseCase: CharacteristicRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chart)
        ButterKnife.bind(this)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.characteristics_fragment_name)

        analytics().screenEvents().observe(this, ScreenName.CHARACTERISTICS_CHART)
        SessionManager.instance().startSession()

        characteristicsUseCase = CharacteristicRepository()

        loadCharacteristics()
    }

    private fun loadCharacteristics() {
        subscriptions().add(characteristicsUseCase
            .loadAll()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Each emission replaces the list, so repeated loads never duplicate entries.
                characteristics.clear()
                // Sorting before mapping makes each entry's index match its label's position on
                // the chart.
                Collections.sort(it, Characteristic.COMPARATOR)
                characteristics.addAll(it)

                val skillEntries = it
                    .mapIndexed { index, characteristic -> SkillsChartActivity.SkillEntry(characteristic.title, Entry(characteristic.value.toFloat(), index)) }

                setChartItems(skillEntries)

                // Opens the selection screen with the characteristics currently shown on the chart
                fab.setOnClickListener {
                    // Matched by title, so characteristics sharing a title are offered together.
                    val impacts = characteristics
                        .asSequence()
                        .filter { labels.contains(it.title) }
                        .map(CharacteristicToImpactMapper)
                        .toCollection(arrayListOf())

                    ImpactSelectionActivity.start(
                        this,
                        IMPACT_SELECTION_REQUEST_CODE,
                        impacts,
                        ImpactSelectionActivity.Mode.CHARACTERISTIC,
                        allowEmptySelection = false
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
                ShareUtils.share(radarChart.rootView, this)
                analytics().screenEvents().track(AnalyticsEvent.SHARE_BUTTON_PRESSED)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or foreign results leave the chart unchanged.
        if (resultCode != Activity.RESULT_OK || data == null || requestCode != IMPACT_SELECTION_REQUEST_CODE) return

        val impacts = ImpactSelectionActivity
            .getResultItems(data.extras)

        // Redraw the chart with only the characteristics picked on the selection screen
        val skillEntries = characteristics
            .asSequence()
            .filter(ImpactSelectionFilter(impacts))
            .mapIndexed(IndexedSkillMapper)
            .toList()

        // Cleared first so nothing from the previous data set remains drawn.
        radarChart.clear()
        setChartItems(skillEntries)
    }

    private fun setChartItems(skillEntries: List<SkillsChartActivity.SkillEntry>) {
        // Labels and entries come from the same list, so label i names the entry with index i.
        labels = skillEntries.map { it.title }

        val radChartDataSet = RadarDataSet(skillEntries.map { it.entry }, "")
        radChartDataSet.color = lineColor()
        radChartDataSet.setDrawFilled(true)
        radChartDataSet.fillColor = accentColor()

        val data = RadarData(labels, radChartDataSet)
        radarChart.data = data
        radarChart.webColor = webColor()
        radarChart.webColorInner = webColor()

        val xValues = radarChart.xAxis
        xValues.textColor = accentColor()

        val yValues = radarChart.yAxis
        yValues.textColor = accentColor()

        radarChart.setDescription("")

        val legend = radarChart.legend
        legend.isEnabled = false

        radarChart.invalidate()
    }

    companion object {
        /**
         * Must match the request code checked in onActivityResult.
         */
        private const val IMPACT_SELECTION_REQUEST_CODE = 9101

        fun launch(context: Context) {
            context.launchActivity(Intent(context, CharacteristicChartActivity::class.java))
        }
    }
}
