/*
 * Shows one reward's details and its actions. Companion.start passes the reward id as a string
 * extra. onCreate parses it, closes if the reward is gone, builds the list and asks the presenter
 * to load the reward. The presenter then calls back to fill the list, to set the claim and undo
 * visibility, and to report selection counts. A selection count swaps the normal toolbar for the
 * selection toolbar. The menu offers duplicate, delete, claim and undo; the edit button opens the
 * editor.
 */
package com.brasaria.liferpgtasks.features.rewards.rewardDetails;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brasaria.liferpgtasks.BasePresenter;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.controllers.HeroController;
import com.brasaria.liferpgtasks.controllers.RewardsInteractor;
import com.brasaria.liferpgtasks.features.selection.SelectedItemsToolbar;
import com.brasaria.liferpgtasks.features.selection.TaskSelection;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.util.ConfirmDialogs;
import com.brasaria.liferpgtasks.util.ToastUtils;
import com.brasaria.liferpgtasks.view.activities.BaseNullablePresenterActivity;
import com.brasaria.liferpgtasks.view.activities.DetailedInventoryItemActivity;
import com.brasaria.liferpgtasks.view.activities.EditRewardActivity;
import com.brasaria.liferpgtasks.view.activities.ThemedActivity;
import com.brasaria.liferpgtasks.view.dialogs.ClaimRewardDialog;

import kotlin.Unit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.lang.kotlin.SubscriptionKt;

import java.util.List;
import java.util.UUID;

public final class DetailedRewardActivity extends BaseNullablePresenterActivity implements DetailedRewardView {

    public static final DetailedRewardActivity.Companion Companion = new DetailedRewardActivity.Companion();
    private static final String REWARD_ID_EXTRA = "REWARD_ID";

    private final HeroController heroUseCase = new HeroController();
    private RewardsInteractor rewardUseCase;
    /**
     * The same selection instance is shared by the presenter and the selection toolbar, so both
     * see one selection state.
     */
    private final TaskSelection selectionController = new TaskSelection();
    private final RewardDetailsPresenter presenter = new RewardDetailsPresenter(this, selectionController);
    private RewardDetailsAdapter adapter;
    /**
     * Set by updateMenuState and read in onCreateOptionsMenu; each change invalidates the menu so
     * it is rebuilt.
     */
    private boolean canClaim;
    private boolean canUndo;

    /**
     * Closes the screen when the id no longer matches a stored reward.
     */
    private final void ensureRewardExists(UUID id) {
        if (!rewardUseCase.rewardExists(id)) {
            ExtensionsKt.finishActivityWithTransition(this);
        }
    }

    @Override
    public void onBackPressed() {
        // While items are selected, back clears the selection first instead of leaving the screen.
        if (!selectionController.getSelectedItems().isEmpty()) {
            selectionController.clearSelection();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed_reward);
        applyStatusBarColor();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        ((SelectedItemsToolbar) findViewById(R.id.selectedItemsToolbar)).attach(this, selectionController, true);
        // Must be created before ensureRewardExists, which calls it.
        rewardUseCase = new RewardsInteractor();
        Bundle extras = getIntent().getExtras();
        String rewardId = extras.getString(REWARD_ID_EXTRA);
        UUID id = ExtensionsKt.parseUuid(rewardId);
        ensureRewardExists(id);
        // The adapter has to exist before loadReward, because showRewardItems hands data straight
        // to it.
        setupRecyclerView();
        presenter.loadReward(id);
        setupEditButton();
        ExtensionsKt.createLogTag(this).d("Created");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on resume so that coming back after the reward was removed elsewhere
        // closes this screen.
        ensureRewardExists(presenter.getRewardId());
        ExtensionsKt.createLogTag(this).d("Resumed");
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With no selection the reward menu is shown, with claim and undo toggled by the
        // presenter's last state. Otherwise the selection toolbar fills the menu.
        if (presenter.noItemsSelected()) {
            getMenuInflater().inflate(R.menu.menu_detailed_reward, menu);
            menu.findItem(R.id.claim_reward).setVisible(canClaim);
            menu.findItem(R.id.undo).setVisible(canUndo);
        } else {
            ((SelectedItemsToolbar) findViewById(R.id.selectedItemsToolbar)).updateMenu(menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The selection toolbar gets the first chance only while a selection is active. If it does
        // not handle the item, the reward actions below still apply.
        if (!presenter.noItemsSelected() && ((SelectedItemsToolbar) findViewById(R.id.selectedItemsToolbar)).handleMenuItem(item.getItemId())) {
            return true;
        }

        boolean handled;
        switch (item.getItemId()) {
            case R.id.duplicate:
                handled = duplicateReward();
                break;
            case R.id.delete:
                handled = confirmDelete();
                break;
            case R.id.claim_reward:
                handled = claimReward();
                break;
            case R.id.undo:
                handled = undoReward();
                break;
            default:
                // Any other id, such as the home button, goes to the base class.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void showRewardItems(List<? extends DetailedRewardItem> data) {
        ProgressBar progressView = (ProgressBar) findViewById(R.id.progressView);
        // Hides the loading indicator and reveals the list and the edit button once the first data
        // arrives.
        ExtensionsKt.fadeOutAndGone(progressView, false);
        RecyclerView detailedRewardRecyclerView = (RecyclerView) findViewById(R.id.detailedRewardRecyclerView);
        ExtensionsKt.fadeInAndVisible(detailedRewardRecyclerView, false);
        ((FloatingActionButton) findViewById(R.id.editButton)).show();
        adapter.setItems(data);
    }

    @Override
    public void openRelatedItem(UUID id) {
        // Opens image selection for the given id, with the briefcase icon's image as the starting
        // image.
        ThemedActivity.showItemImageSelection$default(this, id, TaskIcon.newBriefcase().getImage(), null, 4, null);
    }

    @Override
    public void updateSelectionCount(int selectedCount) {
        // A positive count shows the selection toolbar and makes it the action bar, so the
        // subtitle shows the count: 3 selected shows "3". Zero restores the main toolbar with an
        // empty subtitle.
        if (selectedCount > 0) {
            SelectedItemsToolbar selectedItemsToolbar = (SelectedItemsToolbar) findViewById(R.id.selectedItemsToolbar);
            ExtensionsKt.fadeInAndVisible(selectedItemsToolbar, false);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            ExtensionsKt.fadeOutAndInvisible(toolbar, false);
            setSupportActionBar((SelectedItemsToolbar) findViewById(R.id.selectedItemsToolbar));
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setSubtitle(String.valueOf(selectedCount));
            }
            ActionBar homeActionBar = getSupportActionBar();
            if (homeActionBar != null) {
                homeActionBar.setDisplayHomeAsUpEnabled(true);
            }
        } else {
            SelectedItemsToolbar selectedItemsToolbar = (SelectedItemsToolbar) findViewById(R.id.selectedItemsToolbar);
            ExtensionsKt.fadeOutAndGone(selectedItemsToolbar, false);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            ExtensionsKt.fadeInAndVisible(toolbar, false);
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setSubtitle("");
            }
            ActionBar homeActionBar = getSupportActionBar();
            if (homeActionBar != null) {
                homeActionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        // Rebuilds the menu, so onCreateOptionsMenu picks the variant that matches the selection.
        invalidateOptionsMenu();
    }

    @Override
    public void updateMenuState(boolean claimable, boolean undoable) {
        canClaim = claimable;
        canUndo = undoable;
        invalidateOptionsMenu();
    }

    @Override
    public void openInventoryItem(UUID inventoryItemId) {
        DetailedInventoryItemActivity.Companion.start(this, inventoryItemId);
    }

    /**
     * Returns true at once, while the gold check runs asynchronously on the first hero emission.
     * For example, a reward needing 50 opens the dialog with 50 gold and shows a toast with 40.
     */
    private final boolean claimReward() {
        Subscription subscription = heroUseCase.observeHeroes()
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(hero -> {
                    if (presenter.getCurrentReward().getMaxPoints() <= hero.getGold()) {
                        showClaimDialog();
                    } else {
                        ToastUtils.showToast(R.string.insuficiend_funds_message);
                    }
                });
        SubscriptionKt.addTo(subscription, getSubscriptions());
        return true;
    }

    private final boolean undoReward() {
        // Delegates to the interactor's useReward with the reward currently loaded by the
        // presenter.
        rewardUseCase.useReward(presenter.getCurrentReward());
        return true;
    }

    private final boolean confirmDelete() {
        // The screen closes only when the dialog invokes this callback.
        ConfirmDialogs.INSTANCE.confirmDeleteReward(this, presenter.getCurrentReward(), () -> {
            ExtensionsKt.finishActivityWithTransition(this);
            return Unit.INSTANCE;
        });
        return true;
    }

    private final boolean duplicateReward() {
        // Stores the copy first, then opens the editor on the copy's new id.
        UUID copyId = rewardUseCase.duplicateReward(presenter.getCurrentReward());
        EditRewardActivity.Companion.start(this, copyId);
        return true;
    }

    private final void openEditor() {
        EditRewardActivity.Companion.start(this, presenter.getRewardId());
    }

    private final void setupEditButton() {
        ((FloatingActionButton) findViewById(R.id.editButton)).setOnClickListener(view -> openEditor());
    }

    private final void setupRecyclerView() {
        adapter = new RewardDetailsAdapter(resolveThemeColor(R.attr.textColorNormal));
        RecyclerView detailedRewardRecyclerView = (RecyclerView) findViewById(R.id.detailedRewardRecyclerView);
        detailedRewardRecyclerView.setAdapter(adapter);
    }

    private final void showClaimDialog() {
        // When the dialog closes, app settings are told through onClaimDialogClosed.
        ClaimRewardDialog.Companion.newInstance(presenter.getRewardId(), () -> {
            getAppSettings().onClaimDialogClosed(this);
            return Unit.INSTANCE;
        }).show(getSupportFragmentManager(), "ClaimRewardDialog");
    }

    public static final class Companion {
        private Companion() {}

        /**
         * id must be non-null, since it is stored as its string form and parsed back in onCreate.
         */
        public static void start(Context context, UUID id) {
            Intent intent = new Intent(context, DetailedRewardActivity.class);
            intent.putExtra(REWARD_ID_EXTRA, id.toString());
            ExtensionsKt.startActivityWithAnimation(context, intent);
        }
    }
}
