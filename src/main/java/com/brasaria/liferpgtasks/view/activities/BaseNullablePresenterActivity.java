package com.brasaria.liferpgtasks.view.activities;

import com.brasaria.liferpgtasks.BasePresenter;

/**
 * Base of the themed screens that may have a presenter. The presenter is destroyed with the
 * screen.
 */
public abstract class BaseNullablePresenterActivity<P extends BasePresenter> extends ThemedActivity {

    /**
     * The screen's presenter, or null when it has none.
     */
    public abstract P getPresenter();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        P presenter = getPresenter();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}
