/*
 * Binds the skill editor's five layout views into its fields and clears them again. bind looks
 * each view up by id in the source, casts it where the field type is narrower than View, and
 * stores it on the target; unbind nulls the same fields.
 */
package com.brasaria.liferpgtasks.view.fragments.skills;

import android.view.View;

import butterknife.ButterKnife;

import com.brasaria.liferpgtasks.R;

public class EditSkillFragment$$ViewBinder<T extends com.brasaria.liferpgtasks.view.fragments.skills.EditSkillFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in ButterKnife's error when no view with this id is
    // present.
    view = finder.findRequiredView(source, R.id.content, "field 'contentLayout'");
    target.contentLayout = view;
    view = finder.findRequiredView(source, R.id.add_characteristic_ll, "field 'relatedCharacteristicsView'");
    target.relatedCharacteristicsView = view;
    view = finder.findRequiredView(source, R.id.new_skill_title_edit_text, "field 'titleEditText'");
    // castView narrows the found View to the field's declared type.
    target.titleEditText = finder.castView(view, R.id.new_skill_title_edit_text, "field 'titleEditText'");
    view = finder.findRequiredView(source, R.id.related_characteristics_text_view, "field 'relatedCharacteristicsTextView'");
    target.relatedCharacteristicsTextView = finder.castView(view, R.id.related_characteristics_text_view, "field 'relatedCharacteristicsTextView'");
    view = finder.findRequiredView(source, R.id.skill_deleted_text_view, "field 'skillDeletedTextView'");
    target.skillDeletedTextView = finder.castView(view, R.id.skill_deleted_text_view, "field 'skillDeletedTextView'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields releases the views, so the fragment holds no references to them after
    // unbind.
    target.contentLayout = null;
    target.relatedCharacteristicsView = null;
    target.titleEditText = null;
    target.relatedCharacteristicsTextView = null;
    target.skillDeletedTextView = null;
  }
}
