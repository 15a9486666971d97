package com.brasaria.liferpgtasks.controllers;

import android.os.Handler;
import android.os.Looper;

import g.c0.c.a;
import g.c0.d.m;

/**
 * Supplies a Handler on the main looper, so the delayed group refresh runs on the main thread.
 */
final class MainHandlerProvider extends m implements a<Handler> {
    public static final MainHandlerProvider INSTANCE = new MainHandlerProvider();

    MainHandlerProvider() {
        super(0);
    }

    @Override
    public final Handler invoke() {
        return new Handler(Looper.getMainLooper());
    }
}
