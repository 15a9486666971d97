/*
 * Backs the month pager with one MonthFragment per date. Each fragment is added to the pager's
 * container when its page is created and removed when the page is destroyed. Every transaction is
 * committed at once and allows state loss, so pages appear and disappear synchronously.
 */
package com.brasaria.liferpgtasks.features.calendar.monthGridView;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.brasaria.liferpgtasks.features.calendar.monthGrid.MonthFragment;

import java.util.List;

import org.joda.time.LocalDateTime;

public final class MonthPagerAdapter extends PagerAdapter {
    private List<LocalDateTime> dates;
    private final FragmentManager fragmentManager;

    public MonthPagerAdapter(FragmentManager fm, List<LocalDateTime> dates) {
        this.fragmentManager = fm;
        this.dates = dates;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        fragmentManager
                .beginTransaction()
                .remove((Fragment) obj)
                .commitNowAllowingStateLoss();
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MonthFragment fragment = MonthFragment.Companion.newInstance(dates.get(position));
        fragmentManager
                .beginTransaction()
                .add(container.getId(), fragment, "Fragment " + position)
                .commitNowAllowingStateLoss();
        return fragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // A page's view belongs to the fragment whose root view it is.
        return ((Fragment) obj).getView() == view;
    }
}
