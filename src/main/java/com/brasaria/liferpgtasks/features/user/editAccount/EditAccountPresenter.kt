/*
 * Shows the signed-in user's profile and applies edits to its display name and username. onCreate
 * starts a main-thread subscription that caches each emitted user, and both update methods do
 * nothing until that cache is filled. A display name change goes to the Firebase auth profile
 * first and is stored locally and remotely only after that succeeds. A username change is stored
 * only after the availability check passes.
 */
package com.brasaria.liferpgtasks.features.user.editAccount

import com.google.firebase.auth.UserProfileChangeRequest
import com.brasaria.liferpgtasks.BasePresenter
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker
import com.brasaria.liferpgtasks.controllers.UserManager
import com.brasaria.liferpgtasks.firebase.AuthManager
import com.brasaria.liferpgtasks.model.User
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.addTo
import java.util.Locale

class EditAccountPresenter(val view: EditAccountView) : BasePresenter() {

    private val userUseCase = UserManager()
    private val settings = AnalyticsTracker.instance

    private var user: User? = null

    override fun onCreate() {
        loadUser()
    }

    private fun loadUser() {
        val disposable = userUseCase.observeUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { user ->
                    this.user = user
                    view.showUser(user)
                }
        disposable.addTo(subscriptions)
    }

    fun updateDisplayName(newValue: String) {
        val localUser = user ?: return
        val firebaseUser = AuthManager.getCurrentUser() ?: return
        val newName = newValue.trim()
        // Length is counted after trimming, so "  abcd  " becomes "abcd" with four characters and
        // is rejected.
        if (newName.isBlank() || newName.length < 5) {
            view.showNicknameTooShortError()
            return
        }
        val profileUpdates = UserProfileChangeRequest.Builder()
                .setDisplayName(newName)
                .build()

        // The completion listener switches progress off on both success and failure.
        view.showProgress(true)
        firebaseUser.updateProfile(profileUpdates)
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        // Copies the cached user with only the display name replaced.
                        val updatedUser = User.`copy$default`(localUser, null, null, null, newName, null, false, false, null, null, false, 1015, null)
                        userUseCase.updateUser(updatedUser)
                        userUseCase.saveUserRemotely(updatedUser)
                        settings.logEvent(AnalyticsTracker.Event.DisplayNameChanged)
                    } else {
                        view.showError()
                    }
                    view.showProgress(false)
                }
    }

    fun updateUsername(newValue: String) {
        val localUser = user ?: return
        // Lowercasing with a fixed locale makes "Hero_One" and "hero_one" the same username
        // whatever the device language.
        val newName = newValue.trim().lowercase(Locale.US)
        if (newName.isBlank() || newName.length < 5) {
            view.showUsernameTooShortError()
            return
        }
        view.showProgress(true)
        userUseCase.checkUsernameAvailable(newName) { isAvailable ->
            if (isAvailable) {
                // The copy replaces only the username and is then stored locally and pushed.
                val updatedUser = User.`copy$default`(localUser, null, newName, null, null, null, false, false, null, null, false, 1021, null)
                userUseCase.updateUser(updatedUser)
                userUseCase.pushUser(updatedUser)
                settings.logEvent(AnalyticsTracker.Event.UsernameChanged)
            } else {
                view.showUsernameNotUniqueError()
            }
            view.showProgress(false)
        }
    }

}
