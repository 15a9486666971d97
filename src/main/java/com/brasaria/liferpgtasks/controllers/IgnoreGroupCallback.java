/*
 * A do-nothing Function1 that fetchGroupWithDefaults supplies as the fetch callback when bit 2 of
 * its mask is set.
 */
package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.model.FriendsGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class IgnoreGroupCallback extends Lambda implements Function1 {
    public static final IgnoreGroupCallback INSTANCE =
            new IgnoreGroupCallback();

    IgnoreGroupCallback() {
        super(1);
    }

    // Default callback: the fetched group needs no further handling
    public final void accept(FriendsGroup it) {
    }

    /**
     * Casts the argument for accept and returns Unit, as Function1 requires.
     */
    @Override
    public Object invoke(Object obj) {
        accept((FriendsGroup) obj);
        return Unit.INSTANCE;
    }
}
