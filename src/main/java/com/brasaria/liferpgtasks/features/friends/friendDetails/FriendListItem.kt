package com.brasaria.liferpgtasks.features.friends.friendDetails

import com.brasaria.liferpgtasks.SelectableItemId
import com.brasaria.liferpgtasks.model.FriendDisplayData
import com.brasaria.liferpgtasks.model.TaskDisplayData

/**
 * The rows of a friend's detail screen, in the order FriendDetailsPresenter builds them: the friend
 * card, the header of the current user's shared tasks, those tasks or an empty marker, the header of
 * the friend's tasks, then those tasks or a divider. Task rows can be selected; they are told apart
 * by the task id.
 */
sealed class FriendListItem {

    data class FriendInfoItem(val friendData: FriendDisplayData) : FriendListItem()

    /** Header of the current user's tasks; isChecked while the section is expanded. */
    data class ActionItem(val isChecked: Boolean, val onClicked: () -> Unit) : FriendListItem()

    object EmptyItem : FriendListItem()

    /** A task of the current user shared with the friend whose email is friendEmail. */
    data class SharedTaskItem(
        val taskData: TaskDisplayData,
        val friendEmail: String,
        var onClicked: (() -> Unit)? = null,
        var onEditClicked: (() -> Unit)? = null,
        var onRemoveClicked: (() -> Unit)? = null
    ) : FriendListItem(), SelectableItemId {
        val id: String
            get() = taskData.task.id.toString()

        override fun getTitle(): String = id
    }

    /** Header of the friend's tasks, with its own add-task button. */
    data class FriendActionsItem(
        val isChecked: Boolean,
        val onClicked: () -> Unit,
        val onAddTaskClicked: () -> Unit
    ) : FriendListItem()

    /** A task of the friend. */
    data class TaskItem(
        val taskData: TaskDisplayData,
        var onClicked: (() -> Unit)? = null,
        var onEditClicked: (() -> Unit)? = null,
        var onRemoveClicked: (() -> Unit)? = null
    ) : FriendListItem(), SelectableItemId {
        override fun getTitle(): String = taskData.task.id.toString()
    }

    object DividerItem : FriendListItem()
}
