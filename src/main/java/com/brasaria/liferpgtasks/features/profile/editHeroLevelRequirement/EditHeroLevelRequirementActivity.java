/*
 * Screen for editing hero level requirements. onCreate sets up the toolbar and list, then calls
 * the presenter's onCreate, and items arrive through showRequirements into the adapter. The OK
 * menu item asks the presenter to save. showUnlockPrompt shows a dialog that either opens the
 * premium screen or just closes this one. setupRecycler must run before the presenter starts,
 * because showRequirements throws while the adapter field is unset.
 */
package com.brasaria.liferpgtasks.features.profile.editHeroLevelRequirement;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.BasePresenter;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.features.purchases.PremiumActivity;
import com.brasaria.liferpgtasks.util.Formats;
import com.brasaria.liferpgtasks.view.activities.BaseNullablePresenterActivity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class EditHeroLevelRequirementActivity extends BaseNullablePresenterActivity implements RequirementsView {
    /**
     * Built on first access through getEditPresenter, with this activity passed as its view.
     */
    private final Lazy presenterLazy;
    private EditHeroLevelRequirementAdapter adapter;

    public static final EditHeroLevelRequirementActivity.Companion Companion = new EditHeroLevelRequirementActivity.Companion(null);

    public EditHeroLevelRequirementActivity() {
        super();
        presenterLazy = LazyKt.lazy(() -> new EditHeroLevelRequirementPresenter(EditHeroLevelRequirementActivity.this));
    }

    private final EditHeroLevelRequirementPresenter getEditPresenter() {
        return (EditHeroLevelRequirementPresenter) presenterLazy.getValue();
    }

    /**
     * Creates the adapter before attaching it. A null item animator turns off list animations, so
     * updates appear at once.
     */
    private final void setupRecycler() {
        adapter = new EditHeroLevelRequirementAdapter();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        EditHeroLevelRequirementAdapter currentAdapter = adapter;
        if (currentAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            currentAdapter = null;
        }
        recyclerView.setAdapter(currentAdapter);
        ((RecyclerView) findViewById(R.id.recyclerView)).setItemAnimator(null);
    }

    /**
     * Positive dialog button: opens the premium screen with a source tag, then closes this screen.
     */
    private static final void onPremiumConfirmed(EditHeroLevelRequirementActivity this$0, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        PremiumActivity.Companion.start(this$0, false, "hero_level_requirements");
        this$0.finish();
    }

    /**
     * Negative dialog button closes the screen without opening the premium screen.
     */
    private static final void onPremiumCancelled(EditHeroLevelRequirementActivity this$0, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.finish();
    }

    /**
     * Gives the base activity the same lazily built presenter.
     */
    @Override
    public BasePresenter getPresenter() {
        return getEditPresenter();
    }

    /**
     * Finishes through the shared transition helper rather than a plain finish.
     */
    @Override
    public void close() {
        ExtensionsKt.finishActivityWithTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_hero_level_requirement);
        applyStatusBarColor();
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.edit_hero_level_requirements_title));
        }

        // The adapter has to exist before the presenter starts, since showRequirements fails while
        // it is unset.
        setupRecycler();
        getEditPresenter().onCreate();
        ExtensionsKt.createLogTag(this).i("Created");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        // Clears first so repeated calls do not add the menu items twice.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_edit_hero_level_requirement, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        boolean handled;
        // The OK item triggers a save. Anything else, such as the up arrow, goes to the base
        // class.
        if (item.getItemId() == R.id.ok_menu_item) {
            getEditPresenter().saveRequirements();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void showUnlockPrompt() {
        final EditHeroLevelRequirementActivity activity = this;
        // The dialog cannot be dismissed by back or outside taps, so the user must pick a button,
        // and both choices finish this screen.
        AlertDialog.Builder builder = new AlertDialog.Builder((Context)this)
                .setTitle(R.string.premium_feature_dialog_title)
                .setMessage(R.string.edit_hero_level_requires_subscription_dialog_description)
                .setCancelable(false);
        CharSequence tryForFreeText = Formats.INSTANCE.getTryForFreeText((Context)this);
        builder.setPositiveButton(tryForFreeText,
                (dialogInterface, i) -> onPremiumConfirmed(activity, dialogInterface, i))
                .setNegativeButton(R.string.cancel, (dialogInterface, i) -> onPremiumCancelled(activity, dialogInterface, i))
                .show();
    }

    @Override
    public void showRequirements(List<? extends LevelRequirementState> items) {
        Intrinsics.checkNotNullParameter(items, "items");
        EditHeroLevelRequirementAdapter currentAdapter = adapter;
        // Throws if setupRecycler has not run yet.
        if (currentAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            currentAdapter = null;
        }

        currentAdapter.submitList((List<LevelRequirementState>) items);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Launches this screen with the shared start animation and no extras.
         */
        public final void start(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, EditHeroLevelRequirementActivity.class);
            ExtensionsKt.startActivityWithAnimation(context, intent);
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
