/*
 * ViewPager whose swipe paging can be switched off at runtime via setPagingEnabled. When disabled,
 * it neither intercepts nor handles touches, so the page cannot be changed by swiping while
 * touches still reach its children.
 */
package com.brasaria.liferpgtasks.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class DoItNowViewPager extends ViewPager {
    private boolean pagingEnabled;

    public DoItNowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Paging starts enabled, so the pager behaves like a plain ViewPager until told otherwise.
        this.pagingEnabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        // Returning false leaves the gesture to the child views.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            return super.onTouchEvent(event);
        }
        // Reports the event as unhandled, so the pager never scrolls from it.
        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }
}
