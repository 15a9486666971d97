/*
 * Dialog fragment base that gathers Rx subscriptions in one composite and unsubscribes them all
 * when the dialog is dismissed, ending pending loads tied to it.
 */
package com.brasaria.liferpgtasks.view.dialogs;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import rx.subscriptions.CompositeSubscription;

public class BaseRxDialog extends DialogFragment {
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    protected final CompositeSubscription getSubscriptions() {
        return subscriptions;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        subscriptions.unsubscribe();
    }
}
