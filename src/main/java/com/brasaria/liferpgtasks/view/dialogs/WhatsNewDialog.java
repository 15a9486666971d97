/*
 * Shows release notes for the current version with an OK button and, for users without premium, a
 * button that opens the premium purchase screen. onCreateDialog fills the version title and
 * description into an inflated view and decides whether to add that button. show is overridden so
 * that a failed show is logged instead of thrown.
 */
package com.brasaria.liferpgtasks.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.binding.WhatsNewViewBinding;
import com.brasaria.liferpgtasks.billing.PremiumManager;
import com.brasaria.liferpgtasks.features.purchases.PremiumActivity;

public final class WhatsNewDialog extends DialogFragment {

    /**
     * Starts the premium screen with false and the source tag "whats_new". The dialog itself
     * closes through the button's default dismiss.
     */
    private static final void onSupportClick(WhatsNewDialog whatsNewDialog, DialogInterface dialogInterface, int which) {
        PremiumActivity.Companion companion = PremiumActivity.Companion;
        Context requireContext = whatsNewDialog.requireContext();
        companion.start(requireContext, false, "whats_new");
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // The dialog is not built yet, so the fragment's own inflater (which asks for it) cannot serve.
        WhatsNewViewBinding inflate = WhatsNewViewBinding.inflate(android.view.LayoutInflater.from(requireContext()));
        inflate.versionNameTextView.setText(getString(R.string.whats_new_version_title, "22.1.0"));
        inflate.versionDescriptionTextView.setText(getString(R.string.whats_new_version_description));
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(inflate.getRoot()).setNegativeButton(R.string.ok, null).setTitle(R.string.whats_new);
        // Premium status is checked once, at the moment the dialog is built.
        if (!PremiumManager.Companion.getInstance().isPremium()) {
            builder.setPositiveButton(R.string.support_project, (dialogInterface, which) -> onSupportClick(this, dialogInterface, which));
        }
        AlertDialog create = builder.create();
        return create;
    }

    @Override
    public void show(FragmentManager fragmentManager, String str) {
        // FragmentManager throws IllegalStateException when a commit is attempted after state has
        // been saved. Here that exception is logged at info level and the dialog is simply not
        // shown.
        try {
            super.show(fragmentManager, str);
        } catch (IllegalStateException e) {
            ExtensionsKt.createLogTag(this).i(e);
        }
    }
}
