/*
 * Lists four donation tiers and starts the matching purchase when one is picked. Each tier's label
 * comes from PurchasesHelper using a product id held in a string resource. The tier's dollar
 * amount travels through PurchaseAdapter back to onDonationPriceSelected, which maps it to that
 * same resource. Purchase updates arrive both through a subscription and through the purchases
 * manager's update listener, and each one rebuilds the list via refreshPurchases. The launcher's
 * boolean extra decides whether going back also switches to the menu.
 */
package com.brasaria.liferpgtasks.features.purchases;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.ActivityStarter;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.ViewIds;
import com.brasaria.liferpgtasks.analytics.events.AnalyticsEvent;
import com.brasaria.liferpgtasks.analytics.events.Screen;
import com.brasaria.liferpgtasks.billing.PurchasesHelper;
import com.brasaria.liferpgtasks.view.activities.BaseActivity;
import com.brasaria.liferpgtasks.view.activities.MenuActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DonationActivity extends BaseActivity implements PurchaseAdapter.DonationPriceListener {

    /**
     * Single shared launcher; the marker argument only reaches the private constructor, so null is
     * passed.
     */
    public static final Launcher launcher = new Launcher(null);

    private final void subscribeToPurchases() {
        n.n.b<Object> purchasesSubject = getPurchasesManager().getPurchasesUpdates();
        // Added to the activity's subscriptions; every emitted value calls refreshPurchases, which
        // rebuilds the whole list.
        getSubscriptions().a(purchasesSubject
                .Q(n.i.b.a.b())
                .g0(new n.k.b<Object>() {
                    @Override
                    public final void e(Object it) {
                        refreshPurchases(DonationActivity.this);
                    }
                })
        );
        purchasesSubject.w0();
    }

    private final void reloadPurchases() {
        setupRecyclerView();
    }

    /**
     * Static entry point that lets the anonymous callbacks in this class reach the private
     * reloadPurchases.
     */
    public static final void refreshPurchases(DonationActivity activity) {
        activity.reloadPurchases();
    }

    /**
     * Builds the tiers in the fixed order 1, 2, 3, 5, each pairing a label formatted from the
     * resource's product id with its whole-dollar amount, which onDonationPriceSelected later
     * receives.
     */
    private final List<PurchaseAdapter.ListItem.PurchaseItem> createPurchaseItems() {
        PurchasesHelper purchasesHelper = PurchasesHelper.Companion.getInstance();
        List<PurchaseAdapter.ListItem.PurchaseItem> purchaseItems = new ArrayList();
        String string = getString(R.string.purchase_1_donation);
        String one_usd_price = purchasesHelper.getFormattedPrice(string, "$1");
        purchaseItems.add(new PurchaseAdapter.ListItem.PurchaseItem(one_usd_price, 1));

        string = getString(R.string.purchase_2_donation);
        String two_usd_price = purchasesHelper.getFormattedPrice(string, "$2");
        purchaseItems.add(new PurchaseAdapter.ListItem.PurchaseItem(two_usd_price, 2));

        string = getString(R.string.purchase_3_donation);
        String three_usd_price = purchasesHelper.getFormattedPrice(string, "$3");
        purchaseItems.add(new PurchaseAdapter.ListItem.PurchaseItem(three_usd_price, 3));

        string = getString(R.string.purchase_5_donation);
        String five_usd_price = purchasesHelper.getFormattedPrice(string, "$5");
        purchaseItems.add(new PurchaseAdapter.ListItem.PurchaseItem(five_usd_price, 5));

        return purchaseItems;
    }

    /**
     * Each call creates a fresh adapter, with this activity as both context and price listener,
     * and sets a new LinearLayoutManager, so a refresh replaces the previous adapter.
     */
    private final void setupRecyclerView() {
        List<PurchaseAdapter.ListItem.PurchaseItem> items = createPurchaseItems();
        PurchaseAdapter adapter = new PurchaseAdapter(items, this, this);
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(ViewIds.recyclerView);
        recyclerView.setAdapter(adapter);

        recyclerView = (RecyclerView) findCachedViewById(ViewIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onDonationPriceSelected(int usdPrice) {
        // Maps the amount back to the product id used to build the item; anything but 1, 2 or 3
        // takes the default, so 5 and also unexpected values such as 4 or 0 buy the five-dollar
        // product.
        int priceStringId;
        switch (usdPrice) {
            case 1: {
                priceStringId = R.string.purchase_1_donation;
                break;
            }
            case 2: {
                priceStringId = R.string.purchase_2_donation;
                break;
            }
            case 3: {
                priceStringId = R.string.purchase_3_donation;
                break;
            }
            default: {
                priceStringId = R.string.purchase_5_donation;
                break;
            }
        }
        String purchasedItemID = getString(priceStringId);
        startPurchase(purchasedItemID);

        // Logged after the purchase starts, tagged with the same product id.
        getAppServices().getAnalytics().logEvent(new AnalyticsEvent.PurchaseClicked(purchasedItemID));
    }

    @Override
    public void onBackPressed() {
        // Without extras nothing is switched; getBoolean yields false when the key is absent, so
        // only a true flag from Launcher.start routes to the menu before finishing.
        Intent startActivityIntent = getIntent();
        Bundle intentExtras = startActivityIntent.getExtras();
        if (intentExtras != null) {
            boolean shouldSwitchToMenu = intentExtras.getBoolean("SHOULD_SWITCH_TO_MENU_TAG");
            if (shouldSwitchToMenu)
                MenuActivity.launcher.switchToMenu(this);
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findCachedViewById looks up the toolbar and list inside
        // it.
        setContentView(R.layout.activity_donation);
        setSupportActionBar(((Toolbar) findCachedViewById(ViewIds.toolbar)));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.r(true);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) supportActionBar.u(getString(R.string.support_project));

        getAppServices().getAnalytics().trackScreen(this, Screen.DONATION);
        subscribeToPurchases();
        // A second route to refreshPurchases, run when the purchases manager reports an update;
        // invoke returns Unit as Function0 requires.
        getPurchasesManager().setOnUpdateListener(new Function0() {
            public Object invoke() {
                this.refresh();
                return Unit.INSTANCE;
            }

            public final void refresh() {
                refreshPurchases(DonationActivity.this);
            }
        });
    }

    public static final class Launcher {
        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        public final void start(Context context, boolean shouldSwitchToMenuFragment) {
            Intent intent = new Intent(context, DonationActivity.class);
            // Uses the same key that onBackPressed reads.
            intent.putExtra("SHOULD_SWITCH_TO_MENU_TAG", shouldSwitchToMenuFragment);
            ActivityStarter.startActivity(context, intent);
        }
    }

    /**
     * Lazily created view cache keyed by view id.
     */
    private HashMap $_findViewCache;

    public View findCachedViewById(int viewId) {
        if (this.$_findViewCache == null)
            this.$_findViewCache = new HashMap();

        // The int id is boxed as the key; a null from findViewById is stored too, but because a
        // null lookup searches again, that id is retried on every call.
        View view = (View) this.$_findViewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.$_findViewCache.put(viewId, view);
        }

        return view;
    }
}
