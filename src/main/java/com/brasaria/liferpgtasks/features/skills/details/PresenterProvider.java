package com.brasaria.liferpgtasks.features.skills.details;

import g.c0.c.a;
import g.c0.d.m;
import g.c0.d.x;

// Looks up the skill details presenter in the activity scope when first needed.
public final class PresenterProvider extends m implements a {
    final i.b.b.m.a scope;
    final i.b.b.k.a qualifier;
    final a parameters;

    public PresenterProvider(i.b.b.m.a scope, i.b.b.k.a qualifier, a parameters) {
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        i.b.b.m.a scope = this.scope;
        i.b.b.k.a qualifier = this.qualifier;
        a parameters = this.parameters;
        // The presenter is resolved by its class from the scope, with the given qualifier and
        // parameters.
        return scope.f(x.b(SkillDetailsPresenter.class), qualifier, parameters);
    }
}
