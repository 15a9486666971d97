/*
 * Lists monthly, six-month and yearly subscriptions plus a one-time premium purchase, and tells a
 * PurchaseListener which product to buy when the subscribe button is tapped. bind copies the
 * offers out of a PurchasesData into fields, shows the current purchase status and preselects a
 * plan, fills each row's price text, then wires the subscribe button. The select methods all clear
 * every plan row, mark one, set the button label from isPremium and rewrite the single shared
 * description view. selectedPeriod is the state the subscribe click reads to decide what to buy.
 * Plan-row clicks and the expandable benefit rows are wired separately in onAttachedToWindow.
 */
package com.brasaria.liferpgtasks.features.purchases;

import com.brasaria.liferpgtasks.ExtensionsKt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.billing.PurchaseData;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Objects;

/**
 * Inflates no layout itself, so the layout that declares it must already contain every child id
 * looked up below.
 */
public final class SubscriptionsView extends LinearLayout {
    /**
     * True when PurchasesData carries an active subscription (set in bind), not when premium was
     * bought; it switches button labels to the upgrade text and suppresses free-trial wording.
     */
    private boolean isPremium;

    /**
     * Offers copied from PurchasesData by bind; any may be null, in which case its row is hidden
     * and its description update does nothing.
     */
    private SubscriptionItem monthSubscription;
    private SubscriptionItem sixMonthSubscription;
    private SubscriptionItem yearSubscription;
    /**
     * Source of both the regular and the discounted premium product; bind hides the premium row
     * when it is null.
     */
    private PremiumItem premiumItem;
    /**
     * Plan the subscribe button acts on; starts at ONE_YEAR, is rewritten by each select method,
     * and becomes NONE when premium has already been bought.
     */
    private PurchasePeriod selectedPeriod = PurchasePeriod.ONE_YEAR;

    /**
     * Two-argument form used for XML inflation; it delegates with a defStyleAttr of 0.
     */
    public SubscriptionsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubscriptionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds one switcher per benefit row from its container, description and arrow ids; eleven
     * rows in all, and each cast result is used directly, so every id must exist in the layout.
     */
    private void setupBenefitSwitchers() {
        BenefitSwitcher[] benefitSwitchers = new BenefitSwitcher[]{
            new BenefitSwitcher(
                (LinearLayout) findViewById(R.id.noAdsContainer),
                (TextView) findViewById(R.id.noAdsDescription),
                (ImageView) findViewById(R.id.noAdsArrow)
            ),
            new BenefitSwitcher(
                (LinearLayout) findViewById(R.id.imagesContainer),
                (TextView) findViewById(R.id.imagesDescription),
                (ImageView) findViewById(R.id.imagesArrow)
            ),
            new BenefitSwitcher(
                (LinearLayout) findViewById(R.id.themesContainer),
                (TextView) findViewById(R.id.themesDescription),
                (ImageView) findViewById(R.id.themesArrow)
            ),
            new BenefitSwitcher(
                (LinearLayout) findViewById(R.id.soundsContainer),
                (TextView) findViewById(R.id.soundsDescription),
                (ImageView) findViewById(R.id.soundsArrow)
            ),
            new BenefitSwitcher(
                (LinearLayout) findViewById(R.id.taskRemindersContainer),
                (TextView) findViewById(R.id.remindersDescription),
                (ImageView) findViewById(R.id.taskRemindersArrow)
            ),
            new BenefitSwitcher(
                (LinearLayout) findViewById(R.id.inventoryContainer),
                (TextView) findViewById(R.id.inventoryDescription),
                (ImageView) findViewById(R.id.inventoryArrow)
            ),
            new BenefitSwitcher(
                (LinearLayout) findViewById(R.id.smartGroupsContainer),
                (TextView) findViewById(R.id.smartGroupsDescription),
                (ImageView) findViewById(R.id.smartGroupsArrow)
            ),
            new BenefitSwitcher(
                (LinearLayout) findViewById(R.id.calendarContainer),
                (TextView) findViewById(R.id.calendarDescription),
                (ImageView) findViewById(R.id.calendarArrow)
            ),
            new BenefitSwitcher(
                (LinearLayout) findViewById(R.id.assigningTasksContainer),
                (TextView) findViewById(R.id.assigningTasksDescription),
                (ImageView) findViewById(R.id.assigningTasksArrow)
            ),
            new BenefitSwitcher(
                (LinearLayout) findViewById(R.id.editHeroLevelRequirementsContainer),
                (TextView) findViewById(R.id.editHeroLevelRequirementsDescription),
                (ImageView) findViewById(R.id.editHeroLevelRequirementsArrow)
            ),
            new BenefitSwitcher(
                (LinearLayout) findViewById(R.id.taskDurationContainer),
                (TextView) findViewById(R.id.taskDurationDescription),
                (ImageView) findViewById(R.id.taskDurationArrow)
            )
        };
        // One listener instance is set on both the row and its description, so tapping either
        // toggles the same row; since this runs on every attach, a repeat attach replaces the
        // listeners rather than adding more.
        for (BenefitSwitcher benefitSwitcher : benefitSwitchers) {
            ToggleClickListener toggle = new ToggleClickListener(benefitSwitcher);
            benefitSwitcher.getItemView().setOnClickListener(toggle);
            benefitSwitcher.getDescriptionView().setOnClickListener(toggle);
        }
    }

    /**
     * Writes the monthly terms into the shared subscriptionDescription view; when the month offer
     * or its PurchaseData is missing it does nothing, leaving whatever text a previously selected
     * plan wrote there.
     */
    private void updateMonthlyDescription() {
        SubscriptionItem monthSubscription = this.monthSubscription;
        if (monthSubscription != null) {
            PurchaseData subData = monthSubscription.getSubData();
            if (subData != null) {
                // Micros become currency units in two steps: integer division by 1000 drops
                // sub-thousandth micros, then the float division finishes, e.g. 4_990_000 gives
                // 4990 and then 4.99.
                float amount = subData.getPriceAmountMicros() / 1000 / 1000f;
                String description = getContext().getString(R.string.sub_recurrence_description_per_month, formatPrice(amount, subData.getCurrencyUnits())) + "\n" +
                    (getContext().getString(R.string.sub_recurrence_description_general) + " " +
                        getContext().getString(R.string.sub_recurrence_description_terms_and_privacy));

                ((TextView) findViewById(R.id.subscriptionDescription)).setText(description);
            }
        }
    }

    /**
     * Prefers the discounted premium product and falls back to the regular one, the same order the
     * subscribe click uses to pick a SKU; with neither, the description is left unchanged.
     */
    private void updateOneTimeDescription() {
        PremiumItem premiumItem = this.premiumItem;
        PurchaseData premiumData = premiumItem == null ? null : premiumItem.getDiscountedPremiumData();
        if (premiumData == null && premiumItem != null) {
            premiumData = premiumItem.getRegularPremiumData();
        }

        if (premiumData != null) {
            // One float division here, e.g. 12_990_000 micros gives 12.99.
            float amount = premiumData.getPriceAmountMicros() / 1_000_000F;
            String formattedPrice = formatPrice(amount, premiumData.getCurrencyUnits());
            String description = getContext().getString(R.string.sub_recurrence_description_one_time_purchase, formattedPrice) + " " +
                (getContext().getString(R.string.sub_recurrence_description_terms_and_privacy));

            ((TextView) findViewById(R.id.subscriptionDescription)).setText(description);
        }
    }

    /**
     * Same shape as the monthly description, with an optional free-trial prefix before the yearly
     * price.
     */
    private void updateYearlyDescription() {
        SubscriptionItem yearSubscription = this.yearSubscription;
        if (yearSubscription != null) {
            PurchaseData subData = yearSubscription.getSubData();
            if (subData != null) {
                float amount = subData.getPriceAmountMicros() / 1000 / 1000f;
                String trialLabel;
                // The trial prefix appears only when the yearly product has the 7-day trial and
                // there is no active subscription.
                if (subData.getHas7DaysFreeTrial() && !isPremium) {
                    trialLabel = getContext().getString(R.string.sub_recurrence_description_free_trial);
                } else {
                    trialLabel = "";
                }
                String description = trialLabel + getContext().getString(R.string.sub_recurrence_description_per_year, formatPrice(amount, subData.getCurrencyUnits())) + "\n" +
                    (getContext().getString(R.string.sub_recurrence_description_general) + " " +
                        getContext().getString(R.string.sub_recurrence_description_terms_and_privacy));

                ((TextView) findViewById(R.id.subscriptionDescription)).setText(description);
            }
        }
    }

    private void updateSixMonthDescription() {
        SubscriptionItem sixMonthSubscription = this.sixMonthSubscription;
        if (sixMonthSubscription != null) {
            PurchaseData subData = sixMonthSubscription.getSubData();
            if (subData != null) {
                float amount = subData.getPriceAmountMicros() / 1000 / 1000f;
                String description = getContext().getString(R.string.sub_recurrence_description_per_6_month, formatPrice(amount, subData.getCurrencyUnits())) + "\n" +
                    (getContext().getString(R.string.sub_recurrence_description_general) + " " +
                        getContext().getString(R.string.sub_recurrence_description_terms_and_privacy));

                ((TextView) findViewById(R.id.subscriptionDescription)).setText(description);
            }
        }
    }

    /**
     * Each select method clears all rows first so that exactly one row is activated and one radio
     * checked, then sets selectedPeriod for the subscribe click.
     */
    private void selectMonthPlan() {
        clearPlanSelection();

        selectedPeriod = PurchasePeriod.ONE_MONTH;
        ((RadioButton) findViewById(R.id.oneMonthRadio)).setChecked(true);
        ((LinearLayout) findViewById(R.id.oneMonthContainer)).setActivated(true);
        ((TextView) findViewById(R.id.subscribeButton)).setText(isPremium
            ? getContext().getString(R.string.upgrade_action)
            : getContext().getString(R.string.subscribe_action));
        // Rewrites the shared description; if the month offer lacks data, the previous plan's text
        // stays.
        updateMonthlyDescription();
    }

    private void selectYearPlan() {
        clearPlanSelection();

        selectedPeriod = PurchasePeriod.ONE_YEAR;
        ((RadioButton) findViewById(R.id.oneYearRadio)).setChecked(true);
        ((LinearLayout) findViewById(R.id.oneYearContainer)).setActivated(true);
        // Subscribers see the upgrade label; others see the trial label only when the yearly
        // product has PurchaseData with the 7-day trial, otherwise the plain subscribe label.
        String buttonText;
        if (isPremium) {
            buttonText = getContext().getString(R.string.upgrade_action);
        } else {
            SubscriptionItem yearSubscription = this.yearSubscription;
            PurchaseData subData = yearSubscription == null ? null : yearSubscription.getSubData();
            if (subData != null && subData.getHas7DaysFreeTrial()) {
                buttonText = getContext().getString(R.string.start_7_days_free_trial_action);
            } else {
                buttonText = getContext().getString(R.string.subscribe_action);
            }
        }
        ((TextView) findViewById(R.id.subscribeButton)).setText(buttonText);
        // Reads yearSubscription, so calling this before bind has set it leaves the description
        // untouched.
        updateYearlyDescription();
    }

    /**
     * Premium is a one-time purchase, so its button label does not depend on isPremium.
     */
    private void selectPremiumPlan() {
        clearPlanSelection();

        selectedPeriod = PurchasePeriod.PREMIUM;
        ((RadioButton) findViewById(R.id.premiumRadio)).setChecked(true);
        ((ConstraintLayout) findViewById(R.id.premiumContainer)).setActivated(true);
        ((TextView) findViewById(R.id.subscribeButton)).setText(getContext().getString(R.string.purchase));
        updateOneTimeDescription();
    }

    private void selectSixMonthPlan() {
        clearPlanSelection();

        selectedPeriod = PurchasePeriod.SIX_MONTH;
        ((RadioButton) findViewById(R.id.sixMonthRadio)).setChecked(true);
        ((LinearLayout) findViewById(R.id.sixMonthContainer)).setActivated(true);
        ((TextView) findViewById(R.id.subscribeButton)).setText(isPremium
            ? getContext().getString(R.string.upgrade_action)
            : getContext().getString(R.string.subscribe_action));
        updateSixMonthDescription();
    }

    /**
     * Resets the activated state of all four plan rows and unchecks all four radios; the radios
     * are unchecked here by hand, which is what keeps only one checked after a select method runs.
     */
    private void clearPlanSelection() {
        ((ConstraintLayout) findViewById(R.id.premiumContainer)).setActivated(false);
        ((LinearLayout) findViewById(R.id.oneYearContainer)).setActivated(false);
        ((LinearLayout) findViewById(R.id.sixMonthContainer)).setActivated(false);
        ((LinearLayout) findViewById(R.id.oneMonthContainer)).setActivated(false);

        ((RadioButton) findViewById(R.id.oneMonthRadio)).setChecked(false);
        ((RadioButton) findViewById(R.id.sixMonthRadio)).setChecked(false);
        ((RadioButton) findViewById(R.id.oneYearRadio)).setChecked(false);
        ((RadioButton) findViewById(R.id.premiumRadio)).setChecked(false);
    }

    /**
     * Uses the default locale's currency style with the product's ISO 4217 code, so symbol and
     * fraction digits follow the product's currency, e.g. 4.99 with USD in a US locale gives
     * $4.99; Currency.getInstance throws IllegalArgumentException for an unrecognized code.
     */
    private String formatPrice(float amount, String currencyUnits) {
        Currency currency = Currency.getInstance(currencyUnits);
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
        numberFormat.setCurrency(currency);
        // Boxed so format(Object) is used; the value is rounded to the currency's fraction digits,
        // so 4.99f still prints as 4.99.
        return numberFormat.format(Float.valueOf(amount));
    }

    /**
     * Full price for the product's own billing period, shown as the detail line under the
     * per-month price; null data gives an empty string, and any period other than ONE_MONTH or
     * SIX_MONTH, including UNKNOWN or null, is worded as per year.
     */
    private String formatPeriodPrice(PurchaseData subscription) {
        if (subscription == null) {
            return "";
        } else if (subscription.getSubscriptionPeriod() == PurchaseData.SubscriptionPeriod.ONE_MONTH) {
            float amount = subscription.getPriceAmountMicros() / 1000 / 1000f;
            return getContext().getString(R.string.price_per_month, formatPrice(amount, subscription.getCurrencyUnits()));
        } else if (subscription.getSubscriptionPeriod() == PurchaseData.SubscriptionPeriod.SIX_MONTH) {
            float amount = subscription.getPriceAmountMicros() / 1000 / 1000f;
            return getContext().getString(R.string.price_per_6_month, formatPrice(amount, subscription.getCurrencyUnits()));
        } else {
            float amount = subscription.getPriceAmountMicros() / 1000 / 1000f;
            return getContext().getString(R.string.price_per_year, formatPrice(amount, subscription.getCurrencyUnits()));
        }
    }

    // Price converted to a per-month amount for any subscription period.
    private String formatMonthlyPrice(PurchaseData subscription) {
        // Returns null rather than an empty string so the bind methods can fall back to the
        // store's preformatted price from SubscriptionItem.getPrice.
        if (subscription == null) {
            return null;
        } else if (subscription.getSubscriptionPeriod() == PurchaseData.SubscriptionPeriod.ONE_MONTH) {
            float amount = subscription.getPriceAmountMicros() / 1000 / 1000f;
            return getContext().getString(R.string.price_per_month, formatPrice(amount, subscription.getCurrencyUnits()));
        } else if (subscription.getSubscriptionPeriod() == PurchaseData.SubscriptionPeriod.SIX_MONTH) {
            // Divides by 6 after the first integer step, so the result is truncated to whole
            // thousandths: 29_990_000 gives 29990, then 4998, then 4.998, which a two-decimal
            // currency format rounds to 5.00.
            float amount = subscription.getPriceAmountMicros() / 1000 / 6 / 1000f;
            return getContext().getString(R.string.price_per_month, formatPrice(amount, subscription.getCurrencyUnits()));
        } else {
            // Twelve-month split, also taken for UNKNOWN or null periods: 47_990_000 gives 47990,
            // then 3999, then 3.999.
            float amount = subscription.getPriceAmountMicros() / 1000 / 12 / 1000f;
            return getContext().getString(R.string.price_per_month, formatPrice(amount, subscription.getCurrencyUnits()));
        }
    }

    /**
     * Plan rows and benefit rows are wired on every attach, independently of bind, which wires
     * only the subscribe button; a row tapped before bind is just selected, since the description
     * updates skip missing offers.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        bindPlanClicks();
        setupBenefitSwitchers();
    }

    /**
     * Each row's click runs its select method, which also sets the button label and the
     * description.
     */
    private void bindPlanClicks() {
        ((LinearLayout) findViewById(R.id.oneMonthContainer)).setOnClickListener(view ->
            selectMonthPlan()
        );
        ((LinearLayout) findViewById(R.id.sixMonthContainer)).setOnClickListener(view ->
            selectSixMonthPlan()
        );
        ((LinearLayout) findViewById(R.id.oneYearContainer)).setOnClickListener(view ->
            selectYearPlan()
        );
        ((ConstraintLayout) findViewById(R.id.premiumContainer)).setOnClickListener(view ->
            selectPremiumPlan()
        );
    }

    /**
     * Chooses which status block shows and which plan is preselected from the active subscription
     * and the premium flag; when both exist, the premium branch wins.
     */
    private void setupPurchasedSubscriptionView(PurchasesData purchases) {
        PurchaseData subscription = purchases.getActiveSub();
        boolean premiumPurchased = purchases.getHasPurchasedPremium();

        // The combined status block shows only when both a subscription and premium are owned, and
        // is hidden in every other case.
        if (premiumPurchased && subscription != null) {
            ExtensionsKt.fadeInAndVisible(findViewById(R.id.subAndPremiumActivatedContainer), false);
        } else {
            ExtensionsKt.fadeOutAndGone(findViewById(R.id.subAndPremiumActivatedContainer), false);
        }
        // With premium owned nothing is left to buy: price lines and the subscribe button are
        // hidden and selectedPeriod becomes NONE.
        if (premiumPurchased) {
            ExtensionsKt.fadeInAndVisible(findViewById(R.id.activeSubscriptionContainer), false);
            ((TextView) findViewById(R.id.activeSubscriptionTitle)).setText(getContext().getString(R.string.premium_is_active));
            ExtensionsKt.fadeOutAndGone(findViewById(R.id.activeSubPeriodTextView), false);
            ExtensionsKt.fadeOutAndGone(findViewById(R.id.activeSubPrice), false);
            ExtensionsKt.fadeOutAndGone(findViewById(R.id.subscribeButton), false);
            selectedPeriod = PurchasePeriod.NONE;
        } else if (subscription != null) {
            ExtensionsKt.fadeInAndVisible(findViewById(R.id.activeSubscriptionContainer), false);
            ((TextView) findViewById(R.id.activeSubscriptionTitle)).setText(getContext().getString(R.string.sub_is_active));
            ExtensionsKt.fadeInAndVisible(findViewById(R.id.activeSubPeriodTextView), false);
            ExtensionsKt.fadeInAndVisible(findViewById(R.id.activeSubPrice), false);

            PurchaseData.SubscriptionPeriod period = subscription.getSubscriptionPeriod();
            // A subscription whose period is null hides the status block, and no plan is
            // preselected on this path.
            if (period == null) {
                ExtensionsKt.fadeOutAndGone(findViewById(R.id.activeSubscriptionContainer), false);
            } else {
                // Preselect the next plan the user can upgrade to.
                switch (period) {
                    case ONE_MONTH:
                        ((TextView) findViewById(R.id.activeSubPeriodTextView)).setText(getContext().getString(R.string.sub_billed_monthly));
                        ((TextView) findViewById(R.id.activeSubPrice)).setText(formatMonthlyPrice(subscription));
                        // activeSubPrice above shows the per-month equivalent for every period;
                        // selectYearPlan reads yearSubscription, so bind must have set it before
                        // this runs.
                        selectYearPlan();
                        break;
                    case SIX_MONTH:
                        ((TextView) findViewById(R.id.activeSubPeriodTextView)).setText(getContext().getString(R.string.sub_billed_6_month));
                        ((TextView) findViewById(R.id.activeSubPrice)).setText(formatMonthlyPrice(subscription));
                        selectYearPlan();
                        break;
                    // A yearly subscription is already the longest period, so the one-time premium
                    // is preselected instead.
                    case ONE_YEAR:
                        ((TextView) findViewById(R.id.activeSubPeriodTextView)).setText(getContext().getString(R.string.sub_billed_yearly));
                        ((TextView) findViewById(R.id.activeSubPrice)).setText(formatMonthlyPrice(subscription));
                        selectPremiumPlan();
                        break;
                    // An unknown period shows no billing text and hides the subscribe button, so
                    // nothing is offered.
                    case UNKNOWN:
                        ((TextView) findViewById(R.id.activeSubPeriodTextView)).setText("");
                        ExtensionsKt.fadeOutAndGone(findViewById(R.id.subscribeButton), false);
                        break;
                    default:
                        break;
                }
            }
        } else {
            // No purchases at all: the status block is hidden, the button is shown again in case
            // an earlier bind hid it, and yearly is preselected.
            ExtensionsKt.fadeOutAndGone(findViewById(R.id.activeSubscriptionContainer), false);
            ExtensionsKt.fadeInAndVisible(findViewById(R.id.subscribeButton), false);
            selectYearPlan();
        }
    }

    /**
     * Shows the per-month price in bold, falling back to the store's price string when the offer
     * has no PurchaseData; a missing offer hides the whole row.
     */
    private void bindMonthlyPlan() {
        SubscriptionItem monthSubscription = this.monthSubscription;
        if (monthSubscription != null) {
            TextView oneMonthPrice = findViewById(R.id.oneMonthPrice);
            String formattedPrice = formatMonthlyPrice(monthSubscription.getSubData());
            oneMonthPrice.setText(formattedPrice == null ? monthSubscription.getPrice() : formattedPrice);
            oneMonthPrice.setTypeface(oneMonthPrice.getTypeface(), Typeface.BOLD);
        } else {
            ExtensionsKt.fadeOutAndGone(findViewById(R.id.oneMonthContainer), false);
        }
    }

    private void bindYearlyPlan() {
        SubscriptionItem yearSubscription = this.yearSubscription;
        if (yearSubscription != null) {
            PurchaseData subData = yearSubscription.getSubData();
            String sevenDayFreeTrialText;
            // The suffix starts with a comma and a space so it reads as a continuation of the
            // price, and it is added only with trial data and no active subscription.
            if (subData != null && subData.getHas7DaysFreeTrial() && !isPremium) {
                sevenDayFreeTrialText = ", " + getContext().getString(R.string.sub_7_days_free_trial_label);
            } else {
                sevenDayFreeTrialText = "";
            }
            // The bold line shows the yearly price split per month; the details line below shows
            // the full yearly price.
            String formattedPrice = formatMonthlyPrice(yearSubscription.getSubData());
            TextView oneYearPrice = findViewById(R.id.oneYearPrice);
            oneYearPrice.setText((formattedPrice == null ? yearSubscription.getPrice() : formattedPrice) + sevenDayFreeTrialText);
            ((TextView) findViewById(R.id.oneYearPriceDetails)).setText(formatPeriodPrice(yearSubscription.getSubData()));
            oneYearPrice.setTypeface(oneYearPrice.getTypeface(), Typeface.BOLD);
        } else {
            ExtensionsKt.fadeOutAndGone(findViewById(R.id.oneYearContainer), false);
        }
    }

    /**
     * A missing premium item or missing regular price hides the premium row; with only a regular
     * price it is shown plain; with a discounted price that is actually lower, the discounted
     * price is shown next to the struck-through regular price and a percentage banner.
     */
    private void bindPremiumPlan() {
        PremiumItem premiumItem = this.premiumItem;
        if (premiumItem == null) {
            ExtensionsKt.fadeOutAndGone(findViewById(R.id.premiumContainer), false);
            return;
        }
        PurchaseData regularPremiumData = premiumItem.getRegularPremiumData();
        PurchaseData discountedPremiumData = premiumItem.getDiscountedPremiumData();
        if (regularPremiumData == null) {
            ExtensionsKt.fadeOutAndGone(findViewById(R.id.premiumContainer), false);
        } else if (discountedPremiumData == null) {
            ((TextView) findViewById(R.id.premiumPrice)).setText(formatPrice(
                regularPremiumData.getPriceAmountMicros() / 1_000_000F,
                regularPremiumData.getCurrencyUnits()
            ));
        } else {
            long priceDifference = regularPremiumData.getPriceAmountMicros() - discountedPremiumData.getPriceAmountMicros();
            // A discounted product that is not cheaper than the regular one is shown alone, with
            // no banner or strike-through.
            if (priceDifference <= 0L) {
                ((TextView) findViewById(R.id.premiumPrice)).setText(formatPrice(
                    discountedPremiumData.getPriceAmountMicros() / 1_000_000F,
                    discountedPremiumData.getCurrencyUnits()
                ));
            } else {
                String regularPrice = formatPrice(
                    regularPremiumData.getPriceAmountMicros() / 1_000_000F,
                    regularPremiumData.getCurrencyUnits()
                );
                String discountedPrice = formatPrice(
                    discountedPremiumData.getPriceAmountMicros() / 1_000_000F,
                    discountedPremiumData.getCurrencyUnits()
                );
                // The red color and the strikethrough both cover the whole regular price string.
                SpannableString sss = new SpannableString(regularPrice);
                sss.setSpan(
                    new ForegroundColorSpan(Color.RED),
                    0,
                    regularPrice.length(),
                    0
                ); // span to red
                sss.setSpan(new StrikethroughSpan(), 0, regularPrice.length(), 0);
                ((TextView) findViewById(R.id.premiumPrice)).setText(discountedPrice);
                ((TextView) findViewById(R.id.premiumPriceBeforeDiscount)).setText(sss);
                // The before-discount text and the sale banner are made visible only on this path.
                ExtensionsKt.fadeInAndVisible(findViewById(R.id.premiumPriceBeforeDiscount), false);

                // Percentage saved, truncated toward zero: regular 9_990_000 and discounted
                // 6_990_000 give 3_000_000 / 9_990_000 × 100 = 30.03, shown as 30%; the double
                // cast keeps the long division from yielding 0.
                int discount = (int) ((double) priceDifference / regularPremiumData.getPriceAmountMicros() * 100);
                ((TextView) findViewById(R.id.saleBanner)).setText(getContext().getString(R.string.discount_banner_text, discount + "%"));
                ExtensionsKt.fadeInAndVisible(findViewById(R.id.saleBanner), false);
            }
        }
    }

    /**
     * Same as the monthly row, plus a details line with the full six-month price.
     */
    private void bindSixMonthPlan() {
        SubscriptionItem sixMonthSubscription = this.sixMonthSubscription;
        if (sixMonthSubscription != null) {
            TextView sixMonthPrice = findViewById(R.id.sixMonthPrice);
            String formattedPrice = formatMonthlyPrice(sixMonthSubscription.getSubData());
            sixMonthPrice.setText(formattedPrice == null ? sixMonthSubscription.getPrice() : formattedPrice);
            ((TextView) findViewById(R.id.sixMonthPriceDetails)).setText(formatPeriodPrice(sixMonthSubscription.getSubData()));
            sixMonthPrice.setTypeface(sixMonthPrice.getTypeface(), Typeface.BOLD);
        } else {
            ExtensionsKt.fadeOutAndGone(findViewById(R.id.sixMonthContainer), false);
        }
    }

    /**
     * Mutable holder for everything bind needs: the three subscription offers, the premium item,
     * the currently active subscription and whether premium was bought; any of the objects may be
     * null.
     */
    public static final class PurchasesData {
        private SubscriptionItem monthSub;
        private SubscriptionItem sixMonthSub;
        private SubscriptionItem yearSub;
        private PurchaseData activeSub;
        private PremiumItem premiumItem;
        private boolean hasPurchasedPremium;

        /**
         * All empty: binding this hides every plan row and shows the no-purchase state with the
         * button labelled subscribe.
         */
        public PurchasesData() {
            this(null, null, null, null, null, false);
        }

        public PurchasesData(
                SubscriptionItem monthSub,
                SubscriptionItem sixMonthSub,
                SubscriptionItem yearSub,
                PurchaseData activeSub,
                PremiumItem premiumItem,
                boolean hasPurchasedPremium
        ) {
            this.monthSub = monthSub;
            this.sixMonthSub = sixMonthSub;
            this.yearSub = yearSub;
            this.activeSub = activeSub;
            this.premiumItem = premiumItem;
            this.hasPurchasedPremium = hasPurchasedPremium;
        }

        public final PurchaseData getActiveSub() {
            return activeSub;
        }

        public final boolean getHasPurchasedPremium() {
            return hasPurchasedPremium;
        }

        public final SubscriptionItem getMonthSub() {
            return monthSub;
        }

        public final PremiumItem getPremiumItem() {
            return premiumItem;
        }

        public final SubscriptionItem getSixMonthSub() {
            return sixMonthSub;
        }

        public final SubscriptionItem getYearSub() {
            return yearSub;
        }

        public final void setActiveSub(PurchaseData activeSub) {
            this.activeSub = activeSub;
        }

        public final void setHasPurchasedPremium(boolean hasPurchasedPremium) {
            this.hasPurchasedPremium = hasPurchasedPremium;
        }

        public final void setMonthSub(SubscriptionItem monthSub) {
            this.monthSub = monthSub;
        }

        public final void setPremiumItem(PremiumItem premiumItem) {
            this.premiumItem = premiumItem;
        }

        public final void setSixMonthSub(SubscriptionItem sixMonthSub) {
            this.sixMonthSub = sixMonthSub;
        }

        public final void setYearSub(SubscriptionItem yearSub) {
            this.yearSub = yearSub;
        }

        /**
         * Value equality over all six fields, null-safe for each object field.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof PurchasesData)) {
                return false;
            }
            PurchasesData other = (PurchasesData) o;
            return Objects.equals(monthSub, other.monthSub)
                    && Objects.equals(sixMonthSub, other.sixMonthSub)
                    && Objects.equals(yearSub, other.yearSub)
                    && Objects.equals(activeSub, other.activeSub)
                    && Objects.equals(premiumItem, other.premiumItem)
                    && hasPurchasedPremium == other.hasPurchasedPremium;
        }

        /**
         * Combines the same six fields with the usual 31 multiplier, counting null as 0, so
         * objects that are equal also hash equally.
         */
        @Override
        public int hashCode() {
            int result = monthSub == null ? 0 : monthSub.hashCode();
            result = result * 31 + (sixMonthSub == null ? 0 : sixMonthSub.hashCode());
            result = result * 31 + (yearSub == null ? 0 : yearSub.hashCode());
            result = result * 31 + (activeSub == null ? 0 : activeSub.hashCode());
            result = result * 31 + (premiumItem == null ? 0 : premiumItem.hashCode());
            return result * 31 + (hasPurchasedPremium ? 1 : 0);
        }

        @Override
        public String toString() {
            return "PurchasesData(monthSub=" + monthSub + ", sixMonthSub=" + sixMonthSub + ", yearSub=" + yearSub + ", activeSub=" + activeSub
                    + ", premiumItem=" + premiumItem + ", hasPurchasedPremium=" + hasPurchasedPremium + ")";
        }
    }

    /**
     * Offers are copied into fields first because the setup, select and update methods read them;
     * then come the status and preselection, the row prices, and the button listener. Calling bind
     * again with new data replaces that listener.
     */
    public final void bind(
        PurchasesData subscriptions,
        PurchaseListener purchaseClicked
    ) {
        // Tracks an active subscription, not the premium purchase flag.
        isPremium = subscriptions.getActiveSub() != null;
        monthSubscription = subscriptions.getMonthSub();
        sixMonthSubscription = subscriptions.getSixMonthSub();
        yearSubscription = subscriptions.getYearSub();
        premiumItem = subscriptions.getPremiumItem();
        setupPurchasedSubscriptionView(subscriptions);
        bindMonthlyPlan();
        bindSixMonthPlan();
        bindYearlyPlan();
        bindPremiumPlan();
        // Runs last, so when yearly data exists the shared description ends up with the yearly
        // terms whichever plan was preselected above.
        updateYearlyDescription();

        ((TextView) findViewById(R.id.subscribeButton)).setOnClickListener(view -> {
            // Premium buys the discounted product's SKU when present, else the regular one; with
            // neither, nothing is sent.
            if (selectedPeriod == PurchasePeriod.PREMIUM) {
                PremiumItem premiumItem = this.premiumItem;
                PurchaseData discountedPremiumData = premiumItem == null ? null : premiumItem.getDiscountedPremiumData();
                String sku = discountedPremiumData == null ? null : discountedPremiumData.getSku();
                if (sku == null && this.premiumItem != null) {
                    PurchaseData regularPremiumData = this.premiumItem.getRegularPremiumData();
                    if (regularPremiumData != null) {
                        sku = regularPremiumData.getSku();
                    }
                }
                if (sku != null) {
                    purchaseClicked.onPremiumPurchase(sku);
                }
                return;
            }
            // ONE_MONTH and SIX_MONTH pick their own offer; ONE_YEAR and any other value, such as
            // NONE, fall through to the yearly offer.
            SubscriptionItem subscription;
            if (selectedPeriod == PurchasePeriod.ONE_MONTH) {
                subscription = monthSubscription;
            } else if (selectedPeriod == PurchasePeriod.SIX_MONTH) {
                subscription = sixMonthSubscription;
            } else {
                subscription = yearSubscription;
            }
            purchaseClicked.onSubscriptionPurchase(subscription.getSubscriptionId());
        });
    }

    /**
     * Receives the chosen product: a subscription id for the three plans, or a SKU for premium.
     */
    public interface PurchaseListener {
        void onSubscriptionPurchase(String subId);

        void onPremiumPurchase(String sku);
    }

    /**
     * Groups the three views of one expandable benefit row so ToggleClickListener can act on them
     * together.
     */
    public static final class BenefitSwitcher {
        private final View itemView;
        private final View descriptionView;
        private final ImageView arrowView;

        public BenefitSwitcher(View itemView, View descriptionView, ImageView arrowView) {
            this.itemView = itemView;
            this.descriptionView = descriptionView;
            this.arrowView = arrowView;
        }

        public final ImageView getArrowView() {
            return arrowView;
        }

        public final View getDescriptionView() {
            return descriptionView;
        }

        public final View getItemView() {
            return itemView;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof BenefitSwitcher)) {
                return false;
            }
            BenefitSwitcher other = (BenefitSwitcher) o;
            // Compares the three view references with Objects.equals.
            return Objects.equals(itemView, other.itemView)
                    && Objects.equals(descriptionView, other.descriptionView)
                    && Objects.equals(arrowView, other.arrowView);
        }

        @Override
        public int hashCode() {
            return (itemView.hashCode() * 31 + descriptionView.hashCode()) * 31 + arrowView.hashCode();
        }

        @Override
        public String toString() {
            return "BenefitSwitcher(itemView=" + itemView + ", descriptionView=" + descriptionView + ", arrowView=" + arrowView + ")";
        }
    }

    /**
     * NONE is set only when premium has already been bought, leaving nothing to purchase.
     */
    private enum PurchasePeriod {
        ONE_YEAR,
        SIX_MONTH,
        ONE_MONTH,
        PREMIUM,
        NONE
    }
}
