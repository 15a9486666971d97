/*
 * Keeps the month list's pager from passing horizontal drags on to its child views.
 */
package com.brasaria.liferpgtasks.features.calendar.month;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brasaria.liferpgtasks.view.DoItNowViewPager;

public final class MonthListViewPager extends DoItNowViewPager {
    public MonthListViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Reports that no child can scroll for any drag, whatever the view or coordinates.
        return false;
    }
}
