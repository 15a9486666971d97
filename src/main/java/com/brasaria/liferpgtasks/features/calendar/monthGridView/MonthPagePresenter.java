/*
 * Sets up the month pager: it builds a fixed list of month starts, shows it, and jumps to the
 * current month. It also keeps the title in step with the visible page. Two stored preferences
 * drive the view's recurrence and execution toggles, and the toggles' save methods write those
 * same preferences back. If the first reported state shows neither custom sounds bought nor
 * premium, it asks the view to show a referral dialog.
 */
package com.brasaria.liferpgtasks.features.calendar.monthGridView;

import com.brasaria.liferpgtasks.BasePresenter;
import com.brasaria.liferpgtasks.billing.PremiumManager;
import com.brasaria.liferpgtasks.controllers.PreferencesRepository;
import com.brasaria.liferpgtasks.controllers.StatesInteractor;
import com.brasaria.liferpgtasks.util.DateFormatter;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.Months;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.lang.kotlin.SubscriptionKt;

public final class MonthPagePresenter extends BasePresenter {
    private final MonthView view;
    private final List<LocalDateTime> monthList = new ArrayList<>();
    private final StatesInteractor referralInfoUseCase = new StatesInteractor();
    private final PreferencesRepository dbPreferencesUseCase = new PreferencesRepository();

    public MonthPagePresenter(MonthView view) {
        this.view = view;
    }

    /**
     * take(1) means only the first emitted state is checked, so the dialog is decided once per
     * onCreate.
     */
    private void loadReferralInfo() {
        Subscription subscription = referralInfoUseCase
                .observeStates()
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(states -> {
                    boolean isPremium = PremiumManager.Companion.getInstance().isPremium();
                    if (states.isCustomSoundsBought() || isPremium) {
                        return;
                    } else {
                        view.showReferralDialog();
                    }
                });
        SubscriptionKt.addTo(subscription, getSubscriptions());
    }

    /**
     * Each stream pushes its current and later values into the matching view toggle, so a save
     * made through the methods below flows back here.
     */
    private void subscribePreferences() {
        Subscription subscription = dbPreferencesUseCase
                .getShowOverdue()
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> view.setRecurrencesVisible(it));
        SubscriptionKt.addTo(subscription, getSubscriptions());
        Subscription subscription2 = dbPreferencesUseCase
                .shouldShowExecutionsInCalendar()
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> view.setExecutionsVisible(it));
        SubscriptionKt.addTo(subscription2, getSubscriptions());
    }

    @Override
    public void onCreate() {
        // Month entries must be midnight on the 1st so that indexOf can match them by equality.
        LocalDateTime today = LocalDate.now().withDayOfMonth(1).toDateTimeAtStartOfDay().toLocalDateTime();
        // Example: in March of year Y, initialDate is January of Y-5 and finalDate is January of
        // Y+11. That gives 192 months, from January Y-5 through December Y+10, and March Y sits at
        // index 62.
        LocalDateTime initialDate = today.monthOfYear().withMinimumValue().minusYears(5);
        LocalDateTime finalDate = today.monthOfYear().withMinimumValue().plusYears(11);
        monthList.clear();
        int counterMax = Months.monthsBetween(initialDate, finalDate).getMonths();

        for (int counter = 0; counter < counterMax; counter++) {
            monthList.add(initialDate.plusMonths(counter));
        }
        view.showMonths(monthList);
        view.setCurrentPage(monthList.indexOf(today));

        loadReferralInfo();
        subscribePreferences();
    }

    /**
     * This rebuilds the same midnight-on-the-1st value as onCreate. If that month is not in the
     * list, indexOf yields -1.
     */
    public final void scrollToCurrentMonth() {
        LocalDateTime today = LocalDate.now().withDayOfMonth(1).toDateTimeAtStartOfDay().toLocalDateTime();
        view.setCurrentPage(monthList.indexOf(today));
    }

    /**
     * position must be a valid index into monthList, which onCreate fills.
     */
    public final void updateTitle(int position) {
        view.showTitle(DateFormatter.INSTANCE.formatMonthAndYear(monthList.get(position).toDate()));
    }

    /**
     * Writes the showOverdue preference, which subscribePreferences echoes back to
     * setRecurrencesVisible.
     */
    public final void saveRecurrencesVisible(boolean visible) {
        dbPreferencesUseCase.setShowOverdue(visible);
    }

    public final void saveExecutionsVisible(boolean visible) {
        dbPreferencesUseCase.setShowExecutionsInCalendar(visible);
    }
}
