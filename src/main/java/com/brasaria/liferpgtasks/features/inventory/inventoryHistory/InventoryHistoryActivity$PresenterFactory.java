/*
 * Supplies the inventory history presenter on demand: when invoked, it asks the captured Koin
 * scope for an InventoryHistoryPresenter using the stored qualifier and parameter supplier. It
 * takes no arguments, matching the arity 0 given to Lambda. InventoryHistoryActivity wraps it in
 * LazyKt.lazy, so the lookup happens on first use.
 */
package com.brasaria.liferpgtasks.features.inventory.inventoryHistory;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

public final class InventoryHistoryActivity$PresenterFactory extends Lambda implements Function0 {
    final Qualifier qualifier;
    final Scope scope;
    final Function0<DefinitionParameters> parameters;

    public InventoryHistoryActivity$PresenterFactory(Scope scope, Qualifier qualifier, Function0<DefinitionParameters> parameters) {
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        // Nothing is cached here; each call asks the scope again.
        Scope scope = this.scope;
        Qualifier qualifier = this.qualifier;
        Function0<DefinitionParameters> parameters = this.parameters;
        return scope.get(Reflection.getOrCreateKotlinClass(InventoryHistoryPresenter.class), qualifier, parameters);
    }
}
