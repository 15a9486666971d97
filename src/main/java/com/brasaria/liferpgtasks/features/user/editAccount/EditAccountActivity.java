/*
 * Shows the signed-in user's username and nickname and lets the user change each one through an
 * input dialog. The presenter is created lazily on first use and started only when AuthManager
 * reports a signed-in user; otherwise the screen closes at once. Each showUser call from the
 * presenter refreshes both text views and rebinds the two click handlers to that user, so each
 * dialog opens with the current value. The confirmed dialog text goes to NicknameChangeListener or
 * UsernameChangeListener. These reach back into this activity through the static getConnectivityOf
 * and getPresenterOf accessors, and the presenter reports progress and errors through the
 * EditAccountView methods.
 */
package com.brasaria.liferpgtasks.features.user.editAccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.firebase.AuthManager;
import com.brasaria.liferpgtasks.model.User;
import com.brasaria.liferpgtasks.network.ConnectivityChecker;
import com.brasaria.liferpgtasks.util.ToastUtils;
import com.brasaria.liferpgtasks.view.activities.BaseNullablePresenterActivity;
import com.brasaria.liferpgtasks.view.dialogs.InputDialogBuilder;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.regex.Pattern;

/**
 * Edits the signed-in user's nickname and username. Both changes are sent through
 * EditAccountPresenter.
 * Its toolbar signs out.
 */
public final class EditAccountActivity extends BaseNullablePresenterActivity implements EditAccountView {

    /**
     * Shared entry point that opens this screen from any context with the app's start animation.
     */
    public final static EditAccountNavigator navigator = new EditAccountNavigator();

    public static final class EditAccountNavigator {
        private EditAccountNavigator() {}

        public void start(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");

            ExtensionsKt.startActivityWithAnimation(context, new Intent(context, EditAccountActivity.class));
        }
    }

    /**
     * Built on first access and reused afterwards; the activity passes itself as the presenter's
     * view.
     */
    private final Lazy presenterLazy = LazyKt.lazy(() -> new EditAccountPresenter(this));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_profile);
        applyStatusBarColor();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.account_screen_title));
        }
        // Without a signed-in user the presenter is never started, so no user data is loaded
        // before the activity finishes.
        if (AuthManager.INSTANCE.isSignedIn()) {
            getPresenterInstance().onCreate();
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_account, menu);
        return true;
    }

    /**
     * Sign out: Firebase forgets the account, then AuthManager clears what belonged to it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than sign-out falls through to the default handling.
        if (item.getItemId() != R.id.sign_out_menu_item) {
            return super.onOptionsItemSelected(item);
        }
        FirebaseAuth.getInstance().signOut();
        AuthManager.INSTANCE.signOut();
        // Closes the screen once both sign-out steps have run.
        finish();
        return true;
    }

    @Override
    public EditAccountPresenter getPresenter() {
        return getPresenterInstance();
    }

    private EditAccountPresenter getPresenterInstance() {
        // presenterLazy is declared as a raw Lazy, so its value needs this cast.
        return (EditAccountPresenter) presenterLazy.getValue();
    }

    /**
     * These static accessors let the change listeners in this package reach the private
     * connectivity checker and presenter.
     */
    public static final ConnectivityChecker getConnectivityOf(EditAccountActivity activity) {
        return activity.getConnectivityChecker();
    }

    private ConnectivityChecker getConnectivityChecker() {
        // A new checker is made on each call; nothing is cached between dialog confirmations.
        return new ConnectivityChecker(this);
    }

    public static final EditAccountPresenter getPresenterOf(EditAccountActivity activity) {
        return activity.getPresenterInstance();
    }

    /**
     * Called from every showUser, so the handlers always capture the most recently shown user.
     */
    private void bindClickHandlers(User user) {
        LinearLayout nicknameContainer = findViewById(R.id.nicknameContainer);
        ExtensionsKt.setOnClickAction(nicknameContainer, (it) -> {
            showNicknameDialog(user);
            return Unit.INSTANCE;
        });

        LinearLayout usernameContainer = findViewById(R.id.usernameContainer);
        ExtensionsKt.setOnClickAction(usernameContainer, (it) -> {
            showUsernameDialog(user);
            return Unit.INSTANCE;
        });
    }

    private void showNicknameDialog(User user) {
        String currentNickname = user.getDisplayName();
        // A missing nickname becomes empty text, so the dialog opens blank and the listener
        // compares the entry against an empty string.
        if (currentNickname == null) {
            currentNickname = "";
        }

        new InputDialogBuilder(this)
                .setTitle(getString(R.string.edit_account_nickname_label))
                .setSubtitle(getString(R.string.edit_account_nickname_description))
                .setValue(currentNickname)
                .setPositiveButton(getString(R.string.ok), new NicknameChangeListener(currentNickname, this))
                .show();
    }

    private void showUsernameDialog(User user) {
        String currentUsername = user.getUserName();
        // Same empty-text fallback for a missing username.
        if (currentUsername == null) {
            currentUsername = "";
        }

        // Unlike the nickname dialog, this one attaches UsernameInputFilter, so disallowed
        // characters are dropped while typing.
        new InputDialogBuilder(this)
                .setTitle(getString(R.string.edit_account_username_label))
                .setSubtitle(getString(R.string.edit_account_username_description))
                .setValue(currentUsername)
                .addFilter(new UsernameInputFilter())
                .setPositiveButton(getString(R.string.ok), new UsernameChangeListener(currentUsername, this))
                .show();
    }

    @Override
    public void showUser(User localUser) {
        Intrinsics.checkNotNullParameter(localUser, "localUser");
        // The Firebase user is read only as a nickname fallback and may be null.
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        {
            TextView usernameView = findViewById(R.id.usernameView);
            String username = localUser.getUserName();
            // A missing username still shows the bare "@" prefix.
            usernameView.setText("@" + (username == null ? "" : username));
        }

        {
            TextView nicknameView = findViewById(R.id.nicknameView);
            String nickname = localUser.getDisplayName();
            // The nickname comes from the local display name first, then from the Firebase display
            // name, and the text is empty when both are absent.
            nicknameView.setText(nickname == null ? firebaseUser == null ? null : firebaseUser.getDisplayName() : nickname);
        }
        bindClickHandlers(localUser);
    }

    @Override
    public void showProgress(boolean showHide) {
        // Fades the bar in and makes it visible, or fades it out and removes it from the layout.
        ProgressBar progressView = findViewById(R.id.progressView);
        // the animation flag is left at its default value
        if (showHide) {
            ExtensionsKt.fadeInAndVisible(progressView, false);
        } else {
            ExtensionsKt.fadeOutAndGone(progressView, false);
        }
    }

    @Override
    public void showError() {
        ToastUtils.showToast(R.string.edit_account_error);
    }

    @Override
    public void showUsernameNotUniqueError() {
        ToastUtils.showToast(R.string.edit_account_username_no_unique_error);
    }

    @Override
    public void showUsernameTooShortError() {
        ToastUtils.showToast(R.string.edit_account_username_too_short_error);
    }

    @Override
    public void showNicknameTooShortError() {
        ToastUtils.showToast(R.string.edit_account_nickname_too_short_error);
    }

    /**
     * Restricts username input to ASCII letters, digits, underscore and hyphen by rewriting each
     * inserted chunk.
     */
    private static final class UsernameInputFilter implements InputFilter {

        public UsernameInputFilter() {}

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Intrinsics.checkNotNullParameter(source, "source");
            // An empty replacement range is a deletion; returning null accepts the edit as it is.
            if (start == end) {
                return null; // keep original
            } else {
                // Removes every character outside the allowed set from the inserted text. For
                // example, pasting "ab c!" inserts "abc", and a chunk with no allowed characters
                // becomes an empty insert.
                return Pattern.compile("[^A-Za-z0-9_-]")
                        .matcher(source.subSequence(start, end).toString())
                        .replaceAll("");
            }
        }
    }

}
