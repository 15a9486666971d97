package com.brasaria.liferpgtasks;

/**
 * A presenter that a BasePresenterActivity creates and destroys.
 */
public interface ActivityPresenter {
    void onCreate();

    void onDestroy();
}
