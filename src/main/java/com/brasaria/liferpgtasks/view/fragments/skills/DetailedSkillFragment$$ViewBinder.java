/*
 * Wires the five header widgets of DetailedSkillFragment to their fields: bind looks each required
 * view up by ID in source and casts it to the field's type, and unbind nulls the same fields so
 * the target no longer holds them. The fragment calls bind with its separately inflated header
 * view, so every ID here must exist in that header layout.
 */
package com.brasaria.liferpgtasks.view.fragments.skills;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.view.DetailsItem;

public class DetailedSkillFragment$$ViewBinder<T extends DetailedSkillFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.skill_xp_details_item, "field 'skillXpItem'");
    target.skillXpItem = finder.castView(view, R.id.skill_xp_details_item, "field 'skillXpItem'");
    view = finder.findRequiredView(source, R.id.xp_to_next_level_details_item, "field 'xpToNextLevelItem'");
    target.xpToNextLevelItem = finder.castView(view, R.id.xp_to_next_level_details_item, "field 'xpToNextLevelItem'");
    view = finder.findRequiredView(source, R.id.related_characteristics_details_item, "field 'relatedCharacteristicsItem'");
    target.relatedCharacteristicsItem = finder.castView(view, R.id.related_characteristics_details_item, "field 'relatedCharacteristicsItem'");
    view = finder.findRequiredView(source, R.id.empty_list, "field 'noRelatedTasksTextView'");
    target.noRelatedTasksTextView = finder.castView(view, R.id.empty_list, "field 'noRelatedTasksTextView'");
    // The related tasks layout is stored as a plain View, so unlike the other four it needs no
    // cast.
    view = finder.findRequiredView(source, R.id.related_tasks_layout, "field 'addRelatedTasksView'");
    target.addRelatedTasksView = view;
  }

  /**
   * Clears exactly the fields bind set, in the same order.
   */
  @Override public void unbind(T target) {
    target.skillXpItem = null;
    target.xpToNextLevelItem = null;
    target.relatedCharacteristicsItem = null;
    target.noRelatedTasksTextView = null;
    target.addRelatedTasksView = null;
  }
}
