/*
 * Shows a list of friends supplied by FriendsListPresenter and lets the user add, open or remove
 * them. The activity forwards lifecycle steps, FAB taps and confirmed removals to the presenter,
 * which calls back into the view methods (showFriends, openEditFriend, openFriendDetails,
 * showSignInRequiredDialog). Taps inside FriendsAdapter reach the activity through
 * interactionsSubject, which both sides share, and are handled in subscribeToInteractions. A
 * friend email from the launching intent must reach the presenter before presenter.onCreate runs.
 */
package com.brasaria.liferpgtasks.features.friends.friendsList

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ContextMenu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.brasaria.liferpgtasks.BasePresenter
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.analytics.events.AnalyticsEvent
import com.brasaria.liferpgtasks.analytics.events.AnalyticsScreen
import com.brasaria.liferpgtasks.dialogs.DialogFactory
import com.brasaria.liferpgtasks.features.friends.editFriend.EditFriendActivity
import com.brasaria.liferpgtasks.features.friends.friendDetails.FriendDetailsActivity
import com.brasaria.liferpgtasks.firebase.Authenticator
import com.brasaria.liferpgtasks.gone
import com.brasaria.liferpgtasks.logger
import com.brasaria.liferpgtasks.messages.MessageHelper
import com.brasaria.liferpgtasks.model.FriendModel
import com.brasaria.liferpgtasks.navigateBack
import com.brasaria.liferpgtasks.openActivity
import com.brasaria.liferpgtasks.view.activities.BaseActivity
import com.brasaria.liferpgtasks.view.activities.MenuActivity
import com.brasaria.liferpgtasks.visible
import kotlinx.android.synthetic.main.activity_friends_list.*
import java.util.concurrent.TimeUnit

class FriendsListActivity : BaseActivity(), FriendsListView {
    companion object {
        private const val IS_STARTED_FROM_MENU_TAG = "IS_STARTED_FROM_MENU_TAG"
        private const val FRIEND_EMAIL_TO_OPEN_TAG = "FRIEND_EMAIL_TO_OPEN_TAG"
        
        /**
         * isStartedFromMenu defaults to true, so a plain start(context) makes Back return to
         * MenuActivity.
         */
        fun start(context: Context, isStartedFromMenu: Boolean = true) {
            val starter = Intent(context, FriendsListActivity::class.java)
            starter.putExtra(IS_STARTED_FROM_MENU_TAG, isStartedFromMenu)
            context.openActivity(starter)
        }

        /**
         * Puts no menu flag in the intent, so startedFromMenu stays false and Back uses
         * navigateBack.
         */
        fun startForFriendEmail(context: Context, friendEmail: String) {
            val starter = Intent(context, FriendsListActivity::class.java)
            starter.putExtra(FRIEND_EMAIL_TO_OPEN_TAG, friendEmail)
            context.openActivity(starter)
        }
    }
    
    /**
     * The presenter is built at field initialisation with this activity as its view.
     */
    private val presenter = FriendsListPresenter(this)

    private var startedFromMenu = false
    /**
     * The same instance is passed to FriendsAdapter in setupRecyclerView, so the adapter's
     * emissions arrive in subscribeToInteractions.
     */
    private val interactionsSubject = n.r.b.v0<FriendsAdapter.Interaction>()
    /**
     * Assigned in setupRecyclerView. showFriends and both context-menu methods read it, so they
     * need onCreate to have finished.
     */
    private lateinit var adapter: FriendsAdapter

    override fun getPresenter(): BasePresenter {
        return presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friends_list)

        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(getString(R.string.friends_list_title))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A missing extra reads as false, as with startForFriendEmail.
        startedFromMenu = intent.getBooleanExtra(IS_STARTED_FROM_MENU_TAG, false)

        // A missing extra yields null. The email is then removed, so later reads of this intent no
        // longer carry it.
        presenter.setFriendEmailToOpen(intent.extras?.getString(FRIEND_EMAIL_TO_OPEN_TAG))
        intent.removeExtra(FRIEND_EMAIL_TO_OPEN_TAG)
        // Runs after setFriendEmailToOpen so the presenter already has the email when it starts.
        presenter.onCreate()
        setupFab()
        subscribeToInteractions()
        setupRecyclerView()
        getAnalyticsProvider().getScreenTracker().trackScreen(this, AnalyticsScreen.FRIENDS_LIST)
        logger().log("Created")
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    private fun setupFab() {
        fab.setOnClickListener {
            presenter.onAddFriendClick()
        }
    }

    override fun openEditFriend() {
        getEventTracker().trackEvent(AnalyticsEvent.CreateNewFriendButtonClick)
        EditFriendActivity.start(this)
    }

    private fun subscribeToInteractions() {
        val subscription = interactionsSubject
                .t(300, TimeUnit.MILLISECONDS)
                .P(n.i.b.a.b())
                .f0{
                    // FriendOpened shows a dialog for requests still pending in either direction
                    // and opens details otherwise. Error and info interactions show their message
                    // text.
                    when (it) {
                        is FriendsAdapter.Interaction.FriendOpened ->
                            when(it.friend.requestStatus) {
                                FriendModel.RequestStatus.REQUESTED_FROM_CURRENT_USER -> showCurrentUserRequestError()
                                FriendModel.RequestStatus.REQUESTED_FROM_FRIEND -> showFriendRequestError()
                                else -> openFriendDetails(it.friend)
                            }
                        is FriendsAdapter.Interaction.ErrorMessage -> {
                            progressIndicator.visible()
                            MessageHelper.showErrorMessage(it.message.text)
                        }
                        is FriendsAdapter.Interaction.InfoMessage -> {
                            progressIndicator.visible()
                            MessageHelper.showMessage(it.message.text)
                        }
                    }
                }
        n.m.a.e_2.a(subscription, getSubscriptions())
    }

    private fun setupRecyclerView() {
        adapter = FriendsAdapter(interactionsSubject)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // Lets a long press on a row raise the menu built in onCreateContextMenu.
        registerForContextMenu(recyclerView)
    }

    /**
     * The progress indicator is hidden whatever the result. On an empty list only the visibility
     * changes and the adapter is not updated, so it keeps its previous rows hidden.
     */
    override fun showFriends(friends: List<FriendModel>) {
        progressIndicator.gone()

        if (friends.isEmpty()) {
            emptyListTextView.visible()
            recyclerView.gone()
        } else {
            emptyListTextView.gone()
            recyclerView.visible()
            adapter.updateFriends(friends)
        }
    }

    override fun openFriendDetails(friendModel: FriendModel) {
        FriendDetailsActivity.start(this, friendModel)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 123 is the sign-in request code
        if (requestCode == 123) {
            if (resultCode == Activity.RESULT_OK) {
                Authenticator.onSignInSuccess(this)
                presenter.onCreate()
            }
        }
    }

    /**
     * When opened from the menu, the menu is reopened before this activity finishes; otherwise
     * Back follows navigateBack.
     */
    override fun onBackPressed() {
        if (startedFromMenu) {
            MenuActivity.start(this)
            finish()
        } else {
            navigateBack()
        }
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        // With no selected friend, no title or item is added, so the menu is empty.
        val friend = adapter.getSelectedFriend()
        if (friend != null) {
            // Falls back to the email when the name is empty, matching the remove dialog title.
            menu.setHeaderTitle(if (friend.name.isNotEmpty()) friend.name else friend.email)
            menu.add(0, 1, 1, R.string.remove)
        }
    }

    override fun onContextItemSelected(item: MenuItem?): Boolean {
        val friend = adapter.getSelectedFriend()
        // Item id 1 is the Remove entry added in onCreateContextMenu.
        val isInternalMenuItem = item?.itemId == 1

        if (isInternalMenuItem && friend != null) {
            showRemoveFriendDialog(friend)
        }

        // Returns true for id 1 even if the selection has since become null. Other ids return
        // false, and super is not called.
        return isInternalMenuItem
    }

    /**
     * Only the Yes button calls presenter.removeFriend. No has a null listener and just dismisses
     * the dialog.
     */
    private fun showRemoveFriendDialog(friend: FriendModel) {
        AlertDialog.Builder(this)
                .setTitle(if (friend.name.isNotEmpty()) friend.name else friend.email)
                .setMessage(getString(R.string.remove_friend_message))
                .setPositiveButton(getString(R.string.yes)) { _, _ -> presenter.removeFriend(friend)}
                .setNegativeButton(getString(R.string.no), null)
                .show()
    }

    /**
     * Used for REQUESTED_FROM_CURRENT_USER, so that friend's details are not opened.
     */
    private fun showCurrentUserRequestError() {
        DialogFactory.showMessageDialog(this,
                null,
                getString(R.string.friend_request_not_accepted_by_current_user_error),
                getString(R.string.ok))
    }

    /**
     * Used for REQUESTED_FROM_FRIEND.
     */
    private fun showFriendRequestError() {
        DialogFactory.showMessageDialog(this,
                null,
                getString(R.string.friend_request_not_accepted_by_friend_error),
                getString(R.string.ok))
    }

    /**
     * Not cancelable, so the user must choose. Sign in ends up in onActivityResult, and Cancel
     * leaves the screen through onBackPressed.
     */
    override fun showSignInRequiredDialog() {
        AlertDialog.Builder(this)
                .setTitle(R.string.sign_in_required_error_title)
                .setMessage(R.string.sign_in_required_error_message)
                .setPositiveButton(R.string.sign_in) { _, _ ->
                    Authenticator.signIn(this, getSignInClient())
                }
                .setNegativeButton(R.string.cancel) { _, _ ->
                    onBackPressed()
                }
                .setCancelable(false)
                .show()
    }
}
