/*
 * Shows one skill's details and the tasks tied to it, driven by two chained loaders. onStart
 * starts loader 303, which fetches the skill by the UUID from the arguments; that result starts
 * loader 401 for the skill's related tasks, and handleLoadResult builds the screen only once both
 * skill and relatedTasks are set. setUpListeners then creates the task list adapter, with the
 * ButterKnife-bound header as its top row, and fills the XP and characteristic rows. Performing,
 * failing or removing a task forces loader 303 again, so both loads repeat and the screen is
 * rebuilt with fresh data.
 */
package com.brasaria.liferpgtasks.view.fragments.skills;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.a.NumberFormats;
import com.brasaria.liferpgtasks.a.TaskComparators;
import com.brasaria.liferpgtasks.b.TaskListAdapter;
import com.brasaria.liferpgtasks.d.AnalyticsTracker;
import com.brasaria.liferpgtasks.h.CharacteristicSkillsLoader;
import com.brasaria.liferpgtasks.h.RelatedTasksLoader;
import com.brasaria.liferpgtasks.i.Characteristic;
import com.brasaria.liferpgtasks.i.Skill;
import com.brasaria.liferpgtasks.i.Task;
import com.brasaria.liferpgtasks.view.DetailsItem;
import com.brasaria.liferpgtasks.view.Dialogs.PerformTaskDialog;
import com.brasaria.liferpgtasks.view.activities.MainActivity;
import com.brasaria.liferpgtasks.view.fragments.BaseFragment;
import com.brasaria.liferpgtasks.view.fragments.tasks.AddTaskFragment;
import com.brasaria.liferpgtasks.view.fragments.tasks.DetailedTaskFragment;
import com.brasaria.liferpgtasks.view.fragments.tasks.EditTaskFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DetailedSkillFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<List> {
    /**
     * These bound fields live in headerView, not in the fragment's root layout; ButterKnife fills
     * them in onCreateView.
     */
    @Bind(R.id.skill_xp_details_item)
    DetailsItem skillXpItem;
    @Bind(R.id.xp_to_next_level_details_item)
    DetailsItem xpToNextLevelItem;
    @Bind(R.id.related_characteristics_details_item)
    DetailsItem relatedCharacteristicsItem;
    @Bind(R.id.empty_list)
    TextView noRelatedTasksTextView;
    @Bind(R.id.related_tasks_layout)
    View addRelatedTasksView;
    /**
     * Set from the arguments in onCreateView and used only to build loader 303.
     */
    private UUID skillUuid;
    /**
     * skill and relatedTasks stay null until their loaders return; handleLoadResult waits for both
     * before touching the views that read them.
     */
    private Skill skill;
    private TextView skillDeletedTextView;
    private RecyclerView relatedTasksRecyclerView;
    private TaskListAdapter relatedTasksAdapter;
    private List<Task> relatedTasks;
    private FloatingActionButton fab;
    private View headerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_detailed_skill, container, false);

        skillDeletedTextView = (TextView) v.findViewById(R.id.skill_deleted_text_view);
        relatedTasksRecyclerView = (RecyclerView) v.findViewById(R.id.related_tasks_recycler_view);
        fab = (FloatingActionButton) v.findViewById(R.id.fab);

        // The header is inflated on its own, later handed to the adapter as its header row, which
        // is why the bound fields are bound against it rather than v.
        headerView = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.detailed_skill_header, null);
        ButterKnife.bind(this, headerView);

        // The arguments must carry a UUID under this key; without arguments getArguments returns
        // null and this line throws.
        skillUuid = (UUID) getArguments().get("selected_skill_UUID_tag");

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        getCurrentActivity().resetToolbar();
        getCurrentActivity().showToolbarSubtitle();
        getCurrentActivity().showBackButton(true);

        // forceLoad makes the loader fetch at once, so the skill is reloaded every time the
        // fragment starts, not only the first time.
        getLoaderManager().initLoader(303, null, this).forceLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        getController().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.DETAILED_SKILL);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registerForContextMenu in setUpRelatedTasks, which runs again on each
        // rebuild.
        if (relatedTasksRecyclerView != null)
            unregisterForContextMenu(relatedTasksRecyclerView);
    }

    @Override
    public void onStop() {
        super.onStop();
        getCurrentActivity().hideToolbarSubtitle();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId() == R.id.related_tasks_recycler_view) {
            // Only reached after setUpRelatedTasks registered the list, which happens once
            // relatedTasks is set, so the lookup by selected position has a list to read. Item IDs
            // 1 to 3 match the cases in onContextItemSelected.
            menu.setHeaderTitle(relatedTasks.get(((TaskListAdapter) relatedTasksRecyclerView.getAdapter()).getSelectedPosition()).getTitle());
            menu.add(Menu.NONE, 1, 1, R.string.fail_task);
            menu.add(Menu.NONE, 2, 2, R.string.edit_task);
            menu.add(Menu.NONE, 3, 3, R.string.remove);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final Task task = relatedTasks.get(((TaskListAdapter) relatedTasksRecyclerView.getAdapter()).getSelectedPosition());
        switch (item.getItemId()) {
            case 1:
                // Passes false here, for the fail entry, where the perform button in the list
                // passes true; reloading loader 303 on dismiss refreshes skill XP and tasks
                // whatever the dialog did.
                PerformTaskDialog dialog = PerformTaskDialog.newInstance(getCurrentActivity(), task.getId(), false, new PerformTaskCallbackImpl());
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        getLoaderManager().getLoader(303).forceLoad();
                    }
                });
                dialog.show(getCurrentActivity().getSupportFragmentManager(), "PerformTaskDialog");
                return true;
            case 2:
                EditTaskFragment f = new EditTaskFragment();
                Bundle b0 = new Bundle();
                // Passes the task title, not its id, under this key.
                b0.putSerializable("current_task_tag", task.getTitle());

                getCurrentActivity().getFragmentNavigator().showChildFragment(f, b0);
                return true;
            case 3:
                new AlertDialog.Builder(getActivity())
                        .setTitle(task.getTitle())
                        .setMessage(getString(R.string.removing_task_description))
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getController().removeTask(task);
                                dialog.dismiss();
                                // The reload is forced after removal so the removed task drops out
                                // of the rebuilt list.
                                getLoaderManager().getLoader(303).forceLoad();
                            }
                        })
                        .setNegativeButton(getString(R.string.no), null).show();
                return true;

            default:
                return false;

        }
    }

    /**
     * Runs from handleLoadResult after each result once skill and relatedTasks are both set, so
     * listeners, adapter and details are replaced on every reload rather than added on top of the
     * old ones.
     */
    public void setUpListeners() {
        addRelatedTasksView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putSerializable("received_skill_tag", skill.getTitle());
                getCurrentActivity().getFragmentNavigator().showChildFragment(new AddTaskFragment(), b);
            }
        });
        fab.setOnClickListener(new EditSkillClickListener());
        setUpRelatedTasks();
        fillDetails();
    }

    private void setUpRelatedTasks() {
        // This text lives in the header row, so it stays visible above an otherwise empty list.
        noRelatedTasksTextView.setVisibility(relatedTasks.isEmpty() ? View.VISIBLE : View.GONE);

        // icon type per task, chosen by how the task affects this skill
        List<Integer> iconTypes = new ArrayList<>();
        // Builds one icon type per task at the same index: a task whose change direction for this
        // skill is 1 gets type 1, any other value, such as 0 or -1, gets type 2.
        for (Task task : relatedTasks) {
            if (task.getSkillChangeDirection(skill) == 1){
                iconTypes.add(1);
            } else {
                iconTypes.add(2);
            }
        }
        relatedTasksAdapter = new TaskListAdapter(
                relatedTasks,
                getCurrentActivity(),
                TaskListAdapter.ListType.REGULAR,
                iconTypes,
                new TaskListAdapter.TaskClickListener() {
                    @Override
                    public void onTaskClicked(UUID taskUuid) {
                        Bundle b = new Bundle();
                        b.putSerializable("selected_task_uuid_tag", taskUuid);
                        getCurrentActivity().getFragmentNavigator().showChildFragment(new DetailedTaskFragment(), b);
                    }

                    @Override
                    public void onPerformTaskClicked(Task task) {
                        // Same dismiss-and-reload path as the fail entry in the context menu.
                        PerformTaskDialog d = PerformTaskDialog.newInstance(getCurrentActivity(), task.getId(), true, new PerformTaskCallbackImpl());
                        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                getLoaderManager().getLoader(303).forceLoad();
                            }
                        });
                        d.show(getCurrentActivity().getSupportFragmentManager(), "PerformTaskDialog");
                    }

                    @Override
                    public Drawable getTaskIcon(int iconType) {
                        return getCurrentActivity().getIconDrawable(iconType);
                    }
                }
        );
        relatedTasksAdapter.setHeaderView(headerView);
        relatedTasksRecyclerView.setAdapter(relatedTasksAdapter);
        relatedTasksRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Registering here, rather than in onCreateView, keeps the context menu off until
        // relatedTasks exists for onCreateContextMenu to read.
        registerForContextMenu(relatedTasksRecyclerView);
    }

    private void fillDetails() {
        String skillXP = NumberFormats.DECIMAL_FORMAT.format(skill.getXp());
        String xpToNextLvl = NumberFormats.DECIMAL_FORMAT.format(skill.getLevel() - skill.getXp());

        getCurrentActivity().setToolbarTitle(skill.getTitle());
        getCurrentActivity().setToolbarSubtitle(getString(R.string.level) + " " + skill.getLevel());

        StringBuilder builder = new StringBuilder();
        // Each related characteristic becomes title, percent in brackets and a comma, so a value
        // of 40 appends "Title(40%), ".
        for (Map.Entry<Characteristic, Integer> r: skill.getRelatedCharacteristics().entrySet()) {
            builder.append(r.getKey().getTitle()).append("(").append(r.getValue()).append("%)").append(", ");
        }

        if (builder.length() > 2) builder.delete(builder.length() - 2, builder.length() - 1);

        skillXpItem.setFirstLineText(getString(R.string.skill_xp));
        skillXpItem.setSecondLineText(skillXP);
        xpToNextLevelItem.setFirstLineText(getString(R.string.to_next_lvl));
        xpToNextLevelItem.setSecondLineText(xpToNextLvl);
        relatedCharacteristicsItem.setFirstLineText(getString(R.string.increases));
        relatedCharacteristicsItem.setSecondLineText(builder.toString());
    }

    @Nullable
    @Override
    public View getFloatingActionButton() {
        return fab;
    }

    /**
     * Loader 401 needs skill, so it is only started from handleLoadResult after loader 303 has
     * returned one; any other ID yields null.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Loader loader = null;
        switch (id) {
            case 303:
                loader = new CharacteristicSkillsLoader(getCurrentActivity(), skillUuid.toString());
                break;
            case 401:
                loader = new RelatedTasksLoader(getCurrentActivity(), skill);
                break;

        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, List data) {
        handleLoadResult(loader, data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }


    /**
     * An empty 303 result is treated as the skill being gone: the deleted message replaces the
     * list, the edit button is hidden and loader 401 is not started.
     */
    public void handleLoadResult(Loader loader, List data) {
        switch (loader.getId()) {
            case 303:
                if (!data.isEmpty()) {
                    skill = (Skill) data.get(0);
                    // initLoader reuses the existing 401 loader on later rounds, so forceLoad is
                    // what makes it fetch again.
                    getLoaderManager().initLoader(401, null, this).forceLoad();
                } else {
                    skillDeletedTextView.setVisibility(View.VISIBLE);
                    relatedTasksRecyclerView.setVisibility(View.GONE);
                    fab.setVisibility(View.GONE);
                }
                break;
            case 401:
                relatedTasks = (List<Task>) data;
                // Sorted in place, so the list the adapter later receives is already in comparator
                // order.
                Collections.sort(relatedTasks, TaskComparators.defaultComparator());
                break;
            default:
                break;
        }
        // On the first round this holds only after 401 returns; on later rounds both are already
        // set, so the screen is rebuilt after the 303 result and again after the 401 result.
        if (skill != null && relatedTasks != null) {

            setUpListeners();
        }
    }

    /**
     * Opens the skill editor for the loaded skill's id; it is attached only in setUpListeners, so
     * skill is set whenever it runs.
     */
    private class EditSkillClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Bundle b = new Bundle();
            b.putSerializable("edit_skill_uuid_tag", skill.getId());

            EditSkillFragment editSkillFragment = new EditSkillFragment();
            getCurrentActivity().getFragmentNavigator().showChildFragment(editSkillFragment, b);
        }
    }

    /**
     * Lets the dialog ask the activity whether a task may be performed, and tells the activity
     * when one was.
     */
    private class PerformTaskCallbackImpl implements PerformTaskDialog.PerformTaskCallback {
        @Override
        public boolean canPerformTask() {
            return getCurrentActivity().isActionAllowed(MainActivity.Action.PERFORM_TASK);
        }

        @Override
        public void onTaskPerformed() {
            getCurrentActivity().handleTaskPerformed();
        }
    }
}
