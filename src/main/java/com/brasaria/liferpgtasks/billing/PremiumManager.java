package com.brasaria.liferpgtasks.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.util.AppPreferences2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import rx.Observable;
import rx.observables.ConnectableObservable;
import rx.subjects.PublishSubject;

/**
 * What the user owns, as PlayBillingManager reports it, and the start of new purchases. Only
 * purchases that passed verification count: restored ones once acknowledged, new ones when
 * PlayBillingManager reports them as successful.
 */
public final class PremiumManager implements PlayBillingManager.PurchaseUpdatesListener {
    public static final Companion Companion = new Companion();

    private final PlayBillingManager billingManager;
    /** Owned and acknowledged purchases by SKU, replaced on every restore. */
    private final Map<String, Purchase> ownedPurchases = new ConcurrentHashMap<>();
    /** SKUs acknowledged during this run, kept even if a restore still lists them unacknowledged. */
    private final Set<String> confirmedSkus = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /** Store details of the offered products by SKU, as far as the store has answered. */
    private final Map<String, SkuDetails> skuDetails = new ConcurrentHashMap<>();
    /** Fires whenever owned purchases or product details change. */
    private final PublishSubject<Unit> updates = PublishSubject.create();
    private final PublishSubject<PlayBillingManager.SuccessfulPurchaseData> successfulPurchases = PublishSubject.create();
    private volatile boolean initialized;
    private Function0<Unit> onInitializedListener;

    private PremiumManager() {
        // No product is consumable, so every verified purchase is acknowledged and kept.
        billingManager = PlayBillingManager.Companion.getInstance(Collections.emptyList(), this);
        billingManager.startDataSourceConnections();
    }

    public static PremiumManager getInstance() {
        return PremiumManagerHolder.getInstance();
    }

    public static final class Companion {
        private Companion() {
        }

        public PremiumManager getInstance() {
            return PremiumManagerHolder.getInstance();
        }
    }

    /** Builds the single instance on first use. */
    public static final class PremiumManagerHolder {
        private static final PremiumManager INSTANCE = new PremiumManager();

        private PremiumManagerHolder() {
        }

        public static PremiumManager getInstance() {
            return INSTANCE;
        }
    }

    @Override
    public void onSetupFinished() {
        Context context = DoItNowApp.getAppContext();
        List<String> inappSkus = new ArrayList<>();
        inappSkus.add(context.getString(R.string.purchase_premium));
        inappSkus.add(context.getString(R.string.purchase_premium_discounted));
        List<String> subsSkus = new ArrayList<>(AppPreferences2.getAllOneMonthSubscriptions());
        subsSkus.addAll(AppPreferences2.getAllSixMonthSubscriptions());
        subsSkus.addAll(AppPreferences2.getAllOneYearSubscriptions());
        billingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, inappSkus, this::onSkuDetailsLoaded);
        billingManager.querySkuDetailsAsync(BillingClient.SkuType.SUBS, subsSkus, this::onSkuDetailsLoaded);
        initialized = true;
        Function0<Unit> listener = onInitializedListener;
        onInitializedListener = null;
        if (listener != null) {
            listener.invoke();
        }
    }

    private Unit onSkuDetailsLoaded(List<? extends SkuDetails> detailsList) {
        for (SkuDetails details : detailsList) {
            skuDetails.put(details.getSku(), details);
        }
        updates.onNext(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    /** Runs the listener once billing is set up: at once if it already is, else when it gets there. */
    public void setOnInitializedListener(Function0<Unit> listener) {
        if (initialized) {
            listener.invoke();
        } else {
            onInitializedListener = listener;
        }
    }

    /** Emits on every change of owned purchases or product details once connected. */
    public ConnectableObservable<Unit> getUpdatesSubject() {
        return updates.publish();
    }

    public Observable<PlayBillingManager.SuccessfulPurchaseData> getSuccessfulPurchases() {
        return successfulPurchases;
    }

    @Override
    public void onPurchasesRestored(List<? extends Purchase> purchases) {
        ownedPurchases.clear();
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.isAcknowledged()) {
                ownedPurchases.put(purchase.getSku(), purchase);
            }
        }
        updates.onNext(Unit.INSTANCE);
    }

    @Override
    public void onPurchaseSuccess(PlayBillingManager.SuccessfulPurchaseData purchaseData) {
        confirmedSkus.add(purchaseData.getSku());
        successfulPurchases.onNext(purchaseData);
        updates.onNext(Unit.INSTANCE);
    }

    /** Reloads the owned purchases from the store. */
    public void refreshPurchases() {
        billingManager.queryPurchases();
    }

    public boolean isPurchased(String sku) {
        return ownedPurchases.containsKey(sku) || confirmedSkus.contains(sku);
    }

    /** Premium bought once, or any subscription held. */
    public boolean isPremium() {
        Context context = DoItNowApp.getAppContext();
        return isPurchased(context.getString(R.string.purchase_premium))
                || isPurchased(context.getString(R.string.purchase_premium_discounted))
                || ownsAnyOf(AppPreferences2.getAllOneMonthSubscriptions())
                || ownsAnyOf(AppPreferences2.getAllSixMonthSubscriptions())
                || ownsAnyOf(AppPreferences2.getAllOneYearSubscriptions());
    }

    /** The one-time premium product, regular or discounted, is owned. */
    public boolean isPremiumPurchased() {
        Context context = DoItNowApp.getAppContext();
        return isPurchased(context.getString(R.string.purchase_premium))
                || isPurchased(context.getString(R.string.purchase_premium_discounted));
    }

    public boolean hasMonthSubscription() {
        return ownsAnyOf(AppPreferences2.getAllOneMonthSubscriptions());
    }

    public boolean hasSixMonthSubscription() {
        return ownsAnyOf(AppPreferences2.getAllSixMonthSubscriptions());
    }

    public boolean hasYearSubscription() {
        return ownsAnyOf(AppPreferences2.getAllOneYearSubscriptions());
    }

    public boolean hasActiveSubscription() {
        return hasMonthSubscription() || hasSixMonthSubscription() || hasYearSubscription();
    }

    /** The details of the held subscription, or null when none is held or the store sent none. */
    public PurchaseData getActiveSubscription() {
        List<String> subsSkus = new ArrayList<>(AppPreferences2.getAllOneMonthSubscriptions());
        subsSkus.addAll(AppPreferences2.getAllSixMonthSubscriptions());
        subsSkus.addAll(AppPreferences2.getAllOneYearSubscriptions());
        for (String sku : subsSkus) {
            if (isPurchased(sku)) {
                return getSkuDetails(sku);
            }
        }
        return null;
    }

    /** The store's details of a product, or null while the store has sent none for it. */
    public PurchaseData getSkuDetails(String sku) {
        SkuDetails details = skuDetails.get(sku);
        if (details == null) {
            return null;
        }
        boolean isSubscription = BillingClient.SkuType.SUBS.equals(details.getType());
        PurchaseData.SubscriptionPeriod period = null;
        if (isSubscription) {
            switch (details.getSubscriptionPeriod()) {
                case "P1M":
                    period = PurchaseData.SubscriptionPeriod.ONE_MONTH;
                    break;
                case "P6M":
                    period = PurchaseData.SubscriptionPeriod.SIX_MONTH;
                    break;
                case "P1Y":
                    period = PurchaseData.SubscriptionPeriod.ONE_YEAR;
                    break;
                default:
                    period = PurchaseData.SubscriptionPeriod.UNKNOWN;
                    break;
            }
        }
        Purchase owned = ownedPurchases.get(sku);
        return new PurchaseData(sku, details.getPrice(),
                isSubscription ? PurchaseData.ProductType.SUBSCRIPTION : PurchaseData.ProductType.REGULAR,
                details.getPriceAmountMicros(), details.getPriceCurrencyCode(), period,
                owned != null && owned.isAutoRenewing(), "P7D".equals(details.getFreeTrialPeriod()));
    }

    /** The store's price text of a product, or the fallback while the store has sent none. */
    public String getFormattedPrice(String sku, String fallbackPrice) {
        SkuDetails details = skuDetails.get(sku);
        return details != null ? details.getPrice() : fallbackPrice;
    }

    /** Unlimited inventory comes with premium. */
    public boolean isUnlimitedInventoryBought() {
        return isPremium();
    }

    private boolean ownsAnyOf(Set<String> skus) {
        for (String sku : skus) {
            if (isPurchased(sku)) {
                return true;
            }
        }
        return false;
    }

    /** Buys a one-time product. */
    public void buyItem(String sku, Activity activity) {
        billingManager.launchPurchaseFlow(activity, BillingClient.SkuType.INAPP, sku, null);
    }

    /**
     * Buys a subscription. A subscription already held is passed along, so the store replaces it
     * with the new one.
     */
    public void cancelPurchase(String sku, Activity activity) {
        PlayBillingManager.PurchasedItem currentSubscription = null;
        for (Purchase purchase : ownedPurchases.values()) {
            String ownedSku = purchase.getSku();
            if (AppPreferences2.getAllOneMonthSubscriptions().contains(ownedSku)
                    || AppPreferences2.getAllSixMonthSubscriptions().contains(ownedSku)
                    || AppPreferences2.getAllOneYearSubscriptions().contains(ownedSku)) {
                currentSubscription = new PlayBillingManager.PurchasedItem(ownedSku, purchase.getOrderId(), purchase.getPurchaseToken());
            }
        }
        billingManager.launchPurchaseFlow(activity, BillingClient.SkuType.SUBS, sku, currentSubscription);
    }
}
