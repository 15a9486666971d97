/*
 * Shows the hero's profile screen inside the main activity as a list of profile items, and turns
 * the presenter's view calls into list updates, dialogs and screen launches. The presenter is
 * built lazily on first use, bound to this fragment and to the host activity's selection manager.
 * onCreateView sets the root view, then the adapter, and only then starts the presenter, so
 * showHeroItems has an adapter to fill. The options menu reads shared state: the presenter's
 * empty-selection flag chooses between the hero menu and the selection toolbar's menu, and the
 * friendsNotified flag picks the friends icon.
 */
package com.brasaria.liferpgtasks.home;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.AppSession;
import com.brasaria.liferpgtasks.BasePresenter;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker;
import com.brasaria.liferpgtasks.billing.PremiumManager;
import com.brasaria.liferpgtasks.features.friends.friendsGroups.friendsGroupView.FriendsGroupActivity;
import com.brasaria.liferpgtasks.features.inventory.InventoryActivity;
import com.brasaria.liferpgtasks.features.inventory.consumeItem.ConsumeItemDialog;
import com.brasaria.liferpgtasks.features.mainSection.MainActivity;
import com.brasaria.liferpgtasks.features.purchases.PremiumActivity;
import com.brasaria.liferpgtasks.features.rewards.rewardDetails.DetailedRewardActivity;
import com.brasaria.liferpgtasks.features.statistics.StatisticsActivity;
import com.brasaria.liferpgtasks.features.tasks.editTask.EditTaskNavigator;
import com.brasaria.liferpgtasks.features.tasks.performTask.PerformTaskLauncher;
import com.brasaria.liferpgtasks.features.tasks.taskDetails.DetailedTaskActivity;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.model.TaskList;
import com.brasaria.liferpgtasks.profile.items.ProfileItem;
import com.brasaria.liferpgtasks.view.activities.DailyChartsActivity;
import com.brasaria.liferpgtasks.view.activities.DetailedInventoryItemActivity;
import com.brasaria.liferpgtasks.view.activities.EditHeroActivity;
import com.brasaria.liferpgtasks.view.activities.TasksHistoryActivity;
import com.brasaria.liferpgtasks.view.activities.ThemedActivity;
import com.brasaria.liferpgtasks.view.dialogs.ClaimRewardDialog;
import com.brasaria.liferpgtasks.view.dialogs.UndoTaskDialogFragment;
import com.brasaria.liferpgtasks.view.fragments.BaseFragment;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

final public class HeroMainFragment extends BaseFragment<MainActivity> implements HeroMainView {
    /**
     * Shared factory; each create() call returns a new fragment.
     */
    public static final Factory FACTORY = new Factory();
    /**
     * Built on the first getPresenter() call, which reaches the host activity, so it must not be
     * read before the fragment is attached; onCreateView is the first reader here.
     */
    private final Lazy<HomePresenter> presenter;
    private View rootView;
    private ProfileListAdapter adapter;
    /**
     * Set only through setFriendsNotified and read when the menu is built; it starts false, so the
     * regular friends icon shows until the presenter says otherwise.
     */
    private boolean friendsNotified;

    private final PremiumManager purchaseManager;
    /**
     * The three chart colors come from theme attributes of the host activity, resolved on first
     * read and then kept for the life of the fragment.
     */
    private final Lazy<Integer> chartGridColor;
    private final Lazy<Integer> chartTextColor;
    private final Lazy<Integer> chartLineColor;

    public HeroMainFragment() {
        // Every lambda captures this and defers its work, so the constructor itself needs no
        // activity.
        this.presenter = LazyKt.lazy(() -> new HomePresenter(this, HeroMainFragment.mainActivityOf(this).getSelectionManager()));
        this.purchaseManager = PremiumManager.PremiumManagerHolder.getInstance();
        this.chartGridColor = LazyKt.lazy(() -> HeroMainFragment.mainActivityOf(this).resolveThemeColor(R.attr.chartGridColor));
        this.chartTextColor = LazyKt.lazy(() -> HeroMainFragment.mainActivityOf(this).resolveThemeColor(R.attr.chartTextColor));
        this.chartLineColor = LazyKt.lazy(() -> HeroMainFragment.mainActivityOf(this).resolveThemeColor(R.attr.chartLineColor));
    }

    private final HomePresenter getPresenter() {
        return this.presenter.getValue();
    }

    @Override
    public void onResume() {
        super.onResume();
        ExtensionsKt.createLogTag(this).d("Resumed");
    }

    /**
     * Builds the adapter with the normal text color and the three chart colors, which forces their
     * lazy lookup, plus a drawable lookup that defers to the host's theme. It reads the recycler
     * from rootView, so rootView must already be set.
     */
    private final void setupRecycler() {
        ThemedActivity currentActivity = this.getHostActivity();
        int defaultTextColor = ExtensionsKt.getNormalTextColor(currentActivity);
        this.adapter = new ProfileListAdapter(defaultTextColor, this.getChartGridColor(), this.getChartTextColor(), this.getChartLineColor(),
                resId -> HeroMainFragment.mainActivityOf(this).getThemeDrawable(resId));
        RecyclerView recyclerView = (RecyclerView) this.rootView.findViewById(R.id.todayTasksRecyclerView);
        recyclerView.setAdapter(this.adapter);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_hero_main, container, false);
        this.rootView = view;
        this.setupRecycler();
        // Runs after setupRecycler so that any items the presenter pushes at once land in an
        // adapter that exists.
        this.getPresenter().onCreate();
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        this.setHasOptionsMenu(true);
        ExtensionsKt.createLogTag(this).d("Created");
        return this.rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While items are selected, the selection toolbar gets the tap first; if it returns false,
        // the hero cases below still run, so an id it does not handle (such as edit_hero) falls
        // through.
        if (!this.getPresenter().getEmptySelection() &&
                this.getHostActivity().getSelectedItemsToolbar().handleMenuItem(item.getItemId())
        ) {
            return true;
        } else {
            Context context;
            // Handled ids return true to consume the tap; any other id returns false so other
            // handlers can take it.
            switch (item.getItemId()) {
                case R.id.edit_hero:
                    AnalyticsTracker.Companion.getInstance().logEvent(new AnalyticsTracker.Event.EditHeroScreenOpened("toolbar"));
                    this.openEditHero();
                    return true;
                case R.id.friends:
                    AnalyticsTracker.Companion.getInstance().logEvent(new AnalyticsTracker.Event.FriendsSectionOpen("profile_toolbar"));
                    FriendsGroupActivity.Companion friendsCompanion = FriendsGroupActivity.Companion;
                    context = this.requireContext();
                    friendsCompanion.start(context, false, null);
                    return true;
                case R.id.premium:
                    PremiumActivity.Companion premiumCompanion = PremiumActivity.Companion;
                    context = this.requireContext();
                    premiumCompanion.start(context, false, "profile_toolbar_icon");
                    return true;
                case R.id.show_daily_charts:
                    this.openDailyCharts();
                    return true;
                case R.id.show_statistics:
                    StatisticsActivity.Companion statisticsCompanion = StatisticsActivity.Companion;
                    // requireNonNull throws NullPointerException when detached, where
                    // requireContext in the other cases throws IllegalStateException.
                    context = Objects.requireNonNull(this.getContext());
                    statisticsCompanion.start(context);
                    return true;
                default:
                    return false;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears whatever the menu already holds, so rebuilding it after invalidateOptionsMenu
        // does not stack a second copy of the items.
        menu.clear();
        if (this.getPresenter().getEmptySelection()) {
            inflater.inflate(R.menu.menu_hero, menu);
            MenuItem purchaseItem = menu.findItem(R.id.premium);
            // The premium entry is hidden once the user is premium.
            purchaseItem.setVisible(!this.purchaseManager.isPremium());
            Drawable icon = purchaseItem.getIcon();
            // Mutating first keeps the tint on this drawable instance instead of on the shared
            // state of every drawable loaded from the same resource.
            icon.mutate();
            icon.setColorFilter(new PorterDuffColorFilter(this.getHostActivity().resolveThemeColor(R.attr.colorAccent), PorterDuff.Mode.SRC_ATOP));
            MenuItem friendsItem = menu.findItem(R.id.friends);
            // The icon follows friendsNotified; setFriendsNotified invalidates the menu so this
            // branch runs again.
            if (this.friendsNotified) {
                friendsItem.setIcon(this.requireContext().getDrawable(R.drawable.ic_friends_with_notification));
            } else {
                friendsItem.setIcon(this.requireContext().getDrawable(R.drawable.ic_friends_regular));
            }
        } else {
            // With a selection active, the selection toolbar fills the menu instead of the hero
            // menu.
            this.getHostActivity().getSelectedItemsToolbar().updateMenu(menu);
        }

    }

    @Override
    public void showContent() {
        ProgressBar progressView = (ProgressBar) this.rootView.findViewById(R.id.heroProgressView);
        ExtensionsKt.fadeOutAndGone(progressView, false);
        RecyclerView recyclerView = (RecyclerView) this.rootView.findViewById(R.id.todayTasksRecyclerView);
        ExtensionsKt.fadeInAndVisible(recyclerView, false);
    }

    @Override
    public void showHeroItems(List<? extends ProfileItem> items, double level) {
        // The list is refreshed together with the hero level in one adapter call.
        this.adapter.submitItems(items, level);
        RecyclerView recyclerView = (RecyclerView) this.rootView.findViewById(R.id.todayTasksRecyclerView);
        // Turn item animations back on once the new items are laid out
        recyclerView.postDelayed(() -> this.setItemAnimationsEnabled(true), 500L);
    }

    @Override
    public void setItemAnimationsEnabled(boolean enabled) {
        // A new DefaultItemAnimator is installed on each enable; null removes animations, so
        // changes apply without animating. Since showHeroItems re-enables them 500 ms after each
        // update, turning them off only lasts until then.
        if (enabled) {
            ((RecyclerView) this.rootView.findViewById(R.id.todayTasksRecyclerView)).setItemAnimator(new DefaultItemAnimator());
        } else {
            ((RecyclerView) this.rootView.findViewById(R.id.todayTasksRecyclerView)).setItemAnimator(null);
        }

    }

    @Override
    public void showImageChooser(UUID id, TaskIcon.ItemImage defaultImageType) {
        ThemedActivity currentActivity = this.getHostActivity();
        // The null third argument is paired with flag 4, which leaves that parameter at its
        // default value.
        ThemedActivity.showItemImageSelection$default(currentActivity, id, defaultImageType, null, 4, null);
    }

    @Override
    public void openRewardDetails(UUID rewardId) {
        DetailedRewardActivity.Companion companion = DetailedRewardActivity.Companion;
        Context context = this.requireContext();
        companion.start(context, rewardId);
    }

    @Override
    public void openEditHero() {
        EditHeroActivity.Companion companion = EditHeroActivity.Companion;
        Context context = Objects.requireNonNull(this.getContext());
        companion.start(context);
    }

    @Override
    public void openTaskDetails(UUID taskId) {
        DetailedTaskActivity.Companion companion = DetailedTaskActivity.Companion;
        Context context = this.requireContext();
        companion.start(context, taskId, true);
    }

    @Override
    public void updateHeroLevel(int newLevel) {
        this.getHostActivity().setSelectionCount(newLevel);
    }

    @Override
    public void openDailyCharts() {
        DailyChartsActivity.Companion companion = DailyChartsActivity.Companion;
        Context context = Objects.requireNonNull(this.getContext());
        companion.start(context);
    }

    @Override
    public void showUndoTaskDialog(UUID taskId, UUID executionId) {
        // Shown with the fragment's own manager, while the consume item dialog below uses the
        // activity's support manager; the tags let each manager find the dialog again.
        UndoTaskDialogFragment dialog = UndoTaskDialogFragment.FACTORY.newInstance(taskId, executionId);
        FragmentManager fragmentManager = this.requireFragmentManager();
        dialog.show(fragmentManager, "UndoTaskDialog");
    }

    @Override
    public void showConsumeItemDialog(UUID inventoryItemId) {
        ConsumeItemDialog dialog = ConsumeItemDialog.Companion.newInstance(inventoryItemId);
        FragmentManager fragmentManager = this.requireActivity().getSupportFragmentManager();
        dialog.show(fragmentManager, "ConsumeItemDialog");
    }

    @Override
    public void setFriendsNotified(boolean notified) {
        // Stores the flag first, then invalidates the menu so onCreateOptionsMenu redraws the
        // friends icon with the new value.
        this.friendsNotified = notified;
        this.getHostActivity().invalidateOptionsMenu();
    }

    @Override
    public void openInventoryItem(UUID inventoryItemId) {
        DetailedInventoryItemActivity.Companion companion = DetailedInventoryItemActivity.Companion;
        Context context = this.requireContext();
        companion.start(context, inventoryItemId);
    }

    @Override
    public void showClaimRewardDialog(UUID rewardId) {
        // When the dialog closes, the app session is told using the current activity;
        // requireNonNull throws if the fragment is detached by then.
        ClaimRewardDialog dialog = ClaimRewardDialog.Companion.newInstance(rewardId, () -> {
            AppSession appSession = AppSession.Companion.getInstance();
            FragmentActivity activity = Objects.requireNonNull(this.getActivity());
            appSession.onClaimDialogClosed(activity);
            return Unit.INSTANCE;
        });
        FragmentManager fragmentManager = this.requireFragmentManager();
        dialog.show(fragmentManager, "ClaimRewardDialog");
    }

    @Override
    public void performTask(UUID taskId) {
        PerformTaskLauncher launcher = PerformTaskLauncher.INSTANCE;
        // The single task is wrapped in a list, and onFinished tells the main activity once
        // performing ends.
        List<UUID> taskIds = CollectionsKt.listOf(taskId);
        ThemedActivity activity = this.getHostActivity();
        Function0<Unit> onFinished = () -> {
            HeroMainFragment.mainActivityOf(this).onPerformFinished();
            return Unit.INSTANCE;
        };
        // The null third argument is paired with flag 4, so that parameter keeps its default
        // value.
        PerformTaskLauncher.startTasksWithDialog$default(launcher, taskIds, activity, null, onFinished, 4, null);
    }

    @Override
    public void openInventory() {
        InventoryActivity.Companion companion = InventoryActivity.Companion;
        Context context = this.requireContext();
        companion.start(context, false, false);
    }

    @Override
    public void openTasksHistory() {
        TasksHistoryActivity.Companion companion = TasksHistoryActivity.Companion;
        Context context = this.requireContext();
        companion.start(context, null);
    }

    @Override
    public void openFriendsGroup(UUID groupId, TaskList.Filter groupType) {
        // Logs the add-task event with the profile_group source, then opens the task editor preset
        // with the group's filter type and id.
        AnalyticsTracker.Companion.getInstance().logEvent(new AnalyticsTracker.Event.AddTaskBtnPressed("profile_group"));
        EditTaskNavigator editTaskLauncher = EditTaskNavigator.INSTANCE;
        Context context = this.requireContext();
        editTaskLauncher.openEditTask(context, groupType, groupId);
    }

    @Override
    public BasePresenter getBasePresenter() {
        // Hands the presenter to the base class, building it if this is the first access.
        return this.getPresenter();
    }

    public final int getChartGridColor() {
        // The cached color is boxed, so it is read back as a Number and unboxed to an int.
        return ((Number) this.chartGridColor.getValue()).intValue();
    }

    public final int getChartTextColor() {
        return ((Number) this.chartTextColor.getValue()).intValue();
    }

    public final int getChartLineColor() {
        return ((Number) this.chartLineColor.getValue()).intValue();
    }

    /**
     * Lets the lambdas above reach the host typed as MainActivity.
     */
    public static final MainActivity mainActivityOf(HeroMainFragment fragment) {
        return fragment.getHostActivity();
    }

    public static final class Factory {
        /**
         * Private, so FACTORY is the only Factory instance.
         */
        private Factory() {
        }

        public final HeroMainFragment create() {
            return new HeroMainFragment();
        }
    }
}
