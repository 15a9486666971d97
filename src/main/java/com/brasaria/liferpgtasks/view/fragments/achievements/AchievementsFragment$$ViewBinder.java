/*
 * Binds the fragment's tab layout, view pager and floating action button from the inflated view
 * into its fields, and clears the fields again on unbind.
 */
package com.brasaria.liferpgtasks.view.fragments.achievements;

import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.brasaria.liferpgtasks.R;

public class AchievementsFragment$$ViewBinder<T extends AchievementsFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup fails with the quoted field name if the id is missing from the layout, and
        // castView then casts the view to the field's type.
        view = finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'");
        target.tabLayout = finder.castView(view, R.id.tab_layout, "field 'tabLayout'");
        view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.fab, "field 'fab'");
        target.fab = finder.castView(view, R.id.fab, "field 'fab'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields releases the views, so the fragment does not keep them after its
        // view is gone.
        target.tabLayout = null;
        target.viewPager = null;
        target.fab = null;
    }
}
