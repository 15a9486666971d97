/*
 * Shows the task groups as swipeable pages, one FilteredTasksFragment per group, with a shared
 * group button and a floating action button that follow the selected page. onStart starts loader
 * 501 for the groups and loader 401 for all tasks. onDataLoaded hands the tasks to the controller,
 * picks the current group from the saved preference, then builds and reveals the pager. Later task
 * changes go through reloadTasks and loader 503, which refreshes the pages already on screen
 * instead of rebuilding them. The selected group's title is written to the fragment arguments on
 * stop, so the same page comes back next time.
 */
package com.brasaria.liferpgtasks.view.fragments.tasks;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.a.Preferences;
import com.brasaria.liferpgtasks.a.TaskComparators;
import com.brasaria.liferpgtasks.a.TasksGroupFinder;
import com.brasaria.liferpgtasks.b.PagerAdapterBase;
import com.brasaria.liferpgtasks.e.a.GroupsStorage;
import com.brasaria.liferpgtasks.h.FilteredTasksLoader;
import com.brasaria.liferpgtasks.h.RelatedTasksLoader;
import com.brasaria.liferpgtasks.i.Task;
import com.brasaria.liferpgtasks.i.TasksGroup;
import com.brasaria.liferpgtasks.mvp.tasksGroups.tasksGroups.TasksGroupsFragment;
import com.brasaria.liferpgtasks.view.buttons.GroupButton;
import com.brasaria.liferpgtasks.view.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TasksFragment extends BaseFragment implements LoaderManager.LoaderCallbacks {
    /**
     * Argument key for a group title: it is read when the view is created and when the pages are
     * first shown, and written back in onStop.
     */
    public static String currentGroupTitleTag = "CURRENT_TASKS_GROUP_TITLE_TAG";

    @Bind(R.id.fab)
    FloatingActionButton fab;
    @Bind(R.id.progress)
    CircularProgressView progress;
    @Bind(R.id.viewPager)
    ViewPager viewPager;

    private GroupButton groupButton;
    /**
     * Replaced wholesale by each groups loader result; it starts empty, so lookups made before
     * loading find nothing.
     */
    private List<TasksGroup> groups = new ArrayList<>();
    /**
     * Group of the visible page. It is set from the preference or the arguments when the content
     * is first shown, and updated on every page selection; updateFab and the group button read it.
     */
    private TasksGroup currentGroup;
    /**
     * Kept so initViewPager can remove the previous listener before adding a new one; otherwise
     * each rebuild would stack another listener.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Every loader result is treated as a List and passed on; the dispatch by id happens in
        // onDataLoaded.
        onDataLoaded(loader, (List) data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tasks, container, false);
        ButterKnife.bind(this, view);

        // The group button lives in the activity's group selector, not in this fragment's layout,
        // so it is looked up there.
        groupButton = (GroupButton) getCurrentActivity().getGroupSelectorView().findViewById(R.id.tasks_group_button);
        groupButton.setArrowVisible(true);

        // With no arguments the title stays empty; with arguments it can be null if the key was
        // never stored.
        String title = "";
        if (getArguments() != null){
            title = getArguments().getString(currentGroupTitleTag);
            getCurrentActivity().getGroupSelectorView().setVisibility(View.VISIBLE);
        }
        getCurrentActivity().setSelectedGroupTitle(title);

        setHasOptionsMenu(true);
        getCurrentActivity().setBackButtonVisible(false);

        getCurrentActivity().updateToolbar();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // initLoader reuses an existing loader with the same id, so forceLoad is what makes every
        // start reload the groups (501) and all tasks (401).
        getLoaderManager().initLoader(501, null, this).forceLoad();
        getLoaderManager().initLoader(401, null, this).forceLoad();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Puts the action bar elevation back to the standard dimension and hides the group
        // selector, because both belong to the activity and outlive this fragment.
        ActionBar actionBar = getCurrentActivity().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(getResources().getDimension(R.dimen.standard_elevation));
        }
        getCurrentActivity().getGroupSelectorView().setVisibility(View.GONE);
        // The title saved here is what showContent reads next time; it is only saved when the
        // fragment was created with an arguments bundle.
        if (getArguments() != null && currentGroup != null){
            getArguments().putString(currentGroupTitleTag, currentGroup.getTitle());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so that items added by other menu owners do not stay next to this
        // fragment's menu.
        menu.clear();
        inflater.inflate(R.menu.menu_tasks, menu);
    }

    @Override
    public void onTasksChanged() {
        reloadTasks();
    }

    private void showContent() {

        getCurrentActivity().getGroupSelectorView().setVisibility(View.VISIBLE);

        initViewPager();

        // First selects the page of the group chosen by findCurrentGroup; indexOf gives -1 if that
        // group is not in the list.
        viewPager.setCurrentItem(groups.indexOf(currentGroup));
        // A title saved in the arguments overrides that choice. The loop has no break, so with
        // duplicate titles the last match wins, and with no match currentGroup is unchanged.
        if (getArguments() != null){
            String groupTitle = getArguments().getString(currentGroupTitleTag);
            for (TasksGroup g : groups){
                if (g.getTitle().equals(groupTitle)){
                    currentGroup = g;
                }
            }
            viewPager.setCurrentItem(groups.indexOf(currentGroup));
        }

        groupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads currentGroup at click time, so it always opens the groups screen for the
                // page showing then, not the one showing when the listener was set.
                getCurrentActivity().getNavigator().showFragment(TasksGroupsFragment.newInstance(currentGroup.getId()), null, false);
            }
        });

        // The title comes from the page that is actually selected, which can differ from
        // currentGroup when that group was not found.
        groupButton.setGroupTitle(groups.get(viewPager.getCurrentItem()).getTitle());

        updateFab();

        // The progress view hides and the pager shows only after the groups have loaded and the
        // pager is built.
        progress.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
    }

    private void initViewPager() {
        // A new adapter is built from the current groups list each time, so the position map of
        // any old adapter is dropped.
        TasksPagerAdapter adapter = new TasksPagerAdapter(getChildFragmentManager(), groups);
        viewPager.setAdapter(adapter);
        viewPager.removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Each page change moves the group button title, currentGroup and the fab mode
                    // together.
                    groupButton.setGroupTitle(groups.get(position).getTitle());

                    currentGroup = groups.get(position);
                    updateFab();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Creates pages by position, one per group; the position map lets loader 503 reach the live
     * page fragments and refresh them.
     */
    public class TasksPagerAdapter extends PagerAdapterBase {
        private Map<Integer, BaseFragment> fragmentsByPosition = new HashMap<>();
        private List<TasksGroup> groups;

        public TasksPagerAdapter(FragmentManager fragmentManager, List<TasksGroup> groups) {
            // The page count is handed to the base adapter once, from the list size at
            // construction.
            super(fragmentManager, groups.size());
            this.groups = groups;
        }

        @Override
        public Fragment getItem(int position) {
            return FilteredTasksFragment.newInstance(groups.get(position).getType(), groups.get(position).getTitle());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Records whatever the base class returns for this position rather than calling
            // getItem, so the map holds the object the pager will use.
            Object o = super.instantiateItem(container, position);
            BaseFragment f = (BaseFragment) o;
            fragmentsByPosition.put(position, f);
            return o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed before the base call, so the map lists only pages that are still
            // instantiated.
            fragmentsByPosition.remove(position);
            super.destroyItem(container, position, object);
        }

        public Map<Integer, BaseFragment> getFragmentsMap() {
            return fragmentsByPosition;
        }
    }

    public void reloadTasks() {
        // Skipped when the fragment is not attached, because the support getLoaderManager throws
        // for a detached fragment.
        if (isAdded()){
            // Uses id 503 rather than 501, so the result refreshes the existing pages instead of
            // rebuilding the screen.
            getLoaderManager().initLoader(503, null, this).forceLoad();
        }
    }

    public void updateFab() {
        fab.show();
        // Reads currentGroup, so it runs only after a group has been chosen. The DONE group turns
        // the button into a delete-finished action, and every other type turns it into add-task.
        if (currentGroup.getType() != TasksGroup.GroupType.DONE){
            fab.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_add_black_24dp));
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Each group type pre-fills the add-task screen differently. TODAY and
                    // TOMORROW differ only in exact_date_tag (0 versus 1), INFINITE has its own
                    // repeat values, and CUSTOM also passes the group title.
                    switch (currentGroup.getType()){
                        case TODAY:
                            bundle.putInt("repeat_mode_tag", 5);
                            bundle.putInt("repeat_tag", 1);
                            bundle.putInt("date_mode_tag", 1);
                            bundle.putInt("exact_date_tag", 0);
                            break;
                        case TOMORROW:
                            bundle.putInt("repeat_mode_tag", 5);
                            bundle.putInt("repeat_tag", 1);
                            bundle.putInt("date_mode_tag", 1);
                            bundle.putInt("exact_date_tag", 1);
                            break;
                        case TERMLESS:case All:case SIMPLE:case OVERDUE:
                            bundle.putInt("repeat_mode_tag", 5);
                            bundle.putInt("repeat_tag", 1);
                            break;
                        case INFINITE:
                            bundle.putInt("repeat_mode_tag", 0);
                            bundle.putInt("repeat_tag", -1);
                            break;
                        case CUSTOM:
                            bundle.putString("TASKS_GROUP_TITLE_TAG", currentGroup.getTitle());
                            bundle.putInt("repeat_mode_tag", 5);
                            bundle.putInt("repeat_tag", 1);
                    }
                    getCurrentActivity().getNavigator().showFragment(new AddTaskFragment(), bundle);
                }
            });
        } else {
            fab.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_delete_black_24dp));
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.delete_all_finished_tasks)
                            .setMessage(R.string.delete_all_finished_tasks_message)
                            .setNegativeButton(R.string.no, null)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Finished tasks are collected first and deleted in a second
                                    // pass, so deleteTask never runs while the group's task list
                                    // is being iterated.
                                    List<Task> tasksToDelete = new ArrayList<>();
                                    List<Task> tasksToSkip = new ArrayList<>();
                                    for (Task t : currentGroup.getTasks()){
                                        if (t.isFinished()){
                                            tasksToDelete.add(t);
                                        } else if (t.getDate() != null && t.getRepeatCount() < 0){
                                            tasksToSkip.add(t);
                                        }
                                    }
                                    for (Task t : tasksToDelete){
                                        getController().deleteTask(t);
                                    }
                                    // Reloads through loader 503 so the visible pages show the
                                    // deletions.
                                    reloadTasks();
                                }
                            })
                            .show();
                }
            });
        }
    }

    @Nullable
    public List<Task> getTasksByGroupTitle(String selectedLIFEGroupTitle) {
        // Returns null only when no groups are loaded; otherwise it returns the tasks of the group
        // that TasksGroupFinder matches by title.
        if (groups != null && !groups.isEmpty()){
            TasksGroup group = TasksGroupFinder.findByTitle(selectedLIFEGroupTitle, groups);
            return group.getTasks();
        } else return null;
    }

    public int indexOfGroup(String groupTitle) {
        // Groups and pages share indexes, so this is the pager position of the titled group;
        // indexOf gives -1 when the found group is not in the list.
        TasksGroup group = TasksGroupFinder.findByTitle(groupTitle, this.groups);
        return groups.indexOf(group);
    }

    public Task copyAndUpdateTask(Task task){
        // Fetches the task with the same id through TaskComparators.findTaskById, then swaps it
        // into each CUSTOM group that contains the passed task; other group types are left
        // unchanged.
        Task newTask = TaskComparators.findTaskById(task.getId());
        for (TasksGroup group : groups){
            if (group.getType() == TasksGroup.GroupType.CUSTOM && group.getTasks().contains(task)){
                group.updateTask(newTask);
            }
        }

        // All groups are saved, even when none changed.
        GroupsStorage.saveGroups(groups);

        return newTask;
    }

    // Loader 401 loads all tasks, loaders 501 and 503 load the tasks groups
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        if (id == 401){
            return new RelatedTasksLoader(getCurrentActivity(), RelatedTasksLoader.LoadMode.LOAD_ALL);
        } else {
            return new FilteredTasksLoader(getCurrentActivity(), FilteredTasksLoader.StateFilter.ENABLED,
                    FilteredTasksLoader.LoadMode.TASKS_NO_SKILLS);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    public void onDataLoaded(Loader<List> loader, final List data) {
        // Results are routed by loader id: 401 feeds the controller, 501 builds the screen and 503
        // refreshes it.
        if (loader.getId() == 401){
            getController().setTasks(data);
            getController().updateTasks(data);

            // Notification scheduling is posted to the view's queue 1 ms later, so it runs after
            // this load callback returns instead of inside it.
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getController().scheduleNotifications(data);
                }
            }, 1);

        } else if (loader.getId() == 501){
            // Order matters: currentGroup must be found in the new list before showContent, which
            // reads it to select the page and set up the fab.
            groups = data;
            currentGroup = findCurrentGroup();
            showContent();
            fab.setVisibility(View.VISIBLE);
        } else if (loader.getId() == 503){
            groups = data;
            // Nothing happens when the view is not bound.
            if (viewPager != null){
                TasksPagerAdapter adapter = (TasksPagerAdapter) viewPager.getAdapter();
                if (adapter != null){
                    for (BaseFragment f : adapter.getFragmentsMap().values()){
                        // Only active page fragments are refreshed; each is cast to
                        // FilteredTasksFragment, the only type getItem creates.
                        if (f != null && f.isFragmentActive()){
                            ((FilteredTasksFragment)f).refresh();
                        }
                    }
                } else {
                    // No adapter means the pager was never built, so it is built here and moved to
                    // the current group.
                    initViewPager();
                    viewPager.setCurrentItem(groups.indexOf(currentGroup));
                }
            }
        }
    }

    private TasksGroup findCurrentGroup(){
        // The saved id is accepted only if it names an enabled group; UUID.fromString throws on a
        // malformed string.
        String selectedLIFEGroupUuidString = Preferences.getSelectedGroupId();
        TasksGroup res = null;
        if (selectedLIFEGroupUuidString != null){
            UUID id = UUID.fromString(selectedLIFEGroupUuidString);

            for (TasksGroup group : groups){
                if (group.getId().equals(id) && group.isEnabled()){
                    res = group;
                    break;
                }
            }
        }

        //If the saved group is not found, fall back to the All group
        if (res == null){
            for (TasksGroup group : groups){
                if (group.getType() == TasksGroup.GroupType.All){
                    res = group;
                    break;
                }
            }
        }

        // Null when neither the saved group nor an All group is present.
        return res;
    }

    @Override
    @Nullable
    public View getViewPager() {
        return viewPager;
    }
}
