/*
 * Sets up the toolbar with an up arrow and a vertical list, then calls presenter.onCreate last.
 * The presenter is built with this activity as its StatisticsView and reaches the screen only
 * through that interface. showItems hands each new list of rows to the adapter, and the two open
 * methods start the history screens. The base class gets the presenter through getPresenter.
 */
package com.brasaria.liferpgtasks.features.statistics

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.startActivityWithAnimation
import com.brasaria.liferpgtasks.view.activities.BaseNullablePresenterActivity
import com.brasaria.liferpgtasks.view.activities.RewardsHistoryActivity
import com.brasaria.liferpgtasks.view.activities.TasksHistoryActivity

/**
 * The statistics screen: the rows StatisticsPresenter builds, in one list. Task rows open the task
 * executions history, the claimed rewards row the reward purchases history.
 */
class StatisticsActivity : BaseNullablePresenterActivity<StatisticsPresenter>(), StatisticsView {

    /**
     * Created when the activity is constructed, before onCreate runs, with the activity itself as
     * its view.
     */
    private val presenter = StatisticsPresenter(this)
    private val adapter = StatisticsAdapter()

    companion object {
        fun start(context: Context) {
            context.startActivityWithAnimation(Intent(context, StatisticsActivity::class.java))
        }
    }

    /**
     * Gives the base activity this presenter, which is never null here even though the base type
     * allows it to be.
     */
    override fun getPresenter(): StatisticsPresenter = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_statistics)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.statistics)

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)!!
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // Called after the adapter is attached, so any showItems call it makes finds the list
        // ready.
        presenter.onCreate()
    }

    override fun showItems(items: List<StatisticsItem>) {
        adapter.submitList(items)
    }

    override fun openTaskExecutionsHistory() {
        TasksHistoryActivity.start(this)
    }

    override fun openRewardPurchasesHistory() {
        RewardsHistoryActivity.start(this)
    }
}
