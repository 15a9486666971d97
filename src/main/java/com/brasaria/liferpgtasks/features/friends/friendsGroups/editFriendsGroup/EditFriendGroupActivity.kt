/*
 * Edits one friends group's title. onCreate reads the admin id and, in rename mode, loads the
 * group once and fills the title field. The OK menu item then builds either a new FriendsGroup or
 * a copy of the loaded one with the new title, passes it to GroupRepository.refreshGroup and
 * closes the screen. Whether a group id was passed decides the mode, and in rename mode saving
 * waits until the load has set group.
 */
package com.brasaria.liferpgtasks.features.friends.friendsGroups.editFriendsGroup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.controllers.GroupRepository
import com.brasaria.liferpgtasks.finishActivityWithTransition
import com.brasaria.liferpgtasks.model.FriendsGroup
import com.brasaria.liferpgtasks.startActivityWithAnimation
import com.brasaria.liferpgtasks.view.activities.ThemedActivity
import rx.android.schedulers.AndroidSchedulers
import java.util.Date
import java.util.UUID

/**
 * Creates a friends group owned by adminId, or renames the group groupId. Members are added from
 * the group screen.
 */
class EditFriendGroupActivity : ThemedActivity() {

    private val groupsRepository = GroupRepository()
    /**
     * Stays null in create mode, and in rename mode until the load started in onCreate delivers
     * the group.
     */
    private var group: FriendsGroup? = null
    private lateinit var adminId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_friend_group)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        adminId = intent.getStringExtra(ADMIN_ID_TAG)!!
        // Without a group id the screen is in create mode and nothing is loaded.
        val groupId = intent.getStringExtra(GROUP_ID_TAG) ?: return
        // take(1) fills the field once, so later changes to the stored group do not overwrite what
        // the user is typing.
        subscriptions.add(
            groupsRepository.getGroup(groupId)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { loadedGroup ->
                    group = loadedGroup
                    // loadedGroup may be null here; the ?. passes null to setText rather than
                    // throwing.
                    findViewById<EditText>(R.id.titleEditText)!!.setText(loadedGroup?.title)
                }
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_edit_friend, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.ok_menu_item) return super.onOptionsItemSelected(item)
        val title = findViewById<EditText>(R.id.titleEditText)!!.text.toString().trim()
        // A blank title, such as "   " trimmed to "", keeps the screen open without saving.
        if (title.isEmpty()) return true
        val currentGroup = group
        // Rename mode before the group has loaded: the tap is ignored rather than creating a new
        // group under a fresh id.
        if (currentGroup == null && intent.getStringExtra(GROUP_ID_TAG) != null) return true
        groupsRepository.refreshGroup(
            if (currentGroup == null) {
                // A new group gets a random id, the current time, the admin as its only member (id
                // and name both set to adminId), and no moderators or tasks.
                FriendsGroup(title, UUID.randomUUID().toString(), adminId, Date(),
                    listOf(FriendsGroup.Member(adminId, adminId)), emptyList(), emptyList())
            } else {
                // Every field but the title is carried over from the loaded group.
                currentGroup.copy(title, currentGroup.id, currentGroup.adminId, currentGroup.createdAt,
                    currentGroup.members, currentGroup.moderatorsIds, currentGroup.tasksIds)
            }
        )
        // Closes right after handing the group to the repository, without waiting for any result.
        finishActivityWithTransition()
        return true
    }

    companion object Launcher {
        private const val ADMIN_ID_TAG = "ADMIN_ID_TAG"
        private const val GROUP_ID_TAG = "GROUP_ID_TAG"

        @JvmStatic
        @JvmOverloads
        fun start(context: Context, adminId: String, groupId: String? = null) {
            val intent = Intent(context, EditFriendGroupActivity::class.java)
            intent.putExtra(ADMIN_ID_TAG, adminId)
            // A null groupId puts a null extra, which getStringExtra reads back as null, so the
            // screen opens in create mode.
            intent.putExtra(GROUP_ID_TAG, groupId)
            context.startActivityWithAnimation(intent)
        }
    }
}
