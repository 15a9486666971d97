package com.brasaria.liferpgtasks.features.inventory.inventoryHistory;

import g.c0.c.a;
import g.c0.d.x;

/**
 * Each invoke resolves InventoryHistoryPresenter from the given Koin scope. The activity passes a
 * null qualifier and its ActivityBinder as parameters.
 */
public final class InventoryHistoryActivity$PresenterFactory extends g.c0.d.m implements a {
    final i.b.b.k.a qualifier;
    final i.b.b.m.a scope;
    final a parameters;

    public InventoryHistoryActivity$PresenterFactory(i.b.b.m.a scope, i.b.b.k.a qualifier, a parameters) {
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
        return scope.f(x.b(InventoryHistoryPresenter.class), qualifier, parameters);
    }
}
