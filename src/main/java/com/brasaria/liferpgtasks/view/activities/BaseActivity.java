package com.brasaria.liferpgtasks.view.activities;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.brasaria.liferpgtasks.AppSession;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.model.ReferralStoreItemsStates;
import com.brasaria.liferpgtasks.util.AppPreferences2;

/**
 * Base of the app's screens. It reaches the session that knows which screen is in front, and
 * passes backup requests on.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected final AppSession getActivityTracker() {
        return AppSession.getInstance();
    }

    /**
     * Marks a Dropbox backup of the database as due; an automatic one is marked only while Dropbox
     * auto-backup is on.
     */
    protected void performBackup(boolean isAutoBackup) {
        if (!isAutoBackup || AppPreferences2.isDropboxAutoBackupEnabled(false)) {
            AppPreferences2.setDropboxAutoBackupRequested(true);
        }
    }

    /** Shows or hides the screen's progress view, if its layout has one. */
    protected void showProgress(boolean show) {
        View progressView = findViewById(R.id.progressView);
        if (progressView != null) {
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** Screens that depend on the signed-in account react here to a sign-in or sign-out. */
    public void onLoginStateChanged(boolean isUserLoggedIn, ReferralStoreItemsStates storeItemsStates) {
    }

    protected boolean showsUpButtonEnabled() {
        return false;
    }
}
