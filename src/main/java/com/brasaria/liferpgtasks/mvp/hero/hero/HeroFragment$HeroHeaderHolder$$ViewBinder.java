/*
 * Puts the ten views of the hero header layout into a HeroHeaderHolder and releases them again.
 * bind looks up each id as a required view, then casts it to the type declared for that field.
 * heroInfoView is the one field that keeps the plain View and needs no cast. unbind nulls the same
 * ten fields, so a holder that outlives its header no longer keeps those views reachable.
 */
package com.brasaria.liferpgtasks.mvp.hero.hero;

import android.view.View;

import butterknife.ButterKnife;

import com.brasaria.liferpgtasks.R;

public class HeroFragment$HeroHeaderHolder$$ViewBinder<T extends HeroFragment.HeroHeaderHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // HeroFragment binds this holder against its separately inflated header view. So every id here
    // must exist in the header layout, not in the fragment's main layout, or binding fails on the
    // first missing one.
    view = finder.findRequiredView(source, R.id.hero_info, "field 'heroInfoView'");
    target.heroInfoView = view;
    view = finder.findRequiredView(source, R.id.hero_name, "field 'heroNameTextView'");
    target.heroNameTextView = finder.castView(view, R.id.hero_name, "field 'heroNameTextView'");
    view = finder.findRequiredView(source, R.id.hero_status, "field 'heroStatusTextView'");
    target.heroStatusTextView = finder.castView(view, R.id.hero_status, "field 'heroStatusTextView'");
    view = finder.findRequiredView(source, R.id.hero_image, "field 'heroImageImageView'");
    target.heroImageImageView = finder.castView(view, R.id.hero_image, "field 'heroImageImageView'");
    view = finder.findRequiredView(source, R.id.xp_progressbar, "field 'xpProgress'");
    target.xpProgress = finder.castView(view, R.id.xp_progressbar, "field 'xpProgress'");
    view = finder.findRequiredView(source, R.id.xp_progress_TV, "field 'xpProgressTextView'");
    target.xpProgressTextView = finder.castView(view, R.id.xp_progress_TV, "field 'xpProgressTextView'");
    view = finder.findRequiredView(source, R.id.hero_level, "field 'heroLevelTextView'");
    target.heroLevelTextView = finder.castView(view, R.id.hero_level, "field 'heroLevelTextView'");
    view = finder.findRequiredView(source, R.id.money, "field 'goldTextView'");
    target.goldTextView = finder.castView(view, R.id.money, "field 'goldTextView'");
    view = finder.findRequiredView(source, R.id.tasks_per_day_chart, "field 'tasksPerDayChart'");
    target.tasksPerDayChart = finder.castView(view, R.id.tasks_per_day_chart, "field 'tasksPerDayChart'");
    view = finder.findRequiredView(source, R.id.gold_per_day_chart, "field 'goldPerDayChart'");
    target.goldPerDayChart = finder.castView(view, R.id.gold_per_day_chart, "field 'goldPerDayChart'");
  }

  /**
   * Clears each field set in bind, in the same order. After this, any header setter in
   * HeroFragment that still reaches the holder would hit a null field.
   */
  @Override public void unbind(T target) {
    target.heroInfoView = null;
    target.heroNameTextView = null;
    target.heroStatusTextView = null;
    target.heroImageImageView = null;
    target.xpProgress = null;
    target.xpProgressTextView = null;
    target.heroLevelTextView = null;
    target.goldTextView = null;
    target.tasksPerDayChart = null;
    target.goldPerDayChart = null;
  }
}
