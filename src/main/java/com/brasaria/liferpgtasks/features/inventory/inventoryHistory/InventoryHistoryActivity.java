package com.brasaria.liferpgtasks.features.inventory.inventoryHistory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.ActivityBinder;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.Utils;
import com.brasaria.liferpgtasks.ViewIds;
import com.brasaria.liferpgtasks.view.activities.BasePresenterActivity;

import g.c0.d.l;

import i.b.b.f.g_2;

import java.util.List;

/**
 * Screen listing consumed inventory items. The presenter pushes the rows in through showEntries.
 */
public final class InventoryHistoryActivity extends BasePresenterActivity implements InventoryHistoryView {
    public static final Companion companion5 = new Companion(null);
    private InventoryHistoryAdapter adapter;
    private final g.i_2 presenter$delegate;

    /**
     * The presenter comes from this activity's Koin scope through presenter$delegate, with an
     * ActivityBinder for this activity as parameters.
     */
    public InventoryHistoryActivity() throws g_2, i.b.b.f.h_2 {
        i.b.b.m.a scope = org.koin.android.scope.a.d(this);
        ActivityBinder parameters = new ActivityBinder(this);
        presenter$delegate = g.j_2.a(new InventoryHistoryActivity$PresenterFactory(scope, null, parameters));
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(g.c0.d.g_2 marker) {
            this();
        }

        /**
         * Opens this screen through Utils.startActivityWithAnimation.
         */
        public final void start(Context context) {
            l.i(context, "context");
            Utils.startActivityWithAnimation(context, new Intent(context, InventoryHistoryActivity.class));
        }
    }

    @Override
    public InventoryHistoryPresenter getPresenter$app_prodWithoutAdsRelease() {
        return (InventoryHistoryPresenter) this.presenter$delegate.getValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_history);
        p2((Toolbar) findViewById(ViewIds.toolbar));
        androidx.appcompat.app.a homeBar = h2();
        if (homeBar != null) {
            homeBar.r(true);
        }
        androidx.appcompat.app.a titleBar = h2();
        if (titleBar != null) {
            titleBar.u(getString(R.string.history));
        }
        // The adapter is set up before the presenter's onCreate so delivered rows have a target.
        // adapter is only assigned here, so showEntries before onCreate finds it null.
        this.adapter = new InventoryHistoryAdapter(Utils.getNormalTextColor(this));
        RecyclerView recyclerView = (RecyclerView) findViewById(ViewIds.recyclerView);
        InventoryHistoryAdapter inventoryHistoryAdapter = this.adapter;
        if (inventoryHistoryAdapter == null) {
            l.u("adapter");
            inventoryHistoryAdapter = null;
        }
        recyclerView.setAdapter(inventoryHistoryAdapter);
        ((RecyclerView) findViewById(ViewIds.recyclerView)).setLayoutManager(new LinearLayoutManager(this));
        getPresenter$app_prodWithoutAdsRelease().onCreate();
        Utils.createLogTag(this).h("Created");
    }

    @Override
    public void showEntries(List<InventoryHistoryEntryListData> entries) {
        // Every call, even with an empty list, hides the progress bar and shows the list.
        l.i(entries, "entries");
        // the trailing arguments select the default parameters of these helpers
        Utils.hideView((ProgressBar) findViewById(ViewIds.progressView), false, 1, null);
        Utils.showView((RecyclerView) findViewById(ViewIds.recyclerView), false, 1, null);
        InventoryHistoryAdapter inventoryHistoryAdapter = this.adapter;
        if (inventoryHistoryAdapter == null) {
            l.u("adapter");
            inventoryHistoryAdapter = null;
        }
        inventoryHistoryAdapter.submitEntries(entries);
    }
}
