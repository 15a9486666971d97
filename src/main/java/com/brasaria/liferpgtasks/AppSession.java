package com.brasaria.liferpgtasks;

import android.app.Activity;
import android.content.Context;

import com.brasaria.liferpgtasks.billing.PremiumManager;
import com.brasaria.liferpgtasks.view.activities.ThemedActivity;

/**
 * State of the running app shared by all screens: which screen is in front and whether the user
 * has premium.
 */
public final class AppSession {
    public static final Companion Companion = new Companion();
    private static final AppSession INSTANCE = new AppSession();

    private Activity currentActivity;
    private boolean claimSessionStarted;

    private AppSession() {
    }

    public static AppSession getInstance() {
        return INSTANCE;
    }

    public static final class Companion {
        private Companion() {
        }

        public AppSession getInstance() {
            return INSTANCE;
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    public boolean hasPremium(Context context) {
        return PremiumManager.getInstance().isPremium();
    }

    /**
     * Called when a claim dialog opens; onClaimDialogClosed ends the session.
     */
    public void startSession() {
        claimSessionStarted = true;
    }

    /**
     * A finished claim counts like a performed task towards the rating prompt, once per session.
     */
    public void onClaimDialogClosed(Activity activity) {
        if (claimSessionStarted && activity instanceof ThemedActivity) {
            ((ThemedActivity) activity).onPerformFinished();
        }
        claimSessionStarted = false;
    }
}
