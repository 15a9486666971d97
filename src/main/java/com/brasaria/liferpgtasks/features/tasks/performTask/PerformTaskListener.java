/*
 * Callback contract for a perform-task screen: share a screenshot of a given view, and report that
 * performing has finished.
 */
package com.brasaria.liferpgtasks.features.tasks.performTask;

import android.view.View;

public interface PerformTaskListener {
    void shareScreenshot(View rootView);

    void onPerformFinished();
}
