package com.brasaria.liferpgtasks.features.calendar.monthGridView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brasaria.liferpgtasks.view.DoItNowViewPager;

/**
 * Month pager that behaves like DoItNowViewPager, except that no child view ever claims a
 * horizontal drag.
 */
public final class MonthListViewPager extends DoItNowViewPager {
    public MonthListViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // Child views are never treated as scrollable, so swipes always page
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        return false;
    }
}
