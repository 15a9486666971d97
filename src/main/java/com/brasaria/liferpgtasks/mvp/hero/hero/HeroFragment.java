/*
 * Shows the hero screen: a list of today's tasks whose first row is a header with the hero's name,
 * status, picture, XP bar, level, gold and two per-day charts. The fragment only displays things.
 * The presenter, through dependencies injected via HeroModule, pushes data in through the setter
 * methods and gets back each click, context-menu choice and dialog dismissal. Header views sit in
 * a separate holder bound to their own inflated layout, and that layout is passed to the tasks
 * adapter rather than attached here. Arguments can switch on preview mode, which is passed to the
 * presenter and stops the context menu from getting any items.
 */
package com.brasaria.liferpgtasks.mvp.hero.hero;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.adapters.TodayTasksAdapter;
import com.brasaria.liferpgtasks.model.Task;
import com.brasaria.liferpgtasks.mvp.MvpFragment;
import com.brasaria.liferpgtasks.utils.NumberFormats;
import com.brasaria.liferpgtasks.view.DataPerDayChart;
import com.brasaria.liferpgtasks.view.Dialogs.PerformTaskDialog;
import com.brasaria.liferpgtasks.view.activities.MainActivity;
import com.brasaria.liferpgtasks.view.fragments.hero.EditHeroFragment;
import com.brasaria.liferpgtasks.view.fragments.settings.StatisticsFragment;
import com.brasaria.liferpgtasks.view.fragments.tasks.DetailedTaskFragment;
import com.brasaria.liferpgtasks.view.fragments.tasks.EditTaskFragment;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.joda.time.LocalDate;

/**
 * Implements both the hero-header and the tasks-list view contracts, so a single fragment answers
 * both sets of calls.
 */
public class HeroFragment extends MvpFragment<HeroPresenter>
                          implements HeroContract.HeroView, HeroContract.TasksView {

    /**
     * Created in initViews, so every header setter assumes initViews has already run.
     */
    private HeroHeaderHolder headerHolder;
    /**
     * Inflated without a parent and never attached by this class; it only reaches the screen once
     * setTodayTasks passes it to the adapter.
     */
    private View headerView;
    /**
     * Replaced with a new adapter on every setTodayTasks call.
     */
    private TodayTasksAdapter tasksAdapter;
    @Bind(R.id.today_tasks_recycler_view) RecyclerView todayTasksRecyclerView;
    @Bind(R.id.hero_info_progress)
    CircularProgressView heroInfoProgress;

    /**
     * Read from the arguments in initViews; while true, onCreateContextMenu returns before adding
     * any item.
     */
    private boolean previewMode = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hero_main;
    }

    @Override
    protected void injectDependencies() {
        // Extends the component with a HeroModule that is given this fragment, then injects this
        // fragment's dependencies.
        getComponent().plus(new HeroModule(this)).inject(this);
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        headerHolder = new HeroHeaderHolder();
        // A null parent means no layout params come from a parent here; the view is laid out later
        // as a row of the list.
        headerView = inflater.inflate(R.layout.fragment_hero_header, null);
        // Binds into the holder, not into the fragment, using the header view as the root for the
        // id lookups.
        ButterKnife.bind(headerHolder, headerView);

        headerHolder.heroInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onHeroInfoClicked();
            }
        });

        // Without this call, onCreateOptionsMenu below would never be called for this fragment.
        setHasOptionsMenu(true);

        // Without an arguments bundle, previewMode stays false and the presenter's setPreviewMode
        // is never called.
        if (getArguments() != null) {
            previewMode = getArguments().getBoolean("IS_PREVIEW_MODE_TAG", false);
            presenter.setPreviewMode(previewMode);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clears any items already in the menu first, so only the items from menu_hero appear.
        menu.clear();
        inflater.inflate(R.menu.menu_hero, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than show_statistics returns false, which leaves it for other handlers.
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.show_statistics:
                result = presenter.onShowStatisticsClicked();
                break;
        }

        return result;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only the today-tasks list gets a menu, and in preview mode it gets no items at all.
        if (previewMode || (v.getId() != R.id.today_tasks_recycler_view)) {
            return;
        }

        // The presenter must already hold a selected task; the adapter's onTaskSelected callback
        // forwards one to it.
        Task task = presenter.getSelectedTask();
        menu.setHeaderTitle(task.getTitle());

        // The ids 1 to 6 must match onContextItemSelected. A finished task gets only edit (3) and
        // remove (6). An unfinished, visible task gets 1, 2, 3, 4 and 6, and an unfinished hidden
        // task gets 1, 2, 3, 5 and 6.
        if (!task.isFinished()) {
            menu.add(Menu.NONE, 1, 1, R.string.fail_task);
            menu.add(Menu.NONE, 2, 2, R.string.duplicate_task);
        }
        menu.add(Menu.NONE, 3, 3, R.string.edit_task);
        if (!task.isFinished()) {
            if (task.isHidden()) {
                menu.add(Menu.NONE, 5, 5, R.string.unhide_task);
            } else {
                menu.add(Menu.NONE, 4, 4, R.string.hide_task);
            }

        }
        menu.add(Menu.NONE, 6, 6, R.string.remove);

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only items in group Menu.NONE, the group every item in onCreateContextMenu uses, are
        // handled here.
        if (item.getGroupId() != Menu.NONE) {
            return false;
        }

        // The task is read again from the presenter rather than kept from when the menu was built,
        // so both methods act on the same selection.
        Task task = presenter.getSelectedTask();

        // Each id calls the presenter action for the label it got in onCreateContextMenu; any
        // other id falls through to false.
        switch (item.getItemId()) {
            case 1:
                presenter.onFailTaskClicked(task);
                return true;

            case 2:
                presenter.onDuplicateTaskClicked(task);
                return true;

            case 3:
                presenter.onEditTaskClicked(task);
                return true;

            case 4:
                presenter.onHideTaskClicked(task);
                return true;

            case 5:
                presenter.onUnhideTaskClicked(task);
                return true;

            case 6:
                presenter.onRemoveTaskClicked(task);
                return true;
        }

        return false;
    }

    @Override
    public void openTaskDetails(UUID uuid) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("selected_task_uuid_tag", uuid);
        getMainActivity().getFragmentNavigator().showFragment(new DetailedTaskFragment(), bundle);
    }

    @Override
    public void showPerformTaskDialog(Task task) {
        // Passes true where showFailTaskDialog passes false; otherwise the two build the dialog
        // the same way. The permission check and the performed callback go to the activity, not to
        // the presenter.
        PerformTaskDialog dialog = PerformTaskDialog.newInstance(getMainActivity(), task.getId(), true, new PerformTaskDialog.PerformTaskCallback() {
            @Override
            public boolean isPerformAllowed() {
                return getMainActivity().isActionAllowed(MainActivity.Action.PERFORM_TASK);
            }

            @Override
            public void onTaskPerformed() {
                getMainActivity().onTaskPerformed();
            }
        });
        // The perform dialog reports its dismissal as onPerformDialogDismissed and the fail dialog
        // as onFailDialogDismissed, so the presenter can tell which one closed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                presenter.onPerformDialogDismissed();
            }
        });
        // The perform and fail dialogs share this tag in the activity's fragment manager.
        dialog.show(getMainActivity().getSupportFragmentManager(), "PerformTaskDialog");
    }

    @Override
    public void openStatistics() {
        getMainActivity().getFragmentNavigator().showFragment(new StatisticsFragment(), null);
    }

    @Override
    public void openEditHero() {
        getMainActivity().getFragmentNavigator().showFragment(new EditHeroFragment(), null);
    }

    @Override
    public void showFailTaskDialog(Task task) {
        PerformTaskDialog dialog = PerformTaskDialog.newInstance(getMainActivity(), task.getId(), false, new PerformTaskDialog.PerformTaskCallback() {
            @Override
            public boolean isPerformAllowed() {
                return getMainActivity().isActionAllowed(MainActivity.Action.PERFORM_TASK);
            }

            @Override
            public void onTaskPerformed() {
                getMainActivity().onTaskPerformed();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                presenter.onFailDialogDismissed();
            }
        });
        dialog.show(getMainActivity().getSupportFragmentManager(), "PerformTaskDialog");
    }

    @Override
    public void openTaskEditor(Task task) {
        // The task id goes through EditTaskFragment.newInstance, so the navigator gets no bundle.
        getMainActivity().getFragmentNavigator().showFragment(EditTaskFragment.newInstance(task.getId()), null);
    }

    @Override
    public void showRemoveTaskDialog(final Task task) {
        // Only the yes button acts. Choosing no leaves the task in place and tells the presenter
        // nothing.
        new AlertDialog.Builder(getActivity())
                .setTitle(task.getTitle())
                .setMessage(getString(R.string.removing_task_description))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.removeTask(task);
                    }
                })
                .setNegativeButton(getString(R.string.no), null)
                .show();
    }

    @Override
    public void hideProgress() {
        // Only hides the spinner; making the list visible is the separate showTasksList call.
        heroInfoProgress.setVisibility(View.GONE);
    }

    @Override
    public void showTasksList() {
        todayTasksRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setHeroName(@NonNull String name) {
        headerHolder.heroNameTextView.setText(name);
    }

    @Override
    public void setHeroStatus(@NonNull String heroClass) {
        headerHolder.heroStatusTextView.setText(heroClass);
    }

    @Override
    public void setXpProgress(double maxXp, double xp) {
        // Both values are cast to int for the bar. For example, maxXp 150.7 and xp 42.9 give max
        // 150 and progress 42, while the text keeps the fractions through the shared decimal
        // format.
        headerHolder.xpProgress.setMax((int) maxXp);
        headerHolder.xpProgress.setProgress((int) xp);
        DecimalFormat form = NumberFormats.decimalFormat;

        // Produces text of the form "<XP label> : <xp>/<maxXp>", with both numbers going through
        // NumberFormats.decimalFormat.
        String progressString = getString(R.string.XP) + " : " + form.format(xp) + "/" + form.format(maxXp);
        headerHolder.xpProgressTextView.setText(progressString);
    }

    @Override
    public void setHeroLevel(int level) {
        // Joins the level label, a single space and the plain integer level.
        headerHolder.heroLevelTextView.setText(getString(R.string.hero_level) + " " + level);
    }

    @Override
    public void setGold(@NonNull String money) {
        headerHolder.goldTextView.setText(money);
    }

    @Override
    public void setTasksPerDayChartData(Map<LocalDate, Integer> tasksPerDay) {
        // Grid, text and line colors are read from theme attributes on every call, so the chart
        // follows the activity's current theme; the gold chart repeats the same three lookups.
        int gridColor = getMainActivity().getThemeColor(R.attr.chartGridColor);
        int textColor = getMainActivity().getThemeColor(R.attr.chartTextColor);
        int lineColor = getMainActivity().getThemeColor(R.attr.chartLineColor);
        headerHolder.tasksPerDayChart.setIntegerData(gridColor, textColor, lineColor, tasksPerDay);
    }

    @Override
    public void setGoldPerDayChartData(Map<LocalDate, Double> goldPerDay) {
        int gridColor = getMainActivity().getThemeColor(R.attr.chartGridColor);
        int textColor = getMainActivity().getThemeColor(R.attr.chartTextColor);
        int lineColor = getMainActivity().getThemeColor(R.attr.chartLineColor);
        // Gold amounts are doubles, so this chart uses setDoubleData, where the tasks chart uses
        // setIntegerData.
        headerHolder.goldPerDayChart.setDoubleData(gridColor, textColor, lineColor, goldPerDay);
    }

    @Override
    public void setHeroImage(@NonNull Drawable picture) {
        headerHolder.heroImageImageView.setImageDrawable(picture);
    }

    /**
     * Builds a new adapter on every call instead of updating the old one. The header view goes in
     * as the list's first row, and each click callback is forwarded to the presenter.
     */
    @Override
    public void setTodayTasks(@NonNull List<TodayTasksAdapter.TaskItem> items) {
        // the hero header is shown as part of the tasks list
        tasksAdapter = new TodayTasksAdapter(items, getContext(), headerView, new TodayTasksAdapter.TaskActionListener() {
            @Override
            public void onTaskClicked(UUID id) {
                presenter.onTaskClicked(id);
            }

            @Override
            public void onPerformTaskClicked(Task task) {
                presenter.onPerformTaskClicked(task);
            }

            @Override
            public void onTaskSelected(Task task) {
                // The context-menu methods above read this task back from the presenter through
                // getSelectedTask.
                presenter.onTaskSelected(task);
            }

            @Override
            public Drawable getThemeDrawable(int attrId) {
                // Lets the adapter resolve theme drawables through the activity without holding a
                // reference to it.
                return getMainActivity().getThemeDrawable(attrId);
            }
        });
        todayTasksRecyclerView.setAdapter(tasksAdapter);
        todayTasksRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Registering makes a long press on the list open onCreateContextMenu with the recycler as
        // the view, which passes the id check there.
        registerForContextMenu(todayTasksRecyclerView);
    }

    @Override
    public void refreshTasks() {
        // Throws a NullPointerException if called before setTodayTasks has assigned the adapter.
        tasksAdapter.refresh(true);
    }

    /**
     * Its fields are package-private, so the binder class in this package can set and clear them
     * directly.
     */
    public static class HeroHeaderHolder {
        /**
         * The clickable header area; initViews gives it the listener that calls onHeroInfoClicked.
         */
        @Bind(R.id.hero_info) View heroInfoView;
        @Bind(R.id.hero_name) TextView heroNameTextView;
        @Bind(R.id.hero_status) TextView heroStatusTextView;
        @Bind(R.id.hero_image) ImageView heroImageImageView;
        @Bind(R.id.xp_progressbar) ProgressBar xpProgress;
        @Bind(R.id.xp_progress_TV) TextView xpProgressTextView;
        @Bind(R.id.hero_level) TextView heroLevelTextView;
        @Bind(R.id.money) TextView goldTextView;
        @Bind(R.id.tasks_per_day_chart) DataPerDayChart tasksPerDayChart;
        @Bind(R.id.gold_per_day_chart) DataPerDayChart goldPerDayChart;
    }
}
