/*
 * Supplies the lazily created Handler in GroupRepository. Each invoke builds a new Handler on the
 * main Looper, so runnables posted to it run on the main thread.
 */
package com.brasaria.liferpgtasks.controllers;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class MainHandlerProvider extends Lambda<Handler> implements Function0<Handler> {
    public static final MainHandlerProvider INSTANCE = new MainHandlerProvider();

    MainHandlerProvider() {
        super(0);
    }

    @Override
    public final Handler invoke() {
        return new Handler(Looper.getMainLooper());
    }
}
