/*
 * Supplies the lazy presenter lookup used by DetailedSkillActivity. It keeps the scope, qualifier
 * and parameter supplier given at construction. Each invoke asks that scope for a
 * SkillDetailsPresenter with them, and the Lazy that wraps it calls invoke only once.
 */
package com.brasaria.liferpgtasks.features.skills.details;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

// Looks up the skill details presenter in the activity scope when first needed.
public final class PresenterProvider extends Lambda implements Function0 {
    final Scope scope;
    final Qualifier qualifier;
    final Function0<DefinitionParameters> parameters;

    public PresenterProvider(Scope scope, Qualifier qualifier, Function0<DefinitionParameters> parameters) {
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        Scope scope = this.scope;
        Qualifier qualifier = this.qualifier;
        Function0<DefinitionParameters> parameters = this.parameters;
        // A null qualifier, which is what the activity passes, selects the unqualified definition.
        return scope.get(Reflection.getOrCreateKotlinClass(SkillDetailsPresenter.class), qualifier, parameters);
    }
}
