/*
 * Confirms claiming one reward whose UUID comes from the fragment arguments. On creation it loads
 * the reward and shows its name, gold before and after, granted items and image. Separately it
 * works out which reward-count achievements this claim will reach and queues their views, XP
 * multiplier bonus and count. A capacity check may dismiss the dialog and show an inventory-full
 * notice instead. The OK button records the purchase at the chosen date, adds the achievement
 * count to statistics, stores the achievements and raises the hero's multiplier, then runs
 * onClose.
 */
package com.brasaria.liferpgtasks.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brasaria.liferpgtasks.AppSession;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.analytics.BackupManager;
import com.brasaria.liferpgtasks.analytics.SoundPlayer;
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker;
import com.brasaria.liferpgtasks.billing.PremiumManager;
import com.brasaria.liferpgtasks.controllers.AchievementManager;
import com.brasaria.liferpgtasks.controllers.HeroController;
import com.brasaria.liferpgtasks.controllers.InventoryController;
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor;
import com.brasaria.liferpgtasks.controllers.RewardsInteractor;
import com.brasaria.liferpgtasks.controllers.StatesInteractor;
import com.brasaria.liferpgtasks.controllers.StatisticsRepository;
import com.brasaria.liferpgtasks.features.common.CountableInventoryItem;
import com.brasaria.liferpgtasks.features.inventory.purchasing.InventoryItemPurchaseCompositeView;
import com.brasaria.liferpgtasks.features.inventory.purchasing.InventoryItemPurchaseData;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.Quest;
import com.brasaria.liferpgtasks.model.ReferralStoreItemsStates;
import com.brasaria.liferpgtasks.model.Task;
import com.brasaria.liferpgtasks.model.Statistics;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.purchasedate.ChangePurchaseDateDialog;
import com.brasaria.liferpgtasks.util.ConfirmDialogs;
import com.brasaria.liferpgtasks.view.customViews.UnlockedAchievementView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.lang.kotlin.SubscriptionKt;

public final class ClaimRewardDialog extends BaseRxDialog {
    /**
     * Holds the factory; newInstance is the way to build this dialog with both its argument and
     * its close callback.
     */
    public static final Companion Companion = new Companion();

    private static final String CURRENT_REWARD_UUID_ARG = "CURRENT_REWARD_UUID_ARG";

    private RewardsInteractor rewardRepository = new RewardsInteractor();
    private final ItemImagesInteractor itemImageRepository = new ItemImagesInteractor();
    private final HeroController heroRepository = new HeroController();
    private final StatisticsRepository statisticsRepository = new StatisticsRepository();

    private View dialogView;
    /**
     * Read once at construction; premium users skip the inventory capacity check in
     * claimIfAffordable.
     */
    private final boolean isPremium = PremiumManager.getInstance().isPremium();
    /**
     * Stays null until onRewardLoaded runs; claimReward only records a purchase when it is set.
     */
    private Task reward;
    /**
     * Set only by newInstance and may be null; run last in claimReward.
     */
    private Function0<Unit> onClose;
    /**
     * Sum of each queued achievement's multiplier divided by 100, so achievements with 50 and 25
     * add 0.75 to the hero's multiplier.
     */
    private double xpGained;
    private int claimedCount;
    /**
     * Defaults to the time the fragment was constructed; the purchase-date dialog can replace it
     * before OK.
     */
    private Date rewardDate = new Date();

    private final AchievementManager achievementManager = AchievementManager.getInstance();
    /**
     * Achievements already flagged unlocked in memory; they are stored through updateAchievements
     * only if OK is pressed.
     */
    private final List<Quest> unlockedAchievements = new ArrayList<>();

    private void onRewardLoaded(Task reward) {
        // Blocking read of the first hero on the main thread. The labels truncate by int cast, so
        // gold 120.7 with a cost of 50 shows 120 and 70.
        double gold = heroRepository.observeHeroes().toBlocking().first().getGold();
        double goldAfterClaiming = gold - reward.getMaxPoints();
        this.reward = reward;

        // The image load can only start here, once the reward's UUID is known.
        subscribeToReward(reward.getUuid());
        ((TextView) dialogView.findViewById(R.id.rewardName)).setText(reward.getName());
        ((TextView) dialogView.findViewById(R.id.goldAmount)).setText(String.valueOf((int) gold));
        ((TextView) dialogView.findViewById(R.id.goldAfterRewardAmount)).setText(String.valueOf((int) goldAfterClaiming));

        showInventoryItems(reward.getItems());

        // Counts units, not entries: items with counts 2 and 3 give 5 toward the capacity check.
        int itemsCount = 0;
        for (CountableInventoryItem item : reward.getItems()) {
            itemsCount += item.getCount();
        }
        // The progress view, content and sound appear only when the claim is allowed; otherwise
        // the dialog is dismissed with its content still hidden.
        claimIfAffordable(itemsCount, () -> {
            ExtensionsKt.fadeOutAndGone((ProgressBar) dialogView.findViewById(R.id.progressView), false);
            ExtensionsKt.fadeInAndVisible((LinearLayout) dialogView.findViewById(R.id.contentView), false);

            SoundPlayer.Companion.getInstance().playRewardClaimSound();
            return Unit.INSTANCE;
        });

        ((ImageView) dialogView.findViewById(R.id.rewardDate)).setOnClickListener(v -> {
            // The picker opens on the current rewardDate; confirming it replaces rewardDate, which
            // claimReward passes to purchaseReward.
            ChangePurchaseDateDialog dialog = ChangePurchaseDateDialog.Companion.newInstance(null, rewardDate);
            dialog.show(getChildFragmentManager(), ChangePurchaseDateDialog.class.getSimpleName());
            dialog.setListener(date -> rewardDate = date);
        });
    }

    private void loadAchievements() {
        // Takes the first list of default achievements and the first statistics and pairs them, so
        // the check runs once per dialog.
        Subscription subscription = achievementManager.loadDefaultAchievements()
                .take(1)
                .flatMap(all -> statisticsRepository.getStatistics().take(1).map(statistics -> TuplesKt.to(all, statistics)))
                .map(pair -> {
                    List<Quest> achievements = pair.getFirst();
                    Statistics statistics = pair.getSecond();
                    // Achievements that the next claimed reward will reach
                    List<Quest> readyToUnlock = new ArrayList<>();
                    for (Quest achievement : achievements) {
                        // Achievements with no reward goal (zero) and already unlocked ones are
                        // skipped. The +1 counts this pending claim: with 9 rewards claimed, a
                        // goal of 10 qualifies and a goal of 11 does not.
                        if (achievement.getClaimedRewards() > 0 && !achievement.isUnlocked()
                                && statistics.getRewardsClaimed() + 1 >= achievement.getClaimedRewards()) {
                            readyToUnlock.add(achievement);
                        }
                    }
                    return readyToUnlock;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(achievementsReadyToUnlock -> {
                    // The achievements section shows only when at least one achievement will be
                    // reached.
                    if (achievementsReadyToUnlock.isEmpty()) {
                        ExtensionsKt.fadeOutAndGone((LinearLayout) dialogView.findViewById(R.id.achievementsContainer), false);
                        ExtensionsKt.fadeOutAndGone((LinearLayout) dialogView.findViewById(R.id.achievementViewsHolder), false);
                    } else {
                        ExtensionsKt.fadeInAndVisible((LinearLayout) dialogView.findViewById(R.id.achievementsContainer), false);
                        ExtensionsKt.fadeInAndVisible((LinearLayout) dialogView.findViewById(R.id.achievementViewsHolder), false);
                    }
                    for (Quest achievement : achievementsReadyToUnlock) {
                        UnlockedAchievementView achievementView = new UnlockedAchievementView(requireActivity(), achievement);
                        ((LinearLayout) dialogView.findViewById(R.id.achievementViewsHolder)).addView(achievementView);
                        // Bonuses are gathered here but reach the hero only in claimReward.
                        xpGained += achievement.getXpMultiplier() / 100.0;
                        claimedCount++;
                        achievement.setUnlocked(true);
                        unlockedAchievements.add(achievement);
                    }
                });
        // Ties the query to the dialog so dismissal cancels a pending result.
        SubscriptionKt.addTo(subscription, getSubscriptions());
    }

    private void subscribeToReward(UUID uuid) {
        // Only the first emitted image is used; a null image falls back to the money bag icon.
        getSubscriptions().add(itemImageRepository.observeImage(uuid)
                .observeOn(AndroidSchedulers.mainThread())
                .take(1)
                .subscribe(image -> {
                    ImageView imageView = (ImageView) dialogView.findViewById(R.id.rewardImageImageView);
                    ExtensionsKt.bindItemImageThemed(imageView,
                            image != null ? image : TaskIcon.newMoneyBag(), requireActivity());
                }));
    }

    private void claimReward() {
        Task reward = this.reward;
        if (reward != null) {
            BackupManager.Companion.getInstance().getTracker().logEvent(AnalyticsTracker.Event.RewardPurchase.INSTANCE);
            rewardRepository.purchaseReward(reward, rewardDate);
        }

        // Reads statistics once and raises the achievements total by the number of achievements
        // queued for this claim.
        statisticsRepository.getStatistics()
                .take(1)
                .subscribe(statistics -> {
                    // purchaseReward has counted the claim. claimedCount is the number of
                    // achievements unlocked by this claim, not the number of rewards.
                    statistics.setAchievementsCount(statistics.getAchievementsCount() + claimedCount);
                    statisticsRepository.saveStatistics(statistics);
                });

        // Achievements and hero are touched only when this claim reaches at least one achievement;
        // xpGained is then added to the hero's multiplier.
        if (!unlockedAchievements.isEmpty()) {
            achievementManager.updateAchievements(unlockedAchievements);

            heroRepository.observeHeroes()
                    .take(1)
                    .subscribe(hero -> {
                        hero.setMultiplier(hero.getMultiplier() + xpGained);
                        heroRepository.updateHero(hero);
                    });
        }

        if (onClose != null) {
            onClose.invoke();
        }
    }

    private void claimIfAffordable(int totalItemsCount, Function0<Unit> onClaim) {
        // Blocking read of the current unlock states; the unlock for editing hero level
        // requirements lifts the capacity limit like premium does.
        ReferralStoreItemsStates states = new StatesInteractor().observeStates().toBlocking().first();
        if (isPremium || states.isEditingHeroLevelRequirementUnlocked()) {
            onClaim.invoke();
        } else {
            // The limit is hero.getNextLevel(): holding 8 items and claiming 3 gives 11, which
            // exceeds a limit of 10 and is refused, while exactly 10 is allowed.
            int items = new InventoryController().getItemsCount() + totalItemsCount;
            Hero hero = heroRepository.observeHeroes().toBlocking().first();
            if (items > hero.getNextLevel()) {
                // Dismisses even if the host's state is already saved, then tells the user the
                // inventory is full.
                dismissAllowingStateLoss();
                ConfirmDialogs.INSTANCE.showInventoryFullDialog(requireContext(), () -> Unit.INSTANCE);
            } else {
                onClaim.invoke();
            }
        }
    }

    private void loadRewardFromArguments() {
        // Arguments are set only by newInstance; the stored string is parsed back into the reward
        // UUID.
        getSubscriptions().add(rewardRepository
                .observeReward(ExtensionsKt.parseUuid(getArguments().getString(CURRENT_REWARD_UUID_ARG)))
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRewardLoaded)
        );
    }

    private void showInventoryItems(List<CountableInventoryItem> items) {
        // The items section is revealed only when the reward grants items.
        if (!items.isEmpty()) {
            ExtensionsKt.fadeInAndVisible((LinearLayout) dialogView.findViewById(R.id.inventoryItemsLayout), false);

            List<InventoryItemPurchaseData> data = new ArrayList<>(items.size());
            for (CountableInventoryItem item : items) {
                // Each line carries the title, the count granted and the quantity after claiming:
                // 2 held plus 3 granted shows 5.
                data.add(new InventoryItemPurchaseData(item.getInventoryItem().getTitle(), item.getCount(),
                        item.getInventoryItem().getQuantityInInventory() + item.getCount(), item.getInventoryItem().getItemId()));
            }
            ((InventoryItemPurchaseCompositeView) dialogView.findViewById(R.id.inventoryItemsView)).setData(data);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated before the loads start because their callbacks write into this view.
        dialogView = View.inflate(getContext(), R.layout.claim_reward_dialog, null);

        AppSession.Companion.getInstance().startSession();

        // Both loads run independently and may finish in either order; each updates its own part
        // of dialogView.
        loadRewardFromArguments();
        loadAchievements();

        // Not cancelable, so back presses and outside touches cannot close it; Cancel closes
        // without claiming.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setCancelable(false)
                .setView(dialogView)
                .setPositiveButton(R.string.ok, (dialog, which) -> claimReward())
                .setNegativeButton(R.string.cancel, (dialog, which) -> { });
        return builder.create();
    }

    public static final class Companion {
        private Companion() {
        }

        public static ClaimRewardDialog newInstance(UUID rewardId, Function0<Unit> onClose) {
            ClaimRewardDialog dialog = new ClaimRewardDialog();
            Bundle bundle = new Bundle();
            // rewardId must be non-null, since its string form is what loadRewardFromArguments
            // parses.
            bundle.putString(CURRENT_REWARD_UUID_ARG, rewardId.toString());
            dialog.setArguments(bundle);
            // The callback lives on the instance, not in the arguments bundle.
            dialog.onClose = onClose;
            return dialog;
        }
    }
}
