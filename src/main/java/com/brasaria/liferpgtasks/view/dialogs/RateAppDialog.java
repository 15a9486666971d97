/*
 * Shows a five-star rating dialog as a fragment; tapping a star records the rating, redraws the
 * stars and switches both the visible message and what the positive button does. A rating of five
 * turns the button into a link to the app's Google Play page, opened through a chooser, while one
 * to four turn it into a feedback email action. Both actions dismiss the dialog and log the rating
 * plus the chosen action to analytics. The button reference is only captured once the dialog is
 * shown, and the package name travels in the fragment arguments so it survives recreation.
 */
package com.brasaria.liferpgtasks.view.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker;
import com.brasaria.liferpgtasks.util.AppPreferences2;

public class RateAppDialog extends DialogFragment {

    @BindView(R.id.star1) ImageView star1;
    @BindView(R.id.star2) ImageView star2;
    @BindView(R.id.star3) ImageView star3;
    @BindView(R.id.star4) ImageView star4;
    @BindView(R.id.star5) ImageView star5;
    @BindView(R.id.rated_high_container) View ratedHighView;
    @BindView(R.id.rated_low_container) View ratedLowView;

    /**
     * Used to build the store page link; passed to newInstance and kept in the arguments.
     */
    private String appPackageName;
    /**
     * Positive button of the shown dialog, assigned in the show listener; until updateStars runs
     * it keeps the "later" label and no custom handler.
     */
    private Button rateButton;
    /**
     * Last tapped star count, 1 to 5; stays 0 until a star is tapped and is sent to analytics when
     * either action button is pressed.
     */
    private int selectedRating = 0;

    /**
     * Sets the field directly and also stores the name in the arguments, because a recreated
     * fragment is built with the no-argument constructor and only its arguments come back.
     */
    public static RateAppDialog newInstance(String appPackageName){
        RateAppDialog dialog = new RateAppDialog();
        dialog.appPackageName = appPackageName;
        Bundle args = new Bundle();
        args.putString("appPackageName", appPackageName);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Restores the package name after recreation; without arguments the field keeps whatever
        // newInstance set.
        if (getArguments() != null) {
            appPackageName = getArguments().getString("appPackageName");
        }
        View rootView = View.inflate(getContext(), R.layout.rate_app_dialog, null);
        ButterKnife.bind(this, rootView);

        // Each star sets the rating to its own position and redraws; the five listeners differ
        // only in that number.
        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedRating = 1;
                updateStars(selectedRating);
            }
        });
        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedRating = 2;
                updateStars(selectedRating);
            }
        });
        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedRating = 3;
                updateStars(selectedRating);
            }
        });
        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedRating = 4;
                updateStars(selectedRating);
            }
        });
        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedRating = 5;
                updateStars(selectedRating);
            }
        });

        // A null listener makes the positive button just close the dialog, acting as "later" until
        // a star is tapped.
        final AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setView(rootView)
                .setPositiveButton(R.string.later, null)
                .create();

        // The dialog's buttons exist only once it is shown, so the positive button is fetched here
        // rather than right after create().
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                rateButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            }
        });

        return alertDialog;
    }

    /**
     * Fills stars up to the count and outlines the rest, e.g. 3 fills stars 1 to 3 and outlines 4
     * and 5; star 1 is never outlined because any tap gives at least 1. It then picks the message
     * and button action, and marks the app as rated on every call, so a single tap records it.
     */
    private void updateStars(int stars){
        if(stars >= 1){
            star1.setImageResource(R.drawable.ic_star_accent_24dp);
        }
        if(stars >= 2){
            star2.setImageResource(R.drawable.ic_star_accent_24dp);
        }
        if(stars >= 3){
            star3.setImageResource(R.drawable.ic_star_accent_24dp);
        }
        if(stars >= 4){
            star4.setImageResource(R.drawable.ic_star_accent_24dp);
        }
        if(stars >= 5){
            star5.setImageResource(R.drawable.ic_star_accent_24dp);
        }

        if(stars < 5){
            star5.setImageResource(R.drawable.ic_star_border_accent_24dp);
        }
        if(stars < 4){
            star4.setImageResource(R.drawable.ic_star_border_accent_24dp);
        }
        if(stars < 3){
            star3.setImageResource(R.drawable.ic_star_border_accent_24dp);
        }
        if(stars < 2){
            star2.setImageResource(R.drawable.ic_star_border_accent_24dp);
        }

        // Only a full five-star rating leads to the store page; 1 to 4 show the low-rating view
        // and offer feedback instead.
        if(stars > 4){
            ratedHighView.setVisibility(View.VISIBLE);
            ratedLowView.setVisibility(View.GONE);
            rateButton.setText(R.string.rate_on_google_play_button_text);
            // A listener set on the button itself replaces the dialog's built-in dismiss-on-click,
            // which is why both actions call dismiss() themselves.
            rateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGooglePlay();
                }
            });
        } else {
            ratedHighView.setVisibility(View.GONE);
            ratedLowView.setVisibility(View.VISIBLE);
            rateButton.setText(R.string.leave_feedback);
            rateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendFeedbackEmail();
                }
            });
        }
        AppPreferences2.setAppRated(true);
    }

    /**
     * Opens the store page through a chooser, closes the dialog, then logs the rating and the
     * store click.
     */
    private void openGooglePlay(){
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
        startActivity(Intent.createChooser(intent, getString(R.string.open_market)));
        dismiss();

        AnalyticsTracker analyticsTracker1 = AnalyticsTracker.Companion.getInstance();
        analyticsTracker1.logEvent(new AnalyticsTracker.Event.AppRatedInitially(selectedRating));
        analyticsTracker1.logEvent(new AnalyticsTracker.Event.AppRateNoGooglePlayClick());
    }

    /**
     * Builds a mailto SENDTO intent addressed to the app's email with a fixed subject and an empty
     * body.
     */
    private void sendFeedbackEmail(){
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));

        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.app_email)});
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.low_rate_mail_subject));
        intent.putExtra(Intent.EXTRA_TEXT, "");


        // Starts a mail app only when some activity can handle the intent; the dialog is dismissed
        // and analytics logged either way.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
        dismiss();

        AnalyticsTracker analyticsTracker = AnalyticsTracker.Companion.getInstance();
        analyticsTracker.logEvent(new AnalyticsTracker.Event.AppRatedInitially(selectedRating));
        analyticsTracker.logEvent(new AnalyticsTracker.Event.AppRateLeaveFeedbackClick());
    }
}
