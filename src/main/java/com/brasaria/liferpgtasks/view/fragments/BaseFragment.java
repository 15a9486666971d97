package com.brasaria.liferpgtasks.view.fragments;

import androidx.fragment.app.Fragment;

import com.brasaria.liferpgtasks.BasePresenter;
import com.brasaria.liferpgtasks.view.activities.ThemedActivity;

import rx.subscriptions.CompositeSubscription;

/**
 * Base of the fragments hosted by a themed screen of type T. Subscriptions live until the view is
 * destroyed; the presenter, if any, is started, stopped and destroyed with the fragment.
 */
public abstract class BaseFragment<T extends ThemedActivity> extends Fragment {
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /** Set by the fragments that defer loading until their view exists. */
    protected boolean isViewCreated;

    @SuppressWarnings("unchecked")
    public final T getHostActivity() {
        return (T) getActivity();
    }

    protected final CompositeSubscription getSubscriptions() {
        return subscriptions;
    }

    /**
     * The presenter whose lifecycle follows this fragment, or null when there is none.
     */
    public BasePresenter getBasePresenter() {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        BasePresenter presenter = getBasePresenter();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        BasePresenter presenter = getBasePresenter();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        subscriptions.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BasePresenter presenter = getBasePresenter();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}
