/*
 * A Kotlin callable reference bound to one presenter. It forwards each invocation to the
 * presenter's private onRequirementsUpdated through a public static dispatcher.
 */
package com.brasaria.liferpgtasks.features.profile.editHeroLevelRequirement;

import com.brasaria.liferpgtasks.model.HeroLevelRequirements;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class RequirementsUpdateHandler extends FunctionReferenceImpl implements Function1 {

    RequirementsUpdateHandler(Object receiver) {
        // Arity 1, with the presenter as the bound receiver; the owner, name and signature
        // describe the referenced member to Kotlin's reference machinery.
        super(1, receiver, EditHeroLevelRequirementPresenter.class, "onRequirementsUpdated",
                "onRequirementsUpdated(Lcom/brasaria/liferpgtasks/model/HeroLevelRequirements;)V", 0);
    }

    public final void updateRequirements(HeroLevelRequirements requirements) {
        EditHeroLevelRequirementPresenter.dispatchRequirementsUpdate((EditHeroLevelRequirementPresenter) receiver, requirements);
    }

    @Override
    public Object invoke(Object requirements) {
        // A non-HeroLevelRequirements argument fails this cast with ClassCastException.
        updateRequirements((HeroLevelRequirements) requirements);
        return Unit.INSTANCE;
    }
}
