/*
 * Hosts the MENU tab of the bottom bar. Each row's click listener opens another screen or an
 * outside translation page, and the account row either edits the account or starts sign-in,
 * depending on AuthManager. onCreate wires the views and listeners once. onResume refreshes the
 * account row's label and picture every time the screen comes back, so a sign-in or profile change
 * made elsewhere shows without recreating the activity. A successful sign-in result arrives in
 * onActivityResult and is handed back to AuthManager.
 */
package com.brasaria.liferpgtasks.view.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import butterknife.BindView
import butterknife.ButterKnife
import com.bumptech.glide.Glide
import com.brasaria.liferpgtasks.BasePresenter
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.startActivityWithAnimation
import com.brasaria.liferpgtasks.features.user.editAccount.EditAccountActivity
import com.brasaria.liferpgtasks.firebase.AuthManager
import com.brasaria.liferpgtasks.features.inventory.InventoryActivity
import com.brasaria.liferpgtasks.features.tasksGroups.TasksGroupsListActivity
import com.brasaria.liferpgtasks.features.themes.ThemesActivity
import com.brasaria.liferpgtasks.util.AppPreferences
import com.brasaria.liferpgtasks.view.BottomNavigationView

/**
 * The MENU tab: rows leading to the account, inventory, task groups, settings, themes,
 * translation, about and referral screens. Signed in, the account row shows the account's name
 * and picture.
 */
class MenuActivity : NotificationActivity() {

    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar

    @BindView(R.id.sign_in_layout)
    lateinit var signInView: View

    @BindView(R.id.sign_in_text_view)
    lateinit var signInTextView: TextView

    @BindView(R.id.user_icon)
    lateinit var userIconImageView: ImageView

    @BindView(R.id.inventory_layout)
    lateinit var inventoryView: View

    @BindView(R.id.tasks_groups_layout)
    lateinit var tasksGroupsView: View

    @BindView(R.id.settings_layout)
    lateinit var settingsView: View

    @BindView(R.id.theme_layout)
    lateinit var themeView: View

    @BindView(R.id.translate_layout)
    lateinit var translateView: View

    @BindView(R.id.about_layout)
    lateinit var aboutView: View

    @BindView(R.id.referral_layout)
    lateinit var referralView: View

    @BindView(R.id.bottom_tabs)
    lateinit var bottomNavigation: BottomNavigationView

    companion object launcher {
        fun start(context: Context) {
            // Builds this screen's intent and passes it through NotificationActivity's launcher;
            // that launcher decides what the two Boolean arguments mean.
            NotificationActivity.companion.start(context, Intent(context, MenuActivity::class.java), true, false)
        }
    }

    /**
     * There is no presenter; the screen reads AuthManager and AppPreferences directly.
     */
    override fun getPresenter(): BasePresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)
        ButterKnife.bind(this)
        setSupportActionBar(toolbar)

        // Marks MENU as the current tab and passes three colors resolved from the current theme.
        // The trailing lambda is called by the bar and finishes this activity.
        bottomNavigation.setup(
            BottomNavigationView.Tab.MENU,
            resolveThemeColor(R.attr.textColorNormal),
            resolveThemeColor(R.attr.textColorInverse),
            resolveThemeColor(R.attr.colorAccent)
        ) { finish() }

        // The branch is chosen at click time, not at creation. A sign-in completed while the
        // screen is open therefore sends the next click to account editing.
        signInView.setOnClickListener {
            if (AuthManager.isSignedIn()) EditAccountActivity.navigator.start(this) else AuthManager.INSTANCE.startSignIn(this)
        }
        inventoryView.setOnClickListener { InventoryActivity.start(this, false) }
        tasksGroupsView.setOnClickListener { TasksGroupsListActivity.Companion.start(this) }
        settingsView.setOnClickListener { SettingsActivity.start(this) }
        themeView.setOnClickListener { ThemesActivity.start(this) }
        aboutView.setOnClickListener { startActivityWithAnimation(Intent(this, AboutActivity::class.java)) }
        referralView.setOnClickListener { ReferralInfoActivity.start(this) }
        // The URL is read from AppPreferences on each click and opened by whichever app handles
        // ACTION_VIEW.
        translateView.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(AppPreferences.INSTANCE.translationServiceUrl)))
        }
    }

    override fun onResume() {
        super.onResume()
        val user = AuthManager.getCurrentUser()
        // Signed out, the row shows the sign-in string. Signed in, it shows the display name, or
        // the email when the name is null or blank; a name of "  " shows the email.
        signInTextView.text = if (user == null) getString(R.string.sign_in) else user.displayName.takeUnless { it.isNullOrBlank() } ?: user.email
        // Signed out, load gets a null model and Glide shows the error drawable, the same account
        // icon as the placeholder, so the icon is never left empty.
        Glide.with(this).load(user?.photoUrl).placeholder(R.drawable.ic_account_circle_black_36dp)
            .error(R.drawable.ic_account_circle_black_36dp).into(userIconImageView)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 123 is the sign-in request code of AuthManager.startSignIn
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) AuthManager.INSTANCE.handleSignIn(this)
    }
}
