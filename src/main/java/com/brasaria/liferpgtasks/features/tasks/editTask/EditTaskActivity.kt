package com.brasaria.liferpgtasks.features.tasks.editTask

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import butterknife.BindView
import butterknife.ButterKnife
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.model.FriendsGroup
import com.brasaria.liferpgtasks.model.Skill
import com.brasaria.liferpgtasks.parseUuid
import com.brasaria.liferpgtasks.startActivityWithAnimation
import com.brasaria.liferpgtasks.view.activities.ThemedActivity
import com.github.clans.fab.FloatingActionMenu
import java.util.Date
import java.util.UUID

/**
 * The task editor. Shell only so far: the views of EditTaskActivity_ViewBinding and the task id
 * the callers open it with (the extras classes beside it fill the intent); the section fragments
 * are not joined yet.
 */
class EditTaskActivity : ThemedActivity() {

    @BindView(R.id.content_layout)
    lateinit var contentLayout: View

    @BindView(R.id.task_image)
    lateinit var taskImageImageView: ImageView

    @BindView(R.id.task_title_edit_text)
    lateinit var taskTitleEditText: EditText

    @BindView(R.id.task_description_edit_text)
    lateinit var taskDescriptionEditText: EditText

    @BindView(R.id.fab_menu)
    lateinit var fabMenu: FloatingActionMenu

    @BindView(R.id.nested_scroll_view)
    lateinit var scrollView: NestedScrollView

    private var taskId: UUID? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_task)
        ButterKnife.bind(this)
        taskId = intent.getStringExtra(CURRENT_TASK_ID_TAG)?.parseUuid()
    }

    fun taskImageClicked() {
        showItemImageSelection(taskId, null, null)
    }

    fun autoFailFabClicked() {
        fabMenu.close(true)
    }

    fun autoSkipFabClicked() {
        fabMenu.close(true)
    }

    fun habitGenerationFabClicked() {
        fabMenu.close(true)
    }

    fun tasksGroupsFabClicked() {
        fabMenu.close(true)
    }

    fun subtasksFabClicked() {
        fabMenu.close(true)
    }

    fun inventoryItemsFabClicked() {
        fabMenu.close(true)
    }

    companion object {
        private const val CURRENT_TASK_ID_TAG = "CURRENT_TASK_ID_TAG"
        private const val FRIENDS_GROUP_ID_TAG = "FRIENDS_GROUP_ID_TAG"

        private fun startWithExtras(context: Context, fillIntent: (Intent) -> Unit) {
            val intent = Intent(context, EditTaskActivity::class.java)
            fillIntent(intent)
            context.startActivityWithAnimation(intent)
        }

        @JvmStatic
        @JvmOverloads
        fun start(context: Context, taskId: UUID? = null) = startWithExtras(context, TaskIdExtra(taskId))

        @JvmStatic
        @JvmOverloads
        fun startForTask(context: Context, taskId: UUID? = null) = start(context, taskId)

        @JvmStatic
        fun startForExactDate(context: Context, date: Date, isExactMode: Boolean) = startWithExtras(context, ExactDateExtra(isExactMode, date))

        @JvmStatic
        fun startForSubtask(context: Context, tasksGroupId: UUID?) = startWithExtras(context, TasksGroupIdExtra(tasksGroupId))

        @JvmStatic
        fun startWithRepeatSettings(context: Context, repeatMode: Int, repeat: Int, dateMode: Int, relativeDate: Int) =
            startWithExtras(context, RepeatExtras(repeatMode, repeat, dateMode, relativeDate))

        @JvmStatic
        fun startWithSkill(context: Context, skill: Skill) = startWithExtras(context, ReceivedSkillExtras(skill))

        @JvmStatic
        fun startForFriendsGroup(context: Context, friendsGroup: FriendsGroup, currentTaskId: String) =
            startWithExtras(context, FriendsGroupExtras(friendsGroup, currentTaskId))

        @JvmStatic
        fun startForFriend(context: Context, friendEmail: String) = startWithExtras(context, FriendEmailExtra(friendEmail))

        @JvmStatic
        fun startForFriendTask(context: Context, friendEmail: String, taskId: UUID) =
            startWithExtras(context, FriendEmailAndTaskIdExtras(friendEmail, taskId))

        @JvmStatic
        fun startForGroupId(context: Context, friendsGroupId: String, currentTaskId: String) = startWithExtras(context) {
            it.putExtra(FRIENDS_GROUP_ID_TAG, friendsGroupId)
            it.putExtra(CURRENT_TASK_ID_TAG, currentTaskId)
        }
    }
}
