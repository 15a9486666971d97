/*
 * Finds the seven views of the difficulty, importance and fear layout by id and assigns them to
 * the dialog's package-private fields: four text views and three seek bars. Every lookup is
 * required, so each id must exist in the layout passed as source, and castView converts each view
 * to its field's declared type. unbind sets all seven fields back to null.
 */
package com.brasaria.liferpgtasks.view.Dialogs;

import android.view.View;

import butterknife.ButterKnife;

import com.brasaria.liferpgtasks.R;

public class DifficultyImportanceFearDialog$$ViewBinder<T extends com.brasaria.liferpgtasks.view.Dialogs.DifficultyImportanceFearDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.total_xp_text_view, "field 'totalXPTextView'");
    target.totalXPTextView = finder.castView(view, R.id.total_xp_text_view, "field 'totalXPTextView'");
    view = finder.findRequiredView(source, R.id.difficulty_text_view, "field 'difficultyTV'");
    target.difficultyTV = finder.castView(view, R.id.difficulty_text_view, "field 'difficultyTV'");
    view = finder.findRequiredView(source, R.id.importance_text_view, "field 'importanceTV'");
    target.importanceTV = finder.castView(view, R.id.importance_text_view, "field 'importanceTV'");
    view = finder.findRequiredView(source, R.id.fear_text_view, "field 'fearTV'");
    target.fearTV = finder.castView(view, R.id.fear_text_view, "field 'fearTV'");
    view = finder.findRequiredView(source, R.id.difficulty_seek_bar, "field 'difficultySeekBar'");
    target.difficultySeekBar = finder.castView(view, R.id.difficulty_seek_bar, "field 'difficultySeekBar'");
    view = finder.findRequiredView(source, R.id.importance_seek_bar, "field 'importanceSeekBar'");
    target.importanceSeekBar = finder.castView(view, R.id.importance_seek_bar, "field 'importanceSeekBar'");
    view = finder.findRequiredView(source, R.id.fear_seek_bar, "field 'fearSeekBar'");
    target.fearSeekBar = finder.castView(view, R.id.fear_seek_bar, "field 'fearSeekBar'");
  }

  @Override
  public void unbind(T target) {
    target.totalXPTextView = null;
    target.difficultyTV = null;
    target.importanceTV = null;
    target.fearTV = null;
    target.difficultySeekBar = null;
    target.importanceSeekBar = null;
    target.fearSeekBar = null;
  }
}
