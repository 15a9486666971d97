package com.brasaria.liferpgtasks.view.activities;

import com.brasaria.liferpgtasks.ActivityPresenter;

/**
 * Base of the themed screens whose presenter comes from their Koin scope. The presenter is
 * destroyed with the screen.
 */
public abstract class BasePresenterActivity extends ThemedActivity {

    public abstract ActivityPresenter getPresenterInner();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getPresenterInner().onDestroy();
    }
}
