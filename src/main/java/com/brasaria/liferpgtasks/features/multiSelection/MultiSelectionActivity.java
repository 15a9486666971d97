/*
 * Lets the user pick items of one kind, such as characteristics, skills, task groups, inventory
 * items, tasks, subtasks or friends, and hands the picked ones back to the calling screen. The
 * nested launcher packs the starting selection, the kind and the options into an Intent, and
 * onCreate reads them back. loadItems then chooses a source Observable by kind and combines it
 * with a debounced search query that marks each item visible or hidden. updateItems carries
 * earlier impact values over, drops forbidden ids and hands the list to the adapter. The items
 * field seeds that carry-over and, for the two friend kinds, is the source itself. On back or OK,
 * every item with impact above zero goes back as the result, together with the caller's payload.
 */
package com.brasaria.liferpgtasks.features.multiSelection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.controllers.CharacteristicRepository;
import com.brasaria.liferpgtasks.controllers.InventoryController;
import com.brasaria.liferpgtasks.controllers.SkillRepository;
import com.brasaria.liferpgtasks.controllers.TaskGroupRepository;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.features.tasks.editTask.EditTaskActivity;
import com.brasaria.liferpgtasks.model.Characteristic;
import com.brasaria.liferpgtasks.model.InventoryItem;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.TaskList;
import com.brasaria.liferpgtasks.util.AppPreferences2;
import com.brasaria.liferpgtasks.util.ConfirmDialogs;
import com.brasaria.liferpgtasks.view.activities.EditCharacteristicActivity;
import com.brasaria.liferpgtasks.view.activities.EditInventoryItemActivity;
import com.brasaria.liferpgtasks.view.activities.EditSkillActivity;
import com.brasaria.liferpgtasks.view.activities.ThemedActivity;
import com.brasaria.liferpgtasks.view.dialogs.EditTasksGroupDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;

public final class MultiSelectionActivity extends ThemedActivity {

    /**
     * Used by other screens to start this activity, and by onCreate to read the item list back out
     * of a Bundle.
     */
    public static final MultiSelectionLauncher LAUNCHER = new MultiSelectionLauncher(null);
    /**
     * Read in onCreate. loadItems, setTitleForType, onAddItem and the menu all switch on it.
     */
    private ItemsType type;
    /**
     * Stays null unless the parent id extra was set, which only startForSubtasks does.
     */
    private UUID parentTaskId;
    /**
     * When true, the parent's current subtasks are not preselected at impact 100 in
     * createSubtasksSource.
     */
    private boolean overrideSubtasks;
    private final MultiSelectionAdapter adapter = new MultiSelectionAdapter();
    /**
     * Starts as the caller's selection or the saved state, then setItems replaces it on each
     * emission. updateItems copies earlier impacts from it by id.
     */
    private ArrayList<MultiSelectionItem> items = new ArrayList<>();
    /**
     * Ids are matched as strings against MultiSelectionItem ids. An empty list hides nothing.
     */
    private List<String> forbiddenIds = Collections.emptyList();
    private boolean showImpact = true;
    /**
     * Starts with an empty query so the combined stream in loadItems can emit before any typing,
     * and a case-insensitive contains with an empty query matches every title.
     */
    private final BehaviorSubject<String> searchQuerySubject = BehaviorSubject.create("");

    /**
     * Constants travel through the Intent as toString names and come back through valueOf, so
     * renaming one changes the extra's value.
     */
    public enum ItemsType {
        CHARACTERISTIC, SKILL, TASKS_GROUP, CUSTOM_TASKS_GROUPS, INVENTORY_ITEM, SUBTASKS, TASKS, FRIENDS, FRIENDS_GROUPS
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_impact_selection);
        applyStatusBarColor();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // After recreation, the saved Bundle holds the adapter's items under the same key, so
        // impacts chosen before a rotation survive.
        items = LAUNCHER.readItems(savedInstanceState != null ? savedInstanceState : getIntent().getExtras());
        // The kind is always read from the launch Intent, never from saved state. valueOf throws
        // if the extra is absent or names no constant.
        type = ItemsType.valueOf(getIntent().getExtras().getString("ITEMS_TYPE_TAG"));
        showImpact = getIntent().getExtras().getBoolean("SHOW_IMPACT_TAG");
        String parentId = getIntent().getExtras().getString("PARENT_TASK_ID_TAG");
        parentTaskId = parentId == null ? null : ExtensionsKt.parseUuid(parentId);
        overrideSubtasks = getIntent().getExtras().getBoolean("OVERRIDE_SUBTASKS_TAG");
        // Optional extra: start adds it only for a non-null list, and startForSubtasks never adds
        // it.
        ArrayList<String> forbiddenItemsIds = getIntent().getExtras().getStringArrayList("FORBIDDEN_ITEMS_IDS_TAG");
        if (forbiddenItemsIds != null) {
            forbiddenIds = forbiddenItemsIds;
        }

        // Runs after every extra has been read, because loadItems and updateItems depend on type,
        // items, forbiddenIds and showImpact.
        setupRecyclerView();
        loadItems();
        setTitleForType();
        ExtensionsKt.createLogTag(this).d("Created");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menu != null) {
            // Clearing first keeps repeated menu creation from stacking duplicate entries.
            menu.clear();
        }
        getMenuInflater().inflate(R.menu.menu_impact_selection, menu);
        MenuItem addItem = menu == null ? null : menu.findItem(R.id.add_item);
        if (addItem != null) {
            // Friend kinds get no add button, and onAddItem has no branch for them either.
            List<ItemsType> hiddenAddTypes = Arrays.asList(ItemsType.FRIENDS, ItemsType.FRIENDS_GROUPS);
            addItem.setVisible(!hiddenAddTypes.contains(type));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.add_item) {
            onAddItem();
            return true;
        } else if (itemId == R.id.ok_button) {
            finishWithSelection();
            return true;
        } else if (itemId == R.id.search) {
            setupSearch();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves every adapter item, including those not selected, under the key readItems looks
        // for in onCreate.
        savedInstanceState.putParcelableArrayList("IMPACT_ITEM_LIST_TAG", adapter.getItems());
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search. Otherwise it confirms the selection the same way OK
        // does, so it never cancels.
        if (((Toolbar) findViewById(R.id.searchToolbar)).getVisibility() == View.VISIBLE) {
            closeSearch();
        } else {
            finishWithSelection();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ExtensionsKt.createLogTag(this).d("Resumed");
    }

    private void showNewGroupDialog() {
        // The dialog's name handler is the shared GroupNameCreator, which stores the group itself.
        EditTasksGroupDialog.factory.newCreateDialog(GroupNameCreator.INSTANCE)
                .show(getSupportFragmentManager(), "NewTaskGroupDialog");
    }

    /**
     * Runs on each press of the search item, swapping the toolbars and replacing the SearchView
     * listeners each time.
     */
    private void setupSearch() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ExtensionsKt.fadeOutAndGone(toolbar, false);
        Toolbar searchToolbar = (Toolbar) findViewById(R.id.searchToolbar);
        ExtensionsKt.fadeInAndVisible(searchToolbar, false);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        setRootViewFitsWindow(true, recyclerView);
        SearchView searchView = (SearchView) findViewById(R.id.searchView);
        searchView.requestFocus();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke pushes the text, but the 250 ms debounce in loadItems means
                // filtering happens only after a pause in typing.
                searchQuerySubject.onNext(newText);
                return true;
            }
        });
        searchView.setOnCloseListener(() -> {
            searchQuerySubject.onNext("");
            // Returning false lets the SearchView carry out its own close handling after the query
            // is reset.
            return false;
        });
        searchToolbar.setNavigationOnClickListener(view -> closeSearch());
    }

    private void finishWithSelection() {
        List<MultiSelectionItem> selectedItems = new ArrayList<>();
        for (MultiSelectionItem item : adapter.getItems()) {
            // Only positive impacts count as chosen. Items created at -1, or set to 0, are left
            // out.
            if (item.getImpactValue() > 0) {
                selectedItems.add(item);
            }
        }
        // More than nine friends shows an error and keeps the screen open. For example, ten chosen
        // friends return no result at all.
        if (type == ItemsType.FRIENDS && selectedItems.size() > 9) {
            ConfirmDialogs.INSTANCE.showTooManyMembersError(this, "9");
            return;
        }
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("IMPACT_ITEM_LIST_TAG", new ArrayList<>(selectedItems));
        // Returns the payload from the launch Intent unchanged, so the caller can match this
        // result to its request. The cast selects the Parcelable putExtra overload.
        intent.putExtra("PAYLOAD_TAG", (Parcelable) getIntent().getParcelableExtra("PAYLOAD_TAG"));
        setResult(Activity.RESULT_OK, intent);
        ExtensionsKt.finishActivityWithTransition(this);
    }

    private void closeSearch() {
        ((SearchView) findViewById(R.id.searchView)).setQuery("", false);
        // Pushes the empty query directly so every item becomes visible again once the debounce
        // passes.
        searchQuerySubject.onNext("");
        Toolbar searchToolbar = (Toolbar) findViewById(R.id.searchToolbar);
        ExtensionsKt.fadeOutAndGone(searchToolbar, false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ExtensionsKt.fadeInAndVisible(toolbar, false);
    }

    private void setupRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Must follow the read of showImpact in onCreate, since the adapter takes the flag only
        // here.
        adapter.setImpactEnabled(showImpact);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only the start of a user drag triggers this, not flings or idle state changes.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    setRootViewFitsWindow(false, (Toolbar) findViewById(R.id.toolbar));
                }
            }
        });
    }

    private Observable<List<MultiSelectionItem>> createCharacteristicsSource() {
        return new CharacteristicRepository().getAllCharacteristics().map(characteristics -> {
            List<MultiSelectionItem> result = new ArrayList<>(characteristics.size());
            for (Characteristic characteristic : characteristics) {
                // Every fresh item starts at impact -1, meaning not chosen. updateItems later
                // restores any earlier value for the same id.
                result.add(new MultiSelectionItem(characteristic.getTitle(), characteristic.getId().toString(), -1, false, 8, null));
            }
            return result;
        });
    }

    private Observable<List<MultiSelectionItem>> createCustomGroupsSource() {
        return new TaskGroupRepository().getCustomGroups().map(groups -> {
            List<MultiSelectionItem> result = new ArrayList<>(groups.size());
            for (TaskList group : groups) {
                result.add(new MultiSelectionItem(group.getName(), group.getId().toString(), -1, false, 8, null));
            }
            return result;
        });
    }

    private Observable<List<MultiSelectionItem>> createInventorySource() {
        return new InventoryController().observeItems().map(inventoryItems -> {
            List<MultiSelectionItem> result = new ArrayList<>(inventoryItems.size());
            for (InventoryItem inventoryItem : inventoryItems) {
                result.add(new MultiSelectionItem(inventoryItem.getTitle(), inventoryItem.getItemId().toString(), -1, false, 8, null));
            }
            return result;
        });
    }

    // Carries previously chosen impacts over to the fresh items and hides forbidden ones.
    private void updateItems(List<MultiSelectionItem> list) {
        for (MultiSelectionItem existingItem : items) {
            for (MultiSelectionItem item : list) {
                // Matches by id, not by object, because each emission builds new items. For
                // example, an old item "a" at 100 turns a fresh item "a" at -1 into 100.
                if (Objects.equals(existingItem.getId(), item.getId())) {
                    item.setImpact(existingItem.getImpactValue());
                }
            }
        }
        ArrayList<MultiSelectionItem> allowedItems = new ArrayList<>();
        for (MultiSelectionItem item : list) {
            // Forbidden items are dropped from the stored list too, so any impact they had is not
            // carried to later emissions.
            if (!forbiddenIds.contains(item.getId())) {
                allowedItems.add(item);
            }
        }
        // The filtered list becomes the new items, so the next emission copies its impacts from
        // this one.
        setItems(allowedItems);
    }

    private void loadItems() {
        Observable<List<MultiSelectionItem>> selectionSource;
        switch (type) {
            case CHARACTERISTIC:
                selectionSource = createCharacteristicsSource();
                break;
            case SKILL:
                selectionSource = createSkillsSource();
                break;
            case TASKS_GROUP:
                selectionSource = createTaskGroupsSource();
                break;
            case CUSTOM_TASKS_GROUPS:
                selectionSource = createCustomGroupsSource();
                break;
            case INVENTORY_ITEM:
                selectionSource = createInventorySource();
                break;
            case TASKS:
                selectionSource = createTasksSource();
                break;
            case SUBTASKS:
                selectionSource = createSubtasksSource();
                break;
            case FRIENDS:
                selectionSource = createFriendsSource();
                break;
            case FRIENDS_GROUPS:
                // Both friend kinds show only the list the caller passed in, with no repository
                // behind it.
                selectionSource = createFriendsSource();
                break;
            default:
                // Every constant is covered above, so this branch is reached only if a constant is
                // added without a case.
                throw new NoWhenBranchMatchedException();
        }

        // combineLatest re-emits whenever either the source or the debounced query changes,
        // re-marking visibility on the same items each time. The result is moved to the main
        // thread because updateItems updates the adapter.
        getSubscriptions().add(
                Observable.combineLatest(
                        selectionSource,
                        searchQuerySubject.debounce(250L, TimeUnit.MILLISECONDS),
                        (impactItems, searchQuery) -> {
                            for (MultiSelectionItem item : impactItems) {
                                // Case-insensitive substring test. For example, query "run" keeps
                                // "Morning Run" visible and hides "Read".
                                item.setVisible(StringsKt.contains(item.getDisplayTitle(), searchQuery, true));
                            }
                            return impactItems;
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(loadedItems -> updateItems(loadedItems))
        );
    }

    private Observable<List<MultiSelectionItem>> createFriendsSource() {
        // Emits once a snapshot of items as it stood when loadItems ran, which is the list read in
        // onCreate.
        return Observable.just(items);
    }

    private Observable<List<MultiSelectionItem>> createSkillsSource() {
        return new SkillRepository().getAllSkills(false).map(skills -> {
            // Preference 0 sorts by name and 1 by level. Any other value keeps the repository's
            // order. The emitted list itself is sorted in place.
            int sorting = AppPreferences2.getSkillsSorting();
            if (sorting == 0) {
                Collections.sort(skills, Skill.byName);
            } else if (sorting == 1) {
                Collections.sort(skills, Skill.byLevel);
            }
            List<MultiSelectionItem> result = new ArrayList<>(skills.size());
            for (Skill skill : skills) {
                result.add(new MultiSelectionItem(skill.getTitle2(), skill.getId().toString(), -1, false, 8, null));
            }
            return result;
        });
    }

    private Observable<List<MultiSelectionItem>> createSubtasksSource() {
        return new TaskUseCase().loadPendingTasks(false).map(tasks -> {
            Task2 parent = null;
            for (Task2 task : tasks) {
                // When parentTaskId is null, no task is found unless a task's id is also null, so
                // nothing is preselected or removed.
                if (Objects.equals(task.getId(), parentTaskId)) {
                    parent = task;
                    break;
                }
            }
            List<UUID> parentSubtasksIds = null;
            if (parent != null) {
                List<Task2> subtasks = parent.getSubtasks();
                if (subtasks != null) {
                    parentSubtasksIds = new ArrayList<>(subtasks.size());
                    for (Task2 subtask : subtasks) {
                        parentSubtasksIds.add(subtask.getId());
                    }
                }
            }
            // A missing parent or a null subtask list both leave no preselected ids.
            if (parentSubtasksIds == null) {
                parentSubtasksIds = Collections.emptyList();
            }
            List<Task2> tasksToShow = new ArrayList<>(tasks);
            if (parent != null) {
                // Works on a copy, so the repository's emitted list is not changed. For example,
                // with parent P holding A and B, and task Q holding P, the list P, Q, A, B, C
                // keeps only A, B and C.
                removeTaskWithChildren(parent, tasksToShow);
            }
            List<MultiSelectionItem> result = new ArrayList<>(tasksToShow.size());
            for (Task2 task : tasksToShow) {
                // The parent's current subtasks start at 100, so they count as chosen. Earlier
                // impacts from items still replace this in updateItems.
                int impact = parentSubtasksIds.contains(task.getId()) && !overrideSubtasks ? 100 : -1;
                result.add(new MultiSelectionItem(task.getTitle(), task.getId().toString(), impact, false, 8, null));
            }
            return new ArrayList<>(result);
        });
    }

    private Observable<List<MultiSelectionItem>> createTasksSource() {
        // Lists every pending task with nothing preselected, unlike the subtasks source.
        return new TaskUseCase().loadPendingTasks(false).map(tasks -> {
            List<MultiSelectionItem> result = new ArrayList<>(tasks.size());
            for (Task2 task : tasks) {
                result.add(new MultiSelectionItem(task.getTitle(), task.getId().toString(), -1, false, 8, null));
            }
            return new ArrayList<>(result);
        });
    }

    private Observable<List<MultiSelectionItem>> createTaskGroupsSource() {
        // getGroups, unlike the custom-groups source, which uses getCustomGroups.
        return new TaskGroupRepository().getGroups().map(groups -> {
            List<MultiSelectionItem> result = new ArrayList<>(groups.size());
            for (TaskList group : groups) {
                result.add(new MultiSelectionItem(group.getName(), group.getId().toString(), -1, false, 8, null));
            }
            return result;
        });
    }

    private void onAddItem() {
        switch (type) {
            case CHARACTERISTIC:
                EditCharacteristicActivity.start(this);
                break;
            case SKILL:
                EditSkillActivity.start(this);
                break;
            case TASKS_GROUP:
            case CUSTOM_TASKS_GROUPS:
                showNewGroupDialog();
                break;
            case INVENTORY_ITEM:
                EditInventoryItemActivity.start(this, null);
                break;
            case TASKS:
            case SUBTASKS:
                // Both task kinds open the task editor through startForSubtask with a null
                // argument.
                EditTaskActivity.startForSubtask(this, null);
                break;
            default:
                break;
        }
    }

    private void setItems(ArrayList<MultiSelectionItem> items) {
        // Keeps the field and the adapter on the same list, so the saved state and the next
        // carry-over see the same impacts.
        this.items = items;
        adapter.setItems(items, type);
    }

    // Removes the task and, recursively, every task that has it as a subtask.
    private void removeTaskWithChildren(Task2 task, List<Task2> list) {
        // The task is removed before the scan, so it can no longer be found as a candidate in this
        // call or in deeper ones.
        list.remove(task);
        List<Task2> children = new ArrayList<>();
        for (Task2 candidate : list) {
            // Compares Task2 objects through the subtask list's contains, not ids, so the match
            // depends on how Task2 defines equality.
            if (candidate.getSubtasks().contains(task)) {
                children.add(candidate);
            }
        }
        for (Task2 child : children) {
            removeTaskWithChildren(child, list);
        }
    }

    private void setTitleForType() {
        ActionBar actionBar;
        switch (type) {
            case CHARACTERISTIC:
                actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setTitle(getString(R.string.select_key_characteristic));
                }
                break;
            case SKILL:
                actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setTitle(getString(R.string.skill_choosing));
                }
                break;
            case TASKS_GROUP:
            case CUSTOM_TASKS_GROUPS:
                actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setTitle(getString(R.string.select_groups));
                }
                break;
            case INVENTORY_ITEM:
                actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setTitle(getString(R.string.inventory_items));
                }
                break;
            case TASKS:
                actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setTitle(getString(R.string.select_tasks));
                }
                break;
            case SUBTASKS:
                actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setTitle(getString(R.string.select_subtasks));
                }
                break;
            case FRIENDS:
                actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setTitle(getString(R.string.friends_selection_screen_title));
                }
                break;
            case FRIENDS_GROUPS:
                // FRIENDS_GROUPS shares the group-selection title with the two task group kinds.
                actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setTitle(getString(R.string.select_groups));
                }
                break;
            default:
                break;
        }
    }

    public static final class MultiSelectionLauncher {
        private MultiSelectionLauncher() {
        }

        /**
         * Only the LAUNCHER field calls this, passing null. The marker is ignored.
         */
        public MultiSelectionLauncher(DefaultConstructorMarker marker) {
            this();
        }

        // Substitutes the default arguments whose bits are set in the mask.
        public static void startWithDefaults(MultiSelectionLauncher launcher, Activity activity, int requestCode,
                                             ArrayList<MultiSelectionItem> items, ItemsType type, boolean showImpact,
                                             List<String> forbiddenItemsIds, Parcelable payload, int mask, Object marker) {
            // Bit 0x10 forces showImpact to true, 0x20 drops the forbidden list and 0x40 drops the
            // payload. For example, mask 0x30 starts with impact shown and nothing forbidden, but
            // keeps the given payload.
            launcher.start(activity, requestCode, items, type, (mask & 0x10) != 0 ? true : showImpact,
                    (mask & 0x20) != 0 ? null : forbiddenItemsIds, (mask & 0x40) != 0 ? null : payload);
        }

        // Substitutes the default arguments whose bits are set in the mask.
        public static void startForSubtasksWithDefaults(MultiSelectionLauncher launcher, Activity activity, UUID parentId,
                                                        ArrayList<MultiSelectionItem> items, boolean overrideSubtasks,
                                                        int mask, Object marker) {
            // Bit 8 forces overrideSubtasks to false. The marker argument is ignored.
            launcher.startForSubtasks(activity, parentId, items, (mask & 8) != 0 ? false : overrideSubtasks);
        }

        public final ArrayList<MultiSelectionItem> readItems(Bundle bundle) {
            // A null Bundle, or one without the list, goes to orEmptyList in place of a list.
            return ExtensionsKt.orEmptyList(bundle == null ? null : bundle.<MultiSelectionItem>getParcelableArrayList("IMPACT_ITEM_LIST_TAG"));
        }

        public final <T extends Parcelable> T readPayload(Bundle bundle) {
            // The type argument is not checked against the stored object, so a wrong T fails only
            // where the value is used.
            return bundle == null ? null : bundle.<T>getParcelable("PAYLOAD_TAG");
        }

        public final void start(Activity activity, int requestCode, ArrayList<MultiSelectionItem> items, ItemsType type,
                                boolean showImpact, List<String> forbiddenItemsIds, Parcelable payload) {
            Intent intent = new Intent(activity, MultiSelectionActivity.class);
            intent.putParcelableArrayListExtra("IMPACT_ITEM_LIST_TAG", items);
            // Stored by name so onCreate can rebuild it with ItemsType.valueOf.
            intent.putExtra("ITEMS_TYPE_TAG", type.toString());
            intent.putExtra("SHOW_IMPACT_TAG", showImpact);
            intent.putExtra("PAYLOAD_TAG", payload);
            // Copied into an ArrayList because the Intent extra needs that type. Without the
            // extra, onCreate keeps the empty default.
            if (forbiddenItemsIds != null) {
                intent.putStringArrayListExtra("FORBIDDEN_ITEMS_IDS_TAG", new ArrayList<>(forbiddenItemsIds));
            }
            ExtensionsKt.startActivityForResultWithAnimation(activity, intent, requestCode);
        }

        public final void startForSubtasks(Activity activity, UUID parentId, ArrayList<MultiSelectionItem> items,
                                           boolean overrideSubtasks) {
            Intent intent = new Intent(activity, MultiSelectionActivity.class);
            intent.putParcelableArrayListExtra("IMPACT_ITEM_LIST_TAG", items);
            intent.putExtra("ITEMS_TYPE_TAG", ItemsType.SUBTASKS.toString());
            // Subtask picking always hides impact and sends neither a payload nor a forbidden
            // list.
            intent.putExtra("SHOW_IMPACT_TAG", false);
            // A null parent id leaves parentTaskId null in onCreate, so no task is preselected or
            // removed.
            intent.putExtra("PARENT_TASK_ID_TAG", parentId == null ? null : parentId.toString());
            intent.putExtra("OVERRIDE_SUBTASKS_TAG", overrideSubtasks);
            // The request code is fixed, so callers must check 9106 when the result arrives.
            ExtensionsKt.startActivityForResultWithAnimation(activity, intent, 9106);
        }
    }
}
