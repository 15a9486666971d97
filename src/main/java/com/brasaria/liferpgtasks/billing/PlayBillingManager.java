/*
 * Connects to Google Play Billing, loads owned in-app and subscription purchases and launches
 * purchase flows, passing results to one PurchaseUpdatesListener. startDataSourceConnections must
 * run first: it builds the BillingClient and connects, and the setup callback then queries
 * purchases and calls onSetupFinished. Purchases from a query or from a purchase update go through
 * processPurchases, which keeps purchased, verified items, consumes those whose SKU is in the
 * consumable list and acknowledges the rest. Only successful acknowledgements reach
 * onPurchaseSuccess, while each query reports every owned purchase through onPurchasesRestored.
 * Lost connections are retried through startConnection from several callbacks.
 */
package com.brasaria.liferpgtasks.billing;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.ExtensionsKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import rx.schedulers.Schedulers;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Wraps the Play Billing library and reports purchase updates to a {@link PurchaseUpdatesListener}.
 */
public final class PlayBillingManager implements PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * The shared instance, created once by Companion.getInstance. It is volatile so that the
     * double-checked lock there sees a fully built object from any thread.
     */
    private static volatile PlayBillingManager INSTANCE;
    /**
     * Holder of getInstance, so callers write PlayBillingManager.Companion.getInstance(...).
     */
    public static final Companion Companion = new Companion();

    /**
     * Null until startDataSourceConnections runs initBillingClient. Every query, purchase, consume
     * and acknowledge call dereferences it, so none of them may run before that.
     */
    private BillingClient playStoreBillingClient;
    /**
     * SKUs matched exactly against Purchase.getSku() in processPurchases. A verified purchase with
     * a matching SKU is consumed, and any other verified purchase is acknowledged.
     */
    private final List<String> consumableSkus;
    /**
     * Receives the setup, restore and success callbacks. It is fixed by the getInstance call that
     * creates the instance.
     */
    private final PurchaseUpdatesListener updatesListener;

    private PlayBillingManager(List<String> consumableSkus, PurchaseUpdatesListener updatesListener) {
        this.consumableSkus = consumableSkus;
        this.updatesListener = updatesListener;
    }

    /**
     * Receives the updates reported from Play Billing.
     */
    public interface PurchaseUpdatesListener {
        /**
         * Called only after a successful setup, once queryPurchases has returned and has already
         * called onPurchasesRestored.
         */
        void onSetupFinished();

        /**
         * Receives every owned purchase from queryPurchases, in no set order and before filtering,
         * so the list can include pending or unverified items.
         */
        void onPurchasesRestored(List<? extends Purchase> purchases);

        /**
         * Called once for each non-consumable whose acknowledge request returned OK. Consumables
         * and purchases that were already acknowledged never reach it.
         */
        void onPurchaseSuccess(SuccessfulPurchaseData purchaseData);
    }

    /**
     * Handles the result of a purchase flow. On OK with a non-null list, all owned purchases are
     * reloaded and the new ones are also processed directly; a null list on OK does nothing. A
     * lost service triggers a reconnect, an already owned item triggers a reload, and any other
     * code, such as a user cancel, is only logged.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> skuPurchases) {
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                startConnection();
                break;
            case BillingClient.BillingResponseCode.OK:
                if (skuPurchases != null) {
                    queryPurchases();
                    // Copied into a LinkedHashSet because processPurchases takes a Set; duplicates
                    // in the list are dropped and the list order is kept.
                    processPurchases(new LinkedHashSet<>(skuPurchases));
                }
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                // Item is already owned, so reload the latest purchases.
                ExtensionsKt.createLogTag(this).d(billingResult.getDebugMessage());
                queryPurchases();
                break;
            default:
                ExtensionsKt.createLogTag(this).i(billingResult.getDebugMessage());
                break;
        }
    }

    /**
     * Only OK counts as ready: purchases are loaded and the listener is told that setup finished.
     * On BILLING_UNAVAILABLE or any other error the result is only logged, onSetupFinished is not
     * called and no retry is made here.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                ExtensionsKt.createLogTag(this).d("onBillingSetupFinished successfully");
                // Runs before onSetupFinished, so the listener gets onPurchasesRestored first.
                queryPurchases();
                updatesListener.onSetupFinished();
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                // Billing API version is not supported for the type requested.
                ExtensionsKt.createLogTag(this).d(billingResult.getDebugMessage());
                break;
            default:
                ExtensionsKt.createLogTag(this).d(billingResult.getDebugMessage());
                break;
        }
    }

    /**
     * Called when the connection to the billing service is lost. This attempts to reconnect to Play Store.
     */
    @Override
    public void onBillingServiceDisconnected() {
        ExtensionsKt.createLogTag(this).d("onBillingServiceDisconnected");
        startConnection();
    }

    /**
     * Retrieve the base64EncodedPublicKey from PurchaseVerifier and have it verify a purchase.
     */
    private boolean isValidPurchase(Purchase purchase) {
        // Verification is left to PurchaseVerifier, which gets the purchase's original JSON and
        // signature. Its result decides whether processPurchases keeps the purchase.
        try {
            PurchaseVerifier verifier = PurchaseVerifier.INSTANCE;
            String publicKey = verifier.getBase64EncodedPublicKey();
            String originalJson = purchase.getOriginalJson();
            String signature = purchase.getSignature();
            return verifier.verifyPurchase(publicKey, originalJson, signature);
        } catch (Throwable thrown) {
            // Any throwable from the verifier, checked or not, propagates unchanged out of the
            // processPurchases task rather than turning into false.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reads the in-app purchases and, when subscriptions are supported, the subscription purchases
     * synchronously from the client and merges them into one set. It hands the set to
     * processPurchases and then reports it to the listener. It is called on setup, after a
     * purchase update and when an item is already owned.
     */
    public void queryPurchases() {
        ExtensionsKt.createLogTag(this).d("queryPurchasesAsync called");

        // A HashSet drops any purchase returned twice, going by Purchase equality.
        HashSet<Purchase> purchasesResult = new HashSet<>();
        Purchase.PurchasesResult result = playStoreBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> inappPurchases = result.getPurchasesList();
        // The count is only used in the log; a null list logs as null.
        Integer inappCount = inappPurchases == null ? null : Integer.valueOf(inappPurchases.size());
        ExtensionsKt.createLogTag(this).d("queryPurchasesAsync INAPP results: " + inappCount);
        List<Purchase> inappList = result.getPurchasesList();
        if (inappList != null) {
            purchasesResult.addAll(inappList);
        }
        // If subscriptions are unsupported or the service is disconnected, only in-app purchases
        // are handled; the disconnected case also starts a reconnect.
        if (isSubscriptionSupported2()) {
            Purchase.PurchasesResult resultSubs = playStoreBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
            List<Purchase> subsList = resultSubs.getPurchasesList();
            if (subsList != null) {
                purchasesResult.addAll(subsList);
            }
            List<Purchase> subsPurchases = resultSubs.getPurchasesList();
            Integer subsCount = subsPurchases != null ? Integer.valueOf(subsPurchases.size()) : null;
            ExtensionsKt.createLogTag(this).d("queryPurchasesAsync SUBS results: " + subsCount);
        }
        // processPurchases hands its work to a scheduler, so the listener call below can come
        // before the consume and acknowledge requests are sent.
        processPurchases(purchasesResult);
        // A separate list, so the listener cannot change the set that processPurchases is still
        // using.
        updatesListener.onPurchasesRestored(new ArrayList<>(purchasesResult));
    }

    /**
     * Requests the {@link SkuDetails} of the given SKUs and passes them to the callback on success.
     */
    public void querySkuDetailsAsync(
            @BillingClient.SkuType String skuType,
            List<String> skuList,
            Function1<? super List<? extends SkuDetails>, Unit> callback) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(skuType).build();

        ExtensionsKt.createLogTag(this).d("querySkuDetailsAsync for " + skuType);
        // On a non-OK response the error is only logged and the callback is not invoked. A null
        // list on OK is passed on as an empty list.
        playStoreBillingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                ExtensionsKt.createLogTag(this).d("querySkuDetailsAsync OK");
                callback.invoke(skuDetailsList == null ? Collections.<SkuDetails>emptyList() : skuDetailsList);
            } else {
                ExtensionsKt.createLogTag(this).e(billingResult.getDebugMessage());
            }
        });
    }

    /**
     * Launching the billing flow.
     *
     * Looks up the details of the SKU to purchase and then starts the Google Play purchase flow
     * from the given Activity.
     */
    public void launchPurchaseFlow(Activity activity, String skuType, String skuToPurchase, PurchasedItem purchaseItem) {
        // Only the one SKU is requested, so the first details entry, if there is one, is the
        // product to buy. If the query fails or returns no details, no flow starts and nothing is
        // reported.
        querySkuDetailsAsync(
                skuType,
                Collections.singletonList(skuToPurchase),
                skuDetailsList -> {
                    SkuDetails skuDetails = skuDetailsList.isEmpty() ? null : skuDetailsList.get(0);
                    if (skuDetails != null) {
                        startBillingFlow(activity, skuDetails, purchaseItem);
                    }
                    return Unit.INSTANCE;
                });
    }

    /**
     * With a PurchasedItem, its SKU and token are passed as the old SKU, so Play treats the flow
     * as replacing that existing subscription; with null it is a plain purchase. The outcome comes
     * back through onPurchasesUpdated.
     */
    private void startBillingFlow(Activity activity, SkuDetails skuDetails, PurchasedItem purchaseItem) {
        BillingFlowParams.Builder params = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails);
        if (purchaseItem != null) {
            params.setOldSku(purchaseItem.getSku(), purchaseItem.getPurchaseToken());
        }
        playStoreBillingClient.launchBillingFlow(activity, params.build());
    }

    /**
     * Keeps the purchased and verified items of the batch, splits them into consumables and
     * non-consumables and consumes or acknowledges them.
     */
    private void processPurchases(Set<? extends Purchase> newBatch) {
        // The work is passed to ExtensionsKt.runDelayedOnScheduler with the RxJava io scheduler
        // and a delay of 0.
        ExtensionsKt.runDelayedOnScheduler(Schedulers.io(), 0L, () -> {
            ExtensionsKt.createLogTag(this).d("processPurchases called");
            // Sized to the batch, which is its upper bound.
            HashSet<Purchase> validPurchases = new HashSet<>(newBatch.size());
            ExtensionsKt.createLogTag(this).d("processPurchases newBatch content " + newBatch);
            for (Purchase purchase : newBatch) {
                // Only PURCHASED items that pass isValidPurchase go on. Pending ones are only
                // logged, and any other state is skipped without a log.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (isValidPurchase(purchase)) {
                        validPurchases.add(purchase);
                    }
                    continue;
                }
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    ExtensionsKt.createLogTag(this).d("Received a pending purchase of SKU: " + purchase.getSku());
                }
            }
            List<Purchase> consumables = new ArrayList<>();
            List<Purchase> nonConsumables = new ArrayList<>();
            for (Purchase purchase : validPurchases) {
                // Exact SKU match. For example, with consumableSkus [coins_100], a purchase of
                // coins_100 is consumed while a purchase of premium is acknowledged.
                if (consumableSkus.contains(purchase.getSku())) {
                    consumables.add(purchase);
                    continue;
                }
                nonConsumables.add(purchase);
            }
            ExtensionsKt.createLogTag(this).d("processPurchases consumables content " + consumables);
            ExtensionsKt.createLogTag(this).d("processPurchases non-consumables content " + nonConsumables);
            // Both calls send asynchronous requests and return at once; their results arrive in
            // the client's callbacks.
            consumePurchases(consumables);
            acknowledgePurchases(nonConsumables);
            return Unit.INSTANCE;
        });
    }

    /**
     * Send a ticket to consume consumables.
     *
     * Consumables are a special case: Play has to know when they've been used up so the user
     * can buy them again, so each purchase token is passed to a consume request. These are for
     * consumables ONLY, using this on a non-consumable or subscription will result in bad data.
     */
    private void consumePurchases(List<? extends Purchase> purchases) {
        ExtensionsKt.createLogTag(this).d("handleConsumablePurchasesAsync called");
        for (Purchase purchase : purchases) {
            ExtensionsKt.createLogTag(this).d("handleConsumablePurchasesAsync foreach it is " + purchase);
            ConsumeParams params = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken()).build();
            // Each purchase gets its own request. A failure is only logged as a warning, with no
            // retry and no listener call, so that purchase stays unconsumed until it is processed
            // again.
            playStoreBillingClient.consumeAsync(params, (billingResult, purchaseToken) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    ExtensionsKt.createLogTag(this).d("Item consumed");
                } else {
                    ExtensionsKt.createLogTag(this).w(billingResult.getDebugMessage());
                }
            });
        }
    }

    /**
     * Acknowledges the purchases that have not been acknowledged yet and reports each
     * acknowledged purchase with its type to the {@link PurchaseUpdatesListener}.
     */
    private void acknowledgePurchases(List<? extends Purchase> purchases) {
        // Already acknowledged purchases are skipped, so a purchase restored on every start
        // reaches onPurchaseSuccess only when its own acknowledgement succeeds.
        List<Purchase> notAcknowledgedPurchase = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (!purchase.isAcknowledged()) {
                notAcknowledgedPurchase.add(purchase);
            }
        }
        for (Purchase purchase : notAcknowledgedPurchase) {
            AcknowledgePurchaseParams params =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            playStoreBillingClient.acknowledgePurchase(params, billingResult -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    ExtensionsKt.createLogTag(this).d(purchase.getSku() + " acknowledged");
                    // The type comes from the SKU text: exactly premium gives PREMIUM, a SKU
                    // containing _7dt_ gives FREE_TRIAL, and anything else gives SUBSCRIPTION. For
                    // example, premium_monthly neither equals premium nor contains the marker, so
                    // it becomes SUBSCRIPTION.
                    if ("premium".equals(purchase.getSku())) {
                        updatesListener.onPurchaseSuccess(new SuccessfulPurchaseData(purchase.getSku(), PurchaseType.PREMIUM));

                    } else if (purchase.getSku().contains("_7dt_")) {
                        updatesListener.onPurchaseSuccess(new SuccessfulPurchaseData(purchase.getSku(), PurchaseType.FREE_TRIAL));

                    } else {
                        updatesListener.onPurchaseSuccess(new SuccessfulPurchaseData(purchase.getSku(), PurchaseType.SUBSCRIPTION));
                    }
                } else {
                    // A failed acknowledgement is only logged; the purchase stays unacknowledged
                    // until a later query or update processes it again.
                    ExtensionsKt.createLogTag(this).d("acknowledgeNonConsumablePurchasesAsync response is " + billingResult.getDebugMessage());
                }
            });
        }
    }

    /**
     * Must be called before any other instance method, since it creates the client. Calling it
     * again builds a new client and connects again.
     */
    public void startDataSourceConnections() {
        ExtensionsKt.createLogTag(this).d("startDataSourceConnections");
        initBillingClient();
    }

    private void initBillingClient() {
        // Built on the application context rather than an Activity. enablePendingPurchases lets
        // PENDING purchases be delivered, and this instance receives purchase updates.
        BillingClient builder = BillingClient.newBuilder(DoItNowApp.getInstance().getApplicationContext())
                .enablePendingPurchases()
                .setListener(this)
                .build();
        playStoreBillingClient = builder;
        startConnection();
    }

    /**
     * Connect to the Play BillingClient. This only happens once, but in the case of Service
     * Timeout, or Billing Service Disconnected, we will attempt a reconnect.
     */
    private boolean startConnection() {
        // Returns true when a connection attempt was started and false when the client is already
        // ready, and no caller here uses the value. The outcome arrives in onBillingSetupFinished
        // or onBillingServiceDisconnected.
        ExtensionsKt.createLogTag(this).d("connectToPlayBillingService");
        if (!playStoreBillingClient.isReady()) {
            playStoreBillingClient.startConnection(this);
            return true;
        }
        return false;
    }

    /**
     * Asks the client about the SUBSCRIPTIONS feature on every call. A disconnected service starts
     * a reconnect and counts as unsupported for this call.
     */
    private boolean isSubscriptionSupported2() {
        BillingResult responseCode = playStoreBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        switch (responseCode.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                return true;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                startConnection();
                return false;
            default:
                ExtensionsKt.createLogTag(this).w("isSubscriptionSupported() error: " + responseCode.getDebugMessage());
                return false;
        }
    }

    // Rethrows checked exceptions of the verifier without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure, the cast to T checks nothing, so the throwable is rethrown as it is
        // without a throws clause being needed. The RuntimeException return type only lets callers
        // write throw sneakyThrow(...); nothing is ever returned.
        throw (T) thrown;
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Double-checked locking on the Companion object: the volatile field is read once without
         * the lock and again under it before an instance is created. The arguments matter only to
         * the call that creates the instance; later calls get the same instance, and their SKU
         * list and listener are ignored.
         */
        public PlayBillingManager getInstance(List<String> consumableSkus, PurchaseUpdatesListener listener) {
            PlayBillingManager instance = INSTANCE;
            if (instance == null) {
                synchronized (this) {
                    instance = INSTANCE;
                    if (instance == null) {
                        instance = new PlayBillingManager(consumableSkus, listener);
                        INSTANCE = instance;
                    }
                }
            }
            return instance;
        }
    }

    /**
     * Identifies an owned purchase to be replaced in startBillingFlow. Equality and hashing use
     * all three fields, including orderId, which has no getter.
     */
    public static final class PurchasedItem {
        private final String sku;
        private final String orderId;
        private final String purchaseToken;

        public PurchasedItem(String sku, String orderId, String purchaseToken) {
            this.sku = sku;
            this.orderId = orderId;
            this.purchaseToken = purchaseToken;
        }

        public String getPurchaseToken() {
            return purchaseToken;
        }

        public String getSku() {
            return sku;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof PurchasedItem)) {
                return false;
            }
            PurchasedItem other = (PurchasedItem) o;
            if (!sku.equals(other.sku)) {
                return false;
            }
            if (!orderId.equals(other.orderId)) {
                return false;
            }
            return purchaseToken.equals(other.purchaseToken);
        }

        @Override
        public int hashCode() {
            return (sku.hashCode() * 31 + orderId.hashCode()) * 31 + purchaseToken.hashCode();
        }

        @Override
        public String toString() {
            return "PurchasedItem(sku=" + sku + ", orderId=" + orderId + ", purchaseToken=" + purchaseToken + ")";
        }
    }

    /**
     * The result passed to onPurchaseSuccess. Two values are equal when both SKU and type match.
     */
    public static final class SuccessfulPurchaseData {
        private final String sku;
        private final PurchaseType type;

        public SuccessfulPurchaseData(String sku, PurchaseType type) {
            this.sku = sku;
            this.type = type;
        }

        public String getSku() {
            return sku;
        }

        public PurchaseType getType() {
            return type;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof SuccessfulPurchaseData)) {
                return false;
            }
            SuccessfulPurchaseData other = (SuccessfulPurchaseData) o;
            if (!sku.equals(other.sku)) {
                return false;
            }
            return type == other.type;
        }

        @Override
        public int hashCode() {
            return sku.hashCode() * 31 + type.hashCode();
        }

        @Override
        public String toString() {
            return "SuccessfulPurchaseData(sku=" + sku + ", type=" + type + ")";
        }
    }

    /**
     * Chosen in acknowledgePurchases from the SKU text alone.
     */
    public enum PurchaseType { FREE_TRIAL, SUBSCRIPTION, PREMIUM }
}
