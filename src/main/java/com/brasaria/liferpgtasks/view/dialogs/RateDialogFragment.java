/*
 * Asks the user for a one-to-five star rating and routes them by it. Five stars turn the positive
 * button into a link to the app's store page, and anything lower turns it into a feedback email
 * action. onCreateDialog inflates the star layout and wires each star to a handler that records
 * the rating and calls updateStars. It also captures the positive button once the dialog is shown,
 * since the button exists only then. updateStars repaints the stars, swaps the two message
 * containers, relabels and rewires that button, marks the app as rated and logs the rating.
 */
package com.brasaria.liferpgtasks.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker;
import com.brasaria.liferpgtasks.analytics.BackupManager;
import com.brasaria.liferpgtasks.binding.RateAppDialogBinding;
import com.brasaria.liferpgtasks.util.AppPreferences2;

public final class RateDialogFragment extends DialogFragment {
    public static final Companion Companion = new Companion();
    /**
     * Set in onCreateDialog. updateStars reads it, and stars can only be tapped once it is set.
     */
    private RateAppDialogBinding binding;
    /**
     * The dialog's positive button, captured in onDialogShow. It stays null until the dialog has
     * been shown, which is why updateStars checks it.
     */
    private Button rateButton;
    private int selectedRating;
    /**
     * Set through Companion.newInstance, restored from the arguments in onCreateDialog, and
     * appended to the store link in openMarket.
     */
    private String packageId;

    /**
     * Opens a mail composer addressed to the app email, with a preset subject and an empty body.
     * When no app handles mailto, nothing is started, but the dialog is still dismissed and the
     * click is still logged.
     */
    private final void sendFeedbackEmail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.app_email)});
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.low_rate_mail_subject));
        intent.putExtra(Intent.EXTRA_TEXT, "");
        if (intent.resolveActivity(requireActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
        dismiss();
        BackupManager.Companion.getInstance().getTracker().logEvent(new AnalyticsTracker.Event.AppRateLeaveFeedbackClick());
    }

    /**
     * Fills the stars up to rating and outlines the rest, so rating 3 fills stars 1 to 3 and
     * outlines 4 and 5. The first star is never reset to an outline, because the lowest value any
     * handler passes is 1. This runs on every star tap, so the rated flag and the analytics event
     * are set again each time the choice changes.
     */
    private final void updateStars(int rating) {
        if (rating >= 1) {
            binding.star1.setImageResource(R.drawable.ic_star_accent_24dp);
        }
        if (rating >= 2) {
            binding.star2.setImageResource(R.drawable.ic_star_accent_24dp);
        }
        if (rating >= 3) {
            binding.star3.setImageResource(R.drawable.ic_star_accent_24dp);
        }
        if (rating >= 4) {
            binding.star4.setImageResource(R.drawable.ic_star_accent_24dp);
        }
        if (rating >= 5) {
            binding.star5.setImageResource(R.drawable.ic_star_accent_24dp);
        }
        if (rating < 5) {
            binding.star5.setImageResource(R.drawable.ic_star_border_accent_24dp);
        }
        if (rating < 4) {
            binding.star4.setImageResource(R.drawable.ic_star_border_accent_24dp);
        }
        if (rating < 3) {
            binding.star3.setImageResource(R.drawable.ic_star_border_accent_24dp);
        }
        if (rating < 2) {
            binding.star2.setImageResource(R.drawable.ic_star_border_accent_24dp);
        }
        // Only a five-star rating leads to the store, lower ones to the feedback mail
        if (rating > 4) {
            // 0 and 8 are the values of View.VISIBLE and View.GONE.
            binding.ratedHighContainer.setVisibility(0);
            binding.ratedLowContainer.setVisibility(8);
            Button button2 = rateButton;
            if (button2 != null) {
                button2.setText(R.string.rate_on_google_play_button_text);
            }
            Button button3 = rateButton;
            if (button3 != null) {
                // Replacing the button's click listener drops AlertDialog's automatic dismiss, so
                // openMarket and sendFeedbackEmail dismiss the dialog themselves.
                button3.setOnClickListener(view -> onRateClick(this, view));
            }
        } else {
            binding.ratedHighContainer.setVisibility(8);
            binding.ratedLowContainer.setVisibility(0);
            Button button4 = rateButton;
            if (button4 != null) {
                button4.setText(R.string.leave_feedback);
            }
            Button button5 = rateButton;
            if (button5 != null) {
                button5.setOnClickListener(view -> onFeedbackClick(this, view));
            }
        }
        // The app counts as rated as soon as any star is tapped, whether or not the user goes on
        // to the store or the email.
        AppPreferences2.setAppRated(true);
        AnalyticsTracker.Companion.getInstance().logEvent(new AnalyticsTracker.Event.AppRatedInitially(rating));
    }

    private static final void onRateClick(RateDialogFragment rateDialogFragment, View view) {
        rateDialogFragment.openMarket();
    }

    private static final void onFeedbackClick(RateDialogFragment rateDialogFragment, View view) {
        rateDialogFragment.sendFeedbackEmail();
    }

    /**
     * Each star handler stores its fixed rating and redraws the stars; the five handlers differ
     * only in that number.
     */
    private static final void onFirstStarClick(RateDialogFragment rateDialogFragment, View view) {
        rateDialogFragment.selectedRating = 1;
        rateDialogFragment.updateStars(1);
    }

    private static final void onSecondStarClick(RateDialogFragment rateDialogFragment, View view) {
        rateDialogFragment.selectedRating = 2;
        rateDialogFragment.updateStars(2);
    }

    private static final void onThirdStarClick(RateDialogFragment rateDialogFragment, View view) {
        rateDialogFragment.selectedRating = 3;
        rateDialogFragment.updateStars(3);
    }

    private static final void onFourthStarClick(RateDialogFragment rateDialogFragment, View view) {
        rateDialogFragment.selectedRating = 4;
        rateDialogFragment.updateStars(4);
    }

    private static final void onFifthStarClick(RateDialogFragment rateDialogFragment, View view) {
        rateDialogFragment.selectedRating = 5;
        rateDialogFragment.updateStars(5);
    }

    private static final void onDialogShow(RateDialogFragment rateDialogFragment, AlertDialog alertDialog, DialogInterface dialogInterface) {
        // -1 is DialogInterface.BUTTON_POSITIVE, the Later button. It is fetched here because
        // AlertDialog creates its buttons only when the dialog is shown.
        rateDialogFragment.rateButton = alertDialog.getButton(-1);
    }

    private final void openMarket() {
        // packageId comes from the field, which newInstance or the restored arguments fill. The
        // chooser lets the user pick which app opens the store page.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + this.packageId));
        startActivity(Intent.createChooser(intent, getString(R.string.open_market)));
        dismiss();
        BackupManager.Companion.getInstance().getTracker().logEvent(new AnalyticsTracker.Event.AppRateNoGooglePlayClick());
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Restores packageId from the arguments. A fragment recreated by the system skips
        // newInstance and loses the field, and this brings the value back.
        Bundle args = getArguments();
        if (args != null) {
            this.packageId = args.getString("packageId");
        }
        RateAppDialogBinding inflate = RateAppDialogBinding.inflate(LayoutInflater.from(requireContext()), null, false);
        this.binding = inflate;
        inflate.star1.setOnClickListener(view -> onFirstStarClick(this, view));
        binding.star2.setOnClickListener(view -> onSecondStarClick(this, view));
        binding.star3.setOnClickListener(view -> onThirdStarClick(this, view));
        binding.star4.setOnClickListener(view -> onFourthStarClick(this, view));
        binding.star5.setOnClickListener(view -> onFifthStarClick(this, view));
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Until a star is tapped, Later keeps its null listener and simply closes the dialog.
        final AlertDialog create = builder.setView(binding.getRoot()).setPositiveButton(R.string.later, null).create();
        create.setOnShowListener(dialogInterface -> onDialogShow(this, create, dialogInterface));
        return create;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Sets the field directly and also stores the value in the arguments, which survive
         * recreation.
         */
        public final RateDialogFragment newInstance(String packageId) {
            RateDialogFragment rateDialogFragment = new RateDialogFragment();
            rateDialogFragment.packageId = packageId;
            Bundle args = new Bundle();
            args.putString("packageId", packageId);
            rateDialogFragment.setArguments(args);
            return rateDialogFragment;
        }
    }
}
