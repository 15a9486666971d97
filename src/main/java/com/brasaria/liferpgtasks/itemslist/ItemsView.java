/*
 * Callbacks the presenter drives: render built items, open a skill, show its context menu and show
 * the selection count.
 */
package com.brasaria.liferpgtasks.itemslist;

import com.brasaria.liferpgtasks.skillitem.SkillListItem;
import com.brasaria.liferpgtasks.model.Skill;

import java.util.List;

public interface ItemsView {
    void showItems(List<SkillListItem> items);
    void openItem(Skill item);
    void showContextMenu(Skill item);
    void showSelectionCount(int count);
}
