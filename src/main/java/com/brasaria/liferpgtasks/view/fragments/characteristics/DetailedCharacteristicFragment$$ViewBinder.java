/*
 * Binds six views of the fragment's layout to the DetailedCharacteristicFragment fields of the
 * same names, and clears them again. bind and unbind cover the same fields, so a new bound view
 * needs a line in each.
 */
package com.brasaria.liferpgtasks.view.fragments.characteristics;

import butterknife.ButterKnife;

import com.brasaria.liferpgtasks.R;

public class DetailedCharacteristicFragment$$ViewBinder<T extends DetailedCharacteristicFragment> implements ButterKnife.ViewBinder<T> {

  /**
   * Looks up each id in the source. findRequiredView fails with the quoted field description when
   * the id is missing. castView converts the view to the field's declared type, such as
   * RecyclerView or TextView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.progressView = finder.findRequiredView(source, R.id.progress, "field 'progressView'");
    target.contentView = finder.findRequiredView(source, R.id.content, "field 'contentView'");
    target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
    target.fab = finder.castView(finder.findRequiredView(source, R.id.fab, "field 'fab'"), R.id.fab, "field 'fab'");
    target.addSkillView = finder.findRequiredView(source, R.id.related_skill_layout, "field 'addSkillView'");
    target.emptyListTextView = finder.castView(finder.findRequiredView(source, R.id.empty_list, "field 'emptyListTextView'"), R.id.empty_list, "field 'emptyListTextView'");
  }

  /**
   * Nulls every field set in bind so the target keeps no references to the layout's views.
   */
  @Override public void unbind(T target) {
    target.progressView = null;
    target.contentView = null;
    target.recyclerView = null;
    target.fab = null;
    target.addSkillView = null;
    target.emptyListTextView = null;
  }
}
