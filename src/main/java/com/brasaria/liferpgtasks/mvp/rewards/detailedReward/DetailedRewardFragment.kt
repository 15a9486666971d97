/*
 * Shows one reward's details and passes user actions to a presenter, serving as the view that the
 * presenter drives through methods such as showCost, showDescription, setTitle and showContent. On
 * each start it reads the reward UUID from its arguments and asks the presenter to load it. Claim
 * and undo visibility are kept in two flags that take effect only when the options menu is
 * prepared again, so each setter invalidates the menu. Toolbar, back button and child-fragment
 * lifecycle hooks are delegated to the hosting main activity, and opening the edit screen goes
 * through the navigator.
 */
package com.brasaria.liferpgtasks.mvp.rewards.detailedReward

import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import butterknife.Bind

import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.utils.Messages
import com.brasaria.liferpgtasks.FragmentNavigator
import com.brasaria.liferpgtasks.mvp.MvpFragment
import com.brasaria.liferpgtasks.mvp.rewards.editReward.EditRewardFragment
import com.brasaria.liferpgtasks.view.DetailsItem
import com.brasaria.liferpgtasks.view.activities.MainActivity
import com.brasaria.liferpgtasks.view.Dialogs.ClaimRewardDialog
import com.brasaria.liferpgtasks.model.Reward

import java.util.UUID

class DetailedRewardFragment : MvpFragment<DetailedRewardPresenter>() , DetailedRewardContract.DetailedRewardView,
        DetailedRewardContract.RewardFragmentListener {

    @Bind(R.id.cost_item)
    lateinit var costItem: DetailsItem

    @Bind(R.id.description_item)
    lateinit var descriptionItem: DetailsItem

    @Bind(R.id.fab)
    lateinit var fab: FloatingActionButton

    @Bind(R.id.content_layout)
    lateinit var contentView: View

    @Bind(R.id.progress)
    lateinit var progressView: View

    /**
     * Both flags are read in onPrepareOptionsMenu and start false, so the claim and undo items
     * stay hidden until the matching setter enables them.
     */
    private var claimEnabled: Boolean = false
    private var undoEnabled: Boolean = false

    lateinit var navigation: FragmentNavigator

    override fun getLayoutId(): Int = R.layout.fragment_detailed_reward

    override fun injectDependencies() {
        // Builds a child component from a module that is given this fragment as the view, then
        // injects this fragment's dependencies through it.
        component
                .plus(DetailedRewardModule(this))
                .inject(this)
    }

    override fun setupViews(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        fab.setOnClickListener {
            presenter.onFabClick()
        }
        // Without this call the framework does not invoke this fragment's options-menu callbacks,
        // so claim and undo would never appear.
        setHasOptionsMenu(true)
    }

    override fun onStart() {
        super.onStart()

        mainActivity.updateToolbar()
        mainActivity.onChildFragmentStart()
        mainActivity.showBackButton(true)

        // This runs on every start, not only on creation. The arguments must hold a UUID under
        // key, or the cast throws.
        presenter.loadReward(arguments[key] as UUID)
    }

    override fun onStop() {
        super.onStop()
        mainActivity.onChildFragmentStop()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears any items already in the menu so that only this fragment's items are shown.
        menu.clear()
        inflater.inflate(R.menu.menu_detailed_reward, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        menu.findItem(R.id.claim_reward).isVisible = claimEnabled
        menu.findItem(R.id.undo).isVisible = undoEnabled
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The presenter's Boolean result is returned as the handled flag. The item is assumed
        // non-null, and a null item throws here.
        return when (item!!.itemId) {
            R.id.undo -> {
                presenter.performTask()
            }
            R.id.claim_reward -> {
                presenter.claim()
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun setClaimVisible(isEnabled: Boolean) {
        // The flag is stored before invalidating so that the menu, when prepared again, reads the
        // new value.
        this.claimEnabled = isEnabled
        invalidateMenu()
    }

    override fun setUndoVisible(isEnabled: Boolean) {
        this.undoEnabled = isEnabled
        invalidateMenu()
    }

    override fun setTitle(title: String) {
        mainActivity.setToolbarTitle(title)
    }

    override fun setRepeatMode(repetitive: Boolean) {
        mainActivity.setToolbarSubtitle(if (repetitive) getString(R.string.reward_infinite_repeat_mode) else getString(R.string.reward_single_repeat_mode))
    }

    /**
     * Asks the activity to rebuild its options menu, which runs onPrepareOptionsMenu again with
     * the current flags.
     */
    fun invalidateMenu() {
        activity.invalidateOptionsMenu()
    }

    override fun performTask() {
        mainActivity.handleAction(MainActivity.Action.PERFORM_TASK)
    }

    override fun showCost(goldAmount: Int) {
        costItem.setFirstLineText(context.getString(R.string.cost))
        costItem.setSecondLineText(goldAmount.toString())
        costItem.setSecondLineImage(R.drawable.gold_coin_icon)
    }

    override fun showDescription(description: String) {
        descriptionItem.setFirstLineText(context.getString(R.string.new_task_description_edit_text))
        descriptionItem.setSecondLineText(description)
        descriptionItem.setVisibility(View.VISIBLE)
    }

    override fun showInsufficientFunds() {
        Messages.show(R.string.insuficiend_funds_message)
    }

    override fun showContent() {
        // Swaps the loading indicator for the filled-in content.
        progressView.visibility = View.GONE
        contentView.visibility = View.VISIBLE
    }

    override fun openEditReward(rewardId: UUID) {
        val args = Bundle()
        // The ID goes under EditRewardFragment's key, not under this fragment's key.
        args.putSerializable(EditRewardFragment.REWARD_ID_KEY, rewardId)
        navigation.openFragment(EditRewardFragment(), args)
    }

    override fun showClaimDialog(reward: Reward) {
        val claimDialog = ClaimRewardDialog(mainActivity, reward)
        // The dialog's claim callback is routed to the presenter's showInsufficientFunds.
        claimDialog.setOnClaimListener(object : ClaimRewardDialog.OnClaimListener {
            override fun onClaim() {
                presenter.showInsufficientFunds()
            }
        })
        claimDialog.create().show()
    }

    companion object {
        // Argument key under which the selected reward's UUID is passed
        val key = "selected_reward_uuid_tag"
    }
}
