/*
 * Shows the members and tasks of the current friends group and implements FriendsGroupView for
 * FriendsGroupViewPresenter. onCreate picks the group id from the launch extra, then from the last
 * opened group in AppPreferences, then the all-friends id, and asks the presenter to open it if
 * the user is signed in. The presenter answers through the view methods, several of which carry
 * interface names used for other jobs, as their comments say. Results from sign-in and from
 * MultiSelectionActivity come back in onActivityResult and go to the presenter. A toolbar tap adds
 * or removes FriendsGroupFragment, and switchGroup is the public entry for changing group.
 */
package com.brasaria.liferpgtasks.features.friends.friendsGroups.friendsGroupView

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasaria.liferpgtasks.BasePresenter
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.features.friends.editFriend.EditFriendActivity
import com.brasaria.liferpgtasks.features.friends.friendDetails.FriendDetailsActivity
import com.brasaria.liferpgtasks.features.multiSelection.MultiSelectionActivity
import com.brasaria.liferpgtasks.features.multiSelection.MultiSelectionItem
import com.brasaria.liferpgtasks.features.purchases.PremiumActivity
import com.brasaria.liferpgtasks.features.selection.TaskSelection
import com.brasaria.liferpgtasks.features.tasks.editTask.EditTaskActivity
import com.brasaria.liferpgtasks.features.tasks.taskDetails.DetailedTaskActivity
import com.brasaria.liferpgtasks.firebase.AuthManager
import com.brasaria.liferpgtasks.firestore.FriendsRepository
import com.brasaria.liferpgtasks.getNormalTextColor
import com.brasaria.liferpgtasks.model.FriendModel
import com.brasaria.liferpgtasks.model.FriendsGroup
import com.brasaria.liferpgtasks.model.Task2
import com.brasaria.liferpgtasks.startActivityWithAnimation
import com.brasaria.liferpgtasks.util.AppPreferences
import com.brasaria.liferpgtasks.util.ConfirmDialogs
import com.brasaria.liferpgtasks.view.activities.NotificationActivity
import java.util.UUID

/**
 * The friends screen: the members and tasks of one friends group (all friends when no group is
 * chosen). FriendsGroupViewPresenter builds the rows, FriendsGroupContentAdapter shows them, and a
 * tap on the toolbar opens the groups list (FriendsGroupFragment) to switch group.
 */
class FriendsGroupActivity : NotificationActivity(), FriendsGroupView {

    /**
     * Shared with the presenter; showTaskActions toggles tasks in this same instance.
     */
    private val selectionManager by lazy { TaskSelection() }
    /**
     * getPresenter returns this same lazily created instance.
     */
    private val presenter by lazy { FriendsGroupViewPresenter(this, selectionManager) }
    private lateinit var adapter: FriendsGroupContentAdapter
    /**
     * Non-null only while the groups list is attached; toggleGroupList and onGroupListHidden keep
     * it in step with the fragment manager.
     */
    private var groupsFragment: FriendsGroupFragment? = null
    /**
     * Set in onCreate before any use and replaced by switchGroup; it is passed to the presenter
     * for opening the group and loading members, and to the task editor.
     */
    private lateinit var currentGroupId: String
    /**
     * Stored by showMessage so that showSelectedPosition can restore the title once the selection
     * is empty.
     */
    private var groupTitle: String? = null
    /**
     * Lazy because the view exists only after setContentView in onCreate.
     */
    private val addFriendFab by lazy { findViewById<View>(R.id.fab)!! }

    override fun getPresenter(): BasePresenter? = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friends_group)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // A tap anywhere on the toolbar, title included, opens or closes the group list.
        toolbar.setOnClickListener { toggleGroupList() }
        adapter = FriendsGroupContentAdapter(getNormalTextColor())
        with(findViewById<RecyclerView>(R.id.recyclerView)!!) {
            layoutManager = LinearLayoutManager(context)
            adapter = this@FriendsGroupActivity.adapter
        }
        // Only startWithFriendEmail puts this extra; the email reaches the presenter before the
        // group is opened.
        intent.getStringExtra(FRIEND_EMAIL_TAG)?.let { presenter.setPendingSelectedFriendId(it) }
        // Example: launched by start with no group id and nothing saved, the screen opens
        // "allFriendsGroupId" and shows the add-friend FAB.
        currentGroupId = intent.getStringExtra(CURRENT_GROUP_ID_TAG)
            ?: AppPreferences.INSTANCE.lastOpenedFriendsGroupId ?: ALL_FRIENDS_GROUP_ID
        // As the older friends list did, the all-friends group's FAB sends a friend request.
        addFriendFab.setOnClickListener { EditFriendActivity.start(this) }
        // Must follow the assignment of currentGroupId, which is the id it opens.
        presenter.openGroupIfSignedIn(currentGroupId)
        showAddFriendFab()
    }

    private fun showAddFriendFab() {
        addFriendFab.visibility = if (currentGroupId == ALL_FRIENDS_GROUP_ID) View.VISIBLE else View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results of any of the three requests are ignored.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            SIGN_IN_REQUEST_CODE -> {
                // After a successful sign-in the same group is opened again, now that an account
                // exists.
                AuthManager.INSTANCE.handleSignIn(this)
                presenter.openGroupIfSignedIn(currentGroupId)
            }
            FRIENDS_SELECTION_REQUEST_CODE -> {
                // data!! assumes an OK result carries an Intent; each chosen item becomes a member
                // with its id and title.
                val items = MultiSelectionActivity.LAUNCHER.readItems(data!!.extras)
                presenter.loadGroupMembers(items.map { FriendsGroup.Member(it.id, it.title) }, currentGroupId)
            }
            FRIENDS_GROUPS_SELECTION_REQUEST_CODE -> {
                // Payload and chosen group ids come from the same extras; payload!! fails if the
                // selection carried no SelectedFriendsPayload.
                val payload = MultiSelectionActivity.LAUNCHER.readPayload<SelectedFriendsPayload>(data!!.extras)
                val groupsIds = MultiSelectionActivity.LAUNCHER.readItems(data.extras).map { it.id }
                presenter.addFriendsToSelectedGroups(payload!!.friends, groupsIds)
            }
        }
    }

    private fun toggleGroupList() {
        val fragment = groupsFragment
        if (fragment == null) {
            // First tap: a new fragment for the current group replaces whatever is in
            // groupsContainer.
            val newFragment = FriendsGroupFragment.Companion.newInstance(currentGroupId)
            groupsFragment = newFragment
            supportFragmentManager.beginTransaction().replace(R.id.groupsContainer, newFragment).commit()
        } else {
            // Second tap: the fragment hides itself first and is removed only afterwards, through
            // onGroupListHidden.
            fragment.hideGroupList { onGroupListHidden() }
        }
    }

    fun switchGroup(groupId: String) {
        currentGroupId = groupId
        presenter.openGroup(groupId)
        // Re-evaluated on every switch, since only the all-friends group shows the FAB.
        showAddFriendFab()
    }

    fun onGroupListHidden() {
        // Clearing the field after the remove lets the next toggle create a fresh fragment.
        groupsFragment?.let { supportFragmentManager.beginTransaction().remove(it).commit() }
        groupsFragment = null
    }

    override fun showItemsWithProgress(items: List<FriendsGroupViewItem>, progress: Double) {
        adapter.submitItems(items, progress)
    }

    override fun showFriendDetails(friend: FriendModel) {
        FriendDetailsActivity.start(this, friend)
    }

    override fun showSelectedPosition(position: Int) {
        // Example: two selected tasks show "2"; zero brings back the group title, or no title if
        // showMessage has not run yet.
        supportActionBar?.title = if (position > 0) position.toString() else groupTitle
    }

    override fun showGroupTitle(title: String) {
        // Delegates to showMessage, which both stores and shows the title.
        showMessage(title)
    }

    // Called while signed out: friends and groups need an account.
    override fun showProgress() {
        // Not cancelable, so the user must choose: sign in, or cancel, which closes the screen.
        AlertDialog.Builder(this)
            .setTitle(R.string.sign_in_required_error_title)
            .setMessage(R.string.sign_in_required_error_message)
            .setPositiveButton(R.string.sign_in) { _, _ -> AuthManager.INSTANCE.startSignIn(this) }
            .setNegativeButton(R.string.cancel) { _, _ -> finish() }
            .setCancelable(false)
            .show()
    }

    // Called for a tap on a friend whose request the current user has not accepted yet.
    override fun hideProgress() {
        ConfirmDialogs.showSimpleAlert(this, null, getString(R.string.friend_request_not_accepted_by_current_user_error), getString(R.string.ok))
    }

    // Called for the accept button of a friend request.
    override fun showFriendProfile(friend: FriendModel) {
        FriendsRepository.acceptFriendRequest(friend.email)
    }

    // Called with the title of the shown group.
    override fun showMessage(message: String) {
        groupTitle = message
        supportActionBar?.title = message
    }

    override fun showEmptyState() {
        // An empty list with a progress value of 1.0 clears the rows.
        adapter.submitItems(emptyList(), 1.0)
    }

    // Called for a tap on a friend who has not accepted the current user's request yet.
    override fun showNoGroups() {
        ConfirmDialogs.showSimpleAlert(this, null, getString(R.string.friend_request_not_accepted_by_friend_error), getString(R.string.ok))
    }

    // Called for the decline button of a friend request.
    override fun showFriendTasks(friend: FriendModel) {
        FriendsRepository.declineFriendRequest(friend.email)
    }

    override fun showTaskDetails(task: Task2) {
        DetailedTaskActivity.start(this, task.id)
    }

    // Called to add a new task to the group once the premium check has passed.
    override fun showGroupDetails(group: FriendsGroup) {
        // Each new group task is opened with a fresh random id string.
        EditTaskActivity.startForFriendsGroup(this, group, UUID.randomUUID().toString())
    }

    // This screen has no edit or leave buttons.
    override fun setButtonsState(enableEditButton: Boolean, enableLeaveButton: Boolean) {
    }

    // Called when the premium check for a new group task fails.
    override fun clearGroupList() {
        PremiumActivity.start(this, false, "friends_group_tasks")
    }

    override fun showTask(task: Task2) {
        DetailedTaskActivity.start(this, task.id)
    }

    override fun showFriendsSelection(items: List<MultiSelectionItem>) {
        // The chosen friends come back in onActivityResult under FRIENDS_SELECTION_REQUEST_CODE.
        MultiSelectionActivity.LAUNCHER.start(this, FRIENDS_SELECTION_REQUEST_CODE, ArrayList(items),
            MultiSelectionActivity.ItemsType.FRIENDS, false, null, null)
    }

    // Called only from the presenter's leaveGroup, which this screen does not offer.
    override fun showGroupUpdate(groupId: String, invitationCode: String) {
    }

    override fun showTaskEditorForGroup(groupTask: Task2) {
        // Uses the screen's current group id, not one taken from the task.
        EditTaskActivity.startForGroupId(this, currentGroupId, groupTask.id.toString())
    }

    override fun showTaskActions(task: TaskInFriendsGroup) {
        selectionManager.toggleSelection(task)
    }

    companion object {
        private const val FROM_NOTIFICATION_TAG = "FROM_NOTIFICATION_TAG"
        private const val CURRENT_GROUP_ID_TAG = "CURRENT_GROUP_ID_TAG"
        private const val FRIEND_EMAIL_TAG = "FRIEND_EMAIL_TAG"
        /**
         * Id of the all-friends view; it is the last fallback in onCreate and the only group that
         * shows the add-friend FAB.
         */
        private const val ALL_FRIENDS_GROUP_ID = "allFriendsGroupId"
        /**
         * The three request codes tell the results apart in onActivityResult.
         */
        private const val SIGN_IN_REQUEST_CODE = 123
        private const val FRIENDS_SELECTION_REQUEST_CODE = 9110
        private const val FRIENDS_GROUPS_SELECTION_REQUEST_CODE = 9109

        @JvmStatic
        @JvmOverloads
        fun start(context: Context, fromNotification: Boolean = false, currentGroupId: String? = null) {
            val intent = Intent(context, FriendsGroupActivity::class.java)
            intent.putExtra(FROM_NOTIFICATION_TAG, fromNotification)
            // A null currentGroupId puts a null extra, so onCreate falls back to the saved or the
            // all-friends group.
            intent.putExtra(CURRENT_GROUP_ID_TAG, currentGroupId)
            context.startActivityWithAnimation(intent)
        }

        @JvmStatic
        fun startWithFriendEmail(context: Context, friendEmail: String) {
            val intent = Intent(context, FriendsGroupActivity::class.java)
            // No group id extra is put here, so the saved or all-friends group opens, with the
            // email passed on to the presenter.
            intent.putExtra(FRIEND_EMAIL_TAG, friendEmail)
            context.startActivityWithAnimation(intent)
        }
    }
}
