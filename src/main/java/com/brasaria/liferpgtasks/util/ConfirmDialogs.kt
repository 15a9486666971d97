/*
 * Builds the app's confirmation, choice and error dialogs. Most methods show an Android
 * AlertDialog or one of the app's dialog builders. When the user confirms, they call a repository
 * or controller to delete or change data, then invoke the caller's callback so the screen can
 * react. Several methods first load data through an Rx observable, keep only the first emission
 * with take(1) and switch to the main thread before building the dialog, because dialogs must be
 * created on the UI thread. The only shared state is the tasksUseCase instance; the other methods
 * create a fresh repository or controller per call. Where the negative listener is null, that
 * button only closes the dialog and changes nothing.
 */
package com.brasaria.liferpgtasks.util

import android.app.AlertDialog
import android.content.Context
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker
import com.brasaria.liferpgtasks.controllers.AchievementManager
import com.brasaria.liferpgtasks.controllers.CharacteristicRepository
import com.brasaria.liferpgtasks.controllers.FriendTaskManager
import com.brasaria.liferpgtasks.controllers.GroupRepository
import com.brasaria.liferpgtasks.controllers.InventoryController
import com.brasaria.liferpgtasks.controllers.NoteRepository
import com.brasaria.liferpgtasks.controllers.RewardsInteractor
import com.brasaria.liferpgtasks.controllers.SkillRepository
import com.brasaria.liferpgtasks.controllers.TaskExecutionRepository
import com.brasaria.liferpgtasks.controllers.TaskGroupRepository
import com.brasaria.liferpgtasks.controllers.TaskUseCase
import com.brasaria.liferpgtasks.features.calendar.SelectableTaskRecurrence
import com.brasaria.liferpgtasks.features.friends.friendDetails.FriendListItem
import com.brasaria.liferpgtasks.features.purchases.PremiumActivity
import com.brasaria.liferpgtasks.features.tasks.performTask.TaskPerformer
import com.brasaria.liferpgtasks.model.Characteristic
import com.brasaria.liferpgtasks.model.FriendModel
import com.brasaria.liferpgtasks.model.InventoryItem
import com.brasaria.liferpgtasks.model.Quest
import com.brasaria.liferpgtasks.model.Skill
import com.brasaria.liferpgtasks.model.Task
import com.brasaria.liferpgtasks.model.Task2
import com.brasaria.liferpgtasks.model.Task2.Outcome.TASK_DECLINED
import com.brasaria.liferpgtasks.model.TaskExecution
import com.brasaria.liferpgtasks.model.TaskNote
import com.brasaria.liferpgtasks.subscribeWithCallbacks
import com.brasaria.liferpgtasks.view.dialogs.InputDialogBuilder
import com.brasaria.liferpgtasks.view.dialogs.SingleChoiceDialogBuilder
import rx.android.schedulers.AndroidSchedulers
import java.util.UUID
import kotlin.math.max

/**
 * A Kotlin object, so every caller shares one instance and its tasksUseCase field. Java callers
 * reach these methods through INSTANCE, except showSimpleAlert.
 */
object ConfirmDialogs {

    /**
     * Created on first use of the object and reused by confirmDeleteTasks, confirmDeleteTask and
     * confirmDeleteRecurrences. The friend task dialogs build their own TaskUseCase inside their
     * loops instead.
     */
    private val tasksUseCase = TaskUseCase()

    /**
     * Deletes the note by id only after Yes is tapped, then calls onDeleted from the button
     * listener on the UI thread. No just closes the dialog.
     */
    fun confirmDeleteNote(context: Context, note: TaskNote, onDeleted: () -> Unit) {
        AlertDialog.Builder(context)
                .setTitle(R.string.note)
                .setMessage(R.string.note_delete_confirmation_message)
                .setPositiveButton(R.string.yes, { _, _ ->
                    NoteRepository().deleteNoteById(note.id)
                    onDeleted.invoke()
                })
                .setNegativeButton(R.string.no, null)
                .show()
    }

    /**
     * Same confirm-then-delete pattern as the note dialog, but titled with the characteristic and
     * passing the whole object to the repository rather than an id.
     */
    fun confirmDeleteCharacteristic(context: Context, characteristic: Characteristic, onDeleted: () -> Unit) {
        AlertDialog.Builder(context)
                .setTitle(characteristic.title)
                .setMessage(context.getString(R.string.removing_characteristic_message))
                .setPositiveButton(context.getString(R.string.yes), { _, _ ->
                    CharacteristicRepository().deleteCharacteristic(characteristic)
                    onDeleted.invoke()
                })
                .setNegativeButton(context.getString(R.string.no), null)
                .show()
    }

    /**
     * Removal is by itemId; the rest of the item is used only for the title.
     */
    fun confirmDeleteInventoryItem(context: Context, item: InventoryItem, onDeleted: () -> Unit) {
        AlertDialog.Builder(context)
                .setTitle(item.title)
                .setMessage(context.getString(R.string.removing_inventory_item_message))
                .setPositiveButton(context.getString(R.string.yes), { _, _ ->
                    InventoryController().deleteItem(item.itemId)
                    onDeleted.invoke()
                })
                .setNegativeButton(context.getString(R.string.no), null)
                .show()
    }

    /**
     * Rewards are modelled as Task here, and the whole Task is handed to
     * RewardsInteractor.removeReward.
     */
    fun confirmDeleteReward(context: Context, reward: Task, onDeleted: () -> Unit) {
        AlertDialog.Builder(context)
                .setTitle(reward.name)
                .setMessage(context.getString(R.string.removing_reward_message))
                .setPositiveButton(context.getString(R.string.yes), { _, _ ->
                    RewardsInteractor().removeReward(reward)
                    onDeleted.invoke()
                })
                .setNegativeButton(context.getString(R.string.no), null)
                .show()
    }

    /**
     * Asks how many units to discard, starting at 1, with input limited by
     * setIntegerInput(99999999). The subtitle shows the current quantity so the user can see how
     * much is available.
     */
    fun confirmThrowAwayItem(context: Context, item: InventoryItem, onSuccess: () -> Unit) {
        InputDialogBuilder(context)
                .setValue("1")
                .setIntegerInput(99999999)
                .setTitle(item.title)
                .setSubtitle("${context.getString(R.string.available)}: ${item.quantityInInventory}")
                .setPositiveButton(context.getString(R.string.throw_away)) { value ->
                    val throwAwayCount = value.toInt()
                    // Clamped at zero so asking for more than is held empties the stack instead of
                    // going negative. With 5 in inventory and 7 entered, 5 - 7 = -2 and max gives
                    // 0; entering 2 leaves 3.
                    val newQuantity = max(item.quantityInInventory - throwAwayCount, 0)
                    // The new InventoryItem copies every field of the original except the
                    // quantity, so the caller's item object is not modified here.
                    val updItem = InventoryItem(item.itemId, item.title, item.description, item.isConsumable, newQuantity, item.isFavorite, item.consumptionEffects)
                    // removeItem receives the item carrying the remaining count, not the number
                    // thrown away. onSuccess follows as soon as that call returns.
                    InventoryController().removeItem(updItem)
                    onSuccess()
                }
                .setNegativeButton(context.getString(R.string.cancel), null)
                .show()
    }

    /**
     * Achievements are Quest objects, deleted by id through the AchievementManager singleton
     * instance.
     */
    fun confirmDeleteAchievement(context: Context, achievement: Quest, onDeleted: () -> Unit) {
        AlertDialog.Builder(context)
                .setTitle(achievement.title)
                .setMessage(context.getString(R.string.removing_achievement_message))
                .setPositiveButton(context.getString(R.string.yes), { _, _ ->
                    AchievementManager.INSTANCE.deleteAchievement(achievement.id)
                    onDeleted.invoke()
                })
                .setNegativeButton(context.getString(R.string.no), null)
                .show()
    }

    /**
     * The three recurrence selectors differ only in their title resource. Each delegates to
     * showRecurrenceSelection, which maps the first row to onCurrentSelected and any other row to
     * onAllSelected.
     */
    fun confirmDeleteRecurrenceSelection(context: Context, onAllSelected: () -> Unit, onCurrentSelected: () -> Unit) {
        val title = context.getString(R.string.delete_recurrence_selection_title)
        showRecurrenceSelection(title, context, onAllSelected, onCurrentSelected)
    }

    fun confirmEditRecurrenceSelection(context: Context, onAllSelected: () -> Unit, onCurrentSelected: () -> Unit) {
        val title = context.getString(R.string.edit_recurrence_selection_title)
        showRecurrenceSelection(title, context, onAllSelected, onCurrentSelected)
    }

    fun confirmDuplicateRecurrenceSelection(context: Context, onAllSelected: () -> Unit, onCurrentSelected: () -> Unit) {
        val title = context.getString(R.string.duplicate_recurrence_selection_title)
        showRecurrenceSelection(title, context, onAllSelected, onCurrentSelected)
    }

    /**
     * Bulk task deletion through the shared use case. onDeleted is invoked before deleteTasks is
     * called, so the callback runs ahead of the deletion request.
     */
    fun confirmDeleteTasks(tasks: List<Task2>, context: Context, onDeleted: () -> Unit) {
        AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.removing_multiple_task_description))
                .setPositiveButton(context.getString(R.string.yes)) { _, _ ->
                    onDeleted.invoke()
                    tasksUseCase.deleteTasks(tasks)
                }
                .setNegativeButton(context.getString(R.string.no), null)
                .show()
    }

    /**
     * Lists the user's custom task groups by name and adds the given tasks to the one chosen.
     */
    fun showAddTasksToGroupDialog(context: Context, tasks: List<Task2>, onDismiss: () -> Unit) {
        // take(1) keeps only the first list emitted, so the dialog opens once even if the source
        // emits again. observeOn moves that list to the main thread before any dialog is built.
        TaskGroupRepository()
                .getCustomGroups()
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWithCallbacks(onNext = { taskGroups ->
                    if (taskGroups.isEmpty()) {
                        // With no custom groups there will be no choice dialog, and so no dismiss
                        // listener. onDismiss is therefore called here directly, and an
                        // informational dialog is shown instead.
                        onDismiss.invoke()
                        showNoCustomGroupsDialog(context)
                        return@subscribeWithCallbacks
                    }
                    SingleChoiceDialogBuilder(context)
                            .setTitleText(context.getString(R.string.add_tasks_to_group_dialog_title))
                            .setItems(taskGroups.map { it.name }.toTypedArray()) { idx ->
                                val chosenGroup = taskGroups[idx]
                                // Tasks whose UUID is already in the group are skipped, so
                                // repeated adds create no duplicates. For example, choosing a
                                // group that holds A for tasks A and B includes only B.
                                tasks
                                        .forEach { task ->
                                            if (chosenGroup.tasks.none { it.getUuid() == task.getUuid() }) {
                                                chosenGroup.includeTask(task)
                                            }
                                        }
                                // The group is saved once after the loop, even when every task was
                                // already present.
                                TaskGroupRepository().updateGroup(chosenGroup)
                            }
                            .setOnDismissListener { onDismiss.invoke() }
                            .create()
                            .show()
                })
    }

    /**
     * onDeleted defaults to a no-op. As in the bulk version, it is called before deleteTask.
     */
    fun confirmDeleteTask(task: Task2, context: Context, onDeleted: () -> Unit = {}) {
        AlertDialog.Builder(context)
                .setTitle(task.name)
                .setMessage(context.getString(R.string.removing_task_description))
                .setPositiveButton(context.getString(R.string.yes)) { _, _ ->
                    onDeleted.invoke()
                    tasksUseCase.deleteTask(task)
                }
                .setNegativeButton(context.getString(R.string.no), null)
                .show()
    }

    /**
     * Pure confirmation: nothing is deleted here, and the caller performs the removal inside
     * onDeletionConfirmed.
     */
    fun confirmRemoveMultipleItems(context: Context, onDeletionConfirmed: () -> Unit) {
        AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.removing_multiple_items_message))
                .setPositiveButton(context.getString(R.string.yes)) { _, _ -> onDeletionConfirmed.invoke() }
                .setNegativeButton(context.getString(R.string.no), null)
                .show()
    }


    /**
     * The dialog title comes from title2, and the whole Skill goes to removeSkill.
     */
    fun confirmDeleteSkill(context: Context, skill: Skill, onDeleted: () -> Unit) {
        AlertDialog.Builder(context)
                .setTitle(skill.title2)
                .setMessage(context.getString(R.string.removing_skill_message))
                .setPositiveButton(context.getString(R.string.yes), { _, _ ->
                    SkillRepository().removeSkill(skill)
                    onDeleted.invoke()
                })
                .setNegativeButton(context.getString(R.string.no), null)
                .show()
    }

    /**
     * Multi-skill variant: the whole list goes to removeSkills in one call, then onDeleted runs
     * once.
     */
    fun confirmDeleteSkills(context: Context, skills: List<Skill>, onDeleted: () -> Unit) {
        AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.removing_multiple_skills_message))
                .setPositiveButton(context.getString(R.string.yes), { _, _ ->
                    SkillRepository().removeSkills(skills)
                    onDeleted.invoke()
                })
                .setNegativeButton(context.getString(R.string.no), null)
                .show()
    }

    fun confirmDeleteTaskItems(context: Context, taskItems: List<FriendListItem.TaskItem>, onDeleted: () -> Unit) {
        AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.removing_multiple_items_message))
                .setPositiveButton(context.getString(R.string.yes), { _, _ ->
                    taskItems.forEach {
                        // Each friend list item wraps its Task2 under taskData. The loop makes one
                        // deleteTask call per item, each on a new TaskUseCase.
                        val task = it.taskData.task
                        TaskUseCase().deleteTask(task)
                    }

                    // Runs once after the loop finishes, not once per item.
                    onDeleted.invoke()
                })
                .setNegativeButton(context.getString(R.string.no), null)
                .show()
    }

    /**
     * Declines tasks shared by friends: each one is deleted locally and then reported to
     * FriendTaskManager with the TASK_DECLINED outcome.
     */
    fun confirmDeclineTasks(context: Context, taskItems: List<FriendListItem.SharedTaskItem>, onDeclined: () -> Unit) {
        AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.decline_selected_tasks_title))
                .setMessage(context.getString(R.string.decline_selected_tasks_description))
                .setPositiveButton(context.getString(R.string.yes), { _, _ ->

                    val friendTasksManager = FriendTaskManager()
                    taskItems.forEach {
                        val task = it.taskData.task

                        TaskUseCase().deleteTask(task)
                        // Every task must have a non-null incomingFriendId, because the !! throws
                        // otherwise. That would stop the loop partway, after earlier tasks were
                        // already deleted and declined, and onDeclined would not be called.
                        friendTasksManager.applyTaskAction(TASK_DECLINED, task, task.incomingFriendId!!)
                    }

                    onDeclined.invoke()
                })
                .setNegativeButton(context.getString(R.string.no), null)
                .show()
    }

    /**
     * Removal is keyed by the friend's email, and the callback runs after removeFriend has been
     * called.
     */
    fun confirmRemoveFriend(friendModel: FriendModel, context: Context, onDeletionConfirmed: () -> Unit) {
        AlertDialog.Builder(context)
                .setTitle(friendModel.getDisplayName())
                .setMessage(context.getString(R.string.remove_friend_message))
                .setPositiveButton(context.getString(R.string.yes), { _, _ ->
                    FriendTaskManager().removeFriend(friendModel.email)
                    onDeletionConfirmed.invoke()
                })
                .setNegativeButton(context.getString(R.string.no), null)
                .show()
    }

    /**
     * Pure confirmation with no data access. The caller does the removal in onDeletionConfirmed.
     */
    fun confirmRemoveFriendFromGroup(context: Context, onDeletionConfirmed: () -> Unit) {
        AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.remove_friend_from_group_confirmation_message))
                .setPositiveButton(context.getString(R.string.yes), { _, _ ->
                    onDeletionConfirmed.invoke()
                })
                .setNegativeButton(context.getString(R.string.no), null)
                .show()
    }

    /**
     * Pure confirmation; granting the rights is left to onConfirmed.
     */
    fun confirmGiveModeratorRights(context: Context, onConfirmed: () -> Unit) {
        AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.give_moderators_rights_message))
                .setPositiveButton(context.getString(R.string.yes), { _, _ -> onConfirmed.invoke() })
                .setNegativeButton(context.getString(R.string.no), null)
                .show()
    }

    /**
     * Yes goes through the private onRemoveModeratorsConfirmed, which only invokes the callback.
     * Behaviour therefore matches confirmGiveModeratorRights apart from the message.
     */
    fun confirmRemoveModeratorRights(context: Context, onConfirmed: () -> Unit) {
        AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.remove_moderators_rights_message))
                .setPositiveButton(context.getString(R.string.yes), { _, _ -> onRemoveModeratorsConfirmed(onConfirmed) })
                .setNegativeButton(context.getString(R.string.no), null)
                .show()
    }

    /**
     * Skips one recurrence of the task for the given date period. TaskPerformer.skipRecurrence
     * reports a UUID back, and that UUID is forwarded to onDismiss. The inner lambda's taskId
     * parameter shadows the method's, so onDismiss receives whatever id skipRecurrence passes. No
     * does nothing and never calls onDismiss.
     */
    fun confirmSkipTask(context: Context, taskId: UUID, recurrenceDatePeriod: DatePeriod, onDismiss: (UUID) -> Unit) {
        AlertDialog.Builder(context)
                .setTitle(R.string.skip_task)
                .setMessage(R.string.skip_task_message)
                .setPositiveButton(R.string.yes, { _, _ ->
                    TaskPerformer.skipRecurrence(taskId, recurrenceDatePeriod, { taskId ->
                        onDismiss.invoke(taskId)
                    })
                })
                .setNegativeButton(R.string.no, null)
                .show()
    }

    /**
     * Loads the task first so the message can depend on it. A repeatCount below zero, such as -1,
     * selects skip_task_message; 0 or more, such as 3, selects skip_task_message_habit. Yes hands
     * the single id to TaskPerformer.performTasks with onSkipped, unlike confirmSkipTask, which
     * uses skipRecurrence.
     */
    fun loadAndShowSkipTaskDialog(context: Context, taskId: UUID, onSkipped: () -> Unit = {}, onDismiss: () -> Unit = {}) {
        TaskUseCase()
                .loadTaskById(taskId, false, false)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWithCallbacks(onNext = { task ->
                    if (task == null) {
                        // A null task ends here, before any dialog exists, so neither onSkipped
                        // nor onDismiss is called.
                        return@subscribeWithCallbacks
                    }

                    AlertDialog.Builder(context)
                            .setTitle(R.string.skip_task)
                            .setMessage(if (task.repeatCount < 0) R.string.skip_task_message else R.string.skip_task_message_habit)
                            .setPositiveButton(R.string.yes, { _, _ ->
                                TaskPerformer.performTasks(listOf(task.getUuid()), onSkipped)
                            })
                            .setNegativeButton(R.string.no, null)
                            .setOnDismissListener {
                                // Fires on every close, including after Yes or No, so onDismiss
                                // also runs when the task was skipped.
                                onDismiss.invoke()
                            }
                            .show()
                })
    }

    /**
     * Multi-task version: the habit wording is chosen as soon as any loaded task has repeatCount 0
     * or more. Counts -1, -1, 2 give the habit message; all -1 give the plain one. Yes passes the
     * original id list, not the loaded tasks, to performTasks.
     */
    fun showSkipMultipleTasksDialog(context: Context, taskIdsList: List<UUID>, onSkipped: () -> Unit = {}, onDismiss: () -> Unit = {}) {
        TaskUseCase()
                .loadTasksByIdList(taskIdsList, false)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWithCallbacks(onNext = { tasks ->
                    AlertDialog.Builder(context)
                            .setTitle(R.string.skip_multiple_tasks)
                            .setMessage(if (tasks.any { task -> task.repeatCount >= 0 }) R.string.skip_multiple_tasks_message_habit else R.string.skip_multiple_tasks_message)
                            .setPositiveButton(R.string.yes, { _, _ ->
                                TaskPerformer.performTasks(taskIdsList, onSkipped)
                            })
                            .setNegativeButton(R.string.no, null)
                            .setOnDismissListener {
                                // As in the single-task dialog, this runs after either button as
                                // well as on other dismissals.
                                onDismiss.invoke()
                            }
                            .show()
                })

    }

    /**
     * Two actions for selected calendar recurrences: row 0 changes only those occurrences, and any
     * other row deletes their whole tasks.
     */
    fun confirmDeleteRecurrences(context: Context, recurrences: List<SelectableTaskRecurrence>, onDeleted: () -> Unit) {
        val items = arrayOf(
                context.getString(R.string.recurrence_selection_multiple_current),
                context.getString(R.string.recurrence_selection_all)
        )

        SingleChoiceDialogBuilder(context)
                .setTitleText(context.getString(R.string.delete_multiple_recurrences_title))
                .setItems(items) { idx: Int ->
                    when (idx) {
                        // Only the selected recurrences: skip them, or move on if it is the task's current one
                        0 -> {
                            // Each recurrence carries its Task2. The tasks are changed in place
                            // here and saved together afterwards.
                            recurrences.forEach {
                                // Equal end dates mean the selected occurrence is the one the task
                                // currently points at, so the task advances with moveToNextPeriod.
                                // Otherwise that occurrence's end date goes into skippedDates. For
                                // example, with a task ending on the 10th, a selection ending on
                                // the 10th advances the task, while one ending on the 17th is
                                // added to skippedDates.
                                if (it.task.endDate == it.recurrencePeriod.endDate) {
                                    it.task.moveToNextPeriod()
                                } else {
                                    it.task.skippedDates.add(it.recurrencePeriod.endDate)
                                }
                            }
                            // One updateTasks call saves every changed task. If two selected
                            // recurrences belong to the same task, that task appears twice in the
                            // list.
                            tasksUseCase.updateTasks(recurrences.map { it.task })
                        }

                        else -> tasksUseCase.deleteTasks(recurrences.map { it.task })
                    }

                    // Called after either branch, once per choice.
                    onDeleted.invoke()
                }
                .show()
    }

    /**
     * Only tasks with a friends group can be reassigned. Without friendsGroupId the method returns
     * before loading anything, so no dialog appears and onDismiss is not called.
     */
    fun showSingleTaskAssigneeDialog(context: Context, task: Task2, onDismiss: () -> Unit) {
        val groupId = task.friendsGroupId ?: return

        val friendsGroupsUseCase = GroupRepository()
        friendsGroupsUseCase
                .getGroup(groupId)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWithCallbacks(onNext = { group ->
                    if (group == null) {
                        // A missing group also ends here without a dialog and without calling
                        // onDismiss.
                        return@subscribeWithCallbacks
                    }

                    SingleChoiceDialogBuilder(context)
                            .setTitleText(context.getString(R.string.assignee_selection_single_task_dialog_title))
                            .setItems(group.members.map { it.nickname }.toTypedArray()) { idx ->
                                val selectedMember = group.members[idx]
                                // The index maps into group.members because the names were listed
                                // in the same order. Choosing the current assignee changes
                                // nothing. Otherwise sharedTaskId is set, the task is saved, one
                                // analytics event is logged and the group records the member
                                // assignment.
                                if (task.sharedTaskId != selectedMember.id) {
                                    task.sharedTaskId = selectedMember.id
                                    friendsGroupsUseCase.updateTask(task, null)
                                    AnalyticsTracker.instance.logEvent(AnalyticsTracker.Event.TaskAssignedToOtherUser)
                                    friendsGroupsUseCase.assignGroupMember(groupId, selectedMember.id)
                                }
                            }
                            .setOnDismissListener {
                                onDismiss.invoke()
                            }
                            .create()
                            .show()
                })
    }

    /**
     * The group id comes from the first task with a non-blank friendsGroupId, and every task in
     * the list is then reassigned within that group. If no task has one, the method returns
     * without calling onDismiss.
     */
    fun showMultiTaskAssigneeDialog(context: Context, tasks: List<Task2>, onDismiss: () -> Unit) {
        val groupId = tasks.firstOrNull { !it.friendsGroupId.isNullOrBlank() }?.friendsGroupId ?: return

        val friendsGroupsUseCase = GroupRepository()
        friendsGroupsUseCase
                .getGroup(groupId)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWithCallbacks(onNext = { group ->
                    if (group == null) {
                        return@subscribeWithCallbacks
                    }

                    SingleChoiceDialogBuilder(context)
                            .setTitleText(context.getString(R.string.assignee_selection_multiple_tasks_dialog_title))
                            .setItems(group.members.map { it.nickname }.toTypedArray()) { idx ->
                                val selectedMember = group.members[idx]
                                // Tracks whether any task actually changed, so assignGroupMember
                                // runs at most once per choice.
                                var isTaskAssigned = false
                                tasks
                                        .forEach { task ->
                                            if (task.sharedTaskId != selectedMember.id) {
                                                isTaskAssigned = true
                                                task.sharedTaskId = selectedMember.id
                                                friendsGroupsUseCase.updateTask(task, null)
                                                AnalyticsTracker.instance.logEvent(AnalyticsTracker.Event.TaskAssignedToOtherUser)
                                            }
                                        }

                                // For example, take three tasks where two already belong to the
                                // chosen member: one task is saved and logged, the flag becomes
                                // true, and assignGroupMember runs once. If all three already
                                // belong to that member, nothing is saved or recorded.
                                if (isTaskAssigned) {
                                    friendsGroupsUseCase.assignGroupMember(groupId, selectedMember.id)
                                }
                            }
                            .setOnDismissListener {
                                onDismiss.invoke()
                            }
                            .create()
                            .show()
                })
    }

    /**
     * Edits an execution's note, pre-filled with the current text. OK saves the entered value by
     * execution id and then calls onDone. No negative button is set.
     */
    fun showExecutionNoteDialog(context: Context, execution: TaskExecution, onDone: () -> Unit) {
        InputDialogBuilder(context)
                .setTitle(context.getString(R.string.task_execution_note))
                .setValue(execution.executionNote)
                .setPositiveButton(context.getString(R.string.ok)) { value ->
                    TaskExecutionRepository().setExecutionNote(value, execution.id)
                    onDone.invoke()
                }
                .show()
    }

    /**
     * maxMembers is passed as the format argument of the error message string.
     */
    fun showTooManyMembersError(context: Context, maxMembers: String) {
        AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.too_many_group_members_error_message, maxMembers))
                .setPositiveButton(R.string.ok, null)
                .show()
    }

    /**
     * Both buttons route through private pass-through helpers, so Yes calls onConfirmed and No
     * calls onDeclined. Closing the dialog any other way calls neither, since no dismiss listener
     * is set.
     */
    fun confirmRemoveTasksFromGroup(context: Context, onDeclined: () -> Unit, onConfirmed: () -> Unit) {
        AlertDialog.Builder(context)
                .setMessage(R.string.remove_tasks_from_current_group_dialog_message)
                .setPositiveButton(R.string.yes) { _, _ -> onRemoveTasksFromGroupConfirmed(onConfirmed) }
                .setNegativeButton(R.string.no) { _, _ -> onGroupRemovalDeclined(onDeclined) }
                .show()
    }

    /**
     * Lets Java code call ConfirmDialogs.showSimpleAlert directly instead of through INSTANCE.
     */
    @JvmStatic
    fun showSimpleAlert(context: Context, title: String?, message: String?, buttonText: String) {
        AlertDialog.Builder(context)
                .also {
                    // A null title or message is simply not set, so that part is left off the
                    // dialog.
                    if (title != null) {
                        it.setTitle(title)
                    }
                    if (message != null) {
                        it.setMessage(message)
                    }
                }
                .setPositiveButton(buttonText, null)
                .show()
    }

    /**
     * Private pass-through helpers: each only invokes the lambda it receives.
     */
    private fun onRemoveModeratorsConfirmed(onRemoveModeratorsConfirmed: () -> Unit) {
        onRemoveModeratorsConfirmed.invoke()
    }

    private fun onRemoveTasksFromGroupConfirmed(onRemoveTasksFromGroupConfirmed: () -> Unit) {
        onRemoveTasksFromGroupConfirmed.invoke()
    }

    private fun onGroupRemovalDeclined(onGroupRemovalDeclined: () -> Unit) {
        onGroupRemovalDeclined.invoke()
    }

    /**
     * Shared by the three recurrence selection methods. Row 0 is the current-occurrence option and
     * calls onCurrent; row 1, and any other index, calls onAll.
     */
    private fun showRecurrenceSelection(title: String, context: Context, onAll: () -> Unit, onCurrent: () -> Unit) {
        val items = arrayOf(
                context.getString(R.string.recurrence_selection_current),
                context.getString(R.string.recurrence_selection_all)
        )

        SingleChoiceDialogBuilder(context)
                .setTitleText(title)
                .setItems(items) { idx ->
                    when (idx) {
                        0 -> onCurrent.invoke()
                        else -> onAll.invoke()
                    }
                }
                .show()
    }

    /**
     * Shown from showAddTasksToGroupDialog when no custom task groups exist. It has one OK button
     * and no callback.
     */
    private fun showNoCustomGroupsDialog(context: Context) {
        AlertDialog.Builder(context)
                .setMessage(R.string.no_custom_groups_dialog_message)
                .setPositiveButton(R.string.ok, null)
                .show()
    }

    /**
     * Public counterpart for friend groups, with the same single OK button and no callback.
     */
    fun showNoCustomFriendGroupsDialog(context: Context) {
        AlertDialog.Builder(context)
                .setMessage(R.string.no_custom_friend_groups_dialog_message)
                .setPositiveButton(R.string.ok, null)
                .show()
    }

    /**
     * The positive button, labelled by Formats.getTryForFreeText, opens PremiumActivity with the
     * tag full_inventory. onDismiss runs whenever the dialog closes, after either button.
     */
    fun showInventoryFullDialog(context: Context, onDismiss: () -> Unit = {}) {
        AlertDialog.Builder(context)
                .setTitle(R.string.inventory_full_error)
                .setMessage(R.string.inventory_full_error_message)
                .setPositiveButton(Formats.getTryForFreeText(context)) { _, _ ->
                    PremiumActivity.start(context, false, "full_inventory")
                }
                .setNegativeButton(R.string.cancel, null)
                .setOnDismissListener { onDismiss.invoke() }
                .show()
    }

    /**
     * Error-only dialog. onDismiss lets the caller react once the user closes it by any means.
     */
    fun showUnfinishedSubtasksError(context: Context, onDismiss: () -> Unit = {}) {
        AlertDialog.Builder(context)
                .setMessage(R.string.perform_task_with_unfinished_subtasks_error)
                .setPositiveButton(R.string.ok, null)
                .setOnDismissListener {
                    onDismiss.invoke()
                }
                .show()
    }
}
