package com.brasaria.liferpgtasks;

import rx.Scheduler;

/**
 * Hands out the schedulers Rx work runs on: io for the work itself, ui for delivering results.
 */
public interface SchedulerProvider {
    Scheduler ui();

    Scheduler io();
}
