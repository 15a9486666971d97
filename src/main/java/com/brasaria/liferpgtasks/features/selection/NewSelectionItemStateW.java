/*
 * Single shared factory whose invoke returns a new RewardsInteractor each time it is called, so
 * repeated invocations never hand back the same interactor.
 */
package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.controllers.RewardsInteractor;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NewSelectionItemStateW extends Lambda<RewardsInteractor> implements Function0<RewardsInteractor> {
    public static final NewSelectionItemStateW INSTANCE = new NewSelectionItemStateW();

    NewSelectionItemStateW() {
        super(0);
    }

    @Override
    public final RewardsInteractor invoke() {
        return new RewardsInteractor();
    }
}
