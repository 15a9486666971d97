package com.brasaria.liferpgtasks.features.selection;

import com.google.firebase.auth.FirebaseUser;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.SelectableItem;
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
import com.brasaria.liferpgtasks.features.calendar.CalendarItem;
import com.brasaria.liferpgtasks.features.friends.friendDetails.FriendListItem;
import com.brasaria.liferpgtasks.features.friends.friendsGroups.friendsGroupView.GroupTaskItem;
import com.brasaria.liferpgtasks.features.tasks.editTask.EditTaskActivity;
import com.brasaria.liferpgtasks.features.tasks.performTask.PerformTaskLauncher;
import com.brasaria.liferpgtasks.features.tasks.taskNotes.EditTaskNoteActivity;
import com.brasaria.liferpgtasks.features.tasks.taskNotes.TaskNotesActivity;
import com.brasaria.liferpgtasks.firebase.AuthManager;
import com.brasaria.liferpgtasks.models.Achievement;
import com.brasaria.liferpgtasks.models.Characteristic;
import com.brasaria.liferpgtasks.models.Friend;
import com.brasaria.liferpgtasks.models.FriendItem;
import com.brasaria.liferpgtasks.model.FriendsGroup;
import com.brasaria.liferpgtasks.model.InventoryItem;
import com.brasaria.liferpgtasks.models.Reward;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.models.Task;
import com.brasaria.liferpgtasks.models.TaskExecution;
import com.brasaria.liferpgtasks.model.TaskNote;
import com.brasaria.liferpgtasks.util.DialogUtils;
import com.brasaria.liferpgtasks.util.ToastUtils;
import com.brasaria.liferpgtasks.view.activities.BaseActivity;
import com.brasaria.liferpgtasks.view.activities.EditCharacteristicActivity;
import com.brasaria.liferpgtasks.view.activities.EditInventoryItemActivity;
import com.brasaria.liferpgtasks.view.activities.EditRewardActivity;
import com.brasaria.liferpgtasks.view.activities.EditSkillActivity;
import com.brasaria.liferpgtasks.view.activities.achievements.EditAchievementActivity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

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
     * Listeners run in the order they were added, and adding the same listener again does not make
     * it run twice.
     */
    private final Set<Function1<? super List<? extends SelectableItem>, Unit>> listeners = new LinkedHashSet<>();
    private final List<SelectableItem> selectedItems = new ArrayList<>();
    /**
     * Each repository below is created on first use, not when the selection is built.
     */
    private final Lazy taskUseCase$delegate = LazyKt.lazy(TaskSelection$taskUseCase$2.INSTANCE);
    private final Lazy skillUseCase$delegate = LazyKt.lazy(TaskSelection$skillUseCase$2.INSTANCE);
    private final Lazy characteristicUseCase$delegate = LazyKt.lazy(TaskSelection$characteristicUseCase$2.INSTANCE);
    private final Lazy rewardUseCase$delegate = LazyKt.lazy(TaskSelection$rewardUseCase$2.INSTANCE);
    private final Lazy achievementUseCase$delegate = LazyKt.lazy(TaskSelection$achievementUseCase$2.INSTANCE);
    private final Lazy inventoryUseCase$delegate = LazyKt.lazy(TaskSelection$inventoryUseCase$2.INSTANCE);
    private final Lazy taskNoteUseCase$delegate = LazyKt.lazy(TaskSelection$taskNoteUseCase$2.INSTANCE);
    private final Lazy friendTaskUseCase$delegate = LazyKt.lazy(TaskSelection$friendTaskUseCase$2.INSTANCE);
    private final Lazy taskRepository$delegate = LazyKt.lazy(TaskSelection$taskRepository$2.INSTANCE);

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
    public static final void access$removeItemAndContinue(List list, TaskSelection taskSelection, BaseActivity activity, SelectableItem item) {
        removeItemAndContinue(list, taskSelection, activity, item);
    }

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

    public final void addListener(Function1<? super List<? extends SelectableItem>, Unit> listener) {
        this.listeners.add(listener);
    }

    public final void clearSelection() {
        // Listeners are called even when the selection was already empty.
        this.selectedItems.clear();
        Iterator<Function1<? super List<? extends SelectableItem>, Unit>> it = this.listeners.iterator();
        while (it.hasNext()) {
            Function1<? super List<? extends SelectableItem>, Unit> listener = it.next();
            listener.invoke(getSelectedItems());
        }
    }

    public final void completeSelected(BaseActivity activity) {
        // Only the kind of the first item decides the action. Selected items of other kinds are
        // ignored, and a first item with no branch here, such as a CalendarItem, performs nothing.
        // Past the null check the selection is always cleared.
        SelectableItem item = CollectionsKt.firstOrNull(this.selectedItems);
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
            PerformTaskLauncher.performTasks$default(launcher, arrayList2, activity, null, new TaskSelection$completeSelected$1(activity), 4, null);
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
                // Shared task items carry a string id, which is turned into a UUID for the
                // launcher.
                arrayList4.add(ExtensionsKt.toUuid(((FriendListItem.SharedTaskItem) it2.next()).getId()));
            }
            PerformTaskLauncher.performTasks$default(launcher, arrayList4, activity, null, new TaskSelection$completeSelected$2(activity), 4, null);
        } else if (item instanceof GroupTaskItem) {
            ArrayList arrayList5 = new ArrayList<>();
            for (Object obj3 : this.selectedItems) {
                if (obj3 instanceof GroupTaskItem) {
                    arrayList5.add(obj3);
                }
            }
            PerformTaskLauncher launcher = PerformTaskLauncher.INSTANCE;
            ArrayList arrayList6 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList5, 10));
            Iterator it3 = arrayList5.iterator();
            while (it3.hasNext()) {
                arrayList6.add(ExtensionsKt.toUuid(((GroupTaskItem) it3.next()).getId()));
            }
            PerformTaskLauncher.performTasks$default(launcher, arrayList6, activity, null, new TaskSelection$completeSelected$3(activity), 4, null);
        }
        // Cleared right after launching, without waiting for the completion callbacks.
        clearSelection();
    }

    public final void failSelected(BaseActivity activity) {
        // As in completeSelected, the first item's kind decides, and items of other kinds are
        // ignored.
        SelectableItem item = CollectionsKt.firstOrNull(this.selectedItems);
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
            PerformTaskLauncher.failTasks$default(launcher, arrayList2, activity, null, new TaskSelection$failSelected$1(activity), 4, null);
        } else if (item instanceof CalendarItem) {
            // Only this first calendar item is failed, even when more are selected.
            new TaskItemActions(activity).performAction(TaskItemActions.Action.FAIL, ((CalendarItem) item).getTask(), ((CalendarItem) item).getRecurrencePeriod());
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
                arrayList4.add(ExtensionsKt.toUuid(((FriendListItem.SharedTaskItem) it2.next()).getId()));
            }
            PerformTaskLauncher.failTasks$default(launcher, arrayList4, activity, null, new TaskSelection$failSelected$2(activity), 4, null);
        } else if (item instanceof GroupTaskItem) {
            ArrayList arrayList5 = new ArrayList<>();
            for (Object obj3 : this.selectedItems) {
                if (obj3 instanceof GroupTaskItem) {
                    arrayList5.add(obj3);
                }
            }
            PerformTaskLauncher launcher = PerformTaskLauncher.INSTANCE;
            ArrayList arrayList6 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList5, 10));
            Iterator it3 = arrayList5.iterator();
            while (it3.hasNext()) {
                arrayList6.add(ExtensionsKt.toUuid(((GroupTaskItem) it3.next()).getId()));
            }
            PerformTaskLauncher.failTasks$default(launcher, arrayList6, activity, null, new TaskSelection$failSelected$3(activity), 4, null);
        }
        // Cleared right after the launch or action, not from the callbacks.
        clearSelection();
    }

    private final void deleteSelected(BaseActivity activity) {
        // Reached from deleteSelection only for mixed kinds. Each repository receives just the
        // items of its own kind, which may be an empty collection.
        DialogUtils.INSTANCE.showDeleteItemsDialog(activity, () -> {
            TaskUseCase taskUseCase = getTaskUseCase();
            ArrayList selectedTasks = new ArrayList<>();
            // Runs when the dialog's callback fires, so it reads the selection as it is at that
            // moment, not when the dialog was opened.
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
            taskUseCase.deleteTasks(tasks);
            SkillRepository skillUseCase = getSkillUseCase();
            Collection skills = new ArrayList<>();
            for (Object obj : getSelectedItems()) {
                if (obj instanceof Skill) {
                    skills.add(obj);
                }
            }
            skillUseCase.deleteSkills(skills);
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
                if (obj instanceof Reward) {
                    rewards.add(obj);
                }
            }
            rewardUseCase.deleteRewards(rewards);
            AchievementManager achievementUseCase = getAchievementUseCase();
            ArrayList achievements = new ArrayList<>();
            for (Object obj : getSelectedItems()) {
                if (obj instanceof Achievement) {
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
            ArrayList friendTaskItems = new ArrayList<>();
            for (Object obj : getSelectedItems()) {
                if (obj instanceof FriendListItem.TaskItem) {
                    friendTaskItems.add(obj);
                }
            }
            Iterator friendTaskIterator = friendTaskItems.iterator();
            while (friendTaskIterator.hasNext()) {
                Task task = ((FriendListItem.TaskItem) friendTaskIterator.next()).getTaskData().getTask();
                FriendTaskManager friendTaskUseCase = getFriendTaskUseCase();
                UUID taskId = task.getId();
                String ownerId = task.getOwnerId();
                // deleteFriendTask is never handed null; a missing owner id is passed as an empty
                // string.
                if (ownerId == null) {
                    ownerId = "";
                }
                friendTaskUseCase.deleteFriendTask(taskId, ownerId);
            }
            ArrayList friendItems = new ArrayList<>();
            for (Object obj : getSelectedItems()) {
                if (obj instanceof FriendItem) {
                    friendItems.add(obj);
                }
            }
            ArrayList friends = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(friendItems, 10));
            Iterator friendIterator = friendItems.iterator();
            while (friendIterator.hasNext()) {
                friends.add(((FriendItem) friendIterator.next()).getFriend());
            }
            for (Friend friend : (ArrayList<Friend>) friends) {
                getFriendTaskUseCase().removeFriend(friend.getId());
            }
            ArrayList groupTaskItems = new ArrayList<>();
            for (Object obj : getSelectedItems()) {
                if (obj instanceof GroupTaskItem) {
                    groupTaskItems.add(obj);
                }
            }
            for (GroupTaskItem groupTaskItem : (ArrayList<GroupTaskItem>) groupTaskItems) {
                getTaskRepository().deleteGroupTask(groupTaskItem.getTask());
            }
            // Cleared only after every delete has been issued, because each filter above reads the
            // live selection.
            clearSelection();
            return Unit.INSTANCE;
        });
    }

    private final void deleteSingle(BaseActivity activity) {
        // Most kinds clear the selection from the confirmation dialog's callback rather than here.
        SelectableItem item = CollectionsKt.firstOrNull(this.selectedItems);
        if (item == null) {
            return;
        }
        if (item instanceof SelectableTask) {
            DialogUtils.INSTANCE.showDeleteTaskDialog(((SelectableTask) item).getTask(), activity, () -> {
                clearSelection();
                return Unit.INSTANCE;
            });
        } else if (item instanceof CalendarItem) {
            // Calendar items go through TaskItemActions without a dialog here and are cleared
            // straight away.
            new TaskItemActions(activity).performAction(TaskItemActions.Action.DELETE, ((CalendarItem) item).getTask(), ((CalendarItem) item).getRecurrencePeriod());
            clearSelection();
        } else if (item instanceof Skill) {
            DialogUtils.INSTANCE.showDeleteSkillDialog(activity, (Skill) item, () -> {
                clearSelection();
                return Unit.INSTANCE;
            });
        } else if (item instanceof Characteristic) {
            DialogUtils.INSTANCE.showDeleteCharacteristicDialog(activity, (Characteristic) item, () -> {
                clearSelection();
                return Unit.INSTANCE;
            });
        } else if (item instanceof Reward) {
            DialogUtils.INSTANCE.showDeleteRewardDialog(activity, (Reward) item, () -> {
                clearSelection();
                return Unit.INSTANCE;
            });
        } else if (item instanceof Achievement) {
            DialogUtils.INSTANCE.showDeleteAchievementDialog(activity, (Achievement) item, () -> {
                clearSelection();
                return Unit.INSTANCE;
            });
        } else if (item instanceof InventoryItem) {
            DialogUtils.INSTANCE.showDeleteInventoryItemDialog(activity, (InventoryItem) item, () -> {
                clearSelection();
                return Unit.INSTANCE;
            });
        } else if (item instanceof TaskNote) {
            DialogUtils.INSTANCE.showDeleteTaskNoteDialog(activity, (TaskNote) item, () -> {
                clearSelection();
                return Unit.INSTANCE;
            });
        } else if (item instanceof FriendListItem.TaskItem) {
            // The dialog takes a list, so the single item is wrapped in one.
            DialogUtils.INSTANCE.showDeleteFriendTasksDialog(activity, CollectionsKt.listOf(item), () -> {
                clearSelection();
                return Unit.INSTANCE;
            });
        } else if (item instanceof FriendItem) {
            DialogUtils.INSTANCE.showRemoveFriendDialog(((FriendItem) item).getFriend(), activity, () -> {
                clearSelection();
                return Unit.INSTANCE;
            });
        } else if (item instanceof GroupTaskItem) {
            // Deletes every GroupTaskItem in the selection when the callback runs; with one item
            // selected that is just this one.
            DialogUtils.INSTANCE.showDeleteItemsDialog(activity, () -> {
                ArrayList groupTaskItems = new ArrayList<>();
                for (Object obj : getSelectedItems()) {
                    if (obj instanceof GroupTaskItem) {
                        groupTaskItems.add(obj);
                    }
                }
                for (GroupTaskItem groupTaskItem : (ArrayList<GroupTaskItem>) groupTaskItems) {
                    getTaskRepository().deleteGroupTask(groupTaskItem.getTask());
                }
                clearSelection();
                return Unit.INSTANCE;
            });
        }
    }

    public final void editSelected(BaseActivity activity) {
        // Only the first selected item is opened for editing, and the selection is always cleared
        // afterwards.
        SelectableItem item = CollectionsKt.firstOrNull(this.selectedItems);
        if (item == null) {
            return;
        }
        if (item instanceof SelectableTask) {
            SelectableTask selectableTask = (SelectableTask) item;
            Task.TaskType taskType = selectableTask.getTask().getTaskType();
            if (taskType == Task.TaskType.FRIENDS_GROUP_TASK) {
                String friendsGroupId = selectableTask.getTask().getFriendsGroupId();
                // A group task with no group id opens nothing, but the selection is still cleared
                // below.
                if (friendsGroupId != null) {
                    EditTaskActivity.Companion.startForGroupId(activity, friendsGroupId, selectableTask.getTask().getId().toString());
                }
            } else {
                EditTaskActivity.Companion.startForTask(activity, selectableTask.getTask().getId());
            }
        } else if (item instanceof CalendarItem) {
            new TaskItemActions(activity).performAction(TaskItemActions.Action.EDIT, ((CalendarItem) item).getTask(), ((CalendarItem) item).getRecurrencePeriod());
        } else if (item instanceof Skill) {
            EditSkillActivity.Companion.start$default(EditSkillActivity.Companion, activity, ((Skill) item).getId(), null, 4, null);
        } else if (item instanceof Characteristic) {
            EditCharacteristicActivity.Companion.start(activity, ((Characteristic) item).getId());
        } else if (item instanceof Reward) {
            EditRewardActivity.Companion.start(activity, ((Reward) item).getId());
        } else if (item instanceof Achievement) {
            EditAchievementActivity.Companion.start(activity, ((Achievement) item).getId());
        } else if (item instanceof InventoryItem) {
            EditInventoryItemActivity.Companion.start(activity, ((InventoryItem) item).getId());
        } else if (item instanceof TaskNote) {
            EditTaskNoteActivity.Companion companion = EditTaskNoteActivity.Companion;
            TaskNote taskNote = (TaskNote) item;
            companion.start(activity, taskNote.getTaskId(), taskNote.getTaskTitle(), taskNote.getId());
        } else if (item instanceof FriendListItem.TaskItem) {
            EditTaskActivity.Companion.startForTask(activity, ExtensionsKt.toUuid(item.getId()));
        } else if (item instanceof GroupTaskItem) {
            // Group task items open with their group and the task id as a string.
            EditTaskActivity.Companion.startForFriendsGroup(activity, ((GroupTaskItem) item).getGroup(), ((GroupTaskItem) item).getTask().getId().toString());
        }
        clearSelection();
    }

    public final void editExecution(BaseActivity activity) {
        // Anything but a TaskExecution leaves the selection as it is; for an execution it is
        // cleared from the dialog's callback.
        SelectableItem item = CollectionsKt.firstOrNull(this.selectedItems);
        if (item == null) {
            return;
        }
        if (item instanceof TaskExecution) {
            DialogUtils.INSTANCE.showEditExecutionDialog(activity, (TaskExecution) item, () -> {
                clearSelection();
                return Unit.INSTANCE;
            });
        }
    }

    private static final List<FriendsGroup> filterGroupsByAdmin(String adminId, List<FriendsGroup> list) {
        ArrayList arrayList = new ArrayList<>();
        for (Object obj : list) {
            // Objects.equals lets null match null. With no signed-in user, only groups whose admin
            // id is also null are kept. Example: adminId null and groups with admins "a" and null
            // leave just the second group.
            if (Objects.equals(((FriendsGroup) obj).getAdminId(), adminId)) {
                arrayList.add(obj);
            }
        }
        return arrayList;
    }

    private static final void removeItemAndContinue(List<SelectableItem> list, TaskSelection taskSelection, BaseActivity activity, SelectableItem item) {
        // Removal matches by id, so every entry sharing this item's id goes at once and its item
        // is duplicated only once. The list is the working copy made in duplicateSelected, so
        // selectedItems itself is untouched until the chain ends.
        CollectionsKt.removeAll(list, it -> Objects.equals(it.getId(), item.getId()));
        taskSelection.processNextItem(activity, list);
    }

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
            if (obj2 instanceof CalendarItem) {
                arrayList2.add(obj2);
            }
        }
        ArrayList arrayList3 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList2, 10));
        Iterator it = arrayList2.iterator();
        while (it.hasNext()) {
            arrayList3.add(((CalendarItem) it.next()).getTask());
        }
        for (Task taskData : (ArrayList<Task>) arrayList3) {
            getTaskUseCase().hideTask(taskData);
        }
        // Checked before clearSelection empties the list, and it tests the whole selection, not
        // only the hidden tasks.
        if (!this.selectedItems.isEmpty()) {
            ToastUtils.showToast(R.string.task_hidden);
        }
        clearSelection();
    }

    public final boolean isSelected(SelectableItem item) {
        // Items are compared by id over a snapshot, not by reference, so a different instance with
        // the same id counts as selected. item must not be null.
        List selected = CollectionsKt.toList(this.selectedItems);
        if ((selected instanceof Collection) && selected.isEmpty()) {
            return false;
        }
        Iterator it = selected.iterator();
        while (it.hasNext()) {
            if (Objects.equals(((SelectableItem) it.next()).getId(), item.getId())) {
                return true;
            }
        }
        return false;
    }

    public final void openFriendDetails(BaseActivity activity) {
        DialogUtils dialogUtils = DialogUtils.INSTANCE;
        ArrayList arrayList = new ArrayList<>();
        for (Object obj : this.selectedItems) {
            if (obj instanceof FriendListItem.SharedTaskItem) {
                arrayList.add(obj);
            }
        }
        // Only shared task items are passed, and that list may be empty.
        dialogUtils.showSharedTasksDialog(activity, arrayList, () -> {
            clearSelection();
            return Unit.INSTANCE;
        });
    }

    public final void openTaskNotes(BaseActivity activity) {
        // Only the first item counts; kinds other than tasks and calendar items leave the
        // selection as it is.
        SelectableItem item = CollectionsKt.firstOrNull(this.selectedItems);
        if (item == null) {
            return;
        }
        if (item instanceof SelectableTask) {
            TaskNotesActivity.Companion companion = TaskNotesActivity.Companion;
            UUID taskId = ((SelectableTask) item).getTask().getId();
            String title = ((SelectableTask) item).getTask().getTitle();
            companion.start(activity, taskId, title);
            clearSelection();
        } else if (item instanceof CalendarItem) {
            TaskNotesActivity.Companion companion = TaskNotesActivity.Companion;
            UUID taskId = ((CalendarItem) item).getTask().getId();
            String title = ((CalendarItem) item).getTask().getTitle();
            companion.start(activity, taskId, title);
            clearSelection();
        }
    }

    public final void removeListener(Function1<? super List<? extends SelectableItem>, Unit> listener) {
        this.listeners.remove(listener);
    }

    // One item is deleted on its own; several are deleted together when all are of one kind.
    public final void deleteSelection(BaseActivity activity) {
        // One item goes to deleteSingle. Otherwise the kind checks run in the order tasks,
        // calendar items, skills, group tasks. The first kind that covers every selected item
        // picks its dialog, and mixed selections go to deleteSelected.
        int size = this.selectedItems.size();
        if (size == 1) {
            deleteSingle(activity);
            return;
        }
        boolean allTasks = true;
        for (SelectableItem item : this.selectedItems) {
            if (!(item instanceof SelectableTask)) {
                allTasks = false;
                break;
            }
        }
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
            DialogUtils.INSTANCE.showDeleteTasksDialog(arrayList2, activity, () -> {
                clearSelection();
                return Unit.INSTANCE;
            });
            return;
        }
        boolean allCalendarItems = true;
        for (SelectableItem item : this.selectedItems) {
            if (!(item instanceof CalendarItem)) {
                allCalendarItems = false;
                break;
            }
        }
        if (allCalendarItems) {
            ArrayList arrayList3 = new ArrayList<>();
            for (Object obj : this.selectedItems) {
                if (obj instanceof CalendarItem) {
                    arrayList3.add(obj);
                }
            }
            DialogUtils.INSTANCE.showDeleteCalendarItemsDialog(activity, arrayList3, () -> {
                clearSelection();
                return Unit.INSTANCE;
            });
            return;
        }
        boolean allSkills = true;
        for (SelectableItem item : this.selectedItems) {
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
            DialogUtils.INSTANCE.showDeleteSkillsDialog(activity, arrayList4, () -> {
                clearSelection();
                return Unit.INSTANCE;
            });
            return;
        }
        boolean allGroupTasks = true;
        for (SelectableItem item : this.selectedItems) {
            if (!(item instanceof GroupTaskItem)) {
                allGroupTasks = false;
                break;
            }
        }
        if (allGroupTasks) {
            DialogUtils.INSTANCE.showDeleteItemsDialog(activity, () -> {
                ArrayList groupTaskItems = new ArrayList<>();
                for (Object obj : getSelectedItems()) {
                    if (obj instanceof GroupTaskItem) {
                        groupTaskItems.add(obj);
                    }
                }
                for (GroupTaskItem groupTaskItem : (ArrayList<GroupTaskItem>) groupTaskItems) {
                    getTaskRepository().deleteGroupTask(groupTaskItem.getTask());
                }
                clearSelection();
                return Unit.INSTANCE;
            });
        } else {
            deleteSelected(activity);
        }
    }

    public final void skipSelected(BaseActivity activity) {
        // A single item is skipped according to its own kind. With several, only tasks, group
        // tasks and shared tasks are gathered, in that order, and calendar items are left out.
        if (this.selectedItems.size() == 1) {
            SelectableItem item = CollectionsKt.firstOrNull(this.selectedItems);
            if (item == null) {
                return;
            }
            if (item instanceof SelectableTask) {
                PerformTaskLauncher.skipTasks$default(PerformTaskLauncher.INSTANCE, CollectionsKt.listOf(((SelectableTask) item).getTask().getId()), activity, null, () -> {
                    clearSelection();
                    return Unit.INSTANCE;
                }, 4, null);
            } else if (item instanceof CalendarItem) {
                // Calendar items are cleared at once; the other kinds clear from the skip
                // callback.
                new TaskItemActions(activity).performAction(TaskItemActions.Action.SKIP, ((CalendarItem) item).getTask(), ((CalendarItem) item).getRecurrencePeriod());
                clearSelection();
            } else if (item instanceof FriendListItem.SharedTaskItem) {
                PerformTaskLauncher.skipTasks$default(PerformTaskLauncher.INSTANCE, CollectionsKt.listOf(((FriendListItem.SharedTaskItem) item).getTaskData().getTask().getId()), activity, null, () -> {
                    clearSelection();
                    return Unit.INSTANCE;
                }, 4, null);
            } else if (item instanceof GroupTaskItem) {
                PerformTaskLauncher.skipTasks$default(PerformTaskLauncher.INSTANCE, CollectionsKt.listOf(((GroupTaskItem) item).getTask().getId()), activity, null, () -> {
                    clearSelection();
                    return Unit.INSTANCE;
                }, 4, null);
            }
        } else {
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
                if (obj2 instanceof GroupTaskItem) {
                    arrayList3.add(obj2);
                }
            }
            Collection arrayList4 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList3, 10));
            Iterator it2 = arrayList3.iterator();
            while (it2.hasNext()) {
                arrayList4.add(((GroupTaskItem) it2.next()).getTask().getId());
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
            // One call takes all ids, so a single callback clears the selection.
            PerformTaskLauncher.skipTasks$default(PerformTaskLauncher.INSTANCE, CollectionsKt.plus(CollectionsKt.plus(arrayList2, arrayList4), arrayList6), activity, null, () -> {
                clearSelection();
                return Unit.INSTANCE;
            }, 4, null);
        }
    }

    public final void addFriendsToGroup(BaseActivity activity) {
        ArrayList arrayList = new ArrayList<>();
        for (Object obj : this.selectedItems) {
            if (obj instanceof FriendItem) {
                arrayList.add(obj);
            }
        }
        ArrayList<Friend> friends = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            friends.add(((FriendItem) it.next()).getFriend());
        }
        FirebaseUser currentUser = AuthManager.INSTANCE.getCurrentUser();
        // Null when no user is signed in; filterGroupsByAdmin then compares against null.
        String userId = currentUser == null ? null : currentUser.getUid();
        // A fresh GroupRepository is used here, not the lazy one. take(1) uses only the first
        // emitted group list, so the subscriber runs at most once, and the filtered list is
        // delivered on the main thread.
        Observable groups = new GroupRepository().getGroups().take(1).map(list -> filterGroupsByAdmin(userId, list)).observeOn(AndroidSchedulers.mainThread());
        ExtensionsKt.subscribe$default(groups, null, null, new TaskSelection$addFriendsToGroup$1(activity, friends, this), 3, null);
    }

    public final void shareTasks(BaseActivity activity) {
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
        DialogUtils.INSTANCE.showShareTasksDialog(activity, arrayList2, new TaskSelection$shareTasks$1(this));
    }

    public final void removeFriendsFromGroup(BaseActivity activity) {
        DialogUtils.INSTANCE.showRemoveFriendsFromGroupDialog(activity, () -> {
            ArrayList friendItems = new ArrayList<>();
            for (Object obj : getSelectedItems()) {
                if (obj instanceof FriendItem) {
                    friendItems.add(obj);
                }
            }
            ArrayList<String> friendIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(friendItems, 10));
            Iterator friendIterator = friendItems.iterator();
            while (friendIterator.hasNext()) {
                friendIds.add(((FriendItem) friendIterator.next()).getFriend().getId());
            }
            // Only the first friend's group is looked up, so all selected friends are taken to be
            // in that group. With no friend, no group or a group without an id, nothing is
            // requested.
            FriendItem firstItem = (FriendItem) CollectionsKt.firstOrNull(friendItems);
            if (firstItem != null) {
                FriendsGroup group = firstItem.getGroup();
                if (group != null) {
                    String groupId = group.getId();
                    if (groupId != null) {
                        Observable<FriendsGroup> groupObservable = getTaskRepository().getGroup(groupId).take(1);
                        ExtensionsKt.subscribe$default(groupObservable, null, null, new TaskSelection$removeFriendsFromGroup$1$1(friendIds, this), 3, null);
                    }
                }
            }
            // Runs right after subscribing, before the group arrives. friendIds was built
            // beforehand, so clearing cannot change what the callback receives.
            clearSelection();
            return Unit.INSTANCE;
        });
    }

    public final void shareTasksWithFriends(BaseActivity activity) {
        DialogUtils.INSTANCE.showShareTasksWithFriendsDialog(activity, () -> {
            ArrayList friendItems = new ArrayList<>();
            for (Object obj : getSelectedItems()) {
                if (obj instanceof FriendItem) {
                    friendItems.add(obj);
                }
            }
            ArrayList<String> friendIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(friendItems, 10));
            Iterator friendIterator = friendItems.iterator();
            while (friendIterator.hasNext()) {
                friendIds.add(((FriendItem) friendIterator.next()).getFriend().getId());
            }
            // As in removeFriendsFromGroup, the group of the first friend stands for all selected
            // friends.
            FriendItem firstItem = (FriendItem) CollectionsKt.firstOrNull(friendItems);
            if (firstItem != null) {
                FriendsGroup group = firstItem.getGroup();
                if (group != null) {
                    String groupId = group.getId();
                    if (groupId != null) {
                        Observable<FriendsGroup> groupObservable = getTaskRepository().getGroup(groupId).take(1);
                        ExtensionsKt.subscribe$default(groupObservable, null, null, new TaskSelection$shareTasksWithFriends$1$1(friendIds, this), 3, null);
                    }
                }
            }
            // Clearing here does not affect the pending callback, which already holds friendIds.
            clearSelection();
            return Unit.INSTANCE;
        });
    }

    /**
     * Only tasks with a friends group id, plus every group task item, are offered. Plain tasks are
     * dropped.
     */
    public final void assignTasks(BaseActivity activity) {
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
            if (((Task) next).getFriendsGroupId() != null) {
                arrayList3.add(next);
            }
        }
        ArrayList arrayList4 = new ArrayList<>();
        for (Object obj2 : this.selectedItems) {
            if (obj2 instanceof GroupTaskItem) {
                arrayList4.add(obj2);
            }
        }
        Collection arrayList5 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList4, 10));
        Iterator it3 = arrayList4.iterator();
        while (it3.hasNext()) {
            arrayList5.add(((GroupTaskItem) it3.next()).getTask());
        }
        // Filtered tasks come first, then group task items; the same task can appear in both
        // parts.
        List tasks = CollectionsKt.plus(arrayList3, arrayList5);
        DialogUtils.INSTANCE.showMultiTaskAssigneeDialog(activity, tasks, new TaskSelection$assignTasks$1(this));
    }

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
            if (((Task) next).getFriendsGroupId() != null) {
                arrayList3.add(next);
            }
        }
        ArrayList arrayList4 = new ArrayList<>();
        for (Object obj2 : this.selectedItems) {
            if (obj2 instanceof GroupTaskItem) {
                arrayList4.add(obj2);
            }
        }
        Collection arrayList5 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList4, 10));
        Iterator it3 = arrayList4.iterator();
        while (it3.hasNext()) {
            arrayList5.add(((GroupTaskItem) it3.next()).getTask());
        }
        // The current user is read for each task, and a signed-out user sets the assignee to null.
        for (Iterator it4 = CollectionsKt.plus(arrayList3, arrayList5).iterator(); it4.hasNext();) {
            Task taskData = (Task) it4.next();
            FirebaseUser currentUser = AuthManager.INSTANCE.getCurrentUser();
            taskData.setAssigneeId(currentUser == null ? null : currentUser.getUid());
            GroupRepository.updateTask$default(getTaskRepository(), taskData, null, 2, null);
        }
        // Logged once per call, even when no task was updated.
        AnalyticsTracker.getInstance().logEvent(AnalyticsTracker.TaskAssignedToCurrentUser.INSTANCE);
        clearSelection();
    }

    public final void scheduleExecution(BaseActivity activity) {
        ArrayList arrayList = new ArrayList<>();
        for (Object obj : this.selectedItems) {
            if (obj instanceof TaskExecution) {
                arrayList.add(obj);
            }
        }
        // With no executions selected nothing is shown, but the selection is still cleared.
        if (arrayList.isEmpty()) {
            clearSelection();
        } else {
            ChangeExecutionDateDialog.Companion companion = ChangeExecutionDateDialog.Companion;
            ArrayList<UUID> arrayList2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                arrayList2.add(((TaskExecution) it.next()).getExecutionId());
            }
            // The dialog starts from the first execution's date, while every selected execution id
            // is changed together.
            Date executionDate = ((TaskExecution) CollectionsKt.first(arrayList)).getExecutionDate();
            companion.newInstance(arrayList2, executionDate).d0(activity.getSupportFragmentManager(), ChangeExecutionDateDialog.class.getSimpleName());
            // Cleared right after the dialog is shown, not when a date is picked.
            clearSelection();
        }
    }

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
            if (obj2 instanceof CalendarItem) {
                arrayList3.add(obj2);
            }
        }
        Collection arrayList4 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList3, 10));
        Iterator it2 = arrayList3.iterator();
        while (it2.hasNext()) {
            arrayList4.add(((CalendarItem) it2.next()).getTask());
        }
        // Tasks from task items come first, then the tasks behind calendar items; setHidden
        // receives them as an ArrayList.
        List tasks = CollectionsKt.plus(arrayList2, arrayList4);
        getTaskUseCase().setHidden(ExtensionsKt.toArrayList(tasks), true);
        clearSelection();
    }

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
            if (obj2 instanceof CalendarItem) {
                arrayList3.add(obj2);
            }
        }
        Collection arrayList4 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList3, 10));
        Iterator it2 = arrayList3.iterator();
        while (it2.hasNext()) {
            arrayList4.add(((CalendarItem) it2.next()).getTask());
        }
        // Same gathering as setSelectedHidden, passing false to make the tasks visible.
        List tasks = CollectionsKt.plus(arrayList2, arrayList4);
        getTaskUseCase().setHidden(ExtensionsKt.toArrayList(tasks), false);
        clearSelection();
    }

    public final void startTimer(BaseActivity activity) {
        ArrayList arrayList = new ArrayList<>();
        for (Object obj : this.selectedItems) {
            if (obj instanceof SelectableTask) {
                arrayList.add(obj);
            }
        }
        // Only plain task items reach the timer dialog's callback; other kinds are ignored.
        DialogUtils.INSTANCE.showStartTimerDialog(activity, new TaskSelection$startTimer$1(this), new TaskSelection$startTimer$2(arrayList, this));
    }

    public final void claimReward(BaseActivity activity) {
        // Only the first item is claimed, and the selection is cleared whatever its kind.
        SelectableItem item = CollectionsKt.firstOrNull(this.selectedItems);
        if (item == null) {
            return;
        }
        if (item instanceof Reward) {
            getRewardUseCase().claimReward((Reward) item);
        }
        clearSelection();
    }

    public final void toggleSelection(SelectableItem item) {
        if (isSelected(item)) {
            // Removal goes through the predicate object. Listeners are told after both adding and
            // removing, and they receive the live list.
            CollectionsKt.removeAll(this.selectedItems, new TaskSelection$toggleSelection$1(item));
        } else {
            this.selectedItems.add(item);
        }
        Iterator<Function1<? super List<? extends SelectableItem>, Unit>> it = this.listeners.iterator();
        while (it.hasNext()) {
            Function1<? super List<? extends SelectableItem>, Unit> listener = it.next();
            listener.invoke(getSelectedItems());
        }
    }

    public final void useInventoryItem(BaseActivity activity) {
        // Only the first item counts. A non-inventory item leaves the selection as it is, and an
        // inventory item clears it from the dialog's callback.
        SelectableItem item = CollectionsKt.firstOrNull(this.selectedItems);
        if (item == null) {
            return;
        }
        if (item instanceof InventoryItem) {
            DialogUtils.INSTANCE.showUseInventoryItemDialog(activity, (InventoryItem) item, () -> {
                clearSelection();
                return Unit.INSTANCE;
            });
        }
    }

    public final void assignToFriendsGroup(BaseActivity activity) {
        DialogUtils.INSTANCE.showAssignToFriendsGroupDialog(activity, () -> {
            ArrayList friendItems = new ArrayList<>();
            for (Object obj : getSelectedItems()) {
                if (obj instanceof FriendItem) {
                    friendItems.add(obj);
                }
            }
            ArrayList<String> friendIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(friendItems, 10));
            Iterator friendIterator = friendItems.iterator();
            while (friendIterator.hasNext()) {
                friendIds.add(((FriendItem) friendIterator.next()).getFriend().getId());
            }
            // The group of the first selected friend is used for all of them; nothing is requested
            // if it or its id is null.
            FriendItem firstItem = (FriendItem) CollectionsKt.firstOrNull(friendItems);
            if (firstItem != null) {
                FriendsGroup group = firstItem.getGroup();
                if (group != null) {
                    String groupId = group.getId();
                    if (groupId != null) {
                        Observable<FriendsGroup> groupObservable = getTaskRepository().getGroup(groupId).take(1);
                        ExtensionsKt.subscribe$default(groupObservable, null, null, new TaskSelection$assignToFriendsGroup$1$1(this, friendIds), 3, null);
                    }
                }
            }
            // Cleared before the group lookup completes; the callback works from friendIds
            // captured above.
            clearSelection();
            return Unit.INSTANCE;
        });
    }

    public final void duplicateSelected(BaseActivity activity) {
        if (this.selectedItems.size() != 1) {
            // Zero or several items go through the sequential path on a copy of the selection. An
            // empty selection just clears and notifies the listeners.
            processNextItem(activity, CollectionsKt.toMutableList(this.selectedItems));
            return;
        }
        // Only the single-item path handles calendar items; the sequential path skips them.
        SelectableItem item = CollectionsKt.firstOrNull(this.selectedItems);
        if (item == null) {
            return;
        }
        if (item instanceof SelectableTask) {
            UUID taskId = ((SelectableTask) item).getTask().getId();
            ExtensionsKt.duplicateTask$default(activity, taskId, null, 4, null);
            clearSelection();
        } else if (item instanceof CalendarItem) {
            new TaskItemActions(activity).performAction(TaskItemActions.Action.DUPLICATE, ((CalendarItem) item).getTask(), ((CalendarItem) item).getRecurrencePeriod());
            clearSelection();
        } else if (item instanceof Skill) {
            UUID skillId = ((Skill) item).getId();
            ExtensionsKt.duplicateSkill$default(activity, skillId, null, 4, null);
            clearSelection();
        } else if (item instanceof Characteristic) {
            UUID characteristicId = ((Characteristic) item).getId();
            ExtensionsKt.duplicateCharacteristic$default(activity, characteristicId, null, 4, null);
            clearSelection();
        } else if (item instanceof Reward) {
            getRewardUseCase().duplicateReward((Reward) item);
            clearSelection();
        } else if (item instanceof Achievement) {
            // For achievements and inventory items nothing is cleared here; what happens after
            // duplication is left to the callback object passed along.
            getAchievementUseCase().duplicateAchievement((Achievement) item, new TaskSelection$duplicateSelected$1(activity, this));
        } else if (item instanceof InventoryItem) {
            getInventoryUseCase().duplicateItem((InventoryItem) item, new TaskSelection$duplicateSelected$2(activity, this));
        } else if (item instanceof TaskNote) {
            getTaskNoteUseCase().duplicateNote((TaskNote) item, note -> {
                clearSelection();
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Returns the live list, not a copy. Holders of it see later changes, and changing it directly
     * notifies no listener.
     */
    public final List<SelectableItem> getSelectedItems() {
        return this.selectedItems;
    }

    // Duplicates the items one after another, each callback continuing with the rest of the list.
    private final void processNextItem(BaseActivity activity, List<SelectableItem> list) {
        if (list.isEmpty()) {
            // Clearing happens only here at the end of the chain, so the selection stays visible
            // while duplicates are still being made.
            clearSelection();
            return;
        }
        // A task, skill, characteristic, achievement, inventory item or note moves on only from
        // its duplication callback, so the next item starts after the previous one has reported
        // back.
        SelectableItem item = CollectionsKt.first(list);
        if (item instanceof SelectableTask) {
            UUID taskId = ((SelectableTask) item).getTask().getId();
            ExtensionsKt.duplicateTask(activity, taskId, new TaskSelection$processNextItem$1(list, this, activity, item));
        } else if (item instanceof Skill) {
            UUID skillId = ((Skill) item).getId();
            ExtensionsKt.duplicateSkill(activity, skillId, new TaskSelection$processNextItem$2(list, this, activity, item));
        } else if (item instanceof Characteristic) {
            UUID characteristicId = ((Characteristic) item).getId();
            ExtensionsKt.duplicateCharacteristic(activity, characteristicId, new TaskSelection$processNextItem$3(list, this, activity, item));
        } else if (item instanceof Reward) {
            getRewardUseCase().duplicateReward((Reward) item);
            // Reward duplication takes no callback, so the chain continues at once. A run of
            // rewards nests one call per item.
            removeItemAndContinue(list, this, activity, item);
        } else if (item instanceof Achievement) {
            getAchievementUseCase().duplicateAchievement((Achievement) item, new TaskSelection$processNextItem$4(list, this, activity, item));
        } else if (item instanceof InventoryItem) {
            getInventoryUseCase().duplicateItem((InventoryItem) item, new TaskSelection$processNextItem$5(list, this, activity, item));
        } else if (item instanceof TaskNote) {
            getTaskNoteUseCase().duplicateNote((TaskNote) item, new TaskSelection$processNextItem$6(list, this, activity, item));
        } else {
            // Kinds with no duplicate action here, CalendarItem among them, are dropped and the
            // chain moves on.
            removeItemAndContinue(list, this, activity, item);
        }
    }

    public final void showSelectedTasks() {
        ArrayList arrayList = new ArrayList<>();
        for (Object obj : this.selectedItems) {
            if (obj instanceof SelectableTask) {
                arrayList.add(obj);
            }
        }
        for (SelectableTask selectableTask : (ArrayList<SelectableTask>) arrayList) {
            // Mirrors hideSelectedTasks: task items first, then the tasks behind calendar items.
            getTaskUseCase().unhideTask(selectableTask.getTask());
        }
        ArrayList arrayList2 = new ArrayList<>();
        for (Object obj2 : this.selectedItems) {
            if (obj2 instanceof CalendarItem) {
                arrayList2.add(obj2);
            }
        }
        ArrayList arrayList3 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList2, 10));
        Iterator it = arrayList2.iterator();
        while (it.hasNext()) {
            arrayList3.add(((CalendarItem) it.next()).getTask());
        }
        for (Task taskData : (ArrayList<Task>) arrayList3) {
            getTaskUseCase().unhideTask(taskData);
        }
        // Checked before clearSelection, which would otherwise always leave the list empty.
        if (!this.selectedItems.isEmpty()) {
            ToastUtils.showToast(R.string.task_unhidden);
        }
        clearSelection();
    }
}
