/*
 * A dialog that previews claiming a reward and records the claim when OK is pressed. It shows how
 * the hero's gold changes, which inventory items come with the reward, and which achievements the
 * claim would unlock. onCreateDialog binds the views and then starts two independent loads,
 * loadReward and loadAchievements. Their subscribers fill the bound views and the shared fields
 * reward, unlockedAchievements, achievementBonus and unlockedAchievementsCount. claimReward later
 * reads those fields, so it only sees what the loads had emitted by the time OK is pressed.
 */
package com.brasaria.liferpgtasks.view.Dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.ViewIds
import com.brasaria.liferpgtasks.controller.AnalyticsTracker
import com.brasaria.liferpgtasks.controller.AnalyticsTracker2
import com.brasaria.liferpgtasks.controller.LifeController
import com.brasaria.liferpgtasks.features.inventory.purchasing.InventoryItemPurchaseCompositeView
import com.brasaria.liferpgtasks.features.inventory.purchasing.InventoryItemPurchaseData
import com.brasaria.liferpgtasks.hide
import com.brasaria.liferpgtasks.show
import com.brasaria.liferpgtasks.parseUuid
import com.brasaria.liferpgtasks.loadImage
import com.brasaria.liferpgtasks.modules.inventory.InventoryEntry
import com.brasaria.liferpgtasks.modules.datepicker.PurchaseDateDialog
import com.brasaria.liferpgtasks.storage.settings.AppSettings
import com.brasaria.liferpgtasks.model.Achievement
import com.brasaria.liferpgtasks.model.ItemImage
import com.brasaria.liferpgtasks.model.Reward
import com.brasaria.liferpgtasks.usecases.AchievementsUseCase
import com.brasaria.liferpgtasks.usecases.HeroUseCase
import com.brasaria.liferpgtasks.usecases.InventoryUseCase
import com.brasaria.liferpgtasks.usecases.ItemImageUseCase
import com.brasaria.liferpgtasks.usecases.PremiumStateUseCase
import com.brasaria.liferpgtasks.usecases.RewardsUseCase
import com.brasaria.liferpgtasks.usecases.StatisticsUseCase
import com.brasaria.liferpgtasks.tracking.ScreenTracker
import com.brasaria.liferpgtasks.view.customViews.UnlockedAchievementView

import rx.android.schedulers.AndroidSchedulers

import java.util.Date
import java.util.UUID

class ClaimRewardDialog : BaseDialog() {
    companion object {
        /**
         * Stores the id as a string under the key that loadReward reads back. The callback is kept
         * in a field rather than in the arguments bundle.
         */
        fun newInstance(rewardId: UUID, onClose: () -> Unit): ClaimRewardDialog {
            val dialog = ClaimRewardDialog()
            dialog.arguments = Bundle().apply {
                putString("CURRENT_REWARD_UUID_ARG", rewardId.toString())
            }
            dialog.onClose = onClose
            return dialog
        }
    }
    
    @BindView(R.id.reward_title)
    lateinit var rewardTitleTextView: TextView
    
    @BindView(R.id.progress_view)
    lateinit var progressView: View
    
    @BindView(R.id.content_view)
    lateinit var contentView: View
    
    @BindView(R.id.gold_before)
    lateinit var goldBeforeTextView: TextView
    
    @BindView(R.id.gold_after)
    lateinit var goldAfterTextView: TextView
    
    @BindView(R.id.inventory_items_layout)
    lateinit var inventoryItemsLayout: View
    
    @BindView(R.id.changePurchaseDateButton)
    lateinit var changePurchaseDateButton: View
    
    /**
     * Invoked at the end of claimReward, right after the claim and updates are started, without
     * waiting for them to finish.
     */
    private var onClose: (() -> Unit)? = null
    
    /**
     * Read once when the dialog is constructed. claimIfInventoryHasRoom also asks for a fresh
     * premium state, and either one being true skips the capacity check.
     */
    private val isPremium = AppSettings.getInstance().isPremium()
    /**
     * Starts as now, is replaced when a date is picked in PurchaseDateDialog, and is passed to
     * claimReward.
     */
    private var purchaseDate = Date()
    
    @BindView(R.id.inventoryItemsCompositeView)
    lateinit var inventoryItemsCompositeView: InventoryItemPurchaseCompositeView

    @BindView(R.id.reward_image)
    lateinit var rewardImageImageView: ImageView
    private lateinit var dialogView: View
    /**
     * Filled by loadAchievements. Entries are marked unlocked in memory there but are saved only
     * by claimReward.
     */
    private val unlockedAchievements = mutableListOf<Achievement>()
    /**
     * Sum of bonus / 100 over the unlocked achievements, so bonuses of 10 and 5 give 0.15, which
     * is later added to the hero balance.
     */
    private var achievementBonus: Double = 0.toDouble()
    private var unlockedAchievementsCount: Int = 0
    /**
     * Stays null until loadReward emits; while it is null, claimReward skips the claim call.
     */
    private var reward: Reward? = null
    
    private var rewardUseCase = RewardsUseCase()
    private val itemImageUseCase = ItemImageUseCase()
    private val heroUseCase = HeroUseCase()
    private val achievementsUseCase: AchievementsUseCase = AchievementsUseCase.getInstance()
    private val statisticsUseCase = StatisticsUseCase()
    
    /**
     * Binding must happen before the loads, because their subscribers write to the bound views.
     * Because the dialog is not cancelable, only its buttons close it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialogView = View.inflate(context, R.layout.claim_reward_dialog, null)
        ButterKnife.bind(this, dialogView)
        ScreenTracker.getInstance().trackScreen()
        loadReward()
        loadAchievements()
        return AlertDialog.Builder(context)
            .setCancelable(false)
            .setView(dialogView)
            .setPositiveButton(R.string.ok) { _, _ -> claimReward() }
            .setNegativeButton(R.string.cancel, NoOpClickListener)
            .create()
    }
    
    /**
     * Runs onClaim when either premium flag is true, or when the used slots plus the new items fit
     * the hero's capacity. For example, 18 used + 3 new > 20 fails, while 17 + 3 = 20 passes. Each
     * toBlocking().first() call waits on the calling thread for one emission.
     */
    private fun claimIfInventoryHasRoom(itemsCount: Int, onClaim:() -> Unit) {
        val isPremium = PremiumStateUseCase().requestPremiumState().toBlocking().first().isPremium()
        if (!this.isPremium && !isPremium) {
            val usedItemSlots = InventoryUseCase().getUsedSlots()
            val hero = heroUseCase.requestHero().toBlocking().first()
            val inventoryCapacity = hero.inventoryCapacity
            if (usedItemSlots + itemsCount > inventoryCapacity) {
                // Dismissing first means the content never appears and OK cannot be pressed. The
                // inventory-full alert then offers the donation screen.
                dismiss()
                AlertDialog.Builder(context)
                    .setTitle(R.string.inventory_full_error)
                    .setMessage(R.string.inventory_full_error_message)
                    .setPositiveButton(R.string.purchase, DonationClickListener(context))
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            } else {
                onClaim()
            }
        } else {
            onClaim()
        }
    }
    
    private fun loadReward() {
        // The !! requires the arguments that newInstance sets.
        val rewardId = arguments!!.getString("CURRENT_REWARD_UUID_ARG").parseUuid()
        subscriptions.add(rewardUseCase.requestReward(rewardId)
                              .take(1)
                              .observeOn(AndroidSchedulers.mainThread())
                              .subscribe { reward ->
                                  val heroGold = heroUseCase.requestHero().toBlocking().first().gold
                                  this.reward = reward
                                  loadRewardImage(reward.id)
                                  rewardTitleTextView.text = reward.title
                                  goldBeforeTextView.text = heroGold.toInt().toString()
                                  // Truncated by toInt, so 120.0 gold and a price of 45.5 show
                                  // "120" and "74".
                                  goldAfterTextView.text = (heroGold - reward.price).toInt().toString()
                                  showInventoryItems(reward.inventoryItems)
                                  // Total items the reward adds, so entries with counts 2 and 1
                                  // give 3.
                                  val itemsCount = reward.inventoryItems.sumBy { it.count }
                                  // The progress view stays visible and the content hidden unless
                                  // the room check passes.
                                  claimIfInventoryHasRoom(itemsCount) {
                                      progressView.hide()
                                      contentView.show()
                                      AnalyticsTracker2.instance.flush()
                                  }
                                  // Attached only once the reward has loaded, so the button does
                                  // nothing before that.
                                  changePurchaseDateButton.setOnClickListener {
                                      PurchaseDateDialog.newInstance(null, purchaseDate).also {
                                          it.show(fragmentManager, PurchaseDateDialog::class.java.simpleName)
                                          // Only updates purchaseDate, which is read when OK is
                                          // pressed.
                                          it.onDateSelectedListener = object : BaseDatePickerDialog.OnDateSelectedListener {
                                              override fun onDateSelected(date: Date) {
                                                  purchaseDate = date
                                              }
                                          }
                                      }
                                  }
                              })
    }
    
    private fun loadAchievements() {
        // Pairs the first list of achievements with the first statistics emission.
        val subscription = achievementsUseCase.requestAchievementsReadyToUnlock()
            .take(1)
            .flatMap { achievements ->
                statisticsUseCase.requestStatistics()
                    .take(1)
                    .map { Pair(achievements, it) }
            }
            .map { (achievements, statistics) ->
                achievements.filter { it.requiredCount > 0 && !it.isUnlocked() && statistics.claimedRewardsCount + 1 >= it.requiredCount }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { achievements ->
                if (achievements.isEmpty()) {
                    // Both containers are hidden when nothing would unlock and shown otherwise.
                    dialogView.findViewById<LinearLayout>(ViewIds.achievementsContainer).hide()
                    dialogView.findViewById<LinearLayout>(ViewIds.achievementViewsHolder).hide()
                } else {
                    dialogView.findViewById<LinearLayout>(ViewIds.achievementsContainer).show()
                    dialogView.findViewById<LinearLayout>(ViewIds.achievementViewsHolder).show()
                }
                // Each qualifying achievement adds a view, adds to the bonus and count, and is
                // flagged and collected for claimReward to save.
                for (achievement in achievements) {
                    val view = UnlockedAchievementView(requireActivity(), achievement)
                    dialogView.findViewById<LinearLayout>(ViewIds.achievementViewsHolder).addView(view)
                    achievementBonus += achievement.bonus / 100.0
                    unlockedAchievementsCount++
                    achievement.setUnlocked(true)
                    unlockedAchievements.add(achievement)
                }
            }
        subscriptions.add(subscription)
    }
    
    private fun loadRewardImage(rewardId: UUID) {
        // A null image falls back to the default reward image.
        subscriptions.add(itemImageUseCase.requestItemImage(rewardId)
                              .observeOn(AndroidSchedulers.mainThread())
                              .take(1)
                              .subscribe { itemImage ->
                                  rewardImageImageView.loadImage(itemImage ?: ItemImage.getDefaultRewardItemImage(), requireActivity())
                              })
    }
    
    /**
     * Called from the OK button. The statistics update runs even if reward is still null. These
     * subscriptions are not added to subscriptions.
     */
    private fun claimReward() {
        reward?.let {
            LifeController.getInstance().analyticsTracker.logEvent(
                AnalyticsTracker.AnalyticsEvent.REWARD_CLAIMED)
            rewardUseCase.claimReward(it, purchaseDate)
        }
        statisticsUseCase.requestStatistics()
            .take(1)
            .subscribe { statistics ->
                statistics.claimedRewardsCount++
                statistics.totalGold += unlockedAchievementsCount
                // Adds one claimed reward and adds unlockedAchievementsCount to totalGold before
                // saving.
                statisticsUseCase.saveStatistics(statistics)
            }
        // Achievements are saved and the hero's balance is raised by achievementBonus only when
        // loadAchievements found at least one.
        if (unlockedAchievements.isNotEmpty()) {
            achievementsUseCase.updateAchievements(unlockedAchievements)
            heroUseCase.requestHero()
                .take(1)
                .subscribe { hero ->
                    hero.balance += achievementBonus
                    heroUseCase.saveHero(hero)
                }
        }
        onClose?.invoke()
    }
    
    private fun showInventoryItems(inventoryItems: List<InventoryEntry>) {
        // For an empty list the layout keeps the visibility it has in the layout file.
        if (inventoryItems.isNotEmpty()) {
            inventoryItemsLayout.show()
            inventoryItemsCompositeView.setData(inventoryItems.map {
                InventoryItemPurchaseData(it.item.name, it.count, it.item.price + it.count, it.item.imageName)
            })
        }
    }    
}
