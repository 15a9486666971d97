/*
 * Lists every reward claim, newest first. Each row shows the reward title and a relative claim
 * date followed by the gold spent. onCreate attaches a RewardDetailsAdapter and subscribes to
 * RewardHistoryInteractor. Each emitted history, observed on the main thread, hides the progress
 * view and replaces all rows.
 */
package com.brasaria.liferpgtasks.view.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.brasaria.liferpgtasks.DetailsItemData
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.controllers.RewardHistoryInteractor
import com.brasaria.liferpgtasks.fadeOutAndGone
import com.brasaria.liferpgtasks.features.rewards.rewardDetails.RewardDetailsAdapter
import com.brasaria.liferpgtasks.startActivityWithAnimation
import com.brasaria.liferpgtasks.util.DateFormatter
import rx.android.schedulers.AndroidSchedulers

/**
 * The rewards claim history screen: one row per claim with its date and the gold spent, newest
 * first.
 */
class RewardsHistoryActivity : ThemedActivity() {

    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar

    @BindView(R.id.recycler_view)
    lateinit var recyclerView: RecyclerView

    @BindView(R.id.progress_view)
    lateinit var progressView: View

    companion object {
        fun start(context: Context) {
            context.startActivityWithAnimation(Intent(context, RewardsHistoryActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rewards_history)
        ButterKnife.bind(this)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Row text follows the current theme's normal text color.
        val adapter = RewardDetailsAdapter(resolveThemeColor(R.attr.textColorNormal))
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        subscriptions.add(RewardHistoryInteractor().observeHistory()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { history ->
                    progressView.fadeOutAndGone()
                    // The sort happens here, so the order does not depend on how the history is
                    // emitted. A claim of 50 gold reads as the relative date, a colon, then -50,
                    // next to the gold coin icon. The other DetailsItemData arguments are the same
                    // for every row.
                    adapter.setItems(history.sortedByDescending { it.claimDate }.map {
                        DetailsItemData(it.rewardTitle, "${DateFormatter.INSTANCE.formatRelativeDate(it.claimDate)}: -${it.goldSpent}",
                                null, R.drawable.gold_coin_icon, false, 1, false, null, null, null)
                    })
                })
    }
}
