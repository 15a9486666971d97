/*
 * Shows one friend's detail screen for the FriendModel passed to start, and acts as the
 * FriendDetailsView that FriendDetailsPresenter calls back into. onCreate reads the friend, sets
 * up the toolbar and the list, then hands the friend to the presenter, which sends rows through
 * showTasks to the adapter. The other view methods turn the presenter's decisions into navigation:
 * task details, editing a shared task, performing a task, adding a task for the friend, or the
 * premium screen. The toolbar title switches between the selected-task count and the friend's
 * name.
 */
package com.brasaria.liferpgtasks.features.friends.friendDetails

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.features.purchases.PremiumActivity
import com.brasaria.liferpgtasks.features.selection.TaskSelection
import com.brasaria.liferpgtasks.features.tasks.editTask.EditTaskActivity
import com.brasaria.liferpgtasks.features.tasks.performTask.PerformTaskLauncher
import com.brasaria.liferpgtasks.features.tasks.taskDetails.DetailedTaskActivity
import com.brasaria.liferpgtasks.getNormalTextColor
import com.brasaria.liferpgtasks.model.FriendModel
import com.brasaria.liferpgtasks.startActivityWithAnimation
import com.brasaria.liferpgtasks.view.activities.ThemedActivity
import java.util.UUID

/**
 * One friend: the friend card, the tasks the friend gave the current user and the tasks the
 * current user gave the friend. FriendDetailsPresenter builds the rows, FriendDetailsAdapter shows
 * them.
 */
class FriendDetailsActivity : ThemedActivity(), FriendDetailsView {

    /**
     * Created on first use; the presenter is built with this same instance, so both work on one
     * selection state.
     */
    private val selectionManager by lazy { TaskSelection() }
    /**
     * Lazy, so it is first created at the bindFriend call in onCreate, after the layout and
     * adapter exist.
     */
    private val presenter by lazy { FriendDetailsPresenter(this, selectionManager) }
    private lateinit var adapter: FriendDetailsAdapter
    private lateinit var friend: FriendModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friend_details)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The !! makes a launch without the FRIEND_TAG extra fail here; start always puts it.
        // updateSelectionCount relies on friend being set to restore the title.
        friend = intent.getParcelableExtra(FRIEND_TAG)!!
        supportActionBar?.title = friend.displayName
        // showTasks reads this lateinit field, so it has to be assigned before bindFriend hands
        // the friend to the presenter.
        adapter = FriendDetailsAdapter(getNormalTextColor())
        with(findViewById<RecyclerView>(R.id.recyclerView)!!) {
            layoutManager = LinearLayoutManager(context)
            // The qualified name is needed: inside with, a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@FriendDetailsActivity.adapter
        }
        presenter.bindFriend(friend)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun updateSelectionCount(selectedItemsCount: Int) {
        // Example: three selected tasks show "3" as the title; at zero the friend's name comes
        // back.
        supportActionBar?.title = if (selectedItemsCount > 0) selectedItemsCount.toString() else friend.displayName
    }

    override fun openTaskDetails(taskId: UUID) {
        DetailedTaskActivity.start(this, taskId)
    }

    override fun editSharedTask(friendEmail: String, taskId: UUID) {
        EditTaskActivity.startForFriendTask(this, friendEmail, taskId)
    }

    override fun performTask(taskId: UUID) {
        // Starts the reward flow for a one-element list of task ids; the trailing lambda does
        // nothing.
        PerformTaskLauncher.INSTANCE.startTasksWithReward(listOf(taskId), this, null) {}
    }

    override fun createTaskForFriend(friendEmail: String) {
        EditTaskActivity.startForFriend(this, friendEmail)
    }

    override fun showPremiumDialog() {
        PremiumActivity.start(this, false, "friend_tasks")
    }

    override fun showTasks(items: List<FriendListItem>, xpMultiplier: Double) {
        adapter.submitItems(items, xpMultiplier)
    }

    companion object {
        private const val FRIEND_TAG = "FRIEND_TAG"

        @JvmStatic
        fun start(context: Context, friend: FriendModel) {
            val intent = Intent(context, FriendDetailsActivity::class.java)
            // FriendModel goes in as an extra, so it must be Parcelable; onCreate reads it back
            // with getParcelableExtra under the same key.
            intent.putExtra(FRIEND_TAG, friend)
            context.startActivityWithAnimation(intent)
        }
    }
}
