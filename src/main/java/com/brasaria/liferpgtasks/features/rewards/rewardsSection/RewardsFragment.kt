/*
 * Shows the rewards held by the host activity as a list, narrowed by a mode read from the fragment
 * arguments and by a search query, and in mode 0 also shows the hero's gold total. onViewCreated
 * reads the mode, builds the adapter, subscribes to hero updates, marks the view ready and
 * registers with the host as a listener. onStart then pulls the rewards already loaded and passes
 * them to onDataLoaded. Whenever the view is ready, onDataLoaded swaps the progress view for the
 * content and reruns filtering and the money line. Hero emissions update gold independently, and
 * search reruns the filter over the stored list.
 */
package com.brasaria.liferpgtasks.features.rewards.rewardsSection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.controllers.HeroController
import com.brasaria.liferpgtasks.fadeInAndVisible
import com.brasaria.liferpgtasks.fadeOutAndGone
import com.brasaria.liferpgtasks.getNormalTextColor
import com.brasaria.liferpgtasks.util.Formats
import com.brasaria.liferpgtasks.view.fragments.BaseFragment
import rx.android.schedulers.AndroidSchedulers

class RewardsFragment : BaseFragment<RewardsActivity>(), RewardsActivity.LoadedDataListener {
    private var filterType = 0 // 0 - not claimed rewards, 1 - claimed rewards

    private var adapter: RewardsAdapter? = null
    private var gold = 0.0
    private val heroController = HeroController()

    private var searchQuery = ""
    private var filteredRewards = listOf<RewardListItem>()
    private var allRewards = listOf<RewardListItem>()
    private var viewReady = false

    private fun setupRecyclerView() {
        // filterType is read from the arguments in onViewCreated before this runs, so the adapter
        // mode matches it; any value other than 0 or 1 falls back to REGULAR.
        val listMode = when(filterType) {
            0 -> RewardsAdapter.ListMode.REGULAR
            1 -> RewardsAdapter.ListMode.CLAIMED
            else -> RewardsAdapter.ListMode.REGULAR
        }

        adapter = RewardsAdapter(listMode, requireActivity().getNormalTextColor())

        listView.adapter = adapter
        listView.layoutManager = LinearLayoutManager(context)
    }

    /**
     * The view is looked up again on every access, and requireView throws if no view exists at
     * that moment.
     */
    private val listView: RecyclerView
        get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)!!

    companion object {
        private const val FILTER_REWARD_ARG = "filter_reward_arg"
        /**
         * The mode goes into the arguments Bundle so that onViewCreated can read it back.
         */
        fun newInstance(filterType: Int): RewardsFragment {
            val args = Bundle()
            args.putInt(FILTER_REWARD_ARG, filterType)
            val fragment = RewardsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private fun subscribeToHero() {
        // Each hero emission is handled on the main thread because it touches views: it stores
        // gold, rewrites the total and passes the gold to the adapter as points.
        subscriptions.add(
            heroController.observeHeroes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    gold = it.gold
                    updateMoneyView()
                    adapter?.setPoints(it.gold)
                })
    }

    private fun filterRewards() {
        val rewards = mutableListOf<RewardListItem>()
        // Items are kept when the reward name contains the query, ignoring case; an empty query
        // keeps every item, so "tea" keeps "Green Tea".
        val searchResult = allRewards.asSequence().filterNot {
            if (searchQuery.isEmpty()) false else !it.reward.name.lowercase()
                .contains(searchQuery.lowercase())
        }.toList()

        for (item in searchResult) {
            when (filterType) {
                // Mode 0 keeps rewards with a positive netValue or a count of exactly 1, so
                // netValue 0 with count 3 is dropped; mode 1 keeps rewards whose base is above 0.
                0 -> if (item.reward.netValue > 0 || item.reward.count == 1) rewards.add(item)
                1 -> if (item.reward.base > 0) rewards.add(item)
                else -> throw Throwable("Not supported filter.")
            }
        }
        filteredRewards = rewards

        // The adapter is only given a list that is not empty; an empty result shows the message
        // and hides the list instead.
        if (rewards.isEmpty()) {
            emptyListMessage.fadeInAndVisible()
            listView.fadeOutAndGone()
        } else {
            emptyListMessage.fadeOutAndGone()
            listView.fadeInAndVisible()
            adapter?.submitList(rewards)
        }
    }

    private fun updateMoneyView() {
        // The total is shown only in mode 0 and is hidden for claimed rewards.
        if (filterType == 0) {
            moneyLayout.fadeInAndVisible()
            val text = getString(R.string.total) + " " + Formats.preciseFormat.format(gold)
            mainTextView.text = text
        } else {
            moneyLayout.fadeOutAndGone()
        }
    }

    private val moneyLayout: View
        get() = requireView().findViewById<View>(R.id.moneyLayout)!!
    private val mainTextView: TextView
        get() = requireView().findViewById<TextView>(R.id.moneyTextView)!!
    private val emptyListMessage: TextView
        get() = requireView().findViewById<TextView>(R.id.emptyListTextView)!!

    fun search(searchQuery: String) {
        this.searchQuery = searchQuery
        filterRewards()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_filtered_list, container, false)
    }

    override fun onDestroyView() {
        // Clearing the flag makes later onDataLoaded calls only store the list without touching
        // views that are gone.
        viewReady = false
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        hostActivity.removeListener(this)
    }

    override fun onStart() {
        super.onStart()
        // Pulling the current rewards here covers data that finished loading before this fragment
        // registered as a listener.
        allRewards = hostActivity.getLoadedRewards()
        onDataLoaded(allRewards)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must come before setupRecyclerView and the empty-message text, since both branch on
        // filterType.
        filterType = arguments!!.getInt(FILTER_REWARD_ARG)

        if (filterType == 1)
            emptyListMessage.setText(R.string.empty_claimed_reward_list_view)
        else
            emptyListMessage.setText(R.string.empty_rewards_list_view)

        setupRecyclerView()
        subscribeToHero()
        // The flag is set only after the adapter exists, so onDataLoaded can filter into it.
        viewReady = true
        hostActivity.addListener(this)
        setHasOptionsMenu(true)
    }

    override fun onDataLoaded(rewards: List<RewardListItem>) {
        allRewards = rewards
        if (viewReady) {
            requireView().findViewById<View>(R.id.progressView)!!.fadeOutAndGone()
            requireView().findViewById<View>(R.id.contentLayout)!!.fadeInAndVisible()
            filterRewards()
            updateMoneyView()
        }
    }
}
