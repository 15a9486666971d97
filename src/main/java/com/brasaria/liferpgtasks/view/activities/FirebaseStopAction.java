/*
 * Wraps a remote-config fetch as a zero-argument Kotlin function object, so the shared INSTANCE
 * can be handed to a scheduling helper; each invoke calls stop(), which runs the fetch, and then
 * returns Unit.
 */
package com.brasaria.liferpgtasks.view.activities;

import com.brasaria.liferpgtasks.firebase.RemoteConfigHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class FirebaseStopAction extends Lambda<Unit> implements Function0<Unit> {
    public static final FirebaseStopAction INSTANCE = new FirebaseStopAction();

    FirebaseStopAction() {
        super(0);
    }

    public final void stop() {
        RemoteConfigHelper.fetchRemoteConfig();
    }

    @Override
    public Unit invoke() {
        stop();
        return Unit.INSTANCE;
    }
}
