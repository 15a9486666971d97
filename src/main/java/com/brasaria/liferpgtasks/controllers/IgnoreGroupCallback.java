package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.model.FriendsGroup;

import g.c0.c.l;
import g.c0.d.m;
import g.w;

/**
 * Shared stateless one-argument callback for fetchGroup when the caller needs nothing from the
 * fetched group.
 */
final class IgnoreGroupCallback extends m implements l {
    public static final IgnoreGroupCallback INSTANCE =
            new IgnoreGroupCallback();

    IgnoreGroupCallback() {
        super(1);
    }

    // Default callback: the fetched group needs no further handling
    public final void accept(FriendsGroup it) {
    }

    @Override
    public Object invoke(Object obj) {
        accept((FriendsGroup) obj);
        return w.a;
    }
}
