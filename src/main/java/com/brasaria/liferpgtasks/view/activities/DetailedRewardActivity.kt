/*
 * Shows one reward, found by the UUID string passed in the launch intent, and lets the user claim
 * it, undo its last claim, duplicate it, edit it or change its picture. onCreate binds the views
 * and builds the two use cases. onStart then checks that the reward exists and starts loading the
 * reward and its image; their callbacks fill the views. updateUi recomputes canClaim and canUndo
 * and invalidates the options menu, so onCreateOptionsMenu shows or hides the claim and undo
 * items. currentReward is assigned only in the loadReward callback, so the fab and menu actions
 * that read it depend on that load having delivered.
 */
package com.brasaria.liferpgtasks.view.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.brasaria.liferpgtasks.AppUtils
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.RateAppManager
import com.brasaria.liferpgtasks.utils.MessageUtils
import com.brasaria.liferpgtasks.controller.Analytics
import com.brasaria.liferpgtasks.database.dao.HeroDAO
import com.brasaria.liferpgtasks.model.ItemImage
import com.brasaria.liferpgtasks.model.Reward
import com.brasaria.liferpgtasks.usecases.ItemImageUseCase
import com.brasaria.liferpgtasks.usecases.RewardUseCase
import com.brasaria.liferpgtasks.view.DetailsItem
import com.brasaria.liferpgtasks.view.Dialogs.ClaimRewardDialog
import com.brasaria.liferpgtasks.view.Dialogs.ImageSelectionDialog
import java.util.UUID

class DetailedRewardActivity : BaseActivity() {
    companion object {
        /**
         * Extra key for the reward id as a string. launch writes it, and onStart and the image
         * dialog callback read it back.
         */
        private val REWARD_ID = "REWARD_ID"

        /**
         * Puts id.toString() under REWARD_ID and opens the activity through AppUtils.openActivity.
         */
        fun launch(context: Context, id: UUID) {
            val intent = Intent(context, DetailedRewardActivity::class.java)
            intent.putExtra(REWARD_ID, id.toString())
            AppUtils.openActivity(context, intent)
        }
    }

    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar

    @BindView(R.id.toolbar_first_line)
    lateinit var toolbarFirstLine: TextView

    @BindView(R.id.toolbar_second_line)
    lateinit var toolbarSecondLine: TextView

    @BindView(R.id.progress)
    lateinit var progressView: View

    @BindView(R.id.content_layout)
    lateinit var content: View

    @BindView(R.id.reward_image)
    lateinit var rewardItemImage: ImageView

    @BindView(R.id.description_item)
    lateinit var descriptionItem: DetailsItem

    @BindView(R.id.cost_item)
    lateinit var costItem: DetailsItem

    @BindView(R.id.number_of_claims_item)
    lateinit var claimsNumberItem: DetailsItem

    @BindView(R.id.inventory_item)
    lateinit var inventoryItemsDetails: DetailsItem

    @BindView(R.id.fab)
    lateinit var fab: FloatingActionButton


    private lateinit var rewardUseCase: RewardUseCase
    private lateinit var itemImageUseCase: ItemImageUseCase
    /**
     * Being lateinit, reading this before loadReward's callback has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentReward: Reward

    /**
     * Both flags start false, so the claim and undo menu items stay hidden until updateUi has run
     * at least once.
     */
    private var canClaim = false
    private var canUndo = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detailed_reward)
        ButterKnife.bind(this)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        lifeController.analytics.trackScreen(Analytics.Screen.DETAILED_REWARD)

        rewardUseCase = RewardUseCase(supportLoaderManager)
        itemImageUseCase = ItemImageUseCase(supportLoaderManager)
    }

    /**
     * Runs on every start, so coming back from the edit screen reloads the reward and image from
     * storage.
     */
    override fun onStart() {
        super.onStart()
        val rewardId = intent.extras.getString(REWARD_ID)
        val uuid = AppUtils.toUuid(rewardId)

        checkRewardExists(uuid)
        loadReward(uuid)
        loadItemImage(uuid)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_detailed_reward, menu)
        // Visibility reflects the flags at inflation time. updateUi calls invalidateOptionsMenu so
        // that this runs again with fresh values.
        menu.findItem(R.id.claim_reward).isVisible = canClaim
        menu.findItem(R.id.undo).isVisible = canUndo
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every own handler returns true to mark the item as consumed, and unknown items go to the
        // superclass.
        return when (item.itemId) {
            R.id.duplicate -> duplicateReward()
            R.id.undo -> undoClaim()
            R.id.claim_reward -> claimReward()
            else -> super.onOptionsItemSelected(item)
        }
    }


    @OnClick(R.id.fab)
    fun fabClicked() {
        EditRewardActivity.launch(this@DetailedRewardActivity, currentReward.id)
    }

    @OnClick(R.id.reward_image)
    fun rewardImageClicked() {
        val dialog = ImageSelectionDialog.newInstance()
        // The callback re-reads the reward id from the intent, stores the chosen image type, then
        // reloads the image so the new picture is shown.
        dialog.setOnImageTypeSelected { imageType ->
            val rewardId = intent.extras.getString(REWARD_ID)
            val uuid = AppUtils.toUuid(rewardId)

            itemImageUseCase.saveItemImage(ItemImage(uuid, imageType))

            loadItemImage(uuid)
        }
        dialog.show(supportFragmentManager, "ItemImageSelectionDialog")
    }


    /**
     * Called after each reward load and after an undo. The second invalidateOptionsMenu, after the
     * flags are set, is the one whose menu rebuild sees the new canClaim and canUndo.
     */
    private fun updateUi() {
        progressView.visibility = View.GONE
        content.visibility = View.VISIBLE
        fab.visibility = View.VISIBLE
        invalidateOptionsMenu()

        toolbarFirstLine.text = currentReward.name
        setStockText(currentReward)
        setCostText(currentReward.cost)
        setDescriptionText(currentReward.description)
        setClaimsText(currentReward)
        setInventoryText(currentReward)

        // type 1 is an infinite reward, so it can always be claimed
        canClaim = if (currentReward.type == 1) {
            true
        } else {
            currentReward.stock > 0
        }

        // Undo is offered once at least one claim is recorded. With claimsCount 0 the undo item
        // stays hidden.
        canUndo = currentReward.claimsCount > 0

        invalidateOptionsMenu()
    }

    private fun setStockText(reward: Reward) {
        // The type check reads currentReward while the stock comes from the argument. From
        // updateUi both are the same object.
        if (currentReward.type == 1) {
            toolbarSecondLine.text = getString(R.string.infinite_reward)
        } else {
            toolbarSecondLine.text = getString(R.string.number_of_rewards_in_stock, reward.stock)
        }
    }

    private fun setCostText(cost: Int) {
        costItem.setFirstLineText(getString(R.string.cost))
        costItem.setSecondLineText(cost.toString())
        costItem.setSecondLineImage(R.drawable.gold_coin_icon)
    }

    private fun setDescriptionText(s: String) {
        // Only ever shows the item. An empty description leaves its visibility as the layout or an
        // earlier call set it.
        if(s.isNotEmpty()) {
            descriptionItem.setFirstLineText(getString(R.string.new_task_description_edit_text))
            descriptionItem.setSecondLineText(s)
            descriptionItem.visibility = View.VISIBLE
        }
    }

    private fun setClaimsText(reward: Reward) {
        if(reward.claimsCount > 0) {
            claimsNumberItem.setFirstLineText(getString(R.string.claimed))
            claimsNumberItem.setSecondLineText(reward.claimsCount.toString())
            AppUtils.show(claimsNumberItem)
        } else {
            AppUtils.hide(claimsNumberItem)
        }
    }

    private fun setInventoryText(reward: Reward) {
        // With items A and B the second line reads "+1 A", a newline, then "+1 B", with no
        // trailing newline. A null or empty list hides the row.
        if(reward.inventoryItems != null && reward.inventoryItems.isNotEmpty()) {
            inventoryItemsDetails.setFirstLineText("${getString(R.string.inventory_items)}:")

            val builder = StringBuilder()
            reward.inventoryItems.forEachIndexed { i, item ->
                builder.append("+1 ").append(item.name)

                if (i < reward.inventoryItems.size - 1) {
                    builder.append("\n")
                }
            }
            inventoryItemsDetails.setSecondLineText(builder.toString())

            AppUtils.show(inventoryItemsDetails)
        } else {
            AppUtils.hide(inventoryItemsDetails)
        }
    }

    /**
     * A null image, meaning none stored for this reward, falls back to ItemImage's default
     * resource.
     */
    private fun updateRewardImage(itemImage: ItemImage?) {
        if (itemImage != null) {
            rewardItemImage.setImageResource(itemImage.imageType.resourceId)
        } else {
            rewardItemImage.setImageResource(ItemImage.defaultImageResource())
        }
    }


    private fun claimReward(): Boolean {
        val reward = currentReward
        val gold = reward.cost
        // Cost equal to the hero's gold is allowed. With cost 50, gold 50 opens the dialog, while
        // gold 49 shows the insufficient funds message.
        if (gold <= HeroDAO.getHero().gold) {
            showClaimDialog()
        } else {
            MessageUtils.showMessage(R.string.insuficiend_funds_message)
        }
        return true
    }

    private fun undoClaim(): Boolean {
        // After the undo, updateUi redraws from the currentReward held here rather than reloading
        // it.
        rewardUseCase.undoLastClaim(currentReward)
        updateUi()

        return true
    }

    private fun duplicateReward(): Boolean {
        // duplicateReward returns the copy's id, and the editor is opened on that copy, not on
        // this reward.
        val uuid = rewardUseCase.duplicateReward(currentReward)

        EditRewardActivity.launch(this@DetailedRewardActivity, uuid)
        return true
    }

    private fun showClaimDialog() {
        val id = currentReward.id
        val heroGold = heroGold()
        // Runs once the dialog reports a claim. It notifies the rate-app manager and reloads the
        // reward so stock and claim count refresh.
        val dialog = ClaimRewardDialog.newInstance(id, heroGold) {
            rateAppManager.handleAction(RateAppManager.RateAction.PERFORM_TASK, this)

            loadReward(currentReward.id)
        }
        dialog.show(supportFragmentManager, "ClaimRewardDialog")
    }


    private fun checkRewardExists(id: UUID) {
        // A missing reward ends the activity through AppUtils.finishWithError. onStart still
        // issues both loads afterwards.
        if (!rewardUseCase.rewardExists(id)) {
            AppUtils.finishWithError(this)
        }
    }

    private fun loadReward(id: UUID) {
        // The lambda runs when the use case delivers the reward. It stores it and redraws every
        // view and the menu.
        rewardUseCase.getReward(id) { reward ->
            currentReward = reward
            updateUi()
        }
    }

    private fun loadItemImage(rewardId: UUID) {
        // The image may be null, and updateRewardImage handles that case.
        itemImageUseCase.getItemImage(rewardId) { image -> updateRewardImage(image) }
    }
}
