/*
 * Wires the fragment's recycler view, progress view and floating action button from the inflated
 * layout onto its fields, then clears those same fields again on unbind.
 */
package com.brasaria.liferpgtasks.mvp.hero.heroStatuses;

import butterknife.ButterKnife;

import com.brasaria.liferpgtasks.R;

public class HeroStatusesFragment$$ViewBinder<T extends HeroStatusesFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each lookup is required, so a layout missing one of these ids fails here instead of
        // leaving a null field.
        target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
        target.progressView = finder.castView(finder.findRequiredView(source, R.id.progress, "field 'progressView'"), R.id.progress, "field 'progressView'");
        target.fab = finder.castView(finder.findRequiredView(source, R.id.fab, "field 'fab'"), R.id.fab, "field 'fab'");
    }

    @Override
    public void unbind(T target) {
        target.recyclerView = null;
        target.progressView = null;
        target.fab = null;
    }
}
