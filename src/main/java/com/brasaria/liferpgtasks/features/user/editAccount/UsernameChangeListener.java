package com.brasaria.liferpgtasks.features.user.editAccount;

import g.c0.c.l;
import g.c0.d.m;
import g.w;

/**
 * Runs with the dialog text when OK is pressed on the username dialog.
 */
final class UsernameChangeListener extends m implements l {

    final String currentUsername;
    final EditAccountActivity activity;

    UsernameChangeListener(
            String currentUsername,
            EditAccountActivity activity
    ) {
            super(1);
            this.currentUsername = currentUsername;
            this.activity = activity;
    }

    public final void onUsernameEntered(String result) {
        g.c0.d.l.i(result, "result");
        // An unchanged username sends no request.
        if (g.c0.d.l.e(result, currentUsername)) return;

        // Without a network, the generic error toast is shown. The username is left as it was.
        if (!EditAccountActivity.getConnectivityOf(activity).isNetworkAvailable()) {
            activity.showError();
            return;
        }

        EditAccountActivity.getPresenterOf(activity).updateUsername(result);
    }

    @Override
    public Object invoke(Object value) {
        this.onUsernameEntered((String)value);
        return w.a;
    }
}
