/*
 * Hosts the main screen: a three-page pager of hero, characteristics and skills fragments kept in
 * step with a tab layout, a floating action button whose action follows the selected tab, and a
 * toolbar that swaps to a selection toolbar while items are selected. onCreate builds the
 * toolbars, pager and tabs in that order and hands startup cleanup to MainPresenter. onStart
 * restores the tab that onStop saved in the intent, then posts a sync that the presenter reports
 * back through onDataSynced. The selected tab index is shared state read by the FAB, the options
 * menu and the stop-time save, and Navigator starts the screen normally, as a fresh task, or in
 * preview mode.
 */
package com.brasaria.liferpgtasks.features.mainSection;

import com.brasaria.liferpgtasks.ExtensionsKt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.adapters.CachedFragmentPagerAdapter;
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker;
import com.brasaria.liferpgtasks.analytics.DecayManager;
import com.brasaria.liferpgtasks.features.selection.SelectedItemsToolbar;
import com.brasaria.liferpgtasks.features.selection.TaskSelection;
import com.brasaria.liferpgtasks.features.tasks.editTask.EditTaskActivity;
import com.brasaria.liferpgtasks.features.themes.ThemesActivity;
import com.brasaria.liferpgtasks.model.ReferralStoreItemsStates;
import com.brasaria.liferpgtasks.util.AppPreferences2;
import com.brasaria.liferpgtasks.view.BottomNavigationView;
import com.brasaria.liferpgtasks.view.DoItNowViewPager;
import com.brasaria.liferpgtasks.view.activities.EditCharacteristicActivity;
import com.brasaria.liferpgtasks.view.activities.EditSkillActivity;
import com.brasaria.liferpgtasks.view.activities.NotificationActivity;
import com.brasaria.liferpgtasks.view.fragments.BaseFragment;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import org.jetbrains.anko.DimensionsKt;

public final class MainActivity extends NotificationActivity implements MainView {
    /**
     * The constructor is private, so this is the only Navigator instance.
     */
    public static final Navigator NAVIGATOR = new Navigator();
    /**
     * Must match the three tabs added in setupTabs and the positions 0 to 2 handled by
     * TabFactorySelector and setupFab.
     */
    private static final int NUM_PAGES = 3;
    /**
     * Request code matched in onActivityResult; any result other than RESULT_OK for it hides
     * progress and starts a sync.
     */
    private static final int REQUEST_UPDATE = 1001;
    /**
     * Intent extra key under which onStop saves the tab and onStart reads it back, so the tab
     * survives a stop and start on the same intent.
     */
    private static final String SELECTED_TAB = "SELECTED_TAB_TAG";
    /**
     * Extra set only by Navigator.startPreview; when true it enables the up arrow at creation and
     * makes back open the themes screen.
     */
    private static final String PREVIEW_TAG = "PREVIEW_TAG";

    private CachedFragmentPagerAdapter<MainActivity> viewPagerAdapter;
    /**
     * Index of the page shown, 0 to 2; written by the tab listeners and onStart, read by
     * getCurrentFragment and onStop.
     */
    private int selectedTab;
    private Lazy lazyValue;
    /**
     * Built on first access by SelectionManagerFactory, so each activity instance gets its own
     * TaskSelection.
     */
    private final Lazy<TaskSelection> selectionManagerLazy = LazyKt.lazy(SelectionManagerFactory.INSTANCE);
    /**
     * Created with this activity as its MainView, so sync results come back to onDataSynced.
     */
    private final MainPresenter mainPresenter = new MainPresenter(this);

    /**
     * Steps through the overlays on successive taps of the dim layer: the first tap swaps the hero
     * overlay for the XP one, the second swaps XP for the bottom overlay, the third fades out the
     * dim layer and hides progress. Each tap replaces the dim layer's listener, so the steps run
     * in order and none repeats.
     */
    private void showCoachmarks() {
        View heroCoachmarks = findViewById(R.id.hero_coachmarks);
        View bottomCoachmarks = findViewById(R.id.bottom_coachmarks);
        View xpCoachmarks = findViewById(R.id.xp_coachmarks);
        View coachmarksDim = findViewById(R.id.coachmarks_dim);
        ExtensionsKt.fadeInAndVisible(coachmarksDim, false);
        coachmarksDim.setOnClickListener(firstClick -> {
            ExtensionsKt.fadeOutAndGone(heroCoachmarks, false);
            ExtensionsKt.fadeInAndVisible(xpCoachmarks, false);
            // Cleared on the first tap, so leaving before the last step still keeps onResume from
            // showing the coachmarks again.
            AppPreferences2.setFirstRun(false);
            coachmarksDim.setOnClickListener(secondClick -> {
                ExtensionsKt.fadeOutAndGone(xpCoachmarks, false);
                ExtensionsKt.fadeInAndVisible(bottomCoachmarks, false);
                coachmarksDim.setOnClickListener(thirdClick -> {
                    ExtensionsKt.fadeOutAndGone(coachmarksDim, false);
                    showProgress(false);
                });
            });
        });
    }

    /**
     * Waits 2000 ms, posted on the tab layout, before asking the presenter to sync.
     */
    private void triggerSync() {
        ((TabLayout) findViewById(R.id.tab_layout)).postDelayed(() -> mainPresenter.syncUserData(), 2000L);
    }

    // Performs no update check, so the no-updates callback runs at once.
    private void runWithCallback(Function0 callback) { callback.invoke(); }

    private static boolean isTrueValue(Lazy<Boolean> value) {
        return value.getValue().booleanValue();
    }

    private static boolean isLazyTrue(Lazy<Boolean> value) {
        return value.getValue().booleanValue();
    }

    /**
     * Treats a failed check the same as no update being available.
     */
    private static void onUpdateCheckFailed(Function0 onNoUpdatesAvailableCallback, Exception exception) {
        onNoUpdatesAvailableCallback.invoke();
    }

    /**
     * Builds the adapter with TabFactorySelector creating one page per position, then links pager
     * and tabs both ways: swipes move the tab indicator and tab taps move the pager.
     */
    private void setupViewPager() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        viewPagerAdapter = new CachedFragmentPagerAdapter<>(supportFragmentManager, NUM_PAGES, TabFactorySelector.INSTANCE);
        ((DoItNowViewPager) findViewById(R.id.view_pager)).setAdapter(viewPagerAdapter);
        ((DoItNowViewPager) findViewById(R.id.view_pager))
                .addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener((TabLayout) findViewById(R.id.tab_layout)));
        ((TabLayout) findViewById(R.id.tab_layout)).addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Repeats the page and FAB setup but, unlike onTabSelected, leaves the current
                // selection intact.
                selectedTab = tab.getPosition();
                ((DoItNowViewPager) findViewById(R.id.view_pager)).setCurrentItem(selectedTab);
                setupFab(selectedTab);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
                ((DoItNowViewPager) findViewById(R.id.view_pager)).setCurrentItem(selectedTab);
                setupFab(selectedTab);
                // A selection belongs to the page it was made on, so switching tabs clears it.
                getSelectionManager().clearSelection();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
        });
    }

    private BaseFragment<MainActivity> getCurrentFragment() {
        return viewPagerAdapter.getCachedFragment(selectedTab);
    }

    /**
     * Tab order must match TabFactorySelector's page order: hero 0, characteristics 1, skills 2.
     */
    private void setupTabs() {
        TabLayout.Tab heroTab = ((TabLayout) findViewById(R.id.tab_layout)).newTab()
                .setText(R.string.hero_fragment_name);
        TabLayout.Tab characteristicsTab = ((TabLayout) findViewById(R.id.tab_layout)).newTab()
                .setText(R.string.characteristics_fragment_name);
        TabLayout.Tab skillsTab = ((TabLayout) findViewById(R.id.tab_layout)).newTab()
                .setText(R.string.skills_fragment_name);
        ((TabLayout) findViewById(R.id.tab_layout)).addTab(heroTab);
        ((TabLayout) findViewById(R.id.tab_layout)).addTab(characteristicsTab);
        ((TabLayout) findViewById(R.id.tab_layout)).addTab(skillsTab);
        ((TabLayout) findViewById(R.id.tab_layout)).setTabGravity(TabLayout.GRAVITY_FILL);
    }

    /**
     * True only when the launch intent carries PREVIEW_TAG set to true; no extras means normal
     * mode.
     */
    private boolean isPreviewMode() {
        Bundle extras = getIntent().getExtras();
        return extras != null && extras.getBoolean(PREVIEW_TAG);
    }

    private void showUpdateDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_update_ready_dialog_title)
                .setMessage(R.string.app_update_ready_dialog_message)
                .setPositiveButton(R.string.restart_action, (dialog, which) -> {
                })
                .setNegativeButton(R.string.later, null)
                .show();
    }

    private void openNewTask() {
        AnalyticsTracker.Companion.getInstance()
                .logEvent(new AnalyticsTracker.Event.AddTaskBtnPressed("profile_fab"));
        EditTaskActivity.start(this, null);
    }

    /**
     * A positive count shows the selection toolbar as the action bar, titled with the count and
     * with an up arrow, raised by 6 dp; for example 3 gives the title "3". Zero or less restores
     * the normal toolbar titled with the app name, with up shown only when the screen is not the
     * root. The menu is invalidated either way so it is rebuilt for the active toolbar.
     */
    public final void setSelectionCount(int selectedItemsCount) {
        if (selectedItemsCount > 0) {
            ExtensionsKt.fadeInAndVisible((SelectedItemsToolbar) findViewById(R.id.selected_items_toolbar), false);
            ExtensionsKt.fadeOutAndGone((Toolbar) findViewById(R.id.toolbar), false);
            // setSupportActionBar comes first so the getSupportActionBar calls below act on the
            // new toolbar.
            setSupportActionBar((SelectedItemsToolbar) findViewById(R.id.selected_items_toolbar));
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(String.valueOf(selectedItemsCount));
            }
            ActionBar homeActionBar = getSupportActionBar();
            if (homeActionBar != null) {
                homeActionBar.setDisplayHomeAsUpEnabled(true);
            }
            ((SelectedItemsToolbar) findViewById(R.id.selected_items_toolbar)).setElevation(DimensionsKt.dip(this, 6));
            ((AppBarLayout) findViewById(R.id.app_bar_layout)).setElevation(DimensionsKt.dip(this, 6));
        } else {
            ExtensionsKt.fadeOutAndGone((SelectedItemsToolbar) findViewById(R.id.selected_items_toolbar), false);
            ExtensionsKt.fadeInAndVisible((Toolbar) findViewById(R.id.toolbar), false);
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.app_name));
            }
            ActionBar homeActionBar = getSupportActionBar();
            if (homeActionBar != null) {
                homeActionBar.setDisplayHomeAsUpEnabled(!isShowAsRoot());
            }
        }
        invalidateOptionsMenu();
    }

    @Override
    public void onLoginStateChanged(boolean isUserLoggedIn, ReferralStoreItemsStates storeItemsStates) {
        super.onLoginStateChanged(isUserLoggedIn, storeItemsStates);
        // On logout, restarts this screen through Navigator with clearTask false (mask 2 picks the
        // default) and finishes this instance.
        if (!isUserLoggedIn) {
            Navigator.start$default(NAVIGATOR, this, false, 2, null);
            finish();
        }
    }

    public void handleEvent(Object event) {}

    @Override
    public MainPresenter getPresenter() {
        return mainPresenter;
    }

    public final TaskSelection getSelectionManager() {
        return selectionManagerLazy.getValue();
    }

    public final SelectedItemsToolbar getSelectedItemsToolbar() {
        return (SelectedItemsToolbar) findViewById(R.id.selected_items_toolbar);
    }

    @Override
    protected boolean showsUpButtonEnabled() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-OK result of the update flow is handled; progress is hidden and a sync
        // started as if no update existed.
        if (requestCode == REQUEST_UPDATE && resultCode != Activity.RESULT_OK) {
            ExtensionsKt.createLogTag(this).i("Update flow failed! Result code: " + resultCode);
            showProgress(false);
            triggerSync();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority order: preview mode returns to themes, a non-empty selection
        // is cleared while the screen stays, otherwise the default back runs.
        if (isPreviewMode()) {
            ThemesActivity.Companion.start(this);
            finish();
        } else if (!getSelectionManager().getSelectedItems().isEmpty()) {
            getSelectionManager().clearSelection();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // At creation the up arrow shows only in preview mode; setSelectionCount later uses
            // isShowAsRoot instead.
            actionBar.setDisplayHomeAsUpEnabled(isPreviewMode());
        }
        ActionBar titleActionBar = getSupportActionBar();
        if (titleActionBar != null) {
            titleActionBar.setTitle(getString(R.string.app_name));
        }
        // Hands the selection toolbar this activity's TaskSelection instance.
        getSelectedItemsToolbar().attach(this, getSelectionManager(), false);
        // Pager and its tab listener exist before setupTabs adds tabs, so selection callbacks
        // fired while adding find the adapter ready.
        setupViewPager();
        setupTabs();
        ((BottomNavigationView) findViewById(R.id.bottom_nav_view)).setup(BottomNavigationView.Tab.HERO,
                resolveThemeColor(R.attr.textColorNormal), resolveThemeColor(R.attr.textColorInverse),
                resolveThemeColor(R.attr.colorAccent), () -> {
                    // The bottom navigation callback finishes this screen.
                    finish();
                    return Unit.INSTANCE;
                });
        // Presenter startup cleanup runs after the views exist.
        mainPresenter.onCreate();
        ExtensionsKt.createLogTag(this).i("Created");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The visible page's fragment gets the first chance at the menu item; the activity handles
        // it only if the fragment is absent or declines.
        Fragment fragment = getCurrentFragment();
        if (fragment != null && fragment.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coachmarks appear on every resume until the first tap clears the first-run flag.
        if (AppPreferences2.isFirstRun()) {
            showCoachmarks();
        }
        ExtensionsKt.createLogTag(this).i("Resumed");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Bundle extras = getIntent().getExtras();
        int tab;
        // No extras starts on tab 0; extras without the saved key also give 0, as Bundle.getInt
        // defaults to 0.
        if (extras == null) {
            tab = 0;
        } else {
            tab = extras.getInt(SELECTED_TAB);
        }
        selectedTab = tab;
        setupFab(tab);
        ((TabLayout) findViewById(R.id.tab_layout)).getTabAt(selectedTab).select();
        // runWithCallback invokes the block at once, so each start hides progress and posts a
        // delayed sync.
        runWithCallback(() -> {
            showProgress(false);
            triggerSync();
            return Unit.INSTANCE;
        });
        mainPresenter.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saved into the launch intent so the next onStart on this instance restores it.
        getIntent().putExtra(SELECTED_TAB, selectedTab);
    }

    @Override
    public void onDataSynced() {
        // Decay notifications are checked only while the screen is not paused; a sync that ends
        // while paused skips them.
        if (!isPaused()) {
            DecayManager.INSTANCE.checkNotifications(this);
        }
    }

    /**
     * The listener captures the index passed in, which shadows the field, so this must be called
     * again on each tab change; an index outside 0 to 2 leaves the button doing nothing.
     */
    public final void setupFab(int selectedTab) {
        ((FloatingActionButton) findViewById(R.id.fab)).show();
        ((FloatingActionButton) findViewById(R.id.fab)).setOnClickListener(view -> {
            if (selectedTab == 0) {
                openNewTask();
            } else if (selectedTab == 1) {
                EditCharacteristicActivity.start(this, null);
            } else if (selectedTab == 2) {
                EditSkillActivity.start(this, null);
            }
        });
    }

    public static final class Navigator {
        private Navigator() {}

        // Applies the default value of clearTask when bit 2 of the mask is set.
        public static void start$default(Navigator navigator, Context context, boolean clearTask, int mask, Object marker) {
            // For example, mask 2 with clearTask true still starts without clearing the task.
            navigator.start(context, (mask & 2) != 0 ? false : clearTask);
        }

        public final void start(Context context, boolean clearTask) {
            Intent intent = new Intent(context, MainActivity.class);
            // Clearing makes MainActivity the only activity of a new task, shown without
            // transition animation.
            if (clearTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }
            NotificationActivity.NotificationActivityCompanion.startWithDefaults$default(NotificationActivity.companion, context, intent, true, false, 8, null);
        }

        public final void startPreview(Context context) {
            Intent intent = new Intent(context, MainActivity.class);
            // The started screen reads this flag through isPreviewMode.
            intent.putExtra(PREVIEW_TAG, true);
            NotificationActivity.companion.start(context, intent, true, true);
        }
    }
}
