/*
 * Callback through which MainPresenter reports that post-sync processing has finished.
 */
package com.brasaria.liferpgtasks.features.mainSection;

public interface MainView {
    void onDataSynced();
}
