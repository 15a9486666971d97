/*
 * Shows the hero's rewards filtered by a mode taken from the fragment arguments (regular or
 * claimed) and by a search query, above a money total. onCreateView reads the mode, builds the
 * adapter, subscribes to hero updates and registers with the host RewardsActivity as a rewards
 * listener. Each rewards list the host delivers through onRewardsUpdated is stored, and
 * applyFilter then narrows it and either submits it to the adapter or shows the empty view. Money
 * updates go to both the total label and the adapter, and setSearchQuery refilters the stored list
 * without asking the host again.
 */
package com.brasaria.liferpgtasks.features.rewards.rewardsSection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.getAccentColor
import com.brasaria.liferpgtasks.hide
import com.brasaria.liferpgtasks.show
import com.brasaria.liferpgtasks.usecases.HeroUseCase
import com.brasaria.liferpgtasks.usecases.Initializer
import com.brasaria.liferpgtasks.utils.MoneyFormat
import com.brasaria.liferpgtasks.view.fragments.BaseFragment
import rx.android.schedulers.AndroidSchedulers

class FilteredRewardsFragment : BaseFragment<RewardsActivity>(), RewardsActivity.RewardsListener {

    @BindView(R.id.money) lateinit var moneyTextView: TextView
    @BindView(R.id.empty_list) lateinit var emptyList: TextView
    @BindView(R.id.recycler_view) lateinit var recyclerView: RecyclerView
    @BindView(R.id.money_layout) lateinit var moneyView: View
    @BindView(R.id.progress) lateinit var progressView: View
    @BindView(R.id.contentLayout) lateinit var contentView: View

    private val rewardsRepository = HeroUseCase()
    /**
     * onCreateView overwrites this from the arguments; any value other than REGULAR_FILTER or
     * CLAIMED_FILTER makes applyFilter throw.
     */
    private var filterType = REGULAR_FILTER
    private var adapter: RewardsAdapter? = null
    /**
     * Cached so updateMoneyView can redraw the label after a rewards update without waiting for a
     * new hero emission.
     */
    private var totalMoney = 0.0
    private var searchQuery = ""
    /**
     * The last unfiltered list from the host, kept so a new search query can be applied to it
     * directly.
     */
    private var rewards: List<RewardItem> = ArrayList()

    private fun setupRecycler() {
        // Only CLAIMED_FILTER selects the claimed view mode; every other value falls back to
        // REGULAR.
        val viewType = when (filterType) {
            CLAIMED_FILTER -> RewardsAdapter.ViewMode.CLAIMED
            else -> RewardsAdapter.ViewMode.REGULAR
        }
        val accentColor = requireActivity().getAccentColor()
        adapter = RewardsAdapter(viewType, accentColor)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    private fun subscribeToMoney() {
        // The callback touches views, so emissions are moved to the main thread; each one
        // refreshes both the label and the adapter.
        subscriptions.add(rewardsRepository.requestHero()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    totalMoney = it.money
                    updateMoneyView()

                    // adapter is already set here because setupRecycler runs before
                    // subscribeToMoney in onCreateView.
                    adapter?.updateMoney(it.money)
                })
    }

    private fun applyFilter() {
        val filteredRewards = ArrayList<RewardItem>()
        // an empty query keeps every reward, otherwise only titles containing it
        val relevantRewards = rewards.asSequence().filterNot { searchQuery.isNotEmpty() && !it.reward.title.toLowerCase().contains(searchQuery.toLowerCase()) }.toList()
        relevantRewards.forEach {
            when (filterType) {
                REGULAR_FILTER -> {
                    // A reward with quantity 0 and quantityType 0 is dropped, while quantityType 1
                    // keeps it whatever its quantity.
                    if (it.reward.quantity > 0 || it.reward.quantityType == 1) {
                        filteredRewards.add(it)
                    }
                }
                CLAIMED_FILTER -> {
                    // Remaining quantity is not checked, so a reward with quantity 3 and
                    // claimedCount 1 appears in both modes.
                    if (it.reward.claimedCount > 0) {
                        filteredRewards.add(it)
                    }
                }
                else -> throw Throwable("Not supported filter.")
            }
        }

        // On an empty result the adapter keeps its previous list, but the recycler is hidden.
        if (filteredRewards.isEmpty()) {
            emptyList.show()
            recyclerView.hide()
        } else {
            emptyList.hide()
            recyclerView.show()
            adapter?.submitList(filteredRewards)
        }
    }

    private fun updateMoneyView() {
        when (filterType) {
            REGULAR_FILTER -> {
                moneyView.show()
                moneyTextView.text = "${getString(R.string.total)} ${MoneyFormat.FORMATTER.format(totalMoney)}"
            }
            else -> moneyView.hide()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_filtered_list, container, false)
        ButterKnife.bind(this, rootView)
        Initializer()

        // Fails if the fragment was not created through newInstance or given arguments some other
        // way.
        val args = arguments!!
        filterType = args.getInt(REWARD_FILTER_ARG)

        if (filterType == CLAIMED_FILTER) {
            emptyList.setText(R.string.empty_claimed_reward_list_view)
        } else {
            emptyList.setText(R.string.empty_rewards_list_view)
        }
        setupRecycler()
        subscribeToMoney()
        // Set before registering with the host, because onRewardsUpdated ignores lists while this
        // flag is false.
        subscribeToRewards = true

        (getHostActivity() as RewardsActivity).addRewardsListener(this)
        T1(true)
        return rootView
    }

    /**
     * applyFilter uses the bound views, so this may only be called after onCreateView.
     */
    fun setSearchQuery(query: String) {
        searchQuery = query
        applyFilter()
    }

    /**
     * Besides the base behaviour, stops the host from sending further rewards lists to this
     * fragment.
     */
    override fun V0() {
        super.V0()
        (getHostActivity() as RewardsActivity).removeRewardsListener(this)
    }

    /**
     * Takes the host's current list directly instead of waiting for a callback, and runs it
     * through the same path as a pushed update.
     */
    override fun m1() {
        super.m1()
        val rewards = (getHostActivity() as RewardsActivity).getRewards()
        onRewardsUpdated(rewards)
    }

    /**
     * The list is always stored, but the progress view is swapped for content and the filter is
     * applied only once subscribeToRewards is true.
     */
    override fun onRewardsUpdated(rewards: List<RewardItem>) {
        this.rewards = rewards
        if (subscribeToRewards) {
            progressView.hide()
            contentView.show()
            applyFilter()
            updateMoneyView()
        }
    }

    companion object {
        const val REGULAR_FILTER = 0
        const val CLAIMED_FILTER = 1
        const val REWARD_FILTER_ARG = "filter_reward_arg"

        /**
         * The mode is stored under REWARD_FILTER_ARG, where onCreateView reads it back.
         */
        fun newInstance(filterMode: Int): FilteredRewardsFragment {
            val filteredListFragment = FilteredRewardsFragment()
            val args = Bundle()
            args.putInt(REWARD_FILTER_ARG, filterMode)
            filteredListFragment.arguments = args
            return filteredListFragment
        }
    }
}
