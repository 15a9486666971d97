/*
 * Lets the signed-in user add a friend by typing a username, checked locally and then remotely.
 * onCreate restores typed text and starts two subscriptions, one storing the current user and one
 * keeping a copy of the local friends list; both results are read later by the validation step.
 * The OK menu action triggers saveFriend, which does nothing until the current user has arrived,
 * cleans the input, rejects the user's own name or email and existing friends with an alert each,
 * and only then asks FriendTaskManager whether the user exists. If the user is found, an analytics
 * event is logged and the screen closes; otherwise a no-such-user alert appears.
 */
package com.brasaria.liferpgtasks.features.friends.editFriend

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputEditText
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker
import com.brasaria.liferpgtasks.controllers.FriendTaskManager
import com.brasaria.liferpgtasks.controllers.UserManager
import com.brasaria.liferpgtasks.model.FriendModel
import com.brasaria.liferpgtasks.model.User
import com.brasaria.liferpgtasks.util.ConfirmDialogs
import com.brasaria.liferpgtasks.util.ToastUtils
import com.brasaria.liferpgtasks.view.activities.ThemedActivity
import com.brasaria.liferpgtasks.createLogTag
import com.brasaria.liferpgtasks.finishActivityWithTransition
import com.brasaria.liferpgtasks.setOnClickAction
import com.brasaria.liferpgtasks.showProgressDialog
import com.brasaria.liferpgtasks.startActivityWithAnimation
import rx.android.schedulers.AndroidSchedulers

class EditFriendActivity : ThemedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_friend)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.add_friend)
        // The saved value under EMAIL_MODEL_TAG is the raw username text from onSaveInstanceState,
        // put back so typing survives recreation.
        if (savedInstanceState != null) {
            val editedUserId = savedInstanceState.getString(EMAIL_MODEL_TAG)
            if (editedUserId != null) {
                findViewById<TextInputEditText>(R.id.emailEditText)!!.setText(editedUserId)
            }
        }
        // Both subscriptions deliver on the main thread, so currentUser and friends are only
        // written there, the same thread that reads them in saveFriend.
        loadCurrentUser()
        loadFriends()
        createLogTag().d("Created")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.clear()
        menuInflater.inflate(R.menu.menu_edit_friend, menu)
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(EMAIL_MODEL_TAG, findViewById<TextInputEditText>(R.id.emailEditText)!!.text.toString())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any item other than OK is passed to the superclass, whose result is returned, so the
        // home-as-up arrow keeps its default handling.
        var handled = true
        when (item.itemId) {
            R.id.ok_menu_item -> {
                saveFriend()
            }
            else -> handled = super.onOptionsItemSelected(item)
        }
        return handled
    }

    private var currentUser: User? = null
    /**
     * Starts empty, so a username check that runs before the first emission finds no duplicates.
     */
    private var friends: List<FriendModel> = mutableListOf()
    private val friendsUseCase = FriendTaskManager()
    private val userUseCase = UserManager()

    /**
     * Copies the bare username without the "@" shown on screen, and confirms with a toast.
     */
    private fun copyUsernameToClipboard(username: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("username", username)
        clipboard.setPrimaryClip(clip)
        ToastUtils.showToast(R.string.successfully_copied_to_clipboard)
    }

    private fun loadFriends() {
        subscriptions.add(
            friendsUseCase.observeLocalFriends()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { friendsList -> this.friends = friendsList }
        )
    }

    private fun loadCurrentUser() {
        subscriptions.add(
            userUseCase.observeUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { user -> setCurrentUser(user) }
        )
    }

    private fun saveFriend() {
        // Until the user subscription has emitted, pressing OK does nothing at all and shows no
        // message.
        val currentUser = currentUser ?: return
        // A leading "@" is optional in the entered username
        val username = findViewById<TextInputEditText>(R.id.emailEditText)!!
            .text
            .toString()
            .removePrefix("@")
            .trim()

        // When this check fails it has already shown the matching alert, so nothing more is needed
        // here.
        if (isUsernameValidToAdd(username)) {
            val progressDialog =
                showProgressDialog(getString(R.string.applying_changes_progress_message))
            // The progress dialog covers the remote check and is dismissed first thing in the
            // callback, whichever way the answer goes.
            friendsUseCase.checkUserExists(
                username,
                currentUser,
                { userFound ->
                    progressDialog.dismiss()
                    // The screen closes straight after the lookup succeeds; this method shows no
                    // confirmation of its own.
                    if (userFound) {
                        eventLogger.logEvent(AnalyticsTracker.Event.FriendRequestSend)
                        finishActivityWithTransition()
                    } else {
                        showNoSuchUserError()
                    }
                })
        }
    }

    private fun isUsernameValidToAdd(username: String): Boolean {
        // The current user is read again because this method can be called on its own; without a
        // user it rejects every input silently.
        val currentUser = currentUser ?: return false
        return when {
            // Input is compared with both username and email, so the user's own email is also
            // blocked. The first branch that matches wins, so the self check comes before the
            // duplicate check.
            username == currentUser.userName ||
                    username == currentUser.email -> {
                showAddingSelfError()
                false
            }
            // The match is exact and case-sensitive on the cleaned input, for example "alice"
            // matches a friend whose username is "alice" but not one named "Alice".
            friends.any { it.username == username || it.email == username } -> {
                showFriendAlreadyAddedError()
                false
            }
            else -> true
        }
    }

    private fun showNoSuchUserError() {
        // The three error dialogs differ only in their reason string and texts; each logs its
        // event before showing a single-button alert.
        eventLogger.logEvent(AnalyticsTracker.Event.AddFriendErrorShown("no_such_user"))
        val title = getString(R.string.adding_non_existing_user_error_title)
        val message = getString(R.string.adding_non_existing_user_error_message)
        val okButtonText = getString(R.string.ok)
        ConfirmDialogs.showSimpleAlert(
            this,
            title,
            message,
            okButtonText
        )
    }

    private fun showAddingSelfError() {
        eventLogger.logEvent(AnalyticsTracker.Event.AddFriendErrorShown("adding_self"))
        val title = getString(R.string.adding_yourself_error_title)
        val message = getString(R.string.adding_yourself_error_message)
        val okButtonText = getString(R.string.ok)
        ConfirmDialogs.showSimpleAlert(
            this,
            title,
            message,
            okButtonText
        )
    }

    private fun showFriendAlreadyAddedError() {
        eventLogger.logEvent(AnalyticsTracker.Event.AddFriendErrorShown("friend_already_added"))
        val title = getString(R.string.friend_already_added_error_title)
        val message = getString(R.string.friend_already_added_error_message)
        val okButtonText = getString(R.string.ok)
        ConfirmDialogs.showSimpleAlert(
            this,
            title,
            message,
            okButtonText
        )
    }

    private fun setCurrentUser(user: User) {
        currentUser = user
        showCurrentUser(user)
    }

    private fun showCurrentUser(user: User) {
        // With no username, the label keeps its layout text and gets no copy action.
        val username = user.userName ?: return
        findViewById<TextView>(R.id.currentUserUsernameTextView)!!.text = "@$username"
        findViewById<TextView>(R.id.currentUserUsernameTextView)!!
            .setOnClickAction { copyUsernameToClipboard(username) }
    }

    companion object {
        private const val EMAIL_MODEL_TAG = "EMAIL_MODEL_TAG"

        /**
         * The only entry point shown; it needs no extras, since all data is loaded after the
         * screen is created.
         */
        fun start(context: Context) {
            val intent = Intent(context, EditFriendActivity::class.java)
            context.startActivityWithAnimation(intent)
        }
    }
}
