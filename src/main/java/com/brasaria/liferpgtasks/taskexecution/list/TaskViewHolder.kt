/*
 * Binds one task row of a RecyclerView list and wires its click targets. `bind` copies a
 * `TaskDisplayData` into the row's views, with one private helper per area. Each helper shows or
 * hides its views through the fade helpers, so a recycled holder keeps nothing from the row it
 * showed before. Tint, list mode and which rewards to show are fixed per holder at construction,
 * while `baseXpMultiplier` can change and is read again on each `bind`. Listeners are not set by
 * `bind` and must be attached separately through the `set*Listener` methods.
 */
package com.brasaria.liferpgtasks.taskexecution.list

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.bindItemImage
import com.brasaria.liferpgtasks.dpToPixels
import com.brasaria.liferpgtasks.fadeInAndVisible
import com.brasaria.liferpgtasks.fadeOutAndGone
import com.brasaria.liferpgtasks.fadeOutAndInvisible
import com.brasaria.liferpgtasks.adapters.TaskListAdapter
import com.brasaria.liferpgtasks.firebase.AuthManager
import com.brasaria.liferpgtasks.model.Task2
import com.brasaria.liferpgtasks.model.TaskDisplayData
import com.brasaria.liferpgtasks.model.TaskIcon
import com.brasaria.liferpgtasks.util.DateFormatter
import com.brasaria.liferpgtasks.util.DatePeriod
import com.brasaria.liferpgtasks.util.Formats

import java.util.UUID

/**
 * Inflates `tasks_list_item` with `attachToRoot` false, because RecyclerView attaches item views
 * itself; the class is open and exposes the two buttons as protected for subclasses.
 */
open class TaskViewHolder(inflater: LayoutInflater,
                          parent: ViewGroup,
                          private val tintColor: Int,
                          private val mode: TaskListAdapter.TaskMode,
                          private val showGoldReward: Boolean,
                          private val showXpReward: Boolean,
                          var baseXpMultiplier: Double)
    : RecyclerView.ViewHolder(inflater.inflate(R.layout.tasks_list_item, parent, false)) {

    companion object {
        /**
         * Start margin added per nesting level; since the level is capped at 3, the offset never
         * exceeds 33dp.
         */
        private const val NESTING_OFFSET_DP = 11f
    }

    /**
     * Every lookup uses `!!`, so a layout lacking any of these ids fails when the holder is
     * constructed, not later during `bind`.
     */
    private val nestingIcon: ImageView = itemView.findViewById<ImageView>(R.id.subtaskNestingIcon)!!
    private val titleText: TextView = itemView.findViewById<TextView>(R.id.list_item_title)!!
    private val descriptionText: TextView = itemView.findViewById<TextView>(R.id.list_item_description)!!
    private val fromFriendText: TextView = itemView.findViewById<TextView>(R.id.fromFriendTextView)!!
    private val assigneeText: TextView = itemView.findViewById<TextView>(R.id.assigneeTextView)!!
    private val dateText: TextView = itemView.findViewById<TextView>(R.id.list_item_date)!!
    private val impactText: TextView = itemView.findViewById<TextView>(R.id.impactTextView)!!
    private val habitDaysLeftText: TextView = itemView.findViewById<TextView>(R.id.habit_days_left_text_view)!!
    private val repeatabilityText: TextView = itemView.findViewById<TextView>(R.id.repeatability_tasks_list_item)!!
    private val taskIcon: ImageView = itemView.findViewById<ImageView>(R.id.taskIconImageView)!!
    private val itemSelectedIcon: ImageView = itemView.findViewById<ImageView>(R.id.itemSelectedImageView)!!
    private val assigneeAvatar: ImageView = itemView.findViewById<ImageView>(R.id.assigneeAvatarImageView)!!
    private val notesIcon: ImageView = itemView.findViewById<ImageView>(R.id.notes_image_view)!!
    /**
     * `updateSubtaskControls` shows exactly one of these two buttons, and `bindHabitState`
     * controls whether the check button is enabled.
     */
    protected val subtasksButton: ImageButton = itemView.findViewById<ImageButton>(R.id.subtasksButton)!!
    protected val checkButton: ImageButton = itemView.findViewById<ImageButton>(R.id.check_button)!!

    /**
     * Its background is replaced by a tinted repeat icon, or cleared, in `bindHabitState`.
     */
    private val repeatabilityContainer: LinearLayout = itemView.findViewById<LinearLayout>(R.id.repeatability_container_tasks_list_item)!!

    private val goldRewardLayout: View = itemView.findViewById<View>(R.id.gold_reward_layout)!!
    private val goldRewardText: TextView = itemView.findViewById<TextView>(R.id.gold_reward_text_view)!!
    private val xpRewardLayout: View = itemView.findViewById<View>(R.id.xp_reward_layout)!!
    private val xpRewardText: TextView = itemView.findViewById<TextView>(R.id.xp_reward_text_view)!!

    /**
     * Each step sets both the shown and the hidden state of its views, so the order matters only
     * where two steps touch the same view. `bindHabitState` sets the check button's enabled state
     * before `updateSubtaskControls` decides whether it is visible.
     */
    fun bind(taskData: TaskDisplayData) {
        val task = taskData.task
        val icon = taskData.image
        val shouldShowNote = taskData.shouldShowNote

        bindImpact(taskData.impact)
        bindTaskIcon(icon, task.id)
        bindSelectedState(taskData)
        titleText.text = task.name
        bindDescription(task.title)
        bindDates(task, taskData.recurrenceDatePeriod)
        bindHabitState(task)
        updateSubtaskControls(task)
        applyNestingMargin(taskData.subtaskNestingLevel)
        bindNotesIcon(shouldShowNote)
        bindGoldReward(task.rating.toInt())
        // XP comes from the multiplier's value at bind time, so changing `baseXpMultiplier`
        // affects only rows bound after the change.
        val xp = Formats.preciseFormat.format(task.calculateValue(baseXpMultiplier))
        bindXpReward(xp)
        bindAssignerInfo(taskData)
        bindAssignee(taskData.assigneeInfo, taskData.isSelected)
        applyCardBorders(taskData.cardBorders)
    }

    /**
     * Negative margins make neighbouring cards overlap so a group reads as one card. With a
     * dimension of 8px: FULL gives 8/8, TOP gives 8/-8, MIDDLE gives -8/-8, and BOTTOM gives -8/8
     * for top/bottom.
     */
    fun applyCardBorders(cardBorders: TaskDisplayData.CardBorders) {
        // `getDimension` returns pixels as a float, which is truncated by `toInt` below.
        val borderSize = itemView.resources.getDimension(R.dimen.card_margin_in_general_list)
        val layoutParams = itemView.layoutParams as ViewGroup.MarginLayoutParams

        when (cardBorders) {
            TaskDisplayData.CardBorders.FULL -> {
                layoutParams.topMargin = borderSize.toInt()
                layoutParams.bottomMargin = layoutParams.topMargin
            }
            TaskDisplayData.CardBorders.TOP -> {
                layoutParams.topMargin = borderSize.toInt()
                layoutParams.bottomMargin = -layoutParams.topMargin
            }
            TaskDisplayData.CardBorders.MIDDLE -> {
                layoutParams.topMargin = -borderSize.toInt()
                layoutParams.bottomMargin = layoutParams.topMargin
            }
            TaskDisplayData.CardBorders.BOTTOM -> {
                layoutParams.topMargin = -borderSize.toInt()
                layoutParams.bottomMargin = borderSize.toInt()
            }
        }
    }

    /**
     * Because `&&` binds tighter than `||`, any task with a friend nickname is always blocked. A
     * group task is blocked only when a user is signed in and is not among `allParticipants`.
     */
    fun setIconClickListener(taskData: TaskDisplayData, onClickListener: () -> Unit) {
        val currentUserUid = AuthManager.getCurrentUser()?.uid
        // Tasks from friends can only be toggled from the icon by their participants
        if (taskData.friendNickName != null
                || taskData.friendsGroupTitle != null
                && currentUserUid != null
                && !taskData.task.allParticipants.contains(currentUserUid)) {
            // The old listener and clickability are cleared explicitly because a recycled holder
            // may still carry those of a previous row.
            taskIcon.setOnClickListener(null)
            taskIcon.isClickable = false
            return
        }

        // Setting a listener makes the view clickable again, which undoes the block above when
        // this holder is reused for an allowed task.
        taskIcon.setOnClickListener { onClickListener() }
    }

    fun setItemClickListener(onItemClicked: () -> Unit) {
        itemView.setOnClickListener { onItemClicked() }
    }

    fun setItemLongClickListener(onItemLongClicked: () -> Unit) {
        // Returning true consumes the long press, so the normal click listener is not also
        // triggered.
        itemView.setOnLongClickListener { onItemLongClicked(); true }
    }

    fun setCheckClickListener(onClickListener: () -> Unit) {
        checkButton.setOnClickListener { onClickListener() }
    }

    fun setSelectedClickListener(onClickListener: () -> Unit) {
        itemSelectedIcon.setOnClickListener { onClickListener() }
    }

    fun setSubtasksClickListener(onSubtasksClicked: () -> Unit) {
        subtasksButton.setOnClickListener { onSubtasksClicked() }
    }

    /**
     * The check button shows when there are no subtasks, when all subtasks are finished, or in the
     * repeatable case; otherwise the subtasks button takes its place.
     */
    private fun updateSubtaskControls(task: Task2) {
        val useSubtasks = task.subtasks.isNotEmpty()
        // Both conditions are `lazy`, so the `||` short-circuit skips scanning the subtasks once
        // an earlier condition has already decided the result.
        val subtasksFinished = lazy { task.subtasks.all { it.isFinished } }
        // True only when the task's progress is nonzero, every subtask has nonzero progress and
        // starts after the task's end date, and at least one subtask has a negative status.
        val subtasksRepeatable = lazy { task.progress != 0 && task.subtasks.all { it.progress != 0 && it.startDate.after(task.endDate) } && task.subtasks.any { it.status < 0 } }

        if (!useSubtasks || subtasksFinished.value || subtasksRepeatable.value) {
            subtasksButton.fadeOutAndGone()
            checkButton.fadeInAndVisible()
        } else {
            subtasksButton.fadeInAndVisible()
            checkButton.fadeOutAndGone()
        }
    }

    /**
     * A negative level hides the nesting icon. Level 0 shows it with no offset, level 2 offsets it
     * by 22dp, and level 5 is capped to 3, giving 33dp.
     */
    private fun applyNestingMargin(level: Int) {
        if (level < 0) {
            nestingIcon.fadeOutAndGone()
            return
        }
        nestingIcon.fadeInAndVisible()
        val adjustedLevel = if (level >= 3) 3 else level
        val params = nestingIcon.layoutParams as RelativeLayout.LayoutParams
        // The icon's existing params object is modified in place rather than replaced.
        params.marginStart = (itemView.context.dpToPixels(NESTING_OFFSET_DP) * adjustedLevel).toInt()
    }

    /**
     * The avatar is loaded by Glide only when a URL exists and the row is not selected. The text
     * depends only on the name, so an avatar can appear without a name line.
     */
    private fun bindAssignee(assigneeInfo: TaskDisplayData.AssigneeInfo?, isSelected: Boolean) {
        if (assigneeInfo?.avatarUrl != null && !isSelected) {
            Glide.with(itemView.context)
                    .load(assigneeInfo.avatarUrl)
                    .into(assigneeAvatar)
            assigneeAvatar.fadeInAndVisible()
        } else {
            assigneeAvatar.fadeOutAndGone()
        }

        when {
            assigneeInfo?.name == null -> {
                assigneeText.fadeOutAndGone()
            }
            // A null `isAssignedToCurrentUser` falls through to the named form, the same as false.
            assigneeInfo.isAssignedToCurrentUser == true -> {
                assigneeText.text = itemView.context.getString(R.string.task_in_list_assignee_field_assigned_to_current_user)
                assigneeText.fadeInAndVisible()
            }
            else -> {
                assigneeText.text = itemView.context.getString(R.string.task_in_list_assignee_field_content, assigneeInfo.name)
                assigneeText.fadeInAndVisible()
            }
        }
    }

    /**
     * A task counts as a completed one-time task when its status is 0, or in DONE mode when its
     * status is negative and it has a last completion date. The range then starts and ends on that
     * date.
     */
    private fun bindDates(task: Task2, datePeriod: DatePeriod?) {
        // A recurrence period supplied by the caller takes precedence over the task's own start
        // and end dates.
        val datePeriodToUse = datePeriod ?: DatePeriod(task.startDate, task.endDate)

        val isCompletedOneTimeTask = task.status == 0 || (task.status < 0 && task.lastCompletedDate != null && mode == TaskListAdapter.TaskMode.DONE)

        // For example, progress 0 with status 3 hides the date, while status 0 always shows it,
        // whatever the progress is.
        if (task.progress == 0 && !isCompletedOneTimeTask) {
            dateText.fadeOutAndGone()
        } else {
            val datePeriodToDisplay = if (isCompletedOneTimeTask) {
                DatePeriod(task.lastCompletedDate!!, task.lastCompletedDate!!)
            } else {
                datePeriodToUse
            }
            // The start date is passed as exclusive for progress 2 and for completed one-time
            // tasks.
            val isStartDateExclusive = task.progress == 2 || isCompletedOneTimeTask
            dateText.text = DateFormatter.INSTANCE.formatDateRange(datePeriodToDisplay.startDate, datePeriodToDisplay.endDate, isStartDateExclusive)
            dateText.fadeInAndVisible()
        }
    }

    /**
     * The description view shows `task.title`, while `task.name` is shown in the title view.
     */
    private fun bindDescription(title: String?) {
        if (title.isNullOrEmpty()) {
            descriptionText.fadeOutAndGone()
        } else {
            descriptionText.fadeInAndVisible()
            descriptionText.text = title
        }
    }

    /**
     * The friend nickname wins over the group title when both are present.
     */
    private fun bindAssignerInfo(taskData: TaskDisplayData) {
        if(taskData.friendNickName != null) {
            fromFriendText.text = itemView.context.getString(R.string.task_container_assigner_name_field, taskData.friendNickName)
            fromFriendText.fadeInAndVisible()
        } else if (taskData.friendsGroupTitle != null) {
            fromFriendText.text = itemView.context.getString(R.string.task_container_from_friends_group_with_title_field, taskData.friendsGroupTitle)
            fromFriendText.fadeInAndVisible()
        } else {
            fromFriendText.fadeOutAndGone()
        }
    }

    /**
     * The gold layout's visibility depends only on the constructor flag, not on the reward value,
     * so a reward of 0 is still shown.
     */
    private fun bindGoldReward(reward: Int) {
        if (showGoldReward) {
            goldRewardLayout.fadeInAndVisible()
            goldRewardText.text = reward.toString()
        } else {
            goldRewardLayout.fadeOutAndGone()
        }
    }

    /**
     * The result is the localized impact label followed by, for example, " 40%"; a null impact
     * hides the view.
     */
    private fun bindImpact(impact: Int?) {
        if (impact == null) {
            impactText.fadeOutAndGone()
            return
        }

        val impactString = itemView.context.getString(R.string.impact) + " $impact%"
        impactText.text = impactString
        impactText.fadeInAndVisible()
    }

    private fun bindNotesIcon(needToShow: Boolean) {
        if (needToShow) {
            notesIcon.fadeInAndVisible()
        } else {
            notesIcon.fadeOutAndGone()
        }
    }

    /**
     * The repeat label, days-left text and check button are reset first so that values from a
     * previously bound task do not persist.
     */
    private fun bindHabitState(task: Task2) {
        val repeatability = task.status

        habitDaysLeftText.fadeOutAndGone()
        repeatabilityText.text = ""
        checkButton.isEnabled = true
        checkButton.alpha = 1f

        // Finished tasks, and every task in DONE mode, get no repeat icon and a check button
        // disabled at half opacity.
        if (mode == TaskListAdapter.TaskMode.DONE || task.isFinished) {
            repeatabilityContainer.background = null
            checkButton.isEnabled = false
            checkButton.alpha = 0.5f
        } else {
            when {
                // A task with a repeat count shows its `limit` in the days-left text, over the
                // tinted habit icon.
                task.hasRepeatCount() -> {
                    habitDaysLeftText.fadeInAndVisible()
                    habitDaysLeftText.text = task.limit.toString()

                    val repeatCountResourceId = R.drawable.ic_generate_habit_black_24dp
                    val unlimitedIcon: Drawable = itemView.context.resources.getDrawable(repeatCountResourceId)
                    unlimitedIcon.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP)
                    repeatabilityContainer.background = unlimitedIcon
                }
                // A negative status shows the tinted infinity icon with no number.
                repeatability < 0 -> {
                    val unlimitedResourceId = R.drawable.ic_infinity_black_24dp
                    val unlimitedIcon: Drawable = itemView.context.resources.getDrawable(unlimitedResourceId)
                    unlimitedIcon.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP)
                    repeatabilityContainer.background = unlimitedIcon
                }
                else -> {
                    // Any other status shows the replay icon with the status number; for example,
                    // status 3 shows "3".
                    val limitedResourceId = R.drawable.ic_replay_black_24dp
                    val limitedIcon: Drawable = itemView.context.resources.getDrawable(limitedResourceId)
                    limitedIcon.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP)
                    repeatabilityContainer.background = limitedIcon
                    repeatabilityText.text = repeatability.toString()
                }
            }
        }
    }

    /**
     * When selected, the task icon becomes invisible rather than gone, so it keeps its space in
     * the layout while the selection icon is shown.
     */
    private fun bindSelectedState(taskData: TaskDisplayData) {
        if (taskData.isSelected) {
            itemSelectedIcon.fadeInAndVisible()
            taskIcon.fadeOutAndInvisible()
        } else {
            itemSelectedIcon.fadeOutAndGone()
            taskIcon.fadeInAndVisible()
        }
    }

    /**
     * A missing icon is replaced by the fallback that `TaskIcon.targetWithId` builds from the
     * task's UUID, so a row always gets an image.
     */
    private fun bindTaskIcon(icon: TaskIcon?, taskUuid: UUID) {
        if (icon != null) {
            taskIcon.bindItemImage(icon, tintColor)
        } else {
            val taskImage = TaskIcon.targetWithId(taskUuid)
            taskIcon.bindItemImage(taskImage, tintColor)
        }
    }

    /**
     * The value arrives already formatted by `bind`; the layout is shown or hidden only according
     * to the constructor flag.
     */
    private fun bindXpReward(value: String) {
        if (showXpReward) {
            xpRewardLayout.fadeInAndVisible()
            xpRewardText.text = value
        } else {
            xpRewardLayout.fadeOutAndGone()
        }
    }
}
