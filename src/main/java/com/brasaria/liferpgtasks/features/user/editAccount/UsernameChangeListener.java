/*
 * Username counterpart of NicknameChangeListener: it skips an unchanged value, shows the generic
 * error when no network is available, and otherwise asks the presenter to update the username.
 */
package com.brasaria.liferpgtasks.features.user.editAccount;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class UsernameChangeListener extends Lambda implements Function1 {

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
        Intrinsics.checkNotNullParameter(result, "result");
        // The comparison is against the pre-dialog username, which is empty text when none was
        // set, so confirming the untouched value sends nothing.
        if (Intrinsics.areEqual(result, currentUsername)) return;

        if (!EditAccountActivity.getConnectivityOf(activity).isNetworkAvailable()) {
            activity.showError();
            return;
        }

        EditAccountActivity.getPresenterOf(activity).updateUsername(result);
    }

    @Override
    public Object invoke(Object value) {
        this.onUsernameEntered((String)value);
        return Unit.INSTANCE;
    }
}
