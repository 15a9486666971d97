/*
 * Screen that lists the inventory consumption history. Construction opens a Koin scope for this
 * instance and sets up a lazy presenter lookup. onCreate prepares the toolbar and the list, then
 * starts the presenter, which calls back into showEntries with ready rows. showEntries swaps the
 * progress indicator for the list and hands the rows to the adapter. The scope lives until
 * onDestroy closes it.
 */
package com.brasaria.liferpgtasks.features.inventory.inventoryHistory;

import com.brasaria.liferpgtasks.ExtensionsKt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.ActivityBinder;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.view.activities.BasePresenterActivity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.koin.core.context.GlobalContext;
import org.koin.core.qualifier.TypeQualifier;
import org.koin.core.scope.Scope;

import java.util.List;

public final class InventoryHistoryActivity extends BasePresenterActivity implements InventoryHistoryView {
    public static final Companion companion5 = new Companion(null);
    private InventoryHistoryAdapter adapter;
    /**
     * Resolved from the scope on the first getPresenterInner call, which onCreate makes; the scope
     * must still be open at that point.
     */
    private final Lazy presenter$delegate;
    private final Scope scope;

    public InventoryHistoryActivity() {
        // The activity scope, keyed by this instance and qualified by this class; closed in onDestroy.
        scope = GlobalContext.INSTANCE.get().getOrCreateScope(toString(),
                new TypeQualifier(Reflection.getOrCreateKotlinClass(InventoryHistoryActivity.class)), this);
        // ActivityBinder wraps this activity and is passed as the parameter supplier for the
        // presenter definition.
        ActivityBinder parameters = new ActivityBinder(this);
        presenter$delegate = LazyKt.lazy(new InventoryHistoryActivity$PresenterFactory(scope, null, parameters));
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Opens this screen from any context through the shared animated-start helper.
         */
        public final void start(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            ExtensionsKt.startActivityWithAnimation(context, new Intent(context, InventoryHistoryActivity.class));
        }
    }

    @Override
    public InventoryHistoryPresenter getPresenterInner() {
        // The first call triggers the scope lookup, and later calls return the same instance held
        // by the lazy.
        return (InventoryHistoryPresenter) this.presenter$delegate.getValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_history);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        androidx.appcompat.app.ActionBar homeBar = getSupportActionBar();
        if (homeBar != null) {
            homeBar.setDisplayHomeAsUpEnabled(true);
        }
        androidx.appcompat.app.ActionBar titleBar = getSupportActionBar();
        if (titleBar != null) {
            titleBar.setTitle(getString(R.string.history));
        }
        // The adapter must be set before the presenter starts, because showEntries uses it and an
        // unset adapter throws UninitializedPropertyAccessException.
        this.adapter = new InventoryHistoryAdapter(ExtensionsKt.getNormalTextColor(this));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        InventoryHistoryAdapter inventoryHistoryAdapter = this.adapter;
        if (inventoryHistoryAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            inventoryHistoryAdapter = null;
        }
        recyclerView.setAdapter(inventoryHistoryAdapter);
        ((RecyclerView) findViewById(R.id.recyclerView)).setLayoutManager(new LinearLayoutManager(this));
        // Runs after the list and adapter are in place, so they exist before any entries can be
        // delivered.
        getPresenterInner().onCreate();
        ExtensionsKt.createLogTag(this).i("Created");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the scope after super.onDestroy releases the instances it created for this
        // activity; the presenter must not be resolved after this point.
        scope.close();
    }

    @Override
    public void showEntries(List<InventoryHistoryEntryListData> entries) {
        Intrinsics.checkNotNullParameter(entries, "entries");
        // the trailing arguments select the default parameters of these helpers
        ExtensionsKt.fadeOutAndGone((ProgressBar) findViewById(R.id.progressView), false);
        ExtensionsKt.fadeInAndVisible((RecyclerView) findViewById(R.id.recyclerView), false);
        InventoryHistoryAdapter inventoryHistoryAdapter = this.adapter;
        if (inventoryHistoryAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            inventoryHistoryAdapter = null;
        }
        // The new list replaces the shown one through the adapter's diff.
        inventoryHistoryAdapter.submitEntries(entries);
    }
}
