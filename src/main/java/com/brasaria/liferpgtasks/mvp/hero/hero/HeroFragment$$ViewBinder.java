/*
 * Puts the two views of HeroFragment's main layout into its fields and clears them again. Each one
 * is looked up as a required view, so binding fails if either id is missing from the source.
 */
package com.brasaria.liferpgtasks.mvp.hero.hero;

import android.view.View;

import butterknife.ButterKnife;

import com.brasaria.liferpgtasks.R;

public class HeroFragment$$ViewBinder<T extends HeroFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.today_tasks_recycler_view, "field 'todayTasksRecyclerView'");
    target.todayTasksRecyclerView = finder.castView(view, R.id.today_tasks_recycler_view, "field 'todayTasksRecyclerView'");
    view = finder.findRequiredView(source, R.id.hero_info_progress, "field 'heroInfoProgress'");
    target.heroInfoProgress = finder.castView(view, R.id.hero_info_progress, "field 'heroInfoProgress'");
  }

  /**
   * Sets both fields back to null, so the fragment no longer holds the list or the spinner after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.todayTasksRecyclerView = null;
    target.heroInfoProgress = null;
  }
}
