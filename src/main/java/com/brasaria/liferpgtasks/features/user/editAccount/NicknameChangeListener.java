/*
 * Handles the nickname confirmed in the edit dialog. It forwards the nickname to the presenter
 * only when it differs from the value the dialog opened with and a network is available. It does
 * nothing for an unchanged value and shows the generic error when offline.
 */
package com.brasaria.liferpgtasks.features.user.editAccount;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class NicknameChangeListener extends Lambda implements Function1 {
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
        Intrinsics.checkNotNullParameter(result, "result");
        // The comparison is against the pre-dialog value, which is empty text when no nickname was
        // set.
        if (Intrinsics.areEqual(result, currentNickname)) return;

        if (!EditAccountActivity.getConnectivityOf(activity).isNetworkAvailable()) {
            activity.showError();
            return;
        }

        EditAccountActivity.getPresenterOf(activity).updateDisplayName(result);
    }

    @Override
    public Object invoke(Object value) {
        // The dialog value arrives untyped and is cast to String.
        this.onNicknameEntered((String)value);
        return Unit.INSTANCE;
    }
}
