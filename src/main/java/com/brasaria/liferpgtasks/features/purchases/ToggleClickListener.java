/*
 * Handles taps on one benefit row from SubscriptionsView, choosing expand or collapse from the
 * description's visibility at tap time.
 */
package com.brasaria.liferpgtasks.features.purchases;

import android.view.View;

import androidx.core.view.ViewCompat;

import com.brasaria.liferpgtasks.ExtensionsKt;

// Expands or collapses a benefit description and rotates its arrow.
final class ToggleClickListener implements View.OnClickListener {
    private final SubscriptionsView.BenefitSwitcher benefitSwitcher;

    ToggleClickListener(SubscriptionsView.BenefitSwitcher benefitSwitcher) {
        this.benefitSwitcher = benefitSwitcher;
    }

    @Override
    public void onClick(View it) {
        if (benefitSwitcher.getDescriptionView().getVisibility() == View.VISIBLE) {
            ExtensionsKt.fadeOutAndGone(benefitSwitcher.getDescriptionView(), false);
            // Snapping to 180 and animating by -180 brings the arrow to 0 over 200 ms; the expand
            // branch mirrors this from 0 to 180.
            benefitSwitcher.getArrowView().setRotation(180.0f);
            ViewCompat.animate(benefitSwitcher.getArrowView()).rotationBy(-180.0f).setDuration(200L);
        } else {
            ExtensionsKt.fadeInAndVisible(benefitSwitcher.getDescriptionView(), false);
            benefitSwitcher.getArrowView().setRotation(0.0f);
            ViewCompat.animate(benefitSwitcher.getArrowView()).rotationBy(180.0f).setDuration(200L);
        }
    }
}
