/*
 * Shows task groups in a two-column grid that slides down from above the screen, with a group
 * button in the activity toolbar, and hands clicks to an injected presenter. newInstance stores
 * the current group's UUID in the arguments, and initViews gives it to the presenter. The
 * presenter calls back through the view methods to show or hide the grid, set the button title and
 * navigate: back to the tasks with a chosen title, back with no arguments, or forward to the group
 * editor. The toolbar is made visible in onStart and hidden again in onStop.
 */
package com.brasaria.liferpgtasks.mvp.tasksGroups.tasksGroups;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.brasaria.liferpgtasks.FragmentNavigator;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.mvp.MvpFragment;
import com.brasaria.liferpgtasks.mvp.tasksGroups.editTasksGroups.EditTasksGroupsFragment;
import com.brasaria.liferpgtasks.view.buttons.GroupButton;
import com.brasaria.liferpgtasks.view.fragments.tasks.TasksFragment;

import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

public class TasksGroupsFragment
        extends MvpFragment<TasksGroupsPresenter>
        implements TasksGroupsContract.View, TasksGroupsContract.OptionsMenuView {
    /**
     * Argument key for the current group's UUID; written by newInstance and read in initViews.
     */
    public static String CURRENT_GROUP_UUID_KEY = "CURRENT_TASKS_GROUP_UUID_TAG";

    @Bind(R.id.recycler_view) RecyclerView recyclerView;
    @Bind(R.id.parent_layout) View parentLayout;

    @Inject FragmentNavigator navigator;

    private GroupButton groupButton;

    /**
     * initViews reads the UUID from the arguments, so this fragment has to be created through this
     * factory.
     */
    public static TasksGroupsFragment newInstance(@NonNull UUID currentGroupUuid) {
        TasksGroupsFragment fragment = new TasksGroupsFragment();

        Bundle args = new Bundle();
        args.putSerializable(CURRENT_GROUP_UUID_KEY, currentGroupUuid);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tasks_groups;
    }

    @Override
    protected void injectDependencies() {
        getComponent().addModule(new TasksGroupsModule(this)).inject(this);
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The group button belongs to the activity's toolbar, not this fragment's layout, so it is
        // looked up there and cast to GroupButton.
        groupButton = (GroupButton) getMainActivity().getToolbar().findViewById(R.id.tasks_group_button);
        groupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onGroupButtonClick();
            }
        });

        // Passes the UUID stored by newInstance on to the presenter.
        UUID currentGroupUuid = (UUID) getArguments().get(CURRENT_GROUP_UUID_KEY);
        presenter.setCurrentGroupUuid(currentGroupUuid);

        setHasOptionsMenu(true);
        // No home button on this screen; setupActionBar runs on each onStart instead.
        getMainActivity().setHomeButtonEnabled(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The toolbar is shown on each start and hidden on each stop, so it is visible only while
        // this fragment is started.
        getMainActivity().setupActionBar();
        getMainActivity().getToolbar().setVisibility(View.VISIBLE);

        groupButton.setAnimationEnabled(true);
        groupButton.refresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        getMainActivity().getToolbar().setVisibility(View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Drops items already in the menu so only this fragment's menu is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_tasks_groups, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The initial true is always replaced: the edit item returns the presenter's answer and
        // any other id returns false.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.edit_tasks_groups:
                result = presenter.onEditGroupsClick();
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public void showGroupTitle(@NonNull String title) {
        groupButton.setGroupTitle(title);
    }

    @Override
    public void refreshGroupButton() {
        groupButton.refresh();
    }

    @Override
    public void openTasks(@NonNull String groupTitle) {
        Bundle args = new Bundle();
        // Hands the chosen title back under the TasksFragment key; this call passes false, while
        // popCurrentFragment passes no bundle and true.
        args.putSerializable(TasksFragment.currentGroupTitleTag, groupTitle);
        navigator.navigateBack(args, false);
    }

    @Override
    public void popCurrentFragment() {
        navigator.navigateBack(null, true);
    }

    @Override
    public void openEditGroups() {
        navigator.navigateTo(new EditTasksGroupsFragment(), null);
    }

    @Override
    public void showGroups(@NonNull List<String> groupsTitle, int selectedPos) {
        // A new grid layout manager and adapter are made on each call, so the list is replaced as
        // a whole; selectedPos marks the row drawn as selected.
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        TasksGroupsAdapter adapter = new TasksGroupsAdapter(groupsTitle, selectedPos, getContext(), new GroupSelectListener() {
            @Override
            public void onGroupSelected(@NonNull String title) {
                presenter.onGroupClick(title);
            }
        });
        recyclerView.setAdapter(adapter);

        // Slide the list down from above the screen
        int displayHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        // getTop is read now, so parentLayout must already be laid out, otherwise it gives 0.
        int parentLayoutTop = parentLayout.getTop();
        // Starting at minus the display height puts the list fully above the screen, e.g. at -1920
        // on a 1920-pixel display, before it slides to parentLayout's top in 200 ms.
        recyclerView.setY(0 - displayHeight);
        recyclerView.setVisibility(View.VISIBLE);
        ViewCompat.animate(recyclerView)
                .y(parentLayoutTop)
                .setDuration(200);
    }

    @Override
    public void hideGroups(final HideCallback callback) {
        // Slide the list up off the screen, then notify the callback
        int displayHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        ViewCompat.animate(recyclerView)
                .y(0 - displayHeight)
                .setDuration(200)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        callback.onHidden();
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                });
    }

    /**
     * Lets the presenter act only after the slide-up ends.
     */
    public interface HideCallback {
        void onHidden();
    }

    /**
     * Grid adapter over the group titles; the row at selectedIndex is drawn selected, and a click
     * passes that row's title to the listener.
     */
    private static class TasksGroupsAdapter extends RecyclerView.Adapter<TasksGroupViewHolder> {
        private List<String> titles;
        private int selectedIndex;
        private Context context;
        private GroupSelectListener listener;

        public TasksGroupsAdapter(List<String> titles, int selectedIndex, Context context, GroupSelectListener listener) {
            this.titles = titles;
            this.listener = listener;
            this.selectedIndex = selectedIndex;
            this.context = context;
        }

        @Override
        public TasksGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TasksGroupViewHolder(parent, context);
        }

        @Override
        public void onBindViewHolder(TasksGroupViewHolder holder, int position) {
            final String title = titles.get(position);
            holder.bindTitle(title);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onGroupSelected(title);
                }
            });
            // Set on every bind because holders are reused; without it a recycled row could stay
            // selected. A selectedIndex of -1 or past the end selects no row.
            holder.itemView.setSelected(position == selectedIndex);
        }

        @Override
        public int getItemCount() {
            return titles.size();
        }
    }

    private static class TasksGroupViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public TasksGroupViewHolder(ViewGroup parent, Context context) {
            super(LayoutInflater.from(context).inflate(R.layout.tasks_groups_recycler_view_item, parent, false));
            titleView = (TextView) itemView.findViewById(R.id.group_title);
        }

        public void bindTitle(@NonNull String title) {
            titleView.setText(title);
        }
    }

    /**
     * Carries a grid click from the static adapter back to the fragment, which forwards it to the
     * presenter.
     */
    private interface GroupSelectListener {
        void onGroupSelected(@NonNull String title);
    }
}
