/*
 * Builds and drives the contextual toolbar shown while items are selected. attach stores the host
 * activity and the TaskSelection and sets the background. updateMenu inflates one shared menu,
 * then shows or hides its entries according to what kind of items are selected. handleMenuItem
 * forwards a tapped entry's id to the matching TaskSelection method. A single selection is routed
 * by its runtime type to a per-type method, while an empty or larger selection goes to a batch
 * method chosen by the type all items share, or to a generic fallback when types are mixed. attach
 * must run before the other two public methods, since both dereference the fields it sets.
 */
package com.brasaria.liferpgtasks.features.selection;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.FirebaseUser;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.SelectableItemId;
import com.brasaria.liferpgtasks.features.calendar.SelectableTaskRecurrence;
import com.brasaria.liferpgtasks.features.friends.friendDetails.FriendListItem;
import com.brasaria.liferpgtasks.features.friends.friendsGroups.friendsGroupView.TaskInFriendsGroup;
import com.brasaria.liferpgtasks.firebase.AuthManager;
import com.brasaria.liferpgtasks.model.FriendModel;
import com.brasaria.liferpgtasks.model.FriendsGroup;
import com.brasaria.liferpgtasks.model.InventoryItem;
import com.brasaria.liferpgtasks.model.Quest;
import com.brasaria.liferpgtasks.model.SelectableFriend;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.Characteristic;
import com.brasaria.liferpgtasks.model.Task;
import com.brasaria.liferpgtasks.model.Task2;
import com.brasaria.liferpgtasks.model.TaskExecution;
import com.brasaria.liferpgtasks.model.TaskList;
import com.brasaria.liferpgtasks.model.TaskNote;
import com.brasaria.liferpgtasks.view.activities.ThemedActivity;

import kotlin.collections.CollectionsKt;

import java.util.List;

import static java.util.stream.Collectors.toList;

/**
 * A Toolbar subclass built from layout XML; it holds no menu state of its own, so each updateMenu
 * call recomputes visibility from the selection as it is at that moment.
 */
public final class SelectedItemsToolbar extends Toolbar {

    /**
     * Host activity, used for theme colours, resources, the menu inflater, and as the context
     * passed to most TaskSelection actions; it stays null until attach runs.
     */
    private ThemedActivity activity;
    /**
     * Source of the current selection and the target of every menu action; it stays null until
     * attach runs, so updateMenu and handleMenuItem must not be called before it.
     */
    private TaskSelection selectedItemsManager;

    /**
     * Inflation constructor; it delegates with a default style of 0, so all setup happens in the
     * three-argument form.
     */
    public SelectedItemsToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Does no setup beyond the superclass; colours and elevation are applied later by attach, once
     * an activity is available to resolve theme attributes.
     */
    public SelectedItemsToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Binds the toolbar to its activity and selection and picks its look: the transparent variant
     * takes the theme's main background with zero elevation, so it sits flat on the screen, while
     * the other variant uses the primary colour and the standard elevation dimension. Calling it
     * again replaces both references.
     */
    public void attach(ThemedActivity activity, TaskSelection selectedItemsManager, boolean isTransparent) {
        this.activity = activity;
        this.selectedItemsManager = selectedItemsManager;

        if (isTransparent) {
            setBackgroundColor(activity.resolveThemeColor(R.attr.mainBackground));
            setElevation(0f);
        } else {
            setBackgroundColor(activity.resolveThemeColor(R.attr.colorPrimary));
            // getDimensionPixelSize yields whole pixels, which are widened to the float that
            // setElevation takes.
            setElevation(activity.getResources().getDimensionPixelSize(R.dimen.standard_elevation));
        }
    }

    /**
     * Inflates menu_selected_items into the given menu, then adjusts visibility. Every findItem
     * call below assumes this menu resource defines the id it asks for; findItem returns null for
     * an absent id, so a missing id would throw on setVisible.
     */
    public void updateMenu(Menu menu) {
        activity.getMenuInflater().inflate(R.menu.menu_selected_items, menu);

        // The list is read once here, so every branch below sees the same snapshot of the
        // selection.
        List<SelectableItemId> selectedItems = selectedItemsManager.getSelectedItems();
        // Exactly one item goes to the per-type single-item rules. Any other count, including
        // zero, falls through to the batch checks.
        if (selectedItems.size() == 1) {
            updateMenuForItems(selectedItems, menu);
        } else {
            // The checks run in order and the first match wins. An empty list always satisfies
            // this first test, because it checks isEmpty first and allMatch on an empty stream is
            // true. So an empty selection reaches updateSelectedItemsMenu with an empty task list.
            if (selectedItems.isEmpty() || selectedItems.stream().allMatch(i -> i instanceof SelectableTask)) {
                updateSelectedItemsMenu(selectedItems.stream()
                        .filter(i -> i instanceof SelectableTask)
                        .map(i -> (SelectableTask) i)
                        .collect(toList()), menu);
            } else if (selectedItems.isEmpty() || selectedItems.stream().allMatch(i -> i instanceof SelectableTaskRecurrence)) {
                // Reached only when at least one item is not a SelectableTask and every item is a
                // SelectableTaskRecurrence. The filter and cast only narrow the element type; they
                // drop nothing, because allMatch already held.
                updateCalendarMenu(selectedItems.stream()
                        .filter(i -> i instanceof SelectableTaskRecurrence)
                        .map(i -> (SelectableTaskRecurrence) i)
                        .collect(toList()), menu);
            } else if (selectedItems.isEmpty() || selectedItems.stream().allMatch(i -> i instanceof Skill)) {
                // An all-Skill selection gets the same fixed duplicate and delete entries as the
                // next two branches; none of the three reads item state.
                updateMultipleSkillsMenu(menu);
            } else if (selectedItems.isEmpty() || selectedItems.stream().allMatch(i -> i instanceof Characteristic)) {
                updateMultipleSkill2Menu(menu);
            } else if (selectedItems.isEmpty() || selectedItems.stream().allMatch(i -> i instanceof Task)) {
                showDuplicateAndDeleteOnly(menu);
            } else if (selectedItems.isEmpty() || selectedItems.stream().allMatch(i -> i instanceof TaskExecution)) {
                // For several TaskExecution items only the change-date entry is switched on.
                showChangeDateMenu(menu);
            } else if (selectedItems.isEmpty() || selectedItems.stream().allMatch(i -> i instanceof FriendListItem.SharedTaskItem)) {
                // Shared-task items from a friend's details are narrowed here so the batch rule
                // can read each item's task through getTaskData.
                updateFriendDetailsMenu(selectedItems.stream()
                        .filter(i -> i instanceof FriendListItem.SharedTaskItem)
                        .map(i -> (FriendListItem.SharedTaskItem) i)
                        .collect(toList()), menu);
            } else if (selectedItems.isEmpty() || selectedItems.stream().allMatch(i -> i instanceof FriendListItem.TaskItem)) {
                // A batch of FriendListItem.TaskItem entries only offers delete. The single-item
                // rule for this type can also offer edit.
                showDeleteMenu(menu);
            } else if (selectedItems.isEmpty() || selectedItems.stream().allMatch(i -> i instanceof SelectableFriend)) {
                // Note the argument order here is menu first, unlike most of the neighbouring
                // batch methods.
                updateFriendsGroupsMenu(menu, selectedItems.stream()
                        .filter(i -> i instanceof SelectableFriend)
                        .map(i -> (SelectableFriend) i)
                        .collect(toList()));
            } else if (selectedItems.isEmpty() || selectedItems.stream().allMatch(i -> i instanceof TaskInFriendsGroup)) {
                updateFriendTasksMenu(selectedItems.stream()
                        .filter(i -> i instanceof TaskInFriendsGroup)
                        .map(i -> (TaskInFriendsGroup) i)
                        .collect(toList()), menu);
            } else {
                // Mixed selections, and homogeneous batches of types with no branch above (for
                // example several Quest items), end up here.
                updateGenericItemsMenu(menu, selectedItems);
            }
        }
    }

    /**
     * Dispatches a tapped menu id to TaskSelection. It returns true when the id is one of this
     * menu's entries or the home button, and false otherwise, so the caller can pass unknown ids
     * on. Most actions receive the activity as context, while hide, unhide, calendar visibility,
     * assign-to-self and clear act without it.
     */
    public boolean handleMenuItem(int id) {
        switch (id) {
            case R.id.edit:
                selectedItemsManager.editSelected(activity);
                return true;
            case R.id.duplicateItem:
                selectedItemsManager.duplicateSelected(activity);
                return true;
            case R.id.delete:
                selectedItemsManager.deleteSelection(activity);
                return true;
            case R.id.performTask:
                selectedItemsManager.completeSelected(activity);
                return true;
            case R.id.failTask:
                selectedItemsManager.failSelected(activity);
                return true;
            case R.id.skipTask:
                selectedItemsManager.skipSelected(activity);
                return true;
            case R.id.showTaskNotes:
                selectedItemsManager.openTaskNotes(activity);
                return true;
            case R.id.hideTask:
                selectedItemsManager.hideSelectedTasks();
                return true;
            case R.id.showInCalendar:
                selectedItemsManager.setSelectedHidden();
                return true;
            case R.id.unhideTask:
                selectedItemsManager.showSelectedTasks();
                return true;
            case R.id.doNotShowInCalendar:
                selectedItemsManager.setSelectedVisible();
                return true;
            case R.id.changeDate:
                selectedItemsManager.scheduleExecution(activity);
                return true;
            case R.id.undo:
                selectedItemsManager.claimReward(activity);
                return true;
            case R.id.editNote:
                selectedItemsManager.editExecution(activity);
                return true;
            case R.id.addFriendsToGroup:
                selectedItemsManager.addFriendsToGroup(activity);
                return true;
            case R.id.addTasksToGroup:
                selectedItemsManager.shareTasks(activity);
                return true;
            case R.id.removeModeratorsRights:
                selectedItemsManager.shareTasksWithFriends(activity);
                return true;
            case R.id.giveModeratorsRights:
                selectedItemsManager.assignToFriendsGroup(activity);
                return true;
            case R.id.deleteFromFriendsGroup:
                selectedItemsManager.removeFriendsFromGroup(activity);
                return true;
            case R.id.declineTask:
                selectedItemsManager.openFriendDetails(activity);
                return true;
            case R.id.assignTaskToYourself:
                selectedItemsManager.assignSelectedToCurrentUser();
                return true;
            case R.id.assignTaskToOtherUser:
                selectedItemsManager.assignTasks(activity);
                return true;
            case R.id.removeTasksFromCurrentGroup:
                selectedItemsManager.startTimer(activity);
                return true;
            case R.id.throwAway:
                selectedItemsManager.useInventoryItem(activity);
                return true;
            // The toolbar's home/up button clears the whole selection instead of navigating.
            case android.R.id.home:
                selectedItemsManager.clearSelection();
                return true;
            default:
                return false;
        }
    }

    /**
     * Routes the one selected item by runtime type. The instanceof chain is ordered, so a type
     * matching several tests gets the first branch; a type matching none leaves the menu untouched
     * after inflation.
     */
    private void updateMenuForItems(List<? extends SelectableItemId> selectedItems, Menu menu) {
        // single throws unless the list holds exactly one element; the size check in updateMenu
        // guarantees that here.
        SelectableItemId selectedItem = CollectionsKt.single(selectedItems);
        if (selectedItem instanceof SelectableTask) {
            updateSelectionItemMenu(menu, (SelectableTask)selectedItem);
        } else if (selectedItem instanceof SelectableTaskRecurrence) {
            // A calendar recurrence is wrapped in a SelectableTask with no enclosing group, so it
            // reuses the task rules but can never show the remove-from-custom-group entry.
            updateSelectionItemMenu(menu, new SelectableTask(((SelectableTaskRecurrence)selectedItem).getTask(), null));
        } else if (selectedItem instanceof Skill) {
            showEditAndDuplicateMenu(menu);
        } else if (selectedItem instanceof Characteristic) {
            showEditDuplicateDeleteMenu(menu);
        } else if (selectedItem instanceof Task) {
            updateUndoMenu(menu, (Task) selectedItem);
        } else if (selectedItem instanceof Quest) {
            updateEditableMenu(menu, (Quest) selectedItem);
        } else if (selectedItem instanceof InventoryItem) {
            showEditDuplicateThrowAwayMenu(menu);
        } else if (selectedItem instanceof TaskNote) {
            showEditDuplicateDeleteAll(menu);
        } else if (selectedItem instanceof TaskExecution) {
            showEditNoteAndDateMenu(menu);
        } else if (selectedItem instanceof FriendListItem.SharedTaskItem) {
            // The shared task is unwrapped from its task data and wrapped the same way, with a
            // null group, before the decline rules read it.
            updateFriendDeclineMenu(menu, new SelectableTask(((FriendListItem.SharedTaskItem)selectedItem).getTaskData().getTask(), null));
        } else if (selectedItem instanceof FriendListItem.TaskItem) {
            updateFriendTaskEditMenu(menu, (FriendListItem.TaskItem)selectedItem);
        } else if (selectedItem instanceof SelectableFriend) {
            updateFriendsGroupMenu(menu, (SelectableFriend)selectedItem);
        } else if (selectedItem instanceof TaskInFriendsGroup) {
            updateIncomingTaskMenu(menu, (TaskInFriendsGroup)selectedItem);
        }
    }

    /**
     * Batch rules for plain task selections. Flags built with anyMatch block an entry if any one
     * task qualifies, while flags built with allMatch require every task to agree. For an empty
     * list every allMatch flag is true and every anyMatch flag is false, so, for example, perform,
     * fail, duplicate and assign-to-self all become visible.
     */
    private void updateSelectedItemsMenu(List<SelectableTask> selectedItems, Menu menu) {
        List<Task2> tasks = selectedItems.stream()
                .map(SelectableTask::getTask)
                .collect(toList());

        // Any incoming friend task in the batch hides duplicate and add-to-group for the whole
        // selection.
        boolean isIncoming = tasks.stream()
                .anyMatch(it -> it.getTaskType() == Task2.TaskType.INCOMING_FRIEND_TASK);
        boolean isFriendsGroupTask = tasks.stream()
                .anyMatch(it -> it.getTaskType() == Task2.TaskType.FRIENDS_GROUP_TASK);
        // mayBeFinished is true only when no task is finished, and it also gates hide and unhide
        // below.
        boolean mayBeFinished = tasks.stream().allMatch(it -> !it.isFinished());
        // Hide and unhide are driven by the failed flag. A batch mixing failed and non-failed
        // tasks makes both flags false, so neither entry shows.
        boolean mayBeUnhidden = tasks.stream().allMatch(Task2::isFailed);
        boolean mayBeHidden = tasks.stream().allMatch(it -> !it.isFailed());
        // Skip needs every task unfinished, with nonzero progress, and a period type other than 4
        // or 6. One task failing any of these hides skip for all.
        boolean mayBeSkipped = tasks.stream()
                .allMatch(it -> !it.isFinished() && it.getPeriodType() != 4 && it.getProgress() != 0 && it.getPeriodType() != 6);
        // True only if every task has reminders enabled; one task without them shows
        // showInCalendar instead of doNotShowInCalendar.
        boolean shownInCalendar = tasks.stream().allMatch(Task2::isRemindersEnabled);
        FirebaseUser currentUser = AuthManager.INSTANCE.getCurrentUser();
        String userId = currentUser != null ? currentUser.getUid() : null;
        // Non-group tasks pass automatically; group tasks pass only if the signed-in user's id is
        // in their participants. With nobody signed in, userId is null and the contains check is
        // made with null.
        boolean currentUserInAllGroupParticipants = tasks.stream()
                .allMatch(it -> it.getTaskType() != Task2.TaskType.FRIENDS_GROUP_TASK || it.getAllParticipants().contains(userId));
        // True if at least one selected task sits in an enclosing group of type CUSTOM; a null
        // group counts as not custom.
        boolean isCustomGroup = selectedItems.stream()
                .anyMatch(it -> {
                    EnclosingTasksGroup group = it.getEnclosingTasksGroup();
                    return (group != null ? group.getType() : null) == TaskList.Filter.CUSTOM;
                });

        boolean showDuplicate = mayBeFinished && !isIncoming && !isFriendsGroupTask;
        boolean showAddToGroup = !isIncoming && !isFriendsGroupTask;
        // Requires every task in the batch to be a friends-group task; a single ordinary task
        // hides assignTaskToYourself.
        boolean assignToCurrentUser = tasks.stream().allMatch(task -> task.getTaskType() == Task2.TaskType.FRIENDS_GROUP_TASK);
        // Like the previous flag, but it also requires a signed-in user who is among each task's
        // participants; it drives the assignTaskToOtherUser entry.
        boolean deleteForEveryone = tasks.stream().allMatch(task ->
                task.getTaskType() == Task2.TaskType.FRIENDS_GROUP_TASK && userId != null && task.getAllParticipants().contains(userId)
        );
        // Delete stays visible when no group task is selected, or when the user participates in
        // all of them.
        boolean showDelete = !isFriendsGroupTask || currentUserInAllGroupParticipants;

        menu.findItem(R.id.performTask).setVisible(mayBeFinished);
        menu.findItem(R.id.failTask).setVisible(mayBeFinished);
        menu.findItem(R.id.skipTask).setVisible(mayBeSkipped);
        menu.findItem(R.id.duplicateItem).setVisible(showDuplicate);
        menu.findItem(R.id.hideTask).setVisible(mayBeFinished && mayBeHidden && !isFriendsGroupTask);
        menu.findItem(R.id.unhideTask).setVisible(mayBeFinished && mayBeUnhidden && !isFriendsGroupTask);
        menu.findItem(R.id.addTasksToGroup).setVisible(showAddToGroup);
        // Only the custom-group flag controls this entry. It is unaffected by incoming or group
        // task types.
        menu.findItem(R.id.removeTasksFromCurrentGroup).setVisible(isCustomGroup);
        menu.findItem(R.id.showInCalendar).setVisible(!shownInCalendar && !isFriendsGroupTask);
        menu.findItem(R.id.doNotShowInCalendar).setVisible(shownInCalendar && !isFriendsGroupTask);
        menu.findItem(R.id.assignTaskToYourself).setVisible(assignToCurrentUser);
        menu.findItem(R.id.assignTaskToOtherUser).setVisible(deleteForEveryone);
        menu.findItem(R.id.delete).setVisible(showDelete);
    }

    /**
     * Batch rules for calendar recurrences, all read through each recurrence's task. Delete is
     * always shown, and there are no friend or group checks here. For example, two unfinished
     * tasks, one failed and one not, show neither hide nor unhide.
     */
    private void updateCalendarMenu(List<SelectableTaskRecurrence> calendarTasks, Menu menu) {
        boolean mayBeFinished = calendarTasks.stream().allMatch(it -> !it.getTask().isFinished());
        boolean mayBeUnhidden = calendarTasks.stream().allMatch(it -> it.getTask().isFailed());
        boolean mayBeHidden = calendarTasks.stream().allMatch(it -> !it.getTask().isFailed());
        boolean shownInCalendar = calendarTasks.stream().allMatch(i -> i.getTask().isRemindersEnabled());

        menu.findItem(R.id.hideTask).setVisible(mayBeFinished && mayBeHidden);
        menu.findItem(R.id.unhideTask).setVisible(mayBeFinished && mayBeUnhidden);
        menu.findItem(R.id.showInCalendar).setVisible(!shownInCalendar);
        menu.findItem(R.id.doNotShowInCalendar).setVisible(shownInCalendar);
        menu.findItem(R.id.delete).setVisible(true);
    }

    /**
     * Batch rules for tasks inside a friends group. Assign-to-self is always offered, while
     * assign-to-other and delete both need every task to report isCanBeEdited.
     */
    private void updateFriendTasksMenu(List<TaskInFriendsGroup> shareTasks, Menu menu) {
        boolean mayBePerformed = shareTasks.stream().allMatch(it -> !it.getTask().isFinished());
        // Skip uses the same conditions as the other task menus: unfinished, nonzero progress, and
        // a period type other than 4 or 6, for every task.
        boolean mayBeSkipped = shareTasks.stream()
                .allMatch(it -> !it.getTask().isFinished() && it.getTask().getPeriodType() != 4
                        && it.getTask().getProgress() != 0 && it.getTask().getPeriodType() != 6);
        boolean showAssignToRewards = shareTasks.stream().allMatch(TaskInFriendsGroup::isCanBeEdited);
        boolean showDeleteForEveryone = shareTasks.stream().allMatch(TaskInFriendsGroup::isCanBeEdited);

        menu.findItem(R.id.performTask).setVisible(mayBePerformed);
        menu.findItem(R.id.failTask).setVisible(mayBePerformed);
        menu.findItem(R.id.skipTask).setVisible(mayBeSkipped);
        menu.findItem(R.id.assignTaskToYourself).setVisible(true);
        menu.findItem(R.id.assignTaskToOtherUser).setVisible(showAssignToRewards);
        menu.findItem(R.id.delete).setVisible(showDeleteForEveryone);
    }

    /**
     * Only the one entry is switched on, so whatever the resource defaults to decides every other
     * entry.
     */
    private void showChangeDateMenu(Menu menu) {
        menu.findItem(R.id.changeDate).setVisible(true);
    }

    private void showDuplicateAndDeleteOnly(Menu menu) {
        menu.findItem(R.id.duplicateItem).setVisible(true);
        menu.findItem(R.id.delete).setVisible(true);
    }

    private void updateMultipleSkillsMenu(Menu menu) {
        menu.findItem(R.id.duplicateItem).setVisible(true);
        menu.findItem(R.id.delete).setVisible(true);
    }

    private void updateMultipleSkill2Menu(Menu menu) {
        menu.findItem(R.id.duplicateItem).setVisible(true);
        menu.findItem(R.id.delete).setVisible(true);
    }

    /**
     * Fallback rules: duplicate needs every item editable and delete needs every item deletable,
     * both read through the SelectableItemId interface. One non-deletable item in a mixed batch
     * hides delete for all.
     */
    private void updateGenericItemsMenu(Menu menu, List<? extends SelectableItemId> selectedItems) {
        MenuItem duplicateItem = menu.findItem(R.id.duplicateItem);
        // The isEmpty test only short-circuits, since allMatch is already true for an empty
        // stream.
        boolean isDuplable = selectedItems.isEmpty() || selectedItems.stream().allMatch(SelectableItemId::isEditable);
        duplicateItem.setVisible(isDuplable);

        MenuItem deleteItem = menu.findItem(R.id.delete);
        boolean isDeletable = selectedItems.isEmpty() || selectedItems.stream().allMatch(SelectableItemId::isDeletable);
        deleteItem.setVisible(isDeletable);
    }

    /**
     * Batch rules for friends. Add-to-group, remove-from-group and delete require every friend to
     * qualify, but the two moderator entries use anyMatch, so one friend qualifying is enough.
     */
    private void updateFriendsGroupsMenu(Menu menu, List<SelectableFriend> friends) {
        // The current user is never offered for adding, and each friend's request must be
        // accepted.
        boolean showAddToGroup = friends.stream().allMatch(it -> !it.isCurrentUser() && it.getFriend().isAccepted());
        boolean showDeleteFromFriendsList = friends.stream().allMatch(it -> it.isCanBeDeletedFromGroup() && !it.isCurrentUser() && it.getFriend().getFriendRequestStatus() != FriendModel.FriendRequestStatus.UNKNOWN);
        boolean showRemoveFromGroup = friends.stream().allMatch(it -> it.isCanBeDeletedFromGroup() && !it.isCurrentUser() && it.getCurrentGroup() != null);
        // A friend qualifies for promotion when they can become a moderator, are not the current
        // user, and their current group has a non-null moderator list that lacks their email. A
        // missing group or list disqualifies them.
        boolean showGiveModeratorsRights = friends.stream().anyMatch(it -> {
            if (!it.isCanBecomeModerator() || it.isCurrentUser()) return false;
            FriendsGroup group = it.getCurrentGroup();
            List<String> moderatorsIds = group != null ? group.getModeratorsIds() : null;
            return moderatorsIds != null && !moderatorsIds.contains(it.getFriend().getEmail());
        });
        // The mirror test: the friend's email is already in the group's moderator list. With two
        // eligible friends, one a moderator and one not, both the give and remove entries show.
        boolean showRemoveModeratorsRights = friends.stream().anyMatch(it -> {
            if (!it.isCanBecomeModerator() || it.isCurrentUser()) return false;
            FriendsGroup group = it.getCurrentGroup();
            List<String> moderatorsIds = group != null ? group.getModeratorsIds() : null;
            return moderatorsIds != null && moderatorsIds.contains(it.getFriend().getEmail());
        });

        menu.findItem(R.id.addFriendsToGroup).setVisible(showAddToGroup);
        menu.findItem(R.id.giveModeratorsRights).setVisible(showGiveModeratorsRights);
        menu.findItem(R.id.removeModeratorsRights).setVisible(showRemoveModeratorsRights);
        menu.findItem(R.id.deleteFromFriendsGroup).setVisible(showRemoveFromGroup);
        // Delete and remove-from-group never both show; when removal from the group is possible,
        // delete is hidden.
        menu.findItem(R.id.delete).setVisible(showDeleteFromFriendsList && !showRemoveFromGroup);
    }

    /**
     * Batch rules for shared tasks in a friend's details: decline is always shown, and perform and
     * fail both need every task unfinished.
     */
    private void updateFriendDetailsMenu(List<FriendListItem.SharedTaskItem> selectedItems, Menu menu) {
        boolean mayBePerformed = selectedItems.stream().allMatch(it -> !it.getTaskData().getTask().isFinished());

        menu.findItem(R.id.performTask).setVisible(mayBePerformed);
        menu.findItem(R.id.failTask).setVisible(mayBePerformed);
        menu.findItem(R.id.declineTask).setVisible(true);
    }

    /**
     * Single shared-task rules: fail needs the task unfinished, skip adds the progress and
     * period-type conditions, and decline always shows. Perform is not touched here.
     */
    private void updateFriendDeclineMenu(Menu menu, SelectableTask item) {
        Task2 t = item.getTask();
        boolean showFail = !t.isFinished();
        boolean showSkip = !t.isFinished() && t.getPeriodType() != 4 && t.getProgress() != 0 && t.getPeriodType() != 6;

        menu.findItem(R.id.failTask).setVisible(showFail);
        menu.findItem(R.id.skipTask).setVisible(showSkip);
        menu.findItem(R.id.declineTask).setVisible(true);
    }

    /**
     * A friend's own task can be edited only while unfinished; delete is always offered.
     */
    private void updateFriendTaskEditMenu(Menu menu, FriendListItem.TaskItem item) {
        Task2 t = item.getTaskData().getTask();
        boolean showEdit = !t.isFinished();
        menu.findItem(R.id.edit).setVisible(showEdit);
        menu.findItem(R.id.delete).setVisible(true);
    }

    /**
     * Single task in a friends group: edit, assign-to-other and delete all follow isCanBeEdited,
     * while assign-to-self is always shown.
     */
    private void updateIncomingTaskMenu(Menu menu, TaskInFriendsGroup item) {
        menu.findItem(R.id.edit).setVisible(item.isCanBeEdited());
        menu.findItem(R.id.failTask).setVisible(!item.getTask().isFinished());
        menu.findItem(R.id.skipTask).setVisible(!item.getTask().isFinished() && item.getTask().getPeriodType() != 4 && item.getTask().getProgress() != 0 && item.getTask().getPeriodType() != 6);
        menu.findItem(R.id.assignTaskToYourself).setVisible(true);
        menu.findItem(R.id.assignTaskToOtherUser).setVisible(item.isCanBeEdited());
        menu.findItem(R.id.delete).setVisible(item.isCanBeEdited());
    }

    /**
     * Single-friend version of updateFriendsGroupsMenu with the same conditions applied to one
     * item, so both moderator flags default to false when the friend cannot become a moderator or
     * is the current user.
     */
    private void updateFriendsGroupMenu(Menu menu, SelectableFriend item) {
        boolean showAddToGroup = !item.isCurrentUser() && item.getFriend().isAccepted();
        boolean showDeleteFromFriendsList = item.isCanBeDeletedFromGroup() && !item.isCurrentUser() && item.getFriend().getFriendRequestStatus() != FriendModel.FriendRequestStatus.UNKNOWN;
        boolean showRemoveFromGroup = item.isCanBeDeletedFromGroup() && !item.isCurrentUser() && item.getCurrentGroup() != null;
        // Give and remove are mutually exclusive for one friend, since exactly one of contains and
        // not-contains can hold for a non-null list.
        boolean showGiveModeratorsRights = false;
        if (item.isCanBecomeModerator() && !item.isCurrentUser()) {
            FriendsGroup group = item.getCurrentGroup();
            List<String> moderatorsIds = group != null ? group.getModeratorsIds() : null;
            showGiveModeratorsRights = moderatorsIds != null && !moderatorsIds.contains(item.getFriend().getEmail());
        }
        boolean showRemoveModeratorsRights = false;
        if (item.isCanBecomeModerator() && !item.isCurrentUser()) {
            FriendsGroup group = item.getCurrentGroup();
            List<String> moderatorsIds = group != null ? group.getModeratorsIds() : null;
            showRemoveModeratorsRights = moderatorsIds != null && moderatorsIds.contains(item.getFriend().getEmail());
        }

        menu.findItem(R.id.addFriendsToGroup).setVisible(showAddToGroup);
        menu.findItem(R.id.giveModeratorsRights).setVisible(showGiveModeratorsRights);
        menu.findItem(R.id.removeModeratorsRights).setVisible(showRemoveModeratorsRights);
        menu.findItem(R.id.deleteFromFriendsGroup).setVisible(showRemoveFromGroup);
        menu.findItem(R.id.delete).setVisible(showDeleteFromFriendsList && !showRemoveFromGroup);
    }

    /**
     * Single task rules, shared by plain tasks and the unwrapped calendar recurrences. They mirror
     * the batch version but test one task directly and also decide edit and task notes. Perform is
     * not touched on this path.
     */
    private void updateSelectionItemMenu(Menu menu, SelectableTask selectedItem) {
        Task2 task = selectedItem.getTask();
        boolean isIncoming = task.getTaskType() == Task2.TaskType.INCOMING_FRIEND_TASK;
        boolean isFriendsGroupTask = task.getTaskType() == Task2.TaskType.FRIENDS_GROUP_TASK;
        FirebaseUser currentUser = AuthManager.INSTANCE.getCurrentUser();
        String userId = currentUser != null ? currentUser.getUid() : null;

        // A non-group task passes at once. For a group task with nobody signed in, contains is
        // called with a null userId.
        boolean currentUserInAllGroupParticipants = !isFriendsGroupTask || task.getAllParticipants().contains(userId);
        // Incoming tasks are never editable here. Group tasks are editable only by a participant.
        boolean showEdit = !isIncoming && (!isFriendsGroupTask || currentUserInAllGroupParticipants);
        boolean showDuplicate = !task.isFinished() && !isIncoming && !isFriendsGroupTask;
        boolean showChecklist = !isIncoming && !isFriendsGroupTask;
        boolean showAddToGroup = !isIncoming && !isFriendsGroupTask;
        boolean showAssignToRewards = task.getTaskType() == Task2.TaskType.FRIENDS_GROUP_TASK;
        boolean showDeleteForEveryone = task.getTaskType() == Task2.TaskType.FRIENDS_GROUP_TASK && userId != null && task.getAllParticipants().contains(userId);
        boolean showDelete = !isFriendsGroupTask || currentUserInAllGroupParticipants;
        EnclosingTasksGroup enclosingGroup = selectedItem.getEnclosingTasksGroup();
        // Only an enclosing group of type CUSTOM shows the remove-from-current-group entry; a
        // missing group is treated as not custom.
        boolean isCustomGroup = (enclosingGroup != null ? enclosingGroup.getType() : null) == TaskList.Filter.CUSTOM;

        menu.findItem(R.id.edit).setVisible(showEdit);
        menu.findItem(R.id.failTask).setVisible(!task.isFinished());
        // For example, an unfinished task with progress 3 and period type 2 shows skip, while the
        // same task with period type 4 or progress 0 does not.
        menu.findItem(R.id.skipTask).setVisible((!task.isFinished() && task.getPeriodType() != 4 && task.getProgress() != 0 && task.getPeriodType() != 6));
        menu.findItem(R.id.duplicateItem).setVisible(showDuplicate);
        menu.findItem(R.id.showTaskNotes).setVisible(showChecklist);
        menu.findItem(R.id.hideTask).setVisible((!task.isFinished() && !task.isFailed() && !isFriendsGroupTask));
        menu.findItem(R.id.unhideTask).setVisible((!task.isFinished() && task.isFailed() && !isFriendsGroupTask));
        menu.findItem(R.id.addTasksToGroup).setVisible(showAddToGroup);
        menu.findItem(R.id.removeTasksFromCurrentGroup).setVisible(isCustomGroup);
        menu.findItem(R.id.showInCalendar).setVisible((!task.isRemindersEnabled() && !isFriendsGroupTask));
        menu.findItem(R.id.doNotShowInCalendar).setVisible((task.isRemindersEnabled() && !isFriendsGroupTask));
        menu.findItem(R.id.assignTaskToYourself).setVisible(showAssignToRewards);
        menu.findItem(R.id.assignTaskToOtherUser).setVisible(showDeleteForEveryone);
        menu.findItem(R.id.delete).setVisible(showDelete);
    }

    /**
     * Single Skill: edit, duplicate and delete are all always shown.
     */
    private void showEditAndDuplicateMenu(Menu menu) {
        menu.findItem(R.id.edit).setVisible(true);
        menu.findItem(R.id.duplicateItem).setVisible(true);
        menu.findItem(R.id.delete).setVisible(true);
    }

    private void showEditNoteAndDateMenu(Menu menu) {
        menu.findItem(R.id.editNote).setVisible(true);
        menu.findItem(R.id.changeDate).setVisible(true);
    }

    private void showEditDuplicateDeleteMenu(Menu menu) {
        menu.findItem(R.id.edit).setVisible(true);
        menu.findItem(R.id.duplicateItem).setVisible(true);
        menu.findItem(R.id.delete).setVisible(true);
    }

    /**
     * Single inventory item: the only per-type rule that shows throwAway, alongside edit,
     * duplicate and delete.
     */
    private void showEditDuplicateThrowAwayMenu(Menu menu) {
        menu.findItem(R.id.edit).setVisible(true);
        menu.findItem(R.id.duplicateItem).setVisible(true);
        menu.findItem(R.id.throwAway).setVisible(true);
        menu.findItem(R.id.delete).setVisible(true);
    }

    private void showEditDuplicateDeleteAll(Menu menu) {
        menu.findItem(R.id.edit).setVisible(true);
        menu.findItem(R.id.duplicateItem).setVisible(true);
        menu.findItem(R.id.delete).setVisible(true);
    }

    /**
     * Single Task model: edit, duplicate and delete are always shown, and the undo entry depends
     * only on the task's base value.
     */
    private void updateUndoMenu(Menu menu, Task t) {
        menu.findItem(R.id.edit).setVisible(true);
        // The base must be strictly positive: a base of 0 or less hides undo, and a base of 1
        // shows it.
        menu.findItem(R.id.undo).setVisible(t.getBase() > 0);
        menu.findItem(R.id.duplicateItem).setVisible(true);
        menu.findItem(R.id.delete).setVisible(true);
    }

    private void showDeleteMenu(Menu menu) {
        menu.findItem(R.id.delete).setVisible(true);
    }

    /**
     * Single quest: delete always shows, while edit and duplicate share one flag.
     */
    private void updateEditableMenu(Menu menu, Quest t) {
        // Edit and duplicate need the quest to be neither default nor unlocked; either property
        // alone hides both entries.
        boolean showEdit = !t.isDefault() && !t.isUnlocked();
        menu.findItem(R.id.edit).setVisible(showEdit);
        menu.findItem(R.id.duplicateItem).setVisible(showEdit);
        menu.findItem(R.id.delete).setVisible(true);
    }

}
