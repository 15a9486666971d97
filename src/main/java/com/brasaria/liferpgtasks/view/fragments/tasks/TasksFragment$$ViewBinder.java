/*
 * Connects a TasksFragment's three annotated fields to views in its layout: bind looks up the fab,
 * viewPager and progress views by id through the given Finder and casts each to its field's
 * declared type, and unbind clears the same three fields.
 */
package com.brasaria.liferpgtasks.view.fragments.tasks;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.brasaria.liferpgtasks.R;

// Generated code from Butter Knife. Do not modify!
public class TasksFragment$$ViewBinder<T extends TasksFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws rather than returning null when the id is absent, and the string
    // names the field in that error.
    view = finder.findRequiredView(source, R.id.fab, "field 'fab'");
    target.fab = finder.castView(view, R.id.fab, "field 'fab'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
  }

  @Override
  public void unbind(T target) {
    target.fab = null;
    target.viewPager = null;
    target.progress = null;
  }
}
