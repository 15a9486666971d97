/*
 * Shows task groups in a reorderable list, where each row has a visibility switch, a drag handle
 * and a long-press menu, and sends every change to TaskGroupRepository. onCreate builds the
 * adapter, then subscribes to the repository's group list, which updateGroups copies into both the
 * activity's groups field and the adapter's own list. Row events come back through three bound
 * function objects and the static dispatch methods. A second subscription, to StatesInteractor,
 * rebuilds the floating action menu on each emitted state. A drag reorders only the adapter's list
 * until it ends; then the new positions are written and saved.
 */
package com.brasaria.liferpgtasks.features.tasksGroups;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker;
import com.brasaria.liferpgtasks.billing.PremiumManager;
import com.brasaria.liferpgtasks.controllers.StatesInteractor;
import com.brasaria.liferpgtasks.controllers.TaskGroupRepository;
import com.brasaria.liferpgtasks.features.purchases.PremiumActivity;
import com.brasaria.liferpgtasks.features.tasksGroups.editTasksGroup.EditSmartTasksGroupActivity;
import com.brasaria.liferpgtasks.features.tasksGroups.tasksGroupDetails.DetailedTasksGroupActivity;
import com.brasaria.liferpgtasks.model.TaskList;
import com.brasaria.liferpgtasks.util.TaskFilters;
import com.brasaria.liferpgtasks.util.ToastUtils;
import com.brasaria.liferpgtasks.view.activities.ThemedActivity;
import com.brasaria.liferpgtasks.view.dialogs.EditTasksGroupDialog;

import rx.lang.kotlin.SubscriptionKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public final class TasksGroupsListActivity extends ThemedActivity {

    public static final Companion Companion = new Companion();

    /**
     * Activity-side list of the loaded groups, indexed by the same positions the adapter reports.
     * The context menu, switch and click handlers all read it, and updateGroups replaces its
     * contents while keeping the same list object.
     */
    private List<TaskList> groups = new ArrayList<>();
    /**
     * Assigned in setupRecyclerView, which onCreate runs before loadGroups subscribes, so
     * updateGroups finds it set.
     */
    private TasksGroupsAdapter adapter;
    private TaskGroupRepository tasksGroupsUseCase;
    /**
     * Supplies the states that decide whether the smart-group button opens the editor or the
     * premium screen.
     */
    private final StatesInteractor referralInfoUseCase = new StatesInteractor();
    /** Fields of TasksGroupsListActivity_ViewBinding; this screen looks its views up by id. */
    Toolbar toolbar;
    RecyclerView recyclerView;
    FloatingActionMenu fabMenu;
    /**
     * Kept so that setupFabMenu, which runs on every state emission, can remove the previous
     * listener before adding a new one. Without this, each emission would add one more listener to
     * the list.
     */
    private RecyclerView.OnScrollListener fabScrollListener;

    /**
     * Static entry points that the function objects call to reach the private handlers; each one
     * takes the activity bound as the reference's receiver.
     */
    public static void dispatchGroupClicked(TasksGroupsListActivity activity, int position) {
        activity.onGroupClicked(position);
    }

    public static void dispatchGroupSwitchClicked(TasksGroupsListActivity activity, int position) {
        activity.onGroupSwitchClicked(position);
    }

    public static void dispatchGroupsOrderUpdated(TasksGroupsListActivity activity, List<? extends TaskList> groups) {
        activity.onGroupsOrderUpdated(groups);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_tasks_groups);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ActionBar titleActionBar = getSupportActionBar();
        if (titleActionBar != null) {
            titleActionBar.setTitle(getString(R.string.tasks_groups));
        }
        tasksGroupsUseCase = new TaskGroupRepository();

        // setupRecyclerView must run before loadGroups, because the group subscription pushes its
        // data into the adapter created there.
        setupRecyclerView();
        loadGroups();
        loadReferralInfo();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Builds the long-press menu for the row whose position the adapter saved in its
        // long-click listener. Only CUSTOM and SMART groups get Edit (id 1) and Remove (id 2); for
        // any other filter the method returns before adding items.
        if (v.getId() == R.id.recyclerView) {
            TaskList selectedGroup = groups.get(adapter.getSelectedPosition());
            TaskList.Filter selectedGroupFilter = selectedGroup.getFilter();
            if (selectedGroupFilter != TaskList.Filter.CUSTOM && selectedGroupFilter != TaskList.Filter.SMART) return;
            menu.setHeaderTitle(selectedGroup.getName());
            menu.add(0, 1, 1, R.string.edit_task);
            menu.add(0, 2, 2, R.string.remove);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Reads the selected group again from the saved position. The item ids match those added
        // in onCreateContextMenu. Edit branches on the filter: CUSTOM opens the rename dialog, and
        // SMART opens the smart-group editor with the group's id and position. Returning true
        // marks ids 1 and 2 as handled.
        TaskList selectedGroup = groups.get(adapter.getSelectedPosition());
        TaskList.Filter selectedGroupFilter = selectedGroup.getFilter();
        String groupTitle = selectedGroup.getName();

        switch (item.getItemId()) {
            case 1:
                if (selectedGroupFilter == TaskList.Filter.CUSTOM) {
                    showEditGroupDialog(groupTitle);
                } else if (selectedGroupFilter == TaskList.Filter.SMART) {
                    EditSmartTasksGroupActivity.Companion.start(this, selectedGroup.getId(), selectedGroup.getPosition());
                }
                return true;
            case 2:
                showDeleteGroupDialog(groupTitle);
                return true;
            default:
                return false;
        }
    }

    /**
     * Configures the floating action menu each time a state is emitted, so the add-smart-group
     * listener captures that run's isCalendarUnlocked. The menu starts closed, with its button
     * shown and no animation.
     */
    private void setupFabMenu(boolean isCalendarUnlocked) {
        FloatingActionMenu fabMenu = findViewById(R.id.fabMenu);
        fabMenu.setClosedOnTouchOutside(true);
        fabMenu.setMenuButtonHideAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_down));
        fabMenu.setMenuButtonShowAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_up));
        fabMenu.close(false);
        fabMenu.showMenuButton(false);
        // Only opening is handled: on open, setRootViewFitsWindow(false, fabMenu) is called, and
        // closing triggers nothing here.
        fabMenu.setOnMenuToggleListener(opened -> {
            if (opened) {
                setRootViewFitsWindow(false, fabMenu);
            }
        });

        ((FloatingActionButton) findViewById(R.id.fabAddGroup)).setOnClickListener(view -> {
            fabMenu.close(true);
            // A smart group needs either premium or the unlocked calendar state; otherwise the
            // premium screen opens with the "smart_group" source string. The editor is started
            // with no existing id or position.
            boolean isCalendarPurchased = PremiumManager.Companion.getInstance().isPremium();
            if (isCalendarPurchased || isCalendarUnlocked) {
                EditSmartTasksGroupActivity.Companion.start(this, null, null);
            } else {
                PremiumActivity.Companion.start(this, false, "smart_group");
            }
        });

        ((FloatingActionButton) findViewById(R.id.fabCreateGroup)).setOnClickListener(view -> {
            fabMenu.close(true);
            showNewGroupDialog();
        });

        RecyclerView fabRecyclerView = findViewById(R.id.recyclerView);
        if (fabScrollListener != null) {
            fabRecyclerView.removeOnScrollListener(fabScrollListener);
        }
        fabScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down (dy > 0) hides the menu button and scrolling up shows it; a dy of
                // 0 leaves it as it is.
                if (dy > 0) {
                    fabMenu.hideMenuButton(true);
                }
                if (dy < 0) {
                    fabMenu.showMenuButton(true);
                }
            }
        };
        fabRecyclerView.addOnScrollListener(fabScrollListener);
    }

    /**
     * A drag starts only from a row's drag handle, because long-press drag is disabled and long
     * press is kept for the context menu. Only vertical moves are allowed, and swiping is off
     * (swipe flags 0). Each onMoved step reorders the adapter's list at once, while clearView,
     * which runs when the drag ends, commits the positions a single time.
     */
    private void setupRecyclerView() {
        ItemTouchHelper.Callback itemTouchHelperCallback = new ItemTouchHelper.Callback() {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {}

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                adapter.commitOrder();
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                    RecyclerView.ViewHolder target) {
                // Accepting every move lets ItemTouchHelper go on to call onMoved, where the list
                // is actually reordered.
                return true;
            }

            @Override
            public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPosition,
                    RecyclerView.ViewHolder target, int toPosition, int x, int y) {
                adapter.onItemMoved(fromPosition, toPosition);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);

        // Starts with an empty list, and rows appear once the group subscription delivers data.
        // The function objects are bound to this activity, so the adapter can reach the private
        // handlers.
        adapter = new TasksGroupsAdapter(
            new ArrayList<>(),
            this,
            itemTouchHelper,
            new GroupSwitchClickFunction(this),
            new GroupClickFunction(this),
            new GroupsOrderFunction(this));

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Registering the list means a long press on a row opens the menu built in
        // onCreateContextMenu.
        registerForContextMenu(recyclerView);

        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private void loadReferralInfo() {
        // Each emission rebuilds the fab menu on the main thread. The subscription is added to the
        // activity's subscriptions alongside the group subscription.
        Subscription subscription = referralInfoUseCase.observeStates()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(states -> setupFabMenu(states.isCalendarUnlocked()));
        SubscriptionKt.plusAssign(getSubscriptions(), subscription);
    }

    private void loadGroups() {
        // Every list the repository emits replaces the screen's data on the main thread through
        // updateGroups.
        getSubscriptions()
            .add(
                tasksGroupsUseCase.getGroups()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(loadedGroups -> updateGroups(loadedGroups))
            );
    }

    private void onGroupClicked(int position) {
        // position is the adapter position captured at bind time, and it indexes the activity's
        // groups list.
        DetailedTasksGroupActivity.Companion.launch(this, groups.get(position).getId());
    }

    private void onGroupSwitchClicked(int position) {
        // All and DONE groups always stay visible. Any other group has its visible flag inverted
        // and written through the repository; for example, a hidden custom group at position 3
        // becomes visible and is passed to updateGroup.
        TaskList group = groups.get(position);
        if (group.getFilter() == TaskList.Filter.All || group.getFilter() == TaskList.Filter.DONE) {
            showGroupCantBeDisabledMessage();
        } else {
            group.setVisible(!group.getVisible());
            tasksGroupsUseCase.updateGroup(group);
        }
    }

    private void onGroupsOrderUpdated(List<? extends TaskList> groups) {
        // Receives the adapter's list after commitOrder has set each group's position to its
        // index, and saves the whole list.
        tasksGroupsUseCase.saveGroups(groups);
    }

    private void showDeleteGroupDialog(String groupName) {
        new AlertDialog.Builder(this)
            .setTitle(groupName)
            .setMessage(R.string.delete_task_group_dialog_message)
            .setNegativeButton(R.string.no, null)
            .setPositiveButton(
                R.string.yes,
                (dialog, which) -> {
                    // The group is looked up again by name when Yes is pressed. If it is found, it
                    // is removed from the activity's list and from the repository; if no group has
                    // that name, nothing happens.
                    TaskList task = TaskFilters.findTaskByName(groupName, groups);
                    if (task != null) {
                        groups.remove(task);
                        tasksGroupsUseCase.removeGroup(task);
                    }
                }).show();
    }

    private void showEditGroupDialog(String groupName) {
        // The callback returns whether the rename is accepted. An unchanged name succeeds without
        // saving, and a name already used by another group fails. Otherwise the group with the old
        // name is renamed and updated, or the call fails if no group has that name. For example,
        // renaming "Work" to "Home" when "Home" exists returns false.
        Function2<String, String, Boolean> onEdit = (oldGroupName, newGroupName) -> {
            if (oldGroupName.equals(newGroupName)) {
                return true;
            } else if (TaskFilters.findTaskByName(newGroupName, groups) != null) {
                return false;
            } else {
                TaskList task = TaskFilters.findTaskByName(oldGroupName, groups);
                if (task != null) {
                    task.setName(newGroupName);
                    tasksGroupsUseCase.updateGroup(task);
                    return true;
                } else {
                    return false;
                }
            }
        };

        EditTasksGroupDialog.factory.newEditDialog(groupName, onEdit)
            .show(getSupportFragmentManager(), "EditTaskGroupDialog");
    }

    private void showNewGroupDialog() {
        // Returns false when the name is taken. Otherwise the new custom group takes the DONE
        // group's position and DONE moves down by one, so DONE stays after it. For example, with
        // DONE at 5, the new group takes 5 and DONE becomes 6. If there is no DONE group, the new
        // group gets Integer.MAX_VALUE.
        Function1<String, Boolean> onCreate = groupName -> {
            // checking if such group exists
            if (TaskFilters.findTaskByName(groupName, groups) != null) return false;

            TaskList doneGroup = null;
            for (TaskList group : groups) {
                if (group.getFilter() == TaskList.Filter.DONE) {
                    doneGroup = group;
                    break;
                }
            }

            TaskList newTaskList = new TaskList(groupName);
            newTaskList.setPosition(doneGroup == null ? Integer.MAX_VALUE : doneGroup.getPosition());
            tasksGroupsUseCase.addGroup(newTaskList);
            getEventLogger().logEvent(new AnalyticsTracker.Event.NewCustomGroupAdded(groupName));
            if (doneGroup != null) {
                doneGroup.setPosition(doneGroup.getPosition() + 1);
                tasksGroupsUseCase.updateGroup(doneGroup);
            }

            return true;
        };

        EditTasksGroupDialog.factory.newCreateDialog(onCreate)
            .show(getSupportFragmentManager(), "NewTaskGroupDialog");

    }

    private void showGroupCantBeDisabledMessage() {
        ToastUtils.showToastText(getString(R.string.group_cant_be_disabled));
    }

    private void updateGroups(List<? extends TaskList> groups) {
        // The activity's list keeps its identity and receives the new elements, while the adapter
        // makes its own copy. The two lists are separate but hold the same TaskList objects, so
        // positions that commitOrder sets are seen through both.
        this.groups.clear();
        this.groups.addAll(groups);
        adapter.updateGroups(groups);
    }


    /**
     * Holds its own list of groups and forwards row events, as positions, to the injected
     * callbacks.
     */
    private static final class TasksGroupsAdapter extends RecyclerView.Adapter<TasksGroupViewHolder> {
        private List<TaskList> groups;
        private final Context context;
        private final ItemTouchHelper itemTouchHelper;
        private final Function1<? super Integer, Unit> onSwitchClick;
        private final Function1<? super Integer, Unit> onGroupClicked;
        private final Function1<? super List<? extends TaskList>, Unit> onGroupsOrderChanged;

        /**
         * -1 until the first long press; after that it holds the last long-pressed row and is
         * never reset.
         */
        private int selectedPosition = -1;

        TasksGroupsAdapter(
            List<TaskList> groups,
            Context context,
            ItemTouchHelper itemTouchHelper,
            Function1<? super Integer, Unit> onSwitchClick,
            Function1<? super Integer, Unit> onGroupClicked,
            Function1<? super List<? extends TaskList>, Unit> onGroupsOrderChanged) {
            this.groups = groups;
            this.context = context;
            this.itemTouchHelper = itemTouchHelper;
            this.onSwitchClick = onSwitchClick;
            this.onGroupClicked = onGroupClicked;
            this.onGroupsOrderChanged = onGroupsOrderChanged;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }

        @Override
        public TasksGroupViewHolder onCreateViewHolder(ViewGroup container, int itemType) {
            return new TasksGroupViewHolder(container, context);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(TasksGroupViewHolder holder, int position) {
            // Each listener captures the position and group from the time of binding, so callbacks
            // report where the row was when it was last bound.
            TaskList group = groups.get(position);
            holder.bind(group.getName(), group.getVisible());

            holder.getSwitchView().setOnClickListener(view -> {
                onSwitchClick.invoke(position);

                // prevent switch from changing it's state by itself
                if (group.getFilter() != TaskList.Filter.All && group.getFilter() != TaskList.Filter.DONE) {
                    // Uses the same All/DONE test as onGroupSwitchClicked. For the groups whose
                    // visibility the activity just changed, the switch's checked state is inverted
                    // here; All and DONE, which the activity leaves unchanged, are skipped.
                    holder.getSwitchView().setChecked(!holder.getSwitchView().isChecked());
                }
            });
            holder.itemView.setOnClickListener(view -> onGroupClicked.invoke(position));
            // Returning false leaves the long click unconsumed, so the registered context menu
            // still opens for the position saved here.
            holder.itemView.setOnLongClickListener(view -> {
                setSelectedPosition(position);
                return false;
            });

            // A drag starts on the first touch-down on the handle, with no long press needed;
            // returning false lets the touch go on to other handlers.
            holder.getDragHandleView().setOnTouchListener((view, event) -> {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    itemTouchHelper.startDrag(holder);
                }
                return false;
            });
        }

        public void updateGroups(List<? extends TaskList> updatedGroups) {
            // Copies the incoming list so the adapter can reorder it during drags, then redraws
            // all rows.
            this.groups = new ArrayList<>(updatedGroups);
            notifyDataSetChanged();
        }

        public void onItemMoved(int fromPosition, int toPosition) {
            // Moves one entry and animates just that move. For example, moving from 0 to 2 in
            // [A,B,C] gives [B,C,A]. The positions stored in the groups stay unchanged until
            // commitOrder.
            TaskList group = groups.get(fromPosition);
            groups.remove(fromPosition);
            groups.add(toPosition, group);
            notifyItemMoved(fromPosition, toPosition);
        }

        public void commitOrder() {
            // Rewrites each group's position to its current index, so [B,C,A] gets 0, 1 and 2,
            // then passes the whole list to the order callback, which saves it.
            for (int index = 0; index < groups.size(); index++) {
                groups.get(index).setPosition(index);
            }
            onGroupsOrderChanged.invoke(groups);
        }
    }

    private static final class TasksGroupViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final Switch switchView;
        private final ImageView dragHandleView;

        TasksGroupViewHolder(ViewGroup container, Context context) {
            // Inflates the row layout without attaching it to the parent, because RecyclerView
            // attaches rows itself.
            super(LayoutInflater.from(context).inflate(R.layout.edit_tasks_groups_recycler_view_item, container, false));
            titleView = (TextView) itemView.findViewById(R.id.group_title);
            switchView = (Switch) itemView.findViewById(R.id.group_switch);
            dragHandleView = (ImageView) itemView.findViewById(R.id.dragHandle);
            // The setOnClickListener call in onBindViewHolder makes the switch clickable again, so
            // clicks still reach that listener.
            switchView.setClickable(false);
        }

        public void bind(String name, boolean isVisible) {
            titleView.setText(name);
            switchView.setChecked(isVisible);
        }

        public ImageView getDragHandleView() {
            return dragHandleView;
        }

        public Switch getSwitchView() {
            return switchView;
        }
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Opens this screen through the app's startActivityWithAnimation helper, with a plain
         * intent that carries no extras.
         */
        public static void start(Context context) {
            ExtensionsKt.startActivityWithAnimation(context, new Intent(context, TasksGroupsListActivity.class));
        }
    }
}
