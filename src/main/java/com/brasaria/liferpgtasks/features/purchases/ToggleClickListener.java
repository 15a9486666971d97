package com.brasaria.liferpgtasks.features.purchases;

import android.view.View;

import b.h.m.x;

import com.brasaria.liferpgtasks.Utils;

// Expands or collapses a benefit description and rotates its arrow.
final class ToggleClickListener implements View.OnClickListener {
    private final SubscriptionsView.BenefitSwitcher benefitSwitcher;

    ToggleClickListener(SubscriptionsView.BenefitSwitcher benefitSwitcher) {
        this.benefitSwitcher = benefitSwitcher;
    }

    @Override
    public void onClick(View it) {
        // The description's visibility decides the direction, so no separate open flag is kept.
        // The arrow's rotation is reset to 180 or 0 first, so every tap starts from a fixed angle.
        if (benefitSwitcher.getDescriptionView().getVisibility() == View.VISIBLE) {
            Utils.hideView(benefitSwitcher.getDescriptionView(), false, 1, null);
            benefitSwitcher.getArrowView().setRotation(180.0f);
            x.d(benefitSwitcher.getArrowView()).d(-180.0f).e(200L);
        } else {
            Utils.showView(benefitSwitcher.getDescriptionView(), false, 1, null);
            benefitSwitcher.getArrowView().setRotation(0.0f);
            x.d(benefitSwitcher.getArrowView()).d(180.0f).e(200L);
        }
    }
}
