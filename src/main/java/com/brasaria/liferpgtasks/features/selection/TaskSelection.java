/*
 * Tracks a multi-item selection drawn from many kinds of list items and turns it into bulk
 * actions: complete, fail, skip, delete, duplicate, edit, hide, share, assign and group changes.
 * Views add items through toggleSelection, and every change or clear is pushed to registered
 * listeners along with the live selected list. Each action inspects the runtime kind of the
 * selected items to pick a repository, launcher, dialog or editor screen. Most actions clear the
 * selection once they finish, either right away or from a dialog or launcher callback. Duplicating
 * several items runs as a chain through processNextItem, moving one item at a time.
 */
package com.brasaria.liferpgtasks.features.selection;

import com.google.firebase.auth.FirebaseUser;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.SelectableItemId;
import com.brasaria.liferpgtasks.controllers.AchievementManager;
import com.brasaria.liferpgtasks.controllers.CharacteristicRepository;
import com.brasaria.liferpgtasks.controllers.FriendTaskManager;
import com.brasaria.liferpgtasks.controllers.GroupRepository;
import com.brasaria.liferpgtasks.controllers.InventoryController;
import com.brasaria.liferpgtasks.controllers.NoteRepository;
import com.brasaria.liferpgtasks.controllers.RewardsInteractor;
import com.brasaria.liferpgtasks.controllers.SkillRepository;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker;
import com.brasaria.liferpgtasks.execution.date.ChangeExecutionDateDialog;
import com.brasaria.liferpgtasks.taskexecution.list.TaskItemActions;
import com.brasaria.liferpgtasks.features.calendar.SelectableTaskRecurrence;
import com.brasaria.liferpgtasks.features.friends.friendDetails.FriendListItem;
import com.brasaria.liferpgtasks.features.friends.friendsGroups.friendsGroupView.TaskInFriendsGroup;
import com.brasaria.liferpgtasks.features.tasks.editTask.EditTaskActivity;
import com.brasaria.liferpgtasks.features.tasks.performTask.PerformTaskLauncher;
import com.brasaria.liferpgtasks.features.tasks.taskNotes.EditTaskNoteActivity;
import com.brasaria.liferpgtasks.features.tasks.taskNotes.TaskNotesActivity;
import com.brasaria.liferpgtasks.firebase.AuthManager;
import com.brasaria.liferpgtasks.model.Quest;
import com.brasaria.liferpgtasks.model.Characteristic;
import com.brasaria.liferpgtasks.model.FriendModel;
import com.brasaria.liferpgtasks.model.SelectableFriend;
import com.brasaria.liferpgtasks.model.FriendsGroup;
import com.brasaria.liferpgtasks.model.InventoryItem;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.Task;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.TaskExecution;
import com.brasaria.liferpgtasks.model.TaskNote;
import com.brasaria.liferpgtasks.util.ConfirmDialogs;
import com.brasaria.liferpgtasks.util.ToastUtils;
import com.brasaria.liferpgtasks.view.activities.EditCharacteristicActivity;
import com.brasaria.liferpgtasks.view.activities.EditInventoryItemActivity;
import com.brasaria.liferpgtasks.view.activities.EditRewardActivity;
import com.brasaria.liferpgtasks.view.activities.EditSkillActivity;
import com.brasaria.liferpgtasks.view.activities.ThemedActivity;
import com.brasaria.liferpgtasks.view.activities.achievements.EditAchievementActivity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public final class TaskSelection {
    /**
     * Callbacks told about each selection change. LinkedHashSet keeps them in insertion order and
     * drops a listener that is added twice. A listener that adds or removes a listener while being
     * notified breaks the iteration with a ConcurrentModificationException.
     */
    private final Set<Function1<? super List<? extends SelectableItemId>, Unit>> listeners = new LinkedHashSet<>();
    /**
     * Holds the selection in the order items were picked. Actions that look only at the first item
     * depend on this order. Entries count as the same item when their getIdString values are
     * equal.
     */
    private final List<SelectableItemId> selectedItems = new ArrayList<>();
    /**
     * Each repository or use case below comes from a kotlin Lazy: its initializer runs on the
     * first getValue call and the result is cached. Its private getter casts that result to the
     * type it returns.
     */
    private final Lazy taskUseCase$delegate = LazyKt.lazy(NewSelectionItemState.INSTANCE);
    private final Lazy skillUseCase$delegate = LazyKt.lazy(NewSelectionItemStateX.INSTANCE);
    private final Lazy characteristicUseCase$delegate = LazyKt.lazy(NewSelectionGroupState.INSTANCE);
    private final Lazy rewardUseCase$delegate = LazyKt.lazy(NewSelectionItemStateW.INSTANCE);
    private final Lazy achievementUseCase$delegate = LazyKt.lazy(DefaultSelectionState.INSTANCE);
    private final Lazy inventoryUseCase$delegate = LazyKt.lazy(NewSelectionItemStateO.INSTANCE);
    private final Lazy taskNoteUseCase$delegate = LazyKt.lazy(NewTaskSelectionState.INSTANCE);
    private final Lazy friendTaskUseCase$delegate = LazyKt.lazy(NewSelectionItemStateM.INSTANCE);
    private final Lazy taskRepository$delegate = LazyKt.lazy(NewSelectionItemStateL.INSTANCE);

    /**
     * The getters below only unwrap their Lazy field. The first call to one of them builds its
     * dependency, so a selection that never runs an action never creates it.
     */
    private final AchievementManager getAchievementUseCase() {
        return (AchievementManager) achievementUseCase$delegate.getValue();
    }

    private final CharacteristicRepository getCharacteristicUseCase() {
        return (CharacteristicRepository) characteristicUseCase$delegate.getValue();
    }

    private final GroupRepository getTaskRepository() {
        return (GroupRepository) taskRepository$delegate.getValue();
    }

    private final FriendTaskManager getFriendTaskUseCase() {
        return (FriendTaskManager) friendTaskUseCase$delegate.getValue();
    }

    private final InventoryController getInventoryUseCase() {
        return (InventoryController) inventoryUseCase$delegate.getValue();
    }

    private final RewardsInteractor getRewardUseCase() {
        return (RewardsInteractor) rewardUseCase$delegate.getValue();
    }

    private final SkillRepository getSkillUseCase() {
        return (SkillRepository) skillUseCase$delegate.getValue();
    }

    private final NoteRepository getTaskNoteUseCase() {
        return (NoteRepository) taskNoteUseCase$delegate.getValue();
    }

    private final TaskUseCase getTaskUseCase() {
        return (TaskUseCase) taskUseCase$delegate.getValue();
    }

    // Static accessors used by the callback classes of this selection.
    public static final void access$removeItemAndContinue(List list, TaskSelection taskSelection, ThemedActivity activity, SelectableItemId item) {
        removeItemAndContinue(list, taskSelection, activity, item);
    }

    /**
     * Static passthroughs that expose the private lazy getters to helper objects that receive a
     * TaskSelection.
     */
    public static final AchievementManager access$getAchievementUseCase(TaskSelection taskSelection) {
        return taskSelection.getAchievementUseCase();
    }

    public static final CharacteristicRepository access$getCharacteristicUseCase(TaskSelection taskSelection) {
        return taskSelection.getCharacteristicUseCase();
    }

    public static final GroupRepository access$getTaskRepository(TaskSelection taskSelection) {
        return taskSelection.getTaskRepository();
    }

    public static final FriendTaskManager access$getFriendTaskUseCase(TaskSelection taskSelection) {
        return taskSelection.getFriendTaskUseCase();
    }

    public static final InventoryController access$getInventoryUseCase(TaskSelection taskSelection) {
        return taskSelection.getInventoryUseCase();
    }

    public static final RewardsInteractor access$getRewardUseCase(TaskSelection taskSelection) {
        return taskSelection.getRewardUseCase();
    }

    public static final SkillRepository access$getSkillUseCase(TaskSelection taskSelection) {
        return taskSelection.getSkillUseCase();
    }

    public static final NoteRepository access$getTaskNoteUseCase(TaskSelection taskSelection) {
        return taskSelection.getTaskNoteUseCase();
    }

    public static final TaskUseCase access$getTaskUseCase(TaskSelection taskSelection) {
        return taskSelection.getTaskUseCase();
    }

    /**
     * Listeners are not called when they are added. They first hear about the selection on the
     * next toggle or clear.
     */
    public final void addListener(Function1<? super List<? extends SelectableItemId>, Unit> listener) {
        this.listeners.add(listener);
    }

    /**
     * Empties the list and then notifies every listener. Many actions call this, so listeners see
     * an empty list after most bulk actions.
     */
    public final void clearSelection() {
        this.selectedItems.clear();
        // Each listener gets the backing list itself, not a copy, so a listener that keeps the
        // reference will see later changes.
        Iterator<Function1<? super List<? extends SelectableItemId>, Unit>> it = this.listeners.iterator();
        while (it.hasNext()) {
            Function1<? super List<? extends SelectableItemId>, Unit> listener = it.next();
            listener.invoke(getSelectedItems());
        }
    }

    /**
     * Starts the selected tasks through the launcher's dialog-based path. All items of the first
     * item's kind are gathered, and their ids are converted to UUIDs before launch.
     */
    public final void completeSelected(ThemedActivity activity) {
        // Only the kind of the first item decides the action. Selected items of other kinds are
        // ignored, and a first item with no branch here, such as a SelectableTaskRecurrence, performs nothing.
        // Past the null check the selection is always cleared.
        SelectableItemId item = CollectionsKt.firstOrNull(this.selectedItems);
        if (item == null) {
            return;
        }
        if (item instanceof SelectableTask) {
            // Example: a selection of [task A, skill S, task B] gives [A, B]. The skill is skipped
            // because only SelectableTask entries pass the filter.
            ArrayList arrayList = new ArrayList<>();
            for (Object obj : this.selectedItems) {
                if (obj instanceof SelectableTask) {
                    arrayList.add(obj);
                }
            }
            PerformTaskLauncher launcher = PerformTaskLauncher.INSTANCE;
            // The id list is a new ArrayList, so the clearSelection at the end of the method,
            // which empties selectedItems, leaves the list already handed to the launcher intact.
            ArrayList arrayList2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                arrayList2.add(((SelectableTask) it.next()).getTask().getId());
            }
            // The trailing 4 and null leave the launcher's third parameter at its default. The
            // callback object receives the activity.
            PerformTaskLauncher.startTasksWithDialog$default(launcher, arrayList2, activity, null, new ActivityRefreshActionI(activity), 4, null);
        } else if (item instanceof FriendListItem.SharedTaskItem) {
            ArrayList arrayList3 = new ArrayList<>();
            for (Object obj2 : this.selectedItems) {
                if (obj2 instanceof FriendListItem.SharedTaskItem) {
                    arrayList3.add(obj2);
                }
            }
            PerformTaskLauncher launcher = PerformTaskLauncher.INSTANCE;
            ArrayList arrayList4 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList3, 10));
            Iterator it2 = arrayList3.iterator();
            while (it2.hasNext()) {
                // Shared task items expose their id via getId, which parseUuid turns into a UUID.
                // Group tasks further down use getIdString for the same purpose.
                arrayList4.add(ExtensionsKt.parseUuid(((FriendListItem.SharedTaskItem) it2.next()).getId()));
            }
            PerformTaskLauncher.startTasksWithDialog$default(launcher, arrayList4, activity, null, new ActivityRefreshActionJ(activity), 4, null);
        } else if (item instanceof TaskInFriendsGroup) {
            ArrayList arrayList5 = new ArrayList<>();
            for (Object obj3 : this.selectedItems) {
                if (obj3 instanceof TaskInFriendsGroup) {
                    arrayList5.add(obj3);
                }
            }
            PerformTaskLauncher launcher = PerformTaskLauncher.INSTANCE;
            ArrayList arrayList6 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList5, 10));
            Iterator it3 = arrayList5.iterator();
            while (it3.hasNext()) {
                arrayList6.add(ExtensionsKt.parseUuid(((TaskInFriendsGroup) it3.next()).getIdString()));
            }
            PerformTaskLauncher.startTasksWithDialog$default(launcher, arrayList6, activity, null, new ActivityRefreshActionK(activity), 4, null);
        }
        clearSelection();
    }

    /**
     * Same first-item dispatch as completeSelected, except the tasks go through
     * startTasksSilently, and a calendar recurrence is failed through TaskItemActions. The
     * selection is cleared right after the launch, not when the launcher finishes.
     */
    public final void failSelected(ThemedActivity activity) {
        SelectableItemId item = CollectionsKt.firstOrNull(this.selectedItems);
        if (item == null) {
            return;
        }
        if (item instanceof SelectableTask) {
            ArrayList arrayList = new ArrayList<>();
            for (Object obj : this.selectedItems) {
                if (obj instanceof SelectableTask) {
                    arrayList.add(obj);
                }
            }
            PerformTaskLauncher launcher = PerformTaskLauncher.INSTANCE;
            ArrayList arrayList2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                arrayList2.add(((SelectableTask) it.next()).getTask().getId());
            }
            // Same default-argument pattern as in completeSelected. The refresh callback receives
            // the activity.
            PerformTaskLauncher.startTasksSilently$default(launcher, arrayList2, activity, null, new ActivityRefreshActionQ(activity), 4, null);
        } else if (item instanceof SelectableTaskRecurrence) {
            // Only this first recurrence is failed, together with its recurrence period. Any other
            // recurrences in the selection are left alone, although clearSelection below deselects
            // them too.
            new TaskItemActions(activity).performAction(TaskItemActions.Action.FAIL, ((SelectableTaskRecurrence) item).getTask(), ((SelectableTaskRecurrence) item).getRecurrencePeriod());
        } else if (item instanceof FriendListItem.SharedTaskItem) {
            ArrayList arrayList3 = new ArrayList<>();
            for (Object obj2 : this.selectedItems) {
                if (obj2 instanceof FriendListItem.SharedTaskItem) {
                    arrayList3.add(obj2);
                }
            }
            PerformTaskLauncher launcher = PerformTaskLauncher.INSTANCE;
            ArrayList arrayList4 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList3, 10));
            Iterator it2 = arrayList3.iterator();
            while (it2.hasNext()) {
                arrayList4.add(ExtensionsKt.parseUuid(((FriendListItem.SharedTaskItem) it2.next()).getId()));
            }
            PerformTaskLauncher.startTasksSilently$default(launcher, arrayList4, activity, null, new ActivityRefreshActionR(activity), 4, null);
        } else if (item instanceof TaskInFriendsGroup) {
            ArrayList arrayList5 = new ArrayList<>();
            for (Object obj3 : this.selectedItems) {
                if (obj3 instanceof TaskInFriendsGroup) {
                    arrayList5.add(obj3);
                }
            }
            PerformTaskLauncher launcher = PerformTaskLauncher.INSTANCE;
            ArrayList arrayList6 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList5, 10));
            Iterator it3 = arrayList5.iterator();
            while (it3.hasNext()) {
                arrayList6.add(ExtensionsKt.parseUuid(((TaskInFriendsGroup) it3.next()).getIdString()));
            }
            PerformTaskLauncher.startTasksSilently$default(launcher, arrayList6, activity, null, new ActivityRefreshActionS(activity), 4, null);
        }
        clearSelection();
    }

    /**
     * Deletes a mixed-kind selection after one confirmation. The selection is read again inside
     * the callback, so it acts on whatever is selected when the user confirms, not on what was
     * selected when the dialog opened.
     */
    private final void deleteSelected(ThemedActivity activity) {
        ConfirmDialogs.INSTANCE.confirmRemoveMultipleItems(activity, () -> {
            TaskUseCase taskUseCase = getTaskUseCase();
            ArrayList selectedTasks = new ArrayList<>();
            // Every kind is filtered and handed to its own repository in turn: tasks, skills,
            // characteristics, rewards (Task), achievements (Quest), inventory items, notes,
            // friend tasks, friends, then group tasks. Each call is made even when its filtered
            // list is empty.
            for (Object obj : getSelectedItems()) {
                if (obj instanceof SelectableTask) {
                    selectedTasks.add(obj);
                }
            }
            ArrayList tasks = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(selectedTasks, 10));
            Iterator taskIterator = selectedTasks.iterator();
            while (taskIterator.hasNext()) {
                tasks.add(((SelectableTask) taskIterator.next()).getTask());
            }
            // Only the Task2 objects are passed, not the SelectableTask wrappers.
            taskUseCase.deleteTasks(tasks);
            SkillRepository skillUseCase = getSkillUseCase();
            Collection skills = new ArrayList<>();
            for (Object obj : getSelectedItems()) {
                if (obj instanceof Skill) {
                    skills.add(obj);
                }
            }
            skillUseCase.removeSkills(skills);
            CharacteristicRepository characteristicUseCase = getCharacteristicUseCase();
            Collection characteristics = new ArrayList<>();
            for (Object obj : getSelectedItems()) {
                if (obj instanceof Characteristic) {
                    characteristics.add(obj);
                }
            }
            characteristicUseCase.deleteCharacteristics(characteristics);
            RewardsInteractor rewardUseCase = getRewardUseCase();
            ArrayList rewards = new ArrayList<>();
            for (Object obj : getSelectedItems()) {
                // Rewards are the selected items of type Task. Task objects are a separate type
                // from the Task2 objects handled above.
                if (obj instanceof Task) {
                    rewards.add(obj);
                }
            }
            rewardUseCase.deleteRewards(rewards);
            AchievementManager achievementUseCase = getAchievementUseCase();
            ArrayList achievements = new ArrayList<>();
            for (Object obj : getSelectedItems()) {
                if (obj instanceof Quest) {
                    achievements.add(obj);
                }
            }
            achievementUseCase.deleteAchievements(achievements);
            InventoryController inventoryUseCase = getInventoryUseCase();
            Collection inventoryItems = new ArrayList<>();
            for (Object obj : getSelectedItems()) {
                if (obj instanceof InventoryItem) {
                    inventoryItems.add(obj);
                }
            }
            inventoryUseCase.deleteItems(inventoryItems);
            NoteRepository taskNoteUseCase = getTaskNoteUseCase();
            ArrayList notes = new ArrayList<>();
            for (Object obj : getSelectedItems()) {
                if (obj instanceof TaskNote) {
                    notes.add(obj);
                }
            }
            taskNoteUseCase.deleteNotes(notes);
            // Friend task items are deleted one call at a time. Each call uses the task's UUID and
            // its outgoing friend id.
            ArrayList friendTaskItems = new ArrayList<>();
            for (Object obj : getSelectedItems()) {
                if (obj instanceof FriendListItem.TaskItem) {
                    friendTaskItems.add(obj);
                }
            }
            Iterator friendTaskIterator = friendTaskItems.iterator();
            while (friendTaskIterator.hasNext()) {
                Task2 task = ((FriendListItem.TaskItem) friendTaskIterator.next()).getTaskData().getTask();
                FriendTaskManager friendTaskUseCase = getFriendTaskUseCase();
                UUID taskId = task.getId();
                String ownerId = task.getOutgoingFriendId();
                // A missing outgoing friend id is passed as an empty string, so deleteFriendTask
                // always gets a non-null String.
                if (ownerId == null) {
                    ownerId = "";
                }
                friendTaskUseCase.deleteFriendTask(taskId, ownerId);
            }
            ArrayList friendItems = new ArrayList<>();
            for (Object obj : getSelectedItems()) {
                if (obj instanceof SelectableFriend) {
                    friendItems.add(obj);
                }
            }
            ArrayList friends = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(friendItems, 10));
            Iterator friendIterator = friendItems.iterator();
            while (friendIterator.hasNext()) {
                friends.add(((SelectableFriend) friendIterator.next()).getFriend());
            }
            // Friends are removed by e-mail address, one call per selected friend.
            for (FriendModel friend : (ArrayList<FriendModel>) friends) {
                getFriendTaskUseCase().removeFriend(friend.getEmail());
            }
            ArrayList groupTaskItems = new ArrayList<>();
            for (Object obj : getSelectedItems()) {
                if (obj instanceof TaskInFriendsGroup) {
                    groupTaskItems.add(obj);
                }
            }
            for (TaskInFriendsGroup groupTaskItem : (ArrayList<TaskInFriendsGroup>) groupTaskItems) {
                getTaskRepository().deleteGroupTask(groupTaskItem.getTask());
            }
            // Clears only after every repository call has been made. Kinds not filtered above,
            // such as calendar recurrences, shared task items and executions, are dropped from the
            // selection without being deleted.
            clearSelection();
            return Unit.INSTANCE;
        });
    }

    /**
     * Deletes the first selected item through a confirmation dialog for its kind. For most kinds
     * the selection is cleared only when the dialog's callback runs, so it stays if the dialog
     * never calls back. A first item of any kind not listed leaves the selection as it is.
     */
    private final void deleteSingle(ThemedActivity activity) {
        SelectableItemId item = CollectionsKt.firstOrNull(this.selectedItems);
        if (item == null) {
            return;
        }
        if (item instanceof SelectableTask) {
            // The task dialog receives the Task2 itself, not the SelectableTask wrapper.
            ConfirmDialogs.INSTANCE.confirmDeleteTask(((SelectableTask) item).getTask(), activity, () -> {
                clearSelection();
                return Unit.INSTANCE;
            });
        } else if (item instanceof SelectableTaskRecurrence) {
            // Recurrence deletion goes through TaskItemActions with no callback. The selection is
            // cleared straight away, even before the action finishes.
            new TaskItemActions(activity).performAction(TaskItemActions.Action.DELETE, ((SelectableTaskRecurrence) item).getTask(), ((SelectableTaskRecurrence) item).getRecurrencePeriod());
            clearSelection();
        } else if (item instanceof Skill) {
            ConfirmDialogs.INSTANCE.confirmDeleteSkill(activity, (Skill) item, () -> {
                clearSelection();
                return Unit.INSTANCE;
            });
        } else if (item instanceof Characteristic) {
            ConfirmDialogs.INSTANCE.confirmDeleteCharacteristic(activity, (Characteristic) item, () -> {
                clearSelection();
                return Unit.INSTANCE;
            });
        } else if (item instanceof Task) {
            ConfirmDialogs.INSTANCE.confirmDeleteReward(activity, (Task) item, () -> {
                clearSelection();
                return Unit.INSTANCE;
            });
        } else if (item instanceof Quest) {
            ConfirmDialogs.INSTANCE.confirmDeleteAchievement(activity, (Quest) item, () -> {
                clearSelection();
                return Unit.INSTANCE;
            });
        } else if (item instanceof InventoryItem) {
            ConfirmDialogs.INSTANCE.confirmDeleteInventoryItem(activity, (InventoryItem) item, () -> {
                clearSelection();
                return Unit.INSTANCE;
            });
        } else if (item instanceof TaskNote) {
            ConfirmDialogs.INSTANCE.confirmDeleteNote(activity, (TaskNote) item, () -> {
                clearSelection();
                return Unit.INSTANCE;
            });
        } else if (item instanceof FriendListItem.TaskItem) {
            // The one friend task item is wrapped in a single-element list because this dialog
            // takes several items.
            ConfirmDialogs.INSTANCE.confirmDeleteTaskItems(activity, CollectionsKt.listOf((FriendListItem.TaskItem) item), () -> {
                clearSelection();
                return Unit.INSTANCE;
            });
        } else if (item instanceof SelectableFriend) {
            ConfirmDialogs.INSTANCE.confirmRemoveFriend(((SelectableFriend) item).getFriend(), activity, () -> {
                clearSelection();
                return Unit.INSTANCE;
            });
        } else if (item instanceof TaskInFriendsGroup) {
            // Deletes every TaskInFriendsGroup in the selection when the callback runs; with one item
            // selected that is just this one.
            ConfirmDialogs.INSTANCE.confirmRemoveMultipleItems(activity, () -> {
                ArrayList groupTaskItems = new ArrayList<>();
                for (Object obj : getSelectedItems()) {
                    if (obj instanceof TaskInFriendsGroup) {
                        groupTaskItems.add(obj);
                    }
                }
                for (TaskInFriendsGroup groupTaskItem : (ArrayList<TaskInFriendsGroup>) groupTaskItems) {
                    getTaskRepository().deleteGroupTask(groupTaskItem.getTask());
                }
                clearSelection();
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Opens the editor for the first selected item only and then clears the whole selection. Items
     * of other kinds, or any beyond the first, are deselected without being edited.
     */
    public final void editSelected(ThemedActivity activity) {
        SelectableItemId item = CollectionsKt.firstOrNull(this.selectedItems);
        if (item == null) {
            return;
        }
        if (item instanceof SelectableTask) {
            SelectableTask selectableTask = (SelectableTask) item;
            Task2.TaskType taskType = selectableTask.getTask().getTaskType();
            // A friends-group task is edited through the group-specific entry, which takes the
            // group id and the task id as a string. Every other task type opens by task UUID.
            if (taskType == Task2.TaskType.FRIENDS_GROUP_TASK) {
                String friendsGroupId = selectableTask.getTask().getFriendsGroupId();
                // A friends-group task without a group id opens nothing, but clearSelection below
                // still runs.
                if (friendsGroupId != null) {
                    EditTaskActivity.Companion.startForGroupId(activity, friendsGroupId, selectableTask.getTask().getId().toString());
                }
            } else {
                EditTaskActivity.startForTask(activity, selectableTask.getTask().getId());
            }
        } else if (item instanceof SelectableTaskRecurrence) {
            new TaskItemActions(activity).performAction(TaskItemActions.Action.EDIT, ((SelectableTaskRecurrence) item).getTask(), ((SelectableTaskRecurrence) item).getRecurrencePeriod());
        } else if (item instanceof Skill) {
            EditSkillActivity.start(activity, ((Skill) item).getId());
        } else if (item instanceof Characteristic) {
            EditCharacteristicActivity.start(activity, ((Characteristic) item).getUuid());
        } else if (item instanceof Task) {
            EditRewardActivity.Companion.start(activity, ((Task) item).getId());
        } else if (item instanceof Quest) {
            EditAchievementActivity.Companion.start(activity, ((Quest) item).getId());
        } else if (item instanceof InventoryItem) {
            EditInventoryItemActivity.Companion.start(activity, ((InventoryItem) item).getItemId());
        } else if (item instanceof TaskNote) {
            EditTaskNoteActivity.Companion companion = EditTaskNoteActivity.Companion;
            TaskNote taskNote = (TaskNote) item;
            companion.invoke(activity, taskNote.getTaskId(), taskNote.getPosition(), taskNote.getId());
        } else if (item instanceof FriendListItem.TaskItem) {
            // Friend task items carry their id only as a string, so it is parsed into a UUID
            // before the editor is started.
            EditTaskActivity.startForTask(activity, ExtensionsKt.parseUuid(item.getIdString()));
        } else if (item instanceof TaskInFriendsGroup) {
            EditTaskActivity.Companion.startForFriendsGroup(activity, ((TaskInFriendsGroup) item).getGroup(), ((TaskInFriendsGroup) item).getTask().getId().toString());
        }
        clearSelection();
    }

    /**
     * Acts only when the first item is a TaskExecution. Any other first item leaves the selection
     * untouched, and for an execution the selection is cleared only from the dialog's callback.
     */
    public final void editExecution(ThemedActivity activity) {
        SelectableItemId item = CollectionsKt.firstOrNull(this.selectedItems);
        if (item == null) {
            return;
        }
        if (item instanceof TaskExecution) {
            ConfirmDialogs.INSTANCE.showExecutionNoteDialog(activity, (TaskExecution) item, () -> {
                clearSelection();
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Keeps the groups whose admin id equals adminId and preserves their order. Objects.equals
     * makes a null adminId match only groups whose admin id is also null. Example: admin "u1" with
     * groups administered by [u1, u2, u1] keeps the first and third.
     */
    private static final List<FriendsGroup> filterGroupsByAdmin(String adminId, List<FriendsGroup> list) {
        ArrayList arrayList = new ArrayList<>();
        for (Object obj : list) {
            if (Objects.equals(((FriendsGroup) obj).getAdminId(), adminId)) {
                arrayList.add(obj);
            }
        }
        return arrayList;
    }

    /**
     * Continues a duplication chain. The list is the working copy made by duplicateSelected, so
     * removing from it leaves selectedItems alone until the final clearSelection.
     */
    private static final void removeItemAndContinue(List<SelectableItemId> list, TaskSelection taskSelection, ThemedActivity activity, SelectableItemId item) {
        // Removes every entry with the same id string, not just the first. A repeated item is
        // therefore duplicated once, and the list always shrinks, which ends the recursion.
        CollectionsKt.removeAll(list, it -> Objects.equals(it.getIdString(), item.getIdString()));
        taskSelection.processNextItem(activity, list);
    }

    /**
     * Hides plain tasks and the tasks behind calendar recurrences. Other selected kinds are
     * ignored.
     */
    public final void hideSelectedTasks() {
        ArrayList arrayList = new ArrayList<>();
        for (Object obj : this.selectedItems) {
            if (obj instanceof SelectableTask) {
                arrayList.add(obj);
            }
        }
        for (SelectableTask selectableTask : (ArrayList<SelectableTask>) arrayList) {
            getTaskUseCase().hideTask(selectableTask.getTask());
        }
        ArrayList arrayList2 = new ArrayList<>();
        for (Object obj2 : this.selectedItems) {
            if (obj2 instanceof SelectableTaskRecurrence) {
                arrayList2.add(obj2);
            }
        }
        ArrayList arrayList3 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList2, 10));
        Iterator it = arrayList2.iterator();
        while (it.hasNext()) {
            arrayList3.add(((SelectableTaskRecurrence) it.next()).getTask());
        }
        for (Task2 taskData : (ArrayList<Task2>) arrayList3) {
            getTaskUseCase().hideTask(taskData);
        }
        // The toast depends on the selection being non-empty, not on any task having been hidden,
        // so a selection holding only skills still shows it.
        if (!this.selectedItems.isEmpty()) {
            ToastUtils.showToast(R.string.task_hidden);
        }
        clearSelection();
    }

    /**
     * Membership is decided by equal getIdString values, not by object identity. Two distinct
     * objects with the same id string count as the same selection. An empty selection returns
     * false at once.
     */
    public final boolean isSelected(SelectableItemId item) {
        // Iterates over a snapshot taken by toList, so the live list is not walked directly.
        List selected = CollectionsKt.toList(this.selectedItems);
        if ((selected instanceof Collection) && selected.isEmpty()) {
            return false;
        }
        Iterator it = selected.iterator();
        while (it.hasNext()) {
            if (Objects.equals(((SelectableItemId) it.next()).getIdString(), item.getIdString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects only the shared task items and hands them to the decline-tasks dialog. The
     * selection is cleared from its callback, and other kinds in the selection are ignored.
     */
    public final void openFriendDetails(ThemedActivity activity) {
        ConfirmDialogs dialogUtils = ConfirmDialogs.INSTANCE;
        ArrayList arrayList = new ArrayList<>();
        for (Object obj : this.selectedItems) {
            if (obj instanceof FriendListItem.SharedTaskItem) {
                arrayList.add(obj);
            }
        }
        dialogUtils.confirmDeclineTasks(activity, arrayList, () -> {
            clearSelection();
            return Unit.INSTANCE;
        });
    }

    /**
     * Opens the notes screen for the first item's task, titled with the task name. The selection
     * is cleared only when the first item is a task or a recurrence; otherwise nothing happens.
     */
    public final void openTaskNotes(ThemedActivity activity) {
        SelectableItemId item = CollectionsKt.firstOrNull(this.selectedItems);
        if (item == null) {
            return;
        }
        if (item instanceof SelectableTask) {
            TaskNotesActivity.Companion companion = TaskNotesActivity.Companion;
            UUID taskId = ((SelectableTask) item).getTask().getId();
            String title = ((SelectableTask) item).getTask().getName();
            companion.start(activity, taskId, title);
            clearSelection();
        } else if (item instanceof SelectableTaskRecurrence) {
            TaskNotesActivity.Companion companion = TaskNotesActivity.Companion;
            UUID taskId = ((SelectableTaskRecurrence) item).getTask().getId();
            String title = ((SelectableTaskRecurrence) item).getTask().getName();
            companion.start(activity, taskId, title);
            clearSelection();
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public final void removeListener(Function1<? super List<? extends SelectableItemId>, Unit> listener) {
        this.listeners.remove(listener);
    }

    // One item is deleted on its own; several are deleted together when all are of one kind.
    public final void deleteSelection(ThemedActivity activity) {
        // Example: one selected skill goes to deleteSingle and its skill dialog. Two skills fall
        // through the checks below to confirmDeleteSkills.
        int size = this.selectedItems.size();
        if (size == 1) {
            deleteSingle(activity);
            return;
        }
        // Note that an empty selection leaves allTasks true, because the loop never runs. Empty
        // input therefore reaches confirmDeleteTasks with an empty list.
        boolean allTasks = true;
        for (SelectableItemId item : this.selectedItems) {
            if (!(item instanceof SelectableTask)) {
                allTasks = false;
                break;
            }
        }
        // Batch dialogs receive the unwrapped Task2 list and clear the selection from their
        // callback.
        if (allTasks) {
            ArrayList arrayList = new ArrayList<>();
            for (Object obj : this.selectedItems) {
                if (obj instanceof SelectableTask) {
                    arrayList.add(obj);
                }
            }
            ArrayList arrayList2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                arrayList2.add(((SelectableTask) it.next()).getTask());
            }
            ConfirmDialogs.INSTANCE.confirmDeleteTasks(arrayList2, activity, () -> {
                clearSelection();
                return Unit.INSTANCE;
            });
            return;
        }
        // The same all-of-one-kind test is repeated for calendar recurrences, then skills, then
        // group tasks. The first kind that matches every item decides the dialog.
        boolean allCalendarItems = true;
        for (SelectableItemId item : this.selectedItems) {
            if (!(item instanceof SelectableTaskRecurrence)) {
                allCalendarItems = false;
                break;
            }
        }
        if (allCalendarItems) {
            ArrayList arrayList3 = new ArrayList<>();
            for (Object obj : this.selectedItems) {
                if (obj instanceof SelectableTaskRecurrence) {
                    arrayList3.add(obj);
                }
            }
            ConfirmDialogs.INSTANCE.confirmDeleteRecurrences(activity, arrayList3, () -> {
                clearSelection();
                return Unit.INSTANCE;
            });
            return;
        }
        boolean allSkills = true;
        for (SelectableItemId item : this.selectedItems) {
            if (!(item instanceof Skill)) {
                allSkills = false;
                break;
            }
        }
        if (allSkills) {
            ArrayList arrayList4 = new ArrayList<>();
            for (Object obj : this.selectedItems) {
                if (obj instanceof Skill) {
                    arrayList4.add(obj);
                }
            }
            ConfirmDialogs.INSTANCE.confirmDeleteSkills(activity, arrayList4, () -> {
                clearSelection();
                return Unit.INSTANCE;
            });
            return;
        }
        boolean allGroupTasks = true;
        for (SelectableItemId item : this.selectedItems) {
            if (!(item instanceof TaskInFriendsGroup)) {
                allGroupTasks = false;
                break;
            }
        }
        if (allGroupTasks) {
            // Group tasks are read again from the selection when the user confirms, and each one
            // is deleted through the group repository.
            ConfirmDialogs.INSTANCE.confirmRemoveMultipleItems(activity, () -> {
                ArrayList groupTaskItems = new ArrayList<>();
                for (Object obj : getSelectedItems()) {
                    if (obj instanceof TaskInFriendsGroup) {
                        groupTaskItems.add(obj);
                    }
                }
                for (TaskInFriendsGroup groupTaskItem : (ArrayList<TaskInFriendsGroup>) groupTaskItems) {
                    getTaskRepository().deleteGroupTask(groupTaskItem.getTask());
                }
                clearSelection();
                return Unit.INSTANCE;
            });
        } else {
            // A mixed selection, for example two tasks and a skill, goes through the per-kind bulk
            // delete with one confirmation.
            deleteSelected(activity);
        }
    }

    /**
     * Sends the selection to the launcher's reward path. The selection is cleared from the
     * launcher's callback, not right away, except in the recurrence case.
     */
    public final void skipSelected(ThemedActivity activity) {
        // A single item is dispatched by kind. Any other count, including zero, is handled by the
        // combined branch below.
        if (this.selectedItems.size() == 1) {
            SelectableItemId item = CollectionsKt.firstOrNull(this.selectedItems);
            if (item == null) {
                return;
            }
            if (item instanceof SelectableTask) {
                // The list holds one task UUID. The 4 and null leave the launcher's third
                // parameter at its default.
                PerformTaskLauncher.startTasksWithReward$default(PerformTaskLauncher.INSTANCE, CollectionsKt.listOf(((SelectableTask) item).getTask().getId()), activity, null, () -> {
                    clearSelection();
                    return Unit.INSTANCE;
                }, 4, null);
            } else if (item instanceof SelectableTaskRecurrence) {
                new TaskItemActions(activity).performAction(TaskItemActions.Action.SKIP, ((SelectableTaskRecurrence) item).getTask(), ((SelectableTaskRecurrence) item).getRecurrencePeriod());
                clearSelection();
            } else if (item instanceof FriendListItem.SharedTaskItem) {
                // For a single shared item the UUID is read from its task data. The multi-item
                // path below uses the same source instead of parsing the item id.
                PerformTaskLauncher.startTasksWithReward$default(PerformTaskLauncher.INSTANCE, CollectionsKt.listOf(((FriendListItem.SharedTaskItem) item).getTaskData().getTask().getId()), activity, null, () -> {
                    clearSelection();
                    return Unit.INSTANCE;
                }, 4, null);
            } else if (item instanceof TaskInFriendsGroup) {
                PerformTaskLauncher.startTasksWithReward$default(PerformTaskLauncher.INSTANCE, CollectionsKt.listOf(((TaskInFriendsGroup) item).getTask().getId()), activity, null, () -> {
                    clearSelection();
                    return Unit.INSTANCE;
                }, 4, null);
            }
        } else {
            // Recurrences and all other kinds are left out here. With zero items an empty id list
            // still goes to the launcher.
            ArrayList arrayList = new ArrayList<>();
            for (Object obj : this.selectedItems) {
                if (obj instanceof SelectableTask) {
                    arrayList.add(obj);
                }
            }
            Collection arrayList2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                arrayList2.add(((SelectableTask) it.next()).getTask().getId());
            }
            ArrayList arrayList3 = new ArrayList<>();
            for (Object obj2 : this.selectedItems) {
                if (obj2 instanceof TaskInFriendsGroup) {
                    arrayList3.add(obj2);
                }
            }
            Collection arrayList4 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList3, 10));
            Iterator it2 = arrayList3.iterator();
            while (it2.hasNext()) {
                arrayList4.add(((TaskInFriendsGroup) it2.next()).getTask().getId());
            }
            ArrayList arrayList5 = new ArrayList<>();
            for (Object obj3 : this.selectedItems) {
                if (obj3 instanceof FriendListItem.SharedTaskItem) {
                    arrayList5.add(obj3);
                }
            }
            Collection arrayList6 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList5, 10));
            Iterator it3 = arrayList5.iterator();
            while (it3.hasNext()) {
                arrayList6.add(((FriendListItem.SharedTaskItem) it3.next()).getTaskData().getTask().getId());
            }
            // Ids are joined in a fixed order: tasks, then group tasks, then shared items.
            // Example: [group G, task A, shared S, task B] gives [A, B, G, S].
            PerformTaskLauncher.startTasksWithReward$default(PerformTaskLauncher.INSTANCE, CollectionsKt.plus(CollectionsKt.plus(arrayList2, arrayList4), arrayList6), activity, null, () -> {
                clearSelection();
                return Unit.INSTANCE;
            }, 4, null);
        }
    }

    /**
     * Loads the groups the signed-in user administers and passes them, with the selected friends,
     * to FriendsGroupsLoadedCallback. The selection is not cleared here.
     */
    public final void addFriendsToGroup(ThemedActivity activity) {
        ArrayList arrayList = new ArrayList<>();
        for (Object obj : this.selectedItems) {
            if (obj instanceof SelectableFriend) {
                arrayList.add(obj);
            }
        }
        ArrayList<FriendModel> friends = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            friends.add(((SelectableFriend) it.next()).getFriend());
        }
        // Without a signed-in user the id is null. filterGroupsByAdmin then keeps only groups that
        // also have a null admin id.
        FirebaseUser currentUser = AuthManager.INSTANCE.getCurrentUser();
        String userId = currentUser == null ? null : currentUser.getUid();
        // take(1) uses only the first emitted group list and then completes. This uses a
        // GroupRepository made on the spot, not the lazy one in this class. Results are delivered
        // on the Android main thread.
        Observable<List<FriendsGroup>> groups = new GroupRepository().getGroups().take(1).map(list -> filterGroupsByAdmin(userId, list)).observeOn(AndroidSchedulers.mainThread());
        // A failed load is logged through Timber and the callback is never reached.
        groups.subscribe(new FriendsGroupsLoadedCallback(activity, friends, this)::invoke, Timber::e);
    }

    /**
     * Passes the selected tasks, unwrapped to Task2, to the add-to-group dialog. Clearing is left
     * to DeselectAllReferenceE, which receives this selection.
     */
    public final void shareTasks(ThemedActivity activity) {
        ArrayList arrayList = new ArrayList<>();
        for (Object obj : this.selectedItems) {
            if (obj instanceof SelectableTask) {
                arrayList.add(obj);
            }
        }
        ArrayList arrayList2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            arrayList2.add(((SelectableTask) it.next()).getTask());
        }
        ConfirmDialogs.INSTANCE.showAddTasksToGroupDialog(activity, arrayList2, new DeselectAllReferenceE(this));
    }

    /**
     * After confirmation, loads the group of the first selected friend once and hands it, with all
     * the selected friends' e-mails, to UnselectedTasksFilter.
     */
    public final void removeFriendsFromGroup(ThemedActivity activity) {
        ConfirmDialogs.INSTANCE.confirmRemoveFriendFromGroup(activity, () -> {
            ArrayList friendItems = new ArrayList<>();
            for (Object obj : getSelectedItems()) {
                if (obj instanceof SelectableFriend) {
                    friendItems.add(obj);
                }
            }
            ArrayList<String> friendIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(friendItems, 10));
            Iterator friendIterator = friendItems.iterator();
            while (friendIterator.hasNext()) {
                friendIds.add(((SelectableFriend) friendIterator.next()).getFriend().getEmail());
            }
            // Only the first friend's current group is used, even when the selected friends belong
            // to different groups. A missing group or group id skips the load but still clears the
            // selection.
            SelectableFriend firstItem = (SelectableFriend) CollectionsKt.firstOrNull(friendItems);
            if (firstItem != null) {
                FriendsGroup group = firstItem.getCurrentGroup();
                if (group != null) {
                    String groupId = group.getId();
                    if (groupId != null) {
                        // The group arrives asynchronously, after clearSelection below has run.
                        // That is why the e-mails are captured in friendIds beforehand rather than
                        // read from the selection later.
                        Observable<FriendsGroup> groupObservable = getTaskRepository().getGroup(groupId).take(1);
                        groupObservable.subscribe(new UnselectedTasksFilter(this, friendIds)::invoke, Timber::e);
                    }
                }
            }
            clearSelection();
            return Unit.INSTANCE;
        });
    }

    /**
     * Same flow as removeFriendsFromGroup, but confirmed through the remove-moderator-rights
     * dialog and finished by GroupTaskRemovalFilter with the collected e-mails.
     */
    public final void shareTasksWithFriends(ThemedActivity activity) {
        ConfirmDialogs.INSTANCE.confirmRemoveModeratorRights(activity, () -> {
            ArrayList friendItems = new ArrayList<>();
            for (Object obj : getSelectedItems()) {
                if (obj instanceof SelectableFriend) {
                    friendItems.add(obj);
                }
            }
            ArrayList<String> friendIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(friendItems, 10));
            Iterator friendIterator = friendItems.iterator();
            while (friendIterator.hasNext()) {
                friendIds.add(((SelectableFriend) friendIterator.next()).getFriend().getEmail());
            }
            SelectableFriend firstItem = (SelectableFriend) CollectionsKt.firstOrNull(friendItems);
            if (firstItem != null) {
                FriendsGroup group = firstItem.getCurrentGroup();
                if (group != null) {
                    String groupId = group.getId();
                    if (groupId != null) {
                        Observable<FriendsGroup> groupObservable = getTaskRepository().getGroup(groupId).take(1);
                        groupObservable.subscribe(new GroupTaskRemovalFilter(friendIds, this)::invoke, Timber::e);
                    }
                }
            }
            clearSelection();
            return Unit.INSTANCE;
        });
    }

    /**
     * Gathers every task that belongs to a friends group and opens the assignee dialog for all of
     * them together.
     */
    public final void assignTasks(ThemedActivity activity) {
        ArrayList arrayList = new ArrayList<>();
        for (Object obj : this.selectedItems) {
            if (obj instanceof SelectableTask) {
                arrayList.add(obj);
            }
        }
        ArrayList arrayList2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            arrayList2.add(((SelectableTask) it.next()).getTask());
        }
        // Plain tasks count only when their friends group id is set. Example: tasks A (group set)
        // and B (no group) plus group task G give [A, G].
        Collection arrayList3 = new ArrayList<>();
        Iterator it2 = arrayList2.iterator();
        while (it2.hasNext()) {
            Object next = it2.next();
            if (((Task2) next).getFriendsGroupId() != null) {
                arrayList3.add(next);
            }
        }
        ArrayList arrayList4 = new ArrayList<>();
        for (Object obj2 : this.selectedItems) {
            if (obj2 instanceof TaskInFriendsGroup) {
                arrayList4.add(obj2);
            }
        }
        Collection arrayList5 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList4, 10));
        Iterator it3 = arrayList4.iterator();
        while (it3.hasNext()) {
            arrayList5.add(((TaskInFriendsGroup) it3.next()).getTask());
        }
        // Group-linked plain tasks come first and the group tasks follow.
        List tasks = CollectionsKt.plus(arrayList3, arrayList5);
        ConfirmDialogs.INSTANCE.showMultiTaskAssigneeDialog(activity, tasks, new DeselectAllReferenceU(this));
    }

    /**
     * Same task gathering as assignTasks, but each task is assigned to the signed-in user without
     * showing a dialog.
     */
    public final void assignSelectedToCurrentUser() {
        ArrayList arrayList = new ArrayList<>();
        for (Object obj : this.selectedItems) {
            if (obj instanceof SelectableTask) {
                arrayList.add(obj);
            }
        }
        ArrayList arrayList2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            arrayList2.add(((SelectableTask) it.next()).getTask());
        }
        Collection arrayList3 = new ArrayList<>();
        Iterator it2 = arrayList2.iterator();
        while (it2.hasNext()) {
            Object next = it2.next();
            if (((Task2) next).getFriendsGroupId() != null) {
                arrayList3.add(next);
            }
        }
        ArrayList arrayList4 = new ArrayList<>();
        for (Object obj2 : this.selectedItems) {
            if (obj2 instanceof TaskInFriendsGroup) {
                arrayList4.add(obj2);
            }
        }
        Collection arrayList5 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList4, 10));
        Iterator it3 = arrayList4.iterator();
        while (it3.hasNext()) {
            arrayList5.add(((TaskInFriendsGroup) it3.next()).getTask());
        }
        // This changes the Task2 objects held by the selected items before each update is written
        // through the group repository.
        for (Iterator it4 = CollectionsKt.plus(arrayList3, arrayList5).iterator(); it4.hasNext();) {
            Task2 taskData = (Task2) it4.next();
            // The user is read again for each task. A signed-out user gives a null shared id.
            FirebaseUser currentUser = AuthManager.INSTANCE.getCurrentUser();
            taskData.setSharedTaskId(currentUser == null ? null : currentUser.getUid());
            // The 2 and null leave updateTaskWithDefaults' second parameter at its default.
            GroupRepository.updateTaskWithDefaults(getTaskRepository(), taskData, null, 2, null);
        }
        // The event is logged even when no task qualified.
        AnalyticsTracker.Companion.getInstance().logEvent(AnalyticsTracker.Event.TaskAssignedToCurrentUser.INSTANCE);
        clearSelection();
    }

    /**
     * Opens the date dialog for every selected execution, starting from the first execution's
     * date. With no executions the selection is only cleared.
     */
    public final void scheduleExecution(ThemedActivity activity) {
        ArrayList arrayList = new ArrayList<>();
        for (Object obj : this.selectedItems) {
            if (obj instanceof TaskExecution) {
                arrayList.add(obj);
            }
        }
        if (arrayList.isEmpty()) {
            clearSelection();
        } else {
            ChangeExecutionDateDialog.Companion companion = ChangeExecutionDateDialog.Companion;
            ArrayList<UUID> arrayList2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                arrayList2.add(((TaskExecution) it.next()).getId());
            }
            // Example: executions picked as [E2 (date d2), E1 (date d1)] open the dialog at d2,
            // because selection order decides.
            Date executionDate = ((TaskExecution) CollectionsKt.first(arrayList)).getDate();
            // The dialog is tagged with its class's simple name in the fragment manager.
            companion.newInstance(arrayList2, executionDate).show(activity.getSupportFragmentManager(), ChangeExecutionDateDialog.class.getSimpleName());
            // Clearing happens once the dialog has been shown, not when a date is picked. The
            // dialog depends only on the ids it was given.
            clearSelection();
        }
    }

    /**
     * Collects the ids of plain tasks and of the tasks behind recurrences, then passes them to
     * setTaskIdsDone with true.
     */
    public final void setSelectedHidden() {
        ArrayList arrayList = new ArrayList<>();
        for (Object obj : this.selectedItems) {
            if (obj instanceof SelectableTask) {
                arrayList.add(obj);
            }
        }
        Collection arrayList2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            arrayList2.add(((SelectableTask) it.next()).getTask());
        }
        ArrayList arrayList3 = new ArrayList<>();
        for (Object obj2 : this.selectedItems) {
            if (obj2 instanceof SelectableTaskRecurrence) {
                arrayList3.add(obj2);
            }
        }
        Collection arrayList4 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList3, 10));
        Iterator it2 = arrayList3.iterator();
        while (it2.hasNext()) {
            arrayList4.add(((SelectableTaskRecurrence) it2.next()).getTask());
        }
        // Tasks from task items come first, then the tasks behind calendar items. True shows them
        // in the calendar.
        List tasks = CollectionsKt.plus(arrayList2, arrayList4);
        // The list is not de-duplicated, so a task that is selected both as itself and through a
        // recurrence appears twice.
        List<UUID> taskIds = new ArrayList<>();
        for (Object task : tasks) {
            taskIds.add(((Task2) task).getId());
        }
        getTaskUseCase().setTaskIdsDone(taskIds, true);
        clearSelection();
    }

    /**
     * Mirror of setSelectedHidden: the same id list goes to setTaskIdsDone, but with false.
     */
    public final void setSelectedVisible() {
        ArrayList arrayList = new ArrayList<>();
        for (Object obj : this.selectedItems) {
            if (obj instanceof SelectableTask) {
                arrayList.add(obj);
            }
        }
        Collection arrayList2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            arrayList2.add(((SelectableTask) it.next()).getTask());
        }
        ArrayList arrayList3 = new ArrayList<>();
        for (Object obj2 : this.selectedItems) {
            if (obj2 instanceof SelectableTaskRecurrence) {
                arrayList3.add(obj2);
            }
        }
        Collection arrayList4 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList3, 10));
        Iterator it2 = arrayList3.iterator();
        while (it2.hasNext()) {
            arrayList4.add(((SelectableTaskRecurrence) it2.next()).getTask());
        }
        // Same gathering as setSelectedHidden. False keeps the tasks off the calendar.
        List tasks = CollectionsKt.plus(arrayList2, arrayList4);
        List<UUID> taskIds = new ArrayList<>();
        for (Object task : tasks) {
            taskIds.add(((Task2) task).getId());
        }
        getTaskUseCase().setTaskIdsDone(taskIds, false);
        clearSelection();
    }

    /**
     * Despite its name, it opens the remove-tasks-from-group confirmation. The list passed still
     * holds the SelectableTask wrappers, not the unwrapped tasks.
     */
    public final void startTimer(ThemedActivity activity) {
        ArrayList arrayList = new ArrayList<>();
        for (Object obj : this.selectedItems) {
            if (obj instanceof SelectableTask) {
                arrayList.add(obj);
            }
        }
        // Clearing the selection is left to DeselectAllReference. RemoveTasksFromGroupsAction gets
        // the tasks and this selection.
        ConfirmDialogs.INSTANCE.confirmRemoveTasksFromGroup(activity, new DeselectAllReference(this), new RemoveTasksFromGroupsAction(arrayList, this));
    }

    /**
     * Uses the first item only when it is a reward (Task). The selection is cleared after any
     * non-empty selection, whatever the first item's kind.
     */
    public final void claimReward(ThemedActivity activity) {
        SelectableItemId item = CollectionsKt.firstOrNull(this.selectedItems);
        if (item == null) {
            return;
        }
        if (item instanceof Task) {
            getRewardUseCase().useReward((Task) item);
        }
        clearSelection();
    }

    /**
     * Adds the item when no entry has its id string, otherwise removes the matching entries
     * through MatchingTaskPredicate. Listeners are notified either way.
     */
    public final void toggleSelection(SelectableItemId item) {
        if (isSelected(item)) {
            CollectionsKt.removeAll(this.selectedItems, new MatchingTaskPredicate(item));
        } else {
            this.selectedItems.add(item);
        }
        // Listeners run synchronously after the change, so they see the updated list.
        Iterator<Function1<? super List<? extends SelectableItemId>, Unit>> it = this.listeners.iterator();
        while (it.hasNext()) {
            Function1<? super List<? extends SelectableItemId>, Unit> listener = it.next();
            listener.invoke(getSelectedItems());
        }
    }

    /**
     * Acts only when the first item is an inventory item. It shows the throw-away confirmation and
     * clears the selection from that dialog's callback.
     */
    public final void useInventoryItem(ThemedActivity activity) {
        SelectableItemId item = CollectionsKt.firstOrNull(this.selectedItems);
        if (item == null) {
            return;
        }
        if (item instanceof InventoryItem) {
            ConfirmDialogs.INSTANCE.confirmThrowAwayItem(activity, (InventoryItem) item, () -> {
                clearSelection();
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Same flow as removeFriendsFromGroup, confirmed through the give-moderator-rights dialog and
     * finished by GroupGroupRemovalFilter with the e-mails.
     */
    public final void assignToFriendsGroup(ThemedActivity activity) {
        ConfirmDialogs.INSTANCE.confirmGiveModeratorRights(activity, () -> {
            ArrayList friendItems = new ArrayList<>();
            for (Object obj : getSelectedItems()) {
                if (obj instanceof SelectableFriend) {
                    friendItems.add(obj);
                }
            }
            ArrayList<String> friendIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(friendItems, 10));
            Iterator friendIterator = friendItems.iterator();
            while (friendIterator.hasNext()) {
                friendIds.add(((SelectableFriend) friendIterator.next()).getFriend().getEmail());
            }
            SelectableFriend firstItem = (SelectableFriend) CollectionsKt.firstOrNull(friendItems);
            if (firstItem != null) {
                FriendsGroup group = firstItem.getCurrentGroup();
                if (group != null) {
                    String groupId = group.getId();
                    if (groupId != null) {
                        Observable<FriendsGroup> groupObservable = getTaskRepository().getGroup(groupId).take(1);
                        groupObservable.subscribe(new GroupGroupRemovalFilter(friendIds, this)::invoke, Timber::e);
                    }
                }
            }
            clearSelection();
            return Unit.INSTANCE;
        });
    }

    /**
     * Zero or several items go through the chain in processNextItem, using a mutable copy so
     * removals leave selectedItems intact.
     */
    public final void duplicateSelected(ThemedActivity activity) {
        if (this.selectedItems.size() != 1) {
            processNextItem(activity, CollectionsKt.toMutableList(this.selectedItems));
            return;
        }
        SelectableItemId item = CollectionsKt.firstOrNull(this.selectedItems);
        if (item == null) {
            return;
        }
        // For a single item, most branches clear the selection right after starting the duplicate.
        // Achievements and inventory items leave that to their callbacks, which receive this
        // selection.
        if (item instanceof SelectableTask) {
            UUID taskId = ((SelectableTask) item).getTask().getId();
            ExtensionsKt.duplicateTask(activity, taskId);
            clearSelection();
        } else if (item instanceof SelectableTaskRecurrence) {
            // Recurrences can be duplicated only here. In the chain they are skipped.
            new TaskItemActions(activity).performAction(TaskItemActions.Action.DUPLICATE, ((SelectableTaskRecurrence) item).getTask(), ((SelectableTaskRecurrence) item).getRecurrencePeriod());
            clearSelection();
        } else if (item instanceof Skill) {
            UUID skillId = ((Skill) item).getId();
            ExtensionsKt.duplicateSkill(activity, skillId);
            clearSelection();
        } else if (item instanceof Characteristic) {
            UUID characteristicId = ((Characteristic) item).getId();
            ExtensionsKt.duplicateCharacteristic(activity, characteristicId);
            clearSelection();
        } else if (item instanceof Task) {
            getRewardUseCase().duplicateReward((Task) item);
            clearSelection();
        } else if (item instanceof Quest) {
            getAchievementUseCase().duplicateAchievement((Quest) item, new EditAchievementCallback(activity, this));
        } else if (item instanceof InventoryItem) {
            getInventoryUseCase().duplicateItem((InventoryItem) item, new EditInventoryItemCallback(activity, this));
        } else if (item instanceof TaskNote) {
            getTaskNoteUseCase().duplicateNote((TaskNote) item, note -> {
                clearSelection();
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Returns the internal list, not a copy. Callers that change it bypass listener notification.
     */
    public final List<SelectableItemId> getSelectedItems() {
        return this.selectedItems;
    }

    // Duplicates the items one after another, each callback continuing with the rest of the list.
    private final void processNextItem(ThemedActivity activity, List<SelectableItemId> list) {
        // The chain ends on the empty list, which is also the first step when duplicateSelected
        // was called with no selection.
        if (list.isEmpty()) {
            clearSelection();
            return;
        }
        // Example: [skill S, reward R, note N] duplicates S and resumes from its callback with [R,
        // N]. R is handled inline, which leaves [N]. N resumes from its callback with [], and the
        // selection is cleared.
        SelectableItemId item = CollectionsKt.first(list);
        if (item instanceof SelectableTask) {
            UUID taskId = ((SelectableTask) item).getTask().getId();
            // Each callback gets the working list, this selection, the activity and the current
            // item.
            ExtensionsKt.duplicateTask(activity, taskId, new SelectionPairApplier(list, this, activity, item));
        } else if (item instanceof Skill) {
            UUID skillId = ((Skill) item).getId();
            ExtensionsKt.duplicateSkill(activity, skillId, new UuidSelectionCallbackB(list, this, activity, item));
        } else if (item instanceof Characteristic) {
            UUID characteristicId = ((Characteristic) item).getId();
            ExtensionsKt.duplicateCharacteristic(activity, characteristicId, new UuidSelectionCallbackC(list, this, activity, item));
        } else if (item instanceof Task) {
            getRewardUseCase().duplicateReward((Task) item);
            // Task duplication takes no callback, so the chain continues at once. A run of
            // rewards nests one call per item.
            removeItemAndContinue(list, this, activity, item);
        } else if (item instanceof Quest) {
            getAchievementUseCase().duplicateAchievement((Quest) item, new UuidSelectionCallbackD(list, this, activity, item));
        } else if (item instanceof InventoryItem) {
            getInventoryUseCase().duplicateItem((InventoryItem) item, new UuidSelectionCallbackE(list, this, activity, item));
        } else if (item instanceof TaskNote) {
            getTaskNoteUseCase().duplicateNote((TaskNote) item, new ItemSelectionCallback(list, this, activity, item));
        } else {
            // Kinds with no duplicate action here, SelectableTaskRecurrence among them, are dropped and the
            // chain moves on.
            removeItemAndContinue(list, this, activity, item);
        }
    }

    /**
     * Mirror of hideSelectedTasks: it unhides plain tasks and the tasks behind recurrences.
     */
    public final void showSelectedTasks() {
        ArrayList arrayList = new ArrayList<>();
        for (Object obj : this.selectedItems) {
            if (obj instanceof SelectableTask) {
                arrayList.add(obj);
            }
        }
        for (SelectableTask selectableTask : (ArrayList<SelectableTask>) arrayList) {
            getTaskUseCase().unhideTask(selectableTask.getTask());
        }
        ArrayList arrayList2 = new ArrayList<>();
        for (Object obj2 : this.selectedItems) {
            if (obj2 instanceof SelectableTaskRecurrence) {
                arrayList2.add(obj2);
            }
        }
        ArrayList arrayList3 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList2, 10));
        Iterator it = arrayList2.iterator();
        while (it.hasNext()) {
            arrayList3.add(((SelectableTaskRecurrence) it.next()).getTask());
        }
        for (Task2 taskData : (ArrayList<Task2>) arrayList3) {
            getTaskUseCase().unhideTask(taskData);
        }
        // As when hiding, the toast depends only on the selection being non-empty.
        if (!this.selectedItems.isEmpty()) {
            ToastUtils.showToast(R.string.task_unhidden);
        }
        clearSelection();
    }
}
