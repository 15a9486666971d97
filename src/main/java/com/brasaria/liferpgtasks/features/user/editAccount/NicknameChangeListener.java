package com.brasaria.liferpgtasks.features.user.editAccount;

import g.c0.c.l;
import g.c0.d.m;
import g.w;

/**
 * Runs with the dialog text when OK is pressed on the nickname dialog.
 */
final class NicknameChangeListener extends m implements l {
    final String currentNickname;
    final EditAccountActivity activity;

    NicknameChangeListener(
        String currentNickname,
        EditAccountActivity activity
    ) {
        super(1);
        this.currentNickname = currentNickname;
        this.activity = activity;
    }

    public final void onNicknameEntered(String result) {
        g.c0.d.l.i(result, "result");
        // An unchanged nickname sends nothing.
        if (g.c0.d.l.e(result, currentNickname)) return;

        // When offline, only a generic error is shown and the presenter is never called.
        if (!EditAccountActivity.getConnectivityOf(activity).isNetworkAvailable()) {
            activity.showError();
            return;
        }

        EditAccountActivity.getPresenterOf(activity).updateDisplayName(result);
    }

    @Override
    public Object invoke(Object value) {
        this.onNicknameEntered((String)value);
        return w.a;
    }
}
