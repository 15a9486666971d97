package com.brasaria.liferpgtasks;

import rx.subscriptions.CompositeSubscription;

/**
 * Base of the presenters. It holds their subscriptions and receives the lifecycle calls of the
 * screen that shows them; onDestroy drops the subscriptions.
 */
public abstract class BasePresenter {
    protected final CompositeSubscription compositeSubscription = new CompositeSubscription();

    protected final CompositeSubscription getSubscriptions() {
        return compositeSubscription;
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /**
     * Called once the screen is gone, after the subscriptions are dropped.
     */
    public void onCleared() {
    }

    public final void onDestroy() {
        compositeSubscription.clear();
        onCleared();
    }
}
