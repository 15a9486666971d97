/*
 * Drives the screen that edits the hero's level curve. onCreate loads the hero once and starts
 * watching unlock states. The hero's curve becomes a row list that is pushed to the view: an
 * editor row, then either XP-per-level rows or an unavailable marker. Edits come back through the
 * editor row's callback, are kept in currentRequirements and republished. saveRequirements writes
 * the kept curve onto the loaded hero.
 */
package com.brasaria.liferpgtasks.features.profile.editHeroLevelRequirement;

import com.brasaria.liferpgtasks.BasePresenter;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.billing.PremiumManager;
import com.brasaria.liferpgtasks.controllers.HeroController;
import com.brasaria.liferpgtasks.controllers.StatesInteractor;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.HeroLevelRequirements;

import kotlin.Unit;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.IntRange;

import timber.log.Timber;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.lang.kotlin.SubscriptionKt;
import rx.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

public final class EditHeroLevelRequirementPresenter extends BasePresenter {

    private final RequirementsView view;
    private final BehaviorSubject<HeroLevelRequirements> requirementsSubject;
    private final HeroController heroUseCase;
    private final StatesInteractor referralInfoUseCase;

    /**
     * Stays null until the first edit arrives through the editor row; saveRequirements reads null
     * as nothing to save.
     */
    private HeroLevelRequirements currentRequirements;
    /**
     * Set by loadHero before its first publishRequirements call, which reads the hero's level.
     */
    private Hero currentHero;

    public EditHeroLevelRequirementPresenter(RequirementsView view) {
        super();
        this.view = view;
        requirementsSubject = BehaviorSubject.create();
        heroUseCase = new HeroController();
        referralInfoUseCase = new StatesInteractor();
        requirementsSubject.onNext(null);
    }

    // Lets the function reference in RequirementsUpdateHandler reach the private handler.
    public static final void dispatchRequirementsUpdate(EditHeroLevelRequirementPresenter presenter, HeroLevelRequirements requirements) {
        presenter.onRequirementsUpdated(requirements);
    }

    /**
     * There is no take(1), so every locked state emission shows the prompt again.
     */
    private final void observeReferralInfo() {
        // Prompts only when editing is neither bought nor unlocked by referrals.
        Observable<Boolean> observable = referralInfoUseCase
                .observeStates()
                .map(info -> info.isEditingHeroLevelRequirementUnlocked())
                .filter(isEditStateUnlocked -> !(PremiumManager.Companion.getInstance().isPremium() || isEditStateUnlocked))
                .observeOn(AndroidSchedulers.mainThread());
        // The emitted flag is ignored, because passing the filter already means editing is locked.
        Function1<Boolean, Unit> onNext = isLocked -> {
            view.showUnlockPrompt();
            return Unit.INSTANCE;
        };
        SubscriptionKt.addTo(ExtensionsKt.subscribeWithCallbacks(observable, e -> { Timber.e(e); return Unit.INSTANCE; }, () -> Unit.INSTANCE, onNext), getSubscriptions());
    }

    private final void publishRequirements(HeroLevelRequirements requirements) {
        List<LevelRequirementState> items = new ArrayList<>();
        // The editor row always comes first and carries the handler that routes edits back into
        // onRequirementsUpdated.
        items.add(new LevelRequirementState.Loaded(requirements, new RequirementsUpdateHandler(this)));
        if (requirements.hasPositiveMultiplier()) {
            int heroLevel = currentHero.getLevel();
            // IntRange is inclusive, so this gives 101 rows. For example, a hero at level 5 gets
            // levels 5 through 105, which makes 102 items with the editor row.
            IntIterator iterator = new IntRange(heroLevel, heroLevel + 100).iterator();
            while (iterator.hasNext()) {
                int level = iterator.nextInt();
                items.add(new LevelRequirementState.LevelItem(level, requirements.calculateRequirement(level)));
            }
        } else {
            // A curve without a positive multiplier gets one Unavailable marker instead of any
            // level rows.
            items.add(LevelRequirementState.Unavailable.INSTANCE);
        }
        view.showRequirements(items);
    }

    private final void loadHero() {
        Observable<Hero> observable = heroUseCase
                .observeHeroes()
                .take(1)
                .observeOn(AndroidSchedulers.mainThread());
        Function1<Hero, Unit> onNext = hero -> {
            currentHero = hero;
            // The initial list comes from the stored curve and leaves currentRequirements null
            // until the user edits.
            publishRequirements(hero.getLevelCurve());
            return Unit.INSTANCE;
        };
        SubscriptionKt.addTo(ExtensionsKt.subscribeWithCallbacks(observable, e -> { Timber.e(e); return Unit.INSTANCE; }, () -> Unit.INSTANCE, onNext), getSubscriptions());
    }

    /**
     * Keeps the latest edit for saving and rebuilds the whole list so the level rows reflect it.
     */
    private final void onRequirementsUpdated(HeroLevelRequirements requirements) {
        currentRequirements = requirements;
        publishRequirements(requirements);
    }

    @Override
    public void onCreate() {
        loadHero();
        observeReferralInfo();
    }

    /**
     * With no edit it just closes. A curve without a positive multiplier is neither saved nor
     * closes the screen, so the editor stays open.
     */
    public final void saveRequirements() {
        HeroLevelRequirements requirements = currentRequirements;
        if (requirements == null) {
            view.close();
        } else if (requirements.hasPositiveMultiplier()) {
            // currentHero is set here, because edits only come from rows published after the hero
            // loaded.
            currentHero.setLevelCurve(requirements);
            heroUseCase.updateHero(currentHero);
            view.close();
        }
    }
}
